/*
 * Shows a paged, checkable list of devices whose service can be renewed, loaded from a remote
 * endpoint, and passes the checked devices on to a submit screen. Pull-to-refresh, the first
 * auto-refresh and a pay-success broadcast all reach onRefresh; together with load-more they go
 * through loadData. loadData reuses one QueryDataCallback and one DelegateRespTask, resetting the
 * callback's page window before each run. The callback builds the request in doInBackground and
 * then fills or clears the adapter and switches load-more on or off. The selected-count label is
 * recomputed from the adapter after each selection change and after each query finishes.
 */
package com.calratro.iot.user.activity.mine.renewal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.mine.renewal.adapter.ServiceRenewalAdapter;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.RenewalDevicesVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 服务续费
 */
public class ServiceRenewalActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;

    private CheckBox ckbSelectAll;//当前列表全选
    private TextView tvSelectedNum;//选择条数
    private Button btnToPay;//去支付

    private SwipeRefreshHelper mSwipeRefreshHelper;

    private ServiceRenewalAdapter adapter;

    /**
     * Registered in initData and unregistered in onDestroy; it reloads the list when a payment
     * succeeds.
     */
    private PayResultBroadcastReceiver payResultBroadcastReceiver;

    /**
     * Both are created once and reused for every load; queryTask.isFinished() is what lets
     * loadData drop a request while one is still running.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;

    private View viewDataNull;//空数据布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        setContentView(R.layout.activity_service_renewal);
        // initView has to come first, since initData calls swipeLayout.autoRefresh() and needs the
        // views and refresh callbacks already wired.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean onBackShown) {
        super.initView(onBackShown);
        ckbSelectAll = (CheckBox) findViewById(R.id.ckbSelectAll);
        ckbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The count is read back from the adapter rather than derived from isChecked, so
                // the label shows whatever the adapter now reports as checked.
                adapter.setChecked(isChecked);
                tvSelectedNum.setText(String.valueOf(adapter.getCheckeds().size()));
            }
        });
        tvSelectedNum = (TextView) findViewById(R.id.tvSelectedNum);
        btnToPay = (Button) findViewById(R.id.btnToPay);
        btnToPay.setOnClickListener(this);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new ServiceRenewalAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is ignored; otherwise the row's own checked flag is flipped and the
                // list redrawn so its checkbox updates.
                RenewalDevicesVo item = (RenewalDevicesVo) parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                item.setChecked(!item.isChecked());
                adapter.notifyDataSetChanged();
                tvSelectedNum.setText(String.valueOf(adapter.getCheckeds().size()));
            }
        });
        // The helper wraps the swipe layout: its refresh callback is routed to onRefresh and its
        // load-more callback to a LOADMORE query.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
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
        setTitle(R.string.title_min_service_renewal);
        payResultBroadcastReceiver = new PayResultBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this action string is listened for; the same literal is checked again in
        // PayResultBroadcastReceiver.
        intentFilter.addAction("com.calratro.iot.user.wxapi.pay.success");
        registerReceiver(payResultBroadcastReceiver, intentFilter);
        // Starts the first load through the refresh callbacks wired in initView.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
        // The count is read back from the adapter, and again when the query finishes.
        tvSelectedNum.setText(String.valueOf(adapter.getCheckeds().size()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the pay button is handled here; other views that call this listener are ignored.
        if (id == R.id.btnToPay) {
            List<RenewalDevicesVo> checkeds = adapter.getCheckeds();
            // With nothing checked, a toast is shown and no screen is opened.
            if (checkeds.size() == 0) {
                showSnackToast("请选择要续费的设备");
                return;
            }
            CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
            // The selection is saved as the list's toString() under the account name and the
            // SERVICERENEWAL cache type. The submit screen is opened with no extras, so this cache
            // entry is the only thing that carries the selection forward.
            cacheDao.insertOrUpdate(getPreferUtil().getString("accName", ""), UserCacheType.SERVICERENEWAL, checkeds.toString());

            ServiceRenewalSubmitActivity.openSelf(this);
        }
    }

    private void loadData(LoadDataType loadDataType) {
        // On the first call queryTask is still null, so there is nothing to wait for. After that,
        // a call made while a query is running returns here before the page start is moved. This
        // means a dropped load-more does not skip a page.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more advances the adapter's page start and asks for one page. Refresh goes back to
        // the initial start and asks for getAllPageSize() rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<ResData>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_renewal_records;
    }

    /**
     * The records menu item opens the renewal records screen; any other item is passed to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_renewal_records) {
            ServiceRenewalRecordsActivity.openSelf(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancels the running query so its callbacks do not update views of a destroyed activity.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (payResultBroadcastReceiver != null) {
            unregisterReceiver(payResultBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * The page window and load type are set by loadData before each execute, and both phases read
     * them. They stay fixed during a run only because loadData refuses to start a new query while
     * one is unfinished.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        int pageStart;
        int pageSize;
        LoadDataType loadDataType;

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
            PaginationParams params = new PaginationParams(pageStart, pageSize);
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = preferUtil.getUserVo();
            // The organisation id is added only when a stored user and its org id both exist;
            // otherwise the request goes without it.
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = OkHttpUtil.getResDataCommon(ServiceRenewalActivity.this, "http://iot-service.example/odaw/service_renewal/devices", params.toString());
            // Code 201 is treated as success. The data payload is parsed into RenewalDevicesVo
            // objects and carried to onPostExecute through transSparams, in a new ResData that
            // keeps the code and message. Any other code returns the response unchanged.
            if (resData.getCode() == 201) {
                List<RenewalDevicesVo> renewalDevicesVoList = json4Objs(resData.getData(), RenewalDevicesVo.class);
                ResData resData1 = new ResData(resData.getCode(), resData.getMessage());
                resData1.setTransSparams(renewalDevicesVoList);
                return resData1;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData result) {
            if (result.getCode() == 201) {
                List<RenewalDevicesVo> renewalDevicesVoList = (List<RenewalDevicesVo>) result.getTransSparams();
                // A non-empty result hides the empty view; a refresh replaces the rows and a
                // load-more appends them. An empty load-more leaves the list untouched, while an
                // empty refresh clears it and shows the empty view.
                if (renewalDevicesVoList != null && renewalDevicesVoList.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(renewalDevicesVoList);
                    } else {
                        adapter.appendDatas(renewalDevicesVoList);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // Load-more stays enabled only when the reply filled the requested size. For
                // example, with a page size of 10, getting 10 rows keeps it on and getting 7 turns
                // it off. A refresh compares against getAllPageSize() instead.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (renewalDevicesVoList != null && adapter.getAllPageSize() <= renewalDevicesVoList.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (renewalDevicesVoList != null && adapter.getPageSize() <= renewalDevicesVoList.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // On failure the server message is shown, a refresh also clears the rows, and
                // load-more is disabled.
                showSnackToast(result.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Ends both the refresh spinner and the load-more indicator, then recounts the
            // selection, because a refresh may have replaced checked rows.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            tvSelectedNum.setText(String.valueOf(adapter.getCheckeds().size()));
        }
    }

    private class PayResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This repeats the filter's action check, so only a pay-success broadcast triggers a
            // reload.
            if (intent.getAction().equals("com.calratro.iot.user.wxapi.pay.success")) {
                onRefresh();//刷新列表
            }
        }
    }
}
