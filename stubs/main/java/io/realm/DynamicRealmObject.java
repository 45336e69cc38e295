// Stand-in for Realm: one stored row seen through the schema, written by field name during a migration.
package io.realm;

public class DynamicRealmObject {
    private final Store store;
    private final String className;
    private final RealmObject row;

    DynamicRealmObject(Store store, String className, RealmObject row) {
        this.store = store;
        this.className = className;
        this.row = row;
    }

    public void setLong(String fieldName, long value) {
        set(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    /**
     * Only the field's existence is checked, not its type; Realm rejects a value of the wrong
     * type.
     */
    private void set(String fieldName, Object value) {
        synchronized (store) {
            if (!store.schema.get(className).contains(fieldName)) {
                throw new IllegalArgumentException("Field not found in '" + className + "': " + fieldName);
            }
            Store.setColumn(row, fieldName, value);
        }
    }
}
