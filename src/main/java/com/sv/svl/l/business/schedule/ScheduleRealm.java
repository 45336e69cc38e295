/*
 * Realm-persisted record of one schedule entry, keyed by the string pk. It holds a description,
 * the isTime and isRepeat flags, vibration and sound alert settings, one flag per weekday, an hour
 * and minute, and a long ymdhm value. Apart from plain getters and setters and a field-by-field
 * toString for logging, it has no logic.
 */
package com.sv.svl.l.business.schedule;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ScheduleRealm extends RealmObject {
    /**
     * Realm keeps pk unique within the table, so writing another object with an existing pk either
     * fails or replaces the stored one, depending on the Realm write call the caller uses.
     */
    @PrimaryKey
    private String pk;

    private String desc;
    private boolean isTime;
    private boolean isRepeat;
    private boolean isVibe;
    private boolean isSound;
    /**
     * The sound id, uri, title and volume are stored as given, and nothing here ties them to the
     * isSound flag.
     */
    private String soundId;
    private String soundUri;
    private String soundTitle;
    /**
     * Stored as a plain int; this class enforces no range on it.
     */
    private int soundVolume;
    /**
     * One flag per weekday, from Sunday to Saturday; nothing in this class links them to isRepeat.
     */
    private boolean sun;
    private boolean mon;
    private boolean tue;
    private boolean wed;
    private boolean thu;
    private boolean fri;
    private boolean sat;
    /**
     * The hour and minute are raw ints, and values outside clock ranges are not rejected here.
     */
    private int hour;
    private int minute;
    private long ymdhm;
    private boolean isFullDesc;

    /**
     * Realm needs a public no-argument constructor to build instances. isFullDesc is already false
     * by default, so this call only makes that starting state explicit.
     */
    public ScheduleRealm() {
        setFullDesc(false);
    }

    public String getPk() {
        return pk;
    }

    public void setPk(final String pk) {
        this.pk = pk;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public boolean isTime() {
        return isTime;
    }

    /**
     * Unlike setRepeat or setVibe, this setter keeps the Is prefix, so callers must use this exact
     * name.
     */
    public void setIsTime(boolean isTime) {
        this.isTime = isTime;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public boolean isVibe() {
        return isVibe;
    }

    public void setVibe(boolean vibe) {
        isVibe = vibe;
    }

    public boolean isSound() {
        return isSound;
    }

    public void setSound(boolean sound) {
        isSound = sound;
    }

    public String getSoundId() {
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }

    public int getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(int soundVolume) {
        this.soundVolume = soundVolume;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public boolean isTue() {
        return tue;
    }

    public void setTue(boolean tue) {
        this.tue = tue;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isThu() {
        return thu;
    }

    public void setThu(boolean thu) {
        this.thu = thu;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * A plain long with no format check; toString prints it straight after pk.
     */
    public long getYmdhm() {
        return ymdhm;
    }

    public void setYmdhm(long ymdhm) {
        this.ymdhm = ymdhm;
    }

    public boolean isFullDesc() {
        return isFullDesc;
    }

    public void setFullDesc(boolean fullDesc) {
        isFullDesc = fullDesc;
    }

    /**
     * Prints the class name and then every field except isFullDesc, each on its own line; null
     * strings print as null.
     */
    @Override
    public String toString() {
        return getClass().getCanonicalName()
                + " \n pk : " + pk
                + " \n ymdhm : " + ymdhm
                + " \n desc : " + desc
                + " \n isTime : " + isTime
                + " \n isRepeat : " + isRepeat
                + " \n isVibe : " + isVibe
                + " \n isSound : " + isSound
                + " \n soundId : " + soundId
                + " \n soundUri : " + soundUri
                + " \n soundTitle : " + soundTitle
                + " \n soundVolume : " + soundVolume
                + " \n sun : " + sun
                + " \n mon : " + mon
                + " \n tue : " + tue
                + " \n wed : " + wed
                + " \n thu : " + thu
                + " \n fri : " + fri
                + " \n sat : " + sat
                + " \n hour : " + hour
                + " \n minute : " + minute
                ;
    }
}
