/*
 * Lists the standard items checked during a risk patrol. Each row shows the standard's name, fixed
 * "check item" and "check result" labels, and the recorded result with its unit. Rows reuse a
 * ViewHolder kept in the view's tag.
 */
package com.calratro.iot.user.activity.index.deviceinspect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.PatrolStandardValueVO;

/**
 * 风险巡查设施基准值的adapter
 *
 */
public class RiskCheckStandardValueListAdapter extends BasePagingListAdapter<PatrolStandardValueVO> {

    public RiskCheckStandardValueListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view!=null){
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_sec_col_title_value, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            viewHolder.tvTtitle = (TextView) view.findViewById(R.id.tvTtitle);
            viewHolder.tvTcontent = (TextView) view.findViewById(R.id.tvTcontent);
            view.setTag(viewHolder);
        }
        PatrolStandardValueVO item = getItem(i);
        viewHolder.tvTitle.setText(item.getStandardName());
        // The two label views get the same fixed text on every bind; only tvTitle and tvContent
        // change per item.
        viewHolder.tvTtitle.setText("检查项：");
        viewHolder.tvTcontent.setText("检查结果：");
        // The unit is appended directly only when both values are non-blank, so result "3.2" with
        // unit "MPa" shows "3.2MPa". A unit with no result shows nothing.
        if(StringUtils.isNotBlank(item.getResult()) && StringUtils.isNotBlank(item.getUnit())){
            viewHolder.tvContent.setText(item.getResult() + item.getUnit());
        } else if (StringUtils.isNotBlank(item.getResult())) {
            viewHolder.tvContent.setText(item.getResult());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous item's result.
            viewHolder.tvContent.setText("");
        }
        return view;
    }

    class ViewHolder{
        TextView tvTitle;
        TextView tvContent;
        TextView tvTtitle;
        TextView tvTcontent;
    }
}
