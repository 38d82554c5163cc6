// Stand-in for XCL-Charts XEnum: bar drawing styles.
package org.xclcharts.renderer;

public class XEnum {

    public enum BarStyle { FILL }

    /** TICKMARKS: each bar is centred on its category's tick mark. */
    public enum BarCenterStyle { TICKMARKS }
}
