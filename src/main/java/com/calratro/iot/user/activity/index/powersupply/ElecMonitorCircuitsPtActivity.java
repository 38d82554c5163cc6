/*
 * Shows one device's live temperature and voltage readings in two three-column grids, together
 * with its online or offline status. The device comes from the launching intent's serializable
 * "extra_data". Each refresh sends two separate requests keyed by that device's id: one for status
 * and one for live data. Only the data request's finish hides the refresh spinner. Tapping either
 * graph icon opens the full-screen graph activity for the same device, with a type tag. Both tasks
 * are created on first use, reused on later refreshes, and cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.vo.ElecMonitorCircuitsRealTimeDataVO;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatusInformationVO;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

/**
 * 智能用电-用电监测-回路监测 PT屏
 */
public class ElecMonitorCircuitsPtActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Created on the first loadData call and reused for every later refresh; its callback is the
	 * only place the spinner is turned off.
	 */
	private CommRespTask commRespTask;
	/**
	 * Status request task; its onFinish is empty, so the spinner state depends only on the data
	 * request.
	 */
	private CommRespTask loadStateTask;
	private ImprovedSwipeLayout swipeLayout;
	private TextView tvName;
	private TextView tvState;
	private ImageView ivState;
	private ElecMonitorValueAdapter tempAdapter;    // 实时温度
	private ElecMonitorValueAdapter voltageAdapter; // 实时电压

	/**
	 * Null when the intent has no "extra_data". Requests then go out without a device id, and the
	 * name stays blank until a status reply fills it.
	 */
	private ElecTransformerVO elecTransformerVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_monitor_circuits_pt);
		// initView must run first, because initData writes to tvName and starts swipeLayout.
		initView(true);
		initData();
	}

	@Override
	protected void initView(boolean show) {
		super.initView(show);
		swipeLayout = findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
		tvName = findViewById(R.id.tvName);
		tvState = findViewById(R.id.tvState);
		ivState = findViewById(R.id.ivState);
		findViewById(R.id.ivVoltageGraph).setOnClickListener(this);
		findViewById(R.id.ivTempGraph).setOnClickListener(this);
		RecyclerView rvVoltage = findViewById(R.id.rvVoltage);
		RecyclerView rvTemp = findViewById(R.id.rvTemp);
		// Both grids show three values per row and stay empty until the first successful data
		// reply.
		rvTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
		tempAdapter = new ElecMonitorValueAdapter(0);
		rvTemp.setAdapter(tempAdapter);
		rvVoltage.setLayoutManager(new GridLayoutManager(mContext, 3));
		voltageAdapter = new ElecMonitorValueAdapter(0);
		rvVoltage.setAdapter(voltageAdapter);
	}

	private void initData() {
		setTitle(R.string.tab_menu_smart_elec_monitor_pt);
		Intent intent = getIntent();
		if (intent.hasExtra("extra_data")) {
			elecTransformerVO = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
		}
		if (elecTransformerVO != null) {
			tvName.setText(elecTransformerVO.getName());
		}
		// The first load goes through the swipe layout's auto-refresh; nothing is requested
		// directly here.
		swipeLayout.autoRefresh();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
		// The device is passed on as is, even when it is null.
		intent.putExtra("extra_data", elecTransformerVO);
		// Only the two graph icons are registered with this listener; any other view would start
		// the graph screen without "extra_type".
		if (v.getId() == R.id.ivVoltageGraph) {
			intent.putExtra("extra_type", "dy");
		} else if (v.getId() == R.id.ivTempGraph) {
			intent.putExtra("extra_type", "ptwd");
		}
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// 请求设备在离线状态
		loadState();
		// 请求实时数据
		loadData();
	}

	/**
	 * 查询实时数据
	 */
	private void loadData() {
		if (commRespTask == null) {
			commRespTask = new CommRespTask(mContext, new CommRespCallback() {
				@Override
				public void onPostExecute(ResData resData) {
					// Only code 201 is treated as success. Any other code shows the server
					// message, and both grids keep their previous values.
					if (resData.getCode() == 201) {
						ElecMonitorCircuitsRealTimeDataVO vo = json4Obj(resData.getData(), ElecMonitorCircuitsRealTimeDataVO.class);
						if (vo != null) {
							// A reply that parses to null leaves both grids unchanged.
							tempAdapter.setNewData(vo.getTemperature());
							voltageAdapter.setNewData(vo.getVoltage());
						}
					} else {
						showSnackToast(resData.getMessage());
					}
				}

				@Override
				public void onFinish() {
					// Runs after the reply on both success and failure, so a failed data call
					// still stops the spinner.
					swipeLayout.setRefreshing(false);
				}
			});
		}
		// New params are built on each call, so the current device id is read when the request is
		// sent.
		ElecParams params = new ElecParams();
		if (elecTransformerVO != null) {
			params.setDeviceId(elecTransformerVO.getId());
		}
		commRespTask.execute("http://iot.example/odaw/circuit/realTime_data", params.toString());
	}

	/**
	 * 设备的在离线状态
	 */
	private void loadState() {
		if (loadStateTask == null) {
			loadStateTask = new CommRespTask(mContext, new CommRespCallback() {
				@Override
				public void onPostExecute(ResData resData) {
					// Non-201 status replies are dropped silently, unlike the data request, which
					// shows the message.
					if (resData.getCode() == 201) {
						StatusInformationVO statusVO = json4Obj(resData.getData(), StatusInformationVO.class);
						if (statusVO != null) {
							String state = statusVO.getState();
							// The device name from the server replaces the name taken from the
							// intent.
							tvName.setText(statusVO.getDeviceName());
							if (StringUtils.isNotBlank(state)) {
								// Only the exact value "离线" counts as offline. Any other non-blank
								// state shows "在线" with a green dot. A blank state leaves the
								// previous text and icon in place.
								tvState.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
								ivState.setImageResource(TextUtils.equals(state, "离线") ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
							}
						}
					}
				}

				@Override
				public void onFinish() {

				}
			});
		}
		ElecParams params = new ElecParams();
		if (elecTransformerVO != null) {
			params.setDeviceId(elecTransformerVO.getId());
		}
		loadStateTask.execute("http://iot.example/odaw/circuit/status_information", params.toString());
	}

	@Override
	protected void onDestroy() {
		// Each task stays null if its load never ran, so each one is checked before it is
		// cancelled.
		if (commRespTask != null) {
			commRespTask.cancelTasks();
		}
		if (loadStateTask != null) {
			loadStateTask.cancelTasks();
		}
		super.onDestroy();
	}
}
