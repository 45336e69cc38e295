package androidbase.localize;

import java.util.Locale;

/**
 * Holds the locale for percentages, prepared together with LocalizeNumber and LocalizeDateTime.
 */
public class LocalizePercent {
    private static Locale locale;

    public static void prepare(String localeString) {
        locale = LocalizeNumber.toLocale(localeString);
    }

    public static void clear() {
        locale = null;
    }
}
