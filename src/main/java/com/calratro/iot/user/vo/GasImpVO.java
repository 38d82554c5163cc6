/*
 * Pairs a name and a value string with a select flag, which starts false because it is a primitive
 * boolean.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class GasImpVO implements Serializable {
    /**
     * Unlike the Boolean select in FireConVO, this flag can never be null.
     */
    private boolean select;
    private String value;
    private String name;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
