package com.calratro.iot.user.widget.calendar;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Shows the day selected in a {@link DatePopView} and, when tapped, opens that calendar below
 * itself. The screen's own click listener still runs after.
 */
public class DateView extends AppCompatTextView {

    private DatePopView datePopView;
    private boolean queryDisabled;

    public DateView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Binds the calendar this view shows and opens; the text follows its selection. */
    public void setValue(DatePopView datePopView) {
        this.datePopView = datePopView;
        setText(datePopView.getSelectDate());
        datePopView.addOnSelectListener(new DatePopView.OnSelectListener() {
            @Override
            public void setValue(String dateTimeStr, String dateStr, String timeStr) {
                setText(dateStr);
            }
        });
    }

    /** true stops a tap from opening the calendar; false lets it open again. */
    public void setQueryButtonClickListenerNull(boolean isNull) {
        this.queryDisabled = isNull;
    }

    @Override
    public boolean performClick() {
        if (!queryDisabled && datePopView != null && !datePopView.isShowing()) {
            datePopView.showAsDropDown(this);
        }
        return super.performClick();
    }

    public boolean isShowing() {
        return datePopView != null && datePopView.isShowing();
    }

    /** Closes the open calendar, as the back key should. */
    public void onPressBack() {
        if (datePopView != null && datePopView.isShowing()) {
            datePopView.dismiss();
        }
    }
}
