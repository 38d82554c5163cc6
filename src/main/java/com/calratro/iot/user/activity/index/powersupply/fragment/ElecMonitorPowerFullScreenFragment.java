/*
 * Shows one parameter curve of a transformer or circuit in full screen. Type "dd" uses a bar chart
 * and every other type uses a line chart, with a unit label chosen by type. Arguments supply the
 * device, the type and an optional model key; initData applies them, picks the visible chart and
 * calls loadData. loadData runs QueryDataCallback through a DelegateRespTask, which sends the
 * parsed response to initBarData or initLineData. dateTime is shared state: it starts as the
 * current date, sticky refresh events replace it, and those events can reload the chart.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecPowerGraphParentVO;
import com.calratro.iot.user.vo.ElecPowerGraphVO;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.ElecParams;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 参数曲线图全屏显示
 */
public class ElecMonitorPowerFullScreenFragment extends BaseFragment {

    /**
     * Device whose id and point id go into the query; when it is null, both are left unset.
     */
    private ElecTransformerVO elecTransformerVO;
    /**
     * When non-null, the query goes to the circuit graph endpoint and sends the date with setDate
     * instead of setDateTime.
     */
    private String modelType;
    /**
     * Parameter code that picks the unit label, the chart kind, the line colours and whether a
     * refresh event reloads.
     */
    private String powerType;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Only keys written by onSaveState are read back, so a key missing from the bundle leaves
        // the field as it was.
        if (savedInstanceState.containsKey("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_type")) {
            powerType = savedInstanceState.getString("extra_type");
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Null fields write no key, so onRestoreState later leaves those fields untouched;
        // modelType and dateTime are not saved at all.
        if (elecTransformerVO != null) {
            outState.putSerializable("extra_data", elecTransformerVO);
        }
        if (powerType != null) {
            outState.putString("extra_type", powerType);
        }
    }

    private View rootView;
    private TextView tvUnit;
    private LineChart chart;
    private BarChart barChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so inflating and the first load run only when it is first built.
        // EventBus registration is made again whenever the view is created. A view recreated
        // later reuses the same charts and data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_monitor_power_full_screen, container, false);
            initView();
            initData();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        tvUnit = rootView.findViewById(R.id.tvUnit);
        chart = rootView.findViewById(R.id.chart);
        barChart = rootView.findViewById(R.id.barChart);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Assumes arguments were set; a missing key leaves the field unchanged.
        Bundle args = getArguments();
        if (args.containsKey("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) args.getSerializable("extra_data");
        }
        if (args.containsKey("extra_type")) {
            powerType = args.getString("extra_type");
        }
        if (args.containsKey("key_type")) {
            modelType = args.getString("key_type");
        }
        // A sticky refresh event delivered here may already set dateTime and start the load.
        EventBus.getDefault().register(this);
        // Fills the date only when no refresh event has set it, so a sticky event's date takes
        // priority over today's.
        if (dateTime == null) {
            dateTime = DateUtil.getCurrDate();
        }
        // Only "dd" shows the bar chart; every other code shows the line chart, and a code
        // matching no branch also hides the unit label.
        if (TextUtils.equals(powerType, "dd")) {//电度
            tvUnit.setText("单位：kWh");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(powerType, "dl")) {//电流
            tvUnit.setText("单位：A");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else if (TextUtils.equals(powerType, "dy") || TextUtils.equals(powerType, "xdy")) {//电压
            tvUnit.setText("单位：V");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else if (TextUtils.equals(powerType, "wd")) {//温度
            tvUnit.setText("单位：℃");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else if (TextUtils.equals(powerType, "szgl")) {//视在功率
            tvUnit.setText("单位：kVA");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else if (TextUtils.equals(powerType, "yygl")) {//有功功率
            tvUnit.setText("单位：kW");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else if (TextUtils.equals(powerType, "wygl")) {//无功功率
            tvUnit.setText("单位：kVar");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else {//第几回路
            tvUnit.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }
        // If a sticky event already started a request that is still running, this call cancels it
        // and starts over with the same fields.
        loadData();
    }

    private QueryDataCallback queryDataCallback;
    private DelegateRespTask<ResData> queryTask;

    private void loadData() {
        // One callback is reused. A call made while the task is still running cancels it and
        // starts a new one, so a refresh event that arrives during a request loads its date.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            queryTask.cancelTasks();
            queryTask = null;
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        // A finished task is reused rather than replaced; only the first call or a cancelled task
        // creates a new one.
        queryTask.execute();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            // Reads powerType, modelType and dateTime when the request is built, not when loadData
            // was called.
            ElecParams elecParams = new ElecParams();
            // With no device, the query carries only the type and the date.
            if (elecTransformerVO != null) {
                elecParams.setDeviceId(elecTransformerVO.getId());
                elecParams.setPointId(elecTransformerVO.getPointId());
            }
            elecParams.setType(powerType);
            String url = "http://iot-platform.example/api/transformers/data_curve";
            // The circuit path sends no dateType, whatever the type.
            if (modelType != null) {
                url = "http://iot-platform.example/api/circuit/graph";
                elecParams.setDate(dateTime);
            } else {
                // 日用电量
                if ("dd".equals(powerType)) {
                    // For energy data the date length picks the period: a 10-character day value
                    // gives "day", a 7-character month value gives "month".
                    if (dateTime.length() > 7) {
                        // 日用电量
                        elecParams.setDateType("day");
                    } else {
                        // 月用电量
                        elecParams.setDateType("month");
                    }
                }
                elecParams.setDateTime(dateTime);
            }
            return OkHttpUtil.getResDataCommon(getActivity(), url, elecParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Code 201 is the only success code here; any other code shows the server message and
            // leaves the chart as it was.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            // json4Obj may yield null; initBarData then draws nothing and initLineData draws its
            // placeholder.
            ElecPowerGraphParentVO parentData = json4Obj(resData.getData(), ElecPowerGraphParentVO.class);
            // 日用电量
            if (TextUtils.equals(powerType, "dd")) {
                initBarData(parentData);
            } else {
                initLineData(parentData);
            }

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Draws only the first series of the response; with no series the bar chart is left untouched.
     */
    private void initBarData(ElecPowerGraphParentVO parentData) {
        List<Float> valueList = new ArrayList<>();
        List<String> dateList = new ArrayList<>();
        if (parentData != null) {
            ElecPowerGraphVO vo = parentData.getList();
            if (vo != null) {
                List<ElecPowerGraphVO.Bean> list = vo.getList();
                if (list != null && list.size() > 0) {
                    ElecPowerGraphVO.Bean bean = list.get(0);
                    for (int j = 0; j < bean.getDateList().size(); j++) {
                        String dt = bean.getDateList().get(j);
                        // Labels of 10 or more characters keep characters 5 through 9, so a
                        // "yyyy-MM-dd HH:mm:ss" label becomes "MM-dd"; shorter or null labels pass
                        // through unchanged.
                        if (dt != null && dt.length() > 9) {
                            dateList.add(dt.substring(5, 10));
                        } else {
                            dateList.add(dt);
                        }
                    }
                    for (int j = 0; j < bean.getValueList().size(); j++) {
                        // A value that is not a number, null included, becomes 0 so that every
                        // entry still produces a bar value.
                        try {
                            valueList.add(Float.valueOf(bean.getValueList().get(j)));
                        } catch (Exception e) {
                            valueList.add(0f);
                        }
                    }
                    MPChartHelper.setBarChart(barChart, dateList, valueList);
                }
            }
        }
    }

    /**
     * Builds one series per response entry. When the response, its list or its entries are
     * missing, it draws a placeholder of 10 zero points labelled "00:00" under one blank name.
     */
    private void initLineData(ElecPowerGraphParentVO parentData) {
        List<List<Float>> data = new ArrayList<>();
        List<String> xAxis = new ArrayList<>();
        List<Float> yAxisList = new ArrayList<>();
        List<String> nameList = Collections.singletonList("");
        if (parentData != null) {
            ElecPowerGraphVO vo = parentData.getList();
            if (vo != null) {
                List<ElecPowerGraphVO.Bean> list = vo.getList();
                if (list != null && list.size() > 0) {
                    // Only the first entry's dates form the x axis; the date lists of later
                    // entries are not read.
                    xAxis.addAll(list.get(0).getDateList());
                    for (int i = 0; i < list.size(); i++) {
                        ElecPowerGraphVO.Bean bean = list.get(i);
                        List<Float> yAxisList1 = new ArrayList<>();
                        // A null entry or one with no values takes the else branch and still adds
                        // a series, so the series count matches the entry count.
                        if (bean != null && bean.getValueList().size() > 0) {
                            for (int j = 0; j < bean.getValueList().size(); j++) {
                                try {
                                    yAxisList1.add(Float.parseFloat(bean.getValueList().get(j)));
                                } catch (Exception e) {
                                    yAxisList1.add(0f);
                                }
                            }
                        } else {// 设置假数据
                            // An empty series becomes one zero point per x label. If xAxis has no
                            // labels yet, it becomes 10 zero points with 10 "00:00" labels.
                            boolean noDates = xAxis.isEmpty();
                            int count = noDates ? 10 : xAxis.size();
                            for (int j = 0; j < count; j++) {
                                if (noDates) {
                                    xAxis.add("00:00");
                                }
                                yAxisList1.add(0f);
                            }
                        }
                        data.add(yAxisList1);
                    }
                    // Names come from the response only when entries exist; the placeholder keeps
                    // the single blank name.
                    nameList = new ArrayList<>(vo.getTitleName());
                } else {// 设置假数据
                    for (int j = 0; j < 10; j++) {
                        xAxis.add("00:00");
                        yAxisList.add(0f);
                    }
                    data.add(yAxisList);
                }
            } else {
                // 设置假数据
                for (int j = 0; j < 10; j++) {
                    xAxis.add("00:00");
                    yAxisList.add(0f);
                }
                data.add(yAxisList);
            }
        } else {
            // 设置假数据
            for (int j = 0; j < 10; j++) {
                xAxis.add("00:00");
                yAxisList.add(0f);
            }
            data.add(yAxisList);
        }
        // Current and voltage types pass three fixed colours and true; every other type passes no
        // colours and false.
        if ("dl".equals(powerType) || "dy".equals(powerType) || "xdy".equals(powerType)) {
            int[] lineColor = new int[]{
                    Color.parseColor("#f8e71c"),
                    Color.parseColor("#2fc25b"), Color.parseColor("#d0021b")
            };
            MPChartHelper.setLinesChart(chart, xAxis, data, nameList, lineColor, true);
        } else {
            MPChartHelper.setLinesChart(chart, xAxis, data, nameList, null, false);
        }

    }

    /**
     * Date used by the next query; initData sets today's date unless a refresh event set one
     * first, and its length picks day or month for energy data.
     */
    private String dateTime;

    /**
     * This subscription is sticky, so a refresh event posted before registration is delivered as
     * soon as this fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(MessageEvent event) {
        // A null event or any tag other than "event_refrsh" is ignored.
        if (event == null) {
            return;
        }
        if ("event_refrsh".equals(event.tag)) {
            // The date is stored before any check, so even a value that triggers no reload here
            // becomes the date of the next load.
            dateTime = event.getDate();
            if (dateTime == null) {
                return;
            }
            // 日用电量
            if (TextUtils.equals(powerType, "dd")) {
                loadData();
            } else {
                // 判断年月日相互切换
                if (dateTime.length() > 7) {
                    loadData();
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Cancels any request and unregisters. The cached rootView survives, so a later
        // onCreateView registers again and a sticky refresh event still held by EventBus reloads
        // the chart.
        if (null != queryTask) {
            queryTask.cancelTasks();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


}
