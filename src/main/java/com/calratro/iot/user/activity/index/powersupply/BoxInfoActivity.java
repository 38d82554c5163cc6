/*
 * Shows live monitoring data for one distribution box: it reads a room object, a device id and an
 * optional type flag from the launching Intent, fetches the device's real-time values and fills
 * status icons, energy labels and a three-column grid of readings. onCreate runs initView before
 * initData because initData toggles views that initView looks up, and initData ends by triggering
 * the first refresh. Each refresh goes through loadData, which runs one reusable DelegateRespTask
 * whose QueryDataCallback makes the HTTP call in doInBackground and updates the views in
 * onPostExecute. The record loaded there is kept in item, which onClick later reads to open the
 * full-screen view.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.BoxInfoAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.GatewayListVO;
import com.calratro.iot.user.vo.RealValueBean;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatisticVO;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 配电箱监测
 */
public class BoxInfoActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Room passed in under "extra_data"; its name and part type code drive the header, and its org
     * id, id and important part type are read again on every request.
     */
    private SwitchroomVO switchroomVO;


    private RecyclerView recyclerView;
    private BoxInfoAdapter adapter;
    private ImprovedSwipeLayout swipeLayout;
    private TextView tvName;
    private TextView tvTowName;
    private TextView tvToady;
    private TextView tvShi;
    private TextView tvState;
    private ImageView ivOline;
    private ImageView iv;
    private ImageView ivState;
    private ImageView ivOnine;

    private LinearLayout llState;
    private ImageView line;

    private LinearLayout llElec;

    private TextView tvDongShi;

    /**
     * Set only when the Intent carries "key_type"; a non-null value hides llElec and is forwarded
     * to the full-screen screen.
     */
    private String table_type;
    /**
     * Taken from "key_model_id" and sent unchanged in each request, so it stays null when that
     * extra is absent.
     */
    private String deviceId= null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_info);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isBindBack) {
        super.initView(isBindBack);

        tvName=findViewById(R.id.tvName);
        tvTowName=findViewById(R.id.tvTowName);
        tvToady=findViewById(R.id.tvToady);
        tvShi=findViewById(R.id.tvShi);
        ivOnine=findViewById(R.id.ivOnine);
        tvState=findViewById(R.id.tvState);
        ivOline=findViewById(R.id.ivOline);
        iv=findViewById(R.id.iv);
        // Tapping this image opens the full-screen view, but only once item has been loaded.
        iv.setOnClickListener(this);
        tvDongShi=findViewById(R.id.tvDongShi);
        ivState=findViewById(R.id.ivState);
        llState=findViewById(R.id.llState);
        line=findViewById(R.id.line);
        llElec=findViewById(R.id.llElec);
        swipeLayout=findViewById(R.id.swipeLayout);
        // A pull gesture calls onRefresh, which goes through the same loadData guard as the first
        // load.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new BoxInfoAdapter();
        // Nested scrolling is turned off so the grid does not scroll on its own inside its parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Three columns, so six readings fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        setTitle("配电箱监测");
        switchroomVO =(SwitchroomVO)getIntent().getSerializableExtra("extra_data");
        deviceId = getIntent().getStringExtra("key_model_id");
        // If the extra is present but holds null, getStringExtra returns null, table_type stays
        // null and llElec remains visible.
        if(getIntent().hasExtra("key_type")){
            table_type = getIntent().getStringExtra("key_type");
        }
        if(table_type!=null){
          llElec.setVisibility(View.GONE);
        }else {
            llElec.setVisibility(View.VISIBLE);
        }
        if(switchroomVO!=null){
            tvName.setText(switchroomVO.getName());
            // The state row and its divider appear only when the part type code equals "88"
            // exactly; with no room object neither the name nor these views are touched, so they
            // keep their layout defaults.
            if("88".equals(switchroomVO.getPartTypeCode())){
                llState.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }else {
                llState.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
        // The first load uses the REFRESH type, so a failed first request also clears the grid.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }
    /**
     * Null until the first response with code 201, then replaced by each such response's parsed
     * record, which can itself be null.
     */
    private GatewayListVO item;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv:
                if(item==null){
                    break;
                }
                Intent intent = new Intent(this, FireBoxPowerFullScreenActivity.class);
                intent.putExtra("id",item.getPartId());
                intent.putExtra("key_type",table_type);
                startActivity(intent);
                break;
        }
    }

    /**
     * Both the task and its callback are created once and kept across refreshes.
     */
    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;

    private void loadData(LoadDataType loadDataType) {
        // The first call creates the callback; later calls return early while the previous task is
        // unfinished, so a pull during loading is dropped rather than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // The task is built once and the same object is executed again on every later refresh.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }
    /** 数据查询回调 */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        /**
         * Set by loadData before each run and read in onPostExecute to decide whether a failure
         * clears the grid.
         */
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public QueryDataCallback() {}

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData doInBackground() {
            String url = "http://server.example/odaw/switch_box/device_real_value";
            ElecParams elecParams = new ElecParams();
            elecParams.setOrgId(switchroomVO.getOrgId());
            elecParams.setImpPartId(switchroomVO.getId());
            elecParams.setImportantPartType(Long.parseLong(switchroomVO.getImportantPartType()));
            elecParams.setDeviceId(deviceId);
            ResData resData = OkHttpUtil.getResDataCommon(BoxInfoActivity.this, url,elecParams.toString());
            // Only code 201 counts as success: its data is parsed into a GatewayListVO and wrapped
            // in a new ResData that keeps the code and message, with the record as trans param.
            // Any other response is returned untouched.
            if(resData.getCode()==201){
                GatewayListVO pageData = json4Obj(resData.getData(), GatewayListVO.class);
                ResData rd = new ResData<GatewayListVO>(resData.getCode(),resData.getMessage());
                rd.setTransParam(pageData);
                return rd;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            // Runs with the object doInBackground returned, so on 201 the trans param is the
            // parsed GatewayListVO or null.
            if(data.getCode()==201){
                item = (GatewayListVO) data.getTransParam();
                if(item!=null){
                  tvTowName.setText(item.getDeviceName());

                    // A state of "1" shows the red dot and the offline label; any other value,
                    // including null, counts as online.
                    if("1".equals(item.getState())) {
                        ivOnine.setImageResource(R.drawable.bg_point_red);
                        tvState.setText("离线");
                    }else {
                        ivOnine.setImageResource(R.drawable.ic_circle_dot_green);
                        tvState.setText("在线");
                    }

                    // airState "1" selects the stop icon and modelState "1" below selects the
                    // offline box icon; every other value selects the opposite icon.
                    if("1".equals(item.getAirState())){
                        ivState.setImageResource(R.drawable.icon_state_monitor_stop);
                    }else {
                        ivState.setImageResource(R.drawable.icon_state_monitor_start);
                    }

                    if("1".equals(item.getModelState())){
                        ivOline.setImageResource(R.drawable.icon_box_info_lixian);
                    }else {
                        ivOline.setImageResource(R.drawable.icon_box_info_zaixian);
                    }
                    if(item.getRealValue()!=null){
                        List<RealValueBean.ElectricityReadingBean> electricityReading = item.getRealValue().getElectricityReading();
                        // Each reading named 今日电量 goes to tvToady; every other reading overwrites
                        // tvShi and, when its name is not blank, tvDongShi, so the last such entry
                        // wins. For readings [今日电量 5 kWh, A 3 kWh, B 7 kWh], tvToady shows "5kWh",
                        // and tvDongShi and tvShi show B and "7kWh".
                        if(electricityReading!=null&&item.getRealValue().getElectricityReading().size()>0){
                            for(int x=0;x<item.getRealValue().getElectricityReading().size();x++){
                                if("今日电量".equals(item.getRealValue().getElectricityReading().get(x).getName())){
                                    String name = item.getRealValue().getElectricityReading().get(x).getName();
                                    String value = item.getRealValue().getElectricityReading().get(x).getValue();
                                    if(StringUtils.isNotBlank(item.getRealValue().getElectricityReading().get(x).getUnit())){
                                        tvToady.setText(value+item.getRealValue().getElectricityReading().get(x).getUnit());
                                    }else {
                                        tvToady.setText(value);
                                    }
                                }else {
                                    String dname = item.getRealValue().getElectricityReading().get(x).getName();

                                    if(StringUtils.isNotBlank(dname)){
                                        tvDongShi.setText(dname);
                                    }

                                    String dunit = item.getRealValue().getElectricityReading().get(x).getUnit();
                                    // Value and unit are joined with no space, and a blank unit
                                    // adds nothing.
                                    String dvalue = item.getRealValue().getElectricityReading().get(x).getValue()+(StringUtils.isNotBlank(dunit)?dunit:"");
                                    tvShi.setText(dvalue);
                                }

                            }
                        }
                        // A fresh list is built for every response, so each successful load
                        // replaces the grid's content rather than appending to it.
                        List<StatisticVO.PointsVO> list = new ArrayList<>();
                        if(item.getRealValue()!=null){
                            // Model codes are compared exactly and case-sensitively against "3p",
                            // "3PN" and "3PNL"; any other model, including null, takes this
                            // branch. It lists current, leakage, voltage, DC voltage, temperature
                            // and power, in that order.
                            if(!"3p".equals(item.getModel())&&!"3PN".equals(item.getModel())&&!"3PNL".equals(item.getModel())){
                                if(item.getRealValue().getElectricCurrent()!=null&&item.getRealValue().getElectricCurrent().size()>0){
                                    for(int x=0; x<item.getRealValue().getElectricCurrent().size(); x++){
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getElectricCurrent().get(x).getUnit());
                                        pv.setName(item.getRealValue().getElectricCurrent().get(x).getName());
                                        pv.setValue(item.getRealValue().getElectricCurrent().get(x).getValue());
                                        list.add(pv);
                                    }
                                }

                                if(item.getRealValue().getLeakage()!=null&&item.getRealValue().getLeakage().size()>0){
                                    for(int x=0; x<item.getRealValue().getLeakage().size(); x++){
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getLeakage().get(x).getUnit());
                                        pv.setName(item.getRealValue().getLeakage().get(x).getName());
                                        pv.setValue(item.getRealValue().getLeakage().get(x).getValue());
                                        list.add(pv);
                                    }
                                }

                                if(item.getRealValue().getVoltage()!=null&&item.getRealValue().getVoltage().size()>0){
                                    for(int x=0; x<item.getRealValue().getVoltage().size(); x++){
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getVoltage().get(x).getUnit());
                                        pv.setName(item.getRealValue().getVoltage().get(x).getName());
                                        pv.setValue(item.getRealValue().getVoltage().get(x).getValue());
                                        list.add(pv);
                                    }
                                }
                                if(item.getRealValue().getDCvoltage()!=null&&item.getRealValue().getDCvoltage().size()>0){
                                    for(int x=0; x<item.getRealValue().getDCvoltage().size(); x++){
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getDCvoltage().get(x).getUnit());
                                        pv.setName(item.getRealValue().getDCvoltage().get(x).getName());
                                        pv.setValue(item.getRealValue().getDCvoltage().get(x).getValue());
                                        list.add(pv);
                                    }
                                }
                                if(item.getRealValue().getTemperature()!=null&&item.getRealValue().getTemperature().size()>0) {
                                    for (int x = 0; x < item.getRealValue().getTemperature().size(); x++) {
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getTemperature().get(x).getUnit());
                                        pv.setName(item.getRealValue().getTemperature().get(x).getName());
                                        pv.setValue(item.getRealValue().getTemperature().get(x).getValue());
                                        list.add(pv);
                                    }
                                }
                                if(item.getRealValue().getPower()!=null&&item.getRealValue().getPower().size()>0) {
                                    for (int x = 0; x < item.getRealValue().getPower().size(); x++) {
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getPower().get(x).getUnit());
                                        pv.setName(item.getRealValue().getPower().get(x).getName());
                                        pv.setValue(item.getRealValue().getPower().get(x).getValue());
                                        list.add(pv);
                                    }
                                }
                                // Called only when realValue is non-null; without it the grid
                                // keeps whatever the previous load showed.
                                adapter.setNewData(list);
                            }else {

                                // The three-phase branch lists only current, temperature, leakage
                                // and power, in that order, so voltage and DC voltage readings are
                                // not shown for these models.
                                if(item.getRealValue().getElectricCurrent()!=null&&item.getRealValue().getElectricCurrent().size()>0){
                                    for(int x=0; x<item.getRealValue().getElectricCurrent().size(); x++){
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getElectricCurrent().get(x).getUnit());
                                        pv.setName(item.getRealValue().getElectricCurrent().get(x).getName());
                                        pv.setValue(item.getRealValue().getElectricCurrent().get(x).getValue());
                                        list.add(pv);
                                    }
                                }

                                if(item.getRealValue().getTemperature()!=null&&item.getRealValue().getTemperature().size()>0) {
                                    for (int x = 0; x < item.getRealValue().getTemperature().size(); x++) {
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getTemperature().get(x).getUnit());
                                        pv.setName(item.getRealValue().getTemperature().get(x).getName());
                                        pv.setValue(item.getRealValue().getTemperature().get(x).getValue());
                                        list.add(pv);
                                    }
                                }

                                if(item.getRealValue().getLeakage()!=null&&item.getRealValue().getLeakage().size()>0){
                                    for(int x=0; x<item.getRealValue().getLeakage().size(); x++){
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getLeakage().get(x).getUnit());
                                        pv.setName(item.getRealValue().getLeakage().get(x).getName());
                                        pv.setValue(item.getRealValue().getLeakage().get(x).getValue());
                                        list.add(pv);
                                    }
                                }
                                if(item.getRealValue().getPower()!=null&&item.getRealValue().getPower().size()>0) {
                                    for (int x = 0; x < item.getRealValue().getPower().size(); x++) {
                                        StatisticVO.PointsVO pv = new StatisticVO.PointsVO();
                                        pv.setUnit(item.getRealValue().getPower().get(x).getUnit());
                                        pv.setName(item.getRealValue().getPower().get(x).getName());
                                        pv.setValue(item.getRealValue().getPower().get(x).getValue());
                                        list.add(pv);
                                    }
                                }
                                adapter.setNewData(list);
                            }
                        }
                    }


                }


            }else {
                // Any code other than 201 shows the server message.
                showSnackToast(data.getMessage());
                // A failed refresh empties the grid; other load types keep the rows already shown.
                if(loadDataType==LoadDataType.REFRESH){
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            }
        }
        @Override
        public void onFinish() {
            // Turns off the pull-to-refresh indicator once the task reports it has finished.
            swipeLayout.setRefreshing(false);
        }
    }
}
