/*
 * Android service that keeps the signed-in member for the app and answers authorization, locale
 * and key lookups from it. onCreate and refreshSignedMember load the Realm member row marked
 * signin into a detached static copy, and getSignedMember, getAuthorization and the locale getters
 * reload that copy when it is null or incomplete. onCreate also prepares number, date and percent
 * formatting and default network headers from the member's locale. reSiginin_when401 signs the
 * stored member in again through a Cognito user pool, writes the new tokens back to Realm and
 * refreshes the cached member. It gives up after repeated failures or after successes that come
 * too often.
 */
package com.sv.svl.l.appbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizePercent;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;
import androidbase.network.Network;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.appcommon.realm.LogRealm;
import com.sv.svl.l.appcommon.realm.SettingRealm;
import com.sv.svl.l.member.MemberRealm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppbaseService extends Service {
    /**
     * Detached copy of the member row with signin true, shared by every instance through static
     * scope; it is null when no such row exists.
     */
    private static MemberRealm memberRealm;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        try (Realm realm = Realm.getDefaultInstance()) {
            memberRealm = null;
            // copyFromRealm yields an unmanaged copy, so the member can still be read after this
            // Realm is closed a few lines below.
            final MemberRealm _SignedMember = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            if (_SignedMember != null) {
                memberRealm = realm.copyFromRealm(_SignedMember);
            }
            realm.close();
            String localeString = Locale.getDefault().toString();
            // The member's saved locale takes priority over the device default; for example a
            // stored "ko_KR" is sent as "ko-KR" in the SV-Language header.
            if (null != memberRealm && null != memberRealm.getLocale()) localeString = memberRealm.getLocale();
            LocalizeNumber.prepare(localeString);
            LocalizeDateTime.prepare(localeString);
            LocalizePercent.prepare(localeString);
            // Content-Language always takes the device language, not the locale chosen above.
            Network.setDefaultHeader("Content-Language", Locale.getDefault().getLanguage());
            Network.setDefaultHeader("SV-Language", localeString.replaceAll("_", "-"));
            Network.setDefaultHeader("SV-Zoneinfo", TimeZone.getDefault().getID());
        }

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void refreshSignedMember() {
        // Clearing first leaves the cache null when no signed-in row is found, instead of keeping
        // the previous member.
        if (null != memberRealm) memberRealm = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            final MemberRealm _SignedMember = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            if (_SignedMember != null) {
                memberRealm = realm.copyFromRealm(_SignedMember);
                realm.close();
            }
        }
    }

    public MemberRealm getSignedMember() {
        // Reloads when the cache is empty or lacks the email, password or Cognito access token,
        // which reSiginin_when401 and getAuthorization rely on; the result can still be null.
        if (
                null == memberRealm
                ||
                        (
                                null == memberRealm.getEmail()
                                        ||
                                        null == memberRealm.getPassword()
                                        ||
                                        null == memberRealm.getAwsCognitoAccessToken()
                        )
        ) refreshSignedMember();
        return memberRealm;
    }

    public String getAuthorization() {
        if (null == memberRealm) refreshSignedMember();
        // Without a signed-in member an empty string is returned; otherwise it returns the stored
        // access token, which may itself be null.
        if (null == memberRealm) return "";
        return memberRealm.getAwsCognitoAccessToken();
    }

    public String getMemberCountryCode() {
        if (null == memberRealm) refreshSignedMember();
        if (null == memberRealm || null == memberRealm.getLocale())
            return LocalizeTime.getLocale(this).getCountry();
        // Normalises the separator and takes the second part, e.g. "en-US" becomes "en_US", then
        // ["en", "US"], returning "US".
        return memberRealm.getLocale().replaceAll("-", "_").split("_")[1];
    }

    public String getMemberCurrencyCode() {
        // The country comes from getMemberCountryCode, so the member locale or the device locale
        // decides it; a code missing from the map gives an empty string.
        final COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(getMemberCountryCode());
        if (null == country) return "";
        return country.CURRENCY_CODE;
    }

    public String getMemberLanguageCode() {
        // The device language is the starting value, e.g. "fr_CA" gives "fr"; it is replaced by
        // the member locale's language or, without one, by the language of the first
        // StringResourceRealm row.
        String languageCode = getResources().getConfiguration().locale.toString().replaceAll("-", "_").split("_")[0].toLowerCase();
        if (null == memberRealm) refreshSignedMember();


        if (null != memberRealm && null != memberRealm.getLocale()) {
            return memberRealm.getLocale().replaceAll("-", "_").split("_")[0].toLowerCase();
        } else {
            try (Realm _Realm = Realm.getDefaultInstance()) {
                final StringResourceRealm _StringResourceRealm = _Realm.where(StringResourceRealm.class).findFirst();
                if (null != _StringResourceRealm) {
                    languageCode = _StringResourceRealm.getLanguage();
                }
                _Realm.close();
            }
            return languageCode;
        }
    }

    public String getCountryName(String countryCode) {
        // The name is localised into the language picked by getMemberLanguageCode.
        return COUNTRY.getName(countryCode, getMemberLanguageCode());
    }

    private static final byte[] NULL_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,};
    /**
     * Cached key shared across instances; it starts equal to NULL_KEY, which getEncryptKey takes
     * to mean the key is not loaded yet.
     */
    private static byte[] encryptKey = new byte[64];

    public byte[] getEncryptKey() {
        // The key is read from the SettingRealm row with pkValue scheduleEncryptBytes only while
        // the cache still matches NULL_KEY, then served from the static field.
        if (Arrays.equals(NULL_KEY, encryptKey)) {
            try (Realm _Realm = Realm.getDefaultInstance()) {
                encryptKey = _Realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst().getByteValue();
                _Realm.close();
            }
        }
        return encryptKey;
    }

    public void logSave(String log) {
        LOG.d(log);
        // The message goes to the debug log and is also stored as a LogRealm row within one
        // transaction.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.insertOrUpdate(new LogRealm().setMsg(log));
            // Once the table passes 2000 rows, every LogRealm row, including the one just added,
            // is deleted, so the 2001st message empties the table.
            if (2000 < realm.where(LogRealm.class).findAll().size()) {
                realm.delete(LogRealm.class);
            }
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * Attempts in the current re-signin chain; each call to reSiginin_when401 adds one, and a
     * successful sign-in resets it to 0.
     */
    private int reSignin_tryCount = 0;
    /**
     * Millisecond timestamps of successful re-signins, used to detect sign-ins that succeed too
     * often.
     */
    private ArrayList<Long> reSignin_successTimeList = new ArrayList<>();

    /**
     * Signs in again with the stored email and password. A first call sets the count to 1 and
     * tries, a failure recurses at 2 and tries again, and a second failure recurses at 3, which
     * resets state and runs the fail runnable, so at most two attempts are made per chain.
     */
    public void reSiginin_when401(final Runnable _SUCCESS_RUNNABLE, final Runnable _FAIL_RUNNABLE) {
        reSignin_tryCount++;
        if (3 <= reSignin_tryCount) {
            reSignin_tryCount = 0;
            if (null != reSignin_successTimeList) reSignin_successTimeList.clear();
            if (null != _FAIL_RUNNABLE) _FAIL_RUNNABLE.run();
            return;
        }
        // The user pool is built on the first re-signin and then kept in the public field.
        if (null == cognitoUserPool) cognitoUserPool = CognitoHelper.getCognitoUserPool(this);
        final MemberRealm MEMBER = getSignedMember();
        if (null == MEMBER) {
            if (null != _FAIL_RUNNABLE) _FAIL_RUNNABLE.run();
            return;
        }
        final String EMAIL = MEMBER.getEmail(), PW = MEMBER.getPassword();
        // Without an email there is nothing to sign in with, so the fail runnable runs without any
        // attempt.
        if (null == EMAIL || "".equals(EMAIL)) {
            if (null != _FAIL_RUNNABLE) _FAIL_RUNNABLE.run();
            return;
        }
        cognitoUserPool.getUser(EMAIL).getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                if (null == reSignin_successTimeList) reSignin_successTimeList = new ArrayList<>();
                reSignin_successTimeList.add(System.currentTimeMillis());
                // three successful re-signins within 10 seconds count as a failure
                if (3 <= reSignin_successTimeList.size() && 10000 > reSignin_successTimeList.get(reSignin_successTimeList.size() - 1) - reSignin_successTimeList.get(reSignin_successTimeList.size() - 3)) {
                    // Setting the count to 3 makes the recursive call exceed the limit, clear the
                    // timestamps and run the fail runnable; e.g. successes at 0, 4000 and 9000 ms
                    // span 9000 ms, which is under 10000.
                    reSignin_tryCount = 3;
                    reSiginin_when401(_SUCCESS_RUNNABLE, _FAIL_RUNNABLE);
                    return;
                }
                // A normal success ends the chain, so the next 401 starts counting from 0 again.
                reSignin_tryCount = 0;
                cognitoUserSession = userSession;
                final Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                // The new session's tokens and user name are written to the member row matching
                // this email inside one transaction.
                final MemberRealm _MemberRealm = realm.where(MemberRealm.class).equalTo("email", EMAIL).findFirst();
                if (null != _MemberRealm) {
                    _MemberRealm.setAwsCognitoAccessToken(cognitoUserSession.getAccessToken().getJWTToken());
                    _MemberRealm.setAwsCognitoRefreshToken(cognitoUserSession.getRefreshToken().getToken());
                    _MemberRealm.setAwsCognitoIdToken(cognitoUserSession.getIdToken().getJWTToken());
                    _MemberRealm.setAwsCognitoUserName(cognitoUserSession.getUsername());
                    realm.insertOrUpdate(_MemberRealm);
                }
                realm.commitTransaction();
                realm.close();

                // Both the service cache and the activity's own refresh are called after the
                // commit, so later getAuthorization calls see the new access token before the
                // success runnable runs.
                refreshSignedMember();
                AppbaseActivity.refreshSignedMember();
                _SUCCESS_RUNNABLE.run();
            }

            @Override
            public void onFailure(Exception exp) {
                logSave(
                        "activity" +
                                " cognitoUserPool.getUser(" + EMAIL + ").getSessionInBackground" +
                                " reSignin_tryCount : " + reSignin_tryCount +
                                "activity" +
                                " authenticationHandler onFailure : " + exp.getMessage()
                );
                // Each failure retries through the same method, which increments the count and
                // stops at the limit.
                reSiginin_when401(_SUCCESS_RUNNABLE, _FAIL_RUNNABLE);
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                // Answers the credential request with the stored password plus push_key and
                // auto_login attributes, then resumes the sign-in.
                Map<String, String> userAttributes = new HashMap<>();
                userAttributes.put("push_key", "");
                userAttributes.put("auto_login", "1");
                AuthenticationDetails authenticationDetails = new AuthenticationDetails(userId, PW, userAttributes);
                authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                authenticationContinuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                String challengeName = continuation.getChallengeName();
                if ("NEW_PASSWORD_REQUIRED".equals(challengeName)) {
                    LOG.e("testNEW_PASSWORD_REQUIRED");
                }
            }
        });
    }

    public void res503_serverUnderstructure(@NonNull final JsonObject response, @NonNull final JsonArray errorsJsonArray) {
    }

    public void res505_forcedUpdate(@NonNull final JsonObject response, @NonNull final JsonArray errorsJsonArray) {
    }

    public CognitoUserPool cognitoUserPool;
    public CognitoUser cognitoUser;
    public CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider;
    public CognitoUserSession cognitoUserSession;

    public void showForcedSignout_499Dialog() {
        try {
            LOG.e("service showForcedSignout_499Dialog");
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Opens the default Realm; if that throws, it logs the error and opens a Realm whose
     * configuration deletes the file when a migration is needed. The caller owns the returned
     * instance and must close it.
     */
    public Realm getDefaultRealm() {
        Realm realm;
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            logSave("getRealm() " + e.getMessage());
            realm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        }
        return realm;
    }
}
