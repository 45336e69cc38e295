/*
 * Robolectric test that drags the schedule screen's circle slider half a turn from 0:00. It checks
 * that the time picker, and then the saved schedule list, show 12:00.
 */
package com.sv.svl.l.customizedlibraries.circleslider;

import android.content.Intent;
import android.widget.TimePicker;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.business.schedule.ScheduleActivity;
import com.sv.svl.l.business.schedule.ScheduleCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CircleSliderTest {

    @Test
    public void draggingTheThumbHalfRoundSetsNoon() throws Exception {
        Host host = new Host();
        host.signIn();
        host.start(new Intent(host.app, ScheduleActivity.class));
        assertTrue(host.click(R.id.fab_default) instanceof ScheduleCreateActivity);
        host.type(R.id.activity_add_home_alarm_content, "Lunch");
        TimePicker time = host.screen().findViewById(R.id.add_home_alarm_time_picker);
        time.setHour(0);
        time.setMinute(0);
        host.frame();

        CircleSlider slider = host.screen().findViewById(R.id.add_home_alarm_circle_slider);
        // c is the slider's centre and r is a radius 12 px inside its edge. With a width of 300, c
        // is 150 and r is 138. The drag then runs from the top (150, 12) clockwise through the
        // right (288, 150) to the bottom (150, 288), which is half a turn.
        float c = slider.getWidth() / 2f, r = c - 12;
        host.drag(slider, c, c - r, c + r * 0.7f, c - r * 0.7f, c + r, c, c + r * 0.7f, c + r * 0.7f, c, c + r);
        assertEquals(12, (int) time.getHour());
        assertEquals(0, (int) time.getMinute());

        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof ScheduleActivity);
        assertTrue(host.shows("12:00"));
    }
}
