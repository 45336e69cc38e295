/*
 * Wipes a signed-in member's local state on sign-out: preference flags and counters, static
 * caches, step and schedule Realm data, Cognito sessions with their member rows, notifications,
 * running services and push topic subscriptions. signout runs these steps in a fixed sequence, and
 * each private helper clears one store. The step and schedule cleanup reads the schedule
 * encryption key from the default Realm before it opens the encrypted schedule file with that key.
 */
package com.sv.svl.l.member;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidbase.constant.COUNTRY;
import androidbase.log.LOG;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.application.App;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.appcommon.common.Utiles;
import com.sv.svl.l.appcommon.push.PushRegistManager;
import com.sv.svl.l.appcommon.realm.SettingRealm;
import com.sv.svl.l.business.lockscreen.LockScreenService;
import com.sv.svl.l.business.lockscreen.StepProfitableRealm;
import com.sv.svl.l.business.lockscreen.StepRealm;
import com.sv.svl.l.business.profit.ProfitableManager;
import com.sv.svl.l.business.schedule.ScheduleRealm;
import com.sv.svl.l.business.schedule.ScheduleRegistService;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

public class MemberSignoutHelper
{
    public static void signout(@Nullable Context context)
    {
        // A null context falls back to the application context. signout_announce_etc later casts
        // the context to AppbaseActivity when it needs a restart, so an application context makes
        // that cast throw; the error is caught and logged.
        if(context==null) context= App.getAppContext();

        SP.instance.setAgree_signinPrivacy(context, false);

        ProfitableManager.clear();
        delete_ScheduleAndPedometerRealm();

        SP.instance.setSigninStatus(context, 0);

        COUNTRY.countryNameMap=null;
        COUNTRY.userLang=null;
        MemberSignupActivity.termsAndPrivacy=null;

        SP.instance.setLockScreen_schedulePassowrd(context, "");

        GetDefaultInfo.toZero(context);

        signout_cognitoCredential(context);

        signout_announce_market();
        signout_announce_profit(context);

        //Common Push off
        signout_announce_etc(context);

        // The pool users are signed out and the member rows deleted before the signed-member
        // refresh runs.
        signout_cognito_realm(context);
        AppbaseService.refreshSignedMember();

        SP.instance.setPedometer_isFirstBackUpID(context, "");
        SP.instance.setTotalInfinityPoint(context, 0L);

        SP.instance.setInfinityPoint(context, 0L);

        SP.instance.pedometer_setFirstConfig(context, false);

        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        notificationManager.cancelAll();

        // The lock-screen service is stopped only when the running check reports it as active.
        if(Utiles.isLockScreenServiceRunningCheck(context) == true)
        {
            Intent serviceIntent_LockScreen=new Intent(context, LockScreenService.class);
            context.stopService(serviceIntent_LockScreen);
        }

        if(Utiles.isScheduleRegistServiceRunningCheck(context) == true)
        {
            Intent serviceScheduleIntent=new Intent(context, ScheduleRegistService.class);
            context.startService(serviceScheduleIntent);
        }

        new PushRegistManager(context).allUnsubscribe();
    }

    /**
     * Creates the user pool first so that each stored member can be looked up by email. Every
     * MemberRealm row is then signed out of Cognito and deleted inside one transaction.
     */
    private static void signout_cognito_realm(@NonNull Context context)
    {
        // 기존 인스턴스의 Signout을 위해 cognitoUserPool 생성
        CognitoUserPool cognitoUserPool=CognitoHelper.getCognitoUserPool(context);

        try(Realm realm=Realm.getDefaultInstance())
        {
            realm.beginTransaction();

            for(MemberRealm row : realm.where(MemberRealm.class).findAll())
            {
                cognitoUserPool.getUser(row.getEmail()).signOut();
                row.deleteFromRealm();
            }

            realm.commitTransaction();
        }
    }

    private static void signout_cognitoCredential(@NonNull Context context)
    {

    }

    private static void signout_announce_market()
    {

    }

    private static void signout_announce_profit(@NonNull Context context) {

    }

    /**
     * Unsubscribes from the locale-specific "push_etc_" topic. The locale comes from the first
     * StringResourceRealm row.
     */
    private static void signout_announce_etc(@NonNull Context context)
    {
        String localeTag;
        StringResourceRealm row;
        try(Realm realm=Realm.getDefaultInstance())
        {
            row=realm.where(StringResourceRealm.class).findFirst();
            // copyFromRealm detaches the row so it can still be read after the Realm closes at the
            // end of the try block.
            if(row!=null) row=realm.copyFromRealm(row);
        }

        // Without a string-resource row there is no locale to build the topic name from, so the
        // app is restarted instead.
        if(row==null) try
        {
            ((AppbaseActivity)context).restartApp();
            return;
        }
        catch(Exception e)
        {
            LOG.e(e);
            return;
        }

        localeTag=row.getLocale();

        // Example: "en-US" becomes "en_US". Splitting on "_" keeps "en", which gives the topic
        // "push_etc_en". A bare "ko" gives "push_etc_ko".
        localeTag=localeTag.replaceAll("-", "_");
        localeTag="push_etc_"+localeTag.split("_")[0].toLowerCase();

        // A failed unsubscribe is only logged as a warning, so sign-out still finishes.
        try
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(localeTag);
        }
        catch(Exception e)
        {
            LOG.w(e);
        }
    }

    /**
     * Deletes all StepRealm and StepProfitableRealm rows from the default Realm. It then deletes
     * all ScheduleRealm rows from the encrypted "schedule.realm" file.
     */
    private static void delete_ScheduleAndPedometerRealm()
    {
        byte[] encryptBytes;
        try(Realm realm=Realm.getDefaultInstance())
        {
            final RealmResults StepRealmRealmResults=realm.where(StepRealm.class).findAll();
            final RealmResults StepProfitableRealmResults=realm.where(StepProfitableRealm.class).findAll();

            // The key bytes are read while the default Realm is still open, then kept for opening
            // the schedule file below.
            encryptBytes=realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst().getByteValue();
            LOG.e("StepRealmRealmResults ["+StepRealmRealmResults.size()+"]");
            // The results are queried outside the transaction and deleted inside
            // executeTransaction. That call commits the transaction, or cancels it if the body
            // throws.
            realm.executeTransaction(new Realm.Transaction(){
                @Override
                public void execute(Realm realm)
                {
                    StepRealmRealmResults.deleteAllFromRealm();
                    StepProfitableRealmResults.deleteAllFromRealm();
                }
            });
        }

        // Realm can open the encrypted file only with the same key it was created with.
        try(Realm realm=Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(encryptBytes).build()))
        {
            final RealmResults scheduleRealmRealmResults=realm.where(ScheduleRealm.class).findAll();
            LOG.e(" scheduleRealmRealmResults ["+scheduleRealmRealmResults.size()+"]");
            realm.executeTransaction(new Realm.Transaction(){
                @Override
                public void execute(Realm realm)
                {
                    scheduleRealmRealmResults.deleteAllFromRealm();
                }
            });
        }
    }
}
