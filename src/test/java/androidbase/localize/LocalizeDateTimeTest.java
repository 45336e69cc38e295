/*
 * Checks that LocalizeDateTime formats one fixed local time by the locale given to prepare, in
 * either the "en_US" or "ko-KR" form, and that each test clears it afterwards. It also checks that
 * LocalizeTime's UTC output ignores the device's time zone.
 */
package androidbase.localize;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizeDateTimeTest {
    // Sunday 10 January 2016, 15:30 in the default time zone
    private final long time = new Calendar.Builder().setDate(2016, Calendar.JANUARY, 10)
            .setTimeOfDay(15, 30, 0).build().getTimeInMillis();

    @After
    public void tearDown() {
        // The prepared locale is shared state, so clearing it keeps one test's locale from leaking
        // into the next.
        LocalizeDateTime.clear();
    }

    @Test
    public void englishUsesItsOrderAndWords() {
        LocalizeDateTime.prepare("en_US");
        // English puts the month first and pads with zeros: 01/10/2016.
        assertEquals("01/10/2016", LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, time));
        assertEquals("January", LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, time));
        assertEquals("Sun", LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, time));
        assertEquals("Sunday, January 10", LocalizeDateTime.get(LocalizeDateTime.TYPE.MDE, time));
    }

    @Test
    public void koreanUsesItsOrderAndWords() {
        LocalizeDateTime.prepare("ko-KR");
        // Korean puts the year first, with a dot and space after each part.
        assertEquals("2016. 01. 10.", LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, time));
        assertEquals("1월", LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, time));
        assertEquals("일", LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, time));
        assertEquals("1월 10일 일요일", LocalizeDateTime.get(LocalizeDateTime.TYPE.MDE, time));
    }

    @Test
    public void theUtcTimeIsInUtcWhateverTheDeviceZone() {
        TimeZone zone = TimeZone.getDefault();
        // A zone 5 hours from UTC makes any use of the device zone show up as a 5-hour difference.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            // The expected text uses the same "hh:mm" skeleton for the default locale, formatted
            // in UTC.
            SimpleDateFormat utc = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "hh:mm"), Locale.getDefault());
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            String before = utc.format(new Date());
            String now = LocalizeTime.getDateNowInUTC(LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE);
            // Formatting once before and once after the call allows for the minute turning over in
            // between; the message shows the value that was returned.
            assertTrue(now, now.equals(before) || now.equals(utc.format(new Date())));
        } finally {
            // The default zone is global to the JVM, so it is restored even when the assert fails.
            TimeZone.setDefault(zone);
        }
    }
}
