/*
 * Presents measure points from the "extra_data" JSON argument as a three-column grid and lets the
 * user select them for the host ElecMonitorTransformerTempActivity. Tapping an item switches its
 * selected flag and mirrors the change in the activity through addItem or removeItem. The
 * selection is kept between one and six items. A fragment created with "extra_position" 0 and at
 * least three points preselects the first three.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorTransformerTempActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.widget.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CircuitsTempFragment2 extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ElecMonitorValueAdapter adapter;

    /**
     * Building the view once and keeping it in rootView means initView and initData are not
     * repeated. A cached view that still sits in an earlier container is removed from it before
     * being returned, as Android rejects a child with two parents.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_monitor_circuits_temp, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new GridItemDecoration(DensityUtil.dip2px(getActivity(), 5)));
        adapter = new ElecMonitorValueAdapter(0);
        recyclerView.setAdapter(adapter);
        // Clearing a selected item is allowed only when more than one is selected. Adding one is
        // allowed only when fewer than six are; at six the tap just shows a toast. The limits are
        // checked against the activity's getSelectedSize, which is why every flag change is paired
        // with addItem or removeItem.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MeasurePointVO item = (MeasurePointVO) adapter.getItem(position);
                if (null != item) {
                    ElecMonitorTransformerTempActivity activity = (ElecMonitorTransformerTempActivity) getActivity();
                    if (item.isSelected()) {
                        if (activity.getSelectedSize() > 1) {
                            item.setSelected(false);
                            activity.removeItem(item);
                        } else {
                            showSnackToast("至少选择一个温度");
                        }
                    } else {
                        if (activity.getSelectedSize() < 6) {
                            item.setSelected(true);
                            activity.addItem(item);
                        } else {
                            showSnackToast("最多可选择6个");
                        }
                    }
                    // Redraws the cell even when the tap was refused, which leaves it as it was.
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("extra_data")) {
            String data = bundle.getString("extra_data");
            if (data != null) {
                List<MeasurePointVO> result = json4Objs(data, MeasurePointVO.class);
                adapter.setNewData(result);
            }
        }
        if (bundle.containsKey("extra_position")) {
            int position = bundle.getInt("extra_position");
            // Needs the adapter filled first, so it follows the data load above. More than two
            // items means indices 0, 1 and 2 exist. After flagging them, the first three are
            // passed to the activity as a new ArrayList, separate from the adapter's own list.
            if (position == 0 && adapter.getItemCount() > 2) {
                ElecMonitorTransformerTempActivity activity = (ElecMonitorTransformerTempActivity) getActivity();
                for (int i = 0; i < 3; i++) {
                    MeasurePointVO item = adapter.getItem(i);
                    item.setSelected(true);
                }
                activity.addItems(new ArrayList<>(adapter.getData().subList(0, 3)));
            }
        }
    }

}
