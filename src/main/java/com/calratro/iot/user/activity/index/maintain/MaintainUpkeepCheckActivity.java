package com.calratro.iot.user.activity.index.maintain;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.UpkeepCheckCheckedAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.MaintenanceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.TodoType;
import com.calratro.iot.user.vo.params.BusiDataHandleParams;
import com.calratro.iot.user.vo.params.DeviceIdStatePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备保养 / 设备检查：列出设备待办的保养（或点检）项，勾选已完成的项后提交。
 * "extra_navtype" 为 TodoType（保养或检查），"extra_data" 为设备（DeviceVO）或待办任务（MaintenanceVO）。
 */
public class MaintainUpkeepCheckActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TodoType todoType = TodoType.UPKEEP;
    private String deviceId;
    private String deviceName;
    private String devicePosition;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private UpkeepCheckCheckedAdapter adapter;
    private CommRespTask queryTask;
    private DelegateRespTask<ResData> submitTask;
    /** Ids of the items ticked when 提交 was last tapped; read by the submit task. */
    private final List<String> checkedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_maintain_checked_list);
        if (getIntent().hasExtra("extra_navtype")) {
            todoType = TodoType.getType(getIntent().getIntExtra("extra_navtype", TodoType.UPKEEP.getType()));
        }
        Serializable data = getIntent().getSerializableExtra("extra_data");
        // A DeviceVO supplies id, name and install place; a MaintenanceVO supplies only id and
        // name, so the position text stays null; any other extra leaves all three null.
        if (data instanceof DeviceVO) {
            DeviceVO deviceVo = (DeviceVO) data;
            deviceId = deviceVo.getId();
            deviceName = deviceVo.getName();
            devicePosition = deviceVo.getInstallPlace();
        } else if (data instanceof MaintenanceVO) {
            MaintenanceVO maintenanceVo = (MaintenanceVO) data;
            deviceId = maintenanceVo.getDeviceId();
            deviceName = maintenanceVo.getDeviceName();
        }
        // Must run before autoRefresh, because swipeLayout is only assigned inside initView.
        initView(true);
        swipeLayout.autoRefresh();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        setTitle(todoType == TodoType.CHECK ? "设备检查" : todoType == TodoType.REPAIR ? "设备维修" : "设备保养");
        ((TextView) findViewById(R.id.tvDeviceName)).setText(deviceName);
        ((TextView) findViewById(R.id.tvDevicePosition)).setText(devicePosition);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new UpkeepCheckCheckedAdapter(this);
        adapter.setTodoType(todoType);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is changed on the adapter's own item, which is why submit can later
                // find the ticks by walking adapter.getDatas(); a null item is ignored.
                MaintenanceVO item = (MaintenanceVO) parent.getItemAtPosition(position);
                if (item == null) return;
                item.setChecked(!item.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tvSubmit).setOnClickListener(v -> submit());
    }

    /**
     * 保养、点检、维修记录各自的地址
     */
    private String recordsUrl() {
        // The one URL serves both the list query in onRefresh and the PUT in submit.
        if (todoType == TodoType.CHECK) {
            return "http://iot-service.example/app/detection_records";
        } else if (todoType == TodoType.REPAIR) {
            return "http://iot-service.example/app/repair_records";
        }
        return "http://iot-service.example/app/maintenance_records";
    }

    @Override
    public void onRefresh() {
        // Built lazily on the first refresh; later refreshes reuse it and return early while the
        // previous query is still running.
        if (queryTask == null) {
            queryTask = new CommRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Only code 201 counts as success; any other code shows the server message,
                    // empties the list and shows the empty view.
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                        return;
                    }
                    List<MaintenanceVO> datas = json4Objs(resData.getData(), MaintenanceVO.class);
                    adapter.clearAndAppendData(datas);
                    // A null or empty parsed list also shows the empty view.
                    viewDataNull.setVisibility(datas == null || datas.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFinish() {
                    // Runs on both branches, so the spinner stops whether the query succeeded or
                    // not.
                    swipeLayout.setRefreshing(false);
                }
            });
        } else if (!queryTask.isFinished()) {
            return;
        }
        // Every open item of the device, in one page.
        DeviceIdStatePaginationParams params = new DeviceIdStatePaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        params.setDeviceId(deviceId);
        params.setDataState("0");
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // orgId is sent only when preferences hold a user with an org id; otherwise the parameter
        // is left unset.
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        queryTask.execute(recordsUrl(), params.toString());
    }

    private void submit() {
        // A tap while a submit is still running is dropped, so the same ids are not put twice at
        // once.
        if (submitTask != null && !submitTask.isFinished()) {
            return;
        }
        // Rebuilt from the current ticks on every tap; the background task reads this field
        // directly.
        checkedIds.clear();
        for (MaintenanceVO item : adapter.getDatas()) {
            if (item.isChecked()) {
                checkedIds.add(item.getId());
            }
        }
        // With nothing ticked, only a prompt is shown and no request is made.
        if (checkedIds.isEmpty()) {
            showSnackToast(todoType == TodoType.CHECK ? "请勾选已完成的检查项" : "请勾选已完成的保养项");
            return;
        }
        if (submitTask == null) {
            submitTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    BusiDataHandleParams params = new BusiDataHandleParams();
                    // Ids are joined with commas, e.g. "a" and "b" become "a,b".
                    params.setIds(String.join(",", checkedIds));
                    params.setDeviceId(deviceId);
                    // Handle state "1" goes with every ticked id and the device id in one request.
                    params.setHandleState("1");
                    return OkHttpUtil.PutResDataCommon(MaintainUpkeepCheckActivity.this, recordsUrl(), params.toString(), false);
                }

                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() == 201) {
                        showSnackToast("提交成功");
                        // On success the opener receives RESULT_OK before this screen closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showSnackToast(resData.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    // The progress dialog shown just before execute is closed here on success and
                    // on failure alike.
                    closeProgressDialog();
                }
            });
        }
        updateProgressDialog("正在提交···", false);
        submitTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Either task may still be null if it was never started, hence the checks before
        // cancelling.
        if (queryTask != null) queryTask.cancelTasks();
        if (submitTask != null) submitTask.cancelTasks();
        super.onDestroy();
    }
}
