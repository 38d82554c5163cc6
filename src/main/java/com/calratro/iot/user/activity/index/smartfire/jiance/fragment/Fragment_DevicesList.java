package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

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
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.PatrolRecordActivity;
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
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.TypePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Shows devices as a searchable list grouped by the first letter of each sort key, with
 * pull-to-refresh, load-more paging, a side letter index and a pinned group title that the next
 * group pushes up. loadData fills one reused QueryDataCallback with the page range and runs it
 * through one reused DelegateRespTask. The callback fetches and parses devices, then on the UI
 * side sorts them, rebuilds the index letters, loads the adapter and decides whether paging goes
 * on. Typing filters the adapter, and tapping a device opens its patrol records.
 */
public class Fragment_DevicesList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and kept across view recreations, so the list, adapter and loaded data survive
     * when the fragment's view is rebuilt.
     */
    View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private SearchEditText edtSearch;
    private ListView listView;
    private SortGroupMemberAdapter adapter;
    private SideBar sideBar;
    private TextView tvCatalog;
    private LinearLayout titleLayout; // 顶部浮动的分组标题布局
    private TextView dialog;
    private View viewDataNull;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private QueryDataCallback queryDataCallback;
    /**
     * Created on the first load and reused afterwards; its isFinished state is what stops loads
     * from overlapping.
     */
    private DelegateRespTask queryTask;

    /** 当前列表滚动的第一个条目位置 */
    private int lastFirstVisibleItem = -1;
    private DevicesNaviType devicesNaviType;
    /**
     * Main-looper handler used to install the scroll listener shortly after data has been shown.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public Fragment_DevicesList() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null){
            rootView = inflater.inflate(R.layout.activity_maintain_devices,container,false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view may still be attached to the previous container, and a view that has a
        // parent cannot be added to another one, so it is detached first.
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }



    private void initView() {
        rootView.findViewById(R.id.view_toobar).setVisibility(View.GONE);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // 设置下拉进度的主题颜色
        swipeLayout.setColorSchemeResources(R.color.blue,R.color.nred,R.color.green);


        edtSearch = rootView.findViewById(R.id.edtSearch);
        viewDataNull = rootView.findViewById(R.id.viewDataNull);
        adapter = new SortGroupMemberAdapter(getActivity());
        // The listener reads sideBar and tvCatalog only when filtering publishes results, and by
        // then the assignments below have run.
        adapter.setOnFilterListener(new OnDeviceFilterListener() {
            @Override
            public void publishResults(List<DeviceVO> result) {
                // An empty filter result hides the index and the group title. Otherwise the title
                // shows the upper-cased first character of the first match, so a sort key starting
                // with "b" gives "B".
                if(result == null || result.size() == 0){
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                }else{
                    sideBar.setVisibility(View.VISIBLE);
                    tvCatalog.setVisibility(View.VISIBLE);
                    DeviceVO deviceVO = result.get(0);
                    if(deviceVO != null && StringUtils.isNotBlank(deviceVO.getSortKey())){
                        try {
                            String catalog = deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog","publishResults--"+catalog);
                            tvCatalog.setText(catalog);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        tvCatalog = rootView.findViewById(R.id.tvCatalog);
        titleLayout =rootView.findViewById(R.id.title_layout);
        // 实例化右边的监听
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialog = (TextView) rootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setVisibility(View.GONE);
        // 设置右边触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A blank letter has no character to look up, so it is ignored.
                if(StringUtils.isBlank(s)){
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no item falls in that letter's group, so the list stays where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }

            @Override
            public void actionUp() {
                swipeLayout.setEnabled(true);
            }

            // While a finger is on the side bar, pull-to-refresh is off so dragging the index
            // cannot start a refresh; actionUp turns it back on.
            @Override
            public void actionDown() {
                swipeLayout.setEnabled(false);
            }
        });

        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The keyboard is closed before leaving the screen; rows without a device do
                // nothing.
                hideSoftInput(edtSearch);
                DeviceVO deviceVO = (DeviceVO) adapterView.getItemAtPosition(i);
                if(deviceVO == null){
                    return;
                }
                // The patrol record screen gets a title, the device id and the INITAPP archive
                // type.
                Intent intent = new Intent(getActivity(),PatrolRecordActivity.class);
                intent.putExtra("key_title",getResources().getString(R.string.tab_index_fun_jiance_xuncha));
                intent.putExtra("extra_deviceid",deviceVO.getId());
                intent.putExtra("extra_archivestype",ArchivesType.INITAPP.getTypeInt());
                    startActivity(intent);
            }
        });
        // The helper drives both gestures: pulling down reloads from the start, and reaching the
        // end asks for the next page.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // 下拉刷新时加载数据的方法
                onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //在加载更多时调用的方法
                loadData(LoadDataType.LOADMORE);
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change filters the adapter with the whole current text; the results
                // come back through the filter listener set above.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initData() {
        swipeLayout.autoRefresh(); // 自动刷新
    }

    /** 页面滚动监听 **/
    private void setScrollListener() {
        // Starting from -1 makes the first scroll event differ from the last seen position, so the
        // group title is set right away.
        lastFirstVisibleItem = -1;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        hideSoftInput(view);
                        break;
                    //其他省略
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter.getCount() == 0) {
                    return;
                }
                //当前的Section
                int section = adapter.getSectionForPosition(firstVisibleItem);
                // Start position of the group that holds the row below the top one. It equals
                // firstVisibleItem + 1 exactly when that row opens a new group, which is when the
                // pinned title must be pushed.
                int nextSecPosition = adapter.getPositionForSection(adapter.getSectionForPosition(firstVisibleItem + 1));
                // The title text and margin are reset only when the top row changes, not on every
                // pixel of scrolling.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    int position = adapter.getPositionForSection(section);
                    // Returning here also skips storing lastFirstVisibleItem, so the next scroll
                    // event tries again.
                    if (position < 0){
                        return;
                    }

                    // A new top row starts with the title back in its normal place, undoing any
                    // earlier push.
                    ViewGroup.MarginLayoutParams params= (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin=0;
                    titleLayout.setLayoutParams(params);

                    DeviceVO deviceVO = adapter.getItem(position);
                    if(deviceVO != null && StringUtils.isNotBlank(deviceVO.getSortKey())){
                        try {
                            String catalog = deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog","onScroll--"+catalog);
                            tvCatalog.setText(catalog);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                if (nextSecPosition == firstVisibleItem + 1) {

                    View childView = view.getChildAt(0);

                    if (childView != null) {

                        int titleHeight = titleLayout.getHeight();

                        int bottom = childView.getBottom();

                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();

                        // The top row's bottom edge sits above the title's bottom, so the title
                        // moves up by the gap. With a 60 px title and a bottom at 40 px, topMargin
                        // becomes -20, and the next group's row seems to push the title out.
                        if (bottom < titleHeight) {

                            float pushedDistance = bottom - titleHeight;
                            lp.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(lp);

                        } else {
                            // Once the top row is tall enough again the margin goes back to 0, and
                            // layout is touched only when the margin actually changed.
                            if (lp.topMargin != 0) {
                                lp.topMargin = 0;
                                titleLayout.setLayoutParams(lp);
                            }
                        }
                    }

                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    //数据加载
    private void loadData(LoadDataType loadDataType) {
        // The first call creates the callback. Later calls return at once while the previous task
        // is still running, because otherwise the page fields of the one shared callback would be
        // overwritten under it.
        if(queryDataCallback == null){
            queryDataCallback = new QueryDataCallback();
        }else if(queryTask != null && !queryTask.isFinished()){
            return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load more asks the adapter for the next start and one page size. Refresh goes back to
        // the initial start and uses getAllPageSize, the same size later compared with the result
        // to decide whether paging goes on.
        if(loadDataType == LoadDataType.LOADMORE){
            queryDataCallback.setPageStart(adapter.pageStartIncreasing()) ;
            queryDataCallback.setPageSize(adapter.getPageSize());
        }else{
            queryDataCallback.setPageStart( adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        if(queryTask == null){
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroyView() {
        // The pending query is cancelled together with the view, because its callbacks update this
        // view's widgets.
        if(queryTask != null){
            queryTask.cancelTasks();
        }
        super.onDestroyView();
    }
    /**
     * 设备列表查询服务的回调
     */
    class QueryDataCallback implements DelegateRespCallback<ResData>{

        /**
         * Set by loadData before each run; loadDataType decides in onPostExecute whether the
         * results replace or extend the list.
         */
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
            // The request carries the page range and, only when the stored user has one, its
            // organisation id.
            TypePaginationParams tp = new TypePaginationParams(pageStart,pageSize);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if(userVo != null && userVo.getOrgId() != null){
                tp.setOrgId(userVo.getOrgId().toString());
            }

            ResData resData = OkHttpUtil.getResDataCommon(getActivity(), "http://server.example/api/patrol_cards", tp.toString());
            // Only code 201 counts as success; any other response goes to onPostExecute unchanged,
            // with no device list attached.
            if(resData.getCode() != 201){
                return resData;
            }
            //把json数据转换为实体对象
            List<DeviceVO> deviceVOs = Fragment_DevicesList.this.json4Objs(resData.getData(), DeviceVO.class);
            if(deviceVOs != null && deviceVOs.size() > 0){
                for(DeviceVO deviceVO : deviceVOs){
                    deviceVO.buildPinyin();
                    deviceVO.buildSortKey();
                }
            }
            // A new ResData keeps the code and message and carries the parsed devices, which may
            // be null or empty, in its trans params.
            ResData rd = new ResData(resData.getCode(),resData.getMessage());
            rd.setTransSparams(deviceVOs);
            return rd;
        }

        @Override
        public void onPostExecute(ResData data) {
            //加载数据失败
            if(data.getCode() != 201){
                showSnackToast(data.getMessage());
                // A failed refresh clears the old rows and the index, while a failed load more
                // keeps what is shown. In both cases paging stops, and only a later successful
                // load can turn it back on.
                if(loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }

            List<DeviceVO> deviceVOs = null;
            List<DeviceVO> loadedDevices = data.getTransSparams();
            if(loadedDevices != null && loadedDevices.size()>0){
                viewDataNull.setVisibility(View.GONE);
                tvCatalog.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                // A refresh replaces the list with the new page, sorted. Load more merges the
                // shown rows with the new ones and sorts the whole list, so new devices land
                // inside their groups rather than at the end.
                if(loadDataType == LoadDataType.REFRESH){
                    Collections.sort(loadedDevices);
                    deviceVOs = loadedDevices;
                }else{
                    deviceVOs = new ArrayList<DeviceVO>();
                    deviceVOs.addAll(adapter.getDatas());
                    deviceVOs.addAll(loadedDevices);
                    Collections.sort(deviceVOs);
                }


                // The digits 0 to 9 always come first in the index, then each new first letter in
                // list order, then "#". For sort keys starting with a, a, b in list order, the bar
                // gets 0 to 9, A, B, #. A key starting with a digit adds nothing new.
                List<String> catalogs = new ArrayList<>();
                for(int i=0;i<10;i++){
                    if(!catalogs.contains(String.valueOf(i))){
                        catalogs.add(String.valueOf(i));
                    }
                }
                for(DeviceVO deviceVO : deviceVOs){
                    if(deviceVO == null || StringUtils.isBlank(deviceVO.getSortKey())){
                        continue;
                    }
                    String catalog = "";
                    try {
                        catalog = deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(!catalogs.contains(catalog)){
                        catalogs.add(catalog);
                    }
                }
                catalogs.add("#");
                tvCatalog.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                // 重置右边的字母索引
                sideBar.resetDatas(catalogs.toArray(new String[catalogs.size()]));
                // The adapter receives the complete list every time, including after load more.
                adapter.clearAndAppendData(deviceVOs);

            }else{
                // An empty load more changes nothing on screen; only an empty refresh shows the
                // empty view and clears the list.
                if(loadDataType == LoadDataType.REFRESH){
                    // 如果数据为空，则界面给一个文本框显示 列表信息为空
                    viewDataNull.setVisibility(View.VISIBLE);
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    tvCatalog.setVisibility(View.GONE);
                }
            }
            // The scroll listener is installed 100 ms later, and only when rows exist; each
            // install resets lastFirstVisibleItem.
            if(adapter.getCount() > 0){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 增加滑动之后监听

                        setScrollListener();
                    }
                }, 100);
            }
            if(loadDataType == LoadDataType.REFRESH){
                // After a refresh, fewer devices than getAllPageSize is taken as the last page:
                // with a size of 20 and 15 devices returned, load more is switched off. An empty
                // refresh leaves deviceVOs null, which switches it off too.
                if(deviceVOs == null || adapter.getAllPageSize() > deviceVOs.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }
            }else{
                // Here deviceVOs is the merged list, so only the newly received page in loadedDevices
                // is compared with one page size.
                if(loadedDevices == null || adapter.getPageSize() > loadedDevices.size()){
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }else{
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }
            }

        }

        @Override
        public void onFinish() {
            // Both spinners are stopped, whichever kind of load ran.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            /**
             * 刷新或者加载过后，按当前搜索条件重新过滤
             */
            String search = edtSearch.getText().toString();
            // A blank search box leaves the freshly loaded list unfiltered.
            if(StringUtils.isNotBlank(search)){
                adapter.getFilter().filter(search);
            }
        }
    }

}
