package com.sv.svl.l.member;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.business.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Map;
import java.util.function.Consumer;

import androidbase.constant.OVERLAY;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberProfileFragmentTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signUp("other@example.com", "secret1");
        host.signIn("member@example.com", "secret1");
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_setting);
        host.later(600);
        host.click(R.id.sf_rl_profile_setting);
    }

    private Map<String, String> cognito() {
        return CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID).get(host.member().username());
    }

    private MemberRealm stored() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // copyFromRealm returns an unmanaged copy, so its getters still work after the try
            // block closes the Realm.
            return realm.copyFromRealm(realm.where(MemberRealm.class).equalTo("signin", true).findFirst());
        }
    }

    private boolean shows(int string) {
        return host.shows(host.app.getString(string));
    }

    @Test
    public void theProfileShowsTheMemberAndANewName() {
        assertTrue(host.shows("Test Member"));
        assertTrue(host.shows("member@example.com"));
        assertTrue(shows(R.string.SUMO0001));

        host.click(R.id.mpf_ll_name_outer);
        // Pressing save before any new name is typed brings up SUNM0006, and that overlay is
        // dismissed before the real edit.
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(shows(R.string.SUNM0006));
        host.click(R.id.aobo_tv_btn);
        host.type(R.id.mcnf_ast_name, "Renamed Member");
        host.click(R.id.ahd_ll_right_btn);

        // After the save, the top screen's intent targets MemberProfileFragment, so the app has
        // returned to the profile.
        assertTrue(host.top().getIntent().getStringExtra("REQUEST_PARAM_TARGET_FRAGMENT").endsWith("MemberProfileFragment"));
        assertTrue(host.shows("Renamed Member"));
        assertEquals("Renamed Member", cognito().get("given_name"));
        assertEquals("Renamed Member", stored().getUser_name());
    }

    @Test
    public void aTagIdTakenByAnotherMemberIsRefused() {
        host.click(R.id.mpf_ll_tagid_outer);
        host.type(R.id.mctf_ase_tagid, "other");
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(shows(R.string.STAB0326));

        // Mixed case is stored lowercased: New_Tag comes back as new_tag both on screen and in
        // custom:tag_id.
        host.type(R.id.mctf_ase_tagid, "New_Tag");
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(host.shows("new_tag"));
        assertEquals("new_tag", cognito().get("custom:tag_id"));
    }

    @Test
    public void theSmsCodeFillsItsFieldAndSavesTheNewMobileNumber() {
        // With the SIM country set to us, the typed 0201 555 0123 is saved as +1201 555 0123. The
        // leading 0 is dropped and +1 is put in front.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        // Another sender's message with six digits reaches the device just before the code: it is not taken.
        Consumer<String> device = host.backend.phone;
        host.backend.phone = text -> {
            device.accept("Your parcel 654321 is on its way.");
            device.accept(text);
        };
        host.click(R.id.mpf_ll_mobile_outer);
        host.type(R.id.mcmsi_ase_mobile, "0201 555 0123");
        host.click(R.id.ahd_ll_right_btn);
        host.later(5000);
        // Reading the field directly shows what the app filled in from the incoming messages. It
        // must equal the backend member's phoneCode, not 654321.
        String code = ((TextView) host.screen().findViewById(R.id.mcmsa_ase_mobile_auth)).getText().toString();
        assertEquals(host.member().phoneCode, code);

        // A code guaranteed to differ from the real one is tried first to bring up SUEM0011, and
        // only then is the real code entered.
        host.type(R.id.mcmsa_ase_mobile_auth, "000000".equals(code) ? "111111" : "000000");
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(shows(R.string.SUEM0011));
        host.click(R.id.aobo_tv_btn);
        host.type(R.id.mcmsa_ase_mobile_auth, code);
        host.click(R.id.ahd_ll_right_btn);

        assertTrue(host.shows("+1201 555 0123"));
        assertEquals("+1201 555 0123", cognito().get("custom:phone_number"));
    }

    @Test
    public void aNewCountryIsSavedAndTheAppStartsAgain() {
        host.click(R.id.mpf_ll_country_outer);
        host.click(R.id.mccf_ll_country);
        host.click("Afghanistan");
        host.click(R.id.ahd_ll_right_btn);

        assertTrue(host.top() instanceof HomeActivity);
        // Afghanistan is saved as AF both in the pool attribute and in the local member row, and
        // the app lands on HomeActivity again.
        assertEquals("AF", cognito().get("custom:user_country_code"));
        assertEquals("AF", stored().getCountryCode());
    }

    @Test
    public void aNewEmailIsSavedUnlessEmptyOrTaken() {
        host.click(R.id.mpf_ll_email_outer);
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(host.shows(host.app.getString(OVERLAY.NO_801107.MESSAGE_STRING_ID)));
        host.click(R.id.aobo_tv_btn);
        host.type(R.id.mcef_ast_email, "other@example.com");
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(shows(R.string.SUEM0005));
        host.click(R.id.aobo_tv_btn);

        host.type(R.id.mcef_ast_email, "New@Example.com");
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(host.shows("new@example.com"));
        assertEquals("new@example.com", cognito().get("email"));
        assertEquals("new@example.com", stored().getEmail());
    }

    /** In the start's graphics mode, where decoding the picked file needs java.io opened to Robolectric. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoIsUploadedShownAndDeleted() throws Exception {
        host.picture("Pictures", "me.jpg", Color.RED);
        // The expected upload sits under the stubs.s3.dir property, or else under a folder in
        // java.io.tmpdir, in a path built from the stored member's user code.
        File uploaded = new File(System.getProperty("stubs.s3.dir", System.getProperty("java.io.tmpdir") + "/s3-standin"),
                "file.example/users/profile/" + stored().getUser_code() + "/profile.jpg");
        host.click(R.id.mpf_ll_photo_selector);
        host.click(R.id.goToNextLayout);
        assertTrue(uploaded.isFile());

        // Opening the photo selector again shows the mpoo_ll options layout. Deleting then removes
        // the uploaded file and hides that layout.
        host.click(R.id.mpf_ll_photo_selector);
        assertEquals(View.VISIBLE, host.screen().findViewById(R.id.mpoo_ll).getVisibility());
        host.click(R.id.mpoo_ll_photo_delete);
        assertFalse(uploaded.exists());
        assertEquals(View.GONE, host.screen().findViewById(R.id.mpoo_ll).getVisibility());
    }
}
