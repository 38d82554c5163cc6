/*
 * Shows one circuit busbar device on a screen: whether it is online, a three-column grid of its
 * current temperature readings, and a temperature line chart for one chosen day. The device comes
 * from the launching Intent. Each refresh sends three independent requests (status, real-time
 * values and graph), and their results may land in any order. The date text view is shared state:
 * the picker writes it, and both the graph request and the full-screen chart read it back as their
 * date parameter. Of the three requests, only the real-time one stops the refresh spinner. All
 * tasks are created lazily, reused, and cancelled in onDestroy.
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
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecMonitorCircuitsRealTimeDataVO;
import com.calratro.iot.user.vo.ElecPowerGraphParentVO;
import com.calratro.iot.user.vo.ElecPowerGraphVO;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatusInformationVO;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 回路母线状态
 */
public class ElecMonitorCircuitsBusbarActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImprovedSwipeLayout swipeLayout;

    /**
     * tvDate is both display and data: its text, in yyyy-MM-dd form, is the date sent with graph
     * requests and handed to the full-screen chart.
     */
    private TextView tvName, tvState, tvDate;
    private ImageView ivState;
    private RecyclerView rvTemp;
    private ElecMonitorValueAdapter tempAdapter;
    private LineChart chartTemp;
    private LinearLayout llDate;
    private ImageView ivFullScreen;
    private CustomDatePicker mDatePicker;
    /**
     * Stays null when the Intent carries no device; requests are then sent without a device id.
     */
    private ElecTransformerVO elecTransformerVO;
    /**
     * Both tasks are built on their first use and reused for every later refresh.
     */
    private CommRespTask commRespTask, loadStateTask;//加载数据Task
    /**
     * Replaced by a new task when a refresh or date pick arrives while a graph load is still
     * running.
     */
    private DelegateRespTask<ResData> loadTempGraphDataTask;
    private LoadTempGraphDataCallback loadTempGraphDataCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_circuits_generatrix);
        // initView must come before initData, because initData writes to the views and starts the
        // first refresh.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        tvName = (TextView) findViewById(R.id.tvName);
        tvState = (TextView) findViewById(R.id.tvState);
        ivState = (ImageView) findViewById(R.id.ivState);

        tvDate = (TextView) findViewById(R.id.tvDate);
        rvTemp = (RecyclerView) findViewById(R.id.rvTemp);
        chartTemp = (LineChart) findViewById(R.id.chartTemp);
        llDate = (LinearLayout) findViewById(R.id.llDate);
        llDate.setOnClickListener(this);
        ivFullScreen= (ImageView) findViewById(R.id.ivFullScreen);
        ivFullScreen.setOnClickListener(this);

        // Three temperature values per row.
        rvTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
        tempAdapter = new ElecMonitorValueAdapter(0);
        rvTemp.setAdapter(tempAdapter);
    }

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_busbar);
        Intent intent = getIntent();
        // Without the extra, or with a null one, the name stays empty until a status response
        // supplies the device name.
        if (intent.hasExtra("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (elecTransformerVO != null) {
            tvName.setText(elecTransformerVO.getName());
        }
        initDate();
        // initDate has already run, so tvDate holds today's date before any graph request reads
        // it.
        swipeLayout.autoRefresh();
    }

    private void initDate() {
        // These two timestamps bound the range the picker allows.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        // The default date must be in the same format that mDatePicker.show parses in onClick.
        tvDate.setText(DateUtil.getCurrDate());
        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The new date is written to tvDate before the reload, because the graph request
                // reads its date from that text.
                tvDate.setText(DateFormatUtils.long2Str(timestamp, false));
                loadTempGraphData();
            }
        }, beginTimestamp, endTimestamp);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llDate) {
            // 日期格式为yyyy-MM-dd
            mDatePicker.show(tvDate.getText().toString());
        } else if (v.getId() == R.id.ivFullScreen) {
            // The full-screen chart gets the same device, the same "mpwd" type and the same date
            // as the inline graph, so it plots the same series.
            Intent intent = new Intent();
            intent.setClass(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", elecTransformerVO);
            intent.putExtra("extra_type", "mpwd");
            intent.putExtra("extra_date", tvDate.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // The three loads do not wait on each other. Note that loadState also overwrites the name
        // set from the Intent.
        loadState();
        loadData();
        loadTempGraphData();
    }

    private void loadData() {
        // The callback is attached once, so every refresh goes through the same handler.
        if (commRespTask == null) {
            commRespTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onFinish() {
                    // This is the only callback that clears the refresh indicator; the status and
                    // graph callbacks leave it alone.
                    swipeLayout.setRefreshing(false);
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // Code 201 is treated as success; any other code shows the server message.
                    if (resData.getCode() == 201) {
                        ElecMonitorCircuitsRealTimeDataVO obj = json4Obj(resData.getData(), ElecMonitorCircuitsRealTimeDataVO.class);
                        if (obj != null) {
                            // Replaces the whole grid with the new temperature list; a response
                            // that fails to parse leaves the old values showing.
                            tempAdapter.setNewData(obj.getTemperature());
                        }
                    } else {
                        showSnackToast(resData.getMessage());
                    }
                }
            });
        }
        // The device id is added only when a device was passed in.
        ElecParams elecParams = new ElecParams();
        if (elecTransformerVO != null) {
            elecParams.setDeviceId(elecTransformerVO.getId());
        }
        commRespTask.execute("http://odaw.example/odaw/circuit/realTime_data", elecParams.toString());
    }

    /**
     * 请求回路曲线数据
     */

    private void loadTempGraphData() {
        // The callback is created only on the first call. On later calls, a request that is still
        // running is cancelled and replaced, so repeated refreshes or date picks never stack graph
        // requests.
        if (loadTempGraphDataCallback == null) {
            loadTempGraphDataCallback = new LoadTempGraphDataCallback();
        } else if (loadTempGraphDataTask != null && !loadTempGraphDataTask.isFinished()) {
            loadTempGraphDataTask.cancelTasks();
            loadTempGraphDataTask = null;
        }
        // A task instance is reused for later graph loads until a running one is replaced.
        if (loadTempGraphDataTask == null) {
            loadTempGraphDataTask = new DelegateRespTask<>(loadTempGraphDataCallback);
        }
        // Runs the reused or fresh task, which calls LoadTempGraphDataCallback.
        loadTempGraphDataTask.execute();
    }

    /**
     * 请求母线状态数据
     */

    private void loadState() {
        if (loadStateTask == null) {
            loadStateTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // Unlike the other two loads, a non-201 status response is dropped silently,
                    // with no toast.
                    if (resData.getCode() == 201) {
                        StatusInformationVO obj = json4Obj(resData.getData(), StatusInformationVO.class);
                        if (obj != null) {
                            String state = obj.getState();
                            // The device name from the server replaces the one taken from the
                            // Intent.
                            tvName.setText(obj.getDeviceName());
                            if (StringUtils.isNotBlank(state)) {
                                // Only the exact text "离线" counts as offline; any other non-blank
                                // state, for example "故障", is shown as online. A blank state
                                // leaves both the label and the dot unchanged.
                                tvState.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
                                ivState.setImageResource(TextUtils.equals(state, "离线") ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
                            }
                        }
                    }
                }
            });
        }
        ElecParams elecParams = new ElecParams();
        if (elecTransformerVO != null) {
            elecParams.setDeviceId(elecTransformerVO.getId());
        }
        loadStateTask.execute("http://odaw.example/odaw/circuit/status_information", elecParams.toString());
    }

    /**
     *温度曲线数据的请求回调
     */
    class LoadTempGraphDataCallback implements DelegateRespCallback<ResData> {

        public LoadTempGraphDataCallback() {
        }

        @Override
        public ResData doInBackground() {
            // Builds the same device parameters as the other loads, plus type "mpwd" and the date
            // currently shown in tvDate.
            ElecParams elecParams = new ElecParams();
            if (elecTransformerVO != null) {
                elecParams.setDeviceId(elecTransformerVO.getId());
            }
            elecParams.setType("mpwd");
            elecParams.setDate(tvDate.getText().toString());
            ResData resData = OkHttpUtil.getResDataCommon(mContext, "http://odaw.example/odaw/circuit/graph",elecParams.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Worked example: the first bean has dates ["00:00","01:00"] and values ["1.5","x"],
            // so its series becomes [1.5, 0.0]. A second, empty bean adds ten zeros and pads the
            // date axis to ten labels.
            if (resData.getCode() == 201) {
                ElecPowerGraphParentVO elecPowerGraphParentVO = json4Obj(resData.getData(), ElecPowerGraphParentVO.class);
                if(elecPowerGraphParentVO!=null){
                    ElecPowerGraphVO graphVO = elecPowerGraphParentVO.getList();
                    if(graphVO!=null){
                        List<ElecPowerGraphVO.Bean> beanList = graphVO.getList();
                        // An empty or missing bean list leaves the chart as it was, without
                        // clearing it.
                        if (beanList != null && beanList.size() > 0) {
                            List<List<Float>> listAll = new ArrayList<>();
                            List<String> dateList = new ArrayList<>();
                            List<Float> listD = new ArrayList<>();
                            // The X-axis labels come only from the first series; the other series
                            // are assumed to line up with them.
                            if (beanList.get(0) != null) {
                                dateList.addAll(beanList.get(0).getDateList());
                            }
                            for (int i = 0; i < beanList.size(); i++) {
                                ElecPowerGraphVO.Bean bean=beanList.get(i);
                                listD = new ArrayList<>();
                                // A null or empty series is still plotted, as ten zero points, and
                                // the shared date axis is padded with "00:00" labels up to ten
                                // entries if it is shorter.
                                if(bean != null&&bean.getValueList().size()>0) {
                                    for (int j = 0; j <  bean.getValueList().size(); j++) {
                                        try {
                                            // A value that cannot be parsed becomes 0 instead of
                                            // dropping the point, so each series keeps its index
                                            // alignment with the date labels.
                                            listD.add(Float.parseFloat(bean.getValueList().get(j)));
                                        }catch (Exception e){
                                            listD.add(0.0f);
                                        }
                                    }
                                }else{
                                    for (int j = 0; j < 10; j++) {
                                        if (dateList.size() <= j) {
                                            dateList.add("00:00");
                                        }
                                        listD.add(0.0f);
                                    }
                                }
                                // Series are added in server order, so listAll[i] matches the i-th
                                // legend title.
                                listAll.add(listD);
                            }
                            // Legend entries come from titleName, one per series in the same
                            // order.
                            List<String> legend = new ArrayList<>(graphVO.getTitleName());
                            // Draws every series against the shared date labels and the legend.
                            MPChartHelper.setLinesChart(chartTemp, dateList, listAll, legend, null, false);
                        }
                    }
                }
            } else {
                showSnackToast(resData.getMessage());
            }
        }

        @Override
        public void onFinish() {
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever of the three tasks were created before the activity is torn down.
        if (commRespTask != null) {
            commRespTask.cancelTasks();
        }
        if (loadTempGraphDataTask != null) {
            loadTempGraphDataTask.cancelTasks();
        }
        if (loadStateTask != null) {
            loadStateTask.cancelTasks();
        }
        super.onDestroy();
    }
}
