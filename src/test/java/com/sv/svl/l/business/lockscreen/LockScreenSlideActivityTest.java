/*
 * Tests the slide lock screen on a device with a step counter: the date, the switch to normal mode
 * and the swipe unlock, and the close button revealing the chosen lock. They also cover collecting
 * time and step rewards, a pattern captcha that gates collection, how step rewards depend on the
 * lock setting, and the saying, schedule and favourites tabs. Member state and a log of requests
 * live in host.backend, which the assertions read.
 */
package com.sv.svl.l.business.lockscreen;

import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.realm.SettingRealm;
import com.sv.svl.l.business.schedule.ScheduleRealm;
import com.sv.svl.l.business.securityscreen.SecurityScreenPinNo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import backend.Member;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSlideActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // The step-counter sensor and its system feature must be in place before signIn starts the
        // service.
        LockScreens.sensor(host, Sensor.TYPE_STEP_COUNTER);
        host.signIn();
    }

    private Member member() {
        // Takes the first member held by the fake backend; after signIn the tests treat it as the
        // signed-in member.
        return host.backend.data.members.values().iterator().next();
    }

    private void swipe() {
        // Drags the top child of the slide container horizontally along y 300; this is the
        // unlocking gesture.
        host.drag(((ViewGroup) host.screen().findViewById(R.id.lssa_rl)).getChildAt(0), 10, 300, 100, 300, 300, 300);
    }

    /** The member walks: the step counter's running total goes up by 10 every 5 s of its clock. */
    private void walk(int from, int events) {
        for (int i = from; i < from + events; i++) {
            // Event i is stamped (100 + 5i) s and carries a running total of 5000 + 10i. For
            // example, walk(0, 41) sends totals from 5000 at 100 s to 5400 at 300 s.
            LockScreens.event(host, Sensor.TYPE_STEP_COUNTER, (100 + 5L * i) * 1000000000L, 5000 + 10 * i);
        }
        host.follow();
    }

    /** The service asks for its first time reward a few seconds after the sign-in. */
    private void firstTimeReward() throws InterruptedException {
        // Polls up to 20 times at 100 ms (about 2 s) until the total infinity point is non-zero,
        // which means the first reward has arrived.
        for (int i = 0; i < 20 && SP.instance.getTotalInfinityPoint(host.app) == 0; i++) {
            Thread.sleep(100);
            host.follow();
        }
    }

    private int requests(String request) {
        // Counts exact matches of one request line in the backend's log.
        return Collections.frequency(host.backend.log, request);
    }

    @Test
    public void showsTheDateSwitchesToNormalModeAndASwipeUnlocks() {
        assertTrue(LockScreens.screenOff(host) instanceof LockScreenSlideActivity);
        assertTrue(host.shows(new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(new Date())));
        // The default mode's layout (lssaf ids) shows its finish button.
        assertEquals(View.VISIBLE, host.screen().findViewById(R.id.lssaf_ll_finish).getVisibility());

        // Tapping the mode control stores "normal" and swaps in the normal-mode layout, whose ids
        // start with lssnf.
        host.click(R.id.lssaf_rl_mode);
        assertEquals("Switched to normal mode.", host.toast());
        assertEquals("normal", SP.instance.getLockscreen_mode(host.app));
        assertEquals(View.VISIBLE, host.screen().findViewById(R.id.lssnf_ll_finish).getVisibility());

        swipe();
        assertFalse(host.top() instanceof LockScreenSlideActivity);
        assertFalse(LockScreenService.isOpenLockScreen);
    }

    @Test
    public void theCloseButtonShowsTheChosenLock() {
        // Mode 3 with a code chooses the PIN lock.
        SP.instance.setLockscreen_securityMode(host.app, 3);
        SP.instance.setLockscreen_securityCode(host.app, "1234");
        LockScreens.screenOff(host);

        host.click(R.id.lssaf_ll_finish);
        assertTrue(host.top() instanceof LockScreenSlideActivity);
        assertTrue(LockScreenService.isOpenLockScreen);
        // Closing does not dismiss the lock; it puts SecurityScreenPinNo in place of the slide.
        assertTrue(((ViewGroup) host.screen().findViewById(R.id.lssa_rl)).getChildAt(0) instanceof SecurityScreenPinNo);
    }

    @Test
    public void theAutoSlideCountsTimePointsAndCollectsTheirEcItem() throws Exception {
        firstTimeReward();
        SP.instance.setLockscreen_securityMode(host.app, 3);
        SP.instance.setLockscreen_securityCode(host.app, "1234");
        LockScreens.screenOff(host);
        // After 600 ms the automatic slide has counted one time point.
        host.later(600);
        assertTrue(host.shows("1 points earned!"));

        host.click(R.id.lssaf_rl_step_profitable_outer);
        // After 1200 ms the reward button is gone, and the backend shows the item granted and
        // used: balance 1, no items left.
        host.later(1200);
        assertEquals(View.GONE, host.screen().findViewById(R.id.lssaf_rl_step_profitable_outer).getVisibility());
        assertEquals(1, member().ecBalance);
        assertEquals(0, member().ecItems);
    }

    @Test
    public void aPatternCaptchaSetForTheMemberComesBeforeTheRewardAndOnlyItsPatternPasses() throws Exception {
        firstTimeReward();
        // A pattern set on the backend member makes the captcha appear before the reward is paid.
        member().pattern = "0,4,8";
        SP.instance.setLockscreen_securityMode(host.app, 3);
        SP.instance.setLockscreen_securityCode(host.app, "1234");
        LockScreens.screenOff(host);
        host.later(600);

        host.click(R.id.lssaf_rl_step_profitable_outer);
        assertEquals(View.VISIBLE, host.screen().findViewById(R.id.opc_ll).getVisibility());
        assertNotNull(((ImageView) host.screen().findViewById(R.id.opc_pattern_img)).getDrawable());
        // A wrong pattern closes the captcha with a mismatch message and leaves the item pending,
        // so ecItems is 1 and nothing is credited.
        host.pattern(R.id.opc_pattern, 0, 1, 2);
        assertEquals(View.GONE, host.screen().findViewById(R.id.opc_ll).getVisibility());
        assertTrue(host.shows("The pattern does not match."));
        assertEquals(1, member().ecItems);

        // Dismisses the message dialog and retries with the member's own pattern; the backend then
        // clears the pattern and turns the item into balance.
        host.click(R.id.aobo_tv_btn);
        host.click(R.id.lssaf_rl_step_profitable_outer);
        host.pattern(R.id.opc_pattern, 0, 4, 8);
        host.later(1200);
        assertNull(member().pattern);
        assertEquals(1, member().ecBalance);
        assertEquals(0, member().ecItems);
    }

    @Test
    public void walkingShowsOnTheStepSlideAndEarnsAPointRewardCollectedOnTheLockScreen() throws Exception {
        firstTimeReward();
        SP.instance.setLockscreen_mode(host.app, "normal");
        LockScreens.screenOff(host);
        // Records the member's points before walking so that the +4 reward can be checked after
        // collection.
        long points = member().point;

        walk(0, 41);
        // 401 steps in 200 s for a 165 lb member 69 in tall: the calorie formula is a rate per minute (kcal = rate x minutes)
        for (String shown : new String[] {"401", "3.36", "mile/h", "0.19", "mile", "19.64", "kcal"}) {
            assertTrue(shown + host.texts(), host.texts().contains(shown));
        }
        // 41 counter events earn exactly one step reward, worth 4 points, stored on the backend.
        assertEquals(Collections.singletonList(4L), new ArrayList<>(member().stepRewards.values()));
        assertEquals("1", ((TextView) host.screen().findViewById(R.id.lssnf_ast_step_profitable_count)).getText().toString());
        int lists = requests("POST /api/v1/mine/checkItemList");
        // Three more events must not fetch the item list again; the request count stays the same.
        walk(41, 3);
        assertEquals(lists, requests("POST /api/v1/mine/checkItemList"));

        host.click(R.id.lssnf_rl_step_profitable_outer);
        host.later(1200);
        assertEquals(View.GONE, host.screen().findViewById(R.id.lssnf_rl_step_profitable_outer).getVisibility());
        swipe();
        // Collecting and then unlocking credits the 4 points and empties the member's pending step
        // rewards.
        assertEquals(points + 4, member().point);
        assertTrue(member().stepRewards.isEmpty());
    }

    @Test
    public void stepsTheServerRefusesWhileTheLockIsOffCountWhenItIsOn() throws Exception {
        // With the lock off (mode 0), walking still sends one pedometer request, but the backend
        // records no reward.
        SP.instance.setLockscreen_securityMode(host.app, 0);
        walk(0, 41);
        assertEquals(1, requests("POST /api/v1/mine/userMinePedometerRequestLite"));
        assertTrue(member().stepRewards.isEmpty());

        SP.instance.setLockscreen_securityMode(host.app, 1);
        // After switching the lock on and a 5 s real-time wait, a single further counter event
        // yields the 4-point reward.
        Thread.sleep(5000);
        walk(41, 1);
        assertEquals(Collections.singletonList(4L), new ArrayList<>(member().stepRewards.values()));
    }

    @Test
    public void theTabsShowASayingTodaysSchedulesAndTheFavouriteApps() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The schedule database is encrypted with a key stored as a byte value in the default
            // Realm's settings.
            byte[] key = realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst().getByteValue();
            try (Realm schedules = Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(key).build())) {
                ScheduleRealm dentist = new ScheduleRealm();
                dentist.setPk("dentist");
                dentist.setDesc("Dentist");
                dentist.setIsTime(true);
                dentist.setHour(23);
                dentist.setMinute(59);
                // The ymdhm value is today's yyyyMMdd followed by "2359", so the entry falls on
                // today at 23:59.
                dentist.setYmdhm(Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + "2359"));
                schedules.executeTransaction(r -> r.copyToRealmOrUpdate(dentist));
            }
        }
        LockScreens.screenOff(host);

        host.click(R.id.lsil_cb_wise);
        // Any of the three authors is accepted, because the saying shown can be any of several.
        assertTrue(host.shows("Lao Tzu") || host.shows("Aristotle") || host.shows("Confucius"));
        host.click(R.id.lsil_cb_schedule);
        // The 23:59 entry is shown as "11:59".
        assertTrue(host.shows("Dentist") && host.shows("11:59"));
        host.click(R.id.lsil_cb_favorite);
        assertEquals(View.VISIBLE, host.screen().findViewById(R.id.lsif_favorite_ll_bookmark_descript).getVisibility());
    }
}
