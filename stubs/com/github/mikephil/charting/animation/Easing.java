// Stand-in for MPAndroidChart 3.x Easing: names the easing options; charts are drawn without animation.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
