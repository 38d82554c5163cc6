/*
 * Sorts rectification notices by state code read as a number, lowest first, with a blank or null
 * code counted as 0.
 */
package com.calratro.iot.user.activity.index.smartfire.rectification.comparator;

import com.android.third.util.StringUtils;
import com.calratro.iot.user.vo.RectificationNoticeVO;

import java.util.Comparator;

/**
 * 排序器，按整改状态升序
 */
public class RNStateComparatorAsc implements Comparator<RectificationNoticeVO> {

    @Override
    public int compare(RectificationNoticeVO o1, RectificationNoticeVO o2) {
        // Parsing to Double gives numeric order, so "9" sorts before "10", unlike plain string
        // comparison.
        return new Double(StringUtils.isBlank(o1.getRectificationStateCode())?"0":o1.getRectificationStateCode()).compareTo(
                new Double(StringUtils.isBlank(o2.getRectificationStateCode())?"0":o2.getRectificationStateCode()));
    }

}
