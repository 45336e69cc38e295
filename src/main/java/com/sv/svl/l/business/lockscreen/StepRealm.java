/*
 * Realm model holding a count and a time for each dateYmd. Because dateYmd is the primary key,
 * each date value has at most one row. StepMigration exports all three fields.
 */
package com.sv.svl.l.business.lockscreen;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StepRealm extends RealmObject {

    @PrimaryKey
    private int dateYmd;
    private int count;
    private int time;

    public int getDateYmd() {
        return dateYmd;
    }

    /**
     * Only this setter chains; setCount and setTime return void.
     */
    public StepRealm setDateYmd(int dateYmd) {
        this.dateYmd = dateYmd;
        return this;
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + " \n dateYmd : " + dateYmd + " \n count : " + count + " \n time : " + time + " \n ";
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
