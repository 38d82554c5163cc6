/*
 * Shows the basic archive details of one device. initData reads the device id, the archive type
 * and an optional record from the intent extras, opens a loading dialog and calls queryData, which
 * requests the record by id. The query callback sets deviceType to 0, 1 or 2 from the record's
 * type sid. setData then fills the fields every type shares, and shows or hides the remaining rows
 * by that type. The destroyed flag, set in onDestroy, makes a late response return without
 * touching any view.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.calratro.iot.ddy.R;
import com.calratro.iot.ddy.databinding.ActivityElecBasicInfoBinding;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.devicerepair.DeviceBindingActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.orhanobut.logger.Logger;

public class ElecBasicInfoActivity extends BaseCompatActivity {

    /**
     * Generated binding for activity_elec_basic_info, created in onCreate; every later view access
     * goes through it.
     */
    private ActivityElecBasicInfoBinding binding;
    private String deviceId;
    /**
     * Archive type from the intent, 0 when the extra is absent; it is used only to choose the
     * patrol-card error path in queryData.
     */
    private int archivesType;
    private DeviceVO deviceVo;
    private CommRespTask querTask;
    private ImageView ivPic;
    /**
     * Assigned only in the success branch of the query callback, right before setData reads it.
     */
    private int deviceType;//根据设备类型Sid区分展示：0、1、2
    /**
     * Checked first in the query callback, so a response that arrives after onDestroy shows
     * nothing.
     */
    private boolean destroyed;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each value is saved only when it is set (a non-blank id, a non-zero type, a non-null
        // record), under the same keys used for the intent extras.
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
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
        // A key missing from the bundle leaves its field unchanged. Android calls this after
        // onCreate, so the query started there has already used the intent's values.
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
        if (savedInstanceState.containsKey("extra_data")) {
            deviceVo = (DeviceVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which DataBindingUtil calls on
        // the next line.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_elec_basic_info);
        initView(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
    }

    private void initData() {
        setTitle(R.string.list_item_alarm_archives_basic_info);
        Intent intent = getIntent();
        // With no intent there is nothing to query, so the screen closes without making a request.
        if (intent == null) {
            finish();
            return;
        }
        // A missing extra leaves its field at its default: null for the record and the id, 0 for
        // the archive type.
        if (intent.hasExtra("extra_data")) {
            deviceVo = (DeviceVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("extra_deviceid")) {
            deviceId = intent.getStringExtra("extra_deviceid");
        }
        if (intent.hasExtra("extra_archivestype")) {
            archivesType = intent.getIntExtra("extra_archivestype", 0);
        }
        // The dialog opened here is closed in the callback's onFinish.
        updateProgressDialog("加载中···");
        queryData(deviceId);
    }

    private void queryData(String sid) {
        querTask = new CommRespTask(this, new CommRespCallback() {
            @Override
            public void onPostExecute(ResData resData) {
                if (destroyed) {
                    return;
                }
                // 201 is the success code; for any other code the server's message is shown,
                // except in the patrol case below.
                if (resData.getCode() != 201) {
                    // For a patrol archive, code -7 shows an alert with a shortcut to the binding
                    // screen instead of a toast.
                    if (ArchivesType.getType(archivesType) == ArchivesType.DEVICEPATROL && resData.getCode() == -7) { //设备巡更特殊处理
                        showCustomAlert("目标信息", "该卡未绑定设备，请先进行设备-卡绑定操作。", "绑定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the confirm button opens the binding screen and dismisses
                                // the dialog; other clicks reaching this listener do nothing here.
                                if (v.getId() == R.id.btnConfirm) {
                                    Intent intent = new Intent(ElecBasicInfoActivity.this, DeviceBindingActivity.class);
                                    startActivity(intent);
                                    customDialogDismiss();
                                }
                            }
                        });
                    } else {
                        showSnackToast(resData.getMessage());
                    }
                } else {
                    // Parsed into a local variable that shadows the field, so the saved-state
                    // field is not updated by this response.
                    DeviceVO deviceVo = json4Obj(resData.getData(), DeviceVO.class);
                    // A record without an id is treated the same as a failed parse.
                    if (deviceVo == null || deviceVo.getId() == null) {
                        showSnackToast("无详情数据！");
                    } else {
                        // The sid constants sit on the left of equals, so a null sid falls through
                        // to 2. For example, 36543206 gives 0, and 36543210 or 36543211 gives 1.
                        if ("36543206".equals(deviceVo.getDeviceTypeSid())) {
                            deviceType = 0;
                        } else if ("36543210".equals(deviceVo.getDeviceTypeSid()) || "36543211".equals(deviceVo.getDeviceTypeSid())) {
                            deviceType = 1;
                        } else {
                            deviceType = 2;
                        }
                        setData(deviceVo);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog opened in initData.
                closeProgressDialog();
            }
        });
        querTask.execute("http://iot.example/odaw/ipsw_devices/" + sid);
    }

    /**
     * Fills the fields common to all types first, then branches on deviceType; each branch fills
     * its own rows and hides the rows that don't apply to it.
     */
    private void setData(DeviceVO vo) {
        binding.tvName.setText(vo.getName());           //名称
        binding.tvModelNum.setText(vo.getModel());          //型号
        binding.tvDeviceTypeName.setText(vo.getDeviceTypeName());       //类型名称
        binding.tvBelongsName.setText(vo.getBelongsName());         //产权归属
        binding.tvOrgName.setText(vo.getImpPositionName());            //安装位置Name
        binding.tvSupplier.setText(vo.getManufacturer());           //供应商
        binding.tvDianLiuBianBi.setText(vo.getCurrentVariation());     //电流变比
        binding.tvDianYaBianBi.setText(vo.getVoltageVariation());      //电压变比
        binding.tvSid.setText(vo.getNum());               //编号
        binding.tvDianYaDengji.setText(vo.getVoltageLevel());       //电压等级
        // Glide loads the image from the file path into tvDeviceImg, with the request tied to this
        // activity.
        Glide.with(this).load(vo.getFilePath()).into(binding.tvDeviceImg);
        Logger.d("====== deviceType = " + deviceType);
        if (deviceType == 0) {
            // Shows yes only when the data type is 4, and no otherwise.
            binding.tvZongJinXin.setText(vo.getDataType() == 4 ? "是" : "否");
            // A null rated current shows empty; a value of 100 shows as 100A.
            binding.tvZongKaiGuanEding.setText(vo.getRatedCurrent() == null ? "" : vo.getRatedCurrent() + "A");
            binding.tvChuXianShuLiang.setText(vo.getLineNum() == null ? "" : vo.getLineNum() + "");
            binding.tvInstallPlace.setText(vo.getInstallPlace());
            Integer powerBoxType = vo.getPowerBoxType();
            // A value of 1 shows single-phase and 2 shows three-phase. Any other non-null value
            // leaves the text as it was, while null clears it.
            if (powerBoxType != null) {
                if (powerBoxType == 1) {
                    binding.tvDianYuanLeiXing.setText("单相");
                } else if (powerBoxType == 2) {
                    binding.tvDianYuanLeiXing.setText("三相");
                }
            } else {
                binding.tvDianYuanLeiXing.setText("");
            }
            binding.llJianXiuZhouQi.setVisibility(View.GONE);
            binding.llPurchaseWayType.setVisibility(View.GONE);
            binding.llBeiZhu.setVisibility(View.GONE);
            binding.llEDingRongLiang.setVisibility(View.GONE);
            binding.llFuZengRen.setVisibility(View.GONE);
            binding.llLianXiFangShi.setVisibility(View.GONE);
            binding.llChuChangShiJian.setVisibility(View.GONE);
            binding.tvPosition.setVisibility(View.GONE);
        } else if (deviceType == 1) {
            binding.llZongJinXin.setVisibility(View.GONE);
            binding.llZongKaiGuanEding.setVisibility(View.GONE);
            binding.llChuXianShuLiang.setVisibility(View.GONE);
            binding.tvInstallPlace.setText(vo.getInstallPlace());
            // A null cycle shows empty; otherwise only the whole-number part is shown.
            binding.tvJianXiuZhouQi.setText(vo.getMaintenanceCycle() == null ? "" : vo.getMaintenanceCycle().intValue() + "");
            binding.tvPurchaseWayType.setText(vo.getReplacementCycle() == null ? "" : vo.getReplacementCycle().intValue() + "");
            binding.tvEDingRongLiang.setText(vo.getRatedCapacity() + "kVA");
            binding.llDianYuanLeiXing.setVisibility(View.GONE);
            binding.llBeiZhu.setVisibility(View.GONE);
            binding.tvFuZengRen.setText(vo.getLeading());
            binding.tvLianXiFangShi.setText(vo.getPhone());
            // A delivery time that fails to format is logged and shown as empty, so the rest of
            // the screen still fills.
            try {
                binding.tvChuChangShiJian.setText(DateUtil.sdf_DD.format(vo.getDeliveryTime()));
            } catch (Exception e) {
                e.printStackTrace();
                binding.tvChuChangShiJian.setText("");
            }
            try {
                // tvPosition shows the formatted use time.
                binding.tvPosition.setText(DateUtil.sdf_DD.format(vo.getUseTime()));
            } catch (Exception e) {
                e.printStackTrace();
                binding.tvPosition.setText("");
            }
        } else {                //deviceType = 2
            binding.tvZongJinXin.setText(vo.getDataType() == 4 ? "是" : "否");
            binding.llZongKaiGuanEding.setVisibility(View.GONE);
            binding.llChuXianShuLiang.setVisibility(View.GONE);
            binding.llInstallPlace.setVisibility(View.GONE);
            binding.tvJianXiuZhouQi.setText(vo.getMaintenanceCycle() == null ? "" : vo.getMaintenanceCycle().intValue() + "");
            binding.tvPurchaseWayType.setText(vo.getReplacementCycle() == null ? "" : vo.getReplacementCycle().intValue() + "");
            binding.llDianYuanLeiXing.setVisibility(View.GONE);
            binding.tvFuZengRen.setText(vo.getLeading());
            binding.tvLianXiFangShi.setText(vo.getPhone());
            binding.llEDingRongLiang.setVisibility(View.GONE);
            binding.tvBeiZhu.setText(vo.getRemarks());
            binding.llChuChangShiJian.setVisibility(View.GONE);
            try {
                binding.tvPosition.setText(DateUtil.sdf_DD.format(vo.getUseTime()));
            } catch (Exception e) {
                e.printStackTrace();
                binding.tvPosition.setText("");
            }
        }
    }

    private void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
