package com.calratro.iot.user.vo.enums;

/**
 * 缩略图对应的文件类型
 */
public enum ThumbType {
    /** 图片 */
    IMAGE,
    /** 视频 */
    VIDEO
}
