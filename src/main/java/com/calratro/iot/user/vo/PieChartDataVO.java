/*
 * One pie-chart slice made of a colour, a label and a value. No no-argument constructor is
 * declared, so it can only be built through the three-argument constructor.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PieChartDataVO implements Serializable {
    /**
     * A single-precision float keeps about seven significant digits, so large totals lose their
     * lowest digits.
     */
    private float value;
    private String label;
    private String color;

    /**
     * @param color 颜色
     * @param label 标签
     * @param value 数值
     */
    public PieChartDataVO(String color, String label, float value) {
        // The argument order is colour, label, value, which differs from the field order.
        this.color = color;
        this.label = label;
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

}
