/*
 * Shows a swipeable two-page pager of weekly and monthly analysis fragments, with a tab strip
 * linked to it. initView must run first, because initData uses the fragment manager, pager and tab
 * layout that it looks up.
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
import com.calratro.iot.user.fragment.Fragment_FenXi_Month;
import com.calratro.iot.user.fragment.Fragment_FenXi_Week;
import com.calratro.iot.user.vo.TabVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据分析-功能
 */
public class SmartFireFenxiActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;
    private FragmentPagerItemAdapter viewPagerAdapter;

    private ViewPager vpager;
    private SmartTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is turned off before setContentView, since window features must be
        // requested before content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_smart_fire_fenxi);

        initView();
        initData();
    }

    private void initData() {
        List<TabVo> tabVos = new ArrayList<>();
        // Each TabVo supplies a tab label by string resource id, and their order sets the page
        // order, with the week page first.
        tabVos.add(new TabVo(R.string.title_menu_anal_fun_zhoubao));
        tabVos.add(new TabVo(R.string.title_menu_anal_fun_yuebao));

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);

        creator.add(tabVos.get(0).getId(), Fragment_FenXi_Week.class);
        creator.add(tabVos.get(1).getId(), Fragment_FenXi_Month.class);

        // The adapter is built only once. A later call to initData just swaps in fresh page items
        // on the same adapter.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new FragmentPagerItemAdapter(fragmentManager,
                    creator.create());
            vpager.setAdapter(viewPagerAdapter);
        } else {
            viewPagerAdapter.setFragmentPagerItems(creator.create());
        }

        // 设置好之后，需要再关联一次
        tabLayout.setViewPager(vpager);
        // Opens on the weekly page.
        vpager.setCurrentItem(0);
    }

    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        vpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
    }
}
