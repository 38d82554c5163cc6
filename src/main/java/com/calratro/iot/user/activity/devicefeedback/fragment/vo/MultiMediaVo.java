/*
 * Holds one photo-grid entry, an integer id and a local file path, set only in the constructor and
 * readable through two getters.
 */
package com.calratro.iot.user.activity.devicefeedback.fragment.vo;

import java.io.Serializable;

/**
 * 多媒体（照片）列表项：id 为 -1 时是“添加照片”格子，其余为本地文件路径 mediaPath 的照片。
 */
public class MultiMediaVo implements Serializable {
    private int id;
    private String mediaPath;

    public MultiMediaVo(int id, String mediaPath) {
        this.id = id;
        this.mediaPath = mediaPath;
    }

    public int getId() {
        return id;
    }

    public String getMediaPath() {
        return mediaPath;
    }
}
