/*
 * Shows one device's monitoring and control panel, fills it from a JSON map of point readings and
 * sends switch commands that are gated by a password dialog. onCreate wires the views and then
 * calls setData and onRefresh; loadData runs a QueryDataCallback whose onPostExecute stores the
 * first device of the answer in elecAssistVO and calls setData again to redraw everything. Taps go
 * through onClick to showPwDialog, then ViewClickListener, then switchControlled, and
 * SwitchCommonRespCallback reports the result. The fields elecAssistVO, allvalue, stateValue,
 * flag1, flag2, value1, value2 and pointId1 to pointId4 are written by setData and read later by
 * onClick and by the next setData pass, so they carry over between refreshes.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.power.electric.adapter.WaterAdapter;
import com.calratro.iot.user.activity.index.power.electric.adapter.WaterAdapter1;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecAssistVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.WaterAssistVO;
import com.calratro.iot.user.vo.params.ElecAssistParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 辅助监控 水泵 风机 ,气缸
 */
public class AssistMonitorActivity1 extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * The device being shown. It comes from the "extra_data" extra or is created by
     * QueryDataCallback. Its pointValue string is the JSON that setData parses, and once it is
     * non-null it is never set back to null.
     */
    private ElecAssistVO elecAssistVO;

    private ImprovedSwipeLayout swipeLayout;

    private RecyclerView recyclerView;

    private RecyclerView recyclerView1;

    /**
     * Shows waterAssistVOS: the first entry of each of six relay, cylinder and alternating-current
     * keys, at most six items, with no click handling.
     */
    private WaterAdapter adapter;

    /**
     * Shows waterAssistVOS1: every entry of four keys, each carrying a pointId and a unit. A tap
     * on an item opens AssistLineActivity for that point.
     */
    private WaterAdapter1 adapter1;

    private TextView tvState, tvName, tvText1, tvText2, tvText3, tvText4, tvText5, tvText6, tvd1, tvd2, tvd3, tvd4, tvFeed, tvFeed1;

    private ImageView ivState, rlv1, rlv2;

    private View view1, view2, view3, view4;

    private ImageView img1, img2, iv1, iv2;

    private LinearLayout llBtn1, llBtn2;
    private LinearLayout llXian1, llXian2, llKong1, llKong2;
    private RelativeLayout rlKong1, rlKong2;
    private LinearLayout ll1, ll2, ll3, ll4, llDian1, llDian2;

    private TextView tvDian1, tvDian2, tvKongZhi1, tvKongZhi2;

    /**
     * A single dialog instance that showPwDialog reuses for every control command;
     * SwitchCommonRespCallback.onFinish dismisses it.
     */
    private MonitorControlPasswordDialog pwDialog;

    /**
     * 控制状态task
     */
    private CommRespTask switchTask;

    /**
     * 查询数据task
     */
    private DelegateRespTask<ResData> queryTask;

    /**
     * Both lists keep one identity for the activity's lifetime. setData clears and refills them on
     * every pass, so readings never pile up across refreshes.
     */
    private List<WaterAssistVO> waterAssistVOS = new ArrayList<>();
    private List<WaterAssistVO> waterAssistVOS1 = new ArrayList<>();

    /**
     * 设点id
     */
    private String pointId1, pointId2, pointId3, pointId4;

    /**
     * The raw "value" strings of the first 20301 and 20302 entries. onClick reads them to choose
     * whether rlKong1 or rlKong2 sends "1" or "0".
     */
    private String value1, value2;

    private TextView tvText;

    private SwipeRefreshHelper mSwipeRefreshHelper;

    /**
     * The "value" of the last 20421 entry. It is never reset, so when a later answer lacks that
     * key or value, the previous refresh's value still drives which control rows are visible and
     * how the buttons behave.
     */
    private String allvalue = null;

    /**
     * The "value" of the last 20401 entry, kept across refreshes. "0" or "0.0" disables the
     * control buttons and the ll2/ll4 rows in later sections of setData.
     */
    private String stateValue = null;

    /**
     * flag1 and flag2 are set by the two-value wiring checks in setData: 1 for the pair
     * ("1.0","0.0") and 0 for ("0.0","1.0"). Any other outcome leaves the previous value in place.
     * When allvalue is "0", a flag of 1 disables the matching control button.
     */
    private int flag1 = 0, flag2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android rejects the
        // request.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_assist_monitor1);

        // initView must run before initData, because setData writes to every view that initView
        // looks up.
        initView(true);
        initData();
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void initView(boolean isFirst) {
        super.initView(isFirst);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // The swipe gesture calls back into onRefresh, so a manual pull starts the same loadData
        // query as the automatic refreshes.
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new WaterAdapter();

        recyclerView1 = findViewById(R.id.recyclerView1);
        adapter1 = new WaterAdapter1();

        // Items only exist after setData has run with a non-null elecAssistVO, so
        // elecAssistVO.getPartId() has a device to read by the time a tap arrives.
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                WaterAssistVO vo = (WaterAssistVO) adapter.getData().get(i);
                Intent intent = new Intent(AssistMonitorActivity1.this, AssistLineActivity.class);
                intent.putExtra("extra_deviceid", vo);//设备
                intent.putExtra("key_tab_id", elecAssistVO.getPartId());//设备部件号
                intent.putExtra("extra_data", vo.getPointId());//设点
                intent.putExtra("key_type", 1);
                // The label is built from the item's name and unit, for example name "P" with unit
                // "kW" gives "P(kW)". An item whose JSON had no "unit" produces "P(null)" through
                // string concatenation.
                intent.putExtra("extra_content", vo.getName() + "(" + vo.getUnit() + ")");
                startActivity(intent);
            }
        });


        // A second refresh route on the same layout. It also lands in onRefresh, and loadData
        // ignores any call made while a query is still running.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this::onRefresh);
        tvName = findViewById(R.id.tvName);
        tvState = findViewById(R.id.tvState);
        ivState = findViewById(R.id.ivState);

        tvText = findViewById(R.id.tvText);

        tvText1 = findViewById(R.id.tvText1);
        tvText2 = findViewById(R.id.tvText2);
        tvText3 = findViewById(R.id.tvText3);
        tvText4 = findViewById(R.id.tvText4);
        tvText5 = findViewById(R.id.tvText5);
        tvText6 = findViewById(R.id.tvText6);

        tvd1 = findViewById(R.id.tvd1);
        tvd2 = findViewById(R.id.tvd2);
        tvd3 = findViewById(R.id.tvd3);
        tvd4 = findViewById(R.id.tvd4);


        tvFeed1 = findViewById(R.id.tvFeed1);
        tvFeed = findViewById(R.id.tvFeed);


        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);

        tvKongZhi1 = findViewById(R.id.tvKongZhi1);
        tvKongZhi2 = findViewById(R.id.tvKongZhi2);


        //电
        llDian1 = findViewById(R.id.llDian1);
        llDian2 = findViewById(R.id.llDian2);

        //风机
        llBtn1 = findViewById(R.id.llBtn1);
        llBtn2 = findViewById(R.id.llBtn2);

        //气缸
        tvDian1 = findViewById(R.id.tvDian1);
        tvDian2 = findViewById(R.id.tvDian2);

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);

        rlv1 = findViewById(R.id.rlv1);
        rlv2 = findViewById(R.id.rlv2);


        llXian1 = findViewById(R.id.llXian1);
        llXian2 = findViewById(R.id.llXian2);
        llKong1 = findViewById(R.id.llKong1);
        llKong2 = findViewById(R.id.llKong2);
        rlKong1 = findViewById(R.id.rlKong1);
        rlKong2 = findViewById(R.id.rlKong2);


        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        ll4 = findViewById(R.id.ll4);
        // These six controls are exactly the set that isEnable toggles, and every tap on them goes
        // to onClick.
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);

        rlKong1.setOnClickListener(this);
        rlKong2.setOnClickListener(this);


    }


    /**
     * Reads the optional device from the intent, draws it, then asks for fresh data. Without the
     * extra, setData has already called onRefresh, so this second call returns early at loadData's
     * isFinished guard.
     */
    private void initData() {
        setTitle("风机水泵监测");

        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            elecAssistVO = (ElecAssistVO) intent.getSerializableExtra("extra_data");
        }

        setData();
        onRefresh();
    }


    /**
     * Enables or disables all six click targets together. setData calls it first and then sets
     * individual controls, so the later per-control setEnabled calls decide the final state.
     */
    private void isEnable(boolean enable) {
        ll1.setEnabled(enable);
        ll2.setEnabled(enable);
        ll3.setEnabled(enable);
        ll4.setEnabled(enable);
        rlKong1.setEnabled(enable);
        rlKong2.setEnabled(enable);
    }


    private View viewDataNull;

    /**
     * 设置数据
     */
    private void setData() {
        // With no device or no point JSON yet, the method only starts a query.
        // QueryDataCallback.onPostExecute fills elecAssistVO and calls setData again, which then
        // takes the drawing branch.
        if (elecAssistVO == null || elecAssistVO.getPointValue() == null) {
            if (viewDataNull != null) {
                viewDataNull.setVisibility(View.VISIBLE);
            }
            onRefresh();
            return;
        } else {
            tvName.setText(elecAssistVO.getDeviceName());

            // Device state "1" greys all four button backgrounds, shows the disabled icons and
            // disables every control. Any other non-blank state colours the buttons and enables
            // them. A blank state only switches the icon and leaves the enabled flags as they
            // were.
            if (StringUtils.isNotBlank(elecAssistVO.getState())) {
                if ("1".equals(elecAssistVO.getState())) {
                    ivState.setImageResource(R.drawable.icon_point_state_offline);//离线

                    view1.setBackgroundResource(R.drawable.bg_rtu_btn_gary);
                    view2.setBackgroundResource(R.drawable.bg_rtu_btn_gary);
                    view3.setBackgroundResource(R.drawable.bg_rtu_btn_gary);
                    view4.setBackgroundResource(R.drawable.bg_rtu_btn_gary);

                    rlv1.setBackgroundResource(R.drawable.icon_rtu_jinyong);
                    rlv2.setBackgroundResource(R.drawable.icon_rtu_jinyong);
                    isEnable(false);

                } else {
                    view1.setBackgroundResource(R.drawable.bg_rtu_btn_green);
                    view2.setBackgroundResource(R.drawable.bg_rtu_btn_red);
                    view3.setBackgroundResource(R.drawable.bg_rtu_btn_green);
                    view4.setBackgroundResource(R.drawable.bg_rtu_btn_red);

                    ivState.setImageResource(R.drawable.icon_point_state_online);//在线
                    isEnable(true);

                }
            } else {
                ivState.setImageResource(R.drawable.icon_point_state_offline);//离线
            }


            // One local per recognised key. A key missing from the JSON leaves its local null, and
            // every section below starts with a null-and-size check, so that part of the screen is
            // simply left untouched.
            JSONArray feed_back_control = null, analog_quantity_AIValue = null, sirs_SIRSValue = null, sirs_SIRSValue2 = null, relay_RelayValue = null
                    , relay_RelayValue2 = null, Air_Cylinder_ACValue = null, Air_Cylinder_ACValue2 = null, Alternating_Current_ACValue = null,
                    Alternating_Current_ACValue2 = null, Total_Power_Yu = null, Total_Power_A = null,
                    Total_Power_B = null, Total_Power_C = null, Total_Power_PowerConsumption = null,
                    Total_Power_PowerFee = null, fonit_RelayValue = null, fonit_RelayValue2 = null,
                    feed_back_control2 = null, feed_back_control3 = null, Alternating_Current_ACAuxConsumption = null,
                    Alternating_Current_ACAuxFee = null;


            // fastjson's JSONException is unchecked and is caught at the end of this block. A
            // parse failure partway through leaves the views already written in place and skips
            // the rest.
            try {
                JSONObject jsonObject = JSONObject.parseObject(elecAssistVO.getPointValue());
                Set<String> sets = jsonObject.keySet();
                Iterator<String> iterator = sets.iterator();
                // Each top-level key is compared against a fixed list of codes. Keys not on the
                // list are ignored, and each matching key fills exactly one local.
                while (iterator.hasNext()) {
                    String partTypes = iterator.next();
                    if (partTypes.equals("20421")) {
                        analog_quantity_AIValue = jsonObject.getJSONArray("20421");
                    } else if (partTypes.equals("20401")) {
                        feed_back_control = jsonObject.getJSONArray("20401");
                    } else if (partTypes.equals("20404")) {
                        sirs_SIRSValue = jsonObject.getJSONArray("20404");
                    } else if (partTypes.equals("20405")) {
                        sirs_SIRSValue2 = jsonObject.getJSONArray("20405");
                    } else if (partTypes.equals("20408")) {
                        relay_RelayValue = jsonObject.getJSONArray("20408");
                    } else if (partTypes.equals("20409")) {
                        relay_RelayValue2 = jsonObject.getJSONArray("20409");
                    } else if (partTypes.equals("20410")) {
                        Air_Cylinder_ACValue = jsonObject.getJSONArray("20410");
                    } else if (partTypes.equals("20411")) {
                        Air_Cylinder_ACValue2 = jsonObject.getJSONArray("20411");
                    } else if (partTypes.equals("20412")) {
                        Alternating_Current_ACValue = jsonObject.getJSONArray("20412");
                    } else if (partTypes.equals("20413")) {
                        Alternating_Current_ACValue2 = jsonObject.getJSONArray("20413");
                    } else if (partTypes.equals("10201")) {
                        Total_Power_Yu = jsonObject.getJSONArray("10201");
                    } else if (partTypes.equals("10202")) {
                        Total_Power_A = jsonObject.getJSONArray("10202");
                    } else if (partTypes.equals("11001")) {
                        Total_Power_B = jsonObject.getJSONArray("11001");
                    } else if (partTypes.equals("11101")) {
                        Total_Power_C = jsonObject.getJSONArray("11101");
                    } else if (partTypes.equals("20406")) {
                        fonit_RelayValue = jsonObject.getJSONArray("20406");
                    } else if (partTypes.equals("20407")) {
                        fonit_RelayValue2 = jsonObject.getJSONArray("20407");
                    } else if (partTypes.equals("20434")) {
                        feed_back_control2 = jsonObject.getJSONArray("20434");
                    } else if (partTypes.equals("20433")) {
                        feed_back_control3 = jsonObject.getJSONArray("20433");
                    } else if (partTypes.equals("20301")) {
                        Alternating_Current_ACAuxConsumption = jsonObject.getJSONArray("20301");
                    } else if (partTypes.equals("20302")) {
                        Alternating_Current_ACAuxFee = jsonObject.getJSONArray("20302");
                    } else if (partTypes.equals("20303")) {
                        Total_Power_PowerConsumption = jsonObject.getJSONArray("20303");
                    } else if (partTypes.equals("20304")) {
                        Total_Power_PowerFee = jsonObject.getJSONArray("20304");
                    }

                }

                /**
                 * 启动RTUSI
                 *
                 */
                if (analog_quantity_AIValue != null && analog_quantity_AIValue.size() > 0) {

                    for (int i = 0; i < analog_quantity_AIValue.size(); i++) {
                        JSONObject pointJson = new JSONObject(analog_quantity_AIValue.getJSONObject(i));
                        if (pointJson.containsKey("value")) {
                            allvalue = pointJson.getString("value");
                        }

                        if (StringUtils.isNotBlank(allvalue)) {

                            if ("1".equals(allvalue) || "1.0".equals(allvalue)) {
                                llKong1.setVisibility(View.VISIBLE);// 下放
                                llKong2.setVisibility(View.VISIBLE);
                                rlKong1.setVisibility(View.GONE);
                                rlKong2.setVisibility(View.GONE);
                            } else {
                                llKong1.setVisibility(View.GONE);// 下放
                                llKong2.setVisibility(View.GONE);
                                rlKong1.setVisibility(View.VISIBLE);
                                rlKong2.setVisibility(View.VISIBLE);
                            }

                        } else {
                            llKong1.setVisibility(View.VISIBLE);// 下放
                            llKong2.setVisibility(View.VISIBLE);
                            rlKong1.setVisibility(View.GONE);
                            rlKong2.setVisibility(View.GONE);
                        }
                    }
                }


                /**RTU远程控制
                 *  0 禁止遥控    1 允许遥控
                 */
                String name = null;

                // stateValue also ends up as the last entry's value. "0"/"0.0" greys and disables
                // everything. "1"/"1.0" enables the controls unless the device state is "1". Other
                // non-blank values change nothing, and a blank value disables all controls.
                if (feed_back_control != null && feed_back_control.size() > 0) {
                    for (int i = 0; i < feed_back_control.size(); i++) {
                        JSONObject pointJson = new JSONObject(feed_back_control.getJSONObject(i));

                        name = pointJson.getString("name");

                        if (pointJson.containsKey("value")) {
                            stateValue = pointJson.getString("value");
                        }

                        if (StringUtils.isNotBlank(stateValue)) {

                            if ("0".equals(stateValue) || "0.0".equals(stateValue)) {

                                tvState.setText("禁止远控");
                                tvState.setBackgroundResource(R.drawable.bg_text_jin);
                                tvState.setTextColor(Color.parseColor("#FF4D4F"));
                                //禁止远控时无法控制
                                view1.setBackgroundResource(R.drawable.bg_rtu_btn_gary);
                                view2.setBackgroundResource(R.drawable.bg_rtu_btn_gary);
                                view3.setBackgroundResource(R.drawable.bg_rtu_btn_gary);
                                view4.setBackgroundResource(R.drawable.bg_rtu_btn_gary);

                                rlv1.setBackgroundResource(R.drawable.icon_rtu_jinyong);
                                rlv2.setBackgroundResource(R.drawable.icon_rtu_jinyong);

                                isEnable(false);
                            } else if ("1".equals(stateValue) || "1.0".equals(stateValue)) {

                                tvState.setText("允许远控");
                                tvState.setBackgroundResource(R.drawable.bg_text_allow);
                                tvState.setTextColor(Color.parseColor("#52C41A"));
                                isEnable(!"1".equals(elecAssistVO.getState()));

                            }


                        } else {
                            tvState.setText("禁止远控");
                            tvState.setBackgroundResource(R.drawable.bg_text_jin);
                            tvState.setTextColor(Color.parseColor("#FF4D4F"));
                            isEnable(false);
                        }


                    }
                }


                // Shared scratch variable: each section below assigns it, or sets it to null when
                // "value" is missing, before reading it, so no section sees a stale reading from
                // another.
                String value;
                // Only the first entry is used, and llDian1 is shown only when the key has at
                // least one entry. "0", "0.0" or a blank value selects the off icon; any other
                // value selects the tingzhi drawable.
                if (sirs_SIRSValue != null && sirs_SIRSValue.size() > 0) {
                    llDian1.setVisibility(View.VISIBLE);
                    JSONObject pointJson = new JSONObject(sirs_SIRSValue.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }
                    tvDian1.setText(name);

                    if (StringUtils.isNotBlank(value)) {

                        if ("0".equals(value) || "0.0".equals(value)) {
                            iv1.setBackgroundResource(R.drawable.icon_assist_off);

                        } else {
                            iv1.setBackgroundResource(R.drawable.tingzhi);
                        }


                    } else {
                        iv1.setBackgroundResource(R.drawable.icon_assist_off);
                    }
                } else {
                    llDian1.setVisibility(View.GONE);
                }

                // Same rule as the block above, applied to the second key, llDian2, tvDian2 and
                // iv2.
                if (sirs_SIRSValue2 != null && sirs_SIRSValue2.size() > 0) {
                    llDian2.setVisibility(View.VISIBLE);
                    JSONObject pointJson = new JSONObject(sirs_SIRSValue2.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }
                    tvDian2.setText(name);

                    if (StringUtils.isNotBlank(value)) {

                        if ("0".equals(value) || "0.0".equals(value)) {
                            iv2.setBackgroundResource(R.drawable.icon_assist_off);

                        } else {
                            iv2.setBackgroundResource(R.drawable.tingzhi);
                        }


                    } else {
                        iv2.setBackgroundResource(R.drawable.icon_assist_off);
                    }
                } else {
                    llDian2.setVisibility(View.GONE);
                }


                // water1 collects the first entries of 20408, 20409 and 20410, and water2 those of
                // 20411, 20412 and 20413. Joining water1 before water2 fixes the grid order no
                // matter what order the JSON keys arrive in.
                List<WaterAssistVO> water1 = new ArrayList<>();
                List<WaterAssistVO> water2 = new ArrayList<>();
                if (relay_RelayValue != null && relay_RelayValue.size() > 0) {
                    JSONObject pointJson = new JSONObject(relay_RelayValue.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }
                    String pointTypeCode = pointJson.getString("pointTypeCode");
                    WaterAssistVO waterAssistVO = new WaterAssistVO();
                    waterAssistVO.setName(name);
                    waterAssistVO.setPointValue(value);
                    waterAssistVO.setPointTypeCode(pointTypeCode);
                    // These items carry no pointId or unit, unlike the ones built for
                    // waterAssistVOS1 further down.
                    water1.add(waterAssistVO);

                }


                if (relay_RelayValue2 != null && relay_RelayValue2.size() > 0) {
                    JSONObject pointJson = new JSONObject(relay_RelayValue2.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }
                    String pointTypeCode = pointJson.getString("pointTypeCode");
                    WaterAssistVO waterAssistVO = new WaterAssistVO();
                    waterAssistVO.setName(name);
                    waterAssistVO.setPointValue(value);
                    waterAssistVO.setPointTypeCode(pointTypeCode);
                    water1.add(waterAssistVO);
                }


                if (Air_Cylinder_ACValue != null && Air_Cylinder_ACValue.size() > 0) {
                    JSONObject pointJson = new JSONObject(Air_Cylinder_ACValue.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }
                    String pointTypeCode = pointJson.getString("pointTypeCode");
                    WaterAssistVO waterAssistVO = new WaterAssistVO();
                    waterAssistVO.setName(name);
                    waterAssistVO.setPointValue(value);
                    waterAssistVO.setPointTypeCode(pointTypeCode);
                    water1.add(waterAssistVO);
                }


                if (Air_Cylinder_ACValue2 != null && Air_Cylinder_ACValue2.size() > 0) {
                    JSONObject pointJson = new JSONObject(Air_Cylinder_ACValue2.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }
                    String pointTypeCode = pointJson.getString("pointTypeCode");
                    WaterAssistVO waterAssistVO = new WaterAssistVO();
                    waterAssistVO.setName(name);
                    waterAssistVO.setPointValue(value);
                    waterAssistVO.setPointTypeCode(pointTypeCode);
                    water2.add(waterAssistVO);
                }


                if (Alternating_Current_ACValue != null && Alternating_Current_ACValue.size() > 0) {
                    JSONObject pointJson = new JSONObject(Alternating_Current_ACValue.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }
                    String pointTypeCode = pointJson.getString("pointTypeCode");
                    WaterAssistVO waterAssistVO = new WaterAssistVO();
                    waterAssistVO.setName(name);
                    waterAssistVO.setPointValue(value);
                    waterAssistVO.setPointTypeCode(pointTypeCode);
                    water2.add(waterAssistVO);
                }


                if (Alternating_Current_ACValue2 != null && Alternating_Current_ACValue2.size() > 0) {
                    JSONObject pointJson = new JSONObject(Alternating_Current_ACValue2.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }
                    String pointTypeCode = pointJson.getString("pointTypeCode");
                    WaterAssistVO waterAssistVO = new WaterAssistVO();
                    waterAssistVO.setName(name);
                    waterAssistVO.setPointValue(value);
                    waterAssistVO.setPointTypeCode(pointTypeCode);
                    water2.add(waterAssistVO);
                }


                waterAssistVOS.clear();
                waterAssistVOS1.clear();


                waterAssistVOS.addAll(water1);
                waterAssistVOS.addAll(water2);

                /**
                 * 水
                 */
                if (waterAssistVOS != null && waterAssistVOS.size() > 0) {
                    if (waterAssistVOS.size() < 3) {
                        recyclerView.setLayoutManager(new GridLayoutManager(AssistMonitorActivity1.this, waterAssistVOS.size()));
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(AssistMonitorActivity1.this, 3));
                        recyclerView.setAdapter(adapter);
                    }
                }

                /**
                 * 水
                 */
                adapter.setNewData(waterAssistVOS);


                // Unlike the single-entry sections, these four loops add every entry of 10201,
                // 10202, 11001 and 11101, in that order. Each item keeps pointId and unit so a tap
                // can open the detail screen.
                if (Total_Power_Yu != null && Total_Power_Yu.size() > 0) {

                    for (int i = 0; i < Total_Power_Yu.size(); i++) {
                        JSONObject pointJson = new JSONObject(Total_Power_Yu.getJSONObject(i));
                        name = pointJson.getString("name");
                        if (pointJson.containsKey("value")) {
                            value = pointJson.getString("value");
                        } else {
                            value = null;
                        }
                        String unit = null;
                        if (pointJson.containsKey("unit")) {
                            unit = pointJson.getString("unit");
                        }
                        String pointId = pointJson.getString("pointId");
                        String pointTypeCode = pointJson.getString("pointTypeCode");

                        WaterAssistVO waterAssistVO = new WaterAssistVO();
                        waterAssistVO.setName(name);
                        waterAssistVO.setPointValue(value);
                        waterAssistVO.setUnit(unit);
                        waterAssistVO.setPointId(pointId);
                        waterAssistVO.setPointTypeCode(pointTypeCode);

                        waterAssistVOS1.add(waterAssistVO);
                    }
                }


                if (Total_Power_A != null && Total_Power_A.size() > 0) {

                    for (int i = 0; i < Total_Power_A.size(); i++) {
                        JSONObject pointJson = new JSONObject(Total_Power_A.getJSONObject(i));
                        name = pointJson.getString("name");
                        if (pointJson.containsKey("value")) {
                            value = pointJson.getString("value");
                        } else {
                            value = null;
                        }
                        String unit = null;
                        if (pointJson.containsKey("unit")) {
                            unit = pointJson.getString("unit");
                        }
                        String pointId = pointJson.getString("pointId");
                        String pointTypeCode = pointJson.getString("pointTypeCode");

                        WaterAssistVO waterAssistVO = new WaterAssistVO();
                        waterAssistVO.setName(name);
                        waterAssistVO.setPointValue(value);
                        waterAssistVO.setUnit(unit);
                        waterAssistVO.setPointId(pointId);
                        waterAssistVO.setPointTypeCode(pointTypeCode);

                        waterAssistVOS1.add(waterAssistVO);
                    }
                }


                if (Total_Power_B != null && Total_Power_B.size() > 0) {

                    for (int i = 0; i < Total_Power_B.size(); i++) {
                        JSONObject pointJson = new JSONObject(Total_Power_B.getJSONObject(i));
                        name = pointJson.getString("name");
                        if (pointJson.containsKey("value")) {
                            value = pointJson.getString("value");
                        } else {
                            value = null;
                        }
                        String unit = null;
                        if (pointJson.containsKey("unit")) {
                            unit = pointJson.getString("unit");
                        }
                        String pointId = pointJson.getString("pointId");
                        String pointTypeCode = pointJson.getString("pointTypeCode");

                        WaterAssistVO waterAssistVO = new WaterAssistVO();
                        waterAssistVO.setName(name);
                        waterAssistVO.setPointValue(value);
                        waterAssistVO.setUnit(unit);
                        waterAssistVO.setPointId(pointId);
                        waterAssistVO.setPointTypeCode(pointTypeCode);

                        waterAssistVOS1.add(waterAssistVO);
                    }
                }


                if (Total_Power_C != null && Total_Power_C.size() > 0) {

                    for (int i = 0; i < Total_Power_C.size(); i++) {
                        JSONObject pointJson = new JSONObject(Total_Power_C.getJSONObject(i));
                        name = pointJson.getString("name");
                        if (pointJson.containsKey("value")) {
                            value = pointJson.getString("value");
                        } else {
                            value = null;
                        }
                        String unit = null;
                        if (pointJson.containsKey("unit")) {
                            unit = pointJson.getString("unit");
                        }
                        String pointId = pointJson.getString("pointId");
                        String pointTypeCode = pointJson.getString("pointTypeCode");

                        WaterAssistVO waterAssistVO = new WaterAssistVO();
                        waterAssistVO.setName(name);
                        waterAssistVO.setPointValue(value);
                        waterAssistVO.setUnit(unit);
                        waterAssistVO.setPointId(pointId);
                        waterAssistVO.setPointTypeCode(pointTypeCode);

                        waterAssistVOS1.add(waterAssistVO);
                    }
                }

                /**
                 * 交流 电
                 */
                if (waterAssistVOS1 != null) {
                    if (waterAssistVOS1.size() < 4 && waterAssistVOS1.size() > 0) {
                        recyclerView1.setLayoutManager(new GridLayoutManager(AssistMonitorActivity1.this, waterAssistVOS1.size()));
                        recyclerView1.setAdapter(adapter1);
                    } else {
                        recyclerView1.setLayoutManager(new GridLayoutManager(AssistMonitorActivity1.this, 4));
                        recyclerView1.setAdapter(adapter1);
                    }

                }
                /**
                 * 交流 电
                 */
                adapter1.setNewData(waterAssistVOS1);


                /**
                 *   风机状态
                 */
                List<String> stateList1 = new ArrayList<>();//启停状态
                List<String> stateList2 = new ArrayList<>();

                if (fonit_RelayValue != null && fonit_RelayValue.size() > 0) {
                    for (int i = 0; i < fonit_RelayValue.size(); i++) {
                        JSONObject pointJson = new JSONObject(fonit_RelayValue.getJSONObject(i));
                        name = pointJson.getString("name");
                        if (pointJson.containsKey("value")) {
                            value = pointJson.getString("value");
                        } else {
                            value = null;
                        }
                        tvText2.setText(name);
                        stateList1.add(value);
                    }
                }


                if (feed_back_control2 != null && feed_back_control2.size() > 0) {
                    for (int i = 0; i < feed_back_control2.size(); i++) {
                        JSONObject pointJson = new JSONObject(feed_back_control2.getJSONObject(i));
                        name = pointJson.getString("name");
                        if (pointJson.containsKey("value")) {
                            value = pointJson.getString("value");
                        } else {
                            value = null;
                        }
                        tvText4.setText(name);
                        stateList2.add(value);
                    }
                }


                if (fonit_RelayValue2 != null && fonit_RelayValue2.size() > 0) {
                    for (int i = 0; i < fonit_RelayValue2.size(); i++) {
                        JSONObject pointJson = new JSONObject(fonit_RelayValue2.getJSONObject(i));
                        name = pointJson.getString("name");
                        if (pointJson.containsKey("value")) {
                            value = pointJson.getString("value");
                        } else {
                            value = null;
                        }
                        tvText3.setText(name);
                        stateList1.add(value);
                    }
                }


                if (feed_back_control3 != null && feed_back_control3.size() > 0) {
                    for (int i = 0; i < feed_back_control3.size(); i++) {
                        JSONObject pointJson = new JSONObject(feed_back_control3.getJSONObject(i));
                        name = pointJson.getString("name");
                        if (pointJson.containsKey("value")) {
                            value = pointJson.getString("value");
                        } else {
                            value = null;
                        }
                        tvText5.setText(name);
                        stateList2.add(value);
                    }
                }

                // Only a list of exactly two values is judged. ("1.0","0.0") sets flag1 to 1 with
                // the left image, ("0.0","1.0") sets flag1 to 0 with the right image, and any
                // other pair shows the wiring warning. Matching is by exact string, so "1" does
                // not count as "1.0". One value or three and more change nothing, and an empty
                // list shows the warning.
                if (stateList1.size() > 0) {
                    if (stateList1.size() == 2) {
                        if ("1.0".equals(stateList1.get(0)) && "0.0".equals(stateList1.get(1))) {
                            llXian1.setVisibility(View.VISIBLE);
                            tvText1.setVisibility(View.GONE);
                            tvText1.setText("");
                            flag1 = 1;
                            img1.setBackgroundResource(R.drawable.icon_btn_left);
                        } else if ("1.0".equals(stateList1.get(1)) && "0.0".equals(stateList1.get(0))) {
                            llXian1.setVisibility(View.VISIBLE);
                            tvText1.setVisibility(View.GONE);
                            tvText1.setText("");
                            flag1 = 0;
                            img1.setBackgroundResource(R.drawable.icon_btn_right);

                        } else {
                            llXian1.setVisibility(View.GONE);
                            tvText1.setVisibility(View.VISIBLE);
                            tvText1.setText("接线异常请及时处理！");
                        }
                    }
                } else {
                    llXian1.setVisibility(View.GONE);
                    tvText1.setVisibility(View.VISIBLE);
                    tvText1.setText("接线异常请及时处理！");
                }

                // Uses only the first 20301 entry and stores its value and pointId in value1 and
                // pointId1, where onClick reads them. tvd1 and tvKongZhi1 both show its name.
                if (Alternating_Current_ACAuxConsumption != null && Alternating_Current_ACAuxConsumption.size() > 0) {
                    llBtn1.setVisibility(View.VISIBLE);
                    JSONObject pointJson = new JSONObject(Alternating_Current_ACAuxConsumption.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value1 = pointJson.getString("value");
                    } else {
                        value1 = null;
                    }

                    pointId1 = pointJson.getString("pointId");
                    tvd1.setText(name);
                    tvKongZhi1.setText(name);

                    // Checks are made in order: device state "1" disables rlKong1, then stateValue
                    // "0" disables it, then a blank value1 hides view1 and rlv1. Otherwise the
                    // icon follows value1. Example: state "0", stateValue "1.0", allvalue "1",
                    // value1 "0.0" gives the qidong icon with rlKong1 enabled.
                    if ("1.0".equals(elecAssistVO.getState()) || "1".equals(elecAssistVO.getState())) {
                        //设备断电时无法控制
                        rlv1.setBackgroundResource(R.drawable.icon_rtu_jinyong);
                        rlKong1.setEnabled(false);
                    } else {
                        if ("0".equals(stateValue) || "0.0".equals(stateValue)) {
                            rlv1.setBackgroundResource(R.drawable.icon_rtu_jinyong);
                            rlKong1.setEnabled(false);
                        } else {

                            if (StringUtils.isNotBlank(value1)) {

                                // When allvalue is "0"/"0.0", a flag1 of 1 turns the button into
                                // the disabled icon. With flag1 0, "0", "0.0" and "0.00" select
                                // qidong, and every other value, listed or not, selects tingzhi.
                                if ("0".equals(allvalue) || "0.0".equals(allvalue)) {

                                    if (flag1 == 0) {
                                        if ("0.0".equals(value1) || "0".equals(value1) || "0.00".equals(value1)) { // 停止
                                            rlv1.setBackgroundResource(R.drawable.icon_rtu_qidong);
                                        } else if ("1".equals(value1) || "1.0".equals(value1) || "1.00".equals(value1) || "2".equals(value1) || "2.0".equals(value1) || "2.00".equals(value1)) {//启动
                                            rlv1.setBackgroundResource(R.drawable.icon_rtu_tingzhi);
                                        } else {
                                            rlv1.setBackgroundResource(R.drawable.icon_rtu_tingzhi);
                                        }
                                        rlKong1.setEnabled(true);

                                    } else {
                                        rlv1.setBackgroundResource(R.drawable.icon_rtu_jinyong);
                                        rlKong1.setEnabled(false);
                                    }

                                } else {
                                    if ("0.0".equals(value1) || "0".equals(value1) || "0.00".equals(value1)) { // 停止
                                        rlv1.setBackgroundResource(R.drawable.icon_rtu_qidong);
                                    } else if ("1".equals(value1) || "1.0".equals(value1) || "1.00".equals(value1) || "2".equals(value1) || "2.0".equals(value1) || "2.00".equals(value1)) {//启动
                                        rlv1.setBackgroundResource(R.drawable.icon_rtu_tingzhi);
                                    } else {
                                        rlv1.setBackgroundResource(R.drawable.icon_rtu_tingzhi);
                                    }
                                    rlKong1.setEnabled(true);
                                }

                                view1.setVisibility(View.VISIBLE);
                                rlv1.setVisibility(View.VISIBLE);
                                ll1.setEnabled(true);

                            } else {
                                view1.setVisibility(View.GONE);
                                rlv1.setVisibility(View.GONE);
                                ll1.setEnabled(false);
                                rlKong1.setEnabled(false);
                            }
                        }
                    }

                    // The feedback text changes only for the 1 and 2 variants of value1, for
                    // example "2.0" gives "启动(无反馈)". Any other value keeps whatever text a
                    // previous pass set.
                    if ("1.0".equals(value1) || "1".equals(value1) || "1.00".equals(value1)) {
                        tvFeed.setText("启动(有反馈)");
                    } else if ("2".equals(value1) || "2.0".equals(value1) || "2.00".equals(value1)) {
                        tvFeed.setText("启动(无反馈)");
                    }

                } else {
                    llBtn1.setVisibility(View.GONE);
                }


                // Same two-value wiring check as for stateList1, but it writes flag2, img2,
                // llXian2 and tvText6.
                if (stateList2.size() > 0) {
                    if (stateList2.size() == 2) {
                        if ("1.0".equals(stateList2.get(0)) && "0.0".equals(stateList2.get(1))) {
                            img2.setBackgroundResource(R.drawable.icon_btn_left);
                            llXian2.setVisibility(View.VISIBLE);
                            tvText6.setVisibility(View.GONE);
                            tvText6.setText("");
                            flag2 = 1;

                        } else if ("1.0".equals(stateList2.get(1)) && "0.0".equals(stateList2.get(0))) {
                            img2.setBackgroundResource(R.drawable.icon_btn_right);
                            llXian2.setVisibility(View.VISIBLE);
                            tvText6.setVisibility(View.GONE);
                            tvText6.setText("");
                            flag2 = 0;
                        } else {
                            llXian2.setVisibility(View.GONE);
                            tvText6.setVisibility(View.VISIBLE);
                            tvText6.setText("接线异常请及时处理！");
                        }
                    }
                } else {
                    llXian2.setVisibility(View.GONE);
                    tvText6.setVisibility(View.VISIBLE);
                    tvText6.setText("接线异常请及时处理！");
                }


                // Uses only the first 20302 entry. Its value and pointId go to value2 and
                // pointId2, and its name is shown in tvd3 and tvKongZhi2.
                if (Alternating_Current_ACAuxFee != null && Alternating_Current_ACAuxFee.size() > 0) {
                    llBtn2.setVisibility(View.VISIBLE);
                    JSONObject pointJson = new JSONObject(Alternating_Current_ACAuxFee.getJSONObject(0));

                    name = pointJson.getString("name");

                    if (pointJson.containsKey("value")) {
                        value2 = pointJson.getString("value");
                    } else {
                        value2 = null;
                    }

                    pointId2 = pointJson.getString("pointId");
                    tvd3.setText(name);
                    tvKongZhi2.setText(name);

                    if ("1.0".equals(elecAssistVO.getState()) || "1".equals(elecAssistVO.getState())) {
                        //设备断电时无法控制
                        rlv2.setBackgroundResource(R.drawable.icon_rtu_jinyong);
                        rlKong2.setEnabled(false);
                    } else {
                        if ("0".equals(stateValue) || "0.0".equals(stateValue)) {
                            rlv2.setBackgroundResource(R.drawable.icon_rtu_jinyong);
                            rlKong2.setEnabled(false);
                        } else {

                            if (StringUtils.isNotBlank(value2)) {
                                // rlKong2 is enabled before the allvalue and flag2 test, which can
                                // then disable it again. The final state is whatever the last
                                // setEnabled call in this branch leaves.
                                view3.setVisibility(View.VISIBLE);
                                rlv2.setVisibility(View.VISIBLE);
                                ll3.setEnabled(true);
                                rlKong2.setEnabled(true);

                                // Mirrors the llBtn1 logic for value2 and pointId2: "0", "0.0"
                                // and "0.00" count as stopped.
                                if ("0".equals(allvalue) || "0.0".equals(allvalue)) {
                                    if (flag2 == 0) {
                                        if ("0.00".equals(value2) || "0".equals(value2) || "0.0".equals(value2)) { // 停止
                                            rlv2.setBackgroundResource(R.drawable.icon_rtu_qidong);
                                        } else if ("1".equals(value2) || "1.0".equals(value2) || "1.00".equals(value2) || "2".equals(value2) || "2.0".equals(value2) || "2.00".equals(value2)) {//启动
                                            rlv2.setBackgroundResource(R.drawable.icon_rtu_tingzhi);
                                        } else {
                                            rlv2.setBackgroundResource(R.drawable.icon_rtu_tingzhi);
                                        }
                                        rlKong2.setEnabled(true);
                                    } else {
                                        rlv2.setBackgroundResource(R.drawable.icon_rtu_jinyong);
                                        rlKong2.setEnabled(false);
                                    }
                                } else {
                                    if ("0.00".equals(value2) || "0".equals(value2) || "0.0".equals(value2)) { // 停止
                                        rlv2.setBackgroundResource(R.drawable.icon_rtu_qidong);
                                    } else if ("1".equals(value2) || "1.0".equals(value2) || "1.00".equals(value2) || "2".equals(value2) || "2.0".equals(value2) || "2.00".equals(value2)) {//启动
                                        rlv2.setBackgroundResource(R.drawable.icon_rtu_tingzhi);
                                    } else {
                                        rlv2.setBackgroundResource(R.drawable.icon_rtu_tingzhi);
                                    }
                                    rlKong2.setEnabled(true);
                                }

                            } else {
                                view3.setVisibility(View.GONE);
                                rlv2.setVisibility(View.GONE);
                                ll3.setEnabled(false);
                                rlKong2.setEnabled(false);
                            }
                        }
                    }

                    // As with tvFeed, values other than the 1 and 2 variants leave tvFeed1's
                    // earlier text unchanged.
                    if ("1.0".equals(value2) || "1".equals(value2) || "1.00".equals(value2)) {
                        tvFeed1.setText("启动(有反馈)");
                    } else if ("2".equals(value2) || "2.0".equals(value2) || "2.00".equals(value2)) {
                        tvFeed1.setText("启动(无反馈)");
                    }


                } else {
                    llBtn2.setVisibility(View.GONE);
                }


                // Stores the first entry's pointId in pointId3 for the ll2 tap. A non-blank value
                // shows view2, and ll2 stays disabled while stateValue is "0"/"0.0". When the key
                // is absent, nothing here is touched.
                if (Total_Power_PowerConsumption != null && Total_Power_PowerConsumption.size() > 0) {
                    JSONObject pointJson = new JSONObject(Total_Power_PowerConsumption.getJSONObject(0));

                    name = pointJson.getString("name");
                    pointId3 = pointJson.getString("pointId");
                    tvd2.setText(name);

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }

                    if (StringUtils.isNotBlank(value)) {
                        view2.setVisibility(View.VISIBLE);

                        if ("0".equals(stateValue) || "0.0".equals(stateValue)) {
                            ll2.setEnabled(false);
                        } else {
                            ll2.setEnabled(true);
                        }

                    } else {
                        view2.setVisibility(View.GONE);
                        ll2.setEnabled(false);
                    }

                }

                // Same rule for the ll4 row. pointId4 and tvd4 come from the first entry, and
                // view4 is shown only when its value is not blank.
                if (Total_Power_PowerFee != null && Total_Power_PowerFee.size() > 0) {
                    JSONObject pointJson = new JSONObject(Total_Power_PowerFee.getJSONObject(0));

                    name = pointJson.getString("name");
                    pointId4 = pointJson.getString("pointId");
                    tvd4.setText(name);

                    if (pointJson.containsKey("value")) {
                        value = pointJson.getString("value");
                    } else {
                        value = null;
                    }

                    if (StringUtils.isNotBlank(value)) {
                        view4.setVisibility(View.VISIBLE);

                        if ("0".equals(stateValue) || "0.0".equals(stateValue)) {
                            ll4.setEnabled(false);
                        } else {
                            ll4.setEnabled(true);
                        }
                    } else {
                        view4.setVisibility(View.GONE);
                        ll4.setEnabled(false);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ll1 sends "1" to pointId1, ll2 to pointId3, ll3 to pointId2 and ll4 to pointId4, all
        // with type "5". The point id is the one stored by the most recent setData pass.
        switch (v.getId()) {
            case R.id.ll1:
                showPwDialog(pointId1, "5", "1");
                // The 5000 ms timer starts when the dialog opens, not when the command is sent. A
                // user who types for longer than five seconds gets this refresh before the command
                // goes out. ll3 and ll4 schedule no refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 5000);
                break;
            case R.id.ll2:
                showPwDialog(pointId3, "5", "1");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 5000);
                break;
            case R.id.ll3:
                showPwDialog(pointId2, "5", "1");
                break;
            case R.id.ll4:
                showPwDialog(pointId4, "5", "1");
                break;

            case R.id.rlKong1:
                // Only a current value of "0", "0.0" or "0.00" sends "1". Every other value sends "0",
                // including "1", "2", a blank value or null. The branches for "1" and "2" give the
                // same result as the final else.
                if ("0.0".equals(value1) || "0".equals(value1) || "0.00".equals(value1)) {
                    showPwDialog(pointId1, "5", "1");
                } else if ("1".equals(value1) || "1.0".equals(value1)) {
                    showPwDialog(pointId1, "5", "0");
                } else if ("2".equals(value1) || "2.0".equals(value1)) {
                    showPwDialog(pointId1, "5", "0");
                } else {
                    showPwDialog(pointId1, "5", "0");
                }
                // A Handler created on the main thread posts onRefresh back to the main thread.
                // loadData drops it if a query is still running at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 5000);
                break;

            case R.id.rlKong2:
                // Same rule as rlKong1, applied to value2 and pointId2. Only "0", "0.0" or "0.00"
                // sends "1"; anything else sends "0".
                if ("0.0".equals(value2) || "0".equals(value2) || "0.00".equals(value2)) {
                    showPwDialog(pointId2, "5", "1");
                } else if ("1".equals(value2) || "1.0".equals(value2)) {
                    showPwDialog(pointId2, "5", "0");
                } else if ("2".equals(value2) || "2.0".equals(value2)) {
                    showPwDialog(pointId2, "5", "0");
                } else {
                    showPwDialog(pointId2, "5", "0");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 5000);

                break;
        }
    }

    /**
     * One dialog serves every command. If it is already showing it is dismissed first, and a fresh
     * listener replaces the old one, so the most recently requested point and value are the ones
     * sent.
     */
    private void showPwDialog(String point, String type, String pointValue) {

        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(mContext);
        } else if (pwDialog.isShowing()) {
            pwDialog.dismiss();
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(point, type, pointValue));
        pwDialog.show();
    }


    /**
     * The first call creates the callback. After that, a call made while switchTask.isFinished()
     * is false returns at once, so a second command during a running one is silently dropped and
     * its dialog is left open.
     */
    private void switchControlled(String point, String passWord, String type, String pointValue) {
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else if (switchTask != null && !switchTask.isFinished()) {
            return;
        }
        // The type must be set on the shared callback before execute, because the same callback
        // instance serves every command.
        switchCommonCallback.setType(type);
        if (switchTask == null) {
            switchTask = new CommRespTask(mContext, switchCommonCallback);
        }
        SwitchControlParams params = new SwitchControlParams();
        // The organisation id is added only when a logged-in user with an org id exists. The
        // point, password, value and type are always set, and the parameters are sent as their
        // toString form.
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        params.setPointId(point);
        params.setPassWord(passWord);
        params.setPointValue(pointValue);
        params.setType(type);
        switchTask.execute("https://service.example/api/network_monitor/switch_control", params.toString());
    }

    /**
     * Created lazily by switchControlled and reused for every command.
     */
    SwitchCommonRespCallback switchCommonCallback;

    /**
     * 掉闸、合闸、风机气缸的返回信息实体
     */
    class SwitchCommonRespCallback implements CommRespCallback {
        /**
         * Defaults to "5" and is overwritten by switchControlled before each request.
         */
        String type = "5";

        public SwitchCommonRespCallback() {
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData result) {
            // 201 is the only code treated as success. Any other code shows the server's message
            // text instead.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
            } else {
                showSnackToast("您的操作已成功。请等待数据更新");
            }
        }

        /**
         * The dialog is closed after any answer, success or failure, so it stays on screen while
         * the request is in flight.
         */
        @Override
        public void onFinish() {
            if (pwDialog != null) {
                pwDialog.dismiss();
            }
        }
    }


    /**
     * Holds the point, type and value chosen when the dialog was opened, so the password entry is
     * applied to that exact command.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {

        String point, type, pointValue;

        public ViewClickListener(String point, String type, String pointValue) {

            this.point = point;
            this.type = type;
            this.pointValue = pointValue;
        }

        @Override
        public void onClick(View view, String inputText) {
            // A blank entry shows a prompt and sends nothing. The dialog stays open for another
            // try.
            if (StringUtils.isBlank(inputText)) {
                showSnackToast("请输入密码");
                return;
            }
            switchControlled(point, inputText, type, pointValue);
        }
    }


    /**
     * Every refresh path ends here: both swipe handlers, the delayed posts from onClick, initData
     * and setData's empty case.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Same guard as switchControlled: the callback is made on the first call, and later calls
     * return while queryTask reports it is not finished. The one task object is then executed
     * again on each refresh.
     */
    private void loadData() {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    private QueryDataCallback queryDataCallback;

    class QueryDataCallback implements DelegateRespCallback<ResData> {

        public QueryDataCallback() {
        }

        /**
         * Without a device passed as "extra_data", the device id is left out and the first device
         * of the answer is shown.
         */
        @Override
        public ResData doInBackground() {
            ElecAssistParams params = new ElecAssistParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The organisation id is optional, taken from the stored user if present. The device
            // id is added only once elecAssistVO exists.
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            if (elecAssistVO != null) {
                params.setDeviceId(elecAssistVO.getDeviceId());
            }
            return OkHttpUtil.getResDataCommon(AssistMonitorActivity1.this, "https://service.example/api/auxiliary_control", params.toString());
        }

        @Override
        public void onPostExecute(ResData result) {

            // On any code other than 201, the message is shown and the screen keeps its previous
            // data.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                return;
            }

            // The answer's data is a JSON array, and only its first element is used. A null or
            // empty array changes nothing.
            JSONArray array = JSONArray.parseArray(result.getData());
            if (array != null && array.size() > 0) {
                JSONObject object = new JSONObject(array.getJSONObject(0));
                JSONObject deviceObject = object.getJSONObject("device");
                String deviceName = deviceObject.getString("deviceName");

                String deviceState = deviceObject.getString("deviceState");
                String partPointValue = object.getString("pointValue");
                String deviceId = deviceObject.getString("deviceId");
                String partTypeCode = deviceObject.getString("partTypeCode");
                String partId = deviceObject.getString("partId");


                // This is where elecAssistVO is first created when the screen was opened without a
                // device. From then on, each query includes its deviceId.
                if (elecAssistVO == null) {
                    elecAssistVO = new ElecAssistVO();
                }
                elecAssistVO.setDeviceName(deviceName);
                elecAssistVO.setPointValue(partPointValue);
                elecAssistVO.setState(deviceState);
                elecAssistVO.setDeviceId(deviceId);
                elecAssistVO.setPartTypeCode(partTypeCode);
                elecAssistVO.setPartId(partId);
                // Redraws the whole panel from the new point JSON and state. If that JSON is null,
                // setData starts another query.
                setData();
            }


        }

        /**
         * Runs after the query whatever its outcome, so the refresh spinner always stops.
         */
        @Override
        public void onFinish() {
            swipeLayout.setRefreshing(false);
        }

    }

    /**
     * Reads a string from an org.json object. It returns null when the key is absent, and also
     * when getString throws, after printing the error.
     */
    public static String getJsonString(org.json.JSONObject jsObj, String jsonKey) {
        String result = null;
        if (jsObj.has(jsonKey)) {
            try {
                result = jsObj.getString(jsonKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
