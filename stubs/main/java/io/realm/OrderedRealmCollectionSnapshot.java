// Stand-in for Realm: a fixed list of the rows a result held when the snapshot was taken.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class OrderedRealmCollectionSnapshot<E> extends AbstractList<E> {
    private final List<E> rows;

    OrderedRealmCollectionSnapshot(List<E> rows) {
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
