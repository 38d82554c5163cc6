/*
 * Shows a full-screen curve for one monitored quantity, chosen by the extra_type intent extra.
 * initData sets the title and unit label for that type. For gl it then draws a power chart
 * straight from intent extras; for every other type it calls loadData. loadData runs
 * QueryDataCallback through one reused DelegateRespTask: doInBackground picks an endpoint and
 * request body from type, the selected measure points and the text in tvDate, and onPostExecute
 * draws a line chart, or a bar chart for ddl. The date picker and, for ddl, the day/month radio
 * group rewrite tvDate and query again, so tvDate holds the date for every query.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecPowerGraphParentVO;
import com.calratro.iot.user.vo.ElecPowerGraphVO;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.PowerGraphVo;
import com.calratro.iot.user.vo.PowerGraphVo1;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.RuntimeRecordVO;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.vo.params.ElecParams1;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三级配电房--智能用电监测--主回路监测--曲线全屏界面
 */

public class ElecMonitorCircuitsGraphFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Line chart used by every type except ddl; initData hides it when ddl swaps in barChart.
     */
    private LineChart chart;
    private BarChart barChart;
    private LinearLayout llChartTitle;
    private LinearLayout llDate;
    private TextView tvDate;
    private TextView tvUnit;
    /**
     * Value of the extra_type extra; it selects the title, the unit, the endpoint and how the
     * response is drawn, and stays null if the extra is absent.
     */
    private String type;
    /**
     * Read from key_pointid and sent only on the drg request, unlike selectList, which feeds the
     * pointId fields of every non-temp/humidity request.
     */
    private String pointIds;

    /**
     * Created on the first loadData call and reused afterwards; onDestroy cancels it.
     */
    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;

    private CustomDatePicker mDatePicker;

    private ElecTransformerVO elecTransformerVO;
    /**
     * Starts empty so the point-id loop in doInBackground can run without extras; initData may
     * replace it with the list from extra_deviceid.
     */
    private List<MeasurePointVO> selectList = new ArrayList<>();
    /**
     * Day/month switch, hidden unless type is ddl; its checked button decides how onTimeSelected
     * formats tvDate.
     */
    private RadioGroup rgSwitchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this call has to stay ahead of the layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_elec_monitor_circuits_graph);
        // initView must run before initData, because initData and initDate use rgSwitchBar,
        // tvDate, tvUnit and both charts.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        llChartTitle = (LinearLayout) findViewById(R.id.ll_chart_title);
        rgSwitchBar = (RadioGroup) findViewById(R.id.rgSwitchBar);
        llDate = (LinearLayout) findViewById(R.id.llDate);
        llDate.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvUnit = (TextView) findViewById(R.id.tvUnit);
        chart = (LineChart) findViewById(R.id.chart);
        barChart = (BarChart) findViewById(R.id.barChart);
        rgSwitchBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Day mode shows a full date, so the ddl request later gets a string longer than
                // seven characters and sends dateType day.
                if (checkedId == R.id.rbtnDay) {
                    tvDate.setText(DateUtil.getCurrDate());
                    mDatePicker.setCanShowPreciseTime(false);
                } else if (checkedId == R.id.rbtnMonth) {
                    // Month mode keeps only the first seven characters of the month start date,
                    // the yyyy-MM prefix; that length of seven is what doInBackground turns into
                    // dateType month.
                    tvDate.setText(DateUtil.getMonthStartDay().substring(0, 7));
                    mDatePicker.setCanShowPreciseTime(true);
                }
                // Each switch reloads immediately with the new tvDate text; loadData skips the
                // call if a query is still running.
                loadData();
            }
        });
    }

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_temp_graph);
        // Hidden by default; only the ddl branch below shows it again.
        rgSwitchBar.setVisibility(View.GONE);
        initDate();
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("extra_deviceid")) {
            // When present, this replaces the empty default list; doInBackground joins these
            // points into the request.
            selectList = (List<MeasurePointVO>) intent.getSerializableExtra("extra_deviceid");
        }
        if (intent.hasExtra("extra_type")) {
            type = intent.getStringExtra("extra_type");
            // These five types share the ℃ unit label and, apart from drg and jdwd, which get
            // their own endpoints, go to the same circuit graph request.
            if ("wd".equals(type) || "drg".equals(type) || "gtwd".equals(type)
                    || "mpwd".equals(type) || "jdwd".equals(type)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_temp_graph);
                tvUnit.setText("单位：℃");
            } else if ("dy".equals(type)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_voltage_graph);
                tvUnit.setText("单位：V");
            } else if ("dl".equals(type)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_elec_graph);
                tvUnit.setText("单位：A");
            } else if ("sd".equals(type)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_humidity_graph);
                tvUnit.setText("单位：%");
            } else if ("ddl".equals(type)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_quantity_graph);
                tvUnit.setText("单位：kWh");
                // ddl is the only type drawn as bars, so the line chart is hidden and the
                // day/month switch becomes visible.
                barChart.setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);
                rgSwitchBar.setVisibility(View.VISIBLE);
            } else if ("ld".equals(type)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_leak_graph);
                tvUnit.setText("单位：mA");
            } else if ("temp".equals(type)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_monitoring_curve);
                tvUnit.setText("温度 单位：℃");
            } else if ("humidity".equals(type)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_monitoring_curve);
                tvUnit.setText("湿度 单位：%");
            } else if ("gl".equals(type)) {
                setTitle(R.string.tab_menu_smart_elec_monitor_contact_power);
                tvUnit.setText("单位：kW");
                // gl has no date to pick: the chart is built once from the extras that
                // initPowerByTime reads.
                llDate.setVisibility(View.GONE);
                llChartTitle.setVisibility(View.VISIBLE);
                initPowerByTime();
            }
        }
        // Runs after initDate, so a non-blank extra_date replaces the current date that initDate
        // placed in tvDate; a blank or missing one keeps it.
        if (intent.hasExtra("extra_date")) {
            String date = intent.getStringExtra("extra_date");
            if (StringUtils.isNotBlank(date)) {
                tvDate.setText(date);
            }
        }
        if (intent.hasExtra("key_pointid")) {
            pointIds = intent.getStringExtra("key_pointid");
        }
        // gl was already drawn by initPowerByTime; every other type queries now, after type,
        // selectList, pointIds and the date are all set.
        if (!TextUtils.equals(type, "gl")) {
            loadData();
        }
    }

    private void initDate() {
        //2009-05-01---2100-05-01
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        // Default query date until an extra_date or the picker changes it.
        tvDate.setText(DateUtil.getCurrDate());
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tvDate.setText(DateFormatUtils.long2Str(timestamp, false));
                // The picker always yields a full date; in month mode only the yyyy-MM prefix is
                // kept, so the ddl request sends dateType month.
                if (rgSwitchBar.getCheckedRadioButtonId() == R.id.rbtnMonth) {
                    tvDate.setText(DateFormatUtils.long2Str(timestamp, false).substring(0, 7));
                } else {
                    tvDate.setText(DateFormatUtils.long2Str(timestamp, false));
                }
                // Each picked date triggers a new query using the rewritten tvDate text.
                loadData();
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDate:
                // Opens the picker at the date currently shown, which in month mode is only the
                // yyyy-MM text.
                mDatePicker.show(tvDate.getText().toString());
                break;
            default:
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The first call only creates the callback; later calls return early while the previous
        // task has not finished, so at most one query is in flight.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        // The same task object is reused for every reload; it is created once and wraps the single
        // callback.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * 设置柱形图
     */
    private void setBarData(ResData resData) {
        List<String> date = new ArrayList<>();
        List<Float> value = new ArrayList<>();
        // With no data the bar chart is left as it was.
        if (resData.getData() == null) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(resData.getData());
            JSONArray jsonArray = jSONObject.getJSONArray("date");
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                String dateStr = (String) jsonArray.get(i);
                // Keeps characters 5 to 9 of long labels, turning a yyyy-MM-dd prefix into MM-dd;
                // shorter labels, such as a plain month value, pass through unchanged.
                if (dateStr != null && dateStr.length() > 9) {
                    date.add(dateStr.substring(5, 10));
                } else {
                    date.add(dateStr);
                }
            }
            JSONArray jsonValue = jSONObject.getJSONArray("value");
            for (int i = 0; i < jsonValue.length(); i++) {
                // Each entry is turned into text and parsed, so numeric and string JSON values
                // both work; an unparsable entry throws NumberFormatException, which the
                // JSONException handler does not catch.
                value.add(Float.valueOf("" + jsonValue.get(i)));
            }
            // The date and value lists are paired by index, so the response is expected to hold
            // arrays of equal length.
            MPChartHelper.setBarChart(barChart, date, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setLineChart(ResData resData) {
        // Parses the response into nested objects: vo.getList() holds the series beans and the
        // series names.
        ElecPowerGraphParentVO vo = json4Obj(resData.getData(), ElecPowerGraphParentVO.class);
        List<List<Float>> yLists = new ArrayList<>();
        List<String> xList = new ArrayList<>();
        List<Float> valueList = new ArrayList<>();
        // Default single blank series name, used whenever a placeholder curve is drawn.
        List<String> nameList = Collections.singletonList("");
        if (vo != null) {
            ElecPowerGraphVO powerGraphVo = vo.getList();
            if (powerGraphVo == null) {
                // Placeholder of ten 00:00 labels and zero values so the chart still draws an
                // empty-looking curve when the inner object is missing.
                for (int i = 0; i < 10; i++) {
                    xList.add("00:00");
                    valueList.add(0F);
                }
                yLists.add(valueList);
            } else {
                List<ElecPowerGraphVO.Bean> list = powerGraphVo.getList();
                if (list == null || list.size() <= 0) {
                    for (int i = 0; i < 10; i++) {
                        xList.add("00:00");
                        valueList.add(0F);
                    }
                    yLists.add(valueList);
                } else {
                    // X labels come from the first series only; the other series are assumed to
                    // share its time axis.
                    xList.addAll(list.get(0).getDateList());
                    for (int i = 0; i < list.size(); i++) {
                        ElecPowerGraphVO.Bean bean = list.get(i);
                        List<Float> valueValueList = new ArrayList<>();
                        // A missing or empty series becomes ten zeros, padding the x labels to ten
                        // if fewer exist; for example, with four labels from the first series, six
                        // 00:00 labels are added.
                        if (bean == null || bean.getValueList().size() <= 0) {
                            for (int j = 0; j < 10; j++) {
                                if (xList.size() <= j) {
                                    xList.add("00:00");
                                }
                                valueValueList.add(0F);
                            }
                        } else {
                            for (int j = 0; j < bean.getValueList().size(); j++) {
                                try {
                                    // Values arrive as strings; any value that fails to parse is
                                    // drawn as 0 so one bad point does not drop the whole series.
                                    valueValueList.add(Float.parseFloat(bean.getValueList().get(j)));
                                } catch (Exception e) {
                                    valueValueList.add(0F);
                                }
                            }
                        }
                        yLists.add(valueValueList);
                    }
                    // Series names come from the response only when real series exist; each list
                    // entry added to yLists matches the name at the same index.
                    nameList = new ArrayList<>(powerGraphVo.getTitleName());
                }
            }
        } else {
            for (int i = 0; i < 10; i++) {
                xList.add("00:00");
                valueList.add(0F);
            }
            yLists.add(valueList);
        }
        if ("dl".equals(type) || "dy".equals(type)) {
            // 电流(三相)、电压(三相) -> 分别设置每条曲线的颜色
            int[] mColorArray = new int[]{Color.parseColor("#f8e71c"), Color.parseColor("#2fc25b"), Color.parseColor("#d0021b")};
            MPChartHelper.setLinesChart(chart, xList, yLists, nameList, mColorArray, true);
        } else {
            // Types other than dl and dy pass no color array and leave coloring to MPChartHelper.
            MPChartHelper.setLinesChart(chart, xList, yLists, nameList, null, true);
        }
    }

    private void initPowerByTime() {
        if (TextUtils.equals(type, "gl")) {
            // For gl both series sets come from the launching intent; extra_date is read here as a
            // PowerGraphVo1, not as the date string initData expects.
            PowerGraphVo powerGraphVo = (PowerGraphVo) getIntent().getSerializableExtra("extra_datas");
            PowerGraphVo1 powerGraphVo1 = (PowerGraphVo1) getIntent().getSerializableExtra("extra_date");
            List<List<Float>> yLists = new ArrayList<>();
            List<String> xList = new ArrayList<>();
            List<Float> yestValueList = new ArrayList<>();
            List<Float> todayValueList = new ArrayList<>();
            List<List<String>> yLists1 = new ArrayList<>();
            List<String> yestValueList1 = new ArrayList<>();
            List<String> todayValueList1 = new ArrayList<>();

            // Real values are used only when both days and their value lists are present and today
            // has at least one value; otherwise ten zero points per day are drawn.
            if (powerGraphVo != null && powerGraphVo.getTodayPower() != null && powerGraphVo.getYestdayPower() != null
                    && powerGraphVo.getYestdayPower().getValue() != null && powerGraphVo.getTodayPower().getValue().size() > 0) {
                for (int i = 0; i < powerGraphVo.getYestdayPower().getValue().size(); i++) {
                    // The x axis uses yesterday's dates only; today's values are placed by index
                    // on the same axis.
                    xList.add(powerGraphVo.getYestdayPower().getDate().get(i));
                    try {
                        yestValueList.add(powerGraphVo.getYestdayPower().getValue().get(i));
                    } catch (Exception e) {
                        yestValueList.add(0F);
                    }
                }
                // Yesterday's series is added first and today's second, matching the order of the
                // names added to nameList below.
                yLists.add(yestValueList);
                for (int i = 0; i < powerGraphVo.getTodayPower().getValue().size(); i++) {
                    try {
                        todayValueList.add(powerGraphVo.getTodayPower().getValue().get(i));
                    } catch (Exception e) {
                        todayValueList.add(0F);
                    }
                }
                yLists.add(todayValueList);
            } else {
                for (int i = 0; i < 10; i++) {
                    xList.add("00:00");
                    yestValueList.add(0F);
                }
                yLists.add(yestValueList);
                for (int i = 0; i < 10; i++) {
                    todayValueList.add(0F);
                }
                yLists.add(todayValueList);
            }

            // Same layout as above but with string values; missing entries or a failure while
            // reading become the string 0, and the two lists are passed to setLinesChart2
            // alongside the float series.
            if (powerGraphVo1 != null && powerGraphVo1.getTodayPower() != null && powerGraphVo1.getYestdayPower() != null
                    && powerGraphVo1.getYestdayPower().getValue() != null) {
                for (int i = 0; i < powerGraphVo1.getYestdayPower().getValue().size(); i++) {
                    try {
                        yestValueList1.add(powerGraphVo1.getYestdayPower().getValue().get(i));
                    } catch (Exception e) {
                        yestValueList1.add("0");
                    }
                }
                yLists1.add(yestValueList1);
                for (int i = 0; i < powerGraphVo1.getTodayPower().getValue().size(); i++) {
                    try {
                        todayValueList1.add(powerGraphVo1.getTodayPower().getValue().get(i));
                    } catch (Exception e) {
                        todayValueList1.add("0");
                    }
                }
                yLists1.add(todayValueList1);
            } else {
                for (int i = 0; i < 10; i++) {
                    yestValueList1.add("0");
                }
                yLists1.add(yestValueList1);
                for (int i = 0; i < 10; i++) {
                    todayValueList1.add("0");
                }
                yLists1.add(todayValueList1);
            }

            List<String> nameList = new ArrayList<>();
            nameList.add("昨日");
            nameList.add("今日");
            // nameList order matches yLists order: the first name is for yesterday, the second for
            // today.
            MPChartHelper.setLinesChart2(chart, xList, yLists, yLists1, nameList, null, false);
        }

    }

    /**
     * =====================异步实现===============
     */

    class QueryDataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            // 调用接口
            ResData resData;
            // temp and humidity use a separate record endpoint with a JSON body of partId, orgId
            // and the tvDate text; partId defaults to 0 when the extra is absent.
            if (TextUtils.equals(type, "temp") || TextUtils.equals(type, "humidity")) {
                String orgId = getIntent().getStringExtra("orgId");
                String date = tvDate.getText().toString();
                int partId = getIntent().getIntExtra("partId", 0);
                Map<String, Object> map = new HashMap<>();
                map.put("partId", partId);
                map.put("orgId", orgId);
                map.put("date", date);
                resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-server.example/api/runtime/record", new Gson().toJson(map));
            } else {
                // Two parameter shapes are filled with the same device and points: ElecParams
                // takes a comma-joined point string, and ElecParams1, used only for jdwd, takes an
                // array.
                ElecParams params = new ElecParams();
                ElecParams1 params1 = new ElecParams1();
                // Without a transformer extra no deviceId is set on either parameter object.
                if (elecTransformerVO != null) {
                    params.setDeviceId(elecTransformerVO.getId());
                    params1.setDeviceId(elecTransformerVO.getId());
                }
                String pointIdsStr = "";
                List<String> pointIdsList = new ArrayList<>();
                if (selectList != null && selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        MeasurePointVO vo = selectList.get(i);
                        // Null entries are skipped; for points a and b this yields the string a,b
                        // and the array [a, b].
                        if (vo != null) {
                            String pointId = vo.getPointId();
                            if (StringUtils.isBlank(pointIdsStr)) {
                                pointIdsStr = pointId;
                            } else {
                                pointIdsStr = pointIdsStr + "," + pointId;
                            }
                            pointIdsList.add(pointId);
                        }
                    }
                    params.setPointId(pointIdsStr);
                    params1.setPointId(pointIdsList.toArray(new String[pointIdsList.size()]));
                }
                params.setType(type);
                // drg also sends the key_pointid value and uses its own endpoint, with tvDate as
                // dateTime rather than date.
                if ("drg".equals(type)) {
                    params.setPointIds(pointIds);
                    params.setDateTime(tvDate.getText().toString());

                    resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-server.example/api/circuit/capacitor_bank", params.toString());
                } else if ("jdwd".equals(type)) {
                    // jdwd is requested as type wd with temperatureType jdwd, since only params1
                    // goes to this endpoint.
                    params1.setType("wd");
                    params1.setTemperatureType("jdwd");
                    params1.setDateTime(tvDate.getText().toString());
                    resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-server.example/api/transformers/data_curve", params1.toString());
                } else {
                    //温度，湿度，电压，电流，电量
                    if ("ddl".equals(type)) {    //电量区分按日、按月查询
                        params.setDate(tvDate.getText().toString());
                        // The length of the tvDate text picks the granularity: a ten-character
                        // yyyy-MM-dd gives day, a seven-character yyyy-MM gives month.
                        if (tvDate.getText().toString().length() > 7) {
                            params.setDateType("day");
                        } else {
                            params.setDateType("month");
                        }
                        resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-server.example/api/circuit/graph", params.toString());
                    } else {
                        params.setDate(tvDate.getText().toString());
                        resData = OkHttpUtil.getResDataCommon(mContext, "http://iot-server.example/api/circuit/graph", params.toString());
                    }
                }
            }
            // Code 201 is the success code here; any other response is returned as-is and
            // onPostExecute reports its message.
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 shows the server message in a toast and leaves the chart
            // unchanged.
            if (resData.getCode() != 201) {
                Toast.makeText(ElecMonitorCircuitsGraphFullScreenActivity.this, resData.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.equals(type, "temp") || TextUtils.equals(type, "humidity")) {
                RuntimeRecordVO runtimeRecordVO = json4Obj(resData.getData(), RuntimeRecordVO.class);
                List<List<Float>> yLists = new ArrayList<>();
                List<String> xList = new ArrayList<>();
                List<Float> valueList = new ArrayList<>();
                if (runtimeRecordVO != null) {
                    List<RuntimeRecordVO.TempBean> tempBeans = null;
                    if (TextUtils.equals(type, "temp")) {
                        // The same response holds both a temp list and a hum list; type decides
                        // which one is plotted.
                        tempBeans = runtimeRecordVO.getTemp();
                    } else {
                        tempBeans = runtimeRecordVO.getHum();
                    }
                    if (tempBeans != null && tempBeans.size() > 0) {
                        for (int i = 0; i < tempBeans.size(); i++) {
                            RuntimeRecordVO.TempBean temp = tempBeans.get(i);
                            // Timestamps are turned into hour-minute labels by
                            // DateUtil.getHMbyTimeMillis.
                            xList.add(DateUtil.getHMbyTimeMillis(temp.getTime()));
                            try {
                                // Unparsable readings are plotted as 0 so one bad record does not
                                // stop the curve.
                                valueList.add(Float.parseFloat(temp.getValue()));
                            } catch (Exception e) {
                                valueList.add(0F);
                            }
                        }
                    } else {
                        // No records, or no parsed object, gives the ten-point 00:00 placeholder
                        // curve.
                        for (int i = 0; i < 10; i++) {
                            xList.add("00:00");
                            valueList.add(0F);
                        }
                    }
                } else {
                    for (int i = 0; i < 10; i++) {
                        xList.add("00:00");
                        valueList.add(0F);
                    }
                }
                yLists.add(valueList);
                List<String> nameList = new ArrayList<>();
                nameList.add("");
                MPChartHelper.setLinesChart(chart, xList, yLists, nameList, null, false);
            } else {
                // ddl responses hold parallel date and value arrays and go to the bar chart; all
                // other types go through setLineChart.
                if (TextUtils.equals(type, "ddl")) {
                    setBarData(resData);
                } else {
                    setLineChart(resData);
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * =====================生命周期===============
     */

    @Override
    protected void onDestroy() {
        // Pending query work is cancelled before the activity is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        // mDatePicker is always set here, because onCreate creates it through initData and
        // initDate.
        mDatePicker.onDestroy();
        super.onDestroy();
        // Runs after super.onDestroy to play the zoom_exit animation as this screen leaves, with
        // no enter animation for the screen shown next.
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
