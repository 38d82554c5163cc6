/*
 * Drives one switch-room page with three independently loaded sections: a two-column grid of live
 * parameters, a paged run-data list under pull-to-refresh, and a paged event list filtered by a
 * type tab and a date range. onCreateView wires the views, reads the org id and then calls
 * initData, which builds the tabs, sets a default three-day range and calls onRefresh to start all
 * three loaders. Each loader keeps one callback and one task in fields and reuses them across
 * calls. The event callback reads the shared fields beginTime, endTime and flag when its request
 * runs, so the tab click and the date menu only change those fields and reload the events. The
 * switch room passed in the arguments must be present before onRefresh, because every request
 * sends its id.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment.newtab;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.ddy.databinding.FragmentFireControlBinding;
import com.calratro.iot.user.activity.index.adapter.NewPointAlarmAdapter;
import com.calratro.iot.user.activity.index.power.electric.ElecOpticalFiberDetailsActivity;
import com.calratro.iot.user.activity.index.powersupply.pop.CustomMaintenRiliPopupView;
import com.calratro.iot.user.adapter.RunFireConAdapter;
import com.calratro.iot.user.adapter.RunVpLayoutAdapter;
import com.calratro.iot.user.adapter.listener.MeasurePointRecyclerAdapter2;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.FireConVO;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.MeasurePointRecList;
import com.calratro.iot.user.vo.MonitorNewVO;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FireFaultParams;
import com.calratro.iot.user.vo.params.ImpPartParams;
import com.calratro.iot.user.vo.params.WaterParams1;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, which opens the date-range menu, and as the swipe layout's
 * refresh listener, which reloads all three sections.
 */
public class NewFireControlFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private FragmentFireControlBinding binding;
    private RunVpLayoutAdapter runVpLayoutAdapter;
    private MeasurePointRecyclerAdapter2 adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private NewPointAlarmAdapter newPointAlarmAdapter;
    /**
     * Only the live-parameter request reads this; the run-data and event requests fetch the org id
     * again on each call and leave it out when it is absent.
     */
    private String orgId;
    /**
     * Comes from the "extra_data" argument; its id is the part id in all three requests and is
     * parsed as a long for the live-parameter load.
     */
    private SwitchroomVO switchroomVO;
    /**
     * Created on the first run-data load and reused afterwards; its unfinished state makes later
     * loadData calls return early.
     */
    private CommRespTask queryTask;
    private DelegateRespTask queryMonitorTask;
    /**
     * Set to null when a refresh replaces an unfinished event request, so that loadFault builds a
     * new task for the new callback.
     */
    private DelegateRespTask<ResData> eventQueryTask;
    private QueryRuntimeMonitorDataCallback monitorDataCallback;
    private QueryDataCallback queryDataCallback;
    /**
     * Always the callback of the latest event request; onPostExecute compares itself with this
     * field to drop results from replaced requests.
     */
    private EventQueryCallback eventQueryCallback;
    private RunFireConAdapter runFireConAdapter;
    /**
     * Epoch milliseconds, 0 until initData sets the default range; the event request reads this
     * and endTime in the background.
     */
    private Long beginTime=0l;
    private Long endTime=0l;
    /**
     * Keeps the last parsed live-parameter groups, so a response whose data is null or "{}"
     * rebuilds the grid from the previous groups.
     */
    private List<MonitorNewVO> monitorVO;
    /**
     * Event type of the selected tab; it starts as "bj" to match the first tab, which initData
     * marks as selected.
     */
    private String flag="bj";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root view and the container is
        // left to attach it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fire_control, container,false);
        // Must run before initData, because initData fills the tab adapter and changes the event
        // adapter's load-more state.
        initView();
        // Read before initData, which ends in onRefresh and so starts the live-parameter request
        // that sends this id.
        orgId = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo().getOrgId() + "";
        initData();
        return binding.getRoot();
    }

    /**
     * Sets up the refresh colours, the date picker, and for each list its layout manager and
     * adapter, along with the click and load-more listeners.
     */
    protected void initView() {
        binding.swipeLayout.setOnRefreshListener(this);
        binding.swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // onClick does not check which view was clicked, so every view registered here opens the
        // same date menu.
        binding.imgPicker.setOnClickListener(this);
        //实时参数
        runVpLayoutAdapter = new RunVpLayoutAdapter();
        // Nested scrolling is off so that the grid scrolls with its parent rather than on its own.
        binding.vpLayoutRecycler.setNestedScrollingEnabled(false);
        binding.vpLayoutRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.vpLayoutRecycler.setAdapter(runVpLayoutAdapter);
        // 运行数据列表
        adapter = new MeasurePointRecyclerAdapter2(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Adds a 10 dp transparent divider, which only spaces the rows apart.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getContext(), 10), ContextCompat.getColor(getContext(), R.color.transparent), false));
        binding.recyclerView.setAdapter(adapter);
        // The helper wraps the swipe layout and owns the load-more state of the run-data list;
        // QueryDataCallback turns load-more on and off and stops both indicators.
        mSwipeRefreshHelper = new SwipeRefreshHelper(binding.swipeLayout);
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Asks for the next run-data page; loadData returns early while the previous
                // run-data request is still running.
                loadData(LoadDataType.LOADMORE);
            }
        });

        // 事件类型栏
        runFireConAdapter = new RunFireConAdapter();
        LinearLayoutManager layoutManagers = new LinearLayoutManager(getContext());
        layoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.horizontalRec.setLayoutManager(layoutManagers);
        binding.horizontalRec.setAdapter(runFireConAdapter);
        runFireConAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read before the null check, so an index out of range would throw
                // before the loop runs.
                FireConVO fireConVO = (FireConVO) adapter.getData().get(position);
                List<FireConVO> data = adapter.getData();
                if (fireConVO != null) {
                    // Exactly one tab ends up selected. For example, a click on index 1 of two
                    // tabs selects index 1, clears index 0 and sets flag to that tab's type.
                    for (int i = 0; i < data.size(); i++) {
                        //修改对应位置数据的选中状态
                        if (position == i) {
                            data.get(i).setSelect(Boolean.TRUE);
                            flag=data.get(i).getType();
                        }else{
                            data.get(i).setSelect(Boolean.FALSE);
                            }
                    }
                    // Redraws every tab, because the click changed the selection state of more
                    // than one item.
                    adapter.notifyDataSetChanged();
                   // A refresh here replaces any event request still running, so the list shows
                   // only events of the newly chosen type.
                   loadFault(LoadDataType.REFRESH);
                }
            }
        });


        // 事件列表
        LinearLayoutManager port2Manager = new LinearLayoutManager(getActivity());
        port2Manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.verticalRec.setLayoutManager(port2Manager);
        // Its paging values set the page start and page size of each event request in loadFault.
        newPointAlarmAdapter = new NewPointAlarmAdapter(0);
        binding.verticalRec.setAdapter(newPointAlarmAdapter);
        newPointAlarmAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 加载更多事件数据
                newPointAlarmAdapter.setEnableLoadMore(true);
                // Load-more is dropped inside loadFault while an event request is still running.
                loadFault(LoadDataType.LOADMORE);
            }
        }, binding.verticalRec);
        newPointAlarmAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 打开详情页面
                Object item = adapter.getItem(position);
                // Only items of type ElecTransformerVO open the details screen; a click on an item
                // of any other type does nothing.
                ElecTransformerVO transformerVO = item instanceof ElecTransformerVO ? (ElecTransformerVO) item : null;
                if (transformerVO != null) {
                    // The details screen receives the item's id, name and state under the keys
                    // "id", "name" and "state".
                    Intent intent = new Intent(getActivity(), ElecOpticalFiberDetailsActivity.class);
                    intent.putExtra("id", transformerVO.getId());
                    intent.putExtra("name", transformerVO.getName());
                    intent.putExtra("state", transformerVO.getState());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // Casts the serialized argument; every request and onRefresh then read its id.
        switchroomVO=(SwitchroomVO) getArguments().getSerializable("extra_data");
        // Each FireConVO pairs a display name with the type code sent as the event type; the
        // selected flag drives the highlight.
        List<FireConVO> list=new ArrayList<>();
        FireConVO fireConVO1=new FireConVO();
        fireConVO1.setName(getContext().getResources().getString(R.string.tab_index_fun_jiance_huozai_baojing));
        fireConVO1.setType("bj");
        fireConVO1.setSelect(Boolean.TRUE);
        FireConVO fireConVO2=new FireConVO();
        fireConVO2.setName(getContext().getResources().getString(R.string.tab_message_center_yujing));
        fireConVO2.setType("yj");
        fireConVO2.setSelect(Boolean.FALSE);
        FireConVO fireConVO3=new FireConVO();
        fireConVO3.setName(getContext().getResources().getString(R.string.tab_index_fun_jiance_huozai_pingbi));
        fireConVO3.setType("pb");
        fireConVO3.setSelect(Boolean.FALSE);
        FireConVO fireConVO4=new FireConVO();
        fireConVO4.setName(getContext().getResources().getString(R.string.tab_index_fun_jiance_feed_back));
        fireConVO4.setType("fk");
        fireConVO4.setSelect(Boolean.FALSE);
        FireConVO fireConVO5=new FireConVO();
        fireConVO5.setName(getContext().getResources().getString(R.string.tab_index_fun_jiance_dz));
        fireConVO5.setType("dz");
        fireConVO5.setSelect(Boolean.FALSE);

        // List order is display order. The first entry starts selected, which matches the initial
        // value of flag.
        list.add(fireConVO1);
        list.add(fireConVO2);
        runFireConAdapter.setNewData(list);

        //设置三天前时间
        Calendar ca = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        Date fromDate = null;
        try {
            // Parsing today's date string with a day-only pattern gives today at local midnight,
            // which drops the time of day.
            fromDate = simpleDateFormat.parse(DateUtil.getCurrDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ca.setTime(new Date(fromDate.getTime()));
        // If today is day D, the begin time is midnight of D−3, so the range covers three full
        // earlier days plus today so far.
        ca.add(Calendar.DAY_OF_YEAR, -3);
        Date resultDate = ca.getTime(); // 结果
        beginTime=resultDate.getTime();
        // The end is the current moment, not the end of today, so events after this instant need a
        // new range choice.
        endTime=System.currentTimeMillis();
        // The label shows the begin date and today's date in the same yyyy-MM-dd form.
        binding.tvUnit.setText(simpleDateFormat.format(resultDate)+"——"+ DateUtil.getCurrDate());
        // 重置分页控件数据
        newPointAlarmAdapter.setEnableLoadMore(false);
        // 加载数据
        onRefresh();


    }


    /**
     * This starts all three loaders. The live and run-data loaders return early while their own
     * previous task is unfinished. An event refresh replaces an unfinished event request, whose
     * result is then ignored.
     */
    @Override
    public void onRefresh() {
        // 实时参数
        loadRuntimeMonitor(Long.parseLong(switchroomVO.getId()));
        //运行数据
        loadData(LoadDataType.REFRESH);
        //事件记录
        loadFault(LoadDataType.REFRESH);
    }

    /**
     * Shows a menu anchored under the search bar. The three relative choices recompute the range
     * and reload the events, and the last choice opens a calendar popup. Only the event list
     * reloads; the live and run-data sections are left alone.
     */
    @Override
    public void onClick(View v) {
            //选择日期
            new XPopup.Builder(getContext())
                    .hasShadowBg(false)
                    .atView(binding.llSearch)
                    .asAttachList(new String[]{"最近三天", "最近七天", "最近三十天", "更多"},
                            null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // Branches compare the chosen label text, not the position, so
                                    // each label must stay equal to the strings in the array
                                    // above.
                                    if (text.equals("最近三天")) {
                                        Calendar ca = Calendar.getInstance();
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
                                        Date fromDate = null;
                                        try {
                                            // Gives today at local midnight, the anchor for every
                                            // relative range.
                                            fromDate = simpleDateFormat.parse(DateUtil.getCurrDate());

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            Log.d("SSSSSSSSSSS",e.getMessage().toString());
                                        }
                                        ca.setTime(new Date(fromDate.getTime()));
                                        // Three days back: midnight of D−3 up to now, the same
                                        // range that initData sets by default.
                                        ca.add(Calendar.DAY_OF_YEAR, -3);
                                        Date resultDate = ca.getTime(); // 结果
                                        beginTime=resultDate.getTime();
                                        // Each relative choice ends at the moment of the
                                        // selection.
                                        endTime=System.currentTimeMillis();
                                        binding.tvUnit.setText(simpleDateFormat.format(resultDate)+"——"+ DateUtil.getCurrDate());
                                        // A refresh replaces any event request still running, so
                                        // the new range takes effect at once.
                                        loadFault(LoadDataType.REFRESH);
                                    } else if (text.equals("最近七天")) {
                                        Calendar ca = Calendar.getInstance();
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        Date fromDate = null;
                                        try {
                                            fromDate = simpleDateFormat.parse(DateUtil.getCurrDate());

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        ca.setTime(new Date(fromDate.getTime()));
                                        // Seven days back: the range runs from midnight of D−7 to
                                        // now.
                                        ca.add(Calendar.DAY_OF_YEAR, -7);
                                        Date resultDate = ca.getTime(); // 结果
                                        beginTime=resultDate.getTime();
                                        endTime=System.currentTimeMillis();
                                        binding.tvUnit.setText(simpleDateFormat.format(resultDate)+"——"+ DateUtil.getCurrDate());
                                        loadFault(LoadDataType.REFRESH);
                                    }  else if (text.equals("最近三十天")) {
                                        Calendar ca = Calendar.getInstance();
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        Date fromDate = null;
                                        try {
                                            fromDate = simpleDateFormat.parse(DateUtil.getCurrDate());

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        ca.setTime(new Date(fromDate.getTime()));
                                        // Thirty days back: the range runs from midnight of D−30
                                        // to now.
                                        ca.add(Calendar.DAY_OF_YEAR, -30);
                                        Date resultDate = ca.getTime(); // 结果
                                        beginTime=resultDate.getTime();
                                        endTime=System.currentTimeMillis();
                                        binding.tvUnit.setText(simpleDateFormat.format(resultDate)+"——"+ DateUtil.getCurrDate());
                                        loadFault(LoadDataType.REFRESH);
                                    } else if (text.equals("更多")) {
                                        // The calendar popup reports the chosen begin and end days
                                        // as yyyy-MM-dd strings through selectedBegin.
                                        new XPopup.Builder(getContext())
                                                .atView(binding.llSearch)
                                                .asCustom(new CustomMaintenRiliPopupView(getContext(), new CustomMaintenRiliPopupView.SelectedCustomBeginListener() {
                                                    @Override
                                                    public void selectedBegin(String choiceBegin,String choiceEnd) {
                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                        try {
                                                            // The range runs from midnight of the begin day to
                                                            // the last moment of the end day. If parsing fails,
                                                            // fields not yet assigned keep their old values, and
                                                            // the event list still reloads.
                                                            beginTime=simpleDateFormat.parse(choiceBegin).getTime();
                                                            // 24 * 60 * 60 * 1000 is 86,400,000 ms, so
                                                            // subtracting 1 lands on 23:59:59.999 of the end
                                                            // day. The L suffix makes the sum long arithmetic.
                                                            endTime=simpleDateFormat.parse(choiceEnd).getTime() + 24 * 60 * 60 * 1000L - 1;
                                                            binding.tvUnit.setText(choiceBegin+"——"+choiceEnd);
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                            // The range is not checked here, so a begin day
                                                            // after the end day is sent as chosen.
                                                            loadFault(LoadDataType.REFRESH);

                                                    }
                                                }))
                                                .show();
                                    }
                                }
                            }).show();
    }

    /**
     * Puts the instance id and the navigation type into a new bundle under "extra_ids" and
     * "extra_navtype".
     */
    public Bundle createNavTypeBundle(int instanceId, String navType) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_ids", instanceId);
        bundle.putString("extra_navtype", navType);
        return bundle;
    }

    //实时参数
    private void loadRuntimeMonitor(long impPartId) {
        // The first call only creates the callback. Later calls return while the previous monitor
        // task is unfinished, which keeps overlapping live-parameter requests from starting.
        if (monitorDataCallback == null) {
            monitorDataCallback = new QueryRuntimeMonitorDataCallback();
        } else {
            if (queryMonitorTask != null && !queryMonitorTask.isFinished()) {
                return;
            }
        }
        // Set before execute because doInBackground reads this id when the request runs.
        monitorDataCallback.setImpPartId(impPartId);
        // The task is created once with this callback, and later calls run execute again on that
        // same object.
        if (queryMonitorTask == null) {
            queryMonitorTask = new DelegateRespTask(monitorDataCallback);
        }
        queryMonitorTask.execute();
    }


    //运行数据
    private void loadData(LoadDataType loadDataType) {
        // Same guard as the live-parameter loader: a load, whether refresh or load-more, is
        // dropped while the previous run-data request is unfinished.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // Stored on the callback so that onPostExecute knows whether to replace or append the rows
        // and which page size to compare against.
        queryDataCallback.setLoadDataType(loadDataType);

        if (queryTask == null) {
            queryTask = new CommRespTask(getContext(), queryDataCallback);
        }
        WaterParams1 waterParams = null;
        // Load-more uses the adapter's pageStartIncreasing and its page size. A refresh starts
        // from the initial page start with getAllPageSize.
        if (loadDataType == LoadDataType.LOADMORE) {
            waterParams = new WaterParams1(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            waterParams = new WaterParams1(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        // The org id is sent only when the user and its org id are both present.
        UserVO vo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (vo != null && vo.getOrgId() != null) {
            waterParams.setOrgId(vo.getOrgId().toString());
        }
        // These fixed filter values are sent unchanged with every run-data request.
        waterParams.setSort("2");
        waterParams.setSystemForms("13");
        waterParams.setDeviceTypeSids("36543216");
        // The switch room id is sent as the part id, as a string here but parsed as a long for the
        // live-parameter load.
        waterParams.setImpPartId(switchroomVO.getId());
        // Sends the parameters in their string form; the result arrives in
        // QueryDataCallback.onPostExecute.
        queryTask.execute("http://iot.example/odaw/runtime/water", waterParams.toString());
    }

    //事件记录
    private void loadFault(LoadDataType loadDataType) {
        if (eventQueryCallback == null) {
            eventQueryCallback = new EventQueryCallback();
        } else {
            // While an event request is running, load-more is dropped. A refresh starts over with
            // a new callback, and the old callback's result is then dropped by the identity check
            // in onPostExecute.
            if (eventQueryTask != null && !eventQueryTask.isFinished()) {
                if (loadDataType != LoadDataType.REFRESH) {
                    return;
                }
                eventQueryCallback = new EventQueryCallback();
                // Clearing the task makes the check below build a new task bound to the new
                // callback.
                eventQueryTask = null;
            }
        }
        // The type and page values are fixed on the callback now, while the date range and event
        // type are read later when the request runs.
        eventQueryCallback.setLoadDataType(loadDataType);

        // Load-more uses the next page start and the page size. A refresh starts from the first
        // page with the larger first-page size, and the same split decides the end of paging in
        // onPostExecute.
        if (loadDataType == LoadDataType.LOADMORE) {
            eventQueryCallback.setPageStart(newPointAlarmAdapter.pageStartIncreasing());
            eventQueryCallback.setPageSize(newPointAlarmAdapter.getPageSize());
        } else {
            eventQueryCallback.setPageStart(newPointAlarmAdapter.getPageStartInit());
            eventQueryCallback.setPageSize(newPointAlarmAdapter.getAllPageSize());
        }
        if (eventQueryTask == null) {
            // Each task is bound to the callback that exists when it is built, which is what lets
            // a replaced request be told apart.
            eventQueryTask = new DelegateRespTask<ResData>(eventQueryCallback);
        }
        // 启动异步任务
        eventQueryTask.execute();
    }

    /**
     * Fetches the live parameters of one part and rebuilds the grid groups from the response.
     */
    class QueryRuntimeMonitorDataCallback implements DelegateRespCallback<ResData> {
        long impPartId;

        public QueryRuntimeMonitorDataCallback() {
        }

        public void setImpPartId(long impPartId) {
            this.impPartId = impPartId;
        }

        @Override
        public ResData doInBackground() {
            // The request carries the part id, the org id read in onCreateView and a fixed tab
            // type.
            ImpPartParams params = new ImpPartParams();
            params.setImpPartId(impPartId);
            params.setOrgId(orgId);
            params.setTabType("firceontrol");
            // The request runs inside doInBackground and returns its ResData to onPostExecute.
            return OkHttpUtil.getResDataCommon(getContext(), "http://iot.example/odaw/fire_monitor/monitor", params.toString());
        }

        @Override
        public void onPostExecute(ResData data) {
            // Code 201 counts as success here, as it does in the other two callbacks; any other
            // code shows the server message and leaves the grid as it was.
            if (data.getCode() == 201) {

                // A missing or "{}" payload keeps the previously parsed groups instead of clearing
                // them.
                if (data.getData() != null && !data.getData().equals("{}")) {
                    monitorVO = json4Objs(data.getData(), MonitorNewVO.class);
                }

                // Rebuilds each group with only the entries whose partName is not blank. For
                // example, entries named "A", blank and "B" give a group of two, and a group whose
                // entries are all blank is dropped.
                List<MonitorNewVO> voNewList = new ArrayList<>();
                for (int i = 0; monitorVO != null && i < monitorVO.size(); i++) {
                    List<MonitorNewVO.DataDTO> voDto = new ArrayList<>();
                    MonitorNewVO parentVo = new MonitorNewVO();
                    parentVo.setName(monitorVO.get(i).getName());
                    for (int k = 0; k < monitorVO.get(i).getData().size(); k++) {
                        if (StringUtils.isNotBlank(monitorVO.get(i).getData().get(k).getPartName())) {
                            voDto.add(monitorVO.get(i).getData().get(k));
                        }
                    }
                    // Data is set only when something survived, so the check below drops empty
                    // groups, which keep null data.
                    if (voDto.size() > 0) {
                        parentVo.setData(voDto);
                    }
                    //判断分组内的数据是否存在
                    if (parentVo.getData() != null && parentVo.getData().size() > 0) {
                        voNewList.add(parentVo);
                    }
                }
                // Replaces the whole grid with the filtered groups, including with an empty list
                // when no group survived.
                runVpLayoutAdapter.setNewData(voNewList);

            } else {
                showSnackToast(data.getMessage());
            }
        }

        /**
         * Nothing to reset when the monitor request ends; this callback controls no indicator and
         * no paging state.
         */
        @Override
        public void onFinish() {

        }
    }

    /**
     * Fetches one page of events for the current type tab and date range, then replaces or appends
     * the list and updates the adapter's load-more state.
     */
    class EventQueryCallback implements DelegateRespCallback<ResData> {
        /**
         * The page fields are set by loadFault before execute, and each callback holds the values
         * of its own request.
         */
        int pageStart;
        int pageSize;
        LoadDataType loadDataType;

        public EventQueryCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData doInBackground() {
            // The page start and page size come from the values loadFault stored on this callback.
            FireFaultParams eventParams = new FireFaultParams( pageStart, pageSize);
            UserVO vo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (vo != null && vo.getOrgId() != null) {
                eventParams.setOrgId(vo.getOrgId().toString());
            }
            eventParams.setImpPartId(switchroomVO.getId());
            // beginTime, endTime and flag are read when the request runs, so a range or tab change
            // made before then is included.
            eventParams.setCreatTime(beginTime);
            eventParams.setEndTime(endTime);
            eventParams.setEventType(flag);
            eventParams.setTabType("firceontrol");
            return OkHttpUtil.getResDataCommon(getContext(), "http://iot.example/odaw/place_monitor/place_event", eventParams.toString());

        }

        @Override
        public void onPostExecute(ResData data) {
            // A response from a replaced request returns here without touching the list or the
            // paging state.
            if (this != eventQueryCallback) {
                return;
            }
            if (data.getCode() == 201) {
                // Success responses are parsed into NotifiesVO items for the event list.
                List<NotifiesVO> events = json4Objs(data.getData(), NotifiesVO.class);
                if (events != null && events.size() > 0) {
                    // A refresh replaces the list, and load-more appends to it.
                    if (loadDataType == LoadDataType.REFRESH) {
                        newPointAlarmAdapter.setNewData(events);
                    } else {
                        newPointAlarmAdapter.addData(events);
                    }
                } else {
                    // 代表移动数据到初始状态
                    if (loadDataType == LoadDataType.REFRESH) {
                        // A refresh with no events empties the list, so events from the previous
                        // range or tab are not left on screen.
                        newPointAlarmAdapter.setNewData(null);
                    }
                }

                // 分页完成操作
                if (loadDataType == LoadDataType.REFRESH) {
                    // Paging ends when fewer rows come back than were asked for. With a first-page
                    // size of 20, 12 events end paging, while 20 events allow another page.
                    if (events == null || newPointAlarmAdapter.getAllPageSize() > events.size()) {
                        newPointAlarmAdapter.loadMoreEnd(true);
                    } else {
                        newPointAlarmAdapter.loadMoreComplete();
                    }
                } else {
                    // Load-more compares against the regular page size; a short or null page marks
                    // the end of the list.
                    if (events == null || newPointAlarmAdapter.getPageSize() > events.size()) {
                        newPointAlarmAdapter.loadMoreEnd(true);
                    } else {
                        newPointAlarmAdapter.loadMoreComplete();
                    }
                }
            } else {
                // On failure the message is shown, a refresh also clears the list, and the adapter
                // shows its load-more failure state.
                showSnackToast(data.getMessage());

                // 代表移动数据到初始状态
                if (loadDataType == LoadDataType.REFRESH) {
                    newPointAlarmAdapter.setNewData(null);
                }

                // 分页完成操作
                newPointAlarmAdapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Runs for every event request, replaced ones included, and turns load-more back on,
            // including after the initial setEnableLoadMore(false) in initData.
            newPointAlarmAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * Turns the nested JSON arrays of a run-data response into list rows and drives the
     * pull-to-refresh and load-more state of the helper.
     */
    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData data) {
            // Code 201 is success; any other code shows the message, clears the list on refresh
            // and turns off load-more.
            if (data.getCode() == 201) {
                try {
                    List<MeasurePointRecList> list = new ArrayList<>();
                    // The payload must be a JSON array of arrays. A parse error skips the list
                    // update and the paging update, and onFinish still stops the indicators.
                    JSONArray jsonArray = new JSONArray(data.getData());
                    // Each inner array of exactly two objects becomes one row holding two
                    // MeasurePointRec entries, and the row is added after its second entry. An
                    // inner array of any other length copies each object's fields onto one shared
                    // row object, which is added once after its last object. Blank strings never
                    // overwrite values already copied. An empty inner array adds nothing.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONArray jsonArray1 = jsonArray.getJSONArray(j);
                        MeasurePointRecList obj = null;
                        List<MeasurePointRec> recList = null;
                        int size = jsonArray1.length();
                        // A new row object and point list are made for each inner array, so no
                        // data is carried from one inner array to the next.
                        obj = new MeasurePointRecList();
                        recList = new ArrayList<MeasurePointRec>();
                        for (int i = 0; i < size; i++) {
                            if (size == 2) {
                                JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                                MeasurePointRec point = new MeasurePointRec();
                                if (StringUtils.isNotBlank(jsonObject2.optString("partName")))
                                    point.setPartName(jsonObject2.optString("partName"));//回路
                                if (StringUtils.isNotBlank(jsonObject2.optString("pointName")))
                                    point.setPointName(jsonObject2.optString("pointName"));//点位
                                if (StringUtils.isNotBlank(jsonObject2.optString("buildingName")))
                                    point.setBuildingName(jsonObject2.optString("buildingName"));
                                if (StringUtils.isNotBlank(jsonObject2.optString("stateName")))
                                    point.setStateName(jsonObject2.optString("stateName"));
                                if (StringUtils.isNotBlank(jsonObject2.optString("value")))
                                    point.setValue(jsonObject2.optString("value"));
                                if (StringUtils.isNotBlank(jsonObject2.optString("pointType")))
                                    point.setPointType(jsonObject2.optString("pointType"));
                                // Missing alarm limits default to 0 for the paired points.
                                point.setHighAlarmValue((float) jsonObject2.optDouble("highAlarmValue", 0));
                                point.setLowAlarmValue((float) jsonObject2.optDouble("lowAlarmValue", 0));
                                recList.add(point);
                                // The same list is set again on each pass, so the row holds both
                                // points once the second one is added.
                                obj.setRecList(recList);
                                if (i == 1) {
                                    list.add(obj);
                                }
                            } else {
                                // Fields are copied from this object onto the shared row, so a
                                // later object's non-blank value overwrites an earlier one.
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                if (StringUtils.isNotBlank(jsonObject.optString("partName")))
                                    obj.setPartName(jsonObject.optString("partName"));//回路
                                if (StringUtils.isNotBlank(jsonObject.optString("buildingName")))
                                    obj.setBuildingName(jsonObject.optString("buildingName"));
                                if (StringUtils.isNotBlank(jsonObject.optString("stateName")))
                                    obj.setStateName(jsonObject.optString("stateName"));
                                if (StringUtils.isNotBlank(jsonObject.optString("value")))
                                    obj.setValue(jsonObject.optString("value"));
                                if (StringUtils.isNotBlank(jsonObject.optString("pointType"))) {
                                    obj.setPointType(jsonObject.optString("pointType"));
                                    // Any pointType other than "11001" sets the row type to
                                    // "99999". Once set, a later "11001" does not clear it.
                                    if (!"11001".equals(jsonObject.optString("pointType"))) {
                                        obj.setType("99999");
                                    }
                                }
                                // Missing values for the water ratio and the capacity default to
                                // 0.
                                obj.setWaterRatio((float) jsonObject.optDouble("waterRatio", 0));//耗水量系数
                                obj.setCapacity((float) jsonObject.optDouble("capacity", 0));//消防用水量标准
                                // optDouble returns NaN for a missing key, so an absent alarm
                                // value becomes a NaN float. The reads above default to 0
                                // instead.
                                obj.setHighAlarmValue((float) jsonObject.optDouble("highAlarmValue"));
                                obj.setLowAlarmValue((float) jsonObject.optDouble("lowAlarmValue"));
                                // The row is added once, after the last object of its inner array.
                                if (i == size - 1) {
                                    list.add(obj);
                                }
                            }
                        }
                    }
                    // Rows are counted after the loop, so the paging checks below count rows, not
                    // inner objects.
                    if (list != null && list.size() > 0) {
                        binding.llRec.setVisibility(View.VISIBLE);
                        // A refresh replaces the rows, and load-more appends them; the section is
                        // shown in both cases.
                        if (loadDataType == LoadDataType.REFRESH) {
                            // 需要清空原始数据重新加载
                            adapter.clearAndAppendData(list);
                        } else {
                            // 追加数据加载
                            adapter.appendDatas(list);
                        }
                    } else {
                        // An empty refresh clears the rows and hides the section. An empty
                        // load-more leaves the rows already shown.
                        if (loadDataType == LoadDataType.REFRESH) {
                            adapter.clearDatas();
                            binding.llRec.setVisibility(View.GONE);
                        }
                    }

                    // 分页完成操作
                    if (loadDataType == LoadDataType.REFRESH) {
                        // Load-more stays on only when a full page came back. With a first-page
                        // size of 30, 30 rows enable it and 29 disable it.
                        if (adapter.getAllPageSize() > list.size()) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }
                    } else {
                        // After a load-more, the row count is compared with the regular page size.
                        if (adapter.getPageSize() > list.size()) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error leaves the rows and the paging state as they were.
                    e.printStackTrace();
                }
            } else {
                showSnackToast(data.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                // After a failed response load-more stays off until a later successful refresh
                // turns it back on.
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Stops both the pull-to-refresh spinner and the load-more indicator at the end of
            // each request, whichever of the two started it.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }



}
