/*
 * Binds each ReportHistoryVO of a paged list to a list row showing the event name, anomaly reason,
 * conditions text, a slanted audit-state badge and a four-column grid of attached images. getView
 * inflates listitem_report_historys once per new row and caches its views in a ViewHolder held as
 * the row's tag. The item's comma-separated file path string is split into paths and handed to a
 * new IconAdapter on each bind, and that adapter loads and shows the images.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.ColorUtil;
import com.calratro.iot.user.vo.ReportHistoryVO;
import com.haozhang.lib.SlantedTextView;

/**
 * 上报历史
 */

public class ReportHistoryAdapter extends BasePagingListAdapter<ReportHistoryVO> {


    public ReportHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows already carry the ViewHolder set in the else branch, so only new rows pay
        // for inflation and view lookups.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_report_historys, null);
            holder = new ViewHolder();
            holder.tvEvent = (TextView) convertView.findViewById(R.id.tvEvent);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
            holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
            holder.tvExplain = (TextView) convertView.findViewById(R.id.tvExplain);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvAnomalyReason = (TextView) convertView.findViewById(R.id.tvAnomalyReason);
            holder.recyIcon = convertView.findViewById(R.id.recyIcon);
            holder.sltvState = convertView.findViewById(R.id.sltvState);
            convertView.setTag(holder);
        }

        ReportHistoryVO item = getItem(position);
        // A blank event name hides the view instead of showing empty text. The VISIBLE branch is
        // needed because a recycled row may have been hidden by an earlier item.
        if (StringUtils.isBlank(item.getEventName())) {
            holder.tvEvent.setVisibility(View.GONE);
        } else {
            holder.tvEvent.setVisibility(View.VISIBLE);
            holder.tvEvent.setText(item.getEventName());
        }

        holder.tvAnomalyReason.setText(item.getAnomalyReason());

        holder.tvExplain.setText(item.getConditions());

        // Audit state 0 is pending with a blue badge and 1 is passed with a green one; every other
        // value falls through to rejected with red. Each branch sets all badge properties, so
        // nothing carries over from a recycled row.
        if (item.getAuditState() == 0) {
            holder.sltvState.setText("待处理")
                    .setTextColor(Color.WHITE)
                    .setSlantedBackgroundColor(ColorUtil.hex2Int("#108DE9"))
                    .setTextSize(14)
                    .setSlantedLength(100)
                    .setMode(1);
        } else if (item.getAuditState() == 1) {
            holder.sltvState.setText("通过")
                    .setTextColor(Color.WHITE)
                    .setSlantedBackgroundColor(ColorUtil.hex2Int("#3BBC3B"))
                    .setTextSize(14)
                    .setSlantedLength(100)
                    .setMode(1);
        } else {
            holder.sltvState.setText("驳回")
                    .setTextColor(Color.WHITE)
                    .setSlantedBackgroundColor(ColorUtil.hex2Int("#F34545"))
                    .setTextSize(14)
                    .setSlantedLength(100)
                    .setMode(1);
        }
        if (!TextUtils.isEmpty(item.getFilePath())){
            // For example, "a.jpg,b.jpg" gives two paths and two grid cells, and an empty entry
            // between two commas becomes a blank cell.
            String[] uri=item.getFilePath().split(",");
            if (uri == null) {
                uri = new String[0];
            }

            // 设置表格布局管理者，实现图片布局为表格
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            // recyclerView 设置adapter ,实现列表样式
            IconAdapter adapter = new IconAdapter(getContext(), uri);
            // A fresh layout manager and adapter are set on every bind, replacing whatever the
            // recycled row showed before.
            holder.recyIcon.setLayoutManager(layoutManager);
            holder.recyIcon.setAdapter(adapter);
        } else {
            // 复用的条目不保留上一条的图片
            holder.recyIcon.setAdapter(null);
        }



        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvReason;
        SlantedTextView sltvState;
        TextView tvEvent;
        TextView tvState;
        TextView tvExplain;
        TextView tvAnomalyReason;
        RecyclerView recyIcon;
    }
}
