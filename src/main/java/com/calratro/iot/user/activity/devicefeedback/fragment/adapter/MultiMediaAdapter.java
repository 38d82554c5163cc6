/*
 * Backs a grid of attached media thumbnails in which an item whose id is -1 is an add-media tile
 * drawn with a camera icon, and every other item is a local file shown with a delete button.
 * appendData and removeData keep the oss list in step with the non-placeholder items. Each real
 * item appended adds one OSSvo built from its file name and the bucket path. Each real item
 * removed drops the entry at the same rank among real items and deletes its local file. When a
 * removal empties the list, a fresh placeholder is appended so the grid keeps its add tile.
 */
package com.calratro.iot.user.activity.devicefeedback.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.third.adapter.BaseListAdapter;
import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.devicefeedback.fragment.vo.MultiMediaVo;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.FileSizeUtil;
import com.calratro.iot.user.vo.OSSvo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 故障反馈 多媒体（图片）上传Adapter
 *
 */
public class MultiMediaAdapter extends BaseListAdapter<MultiMediaVo> {

    /**
     * OSS验证返回的路径
     */
    private String bucket = String.format(Locale.CHINA, "app/ownerDepApp/%s", "");
    /**
     * One OSSvo per real item, in the order those items were appended. It is created on the first
     * real append, so it stays null until then and getOss can return null.
     */
    private List<OSSvo> oss;

    /**
     * Used only to size each tile from the grid's current width.
     */
    private GridView gridView;

    public MultiMediaAdapter(Context context, GridView gridView) {
        super(context);
        this.gridView = gridView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_multimedia, null);
            holder = new ViewHolder();
            holder.ivMenuIcon = convertView.findViewById(R.id.ivMenuIcon);
            holder.lldelete = convertView.findViewById(R.id.lldelete);
            convertView.setTag(holder);
        }
        // Four columns with three 10dp gaps between them, in integer pixels. For example, a
        // 1000px-wide grid where 10dp is 30px gives (1000 - 90) / 4 = 227px square tiles.
        int width = (gridView.getWidth() - DensityUtil.dip2px(getContext(), 10) * 3) / 4;
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(width, width);
        holder.ivMenuIcon.setLayoutParams(rparams);
        MultiMediaVo t = getItem(position);
        // The id -1 placeholder hides the delete button and shows the camera icon centred rather
        // than stretched.
        if (t.getId() == -1) {
            holder.lldelete.setVisibility(View.GONE);
            Glide.with(getContext()).load(R.drawable.ibtn_multimedia_camera).into(holder.ivMenuIcon);
            holder.ivMenuIcon.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            holder.lldelete.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(t.getMediaPath())) {
                File file = new File(t.getMediaPath());
                Glide.with(getContext()).load(file).into(holder.ivMenuIcon);
                holder.ivMenuIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // A real item with a blank path cannot be shown, so it is removed on the spot and,
                // if it was the last item, replaced by the placeholder.
                holder.lldelete.setVisibility(View.GONE);
                removeData(position);
                if (getCount() == 0)
                    appendData(new MultiMediaVo(-1, ""));
            }
        }
        // position is the one captured when this view was bound, and deleting goes through
        // removeData so the oss entry and the file go with the item.
        holder.lldelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeData(position);
                if (getCount() == 0)
                    appendData(new MultiMediaVo(-1, ""));
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView ivMenuIcon;
        LinearLayout lldelete;
    }

    /**
     * 向listView里添加一个数据
     *
     * @param item listView新添加的数据
     */
    @Override
    public void appendData(MultiMediaVo item) {
        super.appendData(item);
        // Null items and placeholders (id -1) are added to the list but get no upload entry, which
        // keeps oss aligned with the real items only.
        if (item != null && item.getId() != -1) {
            if(oss == null){
                oss = new ArrayList<>();
            }
            oss.add(new OSSvo(FileSizeUtil.getFileNameByPath(item.getMediaPath()), bucket));
        }
    }

    /**
     * 删除指定索引的数据项
     *
     * @param position listView指定索引
     */
    @Override
    public void removeData(int position) {
        try {
            MultiMediaVo t = getItem(position);
            // oss holds only real items, so the entry to drop is found by counting the real items
            // before position. For example, for [real, placeholder, real], removing position 2
            // counts one real item and removes oss index 1.
            if (t != null && t.getId() != -1) {
                int index = 0;
                for (int i = 0; i < position; i++) {
                    MultiMediaVo prev = getItem(i);
                    if (prev != null && prev.getId() != -1) {
                        index++;
                    }
                }
                // Skips the removal when oss is null or has no entry at that rank, leaving oss as
                // it is.
                if (oss != null && index < oss.size()) {
                    oss.remove(index);
                }
                // The local file is deleted too, so removing an item discards the captured media.
                File file = new File(t.getMediaPath());
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the lookup or file deletion above throws, because the catch only logs, so
        // the item still leaves the list.
        super.removeData(position);
    }

    public List<OSSvo> getOss() {
        return oss;
    }
}
