/*
 * Drives the forgotten-password flow through the UI, from entering the account's email to setting
 * a new password. setUp makes an account with password secret1 and reaches the code step. sentCode
 * reads the emailed code back from the log, and newPassword enters a code and then secret2 twice.
 * The tests check that the right code leads back to sign-in, where secret2 then works, and that a
 * wrong code keeps the member on the password-finding screen.
 */
package com.sv.svl.l.member;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import androidbase.constant.OVERLAY;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberFindPasswordActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signUp("member@example.com", "secret1");
        host.launch();
        host.click(R.id.issa_ast_signin);
        host.click(R.id.msa_tv_forget_password);
        host.type(R.id.mfps1_ase_signid, "member@example.com");
        host.click(R.id.mfps1_ast_check_forGoStep2);
    }

    private String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CognitoStandIn");
        String msg = logs.get(logs.size() - 1).msg;
        // Takes the six characters after the first ": " in the newest line logged under that tag.
        // For a line ending ": 482913", the substring runs from indexOf + 2 to indexOf + 8 and
        // gives 482913.
        return msg.substring(msg.indexOf(": ") + 2, msg.indexOf(": ") + 8);
    }

    private void newPassword(String code) {
        host.type(R.id.mfps2_ase_auth, code);
        host.click(R.id.mfps2_ast_checkAuth);
        host.type(R.id.mfps3_ase_new_password, "secret2");
        host.type(R.id.mfps3_ase_renew_password, "secret2");
        host.click(R.id.mfps3_ast_check_forChangePassword);
    }

    @Test
    public void theCodeSentByEmailSetsANewPasswordThatSignsIn() {
        assertTrue(host.shows("member@example.com"));
        newPassword(sentCode());

        assertTrue(host.top() instanceof MemberSigninActivity);
        assertTrue(host.shows(host.app.getString(OVERLAY.NO_801118.MESSAGE_STRING_ID)));
        host.click(R.id.aobo_tv_btn);
        host.type(R.id.msa_et_id, "member@example.com");
        host.type(R.id.msa_et_password, "secret2");
        host.click(R.id.msa_tv_signin_btn);
        assertTrue(host.consent() instanceof com.sv.svl.l.business.home.HomeActivity);
    }

    @Test
    public void aWrongCodeGoesBackToTheCodeStep() {
        // Picks a code that always differs from the one sent, so the wrong-code path is taken even
        // when the sent code happens to be 000000.
        newPassword(sentCode().equals("000000") ? "111111" : "000000");

        assertTrue(host.top() instanceof MemberFindPasswordActivity);
        assertTrue(host.shows(host.app.getString(R.string.SUEM0011)));
        assertTrue(host.shows(host.app.getString(R.string.STAB0343)));
    }
}
