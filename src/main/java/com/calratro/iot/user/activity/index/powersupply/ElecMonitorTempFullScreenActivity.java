/*
 * Full-screen temperature chart with one swipeable tab per temperature series, each backed by an
 * ElecMonitorTempFullScreenFragment. The caller's intent supplies the transformer VO and a type:
 * "dry" (also the default) gives four tabs, and any other value gives two. Every tab gets a bundle
 * with the shared VO, its own position and the fixed type "wd". A date row opens a picker. A
 * picked day updates the label and is posted as a MessageEvent on the default EventBus, so
 * subscribers can reload for that day. initView must run before initData, because initData uses
 * the views found there.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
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
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorTempFullScreenFragment;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;

import org.greenrobot.eventbus.EventBus;

public class ElecMonitorTempFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Taken from the "extra_data" extra. If that extra is absent it stays null, and null is then
     * put into every tab bundle.
     */
    private ElecTransformerVO elecTransformerVO;

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private LinearLayout llDate;
    private TextView tvDate;
    private CustomDatePicker mDatePicker;

    /**
     * A title's index matches the position given to creatBundle, so the drys[2] tab gets
     * extra_position 2.
     */
    private final String[] drys = {"A相温度", "B相温度", "C相温度", "环境温度"};
    private final String[] oils = {"油温", "环境温度"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_power_full_screen);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
        llDate = (LinearLayout) findViewById(R.id.llDate);
        llDate.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tvDate);
    }

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_temp_graph);
        // Only an extra_type equal to "dry" gives the four-tab layout. Any other value, such as
        // "oil", gives the two oil tabs.
        String type = "dry";
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            elecTransformerVO = (ElecTransformerVO)intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("extra_type")) {
            type = intent.getStringExtra("extra_type");
        }

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mContext);
        if ("dry".equals(type)) {
            creator.add(drys[0], ElecMonitorTempFullScreenFragment.class, creatBundle(0));
            creator.add(drys[1], ElecMonitorTempFullScreenFragment.class, creatBundle(1));
            creator.add(drys[2], ElecMonitorTempFullScreenFragment.class, creatBundle(2));
            creator.add(drys[3], ElecMonitorTempFullScreenFragment.class, creatBundle(3));
        }else {
            creator.add(oils[0], ElecMonitorTempFullScreenFragment.class, creatBundle(0));
            creator.add(oils[1], ElecMonitorTempFullScreenFragment.class, creatBundle(1));
        }

        // Pages are created in add order, so the tab order follows the position order 0, 1, 2, 3.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        initDate();
    }

    /**
     * Builds a new bundle for each tab so each fragment has its own position, while all tabs share
     * the same VO reference.
     */
    private Bundle creatBundle(int pos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", elecTransformerVO);
        bundle.putInt("extra_position", pos);
        bundle.putString("extra_type", "wd");
        return bundle;
    }

    private void initDate() {
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        // The label starts at today's date. onClick passes this text to the picker, so the picker
        // opens on the date shown.
        tvDate.setText(DateUtil.getCurrDate());
        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tvDate.setText(DateFormatUtils.long2Str(timestamp, false));
                // The label and the event carry the same formatted string, so the date shown
                // always matches the date sent to subscribers of "event_refrsh".
                MessageEvent event = new MessageEvent("event_refrsh");
                event.setDate(DateFormatUtils.long2Str(timestamp, false));
                EventBus.getDefault().post(event);
            }
        }, beginTimestamp, endTimestamp);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false); // 不允许循环滚动
        mDatePicker.setCanShowAnim(false); // 不允许滚动动画
    }

    @Override
    public void onClick(View view) {
        // llDate is the only view given this listener, so this check is the only branch.
        if (view.getId() == R.id.llDate) {
            mDatePicker.show(tvDate.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // mDatePicker is created in initData during onCreate, so it is set here once onCreate has
        // finished.
        mDatePicker.onDestroy();
        super.onDestroy();
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
