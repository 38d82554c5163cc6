/*
 * Shows camera monitors in a two-column grid with pull-to-refresh, paged load-more and a local
 * text filter, and opens a live-play screen for the tapped camera. The first view creation starts
 * a refresh, and both refresh and load-more go through loadData. loadData reuses one CommRespTask
 * and one QueryDataCallback, and once a request exists it skips new calls until that request
 * finishes. The callback replaces or appends the adapter data according to the load type stored
 * before the request, then uses the returned count to decide whether load-more stays enabled. The
 * adapter holds the paging state: the page start and the page sizes.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.EZRealPlayActivity;
import com.calratro.iot.user.adapter.VideoMonitorGridAdapter;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.CameraMonitorVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.PaginationParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;

import java.util.List;

public class Fragment_VideoList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


	/**
	 * Inflated once and reused, so the listeners, the adapter and the first refresh are set up
	 * only on the first onCreateView.
	 */
	private View rootView; // 缓存Fragment view
	private View viewDataNull;
	private SearchEditText edtSearch;
	private GridViewWithHeaderAndFooter gridView;
	private ImprovedSwipeLayout swipeLayout;
	private SwipeRefreshHelper mSwipeRefreshHelper;
	private VideoMonitorGridAdapter adapter;

	private QueryDataCallback queryDataCallback;
	private CommRespTask queryTask;

	public Fragment_VideoList() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.gridview_video_monitor, container, false);
			initView();
			initData();
		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}


	private void initView() {
		viewDataNull = rootView.findViewById(R.id.viewDataNull);
		edtSearch = (SearchEditText)rootView.findViewById(R.id.edtSearch);
		swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue,R.color.nred,R.color.green);

		adapter = new VideoMonitorGridAdapter(getActivity(),getScreenWidth());
		gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gridView);
		gridView.setNumColumns(2);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideSoftInput(edtSearch);
				// A position that yields no item is ignored, and nothing is launched.
				CameraMonitorVO v = (CameraMonitorVO) parent.getItemAtPosition(position);
				if (v == null) return;

				Intent intent = new Intent(getActivity(), EZRealPlayActivity.class);
				// The whole item goes to the play screen under the key "extra_data", so the
				// receiving activity has to read it with that key.
				intent.putExtra("extra_data",v);
				startActivity(intent);
			}
		});

		mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
		mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
			@Override
			public void onfresh() {
				// The helper's swipe gesture uses the same refresh path as the SwipeRefreshLayout
				// listener.
				onRefresh();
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters only the items the adapter already holds and sends no new request.
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initData() {
		swipeLayout.autoRefresh();
		// Called directly so that the first page is requested as soon as the view is built.
		onRefresh();
	}


	@Override
	public void onRefresh() {
		loadData(LoadDataType.REFRESH);
	}

	private void loadData(LoadDataType loadType) {
		// The first call has no task yet, so it skips the busy check. Later calls return early
		// while the previous request is unfinished, which drops any refresh or load-more that
		// arrives in the meantime.
		if (queryDataCallback == null) {
			queryDataCallback = new QueryDataCallback();
		}else{
			if(queryTask!=null && !queryTask.isFinished()) return;
		}
		// Stored on the shared callback before executing, and the busy check keeps it from
		// changing while a request is pending.
		queryDataCallback.setLoadDataType(loadType);
		if(queryTask == null) {
			// Created once and reused for every request, and this same instance is cancelled in
			// onDestroyView.
			queryTask = new CommRespTask(getActivity(), queryDataCallback);
		}

		PaginationParams paginationParams = null;
		// Load-more advances the adapter's page start and asks for one page. A refresh restarts
		// from getPageStartInit with getAllPageSize.
		if (loadType == LoadDataType.LOADMORE) {
			paginationParams = new PaginationParams(adapter.pageStartIncreasing(),adapter.getPageSize());
		}else{
			paginationParams = new PaginationParams(adapter.getPageStartInit(),adapter.getAllPageSize());
		}

		UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
		// The org id is added only when a stored user has one; otherwise the request goes out
		// without it.
		if(user!=null && user.getOrgId()!=null){
			paginationParams.setOrgId(user.getOrgId().toString());
		}
		// The parameters are sent in their toString form.
		queryTask.execute("http://iot-server.example/api/cameras", paginationParams.toString());
	}

	@Override
	public void onDestroyView() {
		// Cancels the reused task's work when the view goes away.
		if(queryTask!=null){
			queryTask.cancelTasks();
		}
		super.onDestroyView();
	}

	class QueryDataCallback implements CommRespCallback{
		LoadDataType loadDataType;

		public QueryDataCallback() {
		}

		public void setLoadDataType(LoadDataType type) {
			loadDataType = type;
		}

		@Override
		public void onPostExecute(ResData res) {
			// Any code other than 201 counts as failure. The message is shown, a refresh empties
			// the grid, a failed load-more keeps the existing items, and load-more is turned off
			// in every case.
			if (res.getCode() != 201) {
				showSnackToast(res.getMessage());
				if (loadDataType == LoadDataType.REFRESH) {
					adapter.clearDatas();
				}
				mSwipeRefreshHelper.setLoadMoreEnable(false);
				return;
			}
			List<CameraMonitorVO> lst = json4Objs(res.getData(), CameraMonitorVO.class);
			if (lst!=null && lst.size()>0) {
				viewDataNull.setVisibility(View.GONE);
				if (loadDataType == LoadDataType.REFRESH) {
					adapter.clearAndAppendData(lst);
				}else{
					adapter.appendDatas(lst);
				}

			}else{
				// An empty load-more result leaves the list and the empty view unchanged.
				if(loadDataType == LoadDataType.REFRESH) {
					viewDataNull.setVisibility(View.VISIBLE);
					adapter.clearDatas();
				}
			}

			// 如果本次数据的大小 大于或等于请求的pageSize的值，认为后台还有更多数据，则再次激活加载更多
			// 否则后台没有更多数据了，不再激活加载更多。

			if (loadDataType == LoadDataType.REFRESH) {
				// If getAllPageSize is 20, a refresh that returns 20 items keeps load-more
				// enabled, while 12 items or a null list turns it off.
				if (lst!=null && adapter.getAllPageSize() <= lst.size()) {
					mSwipeRefreshHelper.setLoadMoreEnable(true);
				}else{
					mSwipeRefreshHelper.setLoadMoreEnable(false);
				}
			}else{
				// The same rule applies per page, so with a page size of 10, a load-more that
				// returns 10 items allows another one and 7 items stops it.
				if (lst!=null && adapter.getPageSize() <= lst.size()){
					mSwipeRefreshHelper.setLoadMoreEnable(true);
				}else{
					mSwipeRefreshHelper.setLoadMoreEnable(false);
				}
			}

		}

		@Override
		public void onFinish() {
			// Resets both indicators whatever the load type, since one callback serves refresh and
			// load-more alike.
			mSwipeRefreshHelper.refreshComplete();
			mSwipeRefreshHelper.loadMoreComplete(true);
		}

	}




}
