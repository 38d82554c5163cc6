/*
 * Lists the devices with overdue patrol tasks for a chosen date, with pull-to-refresh and paged
 * load-more. initView wires up the views, the adapter, the refresh helper and the date popup.
 * initData sets the date to today and starts an automatic refresh, which reaches loadData with
 * REFRESH through onRefresh. loadData builds paging parameters from the adapter, adds the
 * logged-in user's organisation and id, and runs one shared task. QueryDataCallback then replaces
 * or appends rows and decides whether load-more stays enabled. preDate is the query date shared by
 * the date popup, the loader and the saved state.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.adapter.PatrolDevicesListAdapter;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.PatrolRecordActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.PatrolDevicesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.ArchivesType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.DpRiskParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.calendar.DatePopView;
import com.calratro.iot.user.widget.calendar.DateView;
import com.calratro.iot.user.widget.wheel.WheelDateView;

import java.util.List;

/**
 * 巡检管理，巡检超期任务
 */
public class RiskCheckOverdueActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	/**
	 * Sent as the query's begin time on every load.
	 */
	private String preDate;//选择的日期

	/**
	 * 基础变量
	 */
	private SwipeRefreshHelper mSwipeRefreshHelper;
	private ListView listView;
	private ImprovedSwipeLayout swipeLayout;
	private PatrolDevicesListAdapter adapter;
	private View viewDataNull;
	
	/**
	 * 查询巡检任务
	 */
	private QueryDataCallback queryDataCallback;
	private CommRespTask queryTask;
	
	private WheelDateView wdvQueryMonth;
	private LinearLayout viewQueryDate;
	private ImageView ivPreDate;
	private ImageView ivNextDate;

	private DatePopView datePopView;
	private DateView dvQueryDate;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A blank date is not saved, so a restore then keeps whatever preDate already holds.
		if(StringUtils.isNotBlank(preDate)){
			outState.putString("extra_data", preDate);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null && savedInstanceState.containsKey("extra_data")){
			preDate = savedInstanceState.getString("extra_data");
		}
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_risk_check_overdue);
        initView(true);
        initData();
	}
	
	/**
	 * Both the popup and preDate are set to today with offset 0 so that they agree, and only then
	 * does the automatic refresh fire the first load.
	 */
	private void initData(){
		setTitle(R.string.title_overdue_task);
		datePopView.resetDate();
        dvQueryDate.setQueryButtonClickListenerNull(false);
		dvQueryDate.setVisibility(View.VISIBLE);
		datePopView.toPreDDate(0);
		preDate = DateUtil.getPreDDate(DateUtil.getCurrDate(), 0);
		swipeLayout.autoRefresh();
	}
	
	@Override
	protected void initView(boolean isInit) {
		super.initView(isInit);
		dvQueryDate = (DateView) findViewById(R.id.dvQueryDate);
		dvQueryDate.setOnClickListener(this);
		wdvQueryMonth = (WheelDateView) findViewById(R.id.wdvQueryMonth);
		wdvQueryMonth.setOnClickListener(this);
		viewQueryDate = (LinearLayout) findViewById(R.id.viewQueryDate);
		viewQueryDate.setOnClickListener(this);
		ivPreDate = (ImageView) findViewById(R.id.ivPreDate);
		ivPreDate.setOnClickListener(this);
		ivNextDate = (ImageView) findViewById(R.id.ivNextDate);
		ivNextDate.setOnClickListener(this);

		adapter = new PatrolDevicesListAdapter(this);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// Tapping a row opens that device's patrol records, passing the device id and the DEVICE
		// archive type.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PatrolDevicesVO vo = (PatrolDevicesVO)parent.getItemAtPosition(position);
				if(vo==null){
					return;
				}
				Intent intent = new Intent(RiskCheckOverdueActivity.this, PatrolRecordActivity.class);
				intent.putExtra("extra_deviceid", vo.getId());
				intent.putExtra("extra_archivestype", ArchivesType.DEVICE.getTypeInt());
				startActivity(intent);
			}
		});
        
		swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

		viewDataNull = findViewById(R.id.viewDataNull);
		
		// The helper wraps the swipe layout; its refresh goes through onRefresh, and its load-more
		// goes straight to loadData with LOADMORE.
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

		datePopView = new DatePopView(this);

		dvQueryDate.setValue(datePopView);
		// The listener ignores its three arguments and reads the popup's selected date, then
		// refreshes the list for that date.
		datePopView.addOnSelectListener(new DatePopView.OnSelectListener() {
			@Override
			public void setValue(String v, String v1, String v2) {
				preDate = datePopView.getSelectDate();
				swipeLayout.autoRefresh();
			}
		});

	}
	@Override
	public void onRefresh() {
		loadData(LoadDataType.REFRESH);
	}

	/**
	 * The first call only creates the callback; after that, a call made while the shared task is
	 * still running returns at once, so a refresh asked for during a pending load-more is dropped.
	 */
	private void loadData(LoadDataType loadDataType){
		if(queryDataCallback==null){
			queryDataCallback = new QueryDataCallback();
		}else{
			if(queryTask!=null&&!queryTask.isFinished()){
				return;
			}
		}
		// The load type is stored on the shared callback before the task runs, because
		// onPostExecute reads it to choose between replacing and appending.
		queryDataCallback.setLoadDataType(loadDataType);
		if(queryTask==null){
			queryTask = new CommRespTask(this, queryDataCallback);
		}
		DpRiskParams params;
		// Load-more asks the adapter for the next page start with the normal page size, while a
		// refresh starts again from the adapter's initial start and uses getAllPageSize.
		if(loadDataType==LoadDataType.LOADMORE){
			//加载更多
			params = new DpRiskParams(adapter.pageStartIncreasing(), adapter.getPageSize());
		}else{
			//重新载入，下拉刷新
			params = new DpRiskParams(adapter.getPageStartInit(), adapter.getAllPageSize());
		}
		GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
		UserVO userVO = gdcPreferUtil.getUserVo();
		// The organisation and assignee filters are added only when a stored user with an org id
		// exists; otherwise neither is sent.
		if(userVO!=null&&userVO.getOrgId()!=null){
			params.setOrgId(userVO.getOrgId().toString());
			// The user id goes through toString and Integer.parseInt, so an id that is not an
			// integer throws NumberFormatException here.
			params.setAssignUserId(Integer.parseInt(userVO.getId().toString()));
		}

		params.setBeginTime(preDate);
		queryTask.execute("http://iot-api.example/inspect/patrol_plan_records/over_devices", params.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivPreDate:
			// The previous-date arrow passes 1 to the popup and the next-date arrow passes -1.
			datePopView.toPreDDate(1);
			break;
		case R.id.ivNextDate:
			datePopView.toPreDDate(-1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles the result for both load types; the type comes from the last setLoadDataType call.
	 */
	class QueryDataCallback implements CommRespCallback {
		LoadDataType loadDataType;

		public QueryDataCallback() {}

		public void setLoadDataType(LoadDataType loadDataType){
			this.loadDataType = loadDataType;
		}

		@Override
		public void onPostExecute(ResData result) {
			if(result.getCode()==201){
				List<PatrolDevicesVO> list = json4Objs(result.getData(), PatrolDevicesVO.class);
				// A refresh that returns rows replaces the list and hides the empty view, and a
				// load-more appends its rows.
				if(list!=null&&list.size()>0){
					if(loadDataType==LoadDataType.REFRESH){
						adapter.clearAndAppendData(list);
						viewDataNull.setVisibility(View.GONE);
					}else{ 
						adapter.appendDatas(list);
					}
				}else{
					// An empty load-more leaves the existing rows alone; only an empty refresh
					// clears the list and shows the empty view.
					if(loadDataType==LoadDataType.REFRESH){
						adapter.clearDatas();
						viewDataNull.setVisibility(View.VISIBLE);
					}
				}
				// Load-more stays on only if a full page came back; for example, with a page size
				// of 10, getting 10 rows keeps it on and getting 7 turns it off. Refresh results
				// are compared with getAllPageSize instead.
				if(loadDataType==LoadDataType.REFRESH){
					if(list!=null && adapter.getAllPageSize()<=list.size()){
						mSwipeRefreshHelper.setLoadMoreEnable(true);
					}else{
						mSwipeRefreshHelper.setLoadMoreEnable(false);
					}
				}else{
					if(list!=null && adapter.getPageSize()<=list.size()){
						mSwipeRefreshHelper.setLoadMoreEnable(true);
					}else{
						mSwipeRefreshHelper.setLoadMoreEnable(false);
					}
				}
			}else{
				// On failure the message is shown, a refresh clears the list, and load-more is
				// turned off for either load type.
				showSnackToast(result.getMessage());
				if(loadDataType==LoadDataType.REFRESH){
					adapter.clearDatas();
				}
				mSwipeRefreshHelper.setLoadMoreEnable(false);
			}
		}

		@Override
		public void onFinish() {
			// Runs after every result, success or failure, so both the refresh spinner and the
			// load-more footer are always stopped.
			mSwipeRefreshHelper.refreshComplete();
			mSwipeRefreshHelper.loadMoreComplete(true);
		}
	}
}
