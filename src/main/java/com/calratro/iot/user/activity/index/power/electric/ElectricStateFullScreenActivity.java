/*
 * Shows a device's load curves as a full-screen line chart. The device object comes from the
 * "extra_data" intent extra, and ready-made series come as JSON under "extra_datas". That JSON is
 * read first as a list of series, and if that fails, as one series. When no series arrive, a
 * placeholder chart is drawn and queryLineData asks the server; LineRespCallback turns the reply
 * into today and yesterday series and redraws through initLineChart. Tapping the full-screen icon
 * closes the screen with a zoom-out animation, and onDestroy cancels any request still running.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.cons.Const;
import com.calratro.iot.user.vo.DeviceEnergyVO;
import com.calratro.iot.user.vo.EnergyGraphVO;
import com.calratro.iot.user.vo.MeasurePointRec;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.DidTypeParams;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class ElectricStateFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

	private LineChartView lineChartView;
	private TextView pointNow;

	/**
	 * Style flags applied to every Line built in initLineChart, data and placeholder alike;
	 * nothing shown changes them after construction.
	 */
	private boolean hasLabels = false;
	private boolean hasLabelForSelected = false;
	private boolean pointsHaveDifferentColor;
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hasLines = true;
	private boolean hasPoints = false;
	private ValueShape shape = ValueShape.CIRCLE;
	private boolean isFilled = false;
	private boolean isCubic = true;

	private DeviceEnergyVO mDeviceEnergyVO;
	/**
	 * Created on the first query and reused afterwards; a repeat query cancels its earlier work
	 * before executing again.
	 */
	private CommRespTask queryLineTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this and the full-screen
		// flag come first.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_electricstate_fullscreen);
		initView();
		// initView must run first, because initData writes into pointNow and initLineChart draws
		// into lineChartView.
		initData();
	}

	private void initView() {
		hideNavigationBar();
		findViewById(R.id.ivFullScreen).setOnClickListener(this);
		lineChartView = (LineChartView) findViewById(R.id.power_state_chart);
		pointNow = (TextView) findViewById(R.id.tv_point_now);
		TextView tv_line_color_today = (TextView) findViewById(R.id.tv_line_color_today);
		TextView tv_line_color_yesterday = (TextView) findViewById(R.id.tv_line_color_yesterday);
		// Legend colours match the series colours: initLineChart paints series i with
		// Const.chart_color[i], and the server reply puts today at index 0 and yesterday at index
		// 1.
		tv_line_color_today.setTextColor(Const.chart_color[0]);
		tv_line_color_yesterday.setTextColor(Const.chart_color[1]);
	}

	private void initData() {
		Intent intent = getIntent();
		mDeviceEnergyVO = (DeviceEnergyVO) intent.getSerializableExtra("extra_data");
		// The device object is needed later too: initLineChart reads its unit for the Y axis name,
		// and queryLineData reads its id.
		if (mDeviceEnergyVO != null && StringUtils.isNotBlank(mDeviceEnergyVO.getName())) {
			pointNow.setText(mDeviceEnergyVO.getName());
		} else {
			pointNow.setText("");
		}
		List<List<MeasurePointRec>> currentPointRecss = null;
		if (intent.hasExtra("extra_datas")) {
			String datas = intent.getStringExtra("extra_datas");
			Log.e("currentPointRecss", datas);
			try {
				// The anonymous TypeReference subclass carries the nested generic type, so
				// fastjson can build lists of MeasurePointRec rather than plain maps.
				currentPointRecss = JSON.parseObject(datas, new TypeReference<List<List<MeasurePointRec>>>(){});
			} catch (Exception e) {
				e.printStackTrace();
				// Fall back to a single series
				List<MeasurePointRec> measurePointRecs = json4Objs(datas, MeasurePointRec.class);
				// An empty or null fallback list leaves currentPointRecss null, which sends
				// control to the placeholder-and-query branch below.
				if (measurePointRecs != null && measurePointRecs.size() > 0) {
					currentPointRecss = new ArrayList<>();
					currentPointRecss.add(measurePointRecs);
				}
			}
		}
		if (currentPointRecss != null && currentPointRecss.size() > 0) {
			initLineChart(currentPointRecss);
		} else {
			// The placeholder is drawn first, so the chart is visible while the server request
			// runs.
			initLineChart(null);
			queryLineData();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivFullScreen) {
			finish();
			overridePendingTransition(0, R.anim.zoom_exit);
		}
	}

	/**
	 * Builds one Line per series with x equal to the point's index in its series, tracking min and
	 * max of x and y for the viewport. With a single series every point gets a day-hour label.
	 * With several, only the longest series supplies labels, in hour-minute form, so the axis is
	 * not labelled twice.
	 */
	private void initLineChart(List<List<MeasurePointRec>> currentPointRecss) {
		DebugUtil.debug("开始展示:" + new Date(System.currentTimeMillis()));
		Float maxY = 0f;
		Float maxX = 0f;
		Float minY = 0f;
		Float minX = 0f;
		List<Line> lines = new ArrayList<Line>();
		List<AxisValue> axisValuesArray = new ArrayList<>();
		if (currentPointRecss != null && currentPointRecss.size() > 0) {
			// Find the longest series; its times label the X axis
			int j = 0;
			int index = 0;
			// The scan runs from the last series down with a strict comparison, so ties keep the
			// highest index; sizes [4, 4] give index 1, and sizes [3, 5] also give 1.
			for (int i = currentPointRecss.size() - 1; i >= 0; i--) {
				List<MeasurePointRec> measurePointRecs = currentPointRecss.get(i);
				if (measurePointRecs.size() > j) {
					j = measurePointRecs.size();
					index = i;
				}
			}
			for (int i = currentPointRecss.size() - 1; i >= 0; i--) {
				List<PointValue> values = new ArrayList<PointValue>();
				List<MeasurePointRec> measurePointRecs = currentPointRecss.get(i);
				for (int k = 0; k < measurePointRecs.size(); k++) {
					MeasurePointRec m = measurePointRecs.get(k);
					Float value = 0f;
					try {
						// A value that does not parse stays 0 and is still plotted, so the point
						// count and x positions are unchanged.
						value = Float.valueOf(m.getValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
					String timeStr = m.getTime();
					if (StringUtils.isNotBlank(timeStr)) {
						try {
							// A time string takes precedence over timeLong. If it fails to parse,
							// that point gets no axis label but is still plotted.
							long time = DateUtil.sdf_Time.parse(timeStr).getTime();
							if (currentPointRecss.size() == 1) {
								String axisValue = DateUtil.sdf_dH.format(new Date(time));
								axisValuesArray.add(new AxisValue(k).setLabel(axisValue));
							} else if (index == i) {
								String axisValue = DateUtil.sdf_Hm.format(new Date(time));
								axisValuesArray.add(new AxisValue(k).setLabel(axisValue));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						// A null timeLong becomes 0, so the label shows the epoch start in the
						// formatter's time zone.
						Long timeLong = m.getTimeLong() == null ? 0 : m.getTimeLong();
						if (currentPointRecss.size() == 1) {
							String axisValue = DateUtil.sdf_dH.format(new Date(timeLong));
							axisValuesArray.add(new AxisValue(k).setLabel(axisValue));
						} else if (index == i) {
							String axisValue = DateUtil.sdf_Hm.format(new Date(timeLong));
							axisValuesArray.add(new AxisValue(k).setLabel(axisValue));
						}
					}
					values.add(new PointValue(k, value));
					// All four bounds start at 0 and k is never negative, so minX stays 0 and the
					// y range always includes 0. Values 50 to 80 give minY 0 and maxY 80.
					if (k > maxX) {
						maxX = (float) k;
					}
					if (k < minX) {
						minX = (float) k;
					}
					if (value > maxY) {
						maxY = value;
					}
					if (value < minY) {
						minY = value;
					}
				}
				Line line = new Line(values);
				// Colour is picked by series index, so Const.chart_color needs at least as many
				// entries as there are series.
				line.setColor(Const.chart_color[i]);
				line.setShape(shape);
				line.setCubic(isCubic);
				line.setFilled(isFilled);
				line.setHasLabels(hasLabels);
				line.setHasLabelsOnlyForSelected(hasLabelForSelected);
				line.setHasLines(hasLines);
				line.setHasPoints(hasPoints);
				line.setStrokeWidth(1);
				if (pointsHaveDifferentColor){
					line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
				}
				lines.add(line);
			}
		} else {
			// Placeholder lines when there is no data
			List<PointValue> values = new ArrayList<PointValue>();
			// The placeholder branch does not update the bounds and adds no axis labels. The
			// viewport below therefore falls into its all-zero case, 0 to 10 on both axes, which
			// shows the 0.1 line while the 2000 line lies above the view.
			for (int i = 0; i < 10; i++) {
				values.add(new PointValue(i, 0.1f));
			}
			Line line = new Line(values);
			line.setColor(Const.chart_color[0]);
			line.setShape(shape);
			line.setCubic(isCubic);
			line.setFilled(isFilled);
			line.setHasLabels(hasLabels);
			line.setHasLabelsOnlyForSelected(hasLabelForSelected);
			line.setHasLines(hasLines);
			line.setHasPoints(hasPoints);
			line.setStrokeWidth(1);
			if (pointsHaveDifferentColor){
				line.setPointColor(ChartUtils.COLORS[2 % ChartUtils.COLORS.length]);
			}
			lines.add(line);
			List<PointValue> values2 = new ArrayList<PointValue>();
			for (int i = 0; i < 10; i++) {
				values2.add(new PointValue(i, Float.valueOf(2000f)));
			}
			Line line2 = new Line(values2);
			line2.setColor(Const.chart_color[1]);
			line2.setShape(shape);
			line2.setCubic(isCubic);
			line2.setFilled(isFilled);
			line2.setHasLabels(hasLabels);
			line2.setHasLabelsOnlyForSelected(hasLabelForSelected);
			line2.setHasLines(hasLines);
			line2.setHasPoints(hasPoints);
			line2.setStrokeWidth(1);
			if (pointsHaveDifferentColor){
				line2.setPointColor(ChartUtils.COLORS[3 % ChartUtils.COLORS.length]);
			}
			lines.add(line2);
		}
		LineChartData data = new LineChartData(lines);
		if (hasAxes) {
			Axis axisX = new Axis(axisValuesArray);
			// Reserves room for four characters per X label, enough for an "HH:mm"-style label
			// with no more than four characters.
			axisX.setMaxLabelChars(4);
			Axis axisY = new Axis().setHasLines(true);
			if (hasAxesNames) {
				axisX.setName("时间(小时.分钟)");
				// mDeviceEnergyVO must be set before this runs with axis names on; a blank unit
				// falls back to kW.
				String pointEuqUnit = mDeviceEnergyVO.getUnit();
				if (StringUtils.isNotBlank(pointEuqUnit)) {
					axisY.setName(String.format(Locale.CHINA, "负荷(%s)", pointEuqUnit));
				} else {
					axisY.setName("负荷(kW)");
				}
			}
			data.setAxisXBottom(axisX);
			data.setAxisYLeft(axisY);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}
		data.setBaseValue(Float.NEGATIVE_INFINITY);
		lineChartView.setLineChartData(data);
		lineChartView.setInteractive(true);
		lineChartView.setZoomEnabled(true);
		lineChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		// Up to 20 labels, the whole data range is shown with 10% padding in y. Past 20, the later
		// branch uses wider y padding.
		if (axisValuesArray.size() <= 20) {
			Viewport v = new Viewport(lineChartView.getMaximumViewport());
			float bottom = 0f;
			if (minY < 0) {
				// minY is never positive here, so the else branch always yields 0. A negative minY
				// of -50 gives bottom -55.
				bottom = minY + minY / 10;
			} else {
				bottom = minY - minY / 10;
			}
			float top = maxY + maxY / 10;
			// All-zero data, or the placeholder, would give an empty range, so a fixed 0 to 10
			// window is used.
			if (bottom == top && top == 0) {
				lineChartView.setViewportCalculationEnabled(false);
				v.bottom = 0;
				v.top = 10;
			} else {
				// Automatic viewport calculation is switched off so the chart keeps the viewport
				// set here instead of recomputing its own.
				lineChartView.setViewportCalculationEnabled(false);
				// Y padding example: values 0..200 give bottom 0 and top 220, so the range is
				// about -14.7..220. A zero lower end gets a margin of 1/15 of the upper end below
				// zero.
				v.bottom = bottom == 0 ? top / -15 : bottom;
				v.top = top == 0 ? bottom / 15 : top;
			}
			float left = 0f;
			if (minX < 0) {
				left = minX + minX / 10;
			} else {
				left = minX - minX / 10;
			}
			// No padding on the right: 24 points give x 0 to 23. A single point gives left and
			// right both 0, which the next check widens to 0 to 10.
			float right = maxX;
			if (left == right && right == 0) {
				v.left = 0;
				v.right = 10;
			} else {
				v.left = left;
				v.right = right;
			}
			lineChartView.setMaximumViewport(v);
			lineChartView.setCurrentViewport(v);
		} else {
			// Dense data: the top is padded by 1/8 and a negative bottom by 1/4. maxY 400 gives
			// top 450, and minY -40 gives bottom -50.
			lineChartView.setViewportCalculationEnabled(false);
			Viewport v = new Viewport(lineChartView.getMaximumViewport());
			float bottom = 0f;
			if (minY < 0) {
				bottom = minY + minY / 4;
			} else {
				bottom = minY - minY / 10;
			}
			float top = maxY + maxY / 8;

			Viewport v1 = new Viewport(lineChartView.getMaximumViewport());

			float left = 0f;
			if (minX < 0) {
				left = minX + minX / 5;
			} else {
				left = minX - minX / 10;
			}
			float right = maxX;
			v.left = right - 10;
			v.right = right + 10;
			if (bottom == top && top == 0) {
				v.bottom = 0;
				v.top = 10;
				v1.bottom = 0;
				v1.top = 10;
			} else {
				v.bottom = bottom == 0 ? top / -15 : bottom;
				v.top = top == 0 ? bottom / 15 : top;

				v1.bottom = bottom == 0 ? top / -15 : bottom;
				v1.top = top == 0 ? bottom / 15 : top;
			}
			if (left == right && right == 0) {
				v1.left = 0;
				v1.right = 10;
			} else {
				v1.left = left;
				v1.right = right;
			}
			// The full range becomes both the maximum and current viewport. Zoom and horizontal
			// container scrolling, enabled above, let the user inspect the dense curve.
			lineChartView.setMaximumViewport(v1);
			lineChartView.setCurrentViewport(v1);
		}
		lineChartView.setVisibility(View.VISIBLE);
		DebugUtil.debug("结束展示:" + new Date(System.currentTimeMillis()));
	}

	private void queryLineData() {
		if (queryLineTask == null) {
			queryLineTask = new CommRespTask(this, new LineRespCallback());
		} else {
			queryLineTask.cancelTasks();
		}
		// A missing device id is sent as "0". The organisation id is added only when the stored
		// user has one.
		DidTypeParams didTypeParams = new DidTypeParams(mDeviceEnergyVO.getId() == null ? "0" : mDeviceEnergyVO.getId(), "10401");
		UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
		if (userVO != null && userVO.getOrgId() != null) {
			didTypeParams.setOrgId(userVO.getOrgId().toString());
		}
		updateProgressDialog("加载中···");
		// The progress dialog opened above is closed in LineRespCallback.onFinish.
		queryLineTask.execute("http://iot.example/odaw/energy/energy_graph", didTypeParams.toString());
	}

	/**
	 * Handles the graph query reply. Only code 201 counts as success; any other code redraws the
	 * placeholder and shows the server's message.
	 */
	class LineRespCallback implements CommRespCallback {
		@Override
		public void onPostExecute(ResData resData) {
			if (resData.getCode() != 201) {
				initLineChart(null);
				showSnackToast(resData.getMessage());
				return;
			}
			EnergyGraphVO energyGraphVO = json4Obj(resData.getData(), EnergyGraphVO.class);
			if (energyGraphVO == null) {
				initLineChart(null);
				return;
			}
			List<List<MeasurePointRec>> measurePointRecss = new ArrayList<>();
			// Both slots are always filled, with an empty list standing in for a missing day, so
			// today keeps index 0 and yesterday index 1 and their legend colours stay correct.
			if (energyGraphVO.getToday() != null) {
				measurePointRecss.add(energyGraphVO.getToday());
			} else {
				measurePointRecss.add(new ArrayList<MeasurePointRec>());
			}
			if (energyGraphVO.getYesterday() != null) {
				measurePointRecss.add(energyGraphVO.getYesterday());
			} else {
				measurePointRecss.add(new ArrayList<MeasurePointRec>());
			}
			try {
				// Both entries are always present and non-null, so in practice only the both-empty
				// test can trigger here. Any exception also ends in the placeholder and the "no
				// records" message.
				if (measurePointRecss.size() == 0 ||
						(measurePointRecss.get(0) == null && measurePointRecss.get(1) == null) ||
						(measurePointRecss.get(0).size() == 0 && measurePointRecss.get(1).size() == 0)) {
					initLineChart(null);
					showSnackToast("暂时没有查询到记录，请稍后重试");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				initLineChart(null);
				showSnackToast("暂时没有查询到记录，请稍后重试");
				return;
			}
			initLineChart(measurePointRecss);
			// The data animation runs only for server data, not for series passed in through the
			// intent.
			lineChartView.startDataAnimation();
		}

		@Override
		public void onFinish() {
			// Paired with updateProgressDialog in queryLineData.
			closeProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// Uses the same zoom-out exit animation as the close button.
		overridePendingTransition(0, R.anim.zoom_exit);
		super.onDestroy();
		// Cancels any request still running, since the callback would otherwise redraw views of a
		// destroyed activity.
		if (queryLineTask != null) {
			queryLineTask.cancelTasks();
		}
	}
}
