/*
 * Checks the screen that asks for the schedule password before showing the schedules. Each test
 * stores the password 1234 and one schedule for today, starts the screen and enters four digits
 * through enter(). The right code opens the schedule inside a FragmentHolderActivity, and leaving
 * it reports RESULT_OK to the activity that started it.
 */
package com.sv.svl.l.business.schedule;

import android.app.Activity;
import android.content.Intent;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchedulePasswordConfirmActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
        SP.instance.setLockScreen_schedulePassowrd(host.app, "1234");
        Schedules.store(Schedules.at("Dentist", Schedules.day(0, 0, 0)));
        host.start(new Intent(host.app, SchedulePasswordConfirmActivity.class));
    }

    /**
     * Spreads the digits over the four fields, taps continue and returns what host.click returns;
     * substring(3) puts any extra characters into the last field, and input shorter than three
     * characters throws.
     */
    private Activity enter(String digits) {
        host.type(R.id.home_alarm_lockscreen_password1, digits.substring(0, 1));
        host.type(R.id.home_alarm_lockscreen_password2, digits.substring(1, 2));
        host.type(R.id.home_alarm_lockscreen_password3, digits.substring(2, 3));
        host.type(R.id.home_alarm_lockscreen_password4, digits.substring(3));
        return host.click(R.id.home_alarm_continue_btn);
    }

    @Test
    public void theSchedulePasswordOpensTheScheduleWhichReturnsToTheLockScreen() {
        Activity schedule = enter("1234");

        assertTrue(schedule instanceof FragmentHolderActivity);
        assertTrue(host.shows("Dentist"));
        host.click(R.id.ahd_ll_left_btn);
        assertTrue(schedule.isFinishing());
        // The result code is read from the finished activity through its Robolectric shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
    }

    @Test
    public void aWrongSchedulePasswordIsRefused() {
        // A wrong code leaves this screen on top and shows the error text.
        assertTrue(enter("9999") instanceof SchedulePasswordConfirmActivity);
        assertTrue(host.shows(host.app.getString(R.string.SULI0016)));
    }
}
