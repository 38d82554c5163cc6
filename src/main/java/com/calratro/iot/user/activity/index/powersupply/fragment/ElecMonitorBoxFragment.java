/*
 * Shows a paged list of important places or equipment (SwitchroomVO) from the important_parts
 * endpoint for the user's organisation, narrowed by the name in the search box. Pull-to-refresh
 * and the search or clear buttons reload from the first page, and the adapter's load-more footer
 * requests the next page. All of these go through loadData, which shares one DelegateRespTask and
 * one QueryDataCallback. The callback keeps the paging and name values, sends the request and
 * parses the rows in doInBackground, then updates the adapter in onPostExecute. Tapping a row's
 * child view opens a detail screen chosen by the row's important part type.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.PowerMonitorActivity;
import com.calratro.iot.user.activity.index.powersupply.PowerNetActivity;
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

/**
 * 重要设备/场所列表
 */
public class ElecMonitorBoxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and reused, so views, adapter and loaded rows survive later onCreateView
     * calls, which detach it from any old parent before returning it.
     */
    private View rootView;
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ElecMonitorGasAdapter adapter;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        //设置margin
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        // Insets the list by 10dp on the left, right and bottom with no top margin; the cast needs
        // the swipe layout's parent to be a RelativeLayout.
        relativeParams.setMargins(DensityUtil.dip2px(getActivity(), 10.0F), 0, DensityUtil.dip2px(getActivity(), 10.0F), DensityUtil.dip2px(getActivity(), 10.0F));
        swipeLayout.setLayoutParams(relativeParams);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 1.0F),
                ContextCompat.getColor(getActivity(), R.color.sep_line), false));
        adapter = new ElecMonitorGasAdapter(0);
        recyclerView.setAdapter(adapter);
        // Load more first stops any visible pull-to-refresh spinner; if a refresh request is still
        // running, loadData then drops this load more.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);

        //item-child click
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SwitchroomVO vo = (SwitchroomVO) adapter.getItem(position);
                // Rows that are null or have no important part type ignore the click.
                if (vo == null || StringUtils.isBlank(vo.getImportantPartType())) {
                    return;
                }
                // Type "65" opens PowerNetActivity and any other non-blank type opens
                // PowerMonitorActivity; each gets the row as "extra_data".
                if ("65".equals(vo.getImportantPartType())) {
                    Intent intent = new Intent(getActivity(), PowerNetActivity.class);
                    intent.putExtra("extra_data", vo);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PowerMonitorActivity.class);
                    intent.putExtra("extra_data", vo);
                    startActivity(intent);
                }
            }
        });
        // Both buttons start a REFRESH, and the refresh reads the box's current text as the name
        // filter.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                ElecMonitorBoxFragment.this.onRefresh();
            }

            @Override
            public void onClearClick() {
                ElecMonitorBoxFragment.this.onRefresh();
            }
        });
    }

    private void initData() {
        edtSearch.setHint("请输入场所名称");
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 请求数据显示列表
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Created on the first load and reused until a refresh cancels an unfinished run and discards
     * it, so a new one is built.
     */
    private DelegateRespTask<ResData> queryTask;
    /**
     * Set when a load more fails, so the next load more asks for the same page start again instead
     * of advancing; every loadData call clears it.
     */
    private boolean loadMoreFailed;

    /**
     * Only one request runs at a time. While the shared task is unfinished, a further load more is
     * dropped and a refresh cancels it and starts with a new callback. The first call always
     * proceeds because that is when the callback is created.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            if (loadDataType != LoadDataType.REFRESH) {
                return;
            }
            queryTask.cancelTasks();
            queryDataCallback = new QueryDataCallback();
            queryTask = null;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Page start and size are stored on the callback before the task runs, because
        // doInBackground later builds the request from these fields. Load more advances the
        // adapter's page start, except when it retries a failed load more, which asks for the
        // same page again; a refresh resets it and asks for getAllPageSize items.
        if (loadDataType == LoadDataType.LOADMORE) {
            if (!loadMoreFailed) {
                queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            }
            loadMoreFailed = false;
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            loadMoreFailed = false;
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
            // The name is captured only on refresh, so load-more pages keep the filter of the last
            // refresh even if the box text has changed since.
            queryDataCallback.setName(edtSearch.getText().toString());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }


    /**
     * Holds the inputs of one request and handles its result; loadData sets the fields before
     * execute, and a refresh that cancels a running task gets a fresh instance.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;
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
            // Builds the request from the values loadData stored; the org id is left unset when
            // there is no user or org id.
            ElecParams params = new ElecParams(pageStart, pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            params.setName(name);
            ResData resData = OkHttpUtil.getResDataCommon(getActivity(), "http://iot.example/api/important_parts", params.toString());
            // Only code 201 counts as success. Success is parsed here into SwitchroomVO rows and
            // passed on in a new ResData through setTransSparams, so onPostExecute reads the list
            // without parsing JSON.
            if (resData.getCode() != 201) {
                return resData;
            } else {
                List<SwitchroomVO> vos = json4Objs(resData.getData(), SwitchroomVO.class);
                ResData resObj = new ResData(resData.getCode(), resData.getMessage());
                resObj.setTransSparams(vos);
                return resObj;
            }
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure a refresh empties the list and leaves the empty view as it was, and the
            // footer is put in its failed state. A failed load more is recorded so its retry asks
            // for the same page.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                loadMoreFailed = loadDataType == LoadDataType.LOADMORE;
                adapter.loadMoreFail();
            } else {
                List<SwitchroomVO> list = resData.getTransSparams();
                // Any non-empty page hides the empty view; a refresh replaces all rows, while load
                // more appends.
                if (list != null && list.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                } else {
                    // An empty load-more page leaves the rows and the empty view unchanged.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // A full page means more may follow. With getPageSize 10, 10 rows call
                // loadMoreComplete and 4 rows call loadMoreEnd(true), which ends paging; a refresh
                // compares with getAllPageSize instead.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (list == null || adapter.getAllPageSize() > list.size()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (list == null || adapter.getPageSize() > list.size()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after either kind of load to re-enable load more and stop the refresh spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

}
