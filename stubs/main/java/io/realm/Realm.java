// Stand-in for Realm: opens in-memory realms (one store per realm name and process), runs write transactions with rollback, and reads and writes model objects.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Instances are not tied to the thread that opened them here; Realm throws IllegalStateException
 * when an instance is used from another thread.
 */
public class Realm implements Closeable {
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RealmAsyncTransaction");
        t.setDaemon(true);
        return t;
    });
    private static Context application;
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private final RealmConfiguration configuration;
    private Store.Snapshot transaction;
    private boolean closed;

    private Realm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    /** A new Application is a new process: it starts with no realms. */
    public static synchronized void init(Context context) {
        if (context != application) {
            application = context;
            // Rows live only in this map, so a new Application starts empty; Realm keeps them in
            // files.
            STORES.clear();
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(configuration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.name);
        if (store != null) {
            checkKey(store, configuration);
            if (store.version != configuration.schemaVersion) {
                if (configuration.deleteRealmIfMigrationNeeded) {
                    store = null;
                } else if (configuration.schemaVersion < store.version) {
                    throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                            + " is less than last set version " + store.version + ".");
                } else {
                    // A higher version is taken silently here; Realm throws
                    // RealmMigrationNeededException when the schema version rises without a
                    // migration.
                    store.version = configuration.schemaVersion;
                }
            }
        }
        if (store == null) {
            store = new Store(configuration);
            STORES.put(configuration.name, store);
        }
        return new Realm(store, configuration);
    }

    private static void checkKey(Store store, RealmConfiguration configuration) {
        if (!Arrays.equals(store.key, configuration.encryptionKey)) {
            throw new IllegalArgumentException("Realm file decryption failed: " + configuration.name);
        }
    }

    /** Runs the migration on an existing realm whose stored schema version is older than the configured one. */
    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration) throws FileNotFoundException {
        Store store;
        synchronized (Realm.class) {
            store = STORES.get(configuration.name);
            if (store == null) throw new FileNotFoundException("Cannot migrate a Realm file which doesn't exist: " + configuration.name);
            checkKey(store, configuration);
        }
        try (Realm realm = new Realm(store, configuration)) {
            realm.beginTransaction();
            if (store.version > configuration.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                        + " is less than last set version " + store.version + ".");
            }
            if (store.version < configuration.schemaVersion) {
                migration.migrate(new DynamicRealm(store), store.version, configuration.schemaVersion);
                store.version = configuration.schemaVersion;
            }
            realm.commitTransaction();
        }
    }

    /** Writes to managed objects and results need the store's write transaction on this thread. */
    static void checkWrite(Store store) {
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private void checkInTransaction() {
        if (transaction == null) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    public void beginTransaction() {
        if (transaction != null) throw new IllegalStateException("The Realm is already in a write transaction. Nested transactions are not allowed.");
        store.writeLock.lock();
        transaction = store.snapshot();
    }

    public void commitTransaction() {
        checkInTransaction();
        transaction = null;
        synchronized (store) {
            store.modCount++;
        }
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return transaction != null;
    }

    public void cancelTransaction() {
        checkInTransaction();
        rollback();
    }

    private void rollback() {
        transaction.restore();
        transaction = null;
        store.writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (this.transaction != null) rollback();
            throw e;
        }
        commitTransaction();
    }

    /** Runs the transaction on a background thread with its own instance; a failure rolls it back. */
    public void executeTransactionAsync(final Transaction transaction) {
        // Nothing is returned to cancel or watch, unlike Realm, whose async transaction hands back
        // a task.
        ASYNC.submit(() -> {
            try (Realm realm = getInstance(configuration)) {
                realm.executeTransaction(transaction);
            }
        });
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        store.upsert(object);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        for (RealmObject object : objects) store.upsert(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return store.upsert(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        List<E> managed = new ArrayList<>();
        for (E object : objects) managed.add(store.upsert(object));
        return managed;
    }

    /** A detached copy: changing it does not change the stored row. */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        synchronized (store) {
            return Store.copy(realmObject);
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            for (E object : realmObjects) copies.add(Store.copy(object));
        }
        return copies;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        store.deleteAll(clazz);
    }

    /** Closing inside a write transaction rolls it back. Closing again does nothing. */
    @Override
    public void close() {
        if (closed) return;
        if (transaction != null) rollback();
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
