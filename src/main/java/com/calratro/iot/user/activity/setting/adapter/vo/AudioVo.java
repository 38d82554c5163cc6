/*
 * One row of the notification sound list. position is -1 for the system default and otherwise the
 * index among the notification ringtones. checked is the only field that can change after
 * construction.
 */
package com.calratro.iot.user.activity.setting.adapter.vo;

/**
 * 消息提示音列表的一项：名称、在系统通知铃声列表中的位置（-1 为系统默认）及是否选中。
 */
public class AudioVo {
    private String name;
    private int position;
    private boolean checked;

    public AudioVo(String name, int position, boolean checked) {
        this.name = name;
        this.position = position;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
