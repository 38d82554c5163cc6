/*
 * Shows a searchable, pull-to-refresh, paged list of device parts and lets the user switch a
 * part's state from the list. onCreate builds the views and triggers an automatic refresh. Refresh
 * and load-more both go through loadData, which fills QueryDataCallback with a page start and size
 * and runs it on a DelegateRespTask; that callback fetches in the background and updates the
 * adapter when done. The adapter can call switching, which stores the chosen part and type in
 * fields that SwicthDeviceCallback reads when it sends a PATCH request. Text typed in the search
 * box filters the adapter, and the filter is applied again after each load.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.device;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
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
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.CodePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;
import java.util.Locale;

/**
 * 设备管理
 */

public class DeviceListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, FacilitiesDevicesAdapter.SwitchingListener {
    private ImprovedSwipeLayout swipeLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ListView listView;
    private SearchEditText edtSearch;
    private FacilitiesDevicesAdapter adapter;
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;
    private View viewDataNull;
    /**
     * The switch type and target part are written by switching and read by SwicthDeviceCallback on
     * its background thread, so they must not change while a switch request runs.
     */
    private int switChingType;
    private DevicePartsVO switChingDevicePart;
    private SwicthDeviceCallback swicthDeviceCallback;
    private DelegateRespTask swicthDeviceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh1_search_edit);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean addDefaultActionBar) {
        super.initView(addDefaultActionBar);
        this.swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        this.swipeLayout.setOnRefreshListener(this);
        this.swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        this.viewDataNull = findViewById(R.id.viewDataNull);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        this.adapter = new FacilitiesDevicesAdapter(this, this);
        this.listView = (ListView) findViewById(R.id.listView);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row only hides the soft keyboard of the search box; nothing else
                // happens here.
                hideSoftInput(edtSearch);

            }
        });


        // 加载更多
        this.mSwipeRefreshHelper = new SwipeRefreshHelper(this.swipeLayout);
        // The swipe gesture through this helper and the layout's own refresh listener both lead to
        // onRefresh, and so to a REFRESH load.
        this.mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        this.mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });


        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke over the adapter's current data; this activity
                // sends no new request for it.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        setTitle(R.string.title_menu_environmental_protection_shebeiguanli);
        this.swipeLayout.autoRefresh();

    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // 上一次查询未结束时不重复发起
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        // One callback instance is reused across loads, so its type and paging fields are
        // overwritten only after the early return has ruled out a running query. Otherwise a
        // running request could read a changed page.
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more takes its start from adapter.pageStartIncreasing() and asks for
            // getPageSize() rows. Refresh restarts at getPageStartInit() and asks for
            // getAllPageSize() rows, the same sizes onPostExecute compares against.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task is created once and run again for later loads, always with the same callback.
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void switching(int switChingType, DevicePartsVO switChingDevicePart) {
        // A new switch is ignored while the previous one is still running, before the fields that
        // request reads are overwritten.
        if (swicthDeviceTask != null && !swicthDeviceTask.isFinished()) {
            return;
        }
        this.switChingType = switChingType;
        this.switChingDevicePart = switChingDevicePart;
        swicthDevice();
    }

    private void swicthDevice() {
        // 上一次切换未结束时不重复发起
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
        // Pending queries and switches are cancelled before the activity goes away; either task
        // may still be null if it was never started.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (swicthDeviceTask != null) {
            swicthDeviceTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * 切换设备状态
     */
    class SwicthDeviceCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            // The URL path carries the part id and then the switch type; for example, id 12 and
            // type 1 end the path in /device_parts/12/1.
            final String url = String.format(Locale.CHINA, "http://iot.example/odaw/device_parts/%1$s/%2$s"
                    , switChingDevicePart.getId(), switChingType);
            return new OkHttpUtil().patchResDataCommon(DeviceListActivity.this, url);
        }

        @Override
        public void onPostExecute(ResData data) {
            // Only code 201 counts as success here; any other code shows the server's message.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                return;
            }

            showSnackToast("切换成功");
        }

        @Override
        public void onFinish() {

        }
    }


    /**
     * 查询设备信息
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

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
            CodePaginationParams params = new CodePaginationParams(pageStart, pageSize);
            // The org id filter is added only when a stored user with an org id exists; otherwise
            // the request carries paging alone.
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }

            return new OkHttpUtil().getResDataCommon(DeviceListActivity.this, "http://iot.example/odaw/device_parts", params.toString());
        }

        @Override
        public void onPostExecute(ResData data) {
            // On failure, a refresh empties the list while a failed load-more keeps what is shown;
            // both turn load-more off.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<DevicePartsVO> devicePartsVOS = json4Objs(data.getData(), DevicePartsVO.class);
            // An empty or unparsed page clears the list and shows the empty view only on refresh;
            // an empty load-more page leaves the list as it is.
            if (devicePartsVOS != null && devicePartsVOS.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(devicePartsVOS);
                } else {
                    adapter.appendDatas(devicePartsVOS);
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }


            //加载更多使能
            if (loadDataType == LoadDataType.REFRESH) {//刷新
                // A page at least as long as the requested size suggests more rows exist: with 20
                // requested, 20 returned turns load-more on and 15 returned turns it off.
                if (devicePartsVOS != null && adapter.getAllPageSize() <= devicePartsVOS.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else { //加载更多
                if (devicePartsVOS != null && adapter.getPageSize() <= devicePartsVOS.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }

        }

        /**
         * 刷新完成
         */
        @Override
        public void onFinish() {
            // The refresh and load-more indicators are stopped here rather than in onPostExecute,
            // which returns early on failure.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            // New data replaces the adapter contents, so a non-blank search keyword is applied
            // again to keep the list matching the search box.
            String keyword = edtSearch.getText().toString();
            if (StringUtils.isNotBlank(keyword)) {
                adapter.getFilter().filter(keyword);
            }
        }
    }


}
