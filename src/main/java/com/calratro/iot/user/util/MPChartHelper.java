/*
 * Configures MPAndroidChart bar, pie and line charts from plain lists, so a screen only supplies
 * labels, values and colors. Each public method sets touch, axis and legend options on the chart
 * it is given, then calls a private builder that turns each list index into an x position and
 * calls setData. Bar and line methods then adjust the view port after the data is attached,
 * because visible range, grouping and scaling act on data already in the chart. No instance state
 * is kept; all methods only read the shared color constants.
 */
package com.calratro.iot.user.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.calratro.iot.user.vo.IndexStatisticsEventVO;
import com.calratro.iot.user.widget.XYMoreMarkerView;
import com.calratro.iot.user.widget.XYMoreMarkerView1;
import com.calratro.iot.user.widget.charts.MyValueFormatter;
import com.calratro.iot.user.widget.charts.MyValueFormatter1;
import com.calratro.iot.user.widget.charts.NoValueformatter;
import com.calratro.iot.user.widget.charts.StringAxisValueFormatter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @description MPAndroidChart图表工具类
 */
public class MPChartHelper {
    /**
     * 设置条形图图表数据
     *
     * @param barChart 图表
     * @param xValues  X轴数据
     * @param yValues  Y轴数据
     */
    public static void setBarChart(BarChart barChart, List<String> xValues, List<Float> yValues) {
        // Passes a null color, so setBarChartData falls back to its default bar color.
        setBarChart(barChart, xValues, yValues, null);
    }

    /**
     * Single-series bar chart with one label per bar; xValues and yValues are matched by index, so
     * a label with no value draws no bar and a value with no label gets whatever the axis
     * formatter returns for that index.
     */
    public static void setBarChart(BarChart barChart, List<String> xValues, List<Float> yValues, String color) {
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(true);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setHighlightPerDragEnabled(false);
        // With both scale axes off the user cannot zoom, so the matrix stretch at the end of this
        // method is the only thing that makes the chart wider than the view and lets it be dragged
        // sideways.
        barChart.setScaleYEnabled(false);
        barChart.setScaleXEnabled(false);
        barChart.setHardwareAccelerationEnabled(true);

        // The renderer is built from this chart's own view port and left-axis transformer so the
        // labels it draws line up with the bars; it lets one label span several lines.
        barChart.setXAxisRenderer(new CustomXAxisRenderer(barChart.getViewPortHandler(), barChart.getXAxis(), barChart.getTransformer(YAxis.AxisDependency.LEFT)));
        StringAxisValueFormatter xAxisValueFormatter = new StringAxisValueFormatter(xValues);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole x values, which match the bar indices set in
        // setBarChartData.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisValueFormatter);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#9FACBC"));
        xAxis.setLabelCount(8);

        IAxisValueFormatter yAxisValueFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero, so a tick at 12.7 shows as "12" and axis labels
                // are always whole numbers.
                return (int) value + "";
            }
        };

        // Starts at 0, so an empty or all-negative list leaves yMax at 0 and the axis top at 100.
        float yMax = 0;
        try {
            for (int i = 0; i < yValues.size(); i++) {
                if (yMax < yValues.get(i)) {
                    yMax = yValues.get(i);
                }
            }
        } catch (Exception e) {
        }
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setValueFormatter(yAxisValueFormatter);
        axisLeft.setGranularity(1f);
        axisLeft.setLabelCount(7);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setAxisMinimum(0f);
        // Leaves 100 units of headroom above the tallest bar for its value text; for yValues [30,
        // 250, 80] the scan gives 250 and the axis runs from 0 to 350.
        axisLeft.setAxisMaximum(yMax + 100);
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawLabels(true);
        axisLeft.setDrawAxisLine(true);
        axisLeft.setTextColor(Color.parseColor("#9FACBC"));
        axisLeft.setGridColor(Color.parseColor("#9FACBC"));

        YAxis axisRight = barChart.getAxisRight();
        axisRight.setEnabled(false);

        // Data is attached here, after the axes are set and before setFitBars, invalidate and the
        // view-port stretch, which need bars to exist.
        setBarChartData(barChart, yValues, color);
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        barChart.setExtraBottomOffset(10);
        barChart.setExtraTopOffset(10);
        // Pads both ends of the x range by half a bar width so the first and last bars are not cut
        // at the edges.
        barChart.setFitBars(true);
        barChart.invalidate();
        // 横向可以滑动
        Matrix mMatrix = new Matrix();
        // Integer division gives one extra screen width per full ten labels: 9 labels give batch 0
        // and scale 1 (no scrolling), 25 labels give batch 2 and scale 3, so about a third of the
        // bars fit at once.
        int batch = xValues.size() / 10;
        mMatrix.postScale((batch + 1) * 1f, 1f);
        // Passing false skips an immediate redraw; the animation on the next line redraws the
        // chart.
        barChart.getViewPortHandler().refresh(mMatrix, barChart, false);
        // Bars grow upward from zero over 1000 ms.
        barChart.animateY(1000);
    }

    /**
     * 设置条形图数据
     *
     * @param barChart
     * @param yValues
     */
    private static void setBarChartData(BarChart barChart, List<Float> yValues, String color) {
        //传入的数据
        ArrayList<BarEntry> values = new ArrayList<>();
        // Each value's list index becomes its x position, so bar i sits under label i of xValues.
        for (int i = 0, size = yValues.size(); i < size; i++) {
            values.add(new BarEntry(i, yValues.get(i)));
        }
        BarDataSet barDataSet = new BarDataSet(values, "");
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // caller-supplied color must be a valid color string.
        barDataSet.setColor(Color.parseColor(color == null ? "#10d1b4" : color));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        //添加所有的数据集
        dataSets.add(barDataSet);
        //创建 BarData 对象, BarData 对象用来存放 BarChart 中的数据
        BarData barData = new BarData(dataSets);

        barData.setValueTextSize(10f);
        barData.setValueTextColor(Color.parseColor("#9FACBC"));
        // Width is in x units; with bars one unit apart, 0.4 leaves a 0.6-unit gap between
        // neighbours.
        barData.setBarWidth(.4f);
        barData.setValueFormatter(new MyValueFormatter());
        barChart.setData(barData);
    }

    /**
     * 设置饼图图表数据
     *
     * @param pieChart 图表
     */
    public static void setPieChart(PieChart pieChart, List<IndexStatisticsEventVO> indexStatisticsEventVO, String totalCount) {
        // Touch is off, so slices cannot be tapped, highlighted or rotated; the chart is
        // display-only.
        pieChart.setTouchEnabled(false);
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);
        // Title
        pieChart.setCenterText(totalCount);
        // The center shows the caller's totalCount text as given; nothing here computes it from
        // the slices.
        pieChart.setCenterTextSize(10f);
        pieChart.setDrawCenterText(true);
        // 不显示图例
        pieChart.getLegend().setEnabled(false);
        // 设置数据
        setPieChartData(pieChart, indexStatisticsEventVO);
        // 动画
        pieChart.animateX(0, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * 设置饼图数据
     *
     * @param pieChart 图表
     * @param datas    数据
     */
    private static void setPieChartData(PieChart pieChart, List<IndexStatisticsEventVO> datas) {
        // Builds one slice per item with an empty label; slice i uses item i's own color, so item
        // order fixes both slice order and colors.
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            IndexStatisticsEventVO indexStatisticsEventVO = datas.get(i);
            // Each item must carry a color string Color.parseColor accepts, or this throws before
            // any data is set.
            colorList.add(Color.parseColor(indexStatisticsEventVO.getColor()));
            // The count is turned into text and parsed back as a float, so any count type works as
            // long as its string form is a number; otherwise Float.valueOf throws
            // NumberFormatException.
            entries.add(new PieEntry(Float.valueOf(indexStatisticsEventVO.getWarnCount() + ""), ""));
        }
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setColors(colorList);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new NoValueformatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        pieChart.setData(pieData);
        // restore
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    // 饼图颜色集合
    public final static int[] PIE_COLORS = new int[]{
            Color.rgb(181, 194, 202),
            Color.rgb(129, 216, 200),
            Color.rgb(241, 214, 145),
            Color.rgb(108, 176, 223),
            Color.rgb(195, 221, 155),
            Color.rgb(251, 215, 191),
            Color.rgb(237, 189, 189),
            Color.rgb(172, 217, 243)};
    // 线图颜色集合
    public final static int[] LINE_COLORS = new int[]{
            Color.parseColor("#A37ECF"),
            Color.parseColor("#95BA1D"),
            Color.parseColor("#f8e71c"),
            Color.parseColor("#2fc25b"),
            Color.parseColor("#d0021b"),
            Color.rgb(18, 139, 245),
            Color.rgb(159, 143, 186),
            Color.rgb(233, 197, 23)};
    // 线图填充色集合
    public final static int[] LINE_FILL_COLORS = new int[]{
            Color.rgb(222, 239, 228),
            Color.rgb(246, 234, 208),
            Color.rgb(235, 228, 248)};

    /**
     * 设置线图图表数据
     *
     * @param lineChart      图表
     * @param xValues        X轴数据
     * @param yValues        Y轴数据
     * @param linesName      线名
     * @param customColors   自定义线的颜色
     * @param isShowLegend   是否显示图例
     */
    public static void setLinesChart(LineChart lineChart, final List<String> xValues, List<List<Float>> yValues, @NonNull final List<String> linesName,
                                     final int[] customColors, boolean isShowLegend) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(true);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setScaleYEnabled(false);
        // Unlike the bar charts, horizontal scaling is on, so the user can stretch the x axis
        // while the y axis stays fixed.
        lineChart.setScaleXEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setHardwareAccelerationEnabled(true);
        // Extra left, top, right and bottom padding in dp around the plotting area.
        lineChart.setExtraOffsets(5, 10, 5, 10);
        // The marker gets the same labels, values and names as the chart, so it can describe all
        // lines at a touched index.
        XYMoreMarkerView xyMoreMarkerView = new XYMoreMarkerView(lineChart.getContext(), xValues, yValues, linesName);
        xyMoreMarkerView.setChartView(lineChart);
        lineChart.setMarker(xyMoreMarkerView);

        lineChart.setExtraBottomOffset(10);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#9FACBC"));

        // Past 10 points the label count is forced, placing exactly 10 labels evenly across the
        // axis even between points; up to 10 points, 10 is only a ceiling and granularity 1 keeps
        // labels on whole indices.
        if (xValues.size() > 10) {
            xAxis.setLabelCount(10,true);
        } else {
            xAxis.setLabelCount(10);
        }

        // Axis positions are list indices, and this formatter receives the label list for them.
        xAxis.setValueFormatter(new StringAxisValueFormatter(xValues));

        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawLabels(true);
        axisLeft.setDrawAxisLine(true);
        axisLeft.setTextColor(Color.parseColor("#9FACBC"));
        axisLeft.setGridColor(Color.parseColor("#9FACBC"));

        YAxis axisRight = lineChart.getAxisRight();
        axisRight.setEnabled(false);

        Legend l = lineChart.getLegend();
        // The legend is shown only for two or more named lines and when the caller asks for it;
        // the style settings below apply either way.
        if (linesName.size() <= 1 || !isShowLegend) {
            l.setEnabled(false);
        } else {
            l.setEnabled(true);
        }
        l.setForm(Legend.LegendForm.LINE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        // Data must be attached before the visible-range call below, since the library works out
        // the zoom limit from the data's x range.
        setLinesChartData(lineChart, yValues, linesName, xValues, customColors);
        // Replaces the maximum set inside setLinesChartData, so at most 8 x units show at once and
        // longer series are scrolled horizontally.
        lineChart.setVisibleXRangeMaximum(8);
        lineChart.invalidate();
    }

    /**
     * 设置线图图表数据
     *
     * @param lineChart      图表
     * @param xValues        X轴数据
     * @param yValues        Y轴数据
     * @param linesName      线名
     * @param customColors   自定义线的颜色
     * @param isShowLegend   是否显示图例
     */
    public static void setLinesChart(LineChart lineChart, final List<String> xValues, List<List<Float>> yValues, List<List<String>> markVal, @NonNull final List<String> linesName,
                                     final int[] customColors, boolean isShowLegend) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(true);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleXEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setHardwareAccelerationEnabled(true);
        lineChart.setExtraOffsets(5, 10, 5, 10);
        XYMoreMarkerView1 xyMoreMarkerView = new XYMoreMarkerView1(lineChart.getContext(), xValues, markVal, linesName);
        xyMoreMarkerView.setChartView(lineChart);
        lineChart.setMarker(xyMoreMarkerView);

        lineChart.setExtraBottomOffset(10);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#9FACBC"));

        if (xValues.size() > 10) {
            xAxis.setLabelCount(10,true);
        } else {
            xAxis.setLabelCount(10);
        }

        xAxis.setValueFormatter(new StringAxisValueFormatter(xValues));

        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Pins the axis floor at 0; negative values fall below the plotted area.
        axisLeft.setAxisMinimum(0f);
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawLabels(true);
        axisLeft.setDrawAxisLine(true);
        axisLeft.setTextColor(Color.parseColor("#9FACBC"));
        axisLeft.setGridColor(Color.parseColor("#9FACBC"));

        YAxis axisRight = lineChart.getAxisRight();
        axisRight.setEnabled(false);

        Legend l = lineChart.getLegend();
        if (linesName.size() <= 1 || !isShowLegend) {
            l.setEnabled(false);
        } else {
            l.setEnabled(true);
        }
        l.setForm(Legend.LegendForm.LINE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        setLinesChartData(lineChart, yValues, linesName, xValues, customColors);
        lineChart.setVisibleXRangeMaximum(8);
        lineChart.invalidate();
    }

    /**
     * Like setLinesChart with markVal, but the left axis gets a computed top and keeps the chart's
     * existing position, minimum and grid settings.
     */
    public static void setLinesChart2(LineChart lineChart, final List<String> xValues, List<List<Float>> yValues, List<List<String>> markVal, @NonNull final List<String> linesName,
                                     final int[] customColors, boolean isShowLegend) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(true);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleXEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setHardwareAccelerationEnabled(true);
        lineChart.setExtraOffsets(5, 10, 5, 10);
        XYMoreMarkerView1 xyMoreMarkerView = new XYMoreMarkerView1(lineChart.getContext(), xValues, markVal, linesName);
        xyMoreMarkerView.setChartView(lineChart);
        lineChart.setMarker(xyMoreMarkerView);

        lineChart.setExtraBottomOffset(10);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#9FACBC"));

        if (xValues.size() > 10) {
            xAxis.setLabelCount(10,true);
        } else {
            xAxis.setLabelCount(10);
        }

        xAxis.setValueFormatter(new StringAxisValueFormatter(xValues));

        // Scans every line for the largest value, starting at 0, so empty or all-negative data
        // leaves max at 0.
        float max = 0;
        for (List<Float> lineValues : yValues) {
            try {
                for (int i = 0; i < lineValues.size(); i++) {
                    if (max < lineValues.get(i)) {
                        max = lineValues.get(i);
                    }
                }
            } catch (Exception e) {
            }
        }

        YAxis axisLeft = lineChart.getAxisLeft();
        // Adds 300 units of headroom; a peak of 1200 gives an axis top of 1500.
        axisLeft.setAxisMaximum(max + 300f);
        axisLeft.setTextColor(Color.parseColor("#9FACBC"));
        axisLeft.setGridColor(Color.parseColor("#9FACBC"));

        YAxis axisRight = lineChart.getAxisRight();
        axisRight.setEnabled(false);

        Legend l = lineChart.getLegend();
        if (linesName.size() <= 1 || !isShowLegend) {
            l.setEnabled(false);
        } else {
            l.setEnabled(true);
        }
        l.setForm(Legend.LegendForm.LINE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        setLinesChartData(lineChart, yValues, linesName, xValues, customColors);
        lineChart.setVisibleXRangeMaximum(8);
        lineChart.invalidate();
    }

    /**
     * 设置线图数据
     *
     * @param lineChart      图表
     * @param yValueList     Y值的集合，包括多条线的Y值
     * @param linesName      线名
     * @param xValues        X轴数据
     * @param customColors   自定义线的颜色
     */
    private static void setLinesChartData(LineChart lineChart, List<List<Float>> yValueList, List<String> linesName, final List<String> xValues, int[] customColors) {
        List<List<Entry>> lines = new ArrayList<>();
        // One inner list per line; a shorter list just ends its line early, since x positions come
        // from the index.
        for (int i = 0; i < yValueList.size(); i++) {
            List<Entry> values = new ArrayList<>();
            for (int j = 0, size = yValueList.get(i).size(); j < size; j++) {
                values.add(new Entry(j, yValueList.get(i).get(j)));
            }
            lines.add(values);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            // linesName must have at least as many entries as yValueList, or get(i) throws
            // IndexOutOfBoundsException.
            LineDataSet lineDataSet = new LineDataSet(lines.get(i), linesName.get(i));
            if (customColors != null) {
                if ((i + 1) > customColors.length)
                    lineDataSet.setColor(LINE_COLORS[i % 6]);
                else lineDataSet.setColor(customColors[i]);
            } else lineDataSet.setColor(LINE_COLORS[i % 6]);
            // Circle colors come from LINE_COLORS even with custom line colors, but circles are
            // turned off just below, so they do not show.
            lineDataSet.setCircleColor(LINE_COLORS[i % 6]);
            lineDataSet.setCircleColorHole(Color.WHITE);
            lineDataSet.setDrawCircles(false);

            // A single line is filled under its curve; with i always 0 here, it always takes
            // LINE_FILL_COLORS[0].
            if (lines.size() == 1) {
                lineDataSet.setDrawFilled(true);
                lineDataSet.setFillColor(LINE_FILL_COLORS[i % 3]);
            }

            dataSets.add(lineDataSet);
        }

        LineData lineData = new LineData(dataSets);
        // Data set here replaces any data already on the chart.
        lineData.setValueFormatter(new NoValueformatter());
        lineChart.setData(lineData);
        // Limits scaling to the label count; each public caller then calls
        // setVisibleXRangeMaximum(8), which replaces the maximum part of this range.
        lineChart.setVisibleXRange(0f, xValues.size());  // 设置X轴点数
        lineChart.invalidate();
    }

    /**
     * 设置条形图图表数据
     *
     * @param barChart 图表
     * @param xValues  X轴数据
     * @param yValues  Y轴数据
     */
    public static void setBarChart2(BarChart barChart, List<String> xValues, List<List<Float>> yValues, String color) {
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(true);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setHighlightPerDragEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setScaleXEnabled(false);
        barChart.setHardwareAccelerationEnabled(true);

        barChart.setXAxisRenderer(new CustomXAxisRenderer(barChart.getViewPortHandler(), barChart.getXAxis(), barChart.getTransformer(YAxis.AxisDependency.LEFT)));
        StringAxisValueFormatter xAxisValueFormatter = new StringAxisValueFormatter(xValues);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisValueFormatter);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#9FACBC"));
        // Centered labels sit in the middle of each group rather than on its left edge, matching
        // the group layout set in setBarChartData2.
        xAxis.setCenterAxisLabels(true);
        // Starting the axis at 0 matches the groupBars start position, so group i begins at x = i
        // when groups are one unit wide.
        xAxis.setAxisMinimum(0);
        xAxis.setLabelCount(8, false);
        // Labels are tilted by 60 degrees to fit more of them across the axis.
        xAxis.setLabelRotationAngle(-60f);

        IAxisValueFormatter yAxisValueFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int) value + "";
            }
        };

        // No maximum is set, so the axis top follows the tallest bar; the floor is fixed at 0.
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setValueFormatter(yAxisValueFormatter);
        axisLeft.setGranularity(1f);
        axisLeft.setLabelCount(7);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawLabels(true);
        axisLeft.setDrawAxisLine(true);
        axisLeft.setTextColor(Color.parseColor("#9FACBC"));
        axisLeft.setGridColor(Color.parseColor("#9FACBC"));

        YAxis axisRight = barChart.getAxisRight();
        axisRight.setEnabled(false);

        // The same horizontal stretch as setBarChart follows, based on the number of labels.
        setBarChartData2(barChart, xValues, yValues, color);
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        barChart.setExtraBottomOffset(10);
        barChart.setExtraTopOffset(10);
        barChart.setFitBars(true);
        barChart.invalidate();
        // 横向可以滑动
        Matrix mMatrix = new Matrix();
        int batch = xValues.size() / 10;
        mMatrix.postScale((batch + 1) * 1f, 1f);
        barChart.getViewPortHandler().refresh(mMatrix, barChart, false);
        barChart.animateY(1000);
    }

    /**
     * 设置分组条形图数据
     *
     * @param barChart
     * @param xValues
     */
    private static void setBarChartData2(BarChart barChart, List<String> xValues, List<List<Float>> yValues, String color) {
        //传入的数据

        List<List<BarEntry>> lines = new ArrayList<>();
        // Each inner list becomes one series with its indices as x positions; groupBars later
        // moves these positions.
        for (int i = 0; i < yValues.size(); i++) {
            List<BarEntry> values = new ArrayList<>();
            for (int j = 0, size = yValues.get(i).size(); j < size; j++) {
                values.add(new BarEntry(j, yValues.get(i).get(j)));
            }
            lines.add(values);
        }

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        //添加所有的数据集
        for (int i = 0; i < lines.size(); i++) {
            BarDataSet barDataSet = new BarDataSet(lines.get(i), "");

            // Without a caller color, the second series gets "#FFA940" and every other series
            // "#4A90E2"; with a caller color, all series share it and the groups can only be told
            // apart by position.
            if (yValues.size() > 1) {
                if (i == 1)
                    barDataSet.setColor(Color.parseColor(color == null ? "#FFA940" : color));
                else
                    barDataSet.setColor(Color.parseColor(color == null ? "#4A90E2" : color));
            } else
                barDataSet.setColor(Color.parseColor(color == null ? "#4A90E2" : color));

            dataSets.add(barDataSet);
        }
        //创建 BarData 对象, BarData 对象用来存放 BarChart 中的数据
        BarData barData = new BarData(dataSets);
        int count = xValues.size();
        float groupSpace = 0.1f;
        float barSpace = 0.25f;
        // The library's group width is groupSpace plus series count times (barWidth + barSpace);
        // with two series that is 0.1 + 2 × 0.45 = 1.0, so each group fills one x unit, matching
        // granularity 1. Three series would give 1.45 and drift away from the labels.
        float barWidth = 0.2f;
        barData.setBarWidth(barWidth); // set the width of each bar

        barChart.setData(barData);
        // groupBars moves bars in data already set on the chart, so it follows setData; the
        // library rejects fewer than two data sets here, so yValues must hold at least two lists.
        barData.groupBars(0, groupSpace, barSpace);

        barData.setValueFormatter(new MyValueFormatter1());
        barChart.invalidate();
    }

    /**
     * Same layout as the first setLinesChart, but x labels keep the axis's own count, and the left
     * axis runs from 0 to the largest value plus 10.
     */
    public static void setLinesChart3(LineChart lineChart, final List<String> xValues, List<List<Float>> yValues, @NonNull final List<String> linesName,
                                     final int[] customColors, boolean isShowLegend) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(true);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleXEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setHardwareAccelerationEnabled(true);
        lineChart.setExtraOffsets(5, 10, 5, 10);
        XYMoreMarkerView xyMoreMarkerView = new XYMoreMarkerView(lineChart.getContext(), xValues, yValues, linesName);
        xyMoreMarkerView.setChartView(lineChart);
        lineChart.setMarker(xyMoreMarkerView);

        lineChart.setExtraBottomOffset(10);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#9FACBC"));

        xAxis.setValueFormatter(new StringAxisValueFormatter(xValues));

        float max = 0;
        for (List<Float> lineValues : yValues) {
            try {
                for (int i = 0; i < lineValues.size(); i++) {
                    if (max < lineValues.get(i)) {
                        max = lineValues.get(i);
                    }
                }
            } catch (Exception e) {
            }
        }

        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setAxisMinimum(0f);
        // With a peak of 42 the axis runs from 0 to 52; the small margin keeps the top point
        // inside the chart.
        axisLeft.setAxisMaximum(max + 10);
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawLabels(true);
        axisLeft.setDrawAxisLine(true);
        axisLeft.setTextColor(Color.parseColor("#9FACBC"));
        axisLeft.setGridColor(Color.parseColor("#9FACBC"));

        YAxis axisRight = lineChart.getAxisRight();
        axisRight.setEnabled(false);

        Legend l = lineChart.getLegend();
        if (linesName.size() <= 1 || !isShowLegend) {
            l.setEnabled(false);
        } else {
            l.setEnabled(true);
        }
        l.setForm(Legend.LegendForm.LINE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        setLinesChartData(lineChart, yValues, linesName, xValues, customColors);
        lineChart.setVisibleXRangeMaximum(8);
        lineChart.invalidate();
    }

    /**
     * X-axis renderer for the bar charts that draws each label as stacked lines, one per newline
     * in the formatted text.
     */
    public static class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        /**
         * Each line is drawn through the library's own x-axis label helper, so anchor and rotation
         * apply to every line.
         */
        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // 标签按换行符拆成多行绘制
            String[] line = formattedLabel.split("\n");
            for (int i = 0; i < line.length; i++) {
                // Each line moves down by one text height: for "Mon\n12" at text size 30, "Mon" is
                // drawn at y and "12" at y + 30; a label without a newline draws as one line.
                float vOffset = i * mAxisLabelPaint.getTextSize();
                // Extra lines can go below the axis's reserved label space, which the bar charts'
                // extra bottom offset of 10 helps to cover.
                com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, line[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }
}
