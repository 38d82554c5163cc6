package com.calratro.iot.user.Interface;

/**
 * 选择照片来源的回调
 */
public interface PhotoSelectionListener {

    /**
     * @param type 1 相机拍照，其它 从相册选择
     */
    void selectionPhoto(int type);
}
