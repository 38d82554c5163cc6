/*
 * Opens a screen with the smart-fire general-info layout and the base class's view setup with a
 * back button; initData has an empty body, so no data of its own is loaded.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.os.Bundle;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;

public class ElectricalSafetyActivity extends BaseCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_smartfire_generalinfo);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean hasBackBtn)
    {
        super.initView(hasBackBtn);
    }

    private void initData()
    {

    }
}
