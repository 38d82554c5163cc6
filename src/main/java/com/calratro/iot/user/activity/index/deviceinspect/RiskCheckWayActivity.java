/*
 * Shows a patrol route in a multi-type RecyclerView: the task passed in the intent is the first
 * row, and the device results fetched for that task follow it. The list field is the adapter's
 * data source. initData seeds it with the task so that row appears before the network answers.
 * Each successful refresh rebuilds it as the task followed by the devices. Load-more is switched
 * off, and refresh is the only load path.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.adapter.RiskCheckWayAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DpRiskCheckTaskVO;
import com.calratro.iot.user.vo.PatrolPathVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.DpRiskParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 排查路线：任务信息在前，路线上的设备在后
 */
public class RiskCheckWayActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

	private RecyclerView recyclerView;
	/**
	 * Holds the task first and then the route's devices; both initData and onPostExecute rebuild
	 * it in that order.
	 */
	private List<MultiItemEntity> list = new ArrayList<>();
	private RiskCheckWayAdapter adapter;
	private View viewDataNull;
	private SwipeRefreshHelper mSwipeRefreshHelper;
	private ImprovedSwipeLayout swipeLayout;

	private QueryDataCallback queryDataCallback;
	private DelegateRespTask queryTask;

	/**
	 * Set once from the intent, and both the query and the list rebuild read it.
	 */
	DpRiskCheckTaskVO dpRiskCheckTaskVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dp_risk_check_way);
		initView(true);
		initData();
	}

	@Override
	protected void initView(boolean savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle("排查路线");

		recyclerView = findViewById(R.id.recyclerView);
		viewDataNull = findViewById(R.id.viewDataNull);

		swipeLayout = findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

		mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
		mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
			@Override
			public void onfresh() {
				onRefresh();
			}
		});
		// The route arrives in a single response, so paging is disabled.
		mSwipeRefreshHelper.setLoadMoreEnable(false);

		adapter = new RiskCheckWayAdapter(this, list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// DpRiskCheckTaskVO is added to a List of MultiItemEntity, so the task row must be one of
		// the adapter's item types.
		dpRiskCheckTaskVO = (DpRiskCheckTaskVO) intent.getSerializableExtra("DpRiskCheck");
		// Without a task the list stays empty until the first refresh returns.
		if (dpRiskCheckTaskVO !=null){
			list.clear();
			list.add(dpRiskCheckTaskVO);
			adapter.replaceData(list);
		}
		swipeLayout.autoRefresh();
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// A refresh arriving while the previous request still runs is ignored.
		if (queryDataCallback == null) {
			queryDataCallback = new QueryDataCallback();
		} else if (queryTask != null && !queryTask.isFinished()) {
			return;
		}
		if (queryTask == null) {
			queryTask = new DelegateRespTask(queryDataCallback);
		}
		queryTask.execute();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_map_way) {
			showSnackToast("待开发");
		} else {
			// Other items go to the base class; returning true marks the map item as handled.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * 排查路线信息
	 */
	class QueryDataCallback implements DelegateRespCallback<ResData> {

		public QueryDataCallback() {
		}

		@Override
		public ResData doInBackground() {
			// The patrol id is set only when a task came in the intent; otherwise the params are
			// sent without it.
			DpRiskParams dm = new DpRiskParams();
			if(dpRiskCheckTaskVO != null){
				dm.setPatrolId(dpRiskCheckTaskVO.getId());
			}
			ResData respData = OkHttpUtil.getResDataCommon(mContext, "http://api.platform.example/odaw/patrol_records/line", dm.toString());
			// Unlike the list screens, this parses a single PatrolPathVo and carries it via
			// setTransParam.
			if (respData.getCode() != 201) return respData;
			PatrolPathVo patrolPathVo = json4Obj(respData.getData(), PatrolPathVo.class);
			ResData result = new ResData(respData.getCode(), respData.getMessage());
			result.setTransParam(patrolPathVo);
			return result;
		}

		@Override
		public void onPostExecute(ResData resData) {
			// A failed refresh only shows the message and keeps the rows already displayed.
			if (resData.getCode() != 201) {
				showSnackToast(resData.getMessage());
			} else {
				PatrolPathVo patrolPathVo = (PatrolPathVo) resData.getTransParam();
				// A null path leaves the list unchanged; otherwise the list is rebuilt with the
				// task first, so it stays at the top on every refresh.
				if(patrolPathVo!=null){
					list.clear();
					list.add(dpRiskCheckTaskVO);
					if(patrolPathVo.getDeviceResults()!=null){
						// Device results are added straight into the MultiItemEntity list, so each
						// entry is rendered as its own item type after the task row.
						list.addAll(patrolPathVo.getDeviceResults());
					}
					adapter.replaceData(list);
				}
			}
		}

		@Override
		public void onFinish() {
			// Stops the refresh indicator whatever the outcome of the request.
			mSwipeRefreshHelper.refreshComplete();
		}
	}
}
