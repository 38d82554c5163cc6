/*
 * Shows a searchable, pageable list of circuit devices, optionally filtered by a switch room
 * chosen from a popup menu, and opens a detail or video screen for a tapped row. The view is built
 * once and kept; initData fills the room menu from a server call and starts the first load.
 * Refresh and load-more both go through loadData, which sets paging and search values on the
 * shared QueryDataCallback and runs it through one DelegateRespTask. The callback fetches and
 * parses rows, then fills or extends the adapter and sets its load-more state. The room picked in
 * the menu is kept in selectedMenuVO and read whenever a request is built.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.shipin.PorotectionShiPinInfoActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsBusbarActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsCapacitorBankActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorCircuitsPtActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorCircuitsAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ElecMonitorCircuitsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;

    private SearchEditText edtSearch;

    private RecyclerView recyclerView;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private TextView tvLeftMenu;

    private ElecMonitorCircuitsAdapter adapter;

    /**
     * Kept across loads and set to null only when a refresh cancels a running query, so the next
     * task is built around the new callback.
     */
    private DelegateRespTask<ResData> queryTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and wired only once per fragment instance; later calls, such
        // as after onDestroyView, return the same view and skip initView and initData, so no
        // second room request is made.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
            initView();
            initData();
        }
        // A cached view may still be attached to its previous container, and Android throws when a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        edtSearch = rootView.findViewById(R.id.edtSearch);
        tvLeftMenu = rootView.findViewById(R.id.tvLeftMenu);
        tvLeftMenu.setOnClickListener(this);
        tvLeftMenu.setVisibility(View.VISIBLE);

        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // Side and bottom margins of 10dp, converted to pixels, inset the white rounded list card;
        // the cast requires the swipe layout to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 10),
            0,
            DensityUtil.dip2px(getActivity(), 10),
            DensityUtil.dip2px(getActivity(), 10));
        swipeLayout.setLayoutParams(layoutParams);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
            LinearLayoutManager.VERTICAL,
            DensityUtil.dip2px(getActivity(), 1),
            ContextCompat.getColor(getActivity(), R.color.sep_line),
            true));

        adapter = new ElecMonitorCircuitsAdapter(0);
        recyclerView.setAdapter(adapter);
        // A load-more hides the pull-to-refresh spinner, keeps load-more enabled and asks loadData
        // for the next page; loadData drops the request if a query is still running.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without an item are ignored; a tap on the row body opens a detail screen
                // chosen by device type, a tap on the camera icon opens the video.
                ElecTransformerVO vo = (ElecTransformerVO) adapter.getItem(position);
                if (vo != null) {
                    if (view.getId() == R.id.viewItem) {
                        // Fixed device type ids choose the detail screen: the first branch's lists
                        // open ElecMonitorCircuitsActivity, the busbar, PT and capacitor bank ids
                        // open their own screens, and any other type also falls back to
                        // ElecMonitorCircuitsActivity, each getting the whole row under
                        // extra_data.
                        List<String> feedersList = Arrays.asList("36543204", "36543205", "36543206");
                        List<String> incomingList = Arrays.asList("36543201", "36543202", "36543203");
                        List<String> busbarList = Collections.singletonList("36543207");
                        List<String> ptList = Collections.singletonList("36543208");
                        List<String> capacitorBankList = Collections.singletonList("36543209");

                        Intent intent = new Intent();
                        if (feedersList.contains(vo.getDeviceTypeSid()) || incomingList.contains(vo.getDeviceTypeName())) {
                            intent.setClass(getActivity(), ElecMonitorCircuitsActivity.class);
                            intent.putExtra("extra_data", vo);
                        } else if (busbarList.contains(vo.getDeviceTypeSid())) {
                            intent.setClass(getActivity(), ElecMonitorCircuitsBusbarActivity.class);
                            intent.putExtra("extra_data", vo);
                        } else if (ptList.contains(vo.getDeviceTypeSid())) {
                            intent.setClass(getActivity(), ElecMonitorCircuitsPtActivity.class);
                            intent.putExtra("extra_data", vo);
                        } else if (capacitorBankList.contains(vo.getDeviceTypeSid())) {
                            intent.setClass(getActivity(), ElecMonitorCircuitsCapacitorBankActivity.class);
                            intent.putExtra("extra_data", vo);
                        } else {
                            intent.setClass(getActivity(), ElecMonitorCircuitsActivity.class);
                            intent.putExtra("extra_data", vo);
                        }
                        startActivity(intent);
                    } else if (view.getId() == R.id.ivCamera) {
                        // Addresses containing ezopen or rtmp go to EZRealPlayActivity under its
                        // RTSP url extra; any other address goes to PorotectionShiPinInfoActivity
                        // as extra_data.
                        if (vo.getHlsAddr().contains("ezopen") || vo.getHlsAddr().contains("rtmp")) {
                            Intent intent = new Intent(getActivity(), EZRealPlayActivity.class);
                            intent.putExtra("com.videogo.EXTRA_RTSP_URL", vo.getHlsAddr());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), PorotectionShiPinInfoActivity.class);
                            intent.putExtra("extra_data", vo.getHlsAddr());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Both searching and clearing the box start a refresh, which copies the current text into
        // the query callback.
        edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {

            @Override
            public void onSearchClick(View view) {
                onRefresh();
            }

            @Override
            public void onClearClick() {
                onRefresh();
            }
        });
    }

    private void initData() {
        edtSearch.setHint("请输入设备名称");

        // This entry is added before the rooms so it stays at index 0, which showPop treats as no
        // room filter; room entries are appended when loadSwitchRoomData's reply arrives.
        popMenuVoS.add(new PopMenuVO("全部", "0", true));
        loadSwitchRoomData();
        swipeLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLeftMenu:
                showPop(view);
                break;
            default:
                break;
        }
    }

    private List<PopMenuVO> popMenuVoS = new ArrayList<>();
    private int selectIndex = 0;
    private CommPopMenu popMenu;
    private PopMenuVO selectedMenuVO;

    private void showPop(View anchorView) {
        // The menu is built once over popMenuVoS, while the click listener is set again on every
        // show.
        if (popMenu == null) {
            popMenu = new CommPopMenu(getActivity(), popMenuVoS, anchorView);
        }
        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO popMenuVO, int position) {
                // Picking the first entry clears the room filter and restores the prompt text; any
                // other entry becomes the filter and its name is shown. Either way the list
                // reloads at once.
                selectIndex = position;
                if (position == 0) {
                    tvLeftMenu.setText("请选择所属配电室");
                    selectedMenuVO = null;
                } else {
                    selectedMenuVO = popMenuVO;
                    tvLeftMenu.setText(popMenuVO.getName());
                }

                onRefresh();
            }
        });

        popMenu.show();
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while the refresh runs, so the footer cannot request a page of
        // data that is about to be replaced; onFinish switches it back on.
        adapter.setEnableLoadMore(false);
        loadData(LoadDataType.REFRESH);
    }

    private QueryDataCallback queryDataCallback;

    /**
     * Set by onPostExecute when a load-more fails, so the next load-more asks for the same page
     * instead of advancing the counter; cleared on every load.
     */
    private boolean loadMoreFailed;

    /**
     * A load-more while the previous query is still running is dropped; a refresh cancels that
     * query and starts with a new callback. The guard exists because the callback is shared, and
     * changing its paging fields mid-request would affect the request in flight. On the first call
     * queryTask is still null, so no check is needed there.
     */
    private void loadData(LoadDataType loadDataType) {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            if (loadDataType != LoadDataType.REFRESH) {
                return;
            }
            queryTask.cancelTasks();
            // A fresh callback leaves the cancelled request's paging fields untouched, and
            // clearing queryTask makes the code below wrap the new callback in a new task.
            queryDataCallback = new QueryDataCallback();
            queryTask = null;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // A load-more moves the adapter's page counter forward, unless it repeats a page whose
        // load-more failed, and asks for one page of getPageSize rows. A refresh resets the
        // counter to its start value and asks for getAllPageSize rows.
        if (loadDataType == LoadDataType.LOADMORE) {
            if (!loadMoreFailed) {
                // Example: if a load-more moved the counter to some page p and failed, the next
                // load-more skips pageStartIncreasing, so the callback, still holding p, requests
                // p again.
                queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            }
            loadMoreFailed = false;
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            loadMoreFailed = false;
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
            queryDataCallback.setName(edtSearch.getText().toString());
        }

        // The task is kept between loads and executed again with the same callback; it is rebuilt
        // only after a refresh cancelled the previous one.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * 加载配电室
     */
    private CommRespTask loadSwitchRoomDataTask;

    private void loadSwitchRoomData() {
        loadSwitchRoomDataTask = new CommRespTask(getActivity(), new CommRespCallback() {
            @Override
            public void onPostExecute(ResData data) {
                // Code 201 is the success case; on any other code or an empty list the menu keeps
                // only its first entry and nothing is reported.
                if (data.getCode() == 201) {
                    List<SwitchroomVO> dataObjs = json4Objs(data.getData(), SwitchroomVO.class);
                    if (dataObjs != null && dataObjs.size() > 0) {
                        for (SwitchroomVO vo : dataObjs) {
                            if (vo != null) {
                                // Each non-null room becomes an unselected entry holding its name
                                // and id; the device query later filters by the name only.
                                popMenuVoS.add(new PopMenuVO(vo.getName(), vo.getId(), false));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        });
        ElecParams params = new ElecParams();
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The org id is sent only when the stored user and its org id are both present; otherwise
        // the request goes without it.
        if (userVO != null && userVO.getOrgId() != null) {
            params.setOrgId(userVO.getOrgId().toString());
        }
        params.setImportantPartType(12L);
        loadSwitchRoomDataTask.execute("http://server.example/api/important_parts", params.toString());
    }

    @Override
    public void onDestroyView() {
        // Only the list query is cancelled; the kept rootView lets onCreateView return it
        // unchanged later.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroyView();
    }

    /**
     * Holds the paging and search values for a load; loadData sets them before each run, and the
     * same instance serves successive loads until a refresh replaces it.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        private LoadDataType loadDataType;
        private int pageStart;
        private int pageSize;
        private String name;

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
            ElecParams params = new ElecParams(pageStart, pageSize);
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            // The search text is the one of the last refresh, so a load-more keeps its filter. The
            // room choice is read when the request is built.
            params.setName(name);
            params.setType("hl");
            if (selectedMenuVO != null) {
                params.setImportantName(selectedMenuVO.getName());
            }
            ResData resData = OkHttpUtil.getResDataCommon(getActivity(), "http://server.example/api/ipsw_devices", params.toString());
            // On success the raw data is parsed into rows and returned in a new ResData carrying
            // code, message and rows, the form onPostExecute reads through getTransSparams; other
            // codes pass through unchanged.
            if (resData.getCode() == 201) {
                List<ElecTransformerVO> dataObjs = json4Objs(resData.getData(), ElecTransformerVO.class);
                resData = new ResData(resData.getCode(), resData.getMessage());
                resData.setTransSparams(dataObjs);
            }
            return resData;
        }

        /**
         * 数据处理
         *
         * @param data 返回数据
         */
        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() == 201) {
                List<ElecTransformerVO> listData = data.getTransSparams();
                if (listData != null && listData.size() > 0) {
                    viewDataNull.setVisibility(View.GONE);
                    // A refresh replaces the list and a load-more appends; an empty load-more
                    // leaves the rows and the empty view as they are.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(listData);
                    } else {
                        adapter.addData(listData);
                    }
                } else {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }
                // A page shorter than requested means no more rows: with a size of 20, 15 rows end
                // load-more and 20 rows allow another. Refreshes compare with getAllPageSize and
                // load-mores with getPageSize, the sizes each one asked for.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (listData == null || adapter.getAllPageSize() > listData.size()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (listData == null || adapter.getPageSize() > listData.size()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            } else {
                // On failure the message is shown, a refresh empties the list, and a failed
                // load-more is recorded so the retry asks for the same page.
                showSnackToast(data.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                loadMoreFailed = loadDataType == LoadDataType.LOADMORE;
                adapter.loadMoreFail();
            }
        }

        /**
         * 异步请求结束
         */
        @Override
        public void onFinish() {
            // Runs after each load, re-enabling the load-more that onRefresh disabled and stopping
            // the pull spinner.
            adapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }
    }
}
