// Stand-in for the in-house com.android.third library: a point in time as a day label.
package com.android.third.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class EdenTimeHelper {

    private EdenTimeHelper() {
    }

    /**
     * The calendar day of {@code timeMillis} seen from today: 今天, 昨天, 前天, else the date
     * (MM月dd日 in the current year, yyyy年MM月dd日 otherwise).
     */
    public static String toTimeString(long timeMillis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        for (int back = 0; back < 3; back++) {
            if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && time.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return back == 0 ? "今天" : back == 1 ? "昨天" : "前天";
            }
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        String pattern = time.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM月dd日" : "yyyy年MM月dd日";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time.getTime());
    }
}
