/*
 * Shows a searchable list of devices, grouped by first letter, that is fetched page by page from a
 * server and narrowed by the mode passed in the launching intent. initData reads the mode and
 * title and then starts a refresh. The swipe helper's refresh and load-more callbacks both lead
 * into loadData, which reuses one QueryDataCallback and one DelegateRespTask and skips a new
 * request while the previous one is still running. The callback's background step builds the
 * query, fetches the devices and gives each one a sort key. Its result step then sorts the
 * devices, rebuilds the side-bar letters, fills the adapter and decides whether load-more stays
 * on. Tapping a device opens the repair dialog in MAINTAIN mode or the device archive screen
 * otherwise, while the search box filters the adapter at all times.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.DeviceArchivesGridActivity;
import com.calratro.iot.user.adapter.SortGroupMemberAdapter;
import com.calratro.iot.user.adapter.listener.OnDeviceFilterListener;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.TodoType;
import com.calratro.iot.user.vo.params.TypePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.SideBar;
import com.calratro.iot.user.widget.dialog.DeviceRepairDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 维修保养中——设备查找
 */
public class DevicesListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    // extra_navtype=DevicesNaviType 

    /**
     * DevicesListActivity打开模式
     */
    private DevicesNaviType devicesNaviType;
    /**
     * Drives both pull-to-refresh and load-more on swipeLayout; its load-more flag is switched
     * after every response by comparing the page size with the number of items returned.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private View viewDataNull;
    private ImprovedSwipeLayout swipeLayout;
    private SearchEditText edtSearch;
    private ListView listView;
    private SortGroupMemberAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    private TextView tvCatalog;
    private LinearLayout titleLayout;
    /**
     * Starts at -1 so the first onScroll call always updates the floating header;
     * setScrollListener resets it after each load.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * Created on the first load and reused afterwards; loadData rewrites its type and paging
     * fields before each run.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Created once and executed again for every load; its isFinished state is what stops
     * overlapping requests.
     */
    private DelegateRespTask queryTask;
    // 故障报修dialog
    DeviceRepairDialog repairDialog;
    // dialog事件处理
    OnDialogClickListener onDialogClickListener;
    /**
     * Main-looper handler used to attach the scroll listener 100 ms after data is applied.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The mode is only set when an intent or a saved state carried it, so a null mode is not
        // saved.
        if(devicesNaviType!=null) {
            outState.putInt("extra_navtype", devicesNaviType.getType());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so a restored mode replaces the one initData
        // read from the intent.
        if(savedInstanceState.containsKey("extra_navtype")) {
            devicesNaviType = DevicesNaviType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    // 生命周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为无标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_maintain_devices);
        // 初始化UI
        initView(true);
        // 初始化数据
        initData();
    }


    @Override
    protected void initView(boolean isOverwrite) {
        super.initView(isOverwrite);
        // 下滑到顶端下拉刷新
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        // 在顶部的搜索框
        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        // view无数据时显示的
        viewDataNull = findViewById(R.id.viewDataNull);
        // 构造适配器，this表示要绑定的activity
        adapter = new SortGroupMemberAdapter(this);

        // 搜索过滤结果回调
        adapter.setOnFilterListener(new OnDeviceFilterListener() {
            @Override
            public void publishResults(List<DeviceVO> list) {
                // When filtering leaves no devices, the side bar and the floating letter are
                // hidden.
                if (list == null || list.size() == 0) {
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                } else {
                    sideBar.setVisibility(View.VISIBLE);
                    tvCatalog.setVisibility(View.VISIBLE);
                    DeviceVO deviceVO = list.get(0);
                    if (deviceVO!= null && StringUtils.isNotBlank(deviceVO.getSortKey())) {
                        try{
                            // Takes the first character of the sort key in upper case, so a sort
                            // key "abc" shows "A" in the floating header. The sideBar and
                            // tvCatalog fields are only assigned below, but this callback runs
                            // only once a filter publishes results.
                            String firstCatalog = deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "publishResults--"+firstCatalog);
                            tvCatalog.setText(firstCatalog);
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        // 悬浮首字母
        tvCatalog = (TextView) findViewById(R.id.tvCatalog);
        // 首字母悬浮栏
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        // The layout id is spelled "sidrbar" in the resources and must match it.
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The side bar shows the touched letter in this text view.
        sideBar.setTextView(dialog);
        // 设置本页面默认隐藏
        sideBar.setVisibility(View.GONE);

        /**
         * 首字母监听
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final String s) {
                // 该字母首次出现的位置
                if (StringUtils.isBlank(s)) {
                    return;
                }
                // The letter's char code selects the section; -1 means no device starts with that
                // letter, and the list is left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }

            @Override
            public void actionUp() {
                // Pull-to-refresh is switched on again when the finger leaves the side bar.
                swipeLayout.setEnabled(true);
            }

            @Override
            public void actionDown() {
                // Pull-to-refresh is switched off while the side bar is touched, so dragging down
                // the letters does not start a refresh.
                swipeLayout.setEnabled(false);
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Hides the keyboard before a dialog or a new screen opens.
                hideSoftInput(edtSearch);
                DeviceVO deviceVo = (DeviceVO) parent.getItemAtPosition(position);
                if(deviceVo==null) return;

                // 维修保养中的模式
                if (devicesNaviType == DevicesNaviType.MAINTAIN) {
                    // 创建要弹窗显示的dialog
                    createDeviceInfoDialog(deviceVo);
                } else {
                    final String TAG = "==== devicelistActivity";
                    Logger.d(TAG, "devicesNaviType = " + devicesNaviType);
                    Intent intent = new Intent(DevicesListActivity.this, DeviceArchivesGridActivity.class);

                    intent.putExtra("extra_data", deviceVo);
                    // 设备id
                    intent.putExtra("extra_deviceid", (deviceVo.getId() == null ? "" : deviceVo.getId()));
                    // 设备名称
                    intent.putExtra("key_title", deviceVo.getName());
                    // 档案类型：设备
                    intent.putExtra("extra_archivestype", ArchivesType.DEVICE.getTypeInt());
                    // 区分当前设备页面的类型
                    intent.putExtra("extra_navtype", devicesNaviType.getType());
                    startActivity(intent);
                }
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // Sends the helper's refresh to onRefresh, so a pull and a programmatic refresh
                // take the same REFRESH path.
                onRefresh();
            }

        });
        // 通过实现这个接口实现监听并加载更多数据
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more requests the next page and appends it to the data already in the
                // adapter.
                loadData(LoadDataType.LOADMORE);
            }
        });

        // 通过改变文字来实现搜索
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit filters the adapter again; the results arrive in publishResults
                // above.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        // Uses the caller's title when one is given and a default title otherwise.
        if(intent.hasExtra("key_title")) {
            setTitle(intent.getStringExtra("key_title"));
        } else {
            setTitle("设备列表");
        }
        if(intent.hasExtra("extra_navtype")) {
            // Without this extra the mode stays null unless it is restored, and the request then
            // sends no type parameter.
            devicesNaviType = DevicesNaviType.getType(intent.getIntExtra("extra_navtype",DevicesNaviType.MAINTAIN.getType()));
        }

        // Starts the first load only after the mode is set, because the request reads
        // devicesNaviType.
        swipeLayout.autoRefresh();
    }

    /**
     * dialog弹窗
     * @param deviceVo 被点击的设备
     */
    private void createDeviceInfoDialog(DeviceVO deviceVo){

        // The listener and the dialog are built once and reused; only the device is swapped, so
        // the dialog buttons act on the device tapped most recently.
        if (onDialogClickListener == null) {
            onDialogClickListener = new OnDialogClickListener(deviceVo);
        } else {
            onDialogClickListener.setDeviceVo(deviceVo);
        }
        if (repairDialog == null) {
            repairDialog = new DeviceRepairDialog(this);
            repairDialog.setOnDialogClickListener(onDialogClickListener);
        }
        // Title and device fields are set again on every show, because the dialog object is shared
        // between taps.
        repairDialog.setDialogTitle(getString(R.string.nfc_device_title));
        repairDialog.setDeviceName(deviceVo.getName());
        repairDialog.setDevicePosition(deviceVo.getInstallPlace());
        repairDialog.setDeviceType(deviceVo.getModel());
        repairDialog.show();
    }

    /**
     * 给listview添加滚动监听(在数据加载完成后)
     */
    private void setScrollListener() {
        // Reset so the first scroll event after a reload always rewrites the header letter.
        lastFirstVisibleItem = -1;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滚动状态变化时
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 停止，不滚动的时候触发
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    // 正在滚动时触发
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Scrolling by touch hides the soft keyboard.
                        hideSoftInput(view);
                        break;
                    // 手指抬起，但列表仍在惯性滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;

                }
            }

            // 滚动条滚动时监听
            // adapter.getCount()代表所有记录的数目
            // firstVisibleItem代表视图中第一个子项的整合列表位置
            // visibleItemCount代表视图中可见的子项数
            // visibleTotalItem代表整个列表的总数
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int visibleTotalItem) {

                // With no items there are no sections to look up.
                if (adapter.getCount() == 0) {
                    return;
                }
                // 第一个可见项所属的分组
                int section = adapter.getSectionForPosition(firstVisibleItem);
                // 现在滑动到最顶端的时候记录的下一个sectionForPosition
                int nextSection = adapter.getSectionForPosition(firstVisibleItem + 1);
                // The start position of the group that holds the second visible row; it equals
                // firstVisibleItem + 1 exactly when that row opens a new group.
                final int nextSecPostion = adapter.getPositionForSection(nextSection);

                // The header text is only recomputed when the top row changes, not on every pixel
                // of scrolling.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    //更新第一个条目位置为顶端时，该项的首字母
                    int position = adapter.getPositionForSection(section);
                    if (position < 0) {
                        return;
                    }
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    // Puts the header flush at the top again, undoing any push-up offset left from
                    // the previous group.
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);

                    DeviceVO deviceVO = adapter.getItem(position);
                    if (deviceVO != null && StringUtils.isNotBlank(deviceVO.getSortKey())) {
                        try {
                            String firstCatalog = deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "onScroll--"+firstCatalog);
                            tvCatalog.setText(firstCatalog);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                //处理分组条目悬浮
                if (nextSecPostion == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        //获取一个悬浮条目的高度
                        int titleHeight = titleLayout.getHeight();
                        //第一个可见子项底部距离顶部的距离
                        int bottom = childView.getBottom();

                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        //第一个可见子项与悬浮条目间的差距
                        int topMargin = bottom - titleHeight;
                        if (bottom < titleHeight) {
                            params.topMargin = topMargin;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // Sets new layout params only when the margin really changes, to avoid
                            // needless layout passes.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                // Stored so the next call can tell whether the top row has changed.
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh restarts paging from the first page and replaces the list.
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 刷新数据
     */

    private void loadData(LoadDataType loadDataType) {
        // The callback is created on the first call. On later calls the method returns early while
        // the previous task has not finished, so a refresh and a load-more never run together.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more moves the adapter's page start forward and asks for one page. A refresh
            // starts again from the initial start and asks for getAllPageSize items.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The same task is reused, so the callback's fields must be set above before execute runs.
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }

        queryTask.execute();
    }

    /**
     * Carries the paging and load type from loadData into the request. doInBackground fetches and
     * prepares the devices, onPostExecute applies them to the views, and onFinish ends the refresh
     * and load-more indicators.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart;
        int pageSize;

        public QueryDataCallback() {}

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
            // Built from the page start and page size that loadData stored on this callback.
            TypePaginationParams params = new TypePaginationParams(pageStart, pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO user = gdcPreferUtil.getUserVo();
            // The organisation id is sent only when a user with an org id is stored.
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            // Each mode maps to a fixed type code. PRESSURE_BEARING and ELECTROMECHANICAL share
            // one code, and MAINTAIN or any other unmatched mode sends no type.
            if (devicesNaviType == DevicesNaviType.SUPPLYDISTRIBUTION) {
                params.setType("yd");
            } else if (devicesNaviType == DevicesNaviType.WATER) {
                params.setType("jps");
            } else if (devicesNaviType == DevicesNaviType.HAVC) {
                params.setType("kt");
            } else if (devicesNaviType == DevicesNaviType.ELEVATORMONITOR) {
                params.setType("dt");
            } else if (devicesNaviType == DevicesNaviType.LIGHT) {
                params.setType("zm");
            } else if(devicesNaviType == DevicesNaviType.PRESSURE_BEARING || devicesNaviType == DevicesNaviType.ELECTROMECHANICAL) {
                params.setType("tz");
            } else if(devicesNaviType == DevicesNaviType.DEVICEOTHER) {
                params.setType("qt");
            }

            ResData resData = null;
            String url = "http://devices-api.example/odaw/devices";

            // SUPPLYDISTRIBUTION clears the type set above and queries a separate endpoint path
            // instead.
            if (devicesNaviType == DevicesNaviType.SUPPLYDISTRIBUTION) {
                params.setType("");
                url = "http://devices-api.example/odaw/ipsw_devices";

            }
            resData = new OkHttpUtil().getResDataCommon(DevicesListActivity.this, url, params.toString());


            // Only code 201 counts as success; any other response is passed unchanged to
            // onPostExecute.
            if (resData.getCode() != 201) {
                return resData;
            }

            List<DeviceVO> deviceVos = json4Objs(resData.getData(), DeviceVO.class);
            if (deviceVos != null && deviceVos.size() > 0) {
                for (DeviceVO deviceVO : deviceVos) {
                    // Pinyin and sort keys are built in the background step, because the sorting,
                    // side-bar letters and section lookups later read them.
                    deviceVO.buildPinyin();
                    deviceVO.buildSortKey();
                }
            }
            // The result is rebuilt with the same code and message, but it carries the parsed
            // device list in transSparams instead of the raw data.
            resData = new ResData(resData.getCode(), resData.getMessage());
            resData.setTransSparams(deviceVos);

            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {

            // On failure the message is shown. A refresh also clears the list and hides the index,
            // while a failed load-more keeps the loaded data. Load-more is switched off in both
            // cases.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }

            List<DeviceVO> list = null;
            List<DeviceVO> datas = resData.getTransSparams();
            if (null != datas && datas.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                tvCatalog.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                // A refresh sorts and shows only the new page. Load-more merges the adapter's
                // current data with the new page and sorts the whole list, since
                // clearAndAppendData below replaces the adapter's contents.
                if (loadDataType == LoadDataType.REFRESH) {
                    Collections.sort(datas);
                    list = datas;
                } else {
                    list = new ArrayList<>();
                    list.addAll(adapter.getDatas());
                    list.addAll(datas);
                    Collections.sort(list);
                }

                // Side-bar letters are built as the digits 0 to 9 first, then each distinct
                // upper-case first letter of the sorted list in the order it first appears, then
                // "#". For example, sort keys "apple", "bolt" and "cam" give 0–9, A, B, C, #.
                List<String> sortKeys = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    if (!sortKeys.contains(String.valueOf(i)))
                        sortKeys.add(String.valueOf(i));
                }
                for (DeviceVO deviceVO : list) {
                    if (deviceVO != null && StringUtils.isNotBlank(deviceVO.getSortKey())) {
                        String firstSortKey = "";
                        try{
                            firstSortKey = deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        if (!sortKeys.contains(firstSortKey))
                            sortKeys.add(firstSortKey);
                    }
                }
                sortKeys.add("#");
                tvCatalog.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.resetDatas(sortKeys.toArray(new String[sortKeys.size()]));
                adapter.clearAndAppendData(list);

            } else {
                // An empty page during load-more leaves the current list and views as they are.
                if (loadDataType == LoadDataType.REFRESH) {
                    viewDataNull.setVisibility(View.VISIBLE);
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                }
            }
            // The scroll listener is attached again 100 ms after each load that leaves items,
            // which also resets lastFirstVisibleItem.
            if (adapter.getCount() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScrollListener();
                    }
                }, 100);
            }

            // Load-more stays on only when a full page came back. For a refresh with
            // getAllPageSize 20, 20 items turn it on and 12 turn it off. For load-more, the size
            // of the new page alone is compared with getPageSize.
            if (loadDataType == LoadDataType.REFRESH) {
                if (list == null || adapter.getAllPageSize() > list.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }
            } else {
                if (list == null || adapter.getPageSize() > datas.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Ends both the refresh and the load-more indicators when a request finishes.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);

            String filterText = edtSearch.getText().toString();
            // Applies the current search text again, so newly loaded data follows the active
            // filter.
            if (StringUtils.isNotBlank(filterText)) {
                adapter.getFilter().filter(filterText);
            }
        }

    }

    @Override
    protected void onDestroy() {
        if (queryTask != null) {
            // Cancels a pending request together with the activity.
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Opens the list without a title, so initData uses the default title.
     */
    public static void openSelf(Activity from, DevicesNaviType devicesNaviType) {
        openSelf(from, devicesNaviType, null);
    }

    public static void openSelf(Activity from, DevicesNaviType devicesNaviType, String title) {
        Intent intent = new Intent(from, DevicesListActivity.class);
        intent.putExtra("extra_navtype", devicesNaviType.getType());
        // A blank title is not sent, which lets the default title apply.
        if (StringUtils.isNotBlank(title)) {
            intent.putExtra("key_title", title);
        }
        from.startActivity(intent);
    }

    // 点击设备弹出的dialog中的事件
    class OnDialogClickListener implements View.OnClickListener {
        DeviceVO deviceVo;

        public OnDialogClickListener(DeviceVO deviceVo) {
            this.deviceVo = deviceVo;
        }

        public void setDeviceVo(DeviceVO deviceVo) {
            this.deviceVo = deviceVo;
        }

        @Override
        public void onClick(View v) {
            // The real-time button only closes the dialog.
            if (v.getId() == R.id.btnRealTimeMon) {
                repairDialog.dismiss();
            } else if (v.getId() == R.id.btnRepair) {
                repairDialog.dismiss();
                // 设备报修
                Intent intent = new Intent(DevicesListActivity.this, MaintainRepairsActivity.class);
                intent.putExtra("extra_data", deviceVo);
                // Repair uses request code 1; upkeep and check both use 2.
                startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.btnUpkeep) {
                repairDialog.dismiss();
                // 设备保养
                Intent uintent = new Intent(DevicesListActivity.this, MaintainUpkeepCheckActivity.class);
                uintent.putExtra("extra_data", deviceVo);
                uintent.putExtra("extra_navtype", TodoType.UPKEEP.getType());
                startActivityForResult(uintent, 2);
            } else if (v.getId() == R.id.btnCheck) {
                repairDialog.dismiss();
                // 设备检查
                Intent intent = new Intent(DevicesListActivity.this, MaintainUpkeepCheckActivity.class);
                intent.putExtra("extra_data", deviceVo);
                intent.putExtra("extra_navtype", TodoType.CHECK.getType());
                startActivityForResult(intent, 2);
            }
        }
    }

}
