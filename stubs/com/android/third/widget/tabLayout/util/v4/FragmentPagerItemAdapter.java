// Stand-in for the in-house com.android.third library: support FragmentPagerAdapter over FragmentPagerItems.
package com.android.third.widget.tabLayout.util.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Shows each page of a {@link FragmentPagerItems} as a fragment, titled by the page title.
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    /**
     * Ids of pages set by setFragmentPagerItems start after those of earlier sets, so a page that
     * changed gets a new fragment rather than the one kept for its old position.
     */
    private static final long ID_BLOCK = 1000;

    private FragmentPagerItems pages;
    private long idBase;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    /**
     * Replaces all pages and refreshes the pager.
     */
    public void setFragmentPagerItems(FragmentPagerItems pages) {
        this.pages = pages;
        idBase += ID_BLOCK;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).instantiate(pages.getContext());
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public long getItemId(int position) {
        return idBase + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }
}
