/*
 * Binds NotifiesVO alarm entries to list rows, reusing each row's ViewHolder through the view tag.
 * A row shows the device name, an optional measure point and type, content text with a fallback, a
 * count capped at "99+", a check mark for positions listed in positionList, and a transition-state
 * block when transitionState is "1". setPositionList replaces the marked positions and redraws the
 * list.
 */
package com.calratro.iot.user.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.NotifiesVO;

import java.util.ArrayList;
import java.util.List;

public class AlarmNotRespondAdapter extends BaseListAdapter<NotifiesVO> {

  /**
   * Row positions are stored as decimal strings such as "3", because getView matches them with
   * position + "". The marks follow list positions, not items.
   */
  private List<String> positionList = new ArrayList<>();

  public AlarmNotRespondAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder hv;
    // A recycled row reuses the holder kept in its tag; a new row is inflated and tagged once.
    if (convertView != null) {
      hv = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_alarm_not_respond, null);
      hv = new ViewHolder(convertView);
      convertView.setTag(hv);
    }

    final NotifiesVO vo = getItem(position);
    // A null item returns the row untouched, so a recycled row keeps showing whatever it last
    // displayed.
    if (vo == null) {
      return convertView;
    }
    hv.tvDeviceName.setText(vo.getDeviceName());
    // Blank labels are hidden rather than left empty, and every field is reset on each bind
    // because rows are recycled.
    if (StringUtils.isNotBlank(vo.getPointName())) {
      hv.tvAlarmMeasurePoint.setVisibility(View.VISIBLE);
      hv.tvAlarmMeasurePoint.setText(vo.getPointName());
    } else {
      hv.tvAlarmMeasurePoint.setVisibility(View.GONE);
    }
    if (StringUtils.isNotBlank(vo.getTypeName())) {
      hv.tvAlarmType.setVisibility(View.VISIBLE);
      hv.tvAlarmType.setText(vo.getTypeName());
    } else {
      hv.tvAlarmType.setVisibility(View.GONE);
    }
    // Blank content is replaced by a fixed fallback text.
    hv.tvContent.setText(StringUtils.isBlank(vo.getContent()) ? "设备发生报警，请及时查看" : vo.getContent());
    int alarmNum = vo.getCount();
    // For example, a count of 150 shows "99+", while 99 shows "99".
    if (alarmNum > 99) {
      hv.tvAlarmNum.setText("99+");
    } else {
      hv.tvAlarmNum.setText(alarmNum + "");
    }
    if (positionList.contains(position + "")) {
      hv.ivCheck.setVisibility(View.VISIBLE);
    } else {
      hv.ivCheck.setVisibility(View.GONE);
    }
    // The null check comes first, and only the exact value "1" shows the block.
    if(vo.getTransitionState() != null && vo.getTransitionState().equals("1")){
      hv.llTransitionState.setVisibility(View.VISIBLE);
    }else{
      hv.llTransitionState.setVisibility(View.GONE);
    }
    return convertView;
  }

  class ViewHolder {
    public TextView tvDeviceName;
    public TextView tvAlarmMeasurePoint;
    public TextView tvAlarmType;
    public TextView tvContent;
    public TextView tvAlarmNum;
    public ImageView ivCheck;
    public View rootView;
    private LinearLayout llTransitionState;

    public ViewHolder(View rootView) {
      this.rootView = rootView;
      tvDeviceName = (TextView) rootView.findViewById(R.id.tvDeviceName);
      tvAlarmMeasurePoint = (TextView) rootView.findViewById(R.id.tvAlarmMeasurePoint);
      tvAlarmType = (TextView) rootView.findViewById(R.id.tvAlarmType);
      tvContent = (TextView) rootView.findViewById(R.id.tvContent);
      tvAlarmNum = (TextView) rootView.findViewById(R.id.tvAlarmNum);
      ivCheck = (ImageView) rootView.findViewById(R.id.ivCheck);
      llTransitionState = (LinearLayout) rootView.findViewById(R.id.llTransitionState);
    }
  }

  /**
   * Returns the live list, so changes made through it appear only after the next
   * notifyDataSetChanged.
   */
  public List<String> getPositionList() {
    return positionList;
  }

  /**
   * Replaces the list by reference and redraws at once.
   */
  public void setPositionList(List<String> positionList) {
    this.positionList = positionList;
    notifyDataSetChanged();
  }
}
