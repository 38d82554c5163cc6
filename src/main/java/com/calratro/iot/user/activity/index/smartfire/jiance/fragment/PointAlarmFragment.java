/*
 * Shows a paged list of alarm and event records for one target, limited to a date range the user
 * picks from a popup. On first creation the fragment reads its arguments and wires the list
 * (initView), then sets a default three-day range and starts a refresh (initData). Each refresh or
 * load-more goes through loadData, which sets paging on one shared QueryDataCallback and runs it
 * through one reused DelegateRespTask. The callback builds the request from the fields id, type,
 * beginTime and endTime, then fills the adapter. Range changes from onClick rewrite beginTime and
 * endTime before calling loadData, so every later page uses the same window.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.PointAlarmAdapter;
import com.calratro.iot.user.activity.index.power.electric.ElecOpticalFiberDetailsActivity;
import com.calratro.iot.user.activity.index.powersupply.pop.CustomMaintenRiliPopupView;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 告警列表
 */
public class PointAlarmFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Target id read from the "extra_ids" argument and sent as "tid"; it stays 0 when no arguments
     * are given.
     */
    private int id;
    /**
     * Read from "extra_navtype"; doInBackground uses it to pick the endpoint and the type filter.
     */
    private int type;
    private View rootView;
    private LinearLayout llSearch;
    private ImageView imgPicker;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;
    private PointAlarmAdapter adapter;
    /**
     * Created on the first loadData call and reused; loadData rewrites its paging fields before
     * each run.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * The same task object runs every load; loadData checks whether it has finished, so only one
     * request is in flight at a time.
     */
    private DelegateRespTask<ResData> queryTask;
    private TextView tv_unit;
    private int dayNum = 3;

    /**
     * Query window in epoch milliseconds: the start is local midnight some days back, and the end
     * is either the current time or the last millisecond of a picked day.
     */
    private Long beginTime = 0l;
    private Long endTime = 0l;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is recreated the list, listeners and data
        // are not built again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_point_alarm, container, false);
            initView();
            initData();
        }
        // A cached view may still be attached to its old container, and Android will not add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        final Bundle bundle = getArguments();
        // The type is read only when the id key is present; otherwise both stay 0, which
        // doInBackground treats as the multi-code "types" query.
        if (bundle != null && bundle.containsKey("extra_ids")) {
            id = bundle.getInt("extra_ids");
            type = bundle.getInt("extra_navtype");
        }
        llSearch = rootView.findViewById(R.id.llSearch);
        tv_unit = rootView.findViewById(R.id.tv_unit);
        imgPicker = rootView.findViewById(R.id.imgPicker);
        imgPicker.setOnClickListener(this);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), com.just.agentweb.R.color.white));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PointAlarmAdapter(0);
        recyclerView.setAdapter(adapter);
        // Hides the pull-to-refresh spinner and requests the next page; loadData ignores the
        // request if a query is still running.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen only when the tapped item is an ElecTransformerVO,
                // passing its id, name and state; any other item is ignored.
                Object item = adapter.getItem(position);
                ElecTransformerVO elecTransformerVO = item instanceof ElecTransformerVO ? (ElecTransformerVO) item : null;
                if (elecTransformerVO != null) {
                    Intent intent = new Intent(getActivity(), ElecOpticalFiberDetailsActivity.class);
                    intent.putExtra("id", elecTransformerVO.getId());
                    intent.putExtra("name", elecTransformerVO.getName());
                    intent.putExtra("state", elecTransformerVO.getState());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = null;
        try {
            // Parsing the formatted current date drops the time of day, so date is today at
            // midnight and the range starts on a day boundary.
            date = simpleDateFormat.parse(DateUtil.getCurrDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(new Date(date.getTime()));
        // With the time now at 14:30, beginTime becomes midnight three days ago and endTime
        // becomes today at 14:30.
        calendar.add(Calendar.DAY_OF_YEAR, -3);
        Date beforedate = calendar.getTime();
        beginTime = beforedate.getTime();
        endTime = System.currentTimeMillis();
        // The label shows the start day and today, joined by a double dash.
        tv_unit.setText(simpleDateFormat.format(beforedate) + "——" + DateUtil.getCurrDate());
        // The first request starts through the swipe layout's auto refresh rather than a direct
        // loadData call.
        swipeLayout.autoRefresh();
    }

    /**
     * SwipeRefreshLayout onRefresh
     */
    @Override
    public void onRefresh() {
        // Load-more is turned off while refreshing; onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // On the first call the callback is created and the task check is skipped; after that, a
        // call made while the task is still running returns without effect, so a new range or a
        // pull can be dropped rather than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // After a failed load-more, the page start is not advanced again, so the retry asks
            // for the same page that failed.
            if (!queryDataCallback.loadMoreFailed) {
                queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            }
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            // A refresh clears the failure flag and restarts from the adapter's initial page
            // start, using getAllPageSize as the page size.
            queryDataCallback.loadMoreFailed = false;
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onClick(View v) {
        // The attach list offers three fixed ranges (three, seven and thirty days back) and a
        // fourth entry that opens a calendar popup for a custom range.
        new XPopup.Builder(getContext())
                .hasShadowBg(false) // 去掉半透明背景
                .atView(llSearch)
                .asAttachList(new String[]{"最近三天", "最近七天", "最近三十天", "更多"},
                        null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // The three fixed-range branches differ only in the day count
                                // subtracted. Each sets beginTime to midnight that many days
                                // before today and endTime to now, then refreshes.
                                if (text.equals("最近三天")) {
                                    Calendar calendar = Calendar.getInstance();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                    Date date = null;
                                    try {
                                        date = simpleDateFormat.parse(DateUtil.getCurrDate());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        Log.d("SSSSSSSSSSS", e.getMessage().toString());
                                    }
                                    calendar.setTime(new Date(date.getTime()));
                                    calendar.add(Calendar.DAY_OF_YEAR, -3);
                                    Date beforedate = calendar.getTime();
                                    beginTime = beforedate.getTime();
                                    endTime = System.currentTimeMillis();
                                    tv_unit.setText(simpleDateFormat.format(beforedate) + "——" + DateUtil.getCurrDate());
                                    loadData(LoadDataType.REFRESH);
                                } else if (text.equals("最近七天")) {
                                    Calendar calendar = Calendar.getInstance();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = null;
                                    try {
                                        date = simpleDateFormat.parse(DateUtil.getCurrDate());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    calendar.setTime(new Date(date.getTime()));
                                    calendar.add(Calendar.DAY_OF_YEAR, -(7));
                                    Date beforedate = calendar.getTime();
                                    beginTime = beforedate.getTime();
                                    endTime = System.currentTimeMillis();
                                    tv_unit.setText(simpleDateFormat.format(beforedate) + "——" + DateUtil.getCurrDate());
                                    loadData(LoadDataType.REFRESH);
                                } else if (text.equals("最近三十天")) {
                                    Calendar calendar = Calendar.getInstance();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = null;
                                    try {
                                        date = simpleDateFormat.parse(DateUtil.getCurrDate());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    calendar.setTime(new Date(date.getTime()));
                                    calendar.add(Calendar.DAY_OF_YEAR, -(30));
                                    Date beforedate = calendar.getTime();
                                    beginTime = beforedate.getTime();
                                    endTime = System.currentTimeMillis();
                                    tv_unit.setText(simpleDateFormat.format(beforedate) + "——" + DateUtil.getCurrDate());
                                    loadData(LoadDataType.REFRESH);
                                } else if (text.equals("更多")) {
                                    // The custom popup reports the start and end days as
                                    // "yyyy-MM-dd" strings through selectedBegin.
                                    new XPopup.Builder(getContext())
                                            .atView(llSearch)
                                            .asCustom(new CustomMaintenRiliPopupView(getContext(), new CustomMaintenRiliPopupView.SelectedCustomBeginListener() {
                                                @Override
                                                public void selectedBegin(String begin, String end) {
                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                    try {
                                                        beginTime = simpleDateFormat.parse(begin).getTime();
                                                        // The end day is parsed as midnight, then 86,400,000
                                                        // − 1 ms is added, so the window covers that whole
                                                        // day up to 23:59:59.999.
                                                        endTime = simpleDateFormat.parse(end).getTime() + 24 * 60 * 60 * 1000L - 1;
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

    @Override
    public void onDestroy() {
        // Cancels any outstanding query before the fragment is destroyed.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Holds the settings for one request and applies the response: doInBackground builds and sends
     * the query, onPostExecute updates the list, and onFinish resets the loading widgets.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        int pageStart;
        int pageSize;
        LoadDataType loadDataType;
        /**
         * Set only when a LOADMORE response fails; a success or a refresh clears it, and loadData
         * reads it to repeat the failed page.
         */
        boolean loadMoreFailed;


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
            String url = "";
            Map<String, Object> params = new HashMap<>();
            // The paging values come from loadData; results are sorted by the "ctime" field.
            params.put("currentPage", pageStart);
            params.put("pageSize", pageSize);
            params.put("tid", id);
            params.put("sortFields", "ctime");
            // orgId is added only when a stored user with a non-null org id exists.
            UserVO vo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (vo != null && vo.getOrgId() != null) {
                params.put("orgId", vo.getOrgId().toString());
            }
            // Types 1 and 2 each use their own endpoint. Every other value uses the actions
            // endpoint: 3, 4, 5 and 7 each send one numeric "type", and any other value, including
            // 0 and 6, sends the comma-separated "types" list.
            if (type == 1) {
                url = "http://iot.example/odaw/fire_alarm/alarm";
            } else if (type == 2) {
                url = "http://iot.example/odaw/fire_alarm/malfunction";
            } else {
                url = "http://iot.example/odaw/actions";
                if (type == 3) {
                    params.put("type", 801);
                } else if (type == 4) {
                    params.put("type", 803);
                } else if (type == 5) {
                    params.put("type", 808);
                } else if (type == 7) {
                    params.put("type", 806);
                } else {
                    params.put("types", "811,812,813");
                }
            }

            // The time window is sent on every page, so load-more pages stay within the range that
            // was last chosen.
            params.put("endTime", endTime);
            params.put("beginTime", beginTime);
            // The parameter map is serialized to a JSON string with Gson and passed to the shared
            // HTTP helper.
            return OkHttpUtil.getResDataCommon(getActivity(), url, new Gson().toJson(params));
        }

        @Override
        public void onPostExecute(ResData data) {
            // Any code other than 201 counts as failure: the server message is shown, a refresh
            // empties the list, and a failed load-more is flagged so its page is retried.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                loadMoreFailed = loadDataType == LoadDataType.LOADMORE;
                adapter.loadMoreFail();
                return;
            }
            loadMoreFailed = false;
            // The data payload is turned into NotifiesVO objects by json4Objs, inherited from
            // BaseFragment.
            List<NotifiesVO> list = json4Objs(data.getData(), NotifiesVO.class);
            if (list != null && list.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
            } else {
                // An empty load-more page keeps the rows already shown and does not show the empty
                // view; only an empty refresh shows it.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // A full page means more may exist, and a short or null result ends paging. For
            // example, with a page size of 20, a page of 20 rows keeps load-more active, and a
            // page of 7 calls loadMoreEnd(true).
            if (loadDataType == LoadDataType.REFRESH) {
                if (list != null && adapter.getAllPageSize() <= list.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                if (list != null && adapter.getPageSize() <= list.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the load-more that onRefresh turned off and stops the refresh spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

}
