/*
 * Shows the power supply and distribution screen as two swipeable pages: a real-time monitor
 * fragment given the supply-power type, and a device list. The pager adapter is built once in
 * initData from the fragment manager found in initView, then linked to the tab strip. initView has
 * to run before initData for those fields to be set.
 */
package com.calratro.iot.user.activity.index;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.Fragment_RealTimeMonitor;
import com.calratro.iot.user.activity.index.supplydistribution.device.Fragment_Device_List;
import com.calratro.iot.user.vo.enums.RealTimeMonitorType;

/**
 * 供配电
 */
public class SupplyDistributionActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;
    private FragmentPagerItemAdapter viewPagerAdapter;

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is turned off before setContentView, since window features must be
        // requested before content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_smarttablayout);

        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean setBackIcon) {
        super.initView(setBackIcon);

        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle(getString(R.string.index_menu_powersupply_distribution));

        // The monitor page gets an argument bundle built from the SUPPLYPOWER type code, while the
        // device list page gets no arguments. The tab labels come from the two string resource
        // ids, in page order.
        viewPagerAdapter = new FragmentPagerItemAdapter(fragmentManager,
                FragmentPagerItems.with(this)
                        .add(R.string.tab_menu_safe_monitor, Fragment_RealTimeMonitor.class,
                                createNavTypeBundle(RealTimeMonitorType.SUPPLYPOWER.getType()))
                        .add(R.string.tab_menu_device_info, Fragment_Device_List.class).create());

        viewPager.setAdapter(viewPagerAdapter);
        // The tab strip is linked only after the adapter is attached to the pager.
        tabLayout.setViewPager(viewPager);
    }
}
