/*
 * Shows a device's name and a paged grid of its measure points, three columns wide, with
 * pull-to-refresh and scroll-to-load-more. Both triggers go through loadData, which stores the
 * load kind and the page window on one reused QueryDataCallback and runs one reused
 * DelegateRespTask. The callback fetches and parses the page in doInBackground. onPostExecute then
 * replaces or appends the adapter's data and decides whether more pages remain, and onFinish
 * re-enables loading and stops the refresh spinner.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.BoxInfoAdapter2;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatisticVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 变压器箱变详情
 */
public class NewBoxInfoActivity  extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView tvTowName;//设备名
    /**
     * 设备遥信幅值列表
     */
    private RecyclerView recyclerView;
    private ImprovedSwipeLayout swipeLayout;
    private BoxInfoAdapter2 adapter;
    private String deviceId = null;
    private String deviceName = null;

    /**
     * 查询数据回调对象
     */
    private QueryDataCallback queryDataCallback;


    /**
     * 设备状态
     */
    private DelegateRespTask<ResData> queryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_box_info);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        tvTowName = findViewById(R.id.tvTowName);
        recyclerView = findViewById(R.id.recyclerView);

        adapter = new BoxInfoAdapter2();
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {// 上拉加载后执行加载操作
            @Override
            public void onLoadMoreRequested() {//加载更多
                //触发滚动加载之后刷新完成
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
    }

    private void initData() {
        setTitle("设备详情");
        // The device id and name come from the intent. The name is shown once here, and the first
        // page is requested right away through onRefresh.
        deviceId = getIntent().getStringExtra("key_model_id");
        deviceName = getIntent().getStringExtra("extra_data");
        tvTowName.setText(deviceName);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Returns without sending while a request is still running, so a refresh or load-more fired
     * meanwhile is dropped. A refresh uses the adapter's initial page start and its full page
     * size. A load-more takes its start from pageStartIncreasing and uses the normal page size.
     * These values go on the callback before execute because doInBackground reads them.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * 设备状态查询回调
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
            ElecParams params = new ElecParams(pageStart, pageSize);
            params.setDeviceId(deviceId);
            ResData res = OkHttpUtil.getResDataCommon(NewBoxInfoActivity.this, "http://iot.example/odaw/measure_points/device_point_page", params.toString());
            // A non-201 response is returned unchanged for onPostExecute to report.
            if (res.getCode() != 201) {
                return res;
            }
            List<StatisticVO.PointsVO> pointsVOS = json4Objs(res.getData(), StatisticVO.PointsVO.class);
            // A new ResData carries only the code, the message and the parsed list, so
            // onPostExecute gets ready objects instead of the raw data string.
            ResData resData = new ResData(res.getCode(), res.getMessage());
            resData.setTransSparams(pointsVOS);
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure a refresh empties the list, while a failed load-more keeps the rows
            // already shown; both cases mark load-more as failed.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            } else {
                List<StatisticVO.PointsVO> pointsVOS = resData.getTransSparams();
                if (pointsVOS != null && pointsVOS.size() > 0) {
                    if (loadDataType == LoadDataType.REFRESH) {//刷新
                        adapter.setNewData(pointsVOS);
                    } else {//加载更多
                        adapter.addData(pointsVOS);
                    }
                } else {
                    // An empty or null page clears the list on refresh; on load-more it leaves the
                    // existing rows untouched.
                    if (loadDataType == LoadDataType.REFRESH) {//刷新
                        adapter.setNewData(null);
                    }
                }
                // More pages are expected only when a full page came back. A refresh compares
                // against getAllPageSize and a load-more against getPageSize. For example, with a
                // page size of 10, a load-more returning 7 points ends loading, while 10 points
                // keeps it open. A null list always ends it.
                if (loadDataType == LoadDataType.REFRESH) {//刷新
                    if (pointsVOS != null && adapter.getAllPageSize() <= pointsVOS.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {//加载更多
                    if (pointsVOS != null && adapter.getPageSize() <= pointsVOS.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }

                }
            }
        }

        @Override
        public void onFinish() {
            // Re-enables load-more and stops the refresh spinner here rather than in the success
            // and failure branches of onPostExecute.
            adapter.setEnableLoadMore(true);
            //将下拉刷新设置为false
            swipeLayout.setRefreshing(false);
        }
    }
}
