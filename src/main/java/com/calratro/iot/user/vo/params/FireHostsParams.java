/*
 * Paged query parameters with a system source and a module id, both plain strings.
 */
package com.calratro.iot.user.vo.params;

public class FireHostsParams extends PaginationParams {
    private String systemSource;
    private String moduleId;

    public FireHostsParams() {
        // Used when paging is not set up front; pageStart and pageSize then stay null until set.
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public FireHostsParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getSystemSource() {
        return systemSource;
    }

    public void setSystemSource(String systemSource) {
        this.systemSource = systemSource;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

}
