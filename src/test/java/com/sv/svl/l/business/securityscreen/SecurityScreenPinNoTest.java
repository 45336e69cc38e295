package com.sv.svl.l.business.securityscreen;

import android.app.Application;
import android.content.Context;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityScreenPinNoTest {

	private boolean unlocked;

	@Test
	public void wrongPinResetsTheEntryAndTheStoredPinUnlocks() {
		Context c = RuntimeEnvironment.getApplication();
		Realm.init(c);
		SP.instance.setLockscreen_securityCode(c, "1234");
		SecurityScreenPinNo screen = new SecurityScreenPinNo(c) {
			@Override
			protected void onSuccess() {
				unlocked = true;
			}
		};

		type(screen, R.id.tv_pw_5, R.id.tv_pw_6, R.id.tv_pw_7, R.id.tv_pw_8);
		assertFalse(unlocked);

		// The entry is cleared a second after the wrong PIN; without that the next digits would
		// not be checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		type(screen, R.id.tv_pw_1, R.id.tv_pw_2, R.id.tv_pw_3, R.id.tv_pw_4);
		assertTrue(unlocked);
	}

	private static void type(SecurityScreenPinNo screen, int... keys) {
		for (int key : keys) {
			screen.rootView.findViewById(key).performClick();
		}
	}
}
