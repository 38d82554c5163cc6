/*
 * Shows one device's data as a full-screen line chart, either from JSON handed over in the
 * launching intent or fetched from the server for today or yesterday. onCreate builds the views,
 * then initData reads the intent extras and picks the mode. In fetch mode a placeholder chart is
 * drawn first and queryLineData sends the request. LineRespCallback turns the reply's array back
 * into JSON text and hands it to initLineChart, which rebuilds the whole chart and its viewports
 * on every call. The two day toggles share dateType with queryLineData, and a single CommRespTask
 * is reused across requests and cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.monitor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.third.util.DebugUtil;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.cons.Const;
import com.calratro.iot.user.vo.ResData;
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
 * Implements OnClickListener only for the full-screen button; the day toggles get their own
 * anonymous listeners in initData.
 */
public class ElectricStateCommentFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    private LineChartView lineChartView;
    /**
     * The flags from here to isCubic are read by initLineChart to style every line it builds.
     * Nothing in this class changes them, so pointsHaveDifferentColor stays false and the per-line
     * point colour branches are not taken.
     */
    private boolean hasLabels = false; //标签
    private boolean hasLabelForSelected = false; //选中点显示内容
    private boolean hasAxes = true; //坐标轴
    private boolean hasAxesNames = false; //名称
    private boolean hasLines = true; //线
    private boolean hasPoints = false; //点
    private boolean pointsHaveDifferentColor;
    private ValueShape shape = ValueShape.CIRCLE; //形制:圆，方...
    private boolean isFilled = false; //面积
    private boolean isCubic = true; //圆滑

    private TextView pointNow,tvLineColorToday,tvLineColorYesterday;
    private long deviceId;
    private String deviceName;
    /**
     * Sent as the dateType request parameter; set to toDay or yesterDay in fetch mode and left
     * empty in intent-JSON mode, where no request is made.
     */
    private String dateType = "";
    /**
     * Chooses the endpoint in queryLineData; values outside 2 to 6, including the default 0, send
     * no request.
     */
    private int loadDataType;
    /**
     * 0 means the chart data arrives in the chartJson extra; any other value means the data is
     * fetched.
     */
    private int type;

    /**
     * Created on the first query and reused afterwards; onDestroy cancels it.
     */
    private CommRespTask queryLineTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView installs the layout, so this
        // order must stay.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_electricstate_comment_fullscreen);
        initView();
        initData();
    }

    private void initView() {
        hideNavigationBar();
        findViewById(R.id.ivFullScreen).setOnClickListener(this);
        lineChartView = findViewById(R.id.power_state_chart);
        pointNow = findViewById(R.id.tv_point_now);

        tvLineColorToday = findViewById(R.id.tv_line_color_today);
        tvLineColorYesterday = findViewById(R.id.tv_line_color_yesterday);
        // Starts with the today toggle highlighted, matching the toDay value that initData sends
        // first.
        tvLineColorToday.setTextColor(Color.parseColor("#ffffff"));
        tvLineColorYesterday.setTextColor(Color.parseColor("#147AE1"));
        tvLineColorToday.setBackgroundResource(R.drawable.shape_color_147ae1_radius_7);
        tvLineColorYesterday.setBackgroundResource(com.just.agentweb.R.color.white);
    }

    private void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        deviceId = intent.getLongExtra("deviceId",0);
        deviceName = intent.getStringExtra("deviceName");
        pointNow.setText(deviceName);
        // Mode 0 draws once from the intent JSON; the day toggles are hidden because no request is
        // ever sent.
        if(type == 0){
            tvLineColorToday.setVisibility(View.GONE);
            tvLineColorYesterday.setVisibility(View.GONE);
            String chartJson = getIntent().getStringExtra("chartJson");
            initLineChart(chartJson);
        }else{
            loadDataType = intent.getIntExtra("loadDataType",0);
            dateType = "toDay";
            // Draws the placeholder chart right away so the view is not empty while the first
            // request for today is in flight.
            initLineChart(null);
            queryLineData();

            // Each toggle swaps which button has the highlighted style, updates dateType and
            // re-queries with the new day.
            tvLineColorToday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dateType = "toDay";
                    tvLineColorToday.setTextColor(Color.parseColor("#ffffff"));
                    tvLineColorYesterday.setTextColor(Color.parseColor("#147AE1"));
                    tvLineColorToday.setBackgroundResource(R.drawable.shape_color_147ae1_radius_7);
                    tvLineColorYesterday.setBackgroundResource(com.just.agentweb.R.color.white);
                    queryLineData();
                }
            });
            tvLineColorYesterday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dateType = "yesterDay";
                    tvLineColorYesterday.setTextColor(Color.parseColor("#ffffff"));
                    tvLineColorToday.setTextColor(Color.parseColor("#147AE1"));
                    tvLineColorYesterday.setBackgroundResource(R.drawable.shape_color_147ae1_radius_7);
                    tvLineColorToday.setBackgroundResource(com.just.agentweb.R.color.white);
                    queryLineData();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the full-screen button is registered with this listener; pressing it closes the
        // screen with the zoom exit animation.
        if(id == R.id.ivFullScreen){
            this.finish();
            overridePendingTransition(0,R.anim.zoom_exit);
        }
    }

    /**
     * 动态折线图
     */
    private void initLineChart(String chartJson) {
        DebugUtil.debug("开始展示:"+new Date(System.currentTimeMillis()));
        // The extremes start at 0 and only move outward, so min_y is never above 0 and max_y never
        // below 0. min_x stays 0 because indexes start at 0.
        Float max_y = 0f;
        Float min_y = 0f;
        Float max_x = 0f;
        Float min_x = 0f;
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValues = new ArrayList<>();
        try {
            // A null argument is treated as an empty array, which leads to the placeholder branch.
            JSONArray jsonArray = chartJson == null ? new JSONArray() : new JSONArray(chartJson);
            int len = jsonArray.length();
            if (len > 0) {
                //向折线中添加点
                List<PointValue> points = new ArrayList<PointValue>();
                // X is the point's position in the array, not its time. The timestamp only
                // supplies the axis label at the same index, so points are evenly spaced whatever
                // the gaps between samples.
                for (int i=0; i<len; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String valueString = jsonObject.getString("value");//线上值
                    long time = jsonObject.getLong("time");// 对应的X轴值
                    String XValueTime = DateUtil.sdf_Hm.format(new Date(time));
                    axisValues.add(new AxisValue(i).setLabel(XValueTime));//设置轴上点的名字（x）
                    // Float.valueOf throws on a non-numeric value. The catch below then abandons
                    // the loop, so no line is added while the labels and extremes gathered so far
                    // remain.
                    Float y = Float.valueOf(valueString);// 对应的value值
                    points.add(new PointValue(i,y));//设置点的Y值
                    if (i>max_x) max_x = (float) i;//设置点横坐标最大值
                    if (i<min_x) min_x = (float) i;//设置点横坐标最小值
                    if (y>max_y) max_y = y;//设置纵坐标最大值
                    if (y<min_y) min_y = y;//设置纵坐标最小值
                }
                //线设置 以存储点的集合设置点样式
                Line line = new Line(points);
                line.setColor(Color.parseColor("#147AE1"));//设置点和线的颜色
                line.setShape(shape);//线中点样式 圆点
                line.setCubic(isCubic);//线是否圆滑
                line.setFilled(isFilled);//是否显示纵轴到对应点区域
                line.setHasLabels(hasLabels);//是否显示对应点的值
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);//选中点显示数值
                line.setHasLines(hasLines);//设置是否显示线
                line.setHasPoints(hasPoints);//点是否显示
                line.setStrokeWidth(1);//线宽
                if (pointsHaveDifferentColor){
                    line.setPointColor(ChartUtils.COLORS[(1) % ChartUtils.COLORS.length]);//设置点的颜色
                }
                lines.add(line);//将每条线的点数据添加到集合中
            }else {
                //无数据展示
                //向折线中添加点
                List<PointValue> points = new ArrayList<PointValue>();
                // With no data, two flat placeholder lines of ten points are drawn, one at 0.1 and
                // one at 2000. They do not update the extremes, so the viewport below falls back
                // to 0 to 10 on both axes and the 2000 line lies above the visible range.
                for (int i=0; i<10; i++) {
                    points.add(new PointValue((float) i,(float) 0.1));//设置点的Y值
                }
                //线设置 以存储点的集合设置点样式
                Line line = new Line(points);
                line.setColor(Color.parseColor("#147AE1"));//设置点和线的颜色
                line.setShape(shape);//线中点样式 圆点
                line.setCubic(isCubic);//线是否圆滑
                line.setFilled(isFilled);//是否显示纵轴到对应点区域
                line.setHasLabels(hasLabels);//是否显示对应点的值
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);//选中点显示数值
                line.setHasLines(hasLines);//设置是否显示线
                line.setHasPoints(hasPoints);//点是否显示
                line.setStrokeWidth(1);//线宽
                if (pointsHaveDifferentColor){
                    line.setPointColor(ChartUtils.COLORS[(2) % ChartUtils.COLORS.length]);//设置点的颜色
                }
                lines.add(line);//将每条线的点数据添加到集合中
                //向折线中添加点
                List<PointValue> points_main = new ArrayList<PointValue>();
                for (int i=0; i<10; i++) {
                    points_main.add(new PointValue((float) i,(float) 2000));//设置点的Y值
                }
                //线设置 以存储点的集合设置点样式
                Line line_main = new Line(points_main);
                line_main.setColor(Const.chart_color[1]);//设置点和线的颜色
                line_main.setShape(shape);//线中点样式 圆点
                line_main.setCubic(isCubic);//线是否圆滑
                line_main.setFilled(isFilled);//是否显示纵轴到对应点区域
                line_main.setHasLabels(hasLabels);//是否显示对应点的值
                line_main.setHasLabelsOnlyForSelected(hasLabelForSelected);//选中点显示数值
                line_main.setHasLines(hasLines);//设置是否显示线
                line_main.setHasPoints(hasPoints);//点是否显示
                line_main.setStrokeWidth(1);//线宽
                if (pointsHaveDifferentColor){
                    line_main.setPointColor(ChartUtils.COLORS[(3) % ChartUtils.COLORS.length]);//设置点的颜色
                }
                lines.add(line_main);//将每条线的点数据添加到集合中
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //坐标抽设置
        LineChartData lineChartData = new LineChartData(lines);
        if(hasAxes){//是否显示坐标抽
            Axis axisX = new Axis(axisValues);//x轴在底部
            axisX.setMaxLabelChars(4);//x轴最多文本个数
            Axis axisY = new Axis().setHasLines(true);//y轴再左边
            if (hasAxesNames){//是否显示名称
                axisX.setName("时间(小时.分钟)");
                axisY.setName("负荷(kW)");
            }
            lineChartData.setAxisXBottom(axisX);
            lineChartData.setAxisYLeft(axisY);
        }else {//不显示坐标
            lineChartData.setAxisXBottom(null);
            lineChartData.setAxisYLeft(null);
        }
        //设置基线(*此处是关键 设置基线为负无穷大，可以去掉Y抽下面阴影)
        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setLineChartData(lineChartData);
        //行为属性
        lineChartView.setViewportCalculationEnabled(false);//关闭图表根据数据自动计算视窗(可见区域)
        //坐标轴最大范围
        Viewport v = new Viewport(lineChartView.getMaximumViewport());//存储当前视窗中的最大值和最小值
        // Vertical padding: a min_y of -8 gives a bottom of -8 + -2 = -10, and a max_y of 80 gives
        // a top of 80 + 10 = 90. When min_y is 0 the bottom works out to 0, and since min_x is
        // always 0, v_left is always 0 too.
        float v_bottom = min_y<0?min_y + min_y / 4:min_y - min_y / 10;
        float v_top_temp = max_y + max_y / 8;
        float v_left = min_x<0?min_x + min_x / 5:min_x - min_x / 10;
        // The right edge is the last index, len - 1, with no padding.
        float v_right_temp = max_x;
        v.left = max_x - 10f;
        v.right = max_x + 10f;
        Viewport maxViewport = new Viewport(lineChartView.getMaximumViewport());
        // Both edges zero means every value is 0 or no real data was plotted; the vertical range
        // is then fixed at 0 to 10.
        if (v_bottom == v_top_temp && v_top_temp == 0){
            v.bottom = 0f;
            v.top = 10f;
            maxViewport.bottom = 0f;
            maxViewport.top = 10f;
        }else {
            // A zero edge is pushed off the axis by a fifteenth of the other edge. Bottom 0 with
            // top 90 gives a bottom of -6; all-negative data with bottom -10 gives a top of about
            // -0.67.
            v.bottom = v_bottom==0?v_top_temp/-15:v_bottom;
            v.top = v_top_temp==0?v_bottom/15:v_top_temp;
            maxViewport.bottom = v_bottom==0?v_top_temp/-15:v_bottom;
            maxViewport.top = v_top_temp==0?v_bottom/15:v_top_temp;
        }
        // v_left is always 0, so this branch covers a chart whose last index is 0, such as a
        // single point or the placeholder; the X range then becomes 0 to 10.
        if (v_left == v_right_temp && v_right_temp ==0){
            maxViewport.left = 0f;
            maxViewport.right = 10f;
        }else {
            maxViewport.left = v_left;
            maxViewport.right = v_right_temp;
        }
        //如果此处设置了X坐标的最大值，呈现图像的时候是基于点的分布位置在滑动到设定的最大值后剩下比例
        lineChartView.setMaximumViewport(maxViewport);
        //设置 X轴呈现默认范围
        lineChartView.setCurrentViewport(maxViewport);
        lineChartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:"+new Date(System.currentTimeMillis()));
    }

    private void queryLineData(){
        // The task is created lazily. On later calls cancelTasks is called on the existing task
        // before the next request is issued through it.
        if(queryLineTask == null){
            queryLineTask = new CommRespTask(this, new LineRespCallback());
        }else{
            queryLineTask.cancelTasks();
        }
        // Gson serializes the parameters into a JSON body such as
        // {"deviceId":42,"dateType":"toDay"}.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceId", deviceId);
        paramMap.put("dateType",dateType);
        // loadDataType picks one of five endpoints. Any other value sends nothing and leaves the
        // placeholder on screen.
        if(loadDataType == 2){//监测
            queryLineTask.execute("http://monitor.example/odaw/transformers/inspecting_power",new Gson().toJson(paramMap));
        }else if(loadDataType==3){//有无功
            queryLineTask.execute("http://monitor.example/odaw/transformers/usefulPower_uselessPower",new Gson().toJson(paramMap));
        }else if(loadDataType==4){//电流
            queryLineTask.execute("http://monitor.example/odaw/transformers/electric_current",new Gson().toJson(paramMap));
        }else if(loadDataType==5){//电压
            queryLineTask.execute("http://monitor.example/odaw/transformers/voltage",new Gson().toJson(paramMap));
        }else if(loadDataType==6){//温度
            queryLineTask.execute("http://monitor.example/odaw/transformers/temperature",new Gson().toJson(paramMap));
        }
    }

    class LineRespCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData result) {
            // Only code 201 counts as success; any other reply redraws the empty placeholder and
            // shows the server's message.
            if (result.getCode() != 201) {
                initLineChart(null);
                showSnackToast(result.getMessage());
                return;
            }
            //更新监测信息
            String dataStr = "";
            try {
                // The payload's array field is turned back into text because initLineChart parses
                // its own JSON string.
                JSONObject jsonObject = new JSONObject(result.getData());
                JSONArray jsonArray = jsonObject.getJSONArray("array");
                dataStr = jsonArray.toString();
                initLineChart(dataStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lineChartView.startDataAnimation();//开启动画
        }

        @Override
        public void onFinish() {
            closeProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        overridePendingTransition(0,R.anim.zoom_exit);
        super.onDestroy();
        // Cancels the shared task if one was ever created; it stays null in intent-JSON mode.
        if(queryLineTask!=null){
            queryLineTask.cancelTasks();
        }
    }
}
