/*
 * Shows a full-screen bar chart of yesterday's and today's energy value for each device, taken
 * from an energy-ranking request. onCreate hides the title and status bar, binds the chart and
 * name label in initView, then starts LoadRanking through initData. LoadRanking sends an
 * org-scoped request through one reusable CommRespTask. LoadRankingCallback stores the parsed
 * reply in energyRankingVo and draws two series through MPChartHelper. The chart's selection
 * listener reads the same energyRankingVo to show the chosen device's full name.
 */
package com.calratro.iot.user.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.vo.EnergyRankingVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.StatisticParams;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 能耗排名详细信息
 */
public class StatisticStateFullScreenActivity extends BaseCompatActivity {

    private BarChart chart;
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call and the fullscreen
        // flags come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_statistic_state_full_screen);
        // initView has to run before initData, because the request callback draws into chart,
        // which initView assigns.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean hasSubActivity) {
        super.initView(hasSubActivity);
        chart = (BarChart) findViewById(R.id.barChartEventInfo);
        name = (TextView)findViewById(R.id.name);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // 无数据时显示的是占位柱，没有对应的设备名
                if (energyRankingVo != null && energyRankingVo.getDeviceName() != null
                        && (int) h.getX() < energyRankingVo.getDeviceName().size()) {
                    // Turns the highlight's x value into an index into the device names. The check
                    // above keeps that index in range. The label gets the whole name, while the
                    // axis labels are cut to five characters.
                    name.setText(energyRankingVo.getDeviceName().get((int)h.getX()));
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    private void initData() {
        setTitle("能耗排名");


        LoadRanking();
    }

    /**
     * Created once and reused for every load; LoadRanking returns early while it is still running.
     */
    private CommRespTask LoadRankingTask;
    /**
     * Created on the first LoadRanking call; it being non-null marks that a load has been started
     * before.
     */
    private LoadRankingCallback loadRankingCallback;
    /**
     * Last parsed reply, null until the first code-201 response; shared by the callback and the
     * selection listener.
     */
    private EnergyRankingVo energyRankingVo;

    /**
     * At most one request runs at a time. The first call creates the callback. Later calls return
     * early while the previous task is unfinished, and the callback and task are reused.
     */
    private void LoadRanking() {
        if (loadRankingCallback == null) {
            loadRankingCallback = new LoadRankingCallback();
        } else {
            if (LoadRankingTask != null && !LoadRankingTask.isFinished()) {
                return;
            }
        }
        if (LoadRankingTask == null) {
            LoadRankingTask = new CommRespTask(this, loadRankingCallback);
        }

        StatisticParams statisticParams = new StatisticParams();


        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();

        // If there is no stored user or org id, the request is sent without an org id; the
        // concatenation turns the id into a string.
        if (userVo != null && userVo.getOrgId() != null) {
            statisticParams.setOrgId(userVo.getOrgId() + "");
        }

        // Sends the params' string form; the reply arrives in LoadRankingCallback.onPostExecute.
        LoadRankingTask.execute("http://iot.example/api/power_analysis/energy_ranking", statisticParams.toString());
    }

    class LoadRankingCallback implements CommRespCallback {
        @Override
        public void onPostExecute(ResData resData) {
            List<List<Float>> series = new ArrayList<>();
            List<String> text = new ArrayList<>();
            List<Float> todayValues = new ArrayList();
            List<Float> yesterdayValues = new ArrayList();

            // Code 201 is the success path. Any other code shows the server message and draws
            // placeholder bars.
            switch (resData.getCode()) {
                case 201:
                    energyRankingVo = json4Obj(resData.getData(), EnergyRankingVo.class);

                    // Draws only when all three lists exist and are non-empty. Otherwise the chart
                    // is left as it was, but energyRankingVo is still replaced.
                    if(energyRankingVo!=null
                            && energyRankingVo.getDeviceName() !=null
                            && energyRankingVo.getValue()!=null
                            && energyRankingVo.getYestdayValue()!=null
                            && energyRankingVo.getDeviceName().size()>0
                            && energyRankingVo.getValue().size()>0
                            && energyRankingVo.getYestdayValue().size()>0 ) {
                        for (int i = 0; i < energyRankingVo.getDeviceName().size(); i++){
                            // Long names are shortened for the axis, e.g. a seven-character name
                            // keeps its first five characters; names of five or fewer are kept
                            // whole.
                            if (energyRankingVo.getDeviceName().get(i).length() > 5) {
                                text.add(energyRankingVo.getDeviceName().get(i).substring(0, 5));
                            } else {
                                text.add(energyRankingVo.getDeviceName().get(i));
                            }
                        }
                        // A null entry, or any exception while reading one, becomes 0f, so the
                        // series keeps the source list's length. The lengths are not checked
                        // against the name count.
                        for (int i = 0; i < energyRankingVo.getYestdayValue().size(); i++){
                            try {
                                if (energyRankingVo.getYestdayValue().get(i) != null) {
                                    yesterdayValues.add(energyRankingVo.getYestdayValue().get(i));
                                } else {
                                    yesterdayValues.add(0f);
                                }
                            } catch (Exception e) {
                                yesterdayValues.add(0f);
                            }
                        }
                        // Yesterday's series is added first and today's second; setBarChart2
                        // receives them in that order.
                        series.add(yesterdayValues);

                        for (int i = 0; i < energyRankingVo.getValue().size(); i++){
                            try {
                                if (energyRankingVo.getValue().get(i) != null) {
                                    todayValues.add(energyRankingVo.getValue().get(i));
                                } else {
                                    todayValues.add(0f);
                                }
                            } catch (Exception e) {
                                todayValues.add(0f);
                            }
                        }
                        series.add(todayValues);
                        MPChartHelper.setBarChart2(chart, text, series, null);
                    }

                    break;
                default:
                    showSnackToast(resData.getMessage());

                    // Seven zero pairs with an empty label list give placeholder bars; the
                    // listener's bounds check skips names for these.
                    for (int i = 0; i < 7; i++) {
                        yesterdayValues.add(0f);
                        todayValues.add(0f);
                    }

                    series.add(yesterdayValues);
                    series.add(todayValues);

                    MPChartHelper.setBarChart2(chart, text, series, null);
                    break;
            }
        }

        /**
         * Nothing is done when the task finishes; all handling is in onPostExecute.
         */
        @Override
        public void onFinish() {

        }
    }


}
