/*
 * Shows one power-supply monitoring graph full screen, as a line chart or a bar chart chosen by
 * the powerType argument, and fills it from an HTTP query. onCreateView inflates the layout once,
 * and initData reads the arguments, sets the unit label and chart visibility, and calls loadData.
 * loadData runs QueryDataCallback through a DelegateRespTask. The callback posts the type,
 * optional date and id, then parses the reply by powerType into one of the chart builders.
 * powerType, id, dateTime and typeName are shared by setup and query, a sticky "event_refrsh"
 * MessageEvent changes dateTime and reloads, and onDestroyView cancels the task and unregisters.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DDGraphVO;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.EnergyGraphVO;
import com.calratro.iot.user.vo.FireBoxFullVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.ElecParams;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单独监测-全屏
 */
public class FireBoxPowerFullScreenFragment extends BaseFragment {

    private View rootView;
    /**
     * Chart kind, read from the "extra_type" argument or restored state; it selects the layout
     * branch in initData, the request parameters and the parsing branch in onPostExecute.
     */
    private String powerType;
    /**
     * Read from the "key_type" argument and formatted into the request path; onSaveState does not
     * write it, so after restore it comes back only through the arguments in initData.
     */
    private String id;
    /**
     * Written to and read from saved state under "extra_data"; no other member here reads it.
     */
    private ElecTransformerVO elecTransformerVO;
    /**
     * Null before the first load and after a cancel in loadData or onDestroyView; a finished task
     * stays here and is executed again by the next load.
     */
    private DelegateRespTask<ResData> queryTask;
    /**
     * Created on the first load and shared by every task created later, so all queries report to
     * the same fragment fields.
     */
    private QueryDataCallback queryDataCallback;
    private LineChart chart;
    private BarChart barChart;
    /**
     * Starts as the current date from DateUtil and is replaced by each refresh event; it is sent
     * as the request date for every type except fh and ld.
     */
    private String dateTime;
    private TextView tvUnit;
    /**
     * JSON key read by the default parsing branch in onPostExecute; ld and unlisted types never
     * set it.
     */
    private String typeName;

    /**
     * Restores the two values onSaveState writes, under the same keys; a key that was absent at
     * save time leaves the field as it is.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_type")) {
            powerType = savedInstanceState.getString("extra_type");
        }
    }

    /**
     * Only non-null values are written, which is why onRestoreState checks each key before reading
     * it.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        if (elecTransformerVO != null) {
            outState.putSerializable("extra_data", elecTransformerVO);
        }
        if (powerType != null) {
            outState.putString("extra_type", powerType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the first query happen only while rootView is null. A recreated view
        // reuses the existing layout and charts and queries again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_monitor_power_full_screen, container, false);
            initView();
            initData();
        } else {
            loadData();
        }
        // The subscriber is sticky, so a MessageEvent posted earlier is delivered to
        // messageEvent during this call, after initView and initData have run.
        EventBus.getDefault().register(this);

        // The cached rootView can still be attached to the container of an earlier view; Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Must run before initData, which writes the unit text and chart visibility through these
     * views.
     */
    private void initView() {
        tvUnit = rootView.findViewById(R.id.tvUnit);
        chart = rootView.findViewById(R.id.chart);
        barChart = rootView.findViewById(R.id.barChart);
    }

    /**
     * Argument values overwrite any powerType restored from saved state, so the arguments decide
     * the layout. Only dd shows the bar chart, and every other type shows the line chart. Only dd,
     * dl, dy, zldy, wd and gl show a unit label.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("extra_type")) {
            powerType = bundle.getString("extra_type");
        }
        if (bundle.containsKey("key_type")) {
            id = bundle.getString("key_type");
        }
        // The first query therefore covers the current date unless a refresh event replaces it
        // before the request is built.
        dateTime = DateUtil.getCurrDate();
        if(TextUtils.equals("dd", powerType)) {
            typeName = "sss";
            tvUnit.setText("单位：kWh");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals("dl", powerType)) {
            typeName = "电流I";
            tvUnit.setText("单位：A");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }else if(TextUtils.equals("dy", powerType) || TextUtils.equals("zldy", powerType)) {
            typeName = "电压U";
            tvUnit.setText("单位：V");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }else if(TextUtils.equals("wd", powerType)) {
            typeName = "内部温度T";
            tvUnit.setText("单位：℃");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }else if(TextUtils.equals("ld", powerType)) {
            // ld leaves typeName unset and hides the unit label.
            tvUnit.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }else if(TextUtils.equals("gl", powerType)) {
            typeName = "功率因数COS";
            tvUnit.setText("单位：kW");
            tvUnit.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }else if(TextUtils.equals("fh", powerType)) {
            typeName = "sss";
            tvUnit.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }else if(TextUtils.equals("pl", powerType)) {
            typeName = "频率F";
            tvUnit.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }else {
            tvUnit.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }
        loadData();
    }

    /**
     * On the first call this only creates the callback. On later calls a task that is still
     * running is cancelled and dropped, so a new task is created for the new query, while a
     * finished task is reused.
     */
    private void loadData() {
        if(queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if(queryTask != null && !queryTask.isFinished()) {
            queryTask.cancelTasks();
            queryTask = null;
        }
        if(queryTask == null) {
            // A task object is created here and executed again for later loads until it is cancelled.
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    //多数据折线图
    private void initLineData(List<FireBoxFullVO> mList) {
        // Builds one series from the default-branch reply. Each x label is the part of the time
        // after its first space, so a time of the form "<day> 12:30" gives "12:30". A value that
        // does not parse becomes 0, and the legend takes the first point's name.
        List<List<Float>> dataLists = new ArrayList<>();
        List<String> xVals = new ArrayList<>();
        List<Float> lineList1 = new ArrayList<>();
        List<String> legendNames = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (StringUtils.isNotBlank(mList.get(i).getTime())) {
                    String[] split = mList.get(i).getTime().split(" ");
                    if (StringUtils.isNotBlank(split[1])) {
                        xVals.add(split[1]);
                    }
                }
                try {
                    lineList1.add(Float.parseFloat(mList.get(i).getValue()));
                } catch (Exception e) {
                    lineList1.add(0f);
                }
            }
            dataLists.add(lineList1);
            legendNames.add(mList.get(0).getName());
        } else {
            // A null or empty list is drawn as ten zero points labelled "00:00" with a blank
            // legend name.
            for (int i = 0; i < 10; i++) {
                xVals.add("00:00");
                lineList1.add(0F);
            }
            dataLists.add(lineList1);
            legendNames.add("");
        }
        // dl, dy and xdy pass three fixed colours and true to MPChartHelper; other types pass null
        // and false.
        if ("dl".equals(powerType) || "dy".equals(powerType) || "xdy".equals(powerType)) {
            int[] colors = new int[]{Color.parseColor("#f8e71c"), Color.parseColor("#2fc25b"), Color.parseColor("#d0021b")};
            MPChartHelper.setLinesChart(chart, xVals, dataLists, legendNames, colors, true);
        } else {
            MPChartHelper.setLinesChart(chart, xVals, dataLists, legendNames, null, false);
        }
    }

    //多条折线图
    private void initLineData(EnergyGraphVO vo) {
        // Draws yesterday against today as two series of equal length. The longer list supplies
        // the labels, with yesterday used when both have the same size, and the shorter one is
        // padded with zeros. Example: 24 yesterday points and 10 today points give 24 labels from
        // yesterday, and today gets 14 trailing zeros.
        List<List<Float>> dataLists = new ArrayList<>();
        List<String> xVals = new ArrayList<>();
        List<Float> lastLists = new ArrayList<>();
        List<Float> currentLists = new ArrayList<>();
        // Raw value strings kept parallel to the float lists; a failed parse or a padding point
        // stores "0" so indexes stay aligned.
        List<List<String>> dataLists2 = new ArrayList<>();
        List<String> lastLists2 = new ArrayList<>();
        List<String> currentLists2 = new ArrayList<>();
        // A null vo leaves every list empty, so the chart gets two empty series and no default
        // points.
        if (vo != null) {
            int lastLen = 0;
            if (vo.getYesterday() != null) {
                lastLen = vo.getYesterday().size();
            }
            int currentLen = 0;
            if (vo.getToday() != null) {
                currentLen = vo.getToday().size();
            }
            // Both lists empty or null gives ten zero points per series labelled "00:00".
            if (lastLen == 0 && currentLen == 0) {
                //默认展示10个点
                for (int i = 0; i < 10; i++) {
                    xVals.add("00:00");
                }
                for (int i = 0; i < 10; i++) {
                    lastLists.add(0f);
                    currentLists.add(0f);
                    lastLists2.add("0");
                    currentLists2.add("0");
                }
            } else if (lastLen != 0 && currentLen == 0) {
                for (int i = 0; i < vo.getYesterday().size(); i++) {
                    xVals.add(DateUtil.getHHMMByTime(vo.getYesterday().get(i).getTime()));
                    try {
                        lastLists.add(Float.parseFloat(vo.getYesterday().get(i).getValue()));
                        lastLists2.add(vo.getYesterday().get(i).getValue());
                    } catch (Exception e) {
                        lastLists.add(0f);
                        lastLists2.add("0");
                    }
                    currentLists.add(0f);
                    currentLists2.add("0");
                }
            } else if (lastLen == 0 && currentLen != 0) {
                for (int i = 0; i < vo.getToday().size(); i++) {
                    xVals.add(DateUtil.getHHMMByTime(vo.getToday().get(i).getTime()));
                    try {
                        currentLists.add(Float.parseFloat(vo.getToday().get(i).getValue()));
                        currentLists2.add(vo.getToday().get(i).getValue());
                    } catch (Exception e) {
                        currentLists.add(0f);
                        currentLists2.add("0");
                    }
                    lastLists.add(0f);
                    lastLists2.add("0");
                }
            } else if (lastLen == currentLen) {
                //昨天和今天的数据条数等长的时候
                for (int i = 0; i < vo.getYesterday().size(); i++) {
                    xVals.add(DateUtil.getHHMMByTime(vo.getYesterday().get(i).getTime()));
                    try {
                        lastLists.add(Float.parseFloat(vo.getYesterday().get(i).getValue()));
                        lastLists2.add(vo.getYesterday().get(i).getValue());
                    } catch (Exception e) {
                        lastLists.add(0f);
                        lastLists2.add("0");
                    }
                }
                for (int i = 0; i < vo.getToday().size(); i++) {
                    try {
                        currentLists.add(Float.parseFloat(vo.getToday().get(i).getValue()));
                        currentLists2.add(vo.getToday().get(i).getValue());
                    } catch (Exception e) {
                        currentLists.add(0f);
                        currentLists2.add("0");
                    }
                }
            } else if (lastLen > currentLen) {
                for (int i = 0; i < vo.getYesterday().size(); i++) {
                    xVals.add(DateUtil.getHHMMByTime(vo.getYesterday().get(i).getTime()));
                    try {
                        lastLists.add(Float.parseFloat(vo.getYesterday().get(i).getValue()));
                        lastLists2.add(vo.getYesterday().get(i).getValue());
                    } catch (Exception e) {
                        lastLists.add(0f);
                        lastLists2.add("0");
                    }
                }
                for (int i = 0; i < vo.getToday().size(); i++) {
                    try {
                        currentLists.add(Float.parseFloat(vo.getToday().get(i).getValue()));
                        currentLists2.add(vo.getToday().get(i).getValue());
                    } catch (Exception e) {
                        currentLists.add(0f);
                        currentLists2.add("0");
                    }
                }
                // Pads today up to yesterday's length so both series share the label count.
                for (int i = 0; i < lastLen - currentLen; i++) {
                    currentLists.add(0f);
                    currentLists2.add("0");
                }
            } else if (lastLen < currentLen) {
                for (int i = 0; i < vo.getYesterday().size(); i++) {
                    try {
                        lastLists.add(Float.parseFloat(vo.getYesterday().get(i).getValue()));
                        lastLists2.add(vo.getYesterday().get(i).getValue());
                    } catch (Exception e) {
                        lastLists.add(0f);
                        lastLists2.add("0");
                    }
                }
                for (int i = 0; i < vo.getToday().size(); i++) {
                    xVals.add(DateUtil.getHHMMByTime(vo.getToday().get(i).getTime()));
                    try {
                        currentLists.add(Float.parseFloat(vo.getToday().get(i).getValue()));
                        currentLists2.add(vo.getToday().get(i).getValue());
                    } catch (Exception e) {
                        currentLists.add(0f);
                        currentLists2.add("0");
                    }
                }
                // Pads yesterday up to today's length; labels here came from today.
                for (int i = 0; i < currentLen - lastLen; i++) {
                    lastLists.add(0f);
                    lastLists2.add("0");
                }
            }
        }
        // Yesterday goes first and today second, matching the order of the legend names below.
        dataLists.add(lastLists);
        dataLists.add(currentLists);
        dataLists2.add(lastLists2);
        dataLists2.add(currentLists2);
        List<String> legendNames = new ArrayList<>();
        legendNames.add("昨日");
        legendNames.add("今日");
        MPChartHelper.setLinesChart2(chart, xVals, dataLists, dataLists2, legendNames, null, false);
    }

    //多条折线图
    private void initLineData2(List<String> xVals, List<List<FireBoxFullVO>> mList) {
        // Builds one series per JSON key, and the keys passed in as xVals become the legend names.
        // maxSize is the length of the longest series. Shorter, null or empty series are padded
        // with zeros to that length. Example: keys A with 5 points and B with 3 give 5 labels
        // taken from A, and B gets 2 trailing zeros. If every series is empty, each is drawn as
        // ten zero points labelled "00:00".
        List<List<Float>> dataLists = new ArrayList<>();
        // Raw value strings parallel to dataLists, with "0" wherever a float of 0 was substituted.
        List<List<String>> dataLists2 = new ArrayList<>();
        List<String> xStrVals = new ArrayList<>();
        int maxSize = 0;
        // A null series is skipped here, so it does not count toward maxSize.
        for (int i = 0; i < mList.size(); i++) {
            List<FireBoxFullVO> currList = mList.get(i);
            if (currList != null) {
                if (maxSize < currList.size()) maxSize = currList.size();
            }
        }
        if (maxSize == 0) {//默认展示10个点
            for (int i = 0; i < 10; i++) {
                xStrVals.add("00:00");
            }
            for (int j = 0; j < mList.size(); j++) {
                List<Float> lists = new ArrayList<>();
                List<String> lists2 = new ArrayList<>();
                for (int k = 0; k < 10; k++) {
                    lists.add(0f);
                    lists2.add("0");
                }
                dataLists.add(lists);
                dataLists2.add(lists2);
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                List<FireBoxFullVO> currList = mList.get(i);
                List<Float> lists = new ArrayList<>();
                List<String> lists2 = new ArrayList<>();
                if (currList != null && currList.size() > 0) {
                    for (int j = 0; j < currList.size(); j++) {
                        // Only a series whose length equals maxSize supplies x labels. The size
                        // check stops a second series of the same length from appending its labels
                        // again.
                        if (currList.size() == maxSize && xStrVals.size()<maxSize) {
                            xStrVals.add(DateUtil.getHHMMByTime(currList.get(j).getTime()));
                        }
                        // A value that fails to parse becomes 0 in both lists, keeping the float
                        // and string series the same length.
                        try {
                            lists.add(Float.parseFloat(currList.get(j).getValue()));
                            lists2.add(currList.get(j).getValue());
                        } catch (Exception e) {
                            lists.add(0f);
                            lists2.add("0");
                        }
                    }
                    if (currList.size() < maxSize) {
                        for (int k = 0; k < maxSize - currList.size(); k++) {
                            lists.add(0f);
                            lists2.add("0");
                        }
                    }
                } else {
                    for (int k = 0; k < maxSize; k++) {
                        lists.add(0f);
                        lists2.add("0");
                    }
                }
                dataLists.add(lists);
                dataLists2.add(lists2);
            }
        }
        MPChartHelper.setLinesChart2(chart, xStrVals, dataLists, dataLists2, xVals, null, false);
    }

    //多条折线图
    private void initLineData(List<FireBoxFullVO> tempList1, List<FireBoxFullVO> tempList2) {
        // Draws two temperature series under fixed legend names. Labels come from tempList1 as the
        // part of each time after its first space. Neither series is padded, so each keeps its own
        // length.
        List<List<Float>> dataLists = new ArrayList<>();
        List<String> xVals = new ArrayList<>();
        List<Float> tempList1Floats = new ArrayList<>();
        List<Float> tempList2Floats = new ArrayList<>();
        List<List<String>> dataLists2 = new ArrayList<>();
        List<String> tempList1String = new ArrayList<>();
        List<String> tempList2String = new ArrayList<>();
        // If either list is null or empty, both series become ten zeros labelled "00:00", and
        // dataLists2 stays empty.
        if (tempList1 == null || tempList2 == null || tempList1.size() <= 0 || tempList2.size() <= 0) {
            //默认展示10个点
            for (int i = 0; i < 10; i++) {
                xVals.add("00:00");
                tempList1Floats.add(0f);
            }
            dataLists.add(tempList1Floats);
            for (int i = 0; i < 10; i++) {
                tempList2Floats.add(0f);
            }
            dataLists.add(tempList2Floats);
        } else {
            for (int i = 0; i < tempList1.size(); i++) {
                if (StringUtils.isNotBlank(tempList1.get(i).getTime())) {
                    String[] split = tempList1.get(i).getTime().split(" ");
                    if (StringUtils.isNotBlank(split[1])) {
                        xVals.add(split[1]);
                        try {
                            // The string list for tempList1 holds the time labels, while the
                            // string list for tempList2 holds the value strings.
                            tempList1String.add(split[1]);
                        } catch (Exception e) {
                            tempList1String.add("0");
                        }
                    }
                }
                try {
                    tempList1Floats.add(Float.parseFloat(tempList1.get(i).getValue()));
                } catch (Exception e) {
                    tempList1Floats.add(0f);
                }
            }
            dataLists.add(tempList1Floats);
            dataLists2.add(tempList1String);
            for (int i = 0; i < tempList2.size(); i++) {
                try {
                    tempList2Floats.add(Float.parseFloat(tempList2.get(i).getValue()));
                } catch (Exception e) {
                    tempList2Floats.add(0f);
                }
                try {
                    tempList2String.add(tempList2.get(i).getValue());
                } catch (Exception e) {
                    tempList2String.add("0");
                }
            }
            dataLists.add(tempList2Floats);
            dataLists2.add(tempList2String);
        }
        List<String> legendNames = new ArrayList<>();
        legendNames.add("温度T1");
        legendNames.add("温度T2");
        MPChartHelper.setLinesChart2(chart, xVals, dataLists, dataLists2, legendNames, null, false);
    }

    //单条柱状图
    private void initBarData(DDGraphVO vo) {
        // Copies dates as bar labels and values as bar heights for the dd type.
        List<Float> value_list = new ArrayList<>();
        List<String> date_list = new ArrayList<>();
        if (vo != null) {
            if (vo.getDate() != null && vo.getDate().size() > 0) {
                for (int i = 0; i < vo.getDate().size(); i++) {
                    date_list.add(vo.getDate().get(i));
                }
            }
            if (vo.getValue() != null && vo.getValue().size() > 0) {
                for (int j = 0; j < vo.getDate().size(); j++) {
                    value_list.add(vo.getValue().get(j));
                }
            }
            // The bar chart is only updated when vo is non-null, so a null reply leaves the
            // previous bars on screen.
            MPChartHelper.setBarChart(barChart, date_list, value_list);
        }
    }

    // Called on the main thread when a MessageEvent is posted
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageEvent event) {
        // Events without a tag, or with a tag other than "event_refrsh", are ignored.
        if (event == null) return;
        if (event.tag == null) return;
        //发布者发布的tag：event_refrsh
        if ("event_refrsh".equals(event.tag)) {
            // dateTime is replaced before the null check, so an event with a null date also clears
            // it without reloading.
            dateTime = event.getDate();
            if(dateTime==null) return;
            if(!TextUtils.equals("dd", powerType)){
                // Line-chart types reload only for a date string longer than seven characters; a
                // shorter value such as one in yyyy-MM form updates dateTime without querying. The
                // dd bar chart reloads for any non-null date.
                if(dateTime.length()>7) {//大于月
                    // Because sticky events arrive during register in onCreateView, a matching
                    // event can start a second query right after the one from initData or the
                    // recreated-view path; loadData cancels the first if it is still running.
                    loadData();
                }
            }else {
                loadData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the task means the next onCreateView goes through loadData with a null task and
        // creates a new one.
        if (queryTask != null) {
            queryTask.cancelTasks();
            queryTask = null;
        }
        // Balances the register call in onCreateView; EventBus throws if the same subscriber is
        // registered twice, which the next onCreateView would do.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Connects the task to this fragment: doInBackground builds and sends the request, and
     * onPostExecute receives its ResData and draws the chart.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData>{

        @Override
        public ResData doInBackground() {
            ElecParams params = new ElecParams();
            params.setType(powerType);
            // fh and ld compare yesterday with today and send no date; every other type sends
            // dateTime.
            if (!"fh".equals(powerType) && !"ld".equals(powerType)) {
                params.setDate(dateTime);
            }
            // The id is placed in the request path and the parameters are sent as the string from
            // ElecParams.toString.
            ResData res = OkHttpUtil.getResDataCommon(getActivity(), MessageFormat.format("http://iot-server.example/api/network_monitor/graph/{0}", id), params.toString());
            // The response is returned whatever its code; the code is checked in onPostExecute.
            if(res.getCode() != 201) {
                return res;
            }
            return res;
        }

        @Override
        public void onPostExecute(ResData result) {
            // A code of 201 counts as success; any other code shows the server message and leaves
            // the charts unchanged.
            if(result.getCode() != 201) {
                showSnackToast(result.getMessage());
            } else {
                // fh and ld replies hold yesterday and today lists and go to the two-series
                // comparison chart.
                if (TextUtils.equals("fh", powerType) || TextUtils.equals("ld", powerType)) {//昨日与今日对比
                    EnergyGraphVO vo = json4Obj(result.getData(), EnergyGraphVO.class);
                    initLineData(vo);
                } else if (TextUtils.equals("wd", powerType)) {//温度
                    // Each top-level JSON key names one series and becomes its legend entry; its
                    // value is parsed as a list of points. Any parse error skips drawing, so the
                    // chart keeps its previous content.
                    List<String> xVals = new ArrayList<String>();
                    List<List<FireBoxFullVO>> mList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = String.valueOf(keys.next());
                            xVals.add(key);
                            String value = jsonObject.optString(key);
                            List<FireBoxFullVO> firList = json4Objs(value, FireBoxFullVO.class);
                            mList.add(firList);
                        }
                        initLineData2(xVals, mList);
                    } catch (Exception e) {
                    }
                } else if (TextUtils.equals("gl", powerType)
                        || TextUtils.equals("dl", powerType)
                        || TextUtils.equals("dy", powerType)
                        || TextUtils.equals("zldy", powerType)
                ) {//功率因数、电流、电压、直流电压
                    // Parsed the same way as the wd branch: one series per top-level key, with the
                    // key as legend name.
                    List<String> xVals = new ArrayList<String>();
                    List<List<FireBoxFullVO>> mList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = String.valueOf(keys.next());
                            xVals.add(key);
                            String value = jsonObject.optString(key);
                            List<FireBoxFullVO> firList = json4Objs(value, FireBoxFullVO.class);
                            mList.add(firList);
                        }
                        initLineData2(xVals, mList);
                    } catch (Exception e) {
                    }
                } else if (TextUtils.equals("dd", powerType)) {//用电量
                    // dd replies parse into date and value lists for the bar chart.
                    DDGraphVO vo = json4Obj(result.getData(), DDGraphVO.class);
                    initBarData(vo);
                } else {
                    // Other types read a single array stored under typeName and draw it as one
                    // series.
                    try {
                        JSONObject json = new JSONObject(result.getData());
                        JSONArray array = json.getJSONArray(typeName);
                        List<FireBoxFullVO> list = json4Objs(array.toString(), FireBoxFullVO.class);
                        initLineData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * No work is done after the result has been handled.
         */
        @Override
        public void onFinish() {

        }
    }
}
