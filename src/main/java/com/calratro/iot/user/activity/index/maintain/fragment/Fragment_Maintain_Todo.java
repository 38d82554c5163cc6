package com.calratro.iot.user.activity.index.maintain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.maintain.MaintainUpkeepCheckActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.MaintainTodoListAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.MaintenanceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.TodoType;
import com.calratro.iot.user.vo.params.StatePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.Collections;
import java.util.List;

/**
 * 运维管理 - 待办任务 fragment
 */
public class Fragment_Maintain_Todo extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Request code for the detail screen. Any result with this code reloads the list, whatever the
	 * result code is.
	 */
	public static final int REQCODE_RELOAD_TODO = 2;
	
	private View rootView;
	private ImprovedSwipeLayout swipeLayout;
	private SwipeRefreshHelper mSwipeRefreshHelper;
	private MaintainTodoListAdapter adapter;
	private ListView listView;
	private View viewTask;
	private View viewDataNull;
	private TextView tvTaskCount;
	private QueryDataCallback queryDataCallback;
	private CommRespTask queryTask;
	/**
	 * Sent as "extra_navtype" to the detail screen and saved across state loss. A value other than
	 * REPAIR, UPKEEP or CHECK makes loadData send no request.
	 */
	private TodoType todoType = TodoType.UPKEEP;	//默认是保养
	
	@Override
	protected void onSaveState(Bundle bundle) {
		super.onSaveState(bundle);
		if(todoType != null) {
			bundle.putInt("extra_navtype", todoType.getType());
		}
	}

	@Override
	protected void onRestoreState(Bundle bundle) {
		super.onRestoreState(bundle);
		if(bundle.containsKey("extra_navtype")) {
			todoType = TodoType.getType(bundle.getInt("extra_navtype"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// The view is built and loaded only once per fragment instance and reused afterwards, so
		// later calls skip initView and initData. Detaching it from its old parent lets it be
		// attached again.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe_tasktitle, container, false);
			initView();
			initData();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		viewTask = rootView.findViewById(R.id.viewTask);
		viewTask.setVisibility(View.GONE);
		
		tvTaskCount = (TextView) rootView.findViewById(R.id.tvTaskCount);
		
		swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
		
		viewDataNull = rootView.findViewById(R.id.viewDataNull);
		
		adapter = new MaintainTodoListAdapter(getActivity(), this.getScreenWidth());
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MaintenanceVO data = (MaintenanceVO) parent.getItemAtPosition(position);
				if(data == null) return;
				
				Intent intent = new Intent(getActivity(), MaintainUpkeepCheckActivity.class);
				intent.putExtra("extra_navtype", todoType.getType());	
				intent.putExtra("extra_data", data);
				// Started for a result so that coming back through onActivityResult refreshes the
				// list.
				startActivityForResult(intent, REQCODE_RELOAD_TODO);
			}
		});
		
		mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
		mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
			@Override
			public void onfresh() {
				onRefresh();
			}
		});
		// Load-more requests the next page, while pull-to-refresh reloads from the first one.
		mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				loadData(LoadDataType.LOADMORE);
			}
		});
	}
	
	private void initData() {
		//获取任务状态
		Bundle args = getArguments();
		// Arguments, when present, replace the default type or the one set by onRestoreState
		// before the first load.
		if(args != null && args.containsKey("extra_navtype")) {
			todoType = TodoType.getType(args.getInt("extra_navtype"));
		}
		// The adapter must know the type before the first rows arrive.
		adapter.setTodoType(todoType);
		
		// autoRefresh only shows the spinner; the direct onRefresh call starts the load itself.
		swipeLayout.autoRefresh();
		onRefresh();	//加载数据
	}

	@Override
	public void onRefresh() {
		//加载数据
		loadData(LoadDataType.REFRESH);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQCODE_RELOAD_TODO == requestCode) {
			onRefresh();
		}
	}

	private void loadData(LoadDataType loadDataType) {
		// A second load while the shared task is still running is dropped. The check is skipped on
		// the very first call, when no callback exists yet. Because the early return comes before
		// pageStartIncreasing, a dropped load-more does not advance the page.
		if(queryDataCallback != null) {
			if(queryTask != null && !queryTask.isFinished()) {
				return;
			}
		} else {
			queryDataCallback = new QueryDataCallback();
		}
		// The one callback is reused, so its mode is set for each request. The guard above keeps a
		// running request from having its mode changed under it.
		queryDataCallback.setLoadDataType(loadDataType);
		
		if(queryTask == null) {
			queryTask = new CommRespTask(getActivity(), queryDataCallback);
		}
		
		StatePaginationParams params;
		
		//分页
		if(loadDataType == LoadDataType.LOADMORE) {
			// Load-more advances the adapter's page start and asks for one page size.
			params = new StatePaginationParams(adapter.pageStartIncreasing(),adapter.getPageSize());
		} else {
			// Refresh restarts from the initial page start and asks for getAllPageSize rows in one
			// request.
			params = new StatePaginationParams(adapter.getPageStartInit(),adapter.getAllPageSize());
		}
		
		params.setDataState("0");
		
		//添加orgId
		GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
		UserVO userVo = preferUtil.getUserVo();
		// Without a stored user or orgId, the query goes out with no organisation filter.
		if(userVo != null && userVo.getOrgId() != null) {
			params.setOrgId(String.valueOf(userVo.getOrgId()));
		}
		
		if(todoType == TodoType.REPAIR) {	//维修
			queryTask.execute("http://iot-service.example/app/repair_records",params.toString());
		} else if(todoType == TodoType.UPKEEP){		//保养
			queryTask.execute("http://iot-service.example/app/maintenance_records",params.toString());
		} else if(todoType == TodoType.CHECK){		//点检
			queryTask.execute("http://iot-service.example/app/detection_records",params.toString());
		}
	}
	
	@Override
	public void onDestroyView() {
		// Cancels the pending query before the view goes. The task object is kept for reuse if the
		// view is created again.
		if(queryTask != null) {
			queryTask.cancelTasks();
		}
		super.onDestroyView();
	}
	
	class QueryDataCallback implements CommRespCallback {
		LoadDataType loadDataType;
		public QueryDataCallback() {}
		
		public void setLoadDataType(LoadDataType loadDataType) {
			this.loadDataType = loadDataType;
		}

		/**
		 * A code other than 201 is treated as no data: the server message is shown, a refresh
		 * empties the list, and load-more is switched off.
		 */
		@Override
		public void onPostExecute(ResData result) {
			//看有无数据
			if(result.getCode() != 201) { //没数据
				showSnackToast(result.getMessage());
				
				if(loadDataType == LoadDataType.REFRESH) {	//刷新时
					adapter.clearDatas();
					viewTask.setVisibility(View.GONE);
				}
				mSwipeRefreshHelper.setLoadMoreEnable(false);
			} else { //有数据
				List datas = json4Objs(result.getData(),MaintenanceVO.class);
				if(datas != null && datas.size() > 0) {
					// Sorts by the records' natural ordering within this page only. A load-more
					// page is appended after earlier rows, not merged into their order.
					Collections.sort(datas);
					
					if(loadDataType == LoadDataType.REFRESH) {	//刷新
						adapter.clearAndAppendData(datas);
						viewDataNull.setVisibility(View.GONE);
						viewTask.setVisibility(View.VISIBLE);
					} else {
						adapter.appendDatas(datas);
					}
				} else { //如果一条数据都没有，也得把原值清除
					if(loadDataType == LoadDataType.REFRESH) {	//刷新
						adapter.clearDatas();
						viewDataNull.setVisibility(View.VISIBLE);
						viewTask.setVisibility(View.GONE);
					}
				}
				
				//从服务器获取任务数量
				tvTaskCount.setText(String.valueOf(result.getTotalCount()));
				
				// Load-more stays on only when a full page came back. For example, with a page
				// size of 10, a load-more returning 10 rows keeps it on, while 7 rows turns it off
				// as the last page. A refresh compares against getAllPageSize instead.
				if(loadDataType == LoadDataType.REFRESH) {
					if(datas == null || adapter.getAllPageSize() > datas.size()) {
						mSwipeRefreshHelper.setLoadMoreEnable(false);
					} else {
						mSwipeRefreshHelper.setLoadMoreEnable(true);
					}	
				} else {
					if(datas == null || adapter.getPageSize() > datas.size()) {
						mSwipeRefreshHelper.setLoadMoreEnable(false);
					} else {
						mSwipeRefreshHelper.setLoadMoreEnable(true);
					}
				}
			}
		}

		@Override
		public void onFinish() {
			// Called after both kinds of load, so it ends both the refresh spinner and the
			// load-more footer.
			mSwipeRefreshHelper.refreshComplete();
			mSwipeRefreshHelper.loadMoreComplete(true);
		}
	}
}
