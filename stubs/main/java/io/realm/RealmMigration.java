// Stand-in for Realm: a migration run by Realm.migrateRealm from the stored schema version to the configured one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
