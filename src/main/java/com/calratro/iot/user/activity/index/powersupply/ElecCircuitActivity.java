/*
 * Lists circuit devices page by page, filtered by the search text and sent with an ASC or DESC
 * sort flag. Pulling down, searching, clearing the search and toggling the sort all go through
 * onRefresh, which reloads from the first page; reaching the end of the list loads the next page.
 * loadData sets the load type and paging on one reused QueryDataCallback and runs the shared task.
 * doInBackground builds the request and parses the list, and onPostExecute updates the adapter,
 * the empty view and the load-more state. Tapping a row opens a monitoring screen chosen by the
 * device's type sid or type name.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecCircuitsAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ElecCircuitActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;
    private ElecCircuitsAdapter adapter;
    /**
     * Created on the first load and reused afterwards; its load type and paging are overwritten
     * before every request.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Created on the first load and executed again for every later load; onDestroy cancels it.
     */
    private DelegateRespTask<ResData> queryTask;

    /**
     * Sort flag sent with each query; the menu toggles it, and it starts as DESC.
     */
    private String sort = "DESC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_preview);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewDataNull = findViewById(R.id.viewDataNull);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 10), ContextCompat.getColor(this, R.color.transparent), true));
        // Besides the rows, the adapter holds the paging values that loadData reads.
        adapter = new ElecCircuitsAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops any pull spinner before asking for the next page.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ElecTransformerVO item = (ElecTransformerVO) adapter.getItem(position);
                if (item != null) {
                    // The first list is matched against the type sid and the second against the
                    // type name. For example, sid 36543207 opens the busbar screen and sid
                    // 36543209 opens the capacitor-bank screen.
                    List<String> dryTransformerArr = Arrays.asList("36543204", "36543205", "36543206");
                    List<String> dryTransformerNameArr = Arrays.asList("36543201", "36543202", "36543203");
                    List<String> busbar = Collections.singletonList("36543207");
                    List<String> pt = Collections.singletonList("36543208");
                    List<String> capacitorBank = Collections.singletonList("36543209");
                    Intent intent = new Intent();
                    if (dryTransformerArr.contains(item.getDeviceTypeSid()) || dryTransformerNameArr.contains(item.getDeviceTypeName())) {
                        intent.setClass(mContext, ElecMonitorCircuitsActivity.class);
                        intent.putExtra("extra_data", item);
                    } else if (busbar.contains(item.getDeviceTypeSid())) {
                        intent.setClass(mContext, ElecMonitorCircuitsBusbarActivity.class);
                        intent.putExtra("extra_data", item);
                    } else if (pt.contains(item.getDeviceTypeSid())) {
                        intent.setClass(mContext, ElecMonitorCircuitsPtActivity.class);
                        intent.putExtra("extra_data", item);
                    } else if (capacitorBank.contains(item.getDeviceTypeSid())) {
                        intent.setClass(mContext, ElecMonitorCircuitsCapacitorBankActivity.class);
                        intent.putExtra("extra_data", item);
                    } else {
                        intent.setClass(mContext, ElecMonitorCircuitsActivity.class);
                        intent.putExtra("extra_data", item);
                    }
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Both search and clear reload from the first page using the current text.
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
        setTitle(R.string.title_menu_smart_elec_circuit);
        edtSearch.setHint("请输入设备名称");
        swipeLayout.autoRefresh();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuOrder = menu.getItem(0);
        menuOrder.setTitle("排序");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_order) {
            // Any value other than ASC becomes ASC, so from the initial DESC the first tap gives
            // ASC and the next gives DESC; the list then reloads from the first page.
            if ("ASC".equals(sort)) {
                sort = "DESC";
            } else {
                sort = "ASC";
            }
            onRefresh();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_order;
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh and switched back on in the callback's
        // onFinish.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // After the first call, a new request returns without running while the previous task is
        // unfinished. For example, a search tapped during a load-more is dropped, not queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more advances the adapter's page start and asks for one page; a refresh resets to
        // the initial start and asks for getAllPageSize items.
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

    /**
     * Holds the state of the current request: doInBackground reads the paging fields, and
     * onPostExecute reads the load type to choose between replacing and appending rows.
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
            // Uses the paging values that loadData set just before execute.
            ElecParams params = new ElecParams(pageStart, pageSize);//查询参数
            //获取当前登录用户信息
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO vo = preferUtil.getUserVo();
            // The org filter is sent only when a stored user has an org id; otherwise the query
            // goes without it.
            if (vo != null && vo.getOrgId() != null) {
                params.setOrgId(vo.getOrgId().toString());
            }
            // An empty search box sends an empty name.
            params.setName(edtSearch.getText().toString());
            params.setType("hl");
            params.setSort(sort);
            ResData resData = OkHttpUtil.getResDataCommon(ElecCircuitActivity.this, "http://iot.example/odaw/ipsw_devices", params.toString());
            // A failure is returned unchanged, so onPostExecute can show the server's message.
            if (resData.getCode() != 201) {
                return resData;
            }
            List<ElecTransformerVO> trans = json4Objs(resData.getData(), ElecTransformerVO.class);
            // The parsed list reaches onPostExecute inside a new ResData that carries only the
            // code, the message and the list.
            ResData newRes = new ResData(resData.getCode(), resData.getMessage());
            newRes.setTransSparams(trans);
            return newRes;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                // A failed refresh clears the list, while a failed load-more keeps what is shown;
                // in both cases load-more is marked failed.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            } else {
                List<ElecTransformerVO> trans = resData.getTransSparams();
                if (trans != null && trans.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(trans);
                    } else {
                        adapter.addData(trans);
                    }
                } else {
                    // An empty load-more page leaves the list and the empty view unchanged; only
                    // an empty refresh shows the empty view.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // A full page means more rows may follow, so load-more stays available; a short or
                // missing page ends it. For example, if getAllPageSize() were 20, a refresh
                // returning 20 items completes, while one returning 15 items ends.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (trans != null && adapter.getAllPageSize() <= trans.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    if (trans != null && adapter.getPageSize() <= trans.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the load-more that onRefresh switched off and stops the pull spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }

    }

    @Override
    public void onDestroy() {
        // Cancels the shared task before teardown; if no load has started, there is nothing to
        // cancel.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

}
