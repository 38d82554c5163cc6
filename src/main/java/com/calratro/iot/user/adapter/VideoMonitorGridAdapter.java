/*
 * Fills a grid with camera entries, each showing its name as a title and a thumbnail loaded with
 * Glide, and sets the thumbnail's height from the screen width given to the constructor. A query
 * keeps the entries whose name or position contains it, ignoring case. The first filter run copies
 * the shown data into mOriginalValues. After that, clearDatas and clearAndAppendData keep the copy
 * in step, and publishResults replaces only the shown data, so each query runs against the full
 * set.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.CameraMonitorVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoMonitorGridAdapter extends BasePagingListAdapter<CameraMonitorVO> implements Filterable {
    /**
     * Screen width in pixels, used only to work out the thumbnail height when a cell is first
     * inflated.
     */
    private int screenWidth;

    public VideoMonitorGridAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled cell carries its ViewHolder as the tag, so the views are not looked up again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_video_monitor, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvMenuTitle);
            holder.ivMenuIcon = (ImageView) convertView.findViewById(R.id.ivMenuIcon);

            convertView.setTag(holder);

            // Two columns share the width left after the 40 margin: if dip2px returns 120 on a
            // 1080-pixel screen, imageWidth is (1080 - 120) / 2 = 480 and imageHeight is (int)(480
            // * 0.6886792) = 330.
            int imageWidth = (screenWidth - ViewUtil.dip2px(getContext(), 40)) / 2;
            int imageHeight =(int)(imageWidth * 0.6886792f);
            // This cast needs the icon's parent in grid_item_video_monitor to be a RelativeLayout;
            // only the height is set, and only on inflation, so recycled cells keep the size they
            // got then.
            ViewGroup.LayoutParams layoutParams = holder.ivMenuIcon.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).height = imageHeight;
        }

        CameraMonitorVO item = getItem(position);
        holder.tvTitle.setText(item.getName());
        // A new request is made on every bind, so a recycled cell's image is replaced by the
        // placeholder and then by the new thumbnail, which is cached on disk and fitted inside the
        // view.
        Glide.with(getContext()).asDrawable().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.placeholderOf(R.drawable.iv_camera_default))
                .apply(RequestOptions.priorityOf(Priority.HIGH))
                .apply(RequestOptions.fitCenterTransform())
                .load(item.getThumbAddr())
                .into(holder.ivMenuIcon);

        return convertView;
    }

    @Override
    public void clearDatas() {
        // Once a filter has run, the full copy is emptied as well, so an empty query later shows
        // nothing until new data is loaded.
        if(mOriginalValues != null){
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        }
        super.clearDatas();
    }

    @Override
    public void clearAndAppendData(List<CameraMonitorVO> list) {
        // Replaces the full copy with the new list under the lock before the shown data changes,
        // so a filter running at the same time never sees a half-filled copy.
        if(mOriginalValues != null){
            synchronized (mLock) {
                mOriginalValues.clear();
                mOriginalValues.addAll(list);
            }
        }
        super.clearAndAppendData(list);
    }

    class ViewHolder {
        TextView tvTitle;
        ImageView ivMenuIcon;
    }

    //This object was used for synchronizing access to mOriginalValues.
    private final Object mLock = new Object();

    private MyFilter mFilter;

    /**
     * Full list copied from the shown data on the first filter run; it stays null until then, and
     * the clear methods skip it while it is null.
     */
    private List<CameraMonitorVO> mOriginalValues;

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // First filter run only: the copy must be taken before publishResults overwrites the
            // shown data with a filtered subset.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(getDatas());
                }
            }

            // A null or empty query gives back a copy of the whole list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<CameraMonitorVO> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Name and position are lowered with the same locale as the query, so "cam"
                // matches the name "Gate CAM"; an entry counts once even when both fields match.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);

                List<CameraMonitorVO> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<CameraMonitorVO> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    final CameraMonitorVO value = values.get(i);
                    final String name = value.getName();
                    final String position = value.getPosition();
                    //匹配项
                    if (StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(value);
                    }else if(StringUtils.isNotBlank(position) && position.toLowerCase(Locale.CHINA).contains(prefixString)){
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<CameraMonitorVO> filtered = (ArrayList<CameraMonitorVO>) results.values;
            // clearAndAppendDataNotNotify is not overridden here, so mOriginalValues keeps the
            // full list.
            clearAndAppendDataNotNotify(filtered);
            // An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
