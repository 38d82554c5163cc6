/*
 * Adapts a paged list of DoorContactVO items into rows that show each item's part name and its
 * switch state. Inflated rows are reused through a holder stored in each row's tag.
 */
package com.calratro.iot.user.activity.index.smartfire.runningenvironment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.DoorContactVO;

/**
 * 门磁/接触器
 */
public class DoorContactAdapter extends BasePagingListAdapter<DoorContactVO> {

    public DoorContactAdapter(Context context){
        super(context);
    }

    /**
     * 自定义布局
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a new row is inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_doorcontact, null);
            holder = new ViewHolder();

            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvState = (TextView) view.findViewById(R.id.tvState);

            // Storing the holder as the tag is what lets the reuse branch above cast getTag back
            // to a ViewHolder.
            view.setTag(holder);
        }
        DoorContactVO item = getItem(position);

        holder.tvName.setText(item.getPartName());
        // The state column shows getSwitchX exactly as the item holds it, with no formatting.
        holder.tvState.setText(item.getSwitchX());

        return view;
    }

    /**
     *
     *         （模板项）<br>
     */
    class ViewHolder {
        TextView tvName;
        TextView tvState;
    }

}
