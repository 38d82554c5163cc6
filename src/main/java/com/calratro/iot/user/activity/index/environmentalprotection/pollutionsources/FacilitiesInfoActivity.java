/*
 * Lists the parts of one device and lets the user switch a part to a chosen type. The device comes
 * from the launching intent under "extra_data". Pull-to-refresh and load-more both go through
 * loadData, which reuses one QueryDataCallback and one DelegateRespTask. loadData sets the page
 * window on the callback and runs a background GET; onPostExecute merges the result into the
 * adapter and decides whether more pages may follow. The adapter calls back into switching, which
 * stores the type and part in fields that SwicthDeviceCallback reads to build a PATCH. Both tasks
 * are cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.adapter.FacilitiesDevicesAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DevicePartsVO;
import com.calratro.iot.user.vo.DevicesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.DidPaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;
import java.util.Locale;

/**
 * 防护设备
 */
public class FacilitiesInfoActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, FacilitiesDevicesAdapter.SwitchingListener {

    /**
     * Drives the refresh and load-more gestures on swipeLayout; its load-more switch is turned on
     * or off after every query.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private FacilitiesDevicesAdapter adapter;
    private View viewDataNull;

    /**
     * Device whose parts are listed. Its id is sent as the device filter, and no filter is sent
     * when it is null.
     */
    private DevicesVO mDevicesVO;
    /**
     * Created on the first load and reused afterwards, so its fields always hold the latest
     * request's page window.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;

    /**
     * Set by switching just before the PATCH task runs. They are read on the background thread, so
     * switching refuses new values while a switch is still in flight.
     */
    private int switChingType;
    private DevicePartsVO switChingDevicePart;
    private SwicthDeviceCallback swicthDeviceCallback;
    private DelegateRespTask swicthDeviceTask;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDevicesVO != null) {
            outState.putSerializable("extra_data", mDevicesVO);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            mDevicesVO = (DevicesVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh0);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean hasToolBar) {
        super.initView(hasToolBar);
        // Read from the intent on every creation. onRestoreInstanceState, which the platform calls
        // after onCreate, may later replace it with the saved copy.
        mDevicesVO = (DevicesVO) getIntent().getSerializableExtra("extra_data");
        // 下拉刷新视图
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // 空数据视图
        viewDataNull = findViewById(R.id.viewDataNull);
        // 列表项视图
        adapter = new FacilitiesDevicesAdapter(this, this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // 下拉刷新帮助对象
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Sends the helper's refresh gesture through the same onRefresh that the swipe layout
        // uses.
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
        setTitle(R.string.tab_protection_devices);
        // The first page is requested through the layout's auto refresh rather than by calling
        // loadData directly.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * On the first call the callback is built and the busy check is skipped. Later calls are
     * dropped while the previous task is unfinished, so a load-more during a refresh is ignored,
     * not queued.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more moves the adapter's start forward with pageStartIncreasing and requests
        // getPageSize items. Refresh goes back to getPageStartInit and requests getAllPageSize
        // items in one call.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // One task instance is kept and executed again for every load after the first.
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * Called by the adapter. It is ignored while a previous switch is running, so the fields read
     * by the background request are not overwritten mid-flight.
     */
    @Override
    public void switching(int type, DevicePartsVO devicePartsVO) {
        if (swicthDeviceTask != null && !swicthDeviceTask.isFinished()) {
            return;
        }
        switChingType = type;
        switChingDevicePart = devicePartsVO;
        swicthDevice();
    }

    /**
     * Builds the callback and task on first use and reuses them for every later switch.
     */
    private void swicthDevice() {
        if (swicthDeviceCallback == null) {
            swicthDeviceCallback = new SwicthDeviceCallback();
        } else if (swicthDeviceTask != null && !swicthDeviceTask.isFinished()) {
            return;
        }
        if (swicthDeviceTask == null) {
            swicthDeviceTask = new DelegateRespTask(swicthDeviceCallback);
        }
        swicthDeviceTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Both pending tasks are asked to cancel before the activity is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (swicthDeviceTask != null) {
            swicthDeviceTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Holds the load type and page window set by loadData. doInBackground builds the request from
     * them, and onPostExecute uses the same load type to update the list.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart, pageSize;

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
            // Organisation id comes from the stored user and device id from mDevicesVO, and each
            // is added only when present. params.toString() is the parameter string passed to
            // getResDataCommon.
            DidPaginationParams params = new DidPaginationParams(pageStart, pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = gdcPreferUtil.getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            if(mDevicesVO != null) {
                params.setDeviceId(""+mDevicesVO.getId());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(FacilitiesInfoActivity.this, "http://iot.example/api/device_parts", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success. Any other code shows the server message, empties
            // the list on a refresh and turns load-more off.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<DevicePartsVO> devicePartsVOs = json4Objs(resData.getData(), DevicePartsVO.class);
            // A non-empty page hides the empty view, then replaces the rows on refresh or extends
            // them on load-more. An empty or unparsed page clears the rows and shows the empty
            // view only on refresh, so a load-more keeps the rows already shown.
            if (devicePartsVOs != null && devicePartsVOs.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(devicePartsVOs);
                } else {
                    adapter.appendDatas(devicePartsVOs);
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // Load-more stays on only when the page came back full. For example, with a page size
            // of 10, a load-more returning 10 rows keeps it on and one returning 7 turns it off. A
            // refresh compares against getAllPageSize instead.
            if (loadDataType == LoadDataType.REFRESH) {
                if (devicePartsVOs != null && adapter.getAllPageSize() <= devicePartsVOs.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (devicePartsVOs != null && adapter.getPageSize() <= devicePartsVOs.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Stops both the refresh and the load-more indicator, whichever gesture started the
            // query.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    /**
     * Sends the switch request for the part and type stored by switching, and reports the outcome
     * in a snack toast.
     */
    class SwicthDeviceCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            // The path is the base plus /partId/type; for example, part 12 with type 1 gives
            // .../device_parts/12/1.
            String url = String.format(Locale.CHINA, "http://iot.example/api/device_parts" + "/%1$s/%2$s", switChingDevicePart.getId(), switChingType);
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            return okHttpUtil.patchResDataCommon(FacilitiesInfoActivity.this, url);
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only a 201 reply counts as success, and the list is not reloaded here after a
            // switch.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            showSnackToast("切换成功");
        }

        @Override
        public void onFinish() {
        }
    }

}
