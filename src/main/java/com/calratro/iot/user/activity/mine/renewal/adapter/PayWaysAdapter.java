/*
 * Shows payment options as a single-choice list, each row a title with its icon on the left and a
 * radio button. The checked state lives on each IconTitleVo rather than in the views. setChecked
 * rewrites those flags and refreshes the list, getView copies each flag onto the row's radio
 * button, and getChecked reads the flags back.
 */
package com.calratro.iot.user.activity.mine.renewal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.IconTitleVo;

/**
 * 支付方式
 */
public class PayWaysAdapter extends BasePagingListAdapter<IconTitleVo> {

    /**
     * 设置选一个项（单选）
     *
     * @param position 选中的项索引
     */
    public void setChecked(int position) {
        // Every item is rewritten, so at most one stays checked; a position outside
        // 0..getCount()-1 leaves none checked.
        for (int i = 0; i < getCount(); i++) {
            IconTitleVo stationGroupVo = getItem(i);
            stationGroupVo.setChecked((i == position));
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的项数据
     */
    public IconTitleVo getChecked() {
        // Returns the first checked item in list order, or null when no item's flag is set, so
        // callers must handle null.
        for (int i = 0; i < getCount(); i++) {
            IconTitleVo iconTitleVo = getItem(i);
            if (iconTitleVo.isChecked()) {
                return iconTitleVo;
            }
        }
        return null;
    }

    public PayWaysAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each row is inflated once and its views are cached in a ViewHolder tag; recycled rows
        // reuse the cached views instead of looking them up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.listitem_title_radio, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.rbtnChecked = convertView.findViewById(R.id.rbtnChecked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IconTitleVo iconTitleVo = getItem(position);
        holder.tvTitle.setText(iconTitleVo.getTitle());
        holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(iconTitleVo.getIconResId(), 0, 0, 0);
        holder.rbtnChecked.setButtonDrawable(R.drawable.ic_radio);
        // Set on every bind so a recycled row never keeps the previous item's checked state.
        holder.rbtnChecked.setChecked(iconTitleVo.isChecked());
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        RadioButton rbtnChecked;
    }
}
