/*
 * Converts Chinese text to pinyin through pinyin4j, for sorting and search. Both public methods
 * scan the string one char at a time and ask toPinyin for the first reading of each CJK ideograph.
 * Any other character is kept as it is. toOutputFormat builds a lowercase, tone-free format with
 * 'v' for ü at the start of each conversion.
 */
package com.calratro.iot.user.util.jpinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用于按名称排序和检索），拼音数据来自 pinyin4j；多音字取第一个读音
 */
public class PinyinHelper {

    /**
     * 转为拼音字符串，每个汉字的拼音之间加分隔符，非汉字字符原样保留
     *
     * @param str       原文
     * @param separator 汉字拼音之间的分隔符，如 ","，"" 为不分隔
     * @param format    拼音格式
     * @return 如 ("中国ABC", ",", WITHOUT_TONE) 为 "zhong,guo,ABC"
     */
    public static String convertToPinyinString(String str, String separator, PinyinFormat format) {
        HanyuPinyinOutputFormat outputFormat = toOutputFormat(format);
        StringBuilder sb = new StringBuilder();
        // Records whether the last output was pinyin, so a separator goes after a pinyin but not
        // between two non-Chinese characters.
        boolean lastPinyin = false;
        // A null str throws NullPointerException, and an empty str returns "".
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String pinyin = toPinyin(c, outputFormat);
            if (pinyin != null) {
                // A separator precedes every pinyin except at the very start, so "A中" with ","
                // gives "A,zhong".
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(pinyin);
                lastPinyin = true;
            } else {
                // Only the first non-Chinese char after a pinyin gets a separator. In "国ABC" a ","
                // goes before 'A' but not before 'B' or 'C'.
                if (lastPinyin) {
                    sb.append(separator);
                }
                sb.append(c);
                lastPinyin = false;
            }
        }
        return sb.toString();
    }

    /**
     * 拼音首字母，非汉字字符原样保留
     *
     * @return 如 "中国ABC" 为 "zgABC"
     */
    public static String getShortPinyin(String str) {
        HanyuPinyinOutputFormat outputFormat = toOutputFormat(PinyinFormat.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String pinyin = toPinyin(c, outputFormat);
            // Only the first letter of the reading is kept, so '中' gives 'z'. A null or empty
            // reading keeps the original char.
            sb.append(pinyin != null && !pinyin.isEmpty() ? pinyin.charAt(0) : c);
        }
        return sb.toString();
    }

    /**
     * @return 汉字的第一个读音；不是汉字时为null
     */
    private static String toPinyin(char c, HanyuPinyinOutputFormat outputFormat) {
        // 中日韩统一表意文字及扩展A区
        if (!((c >= '\u4e00' && c <= '\u9fff') || (c >= '\u3400' && c <= '\u4dbf'))) {
            // Chars outside U+4E00–U+9FFF and U+3400–U+4DBF return null. This includes the
            // surrogate halves of ideographs beyond the BMP, so both public methods keep such
            // chars unchanged.
            return null;
        }
        try {
            String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, outputFormat);
            // pinyin4j can give null or an empty array for a char it has no reading for. Both
            // become null, so that ideograph is kept as is.
            return pinyins == null || pinyins.length == 0 ? null : pinyins[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The checked exception is rewrapped as unchecked, so callers need not declare it.
            throw new IllegalArgumentException(e);
        }
    }

    private static HanyuPinyinOutputFormat toOutputFormat(PinyinFormat format) {
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Every enum value falls to WITHOUT_TONE through default. A null format throws
        // NullPointerException at the switch.
        switch (format) {
            case WITHOUT_TONE:
            default:
                outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
                break;
        }
        return outputFormat;
    }
}
