/*
 * Lists live measure-point readings for one device part and lets the user send control commands to
 * a point. Pull-to-refresh, load-more and the first automatic refresh all go through loadData. It
 * reuses one DelegateRespTask and QueryDataCallback, takes its paging values from the adapter, and
 * skips a request while the previous one is unfinished. Control clicks from the adapter go
 * straight to switchControlled, or through a password dialog first for type "5". A successful
 * command triggers a refresh. mDevicePartsVO, read from the intent, limits the query to one part
 * and labels items opened full screen.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.adapter.RealTimeDataAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.PointRecFullScreenActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DevicePartsVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.AlarmConfirmParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.text.MessageFormat;
import java.util.List;

/**
 * 环保监控->污染源管理->实时关联数据
 */
public class RealTimeDataActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Part passed in as extra_data. It may be null; then no part id is sent and clicked items are
     * not relabelled.
     */
    DevicePartsVO mDevicePartsVO;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ListView listView;
    private RealTimeDataAdapter adapter;
    /**
     * Created on the first load and executed again for every later page; its callback's fields are
     * changed before each run.
     */
    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    // 上拉加载下拉刷新助手类
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Created lazily and reused. Each show installs a new listener bound to the point being
     * controlled.
     */
    private MonitorControlPasswordDialog pwDialog;
    private CommRespTask switchTask;
    /**
     * Once this callback exists, switchControlled refuses new commands while switchTask is still
     * running.
     */
    SwitchCommonRespCallback switchCommonCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_comtbar_listview_divh0);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean hasBackBtn) {
        super.initView(hasBackBtn);
        mDevicePartsVO = (DevicePartsVO) getIntent().getSerializableExtra("extra_data");

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new RealTimeDataAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MeasurePointVO mMeasurePointVO = (MeasurePointVO) parent.getItemAtPosition(position);
                // Only points with a non-zero display icon open the full-screen view. A null item,
                // a null icon or 0 ignores the click.
                if (mMeasurePointVO == null || mMeasurePointVO.getDisplayIcon() == null || mMeasurePointVO.getDisplayIcon() == 0)
                    return;
                // When part data was passed in, the device and part names are written onto the
                // item before it is sent as extra_data.
                if (mDevicePartsVO != null) {
                    mMeasurePointVO.setDeviceName(mDevicePartsVO.getName());
                    mMeasurePointVO.setDeviceImpPartName(mDevicePartsVO.getDeviceName());
                }
                Intent intent = new Intent(RealTimeDataActivity.this, PointRecFullScreenActivity.class);
                intent.putExtra("extra_data", mMeasurePointVO);
                RealTimeDataActivity.this.startActivity(intent);
                // Enter animation 0 means none; only the exit uses zoom_exit.
                RealTimeDataActivity.this.overridePendingTransition(0, R.anim.zoom_exit);
            }
        });
        //上拉加载下拉刷新助手类
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        // The helper's own refresh gesture is routed to onRefresh, so every refresh takes the same
        // REFRESH path through loadData.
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
        adapter.setOnSwitcClickListener(new RealTimeDataAdapter.OnSwitcClickListener() {
            @Override
            public void onClick(View view, MeasurePointVO mMeasurePointVO, String type) {
                //下发控制类型,3消音，4复位，9自检
                if ("5".equals(type)) {//需验证密码
                    // Type "5" is only sent after the dialog collects a non-blank password; the
                    // other types go out at once with a null password.
                    showPwDialog(mMeasurePointVO);
                } else {
                    switchControlled(mMeasurePointVO, null, type);
                }
            }
        });
    }

    //下发控制
    private void switchControlled(MeasurePointVO mMeasurePointVO, String pwd, String type) {
        // On the first call the callback is created and no busy check is made. After that, a
        // command sent while switchTask is unfinished is dropped silently, with no progress dialog
        // or toast.
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else {
            if (switchTask != null && !switchTask.isFinished())
                return;
        }
        // The type is stored on the shared callback before executing, so onPostExecute picks the
        // message for this command.
        switchCommonCallback.setType(type);
        if (switchTask == null) {
            switchTask = new CommRespTask(this, switchCommonCallback);
        }
        updateProgressDialog("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        // orgId is sent only when a stored user with an org id exists; otherwise the parameter
        // stays unset.
        UserVO odawUserVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (odawUserVo != null && odawUserVo.getOrgId() != null) {
            params.setOrgId(odawUserVo.getOrgId() + "");
        }
        params.setPointId(mMeasurePointVO.getId());
        params.setPointValue(mMeasurePointVO.getPointValue());
        params.setPassWord(pwd);
        params.setType(type);
        switchTask.execute("https://odaw.service.example/odaw/measure_points/switch_control", params.toString());
    }

    //显示密码框
    private void showPwDialog(final MeasurePointVO vo) {
        // Reusing the dialog, and dismissing it if it is already visible, keeps at most one
        // password dialog on screen.
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(mContext);
        } else if (pwDialog.isShowing()) {
            pwDialog.dismiss();
        }
        // The listener is replaced on each show so the confirm button acts on the point that
        // opened the dialog, not an earlier one.
        pwDialog.setOnViewClickListener(new ViewClickListener(vo));
        pwDialog.show();
    }

    /**
     * 确定按钮点击事件
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {

        MeasurePointVO point;

        public ViewClickListener(MeasurePointVO point) {
            this.point = point;
        }

        @Override
        public void onClick(View v, String pwd) {
            //判断密码是否有输入
            if (StringUtils.isBlank(pwd)) {
                showSnackToast("请输入密码");
                return;
            }
            // Always type "5" here, so the result toast uses the generic success or failure text
            // rather than a command name.
            switchControlled(point, pwd, "5");
        }
    }

    private void initData() {
        setTitle(R.string.title_menu_environmental_realtimedata);
        // The first load is started by the swipe layout's autoRefresh; initData requests nothing
        // directly.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载数据
     */
    private void loadData(LoadDataType loadDataType) {
        // The first call only creates the callback. Later calls return early while queryTask is
        // still running, so a refresh or load-more gesture made then is ignored.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished())
                return;
        }
        queryDataCallback.setLoadDataType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {
            // Load-more asks for one page of the adapter's page size, starting at the value
            // pageStartIncreasing returns.
            queryDataCallback.setPageStart(adapter.pageStartIncreasing());// PAGESTART每次+1
            queryDataCallback.setPageSize(adapter.getPageSize());
        } else {
            // Refresh goes back to the adapter's initial page start but asks for getAllPageSize
            // items. After several load-mores, a refresh therefore reloads what the adapter counts
            // as already loaded, not only the first page.
            queryDataCallback.setPageStart(adapter.getPageStartInit());// PAGESTART重置
            queryDataCallback.setPageSize(adapter.getAllPageSize());// 下拉刷新加载所有已加载数据
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<ResData>(queryDataCallback);
        }
        queryTask.execute();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {

        LoadDataType loadDataType;
        int pageStart, pageSize;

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
            // Reads the paging values that loadData stored on this callback just before execute.
            AlarmConfirmParams params = new AlarmConfirmParams(pageStart, pageSize);
            UserVO odawUserVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (odawUserVo != null && odawUserVo.getOrgId() != null) {
                params.setOrgId(odawUserVo.getOrgId() + "");
            }
            if (mDevicePartsVO != null) {
                params.setPartId(mDevicePartsVO.getId() + "");
            }
            // The last path segment is always "15".
            String url = MessageFormat.format("http://odaw.service.example/odaw/real_time_monitor/real_time_data_second/{0}", "15");
            return OkHttpUtil.getResDataCommon(RealTimeDataActivity.this, url, params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Any code other than 201 is treated as failure. The message is shown, a refresh also
            // empties the list, and load-more is switched off for both kinds of request.
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());//显示错误信息
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                //停止加载更多
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            // pointList may be null or empty. An empty load-more leaves the list as it is, while
            // an empty refresh clears it and shows the empty view.
            List<MeasurePointVO> pointList = json4Objs(resData.getData(), MeasurePointVO.class);
            if (pointList != null && pointList.size() > 0) {
                viewDataNull.setVisibility(View.GONE);
                if (loadDataType == LoadDataType.REFRESH) {// 下拉刷新
                    adapter.clearAndAppendData(pointList);
                } else {
                    adapter.appendDatas(pointList);
                }
            } else if (loadDataType == LoadDataType.REFRESH) {
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
            if (loadDataType == LoadDataType.REFRESH) {//下拉刷新
                // Fewer items than requested means nothing more to fetch, so load-more is
                // disabled. Example: if getAllPageSize returns 20, a refresh returning 15 gives 20
                // > 15 and disables it, while 20 returned keeps it on.
                if (pointList == null || adapter.getAllPageSize() > pointList.size()) {
                    //刷新后，加载更多不可以使用
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                } else {
                    //刷新后，数据够，继续允许加载更多
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }
            } else {//上拉加载更多
                // The same rule per page: with a page size of 10, a page of 7 ends load-more and a
                // full page of 10 keeps it available.
                if (pointList == null || adapter.getPageSize() > pointList.size()) {
                    //停止加载更多
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                } else {
                    //重置加载状态
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Ends both the refresh and load-more indicators, whichever kind of request this run
            // was.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * 通用请求结果回调接口（除数据查询）
     */
    class SwitchCommonRespCallback implements CommRespCallback {

        /**
         * Starts as "5", but switchControlled sets the type before every run.
         */
        String type = "5";

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only types 3, 4 and 9 get a command name, and type 5 uses its own messages. Any
            // other type keeps the empty name, so its toast shows only the success or failure
            // suffix.
            String commandName = "";
            if ("3".equals(type)) {
                commandName = "消音";
            } else if ("4".equals(type)) {
                commandName = "复位";
            } else if ("9".equals(type)) {
                commandName = "自检";
            }
            if (resData.getCode() == 201) {
                if ("5".equals(type)) {
                    showSnackToast("您的操作已成功。请等待数据更新");
                } else {
                    showSnackToast(commandName + "下发成功！");
                }
                // A successful command reloads the list through the normal refresh path so the new
                // values show up.
                onRefresh();
            } else {
                if ("5".equals(type)) {
                    showSnackToast("您的操作已失败。");
                } else {
                    showSnackToast(commandName + "下发失败！");
                }
            }
        }

        @Override
        public void onFinish() {
            // Dismisses the password dialog whatever the command type or result. The dialog is
            // null if no password command was ever started.
            if (pwDialog != null) {
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }
    }
}
