/*
 * Shows a full-screen bar chart of either today's energy use or event statistics, chosen from the
 * intent extras. initData sets the title and the type: with "key_type" the type stays
 * "POWER_TOTAL" or becomes "warn", and without it the title comes from a DeviceEnergyVO and the
 * type is "warn". loadEventType picks one of three requests from that type and from whether
 * "key_type" is present. LoadEventTypeCallback makes the same choice again from its kind and the
 * intent to parse the matching response shape into labels and float values for
 * MPChartHelper.setBarChart. Tapping ivFullScreen closes the screen with a zoom exit animation.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.vo.DeviceEnergyVO;
import com.calratro.iot.user.vo.EventStatsVO;
import com.calratro.iot.user.vo.PowerTodayVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.GeneralInfoParams;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricEnergyFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    private TextView tvFullScreen;
    private BarChart barChartEventInfo;
    /**
     * After initData this is either "POWER_TOTAL" or "warn", and it selects both the request and
     * the parsing branch.
     */
    private String type;
    private DeviceEnergyVO mDeviceEnergyVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are applied before setContentView, since Android
        // requires window features to be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_elec_energy_fullscreen);
        initView();
        initData();
    }

    private void initView() {
        hideNavigationBar();
        findViewById(R.id.ivFullScreen).setOnClickListener(this);
        tvFullScreen = (TextView) findViewById(R.id.tvFullScreen);
        barChartEventInfo = (BarChart) findViewById(R.id.barChartEventInfo);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("key_type")) {
            type = intent.getExtras().getString("key_type");
            // Any other key_type value, including null, is turned into "warn".
            if (!TextUtils.equals("POWER_TOTAL", type)) {
                type = "warn";
            }
            if (intent.hasExtra("nfcble_name")) {
                String nfcBleName = intent.getStringExtra("nfcble_name");
                tvFullScreen.setText(nfcBleName + "今日总用电");
            } else {
                tvFullScreen.setText("今日总用电");
            }
        } else {
            // Without "key_type" the title comes from the passed record's name, falling back to
            // the fixed title when the record is missing or its name is blank.
            mDeviceEnergyVO = (DeviceEnergyVO) intent.getSerializableExtra("extra_data");
            if (mDeviceEnergyVO != null && StringUtils.isNotBlank(mDeviceEnergyVO.getName())) {
                tvFullScreen.setText(mDeviceEnergyVO.getName());
            } else {
                tvFullScreen.setText("今日总用电");
            }
            type = "warn";
        }
        // The state is passed as null, so the callback draws plain bars and skips the state
        // colours.
        loadEventType(type, null);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivFullScreen) {
            this.finish();
            overridePendingTransition(0, R.anim.zoom_exit);
        }
    }

    private CommRespTask loadEventTypeTask;
    private LoadEventTypeCallback loadEventTypeCallback;
    /**
     * The callback stores state and type only when it is first created; later calls reuse those
     * stored values for parsing, and a call made while the task is still running returns without
     * sending.
     */
    private void loadEventType(String type, Integer state) {
        if (loadEventTypeCallback == null) {
            loadEventTypeCallback = new LoadEventTypeCallback(state, type);
        }
        else if (loadEventTypeTask != null && !loadEventTypeTask.isFinished()) {
            return;
        }
        if (loadEventTypeTask == null) {
            loadEventTypeTask = new CommRespTask(this, loadEventTypeCallback);
        }
        GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO vo = preferUtil.getUserVo();
        if (TextUtils.equals(type, "warn")) {
            GeneralInfoParams generalInfoParams = new GeneralInfoParams();
            if (vo != null && vo.getOrgId() != null) {
                generalInfoParams.setOrgId(vo.getOrgId() + "");
            }
            // With "key_type" the request asks for page 1 with up to 100 rows; without it the
            // statistics request is grouped by type and filtered by kind, plus state when one is
            // given.
            if (getIntent().hasExtra("key_type")) {
                generalInfoParams.setPageSize("100");
                generalInfoParams.setCurrentPage("1");
                loadEventTypeTask.execute("http://server.example/app/synthetical/energy_histogram", generalInfoParams.toString());
            } else {
                generalInfoParams.setGroupType("type");
                generalInfoParams.setKind(type);
                if (state != null)
                    generalInfoParams.setState(state + "");
                loadEventTypeTask.execute("http://server.example/app/home/event_stats", generalInfoParams.toString());
            }
        } else {
            // The POWER_TOTAL body is plain JSON built with Gson; deviceId is the "key_uid" long
            // as text, or an empty string when that extra is absent.
            Map<String, String> jsonParams = new HashMap<>();
            if (vo != null && vo.getOrgId() != null) {
                jsonParams.put("orgId", vo.getOrgId() + "");
            }
            if (getIntent().hasExtra("key_uid")) {
                jsonParams.put("deviceId", getIntent().getLongExtra("key_uid", 0L) + "");
            } else {
                jsonParams.put("deviceId", "");
            }
            loadEventTypeTask.execute("http://server.example/app/synthetical/energy_echart",new Gson().toJson(jsonParams));
        }
    }

    /**
     * Carries the kind and state of the request so onPostExecute can parse the response in the
     * shape that request asked for.
     */
    class LoadEventTypeCallback implements CommRespCallback {
        private Integer state;
        private String kind;

        public LoadEventTypeCallback(Integer state, String kind) {
            this.state = state;
            this.kind = kind;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 shows the message and leaves the chart as it was.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            if (TextUtils.equals(kind, "warn")) {
                if (getIntent().hasExtra("key_type")) {
                    List<String> typeList = new ArrayList<String>();
                    List<Float> valueList = new ArrayList<Float>();
                    // With no data, ten zero bars labelled "00:00" are drawn so the chart is not
                    // left empty.
                    if (resData.getData() == null) {
                        for (int i = 0; i < 10; i++) {
                            typeList.add("00:00");
                            valueList.add(0f);
                        }
                        MPChartHelper.setBarChart(barChartEventInfo, typeList, valueList);
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(resData.getData());
                        // Labels come from the "date" array and values from "toDayValue" strings
                        // parsed as floats; a JSONException, such as a missing key, is only
                        // printed and the chart is left unchanged.
                        JSONArray typeJsonArray = json.getJSONArray("date");
                        int length = typeJsonArray.length();
                        for (int i = 0; i < length; i++) {
                            typeList.add((String) typeJsonArray.get(i));
                        }
                        JSONArray valueJsonArray = json.getJSONArray("toDayValue");
                        for (int i = 0; i < valueJsonArray.length(); i++) {
                            valueList.add(Float.valueOf((String) valueJsonArray.get(i)));
                        }
                        MPChartHelper.setBarChart(barChartEventInfo, typeList, valueList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    EventStatsVO vo = json4Obj(resData.getData(), EventStatsVO.class);
                    if (vo != null) {
                        List<EventStatsVO.Data> listCount = vo.getListCount();
                        if (listCount != null && listCount.size() > 0) {
                            barChartEventInfo.setVisibility(View.VISIBLE);
                            List<String> typeList = new ArrayList<>();
                            List<Float> valueList = new ArrayList<>();
                            // The chart is redrawn after each entry with the growing lists, so the
                            // last pass shows every bar; a null state draws plain bars, otherwise
                            // the state picks the colour, e.g. state 1 gives "#70b603".
                            for (EventStatsVO.Data datum : listCount) {
                                typeList.add(datum.getName());
                                // The value is turned into text and parsed back, so any value type
                                // with a numeric string form becomes a float.
                                valueList.add(Float.parseFloat(datum.getValue() + ""));
                                if (state == null) {
                                    MPChartHelper.setBarChart(barChartEventInfo, typeList, valueList);
                                    continue;
                                }
                                // bar colour depends on the requested event state
                                String color = "#02a7f0";
                                if (state == 0) {
                                    color = "#02a7f0";
                                } else if (1 == state) {
                                    color = "#70b603";
                                } else if (2 == state) {
                                    color = "#7f7f7f";
                                }
                                MPChartHelper.setBarChart(barChartEventInfo, typeList, valueList, color);
                            }
                        } else {
                            // An empty list hides the chart, while an unparsable body (null vo)
                            // leaves it untouched.
                            barChartEventInfo.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                PowerTodayVo vo = json4Obj(resData.getData(), PowerTodayVo.class);
                List<String> typeList = new ArrayList<String>();
                List<Float> valueList = new ArrayList<Float>();
                // A missing or empty value list falls back to ten zero bars labelled "00:00".
                if (null == vo || vo.getToDayValue() == null || vo.getToDayValue().size() <= 0) {
                    for (int i = 0; i < 10; i++) {
                        typeList.add("00:00");
                        valueList.add(0f);
                    }
                } else {
                    for (String date : vo.getDate()) {
                        typeList.add(date);
                    }

                    // Each value that fails to parse becomes 0, e.g. ["1.5","x"] gives bars 1.5
                    // and 0.
                    for (String value : vo.getToDayValue()) {
                        try {
                            valueList.add(Float.parseFloat(value));
                        } catch (Exception e) {
                            valueList.add(0f);
                        }
                    }
                }
                MPChartHelper.setBarChart(barChartEventInfo, typeList, valueList);
            }
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    protected void onDestroy() {
        // The zoom exit transition is also set here, and the running task is cancelled after
        // super.onDestroy.
        overridePendingTransition(0, R.anim.zoom_exit);
        super.onDestroy();
        if (loadEventTypeTask != null) {
            loadEventTypeTask.cancelTasks();
        }
    }

}
