/*
 * Describes one message tab header through int resource ids for its label and its selected and
 * unselected icons, plus a message count, all set by the only constructor. Every field except
 * image has a setter, so image keeps its constructed value.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class MessTabHeadVo implements Serializable {
    private int name;
    private int clickImage;
    private int messageDisplay;

    /** 未选中时的图标资源 */
    private int image;

    /**
     * @param name 名称字符串资源
     * @param clickImage 选中时的图标资源
     * @param image 未选中时的图标资源
     * @param messageDisplay 消息数
     */
    public MessTabHeadVo(int name, int clickImage, int image, int messageDisplay) {
        // The parameter order is name, clickImage, image, messageDisplay, so swapping the two icon
        // arguments swaps the selected and unselected looks.
        this.name = name;
        this.clickImage = clickImage;
        this.image = image;
        this.messageDisplay = messageDisplay;
    }

    public int getImage() {
        return image;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getClickImage() {
        return clickImage;
    }

    public void setClickImage(int clickImage) {
        this.clickImage = clickImage;
    }

    public int getMessageDisplay() {
        return messageDisplay;
    }

    public void setMessageDisplay(int messageDisplay) {
        this.messageDisplay = messageDisplay;
    }

}
