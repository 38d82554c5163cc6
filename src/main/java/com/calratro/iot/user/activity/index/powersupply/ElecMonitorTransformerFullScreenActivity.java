/*
 * Shows transformer monitoring charts full-screen as swipeable tabs. initData reads the serialized
 * transformer, key_type and extra_type from the intent. extra_type sets the title and whether the
 * day/month switch is shown, and key_type decides which pages are built. Every page is an
 * ElecMonitorPowerFullScreenFragment whose bundle comes from creatBundle. When the day/month
 * switch or the date picker changes tvDate, a MessageEvent "event_refrsh" carrying that text is
 * posted on the default EventBus. initView must run before initData, because initData fills the
 * views it finds, and the picker is created last, by initDate.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 变压器数据监测
 */
public class ElecMonitorTransformerFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Read from the intent's extra_data in initData and copied into every tab's bundle by
     * creatBundle; it stays null when the extra is absent.
     */
    private ElecTransformerVO elecTransformerVO;

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentManager fragmentManager;

    /**
     * Comes from extra_type and chooses the title and whether the switch bar is shown; modelType
     * comes from key_type and chooses which pages are built. Each stays null when its extra is
     * missing.
     */
    private String type;
    private String modelType;


    private TextView tvDate;
    /**
     * Created only at the end of initData, by initDate, so code that runs earlier has to check it
     * for null.
     */
    private CustomDatePicker mDatePicker;
    private RadioGroup rgSwitchBar;
    private LinearLayout llDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_power_full_screen);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean needInit) {
        super.initView(needInit);
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
        rgSwitchBar = (RadioGroup) findViewById(R.id.rgSwitchBar);
        llDate = (LinearLayout) findViewById(R.id.llDate);
        llDate.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tvDate);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        //设置页面切换的平滑过度 为默认一页
        viewPager.setOffscreenPageLimit(1);
        // Fires on user taps and also when initData checks the first button for the dd type. At
        // that moment the picker does not exist yet, which is why both branches check it for null.
        rgSwitchBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtnDay) {
                    tvDate.setText(DateUtil.getCurrDate());
                    if (mDatePicker != null) mDatePicker.setCanShowPreciseTime(false);
                } else if (checkedId == R.id.rbtnMonth) {
                    // Month mode keeps only the first seven characters, so text shaped like
                    // yyyy-MM-dd becomes yyyy-MM.
                    tvDate.setText(DateUtil.getMonthStartDay().substring(0, 7));
                    if (mDatePicker != null) mDatePicker.setCanShowPreciseTime(true);
                }
                // Pages hear about the new date only through this post. The date travels as the
                // displayed text, so it is a day or a month string depending on the checked
                // button.
                MessageEvent me = new MessageEvent("event_refrsh");
                me.setDate(tvDate.getText().toString());
                EventBus.getDefault().post(me);
            }
        });

    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {
        }
    };

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_power_graph);
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("key_type")) {
            modelType = intent.getStringExtra("key_type");
        }
        if (intent.hasExtra("extra_type")) {
            type = intent.getStringExtra("extra_type");
        }

        // Only the dd type shows the switch bar and checks its first child, which is cast to
        // RadioButton and treated as the day button.
        if ("dd".equals(type)) {
            setTitle(R.string.tab_menu_smart_elec_monitor_quantity);
            rgSwitchBar.setVisibility(View.VISIBLE);
            tvDate.setText(DateUtil.getCurrDate());
            RadioButton rg = (RadioButton) rgSwitchBar.getChildAt(0);
            if (rg != null) {
                rg.setChecked(true);
            }
        } else if (type.contains("dy")) {
            setTitle(R.string.tab_menu_smart_elec_monitor_voltage_graph);
            tvDate.setText(DateUtil.getCurrDate());
            rgSwitchBar.setVisibility(View.GONE);
        } else if (type.contains("dl")) {
            setTitle(R.string.tab_menu_smart_elec_monitor_elec_voltage_graph);
            tvDate.setText(DateUtil.getCurrDate());
            rgSwitchBar.setVisibility(View.GONE);
        }
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mContext);
        // A blank key_type builds either a single dd page or a dl page plus a dy page. Any other
        // key_type builds a dy page plus an xdy page, whatever the type.
        if (StringUtils.isBlank(modelType)) {
            if ("dd".equals(type)) {
                creator.add(R.string.tab_menu_smart_elec_monitor_quantity_graph, ElecMonitorPowerFullScreenFragment.class, creatBundle("dd"));

            } else {
                creator.add(R.string.tab_menu_smart_elec_monitor_elec, ElecMonitorPowerFullScreenFragment.class, creatBundle("dl")).add(R.string.tab_menu_smart_elec_monitor_voltage, ElecMonitorPowerFullScreenFragment.class, creatBundle("dy"));
            }
        } else {
            creator.add(R.string.tab_menu_smart_elec_monitor_voltage_phase, ElecMonitorPowerFullScreenFragment.class, creatBundle("dy")).add(R.string.tab_menu_smart_elec_monitor_voltage_line, ElecMonitorPowerFullScreenFragment.class, creatBundle("xdy"));
        }
        // All pages use the same fragment class and differ only in the extra_type inside their
        // bundle.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());

        viewPager.setAdapter(adapter);

        tabLayout.setViewPager(viewPager);

        initDate();
    }

    /**
     * Each bundle repeats the activity's transformer VO and key_type, so a page can build its own
     * query; only extra_type changes from page to page.
     */
    private Bundle creatBundle(String extraType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", elecTransformerVO);
        bundle.putString("extra_type", extraType);
        bundle.putString("key_type", modelType);
        return bundle;
    }

    private void initDate() {
        // Fixed bounds of the selectable range, parsed from day strings with the time part turned
        // off.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        // Sets the display back to the current date after the type branches above.
        tvDate.setText(DateUtil.getCurrDate());
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // When no button is checked, as on screens where the bar is hidden, the full day
                // text is shown, the same as in day mode.
                if (rgSwitchBar.getCheckedRadioButtonId() == R.id.rbtnDay) {
                    tvDate.setText(DateFormatUtils.long2Str(timestamp, false));
                } else if (rgSwitchBar.getCheckedRadioButtonId() == R.id.rbtnMonth) {
                    tvDate.setText(DateFormatUtils.long2Str(timestamp, false).substring(0, 7));
                } else {
                    tvDate.setText(DateFormatUtils.long2Str(timestamp, false));
                }
                MessageEvent me = new MessageEvent("event_refrsh");
                me.setDate(tvDate.getText().toString());
                EventBus.getDefault().post(me);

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
        if (v.getId() == R.id.llDate) {
            // Opens the picker with tvDate's current text, which may be a day or a month string.
            mDatePicker.show(tvDate.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the picker before the activity is torn down; mDatePicker is created during
        // onCreate, through initData.
        mDatePicker.onDestroy();
        super.onDestroy();
        // Set after super.onDestroy: no enter animation, and zoom_exit as the exit animation.
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
