/*
 * Lists pollution sources as single-choice rows. It stores one selected PollutionSourceVO and
 * shows the icon on the row whose id matches it. Calling setSelectVO redraws the list so the icon
 * moves to the new choice.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.shishijiance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.PollutionSourceVO;

public class SelectPollutionAdapter extends BasePagingListAdapter<PollutionSourceVO> {
    /**
     * null means no row is selected and every icon is hidden.
     */
    private PollutionSourceVO selectVO;

    public SelectPollutionAdapter(Context context) {
        super(context);
    }

    public PollutionSourceVO getSelectVO() {
        return selectVO;
    }

    /**
     * Redraws at once so that the old row loses its icon and the new one gains it; passing null
     * clears the selection.
     */
    public void setSelectVO(PollutionSourceVO selectVO) {
        this.selectVO = selectVO;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_selectpollution, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(viewHolder);
        }
        PollutionSourceVO vo = getItem(position);
        viewHolder.tvName.setText(vo.getName());
        // The match is by id, so a different object with the same id also marks the row.
        if (selectVO != null && selectVO.getId() == vo.getId()) {
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivIcon;
    }
}
