/*
 * Backs a ViewPager with a fixed list of fragments, one page per fragment in list order, with
 * optional tab titles that repeat when there are fewer titles than pages.
 */
package com.calratro.iot.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager数据适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list_frag;
    /**
     * Stays null when the two-argument constructor is used, and getPageTitle then returns "".
     */
    private List<String> list_Title;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
        super(fragmentManager);
        this.list_frag = list;
    }

    public ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> list, List<String> list_title) {
        super(fragmentManager);
        this.list_frag = list;
        this.list_Title = list_title;
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list, so that list must not be null.
        return list_frag.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return list_frag.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are reused in a cycle: with 3 titles, page 4 gets index 4 % 3 = 1; a null or
        // empty title list gives "".
        return (null != list_Title && list_Title.size() > 0) ? list_Title.get(position % list_Title.size()) : "";
    }
}
