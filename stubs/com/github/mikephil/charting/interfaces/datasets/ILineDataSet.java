// Stand-in for MPAndroidChart 3.x ILineDataSet: line-specific drawing settings.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    int getCircleHoleColor();

    boolean isDrawFilledEnabled();

    int getFillColor();
}
