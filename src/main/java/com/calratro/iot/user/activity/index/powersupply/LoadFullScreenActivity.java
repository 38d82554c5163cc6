/*
 * Shows a device's electricity data full screen, either as a two-series line chart of load points
 * or as a bar chart of electricity values, chosen by a radio group. onCreate reads the device id
 * from the intent and requests the load curve, and each radio change stores the new type and
 * requests again. One CommRespTask and one LoadDeviceLoadCurveCallback are created lazily and
 * reused. The callback's type tells onPostExecute which response shape to parse and which chart to
 * build into llLoaddata. The full-screen button closes the activity with a zoom exit animation,
 * and onDestroy cancels the task.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.vo.DeviceLoadCurveVO;
import com.calratro.iot.user.vo.ElecHistogramVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.GeneralInfoParams;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoadFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    private ImageButton ivFullScreen;

    private RadioButton rbtnLoad, rbtnElec;

    private RadioGroup rgLoadStatistics;

    private ImageView ivNoDataLoad;

    private LinearLayout llLoaddata;

    private String cDeviceId;

    /**
     * Selected chart type: 0 for the load curve, 1 for the electricity histogram; it starts at 0
     * for the first request made in onCreate.
     */
    private int loadType = 0;

    private CommRespTask loadDeviceLoadCurveTask;
    private LoadDeviceLoadCurveCallback loadDeviceLoadCurveCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title and full-screen window settings come before setContentView, because a
        // window feature request has to be made before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_load_fullscreen);
        initView(true);
        initData();
        loadDeviceLoadCurve(cDeviceId, loadType);
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        llLoaddata = findViewById(R.id.llLoaddata);
        ivFullScreen = findViewById(R.id.ivFullScreen);
        ivFullScreen.setOnClickListener(this);

        rbtnLoad = findViewById(R.id.rbtnLoad);
        rbtnElec = findViewById(R.id.rbtnElec);
        rgLoadStatistics = findViewById(R.id.rgLoadStatistics);
        ivNoDataLoad = findViewById(R.id.ivNoDataLoad);

        // The first load starts in onCreate. Later requests start only when the checked button
        // changes, so checking the already checked button again sends nothing.
        rgLoadStatistics.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbtnLoad:
                        loadType = 0;
                        loadDeviceLoadCurve(cDeviceId, loadType);
                        break;
                    case R.id.rbtnElec:
                        loadType = 1;
                        loadDeviceLoadCurve(cDeviceId, loadType);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData(){
        Intent intent = getIntent();
        // Without this extra, cDeviceId keeps its null default and is sent as is in the request
        // params.
        if(intent.hasExtra("extra_deviceid")){
            cDeviceId = intent.getStringExtra("extra_deviceid");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFullScreen:
                finish();
                // Called right after finish so the closing uses the zoom exit animation; 0 means
                // no enter animation for the screen shown beneath.
                overridePendingTransition(0, R.anim.zoom_exit);
                break;
            default:
                break;
        }
    }

    /**
     * Sends one request for the chosen type. While an earlier request is unfinished the call
     * returns without sending, so a radio change made meanwhile updates loadType but loads
     * nothing. The type is stored on the shared callback before execute so that the response is
     * parsed to match. Type 0 calls the load-curve endpoint and any other value calls the
     * histogram endpoint, both with the device id in GeneralInfoParams.
     */
    private void loadDeviceLoadCurve(String deviceId, int type) {
        if (loadDeviceLoadCurveCallback == null) {
            loadDeviceLoadCurveCallback = new LoadDeviceLoadCurveCallback();
        } else {
            if (loadDeviceLoadCurveTask != null && !loadDeviceLoadCurveTask.isFinished()) {
                return;
            }
        }
        loadDeviceLoadCurveCallback.setType(type);
        if (loadDeviceLoadCurveTask == null) {
            loadDeviceLoadCurveTask = new CommRespTask(this, loadDeviceLoadCurveCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        params.setDeviceId(deviceId);
        if (type == 0) {
            loadDeviceLoadCurveTask.execute("http://iot.example/odaw/electricity/device_load_curve", params.toString());
        } else {
            loadDeviceLoadCurveTask.execute("http://iot.example/odaw/home/electricity_histogram", params.toString());
        }
    }

    @Override
    protected void onDestroy() {
        if(loadDeviceLoadCurveTask != null){
            // Cancels the task's outstanding work before super.onDestroy runs.
            loadDeviceLoadCurveTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Handles both response shapes. setType must be called before each request, because
     * onPostExecute reads type to choose the parser and the chart.
     */
    class LoadDeviceLoadCurveCallback implements CommRespCallback {

        private int type;

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success; any other code shows the server message and leaves
            // the current chart in place.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                if (type == 0) {
                    DeviceLoadCurveVO deviceLoadCurveVO = json4Obj(resData.getData(), DeviceLoadCurveVO.class);
                    // A null parse result shows the no-data image and leaves the previous chart in
                    // the container.
                    if (deviceLoadCurveVO == null) {
                        ivNoDataLoad.setVisibility(View.VISIBLE);
                    } else {
                        ivNoDataLoad.setVisibility(View.GONE);
                        List<List<Float>> plots = new ArrayList<>();
                        List<String> labels = new ArrayList<>();
                        List<Float> yestPlot = new ArrayList<>();
                        List<Float> todayPlot = new ArrayList<>();
                        // X-axis labels come only from yesterday's points, formatted as hour and
                        // minute; today's values line up with them by index.
                        List<ElecHistogramVO> yestElecs = deviceLoadCurveVO.getYestPowerPointValue();
                        List<ElecHistogramVO> todayElecs = deviceLoadCurveVO.getThisDayPowerPointValue();
                        for (int i = 0; i < yestElecs.size(); i++) {
                            ElecHistogramVO elecHistogramVO = yestElecs.get(i);
                            labels.add(DateUtil.getHMbyTimeMillis(elecHistogramVO.getTime()));
                            try{
                                // A null or non-numeric value becomes 0.0f, so each point keeps
                                // its slot; for example, values "1.5", "x", "2" plot as 1.5, 0, 2.
                                yestPlot.add(Float.parseFloat(elecHistogramVO.getValue()));
                            }catch (Exception e){
                                yestPlot.add(0.0f);
                            }
                        }
                        plots.add(yestPlot);
                        for (int i = 0; i < todayElecs.size(); i++) {
                            ElecHistogramVO elecHistogramVO = todayElecs.get(i);
                            try {
                                todayPlot.add(Float.parseFloat(elecHistogramVO.getValue()));
                            }catch (Exception e){
                                todayPlot.add(0.0f);
                            }
                        }
                        plots.add(todayPlot);
                        // Line names follow the order of plots: index 0 names yesterday's series
                        // and index 1 names today's.
                        List<String> lineNames = new ArrayList<>();
                        lineNames.add("昨天");
                        lineNames.add("今天");
                        // A new chart is built for each response and replaces whatever llLoaddata
                        // held, so switching types swaps between line and bar charts in the same
                        // container.
                        final LineChart lineChartIA = new LineChart(LoadFullScreenActivity.this);
                        lineChartIA.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        llLoaddata.removeAllViews();
                        llLoaddata.addView(lineChartIA);
                        MPChartHelper.setLinesChart(lineChartIA, labels, plots, lineNames, null, true);
                    }
                } else {
                    List<ElecHistogramVO> electricities = json4Objs(resData.getData(), ElecHistogramVO.class);
                    // A null or empty list shows the no-data image and leaves the previous chart
                    // in place.
                    if (electricities == null || electricities.size() == 0) {
                        ivNoDataLoad.setVisibility(View.VISIBLE);
                    } else {
                        ivNoDataLoad.setVisibility(View.GONE);
                        List<String> labels = new ArrayList<>();
                        List<Float> plots = new ArrayList<>();
                        for (ElecHistogramVO electricity : electricities) {
                            // Each label is the hour-minute form of the item's time, read by Date
                            // as epoch milliseconds.
                            labels.add(DateUtil.sdf_Hm.format(new Date(electricity.getTime())));
                            try {
                                // If Float.valueOf fails on a null or non-numeric value, 0.0f is
                                // used, so labels and bars stay the same length.
                                plots.add(Float.valueOf(electricity.getValue()));
                            } catch (Exception e) {
                                plots.add(0.0f);
                            }
                        }
                        BarChart barChart = new BarChart(mContext);
                        barChart.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        llLoaddata.removeAllViews();
                        llLoaddata.addView(barChart);
                        MPChartHelper.setBarChart(barChart, labels, plots);
                    }
                }
            }
        }

        /**
         * Nothing happens here when a request ends, whatever its result.
         */
        @Override
        public void onFinish() {

        }
    }
}
