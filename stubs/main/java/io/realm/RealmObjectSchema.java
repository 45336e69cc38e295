// Stand-in for Realm: one class of a realm's schema; fields are recorded, transform runs over the stored rows.
package io.realm;

import java.util.ArrayList;

public class RealmObjectSchema {
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final Store store;
    private final String className;

    RealmObjectSchema(Store store, String className) {
        this.store = store;
        this.className = className;
    }

    /**
     * The type and attributes are ignored and only the name is recorded, so no primary key is
     * enforced.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        synchronized (store) {
            if (!store.schema.get(className).add(fieldName)) {
                throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
            }
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        ArrayList<RealmObject> rows;
        synchronized (store) {
            rows = new ArrayList<>(store.rows(className));
        }
        for (RealmObject row : rows) {
            function.apply(new DynamicRealmObject(store, className, row));
        }
        return this;
    }
}
