/*
 * Shows a screen with a tab strip over a view pager holding a single Fragment_yongdian tab.
 * initView looks up the pager, the tab layout and the fragment manager. initData then builds the
 * page list, attaches it to the pager, binds the tab strip and selects the first page.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.shishijiance;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.shishijiance.fragment.Fragment_yongdian;

public class EnvironmentalShiShiJianCeActivity extends BaseCompatActivity {
    private FragmentPagerItemAdapter viewPagerAdapter;
    private SmartTabLayout tabLayout;
    private ViewPager vpager;
    private FragmentManager fragmentManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the window feature request requires.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_environmental_shishijiance);
        // initData relies on the fragment manager, pager and tab layout that initView stores, so
        // it must run second.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean enableHomeAsUpDisplayHomeAsUp) {
        super.initView(enableHomeAsUpDisplayHomeAsUp);
        fragmentManager = getSupportFragmentManager();
        vpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle(R.string.tab_menu_safe_monitor);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        creator
                .add(R.string.tab_protection_jiance_yongdian, Fragment_yongdian.class);
        // The adapter is built once. If initData ran again, the pages would be replaced in the
        // existing adapter instead of creating a new one.
        if (viewPagerAdapter == null) {
            //使用v4版本的FragmentPagerItemAdapter
            viewPagerAdapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
            vpager.setAdapter(viewPagerAdapter);
        } else {
            viewPagerAdapter.setFragmentPagerItems(creator.create());
        }
        // Bound after the adapter is set, so the tab strip can read the page titles from it.
        tabLayout.setViewPager(vpager);

        vpager.setCurrentItem(0);
    }

}
