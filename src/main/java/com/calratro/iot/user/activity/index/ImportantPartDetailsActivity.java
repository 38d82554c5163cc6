/*
 * Shows the read-only details of one key fire-safety location and lets the user open its bound
 * camera's live video. The location arrives as a serialized ImportantPartVO under "extra_data":
 * onCreate binds the views in initView, then initData reads the extra and setData fills every
 * field. Tapping the camera icon calls cameraMonitorsByCode, which runs a background request
 * through DelegateRespTask and QueryDataCallback. A successful reply starts the video player with
 * the camera's HLS address. The held importantPartVo is shared between rendering, the click
 * handler and saved instance state.
 */
package com.calratro.iot.user.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.GSYVideoPlayerActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.RatingBarUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.ImportantPartVO;
import com.calratro.iot.user.vo.ResData;

import java.util.Locale;

public class ImportantPartDetailsActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Set from the intent in initData and restored after recreation; onClick reads it to decide
     * whether a camera lookup is possible, so it must stay non-null for the camera button to work.
     */
    private ImportantPartVO importantPartVo;
    private TextView tvTitle; // title of 重点部位信息
    private TextView tvDepName; // 所属单位名称
    private TextView tvDuty; // 责任类型
    private TextView tvName; // 重点部位名称
    private TextView tvBuildingName; // 所属建筑名称
    private TextView tvFloor; // 所属楼层
    private TextView tvOverallFloorage; // 总建筑面积
    private TextView tvPosition; // 所在部位
    private TextView tvUseKind; // 使用性质
    private TextView tvChargePersonName; // 责任人姓名
    private TextView tvChargePersonId; // 责任人身份证号
    private TextView tvChargePersonTel; // 联系电话
    private TextView tvEstablishReason; // 设立原因
    private TextView tvFireproofSign; // 防火标志
    private TextView tvDangerSource; // 危险源
    private TextView tvCameraName; // 摄像头名称
    private ImageView ibtnBindCamera; // 绑定摄像头
    private RatingBar rbResistFire; // 建筑耐火等级
    // 设备类型图标
    private ImageView ivDeviceType8, ivDeviceType9, ivDeviceType10, ivDeviceType11,
            ivDeviceType12, ivDeviceType13, ivDeviceType14, ivDeviceType15,
            ivDeviceType16, ivDeviceType17, ivDeviceType18, ivDeviceType19,
            ivDeviceType20;
    private ImageView ivManagementAction1, ivManagementAction2; // 管理措施图标

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the intent carried no usable object the field is null, and nothing is stored.
        if (importantPartVo != null) {
            outState.putSerializable("extra_data", importantPartVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored object is only kept in the field, not re-rendered here; the visible fields
        // come from initData reading the intent again in onCreate.
        if (savedInstanceState.containsKey("extra_data")) {
            importantPartVo = (ImportantPartVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework rejects it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_important_parts_details);
        // initView must run before initData, because setData writes into the views that initView
        // looks up.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isFirst) {
        super.initView(isFirst);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDepName = (TextView) findViewById(R.id.tvDepName);
        tvDuty = (TextView) findViewById(R.id.tvDuty);
        tvName = (TextView) findViewById(R.id.tvName);
        tvBuildingName = (TextView) findViewById(R.id.tvBuildingName);
        tvFloor = (TextView) findViewById(R.id.tvFloor);
        tvOverallFloorage = (TextView) findViewById(R.id.tvOverallFloorage);
        tvPosition = (TextView) findViewById(R.id.tvPosition);
        tvUseKind = (TextView) findViewById(R.id.tvUseKind);
        tvChargePersonName = (TextView) findViewById(R.id.tvChargePersonName);
        tvChargePersonId = (TextView) findViewById(R.id.tvChargePersonId);
        tvChargePersonTel = (TextView) findViewById(R.id.tvChargePersonTel);
        tvEstablishReason = (TextView) findViewById(R.id.tvEstablishReason);
        tvFireproofSign = (TextView) findViewById(R.id.tvFireproofSign);
        tvDangerSource = (TextView) findViewById(R.id.tvDangerSource);
        tvCameraName = (TextView) findViewById(R.id.tvCameraName);
        ibtnBindCamera = (ImageView) findViewById(R.id.ibtnBindCamera);
        // The activity itself handles the click; onClick dispatches on the view id.
        ibtnBindCamera.setOnClickListener(this);
        rbResistFire = (RatingBar) findViewById(R.id.rbResistFire);
        RatingBarUtil.setRatingBarHeight(this, rbResistFire, R.drawable.ic_ratingbar_indicator_yellow);
        ivDeviceType8 = (ImageView) findViewById(R.id.ivDeviceType8);
        ivDeviceType9 = (ImageView) findViewById(R.id.ivDeviceType9);
        ivDeviceType10 = (ImageView) findViewById(R.id.ivDeviceType10);
        ivDeviceType11 = (ImageView) findViewById(R.id.ivDeviceType11);
        ivDeviceType12 = (ImageView) findViewById(R.id.ivDeviceType12);
        ivDeviceType13 = (ImageView) findViewById(R.id.ivDeviceType13);
        ivDeviceType14 = (ImageView) findViewById(R.id.ivDeviceType14);
        ivDeviceType15 = (ImageView) findViewById(R.id.ivDeviceType15);
        ivDeviceType16 = (ImageView) findViewById(R.id.ivDeviceType16);
        ivDeviceType17 = (ImageView) findViewById(R.id.ivDeviceType17);
        ivDeviceType18 = (ImageView) findViewById(R.id.ivDeviceType18);
        ivDeviceType19 = (ImageView) findViewById(R.id.ivDeviceType19);
        ivDeviceType20 = (ImageView) findViewById(R.id.ivDeviceType20);
        ivManagementAction1 = (ImageView) findViewById(R.id.ivManagementAction1);
        ivManagementAction2 = (ImageView) findViewById(R.id.ivManagementAction2);
    }

    /**
     * Without the "extra_data" extra the screen closes at once. If the extra exists but
     * deserializes to null, the screen stays open with the layout's default contents.
     */
    private void initData() {
        setTitle(R.string.title_menu_smart_fire_buwei);
        if (getIntent() != null && getIntent().hasExtra("extra_data")) {
            importantPartVo = (ImportantPartVO) getIntent().getSerializableExtra("extra_data");
            if (importantPartVo != null) {
                setData(importantPartVo);
            }
        } else {
            finish();
        }
    }

    /**
     * Null and blank values get readable defaults rather than empty text. Duty code 1 shows
     * "本单位管理", any other non-null code "本单位使用", and null shows nothing. A null floor shows "0层",
     * and a null floorage shows "0.00平方米".
     */
    private void setData(ImportantPartVO item) {
        tvTitle.setText(item.getName() + "重点部位信息");
        tvDepName.setText(item.getOrgName());
        tvDuty.setText(item.getDutyCode() == null ? "" : (item.getDutyCode() == 1 ? "本单位管理" : "本单位使用"));
        tvName.setText(item.getName());
        tvBuildingName.setText(item.getBuildingName());
        tvFloor.setText((item.getFloor() == null ? "0" : item.getFloor()) + "层");
        tvOverallFloorage.setText((item.getOverallFloorage() == null ? "0.00" : item.getOverallFloorage().toString()) + "平方米");
        tvPosition.setText(item.getPosition());
        tvUseKind.setText(item.getImportantPartTypeName());
        tvChargePersonName.setText(item.getChargePersonName());
        tvChargePersonId.setText(item.getChargePersonId());
        tvChargePersonTel.setText(item.getChargePersonTel());
        if (StringUtils.isNotBlank(item.getEstablishReasonName())) {
            tvEstablishReason.setText(item.getEstablishReasonName());
        } else {
            tvEstablishReason.setText("无");
        }
        tvFireproofSign.setText(item.getFireproofSignName());
        if (StringUtils.isNotBlank(item.getDangerSourceName())) {
            tvDangerSource.setText(item.getDangerSourceName());
        } else {
            tvDangerSource.setText("无");
        }
        // The fire-resistance code is parsed as a float star rating: "2" gives 2.0 stars and blank
        // gives 0. Text such as "II" throws NumberFormatException, and the catch falls back to 0
        // stars.
        try {
            rbResistFire.setRating(StringUtils.isBlank(item.getBuildingResistFireCode()) ? 0 : Float.parseFloat(item.getBuildingResistFireCode()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            rbResistFire.setRating(0);
        }
        // 设备类型
        ivDeviceType8.setImageResource(R.drawable.ic_device_type_8_enabled);
        ivDeviceType9.setImageResource(R.drawable.ic_device_type_9_enabled);
        ivDeviceType10.setImageResource(R.drawable.ic_device_type_10_enabled);
        ivDeviceType11.setImageResource(R.drawable.ic_device_type_11_enabled);
        ivDeviceType12.setImageResource(R.drawable.ic_device_type_12_enabled);
        ivDeviceType13.setImageResource(R.drawable.ic_device_type_13_enabled);
        ivDeviceType14.setImageResource(R.drawable.ic_device_type_14_enabled);
        ivDeviceType15.setImageResource(R.drawable.ic_device_type_15_enabled);
        ivDeviceType16.setImageResource(R.drawable.ic_device_type_16_enabled);
        ivDeviceType17.setImageResource(R.drawable.ic_device_type_17_enabled);
        ivDeviceType18.setImageResource(R.drawable.ic_device_type_18_enabled);
        ivDeviceType19.setImageResource(R.drawable.ic_device_type_19_enabled);
        ivDeviceType20.setImageResource(R.drawable.ic_device_type_20_enabled);
        // 摄像头
        tvCameraName.setText(item.getCameraName());
        // A blue icon marks a location with a bound camera number; onClick uses the same non-blank
        // check before querying.
        if (StringUtils.isNotBlank(item.getCameraNum())) {
            ibtnBindCamera.setImageResource(R.drawable.ic_camera_blue);
        } else {
            ibtnBindCamera.setImageResource(R.drawable.ic_camera);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBindCamera: {
                // A null or blank camera number sends no request and only shows a hint.
                if (importantPartVo != null && StringUtils.isNotBlank(importantPartVo.getCameraNum())) {
                    cameraMonitorsByCode(importantPartVo.getCameraNum());
                } else {
                    // 没有绑定摄像头
                    showSnackToast("没有绑定摄像头");
                }
                break;
            }
        }
    }

    /**
     * Both objects are created lazily on the first camera tap and reused for every later tap, so
     * only one query object ever exists per screen.
     */
    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    /**
     * A second tap while the previous query is still running is ignored, so one tap produces at
     * most one video launch. The code is stored on the shared callback before the task executes,
     * so doInBackground sees the latest code.
     */
    private void cameraMonitorsByCode(String cameraCode) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            // 上一次查询尚未结束
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setCameraCode(cameraCode);
        if (queryTask == null) {
            queryTask = new DelegateRespTask<ResData>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * Inner class, so it can use the activity's context, toast, JSON helper and startActivity from
     * the callbacks.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        private String cameraCode;

        public void setCameraCode(String cameraCode) {
            this.cameraCode = cameraCode;
        }

        @Override
        public ResData doInBackground() {
            // Runs off the main thread; the camera code is substituted into the request path with
            // Locale.CHINA formatting.
            return OkHttpUtil.getResDataCommon(mContext, String.format(Locale.CHINA, "http://api.example/odaw/cameras/code/%1$s", cameraCode));
        }

        @Override
        public void onPostExecute(ResData resObj) {
            // Only code 201 counts as success here; any other code shows the server's message and
            // stops.
            if (resObj.getCode() != 201) {
                showSnackToast(resObj.getMessage());
                return;
            }
            // Converts the reply's data into a camera record; a null result means no playable
            // camera, which shows a failure toast instead of opening the player.
            CameraMonitorVO cameraMonitorVO = json4Obj(resObj.getData(), CameraMonitorVO.class);
            if (cameraMonitorVO != null) {
                Intent intent = new Intent(mContext, GSYVideoPlayerActivity.class);
                // The player receives the HLS stream address and a fixed title from resources.
                intent.putExtra("key_url", cameraMonitorVO.getHlsAddr());
                intent.putExtra("key_title", getString(R.string.title_activity_camera));
                startActivity(intent);
            } else {
                showSnackToast("调起摄像头失败！");
            }
        }

        @Override
        public void onFinish() {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
