/*
 * Builds a monitoring page for one place received through the fragment arguments: a details block,
 * alarm, warning, fault and hazard counts for a chosen period, and a two-column grid of device
 * statistics. initView binds views and listeners, then initData reads the arguments and starts
 * three independent requests, each with its own callback and reusable task, whose results are
 * written into the views. The period tabs update dateType and refetch only the event counts, and
 * the same dateType, flag and state travel with the place to FireFaultActivity when a count cell
 * is tapped. Grid items and the video cell move the host activity's ViewPager by searching
 * tabVOList for a tab value, and the diagram cells do nothing until the details response has
 * filled placeMonitorVO.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment.newtab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorActionActivity;
import com.calratro.iot.user.activity.index.powersupply.FireFaultActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.SysTemAdapter;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ActionTabVO;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.PlaceMonitorVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.SystemDeviceVO;
import com.calratro.iot.user.vo.SystemEventVO;
import com.calratro.iot.user.vo.UserVO;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统监测
 *
 */
public class NewSystemFragment extends BaseFragment implements View.OnClickListener{
    /**
     * One task per request. Each is created lazily by its load method and reused for later
     * reloads, which are skipped while it is still running.
     */
    private DelegateRespTask infoRespTask,eventRespTask,dataRespTask;


    private TextView tvType,tvTitle,tvArea,tvPosition,tvPeople,tvPhone;
    /**
     * The Yi, Wei and Zong rows each hold four cells, numbered 1 to 4 in the same order as tvText1
     * to tvText4. A tap on a cell sets state to 2, 0 or 3 respectively before opening the list.
     */
    private LinearLayout llVideo,llTu,llSystemTu,llYi1,llYi2,llYi3,llYi4,llWei1,llWei2,llWei3,llWei4,llZong1,llZong2,llZong3,llZong4;

    private TextView tvToday,tvWeek,tvMonth;
    /**
     * Suffixes 1 to 4 map to the fire, event, fault and hidden groups of the event statistics
     * response.
     */
    private TextView tvNoProcessed1,tvNoProcessed2,tvNoProcessed3,tvNoProcessed4,tvProcessed1,tvProcessed2,tvProcessed3;
    /**
     * Each period tab rewrites the tvChu and tvText labels so they name the current period.
     */
    private TextView tvProcessed4,tvNum1,tvNum2,tvNum3,tvNum4,tvChu1,tvChu2,tvChu3,tvChu4,tvText1,tvText2,tvText3,tvText4;

    private RecyclerView recyclerView;
    private SysTemAdapter adapter;
    /**
     * Sent with every event statistics request and forwarded to FireFaultActivity. Only the three
     * period tabs change it, so it starts as week.
     */
    private String dateType = "week";  //  day,week,month
    /**
     * Set from the row of the tapped cell just before toFire runs: 0 for the Wei row, 2 for Yi, 3
     * for Zong. It keeps its last value between taps.
     */
    private int state = 0;
    /**
     * One of "bj", "yj", "gz" or "yh", chosen by the column of the tapped cell. It stays null
     * until the first such tap.
     */
    private String flag = null;
    /**
     * Null until a details response with code 201 parses to an object. The two diagram cells
     * ignore taps while it is null.
     */
    private PlaceMonitorVO placeMonitorVO;

    /**
     * Each callback is created on the first load and reused afterwards. Its presence tells the
     * load method that a task may already be running.
     */
    private InfoCallback infoCallback;
    private EventCallback eventCallback;
    private DataCallback dataCallback;

    /**
     * Place read from the "extra_data" argument. Its id is sent with all three requests, and the
     * whole object is passed to FireFaultActivity.
     */
    private SwitchroomVO switchroomVO;
    /**
     * Cached across onCreateView calls so the views, listeners and loaded data survive when the
     * fragment's view is requested again.
     */
    private View rootView;

    /**
     * Tabs of the host pager, read from "extra_datas". Their getValue strings are searched to find
     * which page to select.
     */
    private List<ActionTabVO> tabVOList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding and the three requests run only on the first call. Later calls return
        // the same view with its existing content.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_elec_system,container,false);
            initView();
            initData();
        }
        // A cached view can still be attached to a container from an earlier pass, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup rootVg = (ViewGroup) rootView.getParent();
        if (rootVg != null) {
            rootVg.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Must run before initData, because initData and the request callbacks write into the views
     * bound here.
     */
    private void initView() {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvType = rootView.findViewById(R.id.tvType);
        tvArea = rootView.findViewById(R.id.tvArea);
        tvPosition = rootView.findViewById(R.id.tvPosition);
        tvPeople = rootView.findViewById(R.id.tvPeople);
        tvPhone = rootView.findViewById(R.id.tvPhone);
        llVideo = rootView.findViewById(R.id.llVideo);
        llTu = rootView.findViewById(R.id.llTu);
        llSystemTu = rootView.findViewById(R.id.llSystemTu);
        tvToday = rootView.findViewById(R.id.tvToday);
        tvWeek = rootView.findViewById(R.id.tvWeek);
        tvMonth = rootView.findViewById(R.id.tvMonth);
        llVideo.setOnClickListener(this);
        llTu.setOnClickListener(this);
        llSystemTu.setOnClickListener(this);
        tvToday.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);

        tvNoProcessed1    = rootView.findViewById(R.id.tvNoProcessed1);
        tvNoProcessed2    = rootView.findViewById(R.id.tvNoProcessed2);
        tvNoProcessed3    = rootView.findViewById(R.id.tvNoProcessed3);
        tvNoProcessed4    = rootView.findViewById(R.id.tvNoProcessed4);
        tvProcessed1      = rootView.findViewById(R.id.tvProcessed1);
        tvProcessed2      = rootView.findViewById(R.id.tvProcessed2);
        tvProcessed3      = rootView.findViewById(R.id.tvProcessed3);
        tvProcessed4      = rootView.findViewById(R.id.tvProcessed4);
        tvNum1            = rootView.findViewById(R.id.tvNum1);
        tvNum2            = rootView.findViewById(R.id.tvNum2);
        tvNum3            = rootView.findViewById(R.id.tvNum3);
        tvNum4            = rootView.findViewById(R.id.tvNum4);
        tvChu1            = rootView.findViewById(R.id.tvChu1);
        tvChu2            = rootView.findViewById(R.id.tvChu2);
        tvChu3            = rootView.findViewById(R.id.tvChu3);
        tvChu4            = rootView.findViewById(R.id.tvChu4);
        tvText1           = rootView.findViewById(R.id.tvText1);
        tvText2           = rootView.findViewById(R.id.tvText2);
        tvText3           = rootView.findViewById(R.id.tvText3);
        tvText4           = rootView.findViewById(R.id.tvText4);
        llWei1            = rootView.findViewById(R.id.llWei1);
        llWei2            = rootView.findViewById(R.id.llWei2);
        llWei3            = rootView.findViewById(R.id.llWei3);
        llWei4            = rootView.findViewById(R.id.llWei4);
        llYi1            = rootView.findViewById(R.id.llYi1);
        llYi2            = rootView.findViewById(R.id.llYi2);
        llYi3            = rootView.findViewById(R.id.llYi3);
        llYi4            = rootView.findViewById(R.id.llYi4);
        llZong1            = rootView.findViewById(R.id.llZong1);
        llZong2            = rootView.findViewById(R.id.llZong2);
        llZong3            = rootView.findViewById(R.id.llZong3);
        llZong4            = rootView.findViewById(R.id.llZong4);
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

        recyclerView = rootView.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Turns off the grid's own nested scrolling so that an enclosing scrolling parent handles
        // the scroll.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new SysTemAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item's device type sid picks the action. Sids that match none of the
                // branches do nothing.
                SystemDeviceVO systemDeviceVO = (SystemDeviceVO) adapter.getData().get(position);
                // The cast assumes the fragment is hosted by ElecMonitorActionActivity; any other
                // host throws ClassCastException here.
                ElecMonitorActionActivity elecMonitorActionActivity = (ElecMonitorActionActivity) getActivity();

                if ("high".equals(systemDeviceVO.getDeviceTypeSid()) || "low".equals(systemDeviceVO.getDeviceTypeSid()) || "tran".equals(systemDeviceVO.getDeviceTypeSid())
                        || "36543206".equals(systemDeviceVO.getDeviceTypeSid())) { //高压、低压、变压器
                    // Each branch acts only when tabVOList holds entries. With a null or empty
                    // list the tap is ignored.
                    if (tabVOList != null && tabVOList.size() > 0){
                        int selectPosition = 0;
                        // The loop does not stop at a match, so the last tab with the value wins.
                        // When no tab matches, the index stays 0, which is the first tab.
                        for (int i = 0; i < tabVOList.size(); i++) {
                            if ("36543210".equals(tabVOList.get(i).getValue())) {
                                selectPosition = i;
                            }
                        }
                        // This branch does not move the pager directly. It posts a MessageEvent
                        // carrying the sid, a code and the index found. Only sid "36543206" gets
                        // "65"; the other three sids get "165".
                        if ("36543206".equals(systemDeviceVO.getDeviceTypeSid())){
                            EventBus.getDefault().post(new MessageEvent("key_cache_notice_hasnew", systemDeviceVO.getDeviceTypeSid(), "65", selectPosition));
                        }else {
                            EventBus.getDefault().post(new MessageEvent("key_cache_notice_hasnew", systemDeviceVO.getDeviceTypeSid(), "165", selectPosition));
                        }
                    }

                }else if ("36543213".equals(systemDeviceVO.getDeviceTypeSid())){ //环境  36543213
                    if (tabVOList != null && tabVOList.size() > 0){
                        int selectPosition = 0;
                        for (int i = 0; i < tabVOList.size(); i++) {
                            if ("environment".equals(tabVOList.get(i).getValue())) {
                                selectPosition = i;
                            }
                        }
                        // The environment, security and auxiliary branches differ only in the tab
                        // value they search for, and each switches the pager page directly. For
                        // example, with tab values [camera, environment, security], tapping a
                        // 36543213 item selects index 1.
                        elecMonitorActionActivity.getViewPager().setCurrentItem(selectPosition);
                    }
                }else if ("36543214".equals(systemDeviceVO.getDeviceTypeSid())){ //安防
                    if (tabVOList != null && tabVOList.size() > 0){
                        int selectPosition = 0;
                        for (int i = 0; i < tabVOList.size(); i++) {
                            if ("security".equals(tabVOList.get(i).getValue())) {
                                selectPosition = i;
                            }
                        }
                        elecMonitorActionActivity.getViewPager().setCurrentItem(selectPosition);
                    }
                }else if ("36543215".equals(systemDeviceVO.getDeviceTypeSid())){ //辅助
                    if (tabVOList != null && tabVOList.size() > 0){
                        int selectPosition = 0;
                        for (int i = 0; i < tabVOList.size(); i++) {
                            if ("auxiliary".equals(tabVOList.get(i).getValue())) {
                                selectPosition = i;
                            }
                        }
                        elecMonitorActionActivity.getViewPager().setCurrentItem(selectPosition);
                    }
                }

            }
        });

    }

    private void initData() {
        // getArguments must be non-null here. A missing key yields null from getSerializable,
        // which the casts accept.
        switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        // Raw cast. The items are taken as ActionTabVO when the lookup loops call getValue on
        // them.
        tabVOList =(List)getArguments().getSerializable("extra_datas");

        // Only the title is guarded. The three requests read switchroomVO.getId() directly, so
        // they rely on "extra_data" being present.
        if (switchroomVO != null){
            tvTitle.setText(switchroomVO.getName());
        }
        // Each callback writes only its own group of views, so the order in which the three
        // results are applied does not change the final page.
        loadInfo();
        loadEvent();
        loadData();
    }

    @Override
    public void onClick(View view) {
        // The period tabs, count cells, video cell and both diagram cells share this handler,
        // dispatched by view id. Ids without a case are ignored.
        switch (view.getId()){
            case R.id.tvToday:
                // The chosen tab gets the blue text color and the other two get the dark one. The
                // eight labels are reset to name the chosen period.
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
                dateType = "day";
                // Only the event counts depend on the period, so only that request is rerun. If
                // the previous event request is still running, no new one starts, even though the
                // labels and dateType have already switched.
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
            // The column decides flag (1 bj, 2 yj, 3 gz, 4 yh) and the row decides state. For
            // example, llZong3 opens the list with flag "gz" and state 3.
            case R.id.llYi1:
                flag = "bj";
                state = 2;
                toFire();
                break;
            case R.id.llYi2:
                flag = "yj";
                state = 2;
                toFire();
                break;
            case R.id.llYi3:
                flag = "gz";
                state = 2;
                toFire();
                break;
            case R.id.llYi4:
                flag = "yh";
                state = 2;
                toFire();
                break;
            case R.id.llZong1:
                flag = "bj";
                state = 3;
                toFire();
                break;
            case R.id.llZong2:
                flag = "yj";
                state = 3;
                toFire();
                break;
            case R.id.llZong3:
                flag = "gz";
                state = 3;
                toFire();
                break;
            case R.id.llZong4:
                flag = "yh";
                state = 3;
                toFire();
                break;
            case R.id.llWei1:
                flag = "bj";
                state = 0;
                toFire();
                break;
            case R.id.llWei2:
                flag = "yj";
                state = 0;
                toFire();
                break;
            case R.id.llWei3:
                flag = "gz";
                state = 0;
                toFire();
                break;
            case R.id.llWei4:
                flag = "yh";
                state = 0;
                toFire();
                break;
            case R.id.llVideo:
                // Uses the same cast and lookup as the grid items. It selects the last tab whose
                // value is "camera", or the first tab if none matches. A null or empty tabVOList
                // leaves the pager unchanged.
                ElecMonitorActionActivity elecMonitorActionActivity = (ElecMonitorActionActivity) getActivity();
                if (tabVOList != null && tabVOList.size() > 0){
                    int position = 0;
                    for (int i = 0; i < tabVOList.size(); i++) {
                        if ("camera".equals(tabVOList.get(i).getValue())) {
                            position = i;
                        }
                    }
                    elecMonitorActionActivity.getViewPager().setCurrentItem(position);
                }
                break;
            case R.id.llTu:
                // Waits for the details response. A tap before it arrives is silently dropped.
                if (placeMonitorVO == null) {
                    break;
                }
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                // Passes placeMonitorVO.getThreeDiagram() to the web page as its URL without
                // changing it.
                intent.putExtra("key_url",placeMonitorVO.getThreeDiagram());
                intent.putExtra("key_title","三维图");
                startActivity(intent);
                break;
            case R.id.llSystemTu:
                if (placeMonitorVO == null) {
                    break;
                }
                // The page URL joins the stored user's org id with the place's draw id, both read
                // at tap time.
                UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                String URL = "http://tool.example/#/detailbox?orgId=" + userVo.getOrgId() +"&drawId="+placeMonitorVO.getDrawId();
                Intent intent1 = new Intent(getContext(), WebviewActivity.class);
                intent1.putExtra("key_url",URL);
                intent1.putExtra("key_title","系统图");
                startActivity(intent1);
                break;
        }
    }

    /**
     * Reads flag, state and dateType at call time, so callers set the first two right before
     * calling. dateType is whichever period tab was chosen last.
     */
    private void toFire() {
        Intent intent = new Intent(getContext(), FireFaultActivity.class);
        intent.putExtra("key_type",flag);
        intent.putExtra("extra_code",state);
        intent.putExtra("extra_content",dateType);
        intent.putExtra("extra_data",switchroomVO);
        startActivity(intent);
    }


    /**
     * Returns early only when the callback already exists and the task is still running. The first
     * call creates both and always executes. Later calls run the same DelegateRespTask object
     * again.
     */
    private void loadInfo() {
        if (infoCallback == null) {
            infoCallback = new InfoCallback();
        } else {
            if (infoRespTask != null && !infoRespTask.isFinished()) {
                return;
            }
        }
        if (infoRespTask == null) {
            infoRespTask = new DelegateRespTask(infoCallback);
        }
        infoRespTask.execute();
    }

    /**
     * Uses the same guard as loadInfo, keyed on eventRespTask. This is the only load that reruns
     * after start-up, triggered by the period tabs.
     */
    private void loadEvent() {
        if (eventCallback == null) {
            eventCallback = new EventCallback();
        } else {
            if (eventRespTask != null && !eventRespTask.isFinished()) {
                return;
            }
        }
        if (eventRespTask == null) {
            eventRespTask = new DelegateRespTask(eventCallback);
        }
        eventRespTask.execute();
    }

    /**
     * Uses the same guard as loadInfo. It runs only from initData, so the grid is fetched once per
     * inflated view.
     */
    private void loadData() {
        if (dataCallback == null) {
            dataCallback = new DataCallback();
        } else {
            if (dataRespTask != null && !dataRespTask.isFinished()) {
                return;
            }
        }
        if (dataRespTask == null) {
            dataRespTask = new DelegateRespTask(dataCallback);
        }
        dataRespTask.execute();
    }



    //场所信息
    class InfoCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            // The org id is set only when both the stored user and its org id exist; otherwise it
            // is left unset. The place id is always set.
            DefeneParams defeneParams = new DefeneParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null){
                defeneParams.setOrgId(userVo.getOrgId().toString());
            }
            defeneParams.setImpPartId(switchroomVO.getId());

            new OkHttpUtil();
            // The parameters' string form is the payload of the place details request.
            return OkHttpUtil.getResDataCommon(getContext(),"http://service.example/odaw/place_monitor/info",defeneParams.toString());
        }
        @Override
        public void onPostExecute(ResData resData) {

            // Only code 201 counts as success. Any other code shows the server message and leaves
            // the detail views and placeMonitorVO as they were.
            if (resData.getCode() != 201){
                showSnackToast(resData.getMessage());
                return;
            }
            // If json4Obj yields null, the detail views keep their earlier text and the diagram
            // cells stay inert.
            placeMonitorVO = json4Obj(resData.getData(), PlaceMonitorVO.class);

            if (placeMonitorVO != null){
                tvType.setText(placeMonitorVO.getImpTypeName());
                tvArea.setText(placeMonitorVO.getBelongsName());
                tvPosition.setText(placeMonitorVO.getPosition());
                tvPeople.setText(placeMonitorVO.getChargePersonName());
                tvPhone.setText(placeMonitorVO.getChargePersonTel());
            }


        }
        @Override
        public void onFinish() {
        }
    }

    //事件统计
    class EventCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            DefeneParams defeneParams = new DefeneParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null){
                defeneParams.setOrgId(userVo.getOrgId().toString());
            }
            defeneParams.setImpPartId(switchroomVO.getId());
            // dateType is read when the request is built, so the period selected at that moment
            // decides which counts come back.
            defeneParams.setDateType(dateType);
            new OkHttpUtil();
            return OkHttpUtil.getResDataCommon(getContext(),"http://service.example/odaw/place_monitor/event_statistics",defeneParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Uses the same success rule as the details request: a code other than 201 shows the
            // message and keeps the old counts.
            if (resData.getCode() != 201){
                showSnackToast(resData.getMessage());
                return;
            }
            SystemEventVO systemEventVO = json4Obj(resData.getData(), SystemEventVO.class);
            // Each group is applied only when present, and a missing group leaves its three views
            // showing earlier values. For example, a response with fire and fault but no event
            // leaves tvNum2 unchanged.
            if (systemEventVO != null) {
                if (systemEventVO.getFire() != null) {
                    // Fire fills column 1, and event, fault and hidden fill columns 2 to 4. These
                    // columns line up with the labels and flags of the same column.
                    tvNoProcessed1.setText(systemEventVO.getFire().getNoProcessed());
                    tvProcessed1.setText(systemEventVO.getFire().getProcessed());
                    tvNum1.setText(systemEventVO.getFire().getSum());
                }
                if (systemEventVO.getEvent() != null){
                    tvNoProcessed2.setText(systemEventVO.getEvent().getNoProcessed());
                    tvProcessed2.setText(systemEventVO.getEvent().getProcessed());
                    tvNum2.setText(systemEventVO.getEvent().getSum());
                }
                if (systemEventVO.getFault() != null){
                    tvNoProcessed3.setText(systemEventVO.getFault().getNoProcessed());
                    tvProcessed3.setText(systemEventVO.getFault().getProcessed());
                    tvNum3.setText(systemEventVO.getFault().getSum());
                }
                if (systemEventVO.getHidden() != null){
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
    //设备统计
    class DataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            DefeneParams defeneParams = new DefeneParams();
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null){
                defeneParams.setOrgId(userVo.getOrgId().toString());
            }
            // Sends the same parameters as the details request and no date type, so the grid does
            // not follow the period tabs.
            defeneParams.setImpPartId(switchroomVO.getId());
            new OkHttpUtil();
            return OkHttpUtil.getResDataCommon(getContext(),"http://service.example/odaw/place_monitor/device_statistics", defeneParams.toString());
        }
        @Override
        public void onPostExecute(ResData resData) {
            // On a code other than 201 the grid keeps its previous items.
            if (resData.getCode() != 201){
                showSnackToast(resData.getMessage());
                return;
            }
            // The parsed list replaces the grid's data entirely. The item click listener reads
            // items by position from this list.
            List<SystemDeviceVO> list = json4Objs(resData.getData(), SystemDeviceVO.class);
            adapter.setNewData(list);
        }

        @Override
        public void onFinish() {
        }
    }

}
