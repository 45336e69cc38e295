/*
 * Robolectric tests of the lock-screen service. It runs in the foreground with a notification, and
 * on screen-off it opens the slide lock screen, except while a call is ringing. It also saves a
 * past day's pedometer totals into Realm, comes back after being stopped, and counts steps from
 * the accelerometer when no step counter exists. Each test drives the app through Host and calls
 * follow so that queued work runs before the assertions.
 */
package com.sv.svl.l.business.lockscreen;

import android.app.Notification;
import android.content.Context;
import android.hardware.Sensor;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // Only an accelerometer is registered, and before signIn, because the helper has to run
        // before the service starts; with no step counter present, steps can only come from the
        // accelerometer.
        LockScreens.sensor(host, Sensor.TYPE_ACCELEROMETER);
        host.signIn();
        // Security mode 1 is the lock-on setting that the later tests expect.
        SP.instance.setLockscreen_securityMode(host.app, 1);
    }

    @Test
    public void runsInTheForegroundAndLocksWhenTheScreenGoesOffButNotDuringACall() {
        LockScreenService service = host.service(LockScreenService.class);
        // Checks that the service went to the foreground with notification id 9000, then checks
        // the notification's title.
        assertEquals(9000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Lock screen", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        // While the phone rings, a screen-off leaves the home screen on top instead of opening the
        // lock screen.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        host.follow();
        assertTrue(LockScreens.screenOff(host) instanceof HomeActivity);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        host.follow();
        // Once the call state is idle, the same broadcast opens the slide lock screen, and the
        // service's static flag records that it is showing.
        assertTrue(LockScreens.screenOff(host) instanceof LockScreenSlideActivity);
        assertTrue(LockScreenService.isOpenLockScreen);
    }

    @Test
    public void yesterdaysStepsAreKeptWhenTheLockScreenFirstOpensAfterMidnight() {
        host.service(LockScreenService.class);
        // Stores a past day's date with 1234 steps and a time of 600 under the "pedometer"
        // preferences. Because that date is not today, opening the lock screen has to move those
        // totals into a StepRealm row.
        host.app.getSharedPreferences("pedometer", 0).edit()
                .putInt("todayStepDate", 20240105).putInt("todayStep", 1234).putInt("todayStepTime", 600).commit();
        LockScreens.screenOff(host);
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(1234, realm.where(StepRealm.class).equalTo("dateYmd", 20240105).findFirst().getCount());
        }
    }

    @Test
    public void isStartedAgainWhenKilled() throws Exception {
        // Captures the restart alarm before stopping both services, so it can be fired by hand
        // afterwards.
        ShadowAlarmManager.ScheduledAlarm restart = host.alarm(RestartReceiver.ACTION_RESTART_SERVICE);
        host.stop(LockScreenCheckingService.class);
        host.stop(LockScreenService.class);
        host.ring(restart);
        assertNotNull(host.service(LockScreenService.class));

        host.stop(LockScreenService.class);
        // After a plain stop, the service must return on its own; this polls up to 40 times at 100
        // ms (about 4 s), running pending work each time.
        for (int i = 0; i < 40 && host.service(LockScreenService.class) == null; i++) {
            Thread.sleep(100);
            host.follow();
        }
        assertNotNull(host.service(LockScreenService.class));
    }

    @Test
    public void withoutAStepCounterTheAccelerometerCountsStepsAndTheirTime() {
        LockScreens.screenOff(host);
        for (int i = 0; i < 1000; i++) {
            // 1000 samples 10 ms apart (10 s at 100 Hz, starting at 100 s) of a 1.9 Hz vertical
            // bounce plus its second harmonic, the same walking signal that StepDetectorTest uses.
            double phase = 2 * Math.PI * 1.9 * i / 100;
            LockScreens.event(host, Sensor.TYPE_ACCELEROMETER, 100000000000L + i * 10000000L,
                    0, 0, (float) (9.81 + 2.5 * Math.sin(phase) + 0.8 * Math.sin(2 * phase + 0.5)));
        }
        host.follow();
        // The step slide's count and pace show what the accelerometer path derived from this
        // series.
        assertEquals("18", ((TextView) host.screen().findViewById(R.id.lsis_step_tv_walk_count)).getText().toString());
        assertEquals("2.49", ((TextView) host.screen().findViewById(R.id.lsis_step_tv_pace_value)).getText().toString());
    }
}
