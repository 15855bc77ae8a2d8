/*
 * Stand-in for Realm (io.realm), whose native core does not load on a JVM. It keeps the objects in
 * memory, one store per configuration name shared by every Realm instance in the process, and has
 * only the members the app calls.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle on one in-memory store. Writes need a write transaction, which one thread at a time
 * holds; a transaction that fails inside {@link #executeTransaction} is rolled back.
 */
public class Realm implements Closeable {

    /**
     * The work run by {@link #executeTransaction}.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    /** 每个配置名一个存储，进程内共享 */
    private static final Map<String, Store> STORES = new HashMap<>();
    private static RealmConfiguration sDefaultConfiguration;

    private final Store mStore;
    private boolean mClosed;

    private Realm(Store store) {
        mStore = store;
    }

    /**
     * Sets up the default configuration, "default.realm", on the first call.
     */
    public static synchronized void init(Context context) {
        if (sDefaultConfiguration == null) {
            sDefaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException(
                    "Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /**
     * Each call gives a new instance over the shared store, unlike Realm, which hands back one
     * reference-counted instance per thread and configuration.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.fileName);
        if (store == null) {
            store = new Store();
            STORES.put(configuration.fileName, store);
        }
        return new Realm(store);
    }

    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public void close() {
        mClosed = true;
    }

    public void beginTransaction() {
        checkOpen();
        if (mStore.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write-transaction");
        }
        mStore.writeLock.lock();
        synchronized (mStore) {
            mStore.snapshot = copyTables(mStore.tables);
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        synchronized (mStore) {
            mStore.snapshot = null;
        }
        mStore.writeLock.unlock();
    }

    /**
     * Runs the work in a write transaction; if it throws, the stored rows go back to how they were
     * and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (mStore.writeLock.isHeldByCurrentThread()) {
                synchronized (mStore) {
                    // Only the set of stored objects is restored; fields set on stored objects
                    // during the transaction keep their new values, unlike Realm, which reverts
                    // them.
                    mStore.tables.clear();
                    mStore.tables.putAll(mStore.snapshot);
                    mStore.snapshot = null;
                }
                mStore.writeLock.unlock();
            }
            throw e;
        }
    }

    /**
     * Deletes every stored object of the class.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (mStore) {
            mStore.tables.remove(clazz);
        }
    }

    /**
     * Stores a copy of the object and returns the copy, which is then the stored one. An object
     * this store already holds is returned as it is.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        if (object.store == mStore) {
            return object;
        }
        E copy = copyObject(object);
        copy.store = mStore;
        synchronized (mStore) {
            List<RealmObject> table = mStore.tables.get(object.getClass());
            if (table == null) {
                table = new ArrayList<>();
                mStore.tables.put(object.getClass(), table);
            }
            table.add(copy);
        }
        return copy;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * The stored objects of the class in insertion order, as a new list.
     */
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        synchronized (mStore) {
            List<RealmObject> table = mStore.tables.get(clazz);
            if (table != null) {
                for (RealmObject object : table) {
                    rows.add(clazz.cast(object));
                }
            }
        }
        return rows;
    }

    /**
     * No thread check is made, unlike Realm, which throws when an instance is used from a thread
     * other than the one that opened it.
     */
    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException(
                    "This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        if (!mStore.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Map<Class<?>, List<RealmObject>> copyTables(
            Map<Class<?>, List<RealmObject>> tables) {
        Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /**
     * A new instance, made with the class's no-argument constructor, holding the same field values.
     */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyObject(E object) {
        try {
            Constructor<? extends RealmObject> constructor =
                    object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // The copy is shallow: linked model objects are shared, not stored, unlike
                    // Realm, which copies the whole object graph into the store.
                    field.set(copy, field.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(
                    "Cannot copy " + object.getClass().getName() + " into Realm", e);
        }
    }

    /**
     * The rows of one configuration, and the write lock that one thread at a time holds.
     */
    static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        /** 事务开始时的数据，用于回滚 */
        Map<Class<?>, List<RealmObject>> snapshot;
    }
}
