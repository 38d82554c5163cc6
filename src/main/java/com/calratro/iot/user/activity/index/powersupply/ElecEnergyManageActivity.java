/*
 * Hosts a two-tab energy management screen: a ViewPager whose pages are the power state and power
 * statistics fragments, with a SmartTabLayout bound to it as the tab strip. initView looks up the
 * fragment manager and both views, and initData uses them, so it must run after initView.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecEnergyStateFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecEnergyStatisticsFragment;

public class ElecEnergyManageActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_energy_manage);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle(R.string.title_menu_smart_elec_energy_manage);
        // Tabs appear in the order they are added, state first and then statistics; the pager
        // adapter creates each fragment from its class.
        FragmentPagerItemAdapter fragmentPagerItemAdapter = new FragmentPagerItemAdapter(
                fragmentManager, FragmentPagerItems.with(mContext)
                .add(R.string.tab_menu_power_state, ElecEnergyStateFragment.class)
                .add(R.string.tab_menu_power_statistics, ElecEnergyStatisticsFragment.class)
                .create());
        viewPager.setAdapter(fragmentPagerItemAdapter);
        // The tab layout is bound after the adapter is set, so the tab strip has both pages to
        // show.
        tabLayout.setViewPager(viewPager);
    }
}
