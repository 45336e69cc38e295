/*
 * Runs the SP preference wrapper on a fresh Robolectric application and checks the first-run value
 * of each lock screen, push, privacy and GDPR setting, then writes two values and reads them back.
 * The plain Application in the config replaces the app's own application class, so its startup
 * code does not run and only SP's defaults are seen.
 */
package com.sv.svl.l.appbase.storage;

import android.app.Application;
import android.content.Context;

import com.sv.svl.l.R;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPTest {

	@Test
	public void freshInstallGatesAndValuesSharedUnderTwoNames() {
		// Every check passes the same Context, since each SP getter and setter takes the context
		// it reads preferences through.
		Context c = RuntimeEnvironment.getApplication();

		// The lock screen is on (swipe, auto layout, step tab) with its first-run hint.
		assertEquals(ConstLockScreen.SECURITY_MODE.swipe.NO, SP.instance.getLockscreen_securityMode(c));
		assertEquals("", SP.instance.getLockscreen_securityCode(c));
		assertEquals("auto", SP.instance.getLockscreen_mode(c));
		assertEquals(R.id.lsil_cb_step, SP.instance.getLockscreen_tabType(c));
		assertTrue(SP.instance.isFirstLockscreen_desc(c));
		// Push is on; privacy policy, lock-type prompt and GDPR form are still to come.
		assertTrue(SP.instance.isPush_subscribe(c));
		assertFalse(SP.instance.isAgree_signinPrivacy(c));
		assertFalse(SP.instance.isFirstLogin_showLockscreenSetting(c));
		assertFalse(SP.instance.isGDPR_checked(c));
		assertFalse(SP.instance.isInEEAOrUnknownChecked(c));

		// Flipping the EEA flag and reading it back shows that the setter and getter use the same
		// stored value.
		SP.instance.setIsInEEAorUnknownChecked(c, true);
		assertTrue(SP.instance.isInEEAOrUnknownChecked(c));
		SP.instance.pedometer_setSteppedTime(c, 42L);
		// The stepped time is read straight from the pedometer preferences file, so the check
		// proves SP writes it there under steppedTime; if nothing were written, the fallback 0
		// would not equal 42.
		assertEquals(42L, c.getSharedPreferences("pedometer", 0).getLong("steppedTime", 0));
	}
}
