/*
 * Menu grid that expands to its full height and draws divider lines over its cells after the cells
 * are drawn. Each cell gets a line on its right edge unless it ends a row, and a line along its
 * bottom unless it lies in the last row.
 */
package com.calratro.iot.user.widget.appmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The home menu grid: as tall as all its rows (it sits in a scrolling list) and with thin lines
 * between the cells, none on the outer border.
 */
public class LineGridView extends GridView {

    private final Paint linePaint = new Paint();

    public LineGridView(Context context) {
        super(context);
        init();
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        int columns = getNumColumns();
        if (childCount == 0 || columns <= 0) {
            return;
        }
        // This rounds up: 7 cells in 3 columns make 3 rows, with cell 6 alone in the last row.
        int rows = (childCount + columns - 1) / columns;
        for (int i = 0; i < childCount; i++) {
            View cell = getChildAt(i);
            boolean lastColumn = (i + 1) % columns == 0;
            // Cells above a short last row still get a bottom line. With 7 cells in 3 columns,
            // cells 4 and 5 get one even though no cell lies below them. Cell 6 gets a right line
            // because it does not end a row.
            boolean lastRow = i / columns == rows - 1;
            if (!lastColumn) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            if (!lastRow) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
