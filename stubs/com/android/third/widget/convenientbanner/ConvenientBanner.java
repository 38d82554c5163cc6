// Stand-in for the in-house com.android.third library: a picture banner on a support ViewPager.
package com.android.third.widget.convenientbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.widget.convenientbanner.holder.CBViewHolderCreator;
import com.android.third.widget.convenientbanner.holder.Holder;
import com.android.third.widget.convenientbanner.listener.OnItemClickListener;

import java.util.List;

/**
 * Pages through a list of items, one page each, built by the holders of a
 * {@link CBViewHolderCreator}, with a row of indicator points at the bottom. It can turn the
 * pages by itself ({@link #startTurning(long)}), wrapping from the last page to the first.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final BannerViewPager viewPager;
    private final LinearLayout pointContainer;
    private final BannerAdapter adapter = new BannerAdapter();
    private CBViewHolderCreator<?> holderCreator;
    private List<T> datas;
    private int[] pageIndicatorId;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private long turningTime;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = getPageSize();
            if (turning && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointParams.bottomMargin = dp(8);
        addView(pointContainer, pointParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updatePoints();
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        viewPager.setAdapter(adapter);
    }

    /**
     * Shows {@code datas}, one page per item, with pages made by {@code holderCreator}; starts on
     * the first page.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        buildPoints();
        return this;
    }

    /**
     * The indicator images: {@code ids[0]} for the other pages, {@code ids[1]} for the current one.
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        this.pageIndicatorId = ids;
        buildPoints();
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public void setPointViewVisible(boolean visible) {
        pointContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the user may swipe between pages.
     */
    public void setManualPageable(boolean manualPageable) {
        viewPager.manualPageable = manualPageable;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * The number of pages.
     */
    public int getPageSize() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * The list given to setPages (null before), shared, not copied.
     */
    public List<T> getDatas() {
        return datas;
    }

    /**
     * Rebuilds the pages and points from the current items.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        buildPoints();
    }

    /**
     * Turns to the next page every {@code autoTurningTime} ms until {@link #stopTurning()}.
     */
    public void startTurning(long autoTurningTime) {
        stopTurning();
        turningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    private void buildPoints() {
        pointContainer.removeAllViews();
        int count = getPageSize();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            pointContainer.addView(point, params);
        }
        updatePoints();
    }

    private void updatePoints() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            ImageView point = (ImageView) pointContainer.getChildAt(i);
            boolean selected = i == current;
            if (pageIndicatorId != null && pageIndicatorId.length >= 2) {
                point.setImageResource(pageIndicatorId[selected ? 1 : 0]);
            } else {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(selected ? 0xFFFFFFFF : 0x80FFFFFF);
                dot.setSize(dp(6), dp(6));
                point.setImageDrawable(dot);
            }
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * ViewPager whose swiping can be switched off.
     */
    private static class BannerViewPager extends ViewPager {
        boolean manualPageable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return manualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manualPageable && super.onTouchEvent(ev);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return holderCreator == null ? 0 : getPageSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every change so that changed items are shown again.
            return POSITION_NONE;
        }
    }
}
