// Stand-in for the in-house com.android.third library: masking of account names for display.
package com.android.third.util;

public final class CharacterUtil {

    private CharacterUtil() {
    }

    /**
     * Hides the middle of {@code text} behind '*', keeping about the first 3/11 and the last 4/11
     * of it (an 11-digit phone number shows as 138****5678) and at least one character at each
     * end. Two characters keep the first; null and one character come back as they are.
     */
    public static String convertToMasks(String text) {
        if (text == null || text.length() < 2) {
            return text;
        }
        int length = text.length();
        if (length == 2) {
            return text.charAt(0) + "*";
        }
        int front = Math.max(1, length * 3 / 11);
        int back = Math.max(1, length * 4 / 11);
        StringBuilder masked = new StringBuilder(text.substring(0, front));
        for (int i = front; i < length - back; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(length - back)).toString();
    }
}
