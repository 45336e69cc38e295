// Stand-in for Realm: the accessor interface Realm generates for StringResourceRealm.
package io.realm;

public interface com_sv_svl_l_appbase_stringresource_StringResourceRealmRealmProxyInterface {
    String realmGet$key();

    void realmSet$key(String value);

    String realmGet$val();

    void realmSet$val(String value);

    String realmGet$locale();

    void realmSet$locale(String value);

    String realmGet$language();

    void realmSet$language(String value);

    int realmGet$version();

    void realmSet$version(int value);
}
