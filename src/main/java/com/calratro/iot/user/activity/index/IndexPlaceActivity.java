/*
 * Shows place records in a two-column grid, loaded from the server one page at a time. The screen
 * supports pull-to-refresh, load-more paging, and a search box that filters only the items already
 * loaded. The swipe gesture and the load-more trigger both go through loadData, which builds
 * paging values from the adapter, tags the shared callback with the load type and runs one
 * reusable request task. The callback then replaces or appends adapter data, shows or hides the
 * empty view, and decides from the page size whether more can be loaded. Tapping an item opens the
 * detail screen with that item passed as an extra.
 */
package com.calratro.iot.user.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.calratro.iot.user.adapter.IndexPlaceAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.IndexPlaceVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.IndexPlaceParams;
import com.calratro.iot.user.widget.GridItemDecoration;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.io.Serializable;
import java.util.List;

/**
 * 重点部位
 */
public class IndexPlaceActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;

    private SearchEditText edtSearch;
    private View viewDataNull;

    private RecyclerView recyclerView;
    private IndexPlaceAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    /**
     * Both are created on the first load and then reused, so the callback's load type must be set
     * before each execute.
     */
    private QueryDataCallback queryDataCallback;
    private CommRespTask queryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_place);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean setBackIcon) {
        super.initView(setBackIcon);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        viewDataNull = findViewById(R.id.viewDataNull);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new IndexPlaceAdapter(this);
        // Clicks on the wrapper report wrapper positions, which the click handler maps back
        // through getRealPosition before indexing the inner adapter.
        RecyclerAdapterWithHF mAdapter = new RecyclerAdapterWithHF(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Item spacing is 10 dp, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridItemDecoration(DensityUtil.dip2px(this, 10)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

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

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(final RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                int realPosition = adapter.getRealPosition(position);
                Intent intent = new Intent(mContext, IndexPlaceInfoActivity.class);
                // The item is read from the inner adapter field, because the listener's adapter
                // parameter shadows it. The cast means the item must be Serializable to travel in
                // the intent under "extra_data".
                intent.putExtra("extra_data", (Serializable) IndexPlaceActivity.this.adapter.getItem(realPosition));
                startActivity(intent);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on each keystroke against the adapter's current data only, and no
                // new request is sent.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initData() {
        setTitle(R.string.title_menu_index_place);
        // The first load is left to the swipe layout's auto refresh rather than a direct loadData
        // call.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // A load is skipped while the previous request is still running, so a load-more during a
        // refresh, or the reverse, is dropped rather than queued. The very first call has no task
        // yet and always proceeds.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }

        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }

        IndexPlaceParams params;
        // Load-more asks for the next page via pageStartIncreasing with the normal page size. A
        // refresh restarts from getPageStartInit and uses getAllPageSize instead.
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new IndexPlaceParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new IndexPlaceParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }

        GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVO = gdcPreferUtil.getUserVo();
        // The organisation id and an empty name are added only when a stored user with an org id
        // exists. Otherwise the request carries just the paging values.
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
            params.setName("");
        }

        // Parameters are sent as the string form of IndexPlaceParams, and results arrive in
        // QueryDataCallback.
        queryTask.execute("http://iot.example/api/important_parts", params.toString());
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled when the screen is destroyed.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Handles results for whichever load type was set last. Since loadData will not start while a
     * task is running, only one load type is in flight at a time.
     */
    class QueryDataCallback implements CommRespCallback {

        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData result) {
            // Any code other than 201 counts as a failure: the message is shown and load-more is
            // switched off. A failed refresh empties the list, while a failed load-more keeps what
            // is already loaded.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());

                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }

                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }

            // An empty or missing result clears the list and shows the empty view on refresh. On
            // load-more it leaves the list unchanged.
            List<IndexPlaceVo> datas = json4Objs(result.getData(), IndexPlaceVo.class);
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

            // 判断是否存在更多，设置更多
            if (loadDataType == LoadDataType.REFRESH) {
                // More pages are assumed when the response filled the requested size. For example,
                // with a page size of 10, a load-more returning 10 items keeps load-more on, while
                // 7 items turns it off. Refresh compares against getAllPageSize because that is
                // the size it requested.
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
            // Ends both the refresh and load-more indicators, whichever load ran.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }
}
