/*
 * Shows a pull-to-refresh vertical list of processed alarm records for one category (fire, warn,
 * fault or hidden danger). The category is read from the "extra_navtype" argument and kept across
 * state saves. The view is inflated and set up once, then reused. The swipe gesture and the
 * helper's refresh both go through onRefresh to loadData, which reuses a single request task.
 * QueryDataCallback then fills the adapter or shows the empty view, and ends the refresh
 * animation.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.zonghe.SmartFireGeneralInfoActivity;
import com.calratro.iot.user.activity.index.smartfire.zonghe.adapter.BaojingAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.GeneralInfoType;
import com.calratro.iot.user.vo.params.TypeParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.List;

public class Fragment_Process extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private View rootView;

	private ImprovedSwipeLayout swipeLayout;
	private View viewDataNull;
	private RecyclerView recyclerView;
	private BaojingAdapter adapter;
	private SwipeRefreshHelper mSwipeRefreshHelper;

	private CommRespTask queryTask;
	private QueryDataCallback queryDataCallback;
	/**
	 * Stays null when no "extra_navtype" was given; loadData then sends no type.
	 */
	private GeneralInfoType generalInfoType;

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// Restores the category only when it was saved; onSaveState skips a null category, so the
		// key is absent in that case.
		if (savedInstanceState.containsKey("extra_navtype")) {
			generalInfoType = GeneralInfoType.getType(savedInstanceState.getInt("extra_navtype"));
		}
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		if (generalInfoType != null) {
			outState.putInt("extra_navtype", generalInfoType.getType());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached rootView means initView and initData run once per fragment instance, so
		// recreating the view does not reload data.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.recycler_view_swipe, container, false);
			initView();
			initData();
		}
		// A cached view may still be attached to its old container, and a view can have only one
		// parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		// 设置加载进度的颜色
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

		viewDataNull = rootView.findViewById(R.id.viewDataNull);
		adapter = new BaojingAdapter(getActivity());
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		// 使用默认LinearLayoutManager
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new DividerItemDecoration(
				getActivity(),
				LinearLayoutManager.VERTICAL,
				DensityUtil.dip2px(getActivity(), 10),
				ContextCompat.getColor(getActivity(), R.color.transparent),
				true)
		);
		recyclerView.setAdapter(adapter);

		// The helper's refresh callback is routed to onRefresh, so both refresh paths share
		// loadData and its running-task guard.
		mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
		mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {

			@Override
			public void onfresh() {
				Fragment_Process.this.onRefresh();
			}
		});
		// 上拉加载操作
		mSwipeRefreshHelper.setLoadMoreEnable(false);
	}

	private void initData() {
		FragmentActivity activity = getActivity();
		if (activity instanceof SmartFireGeneralInfoActivity) {
			((SmartFireGeneralInfoActivity) activity).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
					// The app bar listener can fire after the fragment is detached, when
					// getActivity() and the views are no longer usable.
					if (getActivity() == null || !isAdded()) {
						return;
					}
					// verticalOffset is 0 when the app bar is expanded and grows negative as it
					// collapses. For example, if 20dp is 40px, an offset of -30 keeps swipe
					// enabled and -50 disables it.
					if (verticalOffset > -DensityUtil.dip2px(getActivity(), 20)) {
						swipeLayout.setEnabled(true);
					} else {
						swipeLayout.setEnabled(false);
					}
				}
			});
		}
		// 根据传输过来的type参数，来做判断处理; fire:火警, warn:预警, fault:故障, hiddenDanger:隐患
		if (getArguments().containsKey("extra_navtype")) {
			generalInfoType = GeneralInfoType.getType(getArguments().getInt("extra_navtype"));
		}
		swipeLayout.autoRefresh();
		onRefresh();
	}

	//下拉刷新数据
	@Override
	public void onRefresh() {
		loadData();
	}

	private void loadData() {
		// The first call only creates the callback and skips the check. Later calls return while
		// the task is still unfinished, so repeated pulls do not stack requests.
		if (queryDataCallback == null) {
			queryDataCallback = new QueryDataCallback();
		} else if (queryTask != null && !queryTask.isFinished()) {
			return;
		}
		// One task instance is created lazily and executed again on each refresh.
		if (queryTask == null) {
			queryTask = new CommRespTask(getActivity(), queryDataCallback);
		}
		TypeParams params = new TypeParams();

		// A null or unmatched category leaves the type unset.
		if (generalInfoType == GeneralInfoType.FIRE) {
			params.setType("fire");
		} else if (generalInfoType == GeneralInfoType.WARN) {
			params.setType("warn");
		} else if (generalInfoType == GeneralInfoType.FAULT) {
			params.setType("fault");
		} else if (generalInfoType == GeneralInfoType.HIDDENDANGER) {
			params.setType("hiddenDanger");
		}

		UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
		// The organisation filter is added only when a stored user with an orgId exists.
		if (userVo != null && userVo.getOrgId() != null) {
			params.setOrgId(userVo.getOrgId().toString());
		}
		queryTask.execute("http://iot.example/api/alarm_stats/general_information_processed", params.toString());
	}

	@Override
	public void onDestroyView() {
		// Outstanding requests are stopped before the view is torn down.
		if (queryTask != null) {
			queryTask.cancelTasks();
		}
		super.onDestroyView();
	}

	class QueryDataCallback implements CommRespCallback {

		public QueryDataCallback() {
		}

		@Override
		public void onPostExecute(ResData resData) {
			// Only code 201 counts as success. Any other code shows the message and clears the
			// list, but leaves the empty view's visibility unchanged.
			if (resData.getCode() != 201) {
				showSnackToast(resData.getMessage());
				adapter.clearDatas();
				return;
			}
			List<JSONObject> datas = json4Objs(resData.getData(), JSONObject.class);
			// A null or empty data list clears the adapter and shows the empty placeholder
			// instead.
			if (datas != null && datas.size() > 0) {
				viewDataNull.setVisibility(View.GONE);
				adapter.clearAndAppendData(datas);
			} else {
				adapter.clearDatas();
				viewDataNull.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinish() {
			// Stops the pull-to-refresh indicator started by autoRefresh or the user's swipe.
			mSwipeRefreshHelper.refreshComplete();//下拉、上拉加载结束
		}
	}
}
