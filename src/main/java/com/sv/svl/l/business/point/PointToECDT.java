/*
 * Holds one exchange option read from a Gson JSON object: a serial number, a point amount, a coin
 * amount taken from the "vank_coin" key, and an image URL. Each field is parsed in its own try
 * block, so a missing or mistyped key leaves only that field at its default (0 or null) and logs
 * an error. It is Serializable so the fragment can pass it as an Intent extra.
 */
package com.sv.svl.l.business.point;

import androidbase.log.LOG;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class PointToECDT implements Serializable {
    private long ser_no;
    private long point;
    private long ec;
    private String imageUrl;

    public PointToECDT(){}

    /**
     * Delegates to the JsonObject constructor; Gson's getAsJsonObject throws if the element is not
     * a JSON object.
     */
    public PointToECDT(final JsonElement _jo){
        this(_jo.getAsJsonObject());
    }

    public PointToECDT(final JsonObject _jObj){
        try{
            setSer_no(_jObj.get("ser_no").getAsLong());
        }catch(Exception e){
            LOG.e("setPoint(_jObj.get(\"ser_no\").getAsLong())");
        }

        try{
            setPoint(_jObj.get("point").getAsLong());
        }catch(Exception e){
            LOG.e("_jObj.get(\"point\").getAsLong()");
        }

        try{
            // The JSON key "vank_coin" fills the ec field.
            setEc(_jObj.get("vank_coin").getAsLong());
        }catch(Exception e){
            LOG.e("_jObj.get(\"vank_coin\").getAsLong()");
        }

        try{
            setImageUrl(_jObj.get("image_url").getAsString());
        }catch(Exception e){
            LOG.e("_jObj.get(\"image_url\").getAsString()");
        }
    }

    public long getSer_no() {
        return ser_no;
    }

    /**
     * Returns this for chaining, unlike the other setters, which return void.
     */
    public PointToECDT setSer_no(long ser_no) {
        this.ser_no = ser_no;
        return this;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public long getEc() {
        return ec;
    }

    public void setEc(long ec) {
        this.ec = ec;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
