/*
 * Shows a paged list of patrol devices with pull-to-refresh and load-more, and opens a device's
 * patrol records on tap. The "key_type" argument picks the task type: MYTASK queries the devices
 * endpoint with dataState "0", and any other type queries the over_devices endpoint. On each call,
 * loadData builds the pagination params and user filters and passes the URL and params to one
 * reused CommRespTask. Its QueryDataCallback then updates the adapter, the empty view and the
 * load-more switch. Only one request runs at a time.
 */
package com.calratro.iot.user.activity.index.deviceinspect.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.calratro.iot.user.activity.index.deviceinspect.adapter.PatrolDevicesListAdapter;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.PatrolRecordActivity;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.PatrolDevicesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.TaskType;
import com.calratro.iot.user.vo.params.StatePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * @description 设备巡检-风险排查
 */
public class RiskCheckFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;

    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ListView listView;
    private PatrolDevicesListAdapter adapter;
    /**
     * Used when the arguments carry no "key_type".
     */
    private TaskType taskType = TaskType.DEPARTMENTTASK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout and reads the arguments; later calls reuse the
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.listview_divider_h1_swipe, container, false);
            initView();
            initData();
        }
        // The cached view may still sit in its old container, and Android refuses to add a view
        // that has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(){
        //列表视图
        this.swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        adapter = new PatrolDevicesListAdapter(getContext());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter through the AdapterView, so any header rows
                // would shift the position.
                PatrolDevicesVO vo = (PatrolDevicesVO) parent.getItemAtPosition(position);
                if (vo == null)
                    return;
                Intent intent = new Intent(getContext(), PatrolRecordActivity.class);
                intent.putExtra("extra_deviceid", vo.getId());
                // The archives type is sent as its int code, together with the device id.
                intent.putExtra("extra_archivestype", ArchivesType.DEVICE.getTypeInt());
                startActivity(intent);
            }
        });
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
        // Arguments are optional here; without them the DEPARTMENTTASK default stays.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_type")) {
                this.taskType = TaskType.getType(bundle.getInt("key_type"));
            }
        }
        // The task type must be set before any load, because loadData reads it to choose the
        // endpoint.
        swipeLayout.autoRefresh();
    }

    //--------------swipeLayout.setOnRefreshListener Start----------------//
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }
    //--------------swipeLayout.setOnRefreshListener End------------------//

    /**
     * 数据加载任务
     */
    private CommRespTask queryTask;
    /**
     * Reused for every load; it holds only the load type, while the page window goes into the
     * params built in loadData.
     */
    private QueryDataCallback queryDataCallback;

    class QueryDataCallback implements CommRespCallback {

        LoadDataType loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(LoadDataType loadDataType){
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Code 201 counts as success.
            if (resData.getCode() == 201) {
                List<PatrolDevicesVO> datas = json4Objs(resData.getData(), PatrolDevicesVO.class);
                if (datas != null && datas.size() > 0) {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(datas);
                        // The empty view is hidden only on a non-empty REFRESH; appending rows
                        // does not change it.
                        viewDataNull.setVisibility(View.GONE);
                    } else {
                        adapter.appendDatas(datas);
                    }
                } else {
                    // An empty LOADMORE page keeps the existing rows.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // Load-more stays on only if a full page came back. With a page size of 10, 10
                // rows keep it on and 4 rows turn it off.
                if (loadDataType == LoadDataType.REFRESH){
                    if (datas != null  && adapter.getAllPageSize() <= datas.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (datas != null  && adapter.getPageSize() <= datas.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // A failed REFRESH clears the rows but leaves the empty view's visibility
                // unchanged; load-more is turned off in both cases.
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }
        }

        @Override
        public void onFinish() {
            // Ends both indicators, since one callback serves refresh and load-more.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    private void loadData(LoadDataType loadDataType) {
        // A request still in flight blocks any new load, so repeated gestures are dropped.
        if (queryDataCallback == null){
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished())
                return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            // Created once and bound to the fragment's context; the URL and params are passed on
            // each execute.
            queryTask = new CommRespTask(getContext(), queryDataCallback);
        }
        StatePaginationParams params;
        // Load-more advances the adapter's page counter; a refresh restarts at the initial page
        // with getAllPageSize.
        if (loadDataType == LoadDataType.LOADMORE){
            params = new StatePaginationParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            //重置页号
            params = new StatePaginationParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // Filters are added only for a stored user with an org id. The user id must parse as an
        // int; if parsing fails, assignUserId stays unset while the org id is still sent.
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
            try {
                params.setAssignUserId(Integer.parseInt(userVo.getId()));
            }catch (Exception e){
            }
        }
        // MYTASK adds dataState "0" and uses the devices endpoint; other task types use
        // over_devices without a dataState.
        if (taskType == TaskType.MYTASK) {
            params.setDataState("0");
            queryTask.execute("http://iot.example/odaw/patrol_plan_records/devices", params.toString());
        } else {
            queryTask.execute("http://iot.example/odaw/patrol_plan_records/over_devices", params.toString());
        }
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
