// Stand-in for the in-house com.android.third library: the plain sliding page transition.
package com.android.third.widget.convenientbanner.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages slide side by side with no extra effect; any effect left on a recycled page is undone.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotation(0f);
    }
}
