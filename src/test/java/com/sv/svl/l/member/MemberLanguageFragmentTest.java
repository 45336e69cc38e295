/*
 * Checks the member language setting reached from the settings screen. Choosing Korean must save
 * ko-KR as the member's locale attribute in the user pool and switch later screens to Korean text.
 * A second test empties the stored string resources before opening the language screen, then
 * checks that pressing complete just closes that screen.
 */
package com.sv.svl.l.member;

import android.app.Activity;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.business.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberLanguageFragmentTest {

    @Test
    public void aNewLanguageIsDownloadedStoredForTheMemberAndShown() throws Exception {
        Host host = new Host();
        host.signIn();
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_setting);
        // Every path into the settings in these tests waits with later(600) before it clicks a
        // row.
        host.later(600);
        host.click(R.id.sf_rl_language_change);
        host.click("한국어");

        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof HomeActivity);
        // The pool's users are keyed by username, so the backend member's username selects this
        // member's attributes.
        assertEquals("ko-KR", CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID).get(host.member().username()).get("locale"));
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_setting);
        host.later(600);
        host.click(R.id.sf_rl_profile_setting);
        // Korean profile labels show that the downloaded strings, not the bundled English ones,
        // now fill the screens.
        assertTrue(host.shows("프로필"));
        assertTrue(host.shows("태그 ID"));
    }

    @Test
    public void completeWithoutAStoredLanguageClosesTheScreen() throws Exception {
        Host host = new Host();
        host.signIn();
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_setting);
        host.later(600);
        // A failed string download leaves no stored strings, so the language list is not built.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.delete(StringResourceRealm.class));
        }
        // The activity the click opens is kept so that its finishing state can be checked after
        // complete is pressed.
        Activity language = host.click(R.id.sf_rl_language_change);
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(language.isFinishing());
    }
}
