/*
 * Popup with two date pickers, both starting at today, for choosing a start and an end date. It
 * reports the range as year-month-day strings with 1-based, unpadded months and days. Each
 * picker's listener rejects a date after today by resetting that picker to today. The end picker
 * also resets when it falls before the begin picker's date. Once both pickers have been changed,
 * the listener gets the range and the popup dismisses itself; on an earlier dismiss, onDismiss
 * fills any unchosen side with today's date.
 */
package com.calratro.iot.user.activity.index.powersupply.pop;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.calratro.iot.ddy.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.Calendar;

/**
 * 日历弹窗，选择起止日期
 */
public class CustomMaintenRiliPopupView extends PartShadowPopupView {

    private SelectedCustomBeginListener beginListener;
    private DatePicker picker_begin, picker_end;
    /**
     * year, month and day hold today's date taken in initPopupContent, with month 0-based until
     * onDismiss adds one.
     */
    private int year, month, day, hour, minute, second;
    private String beginYear, beginMonth, beginDay;
    private String endYear, endMonth, endDay;
    /**
     * Each flag is set once its picker's listener accepts a date. Together they decide whether a
     * selection reports at once or onDismiss supplies the missing side.
     */
    private boolean isCheckBegin = false, isCheckEnd = false;

    public CustomMaintenRiliPopupView(@NonNull Context context,
                                      SelectedCustomBeginListener beginListener) {
        super(context);
        this.beginListener = beginListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_rili_popup;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        picker_begin = (DatePicker) findViewById(R.id.picker_begin);
        picker_end = (DatePicker) findViewById(R.id.picker_end);
        ((LinearLayout) ((ViewGroup) (picker_begin.getChildAt(0))).getChildAt(0)).setVisibility(View.GONE);
        ((LinearLayout) ((ViewGroup) (picker_end.getChildAt(0))).getChildAt(0)).setVisibility(View.GONE);
        // 调用自定义日历控件
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        picker_begin.init(year, month, day,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                        if(isDateAfter(view)){
                            // 如果选择的时间大于当前时间，则将其设置为当前时间
                            Calendar calendar = Calendar.getInstance();
                            view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DATE), this);
                            return;
                        }

                        // DatePicker months are 0-based, so one is added: picking March gives
                        // monthOfYear 2 and beginMonth "3".
                        beginYear = year + "";
                        beginMonth = (monthOfYear + 1) + "";
                        beginDay = dayOfMonth + "";
                        isCheckBegin = true;
                        // 判断是否开始和结束日期都点击了
                        if (isCheckBegin && isCheckEnd) {
                            beginListener.selectedBegin(beginYear + "-" + beginMonth + "-" + beginDay,
                                    endYear + "-" + endMonth + "-" + endDay);
                            dismiss();
                        }

                    }
                });
        picker_end.init(year, month, day,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        // Compares with the begin picker's current date, which stays today until
                        // the user changes it. So without a begin choice, any end date before
                        // today is also reset to today.
                        if(isBefore(picker_begin,view)){
                            Calendar calendar = Calendar.getInstance();
                            view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DATE), this);
                            return;
                        }

                        if(isDateAfter(view)){
                            // 如果选择的时间大于当前时间，则将其设置为当前时间
                            Calendar calendar = Calendar.getInstance();
                            view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DATE), this);
                            return;
                        }

                        endYear = year + "";
                        endMonth = (monthOfYear + 1) + "";
                        endDay = dayOfMonth + "";
                        isCheckEnd = true;
                        // 判断是否开始和结束日期都点击了
                        if (isCheckBegin && isCheckEnd) {
                            beginListener.selectedBegin(beginYear + "-" + beginMonth + "-" + beginDay,
                                    endYear + "-" + endMonth + "-" + endDay);
                            dismiss();
                        }
                    }
                });

    }

    @Override
    protected void onDismiss() {
        // Adding one turns the 0-based month into the 1-based form used for picked dates:
        // Calendar's 4 for May becomes 5.
        super.onDismiss();
        //默认返回当前日期
        month+=1;
        //如果只选择了起始时间
        if (isCheckBegin && !isCheckEnd) {
            beginListener.selectedBegin(beginYear + "-" + beginMonth + "-" + beginDay,
                    year +"-"+ month + "-" + day);
        }
        //如果只选择了结束时间
        else if(!isCheckBegin&&isCheckEnd){
            beginListener.selectedBegin(year + "-" + month + "-" + day,
                    endYear + "-" + endMonth + "-" + endDay);
        }else if(!isCheckBegin&&!isCheckEnd){
            beginListener.selectedBegin(year + "-" + month + "-" + day,
                    year +"-"+ month + "-" + day);
        }

    }

    /**
     * Today is allowed: the picked day at 00:00:00 is compared with the current instant, so only
     * tomorrow or later counts as after.
     */
    private boolean isDateAfter(DatePicker view){
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(view.getYear(),view.getMonth(),view.getDayOfMonth(),0,0,0);
        return calendar2.after(calendar)?true:false;
    }

    /**
     * Both calendars are set to midnight of their picker's day, so an earlier day for dp2 than for
     * dp1 returns true.
     */
    private boolean isBefore(DatePicker dp1,DatePicker dp2){
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.set(dp1.getYear(),dp1.getMonth(),dp1.getDayOfMonth(),0,0,0);
        calendar2.set(dp2.getYear(),dp2.getMonth(),dp2.getDayOfMonth(),0,0,0);
        return calendar2.before(calendar1)?true:false;
    }

    /**
     * Receives the chosen range as begin and end strings in year-month-day form.
     */
    public interface SelectedCustomBeginListener {

        void selectedBegin(String beginTime, String endTime);

    }

}
