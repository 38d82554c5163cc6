/*
 * Shows camera monitors in a two-column grid filled page by page from the server, with a search
 * box that filters the loaded items locally through the adapter's filter. The first load comes
 * from the swipe layout's autoRefresh, later ones from swipe-down (REFRESH) or scrolling to the
 * end (LOADMORE), and all of them go through loadData. loadData reuses one CommRespTask and one
 * QueryDataCallback for every request. The callback's load type is set before each execute so that
 * onPostExecute knows whether to replace or append adapter data and whether to allow more paging.
 * Tapping a camera opens one of two player screens, chosen by the text of its stream address.
 */
package com.calratro.iot.user.activity.index.inspect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.shipin.PorotectionShiPinInfoActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.InspectRecordsActivity;
import com.calratro.iot.user.adapter.VideoMonitorGridAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

/**
 * Description: 视频监控列表
 */

public class VideoListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Search input whose text is passed to the adapter filter on every change.
     */
    private SearchEditText edtSearch;
    /**
     * Placeholder view, shown only after a successful REFRESH that returned no items.
     */
    private View viewDataNull;
    private ImprovedSwipeLayout swipeLayout;
    private VideoMonitorGridAdapter adapter;

    /**
     * Created on the first load and reused afterwards; its finished state is what blocks
     * overlapping loads.
     */
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_monitor_gridview);
        // initView must run before initData, because initData calls autoRefresh on the swipe
        // layout that initView looks up.
        initView(true);
        initData();
        if (getIntent() != null) {
            // Sends the launching intent through onNewIntent, so whatever handling it has also
            // runs on first creation.
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void initView(boolean usePgBar) {
        super.initView(usePgBar);

        viewDataNull = this.findViewById(R.id.viewDataNull);

        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout) this.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        adapter = new VideoMonitorGridAdapter(this, getScreenWidth());
        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter)findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);

        final VideoListActivity activity = this;

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            activity.hideSoftInput(edtSearch);
            CameraMonitorVO vo = (CameraMonitorVO) parent.getItemAtPosition(position);
            // A position without an item returns null here, and such clicks are ignored.
            if (vo == null) {
                return;
            }

            // An address containing "ezopen" or "rtmp" goes to EZRealPlayActivity with the
            // address, code, channel number and gateway as extras. Any other address goes to
            // PorotectionShiPinInfoActivity under "extra_data".
            if (vo.getHlsAddr().contains("ezopen") || vo.getHlsAddr().contains("rtmp")) {
                Intent intent = new Intent(activity, EZRealPlayActivity.class);
                intent.putExtra("com.videogo.EXTRA_RTSP_URL", vo.getHlsAddr());
                intent.putExtra("com.videogo.EXTRA_CAMERA_ID", vo.getCode());
                intent.putExtra("com.videogo.EXTRA_NAME", vo.getChannelNum());
                intent.putExtra("com.videogo.EXTRA_CAMERA_NO", vo.getGateway());
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, PorotectionShiPinInfoActivity.class);
                intent.putExtra("extra_data", vo.getHlsAddr());
                activity.startActivity(intent);
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // The helper's swipe callback is routed to onRefresh, so both refresh sources end in the
        // same REFRESH load.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(() -> VideoListActivity.this.onRefresh());
        mSwipeRefreshHelper.setOnLoadMoreListener(() -> activity.loadData(LoadDataType.LOADMORE));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only the items already in the adapter; no request is sent.
                adapter.getFilter().filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setTitle(R.string.title_menu_smart_fire_jiankong);
        // Starts the first load through the swipe layout instead of calling loadData directly, so
        // the refresh indicator is shown.
        swipeLayout.autoRefresh();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With an "extra_type" extra in the launch intent, returning false keeps the
        // inspect-records menu from being displayed.
        if (getIntent().hasExtra("extra_type")) {
            return false;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_inspect_records;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_inspect_records) {
            startActivity(new Intent(this, InspectRecordsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType type) {
        // The first call only creates the callback. Later calls return at once while the previous
        // task is still running, so that request is dropped, not queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        // Set on the shared callback before execute, because onPostExecute branches on it.
        queryDataCallback.setLoadDataType(type);

        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }
        PaginationParams params;
        // LOADMORE asks for the start returned by adapter.pageStartIncreasing() with the normal
        // page size. REFRESH starts from getPageStartInit() with getAllPageSize().
        if (type == LoadDataType.LOADMORE) {
            params = new PaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new PaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The organisation id is added only when a stored user with a non-null org id exists.
        // Otherwise the request is sent without it.
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        queryTask.execute("http://iot.example/api/cameras", params.toString());
    }

    @Override
    protected void onDestroy() {
        // Stops any outstanding query before teardown, since the callback writes to this
        // activity's views.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Receives each query result. The same instance serves both load types, and loadDataType tells
     * it which one is current.
     */
    class QueryDataCallback implements CommRespCallback {

        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData data) {
            // Only code 201 counts as success. On any other code the message is shown, a REFRESH
            // also empties the list, and paging is turned off.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<CameraMonitorVO> lis = json4Objs(data.getData(), CameraMonitorVO.class);
            if (lis != null && lis.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(lis);
                } else {
                    adapter.appendDatas(lis);
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // Paging stays on only when a full page came back. For example, if getAllPageSize() is
            // 20, a refresh returning 20 items enables load-more, while 15 items disables it.
            // LOADMORE compares against getPageSize() instead.
            if (loadDataType == LoadDataType.REFRESH) {
                if (lis != null && adapter.getAllPageSize() <= lis.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (lis != null && adapter.getPageSize() <= lis.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after every request, whatever the outcome, so both the refresh and the
            // load-more indicators are cleared.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

}
