/*
 * Shows a paged, pull-to-refresh list of repair records: either those assigned to the current
 * user, or unclaimed records for the user's organisation, chosen by the "key_type" argument.
 * Refresh and load-more both go through loadData, which builds pagination parameters from the
 * adapter's page state and runs one reused query task. QueryDataCallback then replaces or appends
 * the rows and turns load-more on or off. Tapping a row in the assigned list opens the commit
 * screen unless the record is finished or under review. In the unclaimed list, a tap offers to
 * claim the record, and a successful claim posts "event_refrsh" so every registered list reloads
 * itself.
 */
package com.calratro.iot.user.activity.index.maintain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.maintain.MaintainRepairsCommitActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.MaintainRepairTaskAdapter;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.TaskType;
import com.calratro.iot.user.vo.params.StatePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 维修任务列表（我的任务/待认领）
 */
public class FragmentMaintainRepairTask extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private View rootView;
    private ListView listView;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private MaintainRepairTaskAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    /**
     * Stays MYTASK when no "key_type" argument is given.
     */
    private TaskType taskType = TaskType.MYTASK;
    /**
     * Query and claim tasks and their callbacks are created lazily and reused for every later
     * request.
     */
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    private DelegateRespTask claimTask;
    private ClaimTaskCallback claimTaskCallback;

    public FragmentMaintainRepairTask() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe, container, false);
            initView();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Runs only once per cached view, so the bus registration happens once and is matched by
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        // Adapter also owns the paging counters that loadData reads and advances.
        adapter = new MaintainRepairTaskAdapter(getContext(), getScreenWidth());
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            DeviceRepairVO deviceRepairVO = (DeviceRepairVO) parent.getItemAtPosition(position);
            if (deviceRepairVO == null) return;
            if (taskType == TaskType.MYTASK){
                // The state is turned into a string before comparing, so the check works whatever
                // type getDataState returns. For example, a state of 3 becomes "3" and only shows
                // the under-review message.
                if ("3".equals(deviceRepairVO.getDataState() + "")){
                    showSnackToast("该维修任务正在审核中");
                }else if ("2".equals(deviceRepairVO.getDataState() + "")){
                    showSnackToast("该维修任务已完成");
                }else{
                    Intent intent = new Intent(getActivity(), MaintainRepairsCommitActivity.class);
                    intent.putExtra("extra_repair_id", deviceRepairVO.getId());
                    intent.putExtra("extra_deviceid", deviceRepairVO.getDeviceId());
                    startActivityForResult(intent, 1001);
                }
            }else{
                // In the unclaimed list, the tapped record is captured by the dialog's listener
                // and claimed only after the user confirms.
                showCustomAlert("提示", "是否认领任务？", "认领", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogDismiss();
                        claimTask(deviceRepairVO);
                    }
                });
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // Refreshes from the helper and from swipeLayout's own listener both end in
                // onRefresh, so they share the same guard against concurrent loads.
                FragmentMaintainRepairTask.this.onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key_type")){
            // Task type is set before autoRefresh is called, so the first load already uses the
            // right filter.
            taskType = TaskType.getType(bundle.getInt("key_type"));
        }
        swipeLayout.autoRefresh();
    }

    /**
     * The single callback is retargeted with setItem before each run. A claim therefore acts on
     * the last record passed in.
     */
    final void claimTask(DeviceRepairVO deviceRepairVO){
        if (claimTaskCallback == null) claimTaskCallback = new ClaimTaskCallback();
        claimTaskCallback.setItem(deviceRepairVO);
        if (claimTask == null) claimTask = new DelegateRespTask<>(claimTaskCallback);
        claimTask.execute();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback. Later calls return early while a query is
        // still running, so a refresh or load-more during it is dropped, not queued.
        if (queryDataCallback == null){
            queryDataCallback = new QueryDataCallback();
        }else {
            if (queryTask != null && !queryTask.isFinished()) return;
        }
        // Stored on the shared callback so onPostExecute knows whether to replace the list or
        // append to it.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) queryTask = new CommRespTask(getContext(), queryDataCallback);
        StatePaginationParams paginationParams;
        // Load-more advances the adapter's page start and asks for one page. Refresh restarts at
        // the initial start and asks for getAllPageSize rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            paginationParams = new StatePaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            paginationParams = new StatePaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // Assigned list filters by the user's id; unclaimed list filters by state "0" and the
        // user's organisation. With no stored user, neither id filter is added.
        if (taskType == TaskType.MYTASK){
            if (userVO != null && userVO.getId() != null) paginationParams.setAssignorId(userVO.getId());
        }else {
            paginationParams.setDataState("0");
            if (userVO != null && userVO.getOrgId() != null) paginationParams.setOrgId(userVO.getOrgId().toString());
        }
        String url = "https://repair-api.example/service/repair_records";
        queryTask.execute(url, paginationParams.toString());
    }

    @Override
    public void onDestroy() {
        // Pending queries are cancelled before unregistering, so no callback touches the views
        // after destruction.
        if (queryTask != null) queryTask.cancelTasks();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Claims one record for the current user. A null result, returned when there is no stored user
     * id, is reported as failure.
     */
    class ClaimTaskCallback implements DelegateRespCallback<ResData>{
        DeviceRepairVO item;

        public DeviceRepairVO getItem() {
            return item;
        }

        public void setItem(DeviceRepairVO item) {
            this.item = item;
        }

        @Override
        public ResData doInBackground() {
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            ResData resData = null;
            if (userVO != null && userVO.getId() != null){
                OkHttpUtil okHttpUtil = new OkHttpUtil();
                String url = "https://repair-api.example/service/device_repair/" + item.getId() + "/" + userVO.getId();
                resData = okHttpUtil.patchResDataCommon(getContext(), url);
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only response code 201 counts as success. A null response or any other code shows
            // the retry message.
            if (resData == null || resData.getCode() != 201){
                FragmentMaintainRepairTask.this.showSnackToast("认领失败，请重试");
            }else{
                // Delivered to every registered instance of this class, so the other tab's list
                // reloads too, not just this one.
                EventBus.getDefault().post(new MessageEvent("event_refrsh"));
                FragmentMaintainRepairTask.this.showSnackToast("认领成功");
            }
        }

        @Override
        public void onFinish() {
        }
    }

    class QueryDataCallback implements CommRespCallback{
        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                // On error, load-more is switched off, and a failed refresh also empties the list.
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<DeviceRepairVO> datas = FragmentMaintainRepairTask.this.json4Objs(resData.getData(), DeviceRepairVO.class);
            // An empty load-more page leaves the current rows and empty view untouched.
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
            // Load-more stays on only when a full batch came back. For example, with a page size
            // of 10, receiving 10 rows enables it, while 7 rows marks the end and disables it.
            if (loadDataType == LoadDataType.REFRESH){
                if (datas != null && adapter.getAllPageSize() <= datas.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }else{
                if (datas != null && adapter.getPageSize() <= datas.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are reset whatever the outcome, including errors.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    /**
     * Sticky delivery means a refresh event posted with postSticky before registration still
     * reaches a new instance. Main-thread mode lets autoRefresh touch the views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageEvent messageEvent) {
        String tag = messageEvent.tag;
        if ("event_refrsh".equals(tag)){
            swipeLayout.autoRefresh();
        }
    }

}
