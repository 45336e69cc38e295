/*
 * Gives one accessor pair per setting on top of the default SharedPreferences. Each accessor looks
 * the file up from the Context it is given and reads or writes one fixed string key. Getters
 * return the stated default while the key is absent, and that default is never written back. A key
 * must always be read with the same type it was written with, because getInt on a key stored as a
 * String throws ClassCastException. pedometer_setSteppedTime is the one exception: it writes to a
 * separate "pedometer" file and uses apply rather than commit.
 */
package com.sv.svl.l.appbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidbase.unit.PedometerUnit;

import com.sv.svl.l.R;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

/**
 * App settings in the default SharedPreferences (the file SharePref used). Each write commits at
 * once, because some callers kill the process right after signing out.
 */
public enum SP {
    /**
     * One enum constant serves as the shared accessor. It holds no fields, so every value lives
     * only in the preferences file.
     */
    instance;

    /**
     * Looked up on each call rather than cached, so any Context works, including a service's. The
     * default file is the same one for the whole app.
     */
    private SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each setter gets a fresh editor, so two setters called in a row are two separate disk
     * commits, not one transaction.
     */
    private SharedPreferences.Editor edit(Context context) {
        return prefs(context).edit();
    }

    // ---------------------------------------------------------------- member, push, invite

    public String getFirebaseToken(Context context) { return prefs(context).getString("firebaseToken", ""); }
    /**
     * The getter returns an empty string, not null, until a token is stored.
     */
    public void setFirebaseToken(Context context, String value) { edit(context).putString("firebaseToken", value).commit(); }

    /** 0 signed out, 1 signed in; sent to Cognito as login_type. */
    public int getSigninStatus(Context context) { return prefs(context).getInt("signinStatus", 0); }
    public void setSigninStatus(Context context, int value) { edit(context).putInt("signinStatus", value).commit(); }

    public void setSignupPage_userId(Context context, String value) { edit(context).putString("signupPage_userId", value).commit(); }

    public boolean isSuccess_signup_forFacebook(Context context) { return prefs(context).getBoolean("success_signup_forFacebook", false); }
    public void setSuccess_signup_forFacebook(Context context, boolean value) { edit(context).putBoolean("success_signup_forFacebook", value).commit(); }

    /** Until agreed, the splash sends the user to the privacy policy first. */
    public boolean isAgree_signinPrivacy(Context context) { return prefs(context).getBoolean("agree_signinPrivacy", false); }
    public void setAgree_signinPrivacy(Context context, boolean value) { edit(context).putBoolean("agree_signinPrivacy", value).commit(); }

    public String getInvited_UserCodeLength_6_or_7(Context context) { return prefs(context).getString("invited_UserCodeLength_6_or_7", ""); }
    public void setInvited_UserCodeLength_6_or_7(Context context, String value) { edit(context).putString("invited_UserCodeLength_6_or_7", value).commit(); }

    public boolean isAlreadyRecommended(Context context) { return prefs(context).getBoolean("alreadyRecommended", false); }
    /**
     * The setter's name differs from the getter's, but both use the key "alreadyRecommended".
     */
    public void setIsAlreadyRecommended(Context context, boolean value) { edit(context).putBoolean("alreadyRecommended", value).commit(); }

    /** Push topics are subscribed until the user turns them off in the settings. */
    public boolean isPush_subscribe(Context context) { return prefs(context).getBoolean("push_subscribe", true); }
    public void setPush_subscribe(Context context, boolean value) { edit(context).putBoolean("push_subscribe", value).commit(); }

    public long getAnnounceTimestamp(Context context) { return prefs(context).getLong("announceTimestamp", 0); }
    /**
     * Stored with putLong and read with getLong. Writing any other type under this key would make
     * the getter throw ClassCastException.
     */
    public void setAnnounceTimestamp(Context context, long value) { edit(context).putLong("announceTimestamp", value).commit(); }

    /** Status and navigation bar insets in pixels, measured by the splash; the lock screens pad by them. */
    public int getDevice_titleBarHeight(Context context) { return prefs(context).getInt("device_titleBarHeight", 0); }
    /**
     * Both insets read 0 until the setter runs, so padding by them adds nothing before they are
     * measured.
     */
    public void setDevice_titleBarHeight(Context context, int value) { edit(context).putInt("device_titleBarHeight", value).commit(); }
    public int getDevice_navigationBarHeight(Context context) { return prefs(context).getInt("device_navigationBarHeight", 0); }
    public void setDevice_navigationBarHeight(Context context, int value) { edit(context).putInt("device_navigationBarHeight", value).commit(); }

    // ---------------------------------------------------------------- language

    public int getStockCount(Context context) { return prefs(context).getInt("stockCount", 0); }
    public void setStockCount(Context context, int value) { edit(context).putInt("stockCount", value).commit(); }

    public void setSearchStockVersion(Context context, int value) { edit(context).putInt("searchStockVersion", value).commit(); }

    // ---------------------------------------------------------------- GDPR and ads

    public boolean isGDPR_checked(Context context) { return prefs(context).getBoolean("GDPR_checked", false); }
    /**
     * Kept as a separate key from GDPR_consented. Both default to false, so a fresh install reads
     * as neither checked nor consented.
     */
    public void setGDPR_checked(Context context, boolean value) { edit(context).putBoolean("GDPR_checked", value).commit(); }

    public boolean isGDPR_consented(Context context) { return prefs(context).getBoolean("GDPR_consented", false); }
    public void setGDPR_consented(Context context, boolean value) { edit(context).putBoolean("GDPR_consented", value).commit(); }

    public boolean isInEEAOrUnknown(Context context) { return prefs(context).getBoolean("inEEAOrUnknown", false); }
    public void setIsInEEAOrUnknown(Context context, boolean value) { edit(context).putBoolean("inEEAOrUnknown", value).commit(); }

    /** HomeActivity writes this flag as setIsInEEAorUnknownChecked; both names share one key. */
    public boolean isInEEAOrUnknownChecked(Context context) { return prefs(context).getBoolean("inEEAOrUnknownChecked", false); }
    public void setIsInEEAorUnknownChecked(Context context, boolean value) { edit(context).putBoolean("inEEAOrUnknownChecked", value).commit(); }

    public boolean isSmartBanner(Context context) { return prefs(context).getBoolean("smartBanner", false); }
    public void setSmartBanner(Context context, boolean value) { edit(context).putBoolean("smartBanner", value).commit(); }

    /**
     * The getter is named with "has", but it reads the same key, "check_adSize", that the setter
     * writes.
     */
    public boolean hasCheck_adSize(Context context) { return prefs(context).getBoolean("check_adSize", false); }
    public void setCheck_adSize(Context context, boolean value) { edit(context).putBoolean("check_adSize", value).commit(); }

    public boolean isMediumRectangleBanner_inLockscreenAutoMode(Context context) { return prefs(context).getBoolean("mediumRectangleBanner_inLockscreenAutoMode", false); }
    public void setMediumRectangleBanner_inLockscreenAutoMode(Context context, boolean value) { edit(context).putBoolean("mediumRectangleBanner_inLockscreenAutoMode", value).commit(); }

    public boolean isLockscreen_adMobFail(Context context) { return prefs(context).getBoolean("lockscreen_adMobFail", false); }
    public void setLockscreen_adMobFail(Context context, boolean value) { edit(context).putBoolean("lockscreen_adMobFail", value).commit(); }

    public int getLockscreen_onResumeCount(Context context) { return prefs(context).getInt("lockscreen_onResumeCount", 0); }
    public void setLockscreen_onResumeCount(Context context, int value) { edit(context).putInt("lockscreen_onResumeCount", value).commit(); }
    /**
     * Reads the stored count and commits count + 1 through a second editor. With nothing stored it
     * reads 0 and writes 1; with 4 stored it writes 5.
     */
    public void setLockscreen_onResumeCount_plus_1(Context context) { setLockscreen_onResumeCount(context, getLockscreen_onResumeCount(context) + 1); }

    // ---------------------------------------------------------------- lock screen

    /** The lock screen is on with swipe until the user picks another mode. */
    public int getLockscreen_securityMode(Context context) { return prefs(context).getInt("lockscreen_securityMode", ConstLockScreen.SECURITY_MODE.swipe.NO); }
    public void setLockscreen_securityMode(Context context, int value) { edit(context).putInt("lockscreen_securityMode", value).commit(); }

    public String getLockscreen_securityCode(Context context) { return prefs(context).getString("lockscreen_securityCode", ""); }
    /**
     * Returns an empty string until a code is saved.
     */
    public void setLockscreen_securityCode(Context context, String value) { edit(context).putString("lockscreen_securityCode", value).commit(); }

    public String getLockscreen_securityAnswer(Context context) { return prefs(context).getString("lockscreen_securityAnswer", ""); }
    public void setLockscreen_securityAnswer(Context context, String value) { edit(context).putString("lockscreen_securityAnswer", value).commit(); }

    /** "normal" or "auto"; anything but "normal" shows the auto layout. */
    public String getLockscreen_mode(Context context) { return prefs(context).getString("lockscreen_mode", "auto"); }
    public void setLockscreen_mode(Context context, String value) { edit(context).putString("lockscreen_mode", value).commit(); }

    /** The R.id of the chosen tab; the step tab until one is chosen. */
    public int getLockscreen_tabType(Context context) { return prefs(context).getInt("lockscreen_tabType", R.id.lsil_cb_step); }
    public void setLockscreen_tabType(Context context, int value) { edit(context).putInt("lockscreen_tabType", value).commit(); }

    /**
     * Defaults to true, unlike most flags in this enum, which default to false.
     */
    public boolean isFirstLockscreen_desc(Context context) { return prefs(context).getBoolean("firstLockscreen_desc", true); }
    public void setFirstLockscreen_desc(Context context, boolean value) { edit(context).putBoolean("firstLockscreen_desc", value).commit(); }

    public boolean isFirstLogin_showLockscreenSetting(Context context) { return prefs(context).getBoolean("firstLogin_showLockscreenSetting", false); }
    public void setFirstLogin_showLockscreenSetting(Context context, boolean value) { edit(context).putBoolean("firstLogin_showLockscreenSetting", value).commit(); }

    /** Callers give their own default, so each screen keeps the number it falls back to. */
    public int getLockscreenBG_no(Context context, int defaultNo) { return prefs(context).getInt("lockscreenBG_no", defaultNo); }
    /**
     * Once this runs, every reader gets the stored number and its own defaultNo no longer matters.
     */
    public void setLockscreenBG_no(Context context, int value) { edit(context).putInt("lockscreenBG_no", value).commit(); }

    public String getLockscreen_background(Context context) { return prefs(context).getString("lockscreen_background", ""); }
    public void setLockscreen_background(Context context, String value) { edit(context).putString("lockscreen_background", value).commit(); }

    public String getLockScreen_schedulePassowrd(Context context) { return prefs(context).getString("lockScreen_schedulePassowrd", ""); }
    /**
     * The key string must stay exactly as written. A different spelling would make the getter miss
     * values already on devices and return an empty string.
     */
    public void setLockScreen_schedulePassowrd(Context context, String value) { edit(context).putString("lockScreen_schedulePassowrd", value).commit(); }

    public int getCapcha_patternStatus(Context context) { return prefs(context).getInt("capcha_patternStatus", 0); }
    public void setCapcha_patternStatus(Context context, int value) { edit(context).putInt("capcha_patternStatus", value).commit(); }

    /** Base64 image from the item list response. */
    public String getCapcha_patternImg(Context context) { return prefs(context).getString("capcha_patternImg", ""); }
    public void setCapcha_patternImg(Context context, String value) { edit(context).putString("capcha_patternImg", value).commit(); }

    // ---------------------------------------------------------------- time mining

    public long getInfinityPoint(Context context) { return prefs(context).getLong("infinityPoint", 0); }
    /**
     * Kept under a separate key from totalInfinityPoint, so setting one never updates the other.
     */
    public void setInfinityPoint(Context context, long value) { edit(context).putLong("infinityPoint", value).commit(); }

    public long getTotalInfinityPoint(Context context) { return prefs(context).getLong("totalInfinityPoint", 0); }
    public void setTotalInfinityPoint(Context context, long value) { edit(context).putLong("totalInfinityPoint", value).commit(); }

    /** Seconds. */
    public long getInfinityPointAnimationSec(Context context) { return prefs(context).getLong("infinityPointAnimationSec", 0); }
    public void setInfinityPointAnimationSec(Context context, long value) { edit(context).putLong("infinityPointAnimationSec", value).commit(); }

    /** Milliseconds. */
    public long getLastInfinityMineClickedTime(Context context) { return prefs(context).getLong("lastInfinityMineClickedTime", 0); }
    public void setLastInfinityMineClickedTime(Context context, long value) { edit(context).putLong("lastInfinityMineClickedTime", value).commit(); }

    public int getNextRequiredTimeSec(Context context) { return prefs(context).getInt("nextRequiredTimeSec", 0); }
    /**
     * Stored as an int, while the animation seconds above are a long, so each key must keep its
     * own put and get type.
     */
    public void setNextRequiredTimeSec(Context context, int value) { edit(context).putInt("nextRequiredTimeSec", value).commit(); }

    // ---------------------------------------------------------------- pedometer

    public boolean pedometer_getFirstConfig(Context context) { return prefs(context).getBoolean("pedometer_firstConfig", false); }
    /**
     * Here the pedometer_ prefix comes before get or set, unlike the other accessors. The key is
     * "pedometer_firstConfig".
     */
    public void pedometer_setFirstConfig(Context context, boolean value) { edit(context).putBoolean("pedometer_firstConfig", value).commit(); }

    /** Centimetres, or inches for FEET/INCH units (readers split it with /12 and %12). */
    public Float pedometer_getHeight(Context context) { return prefs(context).getFloat("pedometer_height", 170f); }
    /**
     * Takes an int but stores it as a float, so a fractional height can't be set here. The getter
     * falls back to 170 only while nothing is stored.
     */
    public void pedometer_setHeight(Context context, int value) { edit(context).putFloat("pedometer_height", value).commit(); }
    /**
     * Feet and inches become total inches. For example, 5 ft 7 in gives 5 * 12 + 7 = 67, stored as
     * 67.0, and readers get 5 back from 67 / 12 and 7 from 67 % 12.
     */
    public void pedometer_setHeightFeetInch(Context context, int feet, int inch) { pedometer_setHeight(context, feet * 12 + inch); }

    /** Kilograms, or pounds for the POUND unit. */
    public float pedometer_getWeight(Context context) { return prefs(context).getFloat("pedometer_weight", 68f); }
    /**
     * Follows the same int-in, float-stored pattern as height. The default of 68 applies only
     * while the key is absent.
     */
    public void pedometer_setWeight(Context context, int value) { edit(context).putFloat("pedometer_weight", value).commit(); }

    /**
     * Stores the enum's name. valueOf throws IllegalArgumentException if the stored string is not
     * a PedometerUnit constant, and the CM default is used only when the key is absent.
     */
    public PedometerUnit pedometer_getHeightUnit(Context context) { return PedometerUnit.valueOf(prefs(context).getString("pedometer_heightUnit", PedometerUnit.CM.name())); }
    /**
     * value.name() throws NullPointerException for a null unit, so a unit must always be given.
     */
    public void pedometer_setHeightUnit(Context context, PedometerUnit value) { edit(context).putString("pedometer_heightUnit", value.name()).commit(); }

    public PedometerUnit pedometer_getWeightUnit(Context context) { return PedometerUnit.valueOf(prefs(context).getString("pedometer_weightUnit", PedometerUnit.KG.name())); }
    public void pedometer_setWeightUnit(Context context, PedometerUnit value) { edit(context).putString("pedometer_weightUnit", value.name()).commit(); }

    /** The same value LockScreenService keeps as "steppedTime" in its "pedometer" preferences. */
    public void pedometer_setSteppedTime(Context context, long value) { context.getSharedPreferences("pedometer", 0).edit().putLong("steppedTime", value).apply(); }

    public String getPedometer_isFirstBackUpID(Context context) { return prefs(context).getString("pedometer_isFirstBackUpID", ""); }
    /**
     * Returns an empty string until an id is stored.
     */
    public void setPedometer_isFirstBackUpID(Context context, String value) { edit(context).putString("pedometer_isFirstBackUpID", value).commit(); }
}
