package androidbase.localize;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Numbers with the grouping and decimal marks of the prepared locale ("ko_KR", "ko-KR" or "en");
 * the device locale until prepare is called or after clear.
 */
public class LocalizeNumber {
    private static Locale locale;

    public static void prepare(String localeString) {
        locale = toLocale(localeString);
    }

    public static void clear() {
        locale = null;
    }

    /** "ko_KR", "ko-KR" or "ko" as a Locale. */
    public static Locale toLocale(String localeString) {
        String[] parts = localeString.replace('-', '_').split("_");
        return 1 < parts.length ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    static Locale getLocale(Locale prepared) {
        return null == prepared ? Locale.getDefault() : prepared;
    }

    public static String withFormat(long value) {
        return NumberFormat.getNumberInstance(getLocale(locale)).format(value);
    }

    /** At most 3 decimals. */
    public static String withFormat(double value) {
        return NumberFormat.getNumberInstance(getLocale(locale)).format(value);
    }

    /** Exactly fractionDigits decimals, e.g. withFormat(12.5, 2) is "12.50" in English. */
    public static String withFormat(double value, int fractionDigits) {
        NumberFormat format = NumberFormat.getNumberInstance(getLocale(locale));
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(value);
    }

    /** Formats for the given locale instead of the prepared one. */
    public static String withFormat(String localeString, double value) {
        return NumberFormat.getNumberInstance(toLocale(localeString)).format(value);
    }

    /** The digits (and minus sign) of a formatted number, e.g. "1,234" gives "1234". */
    public static String withoutFormat(String formatted) {
        return formatted.replaceAll("[^0-9-]", "");
    }
}
