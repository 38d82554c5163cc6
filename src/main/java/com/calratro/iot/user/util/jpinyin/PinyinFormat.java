package com.calratro.iot.user.util.jpinyin;

/**
 * 拼音格式
 */
public enum PinyinFormat {
    /** 不带声调，如 "zhong" **/
    WITHOUT_TONE
}
