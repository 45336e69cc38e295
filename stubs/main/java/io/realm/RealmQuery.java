// Stand-in for Realm: a query over one class's stored rows by field name (conditions, groups, or, sort, aggregates).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    /** Open groups, innermost first; a group is a list of alternatives joined by or(), each a list of conditions joined by and. */
    private final ArrayDeque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private Comparator<Object> order;

    /**
     * A closed realm is not rejected here; Realm throws IllegalStateException when a closed
     * instance is queried.
     */
    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        realm.store.rows(clazz);
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object row) {
        for (List<Predicate<Object>> alternative : group) {
            boolean all = true;
            for (Predicate<Object> condition : alternative) all &= condition.test(row);
            if (all) return true;
        }
        return false;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    /** Compares stored values: null first, numbers by value whatever their boxed type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    /**
     * The value is compared untyped; Realm checks it against the field's type and throws
     * IllegalArgumentException on a mismatch.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        Field f = Store.field(clazz, fieldName);
        return add(row -> compare(Store.get(f, row), value) == 0);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        Field f = Store.field(clazz, fieldName);
        return add(row -> compare(Store.get(f, row), from) >= 0 && compare(Store.get(f, row), to) <= 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        Field f = Store.field(clazz, fieldName);
        return add(row -> compare(Store.get(f, row), value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        Field f = Store.field(clazz, fieldName);
        return add(row -> compare(Store.get(f, row), value) >= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        Field f = Store.field(clazz, fieldName);
        return add(row -> compare(Store.get(f, row), value) <= 0);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Predicate<Object>>> group = groups.pop();
        return add(row -> matches(group, row));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        order = comparator(fieldNames, sortOrders);
        return this;
    }

    Comparator<Object> comparator(String[] fieldNames, Sort[] sortOrders) {
        Comparator<Object> c = (a, b) -> 0;
        for (int i = 0; i < fieldNames.length; i++) {
            Field f = Store.field(clazz, fieldNames[i]);
            Comparator<Object> byField = (a, b) -> compare(Store.get(f, a), Store.get(f, b));
            c = c.thenComparing(sortOrders[i] == Sort.DESCENDING ? byField.reversed() : byField);
        }
        return c;
    }

    /** The matching rows in store order, sorted by the given comparator when there is one. */
    @SuppressWarnings("unchecked")
    List<E> run(Comparator<Object> sortOrder) {
        List<E> result = new ArrayList<>();
        List<List<Predicate<Object>>> root = groups.getLast();
        synchronized (realm.store) {
            for (RealmObject row : realm.store.rows(clazz)) {
                if (matches(root, row)) result.add((E) row);
            }
        }
        if (sortOrder != null) result.sort(sortOrder);
        return result;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, order);
    }

    public E findFirst() {
        List<E> rows = run(order);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run(null).size();
    }

    /** The largest value of the field among the matches: a Long for integer fields, a Double otherwise, null when none. */
    public Number max(String fieldName) {
        Field f = Store.field(clazz, fieldName);
        Number max = null;
        for (E row : run(null)) {
            Number value = (Number) Store.get(f, row);
            if (value != null && (max == null || compare(value, max) > 0)) max = value;
        }
        if (max == null) return null;
        return max instanceof Float || max instanceof Double ? (Number) max.doubleValue() : (Number) max.longValue();
    }
}
