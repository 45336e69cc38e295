/*
 * Keeps a foreground service that schedules one exact wake-up alarm for the nearest upcoming timed
 * schedule entries in an encrypted Realm, and shows an overlay dialog when that alarm fires.
 * onStartCommand makes sure a member is signed in, registers an in-app broadcast receiver and
 * calls alarm_refresh. alarm_refresh cancels the pending alarm, works out the next due one-off and
 * weekly repeat entries, and registers a single broadcast for that time carrying their merged
 * descriptions and sound settings. When the broadcast arrives with the run flag, the receiver
 * first schedules the following alarm and then replaces any open dialog with a new one.
 */
package com.sv.svl.l.business.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import androidbase.log.LOG;

import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appcommon.realm.GetSignedMember;
import com.sv.svl.l.business.noti.DftNoti;
import com.sv.svl.l.member.MemberRealm;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ScheduleRegistService extends AppbaseService {
    /**
     * Shared by the cancel in step 1 and the registration in step 3. Together with the same action
     * and package, it makes both address the same PendingIntent, so each refresh replaces the
     * previous alarm rather than adding another.
     */
    private static final int                ALARM_REQUEST_CODE  = 43098;
    /**
     * Static so that a later alarm can find and dismiss the dialog left open by an earlier one,
     * even across service instances.
     */
    private static ScheduleAlarmDialog      dialog              = null;
    /**
     * Cached signed-in member. It is filled lazily in onStartCommand and read before the receiver
     * is registered.
     */
    private static MemberRealm signedMember = null;
    /**
     * Created and registered at most once per service instance; null means not registered yet.
     */
    private AlarmBroadcastReceiver receiver = null;

    public enum ALARM {
          refresh
        , run
        , desc
    }
    public enum ALARM_SOUND {
          date
        , isVibration
        , isSound
        , soundId
        , soundUri
        , soundTitle
        , soundVolume
    }

    /**
     * Action string for both the receiver's filter and every alarm intent, so a fired alarm is
     * delivered to this service's own receiver.
     */
    public static final String AlarmBroadcastReceiver_IntentFilter_Action = AlarmBroadcastReceiver.class.getCanonicalName();
    private class AlarmBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 알람 브로드캐스트 처리
            if ( intent != null && intent.getAction() != null && intent.getAction().equals(AlarmBroadcastReceiver_IntentFilter_Action) ) {
                // The refresh extra only reschedules. Alarms built in step 3 carry the run flag
                // instead.
                if ( intent.getBooleanExtra(ALARM.refresh.name(), false) ) {
                    alarm_refresh();
                }
                if( intent.getBooleanExtra(ALARM.run.name(), false) ) {
                    // Rescheduling before showing the dialog matters: the firing minute is
                    // excluded by both queries (ymdhm must be greater than now, and today's
                    // repeats need a later hour or minute), so the next alarm moves past the one
                    // now ringing.
                    alarm_refresh();
                    alarm_run_show(context, intent);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 프로세스 우선순위 부여
        startForegroundRegist();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Exceptions here are only printed, so start-up continues to the member check below.
            refreshSignedMember();

            // 언어 변경 처리
            if( intent != null && "NOTI_UPDATE_BY_LANGUAGE_CHANGE".equals(intent.getStringExtra(DftNoti.class.getCanonicalName())) == true ) {
                // A language change only needs the notification rebuilt with new text. NOT_STICKY
                // keeps the system from restarting the service for this request alone.
                startForegroundRegist();
                return START_NOT_STICKY;
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }

        // Falls back to a direct lookup when the static cache is still empty.
        if ( signedMember == null ) {
            signedMember = GetSignedMember.getMemberSignedIn();
        }

        if ( signedMember == null ) {
            // With no member there is nothing to schedule. STICKY asks the system to restart the
            // service later so it can try again.
            return START_STICKY;
        }

        // 알람 브로드캐스트 처리 액션 등록
        // The receiver is registered once, on the first start with a signed-in member.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            receiver = new AlarmBroadcastReceiver();
            filter.addAction(AlarmBroadcastReceiver.class.getCanonicalName());
            // API 33 and up need an explicit export flag. NOT_EXPORTED limits delivery to
            // broadcasts from this app.
            if( Build.VERSION.SDK_INT >= 33 ) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                registerReceiver(receiver, filter);
            }
        }

        // 최우선 예약 갱신
        alarm_refresh();

        // Checked again after the refresh, so a member who has signed out in the meantime ends the
        // service. An alarm already registered by alarm_refresh is not cancelled here.
        if ( GetSignedMember.getMemberSignedIn() == null ) {
            stopSelf();
        }

        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the foreground notification together with the service.
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    private void alarm_run_show(Context context, Intent intent) {

        // Only one alarm dialog is kept. An open one is dismissed before a new one is built.
        if ( dialog != null ) {
            dialog.dismiss();
            dialog = null;
        }

        try {
            dialog = new ScheduleAlarmDialog(context, intent, getSignedMember().getLocale());
            // A dialog shown from a service needs an overlay window type. The type used depends on
            // the API level: application overlay from O, system alert from M, phone below that.
            if( Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT ) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            else if( Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT ) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
            dialog.show();
        } catch (Exception e) {
            LOG.e("alarm_run_show", e);
        }
    }

    /**
     * Order matters: cancel first, then compute, then register. An empty result therefore leaves
     * no alarm pending.
     */
    private void alarm_refresh() {
        // 알람 지움
        alarm_refresh_step1_del_alarm();

        // 차기 알람 대상을 가져옴
        ArrayList<AlarmSoundDT> list = alarm_refresh_step2_get_nextAlarms();

        // 차기 알람 등록
        alarm_refresh_step3_add_alarms(list);

    }

    private void alarm_refresh_step1_del_alarm() {
        // 기존 알람 삭제
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent_exist = new Intent(AlarmBroadcastReceiver_IntentFilter_Action);
        intent_exist.setPackage(getPackageName());
        // CANCEL_CURRENT cancels any matching existing PendingIntent, and AlarmManager.cancel then
        // drops an alarm bound to an intent that matches by action and package (extras are ignored
        // in that match).
        PendingIntent pendingIntent_exist = PendingIntent.getBroadcast(getApplicationContext(), ALARM_REQUEST_CODE, intent_exist, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent_exist);
    }

    /**
     * @return 가장 가까운 차기 알람 목록 (단일 알람과 반복 알람 중 빠른 쪽, 같으면 둘 다)
     */
    private ArrayList<AlarmSoundDT> alarm_refresh_step2_get_nextAlarms() {

        ArrayList<AlarmSoundDT> nexts = new ArrayList<>();

        ArrayList<AlarmSoundDT> nexts1 = new ArrayList<>();
        ArrayList<AlarmSoundDT> nexts2 = new ArrayList<>();

        // Without a key the Realm can't be opened, so an empty list is returned and, since step 1
        // has already cancelled, no alarm stays set.
        if( getEncryptKey() == null ) {
            return nexts;
        }

        /**
         * 1. 단일 차기 알람 가져오기
         * **/

        ArrayList<DayOfWeekDT> days = new ArrayList<>();

        Calendar cyNow = GregorianCalendar.getInstance(Locale.getDefault());
        // Milliseconds are cleared so the alarm times computed from this calendar fall exactly on
        // the minute.
        cyNow.clear(Calendar.MILLISECOND);

        int year     = cyNow.get(Calendar.YEAR);
        int month    = cyNow.get(Calendar.MONTH);
        int day      = cyNow.get(Calendar.DAY_OF_MONTH);
        int hourNow  = cyNow.get(Calendar.HOUR_OF_DAY);
        int minuteNow  = cyNow.get(Calendar.MINUTE);
        int dayOfWeek = cyNow.get(Calendar.DAY_OF_WEEK);

        Realm realm = Realm.getInstance(new RealmConfiguration.Builder()
                        .name("schedule.realm")

                        .encryptionKey(getEncryptKey())
                        .build()
        );

        try {
            // One-off alarms strictly after the current minute, earliest first. Entries sharing a
            // minute are ordered by desc.
            RealmResults<ScheduleRealm> result1 = realm.where(ScheduleRealm.class)
                    .equalTo("isTime"    , true)
                    .equalTo("isRepeat"  , false)
                    .greaterThan("ymdhm" , ScheduleUtil.getYmdhmNow())
                    .sort("ymdhm"        , Sort.ASCENDING, "desc"  , Sort.ASCENDING)
                    .findAll();

            // 반복 알람을 찾을 마지막 요일 (오늘 요일부터 이어지는 값): a full week, today plus six
            // more days (2..8 when today is Monday), whenever the next single alarm falls.
            int dayOfWeekEnd = dayOfWeek + 6;

            if (result1.size() > 0) {

                // The Calendar month is zero-based, hence the -1. For example, 202403150930
                // becomes 2024, 2 (March), 15, 09:30, 0 seconds.
                cyNow.set(  ScheduleUtil.getYear( result1.get(0).getYmdhm() )
                        , ScheduleUtil.getMonth( result1.get(0).getYmdhm() ) - 1
                        , ScheduleUtil.getDay( result1.get(0).getYmdhm() )
                        , ScheduleUtil.getHour( result1.get(0).getYmdhm() )
                        , ScheduleUtil.getMinute( result1.get(0).getYmdhm() )
                        , 0
                );

                for ( int i = 0; i < result1.size(); i++ ) {

                    // Only entries at the same minute as the earliest one are kept, so nexts1
                    // holds one group that rings together.
                    if ( result1.get(0).getYmdhm() == result1.get(i).getYmdhm() ) {
                        AlarmSoundDT dt = new AlarmSoundDT();
                        dt.setPk(result1.get(i).getPk());
                        dt.setDesc(result1.get(i).getDesc());
                        dt.setIsVibration(result1.get(i).isVibe());
                        dt.setIsSound(result1.get(i).isSound());
                        dt.setSoundId(result1.get(i).getSoundId());
                        dt.setSoundUri(result1.get(i).getSoundUri());
                        dt.setSoundTitle(result1.get(i).getSoundTitle());
                        dt.setSoundVolume(result1.get(i).getSoundVolume());
                        dt.setTimeInMillis(cyNow.getTimeInMillis());
                        nexts1.add(dt);
                    }
                }
            }

            for ( int i = dayOfWeek; i <= dayOfWeekEnd; i++ ) {

                DayOfWeekDT dt = new DayOfWeekDT();
                // The values run past 7, so the modulo wraps them. For example, 8 % 7 gives 1
                // (Sunday), and 7 (Saturday) % 7 gives 0, which lands in the default case. The
                // strings are the Realm field names queried below.
                switch ( i % 7 ) {
                    case Calendar.SUNDAY   : dt.setLocalizeDayOfWeekShort("sun"); break;
                    case Calendar.MONDAY   : dt.setLocalizeDayOfWeekShort("mon"); break;
                    case Calendar.TUESDAY  : dt.setLocalizeDayOfWeekShort("tue"); break;
                    case Calendar.WEDNESDAY: dt.setLocalizeDayOfWeekShort("wed"); break;
                    case Calendar.THURSDAY : dt.setLocalizeDayOfWeekShort("thu"); break;
                    case Calendar.FRIDAY   : dt.setLocalizeDayOfWeekShort("fri"); break;
                    default                : dt.setLocalizeDayOfWeekShort("sat"); break;
                }

                days.add(dt);
            }

            /**
             * 2. 반복 차기 알람 가져오기
             * **/
            cyNow.set(year, month, day);
            // The calendar is reset from the date saved earlier because the one-off branch may
            // have moved it to another day.
            cyNow.set(Calendar.HOUR_OF_DAY, 0);
            cyNow.clear(Calendar.MINUTE);
            cyNow.clear(Calendar.SECOND);
            cyNow.clear(Calendar.MILLISECOND);

            // Starts one day early because the loop adds a day before using the date, so index 0
            // is today.
            cyNow.add(Calendar.DAY_OF_MONTH, -1);

            for (int i = 0; i < days.size(); i++) {

                // For each day in turn: timed repeat entries flagged for that weekday, ordered by
                // hour and minute.
                RealmResults<ScheduleRealm> result2 = realm.where(ScheduleRealm.class)
                        .equalTo("isTime"   , true)
                        .equalTo("isRepeat" , true)
                        .equalTo( days.get(i).getLocalizeDayOfWeekShort(), true)
                        .sort("hour"       , Sort.ASCENDING, "minute"     , Sort.ASCENDING)
                        .findAll();

                // The calendar is the day under test, used for the start-day check and the alarm
                // time.
                cyNow.add(Calendar.DAY_OF_MONTH, +1);

                // -1 means no target time has been chosen for this day yet.
                long ymdhm = -1;

                for (int z = 0; z < result2.size(); z++) {
                    // Only today drops times already passed. The eighth day is the same weekday
                    // next week, so a repeat earlier today is picked up there.
                    if( i == 0 ) {
                        // 현재 시간보다 작으면 건너뜀
                        if( hourNow > result2.get(z).getHour() ) {
                            continue;
                        }
                        if( hourNow == result2.get(z).getHour() && minuteNow >= result2.get(z).getMinute() ) {
                            continue;
                        }
                    }

                    // A repeat alarm rings from its start day on, as the calendar shows it.
                    if( ScheduleUtil.getYmdhmLast(cyNow) < result2.get(z).getYmdhm() ) {
                        continue;
                    }

                    // The first remaining record fixes the target time for this day. The group is
                    // then made of records with the same hour and minute (the last four digits of
                    // ymdhm), and the first different time ends the loop.
                    if( ymdhm == -1 ) {
                        // The modulo keeps HHmm. For example, 202401050730 % 10000 gives 730,
                        // which is 07:30.
                        ymdhm = result2.get(z).getYmdhm() % 10000;
                        cyNow.set(Calendar.HOUR_OF_DAY, ScheduleUtil.getHour(result2.get(z).getYmdhm()));
                        cyNow.set(Calendar.MINUTE, ScheduleUtil.getMinute(result2.get(z).getYmdhm()));
                    }

                    if ( ymdhm == result2.get(z).getYmdhm() % 10000 ) {

                        AlarmSoundDT dt = new AlarmSoundDT();
                        {
                            dt.setPk(result2.get(z).getPk());
                            dt.setTimeInMillis(cyNow.getTimeInMillis());
                            dt.setDesc(result2.get(z).getDesc());
                            dt.setIsVibration(result2.get(z).isVibe());

                            dt.setIsSound(result2.get(z).isSound());
                            dt.setSoundId(result2.get(z).getSoundId());
                            dt.setSoundUri(result2.get(z).getSoundUri());
                            dt.setSoundTitle(result2.get(z).getSoundTitle());
                            dt.setSoundVolume(result2.get(z).getSoundVolume());
                        }

                        nexts2.add(dt);
                    }
                    else {
                        break;
                    }
                }

                // The first day with any match wins. Later days can only be later.
                if (nexts2.size() > 0) {
                    break;
                }
            }

            days.clear();

            // The earlier group wins. On equal times both groups are merged, one-off entries
            // first.
            if(nexts2.size() > 0 && nexts1.size() > 0 ) {
                if( nexts2.get(0).getTimeInMillis() > nexts1.get(0).getTimeInMillis() ) {
                    nexts.addAll(nexts1);
                }
                else if( nexts2.get(0).getTimeInMillis() < nexts1.get(0).getTimeInMillis() ) {
                    nexts.addAll(nexts2);
                }
                else {
                    nexts.addAll(nexts1);
                    nexts.addAll(nexts2);
                }
            }
            else if( nexts2.size() > 0 ) {
                nexts.addAll(nexts2);
            }
            else if( nexts1.size() > 0 ) {
                nexts.addAll(nexts1);
            }
            else {
                nexts.clear();
            }

            realm.close();

        } finally {
            if (realm != null)  { realm.close(); }
        }

        return nexts;
    }

    private void alarm_refresh_step3_add_alarms(ArrayList<AlarmSoundDT> list) {
        // An empty list leaves nothing scheduled, matching the cancel already done in step 1.
        if( list == null || list.size() <= 0 ) {
            return;
        }

        // 알람 등록
        Intent intent = new Intent(AlarmBroadcastReceiver_IntentFilter_Action);
        intent.setPackage(getPackageName());
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        ArrayList<String> descList = new ArrayList<>();
        // Merges the group into one set of extras. Sound settings come from the last entry that
        // has sound on, and vibration turns on if any entry vibrates. Both start off.
        AlarmSoundDT soundListVo = new AlarmSoundDT();
        soundListVo.setIsSound(false);
        soundListVo.setIsVibration(false);
        soundListVo.setSoundVolume(0);
        soundListVo.setSoundTitle("");
        soundListVo.setSoundUri("");
        soundListVo.setSoundId("");

//------------ 알람 등록 ---------------------------------------------------------------------------
        for ( AlarmSoundDT item : list ) {
            // Every description is passed so the dialog can list each entry due at this time.
            descList.add(item.getDesc());
            soundListVo.setTimeInMillis(item.getTimeInMillis());

            // A later entry with sound overwrites the settings of an earlier one.
            if ( item.isSound() ) {
                soundListVo.setIsSound(true);
                soundListVo.setSoundVolume(item.getSoundVolume());
                soundListVo.setSoundId(item.getSoundId());
                soundListVo.setSoundUri(item.getSoundUri());
                soundListVo.setSoundTitle(item.getSoundTitle());
            }

            if ( item.isVibration() ) {
                soundListVo.setIsVibration(true);
            }

        }

        // The run flag makes the receiver reschedule and show the dialog. The date is the last
        // entry's time.
        intent.putExtra( ALARM.run.name()                , true                                  )
              .putStringArrayListExtra( ALARM.desc.name(), descList                              )
              .putExtra( ALARM_SOUND.date.name()         , soundListVo.getTimeInMillis()         )
              .putExtra( ALARM_SOUND.isVibration.name()  , soundListVo.isVibration()             )
              .putExtra( ALARM_SOUND.isSound.name()      , soundListVo.isSound()                 )
              .putExtra( ALARM_SOUND.soundId.name()      , soundListVo.getSoundId()       )
              .putExtra( ALARM_SOUND.soundUri.name()     , soundListVo.getSoundUri()      )
              .putExtra( ALARM_SOUND.soundTitle.name()   , soundListVo.getSoundTitle()    )
              .putExtra( ALARM_SOUND.soundVolume.name()  , soundListVo.getSoundVolume()   );
        // UPDATE_CURRENT keeps the existing PendingIntent and replaces its extras with the ones
        // built here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 첫번째 차기 알람만 등록
        if( Build.VERSION.SDK_INT >= 23 ) {
            // Only the first entry's time is used. From API 23 the alarm can fire in Doze, from 19
            // it is exact, and below that the plain set is used.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, list.get(0).getTimeInMillis(), pendingIntent);
        }
        else if( Build.VERSION.SDK_INT >= 19 ) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, list.get(0).getTimeInMillis(), pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, list.get(0).getTimeInMillis(), pendingIntent);
        }

    }

    private void startForegroundRegist() {
        try {
            // 9000 is the notification id. Failures are logged so that onCreate and onStartCommand
            // continue.
            startForeground(9000, DftNoti.getNoti(this));
        }
        catch (Exception e) {
           LOG.e(e);
        }
    }

}
