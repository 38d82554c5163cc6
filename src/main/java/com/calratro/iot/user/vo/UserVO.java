/*
 * Carries one user's profile and organisation branding as a plain bean, with everything else
 * coming from BaseEntity. Each private field is reached only through its matching getter and
 * setter, which store or return the value unchanged, with no checks, defaults or conversions.
 */
package com.calratro.iot.user.vo;

public class UserVO extends BaseEntity {
    /**
     * This is the only numeric field and the rest are strings, so a missing organisation reads as
     * null rather than zero.
     */
    private Long orgId;
    private String pushTag;
    private String orgName;
    private String logoOssPath;
    private String phone;
    /**
     * Kept apart from name below; setting either one leaves the other as it was.
     */
    private String userName;
    private String name;
    /**
     * Held as text exactly as given; nothing in this class parses or checks it.
     */
    private String agreementFlag;
    private String appLogo;
    private String systemName;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getPushTag() {
        return pushTag;
    }

    public void setPushTag(String pushTag) {
        this.pushTag = pushTag;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getLogoOssPath() {
        return logoOssPath;
    }

    public void setLogoOssPath(String logoOssPath) {
        this.logoOssPath = logoOssPath;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgreementFlag() {
        return agreementFlag;
    }

    public void setAgreementFlag(String agreementFlag) {
        this.agreementFlag = agreementFlag;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

}
