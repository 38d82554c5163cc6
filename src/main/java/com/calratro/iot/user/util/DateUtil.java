/*
 * Formats millisecond timestamps and the current time in fixed patterns, parses date strings back,
 * and does simple day and hour arithmetic on them. Every method builds its own SimpleDateFormat or
 * Calendar on each call instead of using the public static formatters. Parsing methods never
 * rethrow a ParseException. They print the stack trace and fall back to 0, false or the input
 * string. Day and hour differences divide millisecond spans by the constants below, so partial
 * units are dropped toward zero.
 */
package com.calratro.iot.user.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateUtil {

    /** 年-月-日 时:分:秒，如 2021-03-08 14:05:09 **/
    public static final SimpleDateFormat sdf_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /** 年-月-日 时:分，如 2021-03-08 14:05 **/
    public static final SimpleDateFormat sdf_MIN = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /** 年-月-日，如 2021-03-08 **/
    public static final SimpleDateFormat sdf_DD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** 月-日，如 03-08（与 sdf_MDHM 的日期部分相同） **/
    public static final SimpleDateFormat sdf_MD2 = new SimpleDateFormat("MM-dd", Locale.CHINA);
    /** 月日，如 03月08日 **/
    public static final SimpleDateFormat sdf_MD = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /** 月-日 时:分，如 03-08 14:05 **/
    public static final SimpleDateFormat sdf_MDHM = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /** 时:分，如 14:05 **/
    public static final SimpleDateFormat sdf_Hm = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /** 日 时，如 08日14时 **/
    public static final SimpleDateFormat sdf_dH = new SimpleDateFormat("dd日HH时", Locale.CHINA);

    /**
     * Equals 3,600,000 ms. The long suffix on the last factor makes that multiplication long
     * arithmetic.
     */
    private static final long MILLIS_OF_HOUR = 60 * 60 * 1000L;
    /**
     * Equals 86,400,000 ms, the divisor for whole-day differences in compareDaysDiff.
     */
    private static final long MILLIS_OF_DAY = 24 * MILLIS_OF_HOUR;

    /**
     * @return 当天日期，yyyy-MM-dd
     */
    public static String getCurrDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * @return 当前时间，yyyy-MM-dd HH:mm
     */
    public static String getCurrDateSDF() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * 毫秒时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String date2time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒时间戳转 yyyy-MM-dd HH:mm
     */
    public static String getStrTimeTwo(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 日期（yyyy-MM-dd）转当天零点的毫秒时间戳
     *
     * @return 时间戳，日期无法解析时为0
     */
    public static long dateToMillis(String date) {
        try {
            // Parses in the default time zone, so the result is local midnight of that date. A
            // null date also throws inside the try, and the broad catch turns it into 0.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 毫秒时间戳转 HH:mm
     */
    public static String getHMbyTimeMillis(long time) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 时间（yyyy-MM-dd HH:mm:ss）转 HH:mm
     *
     * @return 时:分，无法解析时原样返回
     */
    public static String getHHMMByTime(String time) {
        try {
            // The pattern requires seconds, so a string such as 2021-03-08 14:05 fails to parse
            // and is returned unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * @param days 天数
     * @return 当前时间往前 days 天的时间
     */
    public static Date getTimeBeforeDays(int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding a negative count lets Calendar roll across month and year ends, e.g. 2021-03-01
        // minus 1 day gives 2021-02-28. A negative days moves forward instead.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /**
     * 日期（yyyy-MM-dd）往前 days 天的日期
     *
     * @return yyyy-MM-dd，日期无法解析时原样返回
     */
    public static String getPreDDate(String date, int days) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            // Only ParseException is caught, so a null date escapes as an exception rather than
            // being returned.
            calendar.setTime(sdf.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @return 本月第一天，yyyy-MM-dd
     */
    public static String getMonthStartDay() {
        Calendar calendar = Calendar.getInstance();
        // Only the day field changes and the time of day stays at now, which the date-only
        // formatter then drops.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 两个日期（yyyy-MM-dd）相差的天数
     *
     * @return endDate 减 beginDate 的天数，endDate 在前时为负；无法解析时为0
     */
    public static long compareDaysDiff(String beginDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar begin = Calendar.getInstance();
            begin.setTime(sdf.parse(beginDate));
            Calendar end = Calendar.getInstance();
            end.setTime(sdf.parse(endDate));
            // 加上时区偏移，跨夏令时的日期也按整天计算
            long beginMillis = begin.getTimeInMillis() + begin.get(Calendar.ZONE_OFFSET) + begin.get(Calendar.DST_OFFSET);
            long endMillis = end.getTimeInMillis() + end.get(Calendar.ZONE_OFFSET) + end.get(Calendar.DST_OFFSET);
            // Integer division truncates. For example, 2021-03-01 to 2021-03-08 is 604,800,000 ms
            // / 86,400,000 = 7, and swapping the arguments gives -7.
            return (endMillis - beginMillis) / MILLIS_OF_DAY;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 两个时间（yyyy-MM-dd HH:mm）相差的整小时数
     *
     * @return endTime 减 beginTime 的小时数（不足一小时为0），endTime 在前时为负；无法解析时为0
     */
    public static long compareHoursDiff(String beginTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // endTime is parsed first. Partial hours are dropped toward zero: 10:00 to 11:59 is
            // 7,140,000 ms, which divides to 1.
            return (sdf.parse(endTime).getTime() - sdf.parse(beginTime).getTime()) / MILLIS_OF_HOUR;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 当前时间是否在两个日期（yyyy-MM-dd）之间，含首尾两天
     *
     * @return 在范围内为true；无法解析时为false
     */
    public static boolean isRange(String beginDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            long now = System.currentTimeMillis();
            // begin is local midnight of beginDate, an inclusive lower bound.
            long begin = sdf.parse(beginDate).getTime();
            Calendar end = Calendar.getInstance();
            end.setTime(sdf.parse(endDate));
            // The upper bound is the midnight after endDate and is exclusive, so the whole end day
            // counts. A range of 03-01 to 03-08 accepts any moment before 03-09 00:00. An endDate
            // before beginDate makes every moment fail.
            end.add(Calendar.DAY_OF_MONTH, 1);
            return now >= begin && now < end.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
