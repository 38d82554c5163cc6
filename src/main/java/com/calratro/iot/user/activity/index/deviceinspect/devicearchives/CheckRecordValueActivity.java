/*
 * Shows the values recorded for one check record. The record arrives as a serialized
 * UpkeepCheckRecordVO in the intent and is kept across recreation through saved state.
 * Pull-to-refresh is the only trigger. loadData reuses one callback and one DelegateRespTask, and
 * it ignores a refresh while an earlier run is unfinished. The callback requests the values by the
 * record's id and parses a 201 response into PatrolStandardValueVO items. onPostExecute then
 * replaces the whole list or shows the empty-data view, because there is no paging.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter.PatrolStandardValueListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.PatrolStandardValueVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UpkeepCheckRecordVO;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;
import java.util.Locale;

/**
 * 检查结果列表
 */
public class CheckRecordValueActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

  private DelegateRespTask queryTask;
  private QueryDataCallback queryDataCallback;

  private ImprovedSwipeLayout swipeLayout;
  private ListView listView;
  private View viewDataNull;
  private SwipeRefreshHelper mSwipeRefreshHelper;

  // 用于存储数据
  private PatrolStandardValueListAdapter adapter;

  private UpkeepCheckRecordVO upkeepCheckRecordVO;

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The record is saved only when present, and restore reads it back only when the key exists.
    if (upkeepCheckRecordVO != null) {
      outState.putSerializable("extra_data",upkeepCheckRecordVO);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if(savedInstanceState.containsKey("extra_data")){
      // This runs after onCreate, so a restored record replaces the one initData read from the
      // intent.
      upkeepCheckRecordVO = (UpkeepCheckRecordVO) savedInstanceState.getSerializable("extra_data");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_comtbar_listview_divnull_h10);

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

    adapter = new PatrolStandardValueListAdapter(this);

    listView = findViewById(R.id.listView);
    listView.setAdapter(adapter);

    // 下拉刷新
    mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
    // No load-more listener is registered, so every load replaces the full list.
    mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
      @Override
      public void onfresh() {
        onRefresh();
      }
    });
  }

  private void initData() {
    setTitle("检测内容");

    // The record must be set before the first refresh because doInBackground reads its id.
    upkeepCheckRecordVO = (UpkeepCheckRecordVO) getIntent().getSerializableExtra("extra_data");

    swipeLayout.autoRefresh();
  }

  @Override
  public void onRefresh() { loadData(); }
  private void loadData() {
    // As in the check-record list, the callback and task are reused, and a refresh during an
    // unfinished run is dropped.
    if(queryDataCallback == null){
      queryDataCallback = new QueryDataCallback();
    }else if(queryTask != null && !queryTask.isFinished()){
      return;
    }
    if(queryTask == null) {
      queryTask = new DelegateRespTask<>(queryDataCallback);
    }
    queryTask.execute();
  }

  @Override
  protected void onDestroy() {
    if (queryTask != null) {
      queryTask.cancelTasks();// 清空任务
    }
    super.onDestroy();
  }

  /**查询数据回调*/
  class QueryDataCallback implements DelegateRespCallback<ResData> {

    public QueryDataCallback() { }

    @Override
    public ResData doInBackground() {

      // The record id fills the path placeholder. The fixed Locale.CHINA keeps the formatting
      // independent of the device locale.
      ResData resData = OkHttpUtil.getResDataCommon(CheckRecordValueActivity.this,
          String.format(Locale.CHINA,"http://server.example/odaw/business_data/values/%1$s",upkeepCheckRecordVO.getId()));

      // On 201 the data is parsed into PatrolStandardValueVO items and carried in a new ResData
      // through transSparams. Other codes pass through unchanged.
      if(resData.getCode() == 201){
        List<PatrolStandardValueVO> resObjs = json4Objs(resData.getData(), PatrolStandardValueVO.class);

        resData = new ResData(resData.getCode(),resData.getMessage());
        resData.setTransSparams(resObjs);
      }

      return resData;
    }

    @Override
    public void onPostExecute(ResData resData) {
      // A failure clears the list but leaves the empty-data view's visibility as it was.
      if (resData.getCode() != 201) {
        showSnackToast(resData.getMessage());
        adapter.clearDatas();
      } else {
        List<PatrolStandardValueVO> ds = (List<PatrolStandardValueVO>) resData.getTransSparams();
        if (ds != null && ds.size() > 0) {
          viewDataNull.setVisibility(View.GONE);
          adapter.clearAndAppendData(ds);
        } else{
          adapter.clearDatas();
          viewDataNull.setVisibility(View.VISIBLE);
        }
      }
    }

    @Override
    public void onFinish() {
      // Only the refresh indicator needs ending, since this screen has no load-more.
      mSwipeRefreshHelper.refreshComplete();
    }
  }
}
