/*
 * Realm model keyed by insert_timestamp, the time the row was put into the database, holding a
 * point value and an sts status. Setters return this so calls can be chained.
 */
package com.sv.svl.l.business.lockscreen;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StepProfitableRealm extends RealmObject {
    // db에 데이터 넣었을때의 시간
    @PrimaryKey
    private long insert_timestamp;
    private long point;
    /**
     * StepProfitableUtil counts and reads rows with sts 0, and moves the oldest of them to 1.
     */
    private int sts;


    public long getInsert_timestamp() {
        return insert_timestamp;
    }

    public StepProfitableRealm setInsert_timestamp(long insert_timestamp) {
        this.insert_timestamp = insert_timestamp;
        return this;
    }

    public long getPoint() {
        return point;
    }

    public StepProfitableRealm setPoint(long point) {
        this.point = point;
        return this;
    }

    public int getSts() {
        return sts;
    }

    public StepProfitableRealm setSts(int sts) {
        this.sts = sts;
        return this;
    }

    @Override
    public String toString() {
        return "StepProfitableRealm{" +
                "insert_timestamp=" + insert_timestamp +
                ", point=" + point +
                ", sts=" + sts +
                "} " + super.toString();
    }
}
