/*
 * Stores one app setting per Realm row, keyed by the string primary key, with a separate typed
 * slot for each kind of value so one class can hold booleans, numbers, text or raw bytes. Setters
 * return the same object so a row can be built in one chained expression, as the Firebase token
 * service does before saving it with copyToRealmOrUpdate, which replaces any row already stored
 * under the same key. Slots left unset keep Java defaults: false, zero or null.
 */
package com.sv.svl.l.appcommon.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SettingRealm extends RealmObject {

    public final static String SCHEDULE_ENCRYPT_BYTES = "scheduleEncryptBytes";

    /**
     * Unique per row; saving another object with the same pkValue overwrites the earlier row
     * instead of adding a second one.
     */
    @PrimaryKey
    private String pkValue;

    private boolean boolValue;
    private int intValue;
    private long longValue;
    private float floatValue;
    private double doubleValue;
    private String strValue;
    private byte[] byteValue;

    @Override
    public String toString() {
        // The byte array is appended through its default toString, so the output shows the array
        // type and identity hash rather than its contents.
        return this.getClass().getCanonicalName() +" \n"+
                "pkValue : " + getPkValue() +" \n"+
                "boolValue : " + isBoolValue() +" \n"+
                "intValue : " + getIntValue() +" \n"+
                "longValue : " + getLongValue() +" \n"+
                "floatValue : " + getFloatValue() +" \n"+
                "doubleValue : " + getDoubleValue() +" \n"+
                "strValue : " + getStrValue() +" \n"+
                "byteValue : " + getByteValue();
    }

    public String getPkValue() {
        return pkValue;
    }

    /**
     * Each setter returns this for chaining; on a managed object it must run inside a Realm write
     * transaction, while on a new unmanaged object like the one built in the token service it only
     * sets the field.
     */
    public SettingRealm setPkValue(String pkValue) {
        this.pkValue = pkValue;
                return this;
    }

    public boolean isBoolValue() {
        return boolValue;
    }

    public SettingRealm setBoolValue(boolean boolValue) {
        this.boolValue = boolValue;
                return this;
    }

    public int getIntValue() {
        return intValue;
    }

    public SettingRealm setIntValue(int intValue) {
        this.intValue = intValue;
                return this;
    }

    public long getLongValue() {
        return longValue;
    }

    public SettingRealm setLongValue(long longValue) {
        this.longValue = longValue;
                return this;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public SettingRealm setFloatValue(float floatValue) {
        this.floatValue = floatValue;
                return this;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public SettingRealm setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
                return this;
    }

    public String getStrValue() {
        return strValue;
    }

    public SettingRealm setStrValue(String strValue) {
        this.strValue = strValue;
                return this;
    }

    public byte[] getByteValue() {
        return byteValue;
    }

    public SettingRealm setByteValue(byte[] byteValue) {
        this.byteValue = byteValue;
                return this;
    }
}
