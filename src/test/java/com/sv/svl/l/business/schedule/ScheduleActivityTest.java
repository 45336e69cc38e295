/*
 * Drives the monthly schedule screen. One test reaches it from the lock screen and checks which
 * grid cells carry the schedule mark for a one-off and a weekly schedule stored today. The other
 * moves forward to a January and taps a leading cell that belongs to December. The grid is read
 * through its child views, each holding a day-number text and a mark view. Expected values are
 * computed with java.util.Calendar.
 */
package com.sv.svl.l.business.schedule;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.business.lockscreen.LockScreenSlideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
    }

    private RecyclerView grid() {
        return host.screen().findViewById(R.id.home_alarm_calendar_recyclerView);
    }

    /** The day numbers of the grid cells that show the schedule mark. */
    private List<String> markedDays() {
        List<String> days = new ArrayList<>();
        // getChildCount counts the child views currently laid out, not adapter items, so only
        // bound cells are checked.
        for (int i = 0; i < grid().getChildCount(); i++) {
            View cell = grid().getChildAt(i);
            if (cell.findViewById(R.id.item_calendar_cell_alarm).getVisibility() == View.VISIBLE) {
                days.add(((TextView) cell.findViewById(R.id.item_calendar_cell_day)).getText().toString());
            }
        }
        return days;
    }

    private static String month(Calendar c) {
        // Locale.US keeps the English month name whatever the device locale is.
        return new SimpleDateFormat("MMMM yyyy", Locale.US).format(c.getTime());
    }

    @Test
    public void theLockScreenOpensTheMonthMarkingTheDaysWithSchedulesAndListingTheDay() {
        Calendar today = Schedules.day(0, 0, 0);
        // Dentist happens once today and Yoga repeats weekly on today's weekday from today on, so
        // today is marked once and later weeks only by Yoga.
        Schedules.store(Schedules.at("Dentist", today), Schedules.at("Yoga", today, ScheduleUtil.getDayOfWeek(today)));
        host.start(new Intent(host.app, LockScreenSlideActivity.class));
        host.click(R.id.lsil_cb_schedule);

        assertTrue(host.click(R.id.lsis_schedule_ll_add) instanceof ScheduleActivity);
        assertTrue(host.shows(month(today)));
        List<String> weekly = new ArrayList<>();
        Calendar lastCell = (Calendar) today.clone();
        // The expected marks run to the grid's last cell: the month's last day moved forward to
        // Saturday (DAY_OF_WEEK runs 1 to 7 with Saturday 7, so a month ending on Saturday moves 0
        // days). For a 30-day month ending on a Thursday with today the 10th, lastCell is the 2nd
        // of the next month and the marked days are 10, 17, 24 and 1.
        lastCell.set(Calendar.DAY_OF_MONTH, lastCell.getActualMaximum(Calendar.DAY_OF_MONTH));
        lastCell.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - lastCell.get(Calendar.DAY_OF_WEEK));
        for (Calendar c = (Calendar) today.clone(); !c.after(lastCell); c.add(Calendar.DAY_OF_MONTH, 7)) {
            weekly.add(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        }
        assertEquals(weekly, markedDays());
        RecyclerView list = host.screen().findViewById(R.id.home_alarm_list_recyclerView);
        // Both of today's schedules are listed, the weekly one included.
        assertEquals(2, list.getChildCount());
        assertTrue(host.shows("Dentist") && host.shows("Yoga"));

        host.click(R.id.home_alarm_right_arrow);
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.MONTH, 1);
        assertTrue(host.shows(month(next)));
    }

    @Test
    public void aDayOfTheYearBeforeTappedInJanuaryOpensThatDecember() {
        Calendar today = Calendar.getInstance();
        Calendar january = new GregorianCalendar(today.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        // When 1 January is a Sunday it sits in the grid's first cell, leaving no December cell to
        // tap, so the following year is used; two consecutive years never both start on a Sunday.
        if (january.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            january.add(Calendar.YEAR, 1);
        }
        host.start(new Intent(host.app, ScheduleActivity.class));
        // Months are counted as year × 12 + month, one click each, so from March (index 2) of one
        // year to January of the next takes 12 - 2 = 10 clicks.
        for (int m = today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH); m < january.get(Calendar.YEAR) * 12; m++) {
            host.click(R.id.home_alarm_right_arrow);
        }
        assertTrue(host.shows(month(january)));

        // The first cell belongs to the week row that holds 1 January, so it shows one of
        // December's last days.
        String day = ((TextView) grid().getChildAt(0).findViewById(R.id.item_calendar_cell_day)).getText().toString();
        grid().getChildAt(0).performClick();
        host.follow();

        // Tapping a previous-month day switches the screen to that December.
        january.add(Calendar.MONTH, -1);
        assertTrue(host.shows(month(january)));
        assertTrue(Arrays.asList("25", "26", "27", "28", "29", "30", "31").contains(day));
    }
}
