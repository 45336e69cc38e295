/*
 * Keeps the device's push topic subscriptions in step with its current state. It first
 * unsubscribes from every topic saved in SettingRealm under each Types name, then builds new
 * topics from language, raw time zone offset, platform, app version code, today's date, a stored
 * random bucket and a fixed topic. Each new topic is subscribed and saved under its Types name.
 * Every Realm use opens its own instance in try-with-resources.
 */
package com.sv.svl.l.appcommon.push;

import android.content.Context;

import androidbase.log.LOG;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.application.App;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.appcommon.realm.SettingRealm;

import io.realm.Realm;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * 푸시 토픽 등록 매니저
 * 언어, 타임존, os, 버전, 접속, etc
 */

public class PushRegistManager
{
    private final Context context;

    public PushRegistManager(Context context)
    {
        this.context = context;
    }

    /**
     * The order matters: allUnsubscribe reads the topics saved by the previous run before
     * allSubscribe overwrites them. Any exception triggers restartApp when the context is an
     * AppbaseActivity; otherwise it is only logged.
     */
    public void init()
    {
        try
        {
            allUnsubscribe();
            allSubscribe();
        }
        catch (Exception e)
        {
            LOG.e(e);
            if (context instanceof AppbaseActivity)
            {
                ((AppbaseActivity) context).restartApp();
            }
        }
    }

    /**
     * Each constant name is both the pkValue key in SettingRealm and the prefix of its topic
     * string.
     */
    enum Types
    {
        condition_lang,
        condition_zone,
        condition_os,
        condition_version,
        condition_connect,
        condition_number,
        push_etc

    }

    /**
     * Types with no saved row are skipped, so on a first run nothing is unsubscribed. The stored
     * condition_number topic is dropped here too, but allSubscribe subscribes to the same stored
     * value again.
     */
    public void allUnsubscribe()
    {
        try (Realm aRealm = Realm.getDefaultInstance())
        {
            for (Types types : Types.values())
            {
                String topic = null;
                SettingRealm aSetting = aRealm.where(SettingRealm.class).equalTo("pkValue", types.name()).findFirst();
                if (aSetting == null)
                {
                    LOG.e("Unsubscribe : aSetting = null : Type = " + types.name());
                    continue;
                }

                LOG.e("Unsubscribe : " + aSetting.toString());
                topic = aSetting.getStrValue();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            }
        }
    }

    public void allSubscribe()
    {
        Calendar calendar = Calendar.getInstance();

        String topicLang;
        // The language comes from the activity when one is available; otherwise it comes from the
        // StringResourceRealm row with the highest version.
        if (context instanceof AppbaseActivity)
        {
            topicLang = Types.condition_lang.name() + "_" + ((AppbaseActivity) context).getStringResouce_languageCode();
        }
        else
        {
            String languageCode = "";
            try (Realm aRealm = Realm.getDefaultInstance())
            {
                StringResourceRealm aStringResourceRealm = aRealm.where(StringResourceRealm.class).sort("version", Sort.DESCENDING).findFirst();
                if (aStringResourceRealm != null)
                {
                    StringResourceRealm copy = aRealm.copyFromRealm(aStringResourceRealm);
                    // For example, "en-US" becomes "en_US", then "en"; "zh_TW" gives "zh". With no
                    // row, the code stays empty and the topic is "condition_lang_".
                    languageCode = copy.getLocale().replaceAll("-", "_").split("_")[0].toLowerCase();
                }
            }

            topicLang = Types.condition_lang.name() + "_" + languageCode;
        }

        FirebaseMessaging.getInstance().subscribeToTopic(topicLang);
        saveToRealm(Types.condition_lang.name(), topicLang);

        // GMT offset
        final long gmt = calendar.getTimeZone().getRawOffset() / 1000;
        // getRawOffset leaves out daylight saving. For example, -9000 s gives hour 2 and minute
        // 30, so condition_zone_m0230; +32400 s gives condition_zone_p0900. A zero offset takes
        // the p branch and gives p0000.
        final long hour = Math.abs(gmt) / 3600;
        final long minute = (Math.abs(gmt) % 3600) / 60;
        final String topicZone;
        if (gmt < 0)
        {
            topicZone =  Types.condition_zone.name() + "_m" + (hour < 10 ? "0" + hour : hour) + "" + (minute < 10 ? "0" + minute : minute);
        }
        else
        {
            topicZone =  Types.condition_zone.name() + "_p" + (hour < 10 ? "0" + hour : hour) + "" + (minute < 10 ? "0" + minute : minute);
        }

        FirebaseMessaging.getInstance().subscribeToTopic(topicZone);
        saveToRealm(Types.condition_zone.name(), topicZone);

        final String topicOs = Types.condition_os.name() + "_android";
        FirebaseMessaging.getInstance().subscribeToTopic(topicOs);
        saveToRealm(Types.condition_os.name(), topicOs);

        final String topicVersion = Types.condition_version.name() + "_" + App.getInstance().getAppVersionCode();
        FirebaseMessaging.getInstance().subscribeToTopic(topicVersion);
        saveToRealm(Types.condition_version.name(), topicVersion);

        // Formatted from the device clock in the default time zone, so this topic changes each
        // calendar day; the previous day's topic is dropped by the next init.
        String topicConnect = Types.condition_connect.name() + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTimeInMillis());
        FirebaseMessaging.getInstance().subscribeToTopic(topicConnect);
        saveToRealm(Types.condition_connect.name(), topicConnect);

        final String topicNumber;
        try (Realm aRealm = Realm.getDefaultInstance())
        {
            final SettingRealm aSettingRealm = aRealm.where(SettingRealm.class).equalTo("pkValue", Types.condition_number.name()).findFirst();
            // nextInt(60) + 1 yields 1 to 60. It is drawn only when nothing is stored and is saved
            // at once, so later runs keep the same bucket.
            if (aSettingRealm == null || aSettingRealm.getStrValue() == null)
            {
                topicNumber = Types.condition_number.name() + "_" + (new Random().nextInt(60) + 1);
                saveToRealm(Types.condition_number.name(), topicNumber);
            }
            else
            {
                topicNumber = aSettingRealm.getStrValue();
            }
        }

        FirebaseMessaging.getInstance().subscribeToTopic(topicNumber);

        // This topic is the bare constant name, with no suffix.
        String topicEtc = Types.push_etc.name();
        FirebaseMessaging.getInstance().subscribeToTopic(topicEtc);
        saveToRealm(Types.push_etc.name(), topicEtc);

        LOG.e("push subscribe list \n"
                + topicLang
                + ", " + topicZone
                + ", " + topicOs
                + ", " + topicVersion
                + ", " + topicConnect
                + ", " + topicNumber
                + ", " + topicEtc
        );
    }

    /**
     * Runs one write transaction per call, so a failure partway through allSubscribe leaves the
     * keys written before it saved.
     */
    private void saveToRealm(String key, String value)
    {
        try (Realm aRealm = Realm.getDefaultInstance())
        {
            aRealm.beginTransaction();
            aRealm.insertOrUpdate(new SettingRealm().setPkValue(key).setStrValue(value));
            aRealm.commitTransaction();
        }
    }
}
