/*
 * Robolectric tests of the password screens for a member signed in with secret1. enter fills in
 * the current password and the new one twice, then submits. shows checks for an overlay's message
 * text, and storedPassword reads the password saved on the signed-in MemberRealm row. One test
 * runs the change screen through its rejected cases to a successful change, then signs back in
 * with the new password. The other uses the account password to get past a forgotten schedule
 * password.
 */
package com.sv.svl.l.member;

import android.content.Intent;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.business.schedule.ScheduleLockscreenPasswordSettingActivity;
import com.sv.svl.l.business.schedule.SchedulePasswordConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidbase.constant.OVERLAY;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberChangePasswordFragmentTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn("member@example.com", "secret1");
    }

    /**
     * An overlay counts as shown when its MESSAGE_STRING_ID text appears on screen.
     */
    private boolean shows(OVERLAY overlay) {
        return host.shows(host.app.getString(overlay.MESSAGE_STRING_ID));
    }

    private String storedPassword() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Reads the first member row flagged as signed in. With none, findFirst returns null
            // and getPassword throws.
            return realm.where(MemberRealm.class).equalTo("signin", true).findFirst().getPassword();
        }
    }

    private void enter(String current, String password, String again) {
        host.type(R.id.mcpf_et_current_password, current);
        host.type(R.id.mcpf_et_new_password, password);
        host.type(R.id.mcpf_et_renew_password, again);
        host.click(R.id.ahd_ll_right_btn);
    }

    @Test
    public void thePasswordIsChangedWithTheCurrentOneAndTheNewOneTwice() {
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_setting);
        host.later(600);
        host.click(R.id.sf_rl_password_change);

        // Three rejected attempts come first: an empty current password, new passwords that
        // differ, and a wrong current password, each with its own overlay. Each is dismissed with
        // aobo_tv_btn before the next. The valid attempt then shows NO_801118 and stores secret2.
        enter("", "secret2", "secret2");
        assertTrue(shows(OVERLAY.NO_801107));
        host.click(R.id.aobo_tv_btn);
        enter("secret1", "secret2", "secret3");
        assertTrue(shows(OVERLAY.NO_801110));
        host.click(R.id.aobo_tv_btn);
        enter("wrong1", "secret2", "secret2");
        assertTrue(shows(OVERLAY.NO_801108));
        host.click(R.id.aobo_tv_btn);
        enter("secret1", "secret2", "secret2");
        assertTrue(shows(OVERLAY.NO_801118));
        assertEquals("secret2", storedPassword());

        host.click(R.id.aobo_tv_btn);
        host.later(600);
        host.click(R.id.sf_rl_signout);
        host.later(600);
        host.click(R.id.mso_ast_signout);
        // Signing in again with secret2 must reach Home, which shows the new password is the one
        // that works.
        host.click(R.id.issa_ast_signin);
        host.type(R.id.msa_et_id, "member@example.com");
        host.type(R.id.msa_et_password, "secret2");
        assertTrue(host.click(R.id.msa_tv_signin_btn) instanceof HomeActivity);
    }

    @Test
    public void theAccountPasswordConfirmsAForgottenSchedulePassword() {
        host.start(new Intent(host.app, SchedulePasswordConfirmActivity.class));
        host.click(R.id.spca_ast_findPassword);

        host.type(R.id.mcpf_et_password, "wrong1");
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(shows(OVERLAY.NO_801108));
        host.click(R.id.aobo_tv_btn);
        // Dismissing the overlay removes its message from the screen.
        assertFalse(shows(OVERLAY.NO_801108));

        host.type(R.id.mcpf_et_password, "secret1");
        // The correct account password opens the lock screen password setting.
        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof ScheduleLockscreenPasswordSettingActivity);
    }
}
