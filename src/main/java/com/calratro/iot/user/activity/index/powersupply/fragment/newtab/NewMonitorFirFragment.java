/*
 * Shows a two-tab pager for the SwitchroomVO passed under "extra_data", with a
 * NewFireControlFragment page and a Fragment_FireHost2 page. Both pages receive the same object
 * under the same key and nothing else. The view is built once and cached, and initView runs before
 * initData because initData needs fragmentManager and viewPager.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment.newtab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.vo.SwitchroomVO;

public class NewMonitorFirFragment extends BaseFragment {

    private View rootView;

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;

    private SwitchroomVO switchroomVO;

    public NewMonitorFirFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs once per instance. Later calls reuse the cached view and its pages.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_power_net, container, false);
            initView();
            initData();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // The child manager makes the tab pages belong to this fragment rather than to the
        // activity.
        fragmentManager = getChildFragmentManager();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.tabLayout);
    }

    private void initData() {
        switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        FragmentPagerItemAdapter adapter = null;
        // The tab order here is the page order. Both pages get an identical bundle, so any
        // difference in what they show comes from their own classes.
        adapter = new FragmentPagerItemAdapter(fragmentManager, FragmentPagerItems.with(getContext())
                .add("独立终端", NewFireControlFragment.class, createBundle(switchroomVO))
                .add("消防主机", Fragment_FireHost2.class, createBundle(switchroomVO))
                .create());
        viewPager.setAdapter(adapter);
        // The tab strip is linked only after the pager has its adapter.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * bundle 传值工具方法
     */
    protected Bundle createBundle(SwitchroomVO switchroomVO) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", switchroomVO);
        return bundle;
    }
}
