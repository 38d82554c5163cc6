/*
 * Shows per-measure-point electricity statistics for the chosen building in a paged list, loaded
 * from the energy statistics endpoint. Pull-to-refresh, load-more, the building dropdown, the
 * condition menu and a repeating timer all end in loadData. loadData fills pagination parameters
 * and runs one reused CommRespTask, whose QueryDataCallback replaces or extends the adapter's
 * rows. The flag field lets timer ticks refresh only between onStart and onStop. onDestroy cancels
 * the task and destroys the timer.
 */
package com.calratro.iot.user.activity.index.power.electric;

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
import com.calratro.iot.user.activity.index.power.electric.adapter.ListAdapter_Power_Statistics;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.timerTask.CommTimerTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.BuildingVO;
import com.calratro.iot.user.vo.ConditionVo;
import com.calratro.iot.user.vo.MeasurePointStatisticVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.hyg.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 用电统计
 */
public class Fragment_Electric_Statistics extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    /**
     * True while the fragment is started; the timer callback refreshes only when this is set.
     */
    private boolean flag = false;
    private View viewDataNull;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ListAdapter_Power_Statistics adapter;
    private RFilterQueryDropDownMenu dropDownMenu;
    /**
     * "0" stands for all buildings, and loadData then sends no building parameter.
     */
    private String buildingId = "0";//建筑ID
    /*查询所用参数*/
    private CommRespTask queryTask;
    /**
     * Created on the first loadData and reused for every request; it remembers which kind of load
     * is in flight.
     */
    private QueryDataCallback queryDataCallback;
    /*定时循环任务*/
    private CommTimerTask commTimerTask;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once; later calls detach the cached view from
        // its old parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_h1_filterquery, container, false);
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
        dropDownMenu = rootView.findViewById(R.id.dropDownMenu);
        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int defaultMenuIndex, int itemIndex, String defaultMenuString) {
                switch (defaultMenuIndex) {
                    case 0:
                        // Menu entry 0 is the all-buildings item, so other entries map to
                        // getBuildings() shifted by one: itemIndex 3 reads getBuildings().get(2).
                        // Picking the current selection again returns without a query.
                        if (itemIndex == 0) {//全部建筑
                            if (buildingId.equals("0")) {
                                return;
                            }
                            buildingId = "0";
                        } else {
                            String buId = getBuildings().get(itemIndex - 1).getId();
                            if (buildingId.equals(buId)) {
                                return;
                            }
                            buildingId = buId;
                        }
                        // Cancel any running query first, otherwise loadData's unfinished-task
                        // check would drop this refresh.
                        if (queryTask != null) {
                            queryTask.cancelTasks();
                        }
                        onRefresh();
                        break;
                }
            }
        });
        dropDownMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {
            @Override
            public void menuToggle(boolean isShown) {
                // The condition menu holds a text field, so the keyboard is hidden whenever the
                // menu closes.
                if (!isShown) {
                    hideSoftInput(dropDownMenu);
                }
            }
        });
        dropDownMenu.addConditionsMenuSelectListener(new RFilterQueryDropDownMenu.OnConditionsMenuSelectListener() {
            @Override
            public void onConfirmClick(List<ConditionVo> conditionVoList) {
                // A single widget-4 condition (the text field set up in buildingsQueryCallback)
                // filters the rows already loaded through the adapter's filter, using the first
                // value in its map. Any other selection cancels the running task and reloads from
                // the server.
                if (conditionVoList != null && conditionVoList.size() == 1 && conditionVoList.get(0).getWidget() == 4) {
                    String[] key = conditionVoList.get(0).getMap().keySet().toArray(new String[conditionVoList.get(0).getMap().size()]);
                    String value = conditionVoList.get(0).getMap().get(key[0]);
                    adapter.getFilter().filter(value);
                    hideSoftInput(dropDownMenu);
                } else {
                    if (queryTask != null) {
                        queryTask.cancelTasks();
                    }
                    onRefresh();
                }
            }
        });
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        listView = rootView.findViewById(R.id.listView);
        //创建适配器
        adapter = new ListAdapter_Power_Statistics(getActivity());
        listView.setAdapter(adapter);
        // The helper wraps the swipe layout: a pull calls onRefresh and reaching the list end
        // calls loadData with LOADMORE.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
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

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public void onStart() {
        super.onStart();
        flag = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        flag = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Close an open dropdown when the fragment becomes hidden so it is not left open.
        if (!isVisibleToUser && dropDownMenu != null) {
            dropDownMenu.closeMenu();
        }
    }

    private void initData() {
        getBuildingsQueryTerms();
        flag = true;
        // The timer is built with interval argument 60; each tick refreshes only while flag is
        // true.
        commTimerTask = new CommTimerTask(getActivity(), 60, new CommTimerTask.CommTimerCallback() {
            @Override
            public void inBackground() {
                if (flag) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    protected void buildingsQueryCallback(List<BuildingVO> buildingVos) {
        String[] strings;
        if (buildingVos != null && buildingVos.size() > 0) {
            strings = new String[buildingVos.size() + 1];
            strings[0] = "全部建筑";
            for (int i = 0; i < buildingVos.size(); i++) {
                strings[i + 1] = buildingVos.get(i).getName();
            }
        } else {
            strings = new String[1];
            strings[0] = "全部建筑";
        }
        List<ConditionVo> conditionVoList = new ArrayList<>();
        ConditionVo conditionVo1 = new ConditionVo();
        conditionVo1.setId(1L);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("edittext", "设备名称");
        conditionVo1.setMap(map1);
        conditionVo1.setWidget(4);
        conditionVoList.add(conditionVo1);
        dropDownMenu.initViewData(strings, conditionVoList);
    }

    private void loadData(LoadDataType loadDataType) {
        // The first call creates the callback; later calls return while the previous task is
        // unfinished, so overlapping refresh, load-more and timer requests are dropped rather than
        // queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        // Set before execute because the shared callback reads this type when the result arrives.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(getActivity(), queryDataCallback);
        }
        PaginationParams params;
        // Load-more moves the page start forward and asks for one page. A refresh restarts at the
        // initial start and asks for getAllPageSize, so all rows loaded so far are fetched again
        // in one request.
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new PaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new PaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        if (!buildingId.equals("0")) {
            params.setBuildingId(buildingId);
        }
        // The organisation id comes from the stored user and is sent only when both the user and
        // its id exist.
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null) {
            if (userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
        }
        // The request body is the parameters' toString form.
        queryTask.execute("http://iot-server.example/odaw/energy/energy_statistics", params.toString());
    }

    /*************************************内部类******************************************/

    class QueryDataCallback implements CommRespCallback {

        /**
         * Decides whether results replace or extend the list, and which page size the load-more
         * check compares with.
         */
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData result) {
            // Code 201 counts as success; anything else goes to the error branch.
            if (result.getCode() == 201) {
                List<MeasurePointStatisticVO> measurePointStatisticVOS = json4Objs(result.getData(), MeasurePointStatisticVO.class);
                if (measurePointStatisticVOS != null && measurePointStatisticVOS.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        // A refresh sorts the new rows and replaces the adapter data. Load-more
                        // appends to the adapter's own list, sorts the whole list and redraws it.
                        Collections.sort(measurePointStatisticVOS);
                        adapter.clearAndAppendData(measurePointStatisticVOS);
                    } else {
                        List<MeasurePointStatisticVO> measurePointStatisticVOs = adapter.getDatas();
                        measurePointStatisticVOs.addAll(measurePointStatisticVOS);
                        Collections.sort(measurePointStatisticVOs);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty or null result shows the empty view and clears the rows only on
                    // refresh; on load-more the loaded rows stay.
                    if (loadDataType == LoadDataType.REFRESH) {
                        viewDataNull.setVisibility(View.VISIBLE);
                        adapter.clearDatas();
                    }
                }
                if (loadDataType == LoadDataType.REFRESH) {
                    // Load-more stays enabled only when the response filled the requested size.
                    // With a page size of 10, 10 rows enable it and 7 rows disable it as the last
                    // page.
                    if (measurePointStatisticVOS != null && adapter.getAllPageSize() <= measurePointStatisticVOS.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (measurePointStatisticVOS != null && adapter.getPageSize() <= measurePointStatisticVOS.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // On failure the server message is shown, a refresh clears the list, and load-more
                // is disabled.
                showSnackToast(result.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Runs after every request, so both the refresh and load-more indicators stop whatever
            // the outcome.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }


    @Override
    public void onDestroy() {
        // Clearing flag stops later timer ticks from refreshing; the running query is cancelled
        // and the timer destroyed.
        flag = false;
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (commTimerTask != null) {
            commTimerTask.destroy();
        }
        super.onDestroy();
    }
}
