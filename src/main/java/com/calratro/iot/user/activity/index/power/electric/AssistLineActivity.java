/*
 * Shows a line chart of measurement values for one date, with the date and up to two points chosen
 * on screen and the rest taken from the launching Intent. initData reads the extras, sets up the
 * two tabs and the date picker, and then calls loadData, which runs QueryDataCallback through a
 * single reused DelegateRespTask. The callback fetches data for the date shown in tvWenduDate from
 * one of two endpoints, chosen by type, and then routes the payload to one of three chart
 * builders, chosen by the point type code. Tab clicks and date picks change shared fields and call
 * loadData again, so the next request picks up the new choice.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.EnergyGraphVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.WaterAssistVO;
import com.calratro.iot.user.vo.params.AssistLineParams;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;
import com.github.mikephil.charting.charts.LineChart;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅助 线路的测点曲线
 */
public class AssistLineActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Set only from the "extra_deviceid" extra, so it stays null when that extra is missing; in
     * mode 1 a null vo means no request type is set and the response is never drawn.
     */
    private WaterAssistVO vo;
    private LineChart lineChart;
    /**
     * pointId feeds the first tab, and selectId is whichever point id is selected now; only mode 0
     * sends selectId, so switching tabs changes the query only there.
     */
    private String pointId, selectId;
    private String title1, title2;
    private String pointId1;

    /**
     * Created on the first loadData call and then reused, so each request runs through the same
     * callback instance.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> queryTask;
    private LinearLayout llWenduDate;
    private TextView tvWenduDate;
    private CustomDatePicker mDatePicker;
    /**
     * 1 selects the network-monitor graph endpoint and the type-code routing; any other value,
     * including the default 0, uses the auxiliary record endpoint and initOld.
     */
    private int type = 0;
    private String partId;
    private TextView text1, text2;
    private View line1, line2;
    private LinearLayout llText1, llText2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature must be requested before setContentView adds content, so
        // these two calls keep this order.
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_assist_line);
        // Views must be bound before initData runs, because initData sets visibility and text on
        // them.
        initView(true);
        initData();

    }

    @Override
    protected void initView(boolean initListener) {
        super.initView(initListener);
        lineChart = findViewById(R.id.chart);
        tvWenduDate = findViewById(R.id.tvWenduDate);
        llWenduDate = findViewById(R.id.llWenduDate);
        llText1 = findViewById(R.id.llText1);
        llText2 = findViewById(R.id.llText2);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        llText1.setOnClickListener(this);
        llText2.setOnClickListener(this);
        llWenduDate.setOnClickListener(this);
    }

    /**
     * Each extra is read only when present, so a missing key leaves the field null, or type at 0,
     * rather than overwriting it.
     */
    private void initData() {
        setTitle("测点曲线");
        Intent intent = getIntent();
        if (intent.hasExtra("extra_deviceid")) {
            vo = (WaterAssistVO) intent.getSerializableExtra("extra_deviceid");
        }
        if (intent.hasExtra("extra_data")) {
            pointId = intent.getStringExtra("extra_data");
            selectId = pointId;
        }
        if (intent.hasExtra("extra_datas")) {
            pointId1 = intent.getStringExtra("extra_datas");
        }
        if (intent.hasExtra("extra_content")) {
            title1 = intent.getStringExtra("extra_content");
        }
        if (intent.hasExtra("extra_code")) {
            title2 = intent.getStringExtra("extra_code");
        }
        if (intent.hasExtra("key_type")) {
            type = intent.getIntExtra("key_type", 0);
        }
        if (intent.hasExtra("key_tab_id")) {
            partId = intent.getStringExtra("key_tab_id");
        }
        // A tab is shown only when it has both a point id and a title; for example, with no
        // "extra_datas" extra the second tab is hidden and only pointId can be queried.
        if (StringUtils.isNotBlank(pointId) && StringUtils.isNotBlank(title1)) {
            llText1.setVisibility(View.VISIBLE);
            text1.setText(title1);
        } else {
            llText1.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(pointId1) && StringUtils.isNotBlank(title2)) {
            llText2.setVisibility(View.VISIBLE);
            text2.setText(title2);
        } else {
            llText2.setVisibility(View.GONE);
        }
        // The date text must be filled before loadData, because the request reads its date from
        // tvWenduDate.
        initDate();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llText1:
                text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                text2.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                // Selecting a tab highlights it, shows only its underline and points selectId at
                // its point before reloading.
                selectId = pointId;
                loadData();
                break;
            case R.id.llText2:
                text2.setTextColor(getResources().getColor(R.color.colorPrimary));
                text1.setTextColor(getResources().getColor(R.color.date_picker_text_dark));
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                selectId = pointId1;
                loadData();
                break;
            case R.id.llWenduDate:
                // The picker opens on the date currently shown, so it always starts from the last
                // accepted choice.
                mDatePicker.show(tvWenduDate.getText().toString());
                break;

        }
    }

    private boolean isBefore(DatePicker mDatePicker) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c2.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), 0, 0, 0);
        if (c2.before(c1)) {
            return true;
        }
        return false;
    }


    /**
     * Builds the picker once, with fixed lower and upper bounds, and shows today's date as the
     * first query date.
     */
    private void initDate() {
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        tvWenduDate.setText(DateUtil.getCurrDate());
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A pick later than the current moment is refused with a toast and leaves the date
                // and chart unchanged; otherwise the date is written back without a time part and
                // the chart reloads.
                if (timestamp > System.currentTimeMillis()) {
                    showSnackToast("选择时间不能大于当前时间");
                } else {
                    tvWenduDate.setText(DateFormatUtils.long2Str(timestamp, false));
                    loadData();
                }
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }


    /**
     * Loads data for the current date and point, but does nothing while an earlier request on the
     * shared task has not finished, so rapid clicks do not stack requests.
     */
    private void loadData() {
        if (queryDataCallback == null) {
            queryDataCallback = new AssistLineActivity.QueryDataCallback();
        } else {
            // The in-flight check sits in the else branch, because on the first call no task
            // exists yet.
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }


    /**
     * 线图的显示
     */
    private void initOld(String monitorData) {
        // Expects an object with parallel "xAxis" labels and "series" values; any JSONException,
        // including a missing key, falls back to a flat chart of ten zero points labelled "00:00".
        try {
            List<List<Float>> valuesList = new ArrayList<>();
            List<String> xAxisData = new ArrayList<>();
            List<Float> values = new ArrayList<>();
            List<String> tips = new ArrayList<>();
            if (monitorData != null) {
                JSONObject jsonObject = new JSONObject(monitorData);
                JSONArray xAxis = jsonObject.getJSONArray("xAxis");
                JSONArray series = jsonObject.getJSONArray("series");
                if (xAxis != null && xAxis.length() > 0) {
                    for (int i = 0; i < xAxis.length(); i++) {
                        String temp = xAxis.getString(i);
                        // Blank labels are dropped, but a tip is added for every entry, so the tip
                        // count follows the raw array length.
                        if (StringUtils.isNotBlank(temp)) {
                            xAxisData.add(temp);
                        }
                        tips.add("");
                    }
                } else {
                    // With no labels, ten placeholder points keep the chart drawable instead of
                    // empty.
                    for (int i = 0; i < 10; i++) {
                        xAxisData.add("00:00");
                        values.add(0f);
                        tips.add("");
                    }
                    valuesList.add(values);
                }
                if (series != null && series.length() > 0) {
                    for (int i = 0; i < series.length(); i++) {
                        // Only non-blank series entries become values, parsed as floats.
                        String temp1 = series.getString(i);
                        if (StringUtils.isNotBlank(temp1)) {
                            values.add(Float.parseFloat(temp1));
                        }
                    }
                    valuesList.add(values);
                }
            } else {
                for (int i = 0; i < 10; i++) {
                    xAxisData.add("00:00");
                    values.add(0f);
                    tips.add("");
                }
                valuesList.add(values);
            }
            MPChartHelper.setLinesChart(lineChart, xAxisData, valuesList, tips, null, false);
        } catch (JSONException e) {
            e.printStackTrace();
            List<List<Float>> valuesList = new ArrayList<>();
            List<String> xAxisData = new ArrayList<>();
            List<Float> values = new ArrayList<>();
            List<String> tips = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                xAxisData.add("00:00");
                values.add(0f);
                tips.add("");
            }
            valuesList.add(values);
            MPChartHelper.setLinesChart(lineChart, xAxisData, valuesList, tips, null, false);
        }
    }

    /**
     * Reads the array stored under the key vo.getName(), where each entry holds "name", "value"
     * and "time", and turns it into a single series.
     */
    private void initOldData(String monitorData) {
        try {
            List<List<Float>> valuesList = new ArrayList<>();
            List<String> xAxisData = new ArrayList<>();
            List<Float> values = new ArrayList<>();
            List<String> tips = new ArrayList<>();
            if (monitorData != null) {
                JSONObject jsonObject = new JSONObject(monitorData);
                JSONArray infoList = jsonObject.getJSONArray(vo.getName());
                if (infoList != null && infoList.length() > 0) {
                    for (int i = 0; i < infoList.length(); i++) {
                        JSONObject happenObj = infoList.getJSONObject(i);
                        // a missing "name" field still counts as malformed data
                        happenObj.getString("name");
                        String value = happenObj.getString("value");
                        String time = happenObj.getString("time");
                        tips.add("");
                        if (StringUtils.isNotBlank(time)) {
                            // The label is the hour and minute after the first space; for example
                            // "d 08:15:30" splits into "d" and "08:15:30" and gives "08:15".
                            String[] temp = time.split(" ");
                            if (temp.length >= 2 && temp[1].contains(":") && temp[1].length() > 4) {
                                xAxisData.add(temp[1].substring(0, 5));
                            }

                        }
                        // The value is added even when the time gives no label, so labels and
                        // values can differ in count.
                        values.add(Float.parseFloat(value));

                    }
                    valuesList.add(values);
                } else {
                    // An empty array gives the same ten "00:00" zero points as a null payload.
                    for (int i = 0; i < 10; i++) {
                        xAxisData.add("00:00");
                        values.add(0f);
                        tips.add("");
                    }
                    valuesList.add(values);
                }
            } else {
                for (int i = 0; i < 10; i++) {
                    xAxisData.add("00:00");
                    values.add(0f);
                    tips.add("");
                }
                valuesList.add(values);
            }
            MPChartHelper.setLinesChart(lineChart, xAxisData, valuesList, tips, null, false);
        } catch (JSONException e) {
            // Any JSON failure, such as a missing key or an entry without "value" or "time", draws
            // the same ten zero points.
            e.printStackTrace();
            List<List<Float>> valuesList = new ArrayList<>();
            List<String> xAxisData = new ArrayList<>();
            List<Float> values = new ArrayList<>();
            List<String> tips = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                xAxisData.add("00:00");
                values.add(0f);
                tips.add("");
            }
            valuesList.add(values);
            MPChartHelper.setLinesChart(lineChart, xAxisData, valuesList, tips, null, false);
        }
    }

    /**
     * Builds one series from the parsed graph's today list, labelling each point with HH:mm taken
     * from its time in the same way as initOldData.
     */
    private void initLineData(EnergyGraphVO energyGraphVO) {
        List<List<Float>> valuesList = new ArrayList<>();
        List<String> xAxisData = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        List<String> tips = new ArrayList<>();
        if (energyGraphVO != null) {
            if (energyGraphVO.getToday() != null && energyGraphVO.getToday().size() > 0) {
                for (int i = 0; i < energyGraphVO.getToday().size(); i++) {
                    String value = energyGraphVO.getToday().get(i).getValue();
                    String time = energyGraphVO.getToday().get(i).getTime();
                    if (StringUtils.isNotBlank(time)) {
                        String[] temp = time.split(" ");
                        if (temp.length >= 2 && temp[1].contains(":") && temp[1].length() > 4) {
                            xAxisData.add(temp[1].substring(0, 5));
                        }

                    }
                    values.add(Float.parseFloat(value));
                }
                valuesList.add(values);
            } else {
                // Missing or empty data gives ten zero points with blank labels, unlike the
                // "00:00" labels used by the JSON-based builders.
                for (int i = 0; i < 10; i++) {
                    xAxisData.add("");
                    values.add(0f);
                }
                valuesList.add(values);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                xAxisData.add("");
                values.add(0f);
            }
            valuesList.add(values);
        }
        // Only one empty tip is added, whatever the number of points.
        tips.add("");
        MPChartHelper.setLinesChart(lineChart, xAxisData, valuesList, tips, null, false);

    }

    /**
     * Runs the request for loadData; doInBackground builds and sends the request, and
     * onPostExecute checks the result and hands its data to a chart builder.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            ResData resData;
            AssistLineParams assistParams = new AssistLineParams();
            // Each request reads the date from the text shown on screen, so the last accepted pick
            // always drives the query.
            assistParams.setDate(tvWenduDate.getText().toString());
            if (type == 1) {
                // The request type comes from the point type code: 10201 or 10202 give "dl", 11001
                // or 11000 give "sw", 11101 gives "sy", and any other code sends no type.
                if (vo != null && StringUtils.isNotBlank(vo.getPointTypeCode())) {
                    if ("10201".equals(vo.getPointTypeCode()) || "10202".equals(vo.getPointTypeCode())) {
                        assistParams.setType("dl");
                    } else if ("11001".equals(vo.getPointTypeCode()) || "11000".equals(vo.getPointTypeCode())) {
                        assistParams.setType("sw");
                    } else if ("11101".equals(vo.getPointTypeCode())) {
                        assistParams.setType("sy");
                    }
                }

                // Mode 1 always queries pointId and puts partId into the URL path, so the second
                // tab's point is not used here.
                assistParams.setIds(pointId);
                String url = MessageFormat.format("http://iot-server.example/odaw/network_monitor/graph/{0}", partId);
                resData = OkHttpUtil.getResDataCommon(AssistLineActivity.this, url, assistParams.toString());
            } else {
                // Mode 0 sends the currently selected tab's point id to the record endpoint.
                assistParams.setPointId(selectId);
                resData = OkHttpUtil.getResDataCommon(AssistLineActivity.this, "http://iot-server.example/odaw/auxiliary_control/record", assistParams.toString());
            }
            return resData;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success; any other code shows the response message and
            // leaves the current chart as it was.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            if (type == 1) {
                // The builder is chosen from the same type codes used to build the request, so
                // each response shape is parsed the way it was asked for; an unknown code or a
                // null vo draws nothing.
                if (vo != null && StringUtils.isNotBlank(vo.getPointTypeCode())) {
                    if ("10201".equals(vo.getPointTypeCode()) || "10202".equals(vo.getPointTypeCode())) {
                        initOldData(resData.getData());
                    } else if ("11001".equals(vo.getPointTypeCode()) || "11000".equals(vo.getPointTypeCode()) || "11101".equals(vo.getPointTypeCode())) {
                        // json4Obj maps the payload onto EnergyGraphVO, and initLineData handles a
                        // null result by drawing zero points.
                        EnergyGraphVO energyGraphVO = json4Obj(resData.getData(), EnergyGraphVO.class);
                        initLineData(energyGraphVO);
                    }
                }
            } else {
                // Every mode other than 1 expects the xAxis/series shape.
                initOld(resData.getData());
            }
        }
    }
}
