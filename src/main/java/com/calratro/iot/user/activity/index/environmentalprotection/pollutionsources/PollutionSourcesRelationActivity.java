/*
 * Shows a three-tab pager for one pollution source. The pollutionId read from the launching intent
 * goes into two bundles that differ only in their extra_navtype value, and each tab's fragment
 * receives one of them. onCreate must call initView before initData, because initData uses the
 * fragment manager, pager and tab layout that initView looks up.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.fragment.Fragment_Facilities;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.fragment.Fragment_RowMouth;
import com.calratro.iot.user.vo.enums.RelationType;

/**
 * 环保监控->污染源管理->关联
 */
public class PollutionSourcesRelationActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;
    private ViewPager vpager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_pollution_sources_relation);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean hasBackBtn) {
        super.initView(hasBackBtn);
        // The support fragment manager is kept so initData can hand it to the pager adapter that
        // owns the tab fragments.
        fragmentManager = getSupportFragmentManager();
        vpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle(R.string.title_menu_wuranyuan_relation);
        // A missing pollutionId extra gives 0, which is passed to every tab unchanged.
        int pollutionId = getIntent().getIntExtra("pollutionId", 0);
        Bundle bundle_production = new Bundle();
        // The production bundle feeds only the first tab. The second and third tabs share the
        // pollution bundle, so the two Fragment_Facilities tabs differ only by navtype.
        bundle_production.putInt("extra_navtype", RelationType.PRODUCTION.getType());
        bundle_production.putInt("pollutionId", pollutionId);
        Bundle bundle_pollution = new Bundle();
        bundle_pollution.putInt("extra_navtype", RelationType.POLLUTION.getType());
        bundle_pollution.putInt("pollutionId", pollutionId);
        //标签页
        FragmentPagerItems pages = FragmentPagerItems.with(this)
                .add(R.string.tab_protection_wuranyuan_shengchang, Fragment_Facilities.class, bundle_production)
                .add(R.string.tab_protection_wuranyuan_zhiwu, Fragment_Facilities.class, bundle_pollution)
                .add(R.string.tab_protection_wuranyuan_paikou, Fragment_RowMouth.class, bundle_pollution)
                .create();
        viewPagerAdapter = new FragmentPagerItemAdapter(fragmentManager, pages);
        vpager.setAdapter(viewPagerAdapter);
        // The tab strip is bound after the adapter is set so it sees the adapter's pages.
        tabLayout.setViewPager(vpager);
    }
}
