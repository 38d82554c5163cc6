/*
 * Wraps a list of DrvListBean rows. Only the nested DrvListBean implements MultiItemEntity, so the
 * rows, not the wrapper, go into a multi-type adapter.
 */
package com.calratro.iot.user.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

public class PatrolPathVo implements Serializable {
    private List<DrvListBean> deviceResults;

    /**
     * Returns the stored list itself, which is null until setDeviceResults runs; changes made
     * through it change this object's list.
     */
    public List<DrvListBean> getDeviceResults() {
        return deviceResults;
    }

    public void setDeviceResults(List<DrvListBean> deviceResults) {
        this.deviceResults = deviceResults;
    }

    /**
     * Being static, it can be instantiated with no enclosing PatrolPathVo.
     */
    public static class DrvListBean implements Serializable, MultiItemEntity {
        /**
         * patrolTime is a nullable Long; deviceName and patrolResult are plain strings.
         */
        private Long patrolTime;
        private String deviceName;
        private String patrolResult;

        public Long getPatrolTime() {
            return patrolTime;
        }

        public void setPatrolTime(Long patrolTime) {
            this.patrolTime = patrolTime;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getPatrolResult() {
            return patrolResult;
        }

        public void setPatrolResult(String patrolResult) {
            this.patrolResult = patrolResult;
        }
        /**
         * 在巡检路线列表中作为路线行(类型 1)显示
         */
        @Override
        public int getItemType() {
            return 1;
        }

    }

}
