/*
 * Sorts rectification notices by state code read as a number, highest first, with a blank or null
 * code counted as 0.
 */
package com.calratro.iot.user.activity.index.smartfire.rectification.comparator;

import com.android.third.util.StringUtils;
import com.calratro.iot.user.vo.RectificationNoticeVO;

import java.util.Comparator;

/**
 * 排序器，按整改状态降序
 */
public class RNStateComparatorDesc implements Comparator<RectificationNoticeVO> {

    @Override
    public int compare(RectificationNoticeVO o1, RectificationNoticeVO o2) {
        // The operands are swapped relative to the ascending sorter (o2 against o1), which
        // reverses the order; "10" comes before "9".
        return new Double(StringUtils.isBlank(o2.getRectificationStateCode())?"0":o2.getRectificationStateCode()).compareTo(
                new Double(StringUtils.isBlank(o1.getRectificationStateCode())?"0":o1.getRectificationStateCode()));
    }

}
