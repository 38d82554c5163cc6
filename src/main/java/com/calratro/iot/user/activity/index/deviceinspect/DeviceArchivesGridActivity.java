/*
 * Shows a grid of nine archive sections for one device, each opening its own screen, with a
 * pull-to-refresh footer that reports the device's CV safety index. The device id, device object,
 * title, archive type and navigation type come from the launching Intent in initData and are saved
 * and restored under the same Bundle keys, so the key strings must match what callers put in.
 * initView builds the grid and its click routing before initData fills the adapter and starts a
 * refresh. Each refresh runs one reused background task that fetches the index over HTTP and
 * writes it into the footer.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.BasicInfoActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.CheckRecordActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.DeviceDocActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.MainPartsListActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.NewAlarmRecordActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.PatrolRecordActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.RepairRecordActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.UpkeepRecordActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecBasicInfoActivity;
import com.calratro.iot.user.activity.message.position.OpenInstallPositionUtil;
import com.calratro.iot.user.activity.message.position.baidu.util.ProcessCallback;
import com.calratro.iot.user.adapter.DeviceArchivesGridAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.IconTitleVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.params.DidPaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.hfgridview.HeaderFooterGridView;
import com.orhanobut.logger.Logger;

import java.util.Locale;

public class DeviceArchivesGridActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;

    private HeaderFooterGridView gridView;
    private DeviceArchivesGridAdapter adapter;
    /**
     * Created on the first refresh and reused by every later one; its callbacks read deviceId and
     * title when they run, so later changes to those fields are seen.
     */
    private DelegateRespTask queryTask;

    private DeviceVO deviceVo;
    private String deviceId;
    /**
     * @see ArchivesType
     */
    private int archivesType;
    /**
     * Compared with DevicesNaviType.SUPPLYDISTRIBUTION to choose which basic-info screen opens; it
     * stays 0 when the Intent has no "extra_navtype" extra.
     */
    private int devicesNaviType;

    private String title;

    /**
     * Footer view under the grid; only onPostExecute fills it with text and makes it visible, so a
     * failed or empty response leaves its earlier state unchanged.
     */
    private TextView tvSafetyIndex;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value is written only when it is set (non-blank string, non-zero int, non-null
        // object), so onRestoreInstanceState finds no key for unset values and leaves those fields
        // at their defaults.
        if (StringUtils.isNotBlank(title)) {
            outState.putString("key_title", title);
        }
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        if (archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
        if (deviceVo != null) {
            outState.putSerializable("extra_data", deviceVo);
        }
        if (devicesNaviType != 0) {
            outState.putInt("extra_navtype", devicesNaviType);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so any value found here overwrites the one initData
        // read from the Intent; each key is checked first so a missing entry does not reset a
        // field to null or 0.
        if (savedInstanceState.containsKey("key_title")) {
            title = savedInstanceState.getString("key_title");
        }
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
        if (savedInstanceState.containsKey("extra_data")) {
            deviceVo = (DeviceVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_navtype")) {
            devicesNaviType = savedInstanceState.getInt("extra_navtype");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏(要在setContentView之前调用)
        setContentView(R.layout.activity_device_archives_grid);
        // initView must run before initData, because initData appends to the adapter and starts
        // the refresh on swipeLayout, both created in initView.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isCreate) {
        super.initView(isCreate);

        // Inflated without a parent and added as a grid footer, so it spans below the nine tiles
        // rather than taking a grid cell.
        tvSafetyIndex = (TextView) LayoutInflater.from(this).inflate(R.layout.grid_item_safety_index, null);

        //设置可刷新布局
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred,
                R.color.green);

        adapter = new DeviceArchivesGridAdapter(this);
        gridView = (HeaderFooterGridView) findViewById(R.id.gridView);
        gridView.addFooterView(tvSafetyIndex);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing compares the tapped tile's title with the same string resources that
                // initData used to build the tiles; if a tile's title and its branch use different
                // resources, tapping it does nothing.
                String title = ((IconTitleVo) parent.getItemAtPosition(position)).getTitle();
                if (title == null) {
                    return;
                }
                // 基本信息
                if (title.equals(getString(R.string.list_item_alarm_archives_basic_info))) {
                    Logger.d("==== gridActivity", "devicesNaviType = " + devicesNaviType);
                    // The basic-info tile opens the power-supply info screen only for the
                    // supply-distribution navigation type and the general BasicInfoActivity
                    // otherwise; both get deviceVo only when it is non-null, while the other tiles
                    // get only the id and archive type.
                    if (devicesNaviType == DevicesNaviType.SUPPLYDISTRIBUTION.getType()) {
                        Intent intentElec = new Intent(mContext, ElecBasicInfoActivity.class);
                        intentElec.putExtra("extra_deviceid", deviceId);
                        if (deviceVo != null) {
                            intentElec.putExtra("extra_data", deviceVo);
                        }
                        intentElec.putExtra("extra_archivestype", archivesType);
                        startActivity(intentElec);
                    } else {
                        Intent intent2 = new Intent(mContext, BasicInfoActivity.class);
                        intent2.putExtra("extra_deviceid", deviceId);
                        if (deviceVo != null) {
                            intent2.putExtra("extra_data", deviceVo);
                        }
                        intent2.putExtra("extra_archivestype", archivesType);
                        startActivity(intent2);
                    }
                }
                // 设备档案
                else if (title.equals(getString(R.string.list_item_alarm_archives_device_doc))) {
                    // Each remaining branch passes the same two extras, deviceId and archivesType,
                    // under the same keys this activity reads, and differs only in the target
                    // screen.
                    Intent intent2 = new Intent(mContext, DeviceDocActivity.class);
                    intent2.putExtra("extra_deviceid", deviceId);
                    intent2.putExtra("extra_archivestype", archivesType);
                    startActivity(intent2);
                }
                // 主要部件
                else if (title.equals(getString(R.string.list_item_alarm_archives_main_parts))) {
                    Intent intent2 = new Intent(mContext, MainPartsListActivity.class);
                    intent2.putExtra("extra_deviceid", deviceId);
                    intent2.putExtra("extra_archivestype", archivesType);
                    startActivity(intent2);
                }
                // 维修记录
                else if (title.equals(getString(R.string.list_item_alarm_archives_repair_record))) {
                    Intent intent2 = new Intent(mContext, RepairRecordActivity.class);
                    intent2.putExtra("extra_deviceid", deviceId);
                    intent2.putExtra("extra_archivestype", archivesType);
                    startActivity(intent2);
                }
                // 保养记录
                else if (title.equals(getString(R.string.list_item_alarm_archives_upkeep_record))) {
                    Intent intent2 = new Intent(mContext, UpkeepRecordActivity.class);
                    intent2.putExtra("extra_deviceid", deviceId);
                    intent2.putExtra("extra_archivestype", archivesType);
                    startActivity(intent2);
                }
                // 点检记录
                else if (title.equals(getString(R.string.list_item_alarm_archives_check_record))) {
                    Intent intent2 = new Intent(mContext, CheckRecordActivity.class);
                    intent2.putExtra("extra_deviceid", deviceId);
                    intent2.putExtra("extra_archivestype", archivesType);
                    startActivity(intent2);
                }
                // 巡检记录
                else if (title.equals(getString(R.string.list_item_alarm_archives_patrol_record))) {
                    Intent intent2 = new Intent(mContext, PatrolRecordActivity.class);
                    intent2.putExtra("extra_deviceid", deviceId);
                    intent2.putExtra("extra_archivestype", archivesType);
                    startActivity(intent2);
                }
                // 报警记录
                else if (title.equals(getString(R.string.list_item_alarm_archives_alarm_record))) {
                    Intent intent2 = new Intent(mContext, NewAlarmRecordActivity.class);
                    intent2.putExtra("extra_deviceid", deviceId);
                    intent2.putExtra("extra_archivestype", archivesType);
                    startActivity(intent2);
                }
                // 安装位置
                else if (title.equals(getString(R.string.list_item_alarm_archives_install_position))) {
                    // The position lookup takes the ArchivesType for archivesType, so archivesType
                    // must have been set.
                    ArchivesType type = ArchivesType.getType(archivesType);
                    // The third argument is passed as null; the callback ties the lookup to this
                    // screen's progress dialog and snackbar messages, opening the dialog in
                    // onPreExecute and closing it in onFinish.
                    OpenInstallPositionUtil.openInstallPosition(DeviceArchivesGridActivity.this, deviceId, null, type, new ProcessCallback() {
                        @Override
                        public void onPreExecute() {
                            updateProgressDialog("加载中···");
                        }

                        @Override
                        public void showToast(String toast) {
                            showSnackToast(toast);
                        }

                        @Override
                        public void onFinish() {
                            closeProgressDialog();
                        }
                    });

                }
            }
        });
    }

    private void initData() {
        // Every field is taken from the Intent only when its key is present, so missing extras
        // leave the defaults (null or 0), which later decide which tiles can pass data and which
        // basic-info screen opens.
        Intent intent = getIntent();
        if (intent.hasExtra("key_title")) {
            title = intent.getStringExtra("key_title");
        }
        // A blank or missing title falls back to the fixed "资料" heading, while the field itself
        // stays blank; the footer text in onPostExecute then omits the title prefix.
        if (StringUtils.isNotBlank(title)) {
            this.setTitle(title);
        } else {
            this.setTitle("资料");
        }

        if (intent.hasExtra("extra_data")) {
            deviceVo = (DeviceVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("extra_deviceid")) {
            deviceId = intent.getStringExtra("extra_deviceid");
        }
        if (intent.hasExtra("extra_archivestype")) {
            archivesType = intent.getIntExtra("extra_archivestype", 0);
        }
        if (intent.hasExtra("extra_navtype")) {
            devicesNaviType = intent.getIntExtra("extra_navtype", DevicesNaviType.MAINTAIN.getType());
        }

        //ORANGE="#ff770d" color = 0xffff770d

        // 9个
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_basic_info,
                getString(R.string.list_item_alarm_archives_basic_info), "#ff770d", "#FFFFFF"));
        // Neighbouring tiles swap the two colour strings and alternate plain and "_orange" icons,
        // giving a checkerboard across the nine tiles; inserting or removing a tile shifts this
        // pattern for every tile after it.
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_device_doc_orange,
                getString(R.string.list_item_alarm_archives_device_doc), "#FFFFFF", "#ff770d"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_main_parts,
                getString(R.string.list_item_alarm_archives_main_parts), "#ff770d", "#FFFFFF"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_repair_record_orange,
                getString(R.string.list_item_alarm_archives_repair_record), "#FFFFFF", "#ff770d"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_upkeep_record,
                getString(R.string.list_item_alarm_archives_upkeep_record), "#ff770d", "#FFFFFF"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_check_record_orange,
                getString(R.string.list_item_alarm_archives_check_record), "#FFFFFF", "#ff770d"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_patrol_record,
                getString(R.string.list_item_alarm_archives_patrol_record), "#ff770d", "#FFFFFF"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_alarm_record_orange,
                getString(R.string.list_item_alarm_archives_alarm_record), "#FFFFFF", "#ff770d"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_install_position,
                getString(R.string.list_item_alarm_archives_install_position), "#ff770d", "#FFFFFF"));

        // Starts the first load without a pull gesture; the spinner is cleared in the task's
        // onFinish.
        swipeLayout.autoRefresh(); // 进入页面后自动刷新
    }

    @Override
    public void onRefresh() {
        // Each pull gesture, like the automatic refresh at startup, reaches loadData through this
        // listener.
        loadData();
    }

    private void loadData() {
        // The task is built only once; the check keeps later refreshes from creating a new task
        // and callback each time.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<ResData>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    DidPaginationParams params = new DidPaginationParams();

                    // deviceId becomes the last path segment, so for deviceId "D42" the request
                    // goes to ".../safety_index/D42"; Locale.CHINA only fixes locale-dependent
                    // formatting and does not change a plain %s string.
                    String url = String.format(Locale.CHINA, "http://iot-server.example/odaw/devices/safety_index/%1$s", deviceId);
                    OkHttpUtil okHttpRequest = new OkHttpUtil();
                    return okHttpRequest.getResDataCommon(DeviceArchivesGridActivity.this, url);
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // Only response code 201 with non-blank data updates the footer; for title
                    // "Pump 3" and data "85" it shows "Pump 3当前的CV指数为：85", and with a blank title
                    // just "当前的CV指数为：85".
                    if (resData.getCode() == 201 && StringUtils.isNotBlank(resData.getData()) && !"".equals(resData.getData())) {
                        if (StringUtils.isNotBlank(title)) {
                            tvSafetyIndex.setText(title + "当前的CV指数为：" + resData.getData());
                        } else {
                            tvSafetyIndex.setText("当前的CV指数为：" + resData.getData());
                        }
                        tvSafetyIndex.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after each request whatever its result, so the refresh spinner stops
                    // even when onPostExecute leaves the footer unchanged.
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        queryTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
