/*
 * Shows a three-tab pager for the SwitchroomVO passed under "extra_data". The first tab is an
 * InformationFragment that receives this fragment's own key_type unchanged. The other two are
 * GraphicFragments that receive key_type "1" and "2". The view is built once and cached. initView
 * must run before initData because initData needs fragmentManager and viewPager.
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
import com.calratro.iot.user.activity.index.powersupply.fragment.GraphicFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.InformationFragment;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.vo.SwitchroomVO;

public class NewMonitorBoxFragment2 extends BaseFragment {

    private View rootView;

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;

    private SwitchroomVO switchroomVO;

    public NewMonitorBoxFragment2() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and pager setup run once per instance. A later call returns the cached view
        // with its existing pages.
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
        // Read with getString. If the key is missing this is null, and null is then passed on to
        // the first tab.
        String keyType = getArguments().getString("key_type");
        FragmentPagerItemAdapter adapter = null;
        // Only the first tab carries the incoming key_type. The graphic tabs always get "1" and
        // "2", whatever this fragment received.
        adapter = new FragmentPagerItemAdapter(fragmentManager, FragmentPagerItems.with(getContext())
                .add("数据展示", InformationFragment.class, createBundle(switchroomVO, keyType))
                .add("系统图", GraphicFragment.class, createBundle(switchroomVO, "1"))
                .add("三维图", GraphicFragment.class, createBundle(switchroomVO, "2"))
                .create());
        viewPager.setAdapter(adapter);
        // The tab strip is linked after the pager has its adapter, since it builds its tabs from
        // it.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * bundle 传值工具方法
     */
    protected Bundle createBundle(SwitchroomVO switchroomVO, String keyType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", switchroomVO);
        bundle.putSerializable("key_type", keyType);
        return bundle;
    }
}
