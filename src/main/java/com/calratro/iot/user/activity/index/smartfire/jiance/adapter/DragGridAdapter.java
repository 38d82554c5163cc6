/*
 * Grid adapter over TabVo items that shows each item's id and can reorder its data after a drag.
 * getView recycles cells through a ViewHolder kept in the view tag. moveItem builds a reordered
 * copy of the data and hands it back through clearAndAppendData.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.TabVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 有拖动功能的adapter
 */

public class DragGridAdapter extends BasePagingListAdapter<TabVo> {

    public DragGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled view already carries its holder in the tag, so only a freshly inflated view
        // needs the title lookup.
        if(convertView != null){
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_dynamic, null);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tvMenuTitle);
            convertView.setTag(holder);
        }

        TabVo item = getItem(position);
        holder.tvTitle.setText(item.getId());
        return convertView;
    }
    /**
     * Moves an item to another position, shifting the items in between.
     * @param oldPosition the current position of the item to move
     * @param newPosition the position to receive the item at position oldPosition
     */
    public void moveItem(int oldPosition, int newPosition){

        List<TabVo> list = new ArrayList<>();
        if(oldPosition < newPosition){
            list.clear();
            for (TabVo tabVo : getDatas()) {
                list.add(tabVo);
            }
            // The copy is edited while getItem keeps reading the unchanged adapter data, so each
            // step can fill a slot with its original neighbour. Example, A,B,C,D moving 1 to 3: B
            // goes to slot 3, giving A,B,C,B; then slot 1 gets C and slot 2 gets the saved D,
            // ending A,C,D,B.
            TabVo newData = list.get(newPosition);
            list.remove(newPosition);
            list.add(newPosition, getItem(oldPosition));
            for (int i = oldPosition + 1; i <= newPosition; i++) {
                list.remove(i - 1);
                if (i != newPosition) {
                    list.add(i - 1, getItem(i));
                }else{
                    list.add(i -1 , newData);
                }
            }
        }else{
            list.clear();
            for (TabVo tabVo : getDatas()) {
                list.add(tabVo);
            }
            // Moving backwards mirrors this. For A,B,C,D moving 3 to 1, D goes to slot 1, then
            // slots 3 and 2 take C and B, giving A,D,B,C. Equal positions leave the list
            // unchanged.
            TabVo newData = list.get(newPosition);
            list.remove(newPosition);
            list.add(newPosition, getItem(oldPosition));
            for (int i = oldPosition - 1; i >= newPosition; i--) {
                list.remove(i + 1);
                if (i != oldPosition) {
                    list.add(i + 1, getItem(i));
                }else{
                    list.add(i + 1, newData);
                }
            }
        }
        clearAndAppendData(list);
    }
    class ViewHolder{
        TextView tvTitle;
    }
}
