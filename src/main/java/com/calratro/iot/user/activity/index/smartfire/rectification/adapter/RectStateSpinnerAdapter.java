/*
 * Shows each dictionary entry's name as a single-line row for the state filter, reusing recycled
 * rows through a ViewHolder stored in the view's tag.
 */
package com.calratro.iot.user.activity.index.smartfire.rectification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.DictionaryDataVO;

/**
 * 整改单状态筛选-字典数据集合
 */
public class RectStateSpinnerAdapter extends BasePagingListAdapter<DictionaryDataVO> {

    public RectStateSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if(convertview != null){
            holder = (ViewHolder) convertview.getTag();
        }else{
            // Inflated with a null parent, so the layout params declared on the root of the row
            // XML are not applied.
            convertview = LayoutInflater.from(getContext()).inflate(R.layout.listitem_single_title, null);
            holder = new ViewHolder();
            // The view with id tvName is kept in the holder field tvTitle.
            holder.tvTitle = (TextView) convertview.findViewById(R.id.tvName);
            convertview.setTag(holder);
        }
        DictionaryDataVO vo = getItem(position);
        holder.tvTitle.setText(vo.getName());
        return convertview;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
