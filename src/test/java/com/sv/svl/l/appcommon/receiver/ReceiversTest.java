/*
 * Sends broadcasts to the app and checks what its receivers do. The install referrer stores an
 * invite code only when the code has the length the app accepts, and a package update or the
 * restart action starts both the lock screen and schedule services. Each broadcast is followed by
 * host.follow() before anything is checked.
 */
package com.sv.svl.l.appcommon.receiver;

import android.content.Intent;

import com.sv.svl.l.Host;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.lockscreen.LockScreenService;
import com.sv.svl.l.business.lockscreen.RestartReceiver;
import com.sv.svl.l.business.schedule.ScheduleRegistService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void theInstallReferrerKeepsAnInviteCode() throws Exception {
        Host host = new Host();
        host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "ABC12"));
        host.follow();
        // A five-character referrer leaves the stored code empty.
        assertEquals("", SP.instance.getInvited_UserCodeLength_6_or_7(host.app));

        host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "ABC1234"));
        host.follow();
        // A seven-character referrer is stored exactly as sent.
        assertEquals("ABC1234", SP.instance.getInvited_UserCodeLength_6_or_7(host.app));
    }

    @Test
    public void anUpdateOrARestartAlarmStartsTheBackgroundServices() throws Exception {
        Host host = new Host();
        host.app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(host.app.getPackageName()));
        host.follow();
        assertNotNull(host.service(LockScreenService.class));
        assertNotNull(host.service(ScheduleRegistService.class));

        // Both services are removed from the host and destroyed, so the checks below can pass only
        // if the restart broadcast starts them again.
        host.services.remove(LockScreenService.class).destroy();
        host.services.remove(ScheduleRegistService.class).destroy();
        // The restart intent names RestartReceiver explicitly and carries its own action constant.
        host.app.sendBroadcast(new Intent(host.app, RestartReceiver.class).setAction(RestartReceiver.ACTION_RESTART_SERVICE));
        host.follow();
        assertNotNull(host.service(LockScreenService.class));
        assertNotNull(host.service(ScheduleRegistService.class));
    }
}
