/*
 * Shows inspection records in a pull-to-refresh ListView with paging, querying either the "check"
 * or "checked" endpoint depending on the record type. Arguments supply the type and the extra_data
 * item, and onSaveState and onRestoreState carry both across recreation. Refresh and load-more
 * both go through loadData, which builds the paging request, fills in the organisation id for the
 * chosen side and runs the reused CommRespTask. QueryDataCallback then replaces or appends rows,
 * onFinish ends the swipe helper's refresh state, and a load request made while a query runs is
 * ignored.
 */
package com.calratro.iot.user.activity.index.deviceinspect.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.InspectRecordsAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.InspectRecordVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.InspectRecordsType;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.CodePaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 巡查记录
 */
public class Fragment_InspectRecords extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private View rootView;
	private SwipeRefreshHelper mSwipeRefreshHelper;
	private ImprovedSwipeLayout swipeLayout;
	private ListView listView;
	private InspectRecordsAdapter adapter;
	private View viewDataNull;
	/**
	 * CHECK stays in use when neither the arguments nor the saved state give a type.
	 */
	private InspectRecordsType inspectRecordsType = InspectRecordsType.CHECK;
	private CameraMonitorVO cameraMonitorVo;

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// Each key is optional, and a missing key keeps the current value.
		if (savedInstanceState.containsKey("extra_navtype")) {
			inspectRecordsType = InspectRecordsType.getType(savedInstanceState
					.getInt("extra_navtype"));
		}
		if (savedInstanceState.containsKey("extra_data")) {
			cameraMonitorVo = (CameraMonitorVO) savedInstanceState
					.getSerializable("extra_data");
		}
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		if (null != inspectRecordsType) {
			// The enum is stored as its int code and turned back into the enum by
			// InspectRecordsType.getType on restore.
			outState.putInt("extra_navtype",
					inspectRecordsType.getType());
		}
		if (null != cameraMonitorVo) {
			outState.putSerializable("extra_data", cameraMonitorVo);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept and reused, so setup and the first load run only once per instance.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.listview_divider_null_h10_swipe, container, false);
			initView();
			initData();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {

		swipeLayout = (ImprovedSwipeLayout) rootView
				.findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred,
				R.color.green);
		viewDataNull = rootView.findViewById(R.id.viewDataNull);
		this.adapter = new InspectRecordsAdapter(getActivity(),
				getScreenWidth());
		this.listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// The helper wraps the swipe layout and delivers both pull and load-more events. Its
		// refresh callback goes to the same onRefresh as the layout's own listener.
		mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
		mSwipeRefreshHelper
				.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
					@Override
					public void onfresh() {
						Fragment_InspectRecords.this.onRefresh();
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
		// The arguments are read after initView but before the first load, because loadData uses
		// both the type and the item.
		if (getArguments().containsKey("extra_navtype")) {
			inspectRecordsType = InspectRecordsType
					.getType(getArguments().getInt("extra_navtype"));
		}
		if (getArguments().containsKey("extra_data")) {
			cameraMonitorVo = (CameraMonitorVO) getArguments()
					.getSerializable("extra_data");
		}

		swipeLayout.autoRefresh();
		// Calls onRefresh directly to run the first query, and any load request that arrives while
		// it runs is dropped by the guard in loadData.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		loadData(LoadDataType.REFRESH);
	}

	private void loadData(LoadDataType type) {
		if (queryDataCallback == null) {
			queryDataCallback = new QueryDataCallback();
		} else if (queryTask != null && !queryTask.isFinished()) {
			return;
		}
		queryDataCallback.setLoadDataType(type);

		if (queryTask == null) {
			queryTask = new CommRespTask(getActivity(), queryDataCallback);
		}

		CodePaginationParams reqData = null;
		// Load-more has the adapter advance its page start and asks for one page; refresh restarts
		// at the initial page start with the size from getAllPageSize.
		if (type == LoadDataType.LOADMORE) {
			reqData = new CodePaginationParams(adapter.pageStartIncreasing(),
					adapter.getPageSize());
		} else {
			reqData = new CodePaginationParams(adapter.getPageStartInit(),
					adapter.getAllPageSize());
		}

		UserVO userVo = BFactoryHelper.getBFactory()
				.getBean(GdcPreferUtil.class).getUserVo();
		// When no item was passed, no code is set on the request.
		if (null != cameraMonitorVo) {
			reqData.setCode(cameraMonitorVo.getCode());
		}
		// CHECK sends the user's org id as orgId to the check endpoint, and any other type sends
		// it as checkedOrgId to the checked endpoint. In both cases the id is left out when no
		// user or org id is stored.
		if (inspectRecordsType == InspectRecordsType.CHECK) {
			if (null != userVo && null != userVo.getOrgId()) {
				reqData.setOrgId(userVo.getOrgId() + "");
			}

			queryTask
					.execute(
							"https://odaw.example/odaw/inspect_records/check",
							reqData.toString());
		} else {
			if (null != userVo && null != userVo.getOrgId()) {
				reqData.setCheckedOrgId(userVo.getOrgId() + "");
			}

			queryTask
					.execute(
							"https://odaw.example/odaw/inspect_records/checked",
							reqData.toString());
		}
	}

	/**
	 * 查询巡查记录数据
	 *
	 */
	class QueryDataCallback implements CommRespCallback {

		LoadDataType loadDataType;

		public void setLoadDataType(LoadDataType loadDataType) {
			this.loadDataType = loadDataType;
		}

		@Override
		public void onPostExecute(ResData resData) {
			// Only 201 counts as success. On failure a refresh empties the list, while a failed
			// load-more keeps the current rows, and the empty view is left unchanged.
			if (resData.getCode() != 201) {
				showSnackToast(resData.getMessage());
				if (loadDataType == LoadDataType.REFRESH) {
					adapter.clearDatas();
				}
				return;
			}
			List<InspectRecordVO> inspectRecordVOs = json4Objs(
					resData.getData(), InspectRecordVO.class);
			if (null != inspectRecordVOs && inspectRecordVOs.size() > 0) {
				viewDataNull.setVisibility(View.GONE);
				if (loadDataType == LoadDataType.REFRESH) {
					adapter.clearAndAppendData(inspectRecordVOs);
				} else {
					adapter.appendDatas(inspectRecordVOs);
				}
			} else {
				// An empty load-more page changes nothing; an empty refresh clears the list and
				// shows the empty view.
				if (loadDataType == LoadDataType.REFRESH) {
					adapter.clearDatas();
					viewDataNull.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFinish() {
			// Ends the helper's refresh state once the query finishes.
			mSwipeRefreshHelper.refreshComplete();
		}
	}

	private CommRespTask queryTask;
	private QueryDataCallback queryDataCallback;

	@Override
	public void onDestroyView() {
		// Cancels any running query when the view is destroyed, even though rootView itself is
		// kept for reuse.
		if (null != queryTask) {
			queryTask.cancelTasks();
		}
		super.onDestroyView();
	}
}
