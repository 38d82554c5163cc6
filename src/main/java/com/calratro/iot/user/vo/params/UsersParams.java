/*
 * User list query parameters: an integer page size and user type, plus int and Long setters that
 * convert their values to the string forms the inherited setters take.
 */
package com.calratro.iot.user.vo.params;

public class UsersParams extends BaseParams {
    private Integer pageSize;
    private Integer userType;

    /**
     * Converts the int to its decimal string for the inherited String setter, so 3 becomes "3".
     */
    public void setCurrentPage(int currentPage) {
        setCurrentPage(String.valueOf(currentPage));
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /**
     * Null stays null; any other Long, such as 7L, is passed on as "7".
     */
    public void setOrgId(Long orgId) {
        setOrgId(orgId == null ? null : orgId.toString());
    }

}
