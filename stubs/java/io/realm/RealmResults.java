// Stand-in for the Realm library's RealmResults (not the real Realm): a live, read-only list; every
// size/get/iterator call runs its query (and sort) again against the store, so later changes show.
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    public RealmResults<E> sort(String field, Sort order) {
        return new RealmResults<>(query, field, order);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public E get(int index) {
        return current().get(index);
    }

    @Override
    public Iterator<E> iterator() {
        // Iterates a snapshot taken when the iteration starts.
        return current().iterator();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<E> current() {
        List<E> list = query.run();
        if (sortField != null) {
            final boolean descending = sortOrder == Sort.DESCENDING;
            list.sort((a, b) -> {
                Object x = Realm.getField(a, sortField);
                Object y = Realm.getField(b, sortField);
                if (x == null || y == null) {
                    // Nulls go last in either order.
                    return x == null ? (y == null ? 0 : 1) : -1;
                }
                int c = ((Comparable) x).compareTo(y);
                return descending ? -c : c;
            });
        }
        return list;
    }
}
