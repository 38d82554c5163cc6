/*
 * Shows the checked items and values of one patrol record, which the intent passes in as a
 * serializable DpPatrolRecordVO. Pull-to-refresh is the only load path, and no load-more listener
 * is set. loadData re-executes a single DelegateRespTask. Its callback fetches the values for the
 * record's id, then replaces all adapter rows or shows the empty view.
 */
package com.calratro.iot.user.activity.index.deviceinspect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.adapter.RiskCheckStandardValueListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DpPatrolRecordVO;
import com.calratro.iot.user.vo.PatrolStandardValueVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;
import java.util.Locale;

/**
 * 排查记录的检查内容
 */
public class RiskCheckStandardValueActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

	private ListView listView;
	private RiskCheckStandardValueListAdapter adapter;
	private View viewDataNull;
	private SwipeRefreshHelper mSwipeRefreshHelper;
	private ImprovedSwipeLayout swipeLayout;

	private QueryDataCallback queryDataCallback;
	private DelegateRespTask queryTask;

	private DpPatrolRecordVO patrolRecordVo;

	/**
	 * The record is saved under the same key the intent uses, so restore reads it back the same
	 * way initData does.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (patrolRecordVo != null) {
			outState.putSerializable("extra_data", patrolRecordVo);
		}
	}

	/**
	 * Called after onCreate, so a restored record replaces the one read from the intent.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("extra_data")) {
			patrolRecordVo = (DpPatrolRecordVO) savedInstanceState.getSerializable("extra_data");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comtbar_listview_divnull_h10);
		initView(true);
		initData();
	}

	@Override
	protected void initView(boolean savedInstanceState) {
		super.initView(savedInstanceState);

		swipeLayout = findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
		viewDataNull = findViewById(R.id.viewDataNull);

		adapter = new RiskCheckStandardValueListAdapter(this);

		listView = findViewById(R.id.listView);
		listView.setAdapter(adapter);

		mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
		mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
			@Override
			public void onfresh() {
				onRefresh();
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setTitle("检查内容");
		Intent intent = getIntent();
		// doInBackground builds its path from this record's id, so the intent must carry it under
		// extra_data.
		patrolRecordVo = (DpPatrolRecordVO) intent.getSerializableExtra("extra_data");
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
	protected void onDestroy() {
		if (queryTask != null) queryTask.cancelTasks();
		super.onDestroy();
	}

	/**
	 * 检查内容列表
	 */
	class QueryDataCallback implements DelegateRespCallback<ResData> {

		public QueryDataCallback() {
		}

		@Override
		public ResData doInBackground() {
			new OkHttpUtil();

			// The record id becomes the last path segment of the values request.
			ResData respData = OkHttpUtil.getResDataCommon(mContext, String.format(Locale.CHINA, "http://api.platform.example/odaw/patrol_records/values/%1$s", patrolRecordVo.getId()));

			// Failures pass through unchanged; on success the parsed values are repacked into a
			// new ResData for the main-thread step.
			if (respData.getCode() != 201) return respData;
			List<PatrolStandardValueVO> list = json4Objs(respData.getData(), PatrolStandardValueVO.class);
			ResData result = new ResData(respData.getCode(), respData.getMessage());
			result.setTransSparams(list);
			return result;
		}

		@Override
		public void onPostExecute(ResData resData) {
			// A failed refresh clears the rows, but it leaves the empty view as it was.
			if (resData.getCode() != 201) {
				showSnackToast(resData.getMessage());
				adapter.clearDatas();
				return;
			}

			List<PatrolStandardValueVO> list = resData.getTransSparams();
			// Every successful refresh replaces the whole list, because there is no paging here.
			if (list != null && list.size() > 0) {
				viewDataNull.setVisibility(View.GONE);
				adapter.clearAndAppendData(list);
			} else {
				adapter.clearDatas();
				viewDataNull.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinish() {
			// Stops the refresh indicator on success and failure alike.
			mSwipeRefreshHelper.refreshComplete();
		}
	}
}
