/*
 * Holds query parameters for risk points, patrols and maintenance records, with paging handled by
 * PaginationParams. It redeclares orgId and type as its own fields and overrides the inherited
 * accessors for both. Values set through setOrgId or setType are therefore stored and read here,
 * not in any superclass field. Field declarations are spread through the class; riskPointType and
 * orgId sit among the methods.
 */
package com.calratro.iot.user.vo.params;

/**
 * 故障事件-所有页面-云诊断参数类
 */
public class DpRiskParams extends PaginationParams {
    
	private String pointType;

	/**
	 * A primitive int, so it reads 0 when never set and an unset value cannot be told apart from
	 * an explicit 0. The boxed riskPointCategory instead reads null when unset.
	 */
	private int assignUserId;

	/** 巡检发布ID */
    private String planId;
    /** 巡检单事件ID */
    private String patrolId;
    /** 风险点种类 */
    private Integer riskPointCategory;
    /** 风险类型 */
    private String risktype;
    /*
     *风险点级别
    */
    private String riskLevel;
    /*
    *偏差时间
    */
    private String deviationTime;
    
    private String patrolStandardType;

    private String deviceId;
   
	private String beginTime;
    /**
     * Backs the overridden getType and setType below, so a type set through the accessors never
     * reaches a superclass field.
     */
    private String type;
	/** 风险点维保记录表 */
    private String deviceMaintainType;
     
	
    public String getPatrolId() {
		return patrolId;
	}

	public void setPatrolId(String patrolId) {
		this.patrolId = patrolId;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public int getAssignUserId() {
		return assignUserId;
	}

	public void setAssignUserId(int assignUserId) {
		this.assignUserId = assignUserId;
	}

	public DpRiskParams() {
        super();  
    }
    
    /**
     * 构造方法
     * 
     * @param pageNum
     *            当前页
     * @param pageSize
     *            每页数据量
     */
    public DpRiskParams(final int pageNum, final int pageSize) {
        // The page values go straight to the superclass and are not checked here.
        super(pageNum, pageSize);
    }
    
   

	public String getDeviceMaintainType() {
		return deviceMaintainType;
	}
	public void setDeviceMaintainType(String deviceMaintainType) {
		this.deviceMaintainType = deviceMaintainType;
	}
	private String riskPointType ;
	 
	 
	public String getRiskPointType() {
		return riskPointType;
	}

	public void setRiskPointType(String riskPointType) {
		this.riskPointType = riskPointType;
	}

	/**
	 * Works with the overridden getOrgId and setOrgId below. Both read and write this field, so a
	 * value set through setOrgId comes back from getOrgId. Code that reads an inherited orgId
	 * field directly does not see it.
	 */
	private String orgId;
   
	@Override
	public String getOrgId() {
        return orgId;
    }

    @Override
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public Integer getRiskPointCategory() {
        return riskPointCategory;
    }

    public void setRiskPointCategory(Integer riskPointCategory) {
        this.riskPointCategory = riskPointCategory;
    }

    public String getRisktype() {
        return risktype;
    }

    public void setRisktype(String risktype) {
        this.risktype = risktype;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Paired with the overridden getter above, so type round-trips only through this class's own
     * field.
     */
    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getDeviationTime() {
        return deviationTime;
    }

    public void setDeviationTime(String deviationTime) {
        this.deviationTime = deviationTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

   
    public String getPatrolStandardType() {
        return patrolStandardType;
    }

    public void setPatrolStandardType(String patrolStandardType) {
        this.patrolStandardType = patrolStandardType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

	public String getPointType() {
		return pointType;
	}

	public void setPointType(String pointType) {
		this.pointType = pointType;
	}

	

}
