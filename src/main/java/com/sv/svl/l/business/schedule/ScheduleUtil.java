/*
 * Date helpers for the schedule code. They convert between Calendar values and a long packed as
 * yyyyMMddHHmm, split that number back into its fields, and find the week-aligned first and last
 * days around a month for a calendar grid. Formatting uses the default locale and time zone. The
 * weekday strings match the field names the service uses in its repeat queries.
 */
package com.sv.svl.l.business.schedule;

import androidbase.log.LOG;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ScheduleUtil {

    /**
     * param_month is zero-based, as Calendar.set expects. The result is midnight on the first day
     * of the week that holds the month's first day. For example, with Sunday as the first weekday
     * and the 1st on a Wednesday, it moves back three days to the previous Sunday.
     */
    public static Calendar getFirstYmdInCalendar(int param_year, int param_month) {

//                                00시 00분 00초

        Calendar cal = GregorianCalendar.getInstance(Locale.getDefault());

        // Only year, month and day are set, so hour, minute and seconds are reset on the next
        // lines.
        cal.set(param_year, param_month, 1);                // get->1일
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        // Both timestamps are logged at error level: before and after the week alignment.
        LOG.e("getTime() 1 [" + cal.getTime() + "] getTimeInMillis [" + cal.getTimeInMillis() + "]");

        /**
         * <pre>
         *     getFirstDayOfWeek()
         *               - Calendar.SUNDAY    = 1
         *               - Calendar.MONDAY    = 2
         *               ...
         *               - Calendar.SATURDAY  = 7
         * </pre>
         */
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        LOG.e("getTime() 2 [" + cal.getTime() + "] getTimeInMillis [" + cal.getTimeInMillis() + "]");

        return cal;
    }

    /**
     * @return 해당 월 마지막 날이 속한 주의 마지막 날 23시 59분 59초
     */
    public static Calendar getLastYmdInCalendar(int param_year, int param_month) {
//                                23시 59분 59초

        Calendar cal2 = GregorianCalendar.getInstance(Locale.getDefault());

        cal2.clear(Calendar.MILLISECOND);
        cal2.set(param_year, param_month,1, 23, 59, 59);

        cal2.set(Calendar.DATE, cal2.getActualMaximum(Calendar.DATE));

        // Moving a week ahead, taking that week's first day and then stepping back one day gives
        // the last day of the week that holds the month's last day. For example, with Sunday first
        // and a Saturday month end, next Saturday's week starts the Sunday right after, and one
        // day back is that same Saturday.
        cal2.add(Calendar.WEEK_OF_YEAR, +1);

        cal2.set(Calendar.DAY_OF_WEEK, cal2.getFirstDayOfWeek());
        /**
         * <pre>
         *              - Calendar.SUNDAY    = 1
         *               - Calendar.MONDAY    = 2
         *               ...
         *               - Calendar.SATURDAY  = 7
         * </pre>
         */

        cal2.add(Calendar.DATE, -1);

        return cal2;
    }

    /**
     * The month is used as given (1-12, no offset), and each field is zero-padded. For example,
     * (2024, 3, 5, 9, 7) gives 202403050907. A negative field puts a minus sign inside the text,
     * so parseLong throws.
     */
    public static long combineYmdhm(int year, int month, int day, int hour, int minute) {

        StringBuffer sbs = new StringBuffer();

        sbs.append(String.format("%04d", year    )  );
        sbs.append(String.format("%02d", month   )  );
        sbs.append(String.format("%02d", day     )  );
        sbs.append(String.format("%02d", hour    )  );
        sbs.append(String.format("%02d", minute  )  );


        return Long.parseLong(sbs.toString());
    }
    /**
     * Same digits as combineYmdhm, kept as text so leading zeros survive.
     */
    public static String combineYmdhmByString(int year, int month, int day, int hour, int minute) {

        StringBuffer sbs = new StringBuffer();

        sbs.append(String.format("%04d", year    )  );
        sbs.append(String.format("%02d", month   )  );
        sbs.append(String.format("%02d", day     )  );
        sbs.append(String.format("%02d", hour    )  );
        sbs.append(String.format("%02d", minute  )  );

        return sbs.toString();
    }

    /**
     * @return "yyyyMMddHHmm" 현재날짜 반환
     */
    public static long getYmdhmNow () {
        // The current time to the minute as yyyyMMddHHmm. The service compares stored one-off
        // times against it.
        return Long.parseLong( new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(System.currentTimeMillis()) );
    }



    /**
     * @return "yyyyMMdd0000" 해당날짜 00시 00분
     */
    public static long getYmdhmCurrStart() {
        return Long.parseLong( new SimpleDateFormat("yyyyMMdd"  , Locale.getDefault()).format(System.currentTimeMillis()) + "0000");
    }

    /**
     * @return "yyyyMMdd2359" 해당날짜 23시 59분
     */
    public static long getYmdhmCurrLast() {
        return Long.parseLong( new SimpleDateFormat("yyyyMMdd"  , Locale.getDefault()).format(System.currentTimeMillis()) + "2359");
    }

    /**
     * @return "yyyyMMdd0000" 해당날짜 00시 00분
     */
    public static long getYmdhmStart(Calendar calendar) {
        // Only the calendar's date is kept. The time part is always replaced by 0000.
        return Long.parseLong( new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTimeInMillis()) + "0000");
    }
    public static String getYmdhmStartByString(Calendar calendar) {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTimeInMillis()) + "0000";
    }

    /**
     * @return "yyyyMMdd2359" 해당날짜 23시 59분
     */
    public static long getYmdhmLast(Calendar calendar) {
        // The date followed by 2359 marks the day's last minute. The service uses it to skip
        // repeat entries whose stored start lies after the day under test.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTimeInMillis()) + "2359");
    }
    public static String getYmdhmLastByString(Calendar calendar) {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTimeInMillis()) + "2359";
    }

    /**
     * @return
     *
     * <pre>
     *     int DAY_OF_WEEK;
     *              // DAY_OF_WEEK field's values
     *              - Calendar.SUNDAY    = 1
     *              - Calendar.MONDAY    = 2
     *              ...
     *              - Calendar.SATURDAY  = 7
     * </pre>
     */
    public static String getDayOfWeek(Calendar calendar) {

        String value = "";

        switch ( calendar.get(Calendar.DAY_OF_WEEK) ) {
            case Calendar.SUNDAY    : value = "sun"; break;
            case Calendar.MONDAY    : value = "mon"; break;
            case Calendar.TUESDAY   : value = "tue"; break;
            case Calendar.WEDNESDAY : value = "wed"; break;
            case Calendar.THURSDAY  : value = "thu"; break;
            case Calendar.FRIDAY    : value = "fri"; break;
            case Calendar.SATURDAY  : value = "sat"; break;
        }

        return value;
    }

    /**
     * @return
     *
     * <pre>
     *     int DAY_OF_WEEK;
     *              // DAY_OF_WEEK field's values
     *              - Calendar.SUNDAY    = 1
     *              - Calendar.MONDAY    = 2
     *              ...
     *              - Calendar.SATURDAY  = 7
     * </pre>
     */
    public static String getDayOfWeekFirstUpperCase(Calendar calendar) {

        String value = "";

        switch ( calendar.get(Calendar.DAY_OF_WEEK) ) {
            case Calendar.SUNDAY    : value = "Sun"; break;
            case Calendar.MONDAY    : value = "Mon"; break;
            case Calendar.TUESDAY   : value = "Tue"; break;
            case Calendar.WEDNESDAY : value = "Wed"; break;
            case Calendar.THURSDAY  : value = "Thu"; break;
            case Calendar.FRIDAY    : value = "Fri"; break;
            case Calendar.SATURDAY  : value = "Sat"; break;
        }

        return value;
    }

    /** @return year : yyyyMMdd  */
    public static int getYear(long ymdhm)  {
        // Fields are peeled off by dividing and taking remainders. For example, for 202403150930
        // the year is 202403150930 / 10^8 = 2024.
        return (int)(ymdhm/100000000);
    }
    /** @return month : yyyyMMdd */
    public static int getMonth(long ymdhm) {
        // For example, 202403150930 % 10^8 = 3150930, and / 10^6 gives 3. The month comes back
        // 1-based.
        return (int)((ymdhm % 100000000)/1000000);
    }
    /** @return day : yyyyMMdd */
    public static int getDay(long ymdhm)   {
        // For example, 202403150930 % 10^6 = 150930, and / 10^4 gives 15.
        return (int)((ymdhm % 1000000)/10000);
    }
    /** @return hour24 : HHmm     */
    public static int getHour(long ymdhm)   {
        // For example, 202403150930 % 10^4 = 930, and / 100 gives 9.
        return (int)((ymdhm % 10000)/100);
    }
    /** @return minute : HHmm   */
    public static int getMinute(long ymdhm) {
        return (int)(ymdhm % 100);
    }

    /**
     * Turns a packed yyyyMMddHHmm into epoch millis in the default time zone, at zero seconds and
     * zero milliseconds. The month is shifted to Calendar's zero-based value.
     */
    public static long getTimestampUsingYmdhm(long ymdhm) {
        Calendar cyNow = GregorianCalendar.getInstance(Locale.getDefault());
        cyNow.set(ScheduleUtil.getYear(ymdhm), ScheduleUtil.getMonth(ymdhm)-1, ScheduleUtil.getDay(ymdhm), ScheduleUtil.getHour(ymdhm), ScheduleUtil.getMinute(ymdhm), 0);
        cyNow.clear(Calendar.MILLISECOND);

        return cyNow.getTimeInMillis();
    }



}
