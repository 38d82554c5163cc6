/*
 * Shows an array of image paths as a RecyclerView of image cells, one cell per array entry.
 * onCreateViewHolder inflates item_icon and caches its ImageView, and onBindViewHolder loads that
 * cell's path with Glide and attaches a click listener built from the same path.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.listener.OnImageClickListener;

/**
 * 图片列表 adapter
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {
    String[] icons;
    Context context;

    public IconAdapter(Context context, String[] icons) {
        this.context = context;
        this.icons = icons;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_icon,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String iconPath = icons[position];
        // A null or empty path is skipped, so its cell gets no image load and no click listener
        // from this bind.
        if (!TextUtils.isEmpty(iconPath)) {
            Glide.with(context)
                    .load(iconPath)


                    .into(holder.icon);
           holder.icon.setOnClickListener(new OnImageClickListener(context, iconPath));

        }

    }

    @Override
    public int getItemCount() {
        // The count is the array length, so empty entries still take up a cell.
        return icons.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(com.lxj.xpopup.R.id.icon);
        }
    }
}
