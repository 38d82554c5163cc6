/*
 * Chart marker whose text is the x label at the highlighted entry's rounded x, followed by one
 * line for each markVal list that holds text at that position. Each line is preceded by its line's
 * name when linesName has one. The strings are shown as given, without formatting.
 */
package com.calratro.iot.user.widget;

import android.content.Context;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Like {@link XYMoreMarkerView}, but each line's text at an x comes ready-made from markVal
 * (e.g. a value with its unit or state) instead of the plotted number.
 */
public class XYMoreMarkerView1 extends MarkerView {

    private final TextView tvContent;
    private final List<String> xValues;
    private final List<List<String>> markVal;
    private final List<String> linesName;

    public XYMoreMarkerView1(Context context, List<String> xValues, List<List<String>> markVal, List<String> linesName) {
        super(context, R.layout.custom_marker_view);
        tvContent = (TextView) findViewById(R.id.tvContent);
        this.xValues = xValues;
        this.markVal = markVal;
        this.linesName = linesName;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // An entry at x = 4.4 reads position 4 in xValues and in every markVal list.
        int index = Math.round(e.getX());
        StringBuilder text = new StringBuilder();
        if (xValues != null && index >= 0 && index < xValues.size()) {
            text.append(xValues.get(index));
        }
        if (markVal != null) {
            for (int i = 0; i < markVal.size(); i++) {
                List<String> line = markVal.get(i);
                // Null lists and lists without this position add nothing. Names are matched to
                // lists by their place in markVal.
                if (line == null || index < 0 || index >= line.size()) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('\n');
                }
                if (linesName != null && i < linesName.size()) {
                    text.append(linesName.get(i)).append("：");
                }
                text.append(line.get(index));
            }
        }
        // The text is set before the superclass refresh, so the marker is measured and laid out
        // with its new content.
        tvContent.setText(text);
        super.refreshContent(e, highlight);
    }
}
