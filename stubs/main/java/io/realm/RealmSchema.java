// Stand-in for Realm: the classes a realm's store has, for migrations.
package io.realm;

public class RealmSchema {
    private final Store store;

    RealmSchema(Store store) {
        this.store = store;
    }

    /** The class's schema, or null when the realm has no such class. */
    public RealmObjectSchema get(String className) {
        synchronized (store) {
            return store.schema.containsKey(className) ? new RealmObjectSchema(store, className) : null;
        }
    }

    public RealmObjectSchema create(String className) {
        store.create(className);
        return new RealmObjectSchema(store, className);
    }
}
