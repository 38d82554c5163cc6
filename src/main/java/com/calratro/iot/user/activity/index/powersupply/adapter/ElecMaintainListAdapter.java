/*
 * Maintenance order list that reuses the check-list adapter unchanged, so its rows and filtering
 * are the same.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.content.Context;

/**
 * 功能描述：电力保养工单列表适配器。保养与检测工单来自同一接口（synthetical/repair_list），行与过滤相同。
 */
public class ElecMaintainListAdapter extends ElecCheckListAdapter {

    public ElecMaintainListAdapter(Context context, int screenWidth) {
        super(context, screenWidth);
    }
}
