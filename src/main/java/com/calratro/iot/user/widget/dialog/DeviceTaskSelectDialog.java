/*
 * Shows a list of patrol task records in a dialog and reports the record the user taps.
 * createCustomView builds the list and its adapter, so setPatrolTaskRecordVoList and setTitle only
 * take effect once that view exists. The caller registers an OnSingleItemClickListener, which
 * receives the chosen record and its position just before the dialog closes itself. The close
 * button dismisses without reporting anything.
 */
package com.calratro.iot.user.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.PatrolTaskRecordVO;
import com.calratro.iot.user.widget.dialog.adapter.DevictTaskSelectAdapter;

import java.util.List;

public class DeviceTaskSelectDialog extends BaseDialog  implements View.OnClickListener {

    interface OnSingleItemClickListener{
        void onItemClick( PatrolTaskRecordVO patrolTaskRecordVO,int position);
    }

    private ListView listView;
    private TextView tvTitle;

    private DevictTaskSelectAdapter adapter;
    private OnSingleItemClickListener onSingleItemClickListener;
    private List<PatrolTaskRecordVO> patrolTaskRecordVOList;

    public DeviceTaskSelectDialog(Context context) {
        super(context);
    }

    /**
     * A null list is stored but leaves the adapter's current rows in place; a non-null list
     * replaces every row through clearAndAppendData.
     */
    public void setPatrolTaskRecordVoList(List<PatrolTaskRecordVO> patrolTaskRecordVoList) {
        this.patrolTaskRecordVOList = patrolTaskRecordVoList;
        if (this.patrolTaskRecordVOList != null){
            adapter.clearAndAppendData(this.patrolTaskRecordVOList);
        }
    }

    public void setOnSingleItemClickListener(OnSingleItemClickListener onSingleItemClickListener) {
        this.onSingleItemClickListener = onSingleItemClickListener;
    }

    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_task_select, null);
        tvTitle = view.findViewById(R.id.tvTitle);
        view.findViewById(R.id.ibtnDialogDismiss).setOnClickListener(this);
        listView = view.findViewById(R.id.listView);
        adapter = new DevictTaskSelectAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PatrolTaskRecordVO patrolTaskRecordVO = (PatrolTaskRecordVO) adapterView.getItemAtPosition(position);
                // Only records whose state is 0 can be picked. A tap on any other record, or a tap
                // while no listener is set, does nothing and the dialog stays open.
                if (onSingleItemClickListener != null && patrolTaskRecordVO != null
                        && patrolTaskRecordVO.getState() == 0){
                    onSingleItemClickListener.onItemClick(patrolTaskRecordVO,position);
                    // The listener runs before dismiss, so it still sees the dialog showing.
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * Ignored until createCustomView has assigned tvTitle.
     */
    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnDialogDismiss) {
            dismiss();
        }
    }
}
