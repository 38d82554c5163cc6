/*
 * Hosts a set of tabs, each an instance of the same power-graph fragment, plus one date picker
 * shared by all of them. The tabs are built from the intent's transformer and model type. Each
 * fragment receives a bundle holding the transformer, its own metric code and the model type.
 * Choosing a date updates the label and posts a MessageEvent carrying that date on the default
 * EventBus for any subscriber.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.fragment.ElecMonitorPowerFullScreenFragment;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;

import org.greenrobot.eventbus.EventBus;

public class ElecMonitorPowerFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private ElecTransformerVO elecTransformerVO;
    /**
     * Decides the tab set in initData and is forwarded to every tab's fragment.
     */
    private String modelType;
    private LinearLayout llDate;
    private TextView tvDate;
    /**
     * Built in initDate during onCreate and released in onDestroy.
     */
    private CustomDatePicker mDatePicker;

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
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        llDate = findViewById(R.id.llDate);
        llDate.setOnClickListener(this);
        tvDate = findViewById(R.id.tvDate);
    }

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_power_graph);
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("key_type")) {
            modelType = intent.getStringExtra("key_type");
        }
        // A model type of "circuits" gives three tabs: active, reactive and factor. Any other
        // value, or a blank or missing one, gives four tabs starting with apparent. The two sets
        // use different codes for active and reactive power; only glys is shared.
        FragmentPagerItemAdapter adapter;
        if (StringUtils.isNotBlank(modelType)) {
            if (modelType.equals("circuits")) {
                adapter = new FragmentPagerItemAdapter(
                        fragmentManager, FragmentPagerItems.with(mContext)
                        .add(R.string.tab_menu_smart_elec_monitor_power_active, ElecMonitorPowerFullScreenFragment.class, creatBundle("yggl"))
                        .add(R.string.tab_menu_smart_elec_monitor_power_reactive, ElecMonitorPowerFullScreenFragment.class, creatBundle("wggl"))
                        .add(R.string.tab_menu_smart_elec_monitor_power_factor, ElecMonitorPowerFullScreenFragment.class, creatBundle("glys"))
                        .create());
            } else {
                adapter = new FragmentPagerItemAdapter(
                        fragmentManager, FragmentPagerItems.with(mContext)
                        .add(R.string.tab_menu_smart_elec_monitor_power_apparent, ElecMonitorPowerFullScreenFragment.class, creatBundle("szgl"))
                        .add(R.string.tab_menu_smart_elec_monitor_power_active, ElecMonitorPowerFullScreenFragment.class, creatBundle("yygl"))
                        .add(R.string.tab_menu_smart_elec_monitor_power_reactive, ElecMonitorPowerFullScreenFragment.class, creatBundle("wygl"))
                        .add(R.string.tab_menu_smart_elec_monitor_power_factor, ElecMonitorPowerFullScreenFragment.class, creatBundle("glys"))
                        .create());
            }
        } else {
            adapter = new FragmentPagerItemAdapter(
                    fragmentManager, FragmentPagerItems.with(mContext)
                    .add(R.string.tab_menu_smart_elec_monitor_power_apparent, ElecMonitorPowerFullScreenFragment.class, creatBundle("szgl"))
                    .add(R.string.tab_menu_smart_elec_monitor_power_active, ElecMonitorPowerFullScreenFragment.class, creatBundle("yygl"))
                    .add(R.string.tab_menu_smart_elec_monitor_power_reactive, ElecMonitorPowerFullScreenFragment.class, creatBundle("wygl"))
                    .add(R.string.tab_menu_smart_elec_monitor_power_factor, ElecMonitorPowerFullScreenFragment.class, creatBundle("glys"))
                    .create());
        }
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // initDate runs last and writes into tvDate, which initView has already looked up.
        initDate();
    }

    /**
     * Called while the adapter is built, so it captures elecTransformerVO and modelType as already
     * read from the intent; the transformer is null when its extra is absent.
     */
    private Bundle creatBundle(String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", elecTransformerVO);
        bundle.putString("extra_type", type);
        bundle.putString("key_type", modelType);
        return bundle;
    }

    private void initDate() {
        //初始化日期
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        // The picker accepts dates from 2009-05-01 through 2100-05-01, and the label starts at
        // today's date.
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        tvDate.setText(DateUtil.getCurrDate());
        //通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tvDate.setText(DateFormatUtils.long2Str(timestamp, false));
                MessageEvent messageEvent = new MessageEvent("event_refrsh");
                messageEvent.setDate(DateFormatUtils.long2Str(timestamp, false));
                EventBus.getDefault().post(messageEvent);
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
                // The picker opens on the date currently shown in the label, which is today until
                // a selection is made.
                mDatePicker.show(tvDate.getText().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // 回收资源
        mDatePicker.onDestroy();
        super.onDestroy();
        // Applied after the base destroy call: no animation for the screen being returned to, and
        // zoom_exit for the one closing.
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
