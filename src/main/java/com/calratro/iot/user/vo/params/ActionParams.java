/*
 * Paging request that adds a sort field string and an int convenience form of the inherited type
 * setter.
 */
package com.calratro.iot.user.vo.params;

public class ActionParams extends PaginationParams {
    private String sortFieIds;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public ActionParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getSortFieIds() {
        return sortFieIds;
    }

    public void setSortFieIds(String sortFieIds) {
        this.sortFieIds = sortFieIds;
    }

    /**
     * Turns the int into its decimal string and hands it to the String overload, so 3 is stored as
     * "3".
     */
    public void setType(int type) {
        setType(String.valueOf(type));
    }

}
