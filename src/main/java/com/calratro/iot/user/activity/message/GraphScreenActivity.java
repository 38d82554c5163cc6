/*
 * Shows the history line of one message's measure point on a full screen. The message arrives as
 * the serializable extra "extra_data" and is also saved to and read back from the state bundle.
 * Its pointId is posted as a small JSON body through CommRespTask, and QueryDataCallback hands the
 * returned records to showLine, which builds a single chart line. The progress dialog opens before
 * the request and closes in the callback's onFinish. onDestroy cancels the pending task.
 */
package com.calratro.iot.user.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.cons.Const;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 消息的测点历史曲线：extra_data 为消息（NotifiesVO），按其 pointId 查询 message_center/graph，
 * 整屏显示曲线，可缩放、拖动。
 */
public class GraphScreenActivity extends BaseCompatActivity {

    private LineChartView lineChartView;
    private TextView tvPointName;
    /**
     * The message being charted. It is set from the launching intent in initData and uses the same
     * key as the saved state bundle.
     */
    private NotifiesVO notifiesVO;
    /**
     * Kept so onDestroy can cancel the request. It stays null when initData closes the screen
     * before sending.
     */
    private CommRespTask queryTask;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (notifiesVO != null) {
            outState.putSerializable("extra_data", notifiesVO);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so this replaces the message that initData
        // read from the intent. The chart is not rebuilt here.
        if (savedInstanceState.containsKey("extra_data")) {
            notifiesVO = (NotifiesVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_screen);
        // initView must run first, because initData writes to tvPointName and the callback later
        // draws into lineChartView.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isBack) {
        super.initView(isBack);
        tvPointName = (TextView) findViewById(R.id.tvPointName);
        lineChartView = (LineChartView) findViewById(R.id.lineChartView);
        // Each record takes one x step, so zooming and scrolling are how a long series is read.
        lineChartView.setZoomEnabled(true);
        lineChartView.setScrollEnabled(true);
    }

    private void initData() {
        setTitle("历史曲线");
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            notifiesVO = (NotifiesVO) intent.getSerializableExtra("extra_data");
        }
        // The callers open this screen only for a message with a measure point.
        if (notifiesVO == null || StringUtils.isBlank(notifiesVO.getPointId())) {
            finish();
            return;
        }
        // The label falls back from the point name to the device name. If both are blank it shows
        // empty text rather than null.
        String name = StringUtils.isBlank(notifiesVO.getPointName()) ? notifiesVO.getDeviceName() : notifiesVO.getPointName();
        tvPointName.setText(StringUtils.isBlank(name) ? "" : name);
        queryTask = new CommRespTask(this, new QueryDataCallback());
        // The dialog opens before execute and is closed by QueryDataCallback.onFinish, whatever
        // the result.
        updateProgressDialog("加载中···");
        queryTask.execute("http://iot.example/odaw/message_center/graph", "{\"pointId\":\"" + notifiesVO.getPointId() + "\"}");
    }

    class QueryDataCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData result) {
            // Only code 201 counts as success. Any other code shows the server's message and draws
            // nothing.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                return;
            }
            // The data payload is parsed as a list of MeasurePointRec. A null or empty list leaves
            // the chart untouched and shows a retry hint.
            List<MeasurePointRec> records = json4Objs(result.getData(), MeasurePointRec.class);
            if (records == null || records.isEmpty()) {
                showSnackToast("暂时没有查询到记录，请稍后重试");
                return;
            }
            showLine(records);
        }

        @Override
        public void onFinish() {
            closeProgressDialog();
        }
    }

    /**
     * One line over the records in their order, the x axis labelled with each record's time.
     */
    private void showLine(List<MeasurePointRec> records) {
        // The index i is the x of both the point and its axis label, which keeps each label under
        // its own value.
        List<PointValue> values = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            MeasurePointRec rec = records.get(i);
            float value;
            try {
                // A value that cannot be parsed, null included, is caught and plotted as 0, so the
                // series keeps exactly one point per record.
                value = Float.valueOf(rec.getValue());
            } catch (Exception e) {
                value = 0f;
            }
            // timeLong is taken as epoch milliseconds and formatted with DateUtil.sdf_dH. Without
            // it the raw time string is used, and a null label becomes empty.
            String label = rec.getTimeLong() == null ? rec.getTime() : DateUtil.sdf_dH.format(new Date(rec.getTimeLong()));
            axisValues.add(new AxisValue(i).setLabel(label == null ? "" : label));
            values.add(new PointValue(i, value));
        }
        Line line = new Line(values);
        line.setColor(Const.chart_color[0]);
        // Cubic drawing smooths the curve between points. Point markers are off, so only the curve
        // is drawn.
        line.setCubic(true);
        line.setHasPoints(false);
        line.setStrokeWidth(1);
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis(axisValues);
        // Sizes the x axis for labels of up to four characters.
        axisX.setMaxLabelChars(4);
        axisX.setName("时间(日.小时)");
        Axis axisY = new Axis().setHasLines(true);
        // Unit and type are taken from the first record only, so the whole series shares one axis
        // name. For example, data_type "温度" with unit "℃" gives "温度(℃)". A blank unit gives
        // "温度()", and a blank type and name leave just the unit.
        MeasurePointRec first = records.get(0);
        String unit = StringUtils.isBlank(first.getUnit()) ? "" : first.getUnit();
        String type = StringUtils.isBlank(first.getData_type()) ? first.getName() : first.getData_type();
        axisY.setName(StringUtils.isBlank(type) ? unit : String.format(Locale.CHINA, "%s(%s)", type, unit));
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setLineChartData(data);
    }

    @Override
    protected void onDestroy() {
        // queryTask is still null when initData finished the screen early.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
}
