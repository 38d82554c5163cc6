/*
 * Shows a pull-to-refresh, paged list of timed tasks for one selected module, with a module
 * picker, a name search and per-item edit, toggle, reissue and delete actions. Loading begins with
 * the module list. Its first entry is selected and its name shown, and then a refresh query is
 * sent with the selected module id, the user's org id and the search text. Each network action is
 * a DelegateRespCallback run by a DelegateRespTask. Toggle and reissue results trigger a fresh
 * list query, while a successful delete calls the swipe layout's autoRefresh. The module list
 * feeds both the picker popup and the query filter through shared fields.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.CommPopMenu3;
import com.calratro.iot.user.activity.index.powersupply.adapter.TimeFenAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.NewAddTimingTaskActivity;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.AirTimingTasksVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.TimeFenVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.GatewayParams;
import com.calratro.iot.user.vo.params.TimeFenHeParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeFenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Cached across view recreations and inflated only once, so initView, initData and the
     * EventBus registration run once per fragment instance.
     */
    private View rootView;
    private FloatingActionButton fabAdd;
    private TimeFenAdapter adapter;
    /**
     * The query callback and task are kept and reused, so loadData can tell whether a query is
     * still running and skip starting a second one.
     */
    @Nullable
    private QueryDataCallback queryDataCallback;
    @Nullable
    private DelegateRespTask<ResData> queryTask;

    /**
     * The toggle, reissue and delete fields are replaced with new instances on every action, so
     * none of these actions waits for a previous one to finish.
     */
    @Nullable
    private ToggleValidFlagCallback toggleValidFlagCallback;
    @Nullable
    private DelegateRespTask<ResData> toggleValidFlagTask;

    @Nullable
    private ReissueCallback reissueCallback;
    @Nullable
    private DelegateRespTask<ResData> reissueTask;


    @Nullable
    private DeleteDataCallback deleteDataCallback;
    @Nullable
    private DelegateRespTask deleteTask;

    private QueryGatewaySwitchDataCallback queryGatewaySwitchDataCallback;
    private DelegateRespTask queryGatewaySwitchTask;
    private RecyclerView recyclerView;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private List<String> list = new ArrayList<>();
    /**
     * Holds the last page parsed by QueryDataCallback, and its size decides whether more pages may
     * exist.
     */
    private List<TimeFenVO> datas;

    private TextView tvSystemForm;
    @Nullable
    private CommPopMenu3 popMenu;
    private EditText etSearch;
    private Button btnSearch;

    /**
     * Module list from QueryGatewaySwitchDataCallback, used both to build the picker popup and to
     * choose the default module.
     */
    private List<TimeFenVO> timeFenVOS = new ArrayList<>();
    /**
     * Stays null until the module list loads or the user picks an entry, and is sent as moduleId
     * in every list query.
     */
    private String selectMouduleID = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_time_fen, container, false);
            initView();
            initData();
        }
        // A view returned earlier may still be attached to the old container. Detaching it first
        // avoids the IllegalStateException that ViewGroup throws when a child that already has a
        // parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        //注册订阅者
        EventBus.getDefault().register(this);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);//设置刷新监听器
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // The cast requires the swipe layout's parent in the layout file to be a RelativeLayout. A
        // 10dp margin is applied on the left, right and bottom, converted to pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        lp.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10));
        swipeLayout.setLayoutParams(lp);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter also holds the paging state (initial page start, page sizes) that loadData
        // reads.
        adapter = new TimeFenAdapter(0);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which is whatever the last
                // refresh or load-more left there.
                TimeFenVO vo = (TimeFenVO) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.itemView:
                        // Items whose status is "1" cannot be opened, toggled or deleted, and
                        // reissue is offered only when the status is "3".
                        if (!"1".equals(vo.getStatus())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_datas", vo);
                            bundle.putString("key_title", "1");
                            // Sends key_title "1" together with the item under extra_datas,
                            // whereas the add button sends "0" and no item.
                            NewAddTimingTaskActivity.actionStart(getContext(), NewAddTimingTaskActivity.class, bundle, 0);
                        }
                        break;
                    case R.id.iv_kai:
                        if (!"1".equals(vo.getStatus())) {
                            toggleValidFlag(vo);
                        }
                        break;
                    case R.id.iv_fa:
                        if ("3".equals(vo.getStatus())) {
                            reissue(vo);
                        }
                        break;
                    case R.id.tvDelete:
                        if (!"1".equals(vo.getStatus())) {
                            deleteData(vo);
                        }
                        break;

                }
            }
        });

        fabAdd = rootView.findViewById(R.id.fabAdd);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("key_title", "0");
                NewAddTimingTaskActivity.actionStart(getContext(), NewAddTimingTaskActivity.class, bundle, 0);
            }
        });


        tvSystemForm = rootView.findViewById(R.id.tvSystemForm);
        // The fragment's own onClick handles both the module label and the search button.
        tvSystemForm.setOnClickListener(this);
        etSearch = rootView.findViewById(R.id.etSearch);
        btnSearch = rootView.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
    }

    private void initData() {
        // The list is not queried here, because the module list must arrive first so that a module
        // id is selected before the first query.
        loadGatewaySwitchData();
    }


    private void showPop(View view) {
        if (popMenu == null) {
            // Built once from the current module list. QueryGatewaySwitchDataCallback sets it back
            // to null when a new list arrives, so the next show rebuilds it. The listener is set
            // again on every show.
            popMenu = new CommPopMenu3(getContext(), timeFenVOS, view);
        }
        popMenu.setOnItemClickListener(new CommPopMenu3.OnItemClickListener() {
            @Override
            public void onItemClick(TimeFenVO dataBean, int position) {
                tvSystemForm.setText(dataBean.getName());
                // Picking a module changes the filter and reloads the list from the first page.
                selectMouduleID = dataBean.getId();
                onRefresh();
            }
        });
        popMenu.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch: {
                // Search reuses the refresh path, and the query reads the etSearch text at the
                // moment it runs.
                loadData(LoadDataType.REFRESH);
            }
            break;
            case R.id.tvSystemForm: {
                showPop(v);
            }
            break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageEvent event) {
        // Only the tag "event_refrsh" reloads the list, and events with any other tag are ignored.
        if ("event_refrsh".equals(event.tag)) {
            onRefresh();
        }
    }


    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    //加载数据
    private void loadData(LoadDataType loadDataType) {
        // The first call creates the callback. Later calls return early while the previous
        // queryTask is unfinished, so a pull, search or event that arrives during a running query
        // is dropped rather than queued.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load more advances the adapter's page start and asks for one page of getPageSize rows.
        // Refresh resets to the initial start and asks for getAllPageSize rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());//自增
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());//重置
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task is created once and executed again on each load, with the same callback
        // instance.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }


    //切换启用状态
    private void toggleValidFlag(final TimeFenVO vo) {

        // A new callback and task are created on every tap, with no check for one already running.
        toggleValidFlagCallback = new ToggleValidFlagCallback();
        toggleValidFlagCallback.setVo(vo);
        toggleValidFlagTask = new DelegateRespTask<>(toggleValidFlagCallback);
        toggleValidFlagTask.execute();
    }

    //删除
    private void deleteData(final TimeFenVO vo) {

        deleteDataCallback = new DeleteDataCallback();
        deleteDataCallback.setVo(vo);
        deleteTask = new DelegateRespTask<>(deleteDataCallback);
        deleteTask.execute();
    }

    //开关列表
    private void loadGatewaySwitchData() {
        // Uses the same single-flight guard as loadData, so repeated calls while the module query
        // runs do nothing.
        if (queryGatewaySwitchDataCallback == null) {
            queryGatewaySwitchDataCallback = new QueryGatewaySwitchDataCallback();
        } else {
            if (queryGatewaySwitchTask != null && !queryGatewaySwitchTask.isFinished()) {
                return;
            }
        }
        if (queryGatewaySwitchTask == null) {
            queryGatewaySwitchTask = new DelegateRespTask<>(queryGatewaySwitchDataCallback);
        }
        queryGatewaySwitchTask.execute();
    }

    //查数据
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
            // Request type is "1". The org id is added, converted to a string, only when a user
            // with an org id is stored. The selected module id (possibly null) and the raw search
            // text are sent as they are.
            TimeFenHeParams params = new TimeFenHeParams(pageStart, pageSize);
            params.setType("1");
            UserVO vo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (vo != null && vo.getOrgId() != null) {
                params.setOrgId(vo.getOrgId() + "");
            }
            params.setModuleId(selectMouduleID);
            params.setName(etSearch.getText().toString());
            // The response is returned unchecked, and onPostExecute handles error codes.
            return OkHttpUtil.getResDataCommon(getActivity(), "http://iot-server.example/api/air_switch_operation", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // 201 is the only code treated as success. On failure, a refresh empties the list, and
            // either load type marks load-more as failed.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            // The parsed rows are kept in datas for the end-of-list check below.
            datas = json4Objs(resData.getData(), TimeFenVO.class);
            if (datas != null && datas.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(datas);
                } else {
                    adapter.addData(datas);
                }
            } else {
                // An empty load-more page keeps the current rows and leaves the empty view as it
                // was. An empty refresh clears the list and shows the empty view.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            if (loadDataType == LoadDataType.REFRESH) {
                // Getting fewer rows than requested means the server has no more. For example, if
                // getAllPageSize is 20 and a refresh returns 12, then 20 > 12 and loadMoreEnd
                // hides the footer. If 20 come back, loadMoreComplete allows another page.
                if (datas == null || adapter.getAllPageSize() > datas.size()) {//查询到全部数据
                    adapter.loadMoreEnd(true);//隐藏显示更多进度
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // Load more compares against getPageSize instead, matching the size it requested.
                if (datas == null || adapter.getPageSize() > datas.size()) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }

        @Override
        public void onFinish() {
            // Turns load-more back on and stops the pull spinner once the query finishes.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

    //切换启用状态
    class ToggleValidFlagCallback implements DelegateRespCallback<ResData> {
        TimeFenVO vo;

        public void setVo(TimeFenVO vo) {
            this.vo = vo;

        }


        @Override
        public ResData doInBackground() {
            AirTimingTasksVO airTimingTasksVO = new AirTimingTasksVO();
            airTimingTasksVO.setId(vo.getId());
            // Flips the flag so that "1" becomes "0", and any other value, including null, becomes
            // "1".
            if ("1".equals(vo.getValidFlag())) {
                airTimingTasksVO.setValidFlag("0");
            } else {
                airTimingTasksVO.setValidFlag("1");
            }
            // Sends the VO's toString form as the PUT body.
            return OkHttpUtil.putResDataCommon(getContext(), "http://iot-server.example/api/air_switch_operation/update_state", airTimingTasksVO.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {

            // Shows the server message and refreshes the list whatever code came back.
            showSnackToast(resData.getMessage());
            loadData(LoadDataType.REFRESH);
        }

        @Override
        public void onFinish() {

        }
    }


    //查时分合闸列表
    class QueryGatewaySwitchDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            // Fixed constructor arguments 1 and 5000, plus the org id when a stored user has one.
            GatewayParams params = new GatewayParams(1, 5 * 1000);
            UserVO vo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (vo != null && vo.getOrgId() != null) {
                params.setOrgId(vo.getOrgId() + "");
            }
            ResData resData = OkHttpUtil.getResDataCommon(getContext(), "http://iot-server.example/api/air_switch_operation/common", params.toString());
            // Both branches return the same response, so error handling happens in onPostExecute.
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {

            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            // The new list replaces the old one, and popMenu is cleared so the picker is rebuilt
            // from it.
            timeFenVOS = json4Objs(resData.getData(), TimeFenVO.class);
            popMenu = null;

            // The first module is selected automatically. An empty or unparsable list leaves the
            // label and selection unchanged and starts no list query.
            if (timeFenVOS != null && timeFenVOS.size() > 0) {
                tvSystemForm.setText(timeFenVOS.get(0).getName());
                selectMouduleID = timeFenVOS.get(0).getId();
                onRefresh();
            }
        }

        @Override
        public void onFinish() {

        }
    }


    //删除
    class DeleteDataCallback implements DelegateRespCallback<ResData> {

        TimeFenVO vo;

        public void setVo(TimeFenVO vo) {
            this.vo = vo;

        }

        @Override
        public ResData doInBackground() {
            AirTimingTasksVO airTimingTasksVO = new AirTimingTasksVO();
            if (vo != null && vo.getDeviceList() != null && vo.getDeviceList().size() > 0) {
                airTimingTasksVO.setModuleSid(vo.getDeviceList().get(0).getModuleSid());
            }
            // Sent as DELETE with the item id in the path and no body. If the id is numeric,
            // appending "" makes MessageFormat insert it as text, so 12345 is not formatted as
            // 12,345.
            return OkHttpUtil.deleteResDataCommon(getContext(), MessageFormat.format("http://iot-server.example/api/air_switch_operation/{0}", vo.getId() + ""), null);
        }

        @Override
        public void onPostExecute(ResData resData) {
            // A null response counts as a failure here, alongside any code other than 201.
            if (resData == null) {
                showSnackToast("删除失败");
                return;
            }
            if (resData.getCode() == 201) {
                showSnackToast("删除成功");
                // On success the reload goes through the swipe layout's autoRefresh instead of
                // calling loadData directly.
                swipeLayout.autoRefresh();
            } else {
                showSnackToast("删除失败");
            }
        }

        @Override
        public void onFinish() {

        }
    }

    //重新下发
    class ReissueCallback implements DelegateRespCallback<ResData> {
        TimeFenVO vo;

        public void setVo(TimeFenVO vo) {
            this.vo = vo;

        }


        @Override
        public ResData doInBackground() {
            // Sent as PUT with the item id in the path and no body, using the same string
            // conversion as delete.
            return OkHttpUtil.putResDataCommon(getContext(), MessageFormat.format("http://iot-server.example/api/air_switch_operation/reissue/{0}", vo.getId() + ""), null);
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Shows the server message and refreshes the list whatever code came back.
            showSnackToast(resData.getMessage());
            loadData(LoadDataType.REFRESH);
        }

        @Override
        public void onFinish() {

        }
    }


    //重新下发
    private void reissue(final TimeFenVO vo) {

        reissueCallback = new ReissueCallback();
        reissueCallback.setVo(vo);
        reissueTask = new DelegateRespTask<>(reissueCallback);
        reissueTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration made in initView.
        EventBus.getDefault().unregister(this);//解除订阅
    }
}
