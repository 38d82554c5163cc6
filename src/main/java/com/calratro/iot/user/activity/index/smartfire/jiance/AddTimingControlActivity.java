/*
 * Lets a user create a timed on/off control for switch devices, or view and then edit an existing
 * one, and sends it to the server. With key_title "0" or absent, the screen opens editable with a
 * save menu. Otherwise it opens read-only and fetches the control's devices, and the edit menu
 * item first unlocks the views and on its next tap submits an update. Both submit paths first POST
 * the payload to a validate endpoint, and only a positive ValidateVo leads to save() or update();
 * on success these post a refresh event and close the screen. The tvChong label ("单次" single or
 * "重复" repeat) is the mode switch read by the pickers and every request builder, and beginTime and
 * endingTime hold the chosen times.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the mode row, both time rows and the device-picker button;
 * initView registers it on each of them.
 */
public class AddTimingControlActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Written only by onRestoreInstanceState and stored by onSaveInstanceState under
     * "extra_deviceid"; none of the requests built here read it.
     */
    private String pointId;
    private RecyclerView recyclerView;
    private LinearLayout llTime, llWeek, llChong, llWeekSelect,llEndTime;
    private CustomDatePicker1 mDatePicker;
    private CustomDatePicker1 mEndDatePicker;
    private TextView tvTime, tvWeek, tvChong, tvSelect,tvEndTime;
    private RelativeLayout relWeek;
    private EditText edName;
    /**
     * Mirror the loaded control's operval: "1" gives on 1 and off 0, any other value gives on 0
     * and off 1, and a new record keeps 1 and 0. The request builders set operval "1" directly.
     */
    private int onState = 1;
    private int offState = 0;
    /**
     * Request code for SelectDeviceActivity; onActivityResult only handles replies carrying this
     * code.
     */
    public final int REQUEST_RESULT_SELECT_OBJECT = 3;
    private TimeDeviceAdapter adapter;


    /**
     * Starts cls for a result with the given extras. The context is cast to BaseCompatActivity, so
     * a caller passing any other context gets a ClassCastException, and the reply goes to that
     * activity's onActivityResult under requestCode.
     */
    public static void actionStart(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        ((BaseCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps pointId across recreation under "extra_deviceid"; onRestoreInstanceState reads it back
     * with the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putString("extra_deviceid", pointId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            pointId = savedInstanceState.getString("extra_deviceid");
        }
    }

    /**
     * initView must run before initData, because initData and bindData write to the views and the
     * adapter that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_timing_control);
        initView(true);
        this.initData();
    }

    @Override
    protected void initView(boolean fromCreate) {
        super.initView(fromCreate);
        tvTime = findViewById(R.id.tvTime);
        llTime = findViewById(R.id.llTime);
        tvWeek = findViewById(R.id.tvWeek);
        llWeek = findViewById(R.id.llWeek);
        llWeekSelect = findViewById(R.id.llWeekSelect);
        llWeek.setOnClickListener(this);
        tvChong = findViewById(R.id.tvChong);
        llChong = findViewById(R.id.llChong);
        llChong.setOnClickListener(this);
        relWeek = findViewById(R.id.relWeek);
        llEndTime = findViewById(R.id.llEndTime);
        llEndTime.setOnClickListener(this);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvSelect = findViewById(R.id.tvSelect);
        edName = findViewById(R.id.edName);
        tvSelect.setOnClickListener(this);
        llTime.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Created empty here; bindData, the server query and the device picker replace its rows,
        // and every request builder reads them back through adapter.getData() as the selected
        // devices.
        adapter = new TimeDeviceAdapter(0);
        recyclerView.setAdapter(adapter);
        // A tap on a row's delete button removes that row from the adapter's own list, so the next
        // payload built from adapter.getData() no longer includes that device.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<TimeFenVO.deviceListData> data = adapter.getData();
                switch (view.getId()) {
                    case R.id.tvDelete:
                        data.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * datas and pollutionSourceVO are filled from launch extras; listData is the buffer
     * onActivityResult refills with the picked rows.
     */
    private List<TimeFenVO> datas = new ArrayList<>();
    /**
     * The control being shown; null while creating, in which case bindData fills default times.
     * validateUpdate, update and the device query read its id.
     */
    private TimeFenVO timeFenVO = null;
    /**
     * Screen mode from the "key_title" extra: "0" means create and any other value means detail
     * and edit; getOptionsMenuResId and the save action also read it.
     */
    private String flag = "0";
    private PollutionSourceVO pollutionSourceVO;
    private List<TimeFenVO.deviceListData> listData = new ArrayList<>();

    /**
     * Reads the launch extras: "extra_datas" is the control to show, "key_title" picks the mode,
     * and "extra_data" and "key_cache_banners" fill datas and pollutionSourceVO. A missing extra
     * leaves the field's default.
     */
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
        // Built before any request can run, since both validate callbacks show it when the server
        // rejects the input.
        dingshiDialog = new DingshiDialog(this);
        // Mode "0" opens editable with adapter flag 1; any other value opens read-only, starts the
        // device query for the loaded control and uses adapter flag 0.
        if ("0".equals(flag)) {
            setTitle("新建时段管控");
            setViewEdited(true);
            adapter.setFlag(1);
        } else {
            setTitle("时段管控详情");
            setViewEdited(false);
            loadGatewaySwitchData();
            adapter.setFlag(0);
        }
        adapter.notifyDataSetChanged();
        // The pickers are built from tvChong's label as it reads at this moment, before bindData
        // sets the label for a loaded control; onClick rebuilds them each time the mode toggles.
        showTime();
        showEndTime();
        bindData();
    }

    private String moduleSid = null;
    /**
     * Chosen start and end. Picker values are stored as "date time" with seconds, values loaded
     * from the server are kept as given, and toggling the mode sets both back to null.
     */
    private String beginTime = null;
    private String endingTime = null;
    private int selectFlag = 0;//0:默认，1：选择其他设备
    private List<TimeFenVO.deviceListData> dataList = new ArrayList<>();

    /**
     * With no control, fills defaults: start now and end five minutes later (5 * 60 * 1000 =
     * 300000 ms), so 10:00:00 gives 10:05:00, both as "yyyy-MM-dd HH:mm:ss". With a control, it
     * shows its devices, name, mode, times, operval and weekdays.
     */
    private void bindData() {
        if (timeFenVO == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String format = simpleDateFormat.format(System.currentTimeMillis());
            long endTimeMillis = System.currentTimeMillis() + 5 * 60 * 1000;

            String endFormat = simpleDateFormat.format(endTimeMillis);
            beginTime = format;
            endingTime = endFormat;
            tvTime.setText(beginTime);
            tvEndTime.setText(endingTime);
            onState = 1;
            offState = 0;
            return;
        }
        if (timeFenVO != null) {

            // Shows the device list carried in the extra at once; in detail mode the query started
            // in initData replaces it later if it returns a non-empty list.
            adapter.setNewData(timeFenVO.getDeviceList());
            edName.setText(timeFenVO.getName());
            // periodType "0" means single mode, with the week rows hidden and full date-time
            // strings shown; any other value means repeat mode.
            if ("0".equals(timeFenVO.getPeriodType())) {
                tvChong.setText("单次");
                relWeek.setVisibility(View.GONE);
                llWeek.setVisibility(View.GONE);
                // A missing start falls back to the current time, and a missing end to now plus
                // five minutes.
                if (StringUtils.isNotBlank(timeFenVO.getStartTime())) {
                    String startTime = timeFenVO.getStartTime();
                    tvTime.setText(startTime);
                    beginTime = startTime;
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String format = simpleDateFormat.format(System.currentTimeMillis());
                    tvTime.setText(format + "");
                    beginTime = format;
                }
                if (StringUtils.isNotBlank(timeFenVO.getEndTime())) {
                    // The local name shadows the field, so the field has to be written through
                    // this.
                    String endingTime = timeFenVO.getEndTime();
                    tvEndTime.setText(endingTime);
                    this.endingTime = endingTime;
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    long endTimeMillis = System.currentTimeMillis() + 5 * 60 * 1000;
                    String format = simpleDateFormat.format(endTimeMillis);
                    endingTime = format;
                    tvEndTime.setText(endingTime);
                }
            } else {
                tvChong.setText("重复");
                relWeek.setVisibility(View.VISIBLE);
                llWeek.setVisibility(View.VISIBLE);
                // Loaded repeat times are shown as stored. The fallbacks keep the full string in
                // the field but show only the part after the space, so "yyyy-MM-dd 10:00:00" is
                // shown as "10:00:00".
                if (StringUtils.isNotBlank(timeFenVO.getStartTime())) {
                    String startTime = timeFenVO.getStartTime();
                    tvTime.setText(startTime);
                    beginTime = startTime;
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String format = simpleDateFormat.format(System.currentTimeMillis());
                    beginTime = format;
                    String[] split = format.split(" ");
                    if (split[1] != null) {
                        tvTime.setText(split[1]);
                    }

                }
                if (StringUtils.isNotBlank(timeFenVO.getEndTime())) {
                    String endingTime = timeFenVO.getEndTime();
                    tvEndTime.setText(endingTime);
                    this.endingTime = endingTime;
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    long endTimeMillis = System.currentTimeMillis() + 5 * 60 * 1000;
                    String format = simpleDateFormat.format(endTimeMillis);
                    endingTime = format;
                    String[] split = format.split(" ");
                    if (split[1] != null) {
                        tvEndTime.setText(split[1]);
                    }
                }
            }
            if (StringUtils.isNotBlank(timeFenVO.getOperval()) && "1".equals(timeFenVO.getOperval())) {
                onState = 1;
                offState = 0;
            } else {
                onState = 0;
                offState = 1;
            }
            // Weekday digits map to check boxes: child 0 is checked by "7", the last child by "6"
            // and each middle child i by the digit i, the reverse of the encoding in the request
            // builders. The test is a substring match, so "1,3,7" checks children 0, 1 and 3.
            if (StringUtils.isNotBlank(timeFenVO.getWeek())) {
                for (int i = 0; i < llWeekSelect.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) llWeekSelect.getChildAt(i);
                    if (i == 0) {
                        if (timeFenVO.getWeek().contains("7")) {
                            checkBox.setChecked(true);
                        }
                    } else if (i == llWeekSelect.getChildCount() - 1) {
                        if (timeFenVO.getWeek().contains("6")) {
                            checkBox.setChecked(true);
                        }
                    } else {
                        if (timeFenVO.getWeek().contains("" + i)) {
                            checkBox.setChecked(true);
                        }
                    }
                }
            }

        }
    }

    /**
     * Toggles the name field, the mode row, both time rows and the device button together; detail
     * mode passes false and the edit action passes true.
     */
    private void setViewEdited(boolean viewEdited) {
        edName.setEnabled(viewEdited);

        llChong.setEnabled(viewEdited);
        llTime.setEnabled(viewEdited);
        llEndTime.setEnabled(viewEdited);
        tvSelect.setEnabled(viewEdited);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching mode clears both stored times and labels, so times must be picked again in
            // the new format, and switching to single also unchecks every weekday. The pickers are
            // then rebuilt so their precision follows the new label. If the label holds neither
            // value, only the clearing happens.
            case R.id.llChong:
                tvTime.setText("");
                tvEndTime.setText("");
                this.beginTime = null;
                this.endingTime = null;
                if ("单次".equals(tvChong.getText().toString())) {
                    tvChong.setText("重复");
                    relWeek.setVisibility(View.VISIBLE);
                    llWeek.setVisibility(View.VISIBLE);
                    showTime();
                    showEndTime();
                } else if ("重复".equals(tvChong.getText().toString())) {
                    for (int i = 0; i < llWeekSelect.getChildCount(); i++) {
                        CheckBox view = (CheckBox) llWeekSelect.getChildAt(i);
                        view.setChecked(false);
                    }
                    tvChong.setText("单次");
                    relWeek.setVisibility(View.GONE);
                    llWeek.setVisibility(View.GONE);
                    showTime();
                    showEndTime();
                }
                break;
            // Both pickers open at the current time from DateUtil.getCurrDateSDF(); the per-mode
            // handling lives in their callbacks.
            case R.id.llTime:
                mDatePicker.show(DateUtil.getCurrDateSDF());
                break;
            case R.id.llEndTime:
                mEndDatePicker.show(DateUtil.getCurrDateSDF());
                break;
            //选择其他设备
            case R.id.tvSelect:
                // Passes the current rows so the picker can show them as chosen. After the edit
                // action has set selectFlag to 1, it also passes key_type 1 and the loaded
                // control. The reply comes back under REQUEST_RESULT_SELECT_OBJECT.
                Intent intent = new Intent(this, SelectDeviceActivity.class);
                List<TimeFenVO.deviceListData> data = adapter.getData();
                if (data != null && data.size() > 0) {
                    intent.putExtra("extra_datas", (Serializable) data);
                }
                if (this.selectFlag == 1) {
                    intent.putExtra("key_type", 1);
                    intent.putExtra("extra_data", timeFenVO);
                }
                startActivityForResult(intent, REQUEST_RESULT_SELECT_OBJECT);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh start-time picker limited to the fixed span between beforeTime and afterTime.
     * Calling it again replaces mDatePicker, which is how a mode change reaches the picker.
     */
    private void showTime() {
        String beforeTime = "2009-05-01";
        String afterTime = "2100-05-01";
        long beforeLong = DateFormatUtils.str2Long(beforeTime, false);
        long afterLong = DateFormatUtils.str2Long(afterTime, false);
        mDatePicker = new CustomDatePicker1(this, new CustomDatePicker1.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                // The picker time has minute precision. ":00" is added so beginTime keeps the
                // "yyyy-MM-dd HH:mm:ss" shape that the repeat-mode split(" ") relies on.
                String time = DateFormatUtils.long2Str2(timestamp);
                // diff is the hour difference DateUtil computes between now and the pick; only the
                // single-mode branch acts on it.
                long diff = DateUtil.compareHoursDiff(DateUtil.getCurrDateSDF(), time);
                if ("单次".equals(tvChong.getText().toString())) {
                    // In single mode a negative hour difference from now leaves the label and
                    // beginTime unchanged and shows a toast.
                    if (diff < 0) {
                        showSnackToast("时间不能早于今天");
                    } else {
                        beginTime = time + ":00";
                        tvTime.setText(time);
                    }
                } else {
                    // Repeat mode skips the past check. The field keeps the full string so the
                    // request builders can still split it, while the label shows only the time of
                    // day after the space.
                    beginTime = time + ":00";
                    String[] split = time.split(" ");
                    if (split[1] != null) {
                        tvTime.setText(split[1]);
                    }
                }
            }
        }, beforeLong, afterLong);
        mDatePicker.setCancelable(false);
        // Single mode calls setCanShowPreciseTime and repeat mode setCanShowPreciseTime1, chosen
        // from the label at build time.
        if ("单次".equals(tvChong.getText().toString())) {
            mDatePicker.setCanShowPreciseTime(true);
        } else {
            mDatePicker.setCanShowPreciseTime1(true);
        }

        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    /**
     * Same as showTime but for the end: same span, same single-mode past check, same ":00" suffix,
     * writing endingTime and tvEndTime.
     */
    private void showEndTime() {
        String beforeTime = "2009-05-01";
        String afterTime = "2100-05-01";
        long beforeLong = DateFormatUtils.str2Long(beforeTime, false);
        long afterLong = DateFormatUtils.str2Long(afterTime, false);
        mEndDatePicker = new CustomDatePicker1(this, new CustomDatePicker1.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str2(timestamp);
                long diff = DateUtil.compareHoursDiff(DateUtil.getCurrDateSDF(), time);

                if ("单次".equals(tvChong.getText().toString())) {
                    if (diff < 0) {
                        showSnackToast("时间不能早于今天");
                    } else {
                        endingTime = time + ":00";
                        tvEndTime.setText(time);
                    }

                } else {
                    endingTime = time + ":00";
                    String[] split = time.split(" ");
                    if (split[1] != null) {
                        tvEndTime.setText(split[1]);
                    }
                }
            }
        }, beforeLong, afterLong);
        mEndDatePicker.setCancelable(false);
        if ("单次".equals(tvChong.getText().toString())) {
            mEndDatePicker.setCanShowPreciseTime(true);
        } else {
            mEndDatePicker.setCanShowPreciseTime1(true);
        }
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);
    }

    /**
     * Created on first use and reused by later submissions, so each callback object is built once.
     */
    CommPostRespTask validateTimingTask;
    CommPostRespTask saveTimingTask;

    /**
     * First step of saving a new control. It checks the time order locally, then asks the server
     * to validate the payload save() will build, and only a 201 reply whose ValidateVo.isCode() is
     * true reaches save().
     */
    private void validate() {
        try {
            // Both strings are parsed with DateUtil.sdf_MIN; a start after or equal to the end
            // stops with a toast. Any exception from the parsing is only printed, which skips both
            // checks and still sends the request.
            Date beginDate = DateUtil.sdf_MIN.parse(beginTime);
            Date endDate = DateUtil.sdf_MIN.parse(endingTime);
            if (beginDate.getTime() > endDate.getTime()) {
                showSnackToast("起始时间不能大于截止时间");
                return;
            }
            if (beginDate.getTime() == endDate.getTime()) {
                showSnackToast("起始时间不能等于截止时间");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (validateTimingTask == null) {
            validateTimingTask = new CommPostRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Any code other than 201 shows the server message in the dialog; a 201 reply
                    // still needs ValidateVo.isCode() before save() runs.
                    if (resData.getCode() != 201) {
                        dingshiDialog.initDialog(resData.getMessage());
                        dingshiDialog.show();
                    } else {
                        ValidateVo validateVo = json4Obj(resData.getData(), ValidateVo.class);
                        if (validateVo.isCode()) {
                            save();
                        } else {
                            dingshiDialog.initDialog(validateVo.getMessage());
                            dingshiDialog.show();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        // Built the same way save() builds its payload, so the server validates the values that
        // will be stored if the views stay unchanged.
        AirTimingTasksVO vo = new AirTimingTasksVO();
        vo.setName(edName.getText().toString());
        // Type "2" and operval "1" are fixed in every payload here; orgId comes from the stored
        // user and stays unset when the user or its orgId is missing.
        vo.setType("2");
        vo.setOperval("1");
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            vo.setOrgId(userVo.getOrgId().toString());
        }
        // Single mode sends the full date-time strings. Repeat mode sends only the part after the
        // space, so "yyyy-MM-dd 08:30:00" becomes "08:30:00"; a blank value leaves that field
        // unset.
        if ("单次".equals(tvChong.getText().toString())) {
            vo.setPeriodType("0");
            vo.setStartTime(beginTime);
            vo.setEndTime(endingTime);
        } else {
            vo.setPeriodType("1");
            if (StringUtils.isNotBlank(beginTime)) {
                String[] split = beginTime.split(" ");
                vo.setStartTime(split[1]);
            }
            if (StringUtils.isNotBlank(endingTime)) {
                String[] split1 = endingTime.split(" ");
                vo.setEndTime(split1[1]);
            }
        }
        // Encodes checked days as a comma list: child 0 gives "7", the last child "6" and a middle
        // child its index. With children 0, 2 and the last checked, this builds "7,2,6," and the
        // trailing comma is cut to "7,2,6"; with none checked, "0" is sent.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < llWeekSelect.getChildCount(); i++) {
            CheckBox view = (CheckBox) llWeekSelect.getChildAt(i);
            if (view.isChecked()) {
                if (i == 0) {
                    stringBuilder.append("7");
                    stringBuilder.append(",");
                } else if (i == llWeekSelect.getChildCount() - 1) {
                    stringBuilder.append("6");
                    stringBuilder.append(",");
                } else {
                    stringBuilder.append("" + i);
                    stringBuilder.append(",");
                }
            }
        }
        String week = "0";
        if (stringBuilder.toString().length() > 0) {
            week = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        }
        vo.setWeek(week);
        //选择的设备
        StringBuffer buffer = new StringBuffer();
        // Point ids are joined with commas and split back into the partIds array; an empty list
        // gives "".split(","), an array holding one empty string. moduleId and moduleSid are
        // overwritten on each row, so the last row's values are sent.
        List<TimeFenVO.deviceListData> data = adapter.getData();
        String moduleId = null;
        String moduleSid = null;

        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == data.size() - 1) {
                    buffer.append(data.get(i).getPointId());
                } else {
                    buffer.append(data.get(i).getPointId());
                    buffer.append(",");
                }
                moduleId = data.get(i).getModuleId();
                moduleSid = data.get(i).getModuleSid();
            }
        }
        vo.setModuleId(moduleId);
        vo.setPartIds(buffer.toString().split(","));
        vo.setModuleSid(moduleSid);
        // The callback's onFinish closes this dialog whatever the reply.
        showProgressDialog("加载中···");
        validateTimingTask.execute("http://server.example/api/air_switch_operation/validate", vo.toString(), null, true, true);
    }

    /**
     * Created in initData; both validate callbacks fill it with a server message and show it.
     */
    private DingshiDialog dingshiDialog;

    /**
     * Called only from validate's success path. It rebuilds the payload from the current views,
     * POSTs it, and on 201 refreshes and closes; any other code shows the server message.
     */
    private void save() {
        if (saveTimingTask == null) {
            saveTimingTask = new CommPostRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    } else {
                        // The event is posted before finish() so subscribers on the default
                        // EventBus learn of the change while this screen closes.
                        EventBus.getDefault().post(new MessageEvent("event_refrsh"));
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        AirTimingTasksVO vo = new AirTimingTasksVO();
        vo.setName(edName.getText().toString());
        vo.setType("2");
        vo.setOperval("1");
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            vo.setOrgId(userVo.getOrgId().toString());
        }
        if ("单次".equals(tvChong.getText().toString())) {
            vo.setPeriodType("0");
            vo.setStartTime(beginTime);
            vo.setEndTime(endingTime);
        } else {
            vo.setPeriodType("1");
            if (StringUtils.isNotBlank(beginTime)) {
                String[] split = beginTime.split(" ");
                vo.setStartTime(split[1]);
            }
            if (StringUtils.isNotBlank(endingTime)) {
                String[] split1 = endingTime.split(" ");
                vo.setEndTime(split1[1]);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < llWeekSelect.getChildCount(); i++) {
            CheckBox view = (CheckBox) llWeekSelect.getChildAt(i);
            if (view.isChecked()) {
                if (i == 0) {
                    stringBuilder.append("7");
                    stringBuilder.append(",");
                } else if (i == llWeekSelect.getChildCount() - 1) {
                    stringBuilder.append("6");
                    stringBuilder.append(",");
                } else {
                    stringBuilder.append("" + i);
                    stringBuilder.append(",");
                }
            }
        }
        String week = "0";
        if (stringBuilder.toString().length() > 0) {
            week = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        }
        vo.setWeek(week);
        //选择的设备
        StringBuffer buffer = new StringBuffer();
        List<TimeFenVO.deviceListData> data = adapter.getData();
        String moduleId = null;
        String moduleSid = null;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == data.size() - 1) {
                    buffer.append(data.get(i).getPointId());
                } else {
                    buffer.append(data.get(i).getPointId());
                    buffer.append(",");
                }
                moduleId = data.get(i).getModuleId();
                moduleSid = data.get(i).getModuleSid();
            }
        }
        vo.setModuleId(moduleId);
        vo.setPartIds(buffer.toString().split(","));
        vo.setModuleSid(moduleSid);
        showProgressDialog("加载中···");
        saveTimingTask.execute("http://server.example/api/air_switch_operation", vo.toString());
    }

    /**
     * updateTask sends the PUT and validateUpdateTask the update validation; both are created on
     * first use and reused.
     */
    DelegateRespTask updateTask;
    CommPostRespTask validateUpdateTask;

    /**
     * Update counterpart of validate. It stops with a toast when either time is blank, and its
     * payload also carries the control's id and moduleId from timeFenVO but no moduleSid. Only a
     * 201 reply with a true ValidateVo.isCode() calls update().
     */
    private void validateUpdate() {
        try {
            if (!StringUtils.isNotBlank(beginTime) || !StringUtils.isNotBlank(endingTime)) {
                showSnackToast("请选择时间");
                return;
            }
            Date beginDate = DateUtil.sdf_MIN.parse(beginTime);
            Date endDate = DateUtil.sdf_MIN.parse(endingTime);
            if (beginDate.getTime() > endDate.getTime()) {
                showSnackToast("起始时间不能大于截止时间");
                return;
            }
            if (beginDate.getTime() == endDate.getTime()) {
                showSnackToast("起始时间不能等于截止时间");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (validateUpdateTask == null) {
            validateUpdateTask = new CommPostRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        dingshiDialog.initDialog(resData.getMessage());
                        dingshiDialog.show();
                    } else {
                        ValidateVo validateVo = json4Obj(resData.getData(), ValidateVo.class);
                        if (validateVo.isCode()) {
                            update();
                        } else {
                            dingshiDialog.initDialog(validateVo.getMessage());
                            dingshiDialog.show();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        AirTimingTasksVO vo = new AirTimingTasksVO();
        vo.setId(timeFenVO.getId());
        vo.setName(edName.getText().toString());
        vo.setType("2");
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            vo.setOrgId(userVo.getOrgId().toString());
        }
        vo.setModuleId(timeFenVO.getModuleId());
        vo.setOperval("1");
        if ("单次".equals(tvChong.getText().toString())) {
            vo.setPeriodType("0");
            vo.setStartTime(beginTime);
            vo.setEndTime(endingTime);
        } else {
            // Repeat times loaded from the server may already lack a date, so values without a
            // space are sent unchanged, while values picked in this session carry a date and are
            // split.
            vo.setPeriodType("1");
            if (StringUtils.isNotBlank(beginTime)) {
                if (beginTime.contains(" ")) {
                    String[] split = beginTime.split(" ");
                    vo.setStartTime(split[1]);
                } else {
                    vo.setStartTime(beginTime);
                }
            }
            if (StringUtils.isNotBlank(endingTime)) {
                if (endingTime.contains(" ")) {
                    String[] split1 = endingTime.split(" ");
                    vo.setEndTime(split1[1]);
                } else {
                    vo.setEndTime(endingTime);
                }

            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < llWeekSelect.getChildCount(); i++) {
            CheckBox view = (CheckBox) llWeekSelect.getChildAt(i);
            if (view.isChecked()) {
                if (i == 0) {
                    stringBuilder.append("7");
                    stringBuilder.append(",");
                } else if (i == llWeekSelect.getChildCount() - 1) {
                    stringBuilder.append("6");
                    stringBuilder.append(",");
                } else {
                    stringBuilder.append("" + i);
                    stringBuilder.append(",");
                }
            }
        }
        String week = "0";
        if (stringBuilder.toString().length() > 0) {
            week = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        }
        vo.setWeek(week);
        //选择的设备
        StringBuffer buffer = new StringBuffer();
        List<TimeFenVO.deviceListData> data = adapter.getData();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == data.size() - 1) {
                    buffer.append(data.get(i).getPointId());
                } else {
                    buffer.append(data.get(i).getPointId());
                    buffer.append(",");
                }
            }
        }
        vo.setPartIds(buffer.toString().split(","));
        showProgressDialog("加载中···");
        validateUpdateTask.execute("http://server.example/api/air_switch_operation/validate", vo.toString(), null, true, true);
    }

    /**
     * Runs after a positive update validation. The PUT payload is built inside doInBackground when
     * the task runs, from the same views as validateUpdate, and it also sets moduleSid from the
     * last device row.
     */
    private void update() {
        if (updateTask == null) {
            updateTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    AirTimingTasksVO vo = new AirTimingTasksVO();
                    vo.setId(timeFenVO.getId());
                    vo.setName(edName.getText().toString());
                    vo.setType("2");
                    UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                    if (userVo != null && userVo.getOrgId() != null) {
                        vo.setOrgId(userVo.getOrgId().toString());
                    }
                    vo.setModuleId(timeFenVO.getModuleId());
                    vo.setOperval("1");
                    if ("单次".equals(tvChong.getText().toString())) {
                        vo.setPeriodType("0");
                        vo.setStartTime(beginTime);
                        vo.setEndTime(endingTime);
                    } else {
                        vo.setPeriodType("1");
                        if (StringUtils.isNotBlank(beginTime)) {
                            if (beginTime.contains(" ")) {
                                String[] split = beginTime.split(" ");
                                vo.setStartTime(split[1]);
                            } else {
                                vo.setStartTime(beginTime);
                            }
                        }
                        if (StringUtils.isNotBlank(endingTime)) {
                            if (endingTime.contains(" ")) {
                                String[] split1 = endingTime.split(" ");
                                vo.setEndTime(split1[1]);
                            } else {
                                vo.setEndTime(endingTime);
                            }

                        }
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < llWeekSelect.getChildCount(); i++) {
                        CheckBox view = (CheckBox) llWeekSelect.getChildAt(i);
                        if (view.isChecked()) {
                            if (i == 0) {
                                stringBuilder.append("7");
                                stringBuilder.append(",");
                            } else if (i == llWeekSelect.getChildCount() - 1) {
                                stringBuilder.append("6");
                                stringBuilder.append(",");
                            } else {
                                stringBuilder.append("" + i);
                                stringBuilder.append(",");
                            }
                        }
                    }
                    String week = "0";
                    if (stringBuilder.toString().length() > 0) {
                        week = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                    }
                    vo.setWeek(week);
                    //选择的设备
                    StringBuffer buffer = new StringBuffer();
                    List<TimeFenVO.deviceListData> data = adapter.getData();
                    String moduleSid = null;
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            if (i == data.size() - 1) {
                                buffer.append(data.get(i).getPointId());
                            } else {
                                buffer.append(data.get(i).getPointId());
                                buffer.append(",");
                            }
                            moduleSid = data.get(i).getModuleSid();
                        }
                    }
                    vo.setPartIds(buffer.toString().split(","));
                    vo.setModuleSid(moduleSid);
                    // PUT to the same path save() posts to; onPostExecute then refreshes and
                    // closes on 201 like save(), or shows the server message.
                    return OkHttpUtil.PutResDataCommon(mContext, "http://server.example/api/air_switch_operation", vo.toString(), false);
                }

                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    } else {
                        EventBus.getDefault().post(new MessageEvent("event_refrsh"));
                        finish();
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
     * The callback and task are kept so that a query still running can be detected before another
     * one starts.
     */
    private QueryGatewaySwitchDataCallback queryGatewaySwitchDataCallback;
    private DelegateRespTask queryGatewaySwitchTask;

    /**
     * Starts the device query for the loaded control. Both objects are created once; once the
     * callback exists, a call made while the task has not finished returns at once, so a second
     * query does not start over a running one.
     */
    private void loadGatewaySwitchData() {
        if (queryGatewaySwitchDataCallback == null) {
            queryGatewaySwitchDataCallback = new QueryGatewaySwitchDataCallback();
        } else {
            if (null != queryGatewaySwitchTask && !queryGatewaySwitchTask.isFinished()) {
                return;
            }
        }
        if (queryGatewaySwitchTask == null) {
            queryGatewaySwitchTask = new DelegateRespTask<>(queryGatewaySwitchDataCallback);
        }
        queryGatewaySwitchTask.execute();
    }

    /**
     * Fetches the devices attached to the loaded control, keyed by timeFenVO's id and the user's
     * orgId, and turns them into adapter rows.
     */
    class QueryGatewaySwitchDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            AirSwichParams params = new AirSwichParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            params.setOperationId(timeFenVO.getId());
            ResData resData = OkHttpUtil.getResDataCommon(AddTimingControlActivity.this, "http://server.example/api/air_switch_operation/airSwitch/part", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            // Maps server fields onto row fields: partName to pointName, partId to pointId and
            // operationId to moduleId. A null or empty list leaves the rows that bindData set.
            List<TimeFenVO.deviceListData> dataList = new ArrayList<>();
            TimeFenVO.deviceListData data = null;
            List<DeviceListVO> list = json4Objs(resData.getData(), DeviceListVO.class);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    data = new TimeFenVO.deviceListData();
                    data.setModuleSid(list.get(i).getModuleSid());
                    data.setPointName(list.get(i).getPartName());
                    data.setModuleName(list.get(i).getModuleName());
                    data.setPointId(list.get(i).getPartId());
                    data.setPartProductNum(list.get(i).getPartProductNum());
                    data.setSwitchPointState(list.get(i).getSwitchPointState());
                    data.setModuleId(list.get(i).getOperationId());
                    dataList.add(data);
                }
                adapter.setNewData(dataList);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Picks menu_save for a new control and menu_edit for an existing one, from the same flag
     * initData used.
     */
    @Override
    protected int getOptionsMenuResId() {
        if ("0".equals(flag)) {
            return R.menu.menu_save;
        } else {
            return R.menu.menu_edit;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        String title = item.getTitle().toString();
        // Save only acts in create mode. The edit item's title carries its state: while it reads
        // "编辑", a tap unlocks the views, renames the item "保存" and sets selectFlag to 1; with any
        // other title, a tap submits through validateUpdate.
        if (itemId == R.id.action_save) {
            if ("0".equals(flag)) {
                validate();
            }
            return true;
        } else if (itemId == R.id.action_edit) {
            if ("编辑".equals(title)) {
                setViewEdited(true);
                item.setTitle("保存");
                setTitle("编辑时段管控");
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

    /**
     * Cancels the update and save tasks when they have been created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != updateTask) {
            updateTask.cancelTasks();
        }
        if (null != saveTimingTask) {
            saveTimingTask.cancelTasks();
        }
    }

    /**
     * Handles the device picker's reply: from the "extra_data" list, only rows whose isSelect() is
     * true are kept, and they replace the adapter's rows. listData is cleared first, so a new pick
     * replaces the previous one instead of adding to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RESULT_SELECT_OBJECT:
                    List<TimeFenVO.deviceListData> list = (List<TimeFenVO.deviceListData>) data.getSerializableExtra("extra_data");
                    adapter.getData();
                    listData.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect()) {
                            if (list.get(i).isSelect()) {
                                listData.add(list.get(i));
                            }
                        }
                    }
                    adapter.setNewData(listData);
                    break;
            }
        }
    }
}
