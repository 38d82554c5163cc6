/*
 * Chart marker that builds its text from lists given at construction, indexed by the highlighted
 * entry's x rounded to a whole position. The x label comes first. Then comes one line for each y
 * list that has a value at that position, prefixed by the line's name when one exists.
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
 * Marker for a chart of several lines: for the x of the selected point it shows the x label and,
 * one line each, every line's name and its value there.
 */
public class XYMoreMarkerView extends MarkerView {

    private final TextView tvContent;
    private final List<String> xValues;
    private final List<List<Float>> yValues;
    private final List<String> linesName;

    public XYMoreMarkerView(Context context, List<String> xValues, List<List<Float>> yValues, List<String> linesName) {
        super(context, R.layout.custom_marker_view);
        tvContent = (TextView) findViewById(R.id.tvContent);
        this.xValues = xValues;
        this.yValues = yValues;
        this.linesName = linesName;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries are treated as positions into the lists, so x = 2.6 reads index 3. Lists that
        // are null or too short for that index are skipped.
        int index = Math.round(e.getX());
        StringBuilder text = new StringBuilder();
        if (xValues != null && index >= 0 && index < xValues.size()) {
            text.append(xValues.get(index));
        }
        if (yValues != null) {
            for (int i = 0; i < yValues.size(); i++) {
                List<Float> line = yValues.get(i);
                if (line == null || index < 0 || index >= line.size()) {
                    continue;
                }
                // A newline goes only between parts, so the text never starts with a blank line
                // when the x label is missing.
                if (text.length() > 0) {
                    text.append('\n');
                }
                if (linesName != null && i < linesName.size()) {
                    text.append(linesName.get(i)).append("：");
                }
                text.append(line.get(index));
            }
        }
        tvContent.setText(text);
        super.refreshContent(e, highlight);
    }
}
