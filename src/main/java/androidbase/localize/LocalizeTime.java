package androidbase.localize;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/***
 * Wrapper for working with date and time format
 */

public class LocalizeTime {
    public static Locale getLocale(Context context) {
        // Reads the locale from this context's resource configuration, which can differ from
        // Locale.getDefault(). getDateByTimeInMillis(format, context, time) uses it for every
        // format except YYYYMMDD.
        Locale current_locale = context.getResources().getConfiguration().locale;
        return current_locale;
    }


    /**
     * @param localeName The name of the locale to look up
     * @return The available {@link Locale} whose name equals localeName, or null if there is none
     * example : en_US                     US                            English (United States)
     * zh_Hans_CN              CN                            Chinese (Simplified, China)
     * zh_Hant_HK              HK                            Chinese (Traditional, Hong Kong)
     * zh_Hant_MO              MO                            Chinese (Traditional, Macao)
     * zh_Hant_TW              TW                            Chinese (Traditional, Taiwan)
     */
    public Locale stringToLocale(String localeName) {
        Locale retVal, locales[];
        retVal = null;
        // Linear scan over every available locale. The first exact, case-sensitive match on
        // Locale.toString() wins, so "en_US" matches but "en-US" does not. Returns null when
        // nothing matches.
        locales = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            // Locale.toString() writes a script as a "_#" suffix, for example zh_CN_#Hans, so a
            // name must use that form to match a script locale. A null localeName never matches,
            // because equals(null) is false.
            if (locales[i].toString().equals(localeName)) {
                retVal = locales[i];
                break;
            }
        }
        return(retVal);
    }



    /**
     * Only YYYYMMDD carries a pattern in VALUE. Every other entry has an empty VALUE, and its
     * pattern or style is chosen by the switch in each formatting method.
     */
    public enum DATE_FORMAT_TYPE {
        YYYYMMDD ("yyyyMMdd"),            // Year Month Date . ex : 20160110
        YEAR_MONTH_DAY_NUMERIC (""),     // Year Month Date . ex : 10.01.2016 US   10/01/2016
        YEAR_MONTH_DAY_TEXT (""),        // Year Month Date . ex : 10 Jan 2016
        YEAR_MONTH (""),                 // Month Year Date . ex : Jan 2016
        YEAR (""),                       // Year. ex : 2016
        MONTH_DAY (""),                  // Month Date .  ex : January 10
        HOUR_MINUTE (""),                // Hour Minute
        HOUR_MINUTE_SECOND (""),         // Hour Minute Second
        STYLE_SHORT (""),                // STYLE_SHORT: completely numeric, such as 12.13.52
        STYLE_MEDIUM (""),               // STYLE_MEDIUM: longer, such as   Jan 10, 2016
        STYLE_LONG (""),                 // STYLE_LONG: longer, such as January 12, 1952
        STYLE_FULL (""),                 // STYLE_FULL is pretty completely specified, such as Tuesday, April 12, 1952 AD.
        SHORT_DAY_OF_THE_WEEK (""),      // SHORT_DAY_OF_THE_WEEK: Fri
        FULL_DAY_OF_THE_WEEK ("");       // FULL_DAY_OF_THE_WEEK: Friday

        /**
         * VALUE is read only in the YYYYMMDD cases of getDateNow(format) and getDateNowInUTC. The
         * other methods spell out "yyyyMMdd" directly, so changing it here does not affect them.
         */
        public final String VALUE;

        private DATE_FORMAT_TYPE(String finalValue) {
            this.VALUE = finalValue;
        }
    }
    public enum DAY_OF_WEEK_TYPE {
        SUNDAY, MONDAY, TUESDAY, WENDSDAY, THURTHDAY, FRIDAY, SATURDAY
    }
    public enum FULL_NAME_TYPE {
        FULL, SHORT
    }

    /**
     * @param format The desired format type for the return value.
     * @param localeName The name of the locale to use, such as en_US or en-US
     * @return The current date formatted for the given locale.
     */

    public static String getDateNow(DATE_FORMAT_TYPE format,String localeName) {

        // Hyphens become underscores so "en-US" and "en_US" both split into {"en","US"}. The name
        // must hold both a language and a country, or localeContents[1] throws
        // ArrayIndexOutOfBoundsException. A null localeName throws NullPointerException here. Any
        // third part is ignored, so "zh_Hant_TW" builds language zh with "Hant" in the country
        // slot.
        String[] localeContents = localeName.replaceAll("-","_").split("_");
        String str = "";

        // A null format throws NullPointerException at this switch. Each case builds a new
        // formatter, so no SimpleDateFormat instance, which is not thread-safe, is shared between
        // calls.
        switch (format) {
            case YYYYMMDD: //20160110
                // This case ignores localeName and uses the default locale. The pattern has only
                // numeric fields with no separators; for example, 10 January 2016 gives 20160110.
                str = new SimpleDateFormat("yyyyMMdd",Locale.getDefault()).format(new Date());
                break;
            case YEAR_MONTH_DAY_NUMERIC:   // 10/01/2016
                // getBestDateTimePattern treats the skeleton as a set of fields and returns the
                // locale's own field order and separators. The skeleton's letter order is
                // therefore not the output order, and en_US puts the month first.
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "ddMMyyyy"), new Locale(localeContents[0],localeContents[1])).format(new Date());// ex 10/01/2016
                break;
            case YEAR_MONTH_DAY_TEXT:   // 10 Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "ddMMMMyyyy"), new Locale(localeContents[0],localeContents[1])).format(new Date());// ex January 10, 2016
                break;
            case YEAR_MONTH:  // Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "MMMMyyyy"), new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;
            case YEAR: // ex 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "yyyy"), new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;
            case MONTH_DAY: // ex January 10
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "ddMMMM"), new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;
            case HOUR_MINUTE: // ex 3:30 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "hh:mm"), new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;

            case HOUR_MINUTE_SECOND: // ex 3:30:32 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "hh:mm:ss"), new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;

            case STYLE_SHORT: //ex 10/08/88
                // getDateInstance formats only the date part, never the time. The SHORT, MEDIUM,
                // LONG and FULL styles add detail step by step, and their exact text is decided by
                // the locale.
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;
            case STYLE_MEDIUM: //ex Jan 10, 2016
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;
            case STYLE_LONG://ex January 10, 2016
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;
            case STYLE_FULL://ex Friday, April 12, 1952 AD
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;
            case SHORT_DAY_OF_THE_WEEK:
                // "EE" gives the abbreviated day name, and "EEEE" in the next case gives the full
                // one. Both are used as fixed patterns, not skeletons, so the locale changes only
                // the words.
                str = new SimpleDateFormat("EE", new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;
            case FULL_DAY_OF_THE_WEEK:
                str = new SimpleDateFormat("EEEE", new Locale(localeContents[0],localeContents[1])).format(new Date());
                break;
        }
        return str;
    }

    /**
     * @param format The desired format type for the return value.
     * @return The current date formatted for the default locale.
     */

    public static String getDateNow(DATE_FORMAT_TYPE format) {
        String str = "";
        // Every format type has a case in this switch.
        switch (format) {
            case YEAR_MONTH_DAY_TEXT:   // 10 Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMMyyyy"), Locale.getDefault()).format(new Date());// ex January 10, 2016
                break;
            case YYYYMMDD: //20160110
                str = new SimpleDateFormat(format.VALUE,Locale.getDefault()).format(new Date());
                break;
            case YEAR_MONTH_DAY_NUMERIC:   // 10/01/2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy"), Locale.getDefault()).format(new Date());// ex 10/01/2016
                break;

            case YEAR_MONTH:  // Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMyyyy"), Locale.getDefault()).format(new Date());
                break;
            case YEAR: // ex 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy"), Locale.getDefault()).format(new Date());
                break;
            case MONTH_DAY: // ex January 10
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMM"), Locale.getDefault()).format(new Date());
                break;
            case HOUR_MINUTE: // ex 3:30 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "hh:mm"), Locale.getDefault()).format(new Date());
                break;
            case HOUR_MINUTE_SECOND: // ex 3:30:32 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "hh:mm:ss"), Locale.getDefault()).format(new Date());
                break;
            case STYLE_SHORT: //ex 10/08/88
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(new Date());
                break;
            case STYLE_MEDIUM: //ex Jan 10, 2016
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault()).format(new Date());
                break;
            case STYLE_LONG:
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault()).format(new Date());
                break;
            case STYLE_FULL:
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, Locale.getDefault()).format(new Date());
                break;
            case SHORT_DAY_OF_THE_WEEK:
                str = new SimpleDateFormat("EE", Locale.getDefault()).format(new Date());
                break;
            case FULL_DAY_OF_THE_WEEK:
                str = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
                break;
        }
        return str;
    }

    /**
     * @param format The desired format type for the return value.
     * @return The current date formatted for the default locale in UTC.

     */
    public static String getDateNowInUTC(DATE_FORMAT_TYPE format) {
        // Every formatter is set to UTC before it formats the current instant.
        String str = "";
        switch (format) {
            case YEAR_MONTH_DAY_TEXT:   // 10 Jan 2016
                str = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMMyyyy"), Locale.getDefault()));// ex January 10, 2016
                break;
            case YYYYMMDD: //20160110
                str = inUTC(new SimpleDateFormat(format.VALUE,Locale.getDefault()));
                break;
            case YEAR_MONTH_DAY_NUMERIC:   // 10/01/2016
                str = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy"), Locale.getDefault()));// ex 10/01/2016
                break;

            case YEAR_MONTH:  // Jan 2016
                str = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMyyyy"), Locale.getDefault()));
                break;
            case YEAR: // ex 2016
                str = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy"), Locale.getDefault()));
                break;
            case MONTH_DAY: // ex January 10
                str = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMM"), Locale.getDefault()));
                break;
            case HOUR_MINUTE: // ex 3:30 pm
                str = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "hh:mm"), Locale.getDefault()));
                break;
            case HOUR_MINUTE_SECOND: // ex 3:30:32 pm
                str = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "hh:mm:ss"), Locale.getDefault()));
                break;
            case STYLE_SHORT: //ex 10/08/88
                str = inUTC(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault()));
                break;
            case STYLE_MEDIUM: //ex Jan 10, 2016
                str = inUTC(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault()));
                break;
            case STYLE_LONG:
                str = inUTC(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault()));
                break;
            case STYLE_FULL:
                str = inUTC(java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, Locale.getDefault()));
                break;
            case SHORT_DAY_OF_THE_WEEK:
                str = inUTC(new SimpleDateFormat("EE", Locale.getDefault()));
                break;
            case FULL_DAY_OF_THE_WEEK:
                str = inUTC(new SimpleDateFormat("EEEE", Locale.getDefault()));
                break;
        }
        return str;

    }

    private static String inUTC(java.text.DateFormat dateFormat) {
        dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

    /**
     * @param format The desired format type for the return value.
     * @param context The context whose configured locale is used.
     * @param time The timestamp for which to return a String.
     * @return The given time formatted for the context's locale.

     */
    public static String getDateByTimeInMillis(DATE_FORMAT_TYPE format,Context context,long time) {
        // A null format throws NullPointerException at the switch. time is milliseconds since the
        // epoch and is formatted in the default time zone.
        String str = "";
        switch (format) {
            case YYYYMMDD: //20160110
                // DateFormat.format(Object) accepts the long as a Number of epoch milliseconds.
                // This case uses the default locale, not the context's locale.
                str = new SimpleDateFormat("yyyyMMdd",Locale.getDefault()).format(time);
                break;
            case YEAR_MONTH_DAY_NUMERIC:   // 10/01/2016
                // getLocale(context) is called twice per case, once for the pattern and once for
                // the names. Both calls read the same configuration.
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "ddMMyyyy"), getLocale(context)).format(time);// ex 10/01/2016
                break;

            case YEAR_MONTH:  // Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "MMMMyyyy"), getLocale(context)).format(time);
                break;
            case YEAR: // ex 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "yyyy"), getLocale(context)).format(time);
                break;
            case MONTH_DAY: // ex January 10
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "ddMMMM"), getLocale(context)).format(time);
                break;
            case HOUR_MINUTE: // ex 3:30 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "hh:mm"), getLocale(context)).format(time);
                break;
            case HOUR_MINUTE_SECOND: // ex 3:30:32 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "hh:mm:ss"), getLocale(context)).format(time);
                break;
            case STYLE_SHORT: //ex 10/08/88
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, getLocale(context)).format(time);
                break;
            case STYLE_MEDIUM: //ex Jan 10, 2016
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, getLocale(context)).format(time);
                break;
            case STYLE_LONG:
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, getLocale(context)).format(time);
                break;
            case STYLE_FULL:
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, getLocale(context)).format(time);
                break;
            case SHORT_DAY_OF_THE_WEEK:
                str = new SimpleDateFormat("EE", getLocale(context)).format(time);
                break;
            case FULL_DAY_OF_THE_WEEK:
                str = new SimpleDateFormat("EEEE", getLocale(context)).format(time);
                break;
            case YEAR_MONTH_DAY_TEXT:   // 10 Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "ddMMMMyyyy"), getLocale(context)).format(time);// ex January 10, 2016
                break;

        }
        return str;
    }

    /**
     * @param format The desired format type for the return value.
     * @param time The timestamp for which to return a String.
     * @param localeName The name of the locale to use, such as en_US or en-US
     * @return The given time formatted for the given locale.
     */
    public static String getDateByTimeInMillis(DATE_FORMAT_TYPE format, String localeName,long time) {
        // Same split as getDateNow(format, localeName): "en-US" and "en_US" both give {"en","US"}.
        // A name without a country part throws ArrayIndexOutOfBoundsException on
        // localeContents[1].
        String[] localeContents = localeName.replaceAll("-","_").split("_");
        String str = "";
        switch (format) {
            case YYYYMMDD: //20160110
                // YYYYMMDD ignores localeName and formats with the default locale, as in the other
                // overloads.
                str = new SimpleDateFormat("yyyyMMdd",Locale.getDefault()).format(time);
                break;
            case YEAR_MONTH_DAY_NUMERIC:   // 10/01/2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "ddMMyyyy"), new Locale(localeContents[0],localeContents[1])).format(time);// ex 10/01/2016
                break;

            case YEAR_MONTH:  // Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "MMMMyyyy"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case YEAR: // ex 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "yyyy"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case MONTH_DAY: // ex January 10
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "ddMMMM"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case HOUR_MINUTE: // ex 3:30 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "hh:mm"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;

            case HOUR_MINUTE_SECOND: // ex 3:30:32 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "hh:mm:ss"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;

            case STYLE_SHORT: //ex 10/08/88
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case STYLE_MEDIUM: //ex Jan 10, 2016
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case STYLE_LONG:
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case STYLE_FULL:
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case SHORT_DAY_OF_THE_WEEK:
                str = new SimpleDateFormat("EE", new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case FULL_DAY_OF_THE_WEEK:
                str = new SimpleDateFormat("EEEE", new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case YEAR_MONTH_DAY_TEXT:   // 10 Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "ddMMMMyyyy"), new Locale(localeContents[0],localeContents[1])).format(time);// ex January 10, 2016
                break;

        }
        return str;
    }

    /**
     * @param format The desired format type for the return value.
     * @param time The timestamp for which to return a String.
     * @param localeName The name of the locale to use, such as en_US or en-US
     * @return The given time formatted for the given locale.
     */
    public static String test(DATE_FORMAT_TYPE format, String localeName,long time) {
        // Output matches getDateByTimeInMillis(format, localeName, time) for every format type,
        // with the same split rule: both a language and a country part are required.
        String[] localeContents = localeName.replaceAll("-","_").split("_");
        String str = "";
        switch (format) {
            case YYYYMMDD: //20160110
                str = new SimpleDateFormat("yyyyMMdd",Locale.getDefault()).format(time);
                break;
            case YEAR_MONTH_DAY_NUMERIC:   // 10/01/2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "ddMMyyyy"), new Locale(localeContents[0],localeContents[1])).format(time);// ex 10/01/2016
                break;

            case YEAR_MONTH:  // Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "MMMMyyyy"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case YEAR: // ex 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "yyyy"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case MONTH_DAY: // ex January 10
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "ddMMMM"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case HOUR_MINUTE: // ex 3:30 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "hh:mm"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;

            case HOUR_MINUTE_SECOND: // ex 3:30:32 pm
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "hh:mm:ss"), new Locale(localeContents[0],localeContents[1])).format(time);
                break;

            case STYLE_SHORT: //ex 10/08/88
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case STYLE_MEDIUM: //ex Jan 10, 2016
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case STYLE_LONG:
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case STYLE_FULL:
                str = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case SHORT_DAY_OF_THE_WEEK:
                str = new SimpleDateFormat("EE", new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case FULL_DAY_OF_THE_WEEK:
                str = new SimpleDateFormat("EEEE", new Locale(localeContents[0],localeContents[1])).format(time);
                break;
            case YEAR_MONTH_DAY_TEXT:   // 10 Jan 2016
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(localeContents[0],localeContents[1]), "ddMMMMyyyy"), new Locale(localeContents[0],localeContents[1])).format(time);// ex January 10, 2016
                break;

        }
        return str;
    }
    /**
     * @param dw The desired [@DAY_OF_WEEK_TYPE] for the return value.
     * @param fn 1. [@FULL_NAME_TYPE.FULL] Fully qualified
     *           2. [@FULL_NAME_TYPE.SHORT]
     * @return The name of the day of the week in the default locale.
     *
     */
    public static String getDayOfWeekText(DAY_OF_WEEK_TYPE dw, FULL_NAME_TYPE fn) {
        String str = "";
        // A null dw or fn throws NullPointerException at its switch, because switching on an enum
        // dereferences it.
        Calendar c = Calendar.getInstance();
        // April 1, 2018 is a Sunday
        switch (dw){
            case SUNDAY:
                // Calendar months are zero-based, so 4-1 selects April. April 1 to 7, 2018 run
                // Sunday to Saturday, so each constant maps to a fixed date with the right
                // weekday. Only the date fields change and the time of day stays at "now", which
                // does not move the weekday.
                c.set(2018,4-1,1);
                break;
            case MONDAY:
                c.set(2018,4-1,2);
                break;
            case TUESDAY:
                c.set(2018,4-1,3);
                break;
            case WENDSDAY:
                c.set(2018,4-1,4);
                break;
            case THURTHDAY:
                c.set(2018,4-1,5);
                break;
            case FRIDAY:
                c.set(2018,4-1,6);
                break;
            case SATURDAY:
                c.set(2018,4-1,7);
                break;
        }

        // The skeleton is resolved against the default locale. c.getTimeInMillis() is passed as a
        // Number of epoch milliseconds.
        switch (fn) {
            case FULL:   // ex Sunday
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE"), Locale.getDefault()).format(c.getTimeInMillis());
                break;
            case SHORT:   // ex Sun
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "E"), Locale.getDefault()).format(c.getTimeInMillis());
                break;
        }
        return str;
    }

    /**
     * @param dow The day of the week, 1 (Sunday) to 7 (Saturday).
     * @param fn 1. [@FULL_NAME_TYPE] Fully qualified
     *           2. [@FULL_NAME_TYPE]
     * @return The name of the day of the week in the default locale.
     *
     */
    public static String getDayOfWeekText(int dow, FULL_NAME_TYPE fn) {
        String str = "";
        Calendar c = Calendar.getInstance();
        // dow follows Calendar.SUNDAY (1) through Calendar.SATURDAY (7). Any other value matches
        // no case, so c keeps the current date and today's weekday name is returned instead.
        switch (dow){
            // 1. [@DAY_OF_WEEK_TYPE dw] SUNDAY,MONDAY,TUESDAY,WENDSDAY,THURTHDAY,FRIDAY,SATURDAY
            case 1:
                c.set(2018,4-1,1);
                break;
            case 2:
                c.set(2018,4-1,2);
                break;
            case 3:
                c.set(2018,4-1,3);
                break;
            case 4:
                c.set(2018,4-1,4);
                break;
            case 5:
                c.set(2018,4-1,5);
                break;
            case 6:
                c.set(2018,4-1,6);
                break;
            case 7:
                c.set(2018,4-1,7);
                break;
        }
        switch (fn) {
            // 2. [@FULL_NAME_TYPE] Fully qualifie & Short
            case FULL:   // ex Sunday
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE"), Locale.getDefault()).format(c.getTimeInMillis());
                break;

            case SHORT:   // ex Sun
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "E"), Locale.getDefault()).format(c.getTimeInMillis());
                break;
        }
        return str;
    }

    /**
     * @param wd The desired [@DAY_OF_WEEK_TYPE] for the return value.
     * @param fn 1. [@FULL_NAME_TYPE] Fully qualified
     *           2. [@FULL_NAME_TYPE]
     * @param locale_name The name of the locale to use, such as en_US or en-US
     * @return The name of the day of the week in the given locale.
     *
     */
    public static String getDayOfWeekText(DAY_OF_WEEK_TYPE wd, FULL_NAME_TYPE fn, String locale_name) {
        // Hyphens become underscores so "en-US" and "en_US" both give {"en","US"}. A name without
        // a country part throws ArrayIndexOutOfBoundsException when the formatter is built.
        String[] localeContents = locale_name.replaceAll("-","_").split("_");
        String str = "";
        Calendar c = Calendar.getInstance();
        switch (wd){
            // 1. [@DAY_OF_WEEK_TYPE] SUNDAY,MONDAY,TUESDAY,WENDSDAY,THURTHDAY,FRIDAY,SATURDAY
            case SUNDAY:
                c.set(2018,4-1,1);
                break;
            case MONDAY:
                c.set(2018,4-1,2);
                break;
            case TUESDAY:
                c.set(2018,4-1,3);
                break;
            case WENDSDAY:
                c.set(2018,4-1,4);
                break;
            case THURTHDAY:
                c.set(2018,4-1,5);
                break;
            case FRIDAY:
                c.set(2018,4-1,6);
                break;
            case SATURDAY:
                c.set(2018,4-1,7);
                break;
        }
        switch (fn) {
            // 2. [@FULL_NAME_TYPE] Fully qualifie & Short
            case FULL:   // ex Sunday
                // The pattern is built from the default locale, while the day name text comes from
                // the locale in locale_name. So only locale_name changes the language of the
                // result.
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE"), new Locale(localeContents[0],localeContents[1])).format(c.getTimeInMillis());
                break;

            case SHORT:   // ex Sun
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "E"), new Locale(localeContents[0],localeContents[1])).format(c.getTimeInMillis());
                break;
        }
        return str;
    }

    /**
     * @param dow The day of the week, 1 (Sunday) to 7 (Saturday).
     * @param fn 1. [@FULL_NAME_TYPE] Fully qualified
     *           2. [@FULL_NAME_TYPE]
     * @param locale_name The name of the locale to use, such as en_US or en-US
     * @return The name of the day of the week in the given locale.
     *
     */
    public static String getDayOfWeekText(int dow, FULL_NAME_TYPE fn, String locale_name) {
        // Same split rule: locale_name needs both a language and a country part, and any third
        // part is ignored.
        String[] localeContents = locale_name.replaceAll("-","_").split("_");
        String str = "";
        Calendar c = Calendar.getInstance();
        // dow must be 1 (Sunday) to 7 (Saturday). Any other value leaves c at the current date,
        // and today's weekday name is returned.
        switch (dow){
            // 1. [@DAY_OF_WEEK_TYPE dw] SUNDAY,MONDAY,TUESDAY,WENDSDAY,THURTHDAY,FRIDAY,SATURDAY
            case 1:
                c.set(2018,4-1,1);
                break;
            case 2:
                c.set(2018,4-1,2);
                break;
            case 3:
                c.set(2018,4-1,3);
                break;
            case 4:
                c.set(2018,4-1,4);
                break;
            case 5:
                c.set(2018,4-1,5);
                break;
            case 6:
                c.set(2018,4-1,6);
                break;
            case 7:
                c.set(2018,4-1,7);
                break;
        }
        switch (fn) {
            // 2. [@FULL_NAME_TYPE] Fully qualifie & Short
            case FULL:   // ex Sunday
                // As in the enum overload, the pattern comes from the default locale and the day
                // name text from locale_name.
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE"), new Locale(localeContents[0],localeContents[1])).format(c.getTimeInMillis());
                break;

            case SHORT:   // ex Sun
                str = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "E"), new Locale(localeContents[0],localeContents[1])).format(c.getTimeInMillis());
                break;
        }
        return str;
    }
}
