/*
 * Binds a task's per-device patrol results into a grid and opens the record screen for a tapped
 * device. Each bindModel call builds a fresh DevicePatrolSateAdapter from the task's device
 * results, attaches it to the grid and replaces the click listener, so nothing from an earlier
 * binding survives. A tap reads the clicked item back from the grid and starts
 * RiskCheckRecordActivity with that device's id.
 */
package com.calratro.iot.user.activity.index.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.third.widget.ScrollBarGridView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.DevicePatrolSateAdapter;
import com.calratro.iot.user.activity.index.deviceinspect.RiskCheckRecordActivity;
import com.calratro.iot.user.adapter.holder.TypeAbstractViewHolder;
import com.calratro.iot.user.vo.DpRiskCheckTaskVO;

public class PatrolTaskChildViewHolder extends TypeAbstractViewHolder<DpRiskCheckTaskVO> {

    ScrollBarGridView gridView;
    DevicePatrolSateAdapter adapter;

    public PatrolTaskChildViewHolder(Context context, View itemView) {
        super(itemView);

        // The grid is looked up once here and reused on every bind.
        gridView = (ScrollBarGridView) itemView.findViewById(R.id.gridView);
    }

    @Override
    public void bindModel(DpRiskCheckTaskVO obj, final Context context) {
        // Because the adapter is new on each bind, a null task or a null result list simply leaves
        // the grid empty.
        adapter = new DevicePatrolSateAdapter(context);
        if (obj != null && obj.getDeviceResults() != null) {
            adapter.appendDatas(obj.getDeviceResults());
        }
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every item in the grid adapter is a DrvListBean. A null item
                // ends the tap without navigating.
                DpRiskCheckTaskVO.DrvListBean deviceResult = (DpRiskCheckTaskVO.DrvListBean) parent.getItemAtPosition(position);
                if (deviceResult == null)
                    return;
                Intent intent = new Intent(context, RiskCheckRecordActivity.class);
                intent.putExtra("extra_deviceid", deviceResult.getDeviceId());
                context.startActivity(intent);
            }
        });
    }
}
