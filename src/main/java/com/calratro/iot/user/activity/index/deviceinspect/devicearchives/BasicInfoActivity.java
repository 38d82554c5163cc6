/*
 * Shows the basic archive details of one device. It reads the id, archives type and an optional
 * DeviceVO from the intent, shows a progress dialog, and fetches the device from a URL built from
 * the id. On a 201 response with an object that has an id, it fills the text views and reveals the
 * content. Other failures show a message and close the activity, except in patrol mode with code
 * -7, which opens an alert leading to DeviceBindingActivity. The id, type and DeviceVO survive
 * recreation through the saved instance state, and the task is cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.devicerepair.DeviceBindingActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.ArchivesType;

public class BasicInfoActivity extends BaseCompatActivity {
    private View viewContent;
    private TextView tvName;
    private TextView tvSid;//编号
    private TextView tvModelNum;//设备型号
    private TextView tvDeviceTypeName;//设备类型
    private TextView tvManufacturer;//生产厂家
    private TextView tvSupplier;//供应商
    private TextView tvBuyTime;//购买时间
    private TextView tvPurchaseWayType;//采购方式
    private TextView tvPrice;//价格
    private TextView tvBelongsName;//名称
    private TextView tvOrgName;//单位
    private TextView tvInstallPlace;//安装地址
    private TextView tvPosition;//位置
    private TextView tvUseStateName;//状态
    private String deviceId;
    private int archivesType;
    private DeviceVO deviceVo;
    private CommRespTask querTask;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        // Same convention as the id: 0 means unset and is not saved.
        if (archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
        if (deviceVo != null) {
            outState.putSerializable("extra_data", deviceVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
        // The object was stored with putSerializable, so it is read back with a cast to DeviceVO.
        if (savedInstanceState.containsKey("extra_data")) {
            deviceVo = (DeviceVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_detail_base);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean initToolbar) {
        super.initView(initToolbar);
        viewContent = findViewById(R.id.viewContent);
        // The content stays hidden until setData fills it, so empty fields are not shown while
        // loading.
        viewContent.setVisibility(View.GONE);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSid = (TextView) findViewById(R.id.tvSid);
        tvModelNum = (TextView) findViewById(R.id.tvModelNum);
        tvDeviceTypeName = (TextView) findViewById(R.id.tvDeviceTypeName);
        tvManufacturer = (TextView) findViewById(R.id.tvManufacturer);
        tvSupplier = (TextView) findViewById(R.id.tvSupplier);
        tvBuyTime = (TextView) findViewById(R.id.tvBuyTime);
        tvPurchaseWayType = (TextView) findViewById(R.id.tvPurchaseWayType);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvBelongsName = (TextView) findViewById(R.id.tvBelongsName);
        tvOrgName = (TextView) findViewById(R.id.tvOrgName);
        tvInstallPlace = (TextView) findViewById(R.id.tvInstallPlace);
        tvPosition = (TextView) findViewById(R.id.tvPosition);
        tvUseStateName = (TextView) findViewById(R.id.tvUseStateName);
    }

    private void initData() {
        setTitle(R.string.list_item_alarm_archives_basic_info);
        Intent intent = getIntent();
        // Without an intent there is no id to query, so the activity closes before any request is
        // made.
        if (intent == null) {
            finish();
            return;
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
        // The dialog is closed in the callback's onFinish.
        updateProgressDialog("加载中···");
        queryData(deviceId);
    }

    private void queryData(String id) {
        // A new task is created for each query and kept in the field so onDestroy can cancel it.
        querTask = new CommRespTask(this, new CommRespCallback() {
            @Override
            public void onPostExecute(ResData resData) {
                if (resData.getCode() == 201) {
                    DeviceVO deviceVO = json4Obj(resData.getData(), DeviceVO.class);
                    // A null object or a missing id counts as no data. The user gets a message and
                    // the activity closes.
                    if (deviceVO != null && deviceVO.getId() != null) {
                        setData(deviceVO);
                    } else {
                        showSnackToast("无详情数据！");
                        finish();
                    }
                } else {
                    // Only in patrol mode, code -7 shows an alert instead of closing. The activity
                    // stays open behind it, unlike the other failure paths.
                    if (ArchivesType.getType(archivesType) == ArchivesType.DEVICEPATROL && resData.getCode() == -7) {
                        showCustomAlert("目标信息",
                                "该卡未绑定设备，请先进行设备-卡绑定操作。",
                                "绑定",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Only the confirm button opens the binding screen and
                                        // dismisses the dialog. Other clicks routed here do
                                        // nothing.
                                        if (v.getId() == R.id.btnConfirm) {
                                            Intent intent = new Intent(BasicInfoActivity.this, DeviceBindingActivity.class);
                                            startActivity(intent);
                                            customDialogDismiss();
                                        }
                                    }
                                });
                    } else {
                        showSnackToast(resData.getMessage());
                        finish();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs whatever the outcome, so the progress dialog opened in initData is always
                // closed.
                closeProgressDialog();
            }
        });
        String url = "http://iot-server.example/odaw/devices/" + id;
        querTask.execute(url);
    }

    private void setData(DeviceVO deviceVO) {
        viewContent.setVisibility(View.VISIBLE);
        tvName.setText(deviceVO.getName());
        tvSid.setText(deviceVO.getSid());
        tvModelNum.setText(deviceVO.getModel());
        tvDeviceTypeName.setText(deviceVO.getDeviceTypeName());
        tvManufacturer.setText(deviceVO.getManufacturer());
        tvSupplier.setText(deviceVO.getSupplier());
        // Any exception from formatting the buy time leaves the field empty instead of stopping
        // the rest of the fields from being filled.
        try {
            tvBuyTime.setText(DateUtil.sdf_DD.format(deviceVO.getBuyTime()));
        } catch (Exception e) {
            e.printStackTrace();
            tvBuyTime.setText("");
        }
        tvPurchaseWayType.setText(deviceVO.getBuyWayName());
        // A null price is shown as "0" rather than left blank.
        tvPrice.setText(deviceVO.getPrice() == null ? "0" : deviceVO.getPrice().toString());
        tvBelongsName.setText(deviceVO.getBelongsName());
        tvOrgName.setText(deviceVO.getDepName());
        tvInstallPlace.setText(deviceVO.getInstallPlace());
        tvPosition.setText(deviceVO.getPosition());
        tvUseStateName.setText(deviceVO.getUseStateName());
    }

    @Override
    public void onDestroy() {
        // The pending request is cancelled before the superclass teardown, so its callback no
        // longer runs against this activity.
        if (querTask != null) {
            querTask.cancelTasks();
        }
        super.onDestroy();
    }
}
