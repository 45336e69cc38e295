/*
 * Checks the lock button of the schedule screen. With no schedule password stored, it opens the
 * setting screen, where four one-digit fields are joined into the stored password. With a password
 * already stored, it asks for confirmation first and then clears the password. Every test starts
 * on the schedule screen after sign-in.
 */
package com.sv.svl.l.business.schedule;

import android.content.Intent;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduleLockscreenPasswordSettingActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
        host.start(new Intent(host.app, ScheduleActivity.class));
    }

    @Test
    public void theLockSetsAFourDigitSchedulePassword() {
        assertTrue(host.click(R.id.home_alarm_lock) instanceof ScheduleLockscreenPasswordSettingActivity);
        host.click(R.id.home_alarm_lockscreen_paswword_switch);
        host.type(R.id.home_alarm_lockscreen_password1, "1");
        host.type(R.id.home_alarm_lockscreen_password2, "2");
        host.type(R.id.home_alarm_lockscreen_password3, "3");
        host.type(R.id.home_alarm_lockscreen_password4, "4");

        assertTrue(host.click(R.id.home_alarm_continue_btn) instanceof ScheduleActivity);
        // The four fields are stored in order as one string.
        assertEquals("1234", SP.instance.getLockScreen_schedulePassowrd(host.app));
    }

    @Test
    public void theLockResetsASetPasswordOnceConfirmed() {
        SP.instance.setLockScreen_schedulePassowrd(host.app, "1234");

        host.click(R.id.home_alarm_lock);
        assertTrue(host.shows(host.app.getString(R.string.STAB0115)));
        // Showing the dialog changes nothing; the password is cleared only when its right button
        // confirms.
        assertEquals("1234", SP.instance.getLockScreen_schedulePassowrd(host.app));

        assertTrue(host.click(R.id.aobtwt_tv_right_btn) instanceof ScheduleLockscreenPasswordSettingActivity);
        // Cleared means the empty string, after which the setting screen opens for a new password.
        assertEquals("", SP.instance.getLockScreen_schedulePassowrd(host.app));
    }
}
