/*
 * Shows a paged list of state-history records for one transformer, filtered by a time range the
 * user picks. The device and state type come from the launching intent. initData sets a default
 * range running from midnight three days before today up to now, then triggers a refresh. Picker
 * choices, pull-to-refresh and scroll-to-end all go through loadData, which reuses one
 * QueryDataCallback and one DelegateRespTask. The callback fetches records in the background using
 * the shared beginTime and endTime, then replaces or appends adapter data and decides whether more
 * pages may be loaded.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.MonitorHistoryAdapter;
import com.calratro.iot.user.activity.index.powersupply.pop.CustomMaintenRiliPopupView;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.MonitorHistoryVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ElecMonitorHistoryActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private MonitorHistoryAdapter adapter;
    private ImprovedSwipeLayout swipeLayout;
    /**
     * Created on the first load and reused for every later one; loadData checks whether it has
     * finished so that requests do not overlap.
     */
    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;
    /**
     * Its id is sent as the device id in each query.
     */
    private ElecTransformerVO elecTransformerVO;
    /**
     * Passed through unchanged as the state type of each query.
     */
    private String type;
    /**
     * Epoch milliseconds bounding the query; both values are overwritten before the first load and
     * again by every range choice.
     */
    private Long beginTime = (long) 0;
    private Long endTime = (long) 0;
    private TextView tv_unit;
    private ImageView imgPicker;
    private LinearLayout llSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_history);
        // initView must run before initData, because initData writes the default range into
        // tv_unit.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(
                R.color.blue,
                R.color.nred,
                R.color.green);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MonitorHistoryAdapter(0);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops any pull-to-refresh spinner so that only the load-more footer shows
                // progress while the next page is fetched.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);

        tv_unit = findViewById(R.id.tv_unit);
        imgPicker = findViewById(R.id.imgPicker);
        llSearch = findViewById(R.id.llSearch);
        imgPicker.setOnClickListener(new View.OnClickListener() { //时间筛选器
            @Override
            public void onClick(View v) {
                String[] ranges = new String[]{"最近三天", "最近七天", "最近三十天", "更多"};
                new XPopup.Builder(ElecMonitorHistoryActivity.this)
                        .hasShadowBg(false)
                        .atView(llSearch)
                        .asAttachList(ranges, null,
                                new OnSelectListener() {
                                    public void onSelect(int position, String text) {
                                        // For the three preset ranges, today's date string is
                                        // parsed back with yyyy-MM-dd, which gives midnight at the
                                        // start of today. Stepping back N days sets the begin, and
                                        // the end is the current instant. Example: at 15:00 on the
                                        // 10th, the three-day choice gives a begin of 00:00 on the
                                        // 7th and an end of 15:00 on the 10th.
                                        if (text.equals("最近三天")) {
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                            Date parse = null;
                                            try {
                                                parse = sdf.parse(DateUtil.getCurrDate());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                Log.d("SSSSSSSSSSS", e.getMessage().toString());
                                            }
                                            calendar.setTime(new Date(parse.getTime()));
                                            calendar.add(Calendar.DAY_OF_YEAR, -3);
                                            Date startDate = calendar.getTime();
                                            beginTime = startDate.getTime();
                                            endTime = System.currentTimeMillis();
                                            // The label shows only the begin date and today's
                                            // date, so the hours of today already passed are
                                            // queried but not displayed.
                                            tv_unit.setText(sdf.format(startDate) + "——" + DateUtil.getCurrDate());
                                            loadData(LoadDataType.REFRESH);
                                        } else if (text.equals("最近七天")) {
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            Date parse = null;
                                            try {
                                                parse = sdf.parse(DateUtil.getCurrDate());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            calendar.setTime(new Date(parse.getTime()));
                                            calendar.add(Calendar.DAY_OF_YEAR, -7);
                                            Date startDate = calendar.getTime();
                                            beginTime = startDate.getTime();
                                            endTime = System.currentTimeMillis();
                                            tv_unit.setText(sdf.format(startDate) + "——" + DateUtil.getCurrDate());
                                            loadData(LoadDataType.REFRESH);
                                        } else if (text.equals("最近三十天")) {
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            Date parse = null;
                                            try {
                                                parse = sdf.parse(DateUtil.getCurrDate());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            calendar.setTime(new Date(parse.getTime()));
                                            calendar.add(Calendar.DAY_OF_YEAR, -30);
                                            Date startDate = calendar.getTime();
                                            beginTime = startDate.getTime();
                                            endTime = System.currentTimeMillis();
                                            tv_unit.setText(sdf.format(startDate) + "——" + DateUtil.getCurrDate());
                                            loadData(LoadDataType.REFRESH);
                                        } else if (text.equals("更多")) {
                                            new XPopup.Builder(ElecMonitorHistoryActivity.this)
                                                    .atView(llSearch)
                                                    .asCustom(new CustomMaintenRiliPopupView(ElecMonitorHistoryActivity.this, new CustomMaintenRiliPopupView.SelectedCustomBeginListener() {
                                                        @Override
                                                        public void selectedBegin(String begin, String end) {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                            try {
                                                                // A custom range covers whole days, from 00:00:00 on
                                                                // the begin date through 23:59:59 on the end date.
                                                                // If a string fails to parse, any time not yet
                                                                // assigned keeps its earlier value, and the reload
                                                                // below still runs with it.
                                                                beginTime = sdf.parse(begin + " 00:00:00").getTime();
                                                                endTime = sdf.parse(end + " 23:59:59").getTime();
                                                                tv_unit.setText(begin + "——" + end);
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }
                                                            loadData(LoadDataType.REFRESH);
                                                        }
                                                    }))
                                                    .show();
                                        }
                                    }
                                })
                        .show();
            }
        });
    }

    /**
     * Reads the transformer and state type from the intent extras and sets the same three-day
     * default as the picker's first option. It then starts the first refresh. If an extra is
     * absent, its field stays null.
     */
    private void initData() {
        setTitle("历史记录");
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("extra_type")) {
            type = intent.getStringExtra("extra_type");
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date parse = null;
        try {
            parse = sdf.parse(DateUtil.getCurrDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(new Date(parse.getTime()));
        calendar.add(Calendar.DAY_OF_YEAR, -3);
        Date startDate = calendar.getTime();
        beginTime = startDate.getTime();
        endTime = System.currentTimeMillis();
        tv_unit.setText(sdf.format(startDate) + "——" + DateUtil.getCurrDate());
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Loads a page of history for the current range. The first call only builds the callback; each
     * later call returns at once while the previous task is still running, so a refresh or scroll
     * during a request is dropped rather than queued. The shared callback's mode and paging are
     * set before execution, because doInBackground and onPostExecute read them from those fields.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load more takes its start from the adapter's pageStartIncreasing and asks for one
            // normal page size.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            // A refresh restarts from the adapter's initial page start and uses getAllPageSize as
            // the size.
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * Carries the paging arguments and load mode from loadData to the task; a single instance
     * serves every request, so its fields always reflect the latest call.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        int pageStart;
        int pageSize;
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData doInBackground() {
            // Builds the request from this callback's paging values plus the activity's current
            // device, state type and time range.
            ElecParams params = new ElecParams(this.pageStart, this.pageSize);
            params.setDeviceId(elecTransformerVO.getId());
            params.setStateType(type);
            params.setBeginTime(beginTime);
            params.setEndTime(endTime);
            ResData res = OkHttpUtil.getResDataCommon(ElecMonitorHistoryActivity.this,
                    "http://odaw.example/odaw/transformers/list_state_history",
                    params.toString());
            // Only a 201 code counts as success here; any other result is returned unchanged so
            // that onPostExecute can show its message.
            if (res.getCode() != 201) {
                return res;
            }
            // On success the JSON data is parsed into records and carried in a new ResData under
            // the same code and message.
            List<MonitorHistoryVO> records = json4Objs(res.getData(), MonitorHistoryVO.class);
            ResData resData = new ResData(res.getCode(), res.getMessage());
            resData.setTransSparams(records);

            return resData;
        }

        @Override
        public void onPostExecute(ResData res) {
            // On failure a refresh clears the list, and in either mode the load-more footer is put
            // into its failed state.
            if (res.getCode() != 201) {
                showSnackToast(res.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            List<MonitorHistoryVO> records = res.getTransSparams();
            // Records replace the list on refresh and are appended on load more. An empty or null
            // result clears the list only on refresh; otherwise the pages already loaded stay in
            // place.
            if (records != null && records.size() > 0) {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(records);
                } else {
                    adapter.addData(records);
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                adapter.setNewData(null);
            }

            // A full page signals that more may follow, and anything shorter ends loading.
            // Example: if getPageSize is 10 and a load-more returns 10 records, loading stays
            // open; if it returns 6, loadMoreEnd(true) is called.
            if (loadDataType == LoadDataType.REFRESH) {
                if (records != null && adapter.getAllPageSize() <= records.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                if (records != null && adapter.getPageSize() <= records.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Re-enables loading more and stops the refresh spinner once the task reports it is
            // finished.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
