package com.calratro.iot.user.widget.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between millisecond timestamps and the date strings the pickers use:
 * "yyyy-MM-dd" for a day, "yyyy-MM-dd HH:mm" with time.
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    /**
     * @param showTime whether the string carries hours and minutes
     * @return the timestamp in ms, or 0 when the string does not parse
     */
    public static long str2Long(String dateStr, boolean showTime) {
        if (dateStr == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(showTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD,
                    Locale.CHINA).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * @param showTime true for "yyyy-MM-dd HH:mm", false for "yyyy-MM-dd"
     */
    public static String long2Str(long timestamp, boolean showTime) {
        return new SimpleDateFormat(showTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD,
                Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * Always with time: "yyyy-MM-dd HH:mm".
     */
    public static String long2Str2(long timestamp) {
        return long2Str(timestamp, true);
    }
}
