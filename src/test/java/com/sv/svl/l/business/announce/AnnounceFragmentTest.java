/*
 * Robolectric tests of the notice list that Home's right header button opens. Each test signs in
 * through a new Host and may add notices to the shared HomeApi.notices list through post. It then
 * opens the list with open and checks the texts on screen, in order, at the end of the list, or by
 * the screen a tapped row starts. A notice posted while Home is showing needs a refresh of Home's
 * hl_srl and a reopening. One posted while the list is open needs a refresh of af_srl_announce.
 */
package com.sv.svl.l.business.announce;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.business.exchange.ExchangeCompletedCommentFragment;
import com.sv.svl.l.business.exchange.ExchangeCompletedCommentReplyFragment;
import com.sv.svl.l.business.exchange.ExchangeHistoryByPaypalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.HomeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnnounceFragmentTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
    }

    /**
     * Builds a notice in the backend's JSON shape. action_info is added only when action is
     * non-null, so passing null gives a notice with no action type. The current time stamp is why
     * a freshly posted notice is listed under New in the first test.
     */
    private static void post(String text, String action) {
        JsonObject notice = new JsonObject();
        if (action != null) {
            notice.add("action_info", new JsonObject());
            notice.getAsJsonObject("action_info").addProperty("action_type", action);
        }
        notice.addProperty("announce_info", text);
        notice.addProperty("insert_timestamp", System.currentTimeMillis());
        notice.addProperty("is_code", false);
        HomeApi.notices.add(notice);
    }

    /**
     * Waits 600 before tapping the header button. It returns the activity the tap leads to, which
     * later tests compare by identity.
     */
    private Activity open() {
        host.later(600);
        return host.click(R.id.ahri_ll_right_btn);
    }

    /** Whether the screen shows these texts in this order (the dates between them aside). */
    private boolean showsInOrder(String... texts) {
        List<String> shown = host.texts();
        // Checks each neighbouring pair by its first occurrence in the screen texts. For ("New",
        // "A", "Earlier", "B") it checks New before A, A before Earlier, and Earlier before B. A
        // later text that is missing has index -1, so it also makes the result false.
        for (int i = 1; i < texts.length; i++) {
            if (shown.indexOf(texts[i - 1]) < 0 || shown.indexOf(texts[i - 1]) > shown.indexOf(texts[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scrolling to the adapter's last position makes the list bind its bottom rows before the
     * texts are read.
     */
    private List<String> scrolledToTheEnd() {
        RecyclerView list = host.top().findViewById(R.id.af_rv_announce);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.follow();
        return host.texts();
    }

    @Test
    public void noticesComeInPagesUnderNewAndEarlierHeadersAndRefresh() throws Exception {
        open();
        // With only the backend's starting notices there is a New header but no Earlier one.
        assertTrue(showsInOrder("New", "Your PayPal redeem was sent."));
        assertFalse(host.texts().contains("Earlier"));
        // Goes back to Home, where the next notice is posted and Home's own refresh is pulled.
        host.back();

        post("Version 2 is out.", null);
        host.refresh(R.id.hl_srl);
        open();
        assertTrue(showsInOrder("New", "Version 2 is out.", "Earlier", "Your PayPal redeem was sent."));
        // The oldest notice, the welcome one, is found only after scrolling to the end.
        assertTrue(scrolledToTheEnd().contains("Welcome! Unlock your phone to earn points."));

        post("Version 2.1 is out.", null);
        host.refresh(R.id.af_srl_announce);
        // Refreshing the open list moves the previous newest notice under Earlier.
        assertTrue(showsInOrder("New", "Version 2.1 is out.", "Earlier", "Version 2 is out."));
    }

    private String target() {
        return host.top().getIntent().getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT);
    }

    @Test
    public void eachRowOpensTheScreenOfItsActionType() throws Exception {
        // Keeps only notices that carry an action and whose JSON does not mention market. That
        // leaves the three exchange notices tapped below.
        HomeApi.notices.removeIf(notice -> !notice.has("action_info") || notice.toString().contains("market"));
        Activity list = open();
        host.click("Your PayPal redeem was sent.");
        assertEquals(ExchangeHistoryByPaypalFragment.class.getCanonicalName(), target());
        host.back();
        host.click("Someone commented on your redeem.");
        assertEquals(ExchangeCompletedCommentFragment.class.getCanonicalName(), target());
        host.back();
        host.click("Someone replied to your comment.");
        assertEquals(ExchangeCompletedCommentReplyFragment.class.getCanonicalName(), target());
        // The reply notice carries comment number 7, passed on as a long extra. The default of 0
        // would mean it was not passed.
        assertEquals(7, host.top().getIntent().getLongExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", 0));
        host.back();

        // the new rows are drawn in rows recycled from those above, each of which had a tap target
        post("Today's market closed.", "market_calc_finish");
        post("A notice to read only.", null);
        host.refresh(R.id.af_srl_announce);
        // assertSame shows that tapping a market_calc_finish row, or a row with no action, leaves
        // the list as the top activity.
        assertSame(list, host.click("Today's market closed."));
        assertSame(list, host.click("A notice to read only."));
    }

    @Test
    public void anEmptyListShowsItsEmptyView() {
        // With no notices from the backend, the list's empty view must become visible.
        HomeApi.notices.clear();

        open();
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.af_ll_empty).getVisibility());
    }
}
