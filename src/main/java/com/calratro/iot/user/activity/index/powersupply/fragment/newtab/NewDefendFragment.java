/*
 * Drives a security tab for one switch room. It reads the room's arm state, lets the user flip it,
 * shows runtime monitor values in a two-column grid, pages door devices in a banner with
 * password-protected opening, and lists door records below. One refresh fires three independent
 * requests: state, monitor data and door devices. The door-device reply fills the shared
 * comma-joined device-id buffer before it starts the record query, which reads that buffer. The
 * field type is set by each state reply and read by the toggle request, so a toggle always sends
 * the state the last query said to switch to.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment.newtab;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.convenientbanner.ConvenientBanner;
import com.android.third.widget.convenientbanner.holder.CBViewHolderCreator;
import com.android.third.widget.convenientbanner.transforms.DefaultTransformer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecDefendAdapter;
import com.calratro.iot.user.adapter.RunVpLayoutAdapter;
import com.calratro.iot.user.adapter.holder.DoorVpHolderView;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.ShaHashUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DefenceVO;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.DoorElecVO;
import com.calratro.iot.user.vo.DoorRecordVO;
import com.calratro.iot.user.vo.MonitorNewVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.vo.params.ImpPartParams;
import com.calratro.iot.user.vo.params.MonitorParams;
import com.calratro.iot.user.vo.params.OpenDoorParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NewDefendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;
    private ConvenientBanner vp_defend_layout;
    private LinearLayout ll_cameras, ll_record;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView, vpLayoutRecycler;
    private ElecDefendAdapter adapter;
    private DefenceCallback1 defenceCallback1;
    private DefenceCallback defenceCallback;
    private DelegateRespTask defenceRespTask1, defenceRespTask;
    private ImageView ivButton;
    private SwitchroomVO switchroomVO;
    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;
    private CommRespTask doorTask, queryCameraTask;
    private StringBuffer mStringBuffer = new StringBuffer();
    private RunVpLayoutAdapter runVpLayoutAdapter;
    private DelegateRespTask queryMonitorTask;
    private QueryRuntimeMonitorDataCallback monitorDataCallback;
    private List<MonitorNewVO> monitorVO;
    private MonitorControlPasswordDialog pwDialog;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and its setup are built once per fragment instance, so requests and adapters
        // survive view recreation. A cached view still attached to its old parent is detached
        // first, because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_defend, container, false);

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
        ivButton = (ImageView) rootView.findViewById(R.id.ivButton);
        ivButton.setOnClickListener(this);
        vp_defend_layout = (ConvenientBanner) rootView.findViewById(R.id.vp_defend_layout);
        ll_cameras = (LinearLayout) rootView.findViewById(R.id.ll_cameras);
        ll_record = (LinearLayout) rootView.findViewById(R.id.ll_record);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getContext(), 1.0F), ContextCompat.getColor(getContext(), R.color.sep_line), false));
        // The record list starts empty and is filled by QueryDataCallback on each refresh.
        adapter = new ElecDefendAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // No further page is fetched here: it only stops the pull-to-refresh spinner and keeps
            // load-more enabled, since the record query already asks for everything in one call.
            @Override
            public void onLoadMoreRequested() {
                //加载更多
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);

            }
        }, recyclerView);


        vpLayoutRecycler = (RecyclerView) rootView.findViewById(R.id.vp_layout_recycler);
        runVpLayoutAdapter = new RunVpLayoutAdapter();
        // The monitor grid has nested scrolling turned off, so dragging it scrolls the enclosing
        // layout instead of the grid alone.
        vpLayoutRecycler.setNestedScrollingEnabled(false);
        vpLayoutRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));//2列
        vpLayoutRecycler.setAdapter(runVpLayoutAdapter);

    }

    private void initData() {
        // The switch room passed in the arguments under "extra_data" must be present, since every
        // request reads its id.
        switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        onRefresh();

    }

    @Override
    public void onRefresh() {

        loadState();
        loadRuntimeMonitor();
        loadRuntimeDoor();
    }

    @Override
    public void onClick(View v) {
        // While type is still null, no arm state has been recognised yet, so a tap re-queries the
        // state instead of sending a toggle with no target.
        if (v.getId() == R.id.ivButton) {
            if (type == null) {
                loadState();
                return;
            }
            loadDefence();
        }
    }

    /**
     * 查询数据
     *
     * @param loadDataType
     */
    private void loadData(LoadDataType loadDataType) {
        // Every loader in this class uses the same guard. The first call creates the callback and
        // skips the busy check. Later calls return early while the previous task is unfinished, so
        // repeated taps or refreshes never overlap. The task object is created once and reused.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        // The load type is set before execution, so onPostExecute knows whether to replace the
        // list or append to it.
        queryDataCallback.setLoadDataType(loadDataType);

        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }


    /**
     * 设置布防状态
     */
    private void loadDefence() {
        // Sends the toggle request. It reads type, which the last state reply set to the opposite
        // of the current state.
        if (defenceCallback1 == null) {
            defenceCallback1 = new DefenceCallback1();
        } else if (defenceRespTask1 != null && !defenceRespTask1.isFinished()) {
            return;
        }
        if (defenceRespTask1 == null) {
            defenceRespTask1 = new DelegateRespTask<>(defenceCallback1);
        }
        defenceRespTask1.execute();
    }

    /**
     * 查询布防状态
     */
    private void loadState() {
        // Queries the current arm state. The reply updates the button icon and the pending toggle
        // target.
        if (defenceCallback == null) {
            defenceCallback = new DefenceCallback();
        } else if (defenceRespTask != null && !defenceRespTask.isFinished()) {
            return;
        }
        if (defenceRespTask == null) {
            defenceRespTask = new DelegateRespTask<>(defenceCallback);
        }
        defenceRespTask.execute();
    }


    /**
     * 运行参数
     */
    private void loadRuntimeMonitor() {
        // Loads the runtime monitor values shown in the two-column grid, guarded against overlap
        // in the same way.
        if (monitorDataCallback == null) {
            monitorDataCallback = new QueryRuntimeMonitorDataCallback();
        } else if (queryMonitorTask != null && !queryMonitorTask.isFinished()) {
            return;
        }

        if (queryMonitorTask == null) {
            queryMonitorTask = new DelegateRespTask<>(monitorDataCallback);
        }
        queryMonitorTask.execute();
    }

    /**
     * 查询门禁
     */
    private void loadRuntimeDoor() {
        // The door-device task and its callback are built on the first call only. Later refreshes
        // reuse them with fresh params.
        if (queryCameraTask == null) {
            queryCameraTask = new CommRespTask(getContext(), new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Any code other than 201 hides the camera and record sections and still
                    // starts the record query. That query then uses whatever device ids the buffer
                    // kept from an earlier success.
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                        ll_cameras.setVisibility(View.GONE);
                        ll_record.setVisibility(View.GONE);
                        loadData(LoadDataType.REFRESH);
                        return;
                    }
                    List<DoorElecVO> list = json4Objs(resData.getData(), DoorElecVO.class);
                    if (list != null && list.size() > 0) {
                        // The buffer is cleared before joining, so ids never pile up across
                        // refreshes. For devices A, B and C the loop yields "A,B,C": a comma after
                        // each id except the last.
                        mStringBuffer.setLength(0);
                        ll_cameras.setVisibility(View.VISIBLE);
                        ll_record.setVisibility(View.VISIBLE);
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size()-1){
                                mStringBuffer.append(list.get(i).getDeviceId());
                            }else{
                                mStringBuffer.append(list.get(i).getDeviceId()).append(",");
                            }
                        }
                        // Records are requested only after the buffer holds the current ids,
                        // because QueryDataCallback reads it in the background.
                        loadData(LoadDataType.REFRESH);
                        // Paging dots and manual swiping are enabled only when there is more than
                        // one door. A single door shows as one fixed page.
                        vp_defend_layout.setPointViewVisible(list.size() > 1); //设置点
                        vp_defend_layout.setManualPageable(list.size() > 1);
                        vp_defend_layout.setPages(new CBViewHolderCreator<DoorVpHolderView>() {
                                                      @Override
                                                      public DoorVpHolderView createHolder() {
                                                          DoorVpHolderView hd = new DoorVpHolderView();
                                                          // Each banner page opens the password dialog for its
                                                          // own door entry.
                                                          hd.setOnClickListener(new DoorVpHolderView.OnImageClickListener() {
                                                              @Override
                                                              public void onClick(View view, DoorElecVO data) {
                                                                  showPwDialog(data);

                                                              }
                                                          });
                                                          return hd;
                                                      }
                                                  }
                                , list)
                                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                                .setPageTransformer(new DefaultTransformer());
                    } else {
                        // An empty or missing device list hides both sections and skips the record
                        // query entirely.
                        ll_cameras.setVisibility(View.GONE);
                        ll_record.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFinish() {
                    // The spinner stops when this reply arrives, whether or not it succeeded.
                    swipeLayout.setRefreshing(false);
                }
            });
        }

        MonitorParams p = new MonitorParams();
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The org id is sent only when a user with an org id is stored. The part id is sent only
        // when the room id is not blank.
        if (userVo != null && userVo.getOrgId() != null) {
            p.setOrgId(userVo.getOrgId().toString());
        }

        if (StringUtils.isNotBlank(switchroomVO.getId())) {
            p.setImpPartId(switchroomVO.getId());
        }
        queryCameraTask.execute("http://iot-server.example/svc/door", p.toString());


    }

    /**
     * 弹框输入开门密码
     *
     * @param data
     */
    private void showPwDialog(DoorElecVO data) {

        // A new dialog is made on each tap and kept in the field, so openDoor's finish handler can
        // dismiss the one currently showing.
        pwDialog = new MonitorControlPasswordDialog(getContext());
        pwDialog.setOnViewClickListener(new ViewClickListener(data));
        pwDialog.show();

    }

    /**
     * Binds one door entry to the dialog, so the password typed is sent for that door.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        DoorElecVO data;

        public ViewClickListener(DoorElecVO data) {
            this.data = data;

        }

        @Override
        public void onClick(View view, String password) {
            // A blank password shows a prompt and leaves the dialog open, and no request is sent.
            if (StringUtils.isBlank(password)) {
                showSnackToast("请输入密码");
                return;
            }
            openDoor(data, password);


        }

    }

    private void openDoor(DoorElecVO data, String password) {
        // A new task is built for every attempt, unlike the reused query tasks.
        doorTask = new CommRespTask(getContext(), new CommRespCallback() {
            @Override
            public void onPostExecute(ResData resData) {
                // The server message is shown whatever the code, then the whole tab refreshes so
                // the records reflect the open attempt.
                showSnackToast(resData.getMessage());
                onRefresh();
            }

            @Override
            public void onFinish() {
                //关闭dialog
                if (pwDialog != null) {
                    pwDialog.dismiss();
                }
            }
        });

        OpenDoorParams p = new OpenDoorParams();
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getId() != null) {
            p.setUserId(userVo.getId());
        }

        if (StringUtils.isNotBlank(data.getDeviceId())) {
            p.setDeviceId(data.getDeviceId());
        }

        // Only the value returned by sha256Encrypt goes into the params, never the typed password.
        if (StringUtils.isNotBlank(password)) {
            p.setPassWord(ShaHashUtil.sha256Encrypt(password));
        }
        doorTask.execute("http://iot-server.example/svc/door/open_door", p.toString());
    }

    /**
     * Fetches the "security" tab's runtime monitor groups and keeps only entries that carry a part
     * name.
     */
    class QueryRuntimeMonitorDataCallback implements DelegateRespCallback<ResData> {
        long impPartId;

        public QueryRuntimeMonitorDataCallback() {
        }

        public void setImpPartId(long impPartId) {
            this.impPartId = impPartId;

        }

        @Override
        public ResData doInBackground() {
            //实时监测
            ImpPartParams params = new ImpPartParams();
            // Here the room id is parsed with Integer.valueOf, so it must be numeric text. The
            // other requests send it as a string.
            params.setImpPartId(Integer.valueOf(switchroomVO.getId()));
            params.setOrgId(String.valueOf(BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo().getOrgId()));
            params.setTabType("security");
            return new OkHttpUtil().getResDataCommon(getContext(), "http://iot-server.example/svc/runtime/monitor_new", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            // A null body or the literal "{}" counts as no data, and the grid is then cleared.
            if (resData.getData() != null && !resData.getData().equals("{}")) {
                monitorVO = json4Objs(resData.getData(), MonitorNewVO.class);
            } else {
                monitorVO = null;
            }
            List<MonitorNewVO> list = new ArrayList<>();

            // Each group is copied with only its named entries. For example, a group of three
            // entries with one blank part name keeps two. A group left with none is dropped from
            // the grid.
            for (int i = 0; monitorVO != null && i < monitorVO.size(); i++) {
                List<MonitorNewVO.DataDTO> runList = new ArrayList<>();
                MonitorNewVO m = new MonitorNewVO();
                m.setName(monitorVO.get(i).getName());
                for (int j = 0; j < monitorVO.get(i).getData().size(); j++) {
                    if (StringUtils.isNotBlank(monitorVO.get(i).getData().get(j).getPartName())) {
                        runList.add(monitorVO.get(i).getData().get(j));
                    }
                }
                if (runList.size() > 0) {
                    m.setData(runList);
                }
                if (m.getData() != null && m.getData().size() > 0) {
                    list.add(m);
                }
            }
            // The grid is replaced, not appended, on every reply.
            runVpLayoutAdapter.setNewData(list);

        }

        @Override
        public void onFinish() {
        }
    }

    class DefenceCallback implements DelegateRespCallback<ResData> {

        public DefenceCallback() {

        }

        @Override
        public ResData doInBackground() {
            DefeneParams params = new DefeneParams();
            params.setImportId(switchroomVO.getId());
            return new OkHttpUtil().getResDataCommon(getContext(), "http://iot-server.example/svc/security/state", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 leaves the icon and type as they were.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }
            DefenceVO defenceVO = json4Obj(resData.getData(), DefenceVO.class);
            // State "0" sets type to "1" and state "1" sets it to "0", so the next toggle sends
            // the opposite state. Any other value changes neither the icon nor type.
            if ("0".equals(defenceVO.getState())) {
                ivButton.setImageResource(R.drawable.icon_bufang);
                type = "1";
            } else if ("1".equals(defenceVO.getState())) {
                ivButton.setImageResource(R.drawable.icon_chefang);
                type = "0";
            }
        }

        @Override
        public void onFinish() {
        }
    }


    class DefenceCallback1 implements DelegateRespCallback<ResData> {

        public DefenceCallback1() {

        }

        @Override
        public ResData doInBackground() {
            DefeneParams params = new DefeneParams();
            params.setImportId(switchroomVO.getId());
            // Sends the target state prepared by the last state reply, along with the user id when
            // one is stored.
            params.setType(type);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getId() != null) {
                params.setUserId(userVo.getId().toString());
            }
            return new OkHttpUtil().postResDataCommon(getContext(), "http://iot-server.example/svc/security/defence", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // The message is shown whatever the code. The state is then re-queried, so the icon
            // and type follow the server and not the tap.
            showSnackToast(resData.getMessage());
            loadState();
        }

        @Override
        public void onFinish() {
            swipeLayout.setRefreshing(false);
        }
    }


    /**
     * Loads door records for the device ids in the shared buffer and feeds them to the list
     * adapter, either replacing or appending.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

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
            // All records are requested in one call. The request is built from 1 and 5000, and the
            // callback's own page fields are not read.
            ElecParams params = new ElecParams(1, 5000);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            // The device-id filter is added only when the buffer is non-blank.
            if (StringUtils.isNotBlank(mStringBuffer.toString())) {
                params.setDeviceIds(mStringBuffer.toString());
            }
            ResData resData = OkHttpUtil.getResDataCommon(getContext(), "http://iot-server.example/svc/door/record", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            List<DoorRecordVO> records = json4Objs(resData.getData(), DoorRecordVO.class);
            // On success the reply is rebuilt with the same code and message, carrying the parsed
            // list. onPostExecute then gets typed records without parsing on the main thread.
            resData = new ResData(resData.getCode(), resData.getMessage());
            resData.setTransSparams(records);
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                // After a failed refresh the list is cleared so no stale records stay visible, and
                // load-more is marked failed in every case.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                return;
            }
            List<DoorRecordVO> records = resData.getTransSparams();
            if (records != null && records.size() > 0) {
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(records);
                } else {
                    adapter.addData(records);
                }
            } else {
                // An empty successful refresh also clears the list, while an empty append leaves
                // the existing rows.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
            }

            // A refresh compares the records received with the adapter's getAllPageSize, and an
            // append compares them with getPageSize. If, say, the size is 20 and 20 records
            // arrive, load-more stays open. If 5 arrive, loadMoreEnd(true) ends it, and in
            // BaseQuickAdapter true means the end footer is hidden.
            if (loadDataType == LoadDataType.REFRESH) {
                if (records != null && adapter.getAllPageSize() <= records.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                if (records != null && adapter.getPageSize() <= records.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Load-more is re-enabled and the spinner stopped after every reply, success or
            // failure.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }

}
