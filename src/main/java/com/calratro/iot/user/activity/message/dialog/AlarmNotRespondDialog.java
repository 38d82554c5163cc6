/*
 * Shows a dialog listing alarm notifications that have not been responded to, and lets the user
 * pick several of them before confirming. creatDialog builds the instance and stores it in a
 * static field. setAllList loads rows into the adapter and preselects one, row taps toggle the
 * selection, and the button hands the selected NotifiesVO objects to OnAlarmClickListener. The
 * selection lives in the adapter as row positions written as decimal strings, so each step
 * converts with i + "" or Integer.parseInt. Rows whose transition state is "1" are never selected
 * here, and removeItem lets the caller drop handled rows while keeping the dialog open.
 */
package com.calratro.iot.user.activity.message.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.message.adapter.AlarmNotRespondAdapter;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前警情未响应
 */
public class AlarmNotRespondDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Overwritten by every creatDialog call and returned by setAllList, so it refers to the dialog
     * most recently built by creatDialog.
     */
    private static AlarmNotRespondDialog customDialog;
    private ListView listview;
    private TextView tvHead;
    private Button btnOk;
    private AlarmNotRespondAdapter adapter;

    private OnAlarmClickListener onAlarmClickListener;

    public AlarmNotRespondDialog(Context context) {
        super(context);
    }

    public AlarmNotRespondDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    public void setOnAlarmClickListener(OnAlarmClickListener onAlarmClickListener) {
        this.onAlarmClickListener = onAlarmClickListener;
    }

    /**
     * With themeResId 0 the one-argument constructor is used. A null cancel listener makes the
     * dialog impossible to close by back press or outside touch, so it closes only through dismiss
     * calls such as the one in onClick.
     */
    public static AlarmNotRespondDialog creatDialog(Context context, int themeResId, DialogInterface.OnCancelListener onCancelListener) {

        if (themeResId != 0) {
            customDialog = new AlarmNotRespondDialog(context, themeResId);
        } else {
            customDialog = new AlarmNotRespondDialog(context);
        }
        if (onCancelListener == null) {
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
        } else {
            customDialog.setOnCancelListener(onCancelListener);
        }
        return customDialog;
    }

    /**
     * Needs the views from createCustomView, because listview is used without a check; the adapter
     * check only skips loading data. Returns the static customDialog, not this.
     */
    public AlarmNotRespondDialog setAllList(List<NotifiesVO> listData, int heightPixels) {

        if (adapter != null) {
            // 默认选中第一条未转换的警情
            List<String> list = new ArrayList<>();
            // For transition states "1", "1", null, "0" the loop stops at index 2 and the
            // selection becomes ["2"]. If every row is "1", the selection stays empty.
            for (int i = 0; i < listData.size(); i++) {
                NotifiesVO alarm = listData.get(i);
                if (alarm.getTransitionState() == null || !alarm.getTransitionState().equals("1")) {
                    list.add(i + "");
                    break;
                }
            }
            adapter.clearAndAppendDataNotNotify(listData);
            adapter.setPositionList(list);
        }
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listview.getLayoutParams();
        // Six rows with heightPixels 1920 give a list 960 pixels tall. Exactly five rows still
        // wrap their content.
        if (listData != null && listData.size() > 5) {
            linearParams.height = (int) (heightPixels / 2f);// 超过5条时限制为半屏高度，超出部分滚动
        } else {
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        return customDialog;
    }

    /**
     * Removes every selected row, selects the first remaining row whose transition state is not
     * "1", and returns how many rows remain. Example: four rows with selection ["0","2"] keep old
     * rows 1 and 3, which become positions 0 and 1.
     */
    public int removeItem() {
        List<NotifiesVO> remaining = new ArrayList<>();
        List<NotifiesVO> rows = adapter.getDatas();
        List<String> selectedPositions = adapter.getPositionList();
        for (int i = 0; i < rows.size(); i++) {
            if (!selectedPositions.contains(i + "")) {
                remaining.add(rows.get(i));
            }
        }
        adapter.clearAndAppendDataNotNotify(remaining);
        // The selection is rebuilt against the shortened list because the old position strings
        // point at former indices.
        List<String> newSelection = new ArrayList<>();
        for (int i = 0; i < remaining.size(); i++) {
            NotifiesVO alarm = remaining.get(i);
            if (alarm.getTransitionState() == null || !alarm.getTransitionState().equals("1")) {
                newSelection.add(i + "");
                break;
            }
        }
        adapter.setPositionList(newSelection);
        return remaining.size();
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alarm_not_respond, null);
        listview = (ListView) view.findViewById(R.id.listview);
        tvHead = (TextView) view.findViewById(R.id.tvHead);
        listview.setOnItemClickListener(this);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        adapter = new AlarmNotRespondAdapter(context);
        listview.setAdapter(adapter);
        return view;
    }

    /**
     * Collects the NotifiesVO at each selected position, in selection order. A nonempty result
     * goes to the listener, which must close the dialog itself; an empty one just dismisses. With
     * no listener set, the click does nothing, not even dismiss.
     */
    @Override
    public void onClick(View view) {
        if (onAlarmClickListener != null) {
            List<NotifiesVO> listData = adapter.getDatas();
            List<NotifiesVO> list = new ArrayList<>();
            List<String> positionList = adapter.getPositionList();
            for (int i = 0; i < positionList.size(); i++) {
                String s = positionList.get(i);
                list.add(listData.get(Integer.parseInt(s)));
            }
            if (list.size() != 0) {
                onAlarmClickListener.onClick(view, list);
            } else {
                dismiss();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        NotifiesVO alarm = adapter.getDatas().get(i);
        if (alarm.getTransitionState() == null || !alarm.getTransitionState().equals("1")) {
            if (alarm != null) {
                List<String> list = adapter.getPositionList();
                // A tapped selected row is deselected only if another row stays selected, so taps
                // never empty a nonempty selection.
                if (list.contains(i + "")) {
                    if (list.size() <= 1) {
                        return;
                    }
                    // Because the list holds String, this removes the value i + "" rather than the
                    // element at index i.
                    list.remove(i + "");
                    adapter.setPositionList(list);
                } else {
                    list.add(i + "");
                    adapter.setPositionList(list);
                }
            }
        }

    }

    public interface OnAlarmClickListener {
        void onClick(View view, List<NotifiesVO> alarmmList);
    }

}
