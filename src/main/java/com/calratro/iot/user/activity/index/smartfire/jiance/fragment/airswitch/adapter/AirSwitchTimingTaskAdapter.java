/*
 * Lists an air switch's timing tasks; each row shows the time, the repeat days turned into weekday
 * labels, a green or red tag from the switch status, and an on/off toggle image from the task
 * state. Taps on the delete text or the row body go to the listener set by the host. A tap on the
 * toggle changes the task's state in place and uploads the whole task through one reusable
 * DelegateRespTask. A 201 reply makes the host AirSwitchTimingTaskActivity reload its tasks, and
 * the server's message is shown as a toast for every reply. The point id set through setPointId is
 * stamped onto the task before each upload.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch.AirSwitchTimingTaskActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.AirTimingTasksVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.widget.toast.ToastUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * 描述：空开定时任务提供者
 */
public class AirSwitchTimingTaskAdapter extends BaseListAdapter<AirTimingTasksVO> {
    /**
     * Created on the first toggle tap and reused for later ones; update() starts no new request
     * while this one is unfinished.
     */
    private DelegateRespTask updateTask;
    MeasurePointVO point;

    /**
     * Copied onto the task just before each upload, and only when it is not blank.
     */
    private String pointId;

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }
    public void setPoint(MeasurePointVO point) {
        this.point = point;
    }

    public AirSwitchTimingTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_timing_task_right, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AirTimingTasksVO vo = getItem(position);
        if(vo == null){
            return convertView;
        }
        // Delete taps and row taps share one listener; the host tells them apart by the view
        // passed in.
        holder.tvDelete.setOnClickListener(v -> {
            if (onViewClickListener != null) {
                onViewClickListener.click(v, position, vo);
            }
        });
        // A one-element array lets the lambda below read a value that is only set further down,
        // after the state has been bound; 1 means the toggle shows on.
        final int[] switchOn = {0};
        holder.ivSwitch.setOnClickListener(v -> {
            // The tap requests the opposite of what the image shows: an off toggle asks for state
            // "1", and an on toggle asks for "0".
            if(switchOn[0] == 0){
                vo.setState("1");
                update(vo);
            }else{
                vo.setState("0");
                update(vo);
            }
        });
        holder.tvTime.setText(vo.getTime());


        // Each digit becomes a day label, 1 for Sunday through 7 for Saturday and 0 for no repeat;
        // for example, "2,4" becomes "周一,周三". No label contains a digit, so the replacements
        // cannot disturb one another. A blank value leaves the text empty.
        String weekStr = "";
        if (StringUtils.isNotBlank(vo.getWeeks())) {
            weekStr = vo.getWeeks();
            weekStr = weekStr.replace("1", "周日");
            weekStr = weekStr.replace("2", "周一");
            weekStr = weekStr.replace("3", "周二");
            weekStr = weekStr.replace("4", "周三");
            weekStr = weekStr.replace("5", "周四");
            weekStr = weekStr.replace("6", "周五");
            weekStr = weekStr.replace("7", "周六");
            weekStr = weekStr.replace("0", "无重复");
        }
        holder.tvWeek.setText(weekStr);

        // Any status other than "1", including null, shows the red tag.
        if("1".equals(vo.getSwitchStatus())){
            holder.tvStateTag.setText("合");
            holder.tvStateTag.setBackgroundResource(R.drawable.bg_tag_green);
        }else{
            holder.tvStateTag.setText("分");
            holder.tvStateTag.setBackgroundResource(R.drawable.bg_tag_red);
        }
        // Both "1" and "2" count as on; any other state, including null, shows off and makes the
        // next tap request "1".
        if("1".equals(vo.getState()) || "2".equals(vo.getState())){
            holder.ivSwitch.setImageResource(R.drawable.on);
            switchOn[0] = 1;
        }else{
            holder.ivSwitch.setImageResource(R.drawable.off);
            switchOn[0] = 0;
        }

        holder.viewItem.setOnClickListener(v -> {
            if (onViewClickListener != null) {
                onViewClickListener.click(v, position, vo);
            }
        });
        return convertView;
    }
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
    private UpdateCallback updateCallback;
    /**
     * Once the callback exists, a tap made while the task is still unfinished is dropped without a
     * request, even though the item's state was already changed by the tap.
     */
    private void update(AirTimingTasksVO vo) {
        if (updateCallback == null) {
            updateCallback = new UpdateCallback();
        } else {
            if (updateTask != null && !updateTask.isFinished()) {
                return;
            }
        }
        // The callback holds a single task, so the task is set right before execute and read back
        // in doInBackground.
        updateCallback.setTasksVO(vo);
        if (updateTask == null) {
            updateTask = new DelegateRespTask(updateCallback);
        }
        updateTask.execute();
    }
    class UpdateCallback implements DelegateRespCallback<ResData> {
        AirTimingTasksVO tasksVO;
        public void setTasksVO(AirTimingTasksVO tasksVO) {
            this.tasksVO = tasksVO;
        }

        @Override
        public ResData doInBackground() {
            // Runs in the background. The request body is the task's toString, so that method
            // defines the payload that is sent.
            if(StringUtils.isNotBlank(pointId)){
                tasksVO.setPointId(pointId);
            }
            return OkHttpUtil.PutResDataCommon(getContext(), "http://server.example/odaw/control/time_switch", tasksVO.toString(), false);
        }

        @Override
        public void onPostExecute(ResData data) {
            // Only code 201 triggers a reload, which goes through the adapter's context cast to
            // the host activity. The toast with the server message is shown whatever the code.
            if(data.getCode() == 201){
                AirSwitchTimingTaskActivity activity = (AirSwitchTimingTaskActivity)getContext();
                if (activity != null) {
                    activity.loadTimingTask("");
                }
            }
            ToastUtil.showToast(getContext(), data.getMessage());
        }

        @Override
        public void onFinish() {
        }
    }
    class ViewHolder {
        public View rootView;
        public TextView tvTime;
        public TextView tvWeek;
        public TextView tvStateTag;
        public TextView tvDelete;
        public ImageView ivSwitch;
        public SwipeMenuLayout swipeMenuLayout;
        public View  viewItem;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvTime = rootView.findViewById(R.id.tvTime);
            this.tvWeek = rootView.findViewById(R.id.tvWeek);
            this.tvStateTag = rootView.findViewById(R.id.tvStateTag);
            this.tvDelete = rootView.findViewById(R.id.tvDelete);
            this.ivSwitch = rootView.findViewById(R.id.ivSwitch);
            this.swipeMenuLayout = rootView.findViewById(R.id.swipeMenuLayout);
            this.viewItem = rootView.findViewById(R.id.viewItem);
        }

    }
    /**
     * Receives taps on a row's delete text or body, together with the row index and that row's
     * task.
     */
    public interface OnViewClickListener {
        void click(View view, int index, AirTimingTasksVO vo);
    }
}
