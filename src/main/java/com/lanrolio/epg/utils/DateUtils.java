/*
 * Answers calendar questions about millisecond timestamps in the device's default time zone, and
 * formats them as clock times, month-day strings and Chinese weekday labels. The today, yesterday
 * and tomorrow checks take "now" from EpgInfo.getNetTime() instead of the device clock. They
 * truncate both instants to local midnight with clearCalendar and then compare the two values. The
 * weekday-label methods run those checks first, so a relative label wins over a weekday name.
 * Every method builds its own Calendar or SimpleDateFormat, so calls share no state.
 */
package com.lanrolio.epg.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {


    public static boolean isToday(long millisTime) {
        // 以网络时间作为"今天"的基准
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(EpgInfo.getInstance().getNetTime());
        // Zeroing hour, minute, second and millisecond moves the calendar to local midnight, so
        // any two instants on the same local day give the same value. For example, a net time of
        // 14:30 and a millisTime of 23:59 on that day both become that day's 00:00, and the method
        // returns true.
        clearCalendar(cal, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        long todayTime = cal.getTimeInMillis();
        cal.setTimeInMillis(millisTime);
        clearCalendar(cal, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        long toTime = cal.getTimeInMillis();
        return todayTime == toTime;
    }

    public static boolean isYesterday(long millisTime) {
        Calendar cal = Calendar.getInstance();
        // 以网络时间作为"今天"的基准
        cal.setTimeInMillis(EpgInfo.getInstance().getNetTime());
        clearCalendar(cal, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        // Calendar.add rolls over month and year boundaries, so on the first of a month this lands
        // on the last day of the previous month. Adding after truncation keeps the result at
        // midnight.
        cal.add(Calendar.DATE, -1);
        long yesterdayTime = cal.getTimeInMillis();
        cal.setTimeInMillis(millisTime);
        clearCalendar(cal, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        long toTime = cal.getTimeInMillis();
        return yesterdayTime == toTime;
    }

    public static boolean isTomorrow(long millisTime) {
        Calendar cal = Calendar.getInstance();
        // 以网络时间作为"今天"的基准
        cal.setTimeInMillis(EpgInfo.getInstance().getNetTime());
        clearCalendar(cal, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        // Moves one day forward from today's midnight. The result is compared with the argument's
        // own midnight, so any instant from tomorrow 00:00 to 23:59:59.999 matches.
        cal.add(Calendar.DATE, 1);
        long tomorrowTime = cal.getTimeInMillis();
        cal.setTimeInMillis(millisTime);
        clearCalendar(cal, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        long toTime = cal.getTimeInMillis();
        return tomorrowTime == toTime;
    }

    /**
     * Returns local midnight at the start of the day after the network-based today, which is the
     * same value isTomorrow compares against.
     */
    public static long getTomorrowTime() {
        Calendar cal = Calendar.getInstance();
        // 以网络时间作为"今天"的基准
        cal.setTimeInMillis(EpgInfo.getInstance().getNetTime());
        clearCalendar(cal, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        cal.add(Calendar.DATE, 1);
        return cal.getTimeInMillis();
    }

    /**
     * Sets each listed field to 0 on the caller's calendar, changing it in place; with no fields
     * it does nothing. Passing HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND yields local midnight
     * of the same day.
     */
    public static void clearCalendar(Calendar cal, int... fields) {
        for (int field : fields) {
            cal.set(field, 0);
        }
    }


    /**
     * 把毫秒时间戳格式化为时间字符串(HH:mm)
     *
     * @param millisTime 毫秒时间戳
     */
    public static String formatDate(long millisTime) {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state, so
        // concurrent callers never share one. Output uses the device time zone and is zero-padded,
        // e.g. 09:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(millisTime));
    }

    public static String formatProgramDate(long millisTime) {
        // Formats month and day with zero padding, e.g. 03-07, in the device time zone; the year
        // is dropped.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(new Date(millisTime));
    }

    /**
     * 带秒的
     */
    public static String formatDateSecond(long millisTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date(millisTime));
    }

    /**
     * 返回HOUR(24小时制)
     */
    public static int getHour(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // HOUR_OF_DAY gives 0 to 23 in the device default time zone, unlike HOUR, which gives 0 to
        // 11.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 返回Miniute
     */
    public static int getMinute(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 返回Second
     */
    public static int getSecond(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.SECOND);
    }

    /**
     * 返回当前的日期
     */
    public static int getDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Day of the month, 1 to 31, not the weekday.
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 返回一年的天
     */
    public static int getDayYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Day of the year, 1 to 365, or up to 366 in a leap year.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 返回当前的毫秒
     */
    public static int getMillisecond(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.MILLISECOND);
    }

    /**
     * 获取星期。
     */
    public static String getDayOfWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        // Delegates to the Calendar overload, so today, yesterday and tomorrow are judged against
        // network time before a weekday name is chosen.
        return getDayOfWeek(calendar);
    }

    /**
     * Single-character variant of getDayOfWeek(Calendar). The relative labels 今, 昨 and 明 are tried
     * in that order; otherwise one character names the weekday, e.g. a Wednesday two days ahead
     * gives 三.
     */
    public static String getDayOfShortWeek(Calendar calendar) {
        if (isToday(calendar.getTimeInMillis())) {
            return "今";
        } else if (isYesterday(calendar.getTimeInMillis())) {
            return "昨";
        } else if (isTomorrow(calendar.getTimeInMillis())) {
            return "明";
        }
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                return "日";
            case Calendar.MONDAY:
                return "一";
            case Calendar.TUESDAY:
                return "二";
            case Calendar.WEDNESDAY:
                return "三";
            case Calendar.THURSDAY:
                return "四";
            case Calendar.FRIDAY:
                return "五";
            case Calendar.SATURDAY:
                return "六";
            default:
                return "";
        }
    }

    /**
     * 获取星期。
     */
    public static String getDayOfWeek(Calendar calendar) {

        if (isToday(calendar.getTimeInMillis())) {
            return "今天";
        } else if (isYesterday(calendar.getTimeInMillis())) {
            return "昨天";
        } else if (isTomorrow(calendar.getTimeInMillis())) {
            return "明天";

        }

        // Reached only when the date falls outside yesterday-to-tomorrow. DAY_OF_WEEK is read in
        // the calendar's own time zone.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                return "周日";
            case Calendar.MONDAY:
                return "周一";
            case Calendar.TUESDAY:
                return "周二";
            case Calendar.WEDNESDAY:
                return "周三";
            case Calendar.THURSDAY:
                return "周四";
            case Calendar.FRIDAY:
                return "周五";
            case Calendar.SATURDAY:
                return "周六";
            default:
                return "";
        }
    }

    /**
     * 获取星期
     */
    public static String getTimeDayOfWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getTimeDayOfWeek(calendar);
    }

    /**
     * 获取星期
     */
    public static String getTimeDayOfWeek(Calendar calendar) {
        // Unlike getDayOfWeek, this makes no today, yesterday or tomorrow check. Network time is
        // never consulted, and today's date still yields its weekday name.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                return "周日";
            case Calendar.MONDAY:
                return "周一";
            case Calendar.TUESDAY:
                return "周二";
            case Calendar.WEDNESDAY:
                return "周三";
            case Calendar.THURSDAY:
                return "周四";
            case Calendar.FRIDAY:
                return "周五";
            case Calendar.SATURDAY:
                return "周六";
            default:
                return "";
        }
    }


}
