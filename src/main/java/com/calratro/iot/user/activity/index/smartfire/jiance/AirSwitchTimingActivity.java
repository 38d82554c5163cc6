/*
 * Hosts a timing screen titled 定时 with two swipeable tabs backed by TimeFenFragment and
 * TimeControlFragment, which a pager adapter creates from their classes and links to a tab strip.
 * The model id, point id and position are kept across recreation through the saved state bundle. A
 * static helper launches a given activity for a result, and another method wraps a
 * PollutionSourceVO into a bundle for navigation.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.android.third.util.StringUtils;
import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.TimeControlFragment;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.TimeFenFragment;
import com.calratro.iot.user.vo.PollutionSourceVO;

public class AirSwitchTimingActivity extends BaseCompatActivity {
    private FragmentManager fragmentManager;
    private SmartTabLayout tabLayout;
    private ViewPager vpager;//Content
    private int currentPosition = 0;

    public String currentPointId;
    private String modelId;
    private PollutionSourceVO item;
    private FragmentPagerItemAdapter viewPagerAdapter;

    /**
     * Casts context to BaseCompatActivity, so it must be called with such an activity or it throws
     * ClassCastException; the result returns to that activity with requestCode. Null extras are
     * skipped.
     */
    public static void actionStart(Context context, Class<?> activity, Bundle extras,int requestCode) {
        Intent intent = new Intent(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ((BaseCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blank ids are not saved and come back null on restore; the position is always saved.
        if (outState != null && StringUtils.isNotBlank(this.modelId)) {
            outState.putString("key_model_id", this.modelId);
        }
        if (outState != null && StringUtils.isNotBlank(this.currentPointId)) {
            outState.putString("key_pointid", this.currentPointId);
        }
        if (outState != null) {
            outState.putInt("key_position", this.currentPosition);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.modelId = savedInstanceState.getString("key_model_id");
            this.currentPointId = savedInstanceState.getString("key_pointid");
            // getInt returns 0 when the key is absent, which is the same as the initial value.
            this.currentPosition = savedInstanceState.getInt("key_position");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_switch_timing);
        initView(true);
        initData();
    }

    //初始化控件
    @Override
    protected void initView(boolean defaultView) {
        super.initView(defaultView);
        this.fragmentManager = this.getSupportFragmentManager();
        this.vpager = this.findViewById(R.id.viewpager);
        this.tabLayout = this.findViewById(R.id.tabLayout);
    }

    //设置标题和分页
    private void initData() {
        getIntent();
        setTitle("定时");

        // Tabs take their titles and fragment classes in insertion order: position 0 is
        // TimeFenFragment and position 1 is TimeControlFragment, each created by the adapter from
        // its class.
        this.viewPagerAdapter = new FragmentPagerItemAdapter(this.fragmentManager,
                FragmentPagerItems.with(this)
                        .add("定时分合", TimeFenFragment.class)
                        .add("时段管控", TimeControlFragment.class)
                        .create());
        this.vpager.setAdapter(this.viewPagerAdapter);
        // The adapter is set before linking so the tab layout can build its tabs from the
        // adapter's page titles.
        this.tabLayout.setViewPager(this.vpager);
    }

    protected Bundle createNavTypeBundle(PollutionSourceVO item) {
        Bundle bundle = new Bundle();
        // The item is stored as a Serializable under extra_navtype, so the receiver reads it with
        // getSerializable and a cast to PollutionSourceVO.
        bundle.putSerializable("extra_navtype", item);
        return bundle;
    }
}
