/*
 * Shows the safety-monitoring screen as nine fixed tabs, from transformer through system. Each tab
 * has a title from string resources and a fragment class with no arguments. initView finds the
 * pager and tab strip, then initData builds the pages and opens the index given by the "key_type"
 * intent extra.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.power.electric.ElecAssistMonitorFragment;
import com.calratro.iot.user.activity.index.power.electric.ElecOpticalFiberFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorBoxFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorCircuitsFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorDefendFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorGasFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorSwitchroomFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorSystemFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorTransformerFragment;

/**
 * 电力-安全监控
 */

public class ElecMonitorActivity extends BaseCompatActivity {
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor);
        // initView runs first because initData uses the pager and tab strip it assigns.
        this.initView(true);
        this.initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        this.fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle(R.string.tab_menu_safe_monitor);
        Intent intent = getIntent();
        // The index follows the add order below: 0 is the transformer tab and 8 is the system tab.
        // A missing extra selects 0.
        int position = intent.getIntExtra("key_type", 0);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mContext);
        // No tab gets an arguments bundle, so each fragment must work without one. Reordering
        // these calls changes the meaning of every key_type index.
        creator.add(R.string.tab_menu_smart_elec_monitor_transformer, ElecMonitorTransformerFragment.class)//变压器
                .add(R.string.tab_menu_smart_elec_monitor_circuit, ElecMonitorCircuitsFragment.class)//电路监测
                .add(R.string.tab_menu_smart_elec_monitor_switchroom1, ElecMonitorSwitchroomFragment.class)//环境
                .add(R.string.tab_menu_smart_elec_optical_fiber1, ElecOpticalFiberFragment.class)//光纤
                .add(R.string.tab_menu_smart_elec_assist_fiber1, ElecAssistMonitorFragment.class)//辅助
                .add(R.string.tab_menu_smart_elec_monitor_gas, ElecMonitorGasFragment.class)//气体
                .add(R.string.tab_menu_smart_elec_monitor_defend, ElecMonitorDefendFragment.class)
                .add(R.string.tab_menu_smart_elec_monitor_box, ElecMonitorBoxFragment.class)//盒子
                .add(R.string.tab_menu_smart_elec_monitor_system, ElecMonitorSystemFragment.class);//综合
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
        viewPager.setAdapter(adapter);
        // The strip reads its titles from the adapter, so it is bound after setAdapter.
        tabLayout.setViewPager(viewPager);
        // ViewPager clamps the index, so key_type 12 opens the last tab, the system tab at index
        // 8.
        viewPager.setCurrentItem(position);
    }
}
