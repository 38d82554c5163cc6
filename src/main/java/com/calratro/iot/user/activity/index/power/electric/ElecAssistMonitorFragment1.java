/*
 * Shows a pull-to-refresh list of UpsVO devices for the switch room passed in the fragment
 * arguments, and opens a detail screen when a row's child view is tapped. The first onCreateView
 * inflates and caches the root view, wires the search box, filter pop menu and adapter, then
 * starts an automatic refresh. Every refresh goes through loadData, which copies page values from
 * the adapter into the shared QueryDataCallback and runs the single reusable DelegateRespTask. The
 * callback fetches in the background using the switch room's org and id, replaces the adapter's
 * data on the UI side, then re-enables load-more and stops the spinner.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorAssistAdapter1;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UpsVO;
import com.calratro.iot.user.vo.enums.LoadDataType;
import com.calratro.iot.user.vo.params.ElecAssistParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.SearchEditText;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  * 类描述：辅助监控
 *  */
public class ElecAssistMonitorFragment1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {

	/**
	 * Cached across onCreateView calls, so views are looked up, listeners set and the first load
	 * started only once per fragment instance.
	 */
	private View rootView;
	private SearchEditText edtSearch;
	private TextView tvLeftMenu;
	private ImprovedSwipeLayout swipeLayout;
	private RecyclerView recyclerView;
	private View viewDataNull;

	private ElecMonitorAssistAdapter1 adapter;
	private QueryDataCallback queryDataCallback;
	private CommRespTask loadSwitchRoomDataTask;
	/**
	 * Created lazily on the first load and reused for every later load; onDestroy cancels it.
	 */
	private DelegateRespTask<ResData> queryTask;

	private LinearLayout mLinearLayout;

	private CommPopMenu popMenu;
	private List<PopMenuVO> popMenuVoS = new ArrayList<>();
	/**
	 * Null means the first menu entry ("全部") is selected.
	 */
	private PopMenuVO selectedMenuVO;
	private SwitchroomVO switchroomVO;
	/**
	 * Defaults to "1" and is overwritten only when the arguments carry "key_type".
	 */
	private String type="1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before initData, because initData uses edtSearch and swipeLayout.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_elec_assist, container, false);
			initView();
			initData();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(){
		edtSearch = (SearchEditText) rootView.findViewById(R.id.edtSearch);
		tvLeftMenu = (TextView) rootView.findViewById(R.id.tvLeftMenu);
		tvLeftMenu.setOnClickListener(this);
		swipeLayout = (ImprovedSwipeLayout) rootView.findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
		// The cast requires swipeLayout's parent to be a RelativeLayout, or it throws
		// ClassCastException; the margins are 10dp on the left, right and bottom, and 0 on top.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
		params.setMargins(DensityUtil.dip2px(getActivity(), 10),
				0,
				DensityUtil.dip2px(getActivity(), 10),
				DensityUtil.dip2px(getActivity(), 10));
		swipeLayout.setLayoutParams(params);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		viewDataNull = rootView.findViewById(R.id.viewDataNull);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
				LinearLayoutManager.VERTICAL,
				DensityUtil.dip2px(getActivity(), 1),
				ContextCompat.getColor(getActivity(), R.color.sep_line), false));

		adapter = new ElecMonitorAssistAdapter1(0);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				List<String> ubsTypeSids=Arrays.asList("36543222","36543223");
				List<String> upsTypeSids=Arrays.asList("36543215");
				// Rows hold UpsVO objects, because onPostExecute fills the adapter with
				// json4Objs(..., UpsVO.class).
				UpsVO upsVO = (UpsVO) adapter.getItem(position);
				Intent intent = new Intent(getContext(), AssistMonitorUbsActivity.class);
				intent.putExtra("extra_data", upsVO);
				// A device type sid equal to the first listed value sends key_type "1", the second
				// sends "2", and any other sid sends no key_type at all.
				if("36543222".equals(upsVO.getDeviceTypeSid())) intent.putExtra("key_type","1");
				else if("36543223".equals(upsVO.getDeviceTypeSid())) intent.putExtra("key_type","2");
				getContext().startActivity(intent);
			}
		});

		// Searching and clearing both run a full refresh from the first page, not a load-more.
		edtSearch.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
			@Override
			public void onSearchClick(View view) {
				onRefresh();
			}

			@Override
			public void onClearClick() {
				onRefresh();
			}
		});

		mLinearLayout= (LinearLayout) rootView.findViewById(R.id.ll_et_layout);
		mLinearLayout.setVisibility(View.GONE);

	}

	private void initData(){
		edtSearch.setHint("请输入设备名称");

		// Arguments must be present and hold a SwitchroomVO under "extra_data"; a null
		// switchroomVO makes doInBackground throw a NullPointerException when it reads the org id.
		switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
		if(getArguments().containsKey("key_type"))type=getArguments().getString("key_type");
		// The single default entry sits at position 0, which the pop menu handler treats as "show
		// all".
		popMenuVoS.add(new PopMenuVO("全部","0",true));
		swipeLayout.autoRefresh();
	}

	@Override
	public void onRefresh() {
		// Load-more stays off while a refresh runs, and QueryDataCallback.onFinish turns it back
		// on.
		adapter.setEnableLoadMore(false);
		loadData(LoadDataType.REFRESH);
	}

	private void loadData(LoadDataType loadDataType){
		// The first call only creates the callback. Later calls return early while the previous
		// task is still running, so a refresh that overlaps a running one is dropped rather than
		// queued.
		if(queryDataCallback == null){
			queryDataCallback = new QueryDataCallback();
		} else {
			if(queryTask!=null && !queryTask.isFinished()){
				return;
			}
		}
		queryDataCallback.setLoadDataType(loadDataType);
		// For example, a LOADMORE call asks the adapter to advance its page start and uses the
		// normal page size, while REFRESH resets to the initial start and asks for getAllPageSize
		// rows.
		if(loadDataType == LoadDataType.LOADMORE){
			queryDataCallback.setPageStart(adapter.pageStartIncreasing());
			queryDataCallback.setPageSize(adapter.getPageSize());
		} else {
			queryDataCallback.setPageStart(adapter.getPageStartInit());
			queryDataCallback.setPageSize(adapter.getAllPageSize());
		}
		// The task keeps a reference to the same callback, so the page fields set just above are
		// what doInBackground reads.
		if(queryTask == null){
			queryTask = new DelegateRespTask<>(queryDataCallback);
		}
		queryTask.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tvLeftMenu:
				showPop(view);
				break;
		}
	}

	private void showPop(View view){
		if(popMenu == null){
			popMenu = new CommPopMenu(getActivity(), popMenuVoS,view);
		}
		// The listener is set again on every show, and the same CommPopMenu instance is reused.
		popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
			@Override
			public void onItemClick(PopMenuVO popMenuVO, int position) {
				// Position 0 is the "全部" entry, so choosing it clears the filter and restores the
				// label.
				if(position==0){
					tvLeftMenu.setText("全部");
					selectedMenuVO = null;
				}else{
					selectedMenuVO = popMenuVO;
					tvLeftMenu.setText(popMenuVO.getName());
				}
				onRefresh();
			}
		});
		popMenu.show();
	}

	@Override
	public void onDestroy() {
		// Pending requests are cancelled before super.onDestroy, so no callback touches the
		// adapter after teardown.
		if(queryTask != null){
			queryTask.cancelTasks();
		}
		super.onDestroy();
	}

	/**
	 * Holds the paging state that loadData writes and doInBackground reads; one instance lives for
	 * the fragment's lifetime.
	 */
	class QueryDataCallback implements DelegateRespCallback<ResData>{
		private int pageStart;
		private int pageSize;
		private LoadDataType loadDataType;

		public QueryDataCallback(){}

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
			ElecAssistParams params = new ElecAssistParams(pageStart,
					pageSize);
			params.setOrgId(switchroomVO.getOrgId());
			params.setImportId(switchroomVO.getId());
			// The parameters travel as the string form of ElecAssistParams.
			return OkHttpUtil.getResDataCommon(getActivity(), "http://server.example/odaw/dynamic_control/ups", params.toString());
		}

		@Override
		public void onPostExecute(ResData resData) {
			// Code 201 is treated as success, and the parsed list replaces all rows, including on
			// load-more.
			if(resData.getCode() == 201){
				List<UpsVO> objs = json4Objs(resData.getData(), UpsVO.class);
				adapter.setNewData(objs);
			} else {
				showSnackToast(resData.getMessage());
				// A failed refresh empties the list, while a failed load-more keeps the rows
				// already shown and only marks the load as failed.
				if(loadDataType == LoadDataType.REFRESH){
					adapter.setNewData(null);
				}
				adapter.loadMoreFail();
			}
		}

		@Override
		public void onFinish() {
			// Runs after each request, so load-more is re-enabled and the spinner stops on both
			// success and failure.
			adapter.setEnableLoadMore(true);
			swipeLayout.setRefreshing(false);
		}
	}

}
