/*
 * Shows measure points, passed in as JSON under "extra_data", in a three-column grid. The user
 * picks which of them the host ElecMonitorCircuitsCapacitorBankActivity keeps in its selected
 * list. Each tap flips an item's selected flag and adds it to or removes it from that list, so the
 * two stay in step. The number selected is held between one and six. When the fragment is created
 * with "extra_position" 0 and holds at least three points, the first three start selected.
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
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsCapacitorBankActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorSelectValueAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.widget.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CircuitsCapacitorBamkTempFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ElecMonitorSelectValueAdapter adapter;

    /**
     * The view is inflated once and cached in rootView, so initView and initData run only on the
     * first call. Later calls detach the cached view from its old parent before returning it,
     * because a view still attached to one parent cannot be added to another.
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
        recyclerView.addItemDecoration(new GridItemDecoration(DensityUtil.dip2px(getActivity(), 10)));
        adapter = new ElecMonitorSelectValueAdapter(0);
        recyclerView.setAdapter(adapter);
        // A selected item is cleared only if more than one is selected, and an unselected item is
        // picked only while fewer than six are. For example, with six selected a seventh tap shows
        // a toast and changes nothing. The count comes from the activity's getSelectedSize, so the
        // flag change and addItem or removeItem must happen together.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MeasurePointVO item = (MeasurePointVO) adapter.getItem(position);
                if (null != item) {
                    ElecMonitorCircuitsCapacitorBankActivity activity = (ElecMonitorCircuitsCapacitorBankActivity) getActivity();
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
                    // Redraws the cell so its look matches the flag; this also runs when the tap
                    // was refused.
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
            // Depends on initView having created the adapter. The test getItemCount() > 2 means at
            // least three points, so indices 0 to 2 stay in range. Items are flagged first, then a
            // new ArrayList of the first three goes to the activity, so its list is not a view of
            // the adapter's data.
            if (position == 0 && adapter.getItemCount() > 2) {
                ElecMonitorCircuitsCapacitorBankActivity activity = (ElecMonitorCircuitsCapacitorBankActivity) getActivity();
                for (int i = 0; i < 3; i++) {
                    MeasurePointVO item = adapter.getItem(i);
                    item.setSelected(true);
                }
                activity.addItems(new ArrayList<>(adapter.getData().subList(0, 3)));
            }
        }
    }

}
