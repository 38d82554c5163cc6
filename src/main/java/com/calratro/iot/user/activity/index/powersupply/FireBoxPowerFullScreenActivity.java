/*
 * Shows a tabbed set of curve pages for one measuring point, each tab a
 * FireBoxPowerFullScreenFragment given a type code and the "id" extra. The "key_type" extra picks
 * the tabs: "hz" gives two, any other non-null value gives five, and no value gives eight. A date
 * row above the pager opens a CustomDatePicker, and a chosen date is written to the row and posted
 * as an "event_refrsh" MessageEvent on the default EventBus. The date row is hidden on some tabs;
 * this is checked once at setup and again on each page selection.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.fragment.FireBoxPowerFullScreenFragment;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：测点曲线
 */
public class FireBoxPowerFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private TextView tvDate;
    private LinearLayout llDate;
    private CustomDatePicker mDatePicker;
    private String modelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_box_power_full_screen);
        // initView must run before initData, because initData and initDate use viewPager,
        // tabLayout, llDate and tvDate, which are only assigned there.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean btnBack) {
        super.initView(btnBack);
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
        llDate = (LinearLayout) findViewById(R.id.llDate);
        llDate.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tvDate);
    }

    /**
     * Kept as a field so the page listener can read the tab count after initData returns.
     */
    private FragmentPagerItemAdapter adapter;
    private ElecTransformerVO elecTransformerVO;
    /**
     * Holds the "key_type" extra; null versus non-null chooses both the tab set and the rule for
     * hiding the date row.
     */
    private String table_type;

    private void initData() {
        setTitle("测点曲线");
        // The "id" extra is stored under this local name and passed to every fragment under the
        // bundle key "key_type".
        String key_type = getIntent().getStringExtra("id");
        table_type = getIntent().getStringExtra("key_type");

        if (table_type != null) {
            // "hz" gives two tabs, temperature and leakage.
            if (table_type.equals("hz")) {
                adapter = new FragmentPagerItemAdapter(
                        fragmentManager, FragmentPagerItems.with(mContext)
                        .add("温度", FireBoxPowerFullScreenFragment.class, creatBundle("wd", key_type))
                        .add("漏电", FireBoxPowerFullScreenFragment.class, creatBundle("ld", key_type))
                        .create());
            } else {
                // Any other non-null key_type gives five tabs: AC voltage, DC voltage, current,
                // temperature and leakage.
                adapter = new FragmentPagerItemAdapter(
                        fragmentManager, FragmentPagerItems.with(mContext)
                        .add("交流电压", FireBoxPowerFullScreenFragment.class, creatBundle("dy", key_type))
                        .add("直流电压", FireBoxPowerFullScreenFragment.class, creatBundle("zldy", key_type))
                        .add("电流", FireBoxPowerFullScreenFragment.class, creatBundle("dl", key_type))
                        .add("温度", FireBoxPowerFullScreenFragment.class, creatBundle("wd", key_type))
                        .add("漏电", FireBoxPowerFullScreenFragment.class, creatBundle("ld", key_type))
                        .create());
            }
        } else {
            // With no key_type extra there are eight tabs, in this order: load, current, voltage,
            // power factor, temperature, leakage, frequency and energy. The index checks below
            // depend on this order.
            adapter = new FragmentPagerItemAdapter(
                    fragmentManager, FragmentPagerItems.with(mContext)
                    .add("负荷", FireBoxPowerFullScreenFragment.class, creatBundle("fh", key_type))
                    .add("电流", FireBoxPowerFullScreenFragment.class, creatBundle("dl", key_type))
                    .add("电压", FireBoxPowerFullScreenFragment.class, creatBundle("dy", key_type))
                    .add("功率因数", FireBoxPowerFullScreenFragment.class, creatBundle("gl", key_type))
                    .add("温度", FireBoxPowerFullScreenFragment.class, creatBundle("wd", key_type))
                    .add("漏电", FireBoxPowerFullScreenFragment.class, creatBundle("ld", key_type))
                    .add("频率", FireBoxPowerFullScreenFragment.class, creatBundle("pl", key_type))
                    .add("电度", FireBoxPowerFullScreenFragment.class, creatBundle("dd", key_type))
                    .create());
        }
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so neighbouring fragments are not
        // torn down while swiping.
        viewPager.setOffscreenPageLimit(1);
        // Bound after setAdapter so the tab strip can take its titles and count from the adapter.
        tabLayout.setViewPager(viewPager);
        // When table_type is set, the last tab hides the date row. For "hz" the count is 2, so
        // index 1 hides it; in the five-tab set, index 4 hides it. Otherwise indices 0 (load) and
        // 5 (leakage) hide it.
        if (table_type != null) {
            if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                llDate.setVisibility(View.GONE);
            } else {
                llDate.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 5) {
                llDate.setVisibility(View.GONE);
            } else {
                llDate.setVisibility(View.VISIBLE);
            }
        }
        // Repeats the visibility rule on every selection. It must stay in step with the check
        // above and with the tab order.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (table_type != null) {
                    if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                        llDate.setVisibility(View.GONE);
                    } else {
                        llDate.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 5) {
                        llDate.setVisibility(View.GONE);
                    } else {
                        llDate.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs last, so the picker exists before any click on llDate. onClick and onDestroy both
        // use mDatePicker.
        initDate();
    }

    /**
     * Every tab gets the same "key_type" and "extra_data" values. Only "extra_type" differs, and
     * it tells the fragment which curve it shows.
     */
    private Bundle creatBundle(String extra_type, String key_type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data",
                elecTransformerVO);
        bundle.putString("extra_type", extra_type);
        bundle.putString("key_type", key_type);
        return bundle;
    }

    private void initDate() {
        // These two dates bound the range the picker allows.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);

        // The row starts at today's date, and this text is also what show() receives as the
        // initial selection.
        tvDate.setText(DateUtil.getCurrDate());
        // 初始化日期选择器
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tvDate.setText(DateFormatUtils.long2Str(timestamp, false));
                // The event carries the date formatted the same way as the text written into
                // tvDate.
                MessageEvent event = new MessageEvent("event_refrsh");
                event.setDate(DateFormatUtils.long2Str(timestamp, false));
                EventBus.getDefault().post(event);
            }
        }, beginTimestamp, endTimestamp);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDate:
                // Opens the picker preset to whatever date the row currently shows.
                mDatePicker.show(tvDate.getText().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The picker is released before the superclass teardown. It is always created during
        // onCreate, so it is non-null here.
        mDatePicker.onDestroy();
        super.onDestroy();
        // Replaces the default exit transition with the zoom_exit animation.
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
