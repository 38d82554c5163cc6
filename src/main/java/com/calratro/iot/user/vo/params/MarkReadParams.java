/*
 * Holds a message id and two type flags as plain strings on BaseParams, with no paging or checks.
 */
package com.calratro.iot.user.vo.params;

public class MarkReadParams extends BaseParams {
    /**
     * A single id string; this class does not split or check it.
     */
    private String messageId;
    private String msgTypeFlag;
    private String promptMsgType;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public String getPromptMsgType() {
        return promptMsgType;
    }

    public void setPromptMsgType(String promptMsgType) {
        this.promptMsgType = promptMsgType;
    }

}
