/*
 * Shows one repair work order and lets the current user act on it: accept it, start the repair, or
 * pass or fail its verification. The order arrives as a serialized DeviceRepairVO in the launching
 * intent. initView fills the screen from it and shows one action row chosen by its state, then
 * loadDeviceData fetches the server copy, replaces the shared deviceRepairVo field and refills the
 * text. Each action builds its request from deviceRepairVo in a background callback while a
 * progress dialog shows, and on a 201 response posts an ORDERUP event and closes the screen.
 * Transfer and personnel selection hand off to other activities, whose results decide whether this
 * screen closes or updates its personnel list.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.Interface.OnImageClickListener;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.EvaluateAdapter;
import com.calratro.iot.user.activity.index.maintain.adapter.RepairImagesAdapter;
import com.calratro.iot.user.activity.index.maintain.adapter.RepairPersonnelAdapter;
import com.calratro.iot.user.event.MessageDisplayEvent;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.OperationVo;
import com.calratro.iot.user.vo.PersonVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.AddRepairOrderParams;
import com.calratro.iot.user.vo.params.AddVerificationParams1;
import com.calratro.iot.user.vo.params.BaseParams;
import com.calratro.iot.user.vo.params.RecordParams;
import com.calratro.iot.user.vo.params.TurnParams;
import com.calratro.iot.user.widget.dialog.ReceivingOrderDialog;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 维修工单详情
 */
public class RepairOrderDetailsActivity extends BaseCompatActivity implements View.OnClickListener {
    private TextView tvDeviceName;
    private TextView tvOrgName;
    private TextView tvDevicePosition;
    private TextView tvDeviceType;
    private TextView tvReportContent;
    /**
     * recyRepairImages shows the repair photos through imagesAdapter, and recyclerView shows the
     * report photos through reportImagesAdapter, both as two-column grids.
     */
    private RecyclerView recyRepairImages, recyclerView;
    private RepairImagesAdapter imagesAdapter, reportImagesAdapter;
    private TextView tvMaintenanceType;
    private TextView tvRepairUserName;
    private TextView tvRepairUserTel;
    private TextView tvPlanRepairTime;
    private LinearLayout llReceivingOrder, llEndOrder;
    private LinearLayout llStartOrder;
    private LinearLayout llVerificationOrder;
    private TextView tvOrder;
    private TextView tvMaintenanceReason;
    private TextView tvPointsAttention;
    private TextView tvRepairr;
    private RecyclerView recyPerson;
    private TextView tvPerson;
    private TextView tvSubmit;
    /**
     * Created on the first tap of the accept row and kept, so every later tap shows the same
     * dialog instance.
     */
    ReceivingOrderDialog orderDialog;
    private RepairPersonnelAdapter repairPersonnelAdapter;
    /**
     * Personnel picked in PersonnelActivity. It is replaced on result 130 and sent to
     * AddRepirOrderActivity on submit; it starts empty, so submitting before any pick sends an
     * empty list.
     */
    private List<PersonVO> list = new ArrayList<>();
    private ImageView ivRepairImage;
    private LinearLayout llPerson;
    private LinearLayout llRepairInfo;
    private LinearLayout llverificationInfo;
    private LinearLayout llExamineInfo;
    private LinearLayout llEvaluateInfo;
    private TextView tvVerificationName;
    private TextView tvVerificationPhone;
    private TextView tvVerificationTime;
    private TextView tvExamineType;
    private TextView tvExamineName;
    private TextView tvExaminePhone;
    private TextView tvExamineTime;
    private RecyclerView recyEvaluateContent;
    private RecyclerView recyEvaluateQuality;
    private EvaluateAdapter evaluateContentAdapter;
    private EvaluateAdapter evaluateQualityAdapter;
    private TextView tvEvaluateName;
    private TextView tvEvaluatePhone;
    private TextView tvEvaluateTime;
    private TextView tvRepairStartTime;
    private TextView tvRepairEndTime;
    private TextView tvRepairHours;
    private TextView tvRepairType;
    private TextView tvRepairName;
    private TextView tvRepairPhone;
    /**
     * The order on screen. Every request and hand-off reads it, and it is replaced by the intent
     * value, by restored state, or by the server copy from loadDeviceData.
     */
    private DeviceRepairVO deviceRepairVo;
    private TextView tvVerificationOk, tvVerificationNo;
    /**
     * First path of the order's comma-separated file list, loaded into ivRepairImage by
     * setViewData.
     */
    private String url;
    /**
     * Saves the current order under the same key the launching intent uses. After loadDeviceData
     * succeeds, this is the server copy.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (deviceRepairVo!= null) {
            outState.putSerializable("extra_data", deviceRepairVo);
        }
    }

    /**
     * Android calls this after onStart, which follows onCreate, so a restored order replaces the
     * one initView read from the intent. Views already filled are not refreshed; only later taps
     * and requests see the restored object.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String key = "extra_data";
        // The key is absent when the order was null at save time, because nothing was put then.
        if (savedInstanceState.containsKey(key)) {
            deviceRepairVo = (DeviceRepairVO) savedInstanceState.getSerializable(key);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView installs the layout, so this
        // call stays above it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_order_details);
        // initView must run first. It reads the order from the intent, and loadDeviceData needs
        // that order's id for its request.
        initView(true);
        initData();
    }

    /**
     * Binds the views, wires click listeners and grids, and fills the screen from the intent's
     * order before any server data arrives. isFirst is only passed on to the base class.
     */
    protected void initView(boolean isFirst) {
        super.initView(isFirst);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvOrgName = findViewById(R.id.tvOrgName);
        tvDevicePosition = findViewById(R.id.tvDevicePosition);
        tvDeviceType = findViewById(R.id.tvDeviceType);
        tvReportContent = findViewById(R.id.tvReportContent);
        tvMaintenanceType = findViewById(R.id.tvMaintenanceType);
        tvRepairUserName = findViewById(R.id.tvRepairUserName);
        tvRepairUserTel = findViewById(R.id.tvRepairUserTel);
        tvPlanRepairTime = findViewById(R.id.tvPlanRepairTime);
        llReceivingOrder = findViewById(R.id.llReceivingOrder);
        tvVerificationOk = findViewById(R.id.tvVerificationOk);
        tvVerificationOk.setOnClickListener(this);
        tvVerificationNo = findViewById(R.id.tvVerificationNo);
        tvVerificationNo.setOnClickListener(this);
        llVerificationOrder = findViewById(R.id.llVerificationOrder);
        // llStartOrder, llEndOrder and llPerson get this activity as listener, but onClick has no
        // case for their ids, so tapping them reaches the default branch.
        llReceivingOrder.setOnClickListener(this);
        llStartOrder = findViewById(R.id.llStartOrder);
        llStartOrder.setOnClickListener(this);
        tvOrder = findViewById(R.id.tvOrder);
        tvRepairr = findViewById(R.id.tvRepairr);
        tvOrder.setOnClickListener(this);
        tvRepairr.setOnClickListener(this);
        tvMaintenanceReason = findViewById(R.id.tvMaintenanceReason);
        tvPointsAttention = findViewById(R.id.tvPointsAttention);
        llEndOrder = findViewById(R.id.llEndOrder);
        llPerson = findViewById(R.id.llPerson);
        llEndOrder.setOnClickListener(this);
        llPerson.setOnClickListener(this);
        tvPerson = findViewById(R.id.tvPerson);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvPerson.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivRepairImage = findViewById(R.id.ivRepairImage);
        llRepairInfo = findViewById(R.id.llRepairInfo);
        llverificationInfo = findViewById(R.id.llverificationInfo);
        llExamineInfo = findViewById(R.id.llExamineInfo);
        llEvaluateInfo = findViewById(R.id.llEvaluateInfo);
        tvVerificationName = findViewById(R.id.tvVerificationName);
        tvVerificationPhone = findViewById(R.id.tvVerificationPhone);
        tvVerificationTime = findViewById(R.id.tvVerificationTime);
        tvExamineType = findViewById(R.id.tvExamineType);
        tvExamineName = findViewById(R.id.tvExamineName);
        tvExaminePhone = findViewById(R.id.tvExaminePhone);
        tvExamineTime = findViewById(R.id.tvExamineTime);
        recyEvaluateContent = findViewById(R.id.recyEvaluateContent);
        // Both rating grids use five columns, matching the five placeholder items
        // setViewOperationData adds by default, so those fill one row.
        recyEvaluateContent.setLayoutManager(new GridLayoutManager(this, 5));
        evaluateContentAdapter = new EvaluateAdapter();
        recyEvaluateContent.setAdapter(evaluateContentAdapter);
        recyEvaluateQuality = findViewById(R.id.recyEvaluateQuality);
        recyEvaluateQuality.setLayoutManager(new GridLayoutManager(this, 5));
        evaluateQualityAdapter = new EvaluateAdapter();
        recyEvaluateQuality.setAdapter(evaluateQualityAdapter);
        tvEvaluateName = findViewById(R.id.tvEvaluateName);
        tvEvaluatePhone = findViewById(R.id.tvEvaluatePhone);
        tvEvaluateTime = findViewById(R.id.tvEvaluateTime);
        tvRepairStartTime = findViewById(R.id.tvRepairStartTime);
        tvRepairEndTime = findViewById(R.id.tvRepairEndTime);
        tvRepairHours = findViewById(R.id.tvRepairHours);
        tvRepairType = findViewById(R.id.tvRepairType);
        tvRepairName = findViewById(R.id.tvRepairName);
        tvRepairPhone = findViewById(R.id.tvRepairPhone);
        recyRepairImages = findViewById(R.id.recyRepairImages);
        recyRepairImages.setLayoutManager(new GridLayoutManager(this, 2));
        imagesAdapter = new RepairImagesAdapter(this);
        recyRepairImages.setAdapter(imagesAdapter);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        reportImagesAdapter = new RepairImagesAdapter(this);
        recyclerView.setAdapter(reportImagesAdapter);
        // The extra_data key matches what onSaveInstanceState writes and what the submit tap
        // passes on.
        deviceRepairVo = (DeviceRepairVO) this.getIntent()
                .getSerializableExtra("extra_data");
        if (deviceRepairVo != null) {
            this.setTitle("维修工单");
            // State picks one action row: 0 accept, 1 start, 2 end, 3 verification. Any other
            // state leaves each row at its layout visibility.
            if (deviceRepairVo.getState() == 0) {//接单
                llReceivingOrder.setVisibility(View.VISIBLE);
                llStartOrder.setVisibility(View.GONE);
                llEndOrder.setVisibility(View.GONE);
                llPerson.setVisibility(View.GONE);
                llVerificationOrder.setVisibility(View.GONE);
            } else if (deviceRepairVo.getState() == 1) {
                llReceivingOrder.setVisibility(View.GONE);
                llStartOrder.setVisibility(View.VISIBLE);
                llEndOrder.setVisibility(View.GONE);
                llPerson.setVisibility(View.GONE);
                llVerificationOrder.setVisibility(View.GONE);
            } else if (deviceRepairVo.getState() == 2) {
                llReceivingOrder.setVisibility(View.GONE);
                llStartOrder.setVisibility(View.GONE);
                llEndOrder.setVisibility(View.VISIBLE);
                llPerson.setVisibility(View.GONE);
                llVerificationOrder.setVisibility(View.GONE);
            } else if (deviceRepairVo.getState() == 3) {
                //验证
                llReceivingOrder.setVisibility(View.GONE);
                llStartOrder.setVisibility(View.GONE);
                llEndOrder.setVisibility(View.GONE);
                llPerson.setVisibility(View.GONE);
                llVerificationOrder.setVisibility(View.VISIBLE);
            }
            // The operation-record panels start hidden. Only setViewOperationData and setViewData
            // show them.
            llRepairInfo.setVisibility(View.GONE);
            llverificationInfo.setVisibility(View.GONE);
            llExamineInfo.setVisibility(View.GONE);
            llEvaluateInfo.setVisibility(View.GONE);
            // The signed-in user comes from stored preferences. With no stored user, the
            // state-based row stays as chosen.
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null) {
                // An order whose non-blank handleUser differs from the current user's id hides
                // every action row, so only the assigned handler can act. A blank handleUser
                // leaves the rows.
                if (StringUtils.isNotBlank(deviceRepairVo.getHandleUser()) && !deviceRepairVo.getHandleUser().equals(userVo.getId())) {
                    llReceivingOrder.setVisibility(View.GONE);
                    llStartOrder.setVisibility(View.GONE);
                    llEndOrder.setVisibility(View.GONE);
                    llPerson.setVisibility(View.GONE);
                    llVerificationOrder.setVisibility(View.GONE);
                }
            }
        }
        // These reads sit outside the null check above, so the screen requires the intent to carry
        // an order.
        tvDeviceName.setText(deviceRepairVo.getDeviceName());
        tvOrgName.setText(deviceRepairVo.getOrgName());
        // Position and device type start empty. Only loadDeviceData fills them, from the server
        // copy.
        tvDevicePosition.setText("");
        tvDeviceType.setText("");
        tvReportContent.setText(deviceRepairVo.getWorkContent());
        // The device type name is a fallback label. A workOrderType of "1" to "4" replaces it with
        // its repair-kind label below.
        tvMaintenanceType.setText(deviceRepairVo.getDeviceTypeName());
        tvRepairUserName.setText(deviceRepairVo.getInitiatorName());
        tvRepairUserTel.setText(deviceRepairVo.getInitiatorPhone());
        tvMaintenanceReason.setText(deviceRepairVo.getMaintenanceReason());
        tvPointsAttention.setText(deviceRepairVo.getPointsAttention());
        // Putting the literal first means a null workOrderType matches no branch and keeps the
        // fallback label instead of throwing.
        if ("1".equals(deviceRepairVo.getWorkOrderType())) {
            tvMaintenanceType.setText("临修");
        } else if ("2".equals(deviceRepairVo.getWorkOrderType())) {
            tvMaintenanceType.setText("抢修");
        } else if ("3".equals(deviceRepairVo.getWorkOrderType())) {
            tvMaintenanceType.setText("计划检修");
        } else if ("4".equals(deviceRepairVo.getWorkOrderType())) {
            tvMaintenanceType.setText("返修");
        }
        // Any failure converting getConsumables to a date is swallowed and leaves the plan time
        // blank.
        String strTime = "";
        try {
            strTime = DateUtil.sdf_DD.format(new Date(deviceRepairVo.getConsumables()));
        } catch (Exception e) {
        }
        tvPlanRepairTime.setText(strTime);
        // The personnel list is vertical and starts empty. onActivityResult fills it with names
        // from request 130.
        recyPerson = findViewById(R.id.recyPerson);
        LinearLayoutManager layoutManager = new LinearLayoutManager(RepairOrderDetailsActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyPerson.setLayoutManager(layoutManager);
        repairPersonnelAdapter = new RepairPersonnelAdapter();
        recyPerson.setAdapter(repairPersonnelAdapter);
    }

    private void initData() {
        // At start, only the server fetch of the order runs.
        loadDeviceData();
    }

    /**
     * Records from the last successful loadOperationRecord. The field is null until then and is
     * passed as-is to RepairHistoryDetailsActivity.
     */
    private List<OperationVo> operationVos;

    /**
     * 加载操作记录
     */
    private void loadOperationRecord() {
        // The task and its callback are built on the first call. Later calls execute the same task
        // again.
        if (recordTask == null) {
            recordTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    // Requests this order's records with data type 1 and audit types 2, 3 and 4,
                    // the three kinds setViewOperationData handles.
                    RecordParams params = new RecordParams();
                    params.setDataId(deviceRepairVo.getId());
                    params.setDataType("1");
                    params.setAuditTypeList("2,3,4");
                    return OkHttpUtil.getResDataCommon(RepairOrderDetailsActivity.this, "http://api.repair.example/odaw/device_operation_record", params.toString());
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // Every request on this screen treats 201 as success. Any other code shows the
                    // server's message and leaves the views unchanged.
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    } else {
                        operationVos = json4Objs(resData.getData(), OperationVo.class);
                        setViewOperationData();
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        recordTask.execute();
    }

    /**
     * Resets the verification, assessment and evaluation panels to defaults, then overwrites them
     * from each record in list order. A later record of the same audit type therefore replaces an
     * earlier one.
     */
    private void setViewOperationData() {
        llverificationInfo.setVisibility(View.GONE);
        llExamineInfo.setVisibility(View.VISIBLE);
        llEvaluateInfo.setVisibility(View.VISIBLE);
        // Five empty items with evaluate type 0 form the default rating rows, shown until an
        // evaluation record is seen.
        List<String> contentData = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            contentData.add("");
        }
        evaluateContentAdapter.setEvaluateType(0);
        evaluateContentAdapter.replaceData(contentData);
        List<String> qualityData = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            qualityData.add("");
        }
        evaluateQualityAdapter.setEvaluateType(0);
        evaluateQualityAdapter.replaceData(qualityData);
        tvEvaluateName.setText("");
        tvEvaluatePhone.setText("");
        tvEvaluateTime.setText("");
        // A null list keeps the defaults. Records whose audit type is not 2, 3 or 4 are skipped.
        if (operationVos != null) {
            for (int i = 0; i < operationVos.size(); i++) {
                OperationVo vo = operationVos.get(i);
                if (vo.getAuditType() == 2) {// 2：验证
                    llverificationInfo.setVisibility(View.VISIBLE);
                    tvVerificationName.setText(vo.getOperatorName());
                    tvVerificationPhone.setText("");
                    tvVerificationTime.setText(DateUtil.date2time(Long.valueOf(vo.getAuditTime())));
                } else if (vo.getAuditType() == 3) {// 3：考核
                    llExamineInfo.setVisibility(View.VISIBLE);
                    // An audit result of 1 shows the pass label, and any other value shows the
                    // fail label.
                    tvExamineType.setText(vo.getAuditResult() == 1 ? "通过" : "不通过");
                    tvExamineName.setText(vo.getOperatorName());
                    tvExaminePhone.setText("");
                    tvExamineTime.setText(DateUtil.date2time(Long.valueOf(vo.getAuditTime())));
                } else if (vo.getAuditType() == 4) {// 4：评价
                    llEvaluateInfo.setVisibility(View.VISIBLE);
                    List<String> contentData1 = new ArrayList<>();
                    // The number of type 1 items equals the score. A recordContent of 3 gives
                    // three items in the five-column grid; serviceQuality below works the same
                    // way.
                    for (int j = 0; j < vo.getRecordContent(); j++) {
                        contentData1.add("");
                    }
                    evaluateContentAdapter.setEvaluateType(1);
                    evaluateContentAdapter.replaceData(contentData1);
                    List<String> qualityData1 = new ArrayList<>();
                    for (int j = 0; j < vo.getServiceQuality(); j++) {
                        qualityData1.add("");
                    }
                    evaluateQualityAdapter.setEvaluateType(1);
                    evaluateQualityAdapter.replaceData(qualityData1);
                    tvEvaluateName.setText(vo.getOperatorName());
                    tvEvaluatePhone.setText("");
                    tvEvaluateTime.setText(DateUtil.date2time(Long.valueOf(vo.getAuditTime())));
                }
            }
        }
    }

    /**
     * Fetches the order's device repair record by id. Only failures are reported; a 201 response
     * changes nothing on screen.
     */
    private void loadData() {
        if (queryDataTask == null) {
            queryDataTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    BaseParams params = new BaseParams();
                    // The id is passed as a string, so MessageFormat inserts it unchanged rather
                    // than formatting it as a number with grouping separators.
                    return OkHttpUtil.getResDataCommon(RepairOrderDetailsActivity.this,
                            MessageFormat.format("http://api.repair.example/odaw/device_repair/{0}", deviceRepairVo.getId() + ""), params.toString());
                }

                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        queryDataTask.execute();
    }

    /**
     * Fetches the server copy of the work order by id and refills the screen from it. Like the
     * other tasks, it is built once and re-executed.
     */
    private void loadDeviceData() {
        if (deviceTask == null) {
            deviceTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    // Unlike loadData, this call sends no parameter string.
                    return OkHttpUtil.getResDataCommon(RepairOrderDetailsActivity.this, MessageFormat.format("http://api.repair.example/odaw/work_order/{0}", deviceRepairVo.getId() + ""));
                }

                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() == 201) {
                        // The server copy replaces the intent's order object only when parsing
                        // yields an order, so later taps and saved state use the latest order.
                        DeviceRepairVO parsedVo = json4Obj(resData.getData(), DeviceRepairVO.class);
                        if (parsedVo != null) {
                            deviceRepairVo = parsedVo;
                            tvDeviceName.setText(deviceRepairVo.getDeviceName());
                            tvOrgName.setText(deviceRepairVo.getOrgName());
                            // Position, device type name and fault type name are filled only from
                            // this server copy. The fault type is then overridden by the
                            // workOrderType label when the type is "1" to "4".
                            tvDevicePosition.setText(deviceRepairVo.getPosition());
                            tvDeviceType.setText(deviceRepairVo.getDeviceTypeName());
                            tvReportContent.setText(deviceRepairVo.getWorkContent());
                            tvMaintenanceType.setText(deviceRepairVo.getFaultTypeName());
                            tvRepairUserName.setText(deviceRepairVo.getInitiatorName());
                            tvRepairUserTel.setText(deviceRepairVo.getInitiatorPhone());
                            tvMaintenanceReason.setText(deviceRepairVo.getMaintenanceReason());
                            tvPointsAttention.setText(deviceRepairVo.getPointsAttention());
                            if ("1".equals(deviceRepairVo.getWorkOrderType())) {
                                tvMaintenanceType.setText("临修");
                            } else if ("2".equals(deviceRepairVo.getWorkOrderType())) {
                                tvMaintenanceType.setText("抢修");
                            } else if ("3".equals(deviceRepairVo.getWorkOrderType())) {
                                tvMaintenanceType.setText("计划检修");
                            } else if ("4".equals(deviceRepairVo.getWorkOrderType())) {
                                tvMaintenanceType.setText("返修");
                            }
                            // Plan time now comes from getCompletionTime, where initView used
                            // getConsumables. A conversion failure again leaves it blank.
                            String strTime = "";
                            try {
                                strTime = DateUtil.sdf_DD.format(new Date(deviceRepairVo.getCompletionTime()));
                            } catch (Exception e) {
                            }
                            tvPlanRepairTime.setText(strTime);
                            // Report photos are replaced only when the list is non-null, so a
                            // missing list keeps what the adapter already held.
                            if (deviceRepairVo.getReportPaths() != null) {
                                reportImagesAdapter.replaceData(deviceRepairVo.getReportPaths());
                            }
                            //隐藏按钮
                            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                            if (userVo != null) {
                                if (StringUtils.isNotBlank(deviceRepairVo.getHandleUser()) && !deviceRepairVo.getHandleUser().equals(userVo.getId())) {
                                    llReceivingOrder.setVisibility(View.GONE);
                                    llStartOrder.setVisibility(View.GONE);
                                    llEndOrder.setVisibility(View.GONE);
                                    llPerson.setVisibility(View.GONE);
                                    llVerificationOrder.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        deviceTask.execute();
    }

    /**
     * Fills the report section and the repair panel from deviceRepairVo. It does nothing when the
     * order is null.
     */
    private void setViewData() {
        if (deviceRepairVo != null) {
            tvReportContent.setText(deviceRepairVo.getReportContent());
            tvMaintenanceType.setText("");
            tvRepairUserName.setText(deviceRepairVo.getReportUser());
            tvRepairUserTel.setText(deviceRepairVo.getReportUserPhone());
            String strTime = "";
            try {
                strTime = DateUtil.sdf_DD.format(deviceRepairVo.getReportTime());
            } catch (Exception e) {
            }
            tvPlanRepairTime.setText(strTime);
            // Only the first comma-separated path is displayed. For "a.jpg,b.jpg", a.jpg is loaded
            // while the click listener receives the full string.
            if (deviceRepairVo.getFilePath() != null) {
                if (deviceRepairVo.getFilePath().contains(",")) {
                    url = deviceRepairVo.getFilePath().split(",")[0];
                } else {
                    url = deviceRepairVo.getFilePath();
                }
                Glide.with(this).load(url).into(ivRepairImage);
                ivRepairImage.setOnClickListener(new OnImageClickListener(this, deviceRepairVo.getFilePath()));
            } else {
                // Without paths, both the image and its listener are cleared, so no earlier photo
                // or click handler remains.
                ivRepairImage.setImageResource(0);
                ivRepairImage.setOnClickListener(null);
            }
            // A processed order hides every action row and shows the repair panel instead of a
            // state-based row.
            if (deviceRepairVo.getDataState() == 2 || deviceRepairVo.getDataState() == 21) {// 2：已处理
                llReceivingOrder.setVisibility(View.GONE);
                llStartOrder.setVisibility(View.GONE);
                llEndOrder.setVisibility(View.GONE);
                llPerson.setVisibility(View.GONE);
                llRepairInfo.setVisibility(View.VISIBLE);
                llVerificationOrder.setVisibility(View.GONE);
                // Each time is formatted in its own try, so one bad value blanks only its own
                // field.
                try {
                    tvRepairStartTime.setText(DateUtil.sdf_Time.format(deviceRepairVo.getRepairTime()));
                } catch (Exception e) {
                    tvRepairStartTime.setText("");
                }
                try {
                    tvRepairEndTime.setText(DateUtil.sdf_Time.format(deviceRepairVo.getUpdateTime()));
                } catch (Exception e) {
                    tvRepairEndTime.setText("");
                }
                // disposeTime is printed as given, followed by the hours unit.
                tvRepairHours.setText(deviceRepairVo.getDisposeTime() + " 小时");
                tvRepairType.setText(deviceRepairVo.getFaultTypeName());
                tvRepairName.setText(deviceRepairVo.getAssignorName());
                tvRepairPhone.setText(deviceRepairVo.getAssignorPhone());
                if (deviceRepairVo.getRepairFilePath() != null) {
                    // Each comma-separated path becomes one grid item, handed to the adapter as
                    // the fixed-size list from Arrays.asList.
                    String[] split = deviceRepairVo.getRepairFilePath().split(",");
                    if (!(split == null)) {
                        List<String> list = Arrays.asList(split);
                        imagesAdapter.replaceData(list);
                    }
                }
            } else {
                // Unprocessed orders use the same state-to-row mapping as initView.
                if (deviceRepairVo.getState() == 0) {//接单
                    llReceivingOrder.setVisibility(View.VISIBLE);
                    llStartOrder.setVisibility(View.GONE);
                    llEndOrder.setVisibility(View.GONE);
                    llPerson.setVisibility(View.GONE);
                    llVerificationOrder.setVisibility(View.GONE);
                } else if (deviceRepairVo.getState() == 1) {
                    llReceivingOrder.setVisibility(View.GONE);
                    llStartOrder.setVisibility(View.VISIBLE);
                    llEndOrder.setVisibility(View.GONE);
                    llPerson.setVisibility(View.GONE);
                    llVerificationOrder.setVisibility(View.GONE);
                } else if (deviceRepairVo.getState() == 2) {
                    llReceivingOrder.setVisibility(View.GONE);
                    llStartOrder.setVisibility(View.GONE);
                    llEndOrder.setVisibility(View.VISIBLE);
                    llPerson.setVisibility(View.GONE);
                    llVerificationOrder.setVisibility(View.GONE);
                } else if (deviceRepairVo.getState() == 3) {
                    llReceivingOrder.setVisibility(View.GONE);
                    llStartOrder.setVisibility(View.GONE);
                    llEndOrder.setVisibility(View.GONE);
                    llPerson.setVisibility(View.GONE);
                    llVerificationOrder.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Ids with no case, including the start, end and person rows, fall to the default branch.
        switch (v.getId()) {
            case R.id.llReceivingOrder:
                // The dialog gets this activity as its click listener. The tvSure case below
                // handles an id that initView does not bind.
                if (orderDialog == null) {
                    orderDialog = new ReceivingOrderDialog(this);
                    orderDialog.setOnDialogClickListener(this);
                }
                orderDialog.show();
                break;
            case R.id.tvOrder://转单
                // Hands the order to TurnOrderActivity under extra_datas and closes this screen,
                // so back navigation does not return to the old order.
                Intent orderIntent = new Intent(this, TurnOrderActivity.class);
                orderIntent.putExtra("extra_datas", deviceRepairVo);
                startActivity(orderIntent);
                finish();
                break;
            case R.id.tvRepairr://开始维修
                startRepairOrder();
                break;
            case R.id.tvVerificationOk://验证通过
                // The review result sent is "1" for pass and "2" for fail.
                verification("1");
                break;
            case R.id.tvVerificationNo://验证不通过
                verification("2");
                break;
            case R.id.tvPerson:
                Intent personIntent = new Intent(this, PersonnelActivity.class);
                // Opens the picker with code 0 and type 0. Only a result with data under request
                // 130 updates the list.
                personIntent.putExtra("extra_code", 0);
                personIntent.putExtra("extra_type", 0);
                startActivityForResult(personIntent, 130);
                break;
            case R.id.tvSubmit://提交维修人员
                // Sends the order and the current picks. A result with data for request 120 then
                // closes this screen.
                if (deviceRepairVo != null) {
                    Intent repairIntent = new Intent(this, AddRepirOrderActivity.class);
                    repairIntent.putExtra("extra_data", deviceRepairVo);
                    repairIntent.putExtra("extra_datas", (Serializable) list);
                    startActivityForResult(repairIntent, 120);
                }
                break;
            case R.id.tvSure:
                // Accept requests are sent only from this confirm id, not from the row tap, which
                // only opens the dialog.
                dispatchOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Each action keeps one task and one callback for the life of the screen. An existing callback
     * means the action has run before, which enables the busy check.
     */
    private DelegateRespTask verificationTask;
    private VerificationCallback verificationCallback;
    private DelegateRespTask repairTask;
    private RepairCallback repairCallback;

    /**
     * 验证
     */
    private void verification(String auditResult) {
        // The first call creates the callback, then the task. A later call returns early while the
        // task exists and has not finished, so a double tap sends one request. Once the task
        // finishes, the same task runs again.
        if (verificationCallback == null) {
            verificationCallback = new VerificationCallback();
        } else if (!(verificationTask == null || verificationTask.isFinished())) {
            return;
        }
        // Set just before execute, so doInBackground reads this tap's result. While a request is
        // pending, the early return keeps the in-flight value unchanged.
        verificationCallback.setAuditResult(auditResult);
        if (verificationTask == null) {
            verificationTask = new DelegateRespTask<>(verificationCallback);
        }
        // The callback's onFinish closes this progress dialog.
        updateProgressDialog("正在提交···");
        verificationTask.execute();
    }

    private void startRepairOrder() {
        // Same guard as verification: only one start request is in flight at a time.
        if (repairCallback == null) {
            repairCallback = new RepairCallback();
        } else if (!(repairTask == null || repairTask.isFinished())) {
            return;
        }
        if (repairTask == null) {
            repairTask = new DelegateRespTask<>(repairCallback);
        }
        updateProgressDialog("正在提交···");
        repairTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 120 with any data closes this screen. A null data intent, as from a plain back
        // press, keeps it open.
        if (requestCode == 120 && data != null) {
            finish();
        } else if (requestCode == 130 && data != null) {
            // The picked list replaces the one tvSubmit will send, and the adapter's names are
            // replaced to match it.
            list = (List<PersonVO>) data.getSerializableExtra("extra_data");
            // Only names reach the adapter, in the order they were picked.
            List<String> personData = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                personData.add(list.get(i).getName());
            }
            repairPersonnelAdapter.replaceData(personData);
        }
    }


    /**
     * 接单
     */
    private DelegateRespTask dispatchTask;
    private DispatchCallback dispatchCallback;
    private DelegateRespTask recordTask;
    private DelegateRespTask queryDataTask;
    private DelegateRespTask deviceTask;

    /**
     * Sends the accept request, with the same busy guard as the other actions.
     */
    private void dispatchOrder() {
        if (dispatchCallback == null) {
            dispatchCallback = new DispatchCallback();
        } else if (!(dispatchTask == null || dispatchTask.isFinished())) {
            return;
        }
        if (dispatchTask == null) {
            dispatchTask = new DelegateRespTask<>(dispatchCallback);
        }
        updateProgressDialog("正在提交···");
        dispatchTask.execute();
    }

    @Override
    protected int getOptionsMenuResId() {
        // Processed orders, dataState 2 or 21, get the plain history menu. All others get the
        // repair-history menu.
        if (deviceRepairVo != null && (deviceRepairVo.getDataState() == 2 || deviceRepairVo.getDataState() == 21)) {
            return R.menu.menu_history;
        } else {
            return R.menu.menu_repair_history;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_histoty://验证维修看操作记录详情
                // Passes the order and the loaded records. After the break, the base class handler
                // also runs.
                Intent intent1 = new Intent(this, RepairHistoryDetailsActivity.class);
                intent1.putExtra("extra_data", deviceRepairVo);
                intent1.putExtra("extra_datas", (Serializable) operationVos);
                startActivity(intent1);
                break;
            case R.id.action_repair_histoty://维修详情看历史记录
                // Opens the device's repair history by device id and consumes the click. Nothing
                // opens while the order is null.
                if (deviceRepairVo != null) {
                    Intent intent = new Intent(this, RepairHistoryActivity.class);
                    intent.putExtra("extra_deviceid", deviceRepairVo.getDeviceId());
                    startActivity(intent);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 接单
    class DispatchCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            TurnParams params = new TurnParams();
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            params.setId(deviceRepairVo.getId());
            if (StringUtils.isNotBlank(deviceRepairVo.getHandleOrgId())) {
                params.setHandleOrgId(deviceRepairVo.getHandleOrgId());
            } else {
                params.setHandleOrgId(String.valueOf(userVO.getOrgId()));
            }
            if (StringUtils.isNotBlank(deviceRepairVo.getHandleUser())) {
                params.setHandleUser(deviceRepairVo.getHandleUser());
            } else {
                params.setHandleUser(String.valueOf(userVO.getId()));
            }
            return OkHttpUtil.PutResDataCommon(RepairOrderDetailsActivity.this,
                    "http://api.repair.example/odaw/work_order/dispatch", params.toString(), false);
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                showSnackToast("接单成功");
                // ORDERUP is posted for EventBus subscribers before this screen closes.
                EventBus.getDefault().post(new MessageDisplayEvent("ORDERUP"));
                finish();
            }
        }

        @Override
        public void onFinish() {
            // Runs after the result is handled and closes the dialog opened in dispatchOrder.
            closeProgressDialog();
        }
    }

    /**
     * Holds the review result from the last tap. verification sets it before each run.
     */
    class VerificationCallback implements DelegateRespCallback<ResData> {
        private String auditResult;

        public String getAuditResult() {
            return auditResult;
        }

        public void setAuditResult(String auditResult) {
            this.auditResult = auditResult;
        }

        @Override
        public ResData doInBackground() {
            AddVerificationParams1 params = new AddVerificationParams1();
            params.setId(deviceRepairVo.getId());
            params.setReviewResult(auditResult);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The reviewer is left unset when no user or user id is stored; the request still goes
            // out.
            if (userVO != null && userVO.getId() != null) {
                params.setReviewUser(userVO.getId().toString());
            }
            return OkHttpUtil.postOrPutResDataCommon(RepairOrderDetailsActivity.this,
                    "http://api.repair.example/odaw/work_order/examine", params.toString(), null, false);
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                showSnackToast("订单已验证");
                EventBus.getDefault().post(new MessageDisplayEvent("ORDERUP"));
                finish();
            }
        }

        @Override
        public void onFinish() {
            // Closes the progress dialog opened by verification, on success and failure alike.
            closeProgressDialog();
        }
    }

    /**
     * 开始维修
     */
    class RepairCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            AddRepairOrderParams params = new AddRepairOrderParams();
            // The order id must be a decimal integer string, or Integer.parseInt throws.
            // handleUser is sent exactly as the order holds it.
            params.setId(Integer.parseInt(deviceRepairVo.getId()));
            params.setHandleUser(deviceRepairVo.getHandleUser());
            return OkHttpUtil.PutResDataCommon(RepairOrderDetailsActivity.this,
                    "http://api.repair.example/odaw/work_order/start_repair", params.toString(), false);
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                showSnackToast("订单已开始维修");
                EventBus.getDefault().post(new MessageDisplayEvent("ORDERUP"));
                finish();
            }
        }

        @Override
        public void onFinish() {
            // Closes the progress dialog opened by startRepairOrder.
            closeProgressDialog();
        }
    }

}
