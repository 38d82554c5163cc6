/*
 * Shows a two-column grid of the cameras for the switch room passed in the fragment arguments,
 * loads them page by page from a remote service, and opens a player when one is tapped.
 * Pull-to-refresh and load-more both go through loadData. loadData reuses one CommRespTask and one
 * QueryDataCallback and records the load type on the callback before each request. The callback
 * then replaces or appends adapter data, shows or hides the empty view, and decides whether
 * load-more stays enabled. Text typed into the search box filters the loaded items through the
 * adapter's filter.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment.newtab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.shipin.PorotectionShiPinInfoActivity;
import com.calratro.iot.user.adapter.VideoMonitorGridAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FireFaultParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

public class NewVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and kept across view recreations, so initView and initData run a single time
     * per fragment instance.
     */
    private View rootView;

    private View viewDataNull;
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private VideoMonitorGridAdapter adapter;
    // 请求执行器
    private CommRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    private SwitchroomVO switchroomVO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_monitor_gridview, container,
                    false);
            initView();
            initData();
        }
        // A cached rootView may still be attached to an earlier container; it is detached here
        // because the framework throws IllegalStateException when adding a view that already has a
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        edtSearch = rootView.findViewById(R.id.edtSearch);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        adapter = new VideoMonitorGridAdapter(getContext(), getScreenWidth());
        GridViewWithHeaderAndFooter gridView = rootView.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        // Hides the keyboard first. An address containing "ezopen" or "rtmp" opens
        // EZRealPlayActivity with code, channel number and gateway as extras. Any other address
        // opens PorotectionShiPinInfoActivity with only the address. getHlsAddr must be non-null.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            hideSoftInput(edtSearch);
            CameraMonitorVO itemVo = (CameraMonitorVO) parent.getItemAtPosition(position);
            if (itemVo == null) {
                return;
            }
            //萤石云摄像头监控
            if (itemVo.getHlsAddr().contains("ezopen")||itemVo.getHlsAddr().contains("rtmp")) {
                Intent intent = new Intent(getContext(), EZRealPlayActivity.class);
                intent.putExtra("com.videogo.EXTRA_RTSP_URL", itemVo.getHlsAddr());
                intent.putExtra("com.videogo.EXTRA_CAMERA_ID", itemVo.getCode());
                intent.putExtra("com.videogo.EXTRA_NAME", itemVo.getChannelNum());
                intent.putExtra("com.videogo.EXTRA_CAMERA_NO", itemVo.getGateway());
                startActivity(intent);
            }else {
                Intent intent = new Intent(getContext(), PorotectionShiPinInfoActivity.class);
                intent.putExtra("extra_data", itemVo.getHlsAddr());
                startActivity(intent);
            }


        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this::onRefresh);
        mSwipeRefreshHelper
                .setOnLoadMoreListener(() -> loadData(LoadDataType.LOADMORE));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only the items the adapter already holds; no request is sent.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    private void initData() {
        // The arguments must carry a SwitchroomVO under "extra_data". It is read before the first
        // refresh because loadData dereferences switchroomVO for the import id.
        switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadType) {
        // 1. 创建回调对象，并设置为任务执行器
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            // Only one request runs at a time: while the shared task is unfinished, a new refresh
            // or load-more is dropped. On the first call the callback is null, so this check is
            // skipped and the task is created below.
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // The load type lives on the shared callback, so it must be set before execute for
        // onPostExecute to know whether to replace or append.
        queryDataCallback.setLoadDataType(loadType);
        // 2. 创建远程调用执行器，以及设置回调对象
        if (queryTask == null) {
            queryTask = new CommRespTask(getContext(), queryDataCallback);
        }
        FireFaultParams params = null;
        // Load-more asks for getPageSize items from the start given by pageStartIncreasing. A
        // refresh restarts at getPageStartInit and asks for getAllPageSize items in one request.
        if (loadType == LoadDataType.LOADMORE) {
            params = new FireFaultParams(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new FireFaultParams(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The organisation filter is added only when a stored user with an org id exists;
        // otherwise the request goes without it.
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        params.setImportId(switchroomVO.getId());
        String url = "http://service.example/odaw/cameras/imp_cameras";
        queryTask.execute(url, params.toString());
    }

    @Override
    public void onDestroyView() {
        // Cancels the shared task before the views go, since its callback writes to the adapter,
        // the empty view and the refresh helper.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroyView();
    }

    /**
     * 查询摄像头列表回调对象
     */
    class QueryDataCallback implements CommRespCallback {
        LoadDataType loadDataType;

        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData resultObj) {
            // 判断查询结果消息码是否为响应成功
            if (resultObj.getCode() != 201) {
                showSnackToast(resultObj.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }

            // 转换为实体对象数据
            List<CameraMonitorVO> listData = NewVideoFragment.this.json4Objs(resultObj.getData(), CameraMonitorVO.class);
            if (listData != null && listData.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                // 添加数据
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(listData);
                } else {
                    adapter.appendDatas(listData);
                }
            } else {
                // An empty page on load-more leaves the list and the empty view unchanged; only an
                // empty refresh shows the empty view.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // A full page means more may follow. With getAllPageSize of 20, a refresh returning 20
            // items keeps load-more on and 15 items turns it off. Load-more pages are compared
            // with getPageSize the same way, and a null list turns it off.
            if (loadDataType == LoadDataType.REFRESH) {
                if (listData != null) {
                    if (adapter.getAllPageSize() <= listData.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (listData != null) {
                    if (adapter.getPageSize() <= listData.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after each request, so both the pull spinner and the load-more footer are reset
            // whichever load type finished.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }

    }
}
