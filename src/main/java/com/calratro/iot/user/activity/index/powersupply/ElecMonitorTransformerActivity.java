/*
 * Transformer monitoring dashboard that shows the transformer's header details and six
 * three-column grids of measure points. The header comes from the intent's VO. The device type sid
 * picks whether the oil-temperature or the iron-core-temperature section is visible. Each refresh
 * (the first one is started from initData) sends one status request and a batch of five data
 * requests. The batch responses go, by array index, into the grid adapters. The graph icons open
 * full-screen chart activities, passing the VO and a type string. Both request tasks are created
 * lazily on first use, reused on later refreshes, and cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.CommsRespCallback;
import com.calratro.iot.user.process.common.CommsRespTask;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatusInformationVO;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.text.MessageFormat;
import java.util.List;

/**
 * 电力监测-变压器
 */
public class ElecMonitorTransformerActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ImprovedSwipeLayout swipeLayout;
    private TextView tvName, tvTransformationRatio, tvRatedCapacity, tvState;
    private ImageView ivState;
    private RecyclerView rvPower, rvElectricity, rvIronCoreTemp, rvOilTemp, rvContactTemp, rvQuantity;
    private LinearLayout llOilTemp, llIronCreTemp;

    /**
     * Read from the intent. It may be null, so initData, onClick and both request builders check
     * it before use.
     */
    private ElecTransformerVO elecTransformerVO;
    /**
     * Each adapter feeds exactly one grid. The batch response index decides which adapter gets
     * which data.
     */
    private ElecMonitorValueAdapter powerAdapter;
    private ElecMonitorValueAdapter elecTrictyAdapter;
    private ElecMonitorValueAdapter ironCreTempAdapter;
    private ElecMonitorValueAdapter oilTempAdapter;
    private ElecMonitorValueAdapter contactAdapter;
    private ElecMonitorValueAdapter quantityAdapter;

    /**
     * Created on the first refresh and reused after that, so every pull-to-refresh runs execute on
     * the same task object.
     */
    private CommsRespTask commsRespTask;
    private CommRespTask loadStateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_transformer);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        tvName = (TextView) findViewById(R.id.tvName);
        tvState = (TextView) findViewById(R.id.tvState);
        tvTransformationRatio = (TextView) findViewById(R.id.tvTransformationRatio);
        tvRatedCapacity = (TextView) findViewById(R.id.tvRatedCapacity);
        ivState = (ImageView) findViewById(R.id.ivState);
        findViewById(R.id.ivPowerGraph).setOnClickListener(this);
        findViewById(R.id.ivElectricityGraph).setOnClickListener(this);
        findViewById(R.id.ivIronCreTempGraph).setOnClickListener(this);
        findViewById(R.id.ivOilTemp).setOnClickListener(this);
        findViewById(R.id.ivContactTempGraph).setOnClickListener(this);
        findViewById(R.id.ivQuantityGraph).setOnClickListener(this);

        rvPower = (RecyclerView) findViewById(R.id.rvPower);
        rvElectricity = (RecyclerView) findViewById(R.id.rvElectricity);
        rvIronCoreTemp = (RecyclerView) findViewById(R.id.rvIronCoreTemp);
        rvOilTemp = (RecyclerView) findViewById(R.id.rvOilTemp);
        rvContactTemp = (RecyclerView) findViewById(R.id.rvContactTemp);
        rvQuantity = (RecyclerView) findViewById(R.id.rvQuantity);
        rvOilTemp = (RecyclerView) findViewById(R.id.rvOilTemp);
        llOilTemp = (LinearLayout)findViewById(R.id.llOilTemp);
        llIronCreTemp = (LinearLayout) findViewById(R.id.llIronCreTemp);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Every grid lays out three values per row and grows downward.
        GridLayoutManager layoutManager1 = new GridLayoutManager(mContext, 3);
        layoutManager1.setOrientation(GridLayoutManager.VERTICAL);
        rvPower.setLayoutManager(layoutManager1);
        rvElectricity.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvIronCoreTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvOilTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvContactTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvQuantity.setLayoutManager(new GridLayoutManager(mContext, 3));

        powerAdapter = new ElecMonitorValueAdapter(0);
        elecTrictyAdapter = new ElecMonitorValueAdapter(0);
        ironCreTempAdapter = new ElecMonitorValueAdapter(0);
        oilTempAdapter = new ElecMonitorValueAdapter(0);
        contactAdapter = new ElecMonitorValueAdapter(0);
        quantityAdapter = new ElecMonitorValueAdapter(0);
        rvPower.setAdapter(powerAdapter);
        rvElectricity.setAdapter(elecTrictyAdapter);
        rvIronCoreTemp.setAdapter(ironCreTempAdapter);
        rvOilTemp.setAdapter(oilTempAdapter);
        rvContactTemp.setAdapter(contactAdapter);
        rvQuantity.setAdapter(quantityAdapter);
    }

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_transformer);
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            elecTransformerVO = (ElecTransformerVO)intent.getSerializableExtra("extra_data");
        }

        // With no VO, the labels keep their layout defaults. Refresh still runs, but the requests
        // have no device id set.
        if (elecTransformerVO != null) {
            tvName.setText(elecTransformerVO.getName());
            tvTransformationRatio.setText(MessageFormat.format("电压变比：{0}", elecTransformerVO.getVoltageVariation()));
            tvRatedCapacity.setText(MessageFormat.format("额定容量：{0} kVA", elecTransformerVO.getRatedCapacity()));
            // Only these two sids switch sections; each shows exactly one of them. Any other sid
            // leaves both sections at their layout visibility.
            if ("36543210".equals(elecTransformerVO.getDeviceTypeSid())) {
                llOilTemp.setVisibility(View.GONE);
                llIronCreTemp.setVisibility(View.VISIBLE);
            }else if ("36543211".equals(elecTransformerVO.getDeviceTypeSid())) {
                llOilTemp.setVisibility(View.VISIBLE);
                llIronCreTemp.setVisibility(View.GONE);
            }
        }
        // Hands the first load to the swipe layout, whose refresh listener is this activity's
        // onRefresh.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Intent intent = new Intent();
        // Only sid 36543211 sends "oil", which gives the two-tab temperature screen. Every other
        // case, including a null VO, gets the four-tab "dry" layout.
        String type = "dry";
        if (elecTransformerVO != null && "36543211".equals(elecTransformerVO.getDeviceTypeSid())) {
            type = "oil";
        }
        if (viewId == R.id.ivPowerGraph) {
            intent.setClass(mContext, ElecMonitorPowerFullScreenActivity.class);
            intent.putExtra("extra_data", elecTransformerVO);
        }else if (viewId == R.id.ivElectricityGraph) {
            intent.setClass(mContext, ElecMonitorTransformerFullScreenActivity.class);
            intent.putExtra("extra_data", elecTransformerVO);
            intent.putExtra("extra_type", "dl");
        }else if (viewId == R.id.ivIronCreTempGraph) {
            // Both temperature icons open the same screen with the same type. The tabs shown
            // depend on the device type, not on which icon was tapped.
            intent.setClass(mContext, ElecMonitorTempFullScreenActivity.class);
            intent.putExtra("extra_data", elecTransformerVO);
            intent.putExtra("extra_type", type);
        }else if (viewId == R.id.ivOilTemp) {
            intent.setClass(mContext, ElecMonitorTempFullScreenActivity.class);
            intent.putExtra("extra_data", elecTransformerVO);
            intent.putExtra("extra_type", type);
        }else if (viewId == R.id.ivContactTempGraph) {
            intent.setClass(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", elecTransformerVO);
            intent.putExtra("extra_type", "jdwd");
        }else if (viewId == R.id.ivQuantityGraph) {
            intent.setClass(mContext, ElecMonitorTransformerFullScreenActivity.class);
            intent.putExtra("extra_data", elecTransformerVO);
            intent.putExtra("extra_type", "dd");
        }
        startActivity(intent);
        // Matches the zoom_exit exit animation that the full-screen screens also use when they
        // close.
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    @Override
    public void onRefresh() {
        // Both loads start together. Only the batch task's onFinish stops the refresh indicator,
        // because the status task's onFinish is empty.
        loadState();
        loadDatas();
    }

    private void loadDatas() {
        if (commsRespTask == null) {
            commsRespTask = new CommsRespTask(mContext, new CommsRespCallback() {

                @Override
                public void onPostExecute(ResData[] responses) {
                    if (responses != null) {
                        for(int i = 0; i < responses.length; i++) {
                            ResData resData = responses[i];
                            if (resData != null) {
                                List<MeasurePointVO> measurePointVOs = json4Objs(resData.getData(), MeasurePointVO.class);
                                if (i == 0) {
                                    powerAdapter.setNewData(measurePointVOs);
                                }else if (i == 1) {
                                    elecTrictyAdapter.setNewData(measurePointVOs);
                                }else if (i == 2) {
                                    // Temperature data goes to whichever section initData made
                                    // visible. For any other sid, the data is parsed and then
                                    // dropped.
                                    if ("36543210".equals(elecTransformerVO.getDeviceTypeSid())) {
                                        ironCreTempAdapter.setNewData(measurePointVOs);
                                    }else if ("36543211".equals(elecTransformerVO.getDeviceTypeSid())) {
                                        oilTempAdapter.setNewData(measurePointVOs);
                                    }
                                }else if (i == 3) {
                                    contactAdapter.setNewData(measurePointVOs);
                                }else if (i == 4) {
                                    quantityAdapter.setNewData(measurePointVOs);
                                }
                            }
                        }
                    }
                }

                @Override
                public void inBackground(ResData resData) {

                }

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onFinish() {
                    // Runs whether the batch succeeds or fails, so the spinner stops in both
                    // cases.
                    swipeLayout.setRefreshing(false);
                }
            });
        }

        // The two param objects differ only in that params2 also has type "byq". Only the
        // junction-temperature request, at index 3, uses params2.
        ElecParams params1 = new ElecParams();
        ElecParams params2 = new ElecParams();
        if (elecTransformerVO != null) {
            params1.setDeviceId(elecTransformerVO.getId());
            params2.setDeviceId(elecTransformerVO.getId());
        }
        params2.setType("byq");

        // 变压器
        String power = "http://iot.example/api/transformers/latest_power";
        String electricVoltage = "http://iot.example/api/transformers/latest_electricVoltage"; //电压
        String ambientTemperature = "http://iot.example/api/transformers/latest_ambientTemperature"; // 铁心温度
        String junctionTemperature = "http://iot.example/api/transformers/latest_junctionTemperature"; // 触点温度
        String electricity = "http://iot.example/api/transformers/latest_electricity";
        // The order of urls must stay aligned with reqParams and with the index branches in
        // onPostExecute. Reordering one without the others would send data to the wrong grid.
        String[] urls = {power, electricVoltage, ambientTemperature, junctionTemperature, electricity};
        String[] reqParams = {params1.toString(), params1.toString(), params1.toString(), params2.toString(), params1.toString()};
        commsRespTask.execute(urls, reqParams);
    }

    private void loadState() {
        if (loadStateTask == null) {
            loadStateTask = new CommRespTask(mContext, new CommRespCallback() {

                @Override
                public void onPostExecute(ResData responese) {
                    // Only code 201 is handled; any other code leaves the header unchanged. A
                    // returned device name replaces the name taken from the intent.
                    if (responese.getCode() == 201) {
                        StatusInformationVO informationVO = json4Obj(responese.getData(), StatusInformationVO.class);
                        if (informationVO != null) {
                            String state = informationVO.getState();
                            tvName.setText(informationVO.getDeviceName());
                            // A blank state leaves the earlier indicator as it was. Any non-blank
                            // state other than "离线" shows as online with the green dot.
                            if (StringUtils.isNotBlank(state)) {
                                tvState.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
                                ivState.setImageResource(TextUtils.equals(state, "离线") ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }

        ElecParams params = new ElecParams();
        if (elecTransformerVO != null) {
            params.setDeviceId(elecTransformerVO.getId());
        }
        loadStateTask.execute("http://iot.example/api/circuit/status_information", params.toString());
    }

    @Override
    protected void onDestroy() {
        // Cancels any running requests before the activity is torn down, so their callbacks do not
        // update views of a destroyed screen.
        if (commsRespTask != null) {
            commsRespTask.cancelTasks();
        }
        if (loadStateTask != null) {
            loadStateTask.cancelTasks();
        }
        super.onDestroy();
    }
}
