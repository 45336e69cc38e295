/*
 * Holds one past point-to-coin exchange record read from JSON: the point amount, the coin amount
 * from "vank_coin", and the insert time. Each field is parsed in its own try block, so a bad key
 * is logged and leaves that field at 0. The setters return this so they can be chained.
 */
package com.sv.svl.l.business.point;

import androidbase.log.LOG;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class PointToECHistoryDT implements Serializable {
    public PointToECHistoryDT(final JsonObject _jObj){
            try{
                setPoint(_jObj.get("point").getAsLong());
            }catch(Exception e){
                LOG.e(e);
            }

            try{
                setEC(_jObj.get("vank_coin").getAsLong());
            }catch(Exception e){
                LOG.e(e);
            }

            try{
                // Multiplies the value by 1000 to turn seconds into milliseconds, so 1500000000 is
                // stored as 1500000000000.
                setInsert_timestamp(_jObj.get("insert_timestamp").getAsLong()*1000L);
            }catch(Exception e){
                LOG.e(e);
            }
    }

    private long point;
    private long vank_coin;
    private long insert_timestamp;

    public long getPoint(){
        return point;
    }

    public PointToECHistoryDT setPoint(long point){
        this.point = point;
        return this;
    }

    public long getEC(){
        return vank_coin;
    }

    public PointToECHistoryDT setEC(long vank_coin){
        this.vank_coin = vank_coin;
        return this;
    }

    public long getInsert_timestamp(){
        return insert_timestamp;
    }

    public PointToECHistoryDT setInsert_timestamp(long insert_timestamp){
        this.insert_timestamp = insert_timestamp;
        return this;
    }
}
