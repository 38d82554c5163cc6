/*
 * Shows transmission-device events in three swipeable tabs. All three tabs use
 * Fragment_Untreated_event and differ only in the type code each one receives. initView binds the
 * pager and the tab strip and takes the support fragment manager. initData then builds the pager
 * adapter from them and links the tab strip to the pager.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.fragment.Fragment_Untreated_event;

public class UntreatedEventActivity extends BaseCompatActivity {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    /**
     * Stays null when the intent lacks key_tab_id; every tab gets the same value.
     */
    private String id; //tab 页传递

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_untreated_event);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        fragmentManager = getSupportFragmentManager();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
    }

    private void initData() {
        setTitle("传输装置事件");
        if (getIntent().hasExtra("key_tab_id")) {
            id = getIntent().getExtras().getString("key_tab_id");
        }
        // The tabs, in order, are alarm, fault and feedback, with type codes 0, 1 and 806.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                fragmentManager, FragmentPagerItems.with(mContext)
                .add("报警事件", Fragment_Untreated_event.class, creatBundle(id,"0"))
                .add("故障事件", Fragment_Untreated_event.class, creatBundle(id,"1"))
                .add("反馈事件", Fragment_Untreated_event.class, creatBundle(id,"806"))
                .create());
        viewPager.setAdapter(adapter);
        // Linked after setAdapter so the tab strip can take its titles from the pager's adapter.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * 设置传递的Bundel数据的方法
     */
    private Bundle creatBundle(String id,String type){
        Bundle bundle = new Bundle();
        // The type code goes under extra_type and the tab id under key_type, so the fragment
        // receives both under these keys.
        bundle.putString("extra_type", type);
        bundle.putString("key_type", id);
        return bundle;
    }


}
