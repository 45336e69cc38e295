/*
 * Fetches the signed-in member's default info from the server and spreads it into static fields,
 * stored preferences and follow-up services. reqUserInfo starts a GET on a background request
 * thread with a UserInfoNandler bound to the calling activity. On a 2xx reply, res200s copies the
 * coin and point totals into the static fields, writes point and announcement values to SP, and
 * checks the language and wise-saying versions. It then sends the Broadcast_UserInfo broadcast so
 * listeners can re-read the statics. The statics are shared by every caller and keep their last
 * values until another reply or toZero overwrites them.
 */
package com.sv.svl.l.member;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;

import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.language.LanguageUpdateService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.business.lockscreen.LockScreenWiseRealm;
import com.sv.svl.l.business.lockscreen.StepProfitableUtil;
import com.sv.svl.l.business.queto.QuetoCheckService;

import io.realm.Realm;
import io.realm.Sort;

public class GetDefaultInfo {

    /**
     * Handler of the latest reqUserInfo call; each call replaces it together with requestThread.
     */
    private static UserInfoNandler userInfoNandler;
    /**
     * Thread of the fetch started last; it is interrupted before a new fetch begins.
     */
    private static Network.RequestThread requestThread;
    /**
     * Broadcast action sent at the end of a successful parse, after every field has been stored.
     */
    public static String Broadcast_UserInfo = "com.supervank.l.sv.member.GetDefaultInfo";
    /**
     * Set from the response's integer has_recommend_point, where any non-zero value counts as
     * true; for example 2 gives true and 0 gives false.
     */
    public static boolean has_recommend_point;
    public static long point;

    /**
     * Coin figures read from vank_coin, vank_coin_balance and vank_coin_invest. Each keeps its
     * previous value if its field is absent or not a number, and toZero clears all three.
     */
    public static long ec_total;
    public static long ec_remain;
    public static long ec_invest;
    /**
     * Reset to false when has_new_announce cannot be read, unlike the other statics, which keep
     * their old value.
     */
    public static boolean hasNewAnnounce;

    /**
     * Maps each response status group to an action on the activity it was created with; only the
     * 2xx branch changes stored data.
     */
    public static class UserInfoNandler extends Nandler {

        private AppbaseActivity appbaseActivity;

        UserInfoNandler(AppbaseActivity appbaseActivity) {
            this.appbaseActivity = appbaseActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            // A reply for an activity that is already finishing is dropped before the base handler
            // sees it.
            if (appbaseActivity.isFinishing()) {
                return;
            }

            super.handleMessage(msg);
            // Cleared after dispatch so this static handler stops holding the activity; anything
            // that runs later must keep its own reference, as res401 does.
            appbaseActivity = null;
        }

        @Override
        public void res100s(@NonNull JsonObject res, @NonNull JsonArray msg) {
        }

        @Override
        public void res200s(@NonNull JsonObject res, @NonNull JsonArray msg) {
            // Each field is read in its own try block, so a missing or mistyped field is only
            // logged and the remaining fields are still read.
            try {
                ec_total = res.get("vank_coin").getAsLong();
            } catch (Exception e) {
                LOG.e(e);
            }

            try {
                ec_remain = res.get("vank_coin_balance").getAsLong();
            } catch (Exception e) {
                LOG.e(e);
            }

            try {
                ec_invest = res.get("vank_coin_invest").getAsLong();
            } catch (Exception e) {
                LOG.e(e);
            }

            try {
                point = res.get("point").getAsLong();
            } catch (Exception e) {
                LOG.e(e);
            }

            try {
                has_recommend_point = res.get("has_recommend_point").getAsInt() != 0;
            } catch (Exception e) {
                LOG.e(e);
            }

            // Unlike the fields above, point_sum falls back to 0 when it cannot be read, and that
            // 0 is then written to both stored point values.
            long point_sum = 0;
            try {
                point_sum = res.get("point_sum").getAsLong();
            } catch (Exception e) {
                LOG.e(e);
            }
            // The same sum is stored as both the total and the current infinity point.
            SP.instance.setTotalInfinityPoint(appbaseActivity, point_sum);
            SP.instance.setInfinityPoint(appbaseActivity, point_sum);

            try {
                // has is assigned before info is read, so a reply with has_agreement but no
                // readable agreement_info updates has and leaves info at its previous value.
                HomeActivity.Agreement.has = res.get("has_agreement").getAsBoolean();
                HomeActivity.Agreement.info = res.get("agreement_info").getAsJsonObject();
            } catch (Exception e) {
                LOG.e(e);
            }

            try {
                hasNewAnnounce = res.get("has_new_announce").getAsBoolean();
            } catch (Exception e) {
                LOG.e(e);
                hasNewAnnounce = false;
            }

            try {
                long announceTimestamp = res.get("announce_timestamp").getAsLong();
                SP.instance.setAnnounceTimestamp(appbaseActivity, announceTimestamp);
            } catch (Exception e) {
                LOG.e(e);
            }

            // 语言
            try {
                // Only a language version newer than the loaded string resource starts the update
                // service; see checkLanguageVersion.
                int lang_version_no = res.get("lang_version_no").getAsInt();
                checkLanguageVersion(appbaseActivity, lang_version_no);
            } catch (Exception e) {
                LOG.e(e);
            }

            // 名言
            try {
                // Compared in checkWiseSaying against the newest stored wise-saying row.
                int wise_version_no = res.get("wise_version_no").getAsInt();
                checkWiseSaying(appbaseActivity, wise_version_no);
            } catch (Exception e) {
                LOG.e(e);
            }

            try {
                boolean is_already_recommend = res.get("is_already_recommend")
                        .getAsBoolean();
                SP.instance.setIsAlreadyRecommended(
                        appbaseActivity,
                        is_already_recommend
                );
            } catch (Exception e) {
                LOG.e(e);
            }

            // Checked again after the parsing work, so the broadcast goes out only while the
            // activity is not finishing.
            if (appbaseActivity.isFinishing()) {
                return;
            }

            Intent broadcast = new Intent(Broadcast_UserInfo);
            appbaseActivity.sendBroadcast(broadcast);
        }


        @Override
        public void res300s(@NonNull JsonObject res, @NonNull JsonArray msg) {
        }

        @Override
        public void res400s(@NonNull JsonObject res, @NonNull JsonArray msg) {
            appbaseActivity.showNetworkError();
        }

        @Override
        public void res503(@NonNull JsonObject res, @NonNull JsonArray msg) {
            appbaseActivity.res503_serverUnderstructure(res, msg);
        }

        @Override
        public void res505(@NonNull JsonObject res, @NonNull JsonArray msg) {
            appbaseActivity.res505_forcedUpdate(res, msg);
        }

        @Override
        public void res406(@NonNull JsonObject res, @NonNull JsonArray msg) {
        }

        @Override
        public void res401(@NonNull JsonObject res, @NonNull JsonArray msg) {
            // The activity is kept in a local because the field is set to null once handleMessage
            // returns, which can happen before either Runnable runs. A successful re-sign-in
            // repeats the fetch, and a failed one restarts the app.
            final AppbaseActivity activity = appbaseActivity;
            activity.reSiginin_when401(
                    new Runnable() {
                        @Override
                        public void run() {
                            reqUserInfo(activity);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            activity.restartApp();
                        }
                    }
            );
        }

        @Override
        public void res499(@NonNull JsonObject res, @NonNull JsonArray msg) {
            appbaseActivity.showForcedSignout_499Dialog();
        }

        @Override
        public void res500s(@NonNull JsonObject res, @NonNull JsonArray msg) {
            appbaseActivity.showNetworkError();
        }

    }

    /**
     * Starts a fresh fetch for the given activity, interrupting any earlier request thread first.
     * The URL path ends with the timestamp returned by
     * StepProfitableUtil.getInsertTimestamp_whereSts1.
     */
    public static void reqUserInfo(AppbaseActivity appbaseActivity) {
        if (requestThread != null) {
            requestThread.interrupt();
        }

        userInfoNandler = new UserInfoNandler(appbaseActivity);
        long timestamp = StepProfitableUtil.getInsertTimestamp_whereSts1(appbaseActivity);
        // A negative timestamp is clamped, so a result of -1 is sent as the path segment /0.
        if (0 > timestamp) {
            timestamp = 0;
        }
        requestThread =
                Network.request.<UserInfoNandler>byGet(
                        userInfoNandler,
                        Api.getMainDomain()
                                + "/user"
                                + "/getDefaultInfo"
                                + "/" + timestamp
                ).setHeader("Authorization", appbaseActivity.getAuthorization());
        requestThread.start();
        // 并发执行
    }

    /**
     * 检查语言
     */
    private static void checkLanguageVersion(AppbaseActivity appbaseActivity, int lang_version_no) {
        StringResourceRealm stringResource = appbaseActivity.getStringResource();
        // Without a loaded string resource there is no version to compare against, so the app is
        // restarted instead.
        if (null == stringResource) {
            appbaseActivity.restartApp();
            return;
        }

        // An equal or older server version is ignored. For example, server 5 against local 5 does
        // nothing, while server 6 starts LanguageUpdateService.
        if (lang_version_no <= stringResource.getVersion()) {
            return;
        }
        appbaseActivity.startService(
                new Intent(appbaseActivity, LanguageUpdateService.class)
        );
    }

    /**
     * 检查名言
     */
    private static void checkWiseSaying(AppbaseActivity appbaseActivity, int wise_version_no) {
        try {
            StringResourceRealm stringResource = appbaseActivity.getStringResource();
            if (null == stringResource) {
                appbaseActivity.restartApp();
                return;
            }
            // Locales are compared with underscores turned into hyphens, so en_US and en-US count
            // as the same.
            String stringLocale =
                    stringResource.getLocale()
                            .replaceAll("_", "-");

            LockScreenWiseRealm lockScreenWiseRealm;

            // The newest row by version_last is copied out of Realm so its values can still be
            // read after the instance closes at the end of this block.
            try (Realm realm = Realm.getDefaultInstance()) {
                lockScreenWiseRealm = realm.where(LockScreenWiseRealm.class)
                        .sort("version_last", Sort.DESCENDING)
                        .findFirst();
                if (null != lockScreenWiseRealm) {
                    lockScreenWiseRealm = realm.copyFromRealm(lockScreenWiseRealm);
                    realm.close();
                }
            }
            // No stored row, or a row for a different locale, triggers a forced refresh for the
            // current locale regardless of version.
            if (null == lockScreenWiseRealm ||
                    !stringLocale.equals(lockScreenWiseRealm.getLocale()
                            .replaceAll("_", "-")))
            {
                appbaseActivity.startService(
                        new Intent(appbaseActivity, QuetoCheckService.class)
                                .putExtra(
                                        "REQUEST_PARAM_SIGNEND_MEMBER_LOCALE",
                                        stringLocale
                                )
                                .putExtra(
                                        "REQUEST_PARAM_FORCED_UPSERT",
                                        true
                                )
                );
                return;
            }

            // local wise sayings are older than the server's version
            if (lockScreenWiseRealm.getVersion_last() < wise_version_no) {
                // When the stored row is at or above the server's version, for example 4 against
                // 4, neither branch runs and no service starts.
                appbaseActivity.startService(
                        new Intent(appbaseActivity, QuetoCheckService.class)
                                .putExtra(
                                        "REQUEST_PARAM_SIGNEND_MEMBER_LOCALE",
                                        stringLocale
                                )
                                .putExtra(
                                        "REQUEST_PARAM_FORCED_UPSERT",
                                        wise_version_no
                                )
                                .putExtra(
                                        "REQUEST_PARAM_FORCED_UPSERT",
                                        true
                                )
                );
                return;
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Clears the coin figures, point and both stored infinity-point values. has_recommend_point,
     * hasNewAnnounce and the agreement info keep their values.
     */
    public static void toZero(Context context) {
        ec_total = 0;
        ec_remain = 0;
        ec_invest = 0;
        point = 0;
        SP.instance.setTotalInfinityPoint(context, 0);
        SP.instance.setInfinityPoint(context, 0);
    }

}
