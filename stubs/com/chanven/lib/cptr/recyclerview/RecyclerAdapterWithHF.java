// Stand-in for Chanven CommonPullToRefresh (cptr): wraps a RecyclerView adapter with header and footer views and item clicks.
package com.chanven.lib.cptr.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of headers and footers; the inner adapter's own types pass through unchanged. */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mAdapter;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    @SuppressWarnings("rawtypes")
    public RecyclerAdapterWithHF(RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadSize(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadSize(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadSize(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadSize(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public void addHeader(View view) {
        mHeaders.add(view);
        notifyItemInserted(mHeaders.size() - 1);
    }

    public void removeHeader(View view) {
        int index = mHeaders.indexOf(view);
        if (index >= 0) {
            mHeaders.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void addFooter(View view) {
        mFooters.add(view);
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooter(View view) {
        int index = mFooters.indexOf(view);
        if (index >= 0) {
            mFooters.remove(index);
            notifyItemRemoved(getHeadSize() + getItemCountHF() + index);
        }
    }

    public int getHeadSize() {
        return mHeaders.size();
    }

    public int getFootSize() {
        return mFooters.size();
    }

    public int getItemCountHF() {
        return mAdapter.getItemCount();
    }

    /** The inner adapter's position for a position in this adapter. */
    public int getRealPosition(int position) {
        return position - getHeadSize();
    }

    public boolean isHeader(int position) {
        return position < getHeadSize();
    }

    public boolean isFooter(int position) {
        return position >= getHeadSize() + getItemCountHF();
    }

    @Override
    public int getItemCount() {
        return getHeadSize() + getItemCountHF() + getFootSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER_BASE + position;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER_BASE + position - getHeadSize() - getItemCountHF();
        }
        return mAdapter.getItemViewType(getRealPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            return RecyclerView.NO_ID;
        }
        return mAdapter.getItemId(getRealPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaders.size()) {
            return new FixedViewHolder(wrap(parent, mHeaders.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooters.size()) {
            return new FixedViewHolder(wrap(parent, mFooters.get(viewType - TYPE_FOOTER_BASE)));
        }
        final RecyclerView.ViewHolder holder = mAdapter.onCreateViewHolder(parent, viewType);
        if (onItemClickListener == null) {
            return holder;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(RecyclerAdapterWithHF.this, holder, position);
                }
            }
        });
        return holder;
    }

    /** Header and footer views sit in a full-width frame so they can be re-bound to a new holder. */
    private static View wrap(ViewGroup parent, View view) {
        ViewParent old = view.getParent();
        if (old instanceof ViewGroup) {
            ((ViewGroup) old).removeView(view);
        }
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(view);
        return frame;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        mAdapter.onBindViewHolder(holder, getRealPosition(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mAdapter.onViewRecycled(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            mAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position);
    }
}
