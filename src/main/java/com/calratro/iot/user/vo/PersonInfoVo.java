/*
 * Carries one person setting, the push-silence flag, as a plain int that is 0 until set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PersonInfoVo implements Serializable {
    private int pushSilenceFlag;

    public int getPushSilenceFlag() {
        return pushSilenceFlag;
    }

    public void setPushSilenceFlag(int pushSilenceFlag) {
        this.pushSilenceFlag = pushSilenceFlag;
    }

}
