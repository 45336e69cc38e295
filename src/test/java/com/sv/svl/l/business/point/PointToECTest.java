/*
 * Exercises the point-to-EC exchange through the app's screens against the test backend held by
 * Host. Each test signs in, takes a member from the backend data and sets its fields directly,
 * giving a point balance or a history, before driving the UI. The exchange tests open the options
 * through Home's menu and confirm with a password. The history test pages through a list of 30
 * rows. The default time zone is fixed for every test and restored afterward, so the dates the
 * history shows do not depend on the machine running the build.
 */
package com.sv.svl.l.business.point;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.business.home.HomeActivity;
import com.sv.svl.l.business.menu.MenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PointToECTest {

    private Host host;
    private Member member;

    /**
     * The JVM-wide default zone when the test object is built, kept so tearDown can put it back;
     * without the restore, later test classes in the same JVM would run in New York time.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The member lives in New York (outside the EEA: no consent form for ads on Home). */
    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        host = new Host();
        host.signIn();
        // Takes whichever member the backend map yields first; the tests change this object's
        // fields and read them back after the UI has run.
        member = host.backend.data.members.values().iterator().next();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The member has earned 5,000 points; the menu loads the balances and opens the options. */
    private void openOptionsWith5000Points() {
        member.point = 5000;
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_point_to_ec);
        assertTrue(host.shows("55 EC"));
    }

    private String shown(int id) {
        return ((TextView) host.screen().findViewById(id)).getText().toString();
    }

    @Test
    public void pointsBecomeECAfterThePasswordAndTheBalancesChange() {
        openOptionsWith5000Points();
        host.click("5,000 P");
        host.type(R.id.etppa_ase_password, "secret1");
        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof MenuActivity);

        assertTrue(host.back() instanceof HomeActivity);
        assertEquals("55", shown(R.id.hl_ast_user_ec));
        // The balance is shown with thousands separators, such as "5,000", so the commas are
        // stripped before parsing.
        assertTrue(Long.parseLong(shown(R.id.hl_ast_user_point).replace(",", "")) < 1000);
        assertEquals(1, member.pointToEc.size());
    }

    @Test
    public void notEnoughPointsOrAWrongPasswordExchangeNothing() {
        openOptionsWith5000Points();
        // With 5,000 points, the 10,000 P option is short by 10,000 - 5,000 = 5,000, which the
        // message states.
        host.click("10,000 P");
        assertTrue(host.shows("You need 5,000 more points."));
        host.click(R.id.aobowt_tv_btn);

        host.click("5,000 P");
        host.type(R.id.etppa_ase_password, "wrong1");
        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof PointToECPasswordActivity);
        assertTrue(host.shows(host.app.getString(R.string.SULI0016)));
        // The backend request log proves no exchange call was sent after the wrong password.
        assertFalse(host.backend.log.contains("PUT /api/v1/exchange/putPointToEC"));
        assertEquals(0, member.ecTotal);
    }

    @Test
    public void theHistoryPagesOnWithTheLastRowsTimestamp() {
        for (int day = 0; day < 30; day++) {
            JsonObject row = new JsonObject();
            row.addProperty("point", 1000);
            row.addProperty("vank_coin", day + 1);
            // Rows are one day (86,400 seconds) apart, so in New York time they fall on 01/01/2020
            // through 01/30/2020, as the assertions below read them.
            row.addProperty("insert_timestamp", 1577880000L + day * 86400L);
            member.pointToEc.add(row);
        }
        host.click(R.id.hl_rl_point_to_ec);
        host.click(R.id.ahri_ll_right_btn);
        assertTrue(host.shows("01/30/2020"));
        RecyclerView list = host.screen().findViewById(R.id.ptehf_rv_history);
        // Only a first page of 20 rows is loaded, newest first, so 01/30/2020 is visible before
        // any paging.
        assertEquals(20, list.getAdapter().getItemCount());

        // Each scroll to the bottom is followed by host.follow() so the page load it triggers can
        // finish; all 30 rows are expected after two rounds.
        list.scrollBy(0, 10000);
        host.follow();
        list.scrollBy(0, 10000);
        host.follow();
        assertEquals(30, list.getAdapter().getItemCount());
        // The next page is asked for with the last loaded row's timestamp: the first page holds
        // days 29 down to 10, and 1577880000 + 10 × 86400 = 1578744000.
        assertTrue(host.backend.log.contains("GET /sub/v1/exchange/getPointToEcList/1578744000"));
        assertTrue(host.shows("01/01/2020"));
    }
}
