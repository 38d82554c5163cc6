/*
 * Shows a paged list of inspection plan records for the logged-in user, filtered by completion
 * state, with pull-to-refresh and load-more. The completion state comes from the "extra_navtype"
 * argument or saved state, and it sets the dataState sent with each request. Refresh and load-more
 * both go through loadData. loadData fills one reused QueryDataCallback with the page window and
 * runs one shared DelegateRespTask. The callback builds the request, then uses the result to
 * update the adapter, the empty-state image, the total count and whether more pages can load.
 * Tapping a row opens that plan's device details.
 */
package com.calratro.iot.user.activity.index.deviceinspect.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.deviceinspect.PlanDevicesDetailsActivity;
import com.calratro.iot.user.activity.index.deviceinspect.fragment.adapter.InspectionPlanAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.PlanRecordsVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.CompleteType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PlanRecordsParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * @description 设备巡检-巡检计划
 */
public class Fragment_Inspection_Plan extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and kept across view recreation, so the list rows and the adapter's paging
     * state survive.
     */
    private View rootView;

    private ImprovedSwipeLayout swipeLayout;
    private ImageView viewDataNull;
    private ListView listView;
    private InspectionPlanAdapter adapter;

    private TextView tvTaskName;
    private TextView tvTaskCount;

    /**
     * Expects a non-null bundle. The key is the one onSaveState writes, so the completion filter
     * survives recreation.
     */
    protected void onRestoreState (Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_navtype"))
            this.completeType = CompleteType.getType(savedInstanceState.getInt("extra_navtype"));
    }

    /**
     * Skipped when completeType is null; onRestoreState then finds no key and keeps its current
     * value.
     */
    protected void onSaveState (Bundle outState) {
        super.onSaveState(outState);
        if (this.completeType != null)
            outState.putInt("extra_navtype", this.completeType.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout and starts loading; later calls return the
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inspection_plan, container, false);
            initView();
            initData();
        }
        // A reused view can still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(){
        // Requires arguments to be set. The stored int is mapped back through
        // CompleteType.getType, so it must be a value that getType understands.
        if (getArguments().containsKey("extra_navtype"))
            this.completeType = CompleteType.getType(getArguments().getInt("extra_navtype"));
        //列表视图
        this.swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = (ImageView) rootView.findViewById(R.id.viewDataNull);
        tvTaskCount = (TextView) rootView.findViewById(R.id.tvTaskCount);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new InspectionPlanAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into the adapter's data, so rows
                // and data must stay one-to-one.
                PlanRecordsVo vo = adapter.getDatas().get(position);
                if (vo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PlanDevicesDetailsActivity.class);
                // The whole record is passed as the extra, so PlanRecordsVo must be storable in an
                // Intent.
                intent.putExtra("extra_data", vo);
                startActivity(intent);
            }
        });
        // Pull-down goes to onRefresh and reaching the end goes to loadData with LOADMORE, so both
        // gestures share the busy check in loadData.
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
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private void initData(){
        // Shows the refresh indicator and starts the first REFRESH load directly.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    //--------------swipeLayout.setOnRefreshListener Start----------------//
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }
    //--------------swipeLayout.setOnRefreshListener End------------------//

    /**
     * 任务完成状态
     */
    private CompleteType completeType = CompleteType.UNCOMPLERE;
    /**
     * 数据加载任务
     */
    private DelegateRespTask queryTask;
    /**
     * Created lazily by loadData and reused for every load; its fields carry the parameters of the
     * current request.
     */
    private QueryDataCallback queryDataCallback;

    /**
     * Covers one request at a time. loadData sets the load type, page start and size;
     * doInBackground builds and sends the query; onPostExecute applies the result; onFinish ends
     * the indicators.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        int pageStart;

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }

        int pageSize;

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData doInBackground() {
            PlanRecordsParams params = new PlanRecordsParams(this.pageStart, this.pageSize);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // User filters are added only when a stored user has an org id; otherwise the query is
            // sent without them. In that case getId is also expected to be non-null.
            if (userVo != null && userVo.getOrgId() != null) {
                params.setExecuteOrgId(userVo.getOrgId().toString());
                params.setAssignUserId(userVo.getId().toString());
            }
            // UNCOMPLERE sends dataState 0; any other completion type sends 1.
            if (completeType==CompleteType.UNCOMPLERE) {
                params.setDataState(0);
            }
            else {
                params.setDataState(1);
            }
            final OkHttpUtil okHttpUtil = new OkHttpUtil();
            String url = "http://iot.example/odaw/patrol_plan_records";
            return okHttpUtil.getResDataCommon(getContext(), url, params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Code 201 counts as success; any other code shows the server's message instead.
            if (resData.getCode() == 201) {
                List<PlanRecordsVo> datas = json4Objs(resData.getData(), PlanRecordsVo.class);
                //数据为空时显示
                if (datas != null && datas.size() > 0) {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(datas);
                    } else {
                        adapter.appendDatas(datas);
                    }
                    viewDataNull.setVisibility(View.GONE);
                } else {
                    // An empty LOADMORE page leaves the existing rows and the empty image
                    // unchanged.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // The count comes from the server's total, not from the number of rows held by the
                // adapter.
                tvTaskCount.setText(String.valueOf(resData.getTotalCount()));
                // Load-more stays on only if a full page came back, compared with the size that
                // was requested. With a page size of 10, 10 rows enable it and 7 rows turn it off.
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
            } else {
                showSnackToast(resData.getMessage());
                // A failed LOADMORE keeps the loaded rows, while a failed REFRESH clears them.
                // Load-more is switched off in both cases until a later load returns a full page.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are ended whatever the load type, since this callback serves both.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    private void loadData(LoadDataType loadDataType) {
        // A running load blocks any new one, so a refresh during load-more, or the reverse, is
        // dropped rather than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // pageStartIncreasing advances the adapter's page counter, so each load-more asks for
            // the following page.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            //重置页号
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            // A refresh starts again from the initial page and uses getAllPageSize as the size.
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The same task object is reused, and each execute runs the callback with the fields set
        // above.
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cancels the shared task before the fragment is torn down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
}
