/*
 * Shows a monitoring dashboard for one switch room passed in as the extra_data extra: place
 * details, event counts per category and a grid of device types. On creation it starts three
 * background requests. Each goes through a DelegateRespCallback whose doInBackground posts the
 * room id and the user's org id, and whose onPostExecute fills views when the response code is
 * 201. The place info result is kept in placeMonitorVO and gates the two diagram buttons. The
 * selected period in dateType drives the event request and is forwarded to FireFaultActivity, with
 * a category flag and a state code, when a count cell is tapped, while tapping a device grid item
 * opens a detail screen chosen by the item's device type sid.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.inspect.VideoListActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.SysTemAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.PlaceMonitorVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.SystemDeviceVO;
import com.calratro.iot.user.vo.SystemEventVO;
import com.calratro.iot.user.vo.UserVO;

import java.util.List;

/**
 * Every tap on this screen's clickable views arrives in onClick, because initView registers the
 * activity itself as the listener for each of them.
 */
public class ElecSystemActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Room this screen describes, read from the launching intent; its id goes into all three
     * requests and it is passed on to most child screens.
     */
    private SwitchroomVO switchroomVO;
    /**
     * Null until InfoCallback parses a successful response; the two diagram buttons do nothing
     * while it is null.
     */
    private PlaceMonitorVO placeMonitorVO;

    private TextView tvType;
    private TextView tvArea;
    private TextView tvPosition;
    private TextView tvPeople;
    private TextView tvPhone;
    private LinearLayout llVideo;
    private LinearLayout llTu;
    private LinearLayout llSystemTu;
    private TextView tvToday;
    private TextView tvWeek;
    private TextView tvMonth;
    /**
     * Period sent with the event request and forwarded to FireFaultActivity; the three period tabs
     * set it to day, week or month, and it starts at week so the first load shows weekly counts.
     */
    private String dateType = "week";
    private TextView tvTitle;

    private TextView tvNoProcessed1;
    private TextView tvProcessed1;
    private TextView tvNoProcessed2;
    private TextView tvProcessed2;
    private TextView tvNoProcessed3;
    private TextView tvProcessed3;
    private TextView tvNoProcessed4;
    private TextView tvProcessed4;

    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvNum3;
    private TextView tvNum4;

    private TextView tvChu1;
    private TextView tvChu2;
    private TextView tvChu3;
    private TextView tvChu4;

    private TextView tvText1;
    private TextView tvText2;
    private TextView tvText3;
    private TextView tvText4;

    private RecyclerView recyclerView;
    private SysTemAdapter adapter;

    /**
     * Each task and callback pair is created lazily by its load method and kept for reuse on later
     * calls.
     */
    private DelegateRespTask infoRespTask;
    private InfoCallback infoCallback;

    private DelegateRespTask eventRespTask;
    private EventCallback eventCallback;

    private DelegateRespTask dataRespTask;
    private DataCallback dataCallback;
    private LinearLayout llWei1;
    private LinearLayout llWei2;
    private LinearLayout llWei3;
    private LinearLayout llWei4;
    private LinearLayout llYi1;
    private LinearLayout llYi2;
    private LinearLayout llYi3;
    private LinearLayout llYi4;
    private LinearLayout llZong1;
    private LinearLayout llZong2;
    private LinearLayout llZong3;
    private LinearLayout llZong4;
    /**
     * State code for the next FireFaultActivity launch: 3 for the llZong cells, 0 for the llWei
     * cells and 2 for the llYi cells.
     */
    private int state = 0;
    /**
     * Category code for the next FireFaultActivity launch; cells 1 to 4 of each group map to bj,
     * yj, gz and yh, the same order in which EventCallback fills the fire, event, fault and hidden
     * sections.
     */
    private String flag=null;

    /**
     * Views must be bound before initData, because initData writes the title and starts requests
     * whose callbacks update those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_system);
        initView(true);
        initData();
    }

    /**
     * Binds every view, registers this activity as their click listener and sets up the device
     * grid; it sends no requests itself.
     */
    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        tvTitle = findViewById(R.id.tvTitle);
        tvType = findViewById(R.id.tvType);
        tvArea = findViewById(R.id.tvArea);
        tvPosition = findViewById(R.id.tvPosition);
        tvPeople = findViewById(R.id.tvPeople);
        tvPhone = findViewById(R.id.tvPhone);
        llVideo = findViewById(R.id.llVideo);
        llTu = findViewById(R.id.llTu);
        llSystemTu = findViewById(R.id.llSystemTu);
        tvToday = findViewById(R.id.tvToday);
        tvWeek = findViewById(R.id.tvWeek);
        tvMonth = findViewById(R.id.tvMonth);
        llVideo.setOnClickListener(this);
        llTu.setOnClickListener(this);
        llSystemTu.setOnClickListener(this);
        tvToday.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);

        tvNoProcessed1 = findViewById(R.id.tvNoProcessed1);
        tvNoProcessed2 = findViewById(R.id.tvNoProcessed2);
        tvNoProcessed3 = findViewById(R.id.tvNoProcessed3);
        tvNoProcessed4 = findViewById(R.id.tvNoProcessed4);

        tvProcessed1 = findViewById(R.id.tvProcessed1);
        tvProcessed2 = findViewById(R.id.tvProcessed2);
        tvProcessed3 = findViewById(R.id.tvProcessed3);
        tvProcessed4 = findViewById(R.id.tvProcessed4);

        tvNum1 = findViewById(R.id.tvNum1);
        tvNum2 = findViewById(R.id.tvNum2);
        tvNum3 = findViewById(R.id.tvNum3);
        tvNum4 = findViewById(R.id.tvNum4);

        tvChu1 = findViewById(R.id.tvChu1);
        tvChu2 = findViewById(R.id.tvChu2);
        tvChu3 = findViewById(R.id.tvChu3);
        tvChu4 = findViewById(R.id.tvChu4);

        tvText1 = findViewById(R.id.tvText1);
        tvText2 = findViewById(R.id.tvText2);
        tvText3 = findViewById(R.id.tvText3);
        tvText4 = findViewById(R.id.tvText4);

        llWei1 = findViewById(R.id.llWei1);
        llWei2 = findViewById(R.id.llWei2);
        llWei3 = findViewById(R.id.llWei3);
        llWei4 = findViewById(R.id.llWei4);

        llYi1 = findViewById(R.id.llYi1);
        llYi2 = findViewById(R.id.llYi2);
        llYi3 = findViewById(R.id.llYi3);
        llYi4 = findViewById(R.id.llYi4);

        llZong1 = findViewById(R.id.llZong1);
        llZong2 = findViewById(R.id.llZong2);
        llZong3 = findViewById(R.id.llZong3);
        llZong4 = findViewById(R.id.llZong4);

        llWei1.setOnClickListener(this);
        llWei2.setOnClickListener(this);
        llWei3.setOnClickListener(this);
        llWei4.setOnClickListener(this);

        llYi1.setOnClickListener(this);
        llYi2.setOnClickListener(this);
        llYi3.setOnClickListener(this);
        llYi4.setOnClickListener(this);

        llZong1.setOnClickListener(this);
        llZong2.setOnClickListener(this);
        llZong3.setOnClickListener(this);
        llZong4.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // With nested scrolling off, the grid does not take part in nested scrolling with its
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SysTemAdapter();
        recyclerView.setAdapter(adapter);
        // Dispatches on the tapped item's device type sid. The values high, low and tran open
        // PowerMonitorActivity with that string as key_type plus the room, one numeric sid opens
        // PowerNetActivity with the room, and three others open ElecMonitorActivity with an
        // integer key_type and no room. A blank or unmatched sid does nothing.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter's current list, which DataCallback replaces on
                // each successful device statistics response.
                SystemDeviceVO item = (SystemDeviceVO) adapter.getData().get(position);
                if(StringUtils.isNotBlank(item.getDeviceTypeSid())){
                    if(item.getDeviceTypeSid().equals("high")){ //高压
                        Intent intent = new Intent(ElecSystemActivity.this, PowerMonitorActivity.class);
                        intent.putExtra("extra_data", switchroomVO);
                        intent.putExtra("key_type","high");
                        startActivity(intent);

                    }else if(item.getDeviceTypeSid().equals("low")){ //低压
                        Intent intent = new Intent(ElecSystemActivity.this, PowerMonitorActivity.class);
                        intent.putExtra("extra_data", switchroomVO);
                        intent.putExtra("key_type","low");
                        startActivity(intent);

                    }else if(item.getDeviceTypeSid().equals("tran")){ //变压器
                        Intent intent = new Intent(ElecSystemActivity.this, PowerMonitorActivity.class);
                        intent.putExtra("extra_data", switchroomVO);
                        intent.putExtra("key_type","tran");
                        startActivity(intent);

                    }else if(item.getDeviceTypeSid().equals("36543206")){
                        Intent intent = new Intent(ElecSystemActivity.this, PowerNetActivity.class);
                        intent.putExtra("extra_data", switchroomVO);
                        startActivity(intent);

                    }else if(item.getDeviceTypeSid().equals("36543213")){
                        // Here key_type is an int (2, 6 or 4), not a string as in the
                        // PowerMonitorActivity branches, so the receiving screen must read it as
                        // an int extra.
                        Intent intent = new Intent(mContext, ElecMonitorActivity.class);
                        intent.putExtra("key_type", 2);
                        startActivity(intent);

                    }else if(item.getDeviceTypeSid().equals("36543214")){
                        Intent intent = new Intent(mContext, ElecMonitorActivity.class);
                        intent.putExtra("key_type", 6);
                        startActivity(intent);

                    }else if(item.getDeviceTypeSid().equals("36543215")){
                        Intent intent = new Intent(mContext, ElecMonitorActivity.class);
                        intent.putExtra("key_type", 4);
                        startActivity(intent);
                    }
                }

            }
        });

    }

    /**
     * Reads the room before starting the loads because each doInBackground calls
     * switchroomVO.getId(); the title is set only when the extra is present.
     */
    private void initData() {
        setTitle("场所信息");
        switchroomVO = (SwitchroomVO) getIntent().getSerializableExtra("extra_data");
        if (switchroomVO != null) {
            tvTitle.setText(switchroomVO.getName());
        }
        // Each callback writes only its own views, so none of the three loads depends on another's
        // result.
        loadInfo();
        loadEvent();
        loadData();
    }

    /**
     * Count cells set flag and state, then open FireFaultActivity. For example, tapping llYi3 with
     * the Month tab selected sets gz and 2, and toFire sends gz, 2 and month with the room. Period
     * tabs recolor and relabel the captions, update dateType and reload only the event counts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llZong1:
                flag="bj";
                state = 3;
                toFire();
                break;
            case R.id.llZong2:
                flag="yj";
                state = 3;
                toFire();
                break;
            case R.id.llZong3:
                flag="gz";
                state = 3;
                toFire();
                break;
            case R.id.llZong4:
                flag="yh";
                state = 3;
                toFire();
                break;
            case R.id.llWei1:
                flag="bj";
                state = 0;
                toFire();
                break;
            case R.id.llWei2:
                flag="yj";
                state = 0;
                toFire();
                break;
            case R.id.llWei3:
                flag="gz";
                state = 0;
                toFire();
                break;
            case R.id.llWei4:
                flag="yh";
                state = 0;
                toFire();
                break;
            case R.id.llYi1:
                flag="bj";
                state = 2;
                toFire();
                break;
            case R.id.llYi2:
                flag="yj";
                state = 2;
                toFire();
                break;
            case R.id.llYi3:
                flag="gz";
                state = 2;
                toFire();
                break;
            case R.id.llYi4:
                flag="yh";
                state = 2;
                toFire();
                break;
            case R.id.llVideo:
                Intent intent = new Intent(this, VideoListActivity.class);
                intent.putExtra("extra_type", "elec");
                startActivity(intent);
                break;
            case R.id.llTu:
                // place info not loaded yet
                if (placeMonitorVO == null) {
                    break;
                }
                // The 3D diagram page address comes straight from the place info response.
                Intent intent2 = new Intent(mContext, WebviewActivity.class);
                intent2.putExtra("key_url", placeMonitorVO.getThreeDiagram());
                intent2.putExtra("key_title", "三维图");
                startActivity(intent2);
                break;
            case R.id.llSystemTu:
                // place info not loaded yet
                if (placeMonitorVO == null) {
                    break;
                }
                // The system diagram link is built from the stored user's org id and the place's
                // draw id as query parameters, so it needs both a stored user and loaded place
                // info.
                UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                String url = "http://tool.app.example/" + "#/detailbox?" + "orgId=" + userVO.getOrgId() + "&drawId=" + placeMonitorVO.getDrawId();
                Intent intent3 = new Intent(mContext, WebviewActivity.class);
                intent3.putExtra("key_url", url);
                intent3.putExtra("key_title", "系统图");
                startActivity(intent3);
                break;
            case R.id.tvToday:
                // The selected tab is drawn blue and the other two dark gray; each period case
                // swaps the same two colors.
                tvToday.setTextColor(Color.parseColor("#4A90E2"));
                tvWeek.setTextColor(Color.parseColor("#303133"));
                tvMonth.setTextColor(Color.parseColor("#303133"));

                tvChu1.setText("今日已处理");
                tvChu2.setText("今日已处理");
                tvChu3.setText("今日已处理");
                tvChu4.setText("今日已处理");

                tvText1.setText("今日报警");
                tvText2.setText("今日预警");
                tvText3.setText("今日故障");
                tvText4.setText("今日隐患");
                // dateType must be set before loadEvent, because EventCallback reads it when its
                // request is built.
                dateType = "day";
                loadEvent();
                break;
            case R.id.tvWeek:
                tvToday.setTextColor(Color.parseColor("#303133"));
                tvWeek.setTextColor(Color.parseColor("#4A90E2"));
                tvMonth.setTextColor(Color.parseColor("#303133"));

                tvChu1.setText("本周已处理");
                tvChu2.setText("本周已处理");
                tvChu3.setText("本周已处理");
                tvChu4.setText("本周已处理");

                tvText1.setText("本周报警");
                tvText2.setText("本周预警");
                tvText3.setText("本周故障");
                tvText4.setText("本周隐患");
                dateType = "week";
                loadEvent();

                break;
            case R.id.tvMonth:
                tvToday.setTextColor(Color.parseColor("#303133"));
                tvWeek.setTextColor(Color.parseColor("#303133"));
                tvMonth.setTextColor(Color.parseColor("#4A90E2"));

                tvChu1.setText("本月已处理");
                tvChu2.setText("本月已处理");
                tvChu3.setText("本月已处理");
                tvChu4.setText("本月已处理");

                tvText1.setText("本月报警");
                tvText2.setText("本月预警");
                tvText3.setText("本月故障");
                tvText4.setText("本月隐患");
                dateType = "month";
                loadEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Carries the category flag, state code, current period and room to FireFaultActivity; callers
     * set flag and state first.
     */
    private void toFire() {
        Intent intent = new Intent(this, FireFaultActivity.class);
        intent.putExtra("key_type", flag);
        intent.putExtra("extra_code", state);
        intent.putExtra("extra_content", dateType);
        intent.putExtra("extra_data", switchroomVO);
        startActivity(intent);
    }


    /**
     * Creates the callback on first use. On later calls it returns early while the previous
     * request is still running, so repeated calls do not stack requests; otherwise it executes the
     * same task object again.
     */
    private void loadInfo() {
        if (infoCallback == null) {
            infoCallback = new InfoCallback();
        } else if (infoRespTask != null && !infoRespTask.isFinished()) {
            return;
        }
        if (infoRespTask == null) {
            infoRespTask = new DelegateRespTask(infoCallback);
        }
        infoRespTask.execute();
    }

    /**
     * Fetches place details for the room and fills the info text views; the parsed object is kept
     * in placeMonitorVO for the diagram buttons.
     */
    class InfoCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            DefeneParams defeneParams = new DefeneParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The org id is added only when a user is stored and has one; otherwise the request is
            // sent without it.
            if (userVo != null && userVo.getOrgId() != null) {
                defeneParams.setOrgId(userVo.getOrgId().toString());
            }
            defeneParams.setImpPartId(switchroomVO.getId());

            new OkHttpUtil();
            String url = "http://odaw.app.example/odaw/place_monitor/info";
            return OkHttpUtil.getResDataCommon(ElecSystemActivity.this, url, defeneParams.toString());
        }

        @Override
        public void onPostExecute(ResData retValue) {
            // 201 is the only code treated as success; any other code shows the server message and
            // leaves both the views and placeMonitorVO unchanged.
            if (retValue.getCode() != 201) {
                showSnackToast(retValue.getMessage());
                return;
            }
            placeMonitorVO = ElecSystemActivity.this.json4Obj(retValue.getData(), PlaceMonitorVO.class);
            if (placeMonitorVO != null) {
                tvType.setText(placeMonitorVO.getImpTypeName());
                tvArea.setText(placeMonitorVO.getBelongsName());
                tvPosition.setText(placeMonitorVO.getPosition());
                tvPeople.setText(placeMonitorVO.getChargePersonName());
                tvPhone.setText(placeMonitorVO.getChargePersonTel());
            }
        }

        /**
         * onFinish does nothing; all view updates happen in onPostExecute.
         */
        @Override
        public void onFinish() {
        }
    }

    /**
     * Unlike loadInfo and loadData, this does not wait for a pending request. A new callback and
     * task replace the old ones and run at once, so every period change triggers a fresh request.
     * The old callback still delivers its result, and the period check in onPostExecute discards
     * it.
     */
    private void loadEvent() {
        if (eventCallback == null) {
            eventCallback = new EventCallback();
        } else if (eventRespTask != null && !eventRespTask.isFinished()) {
            eventCallback = new EventCallback();
            eventRespTask = null;
        }
        if (eventRespTask == null) {
            eventRespTask = new DelegateRespTask(eventCallback);
        }
        eventRespTask.execute();
    }

    class EventCallback implements DelegateRespCallback<ResData> {
        /**
         * Period captured when this callback builds its request, then compared with dateType when
         * the result arrives.
         */
        private String requestType;

        @Override
        public ResData doInBackground() {
            requestType = dateType;
            DefeneParams defeneParams = new DefeneParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                defeneParams.setOrgId(userVo.getOrgId().toString());
            }
            defeneParams.setImpPartId(switchroomVO.getId());
            defeneParams.setDateType(requestType);

            new OkHttpUtil();
            String url = "http://odaw.app.example/odaw/place_monitor/event_statistics";
            return OkHttpUtil.getResDataCommon(ElecSystemActivity.this, url, defeneParams.toString());
        }

        @Override
        public void onPostExecute(ResData retValue) {
            if (retValue.getCode() != 201) {
                showSnackToast(retValue.getMessage());
                return;
            }
            // Discards results for a period the user has since left. Example: tapping Today and
            // then Month quickly leaves the first callback with requestType day; when it finishes,
            // dateType is month, so it returns and only the month response fills the counts.
            if (requestType != null && !requestType.equals(dateType)) {
                return;
            }
            // Each of the four sections updates its three views only when present, so a missing
            // section leaves the previous numbers on screen.
            SystemEventVO systemEventVO = ElecSystemActivity.this.json4Obj(retValue.getData(), SystemEventVO.class);
            if (systemEventVO != null) {
                if (systemEventVO.getFire() != null) {
                    tvNoProcessed1.setText(systemEventVO.getFire().getNoProcessed());
                    tvProcessed1.setText(systemEventVO.getFire().getProcessed());
                    tvNum1.setText(systemEventVO.getFire().getSum());
                }

                if (systemEventVO.getEvent() != null) {
                    tvNoProcessed2.setText(systemEventVO.getEvent().getNoProcessed());
                    tvProcessed2.setText(systemEventVO.getEvent().getProcessed());
                    tvNum2.setText(systemEventVO.getEvent().getSum());
                }


                if (systemEventVO.getFault() != null) {
                    tvNoProcessed3.setText(systemEventVO.getFault().getNoProcessed());
                    tvProcessed3.setText(systemEventVO.getFault().getProcessed());
                    tvNum3.setText(systemEventVO.getFault().getSum());
                }

                if (systemEventVO.getHidden() != null) {
                    tvNoProcessed4.setText(systemEventVO.getHidden().getNoProcessed());
                    tvProcessed4.setText(systemEventVO.getHidden().getProcessed());
                    tvNum4.setText(systemEventVO.getHidden().getSum());
                }

            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Same guard as loadInfo: it returns while a request is pending, and otherwise creates or
     * reuses the task and runs it.
     */
    private void loadData() {
        if (dataCallback == null) {
            dataCallback = new DataCallback();
        } else if (dataRespTask != null && !dataRespTask.isFinished()) {
            return;
        }
        if (dataRespTask == null) {
            dataRespTask = new DelegateRespTask(dataCallback);
        }
        dataRespTask.execute();
    }

    /**
     * Fetches the device type statistics for the room and feeds the list to the grid adapter.
     */
    class DataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            DefeneParams defeneParams = new DefeneParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                defeneParams.setOrgId(userVo.getOrgId().toString());
            }
            defeneParams.setImpPartId(switchroomVO.getId());

            new OkHttpUtil();
            String url = "http://odaw.app.example/odaw/place_monitor/device_statistics";
            return OkHttpUtil.getResDataCommon(ElecSystemActivity.this, url, defeneParams.toString());
        }

        @Override
        public void onPostExecute(ResData retValue) {
            // Same success rule as the other callbacks: a non-201 code shows the message and keeps
            // the grid's current items.
            if (retValue.getCode() != 201) {
                showSnackToast(retValue.getMessage());
                return;
            }
            List<SystemDeviceVO> systemDeviceVOList = ElecSystemActivity.this.json4Objs(retValue.getData(), SystemDeviceVO.class);
            // setNewData replaces the whole list instead of appending, so each successful load
            // shows only the latest device types.
            adapter.setNewData(systemDeviceVOList);
        }

        @Override
        public void onFinish() {
        }
    }

}
