// Stand-in for XCL-Charts BarChart: draws vertical bars of the data source over a value axis and category labels.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

public class BarChart {

    /** Axis line, tick and label paints. */
    public static class Axis {
        private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Axis() {
            mAxisPaint.setColor(Color.BLACK);
            mTickMarksPaint.setColor(Color.BLACK);
            mTickLabelPaint.setColor(Color.BLACK);
            mTickLabelPaint.setTextSize(18f);
        }

        public Paint getAxisPaint() {
            return mAxisPaint;
        }

        public Paint getTickMarksPaint() {
            return mTickMarksPaint;
        }

        public Paint getTickLabelPaint() {
            return mTickLabelPaint;
        }
    }

    /** The value axis: range, step and label formatter. */
    public static class DataAxis extends Axis {
        private double mMax = 100d;
        private double mMin;
        private double mSteps = 10d;
        private double mDetailModeSteps = 1d;
        private IFormatterTextCallBack mLabelFormatter;

        public void setAxisMax(double max) {
            mMax = max;
        }

        public void setAxisMin(double min) {
            mMin = min;
        }

        public void setAxisSteps(double steps) {
            mSteps = steps;
        }

        /** Stored only: minor ticks between steps are not drawn. */
        public void setDetailModeSteps(double steps) {
            mDetailModeSteps = steps;
        }

        public void setLabelFormatter(IFormatterTextCallBack callBack) {
            mLabelFormatter = callBack;
        }

        String label(double value) {
            String text = Double.toString(value);
            return mLabelFormatter == null ? text : mLabelFormatter.textFormatter(text);
        }
    }

    /** Paints of the axis titles (no title texts are set by the app, so none are drawn). */
    public static class AxisTitle {
        private final Paint mLeftTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mLowerTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Paint getLeftTitlePaint() {
            return mLeftTitlePaint;
        }

        public Paint getLowerTitlePaint() {
            return mLowerTitlePaint;
        }
    }

    /** Bar look: style, value labels, border. */
    public static class Bar {
        private final Paint mItemLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mItemLabelVisible;
        private XEnum.BarStyle mBarStyle = XEnum.BarStyle.FILL;
        private int mBorderWidth;
        private int mOutlineAlpha = 255;

        Bar() {
            mItemLabelPaint.setTextAlign(Paint.Align.CENTER);
            mItemLabelPaint.setTextSize(18f);
        }

        public Paint getItemLabelPaint() {
            return mItemLabelPaint;
        }

        public void setItemLabelVisible(boolean visible) {
            mItemLabelVisible = visible;
        }

        /**
         * Stored only: render always fills bars, unlike XCL-Charts, which draws the chosen style
         * such as gradient or outline bars.
         */
        public void setBarStyle(XEnum.BarStyle style) {
            mBarStyle = style;
        }

        /** Stored only: a FILL bar has no outline. */
        public void setBorderWidth(int width) {
            mBorderWidth = width;
        }

        /** Stored only: a FILL bar has no outline. */
        public void setOutlineAlpha(int alpha) {
            mOutlineAlpha = alpha;
        }
    }

    public static class PlotGrid {
        private boolean mHorizontalLines;

        public void showHorizontalLines() {
            mHorizontalLines = true;
        }
    }

    public static class PlotLegend {
        private boolean mVisible = true;

        public void hide() {
            mVisible = false;
        }
    }

    /** Extra room beyond the plot area (e.g. for labels above the bars). */
    public static class ClipExt {
        private float mExtTop;

        /**
         * Stored only: render never lets drawing reach past the plot area by this amount, unlike
         * XCL-Charts.
         */
        public void setExtTop(float value) {
            mExtTop = value;
        }
    }

    private float mWidth;
    private float mHeight;
    private float mPaddingLeft;
    private float mPaddingTop;
    private float mPaddingRight;
    private float mPaddingBottom;
    private List<String> mCategories = new ArrayList<>();
    private List<BarData> mDataSource = new ArrayList<>();
    private final DataAxis mDataAxis = new DataAxis();
    private final Axis mCategoryAxis = new Axis();
    private final AxisTitle mAxisTitle = new AxisTitle();
    private final Bar mBar = new Bar();
    private final PlotGrid mPlotGrid = new PlotGrid();
    private final PlotLegend mPlotLegend = new PlotLegend();
    private final ClipExt mClipExt = new ClipExt();
    private IFormatterDoubleCallBack mItemLabelFormatter;
    private XEnum.BarCenterStyle mBarCenterStyle = XEnum.BarCenterStyle.TICKMARKS;
    private boolean mPanEnabled = true;

    public void setChartRange(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public void setCategories(List<String> categories) {
        mCategories = categories;
    }

    public void setDataSource(List<BarData> dataSource) {
        mDataSource = dataSource;
    }

    public DataAxis getDataAxis() {
        return mDataAxis;
    }

    public Axis getCategoryAxis() {
        return mCategoryAxis;
    }

    public AxisTitle getAxisTitle() {
        return mAxisTitle;
    }

    public Bar getBar() {
        return mBar;
    }

    public PlotGrid getPlotGrid() {
        return mPlotGrid;
    }

    public PlotLegend getPlotLegend() {
        return mPlotLegend;
    }

    public ClipExt getClipExt() {
        return mClipExt;
    }

    /** This chart has no panning; the flag is stored. */
    public void disablePanMode() {
        mPanEnabled = false;
    }

    public void setItemLabelFormatter(IFormatterDoubleCallBack callBack) {
        mItemLabelFormatter = callBack;
    }

    public void setBarCenterStyle(XEnum.BarCenterStyle style) {
        // Stored only: bars are always centred on the category tick marks, so a space-centred
        // style from XCL-Charts has no effect here.
        mBarCenterStyle = style;
    }

    public boolean render(Canvas canvas) {
        float left = mPaddingLeft;
        float top = mPaddingTop;
        float right = mWidth - mPaddingRight;
        float bottom = mHeight - mPaddingBottom;
        if (right <= left || bottom <= top) {
            return false;
        }
        double min = mDataAxis.mMin;
        double range = mDataAxis.mMax - min;
        if (range <= 0 || Double.isNaN(range)) {
            range = 1d;
        }
        // value axis: ticks every step from min to max, with optional horizontal grid lines
        Paint.FontMetrics fm = mDataAxis.getTickLabelPaint().getFontMetrics();
        mDataAxis.getTickLabelPaint().setTextAlign(Paint.Align.RIGHT);
        double step = mDataAxis.mSteps > 0 ? mDataAxis.mSteps : range;
        for (int i = 0; i <= Math.round(range / step) && i < 1000; i++) {
            double v = new BigDecimal(min + i * step).round(new MathContext(12)).doubleValue();
            float y = (float) (bottom - (v - min) / range * (bottom - top));
            if (mPlotGrid.mHorizontalLines && i > 0) {
                canvas.drawLine(left, y, right, y, mDataAxis.getTickMarksPaint());
            }
            canvas.drawLine(left - 6f, y, left, y, mDataAxis.getTickMarksPaint());
            canvas.drawText(mDataAxis.label(v), left - 10f, y - (fm.ascent + fm.descent) / 2f,
                    mDataAxis.getTickLabelPaint());
        }
        canvas.drawLine(left, top, left, bottom, mDataAxis.getAxisPaint());
        canvas.drawLine(left, bottom, right, bottom, mCategoryAxis.getAxisPaint());
        // categories: one slot each, bars centred on the slot's tick mark
        int slots = mCategories.size();
        float slot = slots == 0 ? 0f : (right - left) / slots;
        Paint labelPaint = mCategoryAxis.getTickLabelPaint();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < slots; i++) {
            float x = left + slot * (i + 0.5f);
            canvas.drawLine(x, bottom, x, bottom + 6f, mCategoryAxis.getTickMarksPaint());
            canvas.drawText(mCategories.get(i), x, bottom + 8f - labelPaint.getFontMetrics().ascent, labelPaint);
        }
        int series = mDataSource.size();
        float barWidth = series == 0 ? 0f : slot * 0.5f / series;
        Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < series; s++) {
            BarData data = mDataSource.get(s);
            List<Double> values = data.getDataSet();
            for (int i = 0; values != null && i < values.size() && i < slots; i++) {
                double v = values.get(i) == null ? 0d : values.get(i);
                float x = left + slot * (i + 0.5f) - barWidth * series / 2f + barWidth * s;
                float y = (float) (bottom - (Math.min(Math.max(v, min), min + range) - min) / range * (bottom - top));
                List<Integer> colors = data.getDataColor();
                barPaint.setColor(colors != null && i < colors.size() ? colors.get(i) : data.getColor());
                canvas.drawRect(x, y, x + barWidth, bottom, barPaint);
                if (mBar.mItemLabelVisible) {
                    String text = mItemLabelFormatter == null ? Double.toString(v) : mItemLabelFormatter.doubleFormatter(v);
                    canvas.drawText(text, x + barWidth / 2f, y - 6f, mBar.getItemLabelPaint());
                }
            }
        }
        if (mPlotLegend.mVisible) {
            Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            keyPaint.setTextSize(labelPaint.getTextSize());
            float x = left;
            for (BarData data : mDataSource) {
                if (data.getKey() == null || data.getKey().length() == 0) {
                    continue;
                }
                keyPaint.setColor(data.getColor());
                canvas.drawRect(x, top - 24f, x + 16f, top - 8f, keyPaint);
                canvas.drawText(data.getKey(), x + 22f, top - 8f, keyPaint);
                x += 40f + keyPaint.measureText(data.getKey());
            }
        }
        return true;
    }
}
