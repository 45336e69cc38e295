/*
 * Robolectric test of the completed-exchanges ranking. It gives the member a balance and settles
 * an 8,000,000 request as completed before opening the feed. It then checks the first ranked row
 * under the recent, reply and amount sorts, the next page loaded by scrolling, a comment and the
 * detail on the member's own exchange, and a pull refresh. Amounts convert at 8,000,000 to 10.00,
 * so adding 4,000,000 later gives 15.00.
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
public class ExchangeCompletedFragmentTest {

    /**
     * Child 0 is skipped: the tests read child 1 as the first ranked row.
     */
    private static boolean firstRowOf(RecyclerView list, String name) {
        return Exchanges.contains(list.getChildAt(1), name);
    }

    @Test
    public void listsRecentPopularAndLargestExchangesPagesAndRefreshes() throws Exception {
        Host host = new Host();
        host.signIn();
        Member member = Exchanges.member(host);
        member.ecBalance = 20000000;
        ExchangeApi.settle(host.backend, ExchangeApi.requested(host.backend, member, 8000000, "pay@example.com"), true);
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_exchange_completed);

        RecyclerView list = host.screen().findViewById(R.id.ecf_rv_exchanged_ranking);
        // The first load has 11 items. Scrolling far down loads more, for 14 in all.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(firstRowOf(list, "Mina") && host.shows("10.00"));
        list.scrollBy(0, 100000);
        host.follow();
        assertEquals(14, list.getAdapter().getItemCount());

        // Each sort is picked from the right header button's options, and the list view is looked
        // up again afterwards.
        host.click(R.id.ahri_ll_right_btn);
        host.click(R.id.ecf_sort_by_reply);
        list = host.screen().findViewById(R.id.ecf_rv_exchanged_ranking);
        assertTrue(firstRowOf(list, "Ana"));
        host.click(R.id.ahri_ll_right_btn);
        host.click(R.id.ecf_sort_by_amount);
        list = host.screen().findViewById(R.id.ecf_rv_exchanged_ranking);
        assertTrue(firstRowOf(list, "Omar") && Exchanges.contains(list.getChildAt(1), "20.00"));

        host.click(R.id.exri_ll_my_add_comment);
        host.type(R.id.eccf_et_my_exchange_comment, "Fast payout");
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(host.shows("Fast payout"));
        host.click(R.id.exri_ll_my_detail);
        assertTrue(host.shows("8,000,000") && host.shows("10.00"));
        host.back();

        // A second request of 4,000,000 is settled. After the pull, 15.00 matches the 12,000,000
        // of both requests at the rate above.
        ExchangeApi.settle(host.backend, ExchangeApi.requested(host.backend, member, 4000000, "pay@example.com"), true);
        host.pull(R.id.ecf_srl);
        assertTrue(host.shows("15.00"));
    }
}
