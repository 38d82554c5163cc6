package com.calratro.iot.user.vo.params;

public class AirConfigParams extends BaseParams {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
