/*
 * Shows the home screen's full grid of application entries and sends each tap to the matching
 * screen. initView attaches the activity as click listener to sixteen buttons, and onClick
 * switches on the button id. Some entries open dedicated activities, most device-system entries
 * open the shared SupplyDistributionGridActivity with a DevicesNaviType and title, and the
 * remaining ones only show a "not yet available" toast.
 */
package com.calratro.iot.user.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.SmartFireGridActivity;
import com.calratro.iot.user.vo.enums.DevicesNaviType;

/**
 *  @Description:    首页 - 所有应用
 */
public class IndexMenuAllActivity extends BaseCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index_menu_all);
        // initView needs the layout set just above, since each findViewById here would return null
        // before it.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isFirst) {
        // Every button in this list must also be handled in onClick. An id left out there falls to
        // the default branch and only shows the "not yet available" toast.
        super.initView(isFirst);
        // 智慧用电
        findViewById(R.id.btnPowerManager).setOnClickListener(this);
        // 供配电
        findViewById(R.id.btnPowerSupplyDistribution).setOnClickListener(this);
        // 智慧消防
        findViewById(R.id.btnSmartFire).setOnClickListener(this);
        // 用电
        findViewById(R.id.btnPowerElectric).setOnClickListener(this);
        // 用水
        findViewById(R.id.btnPowerWater).setOnClickListener(this);
        // 用气
        findViewById(R.id.btnPowerGas).setOnClickListener(this);
        // 供暖
        findViewById(R.id.btnPowerHeating).setOnClickListener(this);
        // 环保公共行业
        findViewById(R.id.btnEnvironmentalProtection).setOnClickListener(this);
        // 电梯监测
        findViewById(R.id.btnElevatorMonitor).setOnClickListener(this);
        // 照明系统
        findViewById(R.id.btnLight).setOnClickListener(this);
        // 水系统
        findViewById(R.id.btnWater).setOnClickListener(this);
        // 暖通空调系统
        findViewById(R.id.btnHavc).setOnClickListener(this);
        // 承压类特种设备
        findViewById(R.id.btnDevicePressure).setOnClickListener(this);
        // 机电类特种设备
        findViewById(R.id.btnDeviceElectromechanical).setOnClickListener(this);
        // 其他行业特种设备
        findViewById(R.id.btnDeviceOther).setOnClickListener(this);
        // 其他法律法规标准
        findViewById(R.id.btnOtherRulesStandards).setOnClickListener(this);
    }

    private void initData() {
        setTitle(R.string.title_activity_all_app);
    }

    @Override
    public void onClick(View v) {
        // Each case opens at most one screen or shows one toast and then breaks.
        switch (v.getId()) {
            // Both the smart-electricity entry and the electricity-use entry fall through to the
            // same PowerActivity.
            case R.id.btnPowerManager:
            case R.id.btnPowerElectric: {
                Intent intent = new Intent(this, PowerActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btnPowerSupplyDistribution: {
                Intent intent = new Intent(this, SupplyDistributionActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btnSmartFire:{
                Intent intent = new Intent(this, SmartFireGridActivity.class);
                startActivity(intent);
                break;
            }
            // Water, gas and heating fall through to one shared toast; none of them opens a screen
            // yet.
            case R.id.btnPowerWater:
            case R.id.btnPowerGas:
            case R.id.btnPowerHeating:{
                showSnackToast("暂未开通");
                break;
            }
            case R.id.btnElevatorMonitor:{
                // Device-system entries share one grid screen, so only the navigation type and the
                // title string differ between these cases. Adding a new system means a new
                // DevicesNaviType value and one more openSelf call.
                SupplyDistributionGridActivity.openSelf(this, DevicesNaviType.ELEVATORMONITOR, getString(R.string.index_menu_elevator_monitor));
                break;
            }
            // Environmental protection has its own grid activity rather than the shared one.
            case R.id.btnEnvironmentalProtection:{
                Intent intent = new Intent(this, EnvironmentalProtectionGridActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btnLight:{
                SupplyDistributionGridActivity.openSelf(this,DevicesNaviType.LIGHT,getString(R.string.index_menu_light));
                break;
            }
            case R.id.btnWater:{
                SupplyDistributionGridActivity.openSelf(this,DevicesNaviType.WATER,getString(R.string.index_menu_water_system));
                break;
            }
            case R.id.btnHavc:{
                SupplyDistributionGridActivity.openSelf(this,DevicesNaviType.HAVC,getString(R.string.index_menu_havc_system));
                break;
            }

            case R.id.btnDevicePressure:{
                SupplyDistributionGridActivity.openSelf(this,DevicesNaviType.PRESSURE_BEARING,getString(R.string.index_menu_device_pressure));
                break;
            }
            case R.id.btnDeviceElectromechanical:{
                SupplyDistributionGridActivity.openSelf(this, DevicesNaviType.ELECTROMECHANICAL,getString(R.string.index_menu_device_electromechanical));
                break;
            }
            case R.id.btnDeviceOther:{
                SupplyDistributionGridActivity.openSelf(this,DevicesNaviType.DEVICEOTHER,getString(R.string.index_menu_device_other));
                break;
            }
            case R.id.btnOtherRulesStandards:{
                showSnackToast("暂未开通");
                break;
            }
            // Covers any listened view whose id has no case, giving the same response as the
            // unopened entries.
            default:showSnackToast("暂未开通");
        }
    }
}
