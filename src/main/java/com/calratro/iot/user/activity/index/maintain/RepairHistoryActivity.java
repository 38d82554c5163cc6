/*
 * Shows a device's repair records in a pull-to-refresh, paged list, filtered by a begin and end
 * date that the user picks. Pulling down, picking a date, or clearing one to "不限" all run a
 * refresh, and scrolling to the end runs a load-more. Both paths go through loadData, which builds
 * the paging and filter params from the adapter and the two date labels, then runs one shared
 * CommRespTask. QueryDataCallback takes the response, replaces or appends adapter rows, toggles
 * the empty view, and turns load-more on only when the returned page was full. The two date labels
 * are the shared state: the picker writes them and loadData reads them.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.RepairHistoryAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.StatePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;

import java.util.List;

public class RepairHistoryActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Created lazily on the first load and then reused together with queryTask.
     */
    private QueryDataCallback queryDataCallback;
    private CommRespTask queryTask;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ListView listView;
    private RepairHistoryAdapter adapter;
    private TextView tvBeginTime, tvEndTime;
    private CustomDatePicker mDatePicker;
    /**
     * Tells the single shared date picker which label its result goes to; onClick sets it just
     * before showing the picker.
     */
    private int timeType = 0;// 0 开始时间 1 结束时间
    /**
     * Taken from the intent extra and kept across state save and restore under the same key.
     */
    String deviceId;//设备id

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (deviceId != null) {
            outState.putString("extra_deviceid", deviceId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is present only when deviceId was non-null at save time.
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_history);
        initView(true);
        initDatePicker();
        initData();
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);
        setTitle("维修记录");
        // onRestoreInstanceState runs after onCreate, so a saved id replaces the one read here.
        deviceId = getIntent().getStringExtra("extra_deviceid");
        swipeLayout =  findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        tvBeginTime =  findViewById(R.id.tvBeginTime);
        tvBeginTime.setOnClickListener(this);
        tvEndTime =  findViewById(R.id.tvEndTime);
        tvEndTime.setOnClickListener(this);
        adapter = new RepairHistoryAdapter(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceRepairVO vo = (DeviceRepairVO) parent.getItemAtPosition(position);
                if (vo == null) return;
            }
        });
        // Adds load-more to swipeLayout; its refresh callback goes to onRefresh, so both pull
        // paths issue the same REFRESH load.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(() -> loadData(LoadDataType.LOADMORE));
    }

    private void initDatePicker() {
        // These bounds set the range the picker can scroll through.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        // On confirm, a pick is rejected if it would put begin after end, compared in
        // milliseconds. If the other label is empty, "不限" or unparsable, time stays 0 and the
        // check is skipped. For example, with end at day D, picking begin D plus one day gives
        // timestamp > time, so a toast shows and the label and list stay unchanged.
        mDatePicker = new CustomDatePicker(this, (timestamp) -> {
            String pickedDate = DateFormatUtils.long2Str(timestamp, false);
            if (timeType == 0) {
                String endTime = tvEndTime.getText().toString().trim();
                if (!TextUtils.isEmpty(endTime) && !endTime.equals("不限")) {
                    long time = 0;
                    try {
                        time = DateUtil.sdf_DD.parse(endTime).getTime();
                    } catch (Exception ex) {
                    }
                    if (time != 0 && time < timestamp) {
                        showSnackToast("开始时间要不得大于结束时间");
                        return;
                    }
                }
                tvBeginTime.setText(pickedDate);
            } else {
                String beginTime = tvBeginTime.getText().toString().trim();
                if (!TextUtils.isEmpty(beginTime) && !beginTime.equals("不限")) {
                    long time = 0;
                    try {
                        time = DateUtil.sdf_DD.parse(beginTime).getTime();
                    } catch (Exception ex) {
                    }
                    if (time != 0 && time > timestamp) {
                        showSnackToast("开始时间要不得大于结束时间");
                        return;
                    }
                }
                tvEndTime.setText(pickedDate);
            }
            // Only an accepted pick reaches here; the list then reloads from the first page with
            // the new range.
            mSwipeRefreshHelper.autoRefresh();
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        // The cancel button doubles as "no bound": it sets the current label to "不限", which
        // loadData turns into a null bound.
        mDatePicker.setCancelText("不限");
        mDatePicker.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeType == 0) {
                    tvBeginTime.setText("不限");
                } else {
                    tvEndTime.setText("不限");
                }
                mSwipeRefreshHelper.autoRefresh();
            }
        });
    }

    private void initData() {
        // Starts the refresh indicator, then calls onRefresh directly for the first load. If
        // autoRefresh also fires the listener, the in-flight check in loadData drops the second
        // request.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Builds params for either a refresh or a load-more and sends one request; only one request
     * runs at a time.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            // A request is still running, so this call is dropped and loadDataType on the shared
            // callback is left as it is.
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }
        StatePaginationParams params;
        // Load-more asks the adapter to advance its page start and uses the page size. A refresh
        // restarts at the initial start with getAllPageSize, the same size the callback later
        // compares against.
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new StatePaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new StatePaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        String startTime = tvBeginTime.getText().toString().trim();
        String endTime = tvEndTime.getText().toString().trim();
        if (TextUtils.isEmpty(startTime) || startTime.equals("不限")) {
            params.setBeginTime(null);
        } else {
            params.setBeginTime(startTime);
        }
        if (TextUtils.isEmpty(endTime) || endTime.equals("不限")) {
            params.setEndTime(null);
        } else {
            try {
                // The end date is moved forward one day (86,400,000 ms), so records on the chosen
                // end day fall before the bound sent. For example, end label D is sent as D plus
                // one day. If parsing fails, the label is sent unchanged.
                long longTime = (DateUtil.sdf_DD.parse(endTime).getTime()) + 24 * 60 * 60 * 1000;//一天的毫秒数
                endTime = DateUtil.sdf_DD.format(longTime);
            } catch (Exception ex) {
            }
            params.setEndTime(endTime);
        }
        params.setDeviceId(deviceId);
        params.setDataStates("21,2");
        UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The org filter is added only when a stored user with a non-null org id exists.
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        queryTask.execute("http://repair-service.example/service/device_repair", params.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBeginTime:
                timeType = 0;
                String beginTime = tvBeginTime.getText().toString().trim();
                // A cleared label has no date to start from, so the picker opens at the current
                // date.
                if (beginTime.equals("不限")) {
                    beginTime = DateUtil.getCurrDate();
                }
                mDatePicker.show(beginTime);
                break;
            case R.id.tvEndTime:
                timeType = 1;
                String endTime = tvEndTime.getText().toString().trim();
                if (endTime.equals("不限")) {
                    endTime = DateUtil.getCurrDate();
                }
                mDatePicker.show(endTime);
                break;
        }
    }

    /**
     * There is a single instance, and loadData sets loadDataType on it before each execute. That
     * is why loadData refuses to start while a request is still running.
     */
    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 shows the server message, empties the list on a refresh, and
            // stops further load-more.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<DeviceRepairVO> repairs = json4Objs(resData.getData(), DeviceRepairVO.class);
            // Rows either replace the list (refresh) or extend it (load-more).
            if (repairs != null && repairs.size() > 0) {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(repairs);
                    viewDataNull.setVisibility(View.GONE);
                } else {
                    adapter.appendDatas(repairs);
                }
            } else {
                // An empty refresh shows the empty view. An empty load-more leaves the existing
                // rows alone.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Load-more stays on only when a full page came back. For example, with a page size of
            // 10, 10 rows keep it on and 7 rows turn it off. A null parse result always turns it
            // off.
            if (loadDataType == LoadDataType.REFRESH) {
                if (repairs == null || adapter.getAllPageSize() > repairs.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }
            } else {
                if (repairs == null || adapter.getPageSize() > repairs.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after each request, success or not, and ends both the refresh and load-more
            // indicators.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }
}
