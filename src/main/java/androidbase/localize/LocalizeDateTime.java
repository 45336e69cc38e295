package androidbase.localize;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times in the field order and words of the prepared locale ("ko_KR", "ko-KR" or "en");
 * the device locale until prepare is called or after clear.
 */
public class LocalizeDateTime {
    private static Locale locale;

    /** Each type is a skeleton that DateFormat.getBestDateTimePattern orders for the locale. */
    public enum TYPE {
        YMD("yyyyMMdd"),            // 01/10/2016, 2016. 1. 10.
        YMDHM("yyyyMMddjmm"),       // 01/10/2016, 3:30 PM
        YEAR("yyyy"),               // 2016
        MONTH("MMMM"),              // January, 1월
        WEEK_SHORT("EEE"),          // Sun, 일
        MDE("MMMMdEEEE");           // Sunday, January 10

        final String SKELETON;

        TYPE(String skeleton) {
            this.SKELETON = skeleton;
        }
    }

    public static void prepare(String localeString) {
        locale = LocalizeNumber.toLocale(localeString);
    }

    public static void clear() {
        locale = null;
    }

    public static String get(TYPE type, long timeInMillis) {
        Locale current = LocalizeNumber.getLocale(locale);
        String pattern = DateFormat.getBestDateTimePattern(current, type.SKELETON);
        return new SimpleDateFormat(pattern, current).format(new Date(timeInMillis));
    }

    public static String getNow(TYPE type) {
        return get(type, System.currentTimeMillis());
    }
}
