/*
 * Binds fire-code entries into list rows for a paging list adapter. getView reuses the ViewHolder
 * cached in a recycled row's tag, or inflates the row layout and caches its four text views. It
 * then fills the name, the formatted promulgation date, the office and the HTML-filtered content
 * from the item at that position.
 */
package com.calratro.iot.user.activity.index.smartfire.firecodes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.HtmlUtil;
import com.calratro.iot.user.vo.FireCodeVO;

/**
 * 消防法规
 */

public class FireCodesListAdapter extends BasePagingListAdapter<FireCodeVO> {

    public FireCodesListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view always carries a holder, because the tag is set in the else branch when
        // the view is first inflated.
        ViewHolder holder;
        if (convertView != null) {
            //缓存对象：重用
            holder = (ViewHolder) convertView.getTag();
        } else {
            //缓存对象：创建
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_mine_fire_codes, null);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvPromulgateDate = convertView.findViewById(R.id.tvPromulgateDate);
            holder.tvPromulgateOffice = convertView.findViewById(R.id.tvPromulgateOffice);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        }
        //给控件设置数据，每个控件对应一个实例，不同实例对象用不同的viewHolder对象保持；
        //相同实例在相同控件(无论是否被重用)显示相同的内容，通过定义全局变量和viewHolder解决
        FireCodeVO fireCodeVO = getItem(position);
        holder.tvName.setText(fireCodeVO.getName());
        // Stays null when the item has no date or formatting throws, so setText below clears any
        // date left on a recycled row instead of showing the previous item's value.
        String promulgateDate = null;
        if (fireCodeVO.getPromulgateDate() != null) {
            try {
                promulgateDate = DateUtil.sdf_DD.format(fireCodeVO.getPromulgateDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.tvPromulgateDate.setText(promulgateDate);
        holder.tvPromulgateOffice.setText(fireCodeVO.getPromulgateOffice());
        // Both branches set visibility because a recycled row may still be GONE or VISIBLE from
        // the item it showed before; blank content, including whitespace only, hides the view.
        if (StringUtils.isNotBlank(fireCodeVO.getContent())) {
            holder.tvContent.setText(HtmlUtil.filterHtml(fireCodeVO.getContent()));
            holder.tvContent.setVisibility(View.VISIBLE);
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's text views so findViewById runs only once per inflated row rather than on
     * every bind.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvPromulgateDate;
        TextView tvPromulgateOffice;
        TextView tvContent;
    }
}
