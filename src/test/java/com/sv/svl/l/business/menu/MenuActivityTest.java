/*
 * Tests the side menu. It shows the member's total, name and profile image, and a pull-to-refresh
 * reloads the total from the backend. Each row opens FragmentHolderActivity aimed at its fragment,
 * rate-us sends a market intent out of the app, and the back row returns home.
 */
package com.sv.svl.l.business.menu;

import android.widget.ImageView;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.business.announce.AnnounceFragment;
import com.sv.svl.l.business.exchange.ExchangeCompletedFragment;
import com.sv.svl.l.business.exchange.ExchangeHistoryByPaypalFragment;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.business.lockscreensetting.LockScreenSettingFragment;
import com.sv.svl.l.business.marketprice.MarketPriceFragment;
import com.sv.svl.l.business.point.PointToECFragment;
import com.sv.svl.l.business.setting.SettingFragment;
import com.sv.svl.l.business.supervankcode.SupervankCodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void theMenuShowsTheMemberAndOpensEachRowsScreen() throws Exception {
        Host host = new Host();
        host.signIn();
        Member member = host.backend.data.members.values().iterator().next();
        // The total is changed on the fake backend before the menu opens, so 777 can only come
        // from the server.
        member.ecTotal = 777;

        assertTrue(host.click(R.id.ahri_ll_left_btn) instanceof MenuActivity);
        assertTrue(host.texts().contains("777"));
        assertTrue(host.texts().contains("Test Member"));
        assertNotNull(((ImageView) host.top().findViewById(R.id.ml_iv_profile)).getDrawable());
        member.ecTotal = 888;
        // After the backend value changes to 888, pulling to refresh must show the new total.
        host.refresh(R.id.ml_srl);
        assertTrue(host.texts().contains("888"));

        // rows and screens are parallel arrays, checked by index; both the profile row and the
        // settings row lead to SettingFragment.
        int[] rows = {R.id.ma_ll_profile, R.id.ml_ll_point_to_ec, R.id.ml_ll_vankcoin_mp, R.id.ml_ll_exchange_completed,
                R.id.ml_ll_redeem_history, R.id.ml_ll_lockscreen_setting, R.id.ml_ll_invite, R.id.ml_ll_announce,
                R.id.ml_ll_setting};
        Class<?>[] screens = {SettingFragment.class, PointToECFragment.class, MarketPriceFragment.class,
                ExchangeCompletedFragment.class, ExchangeHistoryByPaypalFragment.class, LockScreenSettingFragment.class,
                SupervankCodeFragment.class, AnnounceFragment.class, SettingFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // Every row must open the fragment holder with the expected fragment's canonical name
            // as its target extra; back returns to the menu for the next row.
            assertEquals(screens[i].getCanonicalName(), host.click(rows[i]).getIntent()
                    .getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
            host.back();
        }
        host.click(R.id.ml_ll_rate_us);
        // host.left collects intents that leave the app; the last one must be the market link for
        // this app's package.
        assertEquals("market://details?id=com.sv.svl.l", host.left.get(host.left.size() - 1).getDataString());
        assertTrue(host.click(R.id.ml_ll_back) instanceof HomeActivity);
    }
}
