/*
 * Shows one place record received from the list screen under the "extra_data" key, filling eight
 * labels in onCreate. The record is also saved to and restored from instance state under the same
 * key. However, initData always reads it from the launching intent.
 */
package com.calratro.iot.user.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.vo.IndexPlaceVo;

/**
 * 重点部位详情
 */
public class IndexPlaceInfoActivity extends BaseCompatActivity {

    private TextView tvIndexPlaceName;
    private TextView tvIndexPlaceType;
    private TextView tvIndexPlacePos;
    private TextView tvIndexPlaceArea;
    private TextView tvIndexPlaceUser;
    private TextView tvIndexPlaceIdCard;
    private TextView tvIndexPlacePhone;
    private TextView tvIndexPlaceCamera;

    private IndexPlaceVo indexPlaceVo;

    /**
     * Saving is skipped when no record is held, so the key stays absent and onRestoreInstanceState
     * leaves the field untouched.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (indexPlaceVo != null) {
            outState.putSerializable("extra_data", indexPlaceVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls onRestoreInstanceState after onCreate, so the restored value replaces the
        // one initData read from the intent.
        if (savedInstanceState.containsKey("extra_data")) {
            indexPlaceVo = (IndexPlaceVo) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_place_info);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean setBackIcon) {
        super.initView(setBackIcon);

        tvIndexPlaceName = (TextView) findViewById(R.id.tvIndexPlaceName);
        tvIndexPlaceType = (TextView) findViewById(R.id.tvIndexPlaceType);
        tvIndexPlacePos = (TextView) findViewById(R.id.tvIndexPlacePos);
        tvIndexPlaceArea = (TextView) findViewById(R.id.tvIndexPlaceArea);
        tvIndexPlaceUser = (TextView) findViewById(R.id.tvIndexPlaceUser);
        tvIndexPlaceIdCard = (TextView) findViewById(R.id.tvIndexPlaceIdCard);
        tvIndexPlacePhone = (TextView) findViewById(R.id.tvIndexPlacePhone);
        tvIndexPlaceCamera = (TextView) findViewById(R.id.tvIndexPlaceCamera);
    }

    private void initData() {
        setTitle(R.string.title_menu_index_place_info);

        Intent intent = getIntent();
        // The intent must carry an IndexPlaceVo under "extra_data". Without it, the field reads
        // below hit a null reference.
        indexPlaceVo = (IndexPlaceVo) intent.getSerializableExtra("extra_data");

        // Values go straight into the labels with no formatting or fallback text.
        tvIndexPlaceName.setText(indexPlaceVo.deviceName);
        tvIndexPlaceType.setText(indexPlaceVo.importantPartTypeName);
        tvIndexPlacePos.setText(indexPlaceVo.position);
        tvIndexPlaceArea.setText(indexPlaceVo.orgName);
        tvIndexPlaceUser.setText(indexPlaceVo.chargePersonName);
        tvIndexPlaceIdCard.setText(indexPlaceVo.chargePersonId);
        tvIndexPlacePhone.setText(indexPlaceVo.chargePersonTel);
        tvIndexPlaceCamera.setText(indexPlaceVo.cameraName);
    }
}
