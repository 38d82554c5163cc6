/*
 * Shows inspection tasks as two swipeable tabs, pending and done. Each tab is an
 * ElecCheckDetailChildFragment that gets its status code as an "extra_navtype" int in its
 * arguments. onCreate sets up the window and layout, then initView builds the pages and opens the
 * tab whose index comes in the "key_type" intent extra.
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
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecCheckDetailChildFragment;
import com.calratro.iot.user.vo.enums.CheckType;

/**
 * 电力检测详情
 *
 */
public class ElecGeneralCheckDetailActivity extends BaseCompatActivity {
    private int position = 0;
    private ViewPager vpager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter viewPagerAdapter;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_elec_energy_manage);
        this.initView(true);
        this.initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        setTitle("检测任务");
        // The default of 0 opens the pending tab when the caller sends no index.
        this.position = getIntent().getIntExtra("key_type", 0);
        this.fragmentManager = getSupportFragmentManager();
        vpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        //待检测
        creator.add("待检测", ElecCheckDetailChildFragment.class, createNavTypeBundle(CheckType.WAITING.getType()));
        //已检测
        creator.add("已检测", ElecCheckDetailChildFragment.class, createNavTypeBundle(CheckType.ED.getType()));

        // On the first call from onCreate the adapter is null, so it is created and attached.
        // Later calls reuse it and replace its items only while isFront() returns true.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
            vpager.setAdapter(viewPagerAdapter);
        } else {
            if (isFront()) {
                viewPagerAdapter.setFragmentPagerItems(creator.create());
            }
        }
        // The tab strip reads its titles from the pager's adapter, so it is bound after
        // setAdapter.
        tabLayout.setViewPager(vpager);
        // ViewPager clamps the index to the page range, so a key_type of 5 opens the last tab,
        // index 1.
        vpager.setCurrentItem(this.position);
    }

    /**
     * The child fragment reads the status code from its arguments under the "extra_navtype" key.
     */
    @Override
    protected Bundle createNavTypeBundle(int navType) {
        Bundle navBundle = new Bundle();
        navBundle.putInt("extra_navtype", navType);
        return navBundle;
    }

    private void initData() {

    }

}
