/*
 * Formats and parses timestamps and compares them by calendar day, using the device's default time
 * zone and locale through Calendar and SimpleDateFormat. getDateString and isWillExpire accept
 * either seconds or milliseconds, and decide which by the digit count. Parse failures are printed
 * and returned as 0 or -1 rather than thrown.
 */
package com.lanrolio.epg.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static final String YMD_1 = "yyyyMMdd";
    private static final String HM_1 = "HH:mm";
    private static final String YMDHMS_1 = "yyyy-MM-dd HH:mm:ss";
    private static final String YMD_2 = "yyyy-MM-dd";
    private static final String YMD_DOT = "yyyy.MM.dd";
    public static final String YMDHM_1 = "yyyy-MM-dd HH:mm";


    /**
     * 判断是否是同一时间(日期相同 并且为上   下午)
     */
    public static boolean isSameMoment(long time1, long time2) {
        // One Calendar is reused: the fields for time1 are read into locals before it is reset to
        // time2. Example: 09:00 and 11:59 on the same day match; 11:59 and 12:00 do not, because
        // AM_PM changes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);
        int year1 = calendar.get(Calendar.YEAR);
        int dayOfYear1 = calendar.get(Calendar.DAY_OF_YEAR);
        int AM_PM1 = calendar.get(Calendar.AM_PM);

        calendar.setTimeInMillis(time2);
        int year2 = calendar.get(Calendar.YEAR);
        int dayOfYear2 = calendar.get(Calendar.DAY_OF_YEAR);
        int AM_PM2 = calendar.get(Calendar.AM_PM);
        if (year1 == year2 && dayOfYear1 == dayOfYear2 && AM_PM1 == AM_PM2) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是今天(通过年份和日期判断)
     *
     * @param time 时间戳
     */
    public static boolean isToday(long time) {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(time);
        // The year is compared as well, so the same day number in different years does not match.
        if (currentCalendar.get(Calendar.DAY_OF_YEAR) == newCalendar.get(Calendar.DAY_OF_YEAR) && currentCalendar.get(Calendar.YEAR) == newCalendar.get(Calendar.YEAR)) {
            return true;
        }
        return false;
    }


    /**
     * 获取毫秒数
     *
     * @param formatTime yyyyMMdd格式时间
     */
    public static long getTimeMills(String formatTime) {
        // A null or unparsable string returns 0, the epoch, not an error value.
        long timeMills = 0;
        try {
            SimpleDateFormat sf = new SimpleDateFormat(YMD_1);
            Date date = sf.parse(formatTime);
            timeMills = date.getTime();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return timeMills;
    }


    /**
     * 由具体时间转化为当天的毫秒数
     */
    public static long getLongByClock(String time, Calendar calendar) {
        long timeMillis = 0;
        try {
            // Input such as "08:30" splits into two parts; any other count returns -1, as do
            // non-numeric parts or a null string. The calendar passed in is changed: it is reset
            // to today's midnight before the offset is added. Hours past 23 are not rejected, so
            // "25:00" lands on the next day.
            String[] strings = time.split(":");
            if (strings.length != 2) {
                return -1;
            }
            int hour = Integer.parseInt(strings[0]);
            int minute = Integer.parseInt(strings[1]);
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long currentMill = calendar.getTimeInMillis();
            // Example: "08:30" adds (8*60+30)*60*1000 = 30,600,000 ms. The product is computed in
            // int, so it stays exact only while it fits, which is up to about hour 596.
            timeMillis = currentMill + ((hour * 60 + minute) * 60) * 1000;

        } catch (Exception exception) {
            exception.printStackTrace();
            return -1;
        }
        return timeMillis;
    }


    public static String getHMDataString(long time) {
        return getDateString(time, HM_1);
    }

    public static String getYMDDataString(long time) {
        return getDateString(time, YMD_2);
    }


    public static String getYMDHMDataString(long time) {
        return getDateString(time, YMDHM_1);
    }

    public static String getYMDHMSDataString(long time) {
        return getDateString(time, YMDHMS_1);
    }


    public static String getYMDDOTString(long time) {
        return getDateString(time, YMD_DOT);
    }




    public static String getDateString(long time, String pattern) {
        // Only exactly 10 digits triggers the conversion. A 9-digit or 13-digit value is treated
        // as milliseconds, and a negative 10-digit value has 11 characters with its sign, so it is
        // not converted.
        if (String.valueOf(time).length() == 10) { //时间戳转为毫秒
            time = time * 1000;
        }
        // A new SimpleDateFormat is made on every call, because its instances are not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }


    /**
     *是否将过期
     */
    public static boolean isWillExpire(long time) {
        int length = String.valueOf(time).length();
        if(length == 10){
            time = time * 1000;
        }
        long current = System.currentTimeMillis();
        // 72 hours is 259,200,000 ms, which fits in int. Returns true when the time is less than
        // three days ahead, and that includes any time already in the past.
        if(time - current < 72*60*60*1000){
            return true;
        }
        return false;
    }
}
