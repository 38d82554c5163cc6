/*
 * Power screen fragment that shows two swipeable child pages, state and statistics, under a tab
 * strip. onCreateView inflates and wires the layout only once and caches the root view. Later
 * calls reuse the cached view after detaching it from any previous parent. initView must run
 * before initData, which uses the child fragment manager and the pager that initView looks up.
 */
package com.calratro.iot.user.activity.index.power;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.power.electric.Fragment_Electric_State;
import com.calratro.iot.user.activity.index.power.electric.Fragment_Electric_Statistics;
import com.calratro.iot.user.fragment.base.BaseFragment;

/**
 * 智慧用电 -- 电力
 */
public class Fragment_Electric extends BaseFragment {

    private View rootView;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout and builds the adapter. A recreated view reuses
        // the cached tree and its existing pages.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_power, container, false);
            this.initView();
            this.initData();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the host activity.
        fragmentManager = this.getChildFragmentManager();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.tabLayout);
    }

    private void initData() {
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                fragmentManager, FragmentPagerItems.with(this.getActivity())
                .add(R.string.tab_menu_power_state, Fragment_Electric_State.class)
                .add(R.string.tab_menu_power_statistics, Fragment_Electric_Statistics.class)
                .create());

        viewPager.setAdapter(adapter);
        // The tab strip is bound after the adapter is set, so the strip has pages to build its
        // tabs from.
        tabLayout.setViewPager(viewPager);
    }


}
