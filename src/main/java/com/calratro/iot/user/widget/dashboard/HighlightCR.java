package com.calratro.iot.user.widget.dashboard;

/**
 * One coloured band of a dashboard's outer stripe: from startAngle, sweepAngle degrees clockwise
 * (canvas angles, 0 at three o'clock).
 */
public class HighlightCR {

    private int startAngle;
    private int sweepAngle;
    private int color;

    public HighlightCR(int startAngle, int sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public int getColor() {
        return color;
    }
}
