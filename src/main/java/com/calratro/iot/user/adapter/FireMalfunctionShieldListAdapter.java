/*
 * Paging list adapter shared by several fire event lists; the FireType passed at construction
 * fixes, for the adapter's lifetime, the default title and the icon used for rows. Each row shows
 * the notice's time, type name and content. The time comes from the formatted ctime timestamp when
 * it is positive, and otherwise from the text time field.
 */
package com.calratro.iot.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.ConvertUtil;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.enums.FireType;

import java.util.Date;

/**
 * 消防故障/屏蔽/反馈/动作
 */
public class FireMalfunctionShieldListAdapter extends BasePagingListAdapter<NotifiesVO> {

    /**
     * Set only in the constructor and read on each getView call to choose the default title and
     * the icon.
     */
    private FireType fireType;

    public FireMalfunctionShieldListAdapter(Context context, FireType fireType) {
        super(context);
        this.fireType = fireType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_malfunction, null);
            vh = new ViewHolder();
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            vh.tvType = (TextView) convertView.findViewById(R.id.tvType);
            vh.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            vh.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(vh);
        }
        NotifiesVO vo = getItem(position);
        String time = null;
        Long ctime = vo.getCtime();
        // A null, zero or negative ctime, or a formatting failure, leaves time null, so the row
        // shows vo.getTime() instead.
        if (ctime != null && ctime > 0L) {
            try {
                time = DateUtil.sdf_Time.format(new Date(ctime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNotBlank(time)) {
            vh.tvTime.setText(time);
        } else {
            vh.tvTime.setText(vo.getTime());
        }
        vh.tvType.setText(vo.getTypeName());
        vh.tvContent.setText(vo.getContent());
        // Each kind passes its own default title to ConvertUtil.notNull: fault event, shield
        // event, feedback event or action event. Malfunction uses its own icon, while shield,
        // feedback and action share the shield icon.
        if (fireType == FireType.MALFUNCTION) {
            vh.tvTitle.setText(ConvertUtil.notNull(vo.getTitle(), "故障事件"));
            vh.ivIcon.setImageResource(R.drawable.ic_fire_malfunction);
        } else if (fireType == FireType.SHIELD) {
            vh.tvTitle.setText(ConvertUtil.notNull(vo.getTitle(), "屏蔽事件"));
            vh.ivIcon.setImageResource(R.drawable.ic_fire_shield);
        } else if (fireType == FireType.FEEDBACK) {
            vh.tvTitle.setText(ConvertUtil.notNull(vo.getTitle(), "反馈事件"));
            vh.ivIcon.setImageResource(R.drawable.ic_fire_shield);
        }else if (fireType == FireType.DONGZUO) {
            vh.tvTitle.setText(ConvertUtil.notNull(vo.getTitle(), "动作事件"));
            vh.ivIcon.setImageResource(R.drawable.ic_fire_shield);
        }
        return convertView;
    }

    /**
     * Holds the five views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        //标题
        TextView tvTitle;
        //时间
        TextView tvTime;
        //报警类型
        TextView tvType;
        //图标
        ImageView ivIcon;
        //内容
        TextView tvContent;
    }
}
