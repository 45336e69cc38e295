/*
 * Reads and writes app state in the app's default SharedPreferences through one process-wide
 * instance. getInstance must run first: it fills the static prefs and editor fields that every
 * accessor uses. Each getter reads one fixed key, and each setter writes that same key and commits
 * it at once. Getters fall back either to a fixed default (0 or an empty string) or to a default
 * the caller passes in. A few long-valued getters catch read failures and return a default, and
 * two of them also write that default back to storage.
 */
package com.sv.svl.l.appcommon.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Still usable; callers get a deprecation warning at compile time.
 */
@Deprecated
public class SharePref {
    /**
     * Created eagerly when the class loads. It holds no state of its own, so every method acts on
     * the static prefs and editor fields below.
     */
    private static SharePref sharePref = new SharePref();
    /**
     * Null until the first getInstance call. getInstance is the only way to get the instance, and
     * it sets this before returning, so the accessors never see it unset.
     */
    private static SharedPreferences prefs;
    /**
     * Created once together with prefs and reused by every setter and by clearAll. Each of them
     * puts or clears, then commits at once.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Private, so the eager instance above is the only one.
     */
    private SharePref() {}

    /**
     * The Context is used only on the first call, while prefs is still null; later calls ignore it
     * and return the same instance. The default preferences file belongs to the whole app, so any
     * of the app's Contexts gives the same store.
     */
    public static SharePref getInstance(Context context) {
        if(prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The editor comes from the same prefs object, so committed writes show up in later
            // reads through prefs.
            editor = prefs.edit();
        }
        return sharePref;
    }

    /**
     * Removes every key in the default preferences file, including keys this class never writes,
     * because clear() applies to the whole file. Afterwards each getter returns its default; for
     * example, getCountDownTimeMain() returns 60000 and getNickName() returns "".
     */
    public void clearAll() {
        editor.clear();
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        // Its boolean result is ignored here and in every setter.
        editor.commit();
    }

    /**
     * Returns 0 when the key is absent. Unlike getSecTimeStamp, it does not catch a
     * ClassCastException if the key holds a non-long value.
     */
    public long getId() {
        return prefs.getLong("id", 0);
    }

    public void setId(long value) {
        editor.putLong("id", value);
        editor.commit();
    }

    /**
     * String getters return "" when the key is absent, so a caller cannot tell an unset key from a
     * stored empty string.
     */
    public String getAccountUuid() {
        return prefs.getString("account_uuid", "");
    }

    /**
     * Passing null to putString removes the key, so a later getAccountUuid() returns "".
     */
    public void setAccountUuid(String value) {
        editor.putString("account_uuid", value);
        editor.commit();
    }

    public String getUuid() {
        return prefs.getString("uuid", "");
    }

    public void setUuid(String value) {
        editor.putString("uuid", value);
        editor.commit();
    }

    /**
     * In the boolean getters that take a parameter, the argument is only the fallback for a
     * missing key. For example, after setLogin(true), getLogin(false) returns true.
     */
    public boolean getLogin(boolean value) {
        return prefs.getBoolean("is_login", value);
    }

    public void setLogin(boolean value) {
        editor.putBoolean("is_login", value);
        editor.commit();
    }

    public String getRecommendKey() {
        return prefs.getString("recommend_key", "");
    }

    public void setRecommendKey(String value) {
        editor.putString("recommend_key", value);
        editor.commit();
    }

    public String getInvitedRecommendKey() {
        return prefs.getString("invited_recommend_key", "");
    }

    public void setInvitedRecommendKey(String value) {
        editor.putString("invited_recommend_key", value);
        editor.commit();
    }

    public String getAdid() {
        return prefs.getString("adid", "");
    }

    public void setAdid(String value) {
        editor.putString("adid", value);
        editor.commit();
    }

    public String getGoogleId() {
        return prefs.getString("google_id", "");
    }

    public void setGoogleId(String value) {
        editor.putString("google_id", value);
        editor.commit();
    }

    public String getGooglePassword() {
        return prefs.getString("google_password", "");
    }

    public void setGooglePassword(String value) {
        editor.putString("google_password", value);
        editor.commit();
    }

    public boolean getNewNotice(boolean value) {
        return prefs.getBoolean("new_notice", value);
    }

    public void setNewNotice(boolean value) {
        editor.putBoolean("new_notice", value);
        editor.commit();
    }

    /**
     * The caller's value is returned only when the key is absent. A stored 0 is returned as 0, not
     * replaced by the argument.
     */
    public int getNoticeLastIdx(int value) {
        return prefs.getInt("notice_last_idx", value);
    }

    public void setNoticeLastIdx(int value) {
        editor.putInt("notice_last_idx", value);
        editor.commit();
    }

    public String getBeforePackage() {
        return prefs.getString("before_package", "");
    }

    public void setBeforePackage(String value) {
        editor.putString("before_package", value);
        editor.commit();
    }

    /**
     * getLong throws ClassCastException when "sec_time_stamp" holds a value of another type, such
     * as an int or a String. This getter returns 0 in that case but leaves the bad value in place,
     * so every call fails the same way until setSecTimeStamp overwrites the key with a long.
     */
    public long getSecTimeStamp() {
        try {
            return prefs.getLong("sec_time_stamp", 0);
        } catch(ClassCastException | NullPointerException ex) {
            return 0;
        }
    }

    public void setSecTimeStamp(long value) {
        editor.putLong("sec_time_stamp", value);
        editor.commit();
    }

    /**
     * Stored and returned as an opaque string under the key "t2". Nothing here reads or checks its
     * contents.
     */
    public String getT2() {
        return prefs.getString("t2", "");
    }

    public void setT2(String value) {
        editor.putString("t2", value);
        editor.commit();
    }

    public String getOnlyCachingAd() {
        return prefs.getString("only_caching_ad", "");
    }

    public void setOnlyCachingAd(String value) {
        editor.putString("only_caching_ad", value);
        editor.commit();
    }

    public boolean getServiceCheck(boolean value) {
        return prefs.getBoolean("service_check", value);
    }

    public void setServiceCheck(boolean value) {
        editor.putBoolean("service_check", value);
        editor.commit();
    }

    public boolean getProtectedApps(boolean value) {
        return prefs.getBoolean("protected_apps", value);
    }

    public void setProtectedApps(boolean value) {
        editor.putBoolean("protected_apps", value);
        editor.commit();
    }

    public boolean getPopupAdOn(boolean value) {
        return prefs.getBoolean("popup_ad_on", value);
    }

    public void setPopupAdOn(boolean value) {
        editor.putBoolean("popup_ad_on", value);
        editor.commit();
    }

    public boolean getBanUser(boolean value) {
        return prefs.getBoolean("ban_user", value);
    }

    public void setBanUser(boolean value) {
        editor.putBoolean("ban_user", value);
        editor.commit();
    }

    public boolean getPcUser(boolean value) {
        return prefs.getBoolean("pc_user", value);
    }

    public void setPcUser(boolean value) {
        editor.putBoolean("pc_user", value);
        editor.commit();
    }

    /**
     * Same guard as getSecTimeStamp: a non-long value under "show_time" makes this return 0
     * without changing what is stored.
     */
    public long getShowTime() {
        try {
            return prefs.getLong("show_time", 0);
        } catch(ClassCastException | NullPointerException ex) {
            return 0;
        }
    }

    public void setShowTime(long value) {
        editor.putLong("show_time", value);
        editor.commit();
    }

    /**
     * Stored as an int. Writing the key with another type would make this getInt throw, because
     * only the long getters guard against that.
     */
    public int getOrderCnt(int value) {
        return prefs.getInt("order_cnt", value);
    }

    public void setOrderCnt(int value) {
        editor.putInt("order_cnt", value);
        editor.commit();
    }

    /**
     * This key is the first of three parallel groups of caching keys, one per prefix ("applovin",
     * "adpie", "dmc"). Each group has an int seconds value, a String time value and a boolean use
     * flag. The time values are stored as raw strings, so any parsing is left to the caller.
     */
    public int getApplovinCachingSec(int value) {
        return prefs.getInt("applovin_caching_sec", value);
    }

    public void setApplovinCachingSec(int value) {
        editor.putInt("applovin_caching_sec", value);
        editor.commit();
    }

    public String getApplovinCachingTime() {
        return prefs.getString("applovin_caching_time", "");
    }

    public void setApplovinCachingTime(String value) {
        editor.putString("applovin_caching_time", value);
        editor.commit();
    }

    public boolean getApplovinCachedAdUse(boolean value) {
        return prefs.getBoolean("applovin_cached_ad_use", value);
    }

    public void setApplovinCachedAdUse(boolean value) {
        editor.putBoolean("applovin_cached_ad_use", value);
        editor.commit();
    }

    /**
     * The second caching group follows the same layout as the one above, with keys prefixed
     * "adpie_".
     */
    public int getAdpieCachingSec(int value) {
        return prefs.getInt("adpie_caching_sec", value);
    }

    public void setAdpieCachingSec(int value) {
        editor.putInt("adpie_caching_sec", value);
        editor.commit();
    }

    public String getAdpieCachingTime() {
        return prefs.getString("adpie_caching_time", "");
    }

    public void setAdpieCachingTime(String value) {
        editor.putString("adpie_caching_time", value);
        editor.commit();
    }

    public boolean getAdpieCachedAdUse(boolean value) {
        return prefs.getBoolean("adpie_cached_ad_use", value);
    }

    public void setAdpieCachedAdUse(boolean value) {
        editor.putBoolean("adpie_cached_ad_use", value);
        editor.commit();
    }

    /**
     * The third caching group, with keys prefixed "dmc_"; its getters follow the same default
     * rules as the other two groups.
     */
    public int getDmcCachingSec(int value) {
        return prefs.getInt("dmc_caching_sec", value);
    }

    public void setDmcCachingSec(int value) {
        editor.putInt("dmc_caching_sec", value);
        editor.commit();
    }

    public String getDmcCachingTime() {
        return prefs.getString("dmc_caching_time", "");
    }

    public void setDmcCachingTime(String value) {
        editor.putString("dmc_caching_time", value);
        editor.commit();
    }

    public boolean getDmcCachedAdUse(boolean value) {
        return prefs.getBoolean("dmc_cached_ad_use", value);
    }

    public void setDmcCachedAdUse(boolean value) {
        editor.putBoolean("dmc_cached_ad_use", value);
        editor.commit();
    }

    /**
     * The key text "auto_install_agree" differs from the method name. Code that reads the file by
     * key must use the key, not the method name.
     */
    public boolean getAutoInstallAgreement(boolean value) {
        return prefs.getBoolean("auto_install_agree", value);
    }

    public void setAutoInstallAgreement(boolean value) {
        editor.putBoolean("auto_install_agree", value);
        editor.commit();
    }

    public boolean getAutoInstallWifi(boolean value) {
        return prefs.getBoolean("auto_install_wifi", value);
    }

    public void setAutoInstallWifi(boolean value) {
        editor.putBoolean("auto_install_wifi", value);
        editor.commit();
    }

    public String getNickName() {
        return prefs.getString("nick_name", "");
    }

    public void setNickName(String value) {
        editor.putString("nick_name", value);
        editor.commit();
    }

    public String getAppVersion() {
        return prefs.getString("app_version", "");
    }

    public void setAppVersion(String value) {
        editor.putString("app_version", value);
        editor.commit();
    }

    public int getAppVersionCode(int value) {
        return prefs.getInt("app_version_code", value);
    }

    public void setAppVersionCode(int value) {
        editor.putInt("app_version_code", value);
        editor.commit();
    }

    public String getPushTokenId() {
        return prefs.getString("push_token_id", "");
    }

    public void setPushTokenId(String value) {
        editor.putString("push_token_id", value);
        editor.commit();
    }

    public String getUserAgent() {
        return prefs.getString("user_agent", "");
    }

    public void setUserAgent(String value) {
        editor.putString("user_agent", value);
        editor.commit();
    }

    /**
     * The int value stored under "adid_chg_cnt" is separate from this boolean flag; the two are
     * set independently.
     */
    public boolean getAvailableAdid(boolean value) {
        return prefs.getBoolean("available_adid", value);
    }

    public void setAvailableAdid(boolean value) {
        editor.putBoolean("available_adid", value);
        editor.commit();
    }

    /**
     * The key is "adid_chg_cnt", not the method name. Changing the key string would make existing
     * counts unreachable and fall back to the caller's default.
     */
    public int getAdidChangCount(int value) {
        return prefs.getInt("adid_chg_cnt", value);
    }

    public void setAdidChangCount(int value) {
        editor.putInt("adid_chg_cnt", value);
        editor.commit();
    }

    public String getPublicIp() {
        return prefs.getString("public_ip", "");
    }

    public void setPublicIp(String value) {
        editor.putString("public_ip", value);
        editor.commit();
    }

    /**
     * The stored key carries an "is_" prefix that the method name drops; other getters such as
     * getLogin and getStartInstall do the same.
     */
    public boolean getAdListGet(boolean value) {
        return prefs.getBoolean("is_ad_list_get", value);
    }

    public void setAdListGet(boolean value) {
        editor.putBoolean("is_ad_list_get", value);
        editor.commit();
    }

    public boolean getStartInstall(boolean value) {
        return prefs.getBoolean("is_start_install", value);
    }

    public void setStartInstall(boolean value) {
        editor.putBoolean("is_start_install", value);
        editor.commit();
    }

    public String getSmsAuth() {
        return prefs.getString("sms_auth", "");
    }

    public void setSmsAuth(String value) {
        editor.putString("sms_auth", value);
        editor.commit();
    }

    public String getMobileNo() {
        return prefs.getString("mobile_no", "");
    }

    public void setMobileNo(String value) {
        editor.putString("mobile_no", value);
        editor.commit();
    }

    public boolean getIsGetSms(boolean value) {
        return prefs.getBoolean("is_get_sms", value);
    }

    public void setIsGetSms(boolean value) {
        editor.putBoolean("is_get_sms", value);
        editor.commit();
    }

    public String getUserEmail() {
        return prefs.getString("user_email", "");
    }

    public void setUserEmail(String value) {
        editor.putString("user_email", value);
        editor.commit();
    }

    public String getUserPassword() {
        return prefs.getString("user_password", "");
    }

    public void setUserPassword(String value) {
        editor.putString("user_password", value);
        editor.commit();
    }

    /**
     * This reads and writes only "is_ad_first_2". A value under any other key name is ignored, so
     * the caller's default applies until setAdFirst runs.
     */
    public boolean getAdFirst(boolean value) {
        return prefs.getBoolean("is_ad_first_2", value);
    }

    public void setAdFirst(boolean value) {
        editor.putBoolean("is_ad_first_2", value);
        editor.commit();
    }

    /**
     * Tab indexes and similar ints come back unchecked. The caller must map the stored int, or the
     * default, to a valid value.
     */
    public int getMainTab(int value) {
        return prefs.getInt("main_tab", value);
    }

    public void setMainTab(int value) {
        editor.putInt("main_tab", value);
        editor.commit();
    }

    public boolean getFeedTabRefresh(boolean value) {
        return prefs.getBoolean("feed_tab_refresh", value);
    }

    public void setFeedTabRefresh(boolean value) {
        editor.putBoolean("feed_tab_refresh", value);
        editor.commit();
    }

    public int getWalkDayType(int value) {
        return prefs.getInt("walk_day_type", value);
    }

    public void setWalkDayType(int value) {
        editor.putInt("walk_day_type", value);
        editor.commit();
    }

    public int getLockScreenTab(int value) {
        return prefs.getInt("lock_screen_tab", value);
    }

    public void setLockScreenTab(int value) {
        editor.putInt("lock_screen_tab", value);
        editor.commit();
    }

    public int getStepCntCallTerm(int value) {
        return prefs.getInt("step_cnt_call_term", value);
    }

    public void setStepCntCallTerm(int value) {
        editor.putInt("step_cnt_call_term", value);
        editor.commit();
    }

    /**
     * This boolean key and the String key below have similar names but are independent values with
     * different types.
     */
    public boolean getAddCompetitionContent(boolean value) {
        return prefs.getBoolean("add_competition_content", value);
    }

    public void setAddCompetitionContent(boolean value) {
        editor.putBoolean("add_competition_content", value);
        editor.commit();
    }

    public String getAddTeamLogoContent() {
        return prefs.getString("add_team_logo_content", "");
    }

    public void setAddTeamLogoContent(String value) {
        editor.putString("add_team_logo_content", value);
        editor.commit();
    }

    public boolean getExistFileUpload(boolean value) {
        return prefs.getBoolean("exist_file_upload", value);
    }

    public void setExistFileUpload(boolean value) {
        editor.putBoolean("exist_file_upload", value);
        editor.commit();
    }

    /**
     * The date is kept as a plain string, and "" means it was never set. Any comparison or parsing
     * happens in the caller.
     */
    public String getNewAddFunctionDate() {
        return prefs.getString("new_add_function_date", "");
    }

    public void setNewAddFunctionDate(String value) {
        editor.putString("new_add_function_date", value);
        editor.commit();
    }

    /**
     * This is the first of four minute/date pairs (first through fourth), each with an int minutes
     * value and a String date under keys that differ only by the ordinal word. A new ordinal needs
     * both a new getter/setter pair and new key strings that match this pattern.
     */
    public int getAdControlViewTypeFirstMinutes(int value) {
        return prefs.getInt("ad_control_view_type_first_minutes", value);
    }

    public void setAdControlViewTypeFirstMinutes(int value) {
        editor.putInt("ad_control_view_type_first_minutes", value);
        editor.commit();
    }

    public String getAdControlViewTypeFirstDate() {
        return prefs.getString("ad_control_view_type_first_date", "");
    }

    public void setAdControlViewTypeFirstDate(String value) {
        editor.putString("ad_control_view_type_first_date", value);
        editor.commit();
    }

    public int getAdControlViewTypeSecondMinutes(int value) {
        return prefs.getInt("ad_control_view_type_second_minutes", value);
    }

    public void setAdControlViewTypeSecondMinutes(int value) {
        editor.putInt("ad_control_view_type_second_minutes", value);
        editor.commit();
    }

    public String getAdControlViewTypeSecondDate() {
        return prefs.getString("ad_control_view_type_second_date", "");
    }

    public void setAdControlViewTypeSecondDate(String value) {
        editor.putString("ad_control_view_type_second_date", value);
        editor.commit();
    }

    public int getAdControlViewTypeThirdMinutes(int value) {
        return prefs.getInt("ad_control_view_type_third_minutes", value);
    }

    public void setAdControlViewTypeThirdMinutes(int value) {
        editor.putInt("ad_control_view_type_third_minutes", value);
        editor.commit();
    }

    public String getAdControlViewTypeThirdDate() {
        return prefs.getString("ad_control_view_type_third_date", "");
    }

    public void setAdControlViewTypeThirdDate(String value) {
        editor.putString("ad_control_view_type_third_date", value);
        editor.commit();
    }

    public int getAdControlViewTypeFourthMinutes(int value) {
        return prefs.getInt("ad_control_view_type_fourth_minutes", value);
    }

    public void setAdControlViewTypeFourthMinutes(int value) {
        editor.putInt("ad_control_view_type_fourth_minutes", value);
        editor.commit();
    }

    public String getAdControlViewTypeFourthDate() {
        return prefs.getString("ad_control_view_type_fourth_date", "");
    }

    public void setAdControlViewTypeFourthDate(String value) {
        editor.putString("ad_control_view_type_fourth_date", value);
        editor.commit();
    }

    /**
     * Returns 60000 when the key is absent. If the key holds a non-long value, it overwrites the
     * key with the long 60000 and commits before returning. For example, a stored int 30000 makes
     * getLong throw, the key is replaced with 60000L, and 60000 is returned; the 30000 is lost,
     * and later calls succeed without the exception.
     */
    public long getCountDownTimeMain() {
        try {
            return prefs.getLong("count_down_time_main", 60000);
        } catch(ClassCastException | NullPointerException ex) {
            // Writing the default back repairs the stored type, so the catch runs at most once per
            // bad value. getSecTimeStamp and getShowTime leave the bad value in place instead.
            editor.putLong("count_down_time_main", 60000);
            editor.commit();
            return 60000;
        }
    }

    public void setCountDownTimeMain(long value) {
        editor.putLong("count_down_time_main", value);
        editor.commit();
    }

    /**
     * Same repair pattern as getCountDownTimeMain, with 120 both as the default for a missing key
     * and as the value written back when the stored type is wrong.
     */
    public long getCountDownInterval() {
        try {
            return prefs.getLong("count_down_interval", 120);
        } catch(ClassCastException | NullPointerException ex) {
            editor.putLong("count_down_interval", 120);
            editor.commit();
            return 120;
        }
    }

    public void setCountDownInterval(long value) {
        editor.putLong("count_down_interval", value);
        editor.commit();
    }

    /**
     * The caller's argument is used only until a width has been stored.
     */
    public int getDisplaySizeWidth(int value) {
        return prefs.getInt("display_size_width", value);
    }

    public void setDisplaySizeWidth(int value) {
        editor.putInt("display_size_width", value);
        editor.commit();
    }

    public int getNewsFeedVersion(int value) {
        return prefs.getInt("news_feed_version", value);
    }

    public void setNewsFeedVersion(int value) {
        editor.putInt("news_feed_version", value);
        editor.commit();
    }

    public int getCompetitionFilterAll(int value) {
        return prefs.getInt("competition_filter_all", value);
    }

    public void setCompetitionFilterAll(int value) {
        editor.putInt("competition_filter_all", value);
        editor.commit();
    }

    /**
     * The timestamp is stored as a string, not a long, so it never goes through the long-type
     * guard used by getSecTimeStamp. Callers must parse it and handle "" for the unset case.
     */
    public String getFileUploadTimestamp() {
        return prefs.getString("file_upload_timestamp", "");
    }

    public void setFileUploadTimestamp(String value) {
        editor.putString("file_upload_timestamp", value);
        editor.commit();
    }

    public String getFileUploadFileName() {
        return prefs.getString("file_upload_file_name", "");
    }

    public void setFileUploadFileName(String value) {
        editor.putString("file_upload_file_name", value);
        editor.commit();
    }

    /**
     * This key and the one in getCompetitionBoardFileUrlThumb are separate string values. Setting
     * one does not touch the other, so callers that need both must set both.
     */
    public String getCompetitionBoardFileUrlOrigin() {
        return prefs.getString("competition_board_file_url_origin", "");
    }

    public void setCompetitionBoardFileUrlOrigin(String value) {
        editor.putString("competition_board_file_url_origin", value);
        editor.commit();
    }

    public String getCompetitionBoardFileUrlThumb() {
        return prefs.getString("competition_board_file_url_thumb", "");
    }

    public void setCompetitionBoardFileUrlThumb(String value) {
        editor.putString("competition_board_file_url_thumb", value);
        editor.commit();
    }

    /**
     * Stored as an opaque string with "" as the unset value. Any structure inside it is decoded by
     * the caller.
     */
    public String getCheckUserAccessSettings() {
        return prefs.getString("check_user_access_settings", "");
    }

    public void setCheckUserAccessSettings(String value) {
        editor.putString("check_user_access_settings", value);
        editor.commit();
    }

    public String getUpdateMsg() {
        return prefs.getString("update_msg", "");
    }

    /**
     * Like every setter, this commits immediately, so the message survives a process restart until
     * it is overwritten or clearAll runs.
     */
    public void setUpdateMsg(String value) {
        editor.putString("update_msg", value);
        editor.commit();
    }
}
