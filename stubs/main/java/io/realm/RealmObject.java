// Stand-in for Realm: base of the model classes; a stored (managed) instance knows its store and can delete itself.
package io.realm;

import java.util.Map;

public abstract class RealmObject {
    /** The store holding this object as a row; null while unmanaged or once deleted. */
    transient Store store;
    /** Values of columns that a migration added to the schema but the model class has no field for. */
    transient Map<String, Object> columns;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("Object is not managed by a Realm or was already deleted.");
        Realm.checkWrite(store);
        store.delete(this);
    }
}
