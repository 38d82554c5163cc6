/*
 * Adapts a paged list of ImportantPartsVO items into single-text rows that show each item's name.
 * Like the door contact adapter, it reuses rows through a holder kept in the row tag.
 */
package com.calratro.iot.user.activity.index.smartfire.runningenvironment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.ImportantPartsVO;

/**
 * 重点部位
 */
public class ImportantPartsAdapter extends BasePagingListAdapter<ImportantPartsVO> {

    public ImportantPartsAdapter(Context context){
        super(context);
    }

    /**
     * 自定义布局
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows handed back by the list already hold a ViewHolder tag, so only fresh rows pay for
        // inflation and findViewById.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_importantparts, null);
            holder = new ViewHolder();

            holder.tvName = (TextView) view.findViewById(R.id.tvName);

            view.setTag(holder);
        }
        ImportantPartsVO item = getItem(position);

        holder.tvName.setText(item.getName());

        return view;
    }

    /**
     *
     *         （模板项）<br>
     */
    class ViewHolder {
        /**
         * Caches the row's one text view, so rebinding a row while scrolling only sets its text.
         */
        TextView tvName;
    }

}
