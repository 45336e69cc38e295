// Stand-in for Realm: the live result of a query; it runs the query again whenever the store has changed, and iterates over a snapshot.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the query again, under the store's lock, only when the store's change counter has moved
 * since the last run; get and size read the cached rows, while iteration and deletion work on a
 * copy of them.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final Comparator<Object> order;
    private List<E> rows;
    private int modCount;

    RealmResults(Realm realm, RealmQuery<E> query, Comparator<Object> order) {
        this.realm = realm;
        this.query = query;
        this.order = order;
    }

    private List<E> rows() {
        synchronized (realm.store) {
            if (rows == null || modCount != realm.store.modCount) {
                rows = query.run(order);
                modCount = realm.store.modCount;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, query, query.comparator(new String[]{fieldName}, new Sort[]{sortOrder}));
    }

    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(rows());
    }

    public boolean deleteAllFromRealm() {
        Realm.checkWrite(realm.store);
        List<E> deleted = new ArrayList<>(rows());
        for (E row : deleted) realm.store.delete(row);
        return !deleted.isEmpty();
    }
}
