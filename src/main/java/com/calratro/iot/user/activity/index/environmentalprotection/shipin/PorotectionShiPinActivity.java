/*
 * Shows the camera monitors of the user's organization in a two-column grid and opens the live
 * player when an item is tapped. Pull-to-refresh and load-more both go through loadData. It reuses
 * one CommRespTask and one QueryDataCallback, and it drops any new request while the earlier one
 * is still running. The callback merges each page according to the stored load type, shows or
 * hides the empty view and turns load-more on only when a full page came back. Typing in the
 * search box filters the loaded items through the adapter's filter. onFinish runs that filter
 * again so new data respects the current search.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.shipin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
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
import java.util.Objects;

/**
 * @Description: 环保监控视频列表
 */
public class PorotectionShiPinActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    //上拉加载下拉刷新辅助类
    private SwipeRefreshHelper mSwipeRefreshHelper;
    //视频列表适配器
    private VideoMonitorGridAdapter adapter;
    //下拉刷新布局
    private ImprovedSwipeLayout swipeLayout;
    //搜索输入框
    private SearchEditText edtSearch;
    //查询数据为空提示
    private View viewDataNull;
    //从服务器请求数据任务
    private CommRespTask queryTask;
    //从服务器查询请求数据回调对像
    private QueryDataCallback queryDataCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_monitor_gridview);

        initView(true);
        initData();

        // The launching intent goes through the same onNewIntent path as later intents.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);
        viewDataNull = findViewById(R.id.viewDataNull);
        edtSearch = (SearchEditText)findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout)findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        //适配器
        adapter = new VideoMonitorGridAdapter(this, getScreenWidth());
        GridViewWithHeaderAndFooter actualListView = (GridViewWithHeaderAndFooter)findViewById(R.id.gridView);
        actualListView.setNumColumns(2);
        actualListView.setAdapter(adapter);
        // The keyboard is hidden first, and a null item is ignored. The whole CameraMonitorVO is
        // passed to the player under "extra_data".
        actualListView.setOnItemClickListener((parent,view,position,id) -> {
            hideSoftInput(edtSearch);
            CameraMonitorVO item = (CameraMonitorVO)parent.getItemAtPosition(position);
            if(item == null){
                return ;
            }
            Intent intent = new Intent(this, EZRealPlayActivity.class);
            intent.putExtra("extra_data", item);
            startActivity(intent);
        });

        // 上拉加载下拉刷新,初始化监听
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this::onRefresh);
        // Load-more requests the next page; refresh goes through onRefresh.
        mSwipeRefreshHelper.setOnLoadMoreListener(() -> loadData(LoadDataType.LOADMORE));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters only the data already loaded; it sends no server request.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Description:初始化加载数据
     */
    private void initData() {
        setTitle(R.string.title_menu_environmental_protection_shipin);
        swipeLayout.autoRefresh();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载数据（刷新或加载更多）
     */
    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback. Any later call returns at once while the task
        // is unfinished, so a refresh made during a load-more is dropped and not queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }

        // The type is stored on the shared callback so onPostExecute knows whether to replace the
        // items or append them.
        queryDataCallback.setLoadDataType(loadDataType);
        if(queryTask == null){
            queryTask = new CommRespTask(this, queryDataCallback);
        }
        
        // Load-more asks for the next start with the normal page size. Refresh asks for the
        // initial start with getAllPageSize, which is the size the refresh branch of the callback
        // checks against.
        PaginationParams params = null;
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new PaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new PaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }

        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The organization id is added only when both the user and its id exist; otherwise the
        // query is sent without it.
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }

        String url = "http://server.example/api/cameras";
        queryTask.execute(url, params.toString());
    }

    @Override
    protected void onDestroy() {
        // Cancels the shared task's work before the activity is torn down.
        if(queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * 分页查询监控设备列表
     *
     */
    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData result) {
            // Only result code 201 is read as data. Any other code shows the message, empties the
            // grid on a refresh and turns load-more off.
            if(result.getCode() == 201){
                List<CameraMonitorVO> cameras = json4Objs(result.getData(), CameraMonitorVO.class);
                // An empty refresh clears the grid and shows the empty view. An empty load-more
                // leaves the loaded items and the empty view as they are.
                if (cameras == null || cameras.size() <= 0) {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(cameras);
                    } else {
                        adapter.appendDatas(cameras);
                    }
                }

                // Load-more stays on only if a full page came back. For example, with a page size
                // of 10, receiving 10 items enables it and receiving 7 disables it. A refresh
                // compares against getAllPageSize, and a load-more compares against getPageSize.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (cameras != null && adapter.getAllPageSize() <= cameras.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                    else{
                        mSwipeRefreshHelper.setLoadMoreEnable(false);

                    }
                }
                else{
                    if (cameras != null && adapter.getPageSize() <= cameras.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    }
                    else{
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            }
            else{
                showSnackToast(result.getMessage());
                // A failed load-more keeps the items already shown.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            //隐藏下拉刷新组件
            mSwipeRefreshHelper.refreshComplete();
            //上拉加载组件
            mSwipeRefreshHelper.loadMoreComplete(true);

            //查询后，如果编辑框中有值，则直接根据值执行模糊搜索结果
            String strSearchKey = Objects.requireNonNull(edtSearch.getText()).toString();
            // New data would otherwise appear unfiltered while the box still holds text, so the
            // current text is applied again.
            if (StringUtils.isNotBlank(strSearchKey)) {
                adapter.getFilter().filter(strSearchKey);
            }
        }

    }
}
