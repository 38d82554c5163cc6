/*
 * Shows the configuration limits of one pollution source as read-only text. onCreate builds the
 * views first, then initData takes the PollutionSourceVO passed in the launching intent under
 * "extra_data". It writes seven of that record's values into text views with units of kilowatts,
 * minutes or percent. If the intent has no such extra, the screen closes at once. The same key
 * saves and restores the record across instance-state changes, but initData always reads the
 * record from the intent.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.vo.PollutionSourceVO;

/**
 *  参数配置信息
 */
public class ConfigureInfoActivity extends BaseCompatActivity {

    /**
     * Kept so onSaveInstanceState can write it back under "extra_data"; it stays null when the
     * screen finished for lack of data.
     */
    PollutionSourceVO mPollutionSourceVO;

    private TextView tvConRatedPower, tvStopMaxPower, tvStopMaxElectric, tvStopRatedMaxTime, tvStopElectricMaxTime, tvLimitElectricCoefficient, tvLimitMaxTime;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPollutionSourceVO != null) {
            outState.putSerializable("extra_data", mPollutionSourceVO);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            mPollutionSourceVO = (PollutionSourceVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is dropped before setContentView, because window features must be
        // requested before any content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_configure_info);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean hasToolBar) {
        super.initView(hasToolBar);
        tvConRatedPower = (TextView) findViewById(R.id.tvConRatedPower);
        tvStopMaxPower = (TextView) findViewById(R.id.tvStopMaxPower);
        tvStopMaxElectric = (TextView) findViewById(R.id.tvStopMaxElectric);
        tvStopRatedMaxTime = (TextView) findViewById(R.id.tvStopRatedMaxTime);
        tvStopElectricMaxTime = (TextView) findViewById(R.id.tvStopElectricMaxTime);
        tvLimitElectricCoefficient = (TextView) findViewById(R.id.tvLimitElectricCoefficient);
        tvLimitMaxTime = (TextView) findViewById(R.id.tvLimitMaxTime);
    }

    private void initData() {
        setTitle(R.string.title_menu_anal_fun_configure);
        // With no record to show, the activity finishes and returns before any value is read from
        // the null field.
        if (getIntent() == null || !getIntent().hasExtra("extra_data")) {
            finish();
            return;
        }
        mPollutionSourceVO = (PollutionSourceVO) getIntent().getSerializableExtra("extra_data");
        tvConRatedPower.setText(mPollutionSourceVO.getConRatedPower() + " KW");
        tvStopMaxPower.setText(mPollutionSourceVO.getStopMaxPower() + " KW");
        tvStopMaxElectric.setText(mPollutionSourceVO.getStopMaxElectric() + " KW");
        tvStopRatedMaxTime.setText(mPollutionSourceVO.getStopRatedMaxTime() + " 分钟");
        tvStopElectricMaxTime.setText(mPollutionSourceVO.getStopElectricMaxTime() + " 分钟");
        tvLimitElectricCoefficient.setText(mPollutionSourceVO.getLimitElectricCoefficient() + " %");
        tvLimitMaxTime.setText(mPollutionSourceVO.getLimitMaxTime() + "分钟");
    }
}
