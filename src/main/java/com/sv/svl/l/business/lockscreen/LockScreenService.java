/*
 * Runs in the background to count steps, keep today's step total and walking time in the
 * "pedometer" preferences, archive each finished day as a StepRealm row, and ask the server to
 * mine once enough steps build up. When the screen turns off or a call ends, it also opens the
 * lock screen activity, and a one-second timer re-arms the restart alarm and sends a time-based
 * mining request. onCreate records the start time, arms the alarm and screen receiver and goes
 * foreground. onStartCommand then wires the call listener, the timer, the sensor listener and the
 * activity receiver. Sensor events flow into setStep, which updates preferences, reports to a
 * connected activity and may call requestStepMine. Sensor objects, the signed member and call
 * state live in static fields that onDestroy nulls so the next start rebuilds them.
 */
package com.sv.svl.l.business.lockscreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.realm.GetSignedMember;
import com.sv.svl.l.appcommon.realm.SettingRealm;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;
import com.sv.svl.l.business.noti.DftNoti;
import com.sv.svl.l.member.MemberRealm;
import com.sv.svl.l.member.MemberSignoutHelper;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lifecycle order matters: mContext is set in onCreate and read by onStartCommand, the mining
 * requests and startLockScreen, so those paths depend on onCreate having run first.
 */
public class LockScreenService extends AppbaseService {


    /**
     * Values of the "connectType" extra read by ConnectedActivityReceiver; any value other than
     * 10, including a missing extra that defaults to 0, is handled as a step connection.
     */
    public static final int CONNECT_TYPE_STEP = 0;
    /**
     * With this connectType the receiver only refreshes the signed member and sends no step data.
     */
    public static final int CONNECT_TYPE_REALM_REFRESH = 10;

    /**
     * Action of the broadcasts this service sends, carrying "stepCount" and "stepSec", and
     * "requestAgain" after a step mine succeeds.
     */
    public static final String STEP_REGIST_ACTIVITY = "SupervankL.LockScreenService.STEP_REGIST_ACTIVITY";
    /**
     * Action that ConnectedActivityReceiver is registered for in onStartCommand.
     */
    public static final String STEP_CONNECT_ACTIVITY = "SupervankL.LockScreenService.STEP_CONNECT_ACTIVITY";

    /**
     * Nothing in this class assigns it; when a call returns to idle and it is true, the lock
     * screen activity is launched again.
     */
    public static boolean isOpenLockScreen;
    private static final int speedChargePercentage = 1800;

    /**
     * 주기 작업(재시작 알람 재등록, 시간 채굴 요청)을 위한 timer
     */
    private Timer mTimer = null;

    /**
     * 걸음 수를 액티비티에 broadcast 하기 위한 intent
     */
    private Intent stepResponseIntent;

    /**
     * Set in onCreate; it picks the hardware step counter path over the accelerometer plus
     * StepDetector path for both registration and event handling.
     */
    private static boolean hasStepSensor;
    private static int stepCntNextRequest = 300;
    /**
     * Last cumulative step-counter value seen; 0 means no baseline yet, and -1 is used when the
     * counter itself reports 0 so that event still counts as one step.
     */
    private static int numStepsBefore;
    private static long nowTimeStamp;

    /**
     * Cached once non-null and shared across service instances; the paths here only fill it when
     * it is null, while setStep separately checks the current sign-in on every call.
     */
    private static MemberRealm signedMember;

    /**
     * Reset to false on each start command and set from the activity's broadcast; while true, each
     * setStep call broadcasts the running totals.
     */
    private static boolean isConnectWalkSensor;
    private static SensorManager sensorManager;                 // 실제 측정을 위한 객체
    private static Sensor accel;
    private static SensorEventListener sensorEventListener;
    private static StepDetector simpleStepDetector;             // custom detect 부분 2
    private static StepListener simpleStepDetectorListener;     // custom detect 부분 2

    /**
     * Scratch values for setStep only: the seconds between two step events and steps per second
     * over that gap.
     */
    private double stepRatio = 0.0;                             // 걸음 인식 처리를 위한 변수
    private int stepTimeGap;                                    // 걸음 인식 처리를 위한 변수
    /**
     * Last event second that earned one second of walking time in the small-batch case of setStep,
     * so several small events within the same second add only one second.
     */
    private static int numSec;
    // 전화와 상태에 관한 start
    // -- * 반환 값에 따라 전화상태를 제어한다.
    private static boolean isPhoneIdle = true;
    // 전화와 상태에 관한 end
    private static long memberSeq;
    private boolean getLanmp = false;
    private boolean realmOpenType_1 = false;
    private boolean realmOpenType_2 = false;
    /**
     * Assigned in onCreate and used as the Context for the call listener, lock mode checks,
     * overlay checks and the lock screen PendingIntent.
     */
    private Context mContext;
    private String LOGS;
    private ScreenStatusReceiver mReceiver;
    private final IntentFilter activityConnectIntentFilter = new IntentFilter(LockScreenService.STEP_CONNECT_ACTIVITY);
    /**
     * Static so the activity receiver is registered once even across start commands; onDestroy
     * unregisters it and nulls it so the next start registers again.
     */
    private static BroadcastReceiver connectedActivityReceiver;

    private static TelephonyManager telephonyManager;

    /**
     * Static and created lazily at every entry point that needs it; as an inner-class instance it
     * reads preferences through the service instance that created it.
     */
    private static PedometerSP pedometerSP;
    /**
     * Wraps the private "pedometer" preferences file with one cached reader and editor; the date,
     * required-step and alarm-time setters commit synchronously, the rest apply asynchronously.
     */
    public class PedometerSP {
        private SharedPreferences sharedPreferences;
        private SharedPreferences.Editor sharedPreferencesEditor;

        private SharedPreferences reader() {
            if (sharedPreferences == null) {
                // Mode 0 is Context.MODE_PRIVATE.
                sharedPreferences = LockScreenService.this.getSharedPreferences("pedometer", 0);
            }
            return sharedPreferences;
        }
        private SharedPreferences.Editor writer() {
            if (sharedPreferencesEditor == null) {
                sharedPreferencesEditor = reader().edit();
            }
            return sharedPreferencesEditor;
        }
        public void clear() {
            writer().clear().apply();
        }

        /**
         * Stored as a yyyyMMdd integer; 0 means no day has been recorded yet, which onStartCommand
         * treats as first run.
         */
        public void pedometer_setTodayStepDate(int value) { writer().putInt("todayStepDate", value).commit(); }
        public int pedometer_getTodayStepDate() { return reader().getInt("todayStepDate", 0); }

        public void pedometer_setTodayStep(int value) { writer().putInt("todayStep", value).apply(); }
        public int pedometer_getTodayStep() { return reader().getInt("todayStep", 0); }

        public void pedometer_setTodayStepTime(int value) { writer().putInt("todayStepTime", value).apply(); }
        public int pedometer_getTodayStepTime() { return reader().getInt("todayStepTime", 0); }

        public void pedometer_setSteppedTime(long value) { writer().putLong("steppedTime", value).apply(); }
        /**
         * Nanosecond sensor timestamp of the last counted step, returned boxed; setStep divides it
         * by 1,000,000,000 to compare seconds.
         */
        public Long pedometer_getSteppedTime() { return reader().getLong("steppedTime", 0); }

        public void pedometer_setCurrentStepToGetMine(int value) { writer().putInt("stepCurrentToGetMine", value).apply(); }
        public int pedometer_getCurrentStepToGetMine() { return reader().getInt("stepCurrentToGetMine", 0); }

        public void pedometer_setRequiredStepToGetMine(int value) { writer().putInt("stepRequired", value).commit(); }
        /**
         * Defaults to 400 steps until a successful step mine stores the server's "next_step".
         */
        public int pedometer_getRequiredStepToGetMine() { return reader().getInt("stepRequired", 400); }

        /**
         * Wall-clock milliseconds of the last alarm registration, compared by ScheduledJob against
         * a 30-minute limit.
         */
        public void setLastAlarmTime(long value) { writer().putLong("lastAlarmTime", value).commit(); }
        public long getLastAlarmTime() { return reader().getLong("lastAlarmTime", 0); }
    }

    // PhoneListener start
    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        // Ringing or off-hook marks the phone busy, which makes ScreenStatusReceiver ignore
        // screen-off; returning to idle clears it.
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LockScreenService.isPhoneIdle = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LockScreenService.isPhoneIdle = false;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LockScreenService.isPhoneIdle = true;
                    // 락 스크린이 열려있던 상태면 다시 startLockScreen
                    if (LockScreenService.isOpenLockScreen) {
                        // Reopens the lock screen after the call, since it was showing when the
                        // call came in.
                        startLockScreen();
                    }
                    break;
            }
        }
    };

    // PhoneListener end

    private static Nandler reqStepMineRequest_nandler;
    /**
     * Milliseconds of the last mining request; -1 lets the 5-second throttle pass, and the 401
     * retry paths reset it to -1 to skip the throttle.
     */
    private long reqTimeMineRequest_lastReqTime = -1;
    private long reqStepMineRequest_lastReqTime = -1;
    private Nandler reqTimeMineRequest_nandler;
    @Override
    public void onCreate() {
        super.onCreate();
        LOG.e("LockScreenService service Created");

        // The static helper may already exist from an earlier instance, so it is only created when
        // missing.
        if (pedometerSP == null)    pedometerSP = new PedometerSP();
        if (signedMember == null) {
            signedMember = GetSignedMember.getMemberSignedIn();
        }

        // 걸음 센서 지원 여부 확인
        PackageManager packageManager = getPackageManager();
        // The step counter feature constant exists from API 19, so older devices always fall back
        // to the accelerometer.
        if (Build.VERSION.SDK_INT >= 19 && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
            hasStepSensor = true;
        } else {
            hasStepSensor = false;
        }
        LockScreenService.nowTimeStamp = System.currentTimeMillis();

        // Stored in seconds, unlike the millisecond timestamps used elsewhere in this class.
        long now = System.currentTimeMillis() / 1000;
        // The row key is this class's canonical name, so copyToRealmOrUpdate keeps a single row
        // whose value is overwritten with each service creation time.
        SettingRealm settingRealm = new SettingRealm();
        settingRealm.setPkValue(LockScreenService.class.getCanonicalName());
        settingRealm.setLongValue(now);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(settingRealm);
            realm.commitTransaction();
        }

        mContext = this;
        // Cancelling first and then setting leaves exactly one pending restart alarm, 29 minutes
        // from this creation.
        unRegisterRestartAlarm();
        registerRestartAlarm();
        registerScreenStateReceiver();
        // LockScreenCheckingService is started on every creation of this service.
        startService(new Intent(this, LockScreenCheckingService.class));

        startForegroundRegist();
    }

    /**
     * Wires listeners, timer and sensors that survive in static or instance fields, so most steps
     * are guarded by null checks to stay idempotent across repeated start commands.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.e("LockScreenService onStartCommand()");

        // A language-change request only rebuilds the foreground notification and returns before
        // any other setup is repeated.
        if (intent != null && "NOTI_UPDATE_BY_LANGUAGE_CHANGE".equals(intent.getStringExtra(DftNoti.class.getCanonicalName()))) {
            startForegroundRegist();
            return START_STICKY;
        }

        // telephonyManager is static, so the call-state listener is registered only once until
        // onDestroy releases it.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        if (pedometerSP == null)    pedometerSP = new PedometerSP();
        if (signedMember == null) {
            signedMember = GetSignedMember.getMemberSignedIn();
        }
        // Without a signed member no sensor, timer or receiver is set up, but START_STICKY still
        // asks the system to restart the service later.
        if (signedMember == null)   return START_STICKY;

        // The connected activity has to announce itself again after each start command before it
        // receives per-step broadcasts.
        isConnectWalkSensor = false;
        nowTimeStamp = System.currentTimeMillis();

        getLanmp = false;
        realmOpenType_1 = false;
        realmOpenType_2 = false;
        numSec = 0;


        // First run: seed today's date and zero counters so setStep does not archive a day stored
        // as 0.
        if (pedometerSP.pedometer_getTodayStepDate() == 0) {
            pedometerSP.pedometer_setTodayStepDate(Integer.parseInt(getTodayYMD()));
            pedometerSP.pedometer_setTodayStepTime(0);
            pedometerSP.pedometer_setTodayStep(0);
        }
        // A restored backup (StepRegistService) brings today's count and time.
        if (intent != null && intent.hasExtra("todayCount")) {
            pedometerSP.pedometer_setTodayStepDate(Integer.parseInt(getTodayYMD()));
            pedometerSP.pedometer_setTodayStep(intent.getIntExtra("todayCount", 0));
            pedometerSP.pedometer_setTodayStepTime(intent.getIntExtra("todayTime", 0));
        }

        // One timer per instance: ScheduledJob runs on the timer's own thread every second,
        // starting after 3 seconds.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new ScheduledJob(), 3000, 1000);    // 첫 시작 3초 후 동작. 1초 간격으로 동작
        }

        if (simpleStepDetector == null)         simpleStepDetector = new StepDetector();

        // Built once and shared statically; the same listener handles both the step counter and
        // the accelerometer, branching on hasStepSensor.
        if (sensorEventListener == null) {
            sensorEventListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (hasStepSensor) {
                        // The step counter reports a cumulative total since boot; a reading of 0
                        // sets the baseline to -1 so the delta below is 1.
                        if ((int) event.values[0] == 0) {
                            numStepsBefore = -1;
                        }
                        // No baseline yet: set it one below the current total, so the first event
                        // counts as one step; e.g. a reading of 5000 gives 4999 and a delta of 1.
                        if (numStepsBefore == 0) {
                            numStepsBefore = (int) event.values[0] - 1;
                        }
                        if (signedMember != null) {
                            // Timestamp nanoseconds become whole seconds and the delta from the
                            // previous total becomes the new step count; steppedTime is stored
                            // only after setStep so setStep still sees the previous event's time.
                            setStep((int) (event.timestamp / 1000000000), (int) event.values[0] - numStepsBefore);
                            numStepsBefore = (int) event.values[0];
                            pedometerSP.pedometer_setSteppedTime(event.timestamp);
                        } else {
                            // Without a signed member the baseline still advances, so these steps
                            // are never counted later when someone signs in.
                            numStepsBefore = (int) event.values[0];
                            SP.instance.pedometer_setSteppedTime(LockScreenService.this, event.timestamp);
                        }
                    } else {
                        // Accelerometer samples go to StepDetector, which calls
                        // simpleStepDetectorListener once per detected step.
                        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                            if (simpleStepDetector != null)
                                simpleStepDetector.updateAccel(event.timestamp, event.values[0], event.values[1], event.values[2]);
                        }
                    }
                }
            };
        }

        if (simpleStepDetectorListener == null) {
            // Each detected step reports a count of 1 at its own second.
            simpleStepDetectorListener = new StepListener() {
                @Override
                public void step(long timeNs) {
                    if (signedMember != null) {
                        setStep((int) (timeNs / 1000000000), 1);
                        pedometerSP.pedometer_setSteppedTime(timeNs);
                    }
                }
            };
        }
        simpleStepDetector.registerListener(simpleStepDetectorListener);

        // Static and reused; onDestroy nulls it so the next start fetches it again.
        if (sensorManager == null)  sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // The counter is registered at UI rate because it reports totals, while the accelerometer
        // uses the fastest rate so StepDetector gets dense samples.
        if (hasStepSensor) {
            if (accel == null)  accel = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            sensorManager.registerListener(sensorEventListener, accel, SensorManager.SENSOR_DELAY_UI);
        } else {
            if (accel == null)  accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, accel, SensorManager.SENSOR_DELAY_FASTEST);
        }
        // Clearing the baseline after each start means the first counter event counts as one step
        // instead of adding the whole total since boot.
        numStepsBefore = 0;


        // Registered once; a repeated start command keeps the existing receiver.
        if (connectedActivityReceiver == null) {
            connectedActivityReceiver = new ConnectedActivityReceiver();
            registerReceiver(connectedActivityReceiver, activityConnectIntentFilter);
        }


        // Prepares the network library's SSL engine; failures are only logged and requests are
        // still attempted later.
        try {
            Network.request.createSSLContextEngine();
        } catch (Exception e) {
            LOG.e(e);
        }

        return START_STICKY;
    }


    /**
     * Tears down the static listeners and managers and nulls them so the null checks in
     * onStartCommand rebuild everything on the next start.
     */
    @Override
    public void onDestroy() {
        LOG.e("onDestroy");
        super.onDestroy();

        // The listener is unregistered before the static references are dropped, so no event
        // reaches a half-cleared service.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener, accel);
            sensorManager = null;
        }
        if (sensorEventListener != null)            sensorEventListener = null;
        if (simpleStepDetectorListener != null)     simpleStepDetectorListener = null;
        if (simpleStepDetector != null) {
            simpleStepDetector.registerListener(null);
            simpleStepDetector = null;
        }

        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        // Stops ScheduledJob; a new instance creates its own timer because mTimer is per instance.
        if (mTimer != null) mTimer.cancel();
        // unregisterReceiver throws if a receiver was never registered; the catch keeps teardown
        // from failing, and a throw on the first call also skips the second.
        try {
            if (connectedActivityReceiver != null) {
                unregisterReceiver(connectedActivityReceiver);
                connectedActivityReceiver = null;
            }
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing true also removes the foreground notification.
        stopForeground(true);
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 29분 후 서비스 재시작 알람을 등록함.
     */
    private void registerRestartAlarm() {
        // The alarm broadcasts to RestartReceiver with a fixed action, request code 0 and flags 0,
        // the same intent unRegisterRestartAlarm builds so cancel matches it.
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, RestartReceiver.class);
            intent.setAction("RestartReceiver.supervank.restart");
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
            Date date = new Date();
            // 1000 * 60 * 29 = 1,740,000 ms, so the alarm fires 29 minutes from now.
            long target_time = System.currentTimeMillis() + (1000 * 60 * 29);
            date.setTime(target_time);
            // AlarmManager.RTC uses wall-clock time and does not wake a sleeping device.
            alarmManager.set(AlarmManager.RTC, date.getTime(), sender);
            if (pedometerSP == null)    pedometerSP = new PedometerSP();
            // Recorded after setting the alarm so ScheduledJob can re-arm it once 30 minutes pass;
            // an exception before this line leaves the old time in place.
            pedometerSP.setLastAlarmTime(System.currentTimeMillis());
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Builds a PendingIntent equal to the one registerRestartAlarm uses, which is what lets cancel
     * find and remove it.
     */
    private void unRegisterRestartAlarm() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, RestartReceiver.class);
            intent.setAction("RestartReceiver.supervank.restart");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Notification id 9000 is fixed, so calling this again replaces the notification, as the
     * language-change path relies on.
     */
    private void startForegroundRegist() {
        try {
            startForeground(9000, DftNoti.getNoti(this));
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Adds new_stepCount_Now steps at second new_numSec: it rolls the day over if needed, updates
     * the daily step total and walking time, reports to a connected activity and requests a step
     * mine once the threshold is reached.
     */
    public void setStep(int new_numSec, int new_stepCount_Now) {
        // Checks the current sign-in rather than the cached signedMember, so after sign-out events
        // are dropped without counting.
        if (GetSignedMember.getMemberSignedIn() == null) {
            LOG.d("setStep return");
            return;
        }

        // This counter is separate from the daily total. It only drives the mining threshold below;
        // the steps a mine request sent are taken off it when the server accepts them, and it
        // restarts from the new steps when the day changes.
        pedometerSP.pedometer_setCurrentStepToGetMine(pedometerSP.pedometer_getCurrentStepToGetMine() + new_stepCount_Now);

        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);

        String todayDate = getTodayYMD();
        LOG.e("todayYMD [" + todayDate + "]");
        // The stored date is an int compared as a string; any difference, including the first-run
        // value 0, archives the stored day and starts a new one.
        if (!todayDate.equals(String.valueOf(pedometerSP.pedometer_getTodayStepDate()))) {
            // 1)  기존 날짜를 realm 에 저장
            try (Realm realm = getDefaultRealm()) {
                // pk 값이므로 set 해주어야햔다
                final StepRealm objRelam = new StepRealm();
                objRelam.setDateYmd(pedometerSP.pedometer_getTodayStepDate());     // 처음이면 0이다. 스테핑값이 없으므로 오리지널임.
                objRelam.setCount(pedometerSP.pedometer_getTodayStep());
                objRelam.setTime(pedometerSP.pedometer_getTodayStepTime());

                // copyToRealmOrUpdate keys on the date, so archiving the same day twice overwrites
                // its row rather than duplicating it.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        try {
                            realm.copyToRealmOrUpdate(objRelam);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // 2) 기존 당일 걸음 수 sp 0으로 셋팅, 오늘날짜 갱신.
            pedometerSP.pedometer_setCurrentStepToGetMine(new_stepCount_Now);

            pedometerSP.pedometer_setTodayStepDate(Integer.parseInt(getTodayYMD()));
            pedometerSP.pedometer_setTodayStep(0);
            pedometerSP.pedometer_setTodayStepTime(0);
        }


        // 3) 최근 걸음 count , 눈에 보이는 걸음 time 갱신
        pedometerSP.pedometer_setTodayStep(pedometerSP.pedometer_getTodayStep()+new_stepCount_Now);

        // Seconds since the previous step event, from the stored nanosecond timestamp; e.g.
        // previous at 100 s and now 104 s gives 4.
        stepTimeGap = (int) (new_numSec - (pedometerSP.pedometer_getSteppedTime() / 1000000000));
        // Double division, so a zero gap gives Infinity or NaN rather than throwing.
        stepRatio = (double)new_stepCount_Now / (double)stepTimeGap;

        // 전달받은 new_stepCount_Now 값에 따라 time 증가값 가변
        if (stepTimeGap <= 10 && new_stepCount_Now <= 5) {
            // Small batch within 10 seconds: add one second only when the event second changed;
            // e.g. 3 steps over 4 s adds 1.
            if (numSec != new_numSec) {
                numSec = new_numSec;
                pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + 1);
            }
        } else if (stepRatio <= 5 && stepRatio > 0.8) {
            // Walking pace between 0.8 and 5 steps per second adds the whole gap; e.g. 20 steps
            // over 12 s, a ratio of about 1.67, adds 12 seconds.
            pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + (int) (stepTimeGap));
        } else if (stepRatio < 0.8 && new_stepCount_Now < 10) {
            pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + (int) (new_stepCount_Now/1.5));
        } else if (new_stepCount_Now > 10 && stepRatio > 5) {
            // stepTimeGap is overwritten here, but it is recomputed at the next call, so nothing
            // later depends on it.
            stepTimeGap = new_stepCount_Now / 5;
            pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + stepTimeGap);
        } else {
            pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + 1);
        }


        // 4) 측정 요청자에게 현재 값 뿌려주기!! -> 포그라운드! 백그라운드는 sp 에저장 하고있는 중
        if (isConnectWalkSensor) {    // 걸음수 요청인 경우 접근한다.
            // Normally created by ConnectedActivityReceiver; the same Intent is reused, and
            // putExtra overwrites the previous values.
            if (stepResponseIntent == null) {
                stepResponseIntent = new Intent(STEP_REGIST_ACTIVITY);
            }
            // Sends the whole day's totals, not this event's delta.
            sendBroadcast(stepResponseIntent.putExtra("stepCount", pedometerSP.pedometer_getTodayStep()).putExtra("stepSec", pedometerSP.pedometer_getTodayStepTime()));
        }

        // The threshold compares steps accumulated since the last accepted mine, not the daily
        // total.
        int stepCurrent = pedometerSP.pedometer_getCurrentStepToGetMine();
        int stepRequired = pedometerSP.pedometer_getRequiredStepToGetMine();
        LOG.d("stepCurrent : " + stepCurrent + " , stepRequired : " + stepRequired);
        // Once the accumulated steps reach the threshold (400 until the server sends next_step), a
        // request is made. The steps sent are taken off the counter when the server accepts them.
        if (stepCurrent >= stepRequired) {

            requestStepMine(pedometerSP.pedometer_getCurrentStepToGetMine());
        }
    }


    /**
     * 스크린 On/Off 체크
     */
    private void registerScreenStateReceiver() {
        // Both screen-on and screen-off are received, but only screen-off leads to an action.
        IntentFilter screenStateFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        screenStateFilter.addAction("android.intent.action.SCREEN_OFF");
        // One receiver object per instance, registered on each onCreate.
        if (mReceiver == null) {
            mReceiver = new ScreenStatusReceiver();
        }
        try {
            registerReceiver(mReceiver, screenStateFilter);
        } catch (Exception e) {
            LOG.w(e);
        }
    }

    /**
     * Posts the given step count with the lock mode to the pedometer mining endpoint and handles
     * the reply on the main looper.
     */
    private void requestStepMine(final int stepsCntCurrent) {
        // At most one request per 5 seconds; further steps keep piling up in the counter and the
        // next qualifying setStep call sends the new total.
        if (System.currentTimeMillis() - reqStepMineRequest_lastReqTime < 1000 * 5)     return;

        reqStepMineRequest_lastReqTime = System.currentTimeMillis();
        // A new handler per request, stored in a static field, so each request replaces the
        // reference to the previous one.
        reqStepMineRequest_nandler = new Nandler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }

            @Override
            public void res401(@NonNull JsonObject fail, @NonNull JsonArray success) {
                // On 401 the member signs in again and the same count is resent with the throttle
                // cleared; a failed re-sign-in does nothing.
                LockScreenService.this.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqStepMineRequest_lastReqTime = -1;
                        requestStepMine(stepsCntCurrent);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void res499(@NonNull JsonObject fail, @NonNull JsonArray success) {
                // 499 signs the member out of the app.
                MemberSignoutHelper.signout(LockScreenService.this);
            }

            @Override
            public void res400s(@NonNull JsonObject fail, @NonNull JsonArray success) {
                // Other 4xx replies only refresh the signed member; the counter stays, so the next
                // qualifying step retries after the throttle.
                refreshTokenCall();
            }

            @Override
            public void res200s(@NonNull JsonObject fail, @NonNull JsonArray success) {
                // Takes off only the steps that were sent, keeping any that came in meanwhile and
                // never going below 0; e.g. 400 sent while the counter reached 412 leaves 12.
                pedometerSP.pedometer_setCurrentStepToGetMine(Math.max(0, pedometerSP.pedometer_getCurrentStepToGetMine() - stepsCntCurrent));
                try {
                    // A missing or non-integer "next_step" is logged, and the previous threshold
                    // stays.
                    pedometerSP.pedometer_setRequiredStepToGetMine(fail.get("next_step").getAsInt());
                } catch (Exception e) {
                    LOG.e(e);
                }
                try {
                    // Sends a copy of the step response intent with "requestAgain"; if no activity
                    // has connected, building it fails and that is only logged.
                    sendBroadcast(new Intent(stepResponseIntent).putExtra("requestAgain", true));
                } catch (Exception e) {
                    LOG.e(e);
                }
            }

            @Override
            public void res100s(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res300s(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res406(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res500s(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res503(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res505(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }
        };
        /**
         * 유저가 선택한 LOCK 걸어놨을 때 체크하기.
         */
        String is_lock_type = ConstLockScreen.SECURITY_MODE.none.NO == SP.instance.getLockscreen_securityMode(mContext) ? "0" : "1";
        Log.e("aaaaa","1 is_lock_type ["+is_lock_type+"]");

        /**
         * API 23 이상에서 화면 오버레이 가능여부 체크하기.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission the lock screen cannot be shown, so the lock type is
            // reported as "0" even if a lock mode is set.
            if (!Settings.canDrawOverlays(mContext))                   is_lock_type = "0";          // OverAPI23
        }
        Log.e("aaaaa","2 is_lock_type ["+is_lock_type+"]");

        // Body sent: {"step_cnt": n, "is_lock_type": "0" or "1"}, posted with the member's
        // authorization and language headers.
        JsonObject jo = new JsonObject();
        jo.addProperty("step_cnt", stepsCntCurrent);
        jo.addProperty("is_lock_type", is_lock_type);
        Network.request.byPost(reqStepMineRequest_nandler, Api.getMainDomain() + "/mine/userMinePedometerRequestLite", new StringBuilder().append(jo))
                .setHeader("Authorization", getAuthorization())
                .setHeader("Content-Language", getMemberLanguageCode())
                .start();
    }


    /**
     * Refreshes the signed member through AppbaseService; the comparison result on the last line
     * is not used.
     */
    private void refreshTokenCall() {
        String old_authorization = getAuthorization();
        refreshSignedMember();
        old_authorization.equals(getAuthorization());
    }

    /**
     * True while a time mining request is in flight; both requestTimeMine and ScheduledJob skip
     * while it is set.
     */
    boolean reqTimeMining = false;
    private void requestTimeMine() {
        // Same 5-second throttle as the step request, plus the in-flight flag below.
        if (System.currentTimeMillis()-reqTimeMineRequest_lastReqTime < (1000*5)) {
            return;
        }
        if (reqTimeMining) {
            return;
        }
        reqTimeMineRequest_lastReqTime = System.currentTimeMillis();
        // A new handler per request; the in-flight flag is cleared when a message reaches its
        // handleMessage.
        reqTimeMineRequest_nandler = new Nandler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reqTimeMining = false;
                super.handleMessage(msg);
            }

            @Override
            public void res401(@NonNull JsonObject fail, @NonNull JsonArray success) {
                LockScreenService.this.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // The 401 retry clears the throttle time so the retried request is not
                        // rejected by it.
                        reqTimeMineRequest_lastReqTime = -1;
                        requestTimeMine();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void res499(@NonNull JsonObject fail, @NonNull JsonArray success) {
                MemberSignoutHelper.signout(LockScreenService.this);
            }

            @Override
            public void res400s(@NonNull JsonObject fail, @NonNull JsonArray success) {
                // A 403 also restarts the wait, so the timer does not request again before the
                // next interval plus 120 seconds.
                if (getStatusCode() == 403) {
                    SP.instance.setLastInfinityMineClickedTime(LockScreenService.this, System.currentTimeMillis());
                }
            }

            @Override
            public void res200s(@NonNull JsonObject fail, @NonNull JsonArray success) {
                // Success restarts the wait and stores the server's next interval "request_sec"
                // and total "point_sum"; either missing field is only logged.
                SP.instance.setLastInfinityMineClickedTime(LockScreenService.this, System.currentTimeMillis());
                try {
                    SP.instance.setNextRequiredTimeSec(LockScreenService.this, fail.get("request_sec").getAsInt());
                } catch (Exception e) {
                    LOG.e(e);
                }
                try {
                    SP.instance.setTotalInfinityPoint(LockScreenService.this, fail.get("point_sum").getAsInt());
                } catch (Exception e) {
                    LOG.e(e);
                }
            }

            @Override
            public void res100s(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res300s(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res406(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res500s(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res503(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }

            @Override
            public void res505(@NonNull JsonObject fail, @NonNull JsonArray success) {

            }
        };

        // Either value missing or empty means no request is sent and the in-flight flag stays
        // false; ScheduledJob has already moved the wait, so the next try comes a full interval
        // later.
        String authorization = null;
        String language_code = null;
        try {
            authorization = getAuthorization();
            language_code = getMemberLanguageCode();
        } catch (Exception e) {
            LOG.e(e);
        }

        if (authorization == null || authorization.length()<=0) {

        } else if (language_code == null || language_code.length()<=0) {

        } else {
            // Set only when a request is actually sent, so the flag is cleared by the handler's
            // reply.
            reqTimeMining = true;
            String is_lock_type = ConstLockScreen.SECURITY_MODE.none.NO == SP.instance.getLockscreen_securityMode(mContext) ? "0" : "1";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(mContext))                   is_lock_type = "0";          // OverAPI23
            }
            JsonObject jo = new JsonObject();
            jo.addProperty("is_lock_type", is_lock_type);
            Network.request.byPost(reqTimeMineRequest_nandler, Api.getMainDomain() + "/mine/userMineInfinityRequestLite", new StringBuilder().append(jo))
                    .setHeader("Authorization", authorization)
                    .setHeader("Content-Language", language_code)
                    .start();
        }
    }


    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Returns today as yyyyMMdd digits, the same form stored as the day key in preferences and
     * Realm.
     */
    private String getTodayYMD() {
        SimpleDateFormat sdf;
        Calendar calendar = GregorianCalendar.getInstance();
        // Formatted in the default locale first, which may render digits in a local script.
        sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String day_today = sdf.format(calendar.getTimeInMillis());

        try {
            // Parsing and re-rendering the number gives plain ASCII digits; if parsing fails, the
            // date is formatted again with Locale.US.
            return String.valueOf(Integer.parseInt(day_today));
        } catch (Exception e) {
            sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            return sdf.format(calendar.getTimeInMillis());
        }
    }


    /**
     * Opens LockScreenSlideActivity from the service; SINGLE_TOP with CLEAR_TOP reuses an existing
     * instance rather than stacking another one.
     */
    private void startLockScreen() {
        try {
            Intent restart = new Intent(mContext, LockScreenSlideActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // Sending through a PendingIntent launches the activity from a non-activity context;
            // any failure is only logged.
            PendingIntent pi = PendingIntent.getActivity(mContext.getApplicationContext(), 0, restart, 0);
            pi.send();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Shows the lock screen on screen-off only when no call is active, a lock mode other than NO
     * is chosen and, on API 23 and up, overlays are allowed.
     */
    public class ScreenStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // During a ringing or active call the lock screen must not cover the call screen.
            if (!isPhoneIdle)   return;
            if (ConstLockScreen.SECURITY_MODE.none.NO == SP.instance.getLockscreen_securityMode(context))        return; //NEW CUSTOM LOCKSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context))                   return;      // OverAPI23
            }

            // Screen-on passes the checks above but is ignored here.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                startLockScreen();
            }
        }
    }


    /**
     * Handles an activity's connect broadcast: either a member refresh, or turning per-step
     * reports on or off and sending the current totals at once.
     */
    final class ConnectedActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing connectType reads as 0, which is the step path.
                int intentExtra = intent.getIntExtra("connectType", 0);

                // Any value other than 10 takes the step path.
                if (intentExtra != CONNECT_TYPE_REALM_REFRESH) {
                    // A false or missing flag stops the per-step broadcasts from setStep.
                    isConnectWalkSensor = intent.getBooleanExtra("isConnectWalkSensor", false);
                    if (isConnectWalkSensor) {
                        if (LockScreenService.this.stepResponseIntent != null) {
                            LockScreenService.this.stepResponseIntent = null;
                        }

                        // A fresh intent replaces any previous one so no old extras are carried
                        // over.
                        LockScreenService.this.stepResponseIntent = new Intent(STEP_REGIST_ACTIVITY);

                        try (Realm realm = getDefaultRealm()) {
                            // pk 값이므로 set 해주어야햔다
                            final StepRealm objRealm = new StepRealm();
                            // If the day changed with no step since, the stored day is archived
                            // and today's counters reset, matching setStep's rollover.
                            if (pedometerSP.pedometer_getTodayStepDate() != Integer.parseInt(getTodayYMD())) {
                                final StepRealm prevRealm = new StepRealm();
                                prevRealm.setDateYmd(pedometerSP.pedometer_getTodayStepDate());
                                prevRealm.setCount(pedometerSP.pedometer_getTodayStep());
                                prevRealm.setTime(pedometerSP.pedometer_getTodayStepTime());
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        try {
                                            realm.copyToRealmOrUpdate(prevRealm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                pedometerSP.pedometer_setTodayStepDate(Integer.parseInt(getTodayYMD()));
                                pedometerSP.pedometer_setTodayStep(0);
                                pedometerSP.pedometer_setTodayStepTime(0);
                            }
                            // Upserts today's row so Realm holds the current totals when the
                            // activity reads it.
                            objRealm.setDateYmd(pedometerSP.pedometer_getTodayStepDate());     // 처음이면 0이다. 스테핑값이 없으므로 오리지널임.
                            objRealm.setCount(pedometerSP.pedometer_getTodayStep());
                            objRealm.setTime(pedometerSP.pedometer_getTodayStepTime());

                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    try {
                                        realm.copyToRealmOrUpdate(objRealm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        // Answers right away with the current totals instead of waiting for the
                        // next step.
                        LockScreenService.this.sendBroadcast(stepResponseIntent.putExtra("stepCount", pedometerSP.pedometer_getTodayStep()).putExtra("stepSec", pedometerSP.pedometer_getTodayStepTime()));
                    }
                } else {
                    // Reloads the signed member in AppbaseService; this service's own cached
                    // signedMember is left as it is.
                    AppbaseService.refreshSignedMember();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs every second on the Timer thread, not the main thread; it re-arms the restart alarm and
     * starts time mining when due.
     */
    private class ScheduledJob extends TimerTask {

        @Override
        public void run() {
            // 1) 로그인한 회원 정보를 확인한다.
            if (signedMember == null) {
                signedMember = GetSignedMember.getMemberSignedIn();
            }
            // With no signed member, neither the alarm nor the time mining runs.
            if (signedMember == null)   return;
            else {
                // 2) 마지막 알람 등록 후 30분이 지났으면 재시작 알람을 다시 등록한다.
                if ((System.currentTimeMillis() - pedometerSP.getLastAlarmTime()) / 1000 > (60 * 30)) {
                    // The alarm fires at 29 minutes, so this check only re-arms it when the last
                    // registration is more than 30 minutes old.
                    LockScreenService.this.registerRestartAlarm();
                }
            }

            // 3) 무한리필이 요청되야하는 상황이면, 요청해준다.
            if (reqTimeMining)  return;
            // Seconds since the last mining time, with integer division, must exceed the server
            // interval plus 120; e.g. request_sec 600 fires once at least 721 seconds have passed.
            if ((System.currentTimeMillis() - SP.instance.getLastInfinityMineClickedTime(LockScreenService.this)) / 1000 > SP.instance.getNextRequiredTimeSec(LockScreenService.this) + 120) {
                // The wait restarts before the request, so the ticks that follow within the
                // throttle do not fire again.
                SP.instance.setLastInfinityMineClickedTime(LockScreenService.this, System.currentTimeMillis());
                requestTimeMine();
                reqTimeMineRequest_lastReqTime = System.currentTimeMillis();
            }

        }
    }
}
