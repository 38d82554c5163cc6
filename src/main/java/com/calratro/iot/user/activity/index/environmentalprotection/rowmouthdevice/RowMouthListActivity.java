/*
 * Lists the outlets of the user's organization, with pull-to-refresh, paged load-more and a local
 * text filter. Both the swipe gesture and the initial auto refresh go through onRefresh to
 * loadData(REFRESH), and the load-more listener calls loadData(LOADMORE). loadData sets the page
 * window on one shared QueryDataCallback and executes a single reused DelegateRespTask. The
 * callback's doInBackground fetches the page over HTTP, onPostExecute replaces or appends rows and
 * toggles the empty view and load-more, and onFinish stops the indicators and re-applies the
 * search text. Tapping a row opens RowMouthActivity with the OutletsVO under "extra_data".
 */
package com.calratro.iot.user.activity.index.environmentalprotection.rowmouthdevice;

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
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.RowMouthActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.rowmouthdevice.adapter.RowMouthListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.OutletsVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FacilitiesParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

public class RowMouthListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    private RowMouthListAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ImprovedSwipeLayout swipeLayout;
    private SearchEditText edtSearch;
    private View viewDataNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh1_search_edit);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean needCallToolbar) {
        super.initView(needCallToolbar);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred,
                R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);

        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);

        adapter = new RowMouthListAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Closes the keyboard before navigating away from the search field.
                hideSoftInput(edtSearch);
                OutletsVO data = (OutletsVO) parent.getItemAtPosition(position);
                if (data == null) return;
                Intent intent = new Intent(mContext,
                        RowMouthActivity.class);
                // putExtra with an object compiles only because OutletsVO is Serializable or
                // Parcelable.
                intent.putExtra("extra_data", data);
                startActivity(intent);
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Routes the helper's refresh gesture into the same onRefresh used by the layout listener.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters only the rows already loaded; no request is sent.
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
        setTitle(R.string.title_menu_environmental_protection_paikouguangli);
        // The first page is started through the swipe layout's auto refresh, not by a direct
        // loadData call.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    private void loadData(LoadDataType loadDataType) {
        // On the first call no task exists yet; after that, a call made while the task is still
        // running is dropped, not queued, whether it is a refresh or a load-more.
        if(queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if(queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more advances the adapter's page start and asks for one page. Refresh resets to the
        // initial start and asks for getAllPageSize rows.
        if(loadDataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The task wraps the shared callback, so the fields set just above are what the next
        // doInBackground reads.
        if(queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    public void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * Holds the request window and mode for the next run; loadData overwrites all three before
     * each execute.
     */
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

        public QueryDataCallback() {
        }

        @Override
        public ResData doInBackground() {
            FacilitiesParams params = new FacilitiesParams(pageStart, pageSize);
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVo = gdcPreferUtil.getUserVo();
            // Without an org id the request still goes out, just without that parameter.
            if(userVo != null && userVo.getOrgId() != null) {
                params.setOrgId(userVo.getOrgId().toString());
            }
            ResData resData = new OkHttpUtil().getResDataCommon(
                    RowMouthListActivity.this,
                    "http://api.example/odaw/outlets", params.toString());
            if(resData.getCode() != 201) {
                return resData;
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData response) {
            // On failure a refresh clears the rows and load-more is switched off; the empty-data
            // view is not changed here.
            if(response.getCode() != 201) {
                showSnackToast(response.getMessage());
                if(loadDataType == LoadDataType.REFRESH) {
                    //刷新数据应该清空数据
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<OutletsVO> resultList = json4Objs(response.getData(), OutletsVO.class);
            // A non-empty result hides the empty view; refresh replaces the rows and load-more
            // appends to them.
            if(resultList != null && resultList.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if(loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(resultList);
                } else {
                    adapter.appendDatas(resultList);
                }
            } else if(loadDataType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            // Load-more stays on only when a full page came back: with a page size of 10, 10 rows
            // enable it and 7 disable it. A refresh compares against getAllPageSize instead.
            if(loadDataType == LoadDataType.REFRESH) {
                if(resultList != null && adapter.getAllPageSize() <= resultList.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if(resultList != null && adapter.getPageSize() <= resultList.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after success and failure alike, so both the refresh and the load-more
            // indicators always stop.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            // Re-applies the current search text so newly loaded rows obey it; a blank keyword
            // leaves the list unfiltered.
            String keyword = edtSearch.getText().toString();
            if (StringUtils.isNotBlank(keyword)) {
                adapter.getFilter().filter(keyword);
            }
        }
    }

}
