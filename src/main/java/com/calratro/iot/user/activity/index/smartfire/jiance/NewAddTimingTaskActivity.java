/*
 * Screen for creating, viewing and editing a timed on/off task for a set of devices: a start time,
 * a one-off or repeating schedule with weekdays, an on or off action and a list of device rows.
 * The launch extras choose the mode: key_title "0" opens an empty editable form, and any other
 * value shows the task passed in extra_datas read-only and fetches its device rows from the
 * server. Writing always goes through the validate endpoint first; a 201 whose ValidateVo reports
 * success then calls save() (POST) for a new task or update() (PUT) for an existing one. A
 * successful write posts an event_refrsh EventBus message and finishes the screen. The requests
 * share the form state kept in onState, beginTime, the 单次/重复 label, the weekday checkboxes and the
 * adapter's rows, and each request builds its payload from that state at the moment it runs.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.TimeDeviceAdapter;
import com.calratro.iot.user.activity.message.dialog.DingshiDialog;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.AirTimingTasksVO;
import com.calratro.iot.user.vo.DeviceListVO;
import com.calratro.iot.user.vo.PollutionSourceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.TimeFenVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.ValidateVo;
import com.calratro.iot.user.vo.params.AirSwichParams;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker1;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建/编辑定时分合任务
 */
public class NewAddTimingTaskActivity extends BaseCompatActivity implements View.OnClickListener {
    private String pointId;

    /**
     * Copies the given extras onto the intent and starts the target for a result. The context must
     * be a BaseCompatActivity or the cast throws ClassCastException, and the result comes back to
     * that activity's onActivityResult with requestCode.
     */
    public static void actionStart(Context context, Class<?> clss, Bundle params, int requestCode) {
        Intent intent = new Intent(context, clss);
        if (params != null) {
            intent.putExtras(params);
        }
        ((BaseCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps pointId across recreation under "extra_deviceid", the same key onRestoreInstanceState
     * reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("extra_deviceid", pointId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            pointId = savedInstanceState.getString("extra_deviceid");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_timing_task);
        // initView must run before initData, because initData calls methods on the adapter and
        // views that initView assigns; in the other order those fields would still be null.
        initView(true);
        initData();

    }

    private TextView tvTime;
    private LinearLayout llTime;

    private ImageView ivOn;
    private RelativeLayout rlOn;

    private ImageView ivOff;
    private RelativeLayout rlOff;

    /**
     * Request code for the device picker started from tvSelect; onActivityResult reads rows only
     * for results carrying this code.
     */
    public final int REQUEST_RESULT_SELECT_OBJECT = 3;
    private TextView tvWeek;
    private LinearLayout llWeek;
    private LinearLayout llWeekSelect;
    private TextView tvChong;

    private LinearLayout llChong;
    private EditText edName;

    private RelativeLayout relWeek;
    private TextView tvSelect;
    private RecyclerView recyclerView;
    private TimeDeviceAdapter adapter;
    private CustomDatePicker1 mDatePicker;

    @Override
    protected void initView(boolean withData) {
        super.initView(withData);
        tvTime = findViewById(R.id.tvTime);
        llTime = findViewById(R.id.llTime);
        llTime.setOnClickListener(this);

        ivOn = findViewById(R.id.ivOn);
        rlOn = findViewById(R.id.rlOn);
        rlOn.setOnClickListener(this);

        ivOff = findViewById(R.id.ivOff);
        rlOff = findViewById(R.id.rlOff);
        rlOff.setOnClickListener(this);

        tvWeek = findViewById(R.id.tvWeek);
        llWeek = findViewById(R.id.llWeek);
        llWeekSelect = findViewById(R.id.llWeekSelect);
        llWeek.setOnClickListener(this);

        tvChong = findViewById(R.id.tvChong);
        llChong = findViewById(R.id.llChong);
        edName = findViewById(R.id.edName);
        llChong.setOnClickListener(this);

        relWeek = findViewById(R.id.relWeek);

        tvSelect = findViewById(R.id.tvSelect);
        tvSelect.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty; bindData or the server load fills it, and initData sets its
        // flag afterwards.
        adapter = new TimeDeviceAdapter(0);

        recyclerView.setAdapter(adapter);

        // The delete button removes the row from the adapter's own backing list and redraws it.
        // Validate, save and update all read adapter.getData(), so a deleted device is left out of
        // the next payload.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<TimeFenVO.deviceListData> list = adapter.getData();
                if (view.getId() == R.id.tvDelete) {
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * onState is 1 when the on row is chosen and 0 when off, and it is sent as the task's operval.
     * offState always holds the complement, because every control() call and every direct
     * assignment sets the pair as (1,0) or (0,1).
     */
    private int onState = 1;
    private int offState = 0;

    private List<TimeFenVO> datas = new ArrayList<>();
    private TimeFenVO timeFenVO = null;
    /**
     * Any key_title value other than "0" opens view mode; a missing extra keeps create mode.
     */
    private String flag = "0";//0新建 1修改

    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extra_data")) {
            datas = (List<TimeFenVO>) intent.getSerializableExtra("extra_data");
        }

        if (intent != null && intent.hasExtra("extra_datas")) {
            timeFenVO = (TimeFenVO) intent.getSerializableExtra("extra_datas");
        }

        if (intent != null && intent.hasExtra("key_title")) {
            flag = intent.getStringExtra("key_title");
        }

        if (intent != null && intent.hasExtra("key_cache_banners")) {
            pollutionSourceVO = (PollutionSourceVO) intent.getSerializableExtra("key_cache_banners");
        }

        // Created here, before any validate callback can run, because both validate paths show
        // their failure messages through it.
        dingshiDialog = new DingshiDialog(NewAddTimingTaskActivity.this);

        if ("0".equals(flag)) {
            setTitle("新建定时分合");
            setViewEdited(true);
            adapter.setFlag(1);

        } else {
            setTitle("定时分合详情");
            setViewEdited(false);
            // loadGatewaySwitchData reads timeFenVO.getId() on a background thread, so view mode
            // needs a task passed in extra_datas.
            loadGatewaySwitchData();
            adapter.setFlag(0);
        }

        adapter.notifyDataSetChanged();
        // showTime runs before bindData sets the 单次/重复 label, so the picker's precision mode
        // follows the label the layout starts with; toggling llChong rebuilds the picker after the
        // label changes.
        showTime();
        bindData();
    }

    /**
     * Start time in "yyyy-MM-dd HH:mm:ss" form when set by bindData's default or by the picker, or
     * the loaded task's start time as stored. For a repeating task the payload builders send only
     * the part after the first space.
     */
    private String beginTime = null;

    /**
     * With no task it fills defaults: a start time five minutes ahead (at 14:58:30 the field shows
     * that date with 15:03:30) and the on action. With a task it copies the name, schedule,
     * action, weekdays and stored device rows into the form.
     */
    private void bindData() {
        if (timeFenVO == null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long now = System.currentTimeMillis();
            String startTime = formatter.format(now + 5 * 60 * 1000L);
            tvTime.setText(startTime);
            beginTime = startTime;
            onState = 1;
            offState = 0;
            control(1, R.drawable.ic_radio_button_checked_black_24dp, 0, R.drawable.ic_radio_button_unchecked_black_24dp);
            return;
        }

        if (timeFenVO != null) {

            // The task's stored rows are shown first; in view mode the server load replaces them
            // only if it returns a non-empty list.
            adapter.setNewData(timeFenVO.getDeviceList());
            edName.setText(timeFenVO.getName());

            // periodType "0" means one-off; any other value, null included, takes the repeating
            // branch.
            if ("0".equals(timeFenVO.getPeriodType())) {//单次
                tvChong.setText("单次");
                relWeek.setVisibility(View.GONE);
                llWeek.setVisibility(View.GONE);

                if (StringUtils.isNotBlank(timeFenVO.getStartTime())) {
                    tvTime.setText(timeFenVO.getStartTime());
                    beginTime = timeFenVO.getStartTime();
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    long now = System.currentTimeMillis();
                    String startTime = formatter.format(now + 5 * 60 * 1000L);
                    tvTime.setText(startTime);
                    beginTime = startTime;
                }

            } else {//重复
                tvChong.setText("重复");
                relWeek.setVisibility(View.VISIBLE);
                llWeek.setVisibility(View.VISIBLE);

                if (StringUtils.isNotBlank(timeFenVO.getStartTime())) {
                    tvTime.setText(timeFenVO.getStartTime());
                    beginTime = timeFenVO.getStartTime();
                } else {
                    // The repeating default shows only the time part after the space, while
                    // beginTime keeps the full date-time that the payload builders split again.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    long now = System.currentTimeMillis();
                    String startTime = formatter.format(now + 5 * 60 * 1000L);
                    String[] times = startTime.split(" ");
                    if (times[1] != null) tvTime.setText(times[1]);
                    beginTime = startTime;
                }
            }

            // Only operval "1" selects on; a blank, null or any other value selects off.
            if (StringUtils.isNotBlank(timeFenVO.getOperval()) && "1".equals(timeFenVO.getOperval())) {
                onState = 1;
                offState = 0;
                control(1, R.drawable.ic_radio_button_checked_black_24dp, 0, R.drawable.ic_radio_button_unchecked_black_24dp);
            } else {
                onState = 0;
                offState = 1;
                control(0, R.drawable.ic_radio_button_unchecked_black_24dp, 1, R.drawable.ic_radio_button_checked_black_24dp);
            }

            // Reverses the week encoding used by the payload builders: the first checkbox is
            // checked when week contains "7", the last when it contains "6", and child k in
            // between when it contains k. For example, "7,2,6" with seven boxes checks children 0,
            // 2 and 6. Matching uses contains, so it tests for a substring, not for a whole list
            // entry.
            if (StringUtils.isNotBlank(timeFenVO.getWeek())) {
                for (int k = 0; k < llWeekSelect.getChildCount(); k++) {
                    CheckBox checkbox = (CheckBox) llWeekSelect.getChildAt(k);
                    if (k == 0) {
                        if (timeFenVO.getWeek().contains("7")) {
                            checkbox.setChecked(true);
                        }
                    } else if (k == llWeekSelect.getChildCount() - 1) {
                        if (timeFenVO.getWeek().contains("6")) {
                            checkbox.setChecked(true);
                        }
                    } else {
                        if (timeFenVO.getWeek().contains("" + k)) {
                            checkbox.setChecked(true);
                        }
                    }
                }

            }

        }
    }

    /**
     * Enables or disables the name field, the schedule, time, on and off rows and the device
     * selector; the weekday checkboxes are not in this list.
     */
    private void setViewEdited(boolean mode) {
        edName.setEnabled(mode);
        llChong.setEnabled(mode);
        llTime.setEnabled(mode);
        rlOn.setEnabled(mode);
        rlOff.setEnabled(mode);
        tvSelect.setEnabled(mode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llTime:
                // The picker opens at the current date, not at the time already shown in tvTime.
                String time = DateUtil.getCurrDateSDF();
                mDatePicker.show(time);
                break;
            // Tapping the on row flips the action: from off it selects on, and from on it selects
            // off. The rlOff case below mirrors this, so either row toggles between the two
            // states.
            case R.id.rlOn:
                if (onState == 0) {
                    control(1, R.drawable.ic_radio_button_checked_black_24dp, 0, R.drawable.ic_radio_button_unchecked_black_24dp);
                } else {
                    control(0, R.drawable.ic_radio_button_unchecked_black_24dp, 1, R.drawable.ic_radio_button_checked_black_24dp);
                }
                break;
            case R.id.rlOff:
                if (offState == 0) {
                    control(0, R.drawable.ic_radio_button_unchecked_black_24dp, 1, R.drawable.ic_radio_button_checked_black_24dp);
                } else {
                    control(1, R.drawable.ic_radio_button_checked_black_24dp, 0, R.drawable.ic_radio_button_unchecked_black_24dp);
                }
                break;

            case R.id.llChong:
                // Switching the schedule type clears the shown time but leaves beginTime as it
                // was.
                tvTime.setText("");
                if ("单次".equals(tvChong.getText().toString())) {//单次切换重复
                    tvChong.setText("重复");
                    relWeek.setVisibility(View.VISIBLE);
                    llWeek.setVisibility(View.VISIBLE);
                    showTime();
                } else if ("重复".equals(tvChong.getText().toString())) {//重复切换单次
                    tvChong.setText("单次");
                    relWeek.setVisibility(View.GONE);
                    llWeek.setVisibility(View.GONE);
                    // Leaving repeating mode unchecks every weekday, so a one-off task sends week
                    // "0".
                    for (int k = 0; k < llWeekSelect.getChildCount(); k++) {
                        CheckBox checkbox = (CheckBox) llWeekSelect.getChildAt(k);
                        checkbox.setChecked(false);
                    }
                    showTime();

                }
                break;

            // Passes the current rows to SelectDeviceActivity when there are any. In edit mode
            // (selectFlag 1) it also passes key_type 1 and the loaded task.
            case R.id.tvSelect:
                Intent intent = new Intent(this, SelectDeviceActivity.class);
                List<TimeFenVO.deviceListData> listDeviceDatas = adapter.getData();
                if (listDeviceDatas != null && listDeviceDatas.size() > 0) {
                    intent.putExtra("extra_datas", (Serializable) listDeviceDatas);
                }
                if (selectFlag == 1) {
                    intent.putExtra("key_type", 1);
                    intent.putExtra("extra_data", timeFenVO);
                }
                startActivityForResult(intent, REQUEST_RESULT_SELECT_OBJECT);
                break;
        }
    }

    /**
     * Sets both action states and their radio icons together. Callers pass complementary pairs,
     * and onState is the value later sent as operval.
     */
    private void control(int on, int onIcon, int off, int offIcon) {
        onState = on;
        ivOn.setImageResource(onIcon);
        offState = off;
        ivOff.setImageResource(offIcon);
    }

    //时间选择器
    private void showTime() {
        // Lower and upper date bounds handed to the picker.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);

        mDatePicker = new CustomDatePicker1(this, new CustomDatePicker1.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str2(timestamp);
                long diff = DateUtil.compareHoursDiff(DateUtil.getCurrDateSDF(), time);
                // beginTime is updated after the one-off past-time check, so a rejected time is
                // neither shown nor kept.
                if ("单次".equals(tvChong.getText().toString())) {
                    if (diff < 0) {
                        showSnackToast("时间不能早于今天");
                        return;
                    }
                    tvTime.setText(time);
                } else {
                    // In repeating mode only the part after the first space is shown. beginTime
                    // below still gets the full string with ":00" appended, so the payload's
                    // split(" ")[1] yields the time part.
                    String[] times = time.split(" ");
                    if (times[1] != null) tvTime.setText(times[1]);
                }
                beginTime = time + ":00";
            }

        }, beginTimestamp, endTimestamp);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        // 显示时和分
        mDatePicker.setCanShowPreciseTime(true);

        // One-off mode repeats the precise-time call above; repeating mode switches on the
        // picker's setCanShowPreciseTime1 mode instead.
        if ("单次".equals(tvChong.getText().toString())) {
            mDatePicker.setCanShowPreciseTime(true);
        } else {
            mDatePicker.setCanShowPreciseTime1(true);
        }

        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    private DingshiDialog dingshiDialog;

    /**
     * Created on the first save attempt and reused for each later one.
     */
    CommPostRespTask validateTimingTask;

    /**
     * Builds the create payload from the current form and posts it to the validate endpoint; a
     * passing answer leads to save().
     */
    private void validate() {
        if (validateTimingTask == null) {
            validateTimingTask = new CommPostRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // 201 is the success code checked in every callback in this class; the data is
                    // parsed into a ValidateVo only in that case.
                    if (resData.getCode() == 201) {
                        ValidateVo validateVo = json4Obj(resData.getData(), ValidateVo.class);
                        // isCode() decides between writing the task and showing the server's
                        // rejection message in the dialog.
                        if (validateVo.isCode()) {
                            save();
                        } else {
                            dingshiDialog.initDialog(validateVo.getMessage());
                            dingshiDialog.show();
                        }
                    } else {
                        dingshiDialog.initDialog(resData.getMessage());
                        dingshiDialog.show();
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        AirTimingTasksVO params = new AirTimingTasksVO();
        params.setName(edName.getText().toString());
        params.setType("1");
        // orgId comes from the cached user and is left unset when there is no user or it has no
        // org id.
        UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }

        params.setOperval("" + onState);
        // A one-off task sends the full beginTime; a repeating one sends only the part after the
        // first space, so "yyyy-MM-dd HH:mm:ss" becomes "HH:mm:ss".
        if ("单次".equals(tvChong.getText().toString())) {
            params.setPeriodType("0");
            params.setStartTime(beginTime);
        } else {
            params.setPeriodType("1");
            if (StringUtils.isNotBlank(beginTime)) {
                params.setStartTime(beginTime.split(" ")[1]);
            }
        }

        StringBuilder builder = new StringBuilder();

        // Encodes the checked boxes in child order: the first child as "7", the last as "6" and
        // any child k in between as k, each followed by a comma. With seven boxes and children 0,
        // 2 and 6 checked this builds "7,2,6,".
        for (int k = 0; k < llWeekSelect.getChildCount(); k++) {
            CheckBox checkbox = (CheckBox) llWeekSelect.getChildAt(k);
            if (checkbox.isChecked()) {
                if (k == 0) {
                    builder.append("7");
                    builder.append(",");
                } else if (k == llWeekSelect.getChildCount() - 1) {
                    builder.append("6");
                    builder.append(",");
                } else {
                    builder.append("" + k);
                    builder.append(",");
                }
            }
        }
        String week;
        // Drops the trailing comma, so "7,2,6," becomes "7,2,6"; with no box checked the week is
        // sent as "0".
        if (builder.toString().length() > 0) {
            week = builder.toString().substring(0, builder.toString().length() - 1);
        } else {
            week = "0";
        }

        // Joins the rows' point ids with commas, then splits them back into an array. For an empty
        // list the buffer is "" and split yields a single empty string. moduleId and moudleSid end
        // up holding the last row's values, because each pass of the loop overwrites them.
        StringBuffer buffer = new StringBuffer();
        List<TimeFenVO.deviceListData> listDeviceDatas = adapter.getData();
        String moduleId = null;
        String moudleSid = null;
        if (listDeviceDatas != null && listDeviceDatas.size() > 0) {
            for (int i = 0; i < listDeviceDatas.size(); i++) {
                if (i == listDeviceDatas.size() - 1) {//最后一位
                    buffer.append(listDeviceDatas.get(i).getPointId());
                } else {
                    buffer.append(listDeviceDatas.get(i).getPointId());
                    buffer.append(",");
                }
                moduleId = listDeviceDatas.get(i).getModuleId();
                moudleSid = listDeviceDatas.get(i).getModuleSid();
            }
        }

        String[] partIds = buffer.toString().split(",");
        params.setModuleId(moduleId);
        params.setModuleSid(moudleSid);
        params.setPartIds(partIds);

        params.setWeek(week);
        // The callback's onFinish closes this dialog whatever the response.
        showProgressDialog("加载中···");
        validateTimingTask.execute("http://iot-platform.example/api/air_switch_operation/validate", params.toString(), null, true, true);
    }

    /**
     * Created on the first successful validation and reused afterwards.
     */
    CommPostRespTask saveTimingTask;

    /**
     * Builds a payload with the same fields as validate(), read again from the current form, and
     * POSTs it to create the task.
     */
    private void save() {
        if (saveTimingTask == null) {
            saveTimingTask = new CommPostRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() == 201) {
                        // Tells other screens to refresh before closing; a non-201 answer keeps
                        // the form open and toasts the server's message.
                        EventBus.getDefault().post(new MessageEvent("event_refrsh"));
                        finish();
                    } else {
                        Toast.makeText(NewAddTimingTaskActivity.this, resData.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        AirTimingTasksVO params = new AirTimingTasksVO();
        params.setName(edName.getText().toString());
        params.setType("1");
        UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }

        params.setOperval("" + onState);
        if ("单次".equals(tvChong.getText().toString())) {
            params.setPeriodType("0");
            params.setStartTime(beginTime);
        } else {
            params.setPeriodType("1");
            if (StringUtils.isNotBlank(beginTime)) {
                params.setStartTime(beginTime.split(" ")[1]);
            }
        }

        StringBuilder builder = new StringBuilder();

        for (int k = 0; k < llWeekSelect.getChildCount(); k++) {
            CheckBox checkbox = (CheckBox) llWeekSelect.getChildAt(k);
            if (checkbox.isChecked()) {
                if (k == 0) {
                    builder.append("7");
                    builder.append(",");
                } else if (k == llWeekSelect.getChildCount() - 1) {
                    builder.append("6");
                    builder.append(",");
                } else {
                    builder.append("" + k);
                    builder.append(",");
                }
            }
        }
        String week;
        if (builder.toString().length() > 0) {
            week = builder.toString().substring(0, builder.toString().length() - 1);
        } else {
            week = "0";
        }

        StringBuffer buffer = new StringBuffer();
        List<TimeFenVO.deviceListData> listDeviceDatas = adapter.getData();
        String moduleId = null;
        String moudleSid = null;
        if (listDeviceDatas != null && listDeviceDatas.size() > 0) {
            for (int i = 0; i < listDeviceDatas.size(); i++) {
                if (i == listDeviceDatas.size() - 1) {//最后一位
                    buffer.append(listDeviceDatas.get(i).getPointId());
                } else {
                    buffer.append(listDeviceDatas.get(i).getPointId());
                    buffer.append(",");
                }
                moduleId = listDeviceDatas.get(i).getModuleId();
                moudleSid = listDeviceDatas.get(i).getModuleSid();
            }
        }

        String[] partIds = buffer.toString().split(",");
        params.setModuleId(moduleId);
        params.setPartIds(partIds);
        params.setWeek(week);
        params.setModuleSid(moudleSid);
        showProgressDialog("加载中···");
        saveTimingTask.execute("http://iot-platform.example/api/air_switch_operation", params.toString());
    }

    CommPostRespTask validateUpdateTask;

    /**
     * Builds the edit payload and sends it to the validate endpoint; a passing answer leads to
     * update(). Unlike validate(), it includes the task id and takes moduleId from the loaded task
     * rather than from the rows.
     */
    private void validateUpdate() {
        if (validateUpdateTask == null) {
            validateUpdateTask = new CommPostRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() == 201) {
                        ValidateVo validateVo = json4Obj(resData.getData(), ValidateVo.class);
                        if (validateVo.isCode()) {
                            update();
                        } else {
                            dingshiDialog.initDialog(validateVo.getMessage());
                            dingshiDialog.show();
                        }
                    } else {
                        dingshiDialog.initDialog(resData.getMessage());
                        dingshiDialog.show();
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }

        AirTimingTasksVO params = new AirTimingTasksVO();
        // timeFenVO must be non-null here; edit mode is reachable only in view mode, which needs
        // the passed task.
        params.setId(timeFenVO.getId());
        params.setName(edName.getText().toString());
        params.setType("1");
        UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        params.setModuleId(timeFenVO.getModuleId());
        params.setOperval("" + onState);
        if ("单次".equals(tvChong.getText().toString())) {
            params.setPeriodType("0");
            params.setStartTime(beginTime);
        } else {
            params.setPeriodType("1");
            if (StringUtils.isNotBlank(beginTime)) {
                // A beginTime without a space, as can happen when it comes straight from the
                // loaded task's start time, is sent whole instead of split.
                if (beginTime.contains(" ")) {
                    params.setStartTime(beginTime.split(" ")[1]);
                } else {
                    params.setStartTime(beginTime);
                }
            }
        }

        StringBuilder builder = new StringBuilder();

        for (int k = 0; k < llWeekSelect.getChildCount(); k++) {
            CheckBox checkbox = (CheckBox) llWeekSelect.getChildAt(k);
            if (checkbox.isChecked()) {
                if (k == 0) {
                    builder.append("7");
                    builder.append(",");
                } else if (k == llWeekSelect.getChildCount() - 1) {
                    builder.append("6");
                    builder.append(",");
                } else {
                    builder.append("" + k);
                    builder.append(",");
                }
            }
        }
        String week = builder.toString();
        if (week.length() > 0) {
            week = builder.toString().substring(0, builder.toString().length() - 1);
        } else {
            week = "0";
        }
        params.setWeek(week);

        StringBuffer buffer = new StringBuffer();
        List<TimeFenVO.deviceListData> listDeviceDatas = adapter.getData();
        String moudleSid = null;
        if (listDeviceDatas != null && listDeviceDatas.size() > 0) {
            for (int i = 0; i < listDeviceDatas.size(); i++) {
                if (i == listDeviceDatas.size() - 1) {//最后一位
                    buffer.append(listDeviceDatas.get(i).getPointId());
                } else {
                    buffer.append(listDeviceDatas.get(i).getPointId());
                    buffer.append(",");
                }
                moudleSid = listDeviceDatas.get(i).getModuleSid();
            }
        }

        String[] partIds = buffer.toString().split(",");
        params.setPartIds(partIds);
        params.setModuleSid(moudleSid);

        // The string is kept so that update() sends exactly the payload that was validated.
        updateParams = params.toString();
        showProgressDialog("加载中···");
        validateUpdateTask.execute("http://iot-platform.example/api/air_switch_operation/validate", updateParams, null, true, true);
    }

    /**
     * Created on the first call and reused. Its background step reads updateParams when it runs,
     * so each run sends the payload most recently built by validateUpdate().
     */
    DelegateRespTask updateTask;
    private String updateParams;

    /**
     * Sends the payload that validateUpdate() built and had validated as a PUT. On 201 it
     * refreshes the list and finishes, the same as save().
     */
    private void update() {
        if (updateTask == null) {
            updateTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    return OkHttpUtil.PutResDataCommon(mContext, "http://iot-platform.example/api/air_switch_operation", updateParams, false);
                }

                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() == 201) {
                        EventBus.getDefault().post(new MessageEvent("event_refrsh"));
                        finish();
                    } else {
                        showSnackToast(resData.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        updateTask.execute();
    }

    /**
     * Set to 1 when edit mode starts; the tvSelect case reads it to add key_type and the task to
     * the picker intent.
     */
    private int selectFlag = 0;//为选择控件设置
    private DelegateRespTask queryGatewaySwitchTask;
    /**
     * Holds the rows chosen in SelectDeviceActivity, and the adapter is handed this same list.
     */
    private List<TimeFenVO.deviceListData> dataList = new ArrayList<>();
    private PollutionSourceVO pollutionSourceVO;

    /**
     * Loads the device rows of an existing task. The request runs in doInBackground and the rows
     * are mapped into the adapter on the UI thread in onPostExecute.
     */
    class QueryGatewaySwitchDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            AirSwichParams params = new AirSwichParams();
            UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }

            // The task id is the operation id the server looks up.
            params.setOperationId(timeFenVO.getId());
            ResData resData = OkHttpUtil.getResDataCommon(NewAddTimingTaskActivity.this, "http://iot-platform.example/api/air_switch_operation/airSwitch/part", params.toString());
            // The response is returned whatever its code; onPostExecute does the checking.
            if (resData.getCode() != 201) {
                return resData;
            }

            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() == 201) {

                List<TimeFenVO.deviceListData> dataList = new ArrayList<>();
                List<DeviceListVO> deviceListVOList = json4Objs(resData.getData(), DeviceListVO.class);
                // A successful but empty answer leaves the rows already shown from the passed
                // task.
                if (deviceListVOList != null && deviceListVOList.size() > 0) {
                    for (int i = 0; i < deviceListVOList.size(); i++) {
                        TimeFenVO.deviceListData deviceListData = new TimeFenVO.deviceListData();
                        deviceListData.setModuleSid(deviceListVOList.get(i).getModuleSid());
                        deviceListData.setPointName(deviceListVOList.get(i).getPartName());
                        deviceListData.setModuleName(deviceListVOList.get(i).getModuleName());//模块名称
                        deviceListData.setPointId(deviceListVOList.get(i).getPartId());
                        deviceListData.setPartProductNum(deviceListVOList.get(i).getPartProductNum());//产品物联编号
                        deviceListData.setSwitchPointState(deviceListVOList.get(i).getSwitchPointState());
                        // The row's moduleId takes the part's operation id, as the existing note
                        // says.
                        deviceListData.setModuleId(deviceListVOList.get(i).getOperationId());//operationId
                        dataList.add(deviceListData);
                    }
                    adapter.setNewData(dataList);
                }
            } else {
                showSnackToast(resData.getMessage());
            }
        }

        /**
         * Nothing to close, because loadGatewaySwitchData opens no progress dialog.
         */
        @Override
        public void onFinish() {

        }
    }

    private QueryGatewaySwitchDataCallback queryGatewaySwitchDataCallback;

    /**
     * Creates the callback on the first call. On later calls it returns early while a previous
     * load is still running, so only one request is in flight; the single task object is created
     * once and reused.
     */
    private void loadGatewaySwitchData() {
        if (queryGatewaySwitchDataCallback == null) {
            queryGatewaySwitchDataCallback = new QueryGatewaySwitchDataCallback();
        } else {
            if (queryGatewaySwitchTask != null && !queryGatewaySwitchTask.isFinished()) {
                return;
            }
        }
        if (queryGatewaySwitchTask == null) {
            queryGatewaySwitchTask = new DelegateRespTask<>(queryGatewaySwitchDataCallback);
        }
        queryGatewaySwitchTask.execute();
    }

    @Override
    protected int getOptionsMenuResId() {
        // Create mode gets the save menu and view mode the edit menu, whose item title drives the
        // edit flow below.
        if ("0".equals(flag)) {//新建
            return R.menu.menu_save;
        } else {
            return R.menu.menu_edit;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String itemTitle = item.getTitle().toString();
        if (id == R.id.action_save) {
            // The progress dialog shows as soon as save is tapped; in create mode validate() then
            // opens its own.
            showProgressDialog("正在提交···");
            if ("0".equals(flag)) {//新建定时
                validate();
            }
            return true;
        }

        if (id == R.id.action_edit) {
            // The item's title holds the state. The first tap on "编辑" enables editing and renames
            // the item "保存"; later taps run validateUpdate(). The title is not reset after a
            // rejected update, so each further tap validates again.
            if ("编辑".equals(itemTitle)) {
                setViewEdited(true);
                item.setTitle("保存");
                setTitle("编辑定时分合");
                selectFlag = 1;
                adapter.setFlag(selectFlag);
                adapter.notifyDataSetChanged();
            } else {
                validateUpdate();
            }

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending validate, create, update and device load requests so their callbacks do
        // not call finish() or show toasts or dialogs on a destroyed screen.
        if (updateTask != null) {
            updateTask.cancelTasks();
        }

        if (validateTimingTask != null) {
            validateTimingTask.cancelTasks();
        }

        if (validateUpdateTask != null) {
            validateUpdateTask.cancelTasks();
        }

        if (queryGatewaySwitchTask != null) {
            queryGatewaySwitchTask.cancelTasks();
        }

        if (saveTimingTask != null) {
            saveTimingTask.cancelTasks();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_RESULT_SELECT_OBJECT) {
                // The returned list carries an isSelect mark on each row, and only marked rows are
                // kept.
                List<TimeFenVO.deviceListData> list = (List<TimeFenVO.deviceListData>) data.getSerializableExtra("extra_data");
                List<TimeFenVO.deviceListData> listDeviceDatas = adapter.getData();
                // The field list is cleared and refilled, then handed to the adapter. The adapter
                // therefore holds this list itself, and the next result's clear() empties what it
                // shows before refilling it.
                dataList.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect()) {
                        if (list.get(i).isSelect()) {
                            dataList.add(list.get(i));
                        }
                    }
                }
                adapter.setNewData(dataList);
            }
        }
    }

}
