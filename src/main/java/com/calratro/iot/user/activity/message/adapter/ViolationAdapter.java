/*
 * Binds violation notifications into a paged list. Each row shows the device name, point name,
 * content, type name and a creation time from ctime via DateUtil.getStrTimeTwo. It also shows a
 * short time label from getFormatTime, which prefers a positive ctime, falls back to the time
 * string, drops today's date and marks yesterday. When that gives nothing, getView shows time
 * itself, cut to characters 5 through 15 when it is longer than 16.
 */
package com.calratro.iot.user.activity.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.NotifiesVO;

import java.util.Date;

public class ViolationAdapter extends BasePagingListAdapter<NotifiesVO> {

  public ViolationAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (null != convertView) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_msg_notice_violation, null);
      // Views are looked up once per inflated row and kept in its tag, so reused rows skip
      // findViewById.
      holder = new ViewHolder();
      holder.tvTime = convertView.findViewById(R.id.tvTime);
      holder.tvDetail = convertView.findViewById(R.id.tvDetail);
      holder.tvTitle = convertView.findViewById(R.id.tvTitle);
      holder.tvState = convertView.findViewById(R.id.tvState);
      holder.tvType = convertView.findViewById(R.id.tvType);
      holder.tvCreateTime = convertView.findViewById(R.id.tvCreateTime);
      holder.tvContent = convertView.findViewById(R.id.tvContent);
      convertView.setTag(holder);
    }


    NotifiesVO entity = getItem(position);
    // tvDetail is hidden for every row.
    holder.tvDetail.setVisibility(View.GONE);
    holder.tvCreateTime.setText( DateUtil.getStrTimeTwo(entity.getCtime()));

    holder.tvTitle.setText(entity.getDeviceName());

    // The point name view is hidden when empty and shown again otherwise, since a reused row may
    // be in either state.
    if (TextUtils.isEmpty(entity.getPointName())) {
      holder.tvState.setVisibility(View.GONE);
    } else {
      holder.tvState.setVisibility(View.VISIBLE);
      holder.tvState.setText(entity.getPointName());
    }
    holder.tvContent.setText(entity.getContent());
    holder.tvType.setText(entity.getTypeName());

    String formatTime = getFormatTime(entity);
    if (StringUtils.isNotBlank(formatTime)) {
      holder.tvTime.setText(formatTime);
    }else {
      if (StringUtils.isBlank(entity.getTime())) {
        holder.tvTime.setText("");
      } else {
        if (entity.getTime().length() > 16) {
          String t = entity.getTime().substring(5, 16);
          holder.tvTime.setText(t);
        } else {
          holder.tvTime.setText(entity.getTime());
        }
      }
    }


    return convertView;
  }

  /**
   * Follows the same rules as the reminder list. A ctime above 0 is formatted with sdf_MDHM; its
   * sdf_MD2 day part is removed if it is today, or replaced with 昨天 if it is yesterday. Without
   * ctime, a time longer than 16 characters is cut to characters 5 through 15 and checked the same
   * way. Exceptions are printed, and the current value, possibly null, is returned.
   */
  private String getFormatTime(NotifiesVO entity) {
    if (entity == null) {
      return null;
    }
    String formatTime = null;
    Long ctime = entity.getCtime();
    try {
      String yestoday = DateUtil.sdf_MD2.format(DateUtil.getTimeBeforeDays(1));//昨天
      String today = DateUtil.sdf_MD2.format(new Date());//返回今天
      if ((ctime != null) && (ctime > 0L)) {
        Date d1 = new Date(ctime);
        formatTime = DateUtil.sdf_MDHM.format(d1);
        if (formatTime.contains(today)) {
          formatTime = formatTime.replace(today, "");
        }else if (formatTime.contains(yestoday)) {
          formatTime = formatTime.replace(yestoday, "昨天");
        }
      } else {
        if (StringUtils.isNotBlank(entity.getTime())) {
          if (entity.getTime().length() > 16) {
            String t = entity.getTime().substring(5, 16);
            if (t.contains(today)) {
              formatTime = t.replace(today, "");
            }else if (t.contains(yestoday)) {
              formatTime = t.replace(yestoday, "昨天");
            } else {
              formatTime = t;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return formatTime;
  }


  /**
   * Plain holder of the row's text views, filled in once by getView when the row is inflated.
   */
  class ViewHolder {

    TextView tvTime, tvDetail, tvTitle;
    TextView tvState, tvType, tvCreateTime, tvContent;
  }


}
