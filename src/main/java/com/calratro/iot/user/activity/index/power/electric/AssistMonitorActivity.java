/*
 * Shows one monitored device's live readings on a pull-to-refresh screen and opens a line-chart
 * screen for each of its two gauges. The device is taken from the launching intent; when it is
 * missing or has no readings, a background query fetches the list for the current user and keeps
 * only the first device. setData turns the device's JSON point value into switch icons and two
 * numeric gauges. It also stores the point ids and point type codes that the two chart click
 * handlers later pass on. loadData, the callback and setData share these fields, and the callback
 * re-enters setData on the UI thread.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecAssistVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.WaterAssistVO;
import com.calratro.iot.user.vo.params.ElecAssistParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 辅助控制
 */
public class AssistMonitorActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Placeholder shown instead of the scroll view while no readings are available.
     */
    private View viewDataNull;
    private NestedScrollView slv;
    private TextView tvName, tvZhuangValue, tvZhuangValue1;
    private LinearLayout ll1, ll2, ll;
    private ImageView ivState, ivPowerGraph1, ivPowerGraph2;
    private TextView tvYunxing, tvTingzhi, tvKongzhi, tvZhuangtai, tvZhuangtai1;
    private ImageView ivYunxing, ivTingzhi, ivKongzhi;
    private ImprovedSwipeLayout swipeLayout;

    /**
     * Menu entry passed in by the caller; its id becomes the import id of every query.
     */
    private PopMenuVO selectedMenuVO;

    /**
     * Device currently shown. It comes from the intent first and is replaced by the first item of
     * each successful query.
     */
    private ElecAssistVO elecAssistVO;
    /**
     * Point ids of the first and second gauge, filled by setData and sent to the chart screen on
     * click; null until readings have been parsed.
     */
    private String pointId, pointId1;

    /**
     * Created eagerly so a chart click never passes a null extra; setData only fills in the point
     * type code.
     */
    private WaterAssistVO vo = new WaterAssistVO();
    private WaterAssistVO vo1 = new WaterAssistVO();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_assist_monitor);

        // Views must be bound before initData, because initData calls setData, which writes to
        // them straight away.
        initView(true);
        initData();
    }


    @Override
    protected void initView(boolean isFirst) {
        super.initView(isFirst);
        viewDataNull = findViewById(R.id.viewDataNull);
        slv = findViewById(R.id.slv);
        tvName = findViewById(R.id.tvName);
        ivState = findViewById(R.id.ivState);
        tvYunxing = findViewById(R.id.tvYunxing);
        tvTingzhi = findViewById(R.id.tvTingzhi);
        ivYunxing = findViewById(R.id.ivYunxing);
        ivTingzhi = findViewById(R.id.ivTingzhi);
        tvKongzhi = findViewById(R.id.tvKongzhi);
        ivKongzhi = findViewById(R.id.ivKongzhi);
        tvZhuangtai = findViewById(R.id.tvZhuangtai);
        tvZhuangValue = findViewById(R.id.tvZhuangValue);
        tvZhuangtai1 = findViewById(R.id.tvZhuangtai1);
        tvZhuangValue1 = findViewById(R.id.tvZhuangValue1);
        ivPowerGraph1 = findViewById(R.id.ivPowerGraph1);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll = findViewById(R.id.ll);
        // Opens the chart for the first gauge with its point id, its type code holder, the
        // device's part id and the gauge label as currently shown (name plus unit).
        ivPowerGraph1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssistMonitorActivity.this, AssistLineActivity.class);
                intent.putExtra("extra_data", pointId);
                intent.putExtra("extra_deviceid", vo);
                intent.putExtra("key_tab_id", elecAssistVO.getPartId());
                intent.putExtra("extra_content", tvZhuangtai.getText().toString());
                intent.putExtra("key_type", 1);
                startActivity(intent);
            }
        });
        ivPowerGraph2 = findViewById(R.id.ivPowerGraph2);
        // Same as the first gauge but with the second gauge's point id, type holder and label.
        ivPowerGraph2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssistMonitorActivity.this, AssistLineActivity.class);
                intent.putExtra("extra_data", pointId1);
                intent.putExtra("extra_deviceid", vo1);
                intent.putExtra("key_tab_id", elecAssistVO.getPartId());
                intent.putExtra("extra_content", tvZhuangtai1.getText().toString());
                intent.putExtra("key_type", 1);
                startActivity(intent);
            }
        });
        swipeLayout = findViewById(R.id.swipeLayout);
        // A pull gesture calls onRefresh on this activity, which re-queries the device.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
    }


    private void initData() {
        setTitle("风机水泵监测");
        Intent intent = getIntent();
        // Both extras are optional; when neither is present, setData falls through to a network
        // load.
        if (intent.hasExtra("extra_data")) {
            elecAssistVO = (ElecAssistVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("extra_datas")) {
            this.selectedMenuVO = (PopMenuVO) intent.getSerializableExtra("extra_datas");
        }
        setData();
    }

    private void setData() {
        // Readings render only when a device with a point value exists; otherwise the else branch
        // starts a query.
        if (elecAssistVO != null && elecAssistVO.getPointValue() != null) {
            slv.setVisibility(View.VISIBLE);
            viewDataNull.setVisibility(View.GONE);
            tvName.setText(elecAssistVO.getDeviceName());
            // A state of "1" selects the offline icon; any other value, null included, shows
            // online.
            if ("1".equals(elecAssistVO.getState())) {
                ivState.setImageResource(R.drawable.icon_point_state_offline);
            } else {
                ivState.setImageResource(R.drawable.icon_point_state_online);
            }
            try {
                // The point value is a JSON object whose keys each map to an array of entries with
                // name, value and, for gauges, unit, pointId and pointTypeCode. Absent keys yield
                // null arrays and are skipped.
                JSONObject jsonObject = JSONObject.parseObject(elecAssistVO.getPointValue());
                JSONArray jsonArray1 = jsonObject.getJSONArray("11001");
                JSONArray jsonArray11 = jsonObject.getJSONArray("11101");
                JSONArray jsonArray6 = jsonObject.getJSONArray("11000");

                JSONArray jsonArray2 = jsonObject.getJSONArray("20300");
                JSONArray jsonArray3 = jsonObject.getJSONArray("20417");
                JSONArray jsonArray4 = jsonObject.getJSONArray("20416");
                // Every entry writes to the same label and icon, so with several entries the last
                // one is what stays on screen.
                if (jsonArray4 != null && jsonArray4.size() > 0) {
                    for (int i = 0; i < jsonArray4.size(); i++) {
                        JSONObject jsonObject4 = new JSONObject(jsonArray4.getJSONObject(i));
                        String name4 = jsonObject4.getString("name");
                        String value4 = jsonObject4.getString("value");
                        tvYunxing.setText(name4);
                        // Only the exact string "1" counts as on; anything else, null included,
                        // shows the off icon.
                        if ("1".equals(value4)) {
                            ivYunxing.setImageResource(R.drawable.icon_assist_yunxing);
                        } else {
                            ivYunxing.setImageResource(R.drawable.icon_assist_off);
                        }
                    }
                }

                if (jsonArray3 != null && jsonArray3.size() > 0) {
                    for (int i = 0; i < jsonArray3.size(); i++) {
                        JSONObject jsonObject3 = new JSONObject(jsonArray3.getJSONObject(i));
                        String name3 = jsonObject3.getString("name");
                        String value3 = jsonObject3.getString("value");
                        tvTingzhi.setText(name3);
                        if ("1".equals(value3)) {
                            ivTingzhi.setImageResource(R.drawable.tingzhi);
                        } else {
                            ivTingzhi.setImageResource(R.drawable.icon_assist_off);
                        }
                    }
                }
                if (jsonArray2 != null && jsonArray2.size() > 0) {
                    for (int i = 0; i < jsonArray2.size(); i++) {
                        // Each pass reads entry 0, so only the first entry of this group affects
                        // the label and icon.
                        JSONObject jsonObject2 = new JSONObject(jsonArray2.getJSONObject(0));
                        String name2 = jsonObject2.getString("name");
                        String value2 = jsonObject2.getString("value");
                        tvKongzhi.setText(name2);
                        // "1" selects the automatic icon and any other value the manual one.
                        if ("1".equals(value2)) {
                            ivKongzhi.setImageResource(R.drawable.icon_assist_zidong);
                        } else {
                            ivKongzhi.setImageResource(R.drawable.icon_assist_shoudong);
                        }
                    }
                }
                // First gauge. Only entry 0 is used, and its pointId and pointTypeCode are kept
                // for the chart click.
                if (jsonArray1 != null && jsonArray1.size() > 0) {
                    ll1.setVisibility(View.VISIBLE);
                    JSONObject jsonObject1 = new JSONObject(jsonArray1.getJSONObject(0));
                    String name1 = jsonObject1.getString("name");
                    String value1 = jsonObject1.getString("value");
                    String unit1 = jsonObject1.getString("unit");
                    pointId = jsonObject1.getString("pointId");
                    vo.setPointTypeCode(jsonObject1.getString("pointTypeCode"));
                    // The unit is concatenated without a check here, so a missing unit shows as
                    // the text "null" inside the brackets.
                    tvZhuangtai.setText(name1 + "（" + unit1 + "）");
                    if (StringUtils.isNotBlank(value1)) {

                        // "~" is shown verbatim rather than parsed. Any other non-blank text must
                        // parse as a double, otherwise NumberFormatException escapes, because the
                        // catch below only handles JSONException.
                        if (value1.equals("~")) {
                            tvZhuangValue.setText(value1);
                        } else {
                            double aDouble = Double.parseDouble(value1);
                            // Rounds half-up to two decimals, then prints via double, which drops
                            // trailing zeros: "12.3456" becomes 12.35 and shows "12.35", while "7"
                            // becomes 7.00 and shows "7.0".
                            BigDecimal bd = (new BigDecimal(aDouble)).setScale(2, BigDecimal.ROUND_HALF_UP);
                            aDouble = bd.doubleValue();
                            tvZhuangValue.setText(String.valueOf(aDouble));
                        }
                    } else {
                        // A blank or missing value is displayed as 0.0 rather than hidden.
                        tvZhuangValue.setText("0.0");
                    }

                } else {
                    ll1.setVisibility(View.GONE);
                }
                // Second gauge, handled the same way as the first but writing the second set of
                // views, pointId1 and vo1.
                if (jsonArray11 != null && jsonArray11.size() > 0) {
                    ll2.setVisibility(View.VISIBLE);
                    JSONObject jsonObject11 = new JSONObject(jsonArray11.getJSONObject(0));
                    String name11 = jsonObject11.getString("name");
                    String value11 = jsonObject11.getString("value");
                    String unit11 = jsonObject11.getString("unit");
                    pointId1 = jsonObject11.getString("pointId");
                    vo1.setPointTypeCode(jsonObject11.getString("pointTypeCode"));
                    tvZhuangtai1.setText(name11 + "（" + unit11 + "）");
                    if (StringUtils.isNotBlank(value11)) {
                        if (value11.equals("~")) {
                            tvZhuangValue1.setText(value11);
                        } else {
                            double aDouble = Double.parseDouble(value11);
                            BigDecimal bd = (new BigDecimal(aDouble)).setScale(2, BigDecimal.ROUND_HALF_UP);
                            aDouble = bd.doubleValue();
                            tvZhuangValue1.setText(String.valueOf(aDouble));
                        }
                    } else {
                        tvZhuangValue1.setText("0.0");
                    }
                } else {
                    ll2.setVisibility(View.GONE);
                }
                // The container is hidden only when both groups are absent. A present but empty
                // array still shows the container even though its own row was hidden above.
                if (jsonArray1 == null && jsonArray11 == null) {
                    ll.setVisibility(View.GONE);
                } else {
                    ll.setVisibility(View.VISIBLE);
                }
                // This group runs last, so when present it overrides whatever the two gauge groups
                // above set for rows, labels, values, point ids and type codes.
                if (jsonArray6 != null && jsonArray6.size() > 0) {
                    ll.setVisibility(View.VISIBLE);
                    // One entry fills only the first gauge and hides the second row; any pointId1
                    // or vo1 left from an earlier group stays stored.
                    if (jsonArray6.size() == 1) {
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.GONE);
                        JSONObject jsonObject6 = new JSONObject(jsonArray6.getJSONObject(0));
                        String name6 = jsonObject6.getString("name");
                        String value6 = jsonObject6.getString("value");
                        String unit6 = jsonObject6.getString("unit");
                        pointId = jsonObject6.getString("pointId");
                        vo.setPointTypeCode(jsonObject6.getString("pointTypeCode"));
                        tvZhuangtai.setText(name6 + "（" + unit6 + "）");
                        if (StringUtils.isNotBlank(value6)) {
                            if (value6.equals("~")) {
                                tvZhuangValue.setText(value6);
                            } else {
                                double aDouble = Double.parseDouble(value6);
                                BigDecimal bd = (new BigDecimal(aDouble)).setScale(2, BigDecimal.ROUND_HALF_UP);
                                aDouble = bd.doubleValue();
                                tvZhuangValue.setText(String.valueOf(aDouble));
                            }
                        } else {
                            tvZhuangValue.setText("0.0");
                        }
                    } else if (jsonArray6.size() == 2) {
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.VISIBLE);
                        JSONObject jsonObject6 = new JSONObject(jsonArray6.getJSONObject(0));
                        String name6 = jsonObject6.getString("name");
                        String value6 = jsonObject6.getString("value");
                        String unit6 = jsonObject6.getString("unit");
                        vo.setPointTypeCode(jsonObject6.getString("pointTypeCode"));
                        // Unlike the single-entry path, a blank unit here gives empty brackets
                        // instead of "null".
                        if (StringUtils.isNotBlank(unit6)) {
                            tvZhuangtai.setText(name6 + "（" + unit6 + "）");
                        } else {
                            tvZhuangtai.setText(name6 + "（）");
                        }
                        if (StringUtils.isNotBlank(value6)) {
                            if (value6.equals("~")) {
                                tvZhuangValue.setText(value6);
                            } else {
                                double aDouble = Double.parseDouble(value6);
                                BigDecimal bd = (new BigDecimal(aDouble)).setScale(2, BigDecimal.ROUND_HALF_UP);
                                aDouble = bd.doubleValue();
                                tvZhuangValue.setText(String.valueOf(aDouble));
                            }
                        } else {
                            tvZhuangValue.setText("0.0");
                        }

                        JSONObject jsonObject7 = new JSONObject(jsonArray6.getJSONObject(1));
                        String name7 = jsonObject7.getString("name");
                        String value7 = jsonObject7.getString("value");
                        String unit7 = jsonObject7.getString("unit");
                        vo1.setPointTypeCode(jsonObject7.getString("pointTypeCode"));
                        if (StringUtils.isNotBlank(unit7)) {
                            tvZhuangtai1.setText(name7 + "（" + unit7 + "）");
                        } else {
                            tvZhuangtai1.setText(name7 + "（）");
                        }
                        if (StringUtils.isNotBlank(value7)) {
                            if (value7.equals("~")) {
                                tvZhuangValue1.setText(value7);
                            } else {
                                double aDouble = Double.parseDouble(value7);
                                BigDecimal bd = (new BigDecimal(aDouble)).setScale(2, BigDecimal.ROUND_HALF_UP);
                                aDouble = bd.doubleValue();
                                tvZhuangValue1.setText(String.valueOf(aDouble));
                            }
                        } else {
                            tvZhuangValue1.setText("0.0");
                        }
                        // Point ids are taken after both rows are drawn, so a failure while
                        // parsing a value above leaves the earlier ids in place.
                        pointId = jsonObject6.getString("pointId");
                        pointId1 = jsonObject7.getString("pointId");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // No usable readings: fetch from the server. The callback calls setData again, so this
            // path runs on first open as well as after a pull.
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * One task and one callback are created lazily and reused for every refresh.
     */
    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;

    private void loadData() {
        // The callback is created on the first call. On later calls a task that is still running
        // makes this call return, so overlapping pulls do not start a second query.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        if (queryTask == null)
            queryTask = new DelegateRespTask<>(queryDataCallback);
        // The same task object is executed again for each refresh after the first.
        queryTask.execute();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {


        /**
         * Runs off the UI thread and builds the query from the stored user's org id, the selected
         * menu id and the current device id. Each of these is left unset when its source is null.
         */
        @Override
        public ResData doInBackground() {

            ElecAssistParams params = new ElecAssistParams();
            GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO userVO = gdcPreferUtil.getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            // The device name filter is always cleared, so the query is narrowed only by org,
            // import and device id.
            params.setDeviceName(null);
            if (selectedMenuVO != null) {
                params.setImportId(selectedMenuVO.getId());
            }
            if (elecAssistVO != null) {
                params.setDeviceId(elecAssistVO.getDeviceId());
            }
            // The request body is the params object's string form, and the server response is
            // wrapped as ResData.
            return OkHttpUtil.getResDataCommon(AssistMonitorActivity.this, "http://iot.example/service/auxiliary_control", params.toString());
        }

        @Override
        public void onPostExecute(ResData result) {
            // 201 is the only code treated as success. Any other code shows the server message and
            // leaves the current data unchanged.
            if (result.getCode() == 201) {
                try {
                    List<ElecAssistVO> assistVOList = new ArrayList<>();
                    // Each element carries a "device" object with name, id and state, plus a
                    // pointValue string that setData parses later.
                    JSONArray jsonArray = JSONArray.parseArray(result.getData());
                    for (int i = 0; i < jsonArray.size(); i++) {
                        ElecAssistVO assistVO = new ElecAssistVO();

                        JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i));
                        // An element without a "device" object leaves this null, and the next line
                        // then fails with an exception that the JSONException catch does not
                        // cover.
                        JSONObject deviceJsonObject = jsonObject.getJSONObject("device");
                        String name = deviceJsonObject.getString("deviceName");
                        String deviceId = deviceJsonObject.getString("deviceId");
                        String state = deviceJsonObject.getString("deviceState");
                        String pointValue = jsonObject.getString("pointValue");
                        assistVO.setDeviceName(name);
                        assistVO.setPointValue(pointValue);
                        assistVO.setState(state);
                        assistVO.setDeviceId(deviceId);
                        assistVOList.add(assistVO);

                    }
                    // Only the first device of the result is shown. An empty list changes nothing
                    // on screen.
                    if (assistVOList.size() > 0) {
                        elecAssistVO = assistVOList.get(0);
                        // If this device also has no point value, setData starts another load
                        // through onRefresh.
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showSnackToast(result.getMessage());
            }
        }

        @Override
        public void onFinish() {
            // Runs after every query, whatever its outcome, so the pull spinner always stops.
            swipeLayout.setRefreshing(false);
        }

    }

}
