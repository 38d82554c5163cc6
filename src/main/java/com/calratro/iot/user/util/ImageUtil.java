package com.calratro.iot.user.util;

/**
 * 图片处理类
 */
public class ImageUtil {
}
