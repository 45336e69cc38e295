/*
 * Stores one bookmarked app as a Realm record. The package name is the primary key, so each app
 * has at most one bookmark. vorder holds the position in the list. viewType and incrementKey are
 * kept with it. The public accessors go through the realmGet$ and realmSet$ methods, which a
 * Realm-managed proxy subclass overrides to read from and write to the database, while an
 * unmanaged instance uses the plain fields. Each setter returns the object so calls can be
 * chained.
 */
package com.sv.svl.l.business.bookmarkapp;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_sv_svl_l_business_bookmarkapp_BookmarkAppRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 북마크 앱 Realm 객체
 */
public class BookmarkAppRealm extends RealmObject implements com_sv_svl_l_business_bookmarkapp_BookmarkAppRealmRealmProxyInterface {
    /**
     * As the primary key, a second record with the same package replaces the existing one only
     * through an upsert; a plain insert fails.
     */
    @PrimaryKey
    private String appPackge;             // App PKG값
    private int vorder;                   // 절대적인 순서값

    private int viewType;                 // View Type 값
    private long incrementKey;

    public BookmarkAppRealm() {
        // Only a managed proxy instance gets its Realm context injected; a plain new instance
        // skips this and works on its own fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAppPackge() {
        return realmGet$appPackge();
    }

    public BookmarkAppRealm setAppPackge(String appPackge) {
        realmSet$appPackge(appPackge);
        return this;
    }

    public int getVorder() {
        return realmGet$vorder();
    }

    public BookmarkAppRealm setVorder(int vorder) {
        realmSet$vorder(vorder);
        return this;
    }

    public int getViewType() {
        return realmGet$viewType();
    }

    public BookmarkAppRealm setViewType(int viewType) {
        realmSet$viewType(viewType);
        return this;
    }

    public long getIncrementKey() {
        return realmGet$incrementKey();
    }

    public BookmarkAppRealm setIncrementKey(long incrementKey) {
        realmSet$incrementKey(incrementKey);
        return this;
    }

    @Override
    public String toString() {
        // Reads through the realmGet$ accessors, so a managed object prints its stored values
        // instead of the unused plain fields.
        return super.toString() + "\r\n appPackge : " + realmGet$appPackge() +
                "\r\n vorder : " + realmGet$vorder() +
                "\r\n viewType : " + realmGet$viewType() +
                "\r\n incrementKey : " + realmGet$incrementKey();
    }

    @Override
    public String realmGet$appPackge() {
        return appPackge;
    }

    @Override
    public long realmGet$incrementKey() {
        return incrementKey;
    }

    @Override
    public int realmGet$viewType() {
        return viewType;
    }

    @Override
    public int realmGet$vorder() {
        return vorder;
    }

    @Override
    public void realmSet$appPackge(String appPackge) {
        this.appPackge = appPackge;
    }

    @Override
    public void realmSet$incrementKey(long incrementKey) {
        this.incrementKey = incrementKey;
    }

    @Override
    public void realmSet$viewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void realmSet$vorder(int vorder) {
        this.vorder = vorder;
    }
}
