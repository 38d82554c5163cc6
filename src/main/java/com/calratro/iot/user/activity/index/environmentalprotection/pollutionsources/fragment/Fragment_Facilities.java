/*
 * Shows a pull-to-refresh list of facility device records for one pollution source and opens a
 * detail screen when a row is tapped. onCreateView builds the view once. initView then reads the
 * pollution ID and relation type from the arguments and wires the swipe and load-more listeners,
 * and initData triggers the first refresh. Each refresh or load-more goes through loadData, which
 * fills the shared QueryDataCallback with page bounds from the adapter and runs it on queryTask.
 * The callback's background step sends the request, and its result steps fill the adapter and
 * decide whether load-more stays enabled.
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
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.FacilitiesInfoActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.adapter.FacilitiesListAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DevicesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.RelationType;
import com.calratro.iot.user.vo.params.FacilitiesParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 设施列表 Fragment
 */
public class Fragment_Facilities extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private FacilitiesListAdapter adapter;
    private View viewTask;
    private View viewDataNull;
    /**
     * Created on the first loadData call and reused after that. loadData checks isFinished on it
     * to drop a request while one is still running, and onDestroy cancels it.
     */
    private DelegateRespTask queryTask;

    /**
     * Wraps swipeLayout so pull-to-refresh and load-more share one helper; the callback turns
     * load-more on or off and ends both animations through it.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;

    //数据类型
    private RelationType mRelationType = RelationType.PRODUCTION;

    private View rootView;

    //污染源 ID
    private int pollutionId = 0;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // Restores the relation type that onSaveState wrote under the same key; when the key is
        // absent, the PRODUCTION default is kept.
        if (savedInstanceState.containsKey("extra_navtype")) {//类型
            mRelationType = RelationType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        // The key is written only when a type is set, so the containsKey check in onRestoreState
        // skips an unset type.
        if (mRelationType != null) {
            outState.putInt("extra_navtype", mRelationType.getType());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the life of this fragment instance, so setup and the first
        // auto-refresh run only once, and later calls return the same list with its loaded rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_h0_swipe, container, false);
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
     * The arguments override the defaults only when both the type and the pollution ID are
     * supplied. If either key is missing, both keep their defaults, so requests go out with
     * pollution ID "0" and data type "1".
     */
    private void initView() {
        //数据类型
        if(getArguments().containsKey("extra_navtype")&&getArguments().containsKey("pollutionId")){
            mRelationType = RelationType.getType(getArguments().getInt("extra_navtype") );
            pollutionId=getArguments().getInt("pollutionId");
        }

        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = rootView.findViewById(R.id.viewDataNull);

        adapter = new FacilitiesListAdapter(getActivity());

        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        //设置监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position with no record is ignored instead of opening the detail screen.
                DevicesVO data = (DevicesVO) parent.getItemAtPosition(position);
                if (data == null) return;
                //设施详情
                Intent intent = new Intent(getActivity(), FacilitiesInfoActivity.class);
                // The clicked record itself is handed to the detail screen under "extra_data".
                intent.putExtra("extra_data", data);
                startActivity(intent);
            }
        });



        // The helper's swipe callback and the layout's own refresh listener both route to
        // onRefresh, so either one reloads from the first page.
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
        // Called once from onCreateView, so the initial load comes from the layout's auto-refresh.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private QueryDataCallback queryDataCallback;

    /**
     * Loads run one at a time. The first call creates the callback, and later calls return at once
     * while queryTask is still running, so a refresh during a load-more (or the reverse) is
     * dropped, not queued.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more asks the adapter to advance its page start and fetches one page of getPageSize
        // rows. Refresh resets to the initial start and requests getAllPageSize rows in a single
        // request.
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
     * Holds the parameters of the next request. loadData changes this single instance before each
     * run, which works because loadData never starts a second run while one is in flight.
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
            // The organization filter is added only when a logged-in user with an org ID is
            // cached; otherwise the request is sent without it.
            if (vo != null && vo.getOrgId() != null) {
                reqParams.setOrgId(vo.getOrgId().toString());
            }

            reqParams.setPollutionId(""+pollutionId);
            // PRODUCTION maps to data type "1"; every other relation type is sent as "3".
            if (mRelationType == RelationType.PRODUCTION) {
                reqParams.setDataType("1");
            } else {
                reqParams.setDataType("3");
            }

            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(getContext(), "http://odaw.example/odaw/devices/pe", reqParams.toString());
            if (resData.getCode() != 201) {
                return resData;
            }

            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On any code other than 201, the message is shown, a refresh also empties the list,
            // and load-more is turned off until a later successful load turns it back on.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    //刷新数据的时候 要 先清空数据集合，
                  adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);

                return;
            }
            List<DevicesVO> datas = json4Objs(resData.getData(), DevicesVO.class);
            if (datas != null && datas.size() > 0) {
              viewDataNull.setVisibility(View.GONE);
                // A refresh replaces the rows; a load-more appends them after the existing ones.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(datas);
                } else {
                    adapter.appendDatas(datas);
                }
            } else {
                // An empty or null load-more page leaves the current rows and the empty view
                // untouched; only an empty refresh clears the list and shows the empty view.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                  viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Load-more stays on only when a full batch came back. For example, if a load-more
            // asks for 10 rows and gets 10, another page may exist; getting 7, or null, turns it
            // off.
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
         * Ends both the refresh spinner and the load-more footer, so it does not matter which kind
         * of load just ran.
         */
        @Override
        public void onFinish() {
            // 隐藏刷新动画
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

}
