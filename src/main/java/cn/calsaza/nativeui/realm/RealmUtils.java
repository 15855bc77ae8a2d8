package cn.calsaza.nativeui.realm;

import io.realm.Realm;

/**
 * Holds the one shared Realm instance the app reads and writes through. A closed instance is
 * replaced by a new one on the next {@link #getInstance()}.
 */
public class RealmUtils {

    /**
     * A Realm instance belongs to the thread that opened it, so use this holder only from that
     * thread.
     */
    private static Realm sRealm;

    /**
     * 获取默认的 Realm 实例
     */
    public static synchronized Realm getInstance() {
        if (sRealm == null || sRealm.isClosed()) {
            sRealm = Realm.getDefaultInstance();
        }
        return sRealm;
    }

    /**
     * 关闭 Realm 实例
     */
    public static synchronized void close() {
        if (sRealm != null) {
            // Reset to null so the next getInstance opens a new default instance.
            sRealm.close();
            sRealm = null;
        }
    }
}
