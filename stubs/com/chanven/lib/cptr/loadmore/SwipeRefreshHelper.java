// Stand-in for Chanven CommonPullToRefresh (cptr): pull-to-refresh on a SwipeRefreshLayout plus load-more when its list is scrolled to the end.
package com.chanven.lib.cptr.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

public class SwipeRefreshHelper {

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private OnSwipeRefreshListener mOnSwipeRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    /** The scrolling view inside the layout; found when load-more is first needed. */
    private View mContentView;
    private boolean mScrollWatched;
    /** Footer shown under a RecyclerView whose adapter is a RecyclerAdapterWithHF. */
    private TextView mFooter;
    private RecyclerAdapterWithHF mFooterAdapter;

    private boolean mLoadMoreEnable = false;
    private boolean mLoading = false;
    private boolean mHasMore = true;

    public SwipeRefreshHelper(SwipeRefreshLayout swipeRefreshLayout) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener onSwipeRefreshListener) {
        this.mOnSwipeRefreshListener = onSwipeRefreshListener;
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnSwipeRefreshListener != null) {
                    mOnSwipeRefreshListener.onfresh();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
        watchContent();
    }

    /** Shows the spinner and refreshes as a pull would. */
    public void autoRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                if (mOnSwipeRefreshListener != null) {
                    mOnSwipeRefreshListener.onfresh();
                }
            }
        });
    }

    public void refreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mHasMore = true;
            watchContent();
        }
        updateFooter();
    }

    /** A load-more request finished; with hasMore false the list says there is nothing more. */
    public void loadMoreComplete(boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        updateFooter();
    }

    public void loadMoreComplete() {
        loadMoreComplete(true);
    }

    public void setNoMoreData() {
        mLoading = false;
        mHasMore = false;
        updateFooter();
    }

    private void requestLoadMore() {
        if (!mLoadMoreEnable || !mHasMore || mLoading || mOnLoadMoreListener == null) {
            return;
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        mLoading = true;
        updateFooter();
        mOnLoadMoreListener.loadMore();
    }

    // ---- the content view ----

    private void watchContent() {
        if (mScrollWatched) {
            return;
        }
        mContentView = findScrollable(mSwipeRefreshLayout);
        if (mContentView instanceof RecyclerView) {
            mScrollWatched = true;
            final RecyclerView recyclerView = (RecyclerView) mContentView;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) {
                        requestLoadMore();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtEnd(rv)) {
                        requestLoadMore();
                    }
                }
            });
        } else if (mContentView instanceof AbsListView) {
            mScrollWatched = true;
            // A scroll-change listener, so the app's own AbsListView.OnScrollListener stays its own.
            mContentView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    AbsListView list = (AbsListView) v;
                    if (list.getCount() > 0 && !list.canScrollList(1) && list.canScrollList(-1)) {
                        requestLoadMore();
                    }
                }
            });
        }
    }

    private static boolean isAtEnd(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || !rv.canScrollVertically(-1)) {
            return false;
        }
        return !rv.canScrollVertically(1);
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- footer ----

    private void updateFooter() {
        // In this stub, only a RecyclerView whose adapter is a RecyclerAdapterWithHF gets a
        // footer. The library also adds its load-more footer to a ListView and to a
        // GridViewWithHeaderAndFooter.
        if (!(mContentView instanceof RecyclerView)) {
            return;
        }
        RecyclerView.Adapter adapter = ((RecyclerView) mContentView).getAdapter();
        if (!(adapter instanceof RecyclerAdapterWithHF)) {
            return;
        }
        RecyclerAdapterWithHF hf = (RecyclerAdapterWithHF) adapter;
        boolean show = mLoadMoreEnable || !mHasMore;
        if (mFooter == null) {
            mFooter = createFooter();
        }
        if (show && mFooterAdapter != hf) {
            if (mFooterAdapter != null) {
                mFooterAdapter.removeFooter(mFooter);
            }
            hf.addFooter(mFooter);
            mFooterAdapter = hf;
        } else if (!show && mFooterAdapter != null) {
            mFooterAdapter.removeFooter(mFooter);
            mFooterAdapter = null;
        }
        if (!mHasMore) {
            mFooter.setText("没有更多数据");
        } else if (mLoading) {
            mFooter.setText("正在加载中...");
        } else {
            mFooter.setText("点击加载更多");
        }
    }

    private TextView createFooter() {
        TextView footer = new TextView(mSwipeRefreshLayout.getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                mSwipeRefreshLayout.getResources().getDisplayMetrics());
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        footer.setGravity(Gravity.CENTER);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadMore();
            }
        });
        return footer;
    }

    public interface OnSwipeRefreshListener {
        void onfresh();
    }
}
