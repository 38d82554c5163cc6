/*
 * Lists measure points in a three-column grid, with 5 dp spacing, and lets the user choose which
 * ones the host ElecMonitorCircuitsActivity holds as selected. The points come from the
 * "extra_data" argument as JSON. A tap toggles the item's flag and calls the activity's addItem or
 * removeItem, keeping at least one and at most six selected. With "extra_position" 0 and three or
 * more points, the first three are selected at start.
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
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.widget.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CircuitsTempFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ElecMonitorValueAdapter adapter;

    /**
     * rootView caches the inflated layout, so setup runs once. On later calls the view is removed
     * from any previous parent first, since returning a view that still has a parent would fail
     * when it is attached again.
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
        // Toggling is guarded by the activity's count. Deselecting needs more than one selected,
        // so the last one cannot be cleared. Selecting needs fewer than six, so with 6 selected a
        // new pick only shows a toast. The item flag and the activity's list are changed in the
        // same step so getSelectedSize stays accurate.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MeasurePointVO item = (MeasurePointVO) adapter.getItem(position);
                if (null != item) {
                    ElecMonitorCircuitsActivity activity = (ElecMonitorCircuitsActivity) getActivity();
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
                    // Refreshes the tapped cell whether or not its state changed.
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
            // Runs after initView, which creates the adapter. getItemCount() > 2 guarantees three
            // items for the loop over 0 to 2. The activity receives a copy of the first three as a
            // new ArrayList, not the subList view backed by the adapter's data.
            if (position == 0 && adapter.getItemCount() > 2) {
                ElecMonitorCircuitsActivity activity = (ElecMonitorCircuitsActivity) getActivity();
                for (int i = 0; i < 3; i++) {
                    MeasurePointVO item = adapter.getItem(i);
                    item.setSelected(true);
                }
                activity.addItems(new ArrayList<>(adapter.getData().subList(0, 3)));
            }
        }
    }

}
