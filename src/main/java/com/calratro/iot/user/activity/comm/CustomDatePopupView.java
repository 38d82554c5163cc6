/*
 * Shows a popup for picking an optional begin and end time, each displayed as a formatted
 * date-time or as the 不限 placeholder. Tapping a row records which field is being edited in
 * selectedDateType and opens one shared CustomDatePicker1; its callback goes through setDateTime,
 * which checks the new value against the other field before writing it. The clear icons reset a
 * field to the placeholder, and confirm dismisses the popup and hands both displayed texts to the
 * listener. The picker is created in initPopupContent, so row clicks rely on that having run
 * first.
 */
package com.calratro.iot.user.activity.comm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker1;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.text.ParseException;
import java.util.Date;

public class CustomDatePopupView extends PartShadowPopupView implements View.OnClickListener {
    private TextView tvBeginTime;
    private TextView tvEndTime;
    private ImageView ivClicked0,ivClicked1;
    private LinearLayout llItem0,llItem1;
    private TextView tvCancel,tvSure;
    /**
     * Set by the row click just before the picker opens and read in setDateTime when the picker
     * reports back, so one picker can fill either field.
     */
    private int selectedDateType=0;//0->begin  1->end
    private CustomDatePicker1 mDatePicker1;
    private SelectedDateListener listener;
    /**
     * Initial values only; once the popup is built, the two text views hold the current selection.
     */
    private String beginTime,endTime;

    public CustomDatePopupView(@NonNull Context context, String beginTime, String endTime, SelectedDateListener listener) {
        super(context);
        this.beginTime=beginTime;
        this.endTime=endTime;
        this.listener=listener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvBeginTime=findViewById(R.id.tvBeginTime);
        tvEndTime=findViewById(R.id.tvEndTime);
        llItem0=findViewById(R.id.llItem0);
        llItem0.setOnClickListener(this);
        llItem1=findViewById(R.id.llItem1);
        llItem1.setOnClickListener(this);
        ivClicked0=findViewById(R.id.ivClicked0);
        ivClicked0.setOnClickListener(this);
        ivClicked1=findViewById(R.id.ivClicked1);
        ivClicked1.setOnClickListener(this);
        tvCancel=findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        tvSure=findViewById(R.id.tvSure);
        tvSure.setOnClickListener(this);
        // A null or placeholder value leaves the text view as the layout sets it, and the clear
        // icon stays hidden; the icon is shown only when a real value is present.
        if(beginTime!=null&&!beginTime.equals("不限")){
            tvBeginTime.setText(beginTime);
            ivClicked0.setVisibility(View.VISIBLE);
        }
        if(endTime!=null&&!endTime.equals("不限")){
            tvEndTime.setText(endTime);
            ivClicked1.setVisibility(View.VISIBLE);
        }
        initDatePicker();
    }
    /**
     * Builds the single picker shared by both fields; the selectable range is bounded by
     * timestamps parsed from the two fixed strings below.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-01-01", false);

        // 通过时间戳初始化日期，毫秒级别
        mDatePicker1 = new CustomDatePicker1(getContext(), new CustomDatePicker1.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Passes the chosen millisecond timestamp to setDateTime, which decides from
                // selectedDateType which field receives it.
                setDateTime(timestamp);
            }

        }, beginTimestamp, endTimestamp);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker1.setCancelable(false);
        // 显示时和分
        mDatePicker1.setCanShowPreciseTime(true);
        mDatePicker1.setCanShowPreciseTime(true);
        // 不允许循环滚动
        mDatePicker1.setScrollLoop(false);
        // 不显示滚动动画
        mDatePicker1.setCanShowAnim(false);
    }

    /**
     * Accepts the timestamp only if it keeps begin no later than end; equal times pass because
     * both checks are strict. For example, with end showing 10:00 and a begin of 10:30 picked,
     * longDate < timestamp holds, so a toast is shown and begin keeps its old text. If the other
     * field holds the placeholder, or its text does not parse with sdf_MIN, no comparison is made
     * and the value is written.
     */
    private void setDateTime(long timestamp) {
        if(selectedDateType==0){
            // The displayed end text is the source of truth for the comparison, so it is parsed
            // back with the same sdf_MIN format used to write it.
            String str=tvEndTime.getText().toString().trim();
            if(!str.equals("不限")){
                try {
                    long longDate=DateUtil.sdf_MIN.parse(str).getTime();
                    if(longDate<timestamp){
                        Toast.makeText(getContext(),"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                }
            }
            // Formatting with sdf_MIN keeps the text parseable by the checks above and by the row
            // clicks that reopen the picker.
            tvBeginTime.setText(DateUtil.sdf_MIN.format(new Date(timestamp)));
            ivClicked0.setVisibility(View.VISIBLE);
        }else{
            // Mirror of the begin case: a picked end earlier than the shown begin is rejected.
            String str=tvBeginTime.getText().toString().trim();
            if(!str.equals("不限")){
                try {
                    long longDate=DateUtil.sdf_MIN.parse(str).getTime();
                    if(longDate>timestamp){
                        Toast.makeText(getContext(),"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                }
            }
            tvEndTime.setText(DateUtil.sdf_MIN.format(new Date(timestamp)));
            ivClicked1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Resetting to the placeholder makes setDateTime skip comparisons against this field;
            // INVISIBLE keeps the icon's layout space so the row does not shift.
            case R.id.ivClicked0://清空
                tvBeginTime.setText("不限");
                ivClicked0.setVisibility(View.INVISIBLE);
                break;
            case R.id.ivClicked1://清空
                tvEndTime.setText("不限");
                ivClicked1.setVisibility(View.INVISIBLE);
                break;
            // The picker takes a date string; when the field holds the placeholder, it opens at
            // the current time formatted with sdf_MIN instead.
            case R.id.llItem0://开始时间
                selectedDateType=0;
                String date0=tvBeginTime.getText().toString();
                if(date0.equals("不限")){
                    date0=DateUtil.sdf_MIN.format(new Date(System.currentTimeMillis()));
                }
                mDatePicker1.show(date0);
                break;
            case R.id.llItem1://结束时间
                selectedDateType=1;
                String date1=tvEndTime.getText().toString();
                if(date1.equals("不限")){
                    date1=DateUtil.sdf_MIN.format(new Date(System.currentTimeMillis()));
                }
                mDatePicker1.show(date1);
                break;
            case R.id.tvCancel://取消
                dismiss();
                break;
            // The listener receives the displayed strings as they are, so either may be the
            // placeholder rather than a date; with no listener, confirm only closes the popup.
            case R.id.tvSure://确认
                dismiss();
                String beginText=tvBeginTime.getText().toString();
                String endText=tvEndTime.getText().toString();
                if(listener!=null){
                    listener.selectdDate(beginText,endText);
                }
                break;
            default:break;
        }
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain every id looked up in initPopupContent.
        return R.layout.custom_date_popup;
    }

    /**
     * Receives the begin and end texts on confirm.
     */
    public interface SelectedDateListener {
        void selectdDate(String beginTime, String endTime);
    }
}
