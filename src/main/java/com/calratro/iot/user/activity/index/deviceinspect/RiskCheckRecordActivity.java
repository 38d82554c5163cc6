/*
 * Shows the patrol records of one device in a paged pull-to-refresh list, with the device's name,
 * floor and building in a row above it. initData takes the device id from the intent, asks the
 * swipe layout to auto-refresh, and starts a separate device-details request. Refresh and
 * load-more both go through loadData, which reuses one QueryDataCallback and one DelegateRespTask.
 * Before each run it sets the load type and page window on the callback. The callback's
 * onPostExecute then replaces or appends adapter rows and decides whether load-more stays enabled.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.adapter.RiskCheckRecordAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DpPatrolRecordVO;
import com.calratro.iot.user.vo.NewDevicesVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.DidPaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.text.MessageFormat;
import java.util.List;

/**
 * 排查档案-指定位置排查档案
 */
public class RiskCheckRecordActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

	private ListView listView;
	private RiskCheckRecordAdapter adapter;
	private View viewDataNull;
	private SwipeRefreshHelper mSwipeRefreshHelper;
	private ImprovedSwipeLayout swipeLayout;

	private TextView tvTitle;
	private QueryDataCallback queryDataCallback;
	private DelegateRespTask queryTask;

	private String deviceId;
	private int archivesType;
	private DelegateRespTask deviceTask;
	private TextView tvDepName;
	private TextView tvFloor;
	private TextView tvAddress;
	private RelativeLayout rela;

	/**
	 * Only a non-blank id and a non-zero type are written, so the containsKey checks on restore
	 * leave the fields alone when nothing was saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (StringUtils.isNotBlank(deviceId)) {
			outState.putString("extra_deviceid", deviceId);
		}
		// Zero is the default initData uses when the intent has no type, so it is treated as
		// absent and not stored.
		if (archivesType != 0) {
			outState.putInt("extra_archivestype", archivesType);
		}
	}

	/**
	 * Android calls this after onCreate, so saved values overwrite the ones initData has just read
	 * from the intent.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("extra_deviceid")) {
			this.deviceId = savedInstanceState.getString("extra_deviceid");
		}
		if (savedInstanceState.containsKey("extra_archivestype")) {
			this.archivesType = savedInstanceState.getInt("extra_archivestype");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comtbar_listview_divnull_h10);
		// initView must run first, because initData writes to tvTitle and swipeLayout, which it
		// looks up.
		initView(true);
		initData();
	}

	@Override
	protected void initView(boolean savedInstanceState) {
		super.initView(savedInstanceState);

		//设置头部标题。
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.include_list_title, null);
		tvTitle = headerView.findViewById(R.id.tvTitle);

		swipeLayout = findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
		viewDataNull = findViewById(R.id.viewDataNull);

		adapter = new RiskCheckRecordAdapter(this, getScreenWidth());

		listView = findViewById(R.id.listView);
		listView.setSelector(R.color.transparent);
		// The header is added before setAdapter, an order older ListView releases require.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);

		// The helper wraps the swipe layout to add load-more; its own refresh callback forwards to
		// onRefresh, so both pull paths reach loadData with REFRESH.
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

		tvDepName = findViewById(R.id.tvDepName);
		tvFloor = findViewById(R.id.tvFloor);
		tvAddress = findViewById(R.id.tvAddress);
		rela = findViewById(R.id.rela);
		// This row is made visible because loadDeviceData fills its three text views.
		rela.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		this.setTitle(R.string.dp_risk_check_record);

		// The header row stays in the list either way; only its title text is hidden when the
		// extra is missing.
		if (intent.hasExtra("key_title")) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(intent.getStringExtra("key_title"));
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		this.deviceId = intent.getStringExtra("extra_deviceid");
		this.archivesType = intent.getIntExtra("extra_archivestype", 0);
		// The list query and the device query run as separate tasks, and neither waits for the
		// other.
		swipeLayout.autoRefresh();
		loadDeviceData();
	}

	@Override
	public void onRefresh() {
		loadData(LoadDataType.REFRESH);
	}

	/**
	 * 加载数据
	 */
	private void loadData(LoadDataType type) {
		// The first call only creates the callback, while later calls return early if the previous
		// task is still running, so a load-more during a refresh is dropped rather than queued.
		if (queryDataCallback == null) {
			queryDataCallback = new QueryDataCallback();
		} else if (queryTask != null && !queryTask.isFinished()) {
			return;
		}
		queryDataCallback.setLoadDataType(type);
		// Load-more advances the adapter's page start and asks for one page, while refresh resets
		// the start and asks for the adapter's all-page size.
		if (type == LoadDataType.LOADMORE) {
			queryDataCallback.setPageStart(adapter.pageStartIncreasing());
			queryDataCallback.setPageSize(adapter.getPageSize());
		} else {
			queryDataCallback.setPageStart(adapter.getPageStartInit());
			queryDataCallback.setPageSize(adapter.getAllPageSize());
		}
		// One task instance is re-executed for every load and reads whatever the callback fields
		// hold at that moment.
		if (queryTask == null) {
			queryTask = new DelegateRespTask(queryDataCallback);
		}
		queryTask.execute();
	}

	private void loadDeviceData() {
		if (deviceTask == null) {
			// Device details are fetched once per call, and only a 201 response with parsable data
			// changes the views; any other result is ignored silently.
			deviceTask = new DelegateRespTask(new DelegateRespCallback<ResData>() {
				@Override
				public ResData doInBackground() {
					// deviceId is a String, so MessageFormat inserts it unchanged; a null id would
					// give the text "null" in the path.
					return OkHttpUtil.getResDataCommon(RiskCheckRecordActivity.this,
							MessageFormat.format("http://api.platform.example/odaw/devices/{0}", deviceId));
				}

				@Override
				public void onPostExecute(ResData resData) {
					if(resData.getCode() == 201){
						NewDevicesVo deviceVo = json4Obj(resData.getData(), NewDevicesVo.class);
						if(deviceVo != null){
							tvDepName.setText(deviceVo.getName());
							tvFloor.setText("楼层号：" + deviceVo.getFloor());
							tvAddress.setText(deviceVo.getBuildingName());
						}
					}
				}

				@Override
				public void onFinish() {

				}
			});
		}
		deviceTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Both tasks are cancelled before the activity is torn down.
		if (queryTask != null) queryTask.cancelTasks();
		if (deviceTask != null) deviceTask.cancelTasks();
		super.onDestroy();
	}

	/**
	 * 排查记录列表
	 */
	class QueryDataCallback implements DelegateRespCallback<ResData> {

		/**
		 * These three fields are set by loadData before every execute, and each run uses them.
		 */
		LoadDataType loadDataType;
		int pageStart;
		int pageSize;

		public QueryDataCallback() {
		}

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
			DidPaginationParams params = new DidPaginationParams(pageStart, pageSize);
			params.setDeviceId(deviceId);

			// The org id is added only when a stored user with a non-null org id exists; otherwise
			// the query carries just the device and page values.
			UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
			if(user != null && user.getOrgId() != null){
				params.setOrgId(user.getOrgId().toString());
			}
			ResData respData = OkHttpUtil.getResDataCommon(RiskCheckRecordActivity.this,
					"http://api.platform.example/odaw/patrol_records", params.toString());

			// A non-201 response is handed back unchanged so onPostExecute can show its message;
			// on success the parsed list is repacked into a new ResData.
			if (respData.getCode() != 201) return respData;
			List<DpPatrolRecordVO> list = json4Objs(respData.getData(), DpPatrolRecordVO.class);
			ResData result = new ResData(respData.getCode(), respData.getMessage());
			result.setTransSparams(list);
			return result;

		}

		@Override
		public void onPostExecute(ResData resData) {
			// On failure a refresh empties the list, but a failed load-more keeps the rows already
			// shown; load-more is turned off in both cases.
			if (resData.getCode() != 201) {
				showSnackToast(resData.getMessage());
				if (loadDataType == LoadDataType.REFRESH) {
					adapter.clearDatas();
				}
				mSwipeRefreshHelper.setLoadMoreEnable(false);
				return;
			}

			List<DpPatrolRecordVO> list = resData.getTransSparams();
			if (list != null && list.size() > 0) {
				viewDataNull.setVisibility(View.GONE);
				//是否刷新
				if (loadDataType == LoadDataType.REFRESH) {
					adapter.clearAndAppendData(list);
				} else {
					adapter.appendDatas(list);
				}
			} else {
				// An empty load-more page leaves the current rows and the empty view untouched.
				if (loadDataType == LoadDataType.REFRESH) {
					adapter.clearDatas();
					viewDataNull.setVisibility(View.VISIBLE);
				}
			}

			//判断是否可以加载下一页
			if (loadDataType == LoadDataType.REFRESH) {
				if (list == null || adapter.getAllPageSize() > list.size()) {
					mSwipeRefreshHelper.setLoadMoreEnable(false);
				} else {
					mSwipeRefreshHelper.setLoadMoreEnable(true);
				}
			} else {
				if (list == null || adapter.getPageSize() > list.size()) {
					mSwipeRefreshHelper.setLoadMoreEnable(false);
				} else {
					mSwipeRefreshHelper.setLoadMoreEnable(true);
				}
			}
		}

		/**
		 * Runs after the result is handled, whatever its outcome, so both the refresh and the
		 * load-more indicators stop.
		 */
		@Override
		public void onFinish() {
			mSwipeRefreshHelper.refreshComplete();
			mSwipeRefreshHelper.loadMoreComplete(true);
		}
	}
}
