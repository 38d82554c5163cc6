/*
 * Shows a list of strings in a RecyclerView, one string per position, in the single-title layout.
 * The TextView is looked up once per holder, and each bind only sets its text.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BaseRecyclerAdapter;

public class StringRecyclerAdapter extends BaseRecyclerAdapter<String> {

    public StringRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item's XML layout parameters take
        // effect while RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_single_title, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MyViewHolder.
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        String item = getItem(position);
        myViewHolder.tvTitle.setText(item);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }

    }
}
