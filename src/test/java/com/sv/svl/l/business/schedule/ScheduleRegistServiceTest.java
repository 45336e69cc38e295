/*
 * Tests the alarm side of the schedule service. Schedules are stored first and the member signs in
 * afterward, so the service finds them when it sets its next alarm. Host looks up the alarm
 * registered for the alarm action and rings it, after which the tests check the alarm dialog, the
 * sound and the vibration. Other tests check which schedules share one alarm, that a past one-off
 * schedule sets none, and that the service's foreground notification follows a language change.
 */
package com.sv.svl.l.business.schedule;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.TextView;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.member.MemberLanguageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRegistServiceTest {

    /**
     * The intent action the alarm is registered with, used to find it among the scheduled alarms.
     */
    private static final String ALARM = ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action;
    private Host host;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.alarmSounds("Bell", "Chime");
        // No sign-in here, so each test can store its schedules before the service starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void theNextAlarmRingsWithItsTextSoundAndVibrationUntilTurnedOff() {
        Calendar at = Schedules.day(1, 10, 0);
        ScheduleRealm dentist = Schedules.at("Dentist 50% + more", at);
        dentist.setVibe(true);
        dentist.setSound(true);
        dentist.setSoundUri("content://media/internal/audio/media/2");
        // Later rings a day after Dentist, so the alarm set must be at Dentist's time: only the
        // earliest schedule is expected.
        Schedules.store(dentist, Schedules.at("Later", Schedules.day(2, 10, 0)));
        host.signIn();

        ScheduledAlarm alarm = host.alarm(ALARM);
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        host.ring(alarm);

        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        // Only the schedule alarm dialog counts; any other dialog that was shown is dropped.
        shown.removeIf(d -> !(d instanceof ScheduleAlarmDialog));
        assertEquals(1, shown.size());
        Dialog dialog = shown.get(0);
        // The percent sign and the plus in the text must come through unchanged.
        assertEquals("Dentist 50% + more", ((TextView) dialog.findViewById(R.id.tvAlarmContent)).getText().toString());
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(Uri.parse("content://media/internal/audio/media/2"), shadowOf(player).getSourceUri());
        Vibrator vibrator = host.app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        dialog.findViewById(R.id.tvAlarm_offBtn).performClick();
        assertFalse(dialog.isShowing());
        // Turning the alarm off releases the player, which puts it in the END state, and cancels
        // the vibration.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void repeatingAlarmsRingFromTheirFirstDayTogetherWithOthersOfTheSameTime() {
        // The expected ring is two days ahead at 12:00, and every repeating schedule below repeats
        // on that weekday.
        Calendar ring = Schedules.day(2, 12, 0);
        String day = ScheduleUtil.getDayOfWeek(ring);
        // Gym starts yesterday and Swim nine days ago, so for both the next occurrence is ring
        // (Swim's earlier one, five days ago, is past); Yoga repeats on the same weekday but
        // starts a day after ring, and Trip is a one-off five days after ring, so neither joins.
        Schedules.store(Schedules.at("Gym", Schedules.day(-1, 12, 0), day),
                Schedules.at("Swim", Schedules.day(-9, 12, 0), day),
                Schedules.at("Yoga", Schedules.day(3, 12, 0), day),
                Schedules.at("Trip", Schedules.day(7, 12, 0)));
        host.signIn();

        ScheduledAlarm alarm = host.alarm(ALARM);
        assertEquals(ring.getTimeInMillis(), alarm.triggerAtTime);
        // The descriptions of all schedules ringing together travel in one string-list extra; they
        // are sorted because their order is not part of the check.
        List<String> texts = shadowOf(alarm.operation).getSavedIntent().getStringArrayListExtra("desc");
        Collections.sort(texts);
        assertEquals(Arrays.asList("Gym", "Swim"), texts);
    }

    @Test
    public void aLanguageChangeRetitlesItsNotification() {
        host.signIn();
        host.start(new Intent(host.app, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberLanguageFragment.class.getCanonicalName()));
        // Picks Korean in the language list and confirms it with the right button.
        host.click("한국어");
        host.click(R.id.ahd_ll_right_btn);

        Notification shown = shadowOf(host.service(ScheduleRegistService.class)).getLastForegroundNotification();
        // Once the language changes, the notification title must be the Korean text.
        assertEquals("잠금 화면", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void aScheduleInThePastSetsNoAlarm() {
        // Today at 00:00 without repeat is already over when the member signs in.
        Schedules.store(Schedules.at("Breakfast", Schedules.day(0, 0, 0)));
        host.signIn();

        // host.alarm gives null when no alarm with that action is registered.
        assertNull(host.alarm(ALARM));
    }
}
