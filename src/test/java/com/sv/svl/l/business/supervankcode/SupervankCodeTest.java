/*
 * Robolectric tests of the member code and invite flow, run with the default time zone set to New
 * York and restored afterwards. codeOf maps an email to its code by scanning the user pool
 * listing, and openCodeScreen goes from Home through the menu. enterCodeAndNumber walks the invite
 * steps from code entry to the phone number and returns the six-digit code found in the last SMS
 * log line. The tests combine these helpers with sign-up, sign-in and sign-out on the shared Host,
 * checking shown text, the clipboard, shared intents and the backend log.
 */
package com.sv.svl.l.business.supervankcode;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.business.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.TimeZone;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupervankCodeTest {

    /**
     * The zone in effect before the test is kept so tearDown can put it back, since
     * TimeZone.setDefault changes it for the whole JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Host host;

    /** The member lives in New York (outside the EEA: no consent form for ads on Home). */
    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        host = new Host();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Map keys are user codes and each value holds that user's attributes. The key of the first
     * entry whose "email" attribute equals the argument is returned, or null when none matches.
     */
    private static String codeOf(String email) {
        for (Map.Entry<String, Map<String, String>> user : CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID).entrySet()) {
            if (email.equals(user.getValue().get("email"))) {
                return user.getKey();
            }
        }
        return null;
    }

    /** From Home through the menu to the member's own code screen. */
    private void openCodeScreen() {
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_invite);
    }

    /** On the invite screen: the friend's code entered, the number sent, back the SMS code the server sent. */
    private String enterCodeAndNumber(String code) {
        // The SIM country is set to "us" before the number is typed, so the number check runs with
        // a US SIM.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        host.type(R.id.iiic_ase_inviteCode, code);
        host.click(R.id.ahd_tv_right_btn);
        host.type(R.id.iimn_ase_mobile_no, "202 555 0123");
        host.click(R.id.iimn_ast_checkMobileNo);
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SmsStandIn");
        // The regex keeps the first six-digit run that follows only non-digits and drops the rest.
        // For example, "Code 123456 sent" gives "123456".
        return sms.get(sms.size() - 1).msg.replaceAll("\\D*(\\d{6}).*", "$1");
    }

    @Test
    public void theOwnCodeIsShownCopiedAndShared() {
        host.signIn();
        openCodeScreen();
        String code = codeOf("member@example.com");
        assertTrue(host.shows(code));

        // Copy puts the code on the clipboard and also records an intent whose EXTRA_INTENT wraps
        // a share intent. That share text carries "referrer=" followed by the code.
        host.click(R.id.scf_ast_copy);
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent share = host.left.get(host.left.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referrer=" + code));
    }

    @Test
    public void aFriendsCodeWithAVerifiedNumberRewardsBothMembers() {
        // The friend account is created first, so its code exists in the pool before the signed-in
        // member enters it.
        host.signUp("friend@example.com", "secret2");
        host.signIn();
        openCodeScreen();
        host.click(R.id.scf_ast_invite);
        host.type(R.id.iima_et_mobileAuthNo, enterCodeAndNumber(codeOf("friend@example.com")));
        assertTrue(host.click(R.id.iima_ast_reqCheck_mobileAuthNo) instanceof FragmentHolderActivity);
        assertFalse(host.screen().findViewById(R.id.scf_ast_invite).isShown());

        host.back();
        assertTrue(host.back() instanceof HomeActivity);
        openCodeScreen();
        // The member who entered the friend's code sees 300 points. After signing out and signing
        // in as the friend, the friend sees 500.
        assertTrue(host.shows("300 points earned!"));

        host.click(R.id.aobo_tv_btn);
        host.back();
        host.click(R.id.ml_ll_setting);
        host.click(R.id.sf_rl_signout);
        host.later(600);
        host.click(R.id.mso_ast_signout);
        host.signInExisting("friend@example.com", "secret2");
        openCodeScreen();
        assertTrue(host.shows("500 points earned!"));
    }

    @Test
    public void theOwnCodeAnUnknownCodeOrAWrongSmsCodeGoNoFurther() {
        host.signIn();
        openCodeScreen();
        host.click(R.id.scf_ast_invite);
        // Entering one's own code keeps the code-entry layout visible and makes no
        // getExistUserCode call to the backend.
        host.type(R.id.iiic_ase_inviteCode, codeOf("member@example.com"));
        host.click(R.id.ahd_tv_right_btn);
        assertTrue(host.screen().findViewById(R.id.iiic_ll).isShown());
        assertFalse(host.backend.log.toString().contains("getExistUserCode"));

        host.type(R.id.iiic_ase_inviteCode, "ZZZZZZ9");
        host.click(R.id.ahd_tv_right_btn);
        assertTrue(host.shows(host.app.getString(R.string.STAB0058)));

        host.signUp("friend@example.com", "secret2");
        String sent = enterCodeAndNumber(codeOf("friend@example.com"));
        // The typed code always differs from the one sent: "000000", or "111111" when "000000" was
        // sent.
        host.type(R.id.iima_et_mobileAuthNo, sent.equals("000000") ? "111111" : "000000");
        host.click(R.id.iima_ast_reqCheck_mobileAuthNo);
        assertTrue(host.shows(host.app.getString(R.string.SUEM0011)));
        host.click(R.id.aobo_tv_btn);
        // After the error is dismissed and the screen goes back, the number entry layout is shown
        // again.
        host.back();
        assertTrue(host.screen().findViewById(R.id.iimn_ll).isShown());
    }
}
