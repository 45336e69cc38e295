/*
 * Covers creating, editing and deleting schedules on the create screen, reached from the schedule
 * list. Each test checks what lands in the encrypted schedule store through the Schedules helper.
 * Two alarm sounds are registered before sign-in, and every MediaPlayer the app creates is
 * collected, so a test can check that the latest one plays the previewed sound. Stored fields such
 * as ymdhm are compared with values built by Schedules.at, so the tests use the app's own encoding
 * instead of fixed numbers.
 */
package com.sv.svl.l.business.schedule;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCreateActivityTest {

    private Host host;
    /**
     * Filled by the create listener set in setUp; the last entry is the player of the latest
     * preview.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.alarmSounds("Bell", "Chime");
        // Registered before sign-in so no player the app creates during the test is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host.signIn();
    }

    private TimePicker time() {
        return host.screen().findViewById(R.id.add_home_alarm_time_picker);
    }

    @Test
    public void addsAScheduleOnAPickedDayAndTimeRepeatingWithASound() {
        host.start(new Intent(host.app, ScheduleActivity.class));
        assertTrue(host.click(R.id.fab_default) instanceof ScheduleCreateActivity);
        host.type(R.id.activity_add_home_alarm_content, "Dentist");
        host.click(R.id.add_home_alarm_date);
        // Tomorrow at 10:00 with zero seconds, so the expected ymdhm built from it matches what
        // the screen stores.
        Calendar tomorrow = Schedules.day(1, 10, 0);
        ((DatePicker) host.screen().findViewById(R.id.ldpd_dp)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Called after the date change so the app's reaction to it is processed before the time is
        // set.
        host.follow();
        time().setHour(10);
        time().setMinute(0);

        assertTrue(host.click(R.id.sca_rl_repeat) instanceof ScheduleDayOfWeekActivity);
        host.click(R.id.add_home_alarm_day_of_week_mon);
        host.click(R.id.add_home_alarm_day_of_week_wed);
        host.click(R.id.ahd_ll_right_btn);
        // The repeat row sums up the picked days as short names joined by a space.
        assertTrue(host.shows("Mon Wed"));

        assertTrue(host.click(R.id.sca_rl_sound) instanceof ScheduleAlarmSoundSettingActivity);
        ((LinearLayout) host.screen().findViewById(R.id.alarm_sound_list)).getChildAt(1).performClick();
        assertTrue(players.get(players.size() - 1).isPlaying());
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(host.shows("Chime"));

        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof ScheduleActivity);
        ScheduleRealm saved = Schedules.all().get(0);
        assertEquals("Dentist", saved.getDesc());
        // The expected value comes from Schedules.at with the same day and time, so it is encoded
        // by ScheduleUtil.combineYmdhm exactly as the app encodes it.
        assertEquals(Schedules.at("", tomorrow).getYmdhm(), saved.getYmdhm());
        assertTrue(saved.isRepeat() && saved.isMon() && saved.isWed() && !saved.isSun());
        assertEquals("Chime", saved.getSoundTitle());
        // No volume was chosen, so 100 is the value the screen stores by default.
        assertEquals(100, saved.getSoundVolume());
    }

    @Test
    public void editingKeepsTimeAndSoundAndDeletingAsksFirst() {
        ScheduleRealm gym = Schedules.at("Gym", Schedules.day(0, 10, 0));
        // The stored sound fields name the second registered sound, so the sound list should
        // preselect its row 1.
        gym.setSound(true);
        gym.setSoundId("2");
        gym.setSoundTitle("Chime");
        gym.setSoundUri("content://media/internal/audio/media/2");
        gym.setSoundVolume(100);
        Schedules.store(gym);
        host.start(new Intent(host.app, ScheduleActivity.class));
        host.click(R.id.home_alarm_cardview);

        assertEquals(10, time().getHour());
        assertEquals(0, time().getMinute());
        host.click(R.id.sca_rl_sound);
        LinearLayout sounds = host.screen().findViewById(R.id.alarm_sound_list);
        assertTrue(((RadioButton) sounds.getChildAt(1).findViewById(R.id.alarm_sound_switch)).isChecked());
        host.click(R.id.ahd_ll_right_btn);
        host.type(R.id.activity_add_home_alarm_content, "Gym and sauna");
        host.click(R.id.ahd_ll_right_btn);
        ScheduleRealm saved = Schedules.all().get(0);
        assertEquals("Gym and sauna", saved.getDesc());
        // Only the text was changed, so the stored time must be the one from before the edit.
        assertEquals(gym.getYmdhm(), saved.getYmdhm());
        assertEquals("Chime", saved.getSoundTitle());

        host.click(R.id.home_alarm_cardview);
        host.click(R.id.edit_delete);
        assertTrue(host.shows(host.app.getString(R.string.STAB0466)));
        // The confirmation dialog alone deletes nothing; the row stays until its right button is
        // tapped.
        assertEquals(1, Schedules.all().size());
        assertTrue(host.click(R.id.aobt_tv_right_btn) instanceof ScheduleActivity);
        assertTrue(Schedules.all().isEmpty());
        assertFalse(host.shows("Gym and sauna"));
    }

    @Test
    public void anAllDayScheduleNeedsAText() {
        host.start(new Intent(host.app, ScheduleActivity.class));
        host.click(R.id.fab_default);
        host.click(R.id.add_home_alarm_allday_switch);

        // With the all-day switch on and no text, saving is refused: the screen stays on top, a
        // toast is shown and nothing is stored.
        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof ScheduleCreateActivity);
        assertEquals(host.app.getString(R.string.STAB0084), host.toast());
        assertTrue(Schedules.all().isEmpty());
    }
}
