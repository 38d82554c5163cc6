/*
 * Shows runtime environment data for one important part, whose id comes from the intent extra
 * "id": a grid of monitor groups, a spinner of the part's devices, live temperature and humidity,
 * daily temperature and humidity line charts, a paged list of measure-point records, and an
 * arm/disarm button. Start-up refreshes the grid, the device spinner and the paged list, then
 * queries the arm state. When the device query succeeds it fills the spinner and draws today's
 * charts, and a spinner choice loads the live values and redraws the charts. Each loader lazily
 * creates one callback and one task, keeps both in fields and reuses them, passing request
 * parameters through setters on the callback. The activity fields id, orgId, partId and type are
 * read by several callbacks, so onCreate must set orgId before any request starts.
 */
package com.calratro.iot.user.activity.index.smartfire.runningenvironment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.convenientbanner.holder.CBViewHolderCreator;
import com.android.third.widget.convenientbanner.transforms.DefaultTransformer;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.ddy.databinding.ActivityRunningEnvironmentBinding;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.shipin.PorotectionShiPinInfoActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsGraphFullScreenActivity;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.SpinnerRunAdapter;
import com.calratro.iot.user.adapter.RunVpLayoutAdapter;
import com.calratro.iot.user.adapter.holder.CameraVpHolderView;
import com.calratro.iot.user.adapter.listener.MeasurePointRecyclerAdapter2;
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
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ImpPartParams;
import com.calratro.iot.user.vo.params.MonitorParams;
import com.calratro.iot.user.vo.params.WaterParams1;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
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
 * 运行环境
 */
public class RunningEnvironmentActivity extends BaseCompatActivity implements  View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Data-binding handle for activity_running_environment, created in onCreate; callbacks use it
     * to reach the labels, chart containers and the monitor grid.
     */
    private ActivityRunningEnvironmentBinding binding;

    /**
     * Task and callback behind the paged measure-point list; the callback holds whether the
     * current load is a refresh or a load-more.
     */
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    /**
     * Wraps swipeLayout to add load-more paging on top of pull-to-refresh; QueryDataCallback turns
     * load-more on or off after each page.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Holds the measure-point rows and supplies the page start and page sizes that loadData sends.
     */
    private MeasurePointRecyclerAdapter2 adapter;

    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;

    private CommRespTask queryCameraTask;
    private QueryRuntimeMonitorDataCallback monitorDataCallback;
    /**
     * Reused task for the monitor-group grid; loadRuntimeMonitor will not start it again while it
     * is still running.
     */
    private DelegateRespTask queryMonitorTask;
    // 实时数据
    private DelegateRespTask queryRealTask;
    private QueryRealCallback queryRealCallback;

    SpinnerRunAdapter spinnerRunAdapter;

    // 运行数据
    private DelegateRespTask queryRecordTask;
    private QueryRuntimeRecordDataCallback recordDataCallback;
    private QueryDeviceCallback queryDeviceCallback;
    private DelegateRespTask queryDeviceTask;

    /**
     * Date-only picker for the chart date; its choice is written to tvWenduDate, which the
     * full-screen chart intents also read.
     */
    private CustomDatePicker mDatePicker;

    /**
     * Organisation id as text, read by most background requests, so it must be set before initData
     * starts them.
     */
    private String orgId;

    private String deviceId;

    /**
     * Important-part id from the intent extra "id". onRefresh parses it with Integer.valueOf, so
     * it must hold a decimal integer; a null or non-numeric value throws there.
     */
    private String id;

    /**
     * Id of the selected device part; it stays 0 until QueryDeviceCallback or the spinner sets it,
     * and the date picker only reloads charts once it is above 0.
     */
    private int partId;

    List<ImportantPartsVO> parts;
    ImportantPartsVO showVO;
    /**
     * Value that ToggleDefenceCallback sends; DefenceCallback sets it to the opposite of the
     * reported state, and it is null until the first state reply arrives.
     */
    private String type;
    private DelegateRespTask defenceRespTask;
    private ImageView ivBtn;
    private ToggleDefenceCallback toggleDefenceCallback;
    private QueryImportantPartsCallback importantPartsCallback;
    private DelegateRespTask importantPartsTask;


    private RunVpLayoutAdapter runVpLayoutAdapter;

    /**
     * Last monitor groups parsed by QueryRuntimeMonitorDataCallback, or null when the reply data
     * is null or "{}".
     */
    List<MonitorNewVO> monitorVO;

    /**
     * Temperature and humidity samples from the last record reply; each reply overwrites both
     * lists.
     */
    List<RuntimeRecordVO.TempBean> temps;
    List<RuntimeRecordVO.TempBean> hum;

    private DefenceCallback defenceCallback;
    private DelegateRespTask toggleDefenceRespTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature is requested before setContentView, because Android rejects
        // feature requests once the content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_running_environment);
        initView(true);
        // Reads the org id from the stored user; string concatenation turns a null org id into the
        // text "null".
        orgId = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo().getOrgId() +"";
        // Runs after orgId is set, because the requests it starts read orgId in their background
        // work.
        initData();
    }

    @Override
    protected void initView(boolean isHomeAsUp) {
        super.initView(isHomeAsUp);
        // The title extra replaces the toolbar title only when it is not blank.
        String title = getIntent().getStringExtra("name");
        deviceId = getIntent().getStringExtra("deviceId");

        if (StringUtils.isNotBlank(title)) setTitle(title);
        binding.ivFullHumm.setOnClickListener(this);
        binding.ivFullTemp.setOnClickListener(this);
        binding.tvWenDuShu.setOnClickListener(this);
        binding.tvWenDuTu.setOnClickListener(this);
        binding.llWenduDate.setOnClickListener(this);
        // The spinner starts empty; QueryDeviceCallback fills it with ImportantPartsVO items that
        // carry a name and an id.
        spinnerRunAdapter = new SpinnerRunAdapter(this);
        binding.spinnerRun.setAdapter(spinnerRunAdapter);
        binding.spinnerRun.setSelection(0, true);
        // A spinner choice stores the part id and loads both its live values and today's charts;
        // the chart date label is not reset here.
        binding.spinnerRun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast to ImportantPartsVO, and a null item is ignored.
                ImportantPartsVO vo = (ImportantPartsVO) parent.getItemAtPosition(position);
                if (null != vo) {
                    partId = vo.getId();
                    loadRealData(vo.getId());
                    loadRuntimeRecord(vo.getId(), DateUtil.getCurrDate());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Bounds for the picker's selectable range, converted to epoch millis.
        long end = DateFormatUtils.str2Long("2100-05-01", false);
        long begin = DateFormatUtils.str2Long("2009-05-01", false);

        binding.tvWenduDate.setText(DateUtil.getCurrDate());

        // A picked date always updates the label, but charts reload only when a device part is
        // known.
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                binding.tvWenduDate.setText(DateFormatUtils.long2Str(timestamp, false));
                if (partId > 0) {
                    loadRuntimeRecord(partId, DateFormatUtils.long2Str(timestamp, false));
                }
            }
        }, begin, end);

        // The picker cannot be dismissed by tapping outside, shows no time part, does not wrap its
        // wheels, and opens without animation.
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);

        ivBtn = (ImageView) findViewById(R.id.ivBtn);
        ivBtn.setOnClickListener(this);

        // The pull gesture calls this activity's onRefresh, which reloads the monitor grid, the
        // devices and the first page of the list.
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);

        swipeLayout.setOnRefreshListener(this);

        // 设置刷新转圈圈颜色
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        // The measure-point list scrolls vertically; its 10 dp transparent divider acts only as
        // spacing between rows.
        adapter = new MeasurePointRecyclerAdapter2(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 10), ContextCompat.getColor(this, R.color.transparent),
                false));

        recyclerView.setAdapter(adapter);
        // Load-more requests the next page with LoadDataType.LOADMORE, which appends rows instead
        // of replacing them.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });

        // The monitor groups are shown in two columns; nested scrolling is off so the enclosing
        // scroll container handles the scrolling.
        runVpLayoutAdapter = new RunVpLayoutAdapter();
        binding.vpLayoutRecycler.setNestedScrollingEnabled(false);
        binding.vpLayoutRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        binding.vpLayoutRecycler.setAdapter(runVpLayoutAdapter);

    }

    private void initData() {
        // The id extra is read here, after initView, and before onRefresh and loadState use it.
        id = getIntent().getStringExtra("id");
        onRefresh();
        loadState();
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch(v.getId()) {

            // Both full-screen buttons open the same chart screen and differ only in extra_type;
            // they pass the current partId and the date shown in the label, so the larger chart
            // matches the visible one.
            case R.id.iv_full_humm:
                intent = new Intent(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
                intent.putExtra("extra_type", "humidity");
                intent.putExtra("orgId", orgId);
                intent.putExtra("partId", partId);
                intent.putExtra("extra_date", binding.tvWenduDate.getText().toString());
                startActivity(intent);
                // No enter animation; the current screen plays zoom_exit as it leaves.
                overridePendingTransition(0, R.anim.zoom_exit);
            break;

            case R.id.iv_full_temp:
                intent = new Intent(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
                intent.putExtra("extra_type", "temp");
                intent.putExtra("orgId", orgId);
                intent.putExtra("partId", partId);
                intent.putExtra("extra_date", binding.tvWenduDate.getText().toString());
                startActivity(intent);
                overridePendingTransition(0, R.anim.zoom_exit);
                break;

            // Sends the arm/disarm toggle using the type last set by DefenceCallback.
            case R.id.ivBtn:
                loadDefence();
                break;

            // The picker opens at the date currently shown in the label.
            case R.id.llWenduDate:
                mDatePicker.show(binding.tvWenduDate.getText().toString());
                break;

        }
    }

    private void loadRuntimeMonitor(long id) {
        // Same pattern as the other loaders: the first call creates the callback; later calls
        // return at once while the previous task is unfinished, so a request made during a load is
        // dropped, not queued.
        if (monitorDataCallback == null) {
            monitorDataCallback = new QueryRuntimeMonitorDataCallback();
        } else {
            if (queryMonitorTask != null && !queryMonitorTask.isFinished()) {
                return;
            }
        }
        // The id is stored on the shared callback before execute, because doInBackground reads it
        // from there.
        monitorDataCallback.setImpPartId(id);
        if (queryMonitorTask == null) {
            queryMonitorTask = new DelegateRespTask<>(monitorDataCallback);
        }
        queryMonitorTask.execute();
    }

    /**
     * Unlike the other loaders this one does not return while a previous task is running, so every
     * spinner change or date pick sends a new request.
     */
    private void loadRuntimeRecord(long id, String date) {
        if (recordDataCallback == null) {
            recordDataCallback = new QueryRuntimeRecordDataCallback();
        } else {
            if (queryRecordTask != null &&!queryRecordTask.isFinished()) {
                // 未完成时仍然重新查询
            }
        }
        // Part and date go onto the shared callback; the date is the label text from
        // DateUtil.getCurrDate or the picker.
        recordDataCallback.setImpPartId(id);
        recordDataCallback.setDate(date);
        if (queryRecordTask == null) {
            queryRecordTask = new DelegateRespTask<>(recordDataCallback);
        }
        queryRecordTask.execute();
    }

    @Override
    public void onRefresh() {
        // Integer.valueOf needs id to be a decimal integer string; the monitor grid and devices
        // load first, then the first page of the list.
        initLastData(Integer.valueOf(id));
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Fetches the device parts of the important part; a busy task makes this call return without a
     * request.
     */
    private void loadDevices(long id) {
        if (queryDeviceCallback == null) {
            queryDeviceCallback = new QueryDeviceCallback();
        } else {
            if (queryDeviceTask != null && !queryDeviceTask.isFinished()) {
                return;
            }
        }
        queryDeviceCallback.setImpPartId(id);
        if (queryDeviceTask == null) {
            queryDeviceTask = new DelegateRespTask<>(queryDeviceCallback);
        }
        queryDeviceTask.execute();
    }

    /**
     * Fetches live temperature and humidity for one device part; it is called only from the
     * spinner's selection listener.
     */
    private void loadRealData(long id) {
        if (queryRealCallback == null) {
            queryRealCallback = new QueryRealCallback();
        } else {
            if (queryRealTask != null && !queryRealTask.isFinished()) {
                return;
            }
        }
        queryRealCallback.setImpPartId(id);
        if (queryRealTask == null) {
            queryRealTask = new DelegateRespTask<>(queryRealCallback);
        }
        queryRealTask.execute();
    }

    /**
     * Starts the monitor-grid and device requests for the same important-part id; the device reply
     * later drives the charts and the spinner.
     */
    private void initLastData(int id) {
        loadRuntimeMonitor(id);
        loadDevices(id);
    }

    private void loadRuntimeCamera() {
        if (queryCameraTask == null) {
            queryCameraTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                        return;
                    }
                    final List<CameraMonitorVO> data = json4Objs(resData.getData(), CameraMonitorVO.class);
                    binding.vpCameraLayout.setPointViewVisible(data.size() > 1);
                    binding.vpCameraLayout.setManualPageable(data.size() > 1);
                    binding.vpCameraLayout.setPages(
                            new CBViewHolderCreator<CameraVpHolderView>() {
                                @Override
                                public CameraVpHolderView createHolder() {
                                    CameraVpHolderView holderView = new CameraVpHolderView();
                                    holderView.setOnClickListener(new CameraVpHolderView
                                            .OnImageClickListener() {
                                        @Override
                                        public void onClick(View view, CameraMonitorVO vo) {
                                            if (vo.getHlsAddr().contains("ezopen") || vo.getHlsAddr().contains("rtmp")) {
                                                Intent intent = new Intent(RunningEnvironmentActivity.this, EZRealPlayActivity.class);
                                                intent.putExtra("com.videogo.EXTRA_RTSP_URL", vo.getHlsAddr());
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(RunningEnvironmentActivity.this, PorotectionShiPinInfoActivity.class);
                                                intent.putExtra("extra_data", vo.getHlsAddr());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    return holderView;
                                }
                            }, data
                    )
                            .setPageIndicator(
                                    new int[]{
                                            R.drawable.ic_page_indicator,
                                            R.drawable.ic_page_indicator_focused
                                    }
                            )
                            .setPageTransformer(new DefaultTransformer());
                }

                @Override
                public void onFinish() {

                }
            });
        }

        MonitorParams params = new MonitorParams(1,5000);
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        if (StringUtils.isNotBlank(id)) params.setImportId(id);
        queryCameraTask.execute("http://iot-server.example/app/cameras/imp_cameras", params.toString());
    }
    /**
     * 查询布防状态
     */
    private void loadState() {
        // Queries the arm state for id; ToggleDefenceCallback also calls this after each toggle,
        // and it is skipped if a state query is still running.
        if (defenceCallback == null) {
            defenceCallback = new DefenceCallback() ;
        } else {
            if (defenceRespTask != null && !defenceRespTask.isFinished()) {
                return;
            }
        }
        if (defenceRespTask == null) defenceRespTask = new DelegateRespTask<>(defenceCallback);
        defenceRespTask.execute();
    }

    /**
     * 布防
     */
    private void loadDefence() {
        // A second tap while the toggle request is running is ignored.
        if (toggleDefenceCallback == null) {
            toggleDefenceCallback = new ToggleDefenceCallback() ;
        } else {
            if (toggleDefenceRespTask != null && !toggleDefenceRespTask.isFinished()) {
                return;
            }
        }
        if (toggleDefenceRespTask == null) toggleDefenceRespTask = new DelegateRespTask<>(toggleDefenceCallback);
        toggleDefenceRespTask.execute();
    }
    @Override
    protected void onDestroy() {
        // Tasks are created lazily, so each is checked for null before it is cancelled.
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
        }
        if (queryRealTask != null) {
            queryRealTask.cancelTasks();
        }
        if (queryRecordTask != null) {
            queryRecordTask.cancelTasks();
        }
        if (queryDeviceTask != null) {
            queryDeviceTask.cancelTasks();
        }
        if (defenceRespTask != null) {
            defenceRespTask.cancelTasks();
        }
        if (toggleDefenceRespTask != null) {
            toggleDefenceRespTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * The first call creates the callback; later calls return while queryTask is unfinished, so
     * pull-to-refresh and load-more cannot overlap.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // The load type is stored before execute, because onPostExecute uses it to choose between
        // replacing and appending rows.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }
        WaterParams1 params;
        // Load-more asks for one page from the adapter's next start; a refresh asks from the
        // initial start for getAllPageSize rows, so the rows already loaded are fetched again in
        // one request.
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new WaterParams1(adapter.pageStartIncreasing(), adapter.getPageSize());

        } else {
            params = new WaterParams1(adapter.getPageStartInit(), adapter.getAllPageSize());
        }

        // The org id comes from the stored user here, not from the orgId field, and is left unset
        // when the user or org id is null.
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        // Fixed sort, system and device-type filters sent the same way on every call, with the
        // important part taken from id.
        params.setSort("2");
        params.setSystemForms("13");
        params.setDeviceTypeSids("36543213");
        params.setImpPartId(id);
        queryTask.execute("http://iot-server.example/app/runtime/water", params.toString());
    }
    /**
     * 加载测点运行数据
     */
    class QueryDataCallback implements CommRespCallback {
        /**
         * Set by loadData before each execute; it decides clear-versus-append and which page size
         * the load-more check uses.
         */
        LoadDataType loadDataType;
        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 counts as failure: the message is shown, a refresh also
            // empties the list, and load-more is switched off.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            } else {
                try {
                    // The reply data is a JSON array of arrays, and each inner array becomes at
                    // most one MeasurePointRecList row.
                    List<MeasurePointRecList> records = new ArrayList<MeasurePointRecList>();
                    JSONArray array = new JSONArray(resData.getData());
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        // An empty inner array adds no row, because both branches add only from
                        // inside the loop.
                        JSONArray jsonArray = array.getJSONArray(i);
                        int len = jsonArray.length();
                        MeasurePointRecList measurePointRecList = new MeasurePointRecList();

                        List<MeasurePointRec> pointRecs = new ArrayList<>();

                        for (int j = 0; j < len; j++) {
                            // An inner array of exactly two objects becomes a row holding two
                            // MeasurePointRec entries; any other length is merged into the row's
                            // own fields.
                            if (len == 2) {
                                JSONObject object = jsonArray.getJSONObject(j);
                                MeasurePointRec pointRec = new MeasurePointRec();
                                if (StringUtils.isNotBlank(object.optString("partName"))) {
                                    pointRec.setPartName(object.optString("partName"));
                                }
                                if (StringUtils.isNotBlank(object.optString("pointName"))) {
                                    pointRec.setPointName(object.optString("pointName"));
                                }
                                if (StringUtils.isNotBlank(object.optString("buildingName"))) {
                                    pointRec.setBuildingName(object.optString("buildingName"));
                                }
                                if (StringUtils.isNotBlank(object.optString("stateName"))) {
                                    pointRec.setState(object.optString("stateName"));
                                }
                                if (StringUtils.isNotBlank(object.optString("value"))) {
                                    pointRec.setValue(object.optString("value"));
                                }
                                if (StringUtils.isNotBlank(object.optString("pointType"))) {
                                    pointRec.setPointType(object.optString("pointType"));
                                }

                                // Missing alarm limits become 0.
                                pointRec.setHighAlarmValue(((float)object.optDouble("highAlarmValue", 0))); // 越限上限
                                pointRec.setLowAlarmValue(((float)object.optDouble("lowAlarmValue", 0))); // 越限下限
                                pointRecs.add(pointRec);
                                measurePointRecList.setRecList(pointRecs);
                                // The row is added once, after the second object, so it is never
                                // added twice even though setRecList runs on each pass.
                                if (j == 1) {
                                    records.add(measurePointRecList);
                                }
                            } else {
                                // In the merged case every object writes into the same row: a
                                // later non-blank text field overwrites an earlier one, and the
                                // numeric fields always take the last object's values. For three
                                // objects with values "1", "", "3", the row ends with value "3".
                                JSONObject object = jsonArray.getJSONObject(j);
                                if (StringUtils.isNotBlank(object.optString("partName"))) {
                                    measurePointRecList.setPartName(object.optString("partName"));
                                }
                                if (StringUtils.isNotBlank(object.optString("buildingName"))) {
                                    measurePointRecList.setBuildingName(object.optString("buildingName"));
                                }
                                if (StringUtils.isNotBlank(object.optString("stateName"))) {
                                    measurePointRecList.setState(object.optString("stateName"));
                                }
                                if (StringUtils.isNotBlank(object.optString("value"))) {
                                    measurePointRecList.setValue(object.optString("value"));
                                }
                                // A non-blank pointType other than "11001" sets type "99999";
                                // nothing resets it, so a later "11001" object in the same array
                                // leaves it set.
                                if (StringUtils.isNotBlank(object.optString("pointType"))) {
                                    measurePointRecList.setPointType(object.optString("pointType"));
                                    if (!"11001".equals(object.optString("pointType")))
                                        measurePointRecList.setType("99999");
                                }
                                // Missing numeric fields default to 0.
                                measurePointRecList.setWaterRatio((float)object.optDouble("waterRatio", 0));
                                measurePointRecList.setCapacity((float)object.optDouble("capacity", 0)); // 装机容量
                                measurePointRecList.setHighAlarmValue((float)object.optDouble("highAlarmValue", 0)); // 越限上限
                                measurePointRecList.setLowAlarmValue((float)object.optDouble("lowAlarmValue", 0)); // 越限下限

                                // The merged row is added after its last object, so each non-empty
                                // inner array gives exactly one row.
                                if (j == len - 1) {
                                    records.add(measurePointRecList);
                                }
                            }
                        }
                    }
                    // The row section is shown whenever rows arrive; an empty refresh clears and
                    // hides it, while an empty load-more leaves the existing rows visible.
                    if (records.size() > 0) {
                        binding.llRec.setVisibility(View.VISIBLE);
                        if (loadDataType == LoadDataType.REFRESH) {
                            adapter.clearAndAppendData(records);
                        } else {
                            adapter.appendDatas(records);
                        }
                    } else {
                        if (loadDataType == LoadDataType.REFRESH) {
                            adapter.clearDatas();
                            binding.llRec.setVisibility(View.GONE);
                        }
                    }

                    // A short page means there is nothing more to load. For example, if
                    // getAllPageSize were 20, a refresh returning 12 rows turns load-more off,
                    // while 20 rows keeps it on; load-more pages are compared with getPageSize
                    // instead.
                    if (loadDataType == LoadDataType.REFRESH) {
                        if (adapter.getAllPageSize() > records.size()) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }
                    } else {
                        if (adapter.getPageSize() > records.size()) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);//没有更多数据了
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, so the list and the load-more state keep
                    // their previous values; onFinish still ends both spinners.
                    e.printStackTrace();
                }
            }
        }
        /**
         * Runs after every load, success or failure, so both the refresh and load-more indicators
         * always stop.
         */
        @Override
        public void onFinish() {
            // 隐藏下拉刷新每次
            mSwipeRefreshHelper.refreshComplete();
            // 上拉加载每次
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }
    }

    /**
     * 查询重点部位
     */
    class QueryImportantPartsCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            Map map = new HashMap();
            map.put("pageStart", "1");
            map.put("pageSize", "50");
            map.put("importantPartType", 12);
            map.put("orgId", orgId);
            return OkHttpUtil.getResDataCommon(RunningEnvironmentActivity.this, "http://iot-server.example/app/important_parts", new Gson().toJson(map));

        }
        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                parts = json4Objs(resData.getData(), ImportantPartsVO.class);
                if (parts != null && parts.size() > 0) {
                    showVO = parts.get(0);
                    initLastData(parts.get(2).getId());
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * 状态信息
     */
    class DefenceCallback implements DelegateRespCallback<ResData> {
        /**
         * Requests the arm state of the important part id.
         */
        @Override
        public ResData doInBackground() {
            DefeneParams params = new DefeneParams();
            params.setImportId(id);
            return OkHttpUtil.getResDataCommon(RunningEnvironmentActivity.this, "http://iot-server.example/app/security/state", params.toString());

        }
        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                DefenceVO vo = json4Obj(resData.getData(), DefenceVO.class);
                // "0" shows the open icon and prepares type "1"; "1" shows the close icon and
                // prepares type "0"; any other state leaves both the icon and type as they were.
                if ("0".equals(vo.getState())) {
                    ivBtn.setImageResource(R.drawable.icon_bu_open);
                    type = "1";
                } else if ("1".equals(vo.getState())){
                    ivBtn.setImageResource(R.drawable.icon_bu_close);
                    type = "0";
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Posts the arm/disarm change with the important part, the prepared type and the user id,
     * which is left unset when there is no user.
     */
    class ToggleDefenceCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            DefeneParams params = new DefeneParams();
            params.setImportId(id);
            params.setType(type);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getId() != null) params.setUserId(userVO.getId().toString());
            return OkHttpUtil.postResDataCommon(RunningEnvironmentActivity.this, "http://iot-server.example/app/security/defence", params.toString());

        }
        @Override
        public void onPostExecute(ResData resData) {
            // The server message is shown whatever the code, and the state is queried again, so
            // the icon and type follow the server rather than assuming the toggle worked.
            showSnackToast(resData.getMessage());
            loadState();
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * 实时数据
     */
    class QueryRealCallback implements DelegateRespCallback<ResData> {

        /**
         * Device part id for the live-value request, set by loadRealData before execute.
         */
        long impPartId;

        public void setImpPartId(long id) {
            this.impPartId = id;
        }

        @Override
        public ResData doInBackground() {
            Map map = new HashMap();
            map.put("partId", impPartId);
            map.put("orgId", orgId);
            return OkHttpUtil.getResDataCommon(RunningEnvironmentActivity.this, "http://iot-server.example/app/runtime/real", new Gson().toJson(map));
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                RuntimeRelVO vo = json4Obj(resData.getData(), RuntimeRelVO.class);
                // Both labels are updated only when the humidity part is present; values are
                // appended to an empty string to become text.
                if (vo != null && vo.getHum() != null) {
                    binding.tvEnvTempUnit.setText(vo.getTem().getUnit());
                    binding.tvEnvTemp.setText(vo.getTem().getValue() + "");
                    binding.tvEnvHumidityUnit.setText(vo.getHum().getUnit());
                    binding.tvEnvHumidity.setText(vo.getHum().getValue() + "");
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * 加载运行状态监测数据
     */
    class QueryRuntimeMonitorDataCallback implements DelegateRespCallback<ResData> {

        /**
         * Important-part id for the grid request, set by loadRuntimeMonitor before execute.
         */
        long impPartId;

        @Override
        public ResData doInBackground() {
            ImpPartParams params = new ImpPartParams();
            params.setImpPartId(impPartId);
            params.setOrgId(orgId);
            // tabType "environment" selects the environment tab of the monitor data.
            params.setTabType("environment");

            return OkHttpUtil.getResDataCommon(RunningEnvironmentActivity.this, "http://iot-server.example/app/runtime/monitor_new", params.toString());
        }

        public void setImpPartId(long id) {
            this.impPartId = id;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            } else {
                // Null data and "{}" both count as no groups; on a non-201 code the method returns
                // before the grid is touched, so the old content stays.
                if (resData.getData() != null && !resData.getData().equals("{}"))
                    monitorVO = json4Objs(resData.getData(), MonitorNewVO.class);
                else
                    monitorVO = null;
            }
            List<MonitorNewVO> vos = new ArrayList<>();
            // Each group is copied with only the entries whose partName is not blank. For example,
            // a group with three entries, one with a blank partName, keeps two.
            for (int i = 0; monitorVO != null && i < monitorVO.size(); i++) {
                List<MonitorNewVO.DataDTO> datas = new ArrayList<>();
                MonitorNewVO vo = new MonitorNewVO();
                vo.setName(monitorVO.get(i).getName());
                for (int j = 0; j < monitorVO.get(i).getData().size(); j++) {
                    if (StringUtils.isNotBlank(monitorVO.get(i).getData().get(j).getPartName())) {
                        datas.add(monitorVO.get(i).getData().get(j));
                    }
                }
                // A group left with no entries gets no data list and is then dropped, so the grid
                // only shows groups with at least one named entry.
                if (datas.size() > 0)
                    vo.setData(datas);

                if (vo.getData() != null && vo.getData().size() > 0) {
                    vos.add(vo);
                }
            }

            // The grid is always replaced, and no groups clears it.
            runVpLayoutAdapter.setNewData(vos);
        }

        @Override
        public void onFinish() {

        }
    }

    class QueryDeviceCallback implements DelegateRespCallback<ResData> {

        /**
         * Shadows the activity's partId; the reply handler therefore uses
         * RunningEnvironmentActivity.this.partId to reach the activity field.
         */
        long partId;

        @Override
        public ResData doInBackground() {
            Map map = new HashMap();
            // The important-part id is sent under the key impPartId.
            map.put("impPartId", partId);
            map.put("orgId", orgId);
            return OkHttpUtil.getResDataCommon(RunningEnvironmentActivity.this, "http://iot-server.example/app/runtime/device", new Gson().toJson(map));
        }

        public void setImpPartId(long id) {
            this.partId = id;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                try {
                    List<ImportantPartsVO> partsVOS =  new ArrayList<>();
                    // Each array element needs partName and id; getString and getInt throw if
                    // either is missing, and the catch then drops the whole reply, leaving the
                    // spinner and partId unchanged.
                    JSONArray array = new JSONArray(resData.getData());
                    int size = array.length();
                    for (int i = 0; i < size; i++) {

                        JSONObject object = array.getJSONObject(i);
                        ImportantPartsVO vo = new ImportantPartsVO();
                        vo.setName(object.getString("partName"));
                        vo.setId(object.getInt("id"));
                        partsVOS.add(vo);
                    }
                    // An empty list changes nothing. Otherwise the first device becomes the
                    // selected part and today's charts load before the spinner is refilled; the
                    // spinner's own selection event may then load the same part again along with
                    // its live values.
                    if (partsVOS.size() > 0) {
                        RunningEnvironmentActivity.this.partId = partsVOS.get(0).getId();
                        loadRuntimeRecord(RunningEnvironmentActivity.this.partId, DateUtil.getCurrDate());
                        spinnerRunAdapter.clearAndAppendData(partsVOS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Builds the daily temperature and humidity charts for one device part and date.
     */
    class QueryRuntimeRecordDataCallback implements DelegateRespCallback<ResData> {

        long impPartId;

        /**
         * Chart date as label text, sent unchanged as the request's date.
         */
        String date;

        public void setDate(String date) {
            this.date = date;
        }

        public void setImpPartId(long id) {
            this.impPartId = id;
        }

        @Override
        public ResData doInBackground() {
            Map map = new HashMap();
            map.put("partId", impPartId);
            map.put("orgId", orgId);
            map.put("date", date);
            return OkHttpUtil.getResDataCommon(RunningEnvironmentActivity.this, "http://iot-server.example/app/runtime/record", new Gson().toJson(map));
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                // A non-201 reply shows the message; the charts are not rebuilt here.
                showWenDuData();
            } else {
                // Each series becomes one line: time labels along x and values parsed as floats.
                RuntimeRecordVO vo = json4Obj(resData.getData(), RuntimeRecordVO.class);
                List<List<Float>> allListData = new ArrayList<>();
                List<String> sXListValues = new ArrayList<>();
                List<Float> listData = new ArrayList<>();

                List<List<Float>> allhums = new ArrayList<>();
                List<String> humsx = new ArrayList<>();
                List<Float> humList = new ArrayList<>();
                if (vo != null) {
                    temps = vo.getTemp();
                    // Each sample's time is formatted into an x label by
                    // DateUtil.getHMbyTimeMillis.
                    if (temps != null && temps.size() > 0) {
                        for (int i = 0; i < temps.size(); i++) {
                            RuntimeRecordVO.TempBean tempBean =  temps.get(i);
                            sXListValues.add(DateUtil.getHMbyTimeMillis(tempBean.getTime()));
                            try {
                                // A value that does not parse as a float is drawn as 0, so the x
                                // labels and values stay the same length.
                                listData.add(Float.parseFloat(tempBean.getValue()));
                            } catch (Exception e){
                                listData.add(0f);
                            }
                        }
                    } else {
                        // With no samples, ten placeholder points labelled "00:00" at 0 are drawn,
                        // so the chart area is never empty.
                        for (int i = 0; i < 10; i++) {
                            sXListValues.add("00:00");
                            listData.add(0f);
                        }
                    }
                    allListData.add(listData);
                    List<String> allSignNames = new ArrayList<String>();
                    allSignNames.add("");
                    // A new chart replaces the container's contents each time, so repeated loads
                    // do not stack charts.
                    LineChart lineChart = new LineChart(RunningEnvironmentActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lineChart.setLayoutParams(params);
                    binding.llWenduData.removeAllViews();
                    binding.llWenduData.addView(lineChart);
                    // One series with an empty legend name.
                    MPChartHelper.setLinesChart(lineChart, sXListValues, allListData, allSignNames, null, false) ;

                    // 湿度
                    hum = vo.getHum();
                    // Humidity follows the same steps as temperature and goes into its own
                    // container.
                    if (hum != null && hum.size() > 0) {
                        for (int i = 0; i < hum.size(); i++) {
                            RuntimeRecordVO.TempBean tempBean =  hum.get(i);
                            humsx.add(DateUtil.getHMbyTimeMillis(tempBean.getTime()));
                            try {
                                humList.add(Float.parseFloat(tempBean.getValue()));
                            } catch (Exception e){
                                humList.add(0f);
                            }
                        }
                    } else {
                        for (int i = 0; i < 10; i++) {
                            humsx.add("00:00");
                            humList.add(0f);
                        }
                    }
                    allhums.add(humList);
                    List<String> allSignNames1 = new ArrayList<String>();
                    allSignNames1.add("");
                    LineChart lineChartHum = new LineChart(RunningEnvironmentActivity.this);
                    LinearLayout.LayoutParams paramsHum = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lineChartHum.setLayoutParams(paramsHum);

                    binding.llShiduData.removeAllViews();
                    binding.llShiduData.addView(lineChartHum);
                    MPChartHelper.setLinesChart(lineChartHum, humsx, allhums, allSignNames, null, false) ;
                } else {
                    // With no record object, both charts get the ten-point placeholder series.
                    for (int i = 0; i < 10; i++) {
                        sXListValues.add("00:00");
                        listData.add(0f);
                    }
                    allListData.add(listData);
                    List<String> allSignNames = new ArrayList<String>();
                    allSignNames.add("");
                    LineChart lineChart = new LineChart(RunningEnvironmentActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lineChart.setLayoutParams(params);
                    binding.llWenduData.removeAllViews();
                    binding.llWenduData.addView(lineChart);
                    MPChartHelper.setLinesChart(lineChart, sXListValues, allListData, allSignNames, null, false) ;

                    for (int i = 0; i < 10; i++) {
                        humsx.add("00:00");
                        humList.add(0f);
                    }
                    allhums.add(humList);
                    List<String> allSignNames1 = new ArrayList<String>();
                    allSignNames1.add("");
                    LineChart lineChartHum = new LineChart(RunningEnvironmentActivity.this);
                    LinearLayout.LayoutParams paramsHum = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lineChartHum.setLayoutParams(paramsHum);

                    binding.llShiduData.removeAllViews();
                    binding.llShiduData.addView(lineChartHum);
                    MPChartHelper.setLinesChart(lineChartHum, humsx, allhums, allSignNames, null, false) ;
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }

    private void showWenDuData() {
    }
}
