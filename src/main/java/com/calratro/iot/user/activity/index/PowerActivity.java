/*
 * Hosts four energy tabs (electric, water, gas, heating) built by the tab base class, but only the
 * electric tab can be chosen. Pressing any other radio button shows a "not yet open" toast and
 * resets the check. Tabs are tagged with the string form of each title's resource id, and
 * onTabChanged maps those tags back to radio buttons so the tab host and radio group stay in step.
 * Setup runs inside initView rather than onCreate.
 */
package com.calratro.iot.user.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.NormalTabActivity;
import com.calratro.iot.user.activity.index.power.Fragment_Electric;
import com.calratro.iot.user.activity.index.power.Fragment_Gas;
import com.calratro.iot.user.activity.index.power.Fragment_Heating;
import com.calratro.iot.user.activity.index.power.Fragment_Water;

/**
 * 能源管理（电、水、气、暖）
 */
public class PowerActivity extends NormalTabActivity implements 
    View.OnClickListener, TabHost.OnTabChangeListener {

    /**
     * Tags are the decimal string of each string resource id, not the localized text, so tag
     * comparisons work on these id strings. The entries line up by index with mTabClassArray.
     */
    private static String[] mTextviewArray = {String.valueOf(R.string.tab_menu_power_electric),
            String.valueOf(R.string.tab_menu_power_water),String.valueOf(R.string.tab_menu_power_gas),
            String.valueOf(R.string.tab_menu_power_heating)};

    private static Class<?>[] mTabClassArray = {Fragment_Electric.class,
            Fragment_Water.class,Fragment_Gas.class,Fragment_Heating.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(boolean setBackIcon) {
        super.initView(setBackIcon);
        setTabBarContentView(R.layout.activity_index_power);

        // initData is called here, after the tab layout is set, because it installs tabs and a
        // listener on the tab host.
        initData();
    }

    private void initData() {
        initTabs(mTabClassArray, mTextviewArray);
        mTabHost.setOnTabChangedListener(this);
        //默认选中第一个tab
        tabChange(0);
    }

    @Override
    public void tabSingleClick(int checkId) {
        super.tabSingleClick(checkId);

        // Only the electric button switches tabs. Gas, heating and water go to resetChecked, which
        // leaves the current tab and title unchanged.
        switch (checkId) {
            case R.id.rbtnElectric:
                tabChange(0);
                break;
            case R.id.rbtnGas:
                resetChecked();
                // 不需要重新设置标题
                break;
            case R.id.rbtnHeating:
                resetChecked();
                // 不需要重新设置标题
                break;
            case R.id.rbtnWater:
                resetChecked();
                // 不需要重新设置标题
                break;
            default:
                break;
        }
    }

    private void resetChecked() {
        showSnackToast("暂未开通");
        String currentTabTag = getCurrentTabTag();
        // The radio group is set back to electric only when the electric tab is current, compared
        // by its resource-id tag.
        if (mTextviewArray[0].equals(currentTabTag)) {
            mTabRg.check(R.id.rbtnElectric);
        }
    }

    @Override
    protected void tabChange(int index) {
        super.tabChange(index);
        //公共标题
        if (index == 0) {  // 电气
            // Other indexes keep whatever title is already shown.
            setTitle(getString(R.string.index_menu_powermanager));
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Keeps the radio group matching the tab host when the tab changes from the host's side.
        // An unknown tag leaves the group as it is.
        if (tabId.equals(mTextviewArray[0])) {
            mTabRg.check(R.id.rbtnElectric);
        } else if (tabId.equals(mTextviewArray[1])) {
            mTabRg.check(R.id.rbtnWater);
        } else if (tabId.equals(mTextviewArray[2])) {
            mTabRg.check(R.id.rbtnGas);
        } else if (tabId.equals(mTextviewArray[3])) {
            mTabRg.check(R.id.rbtnHeating);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
