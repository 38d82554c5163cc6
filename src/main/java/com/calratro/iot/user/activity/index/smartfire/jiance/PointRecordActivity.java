/*
 * Shows the history of one monitored point: a header with the point's name, state, place and last
 * update time, above a tab strip of five PointAlarmFragment pages. initView reads the intent and
 * fills the header, then initData builds the pager, so initData relies on the fragment manager and
 * views that initView sets. Every page gets the same device id and differs only in its nav type,
 * and the tab opened first comes from the extra_position extra.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.PointAlarmFragment;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.PointListVo;

/**
 * Description: 历史记录
 */
public class PointRecordActivity extends BaseCompatActivity {
    private FragmentManager fragmentManager;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Stays 0 when the intent carries no key_tab_id, and every tab then gets device id 0.
     */
    private Long id = 0L;//设备id
    private PointListVo pointListVo;
    /**
     * Index of the tab to open first; it counts tabs in the order they are added, not nav types.
     */
    private int position;
    private TextView tv_device_name,tvXing,tvPlace,tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_record);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean delayLoadData) {
        super.initView(delayLoadData);
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout)findViewById(R.id.tabLayout);
        tv_device_name= (TextView) findViewById(R.id.tv_device_name);
        tvXing= (TextView) findViewById(R.id.tvXing);
        tvPlace= (TextView) findViewById(R.id.tvPlace);
        tvTime= (TextView) findViewById(R.id.tvTime);
        // The header and id are read only when key_tab_id is present; key_title is then cast and
        // used without a null check, so callers sending one must send both.
        if (getIntent().hasExtra("key_tab_id")) {
            id = getIntent().getLongExtra("key_tab_id", 0);
            pointListVo = (PointListVo) getIntent().getSerializableExtra("key_title");
            position=getIntent().getIntExtra("extra_position", 0);
            tv_device_name.setText(pointListVo.getName());
            tvXing.setText(pointListVo.getStateName());
            tvPlace.setText(pointListVo.getPosition());
            if (pointListVo.getUpdateTime()!=null){
                // If formatting throws, time stays null and that null is what the text view
                // receives.
                String time = null;
                try {
                    time = DateUtil.sdf_MIN.format(pointListVo.getUpdateTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvTime.setText(time);
            }else {
                tvTime.setText("");
            }

        }
    }

    private void initData() {
        setTitle(R.string.title_activity_history_record);
        // Tab order and nav type part ways after the third tab: the fourth tab sends type 7 and
        // the fifth sends type 5. The long id goes through its decimal string to an int, so an id
        // outside the int range makes Integer.valueOf throw NumberFormatException.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager,
                FragmentPagerItems.with(mContext)
                        .add(R.string.tab_index_fun_jiance_huozai_baojing, PointAlarmFragment.class, createNavTypeBundle(Integer.valueOf(id+""),1))
                        .add(R.string.tab_index_fun_jiance_huozai_guzhang, PointAlarmFragment.class, createNavTypeBundle(Integer.valueOf(id+""),2))
                        .add(R.string.tab_index_fun_jiance_huozai_pingbi, PointAlarmFragment.class, createNavTypeBundle(Integer.valueOf(id+""),3))
                        .add(R.string.tab_index_fun_jiance_feed_back, PointAlarmFragment.class, createNavTypeBundle(Integer.valueOf(id+""),7))
                        .add(R.string.tab_index_fun_jiance_dz, PointAlarmFragment.class, createNavTypeBundle(Integer.valueOf(id+""),5))
                        .create());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // An extra_position of 3 opens the fourth tab, whose page requests nav type 7.
        viewPager.setCurrentItem(position);
    }

    /**
     * The device id is stored under extra_ids.
     */
    public Bundle createNavTypeBundle(int deviceId, int type){
        Bundle bundle = new Bundle();
        bundle.putInt("extra_ids", deviceId);
        bundle.putInt("extra_navtype", type);
        return bundle;
    }

}
