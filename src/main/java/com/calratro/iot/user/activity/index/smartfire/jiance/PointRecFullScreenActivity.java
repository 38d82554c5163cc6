/*
 * Shows, full screen, a line chart of the recorded readings of one measuring point passed in
 * through the intent under "extra_data". onCreate builds the views, then initData reads the point,
 * sets the header and starts queryLineData, which posts the point id to a single-series or
 * two-series graph endpoint depending on the point's type code. LineRespCallback parses the JSON
 * reply into groups of MeasurePointRec and hands them to initLineChart, which turns each group
 * into one line, names the axes from the type and unit, and fixes the viewport. The chart stays
 * invisible until that drawing finishes, and the request is cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.third.util.DebugUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.cons.Const;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.PointRecType;
import com.calratro.iot.user.vo.enums.RealTimeMonitorType;
import com.calratro.iot.user.vo.params.GraphParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 测量点实时监测的曲线图显示
 */
public class PointRecFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Starts INVISIBLE in initView and is shown only at the end of initLineChart, after its data
     * and viewport have both been set.
     */
    private LineChartView lineChartView;
    /**
     * On this screen the full-screen button is given a cancel icon and closes the activity
     * instead.
     */
    private ImageButton ivFullScreen;

    /**
     * Android calls this after onCreate, so initData has already read the intent and started the
     * query; these values only replace the fields afterwards. The type arrives as the int code
     * written by onSaveInstanceState, not as the enum.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_type")) {
            this.realTimeMonitorType = RealTimeMonitorType.getType(savedInstanceState.getInt("extra_type"));
        }
        if (savedInstanceState.containsKey("extra_data")) {
            this.measurePointVo = (MeasurePointVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    /**
     * Only non-null fields are written, which is why onRestoreInstanceState checks containsKey
     * before reading each key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.realTimeMonitorType != null) {
            outState.putInt("extra_type", this.realTimeMonitorType.getType());
        }
        if (this.measurePointVo != null) {
            outState.putSerializable("extra_data", this.measurePointVo);
        }
    }

    /**
     * The no-title feature is requested before setContentView, as Android requires. initView must
     * run before initData, because initData writes into pointNow and the legend views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_realtimemonitor_chart_fullscreen);
        initView();
        initData();
    }

    /**
     * Colours the two legend labels with chart_color[0] and chart_color[1]. These are the same
     * colours initLineChart gives to group 0 and group 1, so the legend matches the lines.
     */
    private void initView() {
        hideNavigationBar();
        ivFullScreen = findViewById(R.id.ivFullScreen);
        ivFullScreen.setOnClickListener(this);
        ivFullScreen.setImageResource(R.drawable.ic_arrow_cancel_black);
        lineChartView = findViewById(R.id.power_state_chart);
        lineChartView.setVisibility(View.INVISIBLE);
        lineChartView.setZoomEnabled(true);
        lineChartView.setScrollEnabled(true);
        pointNow = findViewById(R.id.tv_point_now);
        TextView tvLineColorToday = findViewById(R.id.tv_line_color_today);
        TextView tvLineColorYesterday = findViewById(R.id.tv_line_color_yesterday);
        tvLineColorToday.setTextColor(Const.chart_color[0]);
        tvLineColorYesterday.setTextColor(Const.chart_color[1]);
    }

    /**
     * Header label holding the point's name, or its device name when the name is blank.
     */
    private TextView pointNow;

    /**
     * Defaults to ELECTRICALFIRE when neither the intent nor the saved state supplies a type. In
     * the code shown it is only read and written by the lifecycle methods.
     */
    private RealTimeMonitorType realTimeMonitorType = RealTimeMonitorType.ELECTRICALFIRE;
    /**
     * Supplies the id for the request, the title, the endpoint choice and the axis names. Every
     * later step reads it without a null check, so it must be set before queryLineData runs.
     */
    private MeasurePointVO measurePointVo;

    /**
     * Reads the intent and, when a point is present, configures the screen for its type and starts
     * loading. Otherwise it closes the screen.
     */
    private void initData() {
        Intent intent = getIntent();
        // Callers put the type itself (an enum) under "extra_type".
        if (intent.getSerializableExtra("extra_type") instanceof RealTimeMonitorType) {
            //实时电量监测表计统计曲线
            this.realTimeMonitorType = (RealTimeMonitorType) intent.getSerializableExtra("extra_type");
        }
        // Without a point there is nothing to query, so the activity finishes straight away.
        if (intent.hasExtra("extra_data")) {
            //测量点列表
            measurePointVo = (MeasurePointVO) intent.getSerializableExtra("extra_data");
            PointRecType pointRecType = null;
            // The type code must be numeric text when it is not blank, because Integer.valueOf
            // throws on anything else. A blank code leaves pointRecType null, and the point is
            // then treated as a two-series point.
            if (StringUtils.isNotBlank(measurePointVo.getPointTypeCode())) {
                pointRecType = PointRecType.getPointRecType(Integer.valueOf(measurePointVo.getPointTypeCode()));
            }
            // Leakage and temperature points get a single series, so the today and yesterday
            // legend labels are hidden.
            if (pointRecType != null && (pointRecType == PointRecType.LEAKAGE || pointRecType == PointRecType.TEMPERATURE)) {
                findViewById(R.id.tv_line_color_today).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_line_color_yesterday).setVisibility(View.INVISIBLE);
            }
            pointNow.setText(StringUtils.isBlank(measurePointVo.getName()) ? measurePointVo.getDeviceName() : measurePointVo.getName());
            // Loading is asynchronous, and the chart is drawn later from LineRespCallback.
            queryLineData();
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the screen with the zoom_exit animation, the same one onDestroy sets.
        if (v.getId() == R.id.ivFullScreen) { //退出全屏
            finish();
            overridePendingTransition(0, R.anim.zoom_exit);
        }
    }

    //是否显示数据点的标注
    private boolean hasLabels = false;
    //是否只为选中的点显示标注
    private boolean hasLabelForSelected = false;
    //x轴和Y轴是否显示
    private boolean hasAxes = true;
    //x轴和Y轴是否显示名称
    private boolean hasAxesNames = true;
    //线条是否可见
    private boolean hasLines = true;
    //线条 点是否显示
    private boolean hasPoints = false;
    //点的形状
    private ValueShape shape = ValueShape.CIRCLE;
    //是否填充曲线下的区域
    private boolean isFilled = false;
    //是否绘制平滑曲线
    private boolean isCubic = true;
    /**
     * 点与点之间是否显示不同颜色，一条折线有效，因为一个点一个颜色嘛。。
     */
    private boolean pointsHaveDifferentColor;

    /**
     * Each inner list of datas becomes one Line, whose x value is the record's position j in its
     * list, not its time. Times only supply the axis labels. While building the lines it tracks
     * the x and y ranges, and afterwards it derives a padded viewport from them. A null or empty
     * input draws two flat placeholder lines instead.
     */
    private void initLineChart(List<List<MeasurePointRec>> datas) {
        DebugUtil.debug("开始展示:" + new Date(System.currentTimeMillis()));
        // All four bounds start at 0, so the tracked range always includes 0. For example, values
        // from 30 to 50 give a min of 0 and a max of 50.
        Float maxChartValue_y = 0F;
        Float minChartValue_y = 0F;
        Float maxChartValue_x = 0F;
        Float minChartValue_x = 0F;
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        if (datas != null && datas.size() > 0) {
            //找到时间刻度最多的集合，用于标注x刻度，其他只用标注数据点即可
            int maxindex = 0;
            int maxRecords = 0;
            //这里是反向装好所有数据的，所以从最后一条数据开始
            for (int i = datas.size() - 1; i >= 0; i--) {
                List<MeasurePointRec> vos = datas.get(i);
                if (vos.size() > maxRecords) {
                    maxRecords = vos.size();
                    maxindex = i;
                }
            }

            List<PointValue> values;
            //按照顺序展示
            for (int i = datas.size() - 1; i >= 0; i--) {
                values = new ArrayList<PointValue>();
                List<MeasurePointRec> entities = datas.get(i);
                //y轴数据
                Float thisDataValue_y = 0F;
                for (int j = 0; j < entities.size(); j++) {
                    MeasurePointRec vo = entities.get(j);
                    //y轴数据，无法解析时取0
                    try {
                        // A null or non-numeric value throws here and is plotted as 0, which also
                        // pulls the y range down to 0.
                        thisDataValue_y = Float.valueOf(vo.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        thisDataValue_y = 0F;
                    }
                    //x轴刻度
                    String time = vo.getTime();
                    long timeLong;
                    // A preformatted time string is added as a label for every group. With two
                    // groups, the same x position can therefore get two labels, and axisValues
                    // grows by the total record count.
                    if (StringUtils.isNotBlank(time)) {
                        axisValues.add(new AxisValue(j).setLabel(time));
                    } else {
                        // A missing timestamp becomes 0 and is formatted as the epoch.
                        timeLong = vo.getTimeLong() == null ? 0 : vo.getTimeLong();
                        // A single group is labelled by day and hour. With several groups, only
                        // the longest group, maxindex, labels in hour and minute, so the labels
                        // are not duplicated.
                        if (datas.size() == 1) {
                            //只有一组数据
                            String label = DateUtil.sdf_dH.format(new Date(timeLong));
                            axisValues.add(new AxisValue(j).setLabel(label));
                        } else if (maxindex == i) { //只用记录最多的集合标注x刻度
                            String label = DateUtil.sdf_Hm.format(new Date(timeLong));
                            axisValues.add(new AxisValue(j).setLabel(label));
                        }
                    }
                    //依次设置对应的x坐标对应的y值
                    values.add(new PointValue(
                            //x轴刻度位置
                            j,
                            //y轴对应数据(这里我们不用日期表示,直接将数据顺序位置作为主坐标,提供刻度)
                            thisDataValue_y));
                    // Since j starts at 0, the x minimum stays 0 and the x maximum becomes the
                    // longest group's size minus one.
                    maxChartValue_x = maxChartValue_x < j ? j : maxChartValue_x;
                    minChartValue_x = minChartValue_x > j ? j : minChartValue_x;
                    maxChartValue_y = maxChartValue_y < thisDataValue_y ? thisDataValue_y : maxChartValue_y;
                    minChartValue_y = minChartValue_y > thisDataValue_y ? thisDataValue_y : minChartValue_y;
                }

                // Every line shares the display flags declared above, so a change to one of those
                // fields affects every series.
                Line line = new Line(values);
                //设置折线颜色
                line.setColor(Const.chart_color[i]);
                //节点(小圆点)形状,CIRCLE or SQUARE
                line.setShape(shape);
                //是否平滑曲线
                line.setCubic(isCubic);
                //是否填充曲线下的区域(闭合区域)
                line.setFilled(isFilled);
                //是否显示数据点的label
                line.setHasLabels(hasLabels);
                //是否只为选中的点显示标注
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                //线是否可见
                line.setHasLines(hasLines);
                //点是否可见
                line.setHasPoints(hasPoints);
                line.setStrokeWidth(1);
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            }
        } else {
            // Placeholder for no data: two flat lines of 10 points, at 0.1 and at 2000. The range
            // bounds and axisValues are left untouched, so the viewport code below takes its
            // all-zero path.
            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < 10; j++) {
                values.add(new PointValue(j, Float.valueOf(0.1F)));
            }
            Line line = new Line(values);
            //设置折线颜色
            line.setColor(Const.chart_color[0]);
            //节点(小圆点)形状,CIRCLE or SQUARE
            line.setShape(shape);
            //是否平滑曲线
            line.setCubic(isCubic);
            //是否填充曲线下的区域(闭合区域)
            line.setFilled(isFilled);
            //是否显示数据点的label
            line.setHasLabels(hasLabels);
            //是否只为选中的点显示标注
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            //线是否可见
            line.setHasLines(hasLines);
            //点是否可见
            line.setHasPoints(hasPoints);
            line.setStrokeWidth(1);
            if (pointsHaveDifferentColor) {
                line.setPointColor(ChartUtils.COLORS[(2) % ChartUtils.COLORS.length]);
            }
            lines.add(line);

            values = new ArrayList<PointValue>();
            for (int j = 0; j < 10; j++) {
                values.add(new PointValue(j, Float.valueOf(2000)));
            }
            line = new Line(values);
            //设置折线颜色
            line.setColor(Const.chart_color[1]);
            //节点(小圆点)形状,CIRCLE or SQUARE
            line.setShape(shape);
            //是否平滑曲线
            line.setCubic(isCubic);
            //是否填充曲线下的区域(闭合区域)
            line.setFilled(isFilled);
            //是否显示数据点的label
            line.setHasLabels(hasLabels);
            //是否只为选中的点显示标注
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            //线是否可见
            line.setHasLines(hasLines);
            //点是否可见
            line.setHasPoints(hasPoints);
            line.setStrokeWidth(1);
            if (pointsHaveDifferentColor) {
                line.setPointColor(ChartUtils.COLORS[(3) % ChartUtils.COLORS.length]);
            }
            lines.add(line);
        }
        //构建线条
        LineChartData data = new LineChartData(lines);
        // When hasAxes is false, both axes are cleared, leaving only the lines.
        if (hasAxes) {
            Axis axisX = new Axis(axisValues);
            //设置x轴最大显示字符数
            axisX.setMaxLabelChars(4);
            //Y轴显示网格线
            Axis axisY = new Axis().setHasLines(true);
            // The x-axis name follows the time format chosen above: day and hour for leakage and
            // temperature, hour and minute for the other types.
            if (hasAxesNames) {
                axisX.setName("时间");
                PointRecType recType = null;
                // The type code is parsed again here, under the same numeric precondition as in
                // initData.
                if (measurePointVo != null) {
                    if (StringUtils.isNotBlank(measurePointVo.getPointTypeCode())) {
                        recType = PointRecType.getPointRecType(Integer.valueOf(measurePointVo.getPointTypeCode()));
                    }
                    if (recType != null) {
                        if (recType == PointRecType.LEAKAGE || recType == PointRecType.TEMPERATURE) {
                            axisX.setName("时间(日.小时)");
                        } else {
                            axisX.setName("时间(小时.分钟)");
                        }
                        // A non-blank unit from the point is put in brackets after the quantity
                        // name. Any type not listed falls back to the load name.
                        String unit = measurePointVo.getUnit();
                        if (StringUtils.isNotBlank(unit)) {
                            if (recType == PointRecType.CURRENT) {
                                axisY.setName(String.format(Locale.CHINA, "电流(%s)", unit));
                            } else if (recType == PointRecType.VOLTAGE) {
                                axisY.setName(String.format(Locale.CHINA, "电压(%s)", unit));
                            } else if (recType == PointRecType.LEAKAGE) {
                                axisY.setName(String.format(Locale.CHINA, "漏电(%s)", unit));
                            } else if (recType == PointRecType.TEMPERATURE) {
                                axisY.setName(String.format(Locale.CHINA, "温度(%s)", unit));
                            } else if (recType == PointRecType.RATE) {
                                axisY.setName(String.format(Locale.CHINA, "频率(%s)", unit));
                            } else if (recType == PointRecType.NONGDU) {
                                axisY.setName(String.format(Locale.CHINA, "浓度(%s)", unit));
                            } else if (recType == PointRecType.FANPUMP) {
                                axisY.setName(String.format(Locale.CHINA, "压力(%s)", unit));
                            } else {
                                axisY.setName(String.format(Locale.CHINA, "负荷(%s)", unit));
                            }
                        } else {
                            // Without a unit, each type shows a fixed default unit, such as
                            // amperes for current and degrees Celsius for temperature.
                            if (recType == PointRecType.CURRENT) {
                                axisY.setName("电流(A)");
                            } else if (recType == PointRecType.VOLTAGE) {
                                axisY.setName("电压(V)");
                            } else if (recType == PointRecType.LEAKAGE) {
                                axisY.setName("漏电(A)");
                            } else if (recType == PointRecType.TEMPERATURE) {
                                axisY.setName("温度(℃)");
                            } else if (recType == PointRecType.RATE) {
                                axisY.setName("频率(Hz)");
                            } else if (recType == PointRecType.NONGDU) {
                                axisY.setName("浓度(C)");
                            } else if (recType == PointRecType.FANPUMP) {
                                axisY.setName("压力(P)");
                            } else {
                                axisY.setName("负荷(kW)");
                            }
                        }
                    } else {
                        // A missing or unknown type code, or no point at all, labels the y axis as
                        // load in kW.
                        axisY.setName("负荷(kW)");
                    }
                } else {
                    axisY.setName("负荷(kW)");
                }
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        //设置虚浅的效果
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        // The data is set before getMaximumViewport is copied below, so the copy reflects these
        // lines. Its edges are then overwritten by hand.
        lineChartView.setLineChartData(data);

        // axisValues counts labels from every group. Up to 20 labels, the whole range is shown;
        // above that, the padding differs.
        if (axisValues.size() <= 20) {
            Viewport v = new Viewport(lineChartView.getMaximumViewport());
            //高度自适应
            if (minChartValue_y < 0) {
                // Pads the y range by a tenth on each side. For min 0 and max 50, the max becomes
                // 55 and the min stays 0.
                minChartValue_y += (minChartValue_y / 10);
            } else {
                minChartValue_y -= (minChartValue_y / 10);
            }
            maxChartValue_y += (maxChartValue_y / 10);
            // When every value is 0, or when the placeholder was drawn, y is fixed to the range 0
            // to 10.
            if (minChartValue_y.floatValue() == maxChartValue_y && maxChartValue_y == 0) {
                lineChartView.setViewportCalculationEnabled(false);
                v.bottom = 0;
                v.top = 10;
            } else {
                lineChartView.setViewportCalculationEnabled(false);
                //最小值为0时，按最大值留出底部距离
                if (minChartValue_y == 0) {
                    // A zero minimum is lowered by a fifteenth of the maximum, so a flat line at 0
                    // is not drawn on the bottom edge. For max 55, the bottom becomes about -3.67.
                    minChartValue_y = maxChartValue_y / -15;
                }
                v.bottom = minChartValue_y;
                if (maxChartValue_y == 0) {
                    // When every value is at or below 0, the top is set to min/15. For min -11,
                    // the top is about -0.73.
                    maxChartValue_y = minChartValue_y / 15;
                }
                v.top = maxChartValue_y;
            }
            //宽度自适应
            if (minChartValue_x < 0) {
                // Because the x minimum is always 0 here, this leaves it at 0.
                minChartValue_x += (minChartValue_x / 10);
            } else {
                minChartValue_x -= (minChartValue_x / 10);
            }
            // A single record, at x 0, would give an empty width, so x is widened to the range 0
            // to 10.
            if (minChartValue_x.floatValue() == maxChartValue_x && maxChartValue_x == 0) {
                v.left = 0F;
                v.right = 10F;
            } else {
                v.left = minChartValue_x;
                v.right = maxChartValue_x;
            }
            // The same viewport is set as both maximum and current, so the chart opens showing all
            // of it.
            lineChartView.setMaximumViewport(v);
            lineChartView.setCurrentViewport(v);
        } else {
            // With more than 20 labels, the y range is padded more: a negative minimum grows by a
            // quarter and the maximum grows by an eighth. For min -8 and max 80, the range becomes
            // -10 to 90.
            lineChartView.setViewportCalculationEnabled(false);
            Viewport v = new Viewport(lineChartView.getMaximumViewport());
            //高度自适应
            if (minChartValue_y < 0) {
                minChartValue_y += (minChartValue_y / 4);
            } else {
                minChartValue_y -= (minChartValue_y / 10);
            }
            maxChartValue_y += (maxChartValue_y / 8);
            // v_scaled is the viewport actually applied below, as both maximum and current.
            Viewport v_scaled = new Viewport(lineChartView.getMaximumViewport());
            if (minChartValue_x < 0) {
                minChartValue_x += (minChartValue_x / 5);
            } else {
                minChartValue_x -= (minChartValue_x / 10);
            }
            v.left = maxChartValue_x - 10;
            v.right = maxChartValue_x + 10;
            // The same all-zero and zero-edge rules as in the first branch apply here, using a
            // fifteenth of the opposite bound.
            if (minChartValue_y.floatValue() == maxChartValue_y && maxChartValue_y == 0F) {
                v.bottom = 0;
                v.top = 10;
                v_scaled.bottom = 0;
                v_scaled.top = 10;
            } else {
                v.bottom = minChartValue_y == 0F ? maxChartValue_y / -15F : minChartValue_y;
                v.top = maxChartValue_y == 0F ? minChartValue_y / 15F : maxChartValue_y;

                v_scaled.bottom = minChartValue_y == 0F ? maxChartValue_y / -15F : minChartValue_y;
                v_scaled.top = maxChartValue_y == 0F ? minChartValue_y / 15F : maxChartValue_y;
            }

            //宽度自适应
            if (minChartValue_x.floatValue() == maxChartValue_x && maxChartValue_x == 0F) {
                v_scaled.left = 0F;
                v_scaled.right = 10F;
            } else {
                v_scaled.left = minChartValue_x;
                v_scaled.right = maxChartValue_x;
            }
            // The current viewport equals the maximum, so the chart opens showing everything, and
            // zooming and scrolling from initView work inside it.
            lineChartView.setMaximumViewport(v_scaled);
            lineChartView.setCurrentViewport(v_scaled);
        }
        // The chart becomes visible only now, after the data and viewport are final.
        lineChartView.setVisibility(View.VISIBLE);
        DebugUtil.debug("结束展示:" + new Date(System.currentTimeMillis()));
    }

    /**
     * Created on first use and reused by later queries. onDestroy cancels it.
     */
    private CommRespTask queryLineTask;

    /**
     * Sends the point id as GraphParams text. Leakage and temperature points use the single-graph
     * endpoint, which returns one flat list; all others use the double-graph endpoint, which
     * returns a list of lists.
     */
    private void queryLineData() {
        if (queryLineTask == null) {
            queryLineTask = new CommRespTask(this, new LineRespCallback());
        }
        GraphParams params = new GraphParams(measurePointVo.getId());
        PointRecType pointRecType = null;
        if (StringUtils.isNotBlank(measurePointVo.getPointTypeCode())) {
            pointRecType = PointRecType.getPointRecType(Integer.valueOf(measurePointVo.getPointTypeCode()));
        }
        // The progress dialog opened here is closed in LineRespCallback.onFinish.
        updateProgressDialog("加载中···");
        if (pointRecType != null && (pointRecType == PointRecType.LEAKAGE || pointRecType == PointRecType.TEMPERATURE)) {
            queryLineTask.execute("http://iot-server.example/api/graph/single_graph", params.toString());
        } else {
            queryLineTask.execute("http://iot-server.example/api/graph/double_graph", params.toString());
        }
    }

    /**
     * Handles the graph reply for both endpoints. Every failure path draws the placeholder chart,
     * so the screen never stays blank.
     */
    class LineRespCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData result) {
            // Only code 201 counts as success. Any other code draws the placeholder and shows the
            // server's message.
            if (result.getCode() != 201) {
                initLineChart(null);
                showSnackToast(result.getMessage());
            } else {
                PointRecType pointRecType = null;
                if (StringUtils.isNotBlank(measurePointVo.getPointTypeCode())) {
                    pointRecType = PointRecType.getPointRecType(Integer.valueOf(measurePointVo.getPointTypeCode()));
                }
                if (pointRecType != null && (pointRecType == PointRecType.LEAKAGE || pointRecType == PointRecType.TEMPERATURE)) {
                    // The single-graph reply is a flat list, wrapped as the only group, so
                    // initLineChart sees datas.size() of 1 and labels by day and hour.
                    List<MeasurePointRec> measurePointRecs = json4Objs(result.getData(), MeasurePointRec.class);
                    if (measurePointRecs == null || measurePointRecs.size() == 0) {
                        initLineChart(null);
                        showSnackToast("暂时没有查询到记录，请稍后重试");
                        return;
                    }
                    List<List<MeasurePointRec>> measurePointRecListGroup = new ArrayList<List<MeasurePointRec>>();
                    measurePointRecListGroup.add(measurePointRecs);
                    initLineChart(measurePointRecListGroup);
                } else {
                    List<List<MeasurePointRec>> measurePointRecs = null;
                    try {
                        // The two-series reply is parsed as a list of lists. A parse failure
                        // leaves the value null, which the check below treats as no data.
                        measurePointRecs = JSON.parseObject(result.getData(),
                                new TypeReference<List<List<MeasurePointRec>>>() {
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The check assumes two groups. With only one group, get(1) throws; with
                        // group 0 null and group 1 present, get(0).size() throws. Both cases end
                        // in the catch, which draws the placeholder just like empty data.
                        if (measurePointRecs == null || measurePointRecs.size() == 0 || (measurePointRecs.get(0) == null && measurePointRecs.get(1) == null)
                                || (measurePointRecs.get(0).size() == 0 && measurePointRecs.get(1).size() == 0)) {
                            initLineChart(null);
                            showSnackToast("暂时没有查询到记录，请稍后重试");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        initLineChart(null);
                        showSnackToast("暂时没有查询到记录，请稍后重试");
                        return;
                    }
                    initLineChart(measurePointRecs);
                }
                // Reached only when real data was drawn, because every placeholder path above
                // returns early.
                lineChartView.startDataAnimation();
            }
        }

        @Override
        public void onFinish() {
            // Runs for the shared task whatever the reply, closing the dialog opened in
            // queryLineData.
            closeProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Sets the same exit animation as the close button, then cancels any request still running
        // through the shared task.
        overridePendingTransition(0, R.anim.zoom_exit);
        super.onDestroy();
        if (this.queryLineTask != null) {
            this.queryLineTask.cancelTasks();
        }
    }
}
