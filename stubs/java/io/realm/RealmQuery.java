/*
 * Stand-in for Realm (io.realm), whose native core does not load on a JVM. Queries read the
 * in-memory store.
 */
package io.realm;

import java.util.List;

/**
 * A query over all stored objects of one class.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm mRealm;
    private final Class<E> mClass;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    /**
     * The first stored object, or null when none is stored.
     */
    public E findFirst() {
        List<E> rows = mRealm.rows(mClass);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm.rows(mClass));
    }
}
