/*
 * Shows the details of one device part passed in as the serializable "extra_data" extra. onCreate
 * binds the text views and then fills them from the intent. Without that extra the activity closes
 * immediately.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.vo.DevicePartVO;

public class MainPartDetailsActivity extends BaseCompatActivity {

    /**
     * Read from the intent in initData and saved to the instance state under the same "extra_data"
     * key the intent uses.
     */
    private DevicePartVO devicePartVo;
    private TextView tvName,
            tvPartType,
            tvModel,
            tvDeviceName,
            tvBuildingName,
            tvFloor,
            tvPosition,
            tvAreaNum,
            tvBitNum,
            tvState,
            tvUpdateTime,
            tvTemplate,
            tvDescription;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicePartVo != null) {
            outState.putSerializable("extra_data", devicePartVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restore runs after onCreate, so initData has already filled the views from the
        // intent; this only replaces the field.
        if (savedInstanceState.containsKey("extra_data")) {
            devicePartVo = (DevicePartVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_mainpart_details);

        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean needHeader) {
        super.initView(needHeader);
        tvName = findViewById(R.id.tvName);
        tvPartType = findViewById(R.id.tvPartType);
        tvModel = findViewById(R.id.tvModel);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvBuildingName = findViewById(R.id.tvBuildingName);
        tvFloor = findViewById(R.id.tvFloor);
        tvPosition = findViewById(R.id.tvPosition);
        tvAreaNum = findViewById(R.id.tvAreaNum);
        tvBitNum = findViewById(R.id.tvBitNum);
        tvState = findViewById(R.id.tvState);
        tvUpdateTime = findViewById(R.id.tvUpdateTime);
        tvTemplate = findViewById(R.id.tvTemplate);
        tvDescription = findViewById(R.id.tvDescription);
    }

    private void initData() {
        setTitle(R.string.list_item_alarm_archives_main_parts);
        // Without the extra there is nothing to show, so the activity finishes instead of leaving
        // the screen empty.
        if (getIntent() != null && getIntent().hasExtra("extra_data")) {
            devicePartVo = (DevicePartVO) getIntent().getSerializableExtra("extra_data");
            // Fills the name, part type code, specification and device name.
            tvName.setText(devicePartVo.getName());
            tvPartType.setText(devicePartVo.getPartsTypeCode());
            tvModel.setText(devicePartVo.getSpecification());
            tvDeviceName.setText(devicePartVo.getDeviceName());
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
