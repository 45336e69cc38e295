/*
 * Checks the ways a member's local record is dropped or kept. Sign-out and deactivation from the
 * settings drop it, as does an account found deactivated at launch. A refused access token is
 * renewed instead. members() counts every MemberRealm row, so zero means the app has forgotten the
 * member. openSettings signs in and opens the settings with the same 600 ms wait the other
 * settings tests use.
 */
package com.sv.svl.l.member;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.intro.IntroSplashActivity;
import com.sv.svl.l.intro.IntroSuperVankSigninActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Member;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberSignoutHelperTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    private long members() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(MemberRealm.class).count();
        }
    }

    private void openSettings() {
        host.signIn();
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_setting);
        host.later(600);
    }

    @Test
    public void signOutFromTheSettingsForgetsTheMemberAndTheNextLaunchAsksToSignIn() {
        openSettings();
        host.click(R.id.sf_rl_signout);
        host.later(600);

        assertTrue(host.click(R.id.mso_ast_signout) instanceof IntroSuperVankSigninActivity);
        assertEquals(0, members());
        // With no member row left, a new launch stops at the intro sign-in screen instead of
        // signing in by itself.
        assertTrue(host.launch() instanceof IntroSuperVankSigninActivity);
    }

    @Test
    public void deactivatingFromTheSettingsEndsTheAccount() {
        openSettings();
        Member member = host.member();
        host.click(R.id.sf_rl_member_leave);
        host.click(R.id.mdco_ll_delete);

        assertTrue(host.click(R.id.mdfo_ast_delete) instanceof IntroSuperVankSigninActivity);
        // Deactivation shows on the backend Member object taken before leaving, and the local rows
        // are cleared as well.
        assertTrue(member.deactivated);
        assertEquals(0, members());
    }

    @Test
    public void a499AnswerSignsOutAndShowsWhy() {
        host.signIn();
        // With the backend member marked deactivated, the next launch shows an alert. The member
        // rows are already gone before OK is pressed, and OK leads to the intro sign-in screen.
        host.member().deactivated = true;

        host.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, members());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.follow() instanceof IntroSuperVankSigninActivity);
    }

    @Test
    public void aRefusedTokenIsReplacedBySigningInAgainWithTheStoredPassword() {
        host.signIn("member@example.com", "secret1");
        // Signing out the pool user and storing an unusable token leaves the stored password as
        // the only way to get a new token.
        CognitoHelper.getCognitoUserPool(host.app).getUser("member@example.com").signOut();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.where(MemberRealm.class).findFirst().setAwsCognitoAccessToken("expired.token.x"));
        }
        // Cleared so the count below covers only activities created by this launch, which must
        // pass through IntroSplashActivity exactly once.
        host.created.clear();

        assertTrue(host.launch() instanceof HomeActivity);
        assertEquals(1, host.created.stream().filter(a -> a instanceof IntroSplashActivity).count());
        // The token now stored in the signed-in row must verify against the pool, which shows it
        // was replaced by signing in again.
        assertNotNull(CognitoUserPool.verify(CognitoHelper.USER_POOL_ID, token()));
    }

    private String token() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(MemberRealm.class).equalTo("signin", true).findFirst().getAwsCognitoAccessToken();
        }
    }
}
