/*
 * Binds measure-point rows showing name, value, unit, online state and optional control buttons.
 * Each bind first sets the common fields, then picks a layout by point type code: mute, reset and
 * self-test codes swap the value for a function button, the current code rewrites value and unit,
 * and other codes show value and unit as usual. Button clicks go through SwitcClickListener, which
 * forwards the point and a command type string to the listener set by setOnSwitcClickListener.
 * Because rows are recycled, each branch sets the visibility of the function button, the state
 * icon and the value.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.vo.MeasurePointVO;

/**
 * RealTimeDataAdapter.java
 * 介绍:  测点实时数据列表适配器
 */
public class RealTimeDataAdapter extends BasePagingListAdapter<MeasurePointVO> {

    /**
     * Null until setOnSwitcClickListener is called; it is read at click time, so setting it later
     * also reaches rows already bound.
     */
    private OnSwitcClickListener onSwitcClickListener;
    
    public RealTimeDataAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_child, parent, false);
            holder = new ViewHolderItem();
            holder.tvPointName = (TextView) convertView.findViewById(R.id.tvPointName);
            holder.tvPointValue = (TextView) convertView.findViewById(R.id.tvPointValue);
            holder.tvPointUnit = (TextView) convertView.findViewById(R.id.tvPointUnit);
            holder.ivGraphLine = (ImageView) convertView.findViewById(R.id.ivGraphLine);
            holder.ivPointState = (ImageView) convertView.findViewById(R.id.ivPointState);
            holder.ivSwitchControlled = (ImageView) convertView.findViewById(R.id.ivSwitchControlled);
            holder.ivControlled = (ImageView) convertView.findViewById(R.id.ivControlled);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderItem) convertView.getTag();
        }
        final MeasurePointVO point = getItem(position);
        holder.tvPointName.setText(point.getName());
        holder.tvPointValue.setText(point.getPointValue());
        // Checks for null before comparing to 1, so a missing value hides the graph icon instead
        // of failing on unboxing.
        holder.ivGraphLine.setVisibility((null != point.getDisplayIcon() && point.getDisplayIcon() == 1) ? View.VISIBLE : View.GONE);
        if ("1".equals(point.getState())) { //点在线
            holder.ivPointState.setImageResource(R.drawable.icon_point_state_online);
        } else {
            holder.ivPointState.setImageResource(R.drawable.icon_point_state_offline);
        }
        // A blank unit still sets the text to "A" but hides it as INVISIBLE, which keeps the
        // view's layout space; the type branches below may override this.
        if (StringUtils.isBlank(point.getUnit())) {
            holder.tvPointUnit.setText("A");
            holder.tvPointUnit.setVisibility(View.INVISIBLE);
        } else {
            holder.tvPointUnit.setText(point.getUnit());
            holder.tvPointUnit.setVisibility(View.VISIBLE);
        }
        // Restores the value, which the function-button branches hide, for rows recycled from such
        // a point.
        holder.tvPointValue.setVisibility(View.VISIBLE);
        
        //点按钮
        if (point.getDisplayButton() == 1) {
        	// The switch control is disabled while the point's value is "1" and enabled for any
        	// other value, including null.
        	if("1".equals(point.getPointValue())){
        		holder.ivSwitchControlled.setEnabled(false);
        	}else{
        		holder.ivSwitchControlled.setEnabled(true);
        	}
            //开关量上下拉控制
            holder.ivSwitchControlled.setVisibility(View.VISIBLE);
            holder.ivSwitchControlled.setOnClickListener(new SwitcClickListener(point, "5"));
        } else {
            holder.ivSwitchControlled.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from keeping the previous point's switch
            // handler.
            holder.ivSwitchControlled.setOnClickListener(null);
        }
        
        // Mute, reset and self-test points show only the function button, hiding state, value and
        // unit, and send types "3", "4" and "9" respectively.
        if("40003".equals(point.getPointTypeCode())){//静音
        	 holder.ivControlled.setVisibility(View.VISIBLE);
        	 holder.ivControlled.setImageResource(R.drawable.icon_xiaoyin);
        	 holder.ivPointState.setVisibility(View.GONE);
        	 holder.tvPointValue.setVisibility(View.GONE);
        	 holder.tvPointUnit.setVisibility(View.GONE);
        	 holder.ivControlled.setOnClickListener(new SwitcClickListener(point, "3"));
        }else if("40004".equals(point.getPointTypeCode())){//复位
			holder.ivControlled.setVisibility(View.VISIBLE);
        	holder.ivControlled.setImageResource(R.drawable.icon_fuwei);
        	holder.ivPointState.setVisibility(View.GONE);
        	holder.tvPointValue.setVisibility(View.GONE);
        	holder.tvPointUnit.setVisibility(View.GONE);
        	 holder.ivControlled.setOnClickListener(new SwitcClickListener(point, "4"));
        }else if("40005".equals(point.getPointTypeCode())){//自检
			holder.ivControlled.setVisibility(View.VISIBLE);
        	holder.ivControlled.setImageResource(R.drawable.icon_zijian);
        	holder.ivPointState.setVisibility(View.GONE);
        	holder.tvPointValue.setVisibility(View.GONE);
        	holder.tvPointUnit.setVisibility(View.GONE);
       	 	holder.ivControlled.setOnClickListener(new SwitcClickListener(point, "9"));
        }else if("10800".equals(point.getPointTypeCode())){//电流
        	holder.ivControlled.setVisibility(View.GONE);
        	holder.ivPointState.setVisibility(View.VISIBLE);
        	holder.tvPointValue.setVisibility(View.VISIBLE);
        	if (StringUtils.isNotBlank(point.getPointValue())){
        		if (StringUtils.isBlank(point.getUnit())) {
        			if(point.getPointValue().contains("-")){ //负数电流转换成正数
        				holder.tvPointUnit.setText("C");
        				holder.tvPointUnit.setVisibility(View.VISIBLE);
        				// Removes every minus sign in the string, not just a leading one, since
        				// the test above only checks that one occurs.
        				String pointValue=point.getPointValue().replace("-","");
        				holder.tvPointValue.setText(pointValue);
        			}else {
        				if(point.getPointValue().equals("0.0")){
        					holder.tvPointUnit.setText("A");
        					holder.tvPointUnit.setVisibility(View.INVISIBLE);
        					holder.tvPointValue.setText(point.getPointValue());
        				}else {
        					holder.tvPointUnit.setText("L");
	            			holder.tvPointUnit.setVisibility(View.VISIBLE);
	            			holder.tvPointValue.setText(point.getPointValue());
						}
					}
            	}else {
            		holder.tvPointUnit.setText(point.getUnit());
                    holder.tvPointUnit.setVisibility(View.VISIBLE);
				}
        	}else if(StringUtils.isBlank(point.getPointValue())){
    			holder.tvPointUnit.setText("A");
        		holder.tvPointUnit.setVisibility(View.INVISIBLE);
    		}
        }		
    	else {
        	// Other point types hide the function button and decide only unit visibility, keeping
        	// the unit text set earlier.
        	holder.ivControlled.setVisibility(View.GONE);
        	holder.ivPointState.setVisibility(View.VISIBLE);
        	holder.tvPointValue.setVisibility(View.VISIBLE);
               
                if (StringUtils.isBlank(point.getUnit())) {
                    holder.tvPointUnit.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvPointUnit.setVisibility(View.VISIBLE);
                }
            
        }
        return convertView;
    }

    public void setOnSwitcClickListener(OnSwitcClickListener onSwitcClickListener) {
        this.onSwitcClickListener = onSwitcClickListener;
    }

    class SwitcClickListener implements View.OnClickListener {

        MeasurePointVO point;
        String type;

        /**
         * Captures the point and command type at bind time; a new instance is made per bind, so it
         * reports the point the row shows now.
         */
        public SwitcClickListener(MeasurePointVO point, String type) {
            this.point = point;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are dropped.
            if (null != onSwitcClickListener) {
                onSwitcClickListener.onClick(v, point, type);
            }
        }
    }

    private static class ViewHolderItem {
        private TextView tvPointName;   //参数名称
        private TextView tvPointValue;  //参数值
        private TextView tvPointUnit;
        private ImageView ivGraphLine;  //图标
        private ImageView ivPointState; //状态
        private ImageView ivSwitchControlled;   //上下拉控制
        private ImageView ivControlled; //静音，复位，自检（功能按钮）
    }
    
    public interface OnSwitcClickListener {
        /**
         * type is the command string chosen in getView: "5" for the switch, and "3", "4" or "9"
         * for the function buttons.
         */
        void onClick(View v, MeasurePointVO pointVO, String type);
    }
}
