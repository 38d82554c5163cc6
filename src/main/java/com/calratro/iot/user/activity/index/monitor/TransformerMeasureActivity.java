/*
 * Shows a transformer monitoring screen: a grid of five measurement cards (load, power, current,
 * voltage, temperature) for one device, above a line chart of the selected card's readings for
 * today or yesterday. All requests go through one reused CommRespTask and one QueryDataCallback,
 * and loadDataType is the state shared between them. Loading is a chain: type 0 fetches the device
 * list and picks the first device, type 1 fetches that device's latest values and rebuilds the
 * cards, and types 2 to 6 fetch one chart series. Choosing a device on the picker screen restarts
 * the chain at type 1; pull-to-refresh restarts it at type 0.
 */
package com.calratro.iot.user.activity.index.monitor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.adapter.TransformerMeasureAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.cons.Const;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.TransformerMeasureInfoVo;
import com.calratro.iot.user.vo.TransformerMeasureListVo;
import com.calratro.iot.user.vo.TransformerMeasureVo;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.TransformerMeasureParams;
import com.calratro.iot.user.widget.GridItemDecoration;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the cards, the chart and the today/yesterday toggle. It is its own click listener for the
 * full-screen icon and the device picker row, and its own refresh listener for pull-to-refresh.
 */
public class TransformerMeasureActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private TransformerMeasureAdapter adapter;
    private TextView btnTransformerType;
    private ImprovedSwipeLayout swipeLayout;
    private TextView pointNow;
    private LineChartView lineChartView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private LinearLayout llTransformerType;
    private String currentPointRecss;

    /**
     * Id of the device being shown. It is set from the first entry of the device list or from the
     * picker result, and sent as "deviceId" with every request of type 1 to 6.
     */
    private long deviceId;
    private String deviceName;

    /**
     * Selects the next request in loadData and tells the callback how to read its reply. 0 is the
     * device list, 1 is the latest values, and 2 to 6 are chart series. It is changed before each
     * loadData call, so the callback reads the type of the request it answers.
     */
    private int loadDataType;

    private QueryDataCallback queryDataCallback;
    /**
     * Created on the first loadData call and reused for every later request, then cancelled in
     * onDestroy.
     */
    private CommRespTask queryTask;
    /**
     * Latest values from the type 1 reply. updateView turns them into the card list.
     */
    private TransformerMeasureInfoVo transformerMeasureInfoVo;

    /**
     * Fixed chart styling flags that initLineChart applies to every line it builds.
     */
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;
    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = false;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean isCubic = true;
    private boolean pointsHaveDifferentColor;
    private boolean flag = false;
    /**
     * Either "toDay" or "yesterDay". It is sent only with chart requests (types 2 to 6), so
     * switching it re-queries whichever series is selected.
     */
    private String dateType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transformer_measure);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isFirst) {
        super.initView(isFirst);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // 设置颜色，在旋转的时候，会循环显示设定的颜色
        swipeLayout.setColorSchemeResources(R.color.blue,
                R.color.nred,
                R.color.green);
        btnTransformerType = (TextView) findViewById(R.id.btnTransformerType);
        llTransformerType = (LinearLayout) findViewById(R.id.llTransformerType);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        pointNow = (TextView) findViewById(R.id.tv_point_now);
        findViewById(R.id.ivFullScreen).setOnClickListener(this);
        llTransformerType.setOnClickListener(this);
        lineChartView = (LineChartView) findViewById(R.id.power_state_chart);
        lineChartView.setZoomEnabled(false);
        pointNow = (TextView) findViewById(R.id.tv_point_now);
        final TextView tvLineColorToDay = (TextView) findViewById(R.id.tv_line_color_today);
        final TextView tvLineColorYesterDay = (TextView) findViewById(R.id.tv_line_color_yesterday);
        tvLineColorToDay.setTextColor(Color.parseColor("#ffffff"));
        tvLineColorYesterDay.setTextColor(Color.parseColor("#147AE1"));
        tvLineColorToDay.setBackgroundResource(R.drawable.shape_color_147ae1_radius_7);
        tvLineColorYesterDay.setBackgroundResource(com.just.agentweb.R.color.white);
        dateType = "toDay";
        adapter = new TransformerMeasureAdapter(this);
        RecyclerAdapterWithHF mrecyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);
        // Two columns, so the five cards fill three rows.
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new GridItemDecoration(DensityUtil.dip2px(this, 10)));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mrecyclerAdapterWithHF);
        // 加载更多, 和刷新控件
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Routes the helper's refresh gesture to the same onRefresh used by the swipe layout, so
        // both restart the chain at type 0.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });

        // Tapping a card makes it the only selected one, shows its name as the chart title and
        // loads its series.
        mrecyclerAdapterWithHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                int realPosition = adapter.getRealPosition(position);
                // Clears every card first, so exactly one card stays highlighted after
                // notifyDataSetChanged.
                for (TransformerMeasureListVo vo : TransformerMeasureActivity.this.adapter.getDatas()) {
                    vo.isSelect = false;
                }
                deviceName = TransformerMeasureActivity.this.adapter.getDatas().get(realPosition).type;
                TransformerMeasureActivity.this.adapter.getDatas().get(realPosition).isSelect = true;
                TransformerMeasureActivity.this.adapter.notifyDataSetChanged();
                pointNow.setText(deviceName);
                // The card order set in updateView maps grid positions to chart requests. Position
                // 0 (load) gives type 2 (inspecting_power), 1 (power) gives 3, 2 (current) gives
                // 4, 3 (voltage) gives 5 and 4 (temperature) gives 6.
                loadDataType = position + 2;
                loadData();
            }
        });
        // The first load is type 0, so opening the screen finds a device before any values or
        // chart are requested.
        swipeLayout.setRefreshing(true);
        loadDataType = 0;
        loadData();
        // The today and yesterday toggles swap the filled and plain styles between the two labels,
        // then reload with the current loadDataType.
        tvLineColorToDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateType = "toDay";
                tvLineColorToDay.setBackgroundResource(R.drawable.shape_color_147ae1_radius_7);
                tvLineColorYesterDay.setBackgroundResource(com.just.agentweb.R.color.white);
                tvLineColorToDay.setTextColor(Color.parseColor("#ffffff"));
                tvLineColorYesterDay.setTextColor(Color.parseColor("#147AE1"));
                loadData();

            }
        });
        tvLineColorYesterDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateType = "yesterDay";
                tvLineColorYesterDay.setBackgroundResource(R.drawable.shape_color_147ae1_radius_7);
                tvLineColorToDay.setBackgroundResource(com.just.agentweb.R.color.white);
                tvLineColorYesterDay.setTextColor(Color.parseColor("#ffffff"));
                tvLineColorToDay.setTextColor(Color.parseColor("#147AE1"));
                loadData();
            }
        });
        // Draws the placeholder chart (null input) so the chart area is not empty while requests
        // run.
        initLineChart(null);

    }

    private void initData() {
        setTitle(R.string.title_menu_smart_fire_bianyaqijiance);
    }

    /**
     * Sends the request that matches loadDataType through the shared task. Types 2 to 6 share one
     * body of deviceId and dateType and differ only by endpoint. A type above 6 sends nothing.
     */
    private void loadData() {
        // On the first call the callback does not exist yet, so no busy check is made. After that,
        // a call made while the task reports unfinished is dropped, not queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The device list asks for page 1 with up to 1000 rows. The organisation filter and device
        // type are added only when a logged-in user with an org id exists; otherwise the bare page
        // parameters are sent.
        if (loadDataType == 0) {
            TransformerMeasureParams params = new TransformerMeasureParams(1, 1000);
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
                params.setDeviceTypeSid("36543205");
            }
            queryTask.execute("http://server.example/odaw/devices", params.toString());
        } else if (loadDataType == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceId", deviceId);
            queryTask.execute("http://server.example/odaw/transformers/latest_data", new Gson().toJson(params));
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceId", deviceId);
            params.put("dateType", dateType);
            if (loadDataType == 2) {
                queryTask.execute("http://server.example/odaw/transformers/inspecting_power", new Gson().toJson(params));
            } else if (loadDataType == 3) {
                queryTask.execute("http://server.example/odaw/transformers/usefulPower_uselessPower", new Gson().toJson(params));
            } else if (loadDataType == 4) {
                queryTask.execute("http://server.example/odaw/transformers/electric_current", new Gson().toJson(params));
            } else if (loadDataType == 5) {
                queryTask.execute("http://server.example/odaw/transformers/voltage", new Gson().toJson(params));
            } else if (loadDataType == 6) {
                queryTask.execute("http://server.example/odaw/transformers/temperature", new Gson().toJson(params));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFullScreen:
                Intent intent = new Intent(this, ElectricStateCommentFullScreenActivity.class);
                intent.putExtra("loadDataType", loadDataType);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", pointNow.getText().toString());
                // Marks this launch as coming from the transformer screen, as opposed to other
                // callers of the same full-screen activity.
                intent.putExtra("type",1);
                startActivity(intent);
                overridePendingTransition(0, R.anim.zoom_exit);
                break;
            case R.id.llTransformerType:
                startActivityForResult(new Intent(this, TransformerMeasureListActivity.class), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 101) {
            TransformerMeasureVo vo = (TransformerMeasureVo) data.getSerializableExtra("extra_data");
            deviceId = vo.id;
            deviceName = vo.name;
            btnTransformerType.setText(deviceName);
            loadDataType = 1;
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the five cards in a fixed order: load, power, current, voltage, temperature. Each
     * card has three titled values, and a section missing from the reply leaves its three values
     * as empty strings. Nothing changes when no values have been received.
     */
    private void updateView() {
        List<TransformerMeasureListVo> list = new ArrayList<>();
        if (transformerMeasureInfoVo != null) {
            TransformerMeasureListVo vo0 = new TransformerMeasureListVo();
            vo0.type = "负荷";
            vo0.ratedCapacityTitle = "额定容量";
            vo0.loadFactorTitle = "视在功率";
            vo0.inspectingPowerTitle = "负荷率";
            // The first card is selected by default and titles the chart. This matches the type 2
            // request that the callback sends right after updateView.
            vo0.isSelect = true;
            pointNow.setText(vo0.type);
            if (transformerMeasureInfoVo.load!=null){
                vo0.ratedCapacity = transformerMeasureInfoVo.load.ratedCapacity;
                vo0.loadFactor = transformerMeasureInfoVo.load.loadFactor;
                vo0.inspectingPower = transformerMeasureInfoVo.load.inspectingPower;
            }else {
                vo0.ratedCapacity = "";
                vo0.loadFactor = "";
                vo0.inspectingPower = "";
            }
            list.add(vo0);
            TransformerMeasureListVo vo1 = new TransformerMeasureListVo();
            vo1.type = "功率";
            vo1.ratedCapacityTitle = "有功功率";
            vo1.loadFactorTitle = "无功功率";
            vo1.inspectingPowerTitle = "功率因数";
            if (transformerMeasureInfoVo.power!=null){
                vo1.ratedCapacity = transformerMeasureInfoVo.power.usefulPower;
                vo1.loadFactor = transformerMeasureInfoVo.power.uselessPower;
                vo1.inspectingPower = transformerMeasureInfoVo.power.powerFactor;
            }else {
                vo1.ratedCapacity = "";
                vo1.loadFactor = "";
                vo1.inspectingPower = "";
            }
            list.add(vo1);

            TransformerMeasureListVo vo2 = new TransformerMeasureListVo();
            TransformerMeasureListVo vo5 = new TransformerMeasureListVo();
            vo2.type = "电流";
            vo2.ratedCapacityTitle = "A相电流";
            vo2.loadFactorTitle = "B相电流";
            vo2.inspectingPowerTitle = "C相电流";
            vo5.type = "电压";
            vo5.ratedCapacityTitle = "Uab线电压";
            vo5.loadFactorTitle = "Ubc线电压";
            vo5.inspectingPowerTitle = "Uca线电压";
            // The current card and the voltage card both read from the voltage section. When that
            // section is null, both cards get blanks together.
            if (transformerMeasureInfoVo.voltage!=null){
                vo2.ratedCapacity = transformerMeasureInfoVo.voltage.electricCurrentA;
                vo2.loadFactor = transformerMeasureInfoVo.voltage.electricCurrentB;
                vo2.inspectingPower = transformerMeasureInfoVo.voltage.electricCurrentC;
                vo5.ratedCapacity = transformerMeasureInfoVo.voltage.voltageUab;
                vo5.loadFactor = transformerMeasureInfoVo.voltage.voltageUbc;
                vo5.inspectingPower = transformerMeasureInfoVo.voltage.voltageUca;
            }else {
                vo2.ratedCapacity = "";
                vo2.loadFactor = "";
                vo2.inspectingPower = "";
                vo5.ratedCapacity = "";
                vo5.loadFactor = "";
                vo5.inspectingPower = "";
            }
            list.add(vo2);
            list.add(vo5);

            TransformerMeasureListVo vo3 = new TransformerMeasureListVo();
            vo3.type = "温度";
            vo3.ratedCapacityTitle = "A相绕组温度";
            vo3.loadFactorTitle = "B相绕组温度";
            vo3.inspectingPowerTitle = "C相绕组温度";
            if (transformerMeasureInfoVo.temperature!=null){
                vo3.ratedCapacity = transformerMeasureInfoVo.temperature.temperatureA;
                vo3.loadFactor = transformerMeasureInfoVo.temperature.temperatureB;
                vo3.inspectingPower = transformerMeasureInfoVo.temperature.temperatureC;
            }else {
                vo3.ratedCapacity = "";
                vo3.loadFactor = "";
                vo3.inspectingPower = "";
            }
            list.add(vo3);
            // Replaces all cards at once, so a reload never stacks a second set.
            adapter.clearAndAppendData(list);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any request still running, so its callback does not touch views after the activity
        // is gone.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadDataType = 0;
        loadData();
    }

    /**
     * Handles every reply and moves the chain forward. Type 0 leads to type 1, and type 1 updates
     * the cards and leads to type 2. A chart reply ends the chain.
     */
    class QueryDataCallback implements CommRespCallback {

        public QueryDataCallback() {
        }

        @Override
        public void onPostExecute(ResData rd) {
            // 201 is the only code treated as success here. Any other code shows the server
            // message and stops the chain at its current step.
            if (rd.getCode() != 201) {
                showSnackToast(rd.getMessage());
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            if (loadDataType == 0) {
                List<TransformerMeasureVo> datas = json4Objs(rd.getData(), TransformerMeasureVo.class);
                // An empty device list ends the chain, leaving the cards and chart as they were.
                if (datas.size() > 0) {
                    deviceId = datas.get(0).id;
                    deviceName = datas.get(0).name;
                    btnTransformerType.setText(deviceName);
                    loadDataType = 1;
                    loadData();
                }
            } else if (loadDataType == 1) {
                transformerMeasureInfoVo = json4Obj(rd.getData(), TransformerMeasureInfoVo.class);
                updateView();
                loadDataType = 2;
                loadData();

            } else {
                // Chart replies carry points under "array". A missing key or malformed body falls
                // back to the placeholder chart.
                try {
                    JSONObject jsonObject = new JSONObject(rd.getData());
                    JSONArray js = jsonObject.getJSONArray("array");
                    initLineChart(js.toString());
                } catch (Exception e) {
                    initLineChart(null);
                    e.printStackTrace();
                }
            }
            mSwipeRefreshHelper.setLoadMoreEnable(false);
        }

        @Override
        public void onFinish() {
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    /**
     * Draws one series from a JSON array of objects with "value" and "time". Point j sits at x = j
     * and is labelled with its time formatted by DateUtil.sdf_Hm. Null or empty input draws a
     * placeholder of two flat 10-point lines instead. The y bounds and x bounds are then padded
     * and set as both the maximum and the current viewport.
     */
    private void initLineChart(String chartJson) {
        DebugUtil.debug("开始展示:" + new Date(System.currentTimeMillis()));
        int numValues = 10;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Line> lines = new ArrayList<Line>();
        // The bounds start at 0 and only widen, so the y range always includes 0. Values 5 to 20
        // give min 0 and max 20.
        Float maxValue = 0.0f;
        Float minValue = 0.0f;
        Float maxXValue = 0.0f;
        Float minXValue = 0.0f;
        // A point missing "value" or "time", or a value that is not a number, jumps to the catch
        // below. The lines list then stays empty while axis labels added so far remain.
        try {
            JSONArray jsonArray = chartJson == null ? new JSONArray() : new JSONArray(chartJson);
            if (jsonArray.length() > 0) {
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject point = jsonArray.getJSONObject(j);
                    String valueText = point.getString("value");
                    long time = point.getLong("time");
                    String timeLabel = DateUtil.sdf_Hm.format(new Date(time));
                    axisValues.add(new AxisValue(j).setLabel(timeLabel));
                    Float value = Float.valueOf(valueText);
                    values.add(new PointValue(j, value));
                    if (j > maxXValue) {
                        maxXValue = Float.valueOf(j);
                    }
                    // The index starts at 0 and only grows, so minXValue stays 0 and maxXValue
                    // ends at the point count minus one.
                    if (j < minXValue) {
                        minXValue = Float.valueOf(j);
                    }
                    if (value > maxValue) {
                        maxValue = Float.valueOf(value);
                    }
                    if (value < minValue) {
                        minValue = Float.valueOf(value);
                    }
                }
                Line line = new Line(values);
                line.setColor(Color.parseColor("#147AE1"));
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setStrokeWidth(1);
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[1 % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            } else {
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < numValues; ++j) {
                    values.add(new PointValue(j, Float.valueOf(0.1f)));
                }
                Line line = new Line(values);
                line.setColor(Color.parseColor("#147AE1"));
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setStrokeWidth(1);
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[2 % ChartUtils.COLORS.length]);
                }
                lines.add(line);
                List<PointValue> values2 = new ArrayList<PointValue>();
                for (int j = 0; j < numValues; ++j) {
                    values2.add(new PointValue(j, Float.valueOf(2000f)));
                }
                Line line2 = new Line(values2);
                line2.setColor(Const.chart_color[1]);
                line2.setShape(shape);
                line2.setCubic(isCubic);
                line2.setFilled(isFilled);
                line2.setHasLabels(hasLabels);
                line2.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line2.setHasLines(hasLines);
                line2.setHasPoints(hasPoints);
                line2.setStrokeWidth(1);
                if (pointsHaveDifferentColor) {
                    line2.setPointColor(ChartUtils.COLORS[3 % ChartUtils.COLORS.length]);
                }
                lines.add(line2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LineChartData data = new LineChartData(lines);
        if (hasAxes) {
            Axis axisX = new Axis(axisValues);
            // Caps the x label width at four characters.
            axisX.setMaxLabelChars(4);
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("时间(小时.分钟)");
                axisY.setName("负荷(kW)");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setLineChartData(data);
        // Automatic viewport fitting is switched off, so the bounds set below are kept instead of
        // being recomputed from the data.
        lineChartView.setViewportCalculationEnabled(false);
        Viewport v = new Viewport(lineChartView.getMaximumViewport());
        // A negative minimum is pushed down by a quarter of itself: -8 becomes -10. A positive
        // minimum is moved a tenth toward 0, and 0 stays 0.
        if (minValue < 0f) {
            minValue = minValue + (minValue / 4);
        } else {
            minValue = minValue - (minValue / 10);
        }
        // The top gets one eighth of headroom: 20 becomes 22.5, and -4 becomes -4.5.
        maxValue = maxValue + (maxValue / 8);
        Viewport maxViewport = new Viewport(lineChartView.getMaximumViewport());
        if (minXValue < 0f) {
            minXValue = minXValue + (minXValue / 5);
        } else {
            minXValue = minXValue - (minXValue / 10);
        }
        v.left = maxXValue - 10;
        v.right = maxXValue + 10;
        // When every value is 0, or there is no data, the y range is fixed at 0 to 10 so the chart
        // still has height.
        if (minValue.floatValue() == maxValue && maxValue == 0) {
            v.bottom = 0;
            v.top = 10;
            maxViewport.bottom = 0;
            maxViewport.top = 10;
        } else {
            // A zero minimum is replaced by a small margin below 0 taken from the maximum. For max
            // 22.5 the bottom is 22.5 / -15 = -1.5, and the top stays 22.5.
            v.bottom = minValue != 0 ? minValue : maxValue / -15;
            v.top = maxValue != 0 ? maxValue : minValue / 15;
            maxViewport.bottom = minValue != 0 ? minValue : maxValue / -15;
            maxViewport.top = maxValue != 0 ? maxValue : minValue / 15;
        }
        // A single point (maxX 0) or no data gives a 0 to 10 x range. Otherwise the range spans
        // from 0 to the last index, e.g. 0 to 23 for 24 points.
        if (minXValue.floatValue() == maxXValue && maxXValue == 0) {
            maxViewport.left = 0;
            maxViewport.right = 10;
        } else {
            maxViewport.left = minXValue;
            maxViewport.right = maxXValue;
        }
        lineChartView.setMaximumViewport(maxViewport);
        // The current viewport is set to the full maximum viewport, so the whole series shows and,
        // with zoom off, no part is hidden.
        lineChartView.setCurrentViewport(maxViewport);
        lineChartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:" + new Date(System.currentTimeMillis()));
    }

}
