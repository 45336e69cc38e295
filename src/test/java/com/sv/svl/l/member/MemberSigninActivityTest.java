/*
 * Covers signing in through the UI and what it leaves behind: the MemberRealm row flagged signin,
 * the backend member's consent and the user pool attributes. signInAs drives the sign-in form from
 * a fresh launch. signedMember reads the flagged row as an unmanaged copy, or null when no row is
 * flagged. The tests go through a good sign-in, a wrong password and an unknown account, automatic
 * sign-in on the next launch, a time-zone update, and a language chosen before signing in.
 */
package com.sv.svl.l.member;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.intro.IntroSuperVankSigninActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.TimeZone;

import backend.Member;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberSigninActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    private MemberRealm signedMember() {
        try (Realm realm = Realm.getDefaultInstance()) {
            MemberRealm member = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            // Returns null when nobody is signed in, which the failed sign-in test relies on;
            // otherwise it returns a copy that stays usable after the Realm closes.
            return member == null ? null : realm.copyFromRealm(member);
        }
    }

    private void signInAs(String email, String password) {
        host.launch();
        host.click(R.id.issa_ast_signin);
        host.type(R.id.msa_et_id, email);
        host.type(R.id.msa_et_password, password);
        host.click(R.id.msa_tv_signin_btn);
    }

    @Test
    public void signInStoresTheMemberAndOpensHomeAfterConsent() {
        assertTrue(host.signIn("member@example.com", "secret1") instanceof HomeActivity);

        // The plain password is kept in the local member row.
        assertEquals("secret1", signedMember().getPassword());
        Member member = host.member();
        assertEquals("member@example.com", member.email);
        assertTrue(member.agreed);
    }

    @Test
    public void aWrongPasswordOrAnUnknownAccountIsShownOnTheSigninScreen() {
        host.signUp("member@example.com", "secret1");

        signInAs("member@example.com", "wrong1");
        assertTrue(host.top() instanceof MemberSigninActivity);
        assertTrue(host.shows(host.app.getString(R.string.SULI0016)));

        host.click(R.id.aobo_tv_btn);
        host.type(R.id.msa_et_id, "nobody@example.com");
        // Only the id is changed, so wrong1 is still in the password field when the unknown
        // account is tried.
        host.click(R.id.msa_tv_signin_btn);
        assertTrue(host.shows(host.app.getString(R.string.SULI0014)));
        assertEquals(null, signedMember());
    }

    @Test
    public void theNextLaunchSignsInByItselfAndAsksForConsentUntilGiven() {
        host.signUp("member@example.com", "secret1");
        signInAs("member@example.com", "secret1");
        // Consent was not given, so the relaunch below stops at FragmentHolderActivity until
        // host.consent() is called. After that, a launch reaches HomeActivity directly.
        host.back();

        assertTrue(host.launch() instanceof FragmentHolderActivity);
        assertTrue(host.consent() instanceof HomeActivity);
        assertTrue(host.launch() instanceof HomeActivity);
    }

    @Test
    public void aSignInFromAnotherTimeZoneUpdatesTheZoneWithoutRestarting() {
        host.signUp("member@example.com", "secret1");
        // Only one account exists at this point, so the first key is its username. Its zoneinfo is
        // set to Asia/Seoul before signing in.
        String username = CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID).keySet().iterator().next();
        CognitoUserPool.adminUpdateUserAttributes(CognitoHelper.USER_POOL_ID, username,
                Collections.singletonMap("zoneinfo", "Asia/Seoul"));

        signInAs("member@example.com", "secret1");
        assertTrue(host.consent() instanceof HomeActivity);
        // Exactly one getAgreementStatus request in the backend's request log shows the consent
        // check ran once, with no restart after the zone update. The pool's zoneinfo must then
        // match TimeZone.getDefault().
        assertEquals(1, Collections.frequency(host.backend.log, "GET /sub/v1/user/getAgreementStatus"));
        assertEquals(TimeZone.getDefault().getID(),
                CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID).get(username).get("zoneinfo"));
    }

    @Test
    public void theLanguageChosenOnTheSigninScreenIsDownloadedAndShown() {
        host.launch();
        host.click(R.id.issa_ast_signin);
        host.click(R.id.msa_ll_goLanguageSelector);
        host.click("한국어");

        // Confirming the language returns to the intro sign-in screen. The next screen must then
        // show Korean labels and no English Sign in.
        assertTrue(host.click(R.id.mlo_ast_language_select) instanceof IntroSuperVankSigninActivity);
        host.click(R.id.issa_ast_signin);
        assertTrue(host.shows("로그인"));
        assertFalse(host.shows("Sign in"));
    }
}
