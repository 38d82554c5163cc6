/*
 * Shows a static screen with a title-less window and the custom action bar; the window feature is
 * requested before setContentView, because Android only accepts it before content is set.
 */
package com.calratro.iot.user.activity.index.smartfire.zhujiexiantu;

import android.os.Bundle;
import android.view.Window;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;

/**
 * <p>
 * 主接线图
 * </p>
 */
public class MainWiringDiagramActivity extends BaseCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_wiring_diagram);
        initView(true);
    }
}
