/*
 * Robolectric tests of the comments on one completed exchange. setUp signs in, opens the completed
 * feed from Home's left menu, and opens the exchange by its "2 comments" label. write opens the
 * composer, types and sends. Exchanges.tapIn finds a list row by its text and taps a view inside
 * it, which is how the more menu and reply button are reached. Texts from resources are read with
 * string, so the checks follow the app's own strings.
 */
package com.sv.svl.l.business.exchange;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExchangeCompletedCommentFragmentTest {

    private Host host;

    /** Mina's exchange (two comments) opened from the completed feed. */
    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_exchange_completed);
        host.click("2 comments");
    }

    private void write(String comment) {
        // Each call opens the composer again. The 1000 wait after sending lets the new comment
        // reach the list before the next step looks for it.
        host.click(R.id.scarwa_ll);
        host.type(R.id.scwo_et, comment);
        host.click(R.id.scwo_ll_send);
        host.later(1000);
    }

    private String string(int id) {
        return host.app.getString(id);
    }

    @Test
    public void writesEditsRepliesReportsAndDeletesComments() {
        // The flow edits the member's own comment, reports someone else's, replies to the edited
        // one, then works from the "my comments" screen, sorting and deleting there.
        write("My first comment");
        Exchanges.tapIn(host, R.id.scf_rv_commentList, "My first comment", R.id.ecci_ll_more);
        host.click(R.id.scmo_tv_comment_modify);
        host.type(R.id.sceo_et, "My edited comment");
        host.click(R.id.sceo_ll_send);
        assertTrue(host.shows("My edited comment") && host.shows(string(R.string.STAB0424)));

        Exchanges.tapIn(host, R.id.scf_rv_commentList, "Congratulations!", R.id.ecci_ll_more);
        host.click(R.id.scmo_tv_comment_report);
        host.click(R.id.scroo_tv_option2);
        assertTrue(host.shows(string(R.string.STAB0421)));
        host.click(R.id.aobo_tv_btn);

        Exchanges.tapIn(host, R.id.scf_rv_commentList, "My edited comment", R.id.ecci_ll_reply);
        host.type(R.id.scwo_et, "A reply of mine");
        host.click(R.id.scwo_ll_send);
        host.later(1000);
        assertTrue(host.shows("A reply of mine"));
        host.back();
        // After leaving the reply screen, the parent comment's row shows the reply count "1
        // replies".
        assertTrue(Exchanges.contains(Exchanges.row(host, R.id.scf_rv_commentList, "My edited comment"), "1 replies"));

        host.click(R.id.eccf_ll_my_comment);
        assertTrue(host.shows("My edited comment"));
        host.later(1000);
        host.click(R.id.scbmf_ll_sort);
        host.click(R.id.scbmso_tv_sort_reply);
        // Sorting by replies lists the reply and not the comment it answers.
        assertTrue(host.shows("A reply of mine") && !host.shows("My edited comment"));
        host.later(1000);
        host.click(R.id.scbmf_ll_sort);
        host.click(R.id.scbmso_tv_sort_comment);
        Exchanges.tapIn(host, R.id.scbmf_rv_commentList, "My edited comment", R.id.ecci_ll_more);
        host.click(R.id.scmo_tv_comment_delete);
        host.click(R.id.aobt_tv_right_btn);
        assertTrue(host.shows(string(R.string.STAB0423)));
        host.back();
        assertTrue(host.shows(string(R.string.STAB0483)) && !host.shows("My edited comment"));
    }

    @Test
    public void refusesEmptyAndInvalidCommentsAndAReportOfOnesOwn() {
        // Both an empty comment and one holding a link are tried. The error STAB0665 and a backend
        // log with no setCommentMain POST show that neither was sent.
        write("");
        write("look at https://supervanker.page.link/abc");
        assertTrue(host.shows(string(R.string.STAB0665)));
        assertFalse(host.backend.log.contains("POST /api/v1/exchange/comment/setCommentMain"));
        host.click(R.id.aobo_tv_btn);

        write("Mine");
        Exchanges.tapIn(host, R.id.scf_rv_commentList, "Mine", R.id.ecci_ll_more);
        // The menu of the member's own comment offers delete but not report.
        assertTrue(host.screen().findViewById(R.id.scmo_tv_comment_delete).isShown());
        assertFalse(host.screen().findViewById(R.id.scmo_tv_comment_report).isShown());
    }
}
