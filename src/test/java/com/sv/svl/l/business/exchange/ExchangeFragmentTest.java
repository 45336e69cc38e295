/*
 * Robolectric tests of the PayPal redeem flow from Home. The steps run through the PayPal choice,
 * the refund policy, the amount, the PayPal account, a US or non-US tax form, a signature and the
 * password. setUp gives the member 10,000,000 and a US SIM with a line number, which the account
 * screen fills in. The helpers redeem, payee, sign and password each drive one stretch of screens
 * and must be called in flow order. Results are read from the backend: the member's ecBalance and
 * the tax JSON of the recorded requests.
 */
package com.sv.svl.l.business.exchange;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.customizedlibraries.electronicsignature.SignatureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import backend.ExchangeApi;
import backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExchangeFragmentTest {

    private Host host;
    /**
     * The backend's record of the signed-in member, so ecBalance shows what the server took.
     */
    private Member member;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
        member = Exchanges.member(host);
        member.ecBalance = 10000000;
        TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("us");
        // The line number shows on the account screen without its +1 prefix, as "2025550123".
        shadowOf(phone).setLine1Number("+12025550123");
    }

    /** From Home's redeem button through the PayPal choice, the member's country and the refund policy to the amount. */
    private void redeem(String coins) {
        host.click(R.id.hl_ast_redeem_paypal);
        host.click(R.id.aobt_tv_right_btn);
        host.click(R.id.ef_tv_option_paypal);
        host.click(R.id.ahd_ll_right_btn);
        host.click(R.id.ebpsaf_ast_agree);
        // The amount is typed as a string of coins into the exchange input.
        host.type(R.id.ebpsimf_ase_exchange_input, coins);
        host.click(R.id.ahd_ll_right_btn);
    }

    /** The PayPal account, typed again in the confirmation, then Next. */
    private void payee(String paypal) {
        host.type(R.id.ebpsuiif_ase_paypay_account, paypal);
        host.click(R.id.ebpsuiif_ll_paypal_confirm);
        host.type(R.id.ebpsuiiaco_ase_paypal_account, paypal);
        host.click(R.id.ahd_ll_right_btn);
    }

    /** Signs the tax document; the storage permission it then asks for is allowed. */
    private void sign() {
        host.click(R.id.electronic_signature);
        // Draws one stroke through three points, from (10,10) to (100,60) to (200,30).
        host.drag(((SignatureView) host.screen().findViewById(R.id.aoes_signature_view)).drawLine, 10, 10, 100, 60, 200, 30);
        host.click(R.id.aoes_tv_done);
        host.click(R.id.aobo_tv_btn);
    }

    private void password(String password) {
        host.type(R.id.ebpsif_ase_password, password);
        host.click(R.id.ahd_ll_right_btn);
    }

    private JsonObject taxForm() {
        // Index 0 is the first request this test makes.
        return ExchangeApi.requests.get(0).tax;
    }

    @Test
    public void cashOutWithTheUsTaxFormAndThenWithoutOneTakesTheEc() throws Exception {
        // The gift card option opens its own screen. Two backs return to Home before the PayPal
        // run.
        host.click(R.id.hl_ast_redeem_paypal);
        host.click(R.id.aobt_tv_right_btn);
        host.click(R.id.ef_tv_option_giftcard);
        assertTrue(host.shows(host.app.getString(R.string.ebgf_title)));
        host.back();
        host.back();

        // 6,000,000 of the 10,000,000 balance, which converts to 7.50 at 800,000 per dollar.
        redeem("6000000");
        assertTrue(host.shows("2025550123"));
        host.click(R.id.ebpsuiif_ll_paypal_info);
        host.click(R.id.buttonForWithdrawal);
        // Taps the second tab of the withdrawal guide and checks its text before returning.
        TabLayout steps = host.screen().findViewById(R.id.tablayout_bank_accounts);
        ((ViewGroup) steps.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(host.shows(host.app.getString(R.string.STAB0220)));
        host.back();
        payee("pay@example.com");
        assertTrue(host.shows("-6,000,000") && host.shows("7.50"));
        host.click(R.id.ahd_ll_right_btn);
        host.click(R.id.ebpsuf_ast_us);
        host.type(R.id.ebpstfuf_ase_name, "Test Member");
        host.type(R.id.ebpstfuf_ase_address, "1 Main St");
        host.type(R.id.ebpstfuf_ase_zipcode, "10001");
        host.type(R.id.ebpstfuf_ase_social_security_number, "123-45-6789");
        host.click(R.id.ebpscuf_ast_next);
        sign();
        password("secret1");
        assertTrue(host.shows(host.app.getString(R.string.STAB0246)));
        host.click(R.id.aobo_tv_btn);

        assertTrue(host.top() instanceof HomeActivity);
        // 10,000,000 minus 6,000,000 leaves 4,000,000.
        assertEquals(4000000, member.ecBalance);
        assertEquals(10, ExchangeApi.requests.get(0).sts);
        assertEquals(1, taxForm().get("is_us").getAsInt());
        // The signature URL without ".png" must match a file name anywhere under the directory
        // from the stubs.s3.dir property, or java.io.tmpdir plus "/s3-standin".
        String signature = taxForm().get("signature_url").getAsString().replace(".png", "");
        File s3 = new File(System.getProperty("stubs.s3.dir", System.getProperty("java.io.tmpdir") + "/s3-standin"));
        assertTrue(Files.walk(s3.toPath()).anyMatch(p -> p.getFileName().toString().equals(signature)));

        // The second redeem takes the remaining 4,000,000. No tax form is asked for: after the
        // account, one Next leads to the password, and the balance reaches 0.
        redeem("4000000");
        payee("pay@example.com");
        host.click(R.id.ahd_ll_right_btn);
        password("secret1");
        host.click(R.id.aobo_tv_btn);
        assertEquals(0, member.ecBalance);
        assertEquals(10, ExchangeApi.requests.get(1).sts);
    }

    @Test
    public void refusesAnAmountUnderTheMinimumAnEmptyFieldAndAWrongPassword() {
        // 1,000,000 is under the minimum, so the 5 USD message shows. 4,000,000, which is exactly
        // 5.00, is then accepted.
        redeem("1000000");
        assertTrue(host.shows("The minimum amount is 5 USD."));
        host.click(R.id.aobowt_tv_btn);
        host.type(R.id.ebpsimf_ase_exchange_input, "4000000");
        host.click(R.id.ahd_ll_right_btn);
        // With the mobile field emptied, the account step shows STAB0462. Filling it in lets the
        // flow go on.
        host.type(R.id.ebpsuiif_ase_mobile, "");
        payee("pay@example.com");
        assertTrue(host.shows(host.app.getString(R.string.STAB0462)));
        host.click(R.id.aobo_tv_btn);
        host.type(R.id.ebpsuiif_ase_mobile, "2025550123");
        payee("pay@example.com");
        host.click(R.id.ahd_ll_right_btn);

        // The non-US form takes a four-digit zipcode and a letter-and-digit ID. Picking "Albania"
        // is stored as country_code_tax "AL" with is_us 0.
        host.click(R.id.ebpsuf_ast_not_us);
        host.type(R.id.ebpstfnuf_ase_name, "Test Member");
        host.type(R.id.ebpstfnuf_ase_address, "1 Main St");
        host.type(R.id.ebpstfnuf_ase_zipcode, "1001");
        host.type(R.id.ebpstfnuf_ase_social_security_number, "AB123");
        host.click(R.id.ebpscnuf_ast_next);
        host.click("Albania");
        host.click(R.id.ebpscnuf_ast_next);
        sign();
        // A wrong password shows SULI0016 and leaves all 10,000,000. Retrying with the right one
        // takes 4,000,000 and leaves 6,000,000.
        password("wrong1");
        assertTrue(host.shows(host.app.getString(R.string.SULI0016)));
        assertEquals(10000000, member.ecBalance);

        host.click(R.id.aobo_tv_btn);
        password("secret1");
        assertTrue(host.shows(host.app.getString(R.string.STAB0246)));
        assertEquals(6000000, member.ecBalance);
        assertEquals("AL", taxForm().get("country_code_tax").getAsString());
        assertEquals(0, taxForm().get("is_us").getAsInt());
    }
}
