/*
 * Push setting parameters: a data type, target ids, a silence flag, user id and phone, a page
 * size, and a list of per-user, per-event voice and message switches held in LstPushConfig
 * entries. Lists are stored by reference, and nothing is validated.
 */
package com.calratro.iot.user.vo.params;

import java.io.Serializable;
import java.util.List;

public class PushParams extends BaseParams {
    private Integer dataType;
    /**
     * Integer ids in a list; duplicates and nulls are kept as given, and the setter stores the
     * caller's list itself.
     */
    private List<Integer> targetIds;
    private String pushSilenceFlag;
    /**
     * Each entry carries its own userId, separate from the userId field of this class.
     */
    private List<LstPushConfig> lstPushConfig;
    /**
     * Own page size string, not the PaginationParams field, because this class extends BaseParams
     * directly.
     */
    private String pageSize;
    private String userId;
    private String userPhone;

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public List<Integer> getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(List<Integer> targetIds) {
        this.targetIds = targetIds;
    }

    public String getPushSilenceFlag() {
        return pushSilenceFlag;
    }

    public void setPushSilenceFlag(String pushSilenceFlag) {
        this.pushSilenceFlag = pushSilenceFlag;
    }

    public List<LstPushConfig> getLstPushConfig() {
        return lstPushConfig;
    }

    public void setLstPushConfig(List<LstPushConfig> lstPushConfig) {
        this.lstPushConfig = lstPushConfig;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Static, so entries are built without an outer PushParams instance; it implements
     * Serializable, so its fields must stay serializable types.
     */
    public static class LstPushConfig implements Serializable {
        private String userId;
        private String eventId;
        /**
         * Integer rather than boolean, so null is possible alongside numeric values.
         */
        private Integer voiceOpen;
        private Integer messageOpen;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public Integer getVoiceOpen() {
            return voiceOpen;
        }

        public void setVoiceOpen(Integer voiceOpen) {
            this.voiceOpen = voiceOpen;
        }

        public Integer getMessageOpen() {
            return messageOpen;
        }

        public void setMessageOpen(Integer messageOpen) {
            this.messageOpen = messageOpen;
        }
    }

}
