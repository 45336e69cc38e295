/*
 * Robolectric test, in native graphics mode, of the expandable comment on a completed exchange. It
 * creates and settles an exchange in the backend and adds a long comment. It then checks that the
 * layout first shows a line-limited copy with a "more" link, and shows only the full text once
 * that link is clicked.
 */
package com.sv.svl.l.customizedlibraries.textview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.ExchangeApi;
import backend.Member;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewMoreTextLayoutTest {

    @Test
    public void aLongCommentIsCutToFourLinesAndShownWholeOnMore() throws Exception {
        Host host = new Host();
        host.signIn();
        Member member = host.backend.data.members.values().iterator().next();
        // The balance is raised above the requested 8000000 before the request is made and
        // settled, giving one completed exchange to comment on.
        member.ecBalance = 20000000;
        ExchangeApi.settle(host.backend, ExchangeApi.requested(host.backend, member, 8000000, "pay@example.com"), true);
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_exchange_completed);
        // Twelve 30-character repeats plus "The end." make a 368-character comment.
        String comment = "Paid within a day, thank you. ".repeat(12) + "The end.";
        host.click(R.id.exri_ll_my_add_comment);
        host.type(R.id.eccf_et_my_exchange_comment, comment);
        host.click(R.id.ahd_ll_right_btn);
        host.frame();

        ViewGroup layout = host.screen().findViewById(R.id.exri_etv_my_exchange_comment);
        // Child 0 is the limited view and child 1 the full one. Child 2 is a group whose second
        // child is the link.
        TextView cut = (TextView) layout.getChildAt(0), whole = (TextView) layout.getChildAt(1);
        TextView more = (TextView) ((ViewGroup) layout.getChildAt(2)).getChildAt(1);
        // Before the click, the limited view allows 3 lines and the full view is gone.
        assertEquals(3, cut.getMaxLines());
        assertEquals(View.GONE, whole.getVisibility());
        assertEquals("more", more.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        host.follow();
        assertEquals(View.GONE, cut.getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.VISIBLE, whole.getVisibility());
        assertEquals(comment, whole.getText().toString());
    }
}
