/*
 * Shows the current user's task list by placing a single RiskCheckFragment, set to the MYTASK
 * type, in the content container. The fragment is added only on first creation.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.os.Bundle;
import android.view.Window;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.fragment.RiskCheckFragment;
import com.calratro.iot.user.vo.enums.TaskType;

/**
 * 我的巡检任务：分配给当前用户、尚未巡检的设施
 */
public class PatrolDevicesActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_patrol_devices);
        initView(true);
        setTitle("我的任务");
        // The fragment manager restores the list itself after recreation.
        if (savedInstanceState == null) {
            RiskCheckFragment fragment = new RiskCheckFragment();
            Bundle args = new Bundle();
            // "key_type" chooses which task list the fragment loads. PlanDevicesActivity passes
            // DEPARTMENTTASK for its tab.
            args.putInt("key_type", TaskType.MYTASK.getType());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
