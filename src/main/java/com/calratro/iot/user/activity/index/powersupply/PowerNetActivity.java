/*
 * Shows gateway details for a switch room in three swipeable tabs. The data tab is a
 * GatewayFragment; the other two are GraphicFragment views told apart by key_type "1" and "2". All
 * three get the SwitchroomVO from the launching Intent's "extra_data" extra through createBundle.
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
import com.calratro.iot.user.activity.index.powersupply.fragment.GatewayFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.GraphicFragment;
import com.calratro.iot.user.vo.SwitchroomVO;

/**
 * 网关详情
 */
public class PowerNetActivity extends BaseCompatActivity {

    private SwitchroomVO switchroomVO;

    private FragmentManager fragmentManager;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_net);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        fragmentManager = getSupportFragmentManager();
        // Both views come from activity_power_net and must be found before initData builds the
        // pager.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);

    }

    private void initData() {
        // Uses the same title resource as PowerMonitorActivity.
        setTitle(R.string.tab_menu_safe_monitor);
        switchroomVO = (SwitchroomVO) getIntent().getSerializableExtra("extra_data");
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager,
                FragmentPagerItems.with(mContext)
                        .add("数据展示", GatewayFragment.class, createBundle(switchroomVO,null))
                        .add("系统图", GraphicFragment.class, createBundle(switchroomVO,"1"))
                        .add("三维图", GraphicFragment.class, createBundle(switchroomVO,"2"))
                        .create());
        viewPager.setAdapter(adapter);
        // The tab strip is bound only after the adapter is set, so its titles come from the three
        // pages above.
        tabLayout.setViewPager(viewPager);
    }


    /**
     * 创建数据
     */
    protected Bundle createBundle(SwitchroomVO switchroomVO,String keyType) {
        // Each tab gets its own Bundle, so the "1" and "2" key types of the graphic tabs do not
        // overwrite each other.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", switchroomVO);
        bundle.putSerializable("key_type", keyType);
        return bundle;
    }
}
