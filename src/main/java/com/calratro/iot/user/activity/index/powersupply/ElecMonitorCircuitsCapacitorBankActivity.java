/*
 * Shows one device's monitoring screen: its status, a pager of measure points split six per page,
 * and a line chart of per-point series for a chosen date. A refresh runs loadState and loadData.
 * loadData rebuilds the pager pages and empties the selection. The public addItem, addItems and
 * removeItem methods change the selection, and each of them, like a date pick, calls
 * loadTempGraphData to refetch the chart. The chart request uses a date and a selection copy taken
 * on the calling thread, and it stores the joined point ids in mPointIds, which the full-screen
 * screen receives.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.MonitorCircuisTempAdapter;
import com.calratro.iot.user.activity.index.powersupply.fragment.CircuitsCapacitorBamkTempFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ElecPowerGraphParentVO;
import com.calratro.iot.user.vo.ElecPowerGraphVO;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatusInformationVO;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.PageIndicator;
import com.calratro.iot.user.widget.datepicker.CustomDatePicker;
import com.calratro.iot.user.widget.datepicker.DateFormatUtils;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

public class ElecMonitorCircuitsCapacitorBankActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Device read from the "extra_data" intent extra; it stays null when the extra is absent, and
     * then every request is sent without a device id.
     */
    private ElecTransformerVO elecTransformerVO;

    /**
     * Current chart selection, which may hold duplicates; loadData empties it whenever it replaces
     * the pager pages.
     */
    private List<MeasurePointVO> selectList = new ArrayList<>();
    /**
     * Appends without a duplicate check, so adding the same point twice sends its id twice, and
     * refetches the chart at once.
     */
    public void addItem(MeasurePointVO vo) {
        selectList.add(vo);
        loadTempGraphData();
    }

    /**
     * Adds the whole batch before one refetch, instead of issuing one request per item.
     */
    public void addItems(List<MeasurePointVO> list){
        selectList.addAll(list);
        loadTempGraphData();
    }

    /**
     * List.remove(Object) drops only the first element equal to vo; if none matches, the list is
     * unchanged but a refetch is still sent.
     */
    public void removeItem(MeasurePointVO vo) {
        selectList.remove(vo);
        loadTempGraphData();
    }

    public int getSelectedSize(){
        return selectList.size();
    }

    private ImprovedSwipeLayout swipeLayout;
    private TextView tvName,tvState,tvDate;

    private LineChart chartTemp;

    private ViewPager vpTemp;
    private PageIndicator pageIndicatorTemp;

    private ImageView ivState;

    private CustomDatePicker mDatePicker;

    /**
     * Starts with no pages; loadData hands it the fragment list through setmList after each
     * successful load.
     */
    private MonitorCircuisTempAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_circuits_capacitor_box);
        // initView must run before initData, because initData writes to tvName and tvDate, which
        // initView looks up.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        tvName = findViewById(R.id.tvName);
        tvState = findViewById(R.id.tvState);
        ivState = findViewById(R.id.ivState);
        tvDate = findViewById(R.id.tvDate);

        chartTemp = findViewById(R.id.chartTemp);

        findViewById(R.id.llDate).setOnClickListener(this);
        findViewById(R.id.ivFullScreen).setOnClickListener(this);

        //tab
        vpTemp = findViewById(R.id.vpTemp);
        pageIndicatorTemp = (PageIndicator) findViewById(R.id.pageIndicatorTemp);

        pagerAdapter = new MonitorCircuisTempAdapter(getSupportFragmentManager(), new ArrayList<Fragment>());
        vpTemp.setAdapter(pagerAdapter);

        // The scroll offset is forwarded so the indicator follows a swipe part-way between pages;
        // onPageSelected snaps it to the whole page.
        vpTemp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageIndicatorTemp.setCurrent(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                pageIndicatorTemp.setCurrent(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initData(){
        setTitle(R.string.tab_menu_smart_elec_monitor_capacitor_bank);

        Intent intent = getIntent();
        // The extra is optional, so a missing one leaves elecTransformerVO null rather than
        // failing.
        if(intent.hasExtra("extra_data")){
            elecTransformerVO = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if(elecTransformerVO != null){
            tvName.setText(elecTransformerVO.getName());
        }

        // initDate must run before the refresh starts so that tvDate already holds today's date
        // when a chart request reads it.
        initDate();
        swipeLayout.autoRefresh();
    }

    private void initDate(){
        // Fixed bounds for the picker, parsed as dates without a time part (the false flag matches
        // long2Str below).
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2100-05-01", false);
        tvDate.setText(DateUtil.getCurrDate());
        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, timestamp -> {
            tvDate.setText(DateFormatUtils.long2Str(timestamp, false));
            loadTempGraphData();
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);// 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCanShowPreciseTime(false);// 不显示时和分
        mDatePicker.setScrollLoop(false);// 不允许循环滚动
        mDatePicker.setCanShowAnim(false); // 不允许滚动动画
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.llDate){
            // Opens the picker at whatever date is currently displayed.
            mDatePicker.show(tvDate.getText().toString());
        }else if(v.getId() == R.id.ivFullScreen){
            //全屏
            Intent intent = new Intent();
            intent.setClass(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", elecTransformerVO);
            //类型：drg,结温
            intent.putExtra("extra_type", "drg");
            // The full-screen view gets the shown date and mPointIds; mPointIds is only set once a
            // chart request has run doInBackground, so before that it is null.
            intent.putExtra("extra_date", tvDate.getText().toString());
            intent.putExtra("key_pointid",mPointIds);
            startActivity(intent);
        }
    }
    @Override
    public void onRefresh() {
        // Status and points are fetched as two separate requests; only loadData's onFinish stops
        // the refresh spinner.
        loadState();
        loadData();
    }

    private CommRespTask commRespTask;
    private void loadData(){
        // The task and its callback are built once and reused by each refresh.
        if (commRespTask == null) {
            commRespTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // 201 is the only code treated as success; any other code shows the server
                    // message and leaves the pager as it was.
                    if(resData.getCode() != 201){
                        showSnackToast(resData.getMessage());
                        return;
                    }
                    List<MeasurePointVO> dataList = json4Objs(resData.getData(), MeasurePointVO.class);
                    if(dataList != null && dataList.size() > 0){

                        int dataSize = dataList.size();
                        //每页显示6条数据
                        int pageSize = 6;
                        // Ceiling division: 13 points give 13/6 = 2 plus 1 for the remainder, so 3
                        // pages.
                        int pageCount = dataSize/pageSize + (dataSize % pageSize == 0 ? 0 : 1);
                        //indicator
                        if(pageCount < 2){
                            pageIndicatorTemp.setVisibility(View.GONE);
                        }else{
                            pageIndicatorTemp.setVisibility(View.VISIBLE);
                            pageIndicatorTemp.setCount(pageCount, 20);
                        }

                        List<Fragment> fgList = new ArrayList<>();
                        for(int i = 0; i < pageCount; i++){
                            CircuitsCapacitorBamkTempFragment f = new CircuitsCapacitorBamkTempFragment();
                            Bundle b = new Bundle();
                            // Each fragment receives its own slice as JSON plus its zero-based
                            // index; for 13 points, page i = 2 gets startPage(list, 3, 6), which
                            // is the single point at index 12.
                            b.putString("extra_data", JSONObject.toJSONString(startPage(dataList, i+1, pageSize)));
                            b.putInt("extra_position", i);
                            f.setArguments(b);
                            fgList.add(f);
                        }
                        //清空选择列表
                        selectList.clear();
                        pagerAdapter.setmList(fgList);
                    }
                }
                @Override
                public void onFinish() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }

        ElecParams elecParams = new ElecParams();
        if(elecTransformerVO != null){
            elecParams.setDeviceId(elecTransformerVO.getId());
        }

        elecParams.setType("drg");

        commRespTask.execute("http://iot.example/api/transformers/latest_junctionTemperature", elecParams.toString());
    }

    private LoadTempGraphDataCallback loadTempGraphDataCallback;
    private DelegateRespTask<ResData> loadTempGraphDataTask;
    /**
     * Written on the background thread by doInBackground; read by the full-screen click handler.
     */
    private String mPointIds;
    /**
     * Date and point copy taken on the calling thread, so the background work never reads the view
     * or the live selection list.
     */
    private String mGraphDate;
    private List<MeasurePointVO> mGraphPoints = new ArrayList<>();
    /**
     * Runs at most one graph request at a time. Once the callback exists, a call made while the
     * previous task is unfinished cancels and replaces it, so a selection or date change made
     * during a load is fetched at once.
     */
    private void loadTempGraphData(){
        if(loadTempGraphDataCallback == null){
            loadTempGraphDataCallback = new LoadTempGraphDataCallback();
        }else{
            if(loadTempGraphDataTask != null && !loadTempGraphDataTask.isFinished()){
                loadTempGraphDataTask.cancelTasks();
                loadTempGraphDataTask = null;
            }
        }
        // After a finished run the same task object is kept and executed again; a new one is built
        // only on the first call or after a cancel.
        if(loadTempGraphDataTask == null){
            loadTempGraphDataTask = new DelegateRespTask<>(loadTempGraphDataCallback);
        }
        mGraphDate = tvDate.getText().toString();
        // A copy, so later changes to selectList cannot alter a request already in flight.
        mGraphPoints = new ArrayList<>(selectList);
        loadTempGraphDataTask.execute();
    }
    class LoadTempGraphDataCallback implements DelegateRespCallback<ResData>{

        @Override
        public ResData doInBackground() {
            ElecParams elecParams = new ElecParams();
            if(elecTransformerVO != null){
                elecParams.setDeviceId(elecTransformerVO.getId());
            }
            elecParams.setType("drg");

            elecParams.setDateTime(mGraphDate);
            List<MeasurePointVO> points = mGraphPoints;
            String pointid = "";
            // Ids are joined with commas, skipping null entries: points with ids "a" and "b" give
            // "a,b". An empty selection sends an empty string.
            for (int i = 0; i < points.size(); i++) {
                MeasurePointVO measurePointVO = points.get(i);
                if(measurePointVO != null){
                    String pid = measurePointVO.getPointId();
                    if(StringUtils.isBlank(pointid)){
                        pointid = pid;
                    }else{
                        pointid = pointid + "," + pid;
                    }
                }
            }
            mPointIds = pointid;
            elecParams.setPointIds(pointid);
            ResData resData = OkHttpUtil.getResDataCommon(mContext, "http://iot.example/api/circuit/capacitor_bank", elecParams.toString());
            if(resData.getCode() == 201){
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Failures show the server message and leave the chart unchanged.
            if(resData.getCode() != 201){
                showSnackToast(resData.getMessage());
                return;
            }
            ElecPowerGraphParentVO elecPowerGraphParentVO = json4Obj(resData.getData(), ElecPowerGraphParentVO.class);
            if(elecPowerGraphParentVO != null){
                ElecPowerGraphVO graphVO = elecPowerGraphParentVO.getList();
                if( graphVO != null){
                    List<ElecPowerGraphVO.Bean> dataList = graphVO.getList();
                    if(dataList!=null&&dataList.size()>0) {
                        List<List<Float>> yList = new ArrayList<>();
                        // The x axis comes from the first series' date list and is shared by every
                        // series.
                        List<String> xList = new ArrayList<>(dataList.get(0).getDateList());
                        for (int i = 0; i < dataList.size(); i++) {
                            ElecPowerGraphVO.Bean bean = dataList.get(i);
                            List<Float> valueList = new ArrayList<>();
                            // Values that fail to parse are plotted as 0 rather than dropping the
                            // point, so every series keeps its length. A null or empty series gets
                            // ten zeros, and the shared x axis is padded with "00:00" labels up to
                            // ten entries if it is shorter.
                            if (bean != null && bean.getValueList().size() > 0) {
                                for (int j = 0; j < bean.getValueList().size(); j++) {
                                    try {
                                        valueList.add(Float.parseFloat(bean.getValueList().get(j)));
                                    } catch (Exception e) {
                                        valueList.add(0f);
                                    }
                                }
                            } else {
                                for (int j = 0; j < 10; j++) {
                                    if (xList.size() <= j) {
                                        xList.add("00:00");
                                    }
                                    valueList.add(0f);
                                }
                            }
                            yList.add(valueList);
                        }
                        // Series names come from getTitleName and pair with yList by position.
                        ArrayList<String> nameList = new ArrayList<>(graphVO.getTitleName());
                        MPChartHelper.setLinesChart(chartTemp, xList, yList, nameList, null, true);
                    }
                }
            }
        }

        /**
         * Nothing to reset here, since the swipe spinner belongs to loadData.
         */
        @Override
        public void onFinish() {

        }
    }

    private CommRespTask loadStateTask;
    private void loadState(){
        // Built once and reused on every refresh, like commRespTask.
        if (loadStateTask == null) {
            loadStateTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Status failures are ignored silently, unlike the other two requests, which
                    // show the message.
                    if(resData.getCode() != 201){
                        return;
                    }
                    StatusInformationVO statusInformationVO = json4Obj(resData.getData(), StatusInformationVO.class);
                    if(statusInformationVO != null){
                        String state = statusInformationVO.getState();
                        // The name from the status response replaces the one taken from the
                        // intent.
                        tvName.setText(statusInformationVO.getDeviceName());
                        // A blank state leaves the previous text and icon. Any non-blank value
                        // other than "离线" is shown as online with the green dot.
                        if(StringUtils.isNotBlank(state)){
                            tvState.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
                            ivState.setImageResource(TextUtils.equals(state, "离线") ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
                        }
                    }
                }
                @Override
                public void onFinish() {
                }
            });
        }

        ElecParams elecParams = new ElecParams();
        if(elecTransformerVO != null){
            elecParams.setDeviceId(elecTransformerVO.getId());
        }
        loadStateTask.execute("http://iot.example/api/circuit/status_information", elecParams.toString());
    }

    @Override
    protected void onDestroy() {
        // All three tasks are cancelled before the activity is torn down, so none of their
        // callbacks run afterwards.
        if(commRespTask != null){
            commRespTask.cancelTasks();
        }
        if(loadTempGraphDataTask != null){
            loadTempGraphDataTask.cancelTasks();
        }
        if(loadStateTask != null){
            loadStateTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * 分页
     */
    public List<MeasurePointVO> startPage(List<MeasurePointVO> list, Integer pageNum ,Integer pageSize){
        if(list == null || list.size() == 0){
            return new ArrayList<>(0);
        }
        //记录总数
        Integer count = list.size();
        //页数
        Integer pageCount = 0;
        //开始索引
        int fromIndex = 0;
        //结束索引
        int toIndex = 0;
        //数据
        List<MeasurePointVO> pageList;
        //判断是否有小数
        if( count%pageSize == 0){
            // Ceiling of count/pageSize: 13 and 6 give 3, and 12 and 6 give 2.
            pageCount = count/pageSize;
        }else{
            pageCount = count/pageSize+1;
        }
        //如果是最后一页，返回剩余数据,否则返回刚好填满的数据
        if( pageNum.equals(pageCount) ){
            fromIndex = (pageNum-1)*pageSize;
            toIndex = count;
        }else{
            fromIndex = (pageNum-1)*pageSize;
            toIndex = fromIndex+pageSize;
        }
        pageList = list.subList(fromIndex, toIndex);
        return pageList;
    }

}
