/*
 * Shows a paged list of check records for one device, loaded with pull-to-refresh and with
 * scroll-to-load-more. The device id and archive type come from the launching intent and are
 * carried across activity recreation through saved state. Every load goes through loadData, which
 * sets up the single QueryDataCallback with the load type and the page window and then runs the
 * shared DelegateRespTask. The callback builds the request in doInBackground and parses the
 * response there. In onPostExecute it updates the adapter and the empty-data view, and it decides
 * whether load-more stays enabled. A load requested while the previous task is unfinished is
 * dropped.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.NewUpkeepCheckRecordAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UpkeepCheckRecordVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.TodoType;
import com.calratro.iot.user.vo.params.DidPaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 检查记录
 */
public class CheckRecordActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

  private ImprovedSwipeLayout swipeLayout;
  private ListView listView;
  private View viewDataNull;

  private String deviceId;
  private int archivesType;
  private DelegateRespTask queryTask;
  private SwipeRefreshHelper mSwipeRefreshHelper;

  private QueryDataCallback queryDataCallback;
  private NewUpkeepCheckRecordAdapter adapter = null;

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only a non-blank id and a non-zero type are saved, and restore checks containsKey, so a
    // value that was not saved keeps what it already held.
    if(StringUtils.isNotBlank(deviceId)){
      outState.putString("extra_deviceid",deviceId);
    }
    if(archivesType != 0){
      outState.putInt("extra_archivestype",archivesType);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Android calls this after onCreate, so on recreation these saved values overwrite the ones
    // initData just read from the intent.
    if(savedInstanceState.containsKey("extra_deviceid")){
      deviceId = savedInstanceState.getString("extra_deviceid");
    }
    if(savedInstanceState.containsKey("extra_archivestype")){
      archivesType = savedInstanceState.getInt("extra_archivestype");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_comtbar_listview_divnull_h10);

    // initView must run first because initData calls swipeLayout.autoRefresh(), which needs the
    // layout and its listener in place.
    initView(true);
    initData();
  }

  @Override
  protected void initView(boolean requestNetionEnable) {
    super.initView(requestNetionEnable);

    swipeLayout = findViewById(R.id.swipeLayout);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

    viewDataNull = findViewById(R.id.viewDataNull);

    // The adapter owns the paging counters (page start, page size, all-page size) that loadData
    // reads for each request.
    adapter = new NewUpkeepCheckRecordAdapter(this, getScreenWidth());
    adapter.setTodoType(TodoType.CHECK);
    adapter.setSource(1);

    listView = findViewById(R.id.listView);
    listView.setAdapter(adapter);

    // 下拉刷新
    mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
    mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
      @Override
      public void onfresh() {
        onRefresh();
      }
    });
    // 滚动加载更多
    mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void loadMore() {
        loadData(LoadDataType.LOADMORE);
      }
    });
  }

  private void initData() {
    setTitle(R.string.list_item_alarm_archives_check_record);
    // The intent extras are read before the first refresh so that the query carries the device id.
    deviceId = getIntent().getStringExtra("extra_deviceid");
    archivesType = getIntent().getIntExtra("extra_archivestype", 0);

    swipeLayout.autoRefresh();
  }

  @Override
  public void onRefresh() { loadData(LoadDataType.REFRESH); }
  private void loadData(LoadDataType loadDataType) {
    // One callback object is created and reused. Once it exists, a request made while queryTask is
    // still running returns here, so a pull-down during a load-more (or the reverse) is ignored
    // rather than queued.
    if(queryDataCallback == null){
      queryDataCallback = new QueryDataCallback();
    }else if(queryTask != null && !queryTask.isFinished()){
      return;
    }
    queryDataCallback.setLoadDataType(loadDataType);
    // Load-more asks the adapter to advance its page start and requests one page. Refresh resets
    // to the adapter's initial start and uses its all-page size.
    if(loadDataType == LoadDataType.LOADMORE){//加载更多
      queryDataCallback.setPageStart(adapter.pageStartIncreasing());
      queryDataCallback.setPageSize(adapter.getPageSize());
    }else{//下拉刷新
      queryDataCallback.setPageStart(adapter.getPageStartInit());
      queryDataCallback.setPageSize(adapter.getAllPageSize());
    }
    // The task is created once and executed again for each load. onDestroy cancels it through
    // cancelTasks.
    if(queryTask == null) {
      queryTask = new DelegateRespTask<>(queryDataCallback);
    }
    queryTask.execute();
  }


  @Override
  public void onDestroy() {
    if (queryTask != null) {
      queryTask.cancelTasks();// 清空任务
    }
    super.onDestroy();
  }

  /**查询数据回调*/
  class QueryDataCallback implements DelegateRespCallback<ResData> {

    LoadDataType loadDataType;
    int pageStart;
    int pageSize;

    public QueryDataCallback() { }

    public void setLoadDataType(LoadDataType loadDataType) { this.loadDataType = loadDataType; }
    public void setPageStart(int pageStart) { this.pageStart = pageStart; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }

    @Override
    public ResData doInBackground() {
      // pageStart and pageSize are the values loadData set on this callback just before execute.
      DidPaginationParams didPaginationParams = new DidPaginationParams(pageStart, pageSize);
      didPaginationParams.setDeviceId(deviceId);
      didPaginationParams.setIsMessage("true");

      new OkHttpUtil();
      ResData resData = OkHttpUtil.getResDataCommon(CheckRecordActivity.this,
          "http://server.example/odaw/work_message_reminder",didPaginationParams.toString());

      // 201 is treated as success. The JSON data is parsed into UpkeepCheckRecordVO items and
      // carried in a new ResData through transSparams. Any other code passes through unchanged for
      // onPostExecute to report.
      if(resData.getCode() == 201){
        List<UpkeepCheckRecordVO> resObjs = json4Objs(resData.getData(), UpkeepCheckRecordVO.class);

        resData = new ResData(resData.getCode(),resData.getMessage());
        resData.setTransSparams(resObjs);
      }

      return resData;
    }

    @Override
    public void onPostExecute(ResData resData) {
      // On failure a refresh clears the list, while a failed load-more keeps the rows already
      // shown. Load-more is disabled in both cases.
      if (resData.getCode() != 201) {
        showSnackToast(resData.getMessage());
        if (loadDataType == LoadDataType.REFRESH) {
          adapter.clearDatas();
        }
        mSwipeRefreshHelper.setLoadMoreEnable(false);
      } else {
        List<UpkeepCheckRecordVO> ds = (List<UpkeepCheckRecordVO>) resData.getTransSparams();
        if (ds != null && ds.size() > 0) {
          viewDataNull.setVisibility(View.GONE);
          if (loadDataType == LoadDataType.REFRESH) {
            adapter.clearAndAppendData(ds);
          }else{
            adapter.appendDatas(ds);
          }
        } else if (loadDataType == LoadDataType.REFRESH) {
          adapter.clearDatas();
          viewDataNull.setVisibility(View.VISIBLE);
        }

        // Load-more stays enabled only when a full batch came back. For example, with a page size
        // of 10, a load-more returning 10 items allows another scroll load, while 7 items turns it
        // off.
        if (loadDataType == LoadDataType.REFRESH) {// 下拉刷新
          if (ds != null && adapter.getAllPageSize() <= ds.size()) {
            mSwipeRefreshHelper.setLoadMoreEnable(true);
          } else {
            mSwipeRefreshHelper.setLoadMoreEnable(false);
          }
        } else {
          if (ds != null && adapter.getPageSize() <= ds.size()) {
            mSwipeRefreshHelper.setLoadMoreEnable(true);
          } else {
            mSwipeRefreshHelper.setLoadMoreEnable(false);
          }
        }
      }
    }

    @Override
    public void onFinish() {
      // Both the refresh and the load-more indicators are ended, whichever load type ran.
      mSwipeRefreshHelper.refreshComplete();
      mSwipeRefreshHelper.loadMoreComplete(true);
    }
  }
}
