/*
 * Drives a fire-safety overview screen for the signed-in user's organisation, with six panels:
 * header counts, device maintenance status, an event breakdown, a power or consumption histogram
 * for a chosen part, and runtime sensor state for a chosen important part. Each panel owns a
 * callback and task pair held in fields. Its load method creates the callback once, reuses the
 * task, and either skips or cancels an unfinished run before calling execute. The callbacks build
 * parameters in doInBackground, using the organisation id of the stored user, and in onPostExecute
 * treat code 201 as success and show a snack toast otherwise. The histogram never takes the device
 * tree directly; the month spinner writes the selected tree into the user cache under accName and
 * TAB_DEVICE_TREES, and loadIndexStatisticSelectricity reads it back from there, so the spinner
 * must be filled and a selection cached before a histogram can appear.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.runningenvironment.DoorContactActivity;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.AutoCompleteAdapter;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.DoorQuanAdapter;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.EventsAdapter;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.SpinnerRunAdapter;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.database.vo.UserCacheVo;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceStatusVO;
import com.calratro.iot.user.vo.DeviceTreesVO;
import com.calratro.iot.user.vo.DoorContactVO;
import com.calratro.iot.user.vo.ElectricityVO;
import com.calratro.iot.user.vo.ImportantPartsVO;
import com.calratro.iot.user.vo.IndexStatisticsEventVO;
import com.calratro.iot.user.vo.IndexStatisticsInfoVO;
import com.calratro.iot.user.vo.MonitorVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.BaseParams;
import com.calratro.iot.user.vo.params.DeviceTreeParams;
import com.calratro.iot.user.vo.params.ElectricityParams;
import com.calratro.iot.user.vo.params.ImPartIdPaginationParams;
import com.calratro.iot.user.vo.params.ImpPartParams;
import com.calratro.iot.user.vo.params.IndexStatisticsParams;
import com.calratro.iot.user.widget.charts.BarChartView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合信息
 */
public class GeneralInfoActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Header totals, filled only by QueryIndexStatisticsInfoCallback on success.
     */
    TextView tvDevice;
    TextView tvImportantPart;
    TextView tvMeasurePoint;

    /**
     * These eight counters come in pairs of pending and done counts for repair, detection,
     * maintenance and patrol, all set by QueryDeviceStatusCallback from one DeviceStatusVO.
     */
    TextView tvRepair;//未维修
    TextView tvRepaired;
    TextView tvDetect;
    TextView tvDetected;
    TextView tvMaintain;
    TextView tvMaintained;
    TextView tvPatrol;
    TextView tvPatrolled;

    /**
     * Callback and task pairs, one per panel. Each load method creates the callback lazily,
     * creates the task the first time, and calls execute on that same task afterwards.
     */
    private QueryImportantPartsCallback importantPartsCallback;
    private DelegateRespTask importantPartsTask;
    private QueryDeviceTreeCallback deviceTreeCallback;
    private DelegateRespTask deviceTreeTask;

    private QueryOperatingEnvironmentCallback operatingEnvironmentCallback;
    private DelegateRespTask operatingEnvironmentTask;
    private QueryIndexStatisticSelectricityCallback indexStatisticSelectricityCallback;
    private DelegateRespTask indexStatisticSelectricityTask;
    //事件
    private QueryIndexStatisticsEventCallback indexStatisticsEventCallback;
    private DelegateRespTask indexStatisticsEventTask;
    //设备状态
    private QueryDeviceStatusCallback deviceStatusCallback;
    private DelegateRespTask deviceStatusTask;
    //头部
    private QueryIndexStatisticsInfoCallback indexStatisticsInfoCallback;
    private DelegateRespTask indexStatisticsInfoTask;

    /**
     * initView must run before initData because every callback writes into views and adapters that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView because Android rejects feature
        // requests once content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index_smartfire_generalinfo);
        initView(true);
        initData();
    }

    //设备状态图
    BarChartView barChartView;
    //事件类型
    private PieChart pieChart;
    //月的数据
    LinearLayout data;
    //切换 功率与电量
    TextView tvGonglv;
    TextView tvYongdian;
    //是否切换电量
    //0 功率
    //1 用电量
    int dataMonth = 0;
    //预制图片 id
    ImageView iv_bianyaqi;
    ImageView iv_shuiwei;
    ImageView iv_shexiangtou;
    ImageView iv_shuidian;
    ImageView iv_yanwu;
    ImageView iv_xiaomeng;

    /**
     * Starts with eight columns. QueryOperatingEnvironmentCallback replaces the layout manager so
     * that the column count matches the number of named door contacts.
     */
    RecyclerView recy_door;
    DoorQuanAdapter doorAdapter; //运行传感器
    RecyclerView recy_cameras;
    DoorQuanAdapter camerasAdapter; //摄像头

    Spinner spinner_Month;
    AutoCompleteAdapter autoCompleteAdapter;

    Spinner spinner_run;
    SpinnerRunAdapter spinnerRunAdapter;

    ImageView ivNoData;
    ImageView ivNoData1;
    ImageView ivNoData2;

    //运行环境
    //是否显示 无数据
    LinearLayout llRunEnvironment;
    TextView tvAll;

    LinearLayout llDoor;

    TextView tvtempValue;
    TextView tvHumValue;
    TextView tvCamerasName;
    TextView tvSwitch;
    TextView tvState;
    TextView tvSwitch2;

    /**
     * Latest runtime monitor result. It is cleared before each successful parse and handed to
     * DoorContactActivity when llDoor is clicked.
     */
    MonitorVO monitorVO;

    RadioGroup radioGroup;//事件

    RecyclerView recyclerView;
    EventsAdapter adapter;

    @Override
    protected void initView(boolean withBack) {
        super.initView(withBack);
        setTitle(R.string.title_menu_smart_fire_zonghe);

        tvDevice = findViewById(R.id.tvDevice);
        tvImportantPart = findViewById(R.id.tvImportantPart);
        tvMeasurePoint = findViewById(R.id.tvMeasurePoint);

        tvRepair = findViewById(R.id.tvRepair);
        tvRepaired = findViewById(R.id.tvRepaired);
        tvDetect = findViewById(R.id.tvDetect);
        tvDetected = findViewById(R.id.tvDetected);
        tvMaintain = findViewById(R.id.tvMaintain);
        tvMaintained = findViewById(R.id.tvMaintained);
        tvPatrol = findViewById(R.id.tvPatrol);
        tvPatrolled = findViewById(R.id.tvPatrolled);

        barChartView = findViewById(R.id.barChartView);
        pieChart = findViewById(R.id.pieChart);
        //月的数据
        data = findViewById(R.id.data);
        //切换月
        tvGonglv = findViewById(R.id.tvGonglv); //功率
        tvGonglv.setOnClickListener(this);
        tvYongdian = findViewById(R.id.tvYongdian); //用电量
        tvYongdian.setOnClickListener(this);
        iv_bianyaqi = findViewById(R.id.iv_bianyaqi);
        iv_shuiwei = findViewById(R.id.iv_shuiwei);
        iv_shexiangtou = findViewById(R.id.iv_shexiangtou);
        iv_shuidian = findViewById(R.id.iv_shuidian);
        iv_yanwu = findViewById(R.id.iv_yanwu);
        iv_xiaomeng = findViewById(R.id.iv_xiaomeng);

        //运行传感器
        recy_door = findViewById(R.id.recy_door);
        doorAdapter = new DoorQuanAdapter(R.layout.item_door_quan, 1);
        // The camera grid below uses the same eight-column layout. Unlike the door grid, it is
        // never rebuilt in this class.
        recy_door.setLayoutManager(new GridLayoutManager(this, 8));
        recy_door.setAdapter(doorAdapter);

        //摄像头
        recy_cameras =  findViewById(R.id.recy_cameras);
        camerasAdapter = new DoorQuanAdapter(R.layout.item_door_quan, 0);
        recy_cameras.setLayoutManager(new GridLayoutManager(this, 8));
        recy_cameras.setAdapter(camerasAdapter);

        spinner_Month = findViewById(R.id.spinner_Month);
        autoCompleteAdapter = new AutoCompleteAdapter(this);
        spinner_Month.setAdapter(autoCompleteAdapter);
        // Selecting a month item persists that device tree to the cache first and then reloads the
        // histogram. The cache write has to come first, because loadIndexStatisticSelectricity
        // reads its input from the cache and not from this bean.
        spinner_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTreesVO bean = (DeviceTreesVO) parent.getAdapter().getItem(position);
                if (bean != null) {
                    String accName = getPreferUtil().getString("accName", "");
                    CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    // The cached content is parsed with json4Obj, so the stored bean.toString()
                    // must be in the form json4Obj reads back into a DeviceTreesVO.
                    UserCacheVo cache = cacheDao.getUserCache(accName, UserCacheType.TAB_DEVICE_TREES);
                    DeviceTreesVO vo = null;
                    if (cache != null) {
                        vo = json4Obj(cache.getContent(), DeviceTreesVO.class);
                    }
                    // Insert is chosen whenever no parsable cached tree exists, including when a
                    // row exists but its content fails to parse. Otherwise the row is updated.
                    if (vo == null) {
                        cacheDao.insert(accName, UserCacheType.TAB_DEVICE_TREES, bean.toString());
                    } else {
                        cacheDao.update(accName, UserCacheType.TAB_DEVICE_TREES, bean.toString());
                    }
                }
                // Runs even when the selected bean is null. In that case the histogram uses
                // whatever tree was cached earlier, or shows the no-data image if none was cached.
                loadIndexStatisticSelectricity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_run = findViewById(R.id.spinner_run);
        spinnerRunAdapter = new SpinnerRunAdapter(this);
        spinner_run.setAdapter(spinnerRunAdapter);
        // Selecting an important part reloads the runtime panel for that part's id. A null item
        // triggers no request.
        spinner_run.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ImportantPartsVO bean = (ImportantPartsVO) parent.getItemAtPosition(position);
                if (bean != null) {
                    loadOperatingEnvironment(bean.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ivNoData = findViewById(R.id.ivNoData);
        ivNoData1 = findViewById(R.id.ivNoData1);
        ivNoData2 = findViewById(R.id.ivNoData2);

        llRunEnvironment = findViewById(R.id.llRunEnvironment);
        tvAll = findViewById(R.id.tvAll);

        llDoor = findViewById(R.id.llDoor);
        llDoor.setOnClickListener(this);

        tvtempValue = findViewById(R.id.tvtempValue);
        tvHumValue = findViewById(R.id.tvHumValue);
        tvCamerasName = findViewById(R.id.tvCamerasName);
        tvSwitch = findViewById(R.id.tvSwitch);
        tvState = findViewById(R.id.tvState);
        tvSwitch2 = findViewById(R.id.tvSwitch2);

        radioGroup = findViewById(R.id.radioGroup);
        // Maps the checked button to the staDates value sent for the event panel: buttons 1 to 4
        // give "0", "1", "3" and "7". Any other id keeps the default "0".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String staDates = "0";
                switch (checkedId) {
                    case R.id.radioButton1:
                        staDates = "0";
                        break;
                    case R.id.radioButton2:
                        staDates = "1";
                        break;
                    case R.id.radioButton3:
                        staDates = "3";
                        break;
                    case R.id.radioButton4:
                        staDates = "7";
                        break;
                }
                // Each check change triggers a request. loadIndexStatisticsEvent cancels and
                // replaces a run that is still in flight, so the newest range is the one requested
                // last.
                loadIndexStatisticsEvent(staDates);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new EventsAdapter();
        recyclerView.setAdapter(adapter);

        // Needs doorAdapter and every runtime view already bound, so it has to stay after all the
        // findViewById calls above.
        operatingEnvironmentReset();
    }

    /**
     * Starts five independent requests. The histogram is not loaded here; it starts once the
     * device tree result fills the month spinner and a selection fires its listener.
     */
    private void initData() {
        loadIndexStatisticsInfo();
        loadDeviceStatus();
        loadIndexStatisticsEvent("1");
        // An empty device name is passed to the device tree request, so it is the filter value for
        // the initial load.
        loadDeviceTree("");
        loadImportantParts();
    }

    /**
     * Returns without doing anything while a previous run is unfinished, so repeated calls never
     * start a second parts request.
     */
    private void loadImportantParts() {
        if (importantPartsCallback == null) {
            importantPartsCallback = new QueryImportantPartsCallback();
        } else {
            if (importantPartsTask != null) {
                if (!importantPartsTask.isFinished()) {
                    return;
                }
            }
        }
        if (importantPartsTask == null) {
            importantPartsTask = new DelegateRespTask(importantPartsCallback);
        }
        importantPartsTask.execute();
    }

    /**
     * Unlike loadImportantParts, this cancels an unfinished run instead of skipping. It then
     * stores the new id on the shared callback before execute, and doInBackground reads that field
     * when it runs.
     */
    private void loadOperatingEnvironment(long impPartId) {
        if (operatingEnvironmentCallback == null) {
            operatingEnvironmentCallback = new QueryOperatingEnvironmentCallback();
        } else {
            if (operatingEnvironmentTask != null) {
                if (!operatingEnvironmentTask.isFinished()) {
                    operatingEnvironmentTask.cancelTasks();
                }
            }
        }
        operatingEnvironmentCallback.setImpPartId(impPartId);
        if (operatingEnvironmentTask == null) {
            operatingEnvironmentTask = new DelegateRespTask(operatingEnvironmentCallback);
        }
        operatingEnvironmentTask.execute();
    }

    /**
     * Puts the runtime panel in its empty state: every icon switches to its grey drawable, every
     * value text is cleared and the door list is emptied. It is used at start-up, on request
     * failure and when no monitor data is returned.
     */
    private void operatingEnvironmentReset() {
        iv_bianyaqi.setImageResource(R.drawable.hui_bianyaqi);
        tvtempValue.setText("");
        iv_shuiwei.setImageResource(R.drawable.hui_shuiwei);
        tvHumValue.setText("");
        iv_shexiangtou.setImageResource(R.drawable.hui_shexiangtou);
        tvCamerasName.setText("");
        iv_shuidian.setImageResource(R.drawable.hui_shuidian);
        tvSwitch.setText("");

        iv_yanwu.setImageResource(R.drawable.hui_yan);
        tvState.setText("");

        iv_xiaomeng.setImageResource(R.drawable.hui_xiaomeng);
        doorAdapter.replaceData(new ArrayList<DoorContactVO>());
        tvSwitch2.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGonglv: {
                //1.功率
                if (dataMonth!=0) {
                    dataMonth=0;
                    tvGonglv.setTextColor(Color.parseColor("#FFFFFF"));
                    tvGonglv.setBackgroundColor(Color.parseColor("#1d80d7"));
                    tvYongdian.setTextColor(Color.parseColor("#a0acb9"));
                    tvYongdian.setBackgroundColor(Color.parseColor("#d9dbdf"));
                    loadIndexStatisticSelectricity();
                }
            }
            break;
            case R.id.tvYongdian: {
                //2.用电量
                if (dataMonth!=1) {
                    dataMonth=1;
                    tvYongdian.setTextColor(Color.parseColor("#FFFFFF"));
                    tvYongdian.setBackgroundColor(Color.parseColor("#1d80d7"));
                    tvGonglv.setTextColor(Color.parseColor("#a0acb9"));
                    tvGonglv.setBackgroundColor(Color.parseColor("#d9dbdf"));
                    loadIndexStatisticSelectricity();
                }
            }
            break;
            case R.id.llDoor: {
                // monitorVO is attached under the key "data" only once a monitor result has been
                // parsed. Otherwise the screen is opened with no extras.
                Intent intent = new Intent(this, DoorContactActivity.class);
                if (monitorVO != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", monitorVO);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Reads the tree that the month spinner cached for this account. With no cache row, or content
     * that does not parse, it shows the no-data image and sends no request.
     */
    private void loadIndexStatisticSelectricity() {
        String accName = getPreferUtil().getString("accName", "");
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        UserCacheVo cache = cacheDao.getUserCache(accName, UserCacheType.TAB_DEVICE_TREES);
        DeviceTreesVO vo = null;
        if (cache != null) {
            vo = json4Obj(cache.getContent(), DeviceTreesVO.class);
        } else {
            showMonthForm(false);
            return;
        }
        if (vo == null) {
            showMonthForm(false);
        } else {
            // Cancels an unfinished run so a tab switch or a new month selection replaces the
            // earlier request. It then sets the bean on the reused callback before execute.
            if (indexStatisticSelectricityCallback == null) {
                indexStatisticSelectricityCallback = new QueryIndexStatisticSelectricityCallback();
            } else {
                if (indexStatisticSelectricityTask != null) {
                    if (!indexStatisticSelectricityTask.isFinished()) {
                        indexStatisticSelectricityTask.cancelTasks();
                    }
                }
            }
            indexStatisticSelectricityCallback.setBean(vo);
            if (indexStatisticSelectricityTask == null) {
                indexStatisticSelectricityTask = new DelegateRespTask(indexStatisticSelectricityCallback);
            }
            indexStatisticSelectricityTask.execute();
        }
    }

    /**
     * Cancels any unfinished device tree request, then stores deviceName on the callback.
     * doInBackground sends that name as the filter.
     */
    private void loadDeviceTree(String deviceName) {
        if (deviceTreeCallback == null) {
            deviceTreeCallback = new QueryDeviceTreeCallback();
        } else {
            if (deviceTreeTask != null) {
                if (!deviceTreeTask.isFinished()) {
                    deviceTreeTask.cancelTasks();
                }
            }
        }
        deviceTreeCallback.setDeviceName(deviceName);
        if (deviceTreeTask == null) {
            deviceTreeTask = new DelegateRespTask(deviceTreeCallback);
        }
        deviceTreeTask.execute();
    }

    /**
     * A range change while a request is still running replaces both the task and the callback. The
     * normal path reuses the existing pair.
     */
    private void loadIndexStatisticsEvent(String staDates) {
        if (indexStatisticsEventCallback == null) {
            indexStatisticsEventCallback = new QueryIndexStatisticsEventCallback();
        } else {
            if (indexStatisticsEventTask != null) {
                if (!indexStatisticsEventTask.isFinished()) {
                    // execute drops calls while the cancelled task is pending, so the new range
                    // gets its own callback and task.
                    indexStatisticsEventTask.cancelTasks();
                    indexStatisticsEventTask = null;
                    indexStatisticsEventCallback = new QueryIndexStatisticsEventCallback();
                }
            }
        }
        indexStatisticsEventCallback.setStaDates(staDates);
        if (indexStatisticsEventTask == null) {
            indexStatisticsEventTask = new DelegateRespTask(indexStatisticsEventCallback);
        }
        indexStatisticsEventTask.execute();
    }

    /**
     * Skips while a previous status request is unfinished, the same as loadImportantParts and
     * loadIndexStatisticsInfo.
     */
    private void loadDeviceStatus() {
        if (deviceStatusCallback == null) {
            deviceStatusCallback = new QueryDeviceStatusCallback();
        } else {
            if (deviceStatusTask != null) {
                if (!deviceStatusTask.isFinished()) {
                    return;
                }
            }
        }
        if (deviceStatusTask == null) {
            deviceStatusTask = new DelegateRespTask(deviceStatusCallback);
        }
        deviceStatusTask.execute();
    }

    private void loadIndexStatisticsInfo() {
        if (indexStatisticsInfoCallback == null) {
            indexStatisticsInfoCallback = new QueryIndexStatisticsInfoCallback();
        } else {
            if (indexStatisticsInfoTask != null) {
                if (!indexStatisticsInfoTask.isFinished()) {
                    return;
                }
            }
        }
        if (indexStatisticsInfoTask == null) {
            indexStatisticsInfoTask = new DelegateRespTask(indexStatisticsInfoCallback);
        }
        indexStatisticsInfoTask.execute();
    }

    /**
     * Shows either the chart container or the ivNoData image, never both.
     */
    private void showMonthForm(boolean show) {
        if (show) {
            data.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            data.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    //-----------------------异步回调接口
    class QueryDeviceTreeCallback implements DelegateRespCallback<ResData> {

        private String deviceName;

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public ResData doInBackground() {
            DeviceTreeParams params = new DeviceTreeParams();
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = preferUtil.getUserVo();
            // The organisation id is sent only when both the user and the org id are known.
            // Otherwise the parameters go out without it.
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            params.setDeviceName(deviceName);
            ResData resData = OkHttpUtil.getResDataCommon(GeneralInfoActivity.this, "http://iot-server.example/app/device_parts", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
            } else {
                // The spinner content is replaced before a position is chosen, so the index found
                // below refers to the new list.
                List<DeviceTreesVO> list = json4Objs(data.getData(), DeviceTreesVO.class);
                DeviceTreesVO shiyong = null;
                String accName = getPreferUtil().getString("accName", "");
                CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
                UserCacheVo cache = cacheDao.getUserCache(accName, UserCacheType.TAB_DEVICE_TREES);
                if (cache != null) {
                    shiyong = json4Obj(cache.getContent(), DeviceTreesVO.class);
                }
                autoCompleteAdapter.clearAndAppendData(list);
                int position = 0;
                // Finds the cached tree in the new list by id. For example, a cached id "7"
                // against list ids "3" and "7" gives position 1. With no cache or no match, the
                // position stays 0.
                for (int i = 0; i < list.size(); i++) {
                    if (shiyong == null) {
                        break;
                    }
                    if (shiyong.getId().equals(list.get(i).getId())) {
                        position = i;
                        break;
                    }
                }
                // Applying the selection is what lets the month spinner's listener cache the tree
                // and start the histogram request.
                spinner_Month.setSelection(position);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    //-----------------------异步回调接口
    class QueryImportantPartsCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            ImPartIdPaginationParams params = new ImPartIdPaginationParams(1, 5000);
            ResData resData = OkHttpUtil.getResDataCommon(GeneralInfoActivity.this, "http://iot-server.example/app/important_parts", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
            } else {
                List<ImportantPartsVO> list = json4Objs(data.getData(), ImportantPartsVO.class);
                // A null or empty result leaves the spinner's current items unchanged instead of
                // clearing them.
                if (list != null && list.size() > 0) {
                    spinnerRunAdapter.clearAndAppendData(list);
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    //-----------------异步回调接口
    class QueryIndexStatisticSelectricityCallback implements DelegateRespCallback<ResData> {

        private DeviceTreesVO bean;

        public void setBean(DeviceTreesVO bean) {
            this.bean = bean;
        }

        @Override
        public ResData doInBackground() {
            ElectricityParams params = new ElectricityParams();
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = preferUtil.getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId());
            }
            params.setDeviceId(bean.getDeviceId());
            // The tree id is a string parsed as a long. A non-numeric id throws
            // NumberFormatException during the background step.
            params.setPartId(Long.parseLong(bean.getId()));
            // dataMonth is read when the request runs, not when it was queued, so a tab switched
            // in between changes the type sent.
            if (dataMonth == 0) {
                params.setType("gl");
            } else if (dataMonth == 1) {
                params.setType("dl");
            }
            ResData resData = OkHttpUtil.getResDataCommon(GeneralInfoActivity.this, "http://iot-server.example/app/home/index_statistics/histogram", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                // On failure the chart is hidden only in consumption mode. In power mode the
                // previous chart stays visible behind the toast.
                if (dataMonth == 1) {
                    showMonthForm(false);
                }
                showSnackToast(data.getMessage());
            } else {
                // Each entry of the returned object becomes one ElectricityVO, with the key as the
                // record time and the value as the reading. The sort below sets the final order.
                Map<String,String> map = json4Obj(data.getData(),new TypeReference<LinkedHashMap<String,String>>(){});
                Set<Map.Entry<String, String>> set = map.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                List<ElectricityVO> list = new ArrayList<>();
                while(it.hasNext()){
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    list.add(new ElectricityVO(key,val));
                }

                if (list.size()>0){
                    // Ordering depends on ElectricityVO's own compareTo. An empty result hides the
                    // chart and returns before any chart is built.
                    Collections.sort(list);
                    showMonthForm(true);
                }else {
                    showMonthForm(false);
                    return;
                }
                List<String> xValues = new ArrayList<>();
                List<Float> yValues = new ArrayList<>();
                for(int i=0;i<list.size();i++){
                    String recordTime = list.get(i).getRecordTime();
                    // Drops the first five characters of each record time for the x label; for
                    // example, "YYYY-MM-DD" becomes "MM-DD". A time shorter than five characters
                    // throws here.
                    xValues.add(recordTime.substring(5,recordTime.length()));
                    try {
                        // A value that cannot be parsed is plotted as 0 instead of skipping the
                        // bar, so x and y stay the same length.
                        yValues.add(Float.parseFloat(list.get(i).getValue()));
                    }catch (Exception e){
                        yValues.add(Float.parseFloat("0"));
                    }
                }
                // A new chart is built on every success, and the container is emptied first, so
                // only one chart is ever shown.
                BarChart barChart = new BarChart(GeneralInfoActivity.this);
                barChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                GeneralInfoActivity.this.data.removeAllViews();
                GeneralInfoActivity.this.data.addView(barChart);
                MPChartHelper.setBarChart(barChart, xValues, yValues);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    //-----------------------------------异步回调接口
    class QueryOperatingEnvironmentCallback implements DelegateRespCallback<ResData> {

        long impPartId;

        public void setImpPartId(long impPartId) {
            this.impPartId = impPartId;
        }

        @Override
        public ResData doInBackground() {
            ImpPartParams params = new ImpPartParams();
            params.setImpPartId(impPartId);
            ResData resData = OkHttpUtil.getResDataCommon(GeneralInfoActivity.this, "http://iot-server.example/app/runtime/monitor_new", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                operatingEnvironmentReset();
                showSnackToast(data.getMessage());
            } else {
                monitorVO = null;
                // A null body or a literal "{}" leaves monitorVO null, and the else branch below
                // then resets the panel.
                if (data.getData() != null && !data.getData().equals("{}")) {
                    monitorVO = json4Obj(data.getData(), MonitorVO.class);
                }
                if (monitorVO != null) {
                    // Group get_$1 drives both the temperature and the humidity tile. A missing
                    // group or a blank part name greys both of them together.
                    if (monitorVO.get_$1() == null || TextUtils.isEmpty(monitorVO.get_$1().getPartName())) {
                        iv_bianyaqi.setImageResource(R.drawable.hui_bianyaqi);
                        tvtempValue.setText("");
                        iv_shuiwei.setImageResource(R.drawable.hui_shuiwei);
                        tvHumValue.setText("");
                    } else {
                        iv_bianyaqi.setImageResource(R.drawable.bianyaqiwanglida);
                        tvtempValue.setText(monitorVO.get_$1().getTempValue() + "℃");
                        iv_shuiwei.setImageResource(R.drawable.shuiwei);
                        tvHumValue.setText(monitorVO.get_$1().getHumValue() + "%");
                    }
                    //摄像头
                    if (monitorVO.get_$5() != null) {
                        iv_shexiangtou.setImageResource(R.drawable.yongdianshexiangtou);
                        tvCamerasName.setText(monitorVO.get_$5().getName());
                    } else {
                        iv_shexiangtou.setImageResource(R.drawable.hui_shexiangtou);
                        tvCamerasName.setText("");
                    }
                    // The tile is grey when get_$2 is missing or its switch text is empty.
                    // Otherwise the text is shown as returned.
                    if (monitorVO.get_$2() == null || TextUtils.isEmpty(monitorVO.get_$2().getSwitchX())) {
                        iv_shuidian.setImageResource(R.drawable.hui_shuidian);
                        tvSwitch.setText("");
                    } else {
                        iv_shuidian.setImageResource(R.drawable.shuijin);
                        tvSwitch.setText(monitorVO.get_$2().getSwitchX());
                    }
                    //烟雾
                    if (monitorVO.get_$3() == null || TextUtils.isEmpty(monitorVO.get_$3().getState())) {
                        iv_yanwu.setImageResource(R.drawable.hui_yan);
                        tvState.setText("");
                    } else {
                        iv_yanwu.setImageResource(R.drawable.yanwugangyingqi);
                        tvState.setText(monitorVO.get_$3().getState());
                    }
                    //蒙子  doorAdapter
                    if (monitorVO.get_$4() != null) {
                        // Only contacts that are non-null and have a non-empty part name are kept.
                        // For example, three entries with one blank name leave two named contacts.
                        List<DoorContactVO> doorContacts = monitorVO.get_$4();
                        List<DoorContactVO> namedDoorContacts = new ArrayList<>();
                        for (int i = 0; i < doorContacts.size(); i++) {
                            if (doorContacts.get(i) != null && !TextUtils.isEmpty(doorContacts.get(i).getPartName())) {
                                namedDoorContacts.add(doorContacts.get(i));
                            }
                        }
                        if (namedDoorContacts.size() > 0) {
                            // The status text comes from the first named contact, and the grid
                            // gets one column per named contact, so two contacts make two columns.
                            tvSwitch2.setText(namedDoorContacts.get(0).getSwitchX());
                            iv_xiaomeng.setImageResource(R.drawable.lanmeng);
                            recy_door.setLayoutManager(new GridLayoutManager(GeneralInfoActivity.this, namedDoorContacts.size()));
                        } else {
                            iv_xiaomeng.setImageResource(R.drawable.hui_xiaomeng);
                            doorAdapter.replaceData(new ArrayList<DoorContactVO>());
                            tvSwitch2.setText("");
                            // With no named contacts, the grid goes back to the default eight
                            // columns.
                            recy_door.setLayoutManager(new GridLayoutManager(GeneralInfoActivity.this, 8));
                        }
                        doorAdapter.replaceData(namedDoorContacts);
                    } else {
                        iv_xiaomeng.setImageResource(R.drawable.hui_xiaomeng);
                        doorAdapter.replaceData(new ArrayList<DoorContactVO>());
                        tvSwitch2.setText("");
                    }
                } else {
                    operatingEnvironmentReset();
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    //-----------------异步回调接口
    class QueryIndexStatisticsEventCallback implements DelegateRespCallback<ResData> {

        private String staDates;

        public void setStaDates(String staDates) {
            this.staDates = staDates;
        }

        @Override
        public ResData doInBackground() {
            IndexStatisticsParams params = new IndexStatisticsParams();
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = preferUtil.getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId());
            }
            params.setStaDates(staDates);
            ResData resData = OkHttpUtil.getResDataCommon(GeneralInfoActivity.this, "http://iot-server.example/app/home/index_statistics/event", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
            } else {
                List<IndexStatisticsEventVO> list = new ArrayList<>();
                // The twelve colours are assigned by key position modulo the array length, so the
                // thirteenth event type reuses the first colour.
                String[] color = new String[]{"#E6922C", "#01B2EE", "#CC1DDF", "#5940A1", "#7B7B10", "#26D8EC", "#B3243C", "#D91979", "#F1F109", "#4E4E4C", "#1933DE", "#6C9E0F"};
                int sum = 0;
                try {
                    JSONObject jsonObj = new JSONObject(data.getData());
                    Iterator it = jsonObj.keys();
                    // Each key is an event name with an integer count. For example, counts 2 and 5
                    // give two entries and a sum of 7. If a value is not an int, parsing stops
                    // there, and the entries and sum collected so far are still shown.
                    for (int i = 0; it.hasNext(); i++) {
                        String key = (String) it.next();
                        int count = jsonObj.getInt(key);
                        String co = color[i % color.length];
                        list.add(new IndexStatisticsEventVO(co, key, count));
                        sum += count;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The pie centre text and tvAll both show the sum computed above, so they always
                // agree with the list passed to the adapter.
                MPChartHelper.setPieChart(pieChart, list, "事件总数 " + sum);
                adapter.replaceData(list);
                tvAll.setText("事件总数" + sum);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    //-----------------异步回调接口
    class QueryDeviceStatusCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            BaseParams params = new BaseParams();
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = preferUtil.getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            ResData resData = OkHttpUtil.getResDataCommon(GeneralInfoActivity.this, "http://iot-server.example/app/home/index_statistics/device_maintenance_status", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
            } else {
                DeviceStatusVO deviceStatusVO = null;
                // A literal "{}" means there are no statistics. The counters keep their old text,
                // the bar chart is hidden and ivNoData1 is shown.
                if (!data.getData().equals("{}")) {
                    deviceStatusVO = json4Obj(data.getData(), DeviceStatusVO.class);
                }
                if (deviceStatusVO != null) {
                    // Appending "" turns each count into text before setText.
                    tvRepair.setText(deviceStatusVO.getUnRepair() + "");
                    tvRepaired.setText(deviceStatusVO.getRepaired() + "");
                    tvDetect.setText(deviceStatusVO.getUnDetection() + "");
                    tvDetected.setText(deviceStatusVO.getDetectioned() + "");
                    tvMaintain.setText(deviceStatusVO.getUnMaintenance() + "");
                    tvMaintained.setText(deviceStatusVO.getMaintenanced() + "");
                    tvPatrol.setText(deviceStatusVO.getUnPatrol() + "");
                    tvPatrolled.setText(deviceStatusVO.getPatroled() + "");
                    ivNoData1.setVisibility(View.GONE);
                    barChartView.setVisibility(View.VISIBLE);
                    barChartView.setData(deviceStatusVO);
                } else {
                    ivNoData1.setVisibility(View.VISIBLE);
                    barChartView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    //-----------------异步回调接口
    class QueryIndexStatisticsInfoCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            BaseParams params = new BaseParams();
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = preferUtil.getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            ResData resData = OkHttpUtil.getResDataCommon(GeneralInfoActivity.this, "http://iot-server.example/app/home/index_statistics/info", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
            } else {
                IndexStatisticsInfoVO vo = json4Obj(data.getData(), IndexStatisticsInfoVO.class);
                // If parsing yields null, the previous header values stay on screen.
                if (vo != null) {
                    tvDevice.setText(vo.getDevice() + "");
                    tvImportantPart.setText(vo.getImportantPart() + "");
                    tvMeasurePoint.setText(vo.getMeasurePoint() + "");
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Cancels every task that was created. Tasks that never ran are still null and are skipped,
     * and super.onDestroy is called last.
     */
    @Override
    protected void onDestroy() {
        if (deviceTreeTask != null) {
            deviceTreeTask.cancelTasks();
        }
        if (importantPartsTask != null) {
            importantPartsTask.cancelTasks();
        }
        if (operatingEnvironmentTask != null) {
            operatingEnvironmentTask.cancelTasks();
        }
        if (indexStatisticSelectricityTask != null) {
            indexStatisticSelectricityTask.cancelTasks();
        }
        if (indexStatisticsEventTask != null) {
            indexStatisticsEventTask.cancelTasks();
        }
        if (deviceStatusTask != null) {
            deviceStatusTask.cancelTasks();
        }
        if (indexStatisticsInfoTask != null) {
            indexStatisticsInfoTask.cancelTasks();
        }
        super.onDestroy();
    }
}
