/*
 * Holds an inspection evaluation request. It stands alone, so it has none of the org or paging
 * fields of BaseParams, only these seven fields and their accessors. toString renders the object
 * as JSON with fastjson, which works through the getters. Under fastjson's default settings, null
 * fields are left out of that string.
 */
package com.calratro.iot.user.vo.params;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 点检评价申请
 */
public class EvaluateParams {
	/** 设备id */
	private String dataId;
	/** 工作提醒id */
	private String workMessageReminderId;
	/** 操作人id, */
	private String operatorId;
	/** 评价原因 */
	private String evaluateReason;
	/** 服务质量 */
	private String serviceQuality;
	/** 点检情况 */
	private String recordContent;
	/** 评价上传照片 */
	private List<String> evaluateFiles;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getWorkMessageReminderId() {
		return workMessageReminderId;
	}

	public void setWorkMessageReminderId(String workMessageReminderId) {
		this.workMessageReminderId = workMessageReminderId;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getEvaluateReason() {
		return evaluateReason;
	}

	public void setEvaluateReason(String evaluateReason) {
		this.evaluateReason = evaluateReason;
	}

	public String getServiceQuality() {
		return serviceQuality;
	}

	public void setServiceQuality(String serviceQuality) {
		this.serviceQuality = serviceQuality;
	}

	public String getRecordContent() {
		return recordContent;
	}

	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}

	public List<String> getEvaluateFiles() {
		return evaluateFiles;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show in this object and in
	 * its JSON.
	 */
	public void setEvaluateFiles(List<String> evaluateFiles) {
		this.evaluateFiles = evaluateFiles;
	}

    @Override
    public String toString() {
        // Builds a fresh JSON string on each call from the current getter values. Use it for
        // logging or transport, not as a stable key.
        return JSONObject.toJSONString(this);
    }
}
