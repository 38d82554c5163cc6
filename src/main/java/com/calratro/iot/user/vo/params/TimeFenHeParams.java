/*
 * Paged query parameters filtered by moduleId and name; the only constructor takes pageStart and
 * pageSize and hands both straight to PaginationParams.
 */
package com.calratro.iot.user.vo.params;

public class TimeFenHeParams extends PaginationParams {
    private String moduleId;
    private String name;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public TimeFenHeParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
