/*
 * Binds AdvertisementVo items to list rows, putting the item's name into the subtitle and loading
 * its picture URL into the thumbnail through Glide. Glide caches every fetched form on disk and
 * scales the picture with fit-center. Rows are recycled through a ViewHolder stored in each view's
 * tag, so child views are looked up only when a row is first inflated.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.AdvertisementVo;

/**
 * 广告列表适配器
 */
public class IndexAdListAdapter extends BaseListAdapter<AdvertisementVo> {

    public IndexAdListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_index_ad, null);
            holder = new ViewHolder();
            holder.tvAdTitle = (TextView) convertView.findViewById(R.id.tvAdTitle);
            holder.tvAdSubTitle = (TextView) convertView.findViewById(R.id.tvAdSubTitle);
            holder.ivAdStarLevel = (ImageView) convertView.findViewById(R.id.ivAdStarLevel);
            holder.ivAdThumbnails = (ImageView) convertView.findViewById(R.id.ivAdThumbnails);
            convertView.setTag(holder);
        }
        AdvertisementVo itemData = getItem(position);
        // A blank name still writes an empty string, so a recycled row does not keep the subtitle
        // of its previous item.
        if (StringUtils.isNotBlank(itemData.getName())) {
            holder.tvAdSubTitle.setText(itemData.getName());
        } else {
            holder.tvAdSubTitle.setText("");
        }
        if (StringUtils.isNotBlank(itemData.getPicUrl())) {
            // The request is bound to the image view, so a new load for a recycled row takes the
            // place of the one it started for its earlier item.
            Glide.with(getContext())
                    .asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.priorityOf(Priority.NORMAL))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(itemData.getPicUrl())
                    .into(holder.ivAdThumbnails);
        } else {
            // Clearing cancels any pending load for this view and drops the image it shows, so a
            // row with no URL does not keep another item's picture.
            Glide.with(getContext()).clear(holder.ivAdThumbnails);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated and read from the tag on
     * reuse.
     */
    class ViewHolder {
        TextView tvAdTitle;
        TextView tvAdSubTitle;
        ImageView ivAdStarLevel;
        ImageView ivAdThumbnails;
    }

}
