/*
 * Shows maintenance tasks as two swipeable tabs, pending and done. Each tab is an
 * ElecMaintainDetailChildFragment that gets a MaintainType code as its "extra_navtype" argument.
 * onCreate prepares the window and layout, then initView builds the pages and selects the tab
 * index sent as the "key_type" intent extra.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMaintainDetailChildFragment;
import com.calratro.iot.user.vo.enums.MaintainType;

/**
 * 电力保养详情
 */
public class ElecGeneralMaintainDetailActivity extends BaseCompatActivity {
    private int position = 0;
    private ViewPager vpager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter viewPagerAdapter;
    private FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This request has to come before setContentView, because window features cannot be
        // changed once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_elec_energy_manage);
        this.initView(true);
        this.initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        setTitle("保养任务");
        // The tab index is 0 for pending and 1 for done. A missing extra falls back to 0.
        this.position = getIntent().getIntExtra("key_type", 0);
        this.fragmentManager = getSupportFragmentManager();
        vpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        //待保养
        creator.add("待保养", ElecMaintainDetailChildFragment.class, createNavTypeBundle(MaintainType.WAITING.getType()));
        //已保养
        creator.add("已保养", ElecMaintainDetailChildFragment.class, createNavTypeBundle(MaintainType.ED.getType()));

        // When called from onCreate, the adapter is always still null here. The else branch only
        // refreshes the page list of an existing adapter, and only while isFront() is true.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
            vpager.setAdapter(viewPagerAdapter);
        } else {
            if (isFront()) {
                viewPagerAdapter.setFragmentPagerItems(creator.create());
            }
        }
        // Binding happens after setAdapter because the strip builds its tabs from the adapter's
        // titles.
        tabLayout.setViewPager(vpager);
        // Out-of-range values are clamped by ViewPager, so -3 selects tab 0.
        vpager.setCurrentItem(this.position);
    }

    @Override
    protected Bundle createNavTypeBundle(int navType) {
        Bundle navBundle = new Bundle();
        navBundle.putInt("extra_navtype", navType);
        return navBundle;
    }

    private void initData() {

    }

}
