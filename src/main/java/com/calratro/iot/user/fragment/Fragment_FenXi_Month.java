/*
 * Reuses the weekly report fragment and changes only the report page address it loads.
 */
package com.calratro.iot.user.fragment;

/**
 * 智能分析-月报：本单位的月报页面（page/month_report，带 orgId）
 */
public class Fragment_FenXi_Month extends Fragment_FenXi_Week {

    @Override
    protected String getReportUrl() {
        return "http://reports.example/page/month_report";
    }
}
