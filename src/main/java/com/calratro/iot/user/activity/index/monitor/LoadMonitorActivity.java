/*
 * Shows a filterable two-column grid of monitored devices and a line chart of the selected
 * device's recent load. A refresh sends a device-list request through the shared task and
 * callback. On success the first device is selected and a chart request for that device follows.
 * The chart response is drawn by initLineChart and kept in chartJson for the full-screen view.
 * Tapping a device sends only a new chart request, and the loadDataType stored on the shared
 * callback decides how each response is handled.
 */
package com.calratro.iot.user.activity.index.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.adapter.LoadMonitorAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.cons.Const;
import com.calratro.iot.user.vo.LoadMonitorDeviceVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.LoadMonitorParams;
import com.calratro.iot.user.widget.GridItemDecoration;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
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
 * 负荷监测
 */
public class LoadMonitorActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private LoadMonitorAdapter adapter;
    /**
     * Pull-to-refresh helper wrapping swipeLayout; its refresh callback goes to the same onRefresh
     * as the layout's own listener.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SearchEditText edtSearch;
    /**
     * One callback and one task are shared by both request kinds; loadData creates each on first
     * use and reuses them afterwards.
     */
    private QueryDataCallback queryDataCallback;
    private CommRespTask queryTask;
    /**
     * The selected device. It is set when the list loads (first item) or on a tap, and is read by
     * the chart request and the full-screen intent.
     */
    private String deviceName;
    private TextView pointNow;
    private long deviceId;
    private LoadMonitorDeviceVo monitorDeviceVo;
    /**
     * 用于跳转全屏
     */
    private String chartJson;

    private LineChartView lineChartView;// 折线图

    private boolean hasLabels = false;// 是否支持显示标签 （点上有文字信息，当前点占线上的位置）
    private boolean hasLabelForSelected = false;// 是否支持显示标签（只有点击的点才显示信息）
    private boolean hasAxes = true;// 是否支持坐标轴
    private boolean hasAxesNames = true;// 是否支持坐标轴名称
    private boolean hasLines = true;// 是否支持线
    private boolean hasPoints = false;// 是否显示点
    private ValueShape shape = ValueShape.CIRCLE;// 点的类型圆形
    private boolean isFilled = false; //线下面是否填充
    private boolean isCubic = true;// 线是否是平滑的曲线
    private boolean pointsHaveDifferentColor;// 每个点颜色不同
    private String currentPointRecss;
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_monitor);

        // initView must run first: it binds the views and starts the first device-list request.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean backEnable) {
        super.initView(backEnable);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        pointNow = (TextView) findViewById(R.id.tv_point_now);
        findViewById(R.id.ivFullScreen).setOnClickListener(this);

        lineChartView = (LineChartView) findViewById(R.id.power_state_chart);
        lineChartView.setZoomEnabled(false);
        pointNow = (TextView) findViewById(R.id.tv_point_now);

        TextView tv_line_color_today = (TextView) findViewById(R.id.tv_line_color_today);
        TextView tv_line_color_yesterday = (TextView) findViewById(R.id.tv_line_color_yesterday);
        tv_line_color_today.setVisibility(View.GONE);
        tv_line_color_yesterday.setTextColor(8);

        adapter = new LoadMonitorAdapter(this);
        final RecyclerAdapterWithHF hf = new RecyclerAdapterWithHF(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // 加入间隔线
        recyclerView.addItemDecoration(new GridItemDecoration(DensityUtil.dip2px(this, 10)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(hf);

        // Shows the spinner before the first request so the initial load looks like a
        // pull-to-refresh.
        swipeLayout.setRefreshing(true);
        onRefresh();

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                LoadMonitorActivity.this.onRefresh();
            }
        });

        hf.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Converts the wrapper's position, which counts header and footer rows, into an
                // index in the adapter's data.
                int realPosition = adapter.getRealPosition(position);
                // Clears every flag first so only the tapped item stays selected after the redraw.
                for (LoadMonitorDeviceVo monitorDeviceVo : LoadMonitorActivity.this.adapter.getDatas()) {
                    monitorDeviceVo.isSelect = false;
                }
                LoadMonitorActivity.this.adapter.getDatas().get(realPosition).isSelect = true;
                deviceName = LoadMonitorActivity.this.adapter.getDatas().get(realPosition).deviceName;
                deviceId = LoadMonitorActivity.this.adapter.getDatas().get(realPosition).deviceId;
                LoadMonitorActivity.this.adapter.notifyDataSetChanged();
                pointNow.setText(deviceName);

                // Only the chart is reloaded; the device list stays as it is.
                loadData(1);// 查询最新图表数据
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the grid through the adapter's Filter, with no new
                // request.
                LoadMonitorActivity.this.adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Draws the empty-state chart so axes appear before any data arrives.
        initLineChart(null);// 初始化生成折线图
    }

    private void initData() {

        setTitle(R.string.tab_menu_power_state);
    }

    private void loadData(int loadDataType) {
        // The callback is shared, so a second request started while one is running would overwrite
        // loadDataType and make the first response be handled as the wrong kind. Requests are
        // therefore dropped until the task reports it has finished.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }
        // Paging values come from the adapter. The org id is added only when both the stored user
        // and its org id are non-null.
        LoadMonitorParams params = new LoadMonitorParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        // Type 0 fetches the device list; type 1 fetches the load series for deviceId. Other
        // values send nothing.
        if (loadDataType == 0) {
            queryTask.execute("http://iot.example/api/devices", params.toString());
        } else if (loadDataType == 1) {
            // deviceIds is sent as a string built from the long id.
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("timePoint", 60);
            param.put("type", "10401");
            param.put("deviceIds", deviceId + "");
            pointNow.setText(deviceName);
            queryTask.execute("http://iot.example/api/real_time_load", new Gson().toJson(param));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFullScreen:// 全屏展示功能

                // chartJson is null until a chart request succeeds, and is reset to null after a
                // failed one. deviceId stays 0 until a device has been chosen.
                Intent intent = new Intent(LoadMonitorActivity.this, ElectricStateCommentFullScreenActivity.class);
                intent.putExtra("chartJson", chartJson);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("type", 0);
                startActivity(intent);
                // No enter animation for the new screen; this screen leaves with the zoom
                // animation.
                overridePendingTransition(0, R.anim.zoom_exit);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // queryTask is created lazily in loadData, so it is null only if no request was made.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    /**
     * Handles responses from both request kinds, using the loadDataType set just before each
     * request.
     */
    class QueryDataCallback implements CommRespCallback {

        int loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(int loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData result) {
            // Any code other than 201 counts as failure. A failed list request empties the grid. A
            // failed chart request leaves the current chart drawn.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                if (loadDataType == 0) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            // A successful list request selects and stores the first device, then chains a chart
            // request for it.
            if (loadDataType == 0) {
                List<LoadMonitorDeviceVo> list = json4Objs(result.getData(), LoadMonitorDeviceVo.class);
                if (list != null && list.size() > 0) {
                    list.get(0).isSelect = true;// 默认选择第一个项目
                    deviceId = list.get(0).deviceId;
                    deviceName = list.get(0).deviceName;
                    adapter.clearAndAppendData(list);
                    loadData(1);// 获取最新图表数据
                } else {
                    // An empty list clears the grid but leaves the previous chart and chartJson
                    // untouched.
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            } else if (loadDataType == 1) {
                try {
                    JSONArray jsonArray = new JSONArray(result.getData());

                    // Only the first element's "list" array is charted. An empty response throws
                    // here; it is caught, and both the chart and chartJson are cleared.
                    chartJson = jsonArray.getJSONObject(0).getJSONArray("list").toString();
                    initLineChart(chartJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    chartJson = null;
                    initLineChart(null);
                }
            }
        }

        @Override
        public void onFinish() {
            // 更新结束
            mSwipeRefreshHelper.refreshComplete();
            // Runs after either request kind, so both the refresh spinner and the load-more
            // indicator are stopped whether the request succeeded or not.
            mSwipeRefreshHelper.loadMoreComplete(true);
        }

    }

    // 折线图
    private void initLineChart(String result) {

        // Rebuilds the whole chart from a JSON array of objects with a numeric-string "value" and
        // a millisecond "time". A null or empty array draws placeholder lines instead.
        DebugUtil.debug("开始展示:" + new Date(System.currentTimeMillis()));
        // 初始化点
        Float maxY = 0.0f;
        // The bounds start at 0, so the ranges always include 0. With values 5, 12 and 8, minY
        // stays 0 and maxY becomes 12.
        Float minY = 0.0f;
        Float maxX = 0.0f;
        Float minX = 0.0f;
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValuesX = new ArrayList<AxisValue>();// x坐标轴点
        try {
            // A malformed result throws here, leaving lines and axis labels empty. A null result,
            // as initView passes, counts as no points.
            JSONArray jsonArray = result == null ? new JSONArray() : new JSONArray(result);
            // Each element becomes one point at x = its index, labelled with its time formatted by
            // DateUtil.sdf_Hm.
            int length = jsonArray.length();

            if (length > 0) {
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < length; j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    String value = object.getString("value");
                    long time = object.getLong("time");
                    String timePoint = DateUtil.sdf_Hm.format(new Date(time));
                    // X坐标轴
                    axisValuesX.add(new AxisValue(j).setLabel(timePoint));

                    // A non-numeric value throws here and goes to the outer catch. No line is
                    // added, but labels and bounds already collected for earlier points are kept.
                    Float y = Float.valueOf(value);

                    values.add(new PointValue(j, y));
                    // Since j is never negative, minX stays 0 and maxX ends as length - 1.
                    if (j > maxX) {
                        maxX = Float.valueOf(j);
                    }
                    if (j < minX) {
                        minX = Float.valueOf(j);
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                }
                Line line = new Line(values);
                line.setColor(Const.chart_color[1]);
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setStrokeWidth(1);// 设置线段的宽度
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[1 % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            } else {
                //  此段代码用于展示x.y轴坐标 无数据时展示
                List<PointValue> values0 = new ArrayList<PointValue>();
                // Ten points at 0.1 and ten at 2000, in two colours, so the chart has lines to
                // draw with no data. These loops do not update the bounds, so the viewport below
                // falls back to its fixed 0–10 box.
                for (int j = 0; j < 10; j++) {
                    values0.add(new PointValue(j, 0.1f));
                }
                Line line = new Line(values0);
                line.setColor(Const.chart_color[0]);
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setStrokeWidth(1);// 设置线段的宽度
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[(2) % ChartUtils.COLORS.length]);
                }
                lines.add(line);

                // 此段代码用于展示x.y轴坐标 无数据时展示
                List<PointValue> values1 = new ArrayList<PointValue>();
                for (int j = 0; j < 10; j++) {
                    values1.add(new PointValue(j, Float.valueOf(2000f)));
                }
                Line line1 = new Line(values1);
                line1.setColor(Const.chart_color[1]);
                line1.setShape(shape);
                line1.setCubic(isCubic);
                line1.setFilled(isFilled);
                line1.setHasLabels(hasLabels);
                line1.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line1.setHasLines(hasLines);
                line1.setHasPoints(hasPoints);
                line1.setStrokeWidth(1);// 设置线段的宽度
                if (pointsHaveDifferentColor) {
                    line1.setPointColor(ChartUtils.COLORS[(3) % ChartUtils.COLORS.length]);
                }
                lines.add(line1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // lines is empty when parsing threw before a line was added.
        LineChartData data = new LineChartData(lines);

        if (hasAxes) {
            // x轴
            Axis axisX = new Axis(axisValuesX);
            // Caps x labels at four characters.
            axisX.setMaxLabelChars(4);
            // y轴
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("时间(小时.分钟)");
                axisY.setName("负荷(kW)");
            }
            // The y axis has no explicit values, so its labels are generated by the library and it
            // draws grid lines.
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // 将图标起点调整至无穷小
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        // Data is set before the viewports so the maximum viewport read below reflects it.
        lineChartView.setLineChartData(data);

        // 自己设置viewport
        lineChartView.setViewportCalculationEnabled(false);
        // Viewport calculation is off, so the chart uses only the viewports set here.
        Viewport v = new Viewport(lineChartView.getMaximumViewport());
        // minY is never above 0, so y0 is either 0 or minY plus a quarter more: minY -4 gives y0
        // -5. y1 adds an eighth on top: maxY 16 gives y1 18.
        float y0 = minY < 0 ? minY + minY / 4 : minY - minY / 10;
        float y1 = maxY + maxY / 8;
        Viewport maxViewport = new Viewport(lineChartView.getMaximumViewport());
        // minX is always 0 here, so x0 is 0 and x1 is the last point's index.
        float x0 = minX < 0 ? minX + minX / 5 : minX - minX / 10;
        float x1 = maxX;
        v.left = x1 - 10;
        v.right = x1 + 10;
        // All-zero values or no data give a fixed 0–10 vertical range.
        if (y0 == y1 && y1 == 0) {
            v.bottom = 0;
            v.top = 10;

            maxViewport.bottom = 0;
            maxViewport.top = 10;
        } else {
            // With no negative values y0 is 0, so the bottom is pushed slightly below zero: maxY
            // 120 gives y1 135, bottom -9 and top 135.
            v.bottom = y0 == 0 ? y1 / -15 : y0;
            v.top = y1 == 0 ? y0 / 15 : y1;

            maxViewport.bottom = y0 == 0 ? y1 / -15 : y0;
            maxViewport.top = y1 == 0 ? y0 / 15 : y1;
        }
        // Zero or one point gives x range 0–10. With 60 points the range is 0–59.
        if (x0 == x1 && x1 == 0) {
            maxViewport.left = 0;
            maxViewport.right = 10;
        } else {
            maxViewport.left = x0;
            maxViewport.right = x1;
        }
        // Both viewports use the same box and zoom is disabled in initView, so the whole series is
        // always shown at once.
        lineChartView.setMaximumViewport(maxViewport);
        lineChartView.setCurrentViewport(maxViewport);

        // Ensures the chart is shown after each redraw.
        lineChartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:" + new Date(System.currentTimeMillis()));
    }

}
