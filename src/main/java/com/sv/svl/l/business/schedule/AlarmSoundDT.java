/*
 * Plain Serializable holder for one alarm's key, description, vibration and sound choices, volume
 * and trigger time. It has no logic: each field is read and written only through its getter and
 * setter.
 */
package com.sv.svl.l.business.schedule;

import java.io.Serializable;

/**
 * 사용자 일정 데이터 모델
 */
public class AlarmSoundDT implements Serializable {
    private String pk;
    private String desc;
    /**
     * The vibration and sound flags default to false and are independent, so an alarm can have
     * vibration, sound, both or neither.
     */
    private boolean isVibration;
    private boolean isSound;
    private String soundId;
    private String soundUri;
    private String soundTitle;
    /**
     * No range is enforced; the value is stored exactly as passed.
     */
    private int soundVolume;

    /**
     * Defaults to 0 until setTimeInMillis is called.
     */
    private long timeInMillis;

    public String getPk() {
        return pk;
    }
    public void setPk(String pk) {
        this.pk = pk;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public boolean isVibration() {
        return isVibration;
    }
    public void setIsVibration(boolean isVibration) {
        this.isVibration = isVibration;
    }
    public boolean isSound() {
        return isSound;
    }
    public void setIsSound(boolean isSound) {
        this.isSound = isSound;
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

    public long getTimeInMillis() {
        return timeInMillis;
    }
    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
