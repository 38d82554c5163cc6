/*
 * Shows a dashboard of electricity-monitoring statistics for the signed-in user's organisation. On
 * creation it binds views, attaches listeners, then starts about a dozen independent HTTP
 * requests. Each request pairs a lazily built CommRespTask with an inner callback class. The
 * callbacks fill pie charts, a bar chart, a line chart, counters and expandable event lists, and
 * act on a response only when its code is 201. Lists cached in fields are shared between those
 * callbacks and the radio-group listeners, so changing a filter can reuse loaded data instead of
 * fetching again. Pie-slice taps, counter rows and tiles either open the filtered list panels or
 * start other activities.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.adapter.PatrolListAdapter;
import com.calratro.iot.user.adapter.TodayEventAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.ShaHashUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceStatVo;
import com.calratro.iot.user.vo.ElecEnergyStatsVO;
import com.calratro.iot.user.vo.ElecTodayStatsVO;
import com.calratro.iot.user.vo.PatrolListVo;
import com.calratro.iot.user.vo.PatrolStateStatisticsVO;
import com.calratro.iot.user.vo.PieChartDataVO;
import com.calratro.iot.user.vo.PowerGraphVo;
import com.calratro.iot.user.vo.PowerGraphVo1;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StateStatisticsVO;
import com.calratro.iot.user.vo.TodayEventVo;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.BaseParams;
import com.calratro.iot.user.vo.params.GeneralInfoParams;
import com.calratro.iot.user.widget.NestedTouchScrollingLayout;
import com.calratro.iot.user.widget.charts.NoValueformatter;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智慧用电
 */
public class ElecGeneralInfoActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Tiles that open the transformer, circuit, switch-room and patrol activities through onClick.
     */
    private LinearLayout llTransformer;
    private LinearLayout llCircuit;
    private LinearLayout llSwitchroom;
    private LinearLayout llPatrol;
    /**
     * Images shown in place of the two pie charts when all three of a chart's counts are zero.
     */
    private ImageView iv_pcEventInfo_nodata, iv_pcHiddenEvent_nodata;

    /**
     * Centre text of the event pie, rewritten by updateFireCount with the total and the label of
     * the selected event type.
     */
    private TextView
            tvPieCenterUp;
    /**
     * tvPieCenterDown shows the hidden-hazard total. tabTitle is the header of the patrol list
     * panel and is set only by initPatrolAdapter.
     */
    private TextView
            tvPieCenterDown, tabTitle;

    /**
     * Per-state counts. The three event texts always follow the currently selected event type. The
     * three hidden ones are written only when the hidden-hazard total is non-zero.
     */
    private TextView
            tvEventUnprocessed, tvEventProcessing, tvEventProcessed, tvHiddenUnprocessed, tvHiddenProcessing, tvHiddenProcessed;

    /**
     * Filled by devicePreview. Each total is computed on the device as online plus offline.
     */
    private TextView
            tvTransformerTotal, tvTransformerOnline, tvTransformerOffline;

    private TextView
            tvCircuitTotal, tvCircuitOnline, tvCircuitOffline;

    /**
     * Switch-room and patrol totals come straight from the same devicePreview response.
     */
    private TextView
            tvSwitchroomTotal;

    private TextView tvPatrolTotal;
    private NestedTouchScrollingLayout mNestedTouchScrollingLayout;
    /**
     * Period comparison texts. LoadEnergyConsumeCallback writes the current and previous values
     * and labels matching the chosen day, week or month.
     */
    private TextView
            tvTodayElec, tvTodayElecDesc, tvYesterdayElec, tvYesterdayElecDesc;
    /**
     * Arrow rows inside the three include panels; clicking one hides its panel but keeps the
     * cached list data.
     */
    private LinearLayout llArrowCloseEventInfo, llArrowCloseHiddenEvent, llArrowClosePatrol;
    private FrameLayout flPatrolLayout;
    private ImageView ivDqt;

    /**
     * rgEventInfo picks fire, warning or fault. todayGroup and hiddenGroup are the three-state
     * filters inside the include panels. rgElecStatistics picks the energy period.
     */
    private RadioGroup rgEventInfo, todayGroup, hiddenGroup, rgElecStatistics;
    private RadioButton rbtnAlarm, rbtnWarning, rbtnFault;
    private RadioButton rbtnDay, rbtnWeek, rbtnMonth;
    /**
     * listViewTodayEvent is shared by fire, warning and fault lists, so whichever adapter method
     * ran last decides what it shows.
     */
    private RecyclerView listViewTodayEvent, recyViewPatrol, recyViewHiddent;

    private PieChart pcEventInfo, pcHiddenEvent;
    private BarChart barChartEventInfo;
    private TextView tvToBeRepair,
            tvRepairing, tvAudit, tvVerify, tvAppraise, tvCompleted,
            tvToBeMaintained, tvMaintained, tvToBeDetection, tvDetected;

    private LineChart lineChartRelPower;

    /**
     * The three include panels reuse the same inner view ids, so inner lookups must go through the
     * panel view rather than the activity.
     */
    private View includeEventInfoView, includeHiddenEventView, includePatrolView;

    /**
     * Patrol counts for the overdue, in-progress and finished states, filled by
     * LoadPatrolStateStatisticsCallback.
     */
    private TextView xj_over_count, xj_ing_count, xj_finish_count;

    /**
     * Each request keeps a callback and a task in fields. Both are created on first use and reused
     * on later calls, which lets the loaders check whether the previous run has finished.
     */
    private LoadAlarmCountsCallback mLoadAlarmCountsCallback;
    private CommRespTask loadAlarmCountsTask;

    private LoadEnergyByTimeCallback mLoadEnergyByTimeCallback;
    private CommRespTask loadEnergyByTimeTask;
    private LoadPowerByTimeCallback mLoadPowerByTimeCallback;
    private CommRespTask loadPowerByTimeTask;
    private LoadEnergyConsumeCallback mLoadEnergyConsumeCallback;
    private CommRespTask loadEnergyConsumeTask;
    private LoadStateStatisticsCallback loadStateStatisticsCallback;
    private CommRespTask loadStateStatisticsTask;
    private DelegateRespTask delegateRespTask;

    private CommRespTask loadEventStatisticsTask;
    private LoadEventStatisticsCallback loadEventStatisticsCallback;

    private String kind = "alarm";

    /**
     * Values of currentEventType. It selects the statistics block shown on the event pie and which
     * cached list todayGroup filters.
     */
    private int FIRE = 1;
    private int EVENT = 2;
    private int FAULT = 3;
    private int currentEventType = FIRE;
    /**
     * State codes compared by the init*Adapter methods to choose which state label to keep from
     * each item's getState().
     */
    private String STATE_NONE = "0";
    private String STATE_ING = "1";
    private String STATE_ED = "2";

    /**
     * Slice colours in the order unprocessed, in process, processed, matching the index order used
     * by setDefPieCharData.
     */
    String red = "#DA4A43", blue = "#6AA8F5", green = "#59BA39";

    String[] colors = new String[]{red, blue, green};

    /**
     * Values of currentEnergyType. loadEnergyConsume maps them to the dateType values "day",
     * "week" and "month".
     */
    private int ENERGY_TODAY = 1;
    private int ENERGY_WEEK = 2;
    private int ENERGY_MONTH = 3;

    private int currentEnergyType = ENERGY_TODAY;
    /**
     * Set to true right after the energy request is executed. It is cleared in the callback on
     * success or error and in onFinish. While it is true, the period radio listener returns
     * without changing currentEnergyType or sending a request.
     */
    boolean isRequestingEnergy = false;

    /**
     * Cached lists replaced wholesale by their load callbacks. An empty list makes the filter
     * listeners fetch again instead of filtering locally.
     */
    private List<TodayEventVo> alarmEventList = new ArrayList<>();//火警事件

    private List<TodayEventVo> earlyEventList = new ArrayList<>();//预警事件


    private List<TodayEventVo> failureEventList = new ArrayList<>();//故障事件

    private List<TodayEventVo> hiddenEventList = new ArrayList<>();

    /**
     * Latest event statistics. Until loadAlarmCounts succeeds it is null, and both update methods
     * then return without drawing.
     */
    ElecTodayStatsVO mElecTodayStatsVO;

    /**
     * Both are parsed from the same power_graph response. They are passed as extras to the
     * full-screen chart, and are still null if it is opened before loading ends.
     */
    private PowerGraphVo powerGraphVo;
    private PowerGraphVo1 powerGraphVo1;

    private LoadPatrolListCallback loadPatrolListCallback;

    private LoadFireListCallback mLoadFireListCallback;

    private LoadWarnListCallback mLoadWarnListCallback;

    private LoadHiddenListCallback mLoadHiddenListCallback;

    private LoadFaultListCallback mLoadFaultListCallback;
    private CommRespTask loadPatrolListTask;
    private CommRespTask loadFireListTask;
    private CommRespTask loadWarnListTask;

    private CommRespTask loadHiddenListTask;

    private LoadPatrolStateStatisticsCallback loadPatrolStateStatisticsCallback;
    private CommRespTask loadPatrolStateStatisticsTask;
    private CommRespTask loadFaultListTask;

    /**
     * Cached patrol records. initPatrolListView filters this list locally when it is non-empty,
     * and loads it otherwise.
     */
    private List<PatrolListVo> patrolListVoList = new ArrayList<>();

    /**
     * The window feature must be requested before setContentView adds content. initView must bind
     * views before initData starts the requests whose callbacks write into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_elec_generalinfo);
        initView(true);
        initData();
    }

    /**
     * Binds every view and attaches every listener, so it must run before any callback can touch a
     * field set here.
     */
    @Override
    protected void initView(boolean showBackView) {
        super.initView(showBackView);

        iv_pcEventInfo_nodata = findViewById(R.id.iv_pcEventInfo_nodata);
        iv_pcHiddenEvent_nodata = findViewById(R.id.iv_pcHiddenEvent_nodata);
        lineChartRelPower = findViewById(R.id.lineChatRealPower);
        mNestedTouchScrollingLayout = findViewById(R.id.wrapper);

        includeEventInfoView = findViewById(R.id.view_include_event_info);
        includeHiddenEventView = findViewById(R.id.ll_include_hidden_event);
        includePatrolView = findViewById(R.id.view_include_patrol);

        // Looked up inside the include view because the same ids exist in the hidden-event and
        // patrol panels too.
        listViewTodayEvent = includeEventInfoView.findViewById(R.id.listView);
        todayGroup = includeEventInfoView.findViewById(R.id.rg_include_elec_general);
        llArrowCloseEventInfo = includeEventInfoView.findViewById(R.id.ll_include_elec_general);

        llArrowCloseHiddenEvent = includeHiddenEventView.findViewById(R.id.ll_include_elec_general);

        recyViewHiddent = includeHiddenEventView.findViewById(R.id.listView);

        tabTitle = includePatrolView.findViewById(R.id.tv_tab_title);
        recyViewPatrol = includePatrolView.findViewById(R.id.listView);
        llArrowClosePatrol = includePatrolView.findViewById(R.id.ll_include_elec_general);

        flPatrolLayout = includePatrolView.findViewById(R.id.fl_include_elec_general);

        hiddenGroup = includeHiddenEventView.findViewById(R.id.rg_include_elec_general);

        rbtnAlarm = findViewById(R.id.rbtnAlarm);
        rbtnWarning = findViewById(R.id.rbtnWarning);
        rbtnFault = findViewById(R.id.rbtnFault);
        rgEventInfo = findViewById(R.id.rgEventInfo);

        pcEventInfo = findViewById(R.id.pcEventInfo);
        tvEventUnprocessed = findViewById(R.id.tvEventUnprocessed);
        tvEventProcessing = findViewById(R.id.tvEventProcessing);
        tvEventProcessed = findViewById(R.id.tvEventProcessed);
        barChartEventInfo = findViewById(R.id.barChartEventInfo);

        tvHiddenUnprocessed = findViewById(R.id.tvHiddenUnprocessed);
        tvHiddenProcessing = findViewById(R.id.tvHiddenProcessing);
        tvHiddenProcessed = findViewById(R.id.tvHiddenProcessed);

        pcHiddenEvent = findViewById(R.id.pcHiddenEvent);

        rbtnDay = findViewById(R.id.rbtnDay);
        rbtnWeek = findViewById(R.id.rbtnWeek);
        rbtnMonth = findViewById(R.id.rbtnMonth);
        rgElecStatistics = findViewById(R.id.rgElecStatistics);
        tvTodayElec = findViewById(R.id.tvTodayElec);
        tvTodayElecDesc = findViewById(R.id.tvTodayElecDesc);
        tvYesterdayElec = findViewById(R.id.tvYesterdayElec);
        tvYesterdayElecDesc = findViewById(R.id.tvYesterdayElecDesc);

        tvToBeRepair = findViewById(R.id.tvToBeRepair);
        tvRepairing = findViewById(R.id.tvRepairing);
        tvAudit = findViewById(R.id.tvAudit);

        tvVerify = findViewById(R.id.tvVerify);
        tvAppraise = findViewById(R.id.tvAppraise);
        tvCompleted = findViewById(R.id.tvCompleted);

        tvToBeMaintained = findViewById(R.id.tvToBeMaintained);
        tvMaintained = findViewById(R.id.tvMaintained);

        tvToBeDetection = findViewById(R.id.tvToBeDetection);
        tvDetected = findViewById(R.id.tvDetected);

        xj_over_count = findViewById(R.id.xj_over_count);
        xj_ing_count = findViewById(R.id.xj_ing_count);
        xj_finish_count = findViewById(R.id.xj_finish_count);

        tvPieCenterUp = findViewById(R.id.tvPieCenterUp);
        tvPieCenterDown = findViewById(R.id.tvPieCenterDown);

        tvTransformerTotal = findViewById(R.id.tvTransformerTotal);
        tvTransformerOnline = findViewById(R.id.tvTransformerOnline);
        tvTransformerOffline = findViewById(R.id.tvTransformerOffline);

        tvCircuitTotal = findViewById(R.id.tvCircuitTotal);
        tvCircuitOnline = findViewById(R.id.tvCircuitOnline);
        tvCircuitOffline = findViewById(R.id.tvCircuitOffline);

        tvSwitchroomTotal = findViewById(R.id.tvSwitchroomTotal);

        tvPatrolTotal = findViewById(R.id.tvPatrolTotal);

        llTransformer = findViewById(R.id.llTransformer);
        llTransformer.setOnClickListener(this);

        llCircuit = findViewById(R.id.llCircuit);
        llCircuit.setOnClickListener(this);

        llSwitchroom = findViewById(R.id.llSwitchroom);
        llSwitchroom.setOnClickListener(this);

        llPatrol = findViewById(R.id.llPatrol);
        llPatrol.setOnClickListener(this);

        ivDqt = findViewById(R.id.ivDqt);
        ivDqt.setOnClickListener(this);

        // Both pies share the same look. setDefPieCharData supplies their data later, once
        // statistics arrive.
        initPieChart(pcEventInfo, true);
        initPieChart(pcHiddenEvent, true);

        // Switching the event type sets currentEventType first, because the list loaders, the
        // filter listener and updateFireCount all read it. The list is then requested again for
        // the unprocessed state and the open panel is hidden. The pies are redrawn from the cached
        // statistics without a new statistics request.
        rgEventInfo.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbtnAlarm) {
                currentEventType = FIRE;
                loadFireList(STATE_NONE);
            } else if (checkedId == R.id.rbtnWarning) {
                currentEventType = EVENT;
                loadWarnList(STATE_NONE);
            } else if (checkedId == R.id.rbtnFault) {
                currentEventType = FAULT;
                loadFaultList(STATE_NONE);
            }
            includeEventInfoView.setVisibility(View.GONE);
            updateFireCount(mElecTodayStatsVO);
            updateHHCount(mElecTodayStatsVO);
        });

        // Period switch. Ignored while an energy request is in flight. Otherwise it stores the new
        // period and requests the totals for it.
        rgElecStatistics.setOnCheckedChangeListener((group, checkedId) -> {

            if (isRequestingEnergy) {
                return;
            }
            if (checkedId == R.id.rbtnDay) {
                currentEnergyType = ENERGY_TODAY;
            } else if (checkedId == R.id.rbtnWeek) {
                currentEnergyType = ENERGY_WEEK;
            } else if (checkedId == R.id.rbtnMonth) {
                currentEnergyType = ENERGY_MONTH;
            }
            loadEnergyConsume();
        });

        // The highlight's x is the slice index, in the entry order built by setDefPieCharData.
        // Tapping the middle (in-process) slice gives x = 1, which toggles the second filter
        // button and so runs todayGroup's listener. RadioButton.toggle only checks an unchecked
        // button, so tapping the already selected slice just reopens the panel without filtering
        // again.
        pcEventInfo.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if ((int) h.getX() == 0) {
                    RadioButton rb1 = includeEventInfoView.findViewById(R.id.rb_include_elec_general_1);
                    rb1.toggle();
                }
                if ((int) h.getX() == 1) {
                    RadioButton rb2 = includeEventInfoView.findViewById(R.id.rb_include_elec_general_2);
                    rb2.toggle();
                }
                if ((int) h.getX() == 2) {
                    RadioButton rb3 = includeEventInfoView.findViewById(R.id.rb_include_elec_general_3);
                    rb3.toggle();
                }
                includeEventInfoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Same slice-to-button mapping for hazards, through RadioGroup.check. check does nothing
        // when the id is already checked, so the listener fires only on a real change.
        pcHiddenEvent.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if ((int) h.getX() == 0) {
                    hiddenGroup.check(R.id.rb_include_elec_general_1);
                }
                if ((int) h.getX() == 1) {
                    hiddenGroup.check(R.id.rb_include_elec_general_2);
                }
                if ((int) h.getX() == 2) {
                    hiddenGroup.check(R.id.rb_include_elec_general_3);
                }
                includeHiddenEventView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Maps the buttons to state codes: first "0", second "2", third "1". It shows only the
        // checked button's marker. It then filters the cached hazard list, or loads it when the
        // cache is empty. For example, the second button gives "2", which initHiddenAdapter treats
        // as in-process.
        hiddenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String state;
                if (checkedId == R.id.rb_include_elec_general_1) {
                    state = "0";
                    includeHiddenEventView.findViewById(R.id.iv_include_elec_general_1).setVisibility(View.VISIBLE);
                    includeHiddenEventView.findViewById(R.id.iv_include_elec_general_2).setVisibility(View.GONE);
                    includeHiddenEventView.findViewById(R.id.iv_include_elec_general_3).setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_include_elec_general_2) {
                    state = "2";
                    includeHiddenEventView.findViewById(R.id.iv_include_elec_general_2).setVisibility(View.VISIBLE);
                    includeHiddenEventView.findViewById(R.id.iv_include_elec_general_1).setVisibility(View.GONE);
                    includeHiddenEventView.findViewById(R.id.iv_include_elec_general_3).setVisibility(View.GONE);
                } else {
                    state = "1";
                    includeHiddenEventView.findViewById(R.id.iv_include_elec_general_3).setVisibility(View.VISIBLE);
                    includeHiddenEventView.findViewById(R.id.iv_include_elec_general_2).setVisibility(View.GONE);
                    includeHiddenEventView.findViewById(R.id.iv_include_elec_general_1).setVisibility(View.GONE);
                }

                if (hiddenEventList != null && hiddenEventList.size() > 0) {
                    initHiddenAdapter(state);
                } else {
                    loadHiddenList(state);
                }
            }
        });

        // For fire events, the second button sends "3" and the third sends "2", because
        // initAlarmAdapter maps STATE_ED ("2") to processed. The other types send "2" and "1",
        // since their adapters map STATE_ING ("1") to processed. Traced: fire plus third button
        // gives "2", which means processed. Warning plus third button gives "1", which also means
        // processed.
        todayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String state;
                if (checkedId == R.id.rb_include_elec_general_1) {
                    state = "0";
                    includeEventInfoView.findViewById(R.id.iv_include_elec_general_1).setVisibility(View.VISIBLE);
                    includeEventInfoView.findViewById(R.id.iv_include_elec_general_2).setVisibility(View.GONE);
                    includeEventInfoView.findViewById(R.id.iv_include_elec_general_3).setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_include_elec_general_2) {
                    if (currentEventType == FIRE) {
                        state = "3";
                    } else {
                        state = "2";
                    }
                    includeEventInfoView.findViewById(R.id.iv_include_elec_general_2).setVisibility(View.VISIBLE);
                    includeEventInfoView.findViewById(R.id.iv_include_elec_general_1).setVisibility(View.GONE);
                    includeEventInfoView.findViewById(R.id.iv_include_elec_general_3).setVisibility(View.GONE);
                } else {
                    if (currentEventType == FIRE) {
                        state = "2";
                    } else {
                        state = "1";
                    }

                    includeEventInfoView.findViewById(R.id.iv_include_elec_general_3).setVisibility(View.VISIBLE);
                    includeEventInfoView.findViewById(R.id.iv_include_elec_general_2).setVisibility(View.GONE);
                    includeEventInfoView.findViewById(R.id.iv_include_elec_general_1).setVisibility(View.GONE);
                }
                // Reuses the cached list of the current type when it has items, and otherwise
                // fetches that type's list.
                if (currentEventType == FIRE) {
                    if (alarmEventList != null && alarmEventList.size() > 0) {
                        initAlarmAdapter(state);
                    } else {
                        loadFireList(state);
                    }
                } else if (currentEventType == EVENT) {
                    if (earlyEventList != null && earlyEventList.size() > 0) {
                        initEarlyAdapter(state);
                    } else {
                        loadWarnList(state);
                    }
                } else {
                    if (failureEventList != null && failureEventList.size() > 0) {
                        initFaultAdapter(state);
                    } else {
                        loadFaultList(state);
                    }
                }
            }
        });

        // Patrol counter rows open the patrol panel filtered by state code: "2" overdue, "0" in
        // progress, "1" finished. These are the same codes initPatrolAdapter uses to pick the
        // title.
        findViewById(R.id.ll_over_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPatrolListView("2");
            }
        });

        findViewById(R.id.ll_ing_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPatrolListView("0");
            }
        });

        findViewById(R.id.ll_finish_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPatrolListView("1");
            }
        });

        // Opens the full-screen energy chart. The exit animation is overridden after
        // startActivity.
        findViewById(R.id.ivFullScreen_todayElec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ElectricEnergyFullScreenActivity.class);
                intent.putExtra("key_type", "POWER");
                startActivity(intent);
                overridePendingTransition(0, R.anim.zoom_exit);
            }
        });

        // Passes the two cached power graphs and a type marker to the full-screen chart activity.
        findViewById(R.id.ivFullScreen_realPower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
                intent.putExtra("extra_datas", powerGraphVo);
                intent.putExtra("extra_date", powerGraphVo1);
                intent.putExtra("extra_type", "gl");
                startActivity(intent);
                overridePendingTransition(0, R.anim.zoom_exit);
            }
        });

        mNestedTouchScrollingLayout.setSheetDirection(2);

        // Only release is handled. It asks the layout to recover to 0, with an empty completion
        // runnable.
        mNestedTouchScrollingLayout.registerNestScrollChildCallback(new NestedTouchScrollingLayout.INestChildScrollChange() {
            @Override
            public void onNestChildScrollChange(float dx, float dy) {
            }

            @Override
            public void onNestChildHorizationScroll(MotionEvent e, float dx, float dy) {

            }

            @Override
            public void onNestChildScrollRelease(float yv, int direction) {
                mNestedTouchScrollingLayout.recover(0, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onFingerUp(float yPercent) {

            }

            @Override
            public void onNestScrollingState(int status) {
            }
        });

        // Closing a panel only hides it. Its list and adapter stay as they were for the next time
        // it opens.
        llArrowCloseEventInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                includeEventInfoView.setVisibility(View.GONE);
            }
        });

        llArrowCloseHiddenEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                includeHiddenEventView.setVisibility(View.GONE);
            }
        });

        llArrowClosePatrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                includePatrolView.setVisibility(View.GONE);
            }
        });
        // Repair, maintenance and detection rows share this activity's onClick, which sends each
        // to its detail screen.
        setClick();
    }

    /**
     * Starts every request at once with no ordering between them. Callbacks may arrive in any
     * order, and each writes only its own views. The exception is the fire, warning and fault
     * callbacks, which all fill listViewTodayEvent, so the last one with matching items decides
     * its first contents.
     */
    private void initData() {

        setTitle(R.string.title_menu_smart_fire_zonghe);
        loadPatrolStateStatistics();
        loadStateStatistics();
        loadAlarmCounts();
        loadFireList(STATE_NONE);
        loadWarnList(STATE_NONE);
        loadHiddenList(STATE_NONE);
        loadFaultList(STATE_NONE);
        loadEnergyByTime();
        loadPowerByTime();
        loadEnergyConsume();
        devicePreview();
    }

    /**
     * Dispatches on the clicked view id. Paired ids, such as the waiting-repair row and the repair
     * header, open the same screen with the same type code.
     */
    @Override
    public void onClick(View view) {

        Intent intent = new Intent();

        switch (view.getId()) {

            // Builds the web page address from the stored user's organisation name, organisation
            // id and phone, plus a hash of the stored account password from ShaHashUtil. With no
            // stored user the address stays empty, and the web view is still started.
            case R.id.ivDqt:
                //动态图
                String passwordHash = ShaHashUtil.sha256Encrypt(BFactoryHelper.getBFactory().getBean(PreferUtil.class).getString("accPassword", ""));
                String web_url = "";
                UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                if (userVO != null) {
                    web_url = "http://203.0.113.10:7132/show.html?orgName=" + userVO.getOrgName() + "&orgId=" + userVO.getOrgId() + "&phone=" + userVO.getPhone() + "&pass=" + passwordHash;
                }
                intent.setClass(this, WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_url", web_url);
                bundle.putBoolean("key_hidden_title", false);
                bundle.putString("key_title", getString(R.string.title_menu_smart_fire_zhujiexiantu));
                intent.putExtras(bundle);
                startActivity(intent);

                break;

            case R.id.llTransformer:

                intent.setClass(this, ElecTransformerActivity.class);
                startActivity(intent);

                break;

            case R.id.llCircuit:

                intent.setClass(this, ElecCircuitActivity.class);
                startActivity(intent);

                break;

            case R.id.llSwitchroom:

                intent.setClass(this, ElecSwitchroomActivity.class);
                startActivity(intent);

                break;

            case R.id.llPatrol:

                intent.setClass(this, ElecPatrolActivity.class);
                startActivity(intent);

                break;

            // Repair type codes 0 to 5 are forwarded as key_type to the repair detail screen.
            case R.id.ll_wait_repair:  //待维修
            case R.id.ll_repair:
                actionRepair(0);
                break;
            case R.id.ll_repairing://维修中
                actionRepair(1);
                break;
            case R.id.ll_audit://审核
                actionRepair(2);
                break;
            case R.id.ll_acceptance://验收
                actionRepair(3);
                break;
            case R.id.ll_evaluate://评价
                actionRepair(4);
                break;
            case R.id.ll_completed:
                actionRepair(5);
                break;
            // Maintenance codes 0 and 1 and detection codes 0 and 1 go to their own detail screens
            // in the same way.
            case R.id.ll_to_maintain: //待保养
            case R.id.ll_maintain_detail:
                actionMaintain(0);
                break;
            case R.id.ll_already_maintain://已保养
                actionMaintain(1);
                break;
            case R.id.ll_un_test://待检测
            case R.id.ll_test:
                actionTest(0);
                break;
            case R.id.ll_test_finish://已检测

                actionTest(1);
                break;

        }
    }

    /**
     * Builds the delegate task once and reuses it. The request carries the organisation id when
     * one is stored. onPostExecute fills the device tiles only on code 201 and a parsed, non-null
     * result. A missing transformer or circuit block leaves that tile's texts unchanged.
     */
    private void devicePreview() {

        if (delegateRespTask == null) {

            delegateRespTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                    String url = "http://odaw.example/odaw/synthetical/statistics";
                    BaseParams params = new BaseParams();
                    if (userVO != null && userVO.getOrgId() != null) {
                        params.setOrgId(userVO.getOrgId().toString());
                    }
                    // 获取后台返回数据
                    return OkHttpUtil.getResDataCommon(ElecGeneralInfoActivity.this, url, params.toString());
                }

                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() == 201) {
                        DeviceStatVo deviceStatVo = json4Obj(resData.getData(), DeviceStatVo.class);
                        if (deviceStatVo != null) {
                            //变压器统计
                            DeviceStatVo.Bean transformerBean = deviceStatVo.getTransformer();
                            //线路回路统计
                            DeviceStatVo.Bean circuitBean = deviceStatVo.getCircuit();
                            if (transformerBean != null) {
                                // The total is computed on the device, for example 3 online and 2
                                // offline shows 5. MessageFormat formats a numeric argument with
                                // locale grouping, so 1234 shows as "1,234".
                                tvTransformerTotal.setText(MessageFormat.format("{0}", transformerBean.getOnLine() + transformerBean.getOffLine()));
                                tvTransformerOnline.setText(MessageFormat.format("在线：{0}台", transformerBean.getOnLine()));
                                tvTransformerOffline.setText(MessageFormat.format("离线：{0}台", transformerBean.getOffLine()));
                            }

                            if (circuitBean != null) {
                                tvCircuitTotal.setText(MessageFormat.format("{0}", circuitBean.getOnLine() + circuitBean.getOffLine()));
                                tvCircuitOnline.setText(MessageFormat.format("在线：{0}台", circuitBean.getOnLine()));
                                tvCircuitOffline.setText(MessageFormat.format("离线：{0}台", circuitBean.getOffLine()));
                            }
                            tvSwitchroomTotal.setText(MessageFormat.format("{0}", deviceStatVo.getElectricityRoom()));
                            tvPatrolTotal.setText(MessageFormat.format("{0}", deviceStatVo.getBindingDevices()));
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        delegateRespTask.execute();
    }

    /**
     * Filters the cached patrol list when it has items, and otherwise loads it. Either way it
     * shows the title, hides flPatrolLayout and opens the patrol panel.
     */
    private void initPatrolListView(String state) {


        if (patrolListVoList.size() > 0) {
            initPatrolAdapter(state);
        } else {
            loadPatrolList(state);
        }

        tabTitle.setVisibility(View.VISIBLE);
        flPatrolLayout.setVisibility(View.GONE);
        includePatrolView.setVisibility(View.VISIBLE);
    }

    /**
     * 巡检人员状态统计
     */
    private void loadPatrolStateStatistics() {
        // Pattern shared by the guarded loaders. The first call creates the callback. Later calls
        // return early while the previous task is still running. The task object is then reused
        // for each execute.
        if (loadPatrolStateStatisticsCallback == null) {
            loadPatrolStateStatisticsCallback = new LoadPatrolStateStatisticsCallback();
        } else if (loadPatrolStateStatisticsTask != null && !loadPatrolStateStatisticsTask.isFinished()) {
            return;
        }
        if (loadPatrolStateStatisticsTask == null) {
            loadPatrolStateStatisticsTask = new CommRespTask(this, loadPatrolStateStatisticsCallback);
        }

        GeneralInfoParams params = new GeneralInfoParams();
        injectOrgId(params);
        String url = "http://odaw.example/odaw/synthetical/patrol_state_statistics";
        loadPatrolStateStatisticsTask.execute(url, params.toString());
    }

    /**
     * On code 201 it writes the unprocessed, in-process and processed patrol counts into the three
     * counters. Other codes show the server message.
     */
    class LoadPatrolStateStatisticsCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            PatrolStateStatisticsVO patrolStateStatisticsVO = json4Obj(resData.getData(), PatrolStateStatisticsVO.class);
            if (patrolStateStatisticsVO != null && patrolStateStatisticsVO.getStataValue() != null) {
                xj_over_count.setText(patrolStateStatisticsVO.getStataValue().getUnprocessed() + "");
                xj_ing_count.setText(patrolStateStatisticsVO.getStataValue().getInprocessed() + "");
                xj_finish_count.setText(patrolStateStatisticsVO.getStataValue().getProcessed() + "");
            }

        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * Reads the counts for the selected event type in the order unprocessed, in process,
     * processed. It writes the three numbers and the centre total. When the sum is zero, for
     * example counts 0, 0, 0, it hides the pie and shows the no-data image. Otherwise it draws the
     * slices.
     */
    private void updateFireCount(ElecTodayStatsVO mElecTodayStatsVO) {
        if (mElecTodayStatsVO == null) {
            return;
        }
        int[] counts;
        // Same colours and order as the colors field, built locally for each call.
        String[] mcolors = new String[]{red, blue, green};

        if (currentEventType == FIRE) {
            counts = new int[]{mElecTodayStatsVO.getFire().getUnprocessed(), mElecTodayStatsVO.getFire().getInProcess(), mElecTodayStatsVO.getFire().getProcessed()};
            tvPieCenterUp.setText(mElecTodayStatsVO.getFire().getTotalCount() + "\n报警总数");
            tvEventUnprocessed.setText("" + counts[0]);
            tvEventProcessing.setText("" + counts[1]);
            tvEventProcessed.setText("" + counts[2]);
        } else if (currentEventType == EVENT) {
            counts = new int[]{mElecTodayStatsVO.getEvent().getUnprocessed(), mElecTodayStatsVO.getEvent().getInProcess(), mElecTodayStatsVO.getEvent().getProcessed()};
            tvPieCenterUp.setText(mElecTodayStatsVO.getEvent().getTotalCount() + "\n预警总数");
            tvEventUnprocessed.setText("" + counts[0]);
            tvEventProcessing.setText("" + counts[1]);
            tvEventProcessed.setText("" + counts[2]);
        } else {
            counts = new int[]{mElecTodayStatsVO.getFault().getUnprocessed(), mElecTodayStatsVO.getFault().getInProcess(), mElecTodayStatsVO.getFault().getProcessed()};
            tvPieCenterUp.setText(mElecTodayStatsVO.getFault().getTotalCount() + "\n故障总数");
            tvEventUnprocessed.setText("" + counts[0]);
            tvEventProcessing.setText("" + counts[1]);
            tvEventProcessed.setText("" + counts[2]);
        }

        if (counts[0] + counts[1] + counts[2] == 0) {
            pcEventInfo.setVisibility(View.GONE);
            iv_pcEventInfo_nodata.setVisibility(View.VISIBLE);
        } else {
            pcEventInfo.setVisibility(View.VISIBLE);
            iv_pcEventInfo_nodata.setVisibility(View.GONE);
            setDefPieCharData(mcolors, pcEventInfo, counts);
        }
    }

    /**
     * The three number texts are written only in the non-zero branch. The centre total is written
     * in both branches. Counts of 0, 0, 0 therefore keep any earlier numbers while showing the
     * no-data image.
     */
    private void updateHHCount(ElecTodayStatsVO mElecTodayStatsVO) {
        if (mElecTodayStatsVO == null) {
            return;
        }
        int[] hidden = new int[]{mElecTodayStatsVO.getHiddenHazard().getUnprocessed(), mElecTodayStatsVO.getHiddenHazard().getInProcess(), mElecTodayStatsVO.getHiddenHazard().getProcessed()};
        if (hidden[0] + hidden[1] + hidden[2] == 0) {
            pcHiddenEvent.setVisibility(View.GONE);
            iv_pcHiddenEvent_nodata.setVisibility(View.VISIBLE);
        } else {
            pcHiddenEvent.setVisibility(View.VISIBLE);
            iv_pcHiddenEvent_nodata.setVisibility(View.GONE);
            setDefPieCharData(colors, pcHiddenEvent, hidden);
            tvHiddenUnprocessed.setText("" + mElecTodayStatsVO.getHiddenHazard().getUnprocessed());
            tvHiddenProcessing.setText("" + mElecTodayStatsVO.getHiddenHazard().getInProcess());
            tvHiddenProcessed.setText("" + mElecTodayStatsVO.getHiddenHazard().getProcessed());
        }
        tvPieCenterDown.setText(mElecTodayStatsVO.getHiddenHazard().getTotalCount() + "\n隐患总数");
    }

    /**
     * 今日事件
     */
    private void loadAlarmCounts() {
        if (mLoadAlarmCountsCallback == null) {
            mLoadAlarmCountsCallback = new LoadAlarmCountsCallback();
        } else if (loadAlarmCountsTask != null && !loadAlarmCountsTask.isFinished()) {
            return;
        }
        if (loadAlarmCountsTask == null) {
            loadAlarmCountsTask = new CommRespTask(this, mLoadAlarmCountsCallback);
        }
        // Asks for one day of statistics, with page 1 and a page size of 10000 so the whole day
        // comes back in one page.
        GeneralInfoParams params = new GeneralInfoParams();
        params.setDateType("day");
        params.setPageSize("10000");
        params.setCurrentPage("1");
        injectOrgId(params);
        String url = "http://odaw.example/odaw/synthetical/event_statistics";
        loadAlarmCountsTask.execute(url, params.toString());
    }

    class LoadAlarmCountsCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            // Stored in the field so a later event-type switch can redraw the pies without another
            // request.
            mElecTodayStatsVO = json4Obj(resData.getData(), ElecTodayStatsVO.class);

            updateFireCount(mElecTodayStatsVO);
            updateHHCount(mElecTodayStatsVO);
        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * Same guarded pattern. It requests all patrol records, up to 10000 on one page, without a
     * date type.
     */
    private void loadPatrolList(String state) {
        if (loadPatrolListCallback == null) {
            loadPatrolListCallback = new LoadPatrolListCallback(state);
        } else if (loadPatrolListTask != null && !loadPatrolListTask.isFinished()) {
            return;
        }
        if (loadPatrolListTask == null) {
            loadPatrolListTask = new CommRespTask(this, loadPatrolListCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        params.setPageSize("10000");
        params.setCurrentPage("1");
        injectOrgId(params);
        String url = "http://odaw.example/odaw/synthetical/patrol_list";
        loadPatrolListTask.execute(url, params.toString());
    }

    /**
     * Carries the state given when the callback was first created, and filters with it after
     * loading.
     */
    class LoadPatrolListCallback implements CommRespCallback {
        private String state;

        public LoadPatrolListCallback(String state) {
            this.state = state;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }

            // The body may be an object holding a "data" array, or the array itself. For
            // {"data":[...]} the inner array is parsed. For a bare [...], the JSONObject
            // constructor throws JSONException and the catch parses the whole body instead.
            try {
                JSONObject jsonObject = new JSONObject(resData.getData());
                String json = jsonObject.getJSONArray("data").toString();
                patrolListVoList = json4Objs(json, PatrolListVo.class);
                initPatrolAdapter(state);
            } catch (JSONException e) {
                e.printStackTrace();
                patrolListVoList = json4Objs(resData.getData(), PatrolListVo.class);
                initPatrolAdapter(state);
            }


        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * 火警事件
     */
    private void loadFireList(String state) {

        if (mLoadFireListCallback == null) {
            mLoadFireListCallback = new LoadFireListCallback(state);
        } else if (loadFireListTask != null && !loadFireListTask.isFinished()) {
            return;
        }
        if (loadFireListTask == null) {
            loadFireListTask = new CommRespTask(this, mLoadFireListCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        params.setDateType("day");
        params.setPageSize("10000");
        params.setCurrentPage("1");
        injectOrgId(params);
        String url = "http://odaw.example/odaw/synthetical/fire";
        loadFireListTask.execute(url, params.toString());
    }

    /**
     * Replaces the whole fire cache with the response, then filters it by the state stored in the
     * callback.
     */
    class LoadFireListCallback implements CommRespCallback {
        private String state;

        public LoadFireListCallback(String state) {
            this.state = state;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }

            alarmEventList = json4Objs(resData.getData(), TodayEventVo.class);
            initAlarmAdapter(state);
        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * Today's warning events, loaded with the same parameters as the fire list.
     */
    private void loadWarnList(String state) {
        if (mLoadWarnListCallback == null) {
            mLoadWarnListCallback = new LoadWarnListCallback(state);
        } else if (loadWarnListTask != null && !loadWarnListTask.isFinished()) {
            return;
        }
        if (loadWarnListTask == null) {
            loadWarnListTask = new CommRespTask(this, mLoadWarnListCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        params.setDateType("day");
        params.setPageSize("10000");
        params.setCurrentPage("1");
        injectOrgId(params);
        String url = "http://odaw.example/odaw/synthetical/warn";
        loadWarnListTask.execute(url, params.toString());
    }

    class LoadWarnListCallback implements CommRespCallback {
        private String state;

        public LoadWarnListCallback(String state) {
            this.state = state;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }

            // Replaces the warning cache, then fills the shared event list through
            // initEarlyAdapter.
            earlyEventList = json4Objs(resData.getData(), TodayEventVo.class);
            initEarlyAdapter(state);
        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * 隐患事件
     */
    private void loadHiddenList(String state) {
        if (mLoadHiddenListCallback == null) {
            mLoadHiddenListCallback = new LoadHiddenListCallback(state);
        } else if (loadHiddenListTask != null && !loadHiddenListTask.isFinished()) {
            return;
        }
        if (loadHiddenListTask == null) {
            loadHiddenListTask = new CommRespTask(this, mLoadHiddenListCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        params.setDateType("day");
        params.setPageSize("10000");
        params.setCurrentPage("1");
        injectOrgId(params);
        String url = "http://odaw.example/odaw/hidden_hazard";
        loadHiddenListTask.execute(url, params.toString());
    }

    class LoadHiddenListCallback implements CommRespCallback {
        private String state;

        public LoadHiddenListCallback(String state) {
            this.state = state;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }

            // Replaces the hazard cache, then fills the hazard panel's own list.
            hiddenEventList = json4Objs(resData.getData(), TodayEventVo.class);
            initHiddenAdapter(state);
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Today's fault events, loaded with the same parameters as the fire list.
     */
    private void loadFaultList(String state) {
        if (mLoadFaultListCallback == null) {
            mLoadFaultListCallback = new LoadFaultListCallback(state);
        } else if (loadFaultListTask != null && !loadFaultListTask.isFinished()) {
            return;
        }
        if (loadFaultListTask == null) {
            loadFaultListTask = new CommRespTask(this, mLoadFaultListCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        params.setDateType("day");
        params.setPageSize("10000");
        params.setCurrentPage("1");
        injectOrgId(params);
        String url = "http://odaw.example/odaw/synthetical/fault";
        loadFaultListTask.execute(url, params.toString());
    }

    class LoadFaultListCallback implements CommRespCallback {

        private String state;

        public LoadFaultListCallback(String state) {
            this.state = state;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }

            // Replaces the fault cache, then fills the shared event list through initFaultAdapter.
            failureEventList = json4Objs(resData.getData(), TodayEventVo.class);
            initFaultAdapter(state);
        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * 用电量柱状图
     */
    private void loadEnergyByTime() {
        // Unlike the list loaders, this has no in-flight check, so each call executes the task
        // again.
        if (mLoadEnergyByTimeCallback == null) {
            mLoadEnergyByTimeCallback = new LoadEnergyByTimeCallback();
        }
        if (loadEnergyByTimeTask == null) {
            loadEnergyByTimeTask = new CommRespTask(this, mLoadEnergyByTimeCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        params.setPageSize("100");
        params.setCurrentPage("1");
        injectOrgId(params);
        String url = "http://odaw.example/odaw/synthetical/energy_histogram";
        loadEnergyByTimeTask.execute(url, params.toString());
    }
    /**
     * Power curve request. Like the energy histogram, it executes on every call without an
     * in-flight check.
     */
    private void loadPowerByTime() {
        if (mLoadPowerByTimeCallback == null) {
            mLoadPowerByTimeCallback = new LoadPowerByTimeCallback();
        }
        if (loadPowerByTimeTask == null) {
            loadPowerByTimeTask = new CommRespTask(this, mLoadPowerByTimeCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        params.setPageSize("100");
        params.setCurrentPage("1");
        injectOrgId(params);
        String url = "http://odaw.example/odaw/synthetical/power_graph";
        loadPowerByTimeTask.execute(url, params.toString());
    }

    class LoadEnergyByTimeCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            // With no data, the chart gets 10 zero bars all labelled "00:00", so it still renders.
            List<String> xData = new ArrayList<>();
            List<Float> dataList = new ArrayList<>();
            if (resData.getData() == null) {
                for (int i = 0; i < 10; i++) {
                    xData.add("00:00");
                    dataList.add(0f);
                }
                MPChartHelper.setBarChart(barChartEventInfo, xData, dataList);
            } else {
                // Reads the "date" array as labels and the "toDayValue" strings as bar heights,
                // for example "12.5" becomes 12.5f. A JSONException leaves the chart as it was.
                try {
                    JSONObject jsonObject = new JSONObject(resData.getData());
                    JSONArray timeBucketArray = jsonObject.getJSONArray("date");
                    int length = timeBucketArray.length();
                    for (int i = 0; i < length; i++) {
                        xData.add((String) timeBucketArray.get(i));
                    }

                    JSONArray valueArray = jsonObject.getJSONArray("toDayValue");
                    for (int i = 0; i < valueArray.length(); i++) {
                        dataList.add(Float.valueOf((String) valueArray.get(i)));
                    }

                    MPChartHelper.setBarChart(barChartEventInfo, xData, dataList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFinish() {

        }

    }

    class LoadPowerByTimeCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            // Parses the same body twice, into a float-valued and a string-valued graph object.
            // Both line sets come from it.
            powerGraphVo = json4Obj(resData.getData(), PowerGraphVo.class);//有功
            powerGraphVo1 = json4Obj(resData.getData(), PowerGraphVo1.class);//功率

            List<List<Float>> lines = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            List<Float> valueList1 = new ArrayList<>();//实时有功昨日
            List<Float> valueList2 = new ArrayList<>();//实时有功今日

            List<List<String>> lines2 = new ArrayList<>();
            List<String> valueList3 = new ArrayList<>();//实时功率昨日
            List<String> valueList4 = new ArrayList<>();//实时功率今日
            // Labels come only from yesterday's dates. Yesterday's values form the first line and
            // today's the second, each index matching one label. Any exception while reading a
            // value puts 0 in its place.
            if (powerGraphVo != null && powerGraphVo.getTodayPower() != null && powerGraphVo.getYestdayPower() != null && powerGraphVo.getYestdayPower().getValue() != null) {
                for (int i = 0; i < powerGraphVo.getYestdayPower().getValue().size(); i++) {
                    labels.add(powerGraphVo.getYestdayPower().getDate().get(i));
                    try {
                        valueList1.add(powerGraphVo.getYestdayPower().getValue().get(i));
                    } catch (Exception e) {
                        valueList1.add(0f);
                    }
                }
                lines.add(valueList1);

                for (int i = 0; i < powerGraphVo.getTodayPower().getValue().size(); i++) {
                    try {
                        valueList2.add(powerGraphVo.getTodayPower().getValue().get(i));
                    } catch (Exception e) {
                        valueList2.add(0f);
                    }
                }
                lines.add(valueList2);

            } else {
                // Without usable data, both lines get 10 zero points labelled "00:00", so the
                // chart keeps its shape.
                for (int i = 0; i < 10; i++) {
                    labels.add("00:00");
                    valueList1.add(0f);
                }
                lines.add(valueList1);
                for (int i = 0; i < 10; i++) {
                    valueList2.add(0f);
                }
                lines.add(valueList2);
            }


            // Builds the string-valued pair the same way, with "0" substituted for values that
            // fail to read and 10 zeros when the data is missing.
            if (powerGraphVo1 != null && powerGraphVo1.getTodayPower() != null && powerGraphVo1.getYestdayPower() != null && powerGraphVo1.getYestdayPower().getValue() != null) {
                for (int i = 0; i < powerGraphVo1.getYestdayPower().getValue().size(); i++) {
                    try {
                        valueList3.add(powerGraphVo1.getYestdayPower().getValue().get(i));
                    } catch (Exception e) {
                        valueList3.add("0");
                    }
                }
                lines2.add(valueList3);

                for (int i = 0; i < powerGraphVo1.getTodayPower().getValue().size(); i++) {
                    try {
                        valueList4.add(powerGraphVo1.getTodayPower().getValue().get(i));
                    } catch (Exception e) {
                        valueList4.add("0");
                    }
                }
                lines2.add(valueList4);
            } else {
                for (int i = 0; i < 10; i++) {
                    valueList3.add("0");
                }
                lines2.add(valueList3);

                for (int i = 0; i < 10; i++) {
                    valueList4.add("0");
                }
                lines2.add(valueList4);
            }

            // Series names, yesterday then today, in the same order as the lines lists.
            List<String> lineNames = new ArrayList<>();
            lineNames.add("昨日");
            lineNames.add("今日");
            MPChartHelper.setLinesChart2(lineChartRelPower, labels, lines, lines2, lineNames, null, false);

        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * 用电量统计
     */
    private void loadEnergyConsume() {
        if (mLoadEnergyConsumeCallback == null) {
            mLoadEnergyConsumeCallback = new LoadEnergyConsumeCallback();
        }
        if (loadEnergyConsumeTask == null) {
            loadEnergyConsumeTask = new CommRespTask(this, mLoadEnergyConsumeCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        // Maps the period to the server's dateType. Any value other than day or week falls through
        // to "month".
        if (currentEnergyType == ENERGY_TODAY) {
            params.setDateType("day");
        } else if (currentEnergyType == ENERGY_WEEK) {
            params.setDateType("week");
        } else {
            params.setDateType("month");
        }
        injectOrgId(params);
        params.setType("ipsw");
        String url = "http://odaw.example/odaw/synthetical/energy_statistics";
        loadEnergyConsumeTask.execute(url, params.toString());
        // Set after execute, so the period listener ignores changes until a callback clears the
        // flag.
        isRequestingEnergy = true;
    }

    class LoadEnergyConsumeCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                isRequestingEnergy = false;
                return;
            }
            // A null result returns without clearing the flag here, which leaves that to onFinish.
            ElecEnergyStatsVO elecEnergyStatsVO = json4Obj(resData.getData(), ElecEnergyStatsVO.class);
            if (elecEnergyStatsVO == null) {
                return;
            }
            // BigDecimal.toPlainString avoids scientific notation. For a double, 1.0E7 shows as
            // 10000000 rather than 1.0E7.
            String old = BigDecimal.valueOf(elecEnergyStatsVO.getFrontValue()).toPlainString();
            String now = BigDecimal.valueOf(elecEnergyStatsVO.getCurrentValue()).toPlainString();

            // Colours the current value by comparison: one colour when below the previous period,
            // another when above, and a neutral grey when equal.
            if (elecEnergyStatsVO.getCurrentValue() < elecEnergyStatsVO.getFrontValue()) {
                tvTodayElec.setTextColor(Color.parseColor("#4A90E2"));
            } else if (elecEnergyStatsVO.getCurrentValue() > elecEnergyStatsVO.getFrontValue()) {
                tvTodayElec.setTextColor(Color.parseColor("#EC3A3A"));

            } else {
                tvTodayElec.setTextColor(Color.parseColor("#333333"));

            }

            // Each period gets its own pair of labels: today and yesterday, this week and last
            // week, or this month and last month.
            if (currentEnergyType == ENERGY_TODAY) {
                tvTodayElec.setText(now + "kWh");
                tvYesterdayElec.setText(old + "kWh");
                tvTodayElecDesc.setText("今日用电");
                tvYesterdayElecDesc.setText("昨日用电");

            } else if (currentEnergyType == ENERGY_WEEK) {
                tvTodayElec.setText(now + "kWh");
                tvYesterdayElec.setText(old + "kWh");
                tvTodayElecDesc.setText("本周用电");
                tvYesterdayElecDesc.setText("上周用电");
            } else {
                tvTodayElec.setText(now + "kWh");
                tvYesterdayElec.setText(old + "kWh");
                tvTodayElecDesc.setText("本月用电");
                tvYesterdayElecDesc.setText("上月用电");
            }

            isRequestingEnergy = false;
        }

        @Override
        public void onFinish() {
            isRequestingEnergy = false;
        }

    }

    /**
     * 维修保养统计
     */
    private void loadStateStatistics() {
        // Same guarded pattern, fetching maintenance, detection and repair counts for the
        // organisation.
        if (loadStateStatisticsCallback == null) {
            loadStateStatisticsCallback = new LoadStateStatisticsCallback();
        } else if (loadStateStatisticsTask != null && !loadStateStatisticsTask.isFinished()) {
            return;
        }
        if (loadStateStatisticsTask == null) {
            loadStateStatisticsTask = new CommRespTask(this, loadStateStatisticsCallback);
        }
        GeneralInfoParams params = new GeneralInfoParams();
        injectOrgId(params);

        String url = "http://odaw.example/odaw/synthetical/state_statistics";
        loadStateStatisticsTask.execute(url, params.toString());
    }

    class LoadStateStatisticsCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            StateStatisticsVO stateStatisticsVO = json4Obj(resData.getData(), StateStatisticsVO.class);
            if (stateStatisticsVO != null) {

                // For maintenance and detection, dataState 0 fills the pending text and 1 fills
                // the done text. Other states are ignored, and states missing from the response
                // leave their text unchanged.
                List<StateStatisticsVO.StateCount> maintenanceList = stateStatisticsVO.getMaintenance();
                if (maintenanceList != null && maintenanceList.size() > 0) {
                    for (StateStatisticsVO.StateCount sc : maintenanceList) {
                        if (sc.getDataState() == 0) {
                            tvToBeMaintained.setText(MessageFormat.format("{0}", sc.getCount()));
                        } else if (sc.getDataState() == 1) {
                            tvMaintained.setText(MessageFormat.format("{0}", sc.getCount()));
                        }

                    }
                }

                List<StateStatisticsVO.StateCount> detectionList = stateStatisticsVO.getDetection();
                if (detectionList != null && detectionList.size() > 0) {
                    for (StateStatisticsVO.StateCount sc : detectionList) {
                        if (sc.getDataState() == 0) {
                            tvToBeDetection.setText(MessageFormat.format("{0}", sc.getCount()));
                        } else if (sc.getDataState() == 1) {
                            tvDetected.setText(MessageFormat.format("{0}", sc.getCount()));
                        }

                    }
                }

                // Each repair dataState has its own text: 11, 1, 3, 31, 21 and 2 fill the six
                // repair counters in the order declared. Unlisted states are skipped.
                List<StateStatisticsVO.StateCount> repairList = stateStatisticsVO.getRepair();
                if (repairList != null && repairList.size() > 0) {
                    for (StateStatisticsVO.StateCount sc : repairList) {
                        if (sc.getDataState() == 11) {
                            tvToBeRepair.setText(MessageFormat.format("{0}", sc.getCount()));
                        }
                        if (sc.getDataState() == 1) {
                            tvRepairing.setText(MessageFormat.format("{0}", sc.getCount()));
                        }
                        if (sc.getDataState() == 3) {
                            tvAudit.setText(MessageFormat.format("{0}", sc.getCount()));
                        }
                        if (sc.getDataState() == 31) {
                            tvVerify.setText(MessageFormat.format("{0}", sc.getCount()));
                        }
                        if (sc.getDataState() == 21) {
                            tvAppraise.setText(MessageFormat.format("{0}", sc.getCount()));
                        }
                        if (sc.getDataState() == 2) {
                            tvCompleted.setText(MessageFormat.format("{0}", sc.getCount()));
                        }
                    }
                }
            }
        }

        @Override
        public void onFinish() {
        }

    }

    /**
     * Sets the hole at 80 percent of the radius and turns off labels, legend and description. Tap
     * highlighting is on because the slice listeners depend on tap selection. Returns the same
     * chart it was given.
     */
    private PieChart initPieChart(PieChart pieChart, boolean isDrawHolw) {
        pieChart.setUsePercentValues(false);//不使用百分比
        pieChart.getDescription().setEnabled(false);//不显示描述
        pieChart.setExtraOffsets(5, 10, 5, 5);//距离上下左右的边界

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(isDrawHolw);//是否绘制中心空心
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setHoleRadius(80f);//空心半径

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(false);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.getLegend().setEnabled(false);//不显示图例
        pieChart.setDrawEntryLabels(false);// 不显示数据实体标签

        return pieChart;
    }

    /**
     * Expects at least three colours and three counts. Index 0, 1 and 2 become slices 0, 1 and 2,
     * which the slice listeners map back to the filter buttons.
     */
    private void setDefPieCharData(String[] color, PieChart pieChart, int[] count) {
        List<PieChartDataVO> dataList = new ArrayList<>();
        dataList.add(new PieChartDataVO(color[0], "", count[0]));
        dataList.add(new PieChartDataVO(color[1], "", count[1]));
        dataList.add(new PieChartDataVO(color[2], "", count[2]));

        setPieChartData(dataList, pieChart);
    }

    /**
     * 设置饼图数据
     */
    private void setPieChartData(List<PieChartDataVO> dataList, PieChart pieChart) {

        // Builds one entry and one parsed colour per item, so the colour list stays aligned with
        // the entries.
        ArrayList<PieEntry> entries = new ArrayList<>();

        ArrayList<Integer> colorList = new ArrayList<>();
        for (PieChartDataVO data : dataList) {
            PieEntry entry = new PieEntry(data.getValue(), data.getLabel());
            entries.add(entry);
            colorList.add(Color.parseColor(data.getColor()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setColors(colorList);

        //不显示数值
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new NoValueformatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // Clears any previous tap highlight before redrawing, so a refreshed pie starts with no
        // slice selected.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    @Override
    protected void onDestroy() {
        // Cancels the tasks that exist before the activity is torn down.
        if (loadAlarmCountsTask != null) {
            loadAlarmCountsTask.cancelTasks();
        }
        if (loadEnergyByTimeTask != null) {
            loadEnergyByTimeTask.cancelTasks();
        }
        if (loadEnergyConsumeTask != null) {
            loadEnergyConsumeTask.cancelTasks();
        }
        if (loadFaultListTask != null) {
            loadFaultListTask.cancelTasks();
        }
        if (loadFireListTask != null) {
            loadFireListTask.cancelTasks();
        }
        if (loadHiddenListTask != null) {
            loadHiddenListTask.cancelTasks();
        }
        if (loadEventStatisticsTask != null) {
            loadEventStatisticsTask.cancelTasks();
        }
        super.onDestroy();
    }

    class LoadEventStatisticsCallback implements CommRespCallback {

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Reads the stored user each time. With no user or no organisation id, the parameter is left
     * unset.
     */
    private void injectOrgId(BaseParams params) {
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId() + "");
        }
    }

    /**
     * Pairs of rows, such as the repair header and the waiting-repair row, both route to the same
     * onClick case.
     */
    private void setClick() {
        findViewById(R.id.ll_wait_repair).setOnClickListener(this);
        findViewById(R.id.ll_repairing).setOnClickListener(this);
        findViewById(R.id.ll_audit).setOnClickListener(this);
        findViewById(R.id.ll_acceptance).setOnClickListener(this);
        findViewById(R.id.ll_evaluate).setOnClickListener(this);
        findViewById(R.id.ll_completed).setOnClickListener(this);

        findViewById(R.id.ll_repair).setOnClickListener(this);

        findViewById(R.id.ll_maintain_detail).setOnClickListener(this);

        findViewById(R.id.ll_to_maintain).setOnClickListener(this);
        findViewById(R.id.ll_already_maintain).setOnClickListener(this);

        findViewById(R.id.ll_test).setOnClickListener(this);
        findViewById(R.id.ll_un_test).setOnClickListener(this);

        findViewById(R.id.ll_test_finish).setOnClickListener(this);
    }

    /**
     * 预警事件展示
     */
    private void initEarlyAdapter(String state) {
        // Maps the state code to a label and keeps items whose getState() equals it exactly.
        // STATE_NONE gives unprocessed, STATE_ING gives processed, and anything else gives in
        // process. An empty cache changes nothing.
        String warningState;
        List<TodayEventVo> warnings = new ArrayList<>();
        if (TextUtils.equals(state, STATE_NONE)) {
            warningState = "未处理";
        } else if (TextUtils.equals(state, STATE_ING)) {
            warningState = "已处理";
        } else {
            warningState = "处理中";
        }
        if (earlyEventList != null && earlyEventList.size() > 0) {
            for (TodayEventVo vo : earlyEventList) {
                if (TextUtils.equals(warningState, vo.getState())) {
                    warnings.add(vo);
                }
            }
            if (warnings.size() > 0) {
                float temValue;

                // Each row is given 150dp, capped at 5 rows. For example, 3 items give 450dp
                // converted to pixels, and 8 items give 750dp with the rest reached by scrolling.
                if (warnings.size() > 5) {
                    temValue = DensityUtil.dip2px(this, 150) * 5;
                } else {
                    temValue = DensityUtil.dip2px(this, 150) * warnings.size();
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) temValue);
                listViewTodayEvent.setLayoutParams(lp);
                listViewTodayEvent.setVisibility(View.VISIBLE);
                TodayEventAdapter warningAdapter = new TodayEventAdapter();
                // A new adapter, layout manager and divider are added on each call, replacing the
                // shared list's content.
                listViewTodayEvent.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 1), Color.parseColor("#E4E7ED"), true));
                listViewTodayEvent.setLayoutManager(new LinearLayoutManager(this));
                listViewTodayEvent.setAdapter(warningAdapter);
                warningAdapter.setNewData(warnings);
            } else {
                listViewTodayEvent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same mapping, sizing and refill as the warning list, applied to the fault cache and the
     * shared event list.
     */
    private void initFaultAdapter(String state) {
        String faultState;
        List<TodayEventVo> faults = new ArrayList<>();
        if (TextUtils.equals(state, STATE_NONE)) {
            faultState = "未处理";
        } else if (TextUtils.equals(state, STATE_ING)) {
            faultState = "已处理";
        } else {
            faultState = "处理中";
        }
        if (failureEventList != null && failureEventList.size() > 0) {
            for (TodayEventVo vo : failureEventList) {
                if (TextUtils.equals(faultState, vo.getState())) {
                    faults.add(vo);
                }
            }
            if (faults.size() > 0) {
                float temValue;
                if (faults.size() > 5) {
                    temValue = DensityUtil.dip2px(this, 150) * 5;
                } else {
                    temValue = DensityUtil.dip2px(this, 150) * faults.size();
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) temValue);
                listViewTodayEvent.setLayoutParams(lp);
                listViewTodayEvent.setVisibility(View.VISIBLE);
                TodayEventAdapter faultAdapter = new TodayEventAdapter();
                listViewTodayEvent.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 1), Color.parseColor("#E4E7ED"), true));
                listViewTodayEvent.setLayoutManager(new LinearLayoutManager(this));
                listViewTodayEvent.setAdapter(faultAdapter);
                faultAdapter.setNewData(faults);
            } else {
                listViewTodayEvent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 火警事件展示
     */
    private void initAlarmAdapter(String state) {
        // For fire events STATE_ED, not STATE_ING, gives the processed label. That is why
        // todayGroup sends different codes when the type is fire.
        String fireState;
        List<TodayEventVo> fires = new ArrayList<>();
        if (TextUtils.equals(state, STATE_NONE)) {
            fireState = "未处理";
        } else if (TextUtils.equals(state, STATE_ED)) {
            fireState = "已处理";
        } else {
            fireState = "处理中";
        }
        if (alarmEventList != null && alarmEventList.size() > 0) {
            for (TodayEventVo vo : alarmEventList) {
                if (TextUtils.equals(fireState, vo.getState())) {
                    fires.add(vo);
                }
            }
            if (fires.size() > 0) {
                float temValue;

                if (fires.size() > 5) {
                    temValue = DensityUtil.dip2px(this, 150) * 5;
                } else {
                    temValue = DensityUtil.dip2px(this, 150) * fires.size();
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) temValue);
                listViewTodayEvent.setLayoutParams(lp);
                listViewTodayEvent.setVisibility(View.VISIBLE);
                TodayEventAdapter fireAdapter = new TodayEventAdapter();
                listViewTodayEvent.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 1), Color.parseColor("#E4E7ED"), true));
                listViewTodayEvent.setLayoutManager(new LinearLayoutManager(this));
                listViewTodayEvent.setAdapter(fireAdapter);
                fireAdapter.setNewData(fires);
            } else {
                listViewTodayEvent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 巡检事件展示
     */
    private void initPatrolAdapter(String state) {
        List<PatrolListVo> patrols = new ArrayList<>();

        if (patrolListVoList != null && patrolListVoList.size() > 0) {
            for (PatrolListVo vo : patrolListVoList) {
                if (TextUtils.equals(state, vo.getState() + "")) {
                    patrols.add(vo);
                }
            }
            if (patrols.size() > 0) {
                float temValue;

                if (patrols.size() > 5) {
                    temValue = DensityUtil.dip2px(this, 150) * 5;
                } else {
                    temValue = DensityUtil.dip2px(this, 150) * patrols.size();
                }
                if (TextUtils.equals(state, "0")) {
                    tabTitle.setText("进行中列表");
                } else if (TextUtils.equals(state, "1")) {
                    tabTitle.setText("已完成列表");
                } else {
                    tabTitle.setText("已超期列表");
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) temValue);
                recyViewPatrol.setLayoutParams(lp);
                recyViewPatrol.setVisibility(View.VISIBLE);
                PatrolListAdapter patrolAdapter = new PatrolListAdapter();
                recyViewPatrol.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 1), Color.parseColor("#E4E7ED"), true));
                recyViewPatrol.setLayoutManager(new LinearLayoutManager(this));
                recyViewPatrol.setAdapter(patrolAdapter);
                patrolAdapter.setNewData(patrols);
            } else {
                if (TextUtils.equals(state, "0")) {
                    tabTitle.setText("进行中列表 暂无数据");
                } else if (TextUtils.equals(state, "1")) {
                    tabTitle.setText("已完成列表 暂无数据");
                } else {
                    tabTitle.setText("已超期列表 暂无数据");
                }
                recyViewPatrol.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same label mapping and sizing as the warning list, applied to the hazard cache and the
     * hazard panel's own list.
     */
    private void initHiddenAdapter(String state) {
        String hiddenState;
        List<TodayEventVo> hiddenEvents = new ArrayList<>();
        if (TextUtils.equals(state, STATE_NONE)) {
            hiddenState = "未处理";
        } else if (TextUtils.equals(state, STATE_ING)) {
            hiddenState = "已处理";
        } else {
            hiddenState = "处理中";
        }
        if (hiddenEventList != null && hiddenEventList.size() > 0) {
            for (TodayEventVo vo : hiddenEventList) {
                if (TextUtils.equals(hiddenState, vo.getState())) {
                    hiddenEvents.add(vo);
                }
            }

            if (hiddenEvents.size() > 0) {
                float temValue;
                if (hiddenEvents.size() > 5) {
                    temValue = DensityUtil.dip2px(this, 150) * 5;
                } else {
                    temValue = DensityUtil.dip2px(this, 150) * hiddenEvents.size();
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) temValue);
                recyViewHiddent.setLayoutParams(lp);
                recyViewHiddent.setVisibility(View.VISIBLE);
                TodayEventAdapter hiddenAdapter = new TodayEventAdapter();
                recyViewHiddent.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 1), Color.parseColor("#E4E7ED"), true));
                recyViewHiddent.setLayoutManager(new LinearLayoutManager(this));
                recyViewHiddent.setAdapter(hiddenAdapter);
                hiddenAdapter.setNewData(hiddenEvents);
            } else {
                recyViewHiddent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the repair detail screen with the type code as key_type. The maintenance and detection
     * helpers below do the same for their screens.
     */
    private void actionRepair(int type) {
        Intent intent = new Intent(mContext, ElecGeneralRepairDetailActivity.class);
        intent.putExtra("key_type", type);
        startActivity(intent);
    }

    private void actionMaintain(int type) {
        Intent intent = new Intent(mContext, ElecGeneralMaintainDetailActivity.class);
        intent.putExtra("key_type", type);
        startActivity(intent);
    }

    private void actionTest(int type) {
        Intent intent = new Intent(mContext, ElecGeneralCheckDetailActivity.class);
        intent.putExtra("key_type", type);
        startActivity(intent);
    }
}
