/*
 * Lets the user pick a fire-fighting device from a paginated server list and returns it to the
 * caller as the activity result under "extra_data". Each load goes through loadData, which stores
 * the load type, page start and page size on one shared QueryDataCallback and runs one reused
 * DelegateRespTask. In doInBackground the callback builds the request, fetches and parses the
 * list, and calls buildPinyin on each item. onPostExecute then replaces or appends adapter data
 * and decides whether more pages can be loaded, and onFinish clears the indicators and re-applies
 * the current search text. The screen title comes from the "key_title" extra and is kept in the
 * saved state under the same key.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.ChoiceDeviceListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

/**
 * Description: 选择设施列表
 */
public class ChoiceDeviceListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private View viewDataNull;
    private SearchEditText edtSearch;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private ChoiceDeviceListAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    /**
     * Screen title, read from the intent or the saved state; a blank title means the default title
     * is used.
     */
    private String title; // 标题

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra; a blank title is not saved at all.
        if (StringUtils.isNotBlank(title)) {
            outState.putSerializable("key_title", title);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When the key is absent, the field keeps whatever initData set.
        if (savedInstanceState.containsKey("key_title")) {
            title = savedInstanceState.getString("key_title");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh1_search_edit);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean usePgBar) {
        super.initView(usePgBar);

        swipeLayout = (ImprovedSwipeLayout) this.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        viewDataNull = this.findViewById(R.id.viewDataNull);

        // The adapter also provides paging positions and the search filter used by loadData and
        // the text watcher.
        adapter = new ChoiceDeviceListAdapter(this);

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden before the result is returned and the screen closes.
                hideSoftInput(edtSearch);
                FireFightingDeviceVO vo = (FireFightingDeviceVO) parent.getItemAtPosition(position);
                if (vo == null) {
                    return;
                }
                // The picked device goes back under "extra_data" with RESULT_OK, and the activity
                // finishes. A null item returns nothing.
                Intent intent = new Intent();
                intent.putExtra("extra_data", vo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {

            @Override
            public void onfresh() {
                // Routed to onRefresh so that swipe-down and the helper trigger the same REFRESH
                // load.
                ChoiceDeviceListActivity.this.onRefresh();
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
                adapter.getFilter().filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("key_title")) {
            title = intent.getStringExtra("key_title");
        }
        // Falls back to a fixed default title when there is no extra or it is blank.
        if (StringUtils.isBlank(title)) {
            setTitle("设施列表");
        } else {
            setTitle(title);
        }

        // The first load starts through the swipe layout, which shows the refresh indicator.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType type) {
        // The first call creates the callback. Later calls are dropped while the previous task has
        // not finished.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        queryDataCallback.setLoadDataType(type);
        // Paging values are stored on the callback here, before the task runs, because
        // doInBackground builds the request from them. LOADMORE uses adapter.pageStartIncreasing()
        // with getPageSize(), and REFRESH uses getPageStartInit() with getAllPageSize().
        if (type == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }

        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        // No arguments are passed; the task's whole input is the callback's fields set above.
        queryTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    // 查询设施基础信息
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        /**
         * These three fields are written by loadData before each execute and read when the task
         * runs.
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
            PaginationParams params = new PaginationParams(pageStart, pageSize);
            UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The organisation id is added only when a stored user with a non-null org id exists.
            if (userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            ResData data = OkHttpUtil.getResDataCommon(ChoiceDeviceListActivity.this,
                    "http://iot.example/api/devices", params.toString());
            // Any code other than 201 returns the response unchanged, so onPostExecute can show
            // its message.
            if (data.getCode() != 201) {
                return data;
            }
            List<FireFightingDeviceVO> list = json4Objs(data.getData(), FireFightingDeviceVO.class);
            if (list != null && list.size() > 0) {
                for (FireFightingDeviceVO vo : list) {
                    // Runs buildPinyin on each parsed device here, during the task, before the
                    // list is handed to the adapter.
                    vo.buildPinyin();
                }
            }
            // A new ResData keeps the code and message and carries the parsed list in transSparams
            // in place of the raw data. onPostExecute reads the list from there.
            data = new ResData(data.getCode(), data.getMessage());
            data.setTransSparams(list);
            return data;
        }

        @Override
        public void onPostExecute(ResData data) {
            // On failure the message is shown, a REFRESH empties the list, and paging is turned
            // off.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            // The cast is unchecked; the list may be null if parsing returned null, and that case
            // is handled below.
            List<FireFightingDeviceVO> lis = (List<FireFightingDeviceVO>) data.getTransSparams();
            if (lis != null && lis.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(lis);
                } else {
                    adapter.appendDatas(lis);
                }
            } else if (loadDataType == LoadDataType.REFRESH){
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // Paging stays on only after a full page. For example, with a page size of 10, a
            // load-more returning 10 items keeps it on and 7 turns it off. REFRESH compares
            // against getAllPageSize().
            if (loadDataType == LoadDataType.REFRESH) {
                if (lis != null && adapter.getAllPageSize() <= lis.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (lis != null && adapter.getPageSize() <= lis.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after every request, whatever the outcome, so both indicators are cleared.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            // Re-applies the search text to the newly loaded data, so new items respect the
            // current search. With a blank box no filter call is made.
            String key = edtSearch.getText().toString();
            if (StringUtils.isNotBlank(key)) {
                adapter.getFilter().filter(key);
            }
        }
    }
}
