/*
 * Flat row of public fields: a type, three title/value string pairs and isSelect, which starts as
 * false; nothing ties a title to its value.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 变压器监测列表的一行：类型（负荷/功率/电流/电压/温度）及其三组标题和值，isSelect 标记选中的行
 */
public class TransformerMeasureListVo implements Serializable {

    public String type;
    public String ratedCapacityTitle;
    public String ratedCapacity;
    public String loadFactorTitle;
    public String loadFactor;
    public String inspectingPowerTitle;
    public String inspectingPower;
    public boolean isSelect;
}
