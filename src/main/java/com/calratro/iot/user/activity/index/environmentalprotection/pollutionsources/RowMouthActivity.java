/*
 * Shows the details of one outlet passed in as extra_data and plays its video stream when the
 * camera icon is tapped. initData fills the name, type, contaminant type and form labels from that
 * object and picks the camera icon by whether an HLS address exists; onClick uses the same check
 * before opening the player. The object is also saved to and restored from instance state.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.GSYVideoMonitorActivity;
import com.calratro.iot.user.vo.OutletsVO;

/**
 * 设施关联详情中 排口详情
 */
public class RowMouthActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Set from the intent in initData, and replaced by the saved copy when the activity restores
     * its instance state.
     */
    OutletsVO mOutletsVO;
    private TextView tvName, tvType, tvContaminantType, tvOutletForm;
    private ImageView ivIcon;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOutletsVO != null) {
            outState.putSerializable("extra_data", mOutletsVO);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so a value restored here replaces the one
        // initData read from the intent.
        if (savedInstanceState.containsKey("extra_data")) {
            mOutletsVO = (OutletsVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_rowmouth_info);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean hasBackBtn) {
        super.initView(hasBackBtn);
        tvName = (TextView) findViewById(R.id.tvName);
        tvType = (TextView) findViewById(R.id.tvType);
        tvContaminantType = (TextView) findViewById(R.id.tvContaminantType);
        tvOutletForm = (TextView) findViewById(R.id.tvOutletForm);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        ivIcon.setOnClickListener(this);
    }

    private void initData() {
        setTitle(R.string.title_menu_environmental_protection_paikouguangli_info);
        // Without extra_data the screen closes at once. The return keeps the code below from
        // reading a null mOutletsVO.
        if (getIntent() != null && getIntent().hasExtra("extra_data")) {
            mOutletsVO = (OutletsVO) getIntent().getSerializableExtra("extra_data");
        } else {
            finish();
            return;
        }

        tvName.setText(mOutletsVO.getName());
        //排口类型(1:一般；2:主要；3:特殊)
        if (mOutletsVO.getOutletType().equals("1")) {
            tvType.setText("一般");
        } else if (mOutletsVO.getOutletType().equals("2")) {
            tvType.setText("主要");
        } else {
            tvType.setText("特殊");
        }
        tvContaminantType.setText(mOutletsVO.getContaminantTypeName());
        //排口形式(1:有组织；2:无组织)
        if (mOutletsVO.getOutletForm().equals("1")) {
            tvOutletForm.setText("有组织排放");
        } else {
            tvOutletForm.setText("无组织排放");
        }

        //摄像头逻辑
        if (TextUtils.isEmpty(mOutletsVO.getHlsAddr())) {
            ivIcon.setImageResource(R.drawable.shipin_off);
        } else {
            ivIcon.setImageResource(R.drawable.shipin_nor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivIcon:
                //视频设备
                if (mOutletsVO == null || TextUtils.isEmpty(mOutletsVO.getHlsAddr())) {
                    return;
                }
                Intent GSYIntent = new Intent(RowMouthActivity.this, GSYVideoMonitorActivity.class);
                // The player receives the address string itself as extra_data, not the outlet
                // object.
                GSYIntent.putExtra("extra_data", mOutletsVO.getHlsAddr());
                startActivity(GSYIntent);
                break;
            default:
                break;
        }
    }

}
