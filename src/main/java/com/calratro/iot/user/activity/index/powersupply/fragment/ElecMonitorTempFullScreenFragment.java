/*
 * Draws one temperature line series in a LineChart for a transformer and date, choosing the series
 * by the position argument. The transformer VO, type and position come from the fragment
 * arguments, and the VO and type are also saved and restored through onSaveState and
 * onRestoreState. A sticky EventBus MessageEvent tagged "event_refrsh" sets dateTime and reloads;
 * without one the current date is used. loadData runs a shared QueryDataCallback through
 * DelegateRespTask, cancelling any unfinished run first. onPostExecute parses the response and
 * plots either the chosen series or a flat placeholder line.
 */
package com.calratro.iot.user.activity.index.powersupply.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecPowerGraphParentVO;
import com.calratro.iot.user.vo.ElecPowerGraphVO;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.ElecParams;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ElecMonitorTempFullScreenFragment extends BaseFragment {

    private View rootView;

    private TextView tvUnit;

    private LineChart chart;

    private QueryDataCallback queryDataCallback;

    private DelegateRespTask<ResData> queryTask;

    /**
     * Index into both the response's series list and its titleName list; it is read only from the
     * arguments and stays 0 when absent.
     */
    private int position;

    private ElecTransformerVO elecTransformerVO;

    private String powerType;

    /**
     * Date sent with each request; it stays null until a refresh event or initData sets it.
     */
    private String dateTime;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Only the VO and the type are restored; position always comes from the arguments.
        if (savedInstanceState.containsKey("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) savedInstanceState
                    .getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_type")) {
            powerType = savedInstanceState
                    .getString("extra_type");
        }
    }

    @Override
    protected void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        if (elecTransformerVO != null) {
            bundle.putSerializable("extra_data", elecTransformerVO);
        }
        if (powerType != null) {
            bundle.putString("extra_type", powerType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on every view creation and is paired with unregister in
        // onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_monitor_power_full_screen, container, false);
            // 初始化视图
            initView();
            // 初始化数据
            initData();
        } else if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // rootView已有ParentView，需要从ParentView中remove
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view still attached to its old container cannot be added again, so it is
        // detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        tvUnit = rootView.findViewById(R.id.tvUnit);
        chart = rootView.findViewById(R.id.chart);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) bundle
                    .getSerializable("extra_data");
        }
        if (bundle.containsKey("extra_type")) {
            powerType = bundle.getString("extra_type");
        }
        if (bundle.containsKey("extra_position")) {
            position = bundle.getInt("extra_position");
        }
        // 注册订阅者; a sticky refresh event delivered here may already set dateTime and load.
        EventBus.getDefault().register(this);
        // A sticky event delivered during register has already set dateTime, so the current date
        // is used only when no event supplied one.
        if (dateTime == null) {
            dateTime = DateUtil.getCurrDate();
        }
        tvUnit.setText("单位：℃");
        // If the sticky event already started a request, this call cancels it and starts another
        // with the same date.
        loadData();
    }

    private void loadData() {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            // An event that arrives while a request is running cancels it and starts a request
            // with the new date.
            if (queryTask != null && !queryTask.isFinished()) {
                queryTask.cancelTasks();
                queryTask = null;
            }
        }
        // A cancelled task was set to null above, so the new request always runs on a fresh task
        // object.
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    /**
     * Because the subscription is sticky, the last posted MessageEvent is also delivered at
     * registration. MAIN delivery keeps loadData and the chart update on the main thread, and
     * events with any other tag are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageEvent messageEvent) {
        if (messageEvent != null &&
                "event_refrsh".equals(messageEvent.tag)) {
            this.dateTime = messageEvent.getDate();
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling and unregistering here matches registration on each view creation; rootView
        // itself is kept for the next onCreateView.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        // 解注册
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            // The device id is added only when a transformer VO is present; the temperature type
            // is a fixed value and the date comes from dateTime.
            ElecParams elecParams = new ElecParams();
            if (elecTransformerVO != null) {
                elecParams.setDeviceId(elecTransformerVO.getId());
            }
            elecParams.setType(powerType);
            elecParams.setTemperatureType("hjwd");
            elecParams.setDateTime(dateTime);
            ResData resData = OkHttpUtil.getResDataCommon(getActivity(),
                    "http://iot.example/app/transformers/data_curve", elecParams.toString());
            if (resData.getCode() == 201) {
                return resData;
            } else {
                return resData;
            }
        }

        @Override
        public void onPostExecute(ResData result) {
            // Each level of the parsed response is null-checked, and position must fall inside the
            // series list before anything is drawn.
            if (result.getCode() == 201) {
                ElecPowerGraphParentVO entity =
                        json4Obj(result.getData(),
                                ElecPowerGraphParentVO.class);
                if (entity != null) {
                    ElecPowerGraphVO vo = entity.getList();
                    if (vo != null) {
                        List<ElecPowerGraphVO.Bean> beanList = vo.getList();
                        if (beanList != null && beanList.size() > 0 &&
                                position < beanList.size()) {
                            ElecPowerGraphVO.Bean bean =
                                    beanList.get(position);
                            List<List<Float>> dataLists = new ArrayList<>();
                            List<String> dates = new ArrayList<>();
                            List<Float> lineValues;
                            List<String> titles;
                            // When the chosen series has no values, ten points labelled "00:00"
                            // with value 0 are drawn, so the chart still shows a flat line under
                            // the series title.
                            if (bean == null ||
                                    bean.getValueList().size() <= 0) {
                                // 曲线图X轴数据
                                dates.clear();
                                // 曲线图（扫过的数据）
                                lineValues = new ArrayList<>();
                                // 曲线图（扫过的数据）
                                dataLists.clear();
                                // 曲线图标题
                                titles = new ArrayList<>();
                                titles.add(vo.getTitleName().get(position));
                                // 假数据填充
                                for (int k = 0; k < 10; k++) {
                                    dates.add("00:00");
                                    lineValues.add(0f);
                                }
                                dataLists.add(lineValues);
                                MPChartHelper.setLinesChart(chart, dates, dataLists,
                                        titles, null, false);
                            } else {
                                // 曲线图X轴数据
                                dates.clear();
                                dates.addAll(bean.getDateList());
                                // 曲线图（扫过的数据）
                                lineValues = new ArrayList<>();
                                // Each value string is parsed on its own, and an unparseable entry
                                // becomes 0: "23.5" plots as 23.5 and "abc" plots as 0.
                                for (int k = 0; k < bean.getValueList().size(); k++) {
                                    float value;
                                    try {
                                        value = Float.parseFloat(bean.getValueList().get(k));
                                    } catch (Exception ex) {
                                        value = 0f;
                                    }
                                    lineValues.add(value);
                                }
                                // 曲线图（扫过的数据）
                                dataLists.clear();
                                dataLists.add(lineValues);
                                // 曲线图标题
                                titles = new ArrayList<>();
                                // The title is taken from titleName at the same position as the
                                // series.
                                titles.add(vo.getTitleName().get(position));
                                MPChartHelper.setLinesChart(chart, dates, dataLists,
                                        titles, null, false);
                            }
                        }
                    }
                }
            } else {
                // 错误信息
                showSnackToast(result.getMessage());
            }
        }

        @Override
        public void onFinish() {
        }
    }
}
