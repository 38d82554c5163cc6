/*
 * Loads a repair task by id, shows its device and report, and submits the repair result: fault
 * type, solution, amount, cost, handler and photos. Submitting has two stages: an optional photo
 * upload through PhotoUploader, then a PUT from a background task that reads submitParams, which
 * submit fills on the main thread. Subclasses change the flow through initData, showRepair,
 * completeParams, submitUrl and onSubmitted; AddRepirOrderActivity uses these to finish a work
 * order with the same form.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommTakePhotosActivity;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.AddRepairOrderParams;
import com.calratro.iot.user.vo.params.BaseParams;

import org.greenrobot.eventbus.EventBus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交维修结果：维修任务（"extra_repair_id"，设备 "extra_deviceid"）的故障类别、维修方案、数量、费用与照片。
 * 提交成功后维修任务进入审核。
 */
public class MaintainRepairsCommitActivity extends BaseCompatActivity implements View.OnClickListener {

    private static final int REQCODE_TAKE_PHOTO = 0x03;

    /**
     * The loaded or given repair. Once it is set, its id and handle user take priority over
     * repairId and the logged-in user when submitting.
     */
    protected DeviceRepairVO deviceRepairVo;
    /**
     * Id from the intent. It is used for the load request and as the fallback id on submit.
     */
    private String repairId;
    private TextView tvDeviceName;
    private TextView tvDevicePosition;
    private TextView tvReportContent;
    private RadioGroup rgFaultType;
    private EditText edtSolution;
    private EditText edtRepairAmount;
    private EditText edtCost;
    private TextView tvPhotoCount;
    /** Local paths of the photos taken for this repair */
    private ArrayList<String> photoPaths;
    private PhotoUploader photoUploader;
    /**
     * Each task is built once and reused. submit refuses to start while its task is still running.
     */
    private DelegateRespTask<ResData> loadTask;
    private DelegateRespTask<ResData> submitTask;
    /** The parameters being submitted; built on the main thread, sent by the submit task. */
    private AddRepairOrderParams submitParams;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the photo paths are kept across recreation; onCreate calls initData again, which
        // fetches the repair again.
        if (photoPaths != null) {
            outState.putStringArrayList("extra_datas", photoPaths);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is missing when no photos were taken. photoPaths then stays null and
        // showPhotoCount is not called.
        if (savedInstanceState.containsKey("extra_datas")) {
            photoPaths = savedInstanceState.getStringArrayList("extra_datas");
            showPhotoCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_commit);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvDevicePosition = findViewById(R.id.tvDevicePosition);
        tvReportContent = findViewById(R.id.tvReportContent);
        rgFaultType = findViewById(R.id.rgFaultType);
        edtSolution = findViewById(R.id.edtSolution);
        edtRepairAmount = findViewById(R.id.edtRepairAmount);
        edtCost = findViewById(R.id.edtCost);
        tvPhotoCount = findViewById(R.id.tvPhotoCount);
        findViewById(R.id.btnTakePhoto).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        photoUploader = new PhotoUploader(this);
    }

    /**
     * The repair task is looked up by its id.
     */
    protected void initData() {
        setTitle("维修提交");
        // The id is read before the task is built, because doInBackground puts it into the request
        // path; a null repairId goes in as the text null.
        repairId = getIntent().getStringExtra("extra_repair_id");
        if (loadTask == null) {
            loadTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    return OkHttpUtil.getResDataCommon(MaintainRepairsCommitActivity.this,
                            MessageFormat.format("https://repair-api.example/service/device_repair/{0}", repairId + ""),
                            new BaseParams().toString());
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // On 201 a parsed repair fills the header. A body that parses to null leaves
                    // the header unchanged and shows no message.
                    if (resData.getCode() == 201) {
                        DeviceRepairVO vo = json4Obj(resData.getData(), DeviceRepairVO.class);
                        if (vo != null) {
                            showRepair(vo);
                        }
                    } else {
                        showSnackToast(resData.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        loadTask.execute();
    }

    protected void showRepair(DeviceRepairVO vo) {
        // Stored for submit. The report text falls back to the work content when the report
        // content is blank.
        deviceRepairVo = vo;
        tvDeviceName.setText(vo.getDeviceName());
        tvDevicePosition.setText(vo.getPosition());
        tvReportContent.setText(StringUtils.isNotBlank(vo.getReportContent()) ? vo.getReportContent() : vo.getWorkContent());
    }

    private void showPhotoCount() {
        int count = photoPaths == null ? 0 : photoPaths.size();
        tvPhotoCount.setText(count == 0 ? "未拍照" : "已拍 " + count + " 张");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnTakePhoto) {
            Intent intent = new Intent(this, CommTakePhotosActivity.class);
            // The photo screen gets this screen's current title, so a subclass that sets another
            // title passes that one on.
            intent.putExtra("key_title", getTitle().toString());
            if (photoPaths != null) {
                intent.putStringArrayListExtra("extra_datas", photoPaths);
            }
            startActivityForResult(intent, REQCODE_TAKE_PHOTO);
        } else if (id == R.id.tvSubmit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            photoPaths = data.getStringArrayListExtra("extra_datas");
            showPhotoCount();
        }
    }

    private void submit() {
        if (submitTask != null && !submitTask.isFinished()) {
            return;
        }
        String solution = edtSolution.getText().toString().trim();
        if (StringUtils.isBlank(solution)) {
            showSnackToast("请填写维修方案");
            return;
        }
        // The id from the repair wins when it is not blank; otherwise repairId is used. A
        // non-numeric or null value makes parseInt throw, and the submit stops with a message.
        String id = deviceRepairVo != null && StringUtils.isNotBlank(deviceRepairVo.getId()) ? deviceRepairVo.getId() : repairId;
        AddRepairOrderParams params = new AddRepairOrderParams();
        try {
            params.setId(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            showSnackToast("维修任务编号无效");
            return;
        }
        params.setSolution(solution);
        // 故障类别：故障 1，误报 2
        params.setFaultType(rgFaultType.getCheckedRadioButtonId() == R.id.rbFalseAlarm ? 2 : 1);
        try {
            // A blank or non-integer amount is sent as 0, so both "2.5" and "" give 0.
            params.setRepairAmount(Integer.parseInt(edtRepairAmount.getText().toString().trim()));
        } catch (NumberFormatException e) {
            params.setRepairAmount(0);
        }
        try {
            // Cost falls back to 0 in the same way, while "12.5" is kept as 12.5.
            params.setCost(Double.parseDouble(edtCost.getText().toString().trim()));
        } catch (NumberFormatException e) {
            params.setCost(0);
        }
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The repair's own handler is kept when set; otherwise the logged-in user's id is used, or
        // null when no user is stored.
        params.setHandleUser(deviceRepairVo != null && StringUtils.isNotBlank(deviceRepairVo.getHandleUser())
                ? deviceRepairVo.getHandleUser() : userVo == null ? null : userVo.getId());
        // Kept in a field because the upload callback and the submit task both read it later.
        submitParams = params;
        if (photoPaths == null || photoPaths.isEmpty()) {
            send(new ArrayList<>());
        } else {
            // The upload dialog is closed in the callback before send opens the submit dialog.
            updateProgressDialog("正在上传，请稍候...", false);
            photoUploader.upload(photoPaths, new PhotoUploader.Callback() {
                @Override
                public void onUploaded(List<String> fileNames) {
                    closeProgressDialog();
                    send(fileNames);
                }

                @Override
                public void onFailed() {
                    closeProgressDialog();
                    showSnackToast("上传失败！");
                }
            });
        }
    }

    private void send(List<String> fileNames) {
        // Uploaded file names are added before completeParams runs, so a subclass sees the final
        // file list.
        for (String fileName : fileNames) {
            submitParams.addFilePath(fileName);
        }
        completeParams(submitParams);
        // The task calls submitUrl and reads submitParams each time it runs, so a retry sends the
        // newest params to the subclass's URL.
        if (submitTask == null) {
            submitTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    return OkHttpUtil.PutResDataCommon(MaintainRepairsCommitActivity.this, submitUrl(), submitParams.toString(), false);
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // Only 201 counts as success and hands over to onSubmitted. Any other code
                    // shows the message and keeps the form.
                    if (resData.getCode() == 201) {
                        showSnackToast("提交成功");
                        onSubmitted();
                    } else {
                        showSnackToast(resData.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        updateProgressDialog("正在提交···", false);
        submitTask.execute();
    }

    /**
     * Last additions to the parameters before they are sent.
     */
    protected void completeParams(AddRepairOrderParams params) {
    }

    /**
     * AddRepirOrderActivity overrides this to send the same params to its finish-order endpoint.
     */
    protected String submitUrl() {
        return "https://repair-api.example/service/repair_records/repair";
    }

    /**
     * The task lists reload (the task is now under review) and this screen closes.
     */
    protected void onSubmitted() {
        EventBus.getDefault().post(new MessageEvent("event_refrsh"));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both tasks are cancelled if they were created.
        if (loadTask != null) loadTask.cancelTasks();
        if (submitTask != null) submitTask.cancelTasks();
        super.onDestroy();
    }
}
