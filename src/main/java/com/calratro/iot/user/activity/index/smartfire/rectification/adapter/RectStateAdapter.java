/*
 * Lists dictionary options for a rectification state as rows, each with a title and a radio
 * button. A row's button is checked only when the option's value equals the state code of the
 * notice passed to the constructor.
 */
package com.calratro.iot.user.activity.index.smartfire.rectification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.DictionaryDataVO;
import com.calratro.iot.user.vo.RectificationNoticeVO;

/**
 * 整改通知单-整改状态选项
 */
public class RectStateAdapter extends BasePagingListAdapter<DictionaryDataVO> {

    /**
     * The notice whose state code decides which row is checked. It is read on every getView call,
     * so a changed code shows on the next redraw.
     */
    private RectificationNoticeVO rectificationNoticeVo;

    public RectStateAdapter(Context context, RectificationNoticeVO rectificationNoticeVo) {
        super(context);
        this.rectificationNoticeVo = rectificationNoticeVo;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if(convertview == null){
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row; the ListView attaches it itself.
            convertview = LayoutInflater.from(getContext()).inflate(R.layout.listitem_title_radio, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertview.findViewById(R.id.tvTitle);
            holder.rbtnChecked = (RadioButton) convertview.findViewById(R.id.rbtnChecked) ;
            convertview.setTag(holder);
        }else{
            holder = (ViewHolder) convertview.getTag();
        }
        DictionaryDataVO vo = getItem(position);
        holder.tvTitle.setText(vo.getName());
        // If either the notice's state code or the option's value is blank, no row is checked.
        if (StringUtils.isNotBlank(rectificationNoticeVo.getRectificationStateCode())
                && StringUtils.isNotBlank(vo.getValue())
                && rectificationNoticeVo.getRectificationStateCode().equals(vo.getValue())) {
            //字典数据值一致，则设置为选中
            holder.rbtnChecked.setChecked(true);
        }else{
            // The explicit uncheck is needed because a recycled row may still carry the checked
            // state of the item it showed before.
            holder.rbtnChecked.setChecked(false);
        }
        return convertview;
    }

    static class ViewHolder {
        TextView tvTitle;
        RadioButton rbtnChecked;
    }
}
