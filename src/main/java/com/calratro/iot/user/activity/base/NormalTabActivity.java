package com.calratro.iot.user.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.calratro.iot.ddy.R;

/**
 * Base of the screens with a bottom tab bar: a toolbar over a tab bar layout that the subclass
 * sets with setTabBarContentView. That layout holds a FragmentTabHost (@android:id/tabhost, pages
 * in realtabcontent) and a RadioGroup (tabRg) whose buttons are the tabs. A click on a button goes
 * to tabSingleClick with the button's id; tabChange shows a page by index.
 */
public class NormalTabActivity extends BaseCompatActivity implements View.OnClickListener {
    protected FragmentTabHost mTabHost;
    protected RadioGroup mTabRg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_tab);
        initView(true);
    }

    /**
     * Puts the tab bar layout under the toolbar and binds its tab host and radio buttons.
     */
    protected void setTabBarContentView(int layoutResID) {
        ViewGroup content = (ViewGroup) findViewById(R.id.tabBarContent);
        content.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        mTabHost = (FragmentTabHost) content.findViewById(android.R.id.tabhost);
        mTabRg = (RadioGroup) content.findViewById(R.id.tabRg);
        for (int i = 0; i < mTabRg.getChildCount(); i++) {
            mTabRg.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * One page a tab, in order. A tag is a string resource id as text; the resolved string is
     * the tab's indicator.
     */
    protected void initTabs(Class<?>[] tabClasses, String[] tags) {
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < tabClasses.length; i++) {
            String indicator = getString(Integer.parseInt(tags[i]));
            mTabHost.addTab(mTabHost.newTabSpec(tags[i]).setIndicator(indicator), tabClasses[i], null);
        }
        mTabHost.getTabWidget().setVisibility(View.GONE);
    }

    protected String getCurrentTabTag() {
        return mTabHost.getCurrentTabTag();
    }

    /**
     * Shows the page at that index.
     */
    protected void tabChange(int index) {
        mTabHost.setCurrentTab(index);
    }

    /**
     * A tab button was clicked; the subclass decides which page it opens.
     */
    public void tabSingleClick(int checkId) {
    }

    @Override
    public void onClick(View v) {
        tabSingleClick(v.getId());
    }
}
