/*
 * Lists the air-switch devices of the signed-in user's organisation and the timing tasks of one
 * selected device. loadDevice fetches the devices, marks the row at currentPosition as selected
 * and calls loadTimingTask for it. Tapping a device row changes currentPosition and currentPointId
 * and reloads tasks the same way. Editing or adding a task opens AddTimingTaskActivity with
 * request code 0. A RESULT_OK coming back, like a successful delete, reruns loadDevice so both
 * lists refresh. currentPosition, currentPointId and a non-blank modelId survive recreation
 * through the saved instance state, and each server reply counts as success only with code 201.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.adapter.AirSwitchDeviceAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.adapter.AirSwitchTimingTaskAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.AirTimingTasksVO;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.AirSwitchDeviceParams;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AirSwitchTimingTaskActivity extends BaseCompatActivity {
    // data

    private String modelId;
    private int switchState = 0;
    /**
     * Id of the selected device; it is sent as pointId when loading tasks and passed as
     * extra_deviceid to the add and edit screens.
     */
    public String currentPointId;
    private List<FireFightingDeviceVO> devices = new ArrayList<>();
    /**
     * Index into devices of the selected row, defaulting to 0, the first row; after every device
     * reload the row at this index is selected again, so the selection survives both recreation
     * and reloads.
     */
    private int currentPosition = 0;

    // view
    private ListView lvDevice;
    private ListView lvTask;

    private AirSwitchDeviceAdapter deviceAdapter;
    private AirSwitchTimingTaskAdapter timingTaskAdapter;

    // task
    private CommRespTask baseDataTask;
    private CommRespTask timingTask;
    private DelegateRespTask deleteTask;

    /**
     * Created once on the first task load and reused; it holds the pointId of the latest request
     * so the adapter is tagged with the device whose tasks arrived.
     */
    private GetTimingTaskCallBack getTimingTaskCallBack;
    /**
     * Created once on the first delete and reused; it carries the id of the task being deleted
     * into doInBackground.
     */
    private DeleteDataCallback deleteDataCallback;

    /**
     * 界面跳转的方法
     * @param context 上下文
     * @param cls 要跳转的界面
     * @param bundle 要传输的对象
     * @param requestCode 请求code
     */
    public static void actionStart(Context context, Class<?> cls, Bundle bundle,int requestCode) {
        // The cast below means context must be a BaseCompatActivity, so the result comes back to
        // the calling screen's onActivityResult.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((BaseCompatActivity) context).startActivityForResult(intent,requestCode);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Ids are written only when not blank; on restore, getString then yields null for an
        // absent key, and getInt yields 0 for an absent position.
        if (outState != null && StringUtils.isNotBlank(this.modelId)) {
            outState.putString("key_model_id", this.modelId);
        }
        if (outState != null && StringUtils.isNotBlank(this.currentPointId)) {
            outState.putString("key_pointid", this.currentPointId);
        }

        if (outState != null) {
            outState.putInt("key_position", this.currentPosition);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.modelId = savedInstanceState.getString("key_model_id");
            this.currentPointId = savedInstanceState.getString("key_pointid");
            this.currentPosition = savedInstanceState.getInt("key_position");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_switch_timing_task);
        // initView must run first, because initData starts loadDevice, whose reply fills
        // deviceAdapter.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean bindListener) {
        super.initView(bindListener);
        lvDevice = findViewById(R.id.lvDevice);
        lvTask = findViewById(R.id.lvTask);
        deviceAdapter = new AirSwitchDeviceAdapter(this.mContext);
        lvDevice.setAdapter(deviceAdapter);

        timingTaskAdapter = new AirSwitchTimingTaskAdapter(mContext);
        lvTask.setAdapter(timingTaskAdapter);
        timingTaskAdapter.setOnViewClickListener(mOnViewClickListener);

        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FireFightingDeviceVO fireFightingDeviceVO = deviceAdapter.getItem(position);
                if (null == fireFightingDeviceVO) {
                    return;
                }
                // Remembering the position lets a later loadDevice, after an add, edit or delete,
                // reselect this same row.
                currentPosition = position;

                currentPointId = fireFightingDeviceVO.getId();
                // 刷新选中设备状态
                for (int i = 0; i < devices.size(); i++) {
                    devices.get(i).setSelect(false);
                }
                fireFightingDeviceVO.setSelect(true);
                devices.set(position,fireFightingDeviceVO);

                deviceAdapter.notifyDataSetChanged();
                // 加载定时任务
                loadTimingTask(fireFightingDeviceVO.getId());
            }
        });
    }

    private void initData() {
        setTitle(R.string.title_activity_timing_task);

        Intent intent = getIntent();
        if (intent.hasExtra("key_model_id")) {
            this.modelId = intent.getStringExtra("key_model_id");
        }

        loadDevice();
    }

    private void loadDevice() {
        // The task is built lazily once; a later call cancels an unfinished run and executes the
        // same task again with fresh parameters.
        if (baseDataTask == null) {
            baseDataTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData data) {
                    // On any code other than 201, devices keeps its previous list, so the row at
                    // currentPosition is reselected, its tasks are reloaded and the adapter is
                    // refilled with the old rows.
                    if (data.getCode() == 201) {
                        devices = json4Objs(data.getData(), FireFightingDeviceVO.class);
                    }

                    if (null != devices) {
                        // If the remembered position is past the end of the new list, nothing is
                        // selected and no tasks are loaded, but the adapter still shows the new
                        // rows.
                        if (devices.size() > currentPosition) {
                            currentPointId = devices.get(currentPosition).getId();
                            // 刷新选中设备状态
                            devices.get(currentPosition).setSelect(true);
                            loadTimingTask(devices.get(currentPosition).getId());
                        }
                        // Selection is set before the adapter is refilled, so the highlighted row
                        // shows at once; this replaces whatever rows the adapter held before.
                        deviceAdapter.clearAndAppendData(devices);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        else if (!baseDataTask.isFinished()) {
            // 取消未完成的任务
            baseDataTask.cancelTasks();
        }

        AirSwitchDeviceParams params = new AirSwitchDeviceParams();
        // The organisation id comes from the stored user; with no user or no org id, the request
        // goes out without it.
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (null != userVo && null != userVo.getOrgId()) {
            params.setOrgId(userVo.getOrgId().toString());
        }

        params.setSystemForm("22");
        baseDataTask.execute("http://odaw.example/odaw/control/device_part/switch", params.toString());
    }

    /**
     * A blank pointId falls back to currentPointId. While an earlier task load is still running, it
     * is cancelled and the new call replaces it.
     */
    public void loadTimingTask(String pointId) {
        if (getTimingTaskCallBack == null) {
            getTimingTaskCallBack = new GetTimingTaskCallBack();
        } else if (timingTask != null && !timingTask.isFinished()) {
            // 取消未完成的任务; a cancelled task counts as running until its cancel is delivered and
            // would drop the next execute, so the new load gets its own task.
            timingTask.cancelTasks();
            timingTask = null;
        }
        if (timingTask == null) {
            timingTask = new CommRespTask(mContext, getTimingTaskCallBack);
        }

        AirTimingTasksVO vo = new AirTimingTasksVO();
        if (StringUtils.isBlank(pointId)) {
            vo.setPointId(currentPointId);
        } else {
            vo.setPointId(pointId);
        }
        // Stored on the callback so that, when the reply arrives, the adapter is labelled with
        // this exact pointId, which may come from currentPointId when the argument is blank.
        getTimingTaskCallBack.setPointId(vo.getPointId());
        timingTask.execute("http://odaw.example/odaw/control/time_switch", vo.toString());
    }

    AirSwitchTimingTaskAdapter.OnViewClickListener mOnViewClickListener = new AirSwitchTimingTaskAdapter.OnViewClickListener() {

        @Override
        public void click(View v, int index, AirTimingTasksVO airTimingTasksVO) {
            // Both cases act on the clicked task row: viewItem opens the editor with request code
            // 0 and the task object, and tvDelete deletes the task.
            switch (v.getId()) {
                case R.id.viewItem:
                    Bundle bundleModify = new Bundle();
                    bundleModify.putString("extra_deviceid", currentPointId);
                    bundleModify.putSerializable("timetask", airTimingTasksVO);
                    AddTimingTaskActivity.actionStart(mContext, AddTimingTaskActivity.class, bundleModify,0);
                    break;
                case R.id.tvDelete:
                    // 判断列表是否有数据
                    if (timingTaskAdapter.getDatas().size() > 0) {
                        delTimingTask(airTimingTasksVO.getId());

                        // 收回删除
                        ViewParent parent = v.getParent();
                        if (parent instanceof SwipeMenuLayout) {
                            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout)parent;
                            swipeMenuLayout.quickClose();
                        }
                    }
                    break;
            }
        }
    };

    class GetTimingTaskCallBack implements CommRespCallback {
        private String pointId;

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        @Override
        public void onPostExecute(ResData data) {
            // A non-201 reply shows the server message and leaves the current task rows on screen.
            if (201 != data.getCode()) {
                showSnackToast(data.getMessage());
                return;
            }
            List<AirTimingTasksVO> list = json4Objs(data.getData(), AirTimingTasksVO.class);

            // A null or empty list clears the task rows, so a device with no tasks shows an empty
            // list.
            if (null != list && list.size() > 0) {
                timingTaskAdapter.setPointId(pointId);
                timingTaskAdapter.clearAndAppendData(list);
            } else {
                timingTaskAdapter.clearDatas();
            }

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * A new delete is ignored while one is still running. The task id goes onto the shared
     * callback before execute, because doInBackground reads it from there.
     */
    private void delTimingTask(String id) {
        if (null == deleteDataCallback) {
            deleteDataCallback = new DeleteDataCallback();
        }
        else if (deleteTask != null && !deleteTask.isFinished()) {
            return;
        }

        if (null == deleteTask) {
            deleteTask = new DelegateRespTask(deleteDataCallback);
        }
        deleteDataCallback.setTaskId(id);
        deleteTask.execute();
    }

    class DeleteDataCallback implements DelegateRespCallback<ResData> {

        String taskId;
        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public ResData doInBackground() {
            // The task id is appended as the last path segment of the delete URL.
            return OkHttpUtil.deleteResDataCommon(mContext, String.format(Locale.CHINA, "http://odaw.example/odaw/control/time_switch/%s", taskId));
        }

        @Override
        public void onPostExecute(ResData result) {
            if (null != result && result.getCode() == 201) {
                showSnackToast("删除成功");
                // Reloading devices rather than only tasks reselects the row at currentPosition
                // and reloads its tasks through loadDevice.
                loadDevice();
            } else {
                showSnackToast("删除失败");
            }
        }

        @Override
        public void onFinish() {

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refresh; request code 0 is used by both the add and the edit
        // screen, so either one reloads devices and tasks.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch(requestCode) {
            case 0:
                loadDevice();
                break;
        }

    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_add;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            // Adding needs a loaded device list and a selected device, because the new task is
            // tied to currentPointId.
            if (null == deviceAdapter.getDatas() || deviceAdapter.getDatas().size() == 0) {
                showSnackToast("设备列表没有数据");
                return true;
            }

            if (StringUtils.isBlank(currentPointId)) {
                showSnackToast("缺少选中的设备");
                return true;
            }

            Bundle bundle = new Bundle();
            bundle.putString("extra_deviceid", this.currentPointId);
            AddTimingTaskActivity.actionStart(this.mContext, AddTimingTaskActivity.class, bundle, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each task that was ever created is cancelled here; tasks never started are still null
        // and are skipped.
        if (null != baseDataTask) {
            baseDataTask.cancelTasks();
        }

        if (null != timingTask) {
            timingTask.cancelTasks();
        }

        if (null != deleteTask) {
            deleteTask.cancelTasks();
        }
    }
}
