package com.calratro.iot.user.activity.index.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.UpkeepCheckRecordAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.MaintenanceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UpkeepCheckRecordVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.TodoType;
import com.calratro.iot.user.vo.params.DeviceIdStatePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Program   : UpkeepCheckRecordActivity
 * Description : 保养、检测记录
 */
public class UpkeepCheckRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ListView listView;
    /**
     * The adapter holds the paging counters as well as the rows, so loadData asks it for page
     * start and size.
     */
    private UpkeepCheckRecordAdapter adapter = null;
    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    /**
     * Defaults to UPKEEP when neither the intent nor the saved state gives a type.
     */
    private TodoType todoType = TodoType.UPKEEP;
    private DeviceVO deviceVo;
    private MaintenanceVO maintenanceVO;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (todoType != null) {
            savedInstanceState.putInt("extra_navtype", todoType.getType());
        }
        // The device and maintenance objects share the extra_data key; the device is saved in
        // preference when both are set.
        if (deviceVo != null) {
            savedInstanceState.putSerializable("extra_data", deviceVo);
        } else if (maintenanceVO != null) {
            savedInstanceState.putSerializable("extra_data", maintenanceVO);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so when the keys are present the type and object
        // restored here replace what initData read from the intent.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_navtype")) {
            todoType = TodoType.getType(savedInstanceState.getInt("extra_navtype"));
        }
        // 设备和维保信息共用同一个键，按类型区分
        Serializable serializable = savedInstanceState.getSerializable("extra_data");
        if (serializable instanceof DeviceVO) {
            deviceVo = (DeviceVO) serializable;
        } else if (serializable instanceof MaintenanceVO) {
            maintenanceVO = (MaintenanceVO) serializable;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        initView(true);
        initData();
    }

    @Override
    protected void initView(final boolean enabled) {
        super.initView(enabled);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new UpkeepCheckRecordAdapter(this, getScreenWidth());
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // The helper's own refresh callback routes to onRefresh, so both swipe sources take the
        // same REFRESH path.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_navtype")) {
            todoType = TodoType.getType(intent.getIntExtra("extra_navtype", TodoType.UPKEEP.getType()));
        }
        adapter.setTodoType(todoType);
        adapter.setSource(2);
        // Any type other than UPKEEP or CHECK leaves the title unchanged.
        if (todoType == TodoType.UPKEEP) {
            setTitle(R.string.list_item_alarm_archives_upkeep_record);
        } else if (todoType == TodoType.CHECK) {
            setTitle(R.string.list_item_alarm_archives_check_record);
        }
        Serializable serializable = intent.getSerializableExtra("extra_data");
        if (serializable instanceof DeviceVO) {
            deviceVo = (DeviceVO) serializable;
        } else if (serializable instanceof MaintenanceVO) {
            maintenanceVO = (MaintenanceVO) serializable;
        }
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            //上一个查询任务正在运行
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // The callback's fields are overwritten on each call; the guard above keeps this from
        // happening while a query still reads them.
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more asks the adapter for the next start and the normal page size; a refresh uses
        // the initial start with getAllPageSize instead.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task wraps the single callback and is created once; later calls run it again with
        // the updated fields.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }


    @Override
    public void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Carries the load type and page window that loadData sets before each run, and reads the
     * device, type and user from the activity when the query is built.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;

        int pageStart;
        int pageSize;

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
            DeviceIdStatePaginationParams params = new DeviceIdStatePaginationParams(pageStart, pageSize);
            if(deviceVo !=null){
                params.setDeviceId((deviceVo.getId() == null ? null : deviceVo.getId()));
            }
            else if(maintenanceVO!=null){
                // A maintenance object is used only when no device was passed, and its device id
                // is sent as text.
                params.setDeviceId(maintenanceVO.getDeviceId().toString());
            }
            // Every query asks for data state 2 and is restricted to the stored user's org when
            // that org id is set.
            params.setDataState("2");
            GdcPreferUtil pref = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = pref.getUserVo();
            if(userVO!=null&&userVO.getOrgId()!=null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            ResData data;
            // Only UPKEEP uses the maintenance records endpoint; CHECK and any other type go to
            // detection records.
            if (todoType == TodoType.UPKEEP) {
                data = new OkHttpUtil().getResDataCommon(UpkeepCheckRecordActivity.this, "http://api.example/odaw/maintenance_records", params.toString());
            } else {
                data = new OkHttpUtil().getResDataCommon(UpkeepCheckRecordActivity.this, "http://api.example/odaw/detection_records", params.toString());
            }

            // A non-201 reply is returned as is, so onPostExecute can show its message.
            if (data.getCode() != 201) {
                return data;
            }
            // On success the records are parsed here and passed in a new ResData's transSparams,
            // which keeps the code and message, so onPostExecute receives a list rather than JSON.
            List records = json4Objs(data.getData(), UpkeepCheckRecordVO.class);

            ResData resData = new ResData(data.getCode(), data.getMessage());
            resData.setTransSparams(records);
            return resData;
        }

        @Override
        public void onPostExecute(ResData data) {
            // A failed refresh empties the list so that stale rows do not stay visible, while a
            // failed load-more keeps the rows shown. Load-more is disabled in both cases.
            if (data.getCode() != 201) {
                //查询错误时候也要清空，要不然查出来的都是错误的数据
                showSnackToast(data.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                //设置不再上拉加载
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List list = data.getTransSparams();
            if (list != null && list.size() > 0) {
                // Collections.sort needs the records to be Comparable. Each page is sorted on its
                // own, so order holds within a page but not across appended pages.
                Collections.sort(list);
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {//刷新
                    adapter.clearAndAppendData(list);
                } else {//加载下一页
                    adapter.appendDatas(list);
                }
            } else {
                // An empty load-more reply leaves the list as it is; only an empty refresh clears
                // it and shows the empty view.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // A full page means more may exist. For example, if getAllPageSize were 20, a refresh
            // returning 20 records enables load-more and one returning 15 disables it; load-more
            // replies are compared with getPageSize the same way.
            if (loadDataType == LoadDataType.REFRESH) {
                if (list != null && adapter.getAllPageSize() <= list.size()) {//还有下一页
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {//没有下一页
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (list != null && adapter.getPageSize() <= list.size()) {//还有下一页
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {//没有下一页
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are stopped after each run, whichever kind of load it was.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }
}
