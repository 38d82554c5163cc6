/*
 * Shows a paged, searchable list of timing-control plans filtered by one selected module, and lets
 * the user add, edit, enable or disable, delete or reissue a plan. Startup loads only the module
 * list; its first entry becomes the label and filter, and that triggers the first plan query. Each
 * server call runs through a DelegateRespTask with an inner callback: doInBackground builds
 * parameters and calls OkHttpUtil, and onPostExecute treats code 201 as success and otherwise
 * shows the server message. The selected module id and the search box text are shared state read
 * by the plan query, and the toggle, reissue and successful delete calls all end by reloading the
 * list from the first page.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

import android.os.Bundle;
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
import com.calratro.iot.user.activity.index.powersupply.adapter.TimeControlAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.AddTimingControlActivity;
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

/**
 * 电源管理-时控计划
 */

public class TimeControlFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Kept across onCreateView calls so the layout is inflated and initialised only once per
     * fragment instance.
     */
    private View rootView;
    /**
     * The query task is kept and executed again for every load, while the toggle and reissue tasks
     * are replaced by a new task on each action.
     */
    private DelegateRespTask<ResData> queryTask,toggleValidFlagTask,reissueTask;
    private DelegateRespTask deleteTask,queryGatewaySwitchTask;
    private QueryDataCallback queryDataCallback;
    private ToggleValidFlagCallback toggleValidFlagCallback;
    private ReissueCallback reissueCallback;
    private DeleteDataCallback deleteDataCallback;
    private QueryGatewaySwitchDataCallback queryGatewaySwitchDataCallback;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View viewDataNull;
    private List<String>  list = new ArrayList<>();
    private TimeControlAdapter adapter;
    /**
     * Rows parsed from the most recent plan response; the load-more decision in QueryDataCallback
     * compares its size with the requested page size.
     */
    private List<TimeFenVO> datas;
    private FloatingActionButton fabAdd;
    private TextView tvSystemForm;
    private CommPopMenu3 popMenu;
    private EditText etSearch;
    private Button btnSearch;
    /**
     * Module list shown in the popup; it starts empty and each successful module load replaces it.
     */
    private List<TimeFenVO> timeFenVOS = new ArrayList<>();
    /**
     * Module filter sent with every plan query; it stays null until the module load picks the
     * first entry or the user chooses one.
     */
    private String selectMouduleID=null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view setup, EventBus registration and the first load happen only when no
        // cached view exists, so a recreated view keeps its list and filter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_time_fen, container, false);
            initView();
            initData();
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before being returned; adding it again while attached would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Registered once together with view setup and unregistered in onDestroy; because the
        // subscriber is sticky, an already posted sticky refresh event is delivered right after
        // registration.
        EventBus.getDefault().register(this);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        // Left, right and bottom margins of 10 dp are converted to pixels for the current screen
        // density.
        lp.setMargins( DensityUtil.dip2px(getActivity(), 10), 0, DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10));
        swipeLayout.setLayoutParams(lp);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //创建Adapter对象
        adapter = new TimeControlAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The row is read from the adapter's own data at the clicked position, so it
                // matches what is displayed even after an append.
                final TimeFenVO vo = (TimeFenVO) adapter.getData().get(i);
                switch (view.getId()) {
                    case R.id.itemView:
                        // Rows whose status is "1" cannot be opened, deleted or toggled; only rows
                        // with status "3" can be reissued, and any other click is ignored.
                        if(!"1".equals(vo.getStatus())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_datas", vo);
                            // Edit mode passes the row itself under extra_datas along with
                            // key_title "1"; the add button below passes "0" and no row.
                            bundle.putString("key_title", "1");//进行新增或编辑的传值
                            AddTimingControlActivity.actionStart(getContext(), AddTimingControlActivity.class, bundle, 0);
                        }
                        break;
                    case R.id.tvDelete:
                        if(!"1".equals(vo.getStatus())) {
                            deleteData(vo);
                        }
                        break;
                    case R.id.iv_kai:
                        if(!"1".equals(vo.getStatus())) {
                            toggleValidFlag(vo);
                        }
                        break;
                    case R.id.iv_fa:
                        if("3".equals(vo.getStatus())) {
                            reissue(vo);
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
                bundle.putString("key_title", "0");//进行新增或编辑的传值
                AddTimingControlActivity.actionStart(getContext(), AddTimingControlActivity.class, bundle, 0);
            }
        });
        tvSystemForm = rootView.findViewById(R.id.tvSystemForm);
        tvSystemForm.setOnClickListener(this);
        etSearch = rootView.findViewById(R.id.etSearch);
        btnSearch = rootView.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
    }

    private void initData() {
        // Only the module list is requested here; the plan query waits until a module has been
        // chosen from its result.
        loadGatewaySwitchData();
    }

    private void showPop(View v) {
        // The popup keeps the list it was constructed with, so it is reused only until the module
        // callback sets popMenu back to null.
        if (popMenu == null) {
            popMenu = new CommPopMenu3(getContext(), timeFenVOS, v);
        }
        // The menu is built again after each module list load, and the item listener is set again
        // every time it is shown.
        // Choosing a module makes it the current filter and reloads the list from the first page.
        popMenu.setOnItemClickListener(new CommPopMenu3.OnItemClickListener() {
            @Override
            public void onItemClick(TimeFenVO data, int position) {
                tvSystemForm.setText(data.getName());
                selectMouduleID = data.getId();
                onRefresh();
            }
        });
        popMenu.show();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSystemForm:
                showPop(view);
                break;
            case R.id.btnSearch:
                // The search runs as a first-page refresh; the query reads the search box text
                // when it runs, so the current filter module and text are applied together.
                loadData(LoadDataType.REFRESH);
                break;

        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(MessageEvent event) {
        // Only the "event_refrsh" tag reloads the list; events with any other tag are ignored.
        if("event_refrsh".equals(event.tag)) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {

        loadData(LoadDataType.REFRESH);

    }


    /**
     * The callback is created on the first call; afterwards a request made while the previous
     * query is still running is dropped, so a search or refresh issued during a load is lost
     * rather than queued.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more advances the adapter's page start and asks for one page; a refresh resets to
        // the initial page start and asks for the adapter's full size, so the reload covers every
        // row already shown.
        if (loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    private void toggleValidFlag(TimeFenVO vo) {
        // A fresh callback and task are built per toggle, so unlike the query, a second toggle is
        // not blocked while the first is still pending.
        toggleValidFlagCallback = new ToggleValidFlagCallback();
        toggleValidFlagCallback.setVo(vo);
        toggleValidFlagTask = new DelegateRespTask<>(toggleValidFlagCallback);
        toggleValidFlagTask.execute();
    }
    private void deleteData(TimeFenVO vo) {
        deleteDataCallback = new DeleteDataCallback();
        deleteDataCallback.setVo(vo);
        deleteTask = new DelegateRespTask<>(deleteDataCallback);
        deleteTask.execute();
    }

    /**
     * 主系统数据获取
     */
    private void loadGatewaySwitchData() {
        // The same guard as in loadData: a module request made while one is still running is
        // ignored.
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

    /**
     * 重发
     */
    private void reissue(TimeFenVO vo){
        reissueCallback = new ReissueCallback();
        reissueCallback.setVo(vo);
        reissueTask = new DelegateRespTask<>(reissueCallback);
        reissueTask.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //主系统数据
    class QueryGatewaySwitchDataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            GatewayParams params =new GatewayParams(1,5000);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The organisation id is sent only when a logged-in user with an org id exists, and it
            // is converted to a string by concatenation.
            if (userVo!=null && userVo.getOrgId()!=null){
                params.setOrgId(userVo.getOrgId()+"");
            }
            ResData resData = OkHttpUtil.getResDataCommon(getContext(), "http://iot-platform.example/api/air_switch_operation/common", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            }
            else {
                // On success the module list is replaced and popMenu is cleared so the next popup
                // is built from the new list; if the list is null or empty, the label and filter
                // keep their old values and no plan query starts.
                timeFenVOS = json4Objs(resData.getData(), TimeFenVO.class);
                popMenu = null;
                if(timeFenVOS!=null && timeFenVOS.size()>0){
                    // The first module becomes the shown label and the filter, and a first-page
                    // reload follows.
                    tvSystemForm.setText(timeFenVOS.get(0).getName());
                    selectMouduleID = timeFenVOS.get(0).getId();
                    onRefresh();
                }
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
           if(null != vo){
                    if(vo.getDeviceList()!= null && vo.getDeviceList().size() > 0){
                        airTimingTasksVO.setModuleSid(vo.getDeviceList().get(0).getModuleSid());
                    }
            }
            // The plan id is formatted into the request path; no body is sent.
            return OkHttpUtil.deleteResDataCommon(getContext(), MessageFormat.format("http://iot-platform.example/api/air_switch_operation/{0}", vo.getId()+""),null);
        }

        @Override
        public void onPostExecute(ResData resData) {
            // A null response counts as failure; on success the list reloads through the swipe
            // layout's autoRefresh instead of a direct loadData call.
            if(null != resData && resData.getCode() == 201){
                showSnackToast("删除成功");
                swipeLayout.autoRefresh();
            }else{
                showSnackToast("删除失败");
            }
        }

        @Override
        public void onFinish() {
        }
    }

    //开启或关闭
    class ToggleValidFlagCallback implements DelegateRespCallback<ResData> {
        TimeFenVO vo;
        public ToggleValidFlagCallback() {

        }
        public void setVo(TimeFenVO vo) {
            this.vo = vo;
        }
        @Override
        public ResData doInBackground() {
            AirTimingTasksVO airTimingTasksVO = new AirTimingTasksVO();
            airTimingTasksVO.setId(vo.getId());
            // The flag is flipped: "1" becomes "0", and any other value, null included, becomes
            // "1".
            if("1".equals(vo.getValidFlag())){
                airTimingTasksVO.setValidFlag("0");
            }else{
                airTimingTasksVO.setValidFlag("1");
            }
            // The format string has no placeholder, so the path stays unchanged and the plan id
            // travels only inside the body built from airTimingTasksVO.
            return OkHttpUtil.putResDataCommon(getContext(), MessageFormat.format("http://iot-platform.example/api/air_switch_operation/update_state", vo.getId()+""), airTimingTasksVO.toString());
        }
        @Override
        public void onPostExecute(ResData resData) {
            // The server message is shown and the list reloads whatever the result code; the
            // reload is dropped if a query is already running.
            showSnackToast(resData.getMessage());
            loadData(LoadDataType.REFRESH);
        }
        @Override
        public void onFinish() {
        }
    }
    //重发
    class ReissueCallback implements DelegateRespCallback<ResData> {
        TimeFenVO vo;
        public ReissueCallback() {

        }
        public void setVo(TimeFenVO vo) {
            this.vo = vo;
        }
        @Override
        public ResData doInBackground() {

            // The plan id is formatted into the reissue path and no body is sent.
            return OkHttpUtil.putResDataCommon(getContext(), MessageFormat.format("http://iot-platform.example/api/air_switch_operation/reissue/{0}", vo.getId()+""), null);
        }
        @Override
        public void onPostExecute(ResData resData) {
            showSnackToast(resData.getMessage());
            loadData(LoadDataType.REFRESH);
        }
        @Override
        public void onFinish() {
        }
    }

    //数据展示
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        /**
         * pageStart and pageSize are set by loadData before every execute, since this single
         * callback is reused for all queries.
         */
        int pageStart;
        int pageSize;
        /**
         * Chooses whether onPostExecute replaces the rows (REFRESH) or appends them (LOADMORE).
         */
        LoadDataType loadDataType;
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

        @Override
        public ResData doInBackground() {
            TimeFenHeParams params =new TimeFenHeParams(pageStart,pageSize);
            // The type is fixed at "2" for every query from this screen.
            params.setType("2");
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo!=null && userVo.getOrgId()!=null){
                params.setOrgId(userVo.getOrgId()+"");
            }
            // A null module id is passed through as is when no module has been selected yet.
            params.setModuleId(selectMouduleID);
            params.setName(etSearch.getText().toString());
            return OkHttpUtil.getResDataCommon(getActivity(), "http://iot-platform.example/api/air_switch_operation", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                // A failed refresh clears the rows without showing the empty-state view, while a
                // failed load-more keeps the existing rows; both mark load-more as failed.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            }
            else {
                datas = json4Objs(resData.getData(), TimeFenVO.class);
                if (datas != null && datas.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(datas);
                    } else {
                        adapter.addData(datas);
                    }
                } else if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                    viewDataNull.setVisibility(View.VISIBLE);
                }
                // A full page means more rows may follow, so load-more stays available; a shorter
                // or null page ends it. For example, if the requested size is 20, then 20 rows
                // keep load-more open and 12 rows end it.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (datas != null && adapter.getAllPageSize() <= datas.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    if (datas != null && adapter.getPageSize() <= datas.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                }

            }
        }

        @Override
        public void onFinish() {
            // Load-more is re-enabled and the pull-to-refresh spinner is stopped, so a reload
            // started from a button or the popup does not leave the spinner showing.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

}
