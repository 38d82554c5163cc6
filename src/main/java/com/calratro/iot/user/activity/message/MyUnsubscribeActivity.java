/*
 * Shows a pull-to-refresh list of message subscription entries that the user can tick and then
 * unsubscribe from in one request. Opening the screen starts an automatic refresh, which runs
 * QueryDataCallback through a reused DelegateRespTask. Its results replace or extend the adapter's
 * data and decide whether further paging is enabled. Tapping a row toggles its checked flag. The
 * footer button, attached only while the list has rows, sends all checked entries through
 * UnSubscirbeCallback, and a successful send reloads the list. Each of the two tasks is created
 * once, reused afterwards, skipped while still running, and cancelled when the activity is
 * destroyed.
 */
package com.calratro.iot.user.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.message.adapter.MyUnsubscribeAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.IdsParams;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class MyUnsubscribeActivity extends BaseCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
    private Button btnOk;
    /**
     * Inflated once in initView and attached to the list only while it holds rows; it carries the
     * submit button, so the button is not shown while the list is empty.
     */
    private View footerView;
    private ListView listView;
    private MyUnsubscribeAdapter adapter;
    private ImprovedSwipeLayout swipeLayout;
    /**
     * Callback and task are created lazily on the first load and then reused; loadData overwrites
     * the callback's paging fields before each run.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Image shown in place of the list when a refresh returns no rows.
     */
    private ImageView viewDataNull;
    private UnSubscirbeCallback unSubscirbeCallback;
    private DelegateRespTask unSubscirbeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_unsubscribe);
        // initView must run before initData, because initData calls autoRefresh on the swipe
        // layout that initView looks up.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean needLoadData) {
        super.initView(needLoadData);
        listView = (ListView) findViewById(R.id.listView);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = (ImageView) findViewById(R.id.viewDataNull);

        adapter = new MyUnsubscribeAdapter(this);
        // Inflated with a null parent, so it is not attached here; onPostExecute adds it as a list
        // footer once data arrives.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.listitem_unsubscribe_botton, null);
        btnOk = (Button) footerView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer row has no data object, so a null item is ignored rather than
                // toggled.
                NotifiesVO data = (NotifiesVO) adapterView.getItemAtPosition(position);
                if (data == null) {
                    return;
                }
                // Only the in-memory flag changes; the checked state is read back from the adapter
                // when the footer button is pressed.
                data.setChecked(!data.isChecked());
                adapter.notifyDataSetChanged();
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // Load-more stays off until a successful page suggests the server may have more rows.
        mSwipeRefreshHelper.setLoadMoreEnable(false);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                MyUnsubscribeActivity.this.onRefresh();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                MyUnsubscribeActivity.this.loadData(LoadDataType.LOADMORE);
            }
        });
    }

    private void initData() {
        setTitle(R.string.title_activity_my_unsubscribe);
        // The initial list load is started here through the swipe layout rather than by calling
        // loadData directly.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {

            // Counts the checked rows only to reject an empty selection; the request itself
            // re-reads the adapter's checked flags in the background.
            List<NotifiesVO> lst = adapter.getDatas();
            List<NotifiesVO> newLst = new ArrayList<>();
            for (NotifiesVO vo : lst) {
                if (vo.isChecked()) {
                    newLst.add(vo);
                }
            }
            if (newLst.size() == 0) {
                this.showSnackToast("请至少选择一个设备");
                return;
            }
            unSubscribe();
        }
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * REFRESH restarts from the adapter's initial page start with getAllPageSize rows, while
     * LOADMORE takes the adapter's next start with getPageSize rows.
     */
    private void loadData(LoadDataType dataType) {
        // A request that arrives while the previous query is unfinished is dropped, not queued, so
        // a refresh during a pending load-more is ignored, and the reverse.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }

        queryDataCallback.setLoadDataType(dataType);
        if (dataType == LoadDataType.LOADMORE) {
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            queryDataCallback.setPageStart(adapter.getPageStartInit());
            queryDataCallback.setPageSize(adapter.getAllPageSize());
        }
        // The same task instance is executed again on later loads.
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }



    /**
     * Follows the same reuse-and-skip pattern as loadData; the progress dialog opened here is
     * closed by the callback's onFinish.
     */
    protected void unSubscribe() {
        if (unSubscirbeCallback == null) {
            unSubscirbeCallback = new UnSubscirbeCallback();
        } else if (unSubscirbeTask != null && !unSubscirbeTask.isFinished()) {
            return;
        }
        if (unSubscirbeTask == null) {
            unSubscirbeTask = new DelegateRespTask(unSubscirbeCallback);
        }
        updateProgressDialog("正在提交···", false);
        unSubscirbeTask.execute();
    }

    /**
     * Holds the paging values for the next query; loadData sets them before execute, and
     * doInBackground reads them.
     */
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
            String url = "http://iot-api.example/app/message_center/devices";
            PaginationParams params = new PaginationParams(pageStart, pageSize);
            ResData resData = OkHttpUtil.getResDataCommon(mContext, url, params.toString());
            // Code 201 marks success throughout this screen; any other code returns the raw
            // response so that onPostExecute shows its message.
            if (resData.getCode() != 201) {
                return resData;
            }
            // Parses the data payload into NotifiesVO items and returns a fresh ResData carrying
            // only the code, the message and the parsed list.
            List<NotifiesVO> lst = json4Objs(resData.getData(), NotifiesVO.class);
            resData = new ResData(resData.getCode(), resData.getMessage());
            resData.setTransSparams(lst);
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // On failure a refresh empties the list, while a failed load-more keeps what is
            // already shown; in both cases paging is turned off.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            List<NotifiesVO> lst = resData.getTransSparams();

            if (lst != null && lst.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                // The count check keeps the footer from being added twice across repeated
                // refreshes; no other footer is added, so a count of 1 means this one.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }

                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearAndAppendData(lst);
                } else {
                    adapter.appendDatas(lst);
                }
            } else {
                // An empty load-more page leaves the list and the footer as they are.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewDataNull.setVisibility(View.VISIBLE);
                    if (listView.getFooterViewsCount() == 1) {
                        listView.removeFooterView(footerView);
                    }
                }
            }

            // Paging stays enabled only when a full page came back: with a page size of 10,
            // receiving 10 rows enables load-more and receiving 7 disables it. A null list
            // disables it.
            if (loadDataType == LoadDataType.REFRESH) {
                if (lst != null && adapter.getAllPageSize() <= lst.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            } else {
                if (lst != null && adapter.getPageSize() <= lst.size()) {
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                } else {
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                }
            }
        }

        @Override
        public void onFinish() {

            // Clears both the refresh and load-more indicators, whichever kind of load ran.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    /**
     * Sends the checked rows as comma-separated id and device-id lists in a delete request.
     */
    class UnSubscirbeCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            String url = "http://iot-api.example/app/message_center/subscribe";

            List<NotifiesVO> lst = adapter.getDatas();
            String returnId="";
            StringBuilder idsStr = new StringBuilder();
            StringBuilder deviceIdsStr = new StringBuilder();
            for (NotifiesVO notifiesVO : lst) {
                if (notifiesVO.isChecked()) {
                    // Rows with a blank id are left out of the id list, but their device id is
                    // still added, so the two lists can differ in length.
                    if (StringUtils.isNotBlank(notifiesVO.getId())) {
                        idsStr.append(notifiesVO.getId()).append(",");
                    }
                    deviceIdsStr.append(notifiesVO.getDeviceId()).append(",");
                }
            }
            returnId = idsStr.toString();
            String returnDeviceId = deviceIdsStr.toString();
            // Strips the trailing comma: ids a and b build "a,b,", which becomes "a,b". If nothing
            // was appended, the string stays empty.
            if (returnId.contains(",")) {
                returnId = returnId.substring(0, returnId.lastIndexOf(","));
            }
            if (returnDeviceId.contains(",")) {
                returnDeviceId = returnDeviceId.substring(0, returnDeviceId.lastIndexOf(","));
            }
            IdsParams idsParams = new IdsParams();
            idsParams.setIds(returnId);
            idsParams.setDeviceIds(returnDeviceId);
            String params = idsParams.toString();
            return OkHttpUtil.deleteResDataCommon(mContext, url, params);
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Both branches show the server message; only success reloads the list.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
            } else {
                onRefresh();
                showSnackToast(resData.getMessage());
            }
        }

        @Override
        public void onFinish() {
            // Closes the dialog opened in unSubscribe whether or not the request succeeded.
            closeProgressDialog();
        }
    }


    /**
     * start activity
     */
    public static void actionSart (Context activity){

            // Starts the screen with no extras; it loads all its data itself.
            activity.startActivity(new Intent(activity, MyUnsubscribeActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Either task may still be null if the user never loaded or submitted, hence the checks.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (unSubscirbeTask != null) {
            unSubscirbeTask.cancelTasks();
        }
        super.onDestroy();
    }
}
