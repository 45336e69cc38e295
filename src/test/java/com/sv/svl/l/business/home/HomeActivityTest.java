/*
 * Robolectric tests of the Home screen. They cover the balances and notice bell on refresh, the
 * network error overlay, maintenance and forced-update dialogs, an agreement notice, EEA consent,
 * the overlay permission request, the one-time lock screen setup offer, and where Home's buttons
 * lead. setUp only creates the Host, so each test signs in or signs up itself. Tests steer the
 * backend through fields of backend.data, such as broken, maintenance and minVersionCode, or
 * through HomeApi's static lists. They then read the screen, the latest dialog, the backend log or
 * host.left, the intents that left the app.
 */
package com.sv.svl.l.business.home;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.webview.ServiceAlertActivity;
import com.sv.svl.l.business.announce.AnnounceFragment;
import com.sv.svl.l.business.dialog.ForcedUpdate_505Dialog;
import com.sv.svl.l.business.dialog.ServerUnderstructure_503Dialog;
import com.sv.svl.l.business.exchange.ExchangeCompletedFragment;
import com.sv.svl.l.business.help.HelpFragment;
import com.sv.svl.l.business.lockscreensetting.LockScreenTypeActivity;
import com.sv.svl.l.business.point.PointToECFragment;
import com.sv.svl.l.gdpr.GDPRForm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.TimeZone;

import backend.HomeApi;
import backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    private Member member() {
        // The backend holds one member after sign-in, so the first value is that member.
        return host.backend.data.members.values().iterator().next();
    }

    static String target(Activity activity) {
        // Gives null for any activity that is not a FragmentHolderActivity, so comparing it with a
        // class name fails there.
        return activity instanceof FragmentHolderActivity
                ? activity.getIntent().getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT) : null;
    }

    private int bell() {
        // The resource id the right header icon was created from tells notification_ic_on from
        // notification_ic.
        return shadowOf(((ImageView) host.top().findViewById(R.id.ahri_iv_right_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pullToRefreshShowsTheBalancesAndTheNewNoticeBell() throws Exception {
        host.signIn();
        assertEquals(R.drawable.notification_ic_on, bell());
        // Changing the backend's total shows on Home only after the refresh, formatted with
        // grouping as "12,345".
        member().ecTotal = 12345;

        host.refresh(R.id.hl_srl);
        assertTrue(host.texts().contains("12,345"));
        assertTrue(host.texts().contains(String.format("%,d", member().point)));

        host.click(R.id.ahri_ll_right_btn);
        assertEquals(AnnounceFragment.class.getCanonicalName(), target(host.top()));
        // Coming back from the notice list turns the bell to the plain icon.
        host.back();
        assertEquals(R.drawable.notification_ic, bell());
    }

    @Test
    public void aFailedBalanceRequestShowsTheNetworkErrorOverlay() throws Exception {
        host.signIn();
        // Listing the path as broken makes the balance request fail, and Home shows the STAB0461
        // overlay.
        host.backend.data.broken.add("/api/v1/user/getDefaultInfo/");

        host.refresh(R.id.hl_srl);
        assertTrue(host.shows(host.app.getString(R.string.STAB0461)));
    }

    /** The dialog shown last is of this type, with the server's message as its message and the server's button text. */
    private void showsDialog(Class<?> type, String message) {
        // Takes the latest dialog and checks its exact type, that it is showing, its message and
        // its positive button text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void maintenanceAndAForcedUpdateShowTheServersMessage() throws Exception {
        host.signIn();
        host.backend.data.maintenance = true;
        host.refresh(R.id.hl_srl);
        showsDialog(ServerUnderstructure_503Dialog.class, "The service is under maintenance. Please try again later.");

        host.backend.data.maintenance = false;
        // With maintenance off, a raised minimum version code on the backend leads to the
        // forced-update dialog on refresh.
        host.backend.data.minVersionCode = 13;
        host.refresh(R.id.hl_srl);
        showsDialog(ForcedUpdate_505Dialog.class, "A new version is required. Please update the app.");
    }

    @Test
    public void anAgreementNoticeIsShownUntilTheMemberAnswersIt() throws Exception {
        host.signIn();
        // An unforced agreement with two buttons makes the refresh open ServiceAlertActivity with
        // the notice URL in its web view.
        JsonObject notice = new JsonObject();
        notice.addProperty("agreement_notice", 3);
        notice.addProperty("agreement_url", "https://www.company.example/notice3.html");
        notice.addProperty("agreement_button_cnt", 2);
        notice.addProperty("agreement_button_1", "I agree");
        notice.addProperty("agreement_button_2", "Later");
        notice.addProperty("agreement_force", false);
        HomeApi.agreements.add(notice);

        assertTrue(host.refresh(R.id.hl_srl) instanceof ServiceAlertActivity);
        assertEquals("https://www.company.example/notice3.html",
                shadowOf((android.webkit.WebView) host.top().findViewById(R.id.saa_wv)).getLastLoadedUrl());
        assertTrue(host.click("I agree") instanceof HomeActivity);
        // Once answered, the same refresh stays on Home.
        assertTrue(host.refresh(R.id.hl_srl) instanceof HomeActivity);
    }

    @Test
    public void aMemberInTheEeaIsAskedForConsentOnce() {
        TimeZone zone = TimeZone.getDefault();
        // The Berlin zone places the member in the EEA. The old zone is restored in finally, so
        // later tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            host.signIn();
            synchronized (host.backend.data) { // the answer comes once Home's window has focus
                host.start(new Intent(host.app, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            assertEquals(GDPRForm.class.getCanonicalName(), target(host.follow()));

            assertTrue(host.click(R.id.gf_ast_agree) instanceof HomeActivity);
            assertTrue(SP.instance.isGDPR_consented(host.app));
            // The log is cleared before relaunching. No pubvendors request afterwards shows
            // consent is asked only once.
            host.backend.log.clear();
            host.launch();
            assertFalse(host.backend.log.contains("GET /adservice/getconfig/pubvendors"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withoutOverlayPermissionHomeAsksForIt() {
        host.signIn();
        // With overlay drawing refused, Home shows STAB0637. Its STAB0638 button sends out the
        // overlay permission settings intent.
        ShadowSettings.setCanDrawOverlays(false);

        host.launch();
        assertTrue(host.shows(host.app.getString(R.string.STAB0637)));
        host.click(host.app.getString(R.string.STAB0638));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, host.left.get(host.left.size() - 1).getAction());
    }

    @Test
    public void theFirstSigninOffersTheLockScreenSetupOnce() {
        // A new account signs in through the form. Accepting the privacy terms leads to the lock
        // screen type setup. Relaunching after backing out goes straight to Home.
        host.signUp("member@example.com", "secret1");
        host.launch();
        host.click(R.id.issa_ast_signin);
        host.type(R.id.msa_et_id, "member@example.com");
        host.type(R.id.msa_et_password, "secret1");
        host.click(R.id.msa_tv_signin_btn);
        assertTrue(host.click(R.id.spf_ast_check_privacyAndPolicyTerms) instanceof LockScreenTypeActivity);

        host.back();
        assertTrue(host.launch() instanceof HomeActivity);
    }

    @Test
    public void theButtonsOpenTheirScreens() {
        host.signIn();

        // Each button's screen is checked by the fragment class its holder activity was started
        // for.
        assertEquals(PointToECFragment.class.getCanonicalName(), target(host.click(R.id.hl_rl_point_to_ec)));
        host.back();
        assertEquals(ExchangeCompletedFragment.class.getCanonicalName(), target(host.click(R.id.hl_ast_user_redeem_status)));
        host.back();
        assertEquals(HelpFragment.class.getCanonicalName(), target(host.click(R.id.hl_ll_help)));
        assertTrue(host.shows(host.app.getString(R.string.SVLA0017)));
        host.back();
        host.click(R.id.hl_ast_supervank_package);
        // The package button sends a market link for the partner package as the latest outgoing
        // intent.
        assertEquals("market://details?id=com.example.partner", host.left.get(host.left.size() - 1).getDataString());
    }
}
