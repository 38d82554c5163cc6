/*
 * Shows a pull-to-refresh list of outlet records for one pollution source and opens
 * RowMouthActivity with the tapped record. The cached root view is set up once: initView reads the
 * pollution ID and wires the listeners, and initData starts the first refresh. loadData fills the
 * single QueryDataCallback with page bounds from the adapter and runs it on queryTask. The
 * callback sends the request with the user's org ID and the pollution ID, then replaces or appends
 * the adapter rows and sets whether load-more stays available.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.RowMouthActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.adapter.RowMouthAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.OutletsVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FacilitiesParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

public class Fragment_RowMouth extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private RowMouthAdapter adapter;
    private View viewTask;
    private View viewDataNull;
    /**
     * Reused across loads. Its isFinished state controls whether loadData starts a new request,
     * and onDestroy cancels it.
     */
    private DelegateRespTask queryTask;

    private SwipeRefreshHelper mSwipeRefreshHelper;

    private View rootView;

    //污染源 ID
    private int pollutionId=0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup and the first load happen only when no view is cached, so returning to this
        // fragment keeps the loaded rows without reloading them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rowmouth, container, false);
            initView();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Without a "pollutionId" argument, the ID stays 0 and every request is sent with "0".
     */
    private void initView() {

        if(getArguments().containsKey("pollutionId")){
            pollutionId=getArguments().getInt("pollutionId");
        }
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = rootView.findViewById(R.id.viewDataNull);

        adapter = new RowMouthAdapter(getActivity());

        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        //设置监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OutletsVO data = (OutletsVO) parent.getItemAtPosition(position);
                // Rows with no record are ignored; otherwise the record itself is passed to the
                // outlet detail screen under "extra_data".
                if (data == null) return;
                //排放口详情
                Intent intent = new Intent(getActivity(), RowMouthActivity.class);
                intent.putExtra("extra_data", data);
                startActivity(intent);
            }
        });



        // The helper's swipe callback and the layout's refresh listener both end in onRefresh, so
        // each one restarts from the first page.
        this.mSwipeRefreshHelper = new SwipeRefreshHelper(this.swipeLayout);
        this.mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });

        this.mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    private void initData() {
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private QueryDataCallback queryDataCallback;

    /**
     * While a previous request is unfinished, any new refresh or load-more is dropped, not queued.
     * The check is skipped on the very first call because no task exists yet.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more advances the adapter's page start and fetches one page of getPageSize rows;
        // refresh resets the start and requests getAllPageSize rows.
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

    @Override
    public void onDestroy() {
        if (queryTask != null) queryTask.cancelTasks();
        super.onDestroy();
    }

    /**
     * One instance serves every load, so its fields describe the request that is running. loadData
     * changes them only when no run is in flight.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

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
            FacilitiesParams reqParams = new FacilitiesParams(pageStart, pageSize);

            // 从缓存中获取登录信息
            GdcPreferUtil gdcPrefes = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO vo = gdcPrefes.getUserVo();
            // The org ID is sent only when a cached user that has one exists.
            if (vo != null && vo.getOrgId() != null) {
                reqParams.setOrgId(vo.getOrgId().toString());
            }

            // No data type is set for this request; it carries only paging, the org ID and the
            // pollution ID.
            reqParams.setPollutionId(""+pollutionId);


            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(getContext(), "http://odaw.example/odaw/outlets", reqParams.toString());
            if (resData.getCode() != 201) {
                return resData;
            }

            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 shows the message, empties the list only on a refresh, and
            // disables load-more.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);

                return;
            }
            List<OutletsVO> datas = json4Objs(resData.getData(), OutletsVO.class);
            if (datas != null && datas.size() > 0) {
               viewDataNull.setVisibility(View.GONE);
                // Rows replace the list on a refresh and are appended on a load-more.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(datas);
                } else {
                    adapter.appendDatas(datas);
                }
            } else {
                // An empty or null load-more page keeps the current rows; only an empty refresh
                // clears them and shows the empty view.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                   viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Load-more stays on only when a full batch came back. For example, if getAllPageSize
            // is 20, a refresh that receives 20 rows enables it, while one that receives 12
            // disables it.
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

        /**
         * Ends both the refresh and the load-more animations, so the indicator clears whichever
         * kind of load ran.
         */
        @Override
        public void onFinish() {
            // 隐藏刷新动画
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

}
