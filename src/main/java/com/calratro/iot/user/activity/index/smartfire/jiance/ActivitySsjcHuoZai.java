/*
 * Shows a monitoring screen with six tabs, each backed by a fragment placed in the same content
 * container. A tab click calls selectFragment, which first recovers fragments the fragment manager
 * restored by tag and hides every known fragment. It then adds the chosen fragment (created lazily
 * with the id and title as arguments) or shows it, all in one committed transaction. The id and
 * title arrive as intent extras and are kept across recreation through the saved state bundle, so
 * fragments created later still receive them.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.android.third.widget.tabLayout.NormalTabLayout;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.Fragment_PointList;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai.Fragment_SsjcHuoZai_BaoJing;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai.Fragment_SsjcHuoZai_Dongzuo;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai.Fragment_SsjcHuoZai_FeedBack;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai.Fragment_SsjcHuoZai_GuZhang;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai.Fragment_SsjcHuoZai_PingBi;

import java.util.Arrays;

/**
 * 主页-实时监测-火灾
 */
public class ActivitySsjcHuoZai extends BaseCompatActivity {
    private FragmentManager fragmentManager;
    /**
     * Each fragment field is null until its tab is first selected or until findRestoredFragments
     * finds it again by tag; hideFragment and selectFragment branch on that null check.
     */
    private Fragment_SsjcHuoZai_BaoJing fragment_SsjcHuoZai_BaoJing;
    private Fragment_SsjcHuoZai_GuZhang fragment_SsjcHuoZai_GuZhang;
    private Fragment_SsjcHuoZai_PingBi fragment_SsjcHuoZai_PingBi;
    private Fragment_PointList fragment_pointList;//点位列表
    private Fragment_SsjcHuoZai_FeedBack fragment_ssjcHuoZai_feedBack;//反馈
    private Fragment_SsjcHuoZai_Dongzuo fragment_ssjcHuoZai_dongzuo;//动作

    /**
     * Identifier and title copied into every fragment's arguments under key_tab_id and key_title;
     * both stay null if the intent lacks key_tab_id.
     */
    private String id;
    private String name;

    private NormalTabLayout tabLayout;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null values are not written, which is why restoring keys off key_tab_id alone.
        if (id != null) {
            outState.putString("key_tab_id", id);
        }
        if (name != null) {
            outState.putString("key_title", name);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The title is read only when the id key exists, so a title saved without an id is not
        // restored. This runs after onCreate and replaces the values initData read from the
        // intent.
        if (savedInstanceState.containsKey("key_tab_id")) {
            id = savedInstanceState.getString("key_tab_id");
            name = savedInstanceState.getString("key_title");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the window throws.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_normaltablayout);
        // initView must come first because initData fills tabLayout, which is found there.
        initView(true);
        initData();
    }

    //初始化控件
    @Override
    protected void initView(boolean defaultView) {
        super.initView(defaultView);
        fragmentManager = this.getSupportFragmentManager();
        tabLayout = this.findViewById(R.id.tabLayout);
        // The clicked position follows the order of the titles given to setTabDatas and must match
        // the case numbers in selectFragment.
        tabLayout.setOnTabClickListener(new NormalTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                selectFragment(position);
            }
        });
    }

    //设置标题栏的标题
    private void initData() {
        Intent intent = getIntent();
        // The title is set only when key_tab_id is present; otherwise id and name keep any values
        // they already hold.
        if (intent.hasExtra("key_tab_id")) {
            id = getIntent().getExtras().getString("key_tab_id");
            name = getIntent().getExtras().getString("key_title");
            setTitle(name);
        }
        // Six titles in this order; each title's index is the position later passed to
        // selectFragment, so reordering them requires reordering its cases too.
        tabLayout.setTabDatas(Arrays.asList(
                getString(R.string.tab_index_fun_jiance_host_point),
                getString(R.string.tab_index_fun_jiance_huozai_huojing),
                getString(R.string.tab_index_fun_jiance_huozai_guzhang),
                getString(R.string.tab_index_fun_jiance_huozai_pingbi),
                getString(R.string.tab_index_fun_jiance_feed_back),
                getString(R.string.tab_index_fun_jiance_dz)
                ));
    }

    //设置Fragment
    private void selectFragment(int position) {
        // Must run before hideFragment. After recreation the fields are null while the manager
        // still holds the fragments, so without this they would stay visible and a second copy
        // would be added under the same tag.
        findRestoredFragments();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding everything first leaves only the chosen fragment visible in the shared container;
        // a position outside 0 to 5 leaves all of them hidden.
        hideFragment(fragmentTransaction);
        switch (position) {
            // Example: the first tap on position 0 creates the point list with id and title
            // arguments and adds it under tag tab_point_list; a later tap on 0 only shows the
            // existing instance, which keeps its state.
            case 0: {
                if (fragment_pointList == null) {
                    fragment_pointList = new Fragment_PointList();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_tab_id", id);
                    bundle.putString("key_title", name);
                    fragment_pointList.setArguments(bundle);
                    // This tag must match the one looked up in findRestoredFragments, or the
                    // fragment is lost after recreation.
                    fragmentTransaction.add(R.id.content, fragment_pointList, "tab_point_list");
                } else {
                    fragmentTransaction.show(fragment_pointList);
                }
                break;
            }
            case 1: {
                if (fragment_SsjcHuoZai_BaoJing == null) {
                    fragment_SsjcHuoZai_BaoJing = new Fragment_SsjcHuoZai_BaoJing();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_tab_id", id);
                    bundle.putString("key_title", name);
                    fragment_SsjcHuoZai_BaoJing.setArguments(bundle);
                    fragmentTransaction.add(R.id.content, fragment_SsjcHuoZai_BaoJing, "tab_baojing");
                } else {
                    fragmentTransaction.show(fragment_SsjcHuoZai_BaoJing);
                }
                break;
            }
            case 2: {
                if (fragment_SsjcHuoZai_GuZhang == null) {
                    fragment_SsjcHuoZai_GuZhang = new Fragment_SsjcHuoZai_GuZhang();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_tab_id", id);
                    bundle.putString("key_title", name);
                    fragment_SsjcHuoZai_GuZhang.setArguments(bundle);
                    fragmentTransaction.add(R.id.content, fragment_SsjcHuoZai_GuZhang, "tab_guzhang");
                } else {
                    fragmentTransaction.show(fragment_SsjcHuoZai_GuZhang);
                }
                break;
            }
            case 3: {
                if (fragment_SsjcHuoZai_PingBi == null) {
                    fragment_SsjcHuoZai_PingBi = new Fragment_SsjcHuoZai_PingBi();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_tab_id", id);
                    bundle.putString("key_title", name);
                    fragment_SsjcHuoZai_PingBi.setArguments(bundle);
                    fragmentTransaction.add(R.id.content, fragment_SsjcHuoZai_PingBi, "tab_pingbi");
                } else {
                    fragmentTransaction.show(fragment_SsjcHuoZai_PingBi);
                }
                break;
            }
            case 4: {
                if (fragment_ssjcHuoZai_feedBack == null) {
                    fragment_ssjcHuoZai_feedBack = new Fragment_SsjcHuoZai_FeedBack();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_tab_id", id);
                    bundle.putString("key_title", name);
                    fragment_ssjcHuoZai_feedBack.setArguments(bundle);
                    fragmentTransaction.add(R.id.content, fragment_ssjcHuoZai_feedBack, "tab_feedback");
                } else {
                    fragmentTransaction.show(fragment_ssjcHuoZai_feedBack);
                }
                break;
            }
            case 5: {
                if (fragment_ssjcHuoZai_dongzuo == null) {
                    fragment_ssjcHuoZai_dongzuo = new Fragment_SsjcHuoZai_Dongzuo();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_tab_id", id);
                    bundle.putString("key_title", name);
                    fragment_ssjcHuoZai_dongzuo.setArguments(bundle);
                    fragmentTransaction.add(R.id.content, fragment_ssjcHuoZai_dongzuo, "tab_dongzuo");
                } else {
                    fragmentTransaction.show(fragment_ssjcHuoZai_dongzuo);
                }
                break;
            }
        }
        // commit schedules the hide, add and show steps to run together when the manager executes
        // the transaction, not immediately.
        fragmentTransaction.commit();
    }

    // Picks up fragments that the fragment manager restored after recreation.
    private void findRestoredFragments() {
        // Only null fields are looked up, so instances already held are kept; each cast assumes
        // its tag was only ever used for that fragment class.
        if (fragment_pointList == null) fragment_pointList = (Fragment_PointList) fragmentManager.findFragmentByTag("tab_point_list");
        if (fragment_SsjcHuoZai_BaoJing == null) fragment_SsjcHuoZai_BaoJing = (Fragment_SsjcHuoZai_BaoJing) fragmentManager.findFragmentByTag("tab_baojing");
        if (fragment_SsjcHuoZai_GuZhang == null) fragment_SsjcHuoZai_GuZhang = (Fragment_SsjcHuoZai_GuZhang) fragmentManager.findFragmentByTag("tab_guzhang");
        if (fragment_SsjcHuoZai_PingBi == null) fragment_SsjcHuoZai_PingBi = (Fragment_SsjcHuoZai_PingBi) fragmentManager.findFragmentByTag("tab_pingbi");
        if (fragment_ssjcHuoZai_feedBack == null) fragment_ssjcHuoZai_feedBack = (Fragment_SsjcHuoZai_FeedBack) fragmentManager.findFragmentByTag("tab_feedback");
        if (fragment_ssjcHuoZai_dongzuo == null) fragment_ssjcHuoZai_dongzuo = (Fragment_SsjcHuoZai_Dongzuo) fragmentManager.findFragmentByTag("tab_dongzuo");
    }

    //隐藏Fragment
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Null fields are skipped because those fragments were never added to the manager.
        if (fragment_pointList != null) {
            fragmentTransaction.hide(fragment_pointList);
        }
        if (fragment_SsjcHuoZai_BaoJing != null) {
            fragmentTransaction.hide(fragment_SsjcHuoZai_BaoJing);
        }
        if (fragment_SsjcHuoZai_GuZhang != null) {
            fragmentTransaction.hide(fragment_SsjcHuoZai_GuZhang);
        }
        if (fragment_SsjcHuoZai_PingBi != null) {
            fragmentTransaction.hide(fragment_SsjcHuoZai_PingBi);
        }
        if (fragment_ssjcHuoZai_feedBack != null) {
            fragmentTransaction.hide(fragment_ssjcHuoZai_feedBack);
        }

        if (fragment_ssjcHuoZai_dongzuo != null) {
            fragmentTransaction.hide(fragment_ssjcHuoZai_dongzuo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
