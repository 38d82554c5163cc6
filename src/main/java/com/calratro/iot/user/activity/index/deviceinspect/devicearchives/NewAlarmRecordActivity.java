/*
 * Shows alarm records for one device as three swipeable tabs. initView fetches the fragment
 * manager and the pager and tab views. initData then reads the device id from the Intent and
 * builds an adapter whose three tabs all host AlarmRecordFragment with different arguments.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.fragment.AlarmRecordFragment;

public class NewAlarmRecordActivity extends BaseCompatActivity {

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    private String deviceId;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_alarm_record);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);

        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle(R.string.list_item_alarm_archives_alarm_record);
        // A missing extra leaves deviceId null, and that null is still passed to every tab.
        deviceId = getIntent().getStringExtra("extra_deviceid");
        // The tabs differ only in the key_type value, "0", "1" and "2" in tab order. Each fragment
        // receives the device id under extra_data.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager, FragmentPagerItems.with
                (mContext)
                .add(R.string.tab_index_fun_jiance_huozai_baojing, AlarmRecordFragment
                                .class,
                        createBundle(deviceId, "0"))
                .add(R.string.tab_message_center_yujing, AlarmRecordFragment.class, createBundle
                        (deviceId, "1"))
                .add(R.string.tab_index_fun_jiance_huozai_guzhang, AlarmRecordFragment
                        .class, createBundle
                        (deviceId, "2"))
                .create());
        // The adapter must be set first, because the tab strip builds its tabs from it on the next
        // line.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Both values are stored as strings, including the numeric-looking type.
     */
    protected Bundle createBundle(String data, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_data", data);
        bundle.putString("key_type", type);
        return bundle;
    }
}
