// Stand-in for Realm: the in-memory data of one realm (its rows are the managed model instances), with its write lock, schema and version.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps each model class's rows as lists of the managed instances, keyed by simple class name,
 * with a set of column names per class and a change counter that live results compare against.
 * Fields are found by reflection once per class and cached, skipping static and transient ones,
 * and a column the model has no field for goes into the row's own column map. Upsert finds a row
 * by the field marked as primary key and copies the values into it, or else adds a detached copy
 * as a new row; each upsert or delete bumps the counter. A snapshot taken before a write records
 * the table lists, the schema and each row's values, and restore writes those back onto the same
 * instances and reattaches them.
 */
final class Store {
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    final byte[] key;
    long version;
    /** Bumped on every change, so that live results run their query again. */
    int modCount;
    private Map<String, List<RealmObject>> tables = new HashMap<>();
    Map<String, Set<String>> schema = new HashMap<>();

    Store(RealmConfiguration configuration) {
        key = configuration.encryptionKey;
        version = configuration.schemaVersion;
    }

    /** Stored fields of a model class and its superclasses, by name. */
    static Map<String, Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> c = t; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !fields.containsKey(f.getName())) {
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> type, String name) {
        Field f = fields(type).get(name);
        if (f == null) throw new IllegalArgumentException("Field '" + name + "' does not exist in '" + type.getSimpleName() + "'.");
        return f;
    }

    static Object get(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object row, Object value) {
        try {
            f.set(row, value instanceof byte[] ? ((byte[]) value).clone() : value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a column: the model's field when it has one, else a column that only the schema knows. */
    static void setColumn(RealmObject row, String name, Object value) {
        Field f = fields(row.getClass()).get(name);
        if (f != null) {
            set(f, row, f.getType() == int.class ? (Object) ((Number) value).intValue() : value);
        } else {
            if (row.columns == null) row.columns = new HashMap<>();
            row.columns.put(name, value);
        }
    }

    /** A detached copy of a row, made with the model's own constructor. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E row) {
        try {
            java.lang.reflect.Constructor<E> c = (java.lang.reflect.Constructor<E>) row.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            E copy = c.newInstance();
            copyValues(row, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyValues(RealmObject from, RealmObject to) {
        for (Field f : fields(from.getClass()).values()) set(f, to, get(f, from));
    }

    /** Rows of a model class; the first use registers the class and its fields in the schema. */
    synchronized List<RealmObject> rows(Class<?> type) {
        String name = type.getSimpleName();
        List<RealmObject> rows = tables.get(name);
        if (rows == null) {
            tables.put(name, rows = new ArrayList<>());
            schema.put(name, new LinkedHashSet<>(fields(type).keySet()));
        }
        return rows;
    }

    synchronized List<RealmObject> rows(String className) {
        return tables.get(className);
    }

    synchronized void create(String className) {
        tables.put(className, new ArrayList<>());
        schema.put(className, new LinkedHashSet<>());
    }

    /** Writes the object's values into the row with its primary key, or into a new row; returns the managed row. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E upsert(E object) {
        List<RealmObject> rows = rows(object.getClass());
        Field pk = null;
        for (Field f : fields(object.getClass()).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) pk = f;
        }
        RealmObject row = null;
        if (pk != null) {
            Object id = get(pk, object);
            for (RealmObject r : rows) {
                if (java.util.Objects.equals(get(pk, r), id)) {
                    row = r;
                    break;
                }
            }
        }
        if (row == null) {
            row = copy(object);
            row.store = this;
            rows.add(row);
        } else if (row != object) {
            copyValues(object, row);
        }
        modCount++;
        return (E) row;
    }

    synchronized void delete(RealmObject row) {
        List<RealmObject> rows = rows(row.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                rows.remove(i);
                break;
            }
        }
        row.store = null;
        modCount++;
    }

    synchronized void deleteAll(Class<?> type) {
        for (RealmObject row : rows(type)) row.store = null;
        rows(type).clear();
        modCount++;
    }

    synchronized Snapshot snapshot() {
        return new Snapshot();
    }

    /** The state before a write transaction, so that it can be rolled back. */
    final class Snapshot {
        private final Map<String, List<RealmObject>> tables = new HashMap<>();
        private final Map<String, Set<String>> schema = new HashMap<>();
        private final Map<RealmObject, Object[]> values = new IdentityHashMap<>();

        Snapshot() {
            for (Map.Entry<String, List<RealmObject>> e : Store.this.tables.entrySet()) {
                tables.put(e.getKey(), new ArrayList<>(e.getValue()));
                schema.put(e.getKey(), new LinkedHashSet<>(Store.this.schema.get(e.getKey())));
                for (RealmObject row : e.getValue()) {
                    List<Object> v = new ArrayList<>();
                    for (Field f : fields(row.getClass()).values()) v.add(get(f, row));
                    v.add(row.columns == null ? null : new HashMap<>(row.columns));
                    values.put(row, v.toArray());
                }
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            synchronized (Store.this) {
                for (List<RealmObject> rows : Store.this.tables.values()) {
                    for (RealmObject row : rows) row.store = null;
                }
                for (Map.Entry<RealmObject, Object[]> e : values.entrySet()) {
                    RealmObject row = e.getKey();
                    Object[] v = e.getValue();
                    int i = 0;
                    for (Field f : fields(row.getClass()).values()) set(f, row, v[i++]);
                    row.columns = (Map<String, Object>) v[i];
                    row.store = Store.this;
                }
                Store.this.tables = tables;
                Store.this.schema = schema;
                modCount++;
            }
        }
    }
}
