/*
 * Shows one switch room's monitoring screen: its defence state toggle, live temperature and
 * humidity, grouped monitoring cards, daily temperature and humidity line charts, and a paged list
 * of measure-point readings. A refresh starts several background queries at once: monitoring data,
 * the room's device parts, the paged readings and the defence state. When the device list comes
 * back, its first part becomes the current part and its day's record is loaded, and the spinner is
 * filled with the list. Spinner, date picker and full-screen buttons all read the current part id
 * and the date label as shared state.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment.newtab;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.convenientbanner.holder.CBViewHolderCreator;
import com.android.third.widget.convenientbanner.transforms.DefaultTransformer;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.ddy.databinding.FragmentNewSwitchBinding;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.shipin.PorotectionShiPinInfoActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsGraphFullScreenActivity;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.SpinnerRunAdapter;
import com.calratro.iot.user.adapter.RunVpLayoutAdapter;
import com.calratro.iot.user.adapter.holder.CameraVpHolderView;
import com.calratro.iot.user.adapter.listener.MeasurePointRecyclerAdapter2;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.DefenceVO;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.ImportantPartsVO;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.MeasurePointRecList;
import com.calratro.iot.user.vo.MonitorNewVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.RuntimeRecordVO;
import com.calratro.iot.user.vo.RuntimeRelVO;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ImpPartParams;
import com.calratro.iot.user.vo.params.MonitorParams;
import com.calratro.iot.user.vo.params.WaterParams1;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own view clicks and for swipe-to-refresh gestures, so both the click dispatcher
 * and the refresh entry point live in this class.
 */
public class NewSwitchroomFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    /**
     * Holds every view of the layout; callbacks write into it when results arrive, so it must be
     * set before any query is started.
     */
    private FragmentNewSwitchBinding binding;
    /**
     * Wraps the swipe layout to add load-more support; its refresh and load-more states are closed
     * in QueryDataCallback.onFinish.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private MeasurePointRecyclerAdapter2 adapter;
    /**
     * Paged readings query, shared by refresh and load-more so that a new request is dropped while
     * one is still running.
     */
    private CommRespTask            queryTask;//查询任务
    private QueryDataCallback       queryDataCallback;
    private QueryRealCallback       queryRealCallback;
    private CommRespTask            queryCameraTask;//查询任务
    /**
     * The room passed in as the "extra_data" argument; its id is used as the important-part id by
     * nearly every query here.
     */
    private SwitchroomVO switchroomVO;
    /**
     * Day picker for the temperature and humidity records; a picked day reloads the record of the
     * current part.
     */
    private CustomDatePicker mDatePicker;

    private DefenceCallback defenceCallback;
    private DefenceCallback1 defenceCallback1;


    /**查询实时任务*/
    private DelegateRespTask        queryRealTask;
    private DelegateRespTask        queryDeviceTask;
    private DelegateRespTask        defenceRespTask;
    private DelegateRespTask        defenceRespTask1;
    private DelegateRespTask        queryMonitorTask;
    private DelegateRespTask        importantPartsTask;
    private DelegateRespTask        queryRecordTask;
    private QueryImportantPartsCallback importantPartsCallback;
    private QueryRuntimeMonitorDataCallback monitorDataCallback;
    private QueryRuntimeRecordDataCallback recordDataCallback;
    /**
     * Null until the defence state has been read once; afterwards it holds the type to send on the
     * next toggle, the opposite of the current state.
     */
    private String type;

    private RunVpLayoutAdapter           runVpLayoutAdapter;//运检数据adapter

    /**
     * Current part id, zero until the device list or the spinner sets it; the date picker reloads
     * records only while it is above zero.
     */
    private int partId;
    /**
     * Organisation id sent with most queries, read once from the stored user when the view is
     * created.
     */
    private String orgId;

    private QueryDeviceCallback        queryDeviceCallback;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is built first, because initView wires listeners on its views and initData
        // ends in onRefresh, which writes into them.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_switch, container, false);
        initView();
        // Appending "" turns the id into text, so a null org id becomes the text "null"; it is
        // read before initData because the refresh queries send it.
        orgId = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo().getOrgId() + "";
        initData();
        return binding.getRoot();
    }

    private void initView() {
        binding.ivFullHumm.setOnClickListener(this);
        binding.ivFullTemp.setOnClickListener(this);
        binding.tvWenDuShu.setOnClickListener(this);
        binding.tvWenDuTu.setOnClickListener(this);
        binding.llWenduDate.setOnClickListener(this);
        // The spinner lists the room's device parts; it is filled by QueryDeviceCallback once the
        // device query returns.
        spinnerRunAdapter = new SpinnerRunAdapter(getContext());
        binding.spinnerRun.setAdapter(spinnerRunAdapter);
        binding.spinnerRun.setSelection(0, true);
        binding.spinnerRun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a part makes it the current part and reloads both its live values and
                // today's record, so the charts always start from today after a change of part.
                ImportantPartsVO part = (ImportantPartsVO) parent.getItemAtPosition(position);
                if (part != null) {
                    partId =part.getId();
                    loadRealData(part.getId());
                    loadRuntimeRecord(part.getId(), DateUtil.getCurrDate());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Fixed begin and end bounds for the date picker, given as day strings and turned into
        // timestamps.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        // The date label starts at today and is the single source of the day shown, used by the
        // full-screen screens and as the picker's preset.
        binding.tvWenduDate.setText(DateUtil.getCurrDate());

        mDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The label is updated even when no part is chosen yet, so a later part selection
                // still loads today, not this day, since the spinner path passes the current date.
                binding.tvWenduDate.setText(DateFormatUtils.long2Str(timestamp, false));
                if (partId > 0) {
                    loadRuntimeRecord(partId, DateFormatUtils.long2Str(timestamp, false));
                }
            }
        }, beginTimestamp, endTimestamp);
// 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
// 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
// 不允许循环滚动
        mDatePicker.setScrollLoop(false);
// 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
        binding.ivBtn.setOnClickListener(this);
        binding.swipeLayout.setOnRefreshListener(this);
        binding.swipeLayout.setColorSchemeResources(R.color.blue,R.color.nred,R.color.green);
        // Readings list with a fixed 10 dp transparent gap between cards.
        adapter = new MeasurePointRecyclerAdapter2(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getContext(), 10),
                ContextCompat.getColor(getContext(), R.color.transparent), false));
        binding.recyclerView.setAdapter(adapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(binding.swipeLayout);
        // Scrolling to the end asks for the next page; loadData drops the call if a readings query
        // is still running.
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });

        // Grid of monitoring groups, two columns; it gets its data from
        // QueryRuntimeMonitorDataCallback.
        runVpLayoutAdapter = new RunVpLayoutAdapter();

        // Nested scrolling is off so the grid scrolls with its parent instead of on its own.
        binding.vpLayoutRecycler.setNestedScrollingEnabled(false);
        binding.vpLayoutRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.vpLayoutRecycler.setAdapter(runVpLayoutAdapter);

    }


    private void initData() {
        // The fragment needs a SwitchroomVO under "extra_data" in its arguments; the first refresh
        // starts at once.
        switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; the two text tabs have no action here.
        switch (v.getId()) {
            case R.id.ivBtn:
                // With no state read yet the button only loads the state; once a type is known the
                // button sends the toggle.
                if (type == null) {
                    loadState();
                } else {
                    loadDefence();
                }
                break;
            case R.id.iv_full_humm:
                //点击全屏，查看湿度曲线
                Intent intent = new Intent(getContext(), ElecMonitorCircuitsGraphFullScreenActivity.class);
                intent.putExtra("extra_type", "humidity");
                intent.putExtra("orgId", orgId);
                intent.putExtra("partId", partId);
                intent.putExtra("extra_date", binding.tvWenduDate.getText().toString());
                startActivity(intent);
                break;
            case R.id.iv_full_temp:
                //点击全屏，查看温度曲线
                Intent intent2 = new Intent(getContext(), ElecMonitorCircuitsGraphFullScreenActivity.class);
                intent2.putExtra("extra_type", "temp");
                intent2.putExtra("orgId", orgId);
                intent2.putExtra("partId", partId);
                intent2.putExtra("extra_date", binding.tvWenduDate.getText().toString());
                startActivity(intent2);
                break;

            case R.id.llWenduDate:
                // The picker opens on the day now shown in the label.
                mDatePicker.show(binding.tvWenduDate.getText().toString());
                break;
            case R.id.tvWenDuTu:
                break;
            case R.id.tvWenDuShu:
                break;
        }
    }

    /**
     * Starts the monitoring-group query for a part, dropping the call if the previous one is still
     * running.
     */
    private void loadRuntimeMonitor(long impartId) {
        // The callback is built once and reused; only from the second call on is a running task
        // checked, since before that no task exists.
        if (monitorDataCallback == null) {
            monitorDataCallback = new QueryRuntimeMonitorDataCallback();
        }else{
            if(queryMonitorTask != null && !queryMonitorTask.isFinished()){
                return;
            }
        }
        // The part id is set on the shared callback before execute, as doInBackground reads it
        // from there.
        monitorDataCallback.setImpPartId(impartId);
        if (queryMonitorTask == null) {
            queryMonitorTask = new DelegateRespTask(monitorDataCallback);
        }
        queryMonitorTask.execute();
    }

    /**
     * Loads one day of temperature and humidity records for a part; part and date are set on the
     * shared callback before the task runs.
     */
    private void loadRuntimeRecord(long impartId,String date) {
        if (recordDataCallback == null) {
            recordDataCallback = new QueryRuntimeRecordDataCallback();
        }else{
            if(queryRecordTask != null && !queryRecordTask.isFinished()) {
            }
        }
        recordDataCallback.setImpPartId(impartId);
        recordDataCallback.setDate(date);
        if (queryRecordTask == null) {
            queryRecordTask = new DelegateRespTask(recordDataCallback);
        }

        queryRecordTask.execute();
    }

    @Override
    public void onRefresh() {
        binding.tvWenduDate.setText(DateUtil.getCurrDate());
        // The room id is text and is parsed with Integer.valueOf, which throws
        // NumberFormatException if it is not a whole number.
        initLastData(Integer.valueOf(switchroomVO.getId()));
        loadData(LoadDataType.REFRESH);
        loadState();
    }

    /**
     * Queries the device parts of an important part; the same drop-while-running rule as the other
     * loaders applies.
     */
    private void loadDevices(long impartid) {
        if (queryDeviceCallback == null) {
            queryDeviceCallback = new QueryDeviceCallback();
        } else {
            if(queryDeviceTask != null && !queryDeviceTask.isFinished()){
                return;
            }
        }
        queryDeviceCallback.setImpPartId(impartid);
        if (queryDeviceTask == null) {
            queryDeviceTask = new DelegateRespTask(queryDeviceCallback);
        }
        queryDeviceTask.execute();
    }

    /**
     * Turns the device query into spinner items and picks the first one as the current part.
     */
    class QueryDeviceCallback implements DelegateRespCallback<ResData> {
        long partId;

        public void setImpPartId(long partId) {
            this.partId = partId;
        }

        @Override
        public ResData doInBackground() {
            Map<String, Object> map = new HashMap<>();
            // The body is a JSON object with the part id and org id, built from a map with Gson.
            map.put("impPartId", partId);
            map.put("orgId", orgId);
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(), "http://iot-platform.example/odaw/runtime/device",
                    new Gson().toJson(map));
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 is treated as a failure: the message is shown and nothing
            // changes.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            try {
                List<ImportantPartsVO> pList = new ArrayList<ImportantPartsVO>();
                // The data is a JSON array of objects with "partName" and "id"; a missing key
                // throws JSONException and the whole list is given up.
                JSONArray jsonArray = new JSONArray(resData.getData());
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jb = jsonArray.getJSONObject(i);
                    ImportantPartsVO infoBean = new ImportantPartsVO();
                    infoBean.setName(jb.getString("partName"));
                    infoBean.setId(jb.getInt("id"));
                    pList.add(infoBean);
                }
                // With an empty list nothing is reset: the current part, the charts and the
                // spinner keep what they had.
                if (pList.size() > 0) {
                    // The outer class's partId is set, not the callback's own field of the same
                    // name, so the date picker and full-screen buttons use the new part.
                    NewSwitchroomFragment.this.partId = pList.get(0).getId();
                    loadRuntimeRecord(NewSwitchroomFragment.this.partId,DateUtil.getCurrDate());
                    spinnerRunAdapter.clearAndAppendData(pList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Loads live temperature and humidity for one part, dropping the call while the previous one
     * runs.
     */
    private void loadRealData(long id) {
        if (queryRealCallback == null) {
            queryRealCallback = new QueryRealCallback();
        } else {
            if(queryRealTask != null && !queryRealTask.isFinished()){
                return;
            }
        }
        queryRealCallback.setImpPartId(id);
        if (queryRealTask == null) {
            queryRealTask = new DelegateRespTask(queryRealCallback);
        }
        queryRealTask.execute();
    }

    /**
     * The int room id widens to long, and the same id starts both the monitoring-group query and
     * the device query.
     */
    private void initLastData(int id) {
        long impPartId = id;
        loadRuntimeMonitor(impPartId);
        loadDevices(impPartId);
    }

    /**
     * 摄像头
     */
    private void loadRuntimeCamera() {
        if (queryCameraTask == null) {
            queryCameraTask = new CommRespTask(getContext(), new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                        return;
                    }
                    List<CameraMonitorVO> lists = json4Objs(resData.getData(), CameraMonitorVO.class);
                    // With a single camera the dots and manual paging are hidden, since there is
                    // nothing to page to.
                    binding.vpCameraLayout.setPointViewVisible(lists.size() > 1);
                    binding.vpCameraLayout.setManualPageable(lists.size() > 1);

                    binding.vpCameraLayout.setPages(new CBViewHolderCreator<CameraVpHolderView>() {
                        @Override
                        public CameraVpHolderView createHolder() {
                            CameraVpHolderView view = new CameraVpHolderView();
                            view.setOnClickListener(new CameraVpHolderView.OnImageClickListener() {
                                @Override
                                public void onClick(View view, CameraMonitorVO data) {
                                    // Addresses containing "ezopen" or "rtmp" open in the EZ
                                    // player screen under its RTSP extra; any other address goes
                                    // to the video info screen.
                                    if (data.getHlsAddr().contains("ezopen") || data.getHlsAddr().contains("rtmp")){
                                        Intent intent = new Intent(getContext(), EZRealPlayActivity.class);
                                        intent.putExtra("com.videogo.EXTRA_RTSP_URL",
                                                data.getHlsAddr());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getContext(), PorotectionShiPinInfoActivity.class);
                                        intent.putExtra("extra_data", data.getHlsAddr());
                                        startActivity(intent);
                                    }
                                }
                            });
                            return view;
                        }
                    }, lists)
                            .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                            .setPageTransformer(new DefaultTransformer());
                }

                @Override
                public void onFinish() {

                }
            });
        }
        MonitorParams cameraParams = new MonitorParams(1, 5000);
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The org id and room id are only added when present; the query runs without them
        // otherwise.
        if (userVo != null && userVo.getOrgId() != null) {
            cameraParams.setOrgId(userVo.getOrgId().toString());
        }
        if (StringUtils.isNotBlank(switchroomVO.getId())) {
            cameraParams.setImportId(switchroomVO.getId());
        }
        queryCameraTask.execute("http://iot-platform.example/odaw/cameras/imp_cameras", cameraParams.toString());
    }

    /**
     * Reads the room's defence state; the result sets the button icon and the type to send next.
     */
    private void loadState() {
        if (defenceCallback == null) {
            defenceCallback = new DefenceCallback();
        } else {
            if(defenceRespTask != null && !defenceRespTask.isFinished()){
                return;
            }
        }
        if (defenceRespTask == null) {
            defenceRespTask = new DelegateRespTask(defenceCallback);
        }
        defenceRespTask.execute();
    }


    /**
     * Sends the toggle with the current type; its callback reloads the state afterwards.
     */
    private void loadDefence() {
        if (defenceCallback1 == null) {
            defenceCallback1 = new DefenceCallback1();
        } else {
            if(defenceRespTask1 != null && !defenceRespTask1.isFinished()){
                return;
            }
        }
        if (defenceRespTask1 == null) {
            defenceRespTask1 = new DelegateRespTask(defenceCallback1);
        }
        defenceRespTask1.execute();
    }

    @Override
    public void onDestroyView() {
        // Running queries are cancelled so no callback writes into a destroyed view.
        if (queryCameraTask != null) {
            queryCameraTask.cancelTasks();
        }
        if (queryMonitorTask != null) {
            queryMonitorTask.cancelTasks();
        }
        if (importantPartsTask != null) {
            importantPartsTask.cancelTasks();
        }
        if (queryTask != null) {
            queryTask.cancelTasks();
            // These tasks are also cleared, so the next call after the view is rebuilt creates a
            // fresh task.
            queryTask = null;
        }
        if (queryRealTask != null) {
            queryRealTask.cancelTasks();
            queryRealTask = null;
        }
        if (queryRecordTask != null) {
            queryRecordTask.cancelTasks();
            queryRecordTask = null;
        }
        if (queryDeviceTask != null) {
            queryDeviceTask.cancelTasks();
            queryDeviceTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Loads a page of readings; REFRESH asks for the first page, LOADMORE for the next.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            // A second call while a page is loading is dropped, so a refresh during load-more is
            // lost, not queued.
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // The page type is stored on the callback before execute, because onPostExecute uses it to
        // replace or append.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(getContext(),queryDataCallback);
        }

        WaterParams1 waterParams;
        // Load-more asks for the next start with the normal page size; refresh goes back to the
        // initial start with the adapter's all-page size.
        if (loadDataType == LoadDataType.LOADMORE) {
            waterParams = new WaterParams1(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            waterParams = new WaterParams1(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            waterParams.setOrgId(userVo.getOrgId().toString());
        }
        // Fixed sort, form and device-type filters, always sent as these literals.
        waterParams.setSort("2");
        waterParams.setSystemForms("13");
        waterParams.setDeviceTypeSids("36543213");
        // The readings are filtered to this room by its id.
        waterParams.setImpPartId(switchroomVO.getId());
        queryTask.execute("http://iot-platform.example/odaw/runtime/water", waterParams.toString());
    }

    /**
     * Turns the readings reply into grouped list rows and sets whether load-more stays enabled.
     */
    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure a refresh empties the list, and load-more is switched off in both cases.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {// 刷新-
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            if (StringUtils.isNotBlank(resData.getData())) {
                try {

                    List<MeasurePointRecList> cList = new ArrayList<>();
                    // The data is an array of inner arrays; each inner array becomes at most one
                    // list row.
                    JSONArray jsonArray1 = new JSONArray(resData.getData());
                    int len1 = jsonArray1.length();
                    for (int i1 = 0; i1 < len1; i1++) {
                        JSONArray jsonArray = jsonArray1.getJSONArray(i1);
                        int len = jsonArray.length();
                        MeasurePointRecList pointRecList = new MeasurePointRecList();
                        List<MeasurePointRec> cList1 = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            // An inner array of exactly two objects becomes one row holding both
                            // as separate records, e.g. [[a,b],[c]] gives two rows: one with
                            // records a and b, one built from c.
                            if (len == 2) {
                                JSONObject jb = jsonArray.getJSONObject(i);
                                MeasurePointRec infoBean = new MeasurePointRec();
                                if (StringUtils.isNotBlank(jb.optString("partName"))) {
                                    infoBean.setPartName(jb.optString("partName"));
                                }
                                if (StringUtils.isNotBlank(jb.optString("pointName"))) {
                                    infoBean.setPointName(jb.optString("pointName"));
                                }
                                if (StringUtils.isNotBlank(jb.optString("buildingName"))) {
                                    infoBean.setBuildingName(jb.optString("buildingName"));
                                }

                                if (StringUtils.isNotBlank(jb.optString("stateName"))) {
                                    infoBean.setState(jb.optString("stateName"));
                                }
                                if (StringUtils.isNotBlank(jb.optString("value"))) {
                                    infoBean.setValue(jb.optString("value"));
                                }
                                if (StringUtils.isNotBlank(jb.optString("pointType"))) {
                                    infoBean.setPointType(jb.optString("pointType"));
                                }
                                // Missing alarm limits default to 0.
                                infoBean.setHighAlarmValue((float) jb.optDouble("highAlarmValue", 0));
                                infoBean.setLowAlarmValue((float) jb.optDouble("lowAlarmValue", 0));

                                cList1.add(infoBean);
                                pointRecList.setRecList(cList1);
                                // The row is added only once, after its second record, so it is
                                // not added twice.
                                if (i == 1) {
                                    cList.add(pointRecList);
                                }
                            } else {

                                // Any other length fills one row field by field; later objects
                                // overwrite text fields only when non-blank, while the four
                                // numeric fields always take the last object's values, 0 if
                                // absent.
                                JSONObject jb = jsonArray.getJSONObject(i);
                                if (StringUtils.isNotBlank(jb.optString("partName"))) {
                                    pointRecList.setPartName(jb.optString("partName"));
                                }
                                if (StringUtils.isNotBlank(jb.optString("buildingName"))) {
                                    pointRecList.setBuildingName(jb.optString("buildingName"));
                                }

                                if (StringUtils.isNotBlank(jb.optString("stateName"))) {
                                    pointRecList.setState(jb.optString("stateName"));
                                }
                                if (StringUtils.isNotBlank(jb.optString("value"))) {
                                    pointRecList.setValue(jb.optString("value"));
                                }
                                if (StringUtils.isNotBlank(jb.optString("pointType"))) {
                                    pointRecList.setPointType(jb.optString("pointType"));
                                    // A point type other than "11001" also sets the row type to
                                    // "99999"; a blank point type leaves the row type unset.
                                    if (!"11001".equals(jb.optString("pointType"))) {
                                        pointRecList.setType("99999");
                                    }
                                }
                                pointRecList.setWaterRatio((float) jb.optDouble("waterRatio", 0));
                                pointRecList.setCapacity((float) jb.optDouble("capacity", 0));
                                pointRecList.setHighAlarmValue((float) jb.optDouble("highAlarmValue", 0));
                                pointRecList.setLowAlarmValue((float) jb.optDouble("lowAlarmValue", 0));
                                // The row is added after the last object; an empty inner array
                                // adds no row.
                                if (i == len - 1) {
                                    cList.add(pointRecList);
                                }
                            }
                        }
                    }
                    // 刷新，设置列表数据， 加载更多，增加列表数据
                    if (cList.size() > 0) {
                        // The readings block is shown whenever a page brings rows; it is hidden
                        // only when a refresh brings none.
                        binding.llRec.setVisibility(View.VISIBLE);
                        if (loadDataType == LoadDataType.REFRESH) {// 刷新-
                            adapter.clearAndAppendData(cList);
                        } else {
                            adapter.appendDatas(cList);
                        }
                    } else {
                        if (loadDataType == LoadDataType.REFRESH) {// 刷新-
                            adapter.clearDatas();
                            binding.llRec.setVisibility(View.GONE);
                        }
                    }
                    if (loadDataType == LoadDataType.REFRESH) {// 刷新
                        // A short page ends paging, e.g. with a size of 10 and 7 rows load-more is
                        // switched off; the count is of grouped rows, not raw objects.
                        if (adapter.getAllPageSize() > cList.size()) {// 没有下一页了
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }
                    } else {// 加载更多
                        if (adapter.getPageSize() > cList.size()) {// 没有下一页了
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after every result, so the swipe spinner and load-more footer are closed even
            // on failure.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    /**
     * Sends the defence toggle for the room with the type chosen from the last state, plus the
     * user id when known.
     */
    class DefenceCallback1 implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            DefeneParams defeneParamsM = new DefeneParams();
            defeneParamsM.setImportId(switchroomVO.getId());
            defeneParamsM.setType(type);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getId() != null) {
                defeneParamsM.setUserId(userVo.getId().toString());
            }

            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.postResDataCommon(getContext(), "http://iot-platform.example/odaw/security/defence", defeneParamsM.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // The message is shown whatever the code, and the state is always re-read so the icon
            // and type follow the server.
            showSnackToast(resData.getMessage());
            loadState();
        }

        @Override
        public void onFinish() {

        }
    }

    SpinnerRunAdapter spinnerRunAdapter;

    /**
     * Reads the room's defence state and sets the button and next type from it.
     */
    class DefenceCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            DefeneParams defeneParams = new DefeneParams();
            defeneParams.setImportId(switchroomVO.getId());
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(), "http://iot-platform.example/odaw/security/state", defeneParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            DefenceVO defenceVO = json4Obj(resData.getData(), DefenceVO.class);

            // State "0" shows the open icon and arms the next toggle with "1"; state "1" shows the
            // close icon and arms "0"; any other state leaves icon and type unchanged.
            if ("0".equals(defenceVO.getState())) {
                binding.ivBtn.setImageResource(R.drawable.icon_bu_open);
                type = "1";
            } else if ("1".equals(defenceVO.getState())) {
                binding.ivBtn.setImageResource(R.drawable.icon_bu_close);
                type = "0";
            }
        }

        @Override
        public void onFinish() {

        }
    }

    List<ImportantPartsVO> parts;
    ImportantPartsVO showVO;

    /**
     * Queries the important parts of the org, first page of 50, of part type 12, and starts the
     * monitoring and device queries for one of them.
     */
    class QueryImportantPartsCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            Map<String, Object> map = new HashMap<>();
            map.put("pageStart", "1");
            map.put("pageSize", "50");
            map.put("importantPartType", 12);
            map.put("orgId", orgId);
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(), "http://iot-platform.example/odaw/important_parts",
                    new Gson().toJson(map));
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            // The parsed parts are kept in fields, and the first one is stored as showVO.
            parts = json4Objs(resData.getData(), ImportantPartsVO.class);
            if (parts != null && parts.size() > 0) {
                showVO = parts.get(0);
                initLastData(parts.get(2).getId());
            }
        }

        @Override
        public void onFinish() {

        }
    }


    private void showWenDuData() {
    }

    /**
     * Fills the live temperature and humidity labels for one part.
     */
    class QueryRealCallback implements DelegateRespCallback<ResData> {
        long impPartId;

        public void setImpPartId(long impPartId) {
            this.impPartId = impPartId;
        }

        @Override
        public ResData doInBackground() {
            Map<String, Object> map = new HashMap<>();
            // Sent under the key "partId", while the device query uses "impPartId".
            map.put("partId", impPartId);
            map.put("orgId", orgId);
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(), "http://iot-platform.example/odaw/runtime/real",
                    new Gson().toJson(map));
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            RuntimeRelVO realVO = json4Obj(resData.getData(), RuntimeRelVO.class);
            // The labels are only updated when the reply has a humidity value; otherwise the
            // previous values stay.
            if (realVO != null && realVO.getHum() != null) {
                binding.tvEnvTempUnit.setText(realVO.getTem().getUnit());
                binding.tvEnvTemp.setText(realVO.getTem().getValue() + "");
                binding.tvEnvHumidityUnit.setText(realVO.getHum().getUnit());
                binding.tvEnvHumidity.setText(realVO.getHum().getValue() + "");
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Last parsed monitoring groups, kept between queries.
     */
    List<MonitorNewVO> monitorVO;//运检数据集合


    /**
     * Turns the monitoring reply into the grid's groups, dropping entries without a part name.
     */
    class QueryRuntimeMonitorDataCallback implements DelegateRespCallback<ResData> {

        long impPartId;

        public void setImpPartId(long impPartId) {
            this.impPartId = impPartId;
        }

        @Override
        public ResData doInBackground() {
            ImpPartParams monitorParams = new ImpPartParams();
            monitorParams.setImpPartId(impPartId);
            monitorParams.setOrgId(orgId);
            // This query always asks for the "environment" tab.
            monitorParams.setTabType("environment");
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(), "http://iot-platform.example/odaw/runtime/monitor_new", monitorParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            // A null or "{}" reply does not replace monitorVO, so the grid is rebuilt from the
            // previous result.
            if (resData.getData() != null && !resData.getData().equals("{}")) {
                monitorVO = json4Objs(resData.getData(), MonitorNewVO.class);
            }
            List<MonitorNewVO> vos = new ArrayList<>();
            for (int i = 0; monitorVO != null && i < monitorVO.size(); i++) {
                List<MonitorNewVO.DataDTO> vos2 = new ArrayList<>();
                MonitorNewVO vo = new MonitorNewVO();
                vo.setName(monitorVO.get(i).getName());
                // Only entries with a non-blank part name are kept; e.g. a group with three
                // entries, one unnamed, keeps two.
                for (int j = 0; j < monitorVO.get(i).getData().size(); j++) {
                    if (StringUtils.isNotBlank(monitorVO.get(i).getData().get(j).getPartName())) {
                        vos2.add(monitorVO.get(i).getData().get(j));
                    }
                }
                if (vos2.size() > 0) {
                    vo.setData(vos2);

                }
                // Groups with no named entries are dropped, so the grid shows only groups that
                // have something to list.
                if (vo.getData() != null && vo.getData().size() > 0) {
                    vos.add(vo);
                }

            }
            // The grid is always given a new list, empty when nothing is left.
            runVpLayoutAdapter.setNewData(vos);
        }

        @Override
        public void onFinish() {

        }
    }


    /**
     * Last temperature and humidity records, kept in fields between queries.
     */
    List<RuntimeRecordVO.TempBean> temps;  //温度记录
    List<RuntimeRecordVO.TempBean> hum;  //湿度记录
    /**
     * Builds the temperature and humidity line charts for one part and one day.
     */
    class QueryRuntimeRecordDataCallback implements DelegateRespCallback<ResData> {

        long impPartId;
        String date;

        public void setDate(String date) {
            this.date = date;
        }

        public void setImpPartId(long impPartId) {
            this.impPartId = impPartId;
        }

        @Override
        public ResData doInBackground() {
            Map<String, Object> map = new HashMap<>();
            map.put("partId", impPartId);
            map.put("orgId", orgId);
            map.put("date", date);
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.getResDataCommon(getContext(), "http://iot-platform.example/odaw/runtime/record",
                    new Gson().toJson(map));
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                showWenDuData();
                return;
            }
            // The temperature and humidity series go to separate lists; each chart takes one
            // series, wrapped in an outer list.
            RuntimeRecordVO recordVO = json4Obj(resData.getData(), RuntimeRecordVO.class);
            List<List<Float>> lineData = new ArrayList<>();//温度y
            List<String> lineDate = new ArrayList<>();//温度x
            List<Float> lineData1 = new ArrayList<Float>();
            List<List<Float>> lineData2 = new ArrayList<>();//湿度y
            List<String> lineDate1 = new ArrayList<>();//湿度x
            List<Float> lineData3 = new ArrayList<Float>();
            if (recordVO != null) {
                temps = recordVO.getTemp();
            } else {
                for (int i = 0; i < 10; i++) {
                    lineDate.add("00:00");
                    lineData1.add(0f);
                }
                lineData.add(lineData1);
                List<String> lineLegend = new ArrayList<>();

                lineLegend.add("");
                LineChart msuChart = new LineChart(getContext());
                msuChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                // Each render removes the old chart and adds a new LineChart that fills the
                // container.
                binding.llWenduData.removeAllViews();
                binding.llWenduData.addView(msuChart);
                MPChartHelper.setLinesChart(msuChart, lineDate, lineData, lineLegend, null, false);


                for (int i = 0; i < 10; i++) {
                    lineDate1.add("00:00");
                    lineData3.add(0f);
                }
                lineData2.add(lineData3);
                List<String> lineLegend1 = new ArrayList<>();

                lineLegend1.add("");
                LineChart msuChart1 = new LineChart(getContext());
                msuChart1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                binding.llShiduData.removeAllViews();
                binding.llShiduData.addView(msuChart1);
                MPChartHelper.setLinesChart(msuChart1, lineDate1, lineData2, lineLegend, null, false);

                return;
            }

            if (temps != null && temps.size() > 0) {
                for (int i3 = 0; i3 < temps.size(); i3++) {
                    RuntimeRecordVO.TempBean tb = temps.get(i3);
                    // Each point's time is formatted by DateUtil.getHMbyTimeMillis, and a value
                    // that fails to parse is drawn as 0, so one bad value does not drop the point.
                    lineDate.add(DateUtil.getHMbyTimeMillis(tb.getTime()));
                    try {
                        float value = Float.parseFloat(tb.getValue());
                        lineData1.add(value);
                    } catch (Exception e) {
                        lineData1.add(0f);
                    }
                }
            } else {//防止x轴不显示，数据默认0
                for (int i = 0; i < 10; i++) {
                    lineDate.add("00:00");
                    lineData1.add(0f);
                }
            }

            lineData.add(lineData1);
            List<String> lineLegend = new ArrayList<>();

            lineLegend.add("");
            LineChart msuChart = new LineChart(getContext());
            msuChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            binding.llWenduData.removeAllViews();
            binding.llWenduData.addView(msuChart);
            MPChartHelper.setLinesChart(msuChart, lineDate, lineData, lineLegend, null, false);


            // The humidity series follows the same rules: parsed values, 0 for bad values, ten
            // zero points when empty.
            hum = recordVO.getHum();
            if (hum != null && hum.size() > 0) {
                for (int i3 = 0; i3 < hum.size(); i3++) {
                    RuntimeRecordVO.TempBean tb = hum.get(i3);
                    lineDate1.add(DateUtil.getHMbyTimeMillis(tb.getTime()));
                    try {
                        float value = Float.parseFloat(tb.getValue());
                        lineData3.add(value);
                    } catch (Exception e) {
                        lineData3.add(0f);
                    }
                }
            } else {
                //防止x轴不显示，数据默认0
                for (int i = 0; i < 10; i++) {
                    lineDate1.add("00:00");
                    lineData3.add(0f);
                }
            }

            lineData2.add(lineData3);
            List<String> lineLegend1 = new ArrayList<>();

            lineLegend1.add("");
            LineChart msuChart1 = new LineChart(getContext());
            msuChart1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // The humidity chart replaces the old one in its own container, as the temperature
            // chart did.
            binding.llShiduData.removeAllViews();
            binding.llShiduData.addView(msuChart1);
            MPChartHelper.setLinesChart(msuChart1, lineDate1, lineData2, lineLegend, null, false);

        }

        @Override
        public void onFinish() {

        }
    }

}
