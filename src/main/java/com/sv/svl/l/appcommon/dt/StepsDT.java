/*
 * Plain serializable record of one step measurement, with a getter and setter for each field and
 * no logic. No setter checks its argument: zero, negative or null values are stored as given, and
 * nothing ties distance, pace or calories to stepCount. Implementing Serializable lets instances
 * go through Java serialization as long as every field stays serializable.
 */
package com.sv.svl.l.appcommon.dt;

import java.io.Serializable;

public class StepsDT implements Serializable {

    private int serNo;
    /**
     * Held as a long so that millisecond values beyond the int range are not truncated.
     */
    private long timeMilles;
    private int stepLength;
    private int stepCount;
    private int distance;
    private double calories;
    private double pace;
    /**
     * Both date fields are free strings; no format is parsed or checked here.
     */
    private String dateYmd;
    private String dateTime;
    private int stepSec;

    public int getSerNo() {
        return serNo;
    }

    public void setSerNo(int serNo) {
        this.serNo = serNo;
    }

    public long getTimeMilles()
    {
        return timeMilles;
    }

    public void setTimeMilles(long timeMilles)
    {
        this.timeMilles = timeMilles;
    }

    public int getStepLength() {
        return stepLength;
    }

    public void setStepLength(int stepLength) {
        this.stepLength = stepLength;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getPace() {
        return pace;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }

    public String getDateYmd()
    {
        return dateYmd;
    }

    public void setDateYmd(String dateYmd)
    {
        this.dateYmd = dateYmd;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getStepSec() {
        return stepSec;
    }

    public void setStepSec(int stepSec) {
        this.stepSec = stepSec;
    }
}
