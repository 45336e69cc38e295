/*
 * Robolectric test of the redeem history list. It records eleven requests, completes one and
 * rejects another, and then opens the history from Home's left menu. It checks the state labels,
 * the paging to all eleven rows, a state change seen after a pull refresh, one request's detail,
 * and the button back to the redeem choice.
 */
package com.sv.svl.l.business.exchange;

import android.support.v7.widget.RecyclerView;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ExchangeApi;
import backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExchangeHistoryByPaypalFragmentTest {

    @Test
    public void pagesTheRequestsWithTheirStatesAndOpensOne() throws Exception {
        Host host = new Host();
        host.signIn();
        Member member = Exchanges.member(host);
        member.ecBalance = 60000000;
        int[] requests = new int[11];
        for (int i = 0; i < requests.length; i++) {
            // Amounts run from 4,000,000 to 5,000,000 in steps of 100,000, with accounts pay0 to
            // pay10.
            requests[i] = ExchangeApi.requested(host.backend, member, 4000000 + i * 100000, "pay" + i + "@example.com");
        }
        ExchangeApi.settle(host.backend, requests[10], true);
        ExchangeApi.settle(host.backend, requests[9], false);
        // All eleven requests take 11 × 4,000,000 + 100,000 × 55 = 49,500,000. Rejecting
        // requests[9] returns its 4,900,000, leaving 15,400,000.
        assertEquals(60000000 - 4000000L * 11 - 100000L * 55 + 4900000, member.ecBalance);

        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_redeem_history);
        assertTrue(host.shows("Completed") && host.shows("Rejected") && host.shows("Requested"));
        RecyclerView list = host.screen().findViewById(R.id.ehbpf_rv_history);
        // Scrolling down loads the next page, for 11 rows in all.
        list.scrollBy(0, 10000);
        host.follow();
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(host.shows("4,000,000"));

        // requests[0] is completed while the list is open. The list is scrolled to the top for the
        // pull, then down again to reach that row.
        ExchangeApi.settle(host.backend, requests[0], true);
        list.scrollToPosition(0);
        host.follow();
        host.pull(R.id.ehbpf_srl_history);
        list.scrollBy(0, 10000);
        host.follow();
        assertTrue(Exchanges.contains(Exchanges.row(host, R.id.ehbpf_rv_history, "4,000,000"), "Completed"));
        Exchanges.tapIn(host, R.id.ehbpf_rv_history, "4,000,000", R.id.ehbpi_ll_item);
        assertTrue(host.shows("-4,000,000") && host.shows("pay0@example.com") && host.shows("5.00"));

        host.back();
        host.click(R.id.ehbpf_ast_goExchange);
        host.click(R.id.aobt_tv_right_btn);
        assertTrue(host.screen().findViewById(R.id.ef_tv_option_paypal).isShown());
    }
}
