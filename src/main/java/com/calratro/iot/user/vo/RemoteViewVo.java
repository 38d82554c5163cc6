/*
 * Pairs an Android EditText with an ImageView so that the two can be handled as one unit.
 */
package com.calratro.iot.user.vo;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * 远程配置页面上一组输入框和状态图标
 */
public class RemoteViewVo {
    /**
     * Holds view references and, unlike the beans beside it, is not Serializable, so it cannot be
     * stored in a Bundle as a Serializable.
     */
    private ImageView imageView;
    private EditText editText;

    /**
     * @param editText 输入框
     * @param imageView 状态图标
     */
    public RemoteViewVo(EditText editText, ImageView imageView) {
        // The constructor takes the EditText first, the reverse of the field order.
        this.editText = editText;
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

}
