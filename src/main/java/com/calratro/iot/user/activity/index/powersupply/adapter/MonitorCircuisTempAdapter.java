package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 功能描述：温度测点分页（每页一个宫格 Fragment）的 ViewPager 适配器。每次加载后整组页面替换。
 */
public class MonitorCircuisTempAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mList;

    public MonitorCircuisTempAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mList = list;
    }

    /**
     * Replaces all pages; the old page fragments are dropped (see getItemPosition).
     */
    public void setmList(List<Fragment> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * A page still in the list keeps its place; a page no longer in it is removed.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mList == null ? -1 : mList.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
