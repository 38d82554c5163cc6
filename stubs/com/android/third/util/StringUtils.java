// Stand-in for the in-house com.android.third library: blank checks on text.
package com.android.third.util;

/**
 * Text helpers. Blank means null, empty or whitespace only.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }
}
