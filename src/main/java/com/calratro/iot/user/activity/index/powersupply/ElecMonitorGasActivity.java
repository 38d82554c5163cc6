/*
 * Lists gas measuring points for the part id passed in the intent. The list can be filtered by
 * name search and by a multi-select gas-category menu, and supports pull-to-refresh and paging.
 * Every load goes through loadData, which builds GasParams and runs them on a shared CommRespTask.
 * The params come from the adapter's paging values, the stored user's org, the part id, the joined
 * category ids and the search text. QueryDataCallback remembers whether its load was a refresh or
 * a load-more, and replies that reach a replaced callback are ignored. A refresh replaces the
 * rows, a load-more appends them, and load-more stays enabled only while a full page comes back.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommPopMenu2;
import com.calratro.iot.user.activity.index.powersupply.adapter.MeasureGasRecyclerAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.GasParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ElecMonitorGasActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Filled with five fixed categories in initData; the popup menu is built from this list on its
     * first show.
     */
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();
    /**
     * Part id read from the intent extra "id"; it is null if the extra is absent and is sent as
     * is.
     */
    private String id;

    private SearchEditText edtSearch;        // 搜索框
    private TextView tvLeftMenu;                // 左侧菜单
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private RecyclerView recyclerView;
    private MeasureGasRecyclerAdapter adapter;                  // 点位数据适配器
    private CommPopMenu2 popMenu;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    // 请求后台数据
    private CommRespTask queryTask;
    /**
     * The one callback whose replies are accepted. Any other instance returns early in
     * onPostExecute and onFinish, which is how a superseded reply is discarded.
     */
    private QueryDataCallback queryDataCallback;
    // 类型
    private StringBuilder idBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_gas);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean show) {
        super.initView(show);
        edtSearch = findViewById(R.id.edtSearch);
        tvLeftMenu = findViewById(R.id.tvLeftMenu);
        tvLeftMenu.setOnClickListener(this);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);


        adapter = new MeasureGasRecyclerAdapter(this);
        // The adapter is wrapped in a header/footer adapter so SwipeRefreshHelper can manage the
        // load-more footer.
        RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);


        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 10.0F), ContextCompat.getColor(this, R.color.transparent), false));

        recyclerView.setAdapter(recyclerAdapterWithHF);

        // The helper routes pull-to-refresh to onRefresh and reaching the end of the list to a
        // load-more.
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

        // Both a search and a clear reload from the first page using the current search text.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                onRefresh();
            }

            @Override
            public void onClearClick() {
                onRefresh();
            }
        });
    }

    private void initData() {

        setTitle("气体监测");
        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        popMenuVoS.add(new PopMenuVO("易燃易爆气体", "95", false));
        popMenuVoS.add(new PopMenuVO("有毒有害气体", "96", false));
        popMenuVoS.add(new PopMenuVO("惰性气体", "97", false));
        popMenuVoS.add(new PopMenuVO("阻燃气体", "98", false));
        popMenuVoS.add(new PopMenuVO("粉尘颗粒物", "99", false));
        // The first load runs right away with no category filter.
        onRefresh();

    }


    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvLeftMenu) {
            showPop(v);
        }
    }

    /**
     * 查询数据并更新UI
     */
    private void loadData(LoadDataType loadDataType) {
        // 执行异步任务
        if (queryDataCallback == null) {
            // Taken on the very first call: no task exists yet, so the request always goes ahead.
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            // While a request is still running, a new load-more is dropped. The shared
            // callback reads its load type when the reply arrives, so changing that type now would
            // misroute the pending reply. A refresh gets its own callback and task instead, and the
            // pending reply is ignored. The first call always passes, since no task exists yet.
            if (loadDataType != LoadDataType.REFRESH) {
                return;
            }
            queryDataCallback = new QueryDataCallback();
            queryTask = null;
        }
        // The type is set before the task is created or reused, so the reply is handled with this
        // load's type.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }

        GasParams params;
        // Load-more takes the adapter's next page start and the normal page size. A refresh starts
        // over from the initial start with getAllPageSize, which the callback also uses to judge
        // whether more pages remain.
        if (loadDataType == LoadDataType.LOADMORE) {
            // 加载更多
            params = new GasParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new GasParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }

        // The org id is sent only when a stored user with a non-null org exists; otherwise the
        // field is left unset.
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null) {
            if (userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
        }
        params.setImpPartId(id);
        params.setPartTypes(idBuilder.toString());
        // The search text is sent as typed, including an empty string.
        params.setName(edtSearch.getText().toString());

        queryTask.execute("http://iot.example/odaw/gas/pointNowValue", params.toString());
    }

    private void showPop(View v) {
        // The menu is built once. Its listener is set again on each show and receives the
        // currently selected entries.
        if (popMenu == null) {
            popMenu = new CommPopMenu2(this, popMenuVoS, v);
        }
        popMenu.setOnItemClickListener(new CommPopMenu2.OnItemClickListener() {
            @Override
            public void onItemClick(List<PopMenuVO> popMenuVoS) {
                StringBuilder name = new StringBuilder();
                // Cleared before rebuilding so earlier choices do not pile up. An empty selection
                // gives an empty filter and an empty label.
                idBuilder.setLength(0);
                for (int i = 0; i < popMenuVoS.size(); i++) {
                    name.append(popMenuVoS.get(i).getName()).append(",");
                    idBuilder.append(popMenuVoS.get(i).getId()).append(",");
                }
                tvLeftMenu.setText(name.toString());
                onRefresh();
            }
        });
        popMenu.show();
    }

    class QueryDataCallback implements CommRespCallback {

        /**
         * Set by loadData before each request and read when that request's reply arrives.
         */
        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (this != queryDataCallback) {
                return;
            }
            if (resData.getCode() == 201) {
                List<MeasurePointRec> measurePointRecs = json4Objs(resData.getData(), MeasurePointRec.class);
                // For a load-more, an empty or unparsable list leaves the current rows and the
                // empty view untouched.
                if (measurePointRecs != null && measurePointRecs.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(measurePointRecs);
                    } else {
                        adapter.appendDatas(measurePointRecs);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // Example: if getAllPageSize is 20, a refresh returning 20 rows keeps load-more
                // on, while 15 rows turns it off. Load-more replies are checked against
                // getPageSize in the same way.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (measurePointRecs != null && adapter.getAllPageSize() <= measurePointRecs.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (measurePointRecs != null && adapter.getPageSize() <= measurePointRecs.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // On failure a refresh clears the list but does not show the empty view, and
                // load-more is turned off in both modes.
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // A superseded callback does not stop the indicators; the callback that replaced it
            // does when its own request finishes.
            if (this != queryDataCallback) {
                return;
            }
            // Runs after every accepted reply, success or failure, so both the pull and load-more
            // indicators stop.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }
}
