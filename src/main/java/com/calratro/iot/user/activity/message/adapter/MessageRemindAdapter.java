/*
 * Renders reminder notifications in a paged list and supports text filtering over them. getView
 * picks the title from the prompt message type and shows a start/end time block only for types 4
 * and 5. It formats the row time through getFormatTime and falls back to the raw time string when
 * that gives nothing. The filter keeps mOriginalValues, a snapshot of the full list taken on the
 * first filter pass. It matches the lowercase query against content, full pinyin and short pinyin,
 * and publishes the matches back as the displayed data. clearDatas and clearAndAppendData keep
 * that snapshot in step once it exists.
 */
package com.calratro.iot.user.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 消息-提醒
 */
public class MessageRemindAdapter extends BasePagingListAdapter<NotifiesVO> implements Filterable {

  public MessageRemindAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (null != convertView) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_msg_remind, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }

    //取消侧滑
    holder.swipeMenuLayout.setSwipeEnable(false);
    // tvKnow is hidden for every row, before the null check, so a reused row never shows it.
    holder.tvKnow.setVisibility(View.GONE);
    NotifiesVO entity = getItem(position);
    // A null item returns the reused row with its previous texts still in place.
    if (entity == null) {
      return convertView;
    }

    holder.tvHead.setText("提醒信息");
    holder.ivMsgType.setImageResource(R.drawable.icon_msg_type_tixing);
    String promptMsgType = entity.getPromptMsgType();
    // The subtitle is cleared first because only types 4 and 5 set it. Types other than 1 to 5 set
    // no title, so tvTitle keeps what the reused row last showed.
    holder.tvSubTitle.setText("");
    if (promptMsgType.equals("1")) {
      holder.tvTitle.setText("待维修");
    }else if (promptMsgType.equals("2")) {
      holder.tvTitle.setText("待保养");
    }else if (promptMsgType.equals("3")) {
      holder.tvTitle.setText("待检测");
    }else if (promptMsgType.equals("4")) {
      holder.tvTitle.setText(entity.getTitle());
      holder.tvSubTitle.setText("培训");
    }else if (promptMsgType.equals("5")) {
      holder.tvTitle.setText(entity.getTitle());
      holder.tvSubTitle.setText("演练");
    }

    holder.tvContent.setText(entity.getContent());
    // The time range row appears only for types 4 and 5 and only when both times are non-blank.
    // Every other path hides it, so a reused row does not keep it.
    if (promptMsgType.equals("4") || promptMsgType.equals("5")) {
      if (StringUtils.isNotBlank(entity.getStartTime()) && StringUtils.isNotBlank(entity.getEndTime())) {
        holder.llTimeRate.setVisibility(View.VISIBLE);
        holder.tvStartTime.setText("开始时间" + entity.getStartTime());
        holder.tvEndTime.setText("结束时间：" + entity.getEndTime());
      }else {
        holder.llTimeRate.setVisibility(View.GONE);
      }
    }else {
      //当类型不是培训或演练时隐藏布局
      holder.llTimeRate.setVisibility(View.GONE);
    }

    // A null or blank result happens when ctime is missing and time has 16 characters or fewer, or
    // after an exception. In that case the raw time is shown, with its first 5 characters and
    // everything past the 16th dropped when it is longer than 16.
    String formatTime = getFormatTime(entity);
    if (StringUtils.isNotBlank(formatTime)) {
      holder.tvTime.setText(formatTime);
    } else {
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
   * Builds a short label from ctime when it is positive, or otherwise from time when it is longer
   * than 16 characters. The day part formatted with sdf_MD2 is compared with today's and
   * yesterday's. A match on today removes that part, a match on yesterday replaces it with 昨天, and
   * other days keep the full text. Any exception is printed, and whatever formatTime holds at that
   * point, possibly null, is returned.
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
        // Without a ctime, a time of 16 characters or fewer leaves formatTime null, so the caller
        // shows it unchanged.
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
   * Caches the view lookups for a row; it is stored as the row's tag so reused rows skip
   * findViewById.
   */
  class ViewHolder {

    TextView tvTime, tvHead, tvKnow, tvTitle, tvSubTitle,tvContent,tvStartTime,tvEndTime;
    ImageView ivMsgType;
    LinearLayout llTimeRate;
    SwipeMenuLayout swipeMenuLayout;

    ViewHolder(View rootView) {
      tvTime = rootView.findViewById(R.id.tvTime);
      tvHead = rootView.findViewById(R.id.tvHead);
      tvKnow = rootView.findViewById(R.id.tvKnow);
      tvTitle = rootView.findViewById(R.id.tvTitle);
      tvSubTitle = rootView.findViewById(R.id.tvSubTitle);
      tvContent = rootView.findViewById(R.id.tvContent);
      tvStartTime = rootView.findViewById(R.id.tvStartTime);
      tvEndTime = rootView.findViewById(R.id.tvEndTime);
      ivMsgType = rootView.findViewById(R.id.ivMsgType);
      llTimeRate = rootView.findViewById(R.id.llTimeRate);
      swipeMenuLayout = rootView.findViewById(R.id.swipeMenuLayout);
    }
  }

  /**
   * Full unfiltered list. It is null until the first filter pass copies getDatas(); after that,
   * the displayed data may be only a filtered subset of it.
   */
  private List<NotifiesVO> mOriginalValues;
  private MyFilter mFilter;
  /**
   * Guards mOriginalValues, since performFiltering runs on the Filter's worker thread while clears
   * and appends come from the caller's thread.
   */
  private final Object mLock = new Object();

  @Override
  public void clearDatas() {
    // The snapshot is only updated once filtering has created it; before that, the displayed data
    // is the full list.
    if (mOriginalValues != null) {
      synchronized (mLock) {
        mOriginalValues.clear();
      }
    }
    super.clearDatas();
  }

  @Override
  public void clearAndAppendData(List<NotifiesVO> list) {
    if (mOriginalValues != null) {
      synchronized (mLock) {
        mOriginalValues.clear();
        mOriginalValues.addAll(list);
      }
    }
    super.clearAndAppendData(list);
  }

  @Override
  public Filter getFilter() {
    // Created lazily and reused, so successive queries go through one Filter instance.
    if (mFilter == null) {
      mFilter = new MyFilter();
    }
    return mFilter;
  }


  private class MyFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
      FilterResults results = new FilterResults();

      // The first pass snapshots the current data as the full list. Later passes filter that
      // snapshot, not the possibly filtered displayed rows.
      if (mOriginalValues == null) {
        synchronized (mLock) {
          mOriginalValues = new ArrayList<>(getDatas());
        }
      }

      // A null or empty query restores a copy of the whole snapshot.
      if (prefix == null || prefix.length() == 0) {
        synchronized (mLock) {
          ArrayList<NotifiesVO> list = new ArrayList<>(mOriginalValues);
          results.values = list;
          results.count = list.size();
        }
      } else {
        // The query and each field are lowercased with the same locale, so matching ignores case.
        // A row matches if its content, pinyin or short pinyin contains the query, and it is added
        // only once.
        String prefixString = prefix.toString().toLowerCase(Locale.CHINA);

        List<NotifiesVO> values;
        synchronized (mLock) {
          // Copying under the lock lets the loop run without holding it while the snapshot may
          // change.
          values = new ArrayList<>(mOriginalValues);
        }
        int count = values.size();

        List<NotifiesVO> newValues = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
          NotifiesVO value = values.get(i);
          String content = value.getContent();
          String pinyin = value.getPinyin();//全拼
          String shortPinyin = value.getShortPinyin();//简拼

          if (StringUtils.isNotBlank(content) && content.toLowerCase(Locale.CHINA).contains(prefixString)) {
            newValues.add(value);
          } else if (StringUtils.isNotBlank(pinyin) && pinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
            newValues.add(value);
          } else if (StringUtils.isNotBlank(shortPinyin) && shortPinyin.toLowerCase(Locale.CHINA).contains(prefixString)) {
            newValues.add(value);
          }
        }

        results.values = newValues;
        results.count = newValues.size();
      }

      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      ArrayList<NotifiesVO> newValues = (ArrayList<NotifiesVO>) results.values;
      // Runs on the UI thread per the Filter contract. The matches go to
      // clearAndAppendDataNotNotify, then a non-empty result calls notifyDataSetChanged and an
      // empty one calls notifyDataSetInvalidated.
      clearAndAppendDataNotNotify(newValues);
      if (results.count > 0) {
        notifyDataSetChanged();
      } else {
        notifyDataSetInvalidated();
      }
    }

  }
}
