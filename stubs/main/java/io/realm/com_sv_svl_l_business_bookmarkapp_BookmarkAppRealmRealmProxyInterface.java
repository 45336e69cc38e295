// Stand-in for Realm: the accessor interface Realm generates for BookmarkAppRealm.
package io.realm;

public interface com_sv_svl_l_business_bookmarkapp_BookmarkAppRealmRealmProxyInterface {
    String realmGet$appPackge();

    void realmSet$appPackge(String value);

    int realmGet$vorder();

    void realmSet$vorder(int value);

    int realmGet$viewType();

    void realmSet$viewType(int value);

    long realmGet$incrementKey();

    void realmSet$incrementKey(long value);
}
