/*
 * Shows a paged, pull-to-refresh list of spray statistics filtered by building, status and device
 * name, with the root view built once and reused. Each filter change in the dropdown menu stores a
 * value in a field, cancels the pending request and reloads. loadData puts these fields, the
 * pagination values, the user's org id and fixed system values into SimpleSprayParams and sends
 * them to one statistics endpoint through a single reused CommRespTask. QueryDataCallback replaces
 * or appends adapter rows according to the load type and turns load-more on or off by page
 * fullness.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.adapter.SimpleSprayAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.BuildingVO;
import com.calratro.iot.user.vo.ConditionVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SprayStatisticVo;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.SimpleSprayParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.hyg.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 简单喷淋
 */
public class Fragment_SimpleSpray extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private SimpleSprayAdapter adapter;
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    private View viewDataNull;
    private RFilterQueryDropDownMenu dropDownMenu;
    private View rootView;
    /**
     * "0" means all buildings, and then no buildingId is sent.
     */
    private String buildingId = "0";
    /**
     * Null means no status filter. Otherwise it holds the zero-based position of the chosen status
     * among the labels after "all".
     */
    private String partStateCodes = null;
    /**
     * Null until a search is confirmed. It is sent to the server rather than used to filter loaded
     * rows.
     */
    private String deviceName = null;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views are built and the first load runs only once per instance; later calls return the
        // cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_filterquery, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Detaches the cached view from any old container, because a view with a parent cannot be
        // added again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        dropDownMenu = (RFilterQueryDropDownMenu) rootView.findViewById(R.id.dropDownMenu);
        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int menuIndex, int menuItemIndex, String menuItemName) {
                switch (menuIndex) {
                    case 0:// 建筑物
                        {
                            String value;
                            // Item 0 is the "all" label, so item i > 0 is getBuildings() entry i -
                            // 1. Choosing the building already in force returns early without a
                            // reload.
                            if (menuItemIndex == 0) {
                                if (buildingId.equals("0")) {
                                    return;
                                }
                                buildingId = "0";
                            } else {
                                value = getBuildings().get(menuItemIndex - 1).getId();
                                if (buildingId.equals(value)) {
                                    return;
                                }
                                buildingId = value;
                            }
                        }
                        break;
                    case 1:// 状态
                        {
                            // Status item 0 clears the filter, and item k becomes the string of k
                            // - 1. For example, the third label gives "1". Unlike the building
                            // menu, reselecting the same status still reloads.
                            if (menuItemIndex == 0) {
                                partStateCodes = null;
                            } else {
                                partStateCodes = (menuItemIndex - 1) + "";
                            }
                        }
                        break;
                    default:
                        return;
                }
                // loadData ignores calls while a request is unfinished, so the pending one is
                // cancelled first to let the new filters take effect.
                if (queryTask != null) {
                    queryTask.cancelTasks();
                }
                onRefresh();
            }
        });
        dropDownMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {
            @Override
            public void menuToggle(boolean isShowing) {
                if (!isShowing) {
                    hideSoftInput(dropDownMenu);
                }
            }
        });
        dropDownMenu.addConditionsMenuSelectListener(new RFilterQueryDropDownMenu.OnConditionsMenuSelectListener() {
            @Override
            public void onConfirmClick(List<ConditionVo> conditions) {
                // 4 = edit-text search condition
                if(conditions != null && conditions.size() == 1 && conditions.get(0).getWidget() == 4) {
                    String[] keys = conditions.get(0).getMap().keySet().toArray(new String[conditions.get(0).getMap().size()]);
                    // The map has one key, so its value is taken as the device name sent with the
                    // next query.
                    deviceName = conditions.get(0).getMap().get(keys[0]);
                    hideSoftInput(dropDownMenu);
                    if (queryTask != null) {
                        queryTask.cancelTasks();
                    }
                    onRefresh();
                }
            }
        });
        swipeLayout
            = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        adapter = new SimpleSprayAdapter(getContext());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Pulls from the helper and from the layout both go to onRefresh, so every pull shares the
        // same busy guard.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    private void initData() {
        // 获取选项数据
        getBuildingsQueryTerms();
        // The spinner is shown by hand for the first load, which no user pull triggered.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    @Override
    protected void buildingsQueryCallback(List<BuildingVO> buidings) {
        String[] buildingNames;
        if (buidings != null && buidings.size() > 0) {
            // Index 0 holds the "all" label, which makes the i - 1 offset in the select listener
            // line up with the building list.
            buildingNames = new String[buidings.size() + 1];
            buildingNames[0] = "全部建筑";
            for (int i = 0; i < buidings.size(); i++) {
                buildingNames[i + 1] = buidings.get(i).getName();
            }
        } else {
            buildingNames = new String[] { "全部建筑" };
        }
        String[] sprayStatusNames = new String[] { "所有状态", "上线", "离线" };
        List<ConditionVo> conditions = new ArrayList<>();
        ConditionVo conditionVo = new ConditionVo();
        conditionVo.setId((long) 1);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("edittext", "喷淋名称");
        conditionVo.setMap(hashMap);
        conditionVo.setWidget(4);
        conditions.add(conditionVo);
        // The header labels give three menus in order, building, status and search, which match
        // menuIndex 0 and 1 in the select listener and the conditions menu.
        this.dropDownMenu.initViewData(new String[] {"所属建筑", "所有状态", "搜索"}, buildingNames, sprayStatusNames, conditions);
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // On the first call only the callback is created. After that, a call made while the shared
        // task is busy returns at once, so overlapping loads never mix into the adapter.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // The single callback serves every request, so it must learn the load type before each
        // execute.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(getActivity(), queryDataCallback);
        }
        SimpleSprayParams params;
        // Load-more asks for the next page of getPageSize() rows; a refresh reloads from the
        // initial page with getAllPageSize() rows.
        if(loadDataType == LoadDataType.LOADMORE) {
            params = new SimpleSprayParams(adapter.pageStartIncreasing(), adapter
                    .getPageSize());
        } else {
            params = new SimpleSprayParams(adapter.getPageStartInit(), adapter
                    .getAllPageSize());
        }
        if (!this.buildingId.equals("0")) {
            params.setBuildingId(String.valueOf(this.buildingId));
        }

        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if(userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        // These two fixed values go with every request; only the fields below change with the
        // filters.
        params.setSystemForm("4");
        params.setDeviceTypeSid("36540904");
        // Null fields are passed as they are, so an unset status or name adds no filter.
        params.setPartStateCodes(this.partStateCodes);
        params.setDeviceName(this.deviceName);
        queryTask.execute("http://iot-server.example/api/device_parts/spray_statistic", params.toString());
    }

    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 is treated as failure: the message is shown, a refresh
            // clears the list, and load-more is turned off.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<SprayStatisticVo> sprayStatisticVoList = json4Objs(resData.getData(), SprayStatisticVo.class);
            if (sprayStatisticVoList != null && sprayStatisticVoList.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(sprayStatisticVoList);
                } else {
                    adapter.appendDatas(sprayStatisticVoList);
                }
            } else {
                // An empty load-more page keeps the existing rows; only an empty refresh clears
                // the list and shows the empty view.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            if (loadDataType == LoadDataType.REFRESH) {
                // A full page keeps load-more on. For example, with a page size of 10, getting 10
                // rows back enables it, while getting 7 disables it.
                if (sprayStatisticVoList != null && adapter.getAllPageSize() <= sprayStatisticVoList.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (sprayStatisticVoList != null && adapter.getPageSize() <= sprayStatisticVoList.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Called after each request, successful or not, so both the pull and the load-more
            // indicators are stopped.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request so its callback does not touch the adapter or views after
        // the view is gone.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroyView();
    }

}
