/*
 * Draws a single-series bar chart with the XCL-Charts BarChart. Each constructor styles the chart
 * once through chartRender and hands it the chartLabels and chartData lists. setChartData and
 * setDataElectricity later clear and refill those same lists, scale the data axis from 0 up to the
 * largest value in five steps, and call invalidate. render passes the canvas on to the chart, and
 * onSizeChanged keeps the chart's range equal to the view size. As a Runnable, run steps through
 * the bars with a 100 ms pause for each one and requests redraws through postInvalidate, which may
 * be called from a non-UI thread.
 */
package com.calratro.iot.user.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.calratro.iot.user.vo.ElectricityVO;
import com.calratro.iot.user.vo.IndexStatisticsPowerVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;

public class SingleBarCartView extends BarChartView implements Runnable {

    /**
     * One BarChart per view: chartRender configures it and render draws it.
     */
    private BarChart chart = new BarChart();
    /**
     * The chart gets these two lists once, in chartRender, and the data setters clear and refill
     * them in place rather than replacing them.
     */
    private List<String> chartLabels = new LinkedList();
    private List<BarData> chartData = new LinkedList();

    public SingleBarCartView(Context context) {
        super(context);
        initView();
    }

    public SingleBarCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SingleBarCartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        chartRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The chart's range follows the view's measured size, so the chart has no real size until
        // the first layout pass.
        super.onSizeChanged(w, h, oldw, oldh);
        //图所占范围大小
        chart.setChartRange(w, h);
    }

    private void chartRender() {
        try {
            //设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
            int[] ltrb = getBarLnDefaultSpadding();
            // The array from the base class is read in the order left, top, right, bottom.
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

            //轴数据源
            chart.setCategories(chartLabels);
            //数据源
            chart.setDataSource(chartData);
            //轴颜色
            chart.getDataAxis().getAxisPaint().setColor(Color.parseColor("#9FACBC"));
            chart.getCategoryAxis().getAxisPaint().setColor(Color.parseColor("#9FACBC"));

            chart.getDataAxis().getTickMarksPaint().setColor(Color.parseColor("#9FACBC"));
            chart.getCategoryAxis().getTickMarksPaint().setColor(Color.parseColor("#9FACBC"));

            //轴刻度字体颜色
            chart.getDataAxis().getTickLabelPaint().setColor(Color.parseColor("#9FACBC"));
            chart.getCategoryAxis().getTickLabelPaint().setColor(Color.parseColor("#9FACBC"));
            chart.getCategoryAxis().getTickLabelPaint().setTextSize(20f);

            //轴标题颜色
            chart.getAxisTitle().getLeftTitlePaint().setColor(Color.parseColor("#9FACBC"));
            chart.getAxisTitle().getLowerTitlePaint().setColor(Color.parseColor("#9FACBC"));
            chart.getAxisTitle().getLowerTitlePaint().setTextSize(20f);

            //柱形标签设置
            chart.getBar().getItemLabelPaint().setColor(Color.rgb(246,133,39));
            chart.getBar().getItemLabelPaint().setTextSize(20f);

            chart.getDataAxis().setDetailModeSteps(1.0d);
            chart.getPlotGrid().showHorizontalLines();

            //数据轴标签保留一位小数
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

                @Override
                public String textFormatter(String value) {
                    // The tick text is parsed back to a number, and "#.#" keeps at most one
                    // decimal and drops a trailing zero: "2.50" becomes "2.5" and "4.0" becomes
                    // "4".
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#.#");
                    return df.format(tmp).toString();
                }
            });
            //显示柱形值
            chart.getBar().setItemLabelVisible(true);

            //柱形填充样式
            chart.getBar().setBarStyle(XEnum.BarStyle.FILL);
            chart.getBar().setBorderWidth(5);
            //轮廓线的α值
            chart.getBar().setOutlineAlpha(150);

            //禁止移动
            chart.disablePanMode();

            //柱形值标签格式
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

                @Override
                public String doubleFormatter(Double value) {
                    // "#0" rounds bar values to whole numbers, so 12.7 is shown as "13" and 0.3 as
                    // "0".
                    DecimalFormat df = new DecimalFormat("#0");
                    return df.format(value).toString();
                }
            });

            chart.getPlotLegend().hide();

            chart.getClipExt().setExtTop(150f);

            //柱形中心对齐刻度线
            chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each item becomes one bar, labelled with getTime; a value that fails to parse, or is null,
     * is plotted as 0, so labels and values stay the same length and stay aligned.
     */
    public void setChartData(List<IndexStatisticsPowerVO.IspdListBean> items) {
        List<String> xLabels = new ArrayList<>();
        List<Double> dataSeriesA  = new ArrayList<>();
        List<Integer> colors = new LinkedList<>();
        for (int i=0; i < items.size(); i++) {
            colors.add(Color.parseColor("#2977C9"));
            xLabels.add(items.get(i).getTime());
            try {
                dataSeriesA.add(Double.parseDouble(items.get(i).getValue()));
            } catch (Exception e) {
                dataSeriesA.add(0d);
            }
        }
        chartData.clear();
        // All bars go into a single series with an empty key and one fill colour.
        chartData.add(new BarData("", dataSeriesA, Color.parseColor("#2977C9")));
        chartLabels.clear();
        chartLabels.addAll(xLabels);
        //数据轴最大值取数据中的最大值
        double max = Collections.max(dataSeriesA);
        // Collections.max throws on an empty list, so items must not be empty. With values 3, 12.5
        // and 8 the axis runs from 0 to 12.5 with a step of 2.5; if every value is 0, the step is
        // 0 as well.
        chart.getDataAxis().setAxisMax(max);
        chart.getDataAxis().setAxisMin(0d);
        //数据轴刻度间隔值
        chart.getDataAxis().setAxisSteps(max/5);
        // invalidate must be called on the UI thread, so this setter belongs there.
        invalidate();
    }

    /**
     * Works like setChartData, but each label is recordTime without its first five characters; a
     * null recordTime, or one shorter than five characters, throws outside the try.
     */
    public void setDataElectricity(List<ElectricityVO> data) {
        List<String> xLabels = new ArrayList<>();
        List<Double> dataSeriesA  = new ArrayList<>();
        List<Integer> colors = new LinkedList<>();
        for (int i=0; i < data.size(); i++) {
            String recordTime = data.get(i).getRecordTime();
            xLabels.add(recordTime.substring(5,recordTime.length()));
            colors.add(Color.parseColor("#2977C9"));
            try {
                dataSeriesA.add(Double.parseDouble(data.get(i).getValue()));
            } catch (Exception e) {
                dataSeriesA.add(0d);
            }
        }
        chartData.clear();
        chartData.add(new BarData("", dataSeriesA, Color.parseColor("#2977C9")));
        chartLabels.clear();
        chartLabels.addAll(xLabels);
        //数据轴最大值取数据中的最大值
        double max = Collections.max(dataSeriesA);
        // With values 10, 40 and 25 the axis spans 0 to 40, and the step is 8.
        chart.getDataAxis().setAxisMax(max);
        chart.getDataAxis().setAxisMin(0d);
        //数据轴刻度间隔值
        chart.getDataAxis().setAxisSteps(max/5);
        invalidate();
    }

    @Override
    public void render(Canvas canvas) {
        try {
            chart.render(canvas);
        } catch (Exception e) {

        }
    }

    @Override
    public void run() {
        try {
            chartAnimation();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Each series is walked bar by bar, and each step pauses 100 ms before requesting a redraw, so
     * n bars take about n times 100 ms.
     */
    private void chartAnimation() {
        try {
            for (int j = 0; j < chartData.size(); j++) {
                BarData bData= chartData.get(j);
                for (int i = 0; i < bData.getDataSet().size(); i++) {

                    // An interrupt during sleep lands in the catch, which sets the thread's
                    // interrupt flag again and ends the loop.
                    Thread.sleep(100);

                    List<BarData> animationData = new LinkedList<BarData>();

                    //绘制第一系列中的某一个
                    List<Double> as_dataSet = new LinkedList<Double>();
                    List<Integer> as_colors = new LinkedList<Integer>();
                    // k runs from 0 to i inclusive, so step i holds the first i+1 bars: with three
                    // bars the prefixes hold 1, 2 and then 3 values.
                    for (int k = 0; k <= i; k++) {
                        as_dataSet.add(bData.getDataSet().get(k));
                        as_colors.add(bData.getDataColor().get(k));
                    }
                    animationData.add(new BarData("", as_dataSet,as_colors,Color.rgb(53,169,239)));

                    //延迟通知刷新
                    postInvalidate();
                }
            }

        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }
}
