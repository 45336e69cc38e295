/*
 * Describes one calendar day for a schedule view: whether it has a schedule, its year, month, day,
 * weekday number and label, and two long bounds for that day. It can travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the eight fields in
 * one fixed order. No value is validated; each is stored as given.
 */
package com.sv.svl.l.business.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 해당연도의 특정 월에 따른 요일정보 구조체.
 */
public class HasScheduleDT implements Parcelable {
    /**
     * Stored as an int so it can be parceled with writeInt; 0 is false and anything else is true.
     */
    private int hasSchedule;
    private int year;
    private int month;
    private int day;
    private int dayOfWeek;
    private String dayOfWeekString;
    private long ymdhmRangeStart; // 당일00-00
    private long ymdhmRangeEnd;   // 당일23-59

    public HasScheduleDT()
    {

    }

    /**
     * This constructor takes hasSchedule as a raw int, so a caller can pass 5 and getHasSchedule
     * will report true. The boolean setter only ever stores 0 or 1.
     */
    public HasScheduleDT(int hasSchedule, int year, int month, int day, int dayOfWeek, String dayOfWeekString, long ymdhmRangeStart, long ymdhmRangeEnd)
    {
        this.hasSchedule = hasSchedule;
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayOfWeek = dayOfWeek;
        this.dayOfWeekString = dayOfWeekString;
        this.ymdhmRangeStart = ymdhmRangeStart;
        this.ymdhmRangeEnd = ymdhmRangeEnd;
    }

    /**
     * The order must mirror writeToParcel: five ints, the weekday string, then the start and end
     * longs. Adding a field means inserting it at the same position in both methods.
     */
    public HasScheduleDT(Parcel p)
    {
        this.hasSchedule = p.readInt();
        this.year = p.readInt();
        this.month = p.readInt();
        this.day = p.readInt();
        this.dayOfWeek = p.readInt();
        this.dayOfWeekString = p.readString();
        this.ymdhmRangeStart = p.readLong();
        this.ymdhmRangeEnd = p.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hasSchedule);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeInt(this.dayOfWeek);
        dest.writeString(this.dayOfWeekString);
        dest.writeLong(this.ymdhmRangeStart);
        dest.writeLong(this.ymdhmRangeEnd);
    }

    /**
     * Raw Creator: createFromParcel rebuilds the object through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public HasScheduleDT createFromParcel(Parcel p) {
            return new HasScheduleDT(p);
        }
        public HasScheduleDT[] newArray(int size){
            return new HasScheduleDT[size];
        }
    };

    /**
     * 일정 등록여부 (0, 1)
     */
    public boolean getHasSchedule() {
        // Example: a day built with hasSchedule 0 gives false, and one built with 1 gives true.
        if(this.hasSchedule == 0) return false;
        else return true;
    }

    public void setHasSchedule(boolean hasSchedule) {
        if(hasSchedule == true) this.hasSchedule = 1;
        else this.hasSchedule = 0;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * Nothing ties dayOfWeek to dayOfWeekString or to the date, so keeping them consistent is left
     * to the caller.
     */
    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDayOfWeekString() {
        return dayOfWeekString;
    }

    public void setDayOfWeekString(String dayOfWeekString) {
        this.dayOfWeekString = dayOfWeekString;
    }

    public long getYmdhmRangeStart() {
        return ymdhmRangeStart;
    }

    /**
     * Start and end are not checked against each other, so a start later than the end is kept as
     * is.
     */
    public void setYmdhmRangeStart(long ymdhmRangeStart) {
        this.ymdhmRangeStart = ymdhmRangeStart;
    }

    public long getYmdhmRangeEnd() {
        return ymdhmRangeEnd;
    }

    public void setYmdhmRangeEnd(long ymdhmRangeEnd) {
        this.ymdhmRangeEnd = ymdhmRangeEnd;
    }
}
