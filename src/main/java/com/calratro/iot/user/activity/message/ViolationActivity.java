/*
 * Shows a paged list of violation alarm notifications that the user can filter by category and
 * open for detail. A pull-down or a filter change runs a REFRESH query starting from the adapter's
 * initial page, and scrolling to the end runs a LOADMORE query for the next page. Both kinds of
 * query go through one reused DelegateRespTask and its QueryDataCallback. The callback builds the
 * request in doInBackground, then updates the adapter, the empty-data view and the load-more
 * switch in onPostExecute. The filter popup writes promptMsgType, and the callback reads it on the
 * next query.
 */
package com.calratro.iot.user.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.example.zhouwei.library.CustomPopWindow;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.AbnormalReportActivity;
import com.calratro.iot.user.activity.message.adapter.ViolationAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.AppScreenMgr;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NotifiesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.MsgRecordParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * @Decription: 违规告警
 */
public class ViolationActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

  private ImprovedSwipeLayout swipeLayout;
  private ListView listView;
  private View viewDataNull;
  private ViolationAdapter adapter;
  private SwipeRefreshHelper mSwipeRefreshHelper;
  private CustomPopWindow mCustomPopWindow;
  /**
   * Current filter from the popup, sent with the query as promptMsgType unless it is "0" (see
   * doInBackground).
   */
  private String promptMsgType = "0";//类型（0全部（默认）、1环境、2消防、3特殊）

  /**
   * Both are created on the first load and then reused, and a new load request is dropped while
   * this task has not finished.
   */
  private DelegateRespTask queryTask;
  private QueryDataCallback queryDataCallback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_comtbar_listview_divh0);
    // initView must run before initData, because initData calls autoRefresh on swipeLayout, which
    // initView looks up.
    initView(true);
    initData();
  }

  @Override
  protected void initView(boolean initBackToolbar) {
    super.initView(initBackToolbar);
    swipeLayout = findViewById(R.id.swipeLayout);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
    viewDataNull = findViewById(R.id.viewDataNull);

    adapter = new ViolationAdapter(this);
    listView = findViewById(R.id.listView);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped NotifiesVO is passed to AbnormalReportActivity under "extra_data"; a null
        // item opens nothing.
        NotifiesVO vo = (NotifiesVO) parent.getItemAtPosition(position);
        if (vo == null)
          return;
        Intent intent = new Intent(mContext, AbnormalReportActivity.class);
        intent.putExtra("extra_data", vo);
        startActivity(intent);
      }
    });

    // The helper wraps the same swipeLayout, and its refresh callback routes to onRefresh, so
    // every refresh path ends in loadData(REFRESH).
    mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
    // 下拉刷新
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
  }

  private void initData() {
    setTitle(R.string.message_center_violation);
    swipeLayout.autoRefresh();
  }

  @Override
  public void onRefresh() {
    loadData(LoadDataType.REFRESH);
  }

  @SuppressWarnings("unchecked")
  private void loadData(LoadDataType loadDataType) {
    // The first call only creates the callback, since queryTask is still null then; after that, a
    // load-more fired during a running refresh (or the reverse) is ignored rather than queued.
    if (queryDataCallback == null) {
      queryDataCallback = new QueryDataCallback();
    } else if (queryTask != null && !queryTask.isFinished()) {
      return;
    }

    // The shared callback's fields are set before execute because doInBackground reads them to
    // build the request.
    queryDataCallback.setLoadDataType(loadDataType);
    if (loadDataType == LoadDataType.LOADMORE) {
      // LOADMORE takes its start from adapter.pageStartIncreasing() and asks for getPageSize()
      // rows; REFRESH goes back to getPageStartInit() and asks for getAllPageSize() rows.
      queryDataCallback.setPageStart(adapter.pageStartIncreasing());
      queryDataCallback.setPageSize(adapter.getPageSize());
    } else {
      queryDataCallback.setPageStart(adapter.getPageStartInit());
      queryDataCallback.setPageSize(adapter.getAllPageSize());
    }

    if (queryTask == null) {
      queryTask = new DelegateRespTask(queryDataCallback);
    }
    queryTask.execute();
  }

  private void showPopu(View v) {
    View contentView = LayoutInflater.from(this).inflate(R.layout.pop_villation_menu, null);
    handleLogic(contentView);
    // The popup is anchored top-right with a y offset of the anchor's measured height plus the
    // status bar height. For example, a 168 px toolbar and a 72 px status bar give y = 240, just
    // below the toolbar.
    mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
            .setAnimationStyle(R.style.PopupWindowAnimation)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .create()
            .showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, v.getMeasuredHeight() + AppScreenMgr.getStatusBarHeight(ViolationActivity.this));
  }

  private void handleLogic(View contentView) {
    RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup);
    // Each option reloads only when it differs from the current promptMsgType; picking the current
    // option again loads nothing, and the popup is dismissed in both cases.
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.rbEnvir: //环境告警
            if (!promptMsgType.equals("1")) {
              promptMsgType = "1";
              swipeLayout.autoRefresh();
              onRefresh();
            }
            break;
          case R.id.rbFire: //消防告警
            if (!promptMsgType.equals("2")) {
              promptMsgType = "2";
              swipeLayout.autoRefresh();
              onRefresh();
            }
            break;
          case R.id.rbSpecial: //特殊告警（用电超标）
            if (!promptMsgType.equals("3")) {
              promptMsgType = "3";
              swipeLayout.autoRefresh();
              onRefresh();
            }
            break;
          case R.id.rbAll: //全部（默认）
            if (!promptMsgType.equals("0")) {
              promptMsgType = "0"; //全部
              swipeLayout.autoRefresh();
              onRefresh();
            }
            break;
        }
        if (mCustomPopWindow != null) {
          mCustomPopWindow.dissmiss();
        }
      }
    });
    // The listener is attached before this check, so if check changes the selection,
    // onCheckedChanged runs with the current type and loads nothing. Its dismiss call then targets
    // the previously shown popup, if any, because the new one is assigned only after handleLogic
    // returns.
    switch (promptMsgType) {
      case "1":
        radioGroup.check(R.id.rbEnvir);
        break;
      case "2":
        radioGroup.check(R.id.rbFire);
        break;
      case "3":
        radioGroup.check(R.id.rbSpecial);
        break;
      case "0":
      default:
        radioGroup.check(R.id.rbAll);
        break;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_msg_remind_filter, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // If there is no toolbar to anchor to, the menu event is still consumed and no popup is shown.
    if (id == R.id.action_msg_filter) {
      View toolBar = this.getToolBar();
      if (toolBar != null) {
        showPopu(toolBar);
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    // Cancelling on destroy keeps a late result from reaching onPostExecute, which touches the
    // adapter and views of this activity.
    if (queryTask != null)
      queryTask.cancelTasks();
    super.onDestroy();
  }

  /**
   * Holds the parameters of the next query; loadData overwrites them before each execute, so only
   * one query's settings exist at a time.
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

    @Override
    public ResData doInBackground() {
      // orgId is added only when a stored user with an org id exists, and the message type is
      // always "violation".
      MsgRecordParams params = new MsgRecordParams(pageStart, pageSize);
      // 设置归属地
      GdcPreferUtil gdcFyPrefs = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
      UserVO userVo = gdcFyPrefs.getUserVo();
      if (userVo != null && userVo.getOrgId() != null) {
        params.setOrgId(userVo.getOrgId().toString());
      }
      // "0" (all) sends no category filter.
      if (!promptMsgType.equals("0")) {
        params.setPromptMsgType(promptMsgType);
      }
      params.setType("violation");
      OkHttpUtil okHttpUtil = new OkHttpUtil();
      // A code of 201 is what onPostExecute treats as success; doInBackground returns every code
      // unchanged.
      ResData resData = okHttpUtil.getResDataCommon(ViolationActivity.this, "http://iot.example/odaw/message_center/fire_record", params.toString());
      if (resData.getCode() == 201) {
        //do nothing
      }
      return resData;
    }

    @Override
    public void onPostExecute(ResData resData) {
      // On any other code, the message is shown and load-more is disabled; a REFRESH also empties
      // the list, but the empty-data view is left as it was.
      if (resData.getCode() != 201) {
        showSnackToast(resData.getMessage());
        if (loadDataType == LoadDataType.REFRESH) {
          adapter.clearDatas();
        }
        mSwipeRefreshHelper.setLoadMoreEnable(false);
        return;
      }
      // Data is parsed into NotifiesVO objects; a null or empty result clears the list and shows
      // the empty view on REFRESH, and changes nothing on LOADMORE.
      List<NotifiesVO> list = json4Objs(resData.getData(), NotifiesVO.class);
      if (list != null && list.size() > 0) {
        viewDataNull.setVisibility(View.GONE);
        if (loadDataType == LoadDataType.REFRESH) {
          adapter.clearAndAppendData(list);
        } else {
          adapter.appendDatas(list);
        }
      } else if (loadDataType == LoadDataType.REFRESH) {
        adapter.clearDatas();
        viewDataNull.setVisibility(View.VISIBLE);
      }
      // 如果下拉刷新返回数据数小于每页条数，不再启用加载更多
      if (loadDataType == LoadDataType.REFRESH) {
        // Load-more stays on only when a full batch came back. For example, with getAllPageSize()
        // of 20, 20 rows enable it and 15 rows disable it; the LOADMORE branch applies the same
        // test against getPageSize().
        if (null != list && adapter.getAllPageSize() <= list.size()) // 可以加载更多
          mSwipeRefreshHelper.setLoadMoreEnable(true);
        else
          mSwipeRefreshHelper.setLoadMoreEnable(false);
      }
      // 加载更多,如无返回数据或者返回数小于每页条数，加载更多禁掉
      else {
        if (null != list && adapter.getPageSize() <= list.size()) {
          mSwipeRefreshHelper.setLoadMoreEnable(true);
        } else {
          mSwipeRefreshHelper.setLoadMoreEnable(false);
        }
      }
    }

    @Override
    public void onFinish() {
      // Both indicators are stopped after every query, whichever kind ran and whether or not it
      // succeeded.
      mSwipeRefreshHelper.refreshComplete();
      mSwipeRefreshHelper.loadMoreComplete(true);
    }
  }
}
