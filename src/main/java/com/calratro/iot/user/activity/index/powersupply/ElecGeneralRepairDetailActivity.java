/*
 * Lists repair tasks across six status tabs: pending, in progress, awaiting audit, awaiting
 * acceptance, awaiting comment and finished. Every tab is an ElecRepairDetailChildFragment whose
 * arguments carry a RepairType code under "extra_navtype". onCreate sets up the window and layout,
 * then initView builds the pages and opens the tab index given by the "key_type" intent extra.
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
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecRepairDetailChildFragment;
import com.calratro.iot.user.vo.enums.RepairType;

/**
 * 电力维修详情
 *
 */
public class ElecGeneralRepairDetailActivity extends BaseCompatActivity {
    private int position = 0;
    private ViewPager vpager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter viewPagerAdapter;
    private FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features are fixed once the content view
        // exists.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_elec_energy_manage);
        this.initView(true);
        this.initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        setTitle("维修任务");
        // The index follows the order the tabs are added below: 0 is pending and 5 is finished. An
        // absent extra means 0.
        this.position = getIntent().getIntExtra("key_type", 0);
        this.fragmentManager = getSupportFragmentManager();
        vpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
        // The order of the add calls sets the page indices that key_type refers to. Inserting a
        // tab shifts every later index.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        //待维修
        creator.add("待维修", ElecRepairDetailChildFragment.class, createNavTypeBundle(RepairType.WAITING.getType()));
        //维修中
        creator.add("维修中", ElecRepairDetailChildFragment.class, createNavTypeBundle(RepairType.ING.getType()));
        //待审核
        creator.add("待审核", ElecRepairDetailChildFragment.class, createNavTypeBundle(RepairType.WAITING_AUDIT.getType()));
        //待验收
        creator.add("待验收", ElecRepairDetailChildFragment.class, createNavTypeBundle(RepairType.WAITING_VERIFY.getType()));
        //待评价
        creator.add("待评价", ElecRepairDetailChildFragment.class, createNavTypeBundle(RepairType.WAITING_COMMENT.getType()));
        //已完成
        creator.add("已完成", ElecRepairDetailChildFragment.class, createNavTypeBundle(RepairType.FINISHED.getType()));

        // The adapter is built only once. A later initView call swaps its six items in place, and
        // only when isFront() returns true.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
            vpager.setAdapter(viewPagerAdapter);
        } else {
            if (isFront()) {
                viewPagerAdapter.setFragmentPagerItems(creator.create());
            }
        }
        // The strip copies tab titles from the adapter, so the pager must already have one.
        tabLayout.setViewPager(vpager);
        // ViewPager clamps the value, so key_type 9 lands on the finished tab, index 5.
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
