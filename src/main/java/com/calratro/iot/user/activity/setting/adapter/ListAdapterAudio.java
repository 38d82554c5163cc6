/*
 * Backs a single-choice list of audio options: each row shows an AudioVo's name beside a radio
 * button that mirrors the item's checked flag. setChecked makes one item the only checked one and
 * then redraws. The selection state lives in the AudioVo objects themselves, so the rows only
 * reflect it.
 */
package com.calratro.iot.user.activity.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.setting.adapter.vo.AudioVo;

public class ListAdapterAudio extends BaseListAdapter<AudioVo> {

    public ListAdapterAudio(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row already carries its
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_title_radio, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            holder.rbtnChecked = (RadioButton)convertView.findViewById(R.id.rbtnChecked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        AudioVo audioVo = getItem(position);
        holder.tvTitle.setText(audioVo.getName());
        holder.rbtnChecked.setChecked(audioVo.isChecked());
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        RadioButton rbtnChecked;
    }
    
    /**
     * Every item is cleared before the one at position is checked, so at most one item stays
     * checked; position must be a valid index into the data.
     */
    public void setChecked(int position) {
        for(AudioVo audioVo : getDatas()) {
            audioVo.setChecked(false);
        }
        getItem(position).setChecked(true);
        notifyDataSetChanged();
    }
   
}
