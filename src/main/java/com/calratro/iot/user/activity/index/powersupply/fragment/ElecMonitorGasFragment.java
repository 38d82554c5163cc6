/*
 * Shows a pull-to-refresh, paged list of places, filtered by a search name, the signed-in user's
 * organisation and a fixed set of part types, and opens a detail screen for a tapped entry.
 * Pulling, searching and clearing go through onRefresh into loadData, and scrolling to the end
 * goes through the adapter's load-more listener into the same method. loadData fills the single
 * QueryDataCallback with page bounds and the name and runs it on a DelegateRespTask. The
 * callback's doInBackground posts the query and parses the rows, onPostExecute replaces or appends
 * adapter data and sets the load-more state, and onFinish resets the indicators. The view is
 * inflated and wired once and cached in rootView.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorGasActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorGasAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

public class ElecMonitorGasFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Task currently or last run; it is run again for the next request once finished, and is
     * replaced only on the first call or when a refresh cancels an unfinished one.
     */
    private DelegateRespTask<ResData> queryTask;

    /**
     * Shared request state read by the task; loadData overwrites its fields before each run, and a
     * load-more keeps the name set by the latest refresh on this callback.
     */
    private QueryDataCallback queryDataCallback;

    private ElecMonitorGasAdapter adapter;

    /**
     * Page start of a load-more that failed, null otherwise; the next load-more asks for this page
     * again instead of advancing, and every call to loadData clears it.
     */
    private Integer retryPageStart;

    /**
     * Cached inflated layout, so repeated onCreateView calls reuse the same views, adapter and
     * loaded rows.
     */
    private View rootView;

    /*视图组件*/
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire up only on the first call; later calls return the cached tree with its
        // list intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
            initView();
            initData();
        }
        //缓存的rootView需要判断是否已经被加入到parent中，如果有则需要将其移除，否则再次使用时会引起java.lang.IllegalStateException异常
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        edtSearch = rootView.findViewById(R.id.edtSearch);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        // Left, right and bottom margins of 10dp converted to pixels for the current screen; the
        // top margin is zero.
        layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10));
        swipeLayout.setLayoutParams(layoutParams);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //添加分隔线
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 1), ContextCompat.getColor(getActivity(), R.color.sep_line), false));
        adapter = new ElecMonitorGasAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Hides the refresh spinner while the list fetches the next page at its bottom.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips positions that have no item behind them.
                SwitchroomVO item = (SwitchroomVO) adapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), ElecMonitorGasActivity.class);
                    // The detail screen receives the selected entry's id under the key "id".
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            }
        });
        // Searching and clearing both start a refresh, which reads the box's current text, so
        // clearing reruns the query with the emptied text.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                ElecMonitorGasFragment.this.onRefresh();
            }

            @Override
            public void onClearClick() {
                ElecMonitorGasFragment.this.onRefresh();
            }
        });
    }

    private void initData() {
        edtSearch.setHint("请输入场所名称");
        // Runs once, right after initView, because it uses the search box and swipe layout that
        // initView binds.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // Only one request runs at a time. A load-more made while the task is unfinished is
        // dropped, not queued; a refresh cancels the task and starts with a new callback. The check
        // comes before the fields are set, so a request in flight keeps its parameters.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                if (loadDataType != LoadDataType.REFRESH) {
                    return;
                }
                queryTask.cancelTasks();
                queryDataCallback = new QueryDataCallback();
                queryTask = null;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // A retry reuses the failed page start; otherwise the adapter's pageStartIncreasing
            // supplies the next one.
            int pageStart = retryPageStart != null ? retryPageStart : adapter.pageStartIncreasing();
            queryDataCallback.setPageStart(pageStart);
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            // A refresh starts again from the adapter's initial page start, asks for
            // getAllPageSize rows rather than getPageSize, and takes the search text anew.
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
            queryDataCallback.setName(edtSearch.getText().toString());
        }
        // Cleared for both kinds of request, so a refresh also drops a pending retry.
        retryPageStart = null;
        // A finished task is executed again with the same callback; a new task is built only on
        // the first call or after a refresh cancelled the previous one.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * 查询数据类
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;

        int pageStart, pageSize;

        String name;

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

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public ResData doInBackground() {
            ElecParams params = new ElecParams(pageStart, pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The organisation filter is sent only when a stored user with an organisation id
            // exists; otherwise that parameter stays unset.
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            params.setName(name); //设置名称
            // The part-type list is a fixed comma-separated string sent with every request,
            // refresh and load-more alike.
            params.setPartTypes("95,96,97,98,99"); //重要部位类型
            ResData resData = OkHttpUtil.getResDataCommon(getActivity(), "http://iot-server.example/app/important_parts/imp_gas", params.toString());
            // 201 is the code this screen treats as success; any other response reaches
            // onPostExecute unchanged, with its message.
            if (resData.getCode() != 201) {
                return resData;
            }
            // 解析数据
            List entities = json4Objs(resData.getData(), SwitchroomVO.class);
            ResData successResData = new ResData(resData.getCode(), resData.getMessage());
            successResData.setTransSparams(entities);
            return successResData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                // On failure a refresh empties the list, while a load-more keeps what is shown and
                // stores its page start so the next load-more asks for the same page; loadMoreFail
                // is called in both cases.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                if (loadDataType == LoadDataType.LOADMORE) {
                    retryPageStart = pageStart;
                }
                adapter.loadMoreFail();
                return;
            }
            //处理成功数据
            List data = resData.getTransSparams();
            // A load-more returning no rows leaves the list as it is; only an empty refresh clears
            // it and shows the no-data view.
            if (data != null && data.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(data);
                } else {
                    adapter.addData(data);
                }
            } else {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Fewer rows than requested means no further page: with a page size of 10, a load-more
            // returning 7 rows calls loadMoreEnd, while 10 rows calls loadMoreComplete so another
            // load-more can follow. A refresh compares against getAllPageSize, the size it
            // requested.
            if (loadDataType == LoadDataType.REFRESH) {
                if (data == null || (adapter.getAllPageSize() > data.size())) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                if (data == null || (adapter.getPageSize() > data.size())) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }

        @Override
        public void onFinish() {
            // Undoes the indicator state of a running request: load-more is enabled again and the
            // refresh spinner stops.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the current or last task, if there is one, when the fragment is destroyed.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
}
