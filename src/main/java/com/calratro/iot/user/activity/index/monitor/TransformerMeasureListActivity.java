/*
 * Shows a searchable, pull-to-refresh, paged list of transformer measurement records loaded from
 * the server, and returns the tapped record to the caller as the activity result. onCreate builds
 * the views and starts a refresh. Both the pull gesture and the load-more footer go through
 * loadData, which builds paging parameters from the adapter and runs one reused CommRespTask. Its
 * QueryDataCallback is told the load type before each request, so it knows whether to replace or
 * append rows and whether to allow more loading. Typing in the search box filters the adapter's
 * rows locally, without a new request, and onDestroy cancels any pending task.
 */
package com.calratro.iot.user.activity.index.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.adapter.TransformerMeasureListAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.TransformerMeasureVo;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.TransformerMeasureParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.io.Serializable;
import java.util.List;

public class TransformerMeasureListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private SearchEditText edtSearch;
    private View viewDataNull;
    private RecyclerView recyclerView;

    private TransformerMeasureListAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Both the callback and the task are created lazily on the first load and reused for every
     * later request; the callback's load type is overwritten before each one.
     */
    private QueryDataCallback queryDataCallback;
    private CommRespTask queryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_place);
        // initView must run before initData, because initData calls autoRefresh on the swipeLayout
        // that initView looks up.
        this.initView(true);
        this.initData();
    }

    @Override
    protected void initView(boolean relayout) {
        super.initView(relayout);
        swipeLayout = (ImprovedSwipeLayout) this.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        edtSearch = (SearchEditText) this.findViewById(R.id.edtSearch);
        viewDataNull = this.findViewById(R.id.viewDataNull);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        adapter = new TransformerMeasureListAdapter(this);
        // The wrapper adds header and footer rows, so the positions reported by its click listener
        // count those rows too.
        RecyclerAdapterWithHF adapterHF = new RecyclerAdapterWithHF(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 0.8f), ContextCompat.getColor(this, R.color.transparent), false));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterHF);

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // The pull gesture seen by the helper is routed to onRefresh, so both refresh paths issue
        // the same REFRESH request.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                TransformerMeasureListActivity.this.onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                TransformerMeasureListActivity.this.loadData(LoadDataType.LOADMORE);
            }
        });
        adapterHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                // This converts the wrapper position to an index in the inner adapter's list
                // before the lookup; without it a header row would shift the index.
                int realPosition = adapter.getRealPosition(position);
                Intent data = new Intent();
                // The record is cast to Serializable to go into the intent under "extra_data",
                // then setResult and finish hand it back and close the screen.
                data.putExtra("extra_data", (Serializable) TransformerMeasureListActivity.this.adapter.getDatas().get(realPosition));
                TransformerMeasureListActivity.this.setResult(RESULT_OK, data);
                TransformerMeasureListActivity.this.finish();
            }
        });
        // 搜索框
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke over the rows already loaded in the adapter.
                TransformerMeasureListActivity.this.adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        this.setTitle(R.string.title_menu_smart_fire_bianyaqijiance);
        // No direct loadData call is made at start; the first load goes through the swipe layout's
        // auto refresh.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // On the first call only the callback is created. On later calls, a load requested while
        // the previous task is unfinished is dropped, not queued, so a load-more during a refresh
        // is ignored.
        if (this.queryDataCallback == null) {
            this.queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // The type is set before execute, so the shared callback can tell a replace (REFRESH) from
        // an append (LOADMORE).
        this.queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }
        TransformerMeasureParams params;
        // Load-more asks the adapter to advance its page start and requests one page. A refresh
        // resets to the initial start and requests getAllPageSize rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new TransformerMeasureParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new TransformerMeasureParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The organisation and device-type filters are added only when a stored user with an org
        // id exists; otherwise the request carries paging alone.
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
            params.setDeviceTypeSid("36543205");//变压器
        }
        queryTask.execute("http://iot.example/api/devices", params.toString());
    }

    @Override
    protected void onDestroy() {
        // Pending work is cancelled before teardown, so no result is delivered to this screen's
        // views after it is destroyed.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * This is an inner, non-static class because it uses the activity's adapter, helper and views
     * directly.
     */
    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData value) {
            // Any code other than 201 counts as a failure. The message is shown, a failed refresh
            // empties the list, load-more is turned off, and the empty-data view is left
            // unchanged.
            if (value.getCode() != 201) {
                showSnackToast(value.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<TransformerMeasureVo> datas = json4Objs(value.getData(), TransformerMeasureVo.class);
            // When a refresh returns rows, they replace the list and the empty view is hidden.
            // When it returns none or null, the list is cleared and the empty view is shown. An
            // empty load-more leaves the list as it was.
            if (datas != null && datas.size() > 0) {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(datas);
                    viewDataNull.setVisibility(View.GONE);
                } else {
                    adapter.appendDatas(datas);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Load-more stays on only if the response filled what was asked for. For example, with
            // a page size of 10, a load-more returning 10 rows keeps it on, while 7 rows or a null
            // list turns it off. A refresh is compared against getAllPageSize because that is the
            // count it requested.
            if (loadDataType == LoadDataType.REFRESH) {
                if (datas != null && adapter.getAllPageSize() <= datas.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (datas != null && adapter.getPageSize() <= datas.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // This runs after every request, whatever the result, and stops both the refresh
            // spinner and the load-more footer.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

}
