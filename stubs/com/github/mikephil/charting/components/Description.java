// Stand-in for MPAndroidChart 3.x Description: the chart's description label (no text is set by the app).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
