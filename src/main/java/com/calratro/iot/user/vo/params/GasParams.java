package com.calratro.iot.user.vo.params;

public class GasParams extends BaseParams {


	/**
	 * 没有参数构造方法
	 * */
	public GasParams() {
		// Leaves every field null.
		super();
	}

	/**
	 * @param currentPage
	 *            当前页码
	 * @param pageSize
	 *            每页显示条数
	 */
	public GasParams(final int currentPage, final int pageSize) {
		super();

		// Writes GasParams' own currentPage and pageSize, which shadow BaseParams.currentPage and
		// are read by this class's getters. new GasParams(2, 10) sends "2" and "10".
		this.currentPage = String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}

	/**
	 * @param currentPage
	 *            当前页码
	 * @param pageSize
	 *            每页显示条数
	 * @param orgId
	 *            单位ID
	 */
	public GasParams(final int currentPage, final int pageSize, final Long orgId) {
		super();

		this.currentPage = String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
		this.orgId = orgId == null ? null : orgId.toString();
	}
	/**
	 * 区域ID
	 */
	private String impPartId;
	/**
	 * 检测类型:条件性参数
	 */
	private String partTypes;
	/**
	 * 当前页
	 */
	private String currentPage;
	/**
	 * 每页数量
	 */
	private String pageSize;
	/*
	 * 单位id
	 */
	private String orgId;
	/** 起始位置 */
	private String pageStart;
	/** 关键字 */
	private String name;

	public String getImpPartId() {
		return impPartId;
	}

	public void setImpPartId(String impPartId) {
		this.impPartId = impPartId;
	}

	public String getPartTypes() {
		return partTypes;
	}

	public void setPartTypes(String partTypes) {
		this.partTypes = partTypes;
	}

	/**
	 * Overrides BaseParams' currentPage getter and setter with this class's own field.
	 */
	@Override
	public String getCurrentPage() {
		return currentPage;
	}

	@Override
	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Overrides BaseParams' orgId getter and setter with this class's own field.
	 */
	@Override
	public String getOrgId() {
		return orgId;
	}

	@Override
	public void setOrgId(final String orgId) {
		this.orgId = orgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
