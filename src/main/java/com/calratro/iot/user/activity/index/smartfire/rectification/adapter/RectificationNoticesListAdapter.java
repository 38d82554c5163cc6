/*
 * Renders each rectification notice as a row with the org name, code, check date, illegal content
 * and a four-step state bar. The state code picks exactly one highlighted step: "4", "3" and "2"
 * each have a branch, and any other value, including null, falls to the first step. Every branch
 * sets all four buttons and all four labels, because recycled rows still hold the styling of the
 * previous item. The paging data comes from BasePagingListAdapter.
 */
package com.calratro.iot.user.activity.index.smartfire.rectification.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.RectificationNoticeVO;

/**
 * 整改通知单-记录列表
 */
public class RectificationNoticesListAdapter extends BasePagingListAdapter<RectificationNoticeVO> {

    public RectificationNoticesListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if(convertview != null){
            holder = (ViewHolder) convertview.getTag();
        }else{
            // Inflated with a null parent, so the row root's XML layout params are not applied.
            convertview = LayoutInflater.from(getContext()).inflate(R.layout.listitem_business_rectification_notices, null);
            holder = new ViewHolder();
            holder.tvDepName = (TextView) convertview.findViewById(R.id.tvDepName) ;
            holder.tvCode = (TextView) convertview.findViewById(R.id.tvCode) ;
            holder.tvCheckTime = (TextView) convertview.findViewById(R.id.tvCheckTime) ;
            holder.tvContent = (TextView) convertview.findViewById(R.id.tvContent) ;
            holder.rbtnTodo = (RadioButton) convertview.findViewById(R.id.rbtnTodo) ;
            holder.rbtnDoing = (RadioButton) convertview.findViewById(R.id.rbtnDoing) ;
            holder.rbtnComplete = (RadioButton) convertview.findViewById(R.id.rbtnComplete) ;
            holder.rbtnConfirm = (RadioButton) convertview.findViewById(R.id.rbtnConfirm) ;
            holder.tvStateTodo = (TextView) convertview.findViewById(R.id.tvStateTodo) ;
            holder.tvStateDoing = (TextView) convertview.findViewById(R.id.tvStateDoing) ;
            holder.tvStateComplete = (TextView) convertview.findViewById(R.id.tvStateComplete) ;
            holder.tvStateConfirm = (TextView) convertview.findViewById(R.id.tvStateConfirm) ;
            convertview.setTag(holder);
        }
        // The row's notice comes from getItem in the base adapter.
        RectificationNoticeVO vo = getItem(position);
        holder.tvDepName.setText(vo.getExecuteOrgName());
        holder.tvCode.setText(vo.getCode());
        // checkTime stays null when the notice has no check time or formatting throws, and
        // setText(null) then shows empty text instead of the previous row's date.
        String checkTime = null;
        if (vo.getCheckTime() != null) {
            try {
                // DateUtil.sdf_DD is a shared formatter field of DateUtil, not a new instance for
                // each row.
                checkTime = DateUtil.sdf_DD.format(vo.getCheckTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.tvCheckTime.setText(checkTime);
        holder.tvContent.setText(vo.getIllegalContent());

        // The literal goes first in each comparison, so a null state code causes no exception and
        // reaches the final else branch.
        if ("4".equals(vo.getRectificationStateCode())) {
            //复查确认
            holder.rbtnTodo.setBackgroundResource(R.drawable.transparent);
            holder.rbtnDoing.setBackgroundResource(R.drawable.transparent);
            holder.rbtnComplete.setBackgroundResource(R.drawable.transparent);
            holder.rbtnConfirm.setBackgroundResource(R.drawable.bg_rc_rectification_confirm);
            // Labels of steps that are not highlighted use list_content; only the current step's
            // label takes that step's own color.
            holder.tvStateTodo.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.tvStateDoing.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.tvStateComplete.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.tvStateConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_rectification_confirm));
        }else if ("3".equals(vo.getRectificationStateCode())) {
            //已完成
            holder.rbtnTodo.setBackgroundResource(R.drawable.transparent);
            holder.rbtnDoing.setBackgroundResource(R.drawable.transparent);
            // The completed and in-progress steps are filled with setBackgroundColor, while the
            // confirm and to-do steps use drawable resources.
            holder.rbtnComplete.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_rectification_complete));
            holder.rbtnConfirm.setBackgroundResource(R.drawable.transparent);
            holder.tvStateTodo.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.tvStateDoing.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.tvStateComplete.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_rectification_complete));
            holder.tvStateConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
        }else if ("2".equals(vo.getRectificationStateCode())) {
            //处理中
            holder.rbtnTodo.setBackgroundResource(R.drawable.transparent);
            // In this branch only the in-progress button and label are colored, and the other
            // three steps are reset.
            holder.rbtnDoing.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_rectification_doing));
            holder.rbtnComplete.setBackgroundResource(R.drawable.transparent);
            holder.rbtnConfirm.setBackgroundResource(R.drawable.transparent);
            holder.tvStateTodo.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.tvStateDoing.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_rectification_doing));
            holder.tvStateComplete.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.tvStateConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
        } else {
            //待处理
            holder.rbtnTodo.setBackgroundResource(R.drawable.bg_rc_rectification_todo);
            holder.rbtnDoing.setBackgroundResource(R.drawable.transparent);
            holder.rbtnComplete.setBackgroundResource(R.drawable.transparent);
            holder.rbtnConfirm.setBackgroundResource(R.drawable.transparent);
            // The catch-all branch highlights the to-do step for any code other than "2", "3" or
            // "4".
            holder.tvStateTodo.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_rectification_todo));
            holder.tvStateDoing.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.tvStateComplete.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
            holder.tvStateConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
        }
        // The same row view is returned, styled for this position's notice.
        return convertview;
    }

    /**
     * Caches the twelve child views so that findViewById runs only once, when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView tvDepName;
        TextView tvCode;
        TextView tvCheckTime;
        TextView tvContent;
        RadioButton rbtnTodo;
        RadioButton rbtnDoing;
        RadioButton rbtnComplete;
        RadioButton rbtnConfirm;
        TextView tvStateTodo;
        TextView tvStateDoing;
        TextView tvStateComplete;
        TextView tvStateConfirm;
    }
}
