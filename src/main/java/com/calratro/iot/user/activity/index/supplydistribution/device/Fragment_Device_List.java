/*
 * Shows the organisation's devices in a pull-to-refresh list grouped by the first letter of each
 * device's sort key, with a letter side bar, a sticky section header and text search. A refresh or
 * a load-more request both go through loadData, which fills the shared QueryDataCallback with page
 * bounds and runs it through one reused DelegateRespTask. The callback fetches and parses one
 * page, then rebuilds the sorted list, the side-bar letters and the load-more state. The scroll
 * listener that moves the sticky header is attached only after a load has put rows in the adapter.
 */
package com.calratro.iot.user.activity.index.supplydistribution.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.deviceinspect.DeviceArchivesGridActivity;
import com.calratro.iot.user.adapter.SortGroupMemberAdapter;
import com.calratro.iot.user.adapter.listener.OnDeviceFilterListener;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * @description 设备列表
 *
 */
public class Fragment_Device_List extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Inflated once and kept for the fragment's lifetime, so views and loaded data survive view
     * re-creation.
     */
    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SearchEditText edtSearch;
    private View viewDataNull;
    private ListView listView;
    private SortGroupMemberAdapter adapter;
    private TextView dialog;
    private SideBar sideBar;
    private LinearLayout titleLayout;
    /**
     * Sticky header text holding the letter of the section at the top of the list.
     */
    private TextView tvCatalog;//目录


    /**
     * Both are created lazily by the first loadData call and reused for every later refresh or
     * load-more request.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and the first load happen only on the first call; later calls return the
        // cached view.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_device_list, container,false);
            initView();
            initData();
        }
        // A cached view may still be attached to its previous container, and Android throws if a
        // view that has a parent is added again, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null){
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        adapter = new SortGroupMemberAdapter(getActivity());
        // This listener reads sideBar and tvCatalog, which are assigned further down, so it relies
        // on no filter result arriving before initView finishes.
        adapter.setOnFilterListener(new OnDeviceFilterListener() {
            @Override
            public void publishResults(List<DeviceVO> filterDatas) {
                // An empty filter result hides the index widgets; otherwise the header shows the
                // first letter of the first matching device.
                if (filterDatas == null || filterDatas.size() == 0) {
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                } else {
                    sideBar.setVisibility(View.VISIBLE);
                    tvCatalog.setVisibility(View.VISIBLE);
                    // 更新ListView标题栏
                    DeviceVO deviceVO = filterDatas.get(0);
                    if (deviceVO != null && StringUtils.isNotBlank(deviceVO.getSortKey())) {
                        try {
                            // The header letter is the upper-cased first character of the sort
                            // key, the same rule the side bar letters are built with.
                            String catalog = deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "publishResults--" + catalog);
                            tvCatalog.setText(catalog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        tvCatalog = (TextView) rootView.findViewById(R.id.tvCatalog);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialog = (TextView) rootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // Hidden until a successful load supplies letters for it.
        sideBar.setVisibility(View.GONE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection receives the letter's char code; -1 means no row starts
                // with that letter, and the list is left where it is.
                if (StringUtils.isBlank(s)) {
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }

            @Override
            public void actionUp() {
                // Pull-to-refresh is turned off while a finger is on the side bar (actionDown) so
                // that dragging along the letters does not start a refresh.
                swipeLayout.setEnabled(true);
            }

            @Override
            public void actionDown() {
                swipeLayout.setEnabled(false);
            }
        });
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftInput(edtSearch);
                // Rows come from the adapter, which may hold a filtered subset, so the clicked
                // item is read from the parent rather than by index into a full list.
                DeviceVO vo = (DeviceVO) parent.getItemAtPosition(position);
                if (vo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), DeviceArchivesGridActivity.class);
                intent.putExtra("extra_data", vo);
                // A null id is sent as an empty string instead of "null".
                intent.putExtra("extra_deviceid", (vo.getId() == null ? "" : vo.getId().toString()));
                intent.putExtra("key_title", vo.getName());
                // The receiving screen gets the whole device, its id, its name as the title and
                // the DEVICE archives type.
                intent.putExtra("extra_archivestype", ArchivesType.DEVICE.getTypeInt());
                startActivity(intent);
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Both the helper's refresh gesture and the layout's own listener go through onRefresh, so
        // each reaches the same loadData path.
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

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters the adapter; the filter result comes back through the
                // OnDeviceFilterListener set above.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable edt) {
            }
        });
    }

    /**
     * -1 never equals a real position, so the first onScroll after the listener is set always
     * updates the header.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * Bound to the main looper so the delayed listener setup runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private void setScrollListener(){
        // Reset on every call, because the listener is set again after each load that leaves rows
        // in the adapter.
        lastFirstVisibleItem = -1;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case SCROLL_STATE_TOUCH_SCROLL://手指按住滚动
                        // The keyboard is dismissed as soon as the user starts dragging the list.
                        hideSoftInput(view);//隐藏输入法
                        break;
                    case SCROLL_STATE_FLING://惯性滚动
                        break;
                    case SCROLL_STATE_IDLE://列表停止滚动
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows the section lookups have nothing to work on, so the header is left
                // untouched.
                if (adapter.getCount() == 0) {
                    return;
                }
                int section = adapter.getSectionForPosition(firstVisibleItem);
                // nextSecPosition is the first row of the section that follows the top row; when
                // it equals firstVisibleItem + 1, the next header is right below the top row.
                int nextSection = adapter.getSectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = adapter.getPositionForSection(nextSection);
                // The header letter and margin are only recomputed when a different row reaches
                // the top.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    int pos = adapter.getPositionForSection(section);
                    if (pos < 0) {
                        return;
                    }
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    // The margin is reset first, undoing any push-up left from the previous
                    // section.
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    // The letter is taken from the first row of the section, not from the visible
                    // row, so it matches the section start.
                    DeviceVO deviceVO = adapter.getItem(pos);
                    if (deviceVO != null && StringUtils.isNotBlank(deviceVO.getSortKey())) {
                        try {
                            String catalog = deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "onScroll--" + catalog);
                            tvCatalog.setText(catalog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 下一分组的标题将悬浮标题向上推
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        // Worked example: header height 60 and top row bottom 40 gives topMargin
                        // -20, sliding the header 20 px up as the next section's header
                        // approaches.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // Once the top row's bottom reaches the header height again, the
                            // offset is cleared, but only if one was set, to avoid needless layout
                            // passes.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }

                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    private void initData() {
        // Shows the spinner and starts the first load directly, since autoRefresh is called
        // alongside an explicit onRefresh.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }


    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback; on later calls a request is dropped while the
        // previous task is still running, so refresh and load-more never overlap.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }

        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more asks for the next page at the normal page size; refresh restarts at the
            // initial page and asks for getAllPageSize rows.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }

        if (queryTask == null) {
            // The task is created once around the shared callback and executed again for each
            // request.
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroyView() {
        if (queryTask != null) {
            // Cancels any pending request so its callbacks do not touch the detached views.
            queryTask.cancelTasks();
        }
        super.onDestroyView();
    }

    /**
     * Carries the request state set by loadData and turns one page of results into list, side bar
     * and load-more updates.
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
            // Page bounds are the ones loadData set just before execution.
            PaginationParams paginationParams = new PaginationParams(pageStart, pageSize);
            GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = preferUtil.getUserVo();
            // The organisation id is added only when a stored user with one exists; otherwise the
            // request goes without it.
            if (userVO != null && userVO.getOrgId() != null) {
                paginationParams.setOrgId(userVO.getOrgId().toString());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            String url = "http://odaw.service.example/odaw/devices";
            ResData resData = okHttpUtil.getResDataCommon(getActivity(), url, paginationParams.toString());
            // 201 is the only code treated as success; anything else is passed through untouched
            // for onPostExecute to report.
            if (resData.getCode() != 201) {
                return resData;
            }
            String data = resData.getData();
            List<DeviceVO> list = json4Objs(data, DeviceVO.class);

            if (list != null && list.size() > 0) {
                for (DeviceVO model : list) {
                    // Pinyin and sort key are built here so sorting, sectioning and the side bar
                    // letters all have a key to work with.
                    model.buildPinyin();
                    model.buildSortKey();
                }
            }
            // A new result carries the parsed devices in place of the raw data string.
            ResData returnData = new ResData(resData.getCode(), resData.getMessage());
            returnData.setTransSparams(list);
            return returnData;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                // On a failed refresh the old rows and index are cleared; a failed load-more keeps
                // the rows already shown, and both turn off load-more.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }

            List<DeviceVO> list = null;
            List<DeviceVO> pageDevices = data.getTransSparams();
            if (pageDevices != null && pageDevices.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                tvCatalog.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                if (loadDataType == LoadDataType.REFRESH) {
                    // A refresh replaces everything, so only the new page is sorted; a load-more
                    // merges the current rows with the new page and re-sorts the whole list.
                    Collections.sort(pageDevices);
                    list = pageDevices;
                } else {
                    list = new ArrayList<>();
                    list.addAll(adapter.getDatas());
                    list.addAll(pageDevices);
                    Collections.sort(list);
                }

                //--侧边框：固定字母处理
                List<String> catalogList = new ArrayList<>();
                // 侧边框数字
                for (int i = 0; i < 10; i++) {
                    // Digits 0 to 9 always head the side bar, whatever the data holds.
                    if (!catalogList.contains(String.valueOf(i))) {
                        catalogList.add(String.valueOf(i));
                    }
                }
                // 侧边框A~Z者：保留数据列表包含之内容
                String catalog;
                // Letters follow in the order the sorted list first shows them, each once; a sort
                // key starting with a digit is already present, so the contains check skips it.
                // Example: keys apple, bolt, 3g give 0 to 9, A, B, then #.
                for (DeviceVO model : list) {
                    if (model == null || StringUtils.isBlank(model.getSortKey())) {
                        continue;
                    }
                    catalog = "";
                    try {
                        catalog = model.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!catalogList.contains(catalog)) {
                        catalogList.add(catalog);
                    }
                }
                // The closing # entry is added after the data letters.
                catalogList.add("#");// 非字母集合
                tvCatalog.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.resetDatas(catalogList.toArray(new String[catalogList.size()]));

                adapter.clearAndAppendData(list);
            } else {
                // An empty page on refresh shows the empty view; an empty load-more page leaves
                // the current rows alone.
                if (loadDataType == LoadDataType.REFRESH) {
                    viewDataNull.setVisibility(View.VISIBLE);
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                }
            }

            // The scroll listener is attached 100 ms later, once the list has laid out the new
            // rows.
            if (adapter.getCount() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScrollListener();
                    }
                }, 100L);
            }

            //是否加载更多
            if (loadDataType == LoadDataType.REFRESH) {
                // A full first page suggests more data: with getAllPageSize 20, 20 rows enable
                // load-more while 15 disable it.
                if (list != null && adapter.getAllPageSize() <= list.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                // For load-more only the size of the new page counts; list is null when that page
                // was empty, which disables further loading.
                if (list != null && adapter.getPageSize() <= pageDevices.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after either outcome, stopping both the refresh and the load-more indicators.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            String edtStr = edtSearch.getText().toString();
            // The adapter has new data, so any search text still in the box is applied again to
            // keep the shown rows filtered.
            if (StringUtils.isNotBlank(edtStr)) {
                adapter.getFilter().filter(edtStr);
            }
        }
    }
}
