/*
 * Drives sign-up through its steps, from accepting the terms to the name, password and email
 * entries, then checks the user pool. setUp opens the sign-up screen from a fresh launch and
 * accepts the privacy terms. enter fills each step and presses its check button, ending with the
 * confirmation button. One test follows a successful sign-up that carries an install referrer. The
 * other covers the errors for an empty name, a short password and an email already in use.
 */
package com.sv.svl.l.member;

import android.content.Intent;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.business.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberSignupActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.launch();
        host.click(R.id.issa_ast_signin);
        host.click(R.id.msa_tv_signup);
        host.click(R.id.msip_ast_check_privacyAndPolicyTerms);
    }

    private void enter(String name, String password, String email) {
        host.type(R.id.msin_et_name, name);
        host.click(R.id.msin_ast_checkName);
        host.type(R.id.msipw_et_password, password);
        host.click(R.id.msipw_ast_checkPassword);
        host.type(R.id.msiea_et_email, email);
        host.click(R.id.msiea_ast_checkEmail);
        host.click(R.id.aobtwt_tv_right_btn);
    }

    @Test
    public void signUpWithAnInviteCodeSignsInTheNewMemberAndOpensHomeAfterConsent() {
        // An INSTALL_REFERRER broadcast addressed to this package delivers ABC2345, which must end
        // up as the new account's custom:user_case.
        host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(host.app.getPackageName())
                .putExtra("referrer", "ABC2345"));
        enter("New Member", "secret1", "New@Example.com");
        assertTrue(host.consent() instanceof HomeActivity);

        Map<String, String> user = null;
        // The loop keeps the last attributes map the pool lists.
        for (Map<String, String> each : CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID).values()) {
            user = each;
        }
        assertEquals("new@example.com", user.get("email"));
        assertEquals("New Member", user.get("given_name"));
        assertTrue(user.get("custom:tag_id").startsWith("user_"));
        assertEquals("ABC2345", user.get("custom:user_case"));
        // The first sign-in sends the extra attributes the sign-up gave.
        assertEquals(user.get("custom:extra_attributes"), host.member().extraAttributes.toString());
    }

    @Test
    public void signUpShowsAnEmptyNameAShortPasswordAndAUsedEmail() {
        host.signUp("taken@example.com", "secret1");

        host.click(R.id.msin_ast_checkName);
        assertTrue(host.shows(host.app.getString(R.string.SUNM0003)));
        host.type(R.id.msin_et_name, "New Member");
        host.click(R.id.msin_ast_checkName);
        // Five characters are refused with SUPW0004 while six pass, so the shortest password
        // accepted here has six characters.
        host.type(R.id.msipw_et_password, "12345");
        host.click(R.id.msipw_ast_checkPassword);
        assertTrue(host.shows(host.app.getString(R.string.SUPW0004)));
        host.type(R.id.msipw_et_password, "123456");
        host.click(R.id.msipw_ast_checkPassword);
        host.type(R.id.msiea_et_email, "taken@example.com");
        host.click(R.id.msiea_ast_checkEmail);
        host.click(R.id.aobtwt_tv_right_btn);

        assertTrue(host.top() instanceof MemberSignupActivity);
        assertTrue(host.shows(host.app.getString(R.string.SUEM0005)));
        assertEquals(1, CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID).size());
    }
}
