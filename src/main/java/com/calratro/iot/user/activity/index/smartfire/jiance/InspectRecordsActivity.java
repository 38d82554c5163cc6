/*
 * Shows a camera's inspection records in two swipeable tabs, "check" and "checked", and each tab
 * is a Fragment_InspectRecords page. The camera comes in as the "extra_data" intent extra and is
 * kept across state saves. It is copied into each tab's arguments along with that tab's record
 * type.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.fragment.Fragment_InspectRecords;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.enums.InspectRecordsType;

public class InspectRecordsActivity extends BaseCompatActivity {
    private FragmentManager fragmentManager;
    private FragmentPagerItemAdapter viewPagerAdapter;
    private ViewPager vpager;
    private SmartTabLayout tabLayout;
    /**
     * Null when the screen is opened without a camera; the tabs then get only their record type.
     */
    private CameraMonitorVO cameraMonitorVo;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraMonitorVo != null) {
            outState.putSerializable("extra_data", cameraMonitorVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            cameraMonitorVo = (CameraMonitorVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏顶部标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_smarttablayout_center);
        // initView must run first because initData uses the view pager, tab layout and fragment
        // manager it assigns.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean saveInstanceState) {
        super.initView(saveInstanceState);
        fragmentManager = getSupportFragmentManager();
        vpager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle(R.string.title_activity_inspect_records);
        if(getIntent().hasExtra("extra_data")) {
            // The camera has to be read before the adapter is built, because createNavTypeBundle
            // copies it into each tab's arguments as the tabs are added.
            cameraMonitorVo = (CameraMonitorVO) getIntent().getSerializableExtra("extra_data");
        }
        viewPagerAdapter = new FragmentPagerItemAdapter(fragmentManager, FragmentPagerItems.with(this)
                .add(R.string.tab_menu_inspect_records_check, Fragment_InspectRecords.class, createNavTypeBundle(InspectRecordsType.CHECK.getType()))
                .add(R.string.tab_menu_inspect_records_checked, Fragment_InspectRecords.class, createNavTypeBundle(InspectRecordsType.CHECKED.getType()))
                .create());
        vpager.setAdapter(viewPagerAdapter);
        // The tab strip is bound only after the pager has its adapter, so it takes its titles from
        // that adapter.
        tabLayout.setViewPager(vpager);
    }

    @Override
    protected Bundle createNavTypeBundle(int navType) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_navtype", navType);
        if(cameraMonitorVo != null) {
            bundle.putSerializable("extra_data", cameraMonitorVo);
        }
        return bundle;
    }
}
