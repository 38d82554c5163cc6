/*
 * Shows the signed-in user's rectification notices in a list that loads page by page, with
 * pull-to-refresh, automatic load-more at the bottom, and a menu action that sorts by state.
 * onCreate wires the views, then initData starts the first load. loadData puts the load type and
 * paging values into one reusable QueryDataCallback and runs the shared DelegateRespTask:
 * doInBackground fetches and parses a page, and onPostExecute updates the adapter. The sortType
 * field is shared by the menu handler and onPostExecute, so pages loaded later are merged into the
 * current order, and a refresh resets it to NONE. Tapping a row opens the details screen for a
 * result, and an OK result reloads the list.
 */
package com.calratro.iot.user.activity.index.smartfire.rectification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.rectification.adapter.RectificationNoticesListAdapter;
import com.calratro.iot.user.activity.index.smartfire.rectification.comparator.RNStateComparatorAsc;
import com.calratro.iot.user.activity.index.smartfire.rectification.comparator.RNStateComparatorDesc;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.RectificationNoticeVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.SortType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 整改通知单-记录列表
 */
public class RectificationNoticesListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the details screen, checked again in onActivityResult so that only that
     * screen's result triggers a reload.
     */
    private static final int REQCODE_FEEDBACK = 1;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private RectificationNoticesListAdapter adapter;
    private QueryDataCallback queryDataCallback;
    /**
     * Created on the first load and reused after that; loadData checks isFinished on it to drop
     * overlapping requests, and onDestroy cancels it.
     */
    private DelegateRespTask queryTask;

    private SwipeRefreshHelper mSwipeRefreshHelper;  //自动加载更多
    private View viewDataNull;
    /** 整改通知单状态排序 */
    private SortType sortType = SortType.NONE;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the sort mode is saved, as its integer type, under the key that
        // onRestoreInstanceState reads back.
        outState.putInt("SortType",sortType.getType());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key check leaves sortType at its current value when the bundle holds no saved sort
        // mode. A later REFRESH result sets it back to NONE.
        if(savedInstanceState.containsKey("SortType")){
            sortType = SortType.getType(savedInstanceState.getInt("SortType"));
        }
    }

    // ---------------------------------------------------
    // 生命周期
    // ---------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, the order Android requires for
        // window features.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        // initView must run before initData, because initData calls swipeLayout, which initView
        // assigns.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isInit) {
        super.initView(isInit);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        // A plain pull-down gesture calls onRefresh on this activity, which reloads from the first
        // page.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new RectificationNoticesListAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter, and the null check ignores positions that
                // hold no notice.
                final RectificationNoticeVO vo = (RectificationNoticeVO) parent.getItemAtPosition(position);
                if (vo == null) return;
                Intent intent = new Intent(mContext,RectificationNoticeDetailsActivity.class);
                intent.putExtra("extra_data",vo);
                startActivityForResult(intent, REQCODE_FEEDBACK);
            }
        });
        // The helper wraps the same swipe layout. Its refresh callback also goes to onRefresh, and
        // its load-more callback requests the next page with LOADMORE.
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
        // The title is the smart-fire menu string with "记录" appended.
        String title = getString(R.string.title_menu_smart_fire_yinhuan) + "记录";
        setTitle(title);
        // Starts the first load through the swipe layout; onCreate never calls loadData directly.
        swipeLayout.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the details screen reloads the list; a cancelled or backed-out
        // screen leaves the rows as they are.
        if(requestCode == REQCODE_FEEDBACK && resultCode == RESULT_OK){
            //有反馈信息则整改通知列表刷新
            onRefresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_order) {
            int count = adapter.getCount();
            // With an empty list the item is consumed and sortType stays unchanged.
            if(count == 0) return true;
            // The sort works on a copy of the adapter's rows, which then replaces the adapter's
            // contents through clearAndAppendData.
            List list = new ArrayList();
            list.addAll(adapter.getDatas());
            // Toggle: NONE or DESC goes to ASC, and ASC goes to DESC. So the first tap sorts
            // ascending, the second descending, and the third ascending again.
            if(sortType != SortType.ASC){
                //升序排列
                Collections.sort(list,new RNStateComparatorAsc());
                sortType = SortType.ASC;

            }else{
                //降序排列
                Collections.sort(list,new RNStateComparatorDesc());
                sortType = SortType.DESC;
            }
            adapter.clearAndAppendData(list);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // The first call creates the callback. On later calls, a request made while the previous
        // task is still running is dropped, not queued, so a pull and a load-more never overlap.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        }else if(queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // LOADMORE takes its start from adapter.pageStartIncreasing() and one page size. REFRESH
        // takes the adapter's initial start and getAllPageSize(), the same sizes onPostExecute
        // later compares against the returned count.
        if(loadDataType == LoadDataType.LOADMORE){
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        }else{
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task is built once around the shared callback, so the setters above are the only way
        // each call passes its parameters.
        if(queryTask == null){
            queryTask = new DelegateRespTask<ResData>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * Holds the parameters of the current request. One instance is reused, so each loadData call
     * overwrites these fields, and onPostExecute reads loadDataType from them to decide between
     * replacing and appending.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        /** 操作类型 */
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
            // The paging values come from loadData. The stored user's org id is added only when
            // both the user and its org id are non-null; otherwise the request carries no org
            // filter.
            PaginationParams params = new PaginationParams(pageStart,pageSize);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setExecuteOrgId(userVo.getOrgId().toString());
            }
            // The pagination parameters are sent in their toString form.
            ResData data = OkHttpUtil.getResDataCommon(RectificationNoticesListActivity.this, "http://server.example/app/rectification_notices",params.toString());
            // Only code 201 counts as success here; any other response goes back unchanged so that
            // onPostExecute can show its message.
            if (data.getCode() != 201) {
                return data;
            }
            // On success the JSON data is parsed into notices and carried in a new ResData's
            // transSparams, keeping the original code and message.
            List<RectificationNoticeVO> list = json4Objs(data.getData(), RectificationNoticeVO.class);
            ResData result = new ResData(data.getCode(), data.getMessage());
            result.setTransSparams(list);
            return result;
        }

        @Override
        public void onPostExecute(ResData data) {
            // On failure the message is shown and load-more is turned off. A failed LOADMORE keeps
            // the rows already shown.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                if(loadDataType == LoadDataType.REFRESH) adapter.clearDatas();   //刷新失败后清除旧数据
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<RectificationNoticeVO> dataList = (List<RectificationNoticeVO>) data.getTransSparams();
            if(dataList!=null && dataList.size()>0){
                viewDataNull.setVisibility(View.GONE);
                if(loadDataType == LoadDataType.REFRESH){
                    // A refresh brings rows in server order, so the remembered sort mode is
                    // cleared to match what is shown.
                    sortType = SortType.NONE;
                    adapter.clearAndAppendData(dataList);
                }else{
                    //追加
                    if(sortType == SortType.NONE){
                        adapter.appendDatas(dataList);
                    }else{
                        // When a sort is active, the new page is merged with the existing rows and
                        // the whole list is sorted again. For example, 10 shown rows in ASC order
                        // plus 10 new rows give 20 rows sorted ascending by state.
                        List total = new ArrayList();
                        total.addAll(adapter.getDatas());
                        total.addAll(dataList);
                        if(sortType == SortType.ASC){
                            //状态升序排列
                            Collections.sort(total,new RNStateComparatorAsc());
                        }else{
                            //状态降序排列
                            Collections.sort(total,new RNStateComparatorDesc());
                        }
                        adapter.clearAndAppendData(total);
                    }
                }
            }else{
                // An empty LOADMORE page leaves both the rows and the empty view untouched; only
                // an empty refresh shows the placeholder.
                if(loadDataType == LoadDataType.REFRESH){
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Load-more stays on only after a full page. If the page size is 10, 10 rows keep it
            // enabled, while 7 rows or a null list turn it off.
            if(loadDataType == LoadDataType.REFRESH){
                //返回条数达到请求条数时才允许继续加载更多
                if(dataList!=null && adapter.getAllPageSize() <= dataList.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }else{
                if(dataList!=null && adapter.getPageSize() <= dataList.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are stopped whichever load type ran.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the shared task, if one was ever created, before the activity is destroyed.
        if (queryTask != null) queryTask.cancelTasks();
        super.onDestroy();
    }

    @Override
    protected int getOptionsMenuResId() {
        // Menu resource returned to the base activity; onOptionsItemSelected handles its
        // action_order item as the sort toggle.
        return R.menu.menu_order;
    }
}
