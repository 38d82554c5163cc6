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
import com.calratro.iot.user.activity.index.maintain.RepairOrderDetailsActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.RepairBusiAdapter;
import com.calratro.iot.user.event.MessageDisplayEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.DeviceRepairVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.enums.TodoType;
import com.calratro.iot.user.vo.params.StatePaginationParams1;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运维管理 - 待办任务 - 维修工单 fragment
 */
public class Fragment_Maintain_Todo_Repair extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Any result arriving with this code reloads the list. Item taps here start the details screen
	 * without a request code.
	 */
	public static final int REQCODE_RELOAD_TODO = 1;
	
	private View rootView;
	private ImprovedSwipeLayout swipeLayout;
	private SwipeRefreshHelper mSwipeRefreshHelper;
	private RepairBusiAdapter adapter;
	private ListView listView;
	private View viewTask;
	private View viewDataNull;
	private TextView tvTaskCount;
	private QueryDataCallback queryDataCallback;
	private CommRespTask queryTask;
	/**
	 * Arguments or saved state may replace it. REPAIR itself maps to no work-order type, so the
	 * query then carries no type filter.
	 */
	private TodoType todoType = TodoType.REPAIR;	//默认是维修
	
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
		// The view is built, loaded and registered with EventBus once per fragment instance, then
		// reused; a reused view registers again, as onDestroyView unregisters. It is detached from
		// its old parent because a view can have only one parent.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe_tasktitle, container, false);
			initView();
			initData();
		} else if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		// Registered here only on the first build. onCreateView re-registers a reused view after
		// onDestroyView has unregistered it.
		EventBus.getDefault().register(this);
		
		viewTask = rootView.findViewById(R.id.viewTask);
		viewTask.setVisibility(View.GONE);
		
		tvTaskCount = (TextView) rootView.findViewById(R.id.tvTaskCount);
		
		swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
		
		viewDataNull = rootView.findViewById(R.id.viewDataNull);
		
		adapter = new RepairBusiAdapter(getActivity(), this.getScreenWidth());
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceRepairVO data = (DeviceRepairVO) parent.getItemAtPosition(position);
				if(data == null) return;
				
				// Opens the order's details with startActivity, so no result reloads the list.
				// Refreshes after an order update come from the ORDERUP event.
				Intent intent = new Intent(getContext(), RepairOrderDetailsActivity.class);
				intent.putExtra("extra_data", data);
				startActivity(intent);
				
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
	
	private void initData() {
		//获取任务状态
		Bundle args = getArguments();
		if(args != null && args.containsKey("extra_navtype")) {
			todoType = TodoType.getType(args.getInt("extra_navtype"));
		}

		// autoRefresh shows the spinner, and the direct onRefresh call performs the load. Unlike
		// the upkeep list, the adapter is not told the type.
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

	/**
	 * Loads run one at a time on the shared task. While it runs, further calls return before the
	 * page start is advanced, so a dropped load-more does not skip a page. The first call has no
	 * callback yet and skips the check.
	 */
	private void loadData(LoadDataType loadDataType) {
		if(queryDataCallback != null) {
			if(queryTask != null && !queryTask.isFinished()) {
				return;
			}
		} else {
			queryDataCallback = new QueryDataCallback();
		}
		queryDataCallback.setLoadDataType(loadDataType);
		
		if(queryTask == null) {
			queryTask = new CommRespTask(getActivity(), queryDataCallback);
		}
		
		StatePaginationParams1 params;
		
		//分页
		if(loadDataType == LoadDataType.LOADMORE) {
			// Load-more advances the adapter's page start and asks for one page. Refresh restarts
			// from the initial start and asks for getAllPageSize rows.
			params = new StatePaginationParams1(adapter.pageStartIncreasing(),adapter.getPageSize());
		} else {
			params = new StatePaginationParams1(adapter.getPageStartInit(),adapter.getAllPageSize());
		}
		
		//添加orgId
		GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
		UserVO userVo = preferUtil.getUserVo();
		// Without a stored user or orgId, the request carries no organisation filter.
		if(userVo != null && userVo.getOrgId() != null) {
			params.setOrgId(String.valueOf(userVo.getOrgId()));
		}
		
		// Each sub-kind sends its own work-order type code, "1" to "4". Any other type leaves the
		// field unset.
		if(todoType == TodoType.TEMPORARY) {	//临时
			params.setWorkOrderType("1");
		} else if(todoType == TodoType.ROB){	//抢修
			params.setWorkOrderType("2");
		} else if(todoType == TodoType.PLAN){	//计划
			params.setWorkOrderType("3");
		} else if(todoType == TodoType.RETURN){	//返修
			params.setWorkOrderType("4");
		}
		
		//待办任务的工单状态
		params.setState("0,1,2,3");
		
		// All kinds use the same endpoint; only the parameters differ.
		queryTask.execute("http://iot-service.example/app/work_order",params.toString());
	}
	
	@Override
	public void onDestroyView() {
		if(queryTask != null) {
			queryTask.cancelTasks();
		}
		super.onDestroyView();
		// Unregistering pairs with the registration in initView or onCreateView, and the
		// isRegistered check there keeps each view lifetime to one subscription.
		EventBus.getDefault().unregister(this);
	}
	
	class QueryDataCallback implements CommRespCallback {
		LoadDataType loadDataType;
		public QueryDataCallback() {}
		
		public void setLoadDataType(LoadDataType loadDataType) {
			this.loadDataType = loadDataType;
		}

		/**
		 * A code other than 201 counts as no data: the server message is shown, a refresh empties
		 * the list, and load-more is turned off. Rows keep the server's order, with no sorting.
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
				List<DeviceRepairVO> datas = json4Objs(result.getData(),DeviceRepairVO.class);
				if(datas != null && datas.size() > 0) {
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
				
				// Load-more stays available only when a full page came back. A refresh returning
				// fewer than getAllPageSize rows, or a load-more returning fewer than getPageSize
				// (say 6 of 10), marks the end.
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
			// Runs after either kind of load, so it stops both the refresh spinner and the
			// load-more footer.
			mSwipeRefreshHelper.refreshComplete();
			mSwipeRefreshHelper.loadMoreComplete(true);
		}
	}

	//工单更新后刷新列表
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void messageEvent(MessageDisplayEvent event) {
		// As a sticky subscriber on the main thread, it also receives the latest event of this
		// type posted with postSticky each time the fragment registers. A reused view can
		// therefore refresh again on an ORDERUP posted earlier. Other tags are ignored.
		if (event.tag.equals("ORDERUP")) {
			onRefresh();
		}
	}
}
