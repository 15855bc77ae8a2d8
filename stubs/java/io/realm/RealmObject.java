/*
 * Stand-in for Realm (io.realm), whose native core does not load on a JVM. Model classes extend it
 * and need a no-argument constructor, as with the real library.
 */
package io.realm;

/**
 * Base class of stored model objects. An object returned by a query is the stored one, so changes
 * made to it inside a transaction are kept.
 */
public abstract class RealmObject {
    /** 持有该对象的存储；未存储时为 null */
    transient Realm.Store store;
}
