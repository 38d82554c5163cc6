/*
 * Shows a device's alarm records in a pull-to-refresh list with endless scrolling, fetched from
 * one of three endpoints chosen by the "key_type" argument. A refresh or a scroll to the list end
 * goes through loadData, which sets the page bounds on the single QueryDataCallback and runs the
 * shared DelegateRespTask. doInBackground builds and posts the request, and onPostExecute replaces
 * or appends rows and tells the adapter whether more pages may follow. onFinish then hides the
 * spinner and re-enables load-more, and a load request made while a query is running is dropped.
 */
package com.calratro.iot.user.activity.index.deviceinspect.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter.PointAlarmRecordAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.MsgRecordParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

public class AlarmRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private PointAlarmRecordAdapter adapter;
    private View viewDataNull;

    private String deviceId = null;
    private String type = null; //0: fire records, 1: event records, other: fault records

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the life of the fragment instance, so setup and the first
        // load run only once and later calls return the same view.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_point_record, container, false);
            initView();
            initData();
        }
        // A kept view may still be attached to an earlier container, and Android throws when a
        // view that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Both arguments are optional; if they are absent, deviceId and type stay null, and a null
        // type selects the fault-record endpoint.
        if (bundle.containsKey("extra_data")) {
            deviceId = bundle.getString("extra_data");
        }
        if (bundle.containsKey("key_type")) {
            type = bundle.getString("key_type");
        }

        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), com.just.agentweb.R.color.white));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PointAlarmRecordAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setType(type);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops any refresh spinner so the two loading indicators are not shown together.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
    }

    private void initData() {
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while a refresh runs, so a scroll cannot request a next page
        // of a list that is about to be replaced; onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType type) {
        // The first call only creates the callback. Later calls return early while the previous
        // task is unfinished, so a refresh during a running load-more, or the reverse, is ignored
        // rather than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(type);
        // Load-more has the adapter advance its page start and asks for one page of getPageSize
        // rows; refresh restarts at the adapter's initial page start with the size from
        // getAllPageSize.
        if(type == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task is created once and reused, and each run reads the callback fields set just
        // above, so they must be set before execute.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * Loads the device's alarm records page by page.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        /**
         * loadData writes these before each run, and that run's doInBackground and onPostExecute
         * read them.
         */
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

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
            MsgRecordParams reqData = new MsgRecordParams(pageStart, pageSize);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The organisation id is sent only when a stored user with an org id exists.
            if (null != userVo && null != userVo.getOrgId()) {
                reqData.setOrgId(userVo.getOrgId()+ "");
            }
            reqData.setDeviceId(deviceId);
            String url;
            // Here type is the fragment's String field, not the LoadDataType parameter of
            // loadData. Only "0" also adds "fire" to the body, "1" selects event records, and any
            // other value, null included, selects fault records.
            if ("0".equals(type)) {   //fire records
                url = "https://odaw.example/odaw/message_center/fire_record";
                reqData.setType("fire");
            } else if ("1".equals(type)) {  //event records
                url = "https://odaw.example/odaw/message_center/event_record";
            } else {    //fault records
                url = "https://odaw.example/odaw/message_center/fault_record";
            }
            return OkHttpUtil.getResDataCommon(getActivity(), url, reqData.toString());
        }

        @Override
        public void onPostExecute(final ResData resData) {
            // Only 201 counts as success. On any other code a refresh clears the list, and
            // loadMoreFail marks the page as failed.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            List<NotifiesVO> notifiesVOs = json4Objs(resData.getData(), NotifiesVO.class);
            if (null != notifiesVOs && notifiesVOs.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(notifiesVOs);
                } else {
                    adapter.addData(notifiesVOs);
                }
            } else {
                // An empty load-more page leaves the list as it is; only an empty refresh clears
                // it and shows the empty view.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // A page at least as large as the requested size means more may follow. With a page
            // size of 10 and 7 rows returned, loadMoreEnd(true) stops paging, and a null parse
            // result also ends it.
            if(loadDataType == LoadDataType.REFRESH) {
                if (null != notifiesVOs && adapter.getAllPageSize() <= notifiesVOs.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                if (null != notifiesVOs && adapter.getPageSize() <= notifiesVOs.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the load-more that onRefresh switched off and hides the refresh spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;

    @Override
    public void onDestroy() {
        // Cancels any running query when the fragment is destroyed.
        if (null != queryTask) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

}
