/*
 * Lists the work orders of one device, of the kind chosen by the navigation type, with
 * pull-to-refresh and paged load more. initData reads the device and the type from the intent.
 * onResume calls onRefresh every time the screen shows, so the first load happens there. loadData
 * builds paging parameters from the adapter, adds org id, work order type and device id, and runs
 * the shared CommRespTask. QueryDataCallback remembers whether the current request is a refresh or
 * a load more; it replaces or appends rows, switches the empty and count views, and enables load
 * more only when a full page came back. Tapping a row in state 0, 1 or 2 opens
 * RepairOrderDetailsActivity for it.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.RepairBusiAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.TodoType;
import com.calratro.iot.user.vo.params.StatePaginationParams1;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 设备的维保工单列表
 */
public class ReconditionDetailsActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private final static int REQCODE_REMARKS = 1;
    private final static int REQCODE_TAKE_PHOTO = 2;
    private final static int REQCODE_CHOICE_DEVICE = 3;
    private final static int REQCODE_RELOAD_DATA = 4;

    private TextView tvTaskCount;

    private DeviceVO deviceVo;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private RepairBusiAdapter adapter;
    private View viewTask;
    private View viewDataNull;
    private QueryDataCallback queryDataCallback;
    private CommRespTask queryTask;
    /**
     * Stays REPAIR when the intent has no extra_navtype.
     */
    private TodoType todoType = TodoType.REPAIR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_recondition_details);

        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean useDefaultToolBar) {
        super.initView(useDefaultToolBar);

        viewTask = findViewById(R.id.viewTask);
        // The count bar stays hidden until a refresh returns rows.
        viewTask.setVisibility(View.GONE);
        tvTaskCount = (TextView) findViewById(R.id.tvTaskCount);

        swipeLayout = (ImprovedSwipeLayout)findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        viewDataNull = findViewById(R.id.viewDataNull);

        adapter = new RepairBusiAdapter(this, getScreenWidth());
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's object is checked for null before use.
                DeviceRepairVO repairVo = (DeviceRepairVO) parent.getItemAtPosition(position);
                if (repairVo == null) {
                    return;
                }
                // Only states 0, 1 and 2 open the detail screen; taps on rows in other states do
                // nothing.
                if (repairVo.getState() == 0
                        || repairVo.getState() == 1
                        || repairVo.getState() == 2) {
                    Intent intent = new Intent(ReconditionDetailsActivity.this, RepairOrderDetailsActivity.class);
                    intent.putExtra("extra_data",repairVo);
                    ReconditionDetailsActivity.this.startActivity(intent);
                }
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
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

    private void initData(){
        setTitle(R.string.index_menu_device_maintain);

        Intent intent = getIntent();
        if(intent.hasExtra("extra_data")){ //设备信息
            deviceVo = (DeviceVO) intent.getSerializableExtra("extra_data");
        }
        if(intent.hasExtra("extra_navtype")){ //导航类型
            todoType = TodoType.getType(intent.getIntExtra("extra_navtype",1));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from the first page on every resume, including the first one after
        // onCreate.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    private void loadData(LoadDataType loadDataType) {
        // A refresh or load more asked for while a query is still running is ignored; the guard
        // runs before setLoadDataType so the running request keeps its own type.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        // onPostExecute reads this type to choose between replacing and appending rows.
        queryDataCallback.setLoadDataType(loadDataType);
        if (queryTask == null) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }

        StatePaginationParams1 params;
        // Refresh asks from the adapter's initial start for getAllPageSize rows, and load more
        // asks from pageStartIncreasing for getPageSize rows. onPostExecute compares against the
        // same sizes to decide whether more pages may exist.
        if (loadDataType == LoadDataType.LOADMORE) {
            params = new StatePaginationParams1(adapter.pageStartIncreasing(), adapter.getPageSize());
        } else {
            params = new StatePaginationParams1(adapter.getPageStartInit(), adapter.getAllPageSize());
        }
        GdcPreferUtil prefUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO loginUser = prefUtil.getUserVo();
        if (loginUser != null && loginUser.getOrgId() != null) {
            params.setOrgId(loginUser.getOrgId().toString());
        }
        if(todoType == TodoType.REPAIR) {
            params.setWorkOrderType("3"); //工单类型：1-保养；2-点检；3-维修
        }else if(todoType == TodoType.UPKEEP) { //保养
            params.setWorkOrderType("1"); //工单类型：1-保养；2-点检；3-维修
        }else if(todoType == TodoType.CHECK) { //点检
            params.setWorkOrderType("2"); //工单类型：1-保养；2-点检；3-维修
        }
        // deviceVo has to arrive through extra_data before the first load, because it is
        // dereferenced here.
        params.setDeviceId(deviceVo.getId()); //设备
        queryTask.execute("http://iot.example/odaw/work_order", params.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQCODE_REMARKS && resultCode == RESULT_OK && requestCode == REQCODE_RELOAD_DATA){
            onRefresh();
        }
    }

    class QueryDataCallback implements CommRespCallback {
        /**
         * Set just before each run, so it always matches the request in flight.
         */
        LoadDataType loadDataType;
        public void setLoadDataType(LoadDataType loadDataType){
            this.loadDataType = loadDataType;
        }
        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                ReconditionDetailsActivity.this.showSnackToast(data.getMessage());
                // On failure only a refresh clears the rows; a failed load more keeps what is
                // already shown.
                if (loadDataType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    viewTask.setVisibility(View.GONE);
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            } else {
                List<DeviceRepairVO> list = ReconditionDetailsActivity.this.json4Objs(data.getData(), DeviceRepairVO.class);
                // Non-empty data replaces the rows on refresh and is appended on load more.
                if (list != null && list.size() > 0) {
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(list);
                        viewDataNull.setVisibility(View.GONE);
                        viewTask.setVisibility(View.VISIBLE);
                    } else {
                        adapter.appendDatas(list);
                    }
                } else {
                    // An empty refresh shows the empty view; an empty load more leaves the list as
                    // it is.
                    if (loadDataType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                        viewTask.setVisibility(View.GONE);
                    }
                }

                // The total comes from the response itself, not from the number of rows shown.
                tvTaskCount.setText(String.valueOf(data.getTotalCount()));

                // Load more stays on only when a full page came back: if getPageSize is 10, a load
                // more that returns 10 rows keeps it enabled, while 7 rows turns it off.
                if (loadDataType == LoadDataType.REFRESH) {
                    if (list != null && adapter.getAllPageSize() <= list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (list != null && adapter.getPageSize() <= list.size()) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after success and failure alike, so both the refresh and load-more indicators
            // stop.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

}
