/*
 * Shows a pull-to-refresh, load-more list of important parts for the user's organization, with a
 * search box that filters the loaded rows locally. Refresh and load-more both go through loadData,
 * which stores the load type and page window in one shared QueryDataCallback and runs one
 * DelegateRespTask. In the callback, doInBackground fetches a page over HTTP and builds pinyin per
 * item, onPostExecute replaces or appends rows and decides whether load-more stays enabled, and
 * onFinish ends the spinners and reapplies the current search text. A load requested while the
 * previous one is unfinished is dropped.
 */
package com.calratro.iot.user.activity.index;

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
import com.calratro.iot.user.activity.index.adapter.ImportantPartListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ImportantPartVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

public class ImportantPartActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImportantPartListAdapter adapter;
    private ImprovedSwipeLayout swipeLayout;
    private SearchEditText edtSearch;
    private ListView listView;
    private View viewDataNull;

    /**
     * One task, built on the first load and executed again for each later load.
     */
    private DelegateRespTask queryTask;
    /**
     * One callback whose page fields are overwritten before each execute; this is why loadData
     * refuses to start a load while one is running.
     */
    private QueryDataCallback queryDataCallback;
    /**
     * Wraps swipeLayout to add load-more at the list end on top of pull-to-refresh.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10_search_edit);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isNew) {
        super.initView(isNew);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
        viewDataNull = findViewById(R.id.viewDataNull);

        adapter = new ImportantPartListAdapter(this);

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard before leaving so it does not stay open over the details
                // screen.
                hideSoftInput(edtSearch);
                Object object = parent.getItemAtPosition(position);
                if (object == null) {
                    return;
                }
                ImportantPartVO item = (ImportantPartVO) object;
                Intent intent = new Intent(ImportantPartActivity.this.mContext, ImportantPartDetailsActivity.class);
                // Intent.putExtra takes an object only as Serializable or Parcelable, so
                // ImportantPartVO must implement one of them.
                intent.putExtra("extra_data", item);
                startActivity(intent);
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // A swipe gesture goes through the same onRefresh path as the layout's own listener.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Filters on every keystroke using the adapter's filter; rows loaded later are
                // filtered again in onFinish.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initData() {
        setTitle(R.string.title_menu_smart_fire_buwei);
        // Starts the first load by triggering the swipe layout's refresh instead of calling
        // loadData directly.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // On the first call the callback is created; on later calls, a task that has not finished
        // makes this return, so for example a load-more during a refresh is dropped.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(loadDataType);
        // Load-more advances the start through pageStartIncreasing and requests getPageSize rows;
        // a refresh resets to the initial start and requests getAllPageSize rows.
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

    @Override
    protected void onDestroy() {
        // Cancels any running task before the base class tears the activity down.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {

        int pageStart;
        int pageSize;
        LoadDataType loadDataType;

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
            // The page window is read from fields that loadData set before execute.
            PaginationParams params = new PaginationParams(pageStart, pageSize);
            UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // Without a stored user or organization id the request goes out without an org filter.
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(ImportantPartActivity.this, "http://gateway.example/odaw/important_parts", params.toString());
            // A code other than 201 is returned unchanged so that onPostExecute can show its
            // message.
            if (resData.getCode() != 201) {
                return resData;
            }
            List<ImportantPartVO> list = json4Objs(resData.getData(), ImportantPartVO.class);
            if (list != null && list.size() > 0) {
                for (ImportantPartVO vo : list) {
                    // Pinyin is built here, off the UI thread, before the items reach the adapter.
                    vo.buildPinyin();
                }
            }
            // A new ResData carries the code and message, with the parsed list in transSparams,
            // which onPostExecute reads instead of the raw data.
            ResData returnData = new ResData(resData.getCode(), resData.getMessage());
            returnData.setTransSparams(list);
            return returnData;
        }

        @Override
        public void onPostExecute(ResData result) {
            // On failure a refresh empties the list, while a load-more keeps the rows already
            // shown; load-more is disabled in both cases.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<ImportantPartVO> datas = result.getTransSparams();
            if (datas != null && datas.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(datas);
                } else {
                    adapter.appendDatas(datas);
                }
            } else {
                // An empty refresh clears the list and shows the empty view; an empty load-more
                // leaves the list unchanged.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                }
            }
            // Load-more stays enabled only when a full page came back: with a requested size of
            // 10, 10 rows enable it, while 7 rows mark the last page and disable it.
            if (loadDataType == LoadDataType.REFRESH) {
                if (datas != null && adapter.getAllPageSize() <= datas.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (datas != null && adapter.getPageSize() <= datas.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {
            // This runs after both success and failure, so the refresh and load-more spinners
            // always stop.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
            //保证搜索过滤有数据刷新进来的时候重新过滤
            String str = edtSearch.getText().toString();
            // New rows arrive unfiltered, so the search text still in the box is applied to them
            // again.
            if (StringUtils.isNotBlank(str)) {
                adapter.getFilter().filter(str);
            }
        }
    }

}
