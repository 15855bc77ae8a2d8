/*
 * Stand-in for Realm (io.realm), whose native core does not load on a JVM. Results are the objects
 * stored when the query ran; unlike the real ones they do not update later.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The objects a query found, in insertion order.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> mRows;

    RealmResults(List<E> rows) {
        mRows = rows;
    }

    @Override
    public E get(int location) {
        return mRows.get(location);
    }

    @Override
    public int size() {
        return mRows.size();
    }
}
