/*
 * Paging request that adds a card id, a device id and an isMessage string, all stored unchanged.
 */
package com.calratro.iot.user.vo.params;

public class DidPaginationParams extends PaginationParams {
    private String cardId;
    private String deviceId;
    private String isMessage;

    /**
     * Needed explicitly because the paging constructor below would otherwise remove the implicit
     * no-arg constructor.
     */
    public DidPaginationParams() {
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public DidPaginationParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIsMessage() {
        return isMessage;
    }

    /**
     * Held as text rather than a boolean, so any string or null passes through unchecked.
     */
    public void setIsMessage(String isMessage) {
        this.isMessage = isMessage;
    }

}
