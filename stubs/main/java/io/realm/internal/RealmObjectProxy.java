// Stand-in for Realm: the interface of generated managed proxies; this store keeps plain model instances, so no object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
