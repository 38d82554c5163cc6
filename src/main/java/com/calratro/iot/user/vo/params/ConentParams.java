/*
 * Request with two strings: reportContent can be set at any time, while content is fixed when the
 * object is built.
 */
package com.calratro.iot.user.vo.params;

public class ConentParams extends BaseParams {
    private String reportContent;

    public ConentParams() {
    }

    /**
     * @param content 工单主体
     */
    public ConentParams(String content) {
        // content has no setter, so this constructor is the only way to fill it; the no-arg
        // constructor leaves it null.
        this.content = content;
    }

    /** 工单主体 */
    private String content;

    public String getContent() {
        return content;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

}
