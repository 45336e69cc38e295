package androidbase.localize;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizeDateTimeTest {
    // Sunday 10 January 2016, 15:30 in the default time zone
    private final long time = new Calendar.Builder().setDate(2016, Calendar.JANUARY, 10)
            .setTimeOfDay(15, 30, 0).build().getTimeInMillis();

    @After
    public void tearDown() {
        LocalizeDateTime.clear();
    }

    @Test
    public void englishUsesItsOrderAndWords() {
        LocalizeDateTime.prepare("en_US");
        assertEquals("01/10/2016", LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, time));
        assertEquals("January", LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, time));
        assertEquals("Sun", LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, time));
        assertEquals("Sunday, January 10", LocalizeDateTime.get(LocalizeDateTime.TYPE.MDE, time));
    }

    @Test
    public void koreanUsesItsOrderAndWords() {
        LocalizeDateTime.prepare("ko-KR");
        assertEquals("2016. 01. 10.", LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, time));
        assertEquals("1월", LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, time));
        assertEquals("일", LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, time));
        assertEquals("1월 10일 일요일", LocalizeDateTime.get(LocalizeDateTime.TYPE.MDE, time));
    }
}
