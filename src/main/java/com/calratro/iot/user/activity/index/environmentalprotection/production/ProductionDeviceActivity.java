/*
 * Shows a pull-to-refresh, paged list of devices fetched from a server, with a search box that
 * filters the loaded rows by name. onCreate builds the views, then initData picks the relation
 * type from the launch title and starts the first refresh. Pull-down and load-more both go through
 * loadData. loadData fills one reused QueryDataCallback with the page window and runs one shared
 * DelegateRespTask. The callback builds the request, merges the reply into FacilitiesAdapter and
 * decides whether load-more stays available.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.production;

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
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.FacilitiesInfoActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.production.adapter.FacilitiesAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DevicesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.FacilitiesParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

public class ProductionDeviceActivity extends BaseCompatActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	
	
	/**
	 * Made visible only when a refresh returns no devices, and hidden again as soon as any rows
	 * arrive.
	 */
	private View viewDataNull;
	private SearchEditText edtSearch;
	private ListView listView;
	private FacilitiesAdapter adapter;
	private ImprovedSwipeLayout swipeLayout;
	private SwipeRefreshHelper mSwipeRefreshHelper;
	private QueryDataCallback queryDataCallback;
	private DelegateRespTask queryTask;
	/**
	 * Sent as the request's data type; initData sets it to 1 or 3 before the first load.
	 */
	private int mRelationType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comtbar_listview_divh1_search_edit);
		// initView must run before initData, because initData refreshes the swipe layout that
		// initView looks up.
		initView(true);
		initData();
	}

	@Override
	protected void initView(boolean initTbar) {
		super.initView(initTbar);
		swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		// 设置下拉圆圈的颜色
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
		viewDataNull = findViewById(R.id.viewDataNull);
		edtSearch = (SearchEditText) findViewById(R.id.edtSearch);
		adapter = new FacilitiesAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides the keyboard, then opens the detail screen with the tapped device as the
				// extra named extra_data; a null item at that position is ignored.
				hideSoftInput(edtSearch);
				Object object = parent.getItemAtPosition(position);
				if (object == null) {
					return;
				}
				DevicesVO itemValue = (DevicesVO) object;
				Intent it = new Intent(mContext, FacilitiesInfoActivity.class);
				it.putExtra("extra_data", itemValue);
				startActivity(it);
			}
		});

		// The helper wraps the same swipe layout, so its pull callback goes to onRefresh, the same
		// entry point the layout's own listener uses, while its load-more callback asks for the
		// next page.
		mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
		mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
			@Override
			public void onfresh() {
				ProductionDeviceActivity.this.onRefresh();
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every keystroke against the rows the adapter holds at that moment;
				// onFinish applies the keyword again after each load so new rows are filtered too.
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	private void initData() {
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		// Any title other than this exact literal, including a missing title, selects type 3.
		if ("生产设施".equals(title)) {
			mRelationType = 1;
		}else {
			mRelationType = 3;
		}
		// The relation type is set above before this refresh starts, so the first request already
		// carries it.
		swipeLayout.autoRefresh();
	}

	@Override
	public void onRefresh() {
		loadData(LoadDataType.REFRESH);
	}

	/**
	 * Only one query runs at a time: once a callback exists, a call that arrives while the shared
	 * task is unfinished is dropped, so a pull during a load-more, or the reverse, does nothing.
	 */
	private void loadData(LoadDataType loadDataType) {
		if (queryDataCallback == null) {
			queryDataCallback = new QueryDataCallback();
		} else if (queryTask != null && !queryTask.isFinished()) {
			return;
		}
		queryDataCallback.setLoadDataType(loadDataType);
		// Load-more takes the next page start from the adapter at the normal page size, while a
		// refresh restarts from the initial start and asks for the adapter's all-page size.
		if (loadDataType == LoadDataType.LOADMORE) {
			queryDataCallback.setPageStart(adapter.pageStartIncreasing());
			queryDataCallback.setPageSize(adapter.getPageSize());
		} else {
			queryDataCallback.setPageStart(adapter.getPageStartInit());
			queryDataCallback.setPageSize(adapter.getAllPageSize());
		}
		// The task is created once around the same callback and executed again on each load, so
		// the fields set above are what the next run reads.
		if (queryTask == null) {
			queryTask = new DelegateRespTask(queryDataCallback);
		}
		queryTask.execute();
	}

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
			// The org id is added only when a stored user with an org id exists; otherwise the
			// request goes out without it.
			FacilitiesParams params = new FacilitiesParams(pageStart, pageSize);
			GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(
					GdcPreferUtil.class);
			UserVO userVO = gdcPreferUtil.getUserVo();
			if (userVO != null && userVO.getOrgId()!=null) {
				params.setOrgId(userVO.getOrgId().toString());
			}
			params.setDataType(mRelationType+"");
			OkHttpUtil okHttpUtil = new OkHttpUtil();
			return okHttpUtil.getResDataCommon(ProductionDeviceActivity.this,
					"http://api.example/odaw/devices/pe", params.toString());
		}
		
		@Override
		public void onPostExecute(ResData result) {
			// Any code other than 201 counts as failure: the message is shown, a failed refresh
			// also empties the list, and load-more is turned off.
			if (result.getCode() != 201) {
				showSnackToast(result.getMessage());
				if (loadDataType == LoadDataType.REFRESH) {
					adapter.clearDatas();
				}
				mSwipeRefreshHelper.setLoadMoreEnable(false);
				return;
			}
			List<DevicesVO> retValues = json4Objs(result.getData(), DevicesVO.class);
			// An empty reply changes the screen only on refresh, where it clears the list and
			// shows the empty view; an empty load-more page leaves the loaded rows alone.
			if (retValues==null||retValues.size()<=0) {
				if (loadDataType==LoadDataType.REFRESH) {
					adapter.clearDatas();
					viewDataNull.setVisibility(View.VISIBLE);
				}
			}else {
				viewDataNull.setVisibility(View.GONE);
				if (loadDataType==LoadDataType.REFRESH) {
					adapter.clearAndAppendData(retValues);
				}else{
					adapter.appendDatas(retValues);
				}
			}
			// Load-more stays on only when the reply filled the requested size. For example, with
			// a page size of 10, a page of 10 rows may have more behind it, while 7 rows marks the
			// end.
			if (loadDataType == LoadDataType.REFRESH) {
				if (retValues != null && adapter.getAllPageSize() <= retValues.size()) {
					mSwipeRefreshHelper.setLoadMoreEnable(true);
				} else {
					mSwipeRefreshHelper.setLoadMoreEnable(false);
				}
			} else {
				if (retValues != null && adapter.getPageSize() <= retValues.size()) {
					mSwipeRefreshHelper.setLoadMoreEnable(true);
				} else {
					mSwipeRefreshHelper.setLoadMoreEnable(false);
				}
			}
		}
		@Override
		public void onFinish() {
			// Both the refresh and load-more indicators are reset here whatever the outcome, and a
			// non-blank keyword is applied again so freshly loaded rows respect the search.
			mSwipeRefreshHelper.refreshComplete();
			mSwipeRefreshHelper.loadMoreComplete(true);
			String keyword = edtSearch.getText().toString();
			if (StringUtils.isNotBlank(keyword)) {
				adapter.getFilter().filter(keyword);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancels any outstanding query before the activity is torn down.
		if (queryTask != null) {
			queryTask.cancelTasks();
		}
		super.onDestroy();
	}
	
}
