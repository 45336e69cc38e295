/*
 * Drives the schedule screen from sign-in to a saved entry whose text is too long for its row. It
 * checks that EllipsisTextView shows a shortened copy ending in its marker, then touches that
 * marker and expects the shortened view to be swapped for the full one. NATIVE graphics mode gives
 * real text measurement, so the layout positions used for the touch are real.
 */
package com.sv.svl.l.appbase.view;

import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.business.schedule.ScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EllipsisTextViewTest {

    @Test
    public void aLongScheduleTextIsCutAndTheLabelShowsItWhole() throws Exception {
        Host host = new Host();
        host.signIn();
        host.start(new Intent(host.app, ScheduleActivity.class));
        host.click(R.id.fab_default);
        // Six repeats of a 55-character sentence plus a 14-character tail make 344 characters,
        // which the test expects to be cut.
        String text = "Bring the passport, the tickets and the hotel booking. ".repeat(6) + "Leave at noon.";
        host.type(R.id.activity_add_home_alarm_content, text);
        host.click(R.id.ahd_ll_right_btn);
        host.frame();

        // Both inner views are read through fields of the same EllipsisTextView: ellipsisTextView
        // holds the cut copy and fullTextView the whole text.
        EllipsisTextView content = host.screen().findViewById(R.id.si_etv_content);
        TextView cut = content.ellipsisTextView;
        assertTrue(cut.getText().toString().endsWith("... ..."));
        assertEquals(View.GONE, content.fullTextView.getVisibility());

        Layout layout = cut.getLayout();
        // The last character of the cut text, and the line it sits on, locate the touch point.
        int end = cut.getText().length() - 1, line = layout.getLineForOffset(end);
        // The x is two pixels left of where that last character starts, plus padding, so it lands
        // inside the trailing marker; the y is the middle of that line.
        host.drag(cut, cut.getPaddingLeft() + layout.getPrimaryHorizontal(end) - 2,
                cut.getPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
        assertEquals(View.GONE, cut.getVisibility());
        assertEquals(View.VISIBLE, content.fullTextView.getVisibility());
        assertEquals(text, content.fullTextView.getText().toString());
    }
}
