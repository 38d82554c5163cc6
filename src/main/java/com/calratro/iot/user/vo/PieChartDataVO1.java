package com.calratro.iot.user.vo;

/**
 * Pie slice of the statistics screen: the same colour/label/value slice as PieChartDataVO.
 */
public class PieChartDataVO1 extends PieChartDataVO {

    /**
     * @param color 颜色
     * @param label 标签
     * @param value 数值
     */
    public PieChartDataVO1(String color, String label, float value) {
        super(color, label, value);
    }

}
