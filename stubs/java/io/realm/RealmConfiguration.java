/*
 * Stand-in for Realm (io.realm), whose native core does not load on a JVM. A configuration here
 * is only a name: instances opened with the same name share one in-memory store.
 */
package io.realm;

/**
 * Names the store a Realm opens.
 */
public class RealmConfiguration {

    final String fileName;

    private RealmConfiguration(String fileName) {
        this.fileName = fileName;
    }

    public static class Builder {
        private String mFileName = "default.realm";

        public Builder name(String filename) {
            mFileName = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mFileName);
        }
    }
}
