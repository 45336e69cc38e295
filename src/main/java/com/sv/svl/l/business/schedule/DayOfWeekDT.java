/*
 * Carries one weekday for selection lists: its localized full and short names plus a selected
 * flag. It can be passed between Android components as a Parcelable. The flag is kept as an int (1
 * or 0) so it can be written with writeInt, while the public accessors expose it as a boolean.
 */
package com.sv.svl.l.business.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 요일 데이터 구조
 */
public class DayOfWeekDT implements Parcelable {
    private String localizeDayOfWeekFull;
    private String localizeDayOfWeekShort;
    /**
     * 0 means not selected; the getter treats any other value as selected.
     */
    private int isSelected;

    public DayOfWeekDT()
    {

    }

    public DayOfWeekDT(String localizeDayOfWeekFull, String localizeDayOfWeekShort, boolean isSelected)
    {
        this.localizeDayOfWeekFull = localizeDayOfWeekFull;
        this.localizeDayOfWeekShort = localizeDayOfWeekShort;
        if(isSelected == true) this.isSelected = 1;
        else this.isSelected = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: full name, short name, flag.
     * Changing one order without the other shifts every field.
     */
    public DayOfWeekDT(Parcel p)
    {
        this.localizeDayOfWeekFull  = p.readString();
        this.localizeDayOfWeekShort = p.readString();
        this.isSelected             = p.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localizeDayOfWeekFull);
        dest.writeString(this.localizeDayOfWeekShort);
        dest.writeInt(this.isSelected);
    }

    /**
     * Raw Creator: createFromParcel delegates to the Parcel constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DayOfWeekDT createFromParcel(Parcel p) {
            return new DayOfWeekDT(p);
        }
        public DayOfWeekDT[] newArray(int size){
            return new DayOfWeekDT[size];
        }
    };

    /**
     * 다국어 변환된 요일명
     */
    public String getLocalizeDayOfWeekFull() {
        return localizeDayOfWeekFull;
    }

    public void setLocalizeDayOfWeekFull(String localizeDayOfWeekFull) {
        this.localizeDayOfWeekFull = localizeDayOfWeekFull;
    }

    /**
     * 사용자가 선택했는지 여부 (0, 1)
     */
    public boolean getIsSelected() {
        // A value of 2 read from a parcel still returns true, since only 0 counts as false.
        if(this.isSelected == 0) return false;
        else return true;
    }

    public void setIsSelected(boolean isSelected) {
        if(isSelected == true) this.isSelected = 1;
        else this.isSelected = 0;
    }

    /**
     * 다국어 변환된 요일명 short
     */
    public String getLocalizeDayOfWeekShort() {
        return localizeDayOfWeekShort;
    }

    public void setLocalizeDayOfWeekShort(String localizeDayOfWeekShort) {
        this.localizeDayOfWeekShort = localizeDayOfWeekShort;
    }
}
