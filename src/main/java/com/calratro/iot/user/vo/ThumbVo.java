/*
 * Describes one item for an image carousel or viewer: a remote url, an optional local path, a
 * ThumbType and a flag that picks which source to show. The one-argument constructor makes a
 * remote IMAGE with no local path. thumbType and url have no setters, so they keep their
 * constructed values, while localResource and localUrl can change later.
 */
package com.calratro.iot.user.vo;

import com.calratro.iot.user.vo.enums.ThumbType;

import java.io.Serializable;

/**
 * 轮播/大图浏览的一项：远程地址 url；localResource 为 true 时显示本地文件 localUrl（如视频的缩略图）
 */
public class ThumbVo implements Serializable {
    private boolean localResource;
    private String localUrl;
    private ThumbType thumbType;
    private String url;

    /**
     * 远程图片
     */
    public ThumbVo(String url) {
        this(false, null, ThumbType.IMAGE, url);
    }

    public ThumbVo(boolean localResource, String localUrl, ThumbType thumbType, String url) {
        this.localResource = localResource;
        this.localUrl = localUrl;
        this.thumbType = thumbType;
        this.url = url;
    }

    public boolean isLocalResource() {
        return localResource;
    }

    public void setLocalResource(boolean localResource) {
        this.localResource = localResource;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public ThumbType getThumbType() {
        return thumbType;
    }

    public String getUrl() {
        return url;
    }
}
