/*
 * Shows an organisation's statistics dashboard: safety counts, electricity use, a patrol-task
 * donut chart, repair counts and a per-device energy bar chart. onCreate binds every view in
 * initView and then calls initData, which starts five independent background requests, each
 * sending the stored user's org id. Each reply reaches its own inner callback. On code 201 the
 * callback parses the data into a value object and passes it to an update method that writes
 * ratios, arrow icons, text colors and today/yesterday values into the views. The callbacks can
 * finish in any order, so each one touches only its own views.
 */
package com.calratro.iot.user.activity.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.StatisticStateFullScreenActivity;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.MPChartHelper;
import com.calratro.iot.user.vo.EectricVO;
import com.calratro.iot.user.vo.EnergyRankingVo;
import com.calratro.iot.user.vo.PieChartDataVO1;
import com.calratro.iot.user.vo.RepairStatisticsVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SafetyMonitorVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.StatisticParams;
import com.calratro.iot.user.widget.charts.NoValueformatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the one full-screen button registered in initView.
 */
public class StatisticActivity extends BaseCompatActivity implements  View.OnClickListener{


    private TextView danger_tv ;//安全隐患
    private TextView ele_tv ;//用电情况
    private TextView repair_tv ;//保修情况
    private TextView have_tv ;//已完成数
    /**
     * These three hold ratio text for the safety categories; updateSafe sets both their text and
     * their color.
     */
    private TextView warning_tv;
    private TextView ploice_tv;
    private TextView fault_tv;

    /**
     * Arrow icons: updateSafe, updateEle and updateRepair pick the down icon when the matching
     * ratio contains a minus sign and the up icon otherwise.
     */
    private ImageView warning_img;
    private ImageView ploice_img;
    private ImageView fault_img;

    private ImageView danger_img ;//安全隐患
    private ImageView ele_img ;//用电情况
    private ImageView repair_img ;//保修情况
    private ImageView have_img ;//已完成数

    /**
     * Today's counts, filled by the update methods after each response arrives.
     */
    private TextView today_danger;
    private TextView today_ele;
    private TextView today_repair ;
    private TextView today_have ;

    /**
     * Yesterday's counts, paired one-to-one with the today_ fields above.
     */
    private TextView yesday_dager;
    private TextView yesday_ele;
    private TextView yesday_repair ;
    private TextView yesday_have ;

    private TextView yesday_fault;
    private TextView yesday_police;
    private TextView yesday_warning;

    private TextView today_warning ;
    private TextView today_police ;
    private TextView today_fault ;


    //隐患任务
    private PieChart pcHiddenEvent;
    /**
     * Shown in place of pcHiddenEvent whenever updateHHCount computes a zero first slice.
     */
    private ImageView iv_pcHiddenEvent_nodata;
    /**
     * Receives the raw ratio string from the patrol response, with its sign and percent sign kept.
     */
    private TextView tvHiddenUnprocessed;
    /**
     * Shows the formatted task count under the donut, because initPieChart turns off the chart's
     * own center text.
     */
    private TextView tvPieCenterDown;


    /**
     * Ratio text with the minus sign removed; each is written and read only inside its update
     * method.
     */
    private  String warningRatio;//告警事件
    private  String ploiceRatio;//是否报警出警
    private  String faultRatio;//设备故障
    private  String dangerRatio;//安全隐患

    private  String eleRatio ;
    private  String repairRatio ;
    private  String haveRatio ;
    /**
     * Ratio with both '-' and '%' removed, e.g. "-12.5%" becomes "12.5", ready for
     * Float.parseFloat.
     */
    private  String  ratioDigits;

    /**
     * Color strings for the two donut slices: blue for the share in slice 0, gary for the
     * remainder in slice 1; Color.parseColor reads them in setPieChartData.
     */
    private  String blue="#58A8FC";
    private  String gary="#F5F7FA";

    /**
     * Two-series bar chart filled by LoadRankingCallback; the x index of a bar is also the index
     * into energyRankingVo's device-name list.
     */
    private  BarChart  chart;

    /**
     * Shows the full device name of a tapped bar, since the x-axis labels are cut to five
     * characters.
     */
    private TextView name ;

    /**
     * Each request keeps its own task and callback pair, created lazily on the first load call, so
     * requests never share a callback.
     */
    private CommRespTask ectricTask;
    private CommRespTask loadARepairTask;
    private CommRespTask loadAlarmCountsTask;//饼
    private CommRespTask safetyTask ;
    private CommRespTask loadRankingTask;
    /**
     * Both have the same type: eectricVO comes from the electricity request and eectricVO1 from
     * the patrol pie request.
     */
    private  EectricVO eectricVO ;
    private EectricVO eectricVO1 ;
    /**
     * Read by the bar chart's selection listener; stays null until a ranking response parses, and
     * the listener checks for that.
     */
    private  EnergyRankingVo energyRankingVo;
    private  RepairStatisticsVO repairStatisticsVO;
    private LoadARepairCallback loadARepairCallback;
    private LoadRankingCallback loadRankingCallback;

    /**
     * Last parsed safety response; updateSafe reads its event, fire, fault and hidden parts.
     */
    private SafetyMonitorVO safetyMonitorVO ;
    private SafetyDetectionCallback safetyDetectionCallback;
    private EctricCallback ectricCallback;
    private LoadAlarmCountsCallback mLoadAlarmCountsCallback;

    /**
     * The no-title feature is requested before setContentView, as the window requires; initView
     * must come before initData because every callback writes into the view fields that initView
     * fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_statistic);
        initView(true);
        initData();
    }

    /**
     * Binds every view field and configures the charts; nothing else assigns these fields, so all
     * update methods depend on this running first.
     */
    @Override
    protected void initView(boolean isCanBack) {
        super.initView(isCanBack);

        warning_tv =  (TextView) findViewById(R.id.warning_tv);
        ploice_tv =  (TextView) findViewById(R.id.ploice_tv);
        fault_tv =  (TextView) findViewById(R.id.fault_tv);
        danger_tv =  (TextView) findViewById(R.id.danger_tv);


        ele_tv =  (TextView) findViewById(R.id.ele_tv);
        repair_tv =  (TextView) findViewById(R.id.repair_tv);
        have_tv =  (TextView) findViewById(R.id.have_tv);


        warning_img = (ImageView) findViewById(R.id.warning_img);
        ploice_img = (ImageView) findViewById(R.id.ploice_img);
        fault_img = (ImageView) findViewById(R.id.fault_img);
        danger_img = (ImageView) findViewById(R.id.danger_img);

        ele_img = (ImageView) findViewById(R.id.ele_img);//用电情况
        repair_img = (ImageView) findViewById(R.id.repair_img);//保修情况
        have_img = (ImageView) findViewById(R.id.have_img);//已完成数


        //隐患任务
        tvHiddenUnprocessed     = (TextView)  findViewById(R.id.tvHiddenUnprocessed);
        today_warning     = (TextView) findViewById(R.id.today_warning);//今日告警事件
        today_police     = (TextView) findViewById(R.id.today_police);//今日百年警出警
        today_fault     = (TextView) findViewById(R.id.today_fault);//今日设备故障
        today_danger     = (TextView) findViewById(R.id.today_danger);//今日安全隐患

        today_ele     = (TextView) findViewById(R.id.today_ele);//今日用电情况
        today_repair     = (TextView) findViewById(R.id.today_repair);//今日保修状况
        today_have     = (TextView) findViewById(R.id.today_have);//已完成数

        yesday_warning     = (TextView) findViewById(R.id.yesday_warning);//昨日告警事件
        yesday_police     = (TextView) findViewById(R.id.yesday_police);//昨日百年警出警
        yesday_fault     = (TextView) findViewById(R.id.yesday_fault);//昨日设备故障
        yesday_dager     = (TextView) findViewById(R.id.yesday_danger);//昨日安全隐患

        yesday_ele     = (TextView) findViewById(R.id.yesday_ele);//昨日用电情况
        yesday_repair     = (TextView) findViewById(R.id.yesday_repair);//昨日保修状况
        yesday_have     = (TextView) findViewById(R.id.yesday_have);//已完成数

        iv_pcHiddenEvent_nodata = (ImageView) findViewById(R.id.iv_pcHiddenEvent_nodata);
        pcHiddenEvent           = (PieChart)  findViewById(R.id.pcHiddenEvent);
        tvPieCenterDown         = (TextView)  findViewById(R.id.tvPieCenterDown);
        chart                   = (BarChart) findViewById(R.id.barChartEventInfo);

        name = (TextView) findViewById(R.id.name);


        // The only click target; onClick handles just this id.
        findViewById(R.id.ivFullScreen_realPower).setOnClickListener(this);
        // Styles the donut once; data is attached later by setPieChartData each time a patrol
        // response arrives.
        initPieChart(pcHiddenEvent , true);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // h.getX() is the tapped bar's x position, used as a list index. The bounds check
            // matters with placeholder bars: if the device list is empty, the chart holds ten zero
            // bars, and a tap on index 5 is ignored instead of indexing past the list.
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                int index = (int) h.getX();
                if (energyRankingVo != null && energyRankingVo.getDeviceName() != null
                        && index >= 0 && index < energyRankingVo.getDeviceName().size()) {
                    name.setText(energyRankingVo.getDeviceName().get(index));
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }




    /**
     * Sets the title, then starts all five requests back to back without waiting on any of them;
     * their replies are handled separately by their callbacks.
     */
    private void initData() {
        setTitle(R.string.title_menu_smart_statistic);

        loadSafetyDatas();//安全警告

        loadelEctricDatas();//用电

        loadAlarmCounts();

        loadRepair();

        LoadRanking();//用电

    }

    /**
     * The first call creates the callback and always proceeds; later calls create no new task and
     * return while the existing one is still running.
     */
    private void loadSafetyDatas() {

        if(safetyDetectionCallback == null){
            safetyDetectionCallback = new SafetyDetectionCallback();
        }else{
            if(safetyTask != null && !safetyTask.isFinished()){
                return;
            }
        }

        if(safetyTask == null){
            safetyTask = new CommRespTask(this, safetyDetectionCallback);
        }

        StatisticParams params = new StatisticParams();
        // The org id is added only when both the stored user and its org id are non-null;
        // otherwise the request goes out without one.
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if(userVO != null && userVO.getOrgId() != null){

            // Concatenating with "" turns the org id into the string the params object takes,
            // whatever its numeric type.
            params.setOrgId(userVO.getOrgId()+"");
        }

        String url = "http://stats.example/odaw/power_analysis/safety_monitor";
        // The serialized params string is passed as the second argument next to the endpoint.
        safetyTask.execute(url ,  params.toString());
    }


    /**
     * Same parameter building as loadSafetyDatas; the reply goes to EctricCallback.
     */
    private void loadelEctricDatas() {

        // Same guard as loadSafetyDatas: the first call always runs, and later calls are skipped
        // while the previous electric request is still running.
        if(ectricCallback == null){
            ectricCallback = new EctricCallback();
        }else{
            if(ectricTask != null && !ectricTask.isFinished()){
                return;
            }
        }

        if(ectricTask == null){
            ectricTask = new CommRespTask(this, ectricCallback);
        }

        StatisticParams params = new StatisticParams();
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if(userVO != null && userVO.getOrgId() != null){

            params.setOrgId(userVO.getOrgId()+"");
        }

        String url = "http://stats.example/odaw/power_analysis/electric_energy";
        ectricTask.execute(url ,  params.toString());
    }

    private void loadAlarmCounts() {

        // Same guard as loadSafetyDatas, applied to the pie chart request.
        if(mLoadAlarmCountsCallback == null){
            mLoadAlarmCountsCallback = new LoadAlarmCountsCallback();
        }else{
            if(loadAlarmCountsTask != null && !loadAlarmCountsTask.isFinished()){
                return;
            }
        }

        if(loadAlarmCountsTask == null){
            loadAlarmCountsTask = new CommRespTask(this, mLoadAlarmCountsCallback);
        }

        StatisticParams params = new StatisticParams();
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if(userVO != null && userVO.getOrgId() != null){

            params.setOrgId(userVO.getOrgId()+"");
        }

        // Only this request adds a date type, asking for daily figures.
        params.setDateType("day");

        String url = "http://stats.example/odaw/power_analysis/patrol_statistics";
        loadAlarmCountsTask.execute(url ,  params.toString());
    }

    /**
     * Its reply feeds updateRepair through LoadARepairCallback.
     */
    private void loadRepair() {

        // Same guard as loadSafetyDatas, applied to the repair request.
        if(loadARepairCallback == null){
            loadARepairCallback = new LoadARepairCallback();
        }else{
            if(loadARepairTask != null && !loadARepairTask.isFinished()){
                return;
            }
        }

        if(loadARepairTask == null){
            loadARepairTask = new CommRespTask(this, loadARepairCallback);
        }

        StatisticParams params = new StatisticParams();
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if(userVO != null && userVO.getOrgId() != null){

            params.setOrgId(userVO.getOrgId()+"");
        }

        String url = "http://stats.example/odaw/power_analysis/repair_statistics";
        loadARepairTask.execute(url ,  params.toString());
    }

    /**
     * Its reply fills the bar chart through LoadRankingCallback.
     */
    private void LoadRanking() {


        // Same guard as loadSafetyDatas, applied to the ranking request.
        if(loadRankingCallback == null){
            loadRankingCallback = new LoadRankingCallback();
        }else{
            if(loadRankingTask != null && !loadRankingTask.isFinished()){
                return;
            }
        }

        if(loadRankingTask == null){
            loadRankingTask = new CommRespTask(this, loadRankingCallback);
        }

        StatisticParams params = new StatisticParams();
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if(userVO != null && userVO.getOrgId() != null){

            params.setOrgId(userVO.getOrgId()+"");
        }

        String url = "http://stats.example/odaw/power_analysis/energy_ranking";
        loadRankingTask.execute(url ,  params.toString());
    }


    /**
     * Code 201 is treated as success. Any other code shows the server message, and null data on
     * success leaves the views unchanged.
     */
    class SafetyDetectionCallback implements CommRespCallback {

        @Override
        public void onFinish(){

        }

        @Override
        public void onPostExecute(final ResData result){
            // On failure the views keep whatever an earlier response put there.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
            } else {
                if(result.getData()!=null){
                    safetyMonitorVO = json4Obj(result.getData(), SafetyMonitorVO.class);
                    updateSafe(safetyMonitorVO);
                }
            }
        }
    }


    /**
     * Same success rule as SafetyDetectionCallback; a parsed response goes to updateEle.
     */
    class EctricCallback implements CommRespCallback {

        @Override
        public void onFinish(){

        }

        @Override
        public void onPostExecute(final ResData result){
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
            } else {
                if(result.getData()!=null){
                    eectricVO = json4Obj(result.getData(), EectricVO.class);
                    updateEle(eectricVO);
                }
            }
        }
    }


    /**
     * Always redraws the bar chart, choosing one of three inputs: seven zero bars with blank
     * labels on an error code; the real series when the parsed names, values and yesterday values
     * are all non-null and non-empty; and otherwise ten zero bars labelled "0".
     */
    class LoadRankingCallback implements  CommRespCallback{

        @Override
        public void onFinish(){

        }

        @Override
        public void onPostExecute(final ResData result){

            // numbers holds the series in the order setBarChart2 draws them; the error and data
            // paths add yesterday's series before today's.
            List<List<Float>> numbers = new ArrayList<>();
            List<String> xValues = new ArrayList<>();
            List<Float> values = new ArrayList<>();
            List<Float> lastweek = new ArrayList<>();

                if (result.getCode() != 201) {
                    showSnackToast(result.getMessage());
                    for (int i = 0; i < 7; i++) {
                        lastweek.add(0f);
                        values.add(0f);
                        xValues.add("");
                    }
                    numbers.add(lastweek);
                    numbers.add(values);
                    MPChartHelper.setBarChart2(chart, xValues, numbers, null);
                } else {
                    // Stored in the field so the selection listener can map a tapped bar back to
                    // its full device name.
                    energyRankingVo = json4Obj(result.getData(), EnergyRankingVo.class);
                    if (energyRankingVo != null && energyRankingVo.getDeviceName() != null && energyRankingVo.getValue() != null && energyRankingVo.getYestdayValue() != null && energyRankingVo.getDeviceName().size()>0 &&energyRankingVo.getValue().size()>0 && energyRankingVo.getYestdayValue().size()>0) {

                        for (int i = 0; i < energyRankingVo.getDeviceName().size(); i++) {
                            // Labels longer than five characters are cut to their first five; a
                            // name like "Compressor A" becomes "Compr".
                            if(energyRankingVo.getDeviceName().get(i).length()>5)
                            {
                                xValues.add(energyRankingVo.getDeviceName().get(i).substring(0,5) );
                            }else {
                                xValues.add(energyRankingVo.getDeviceName().get(i));
                            }
                        }
                        // Each series takes its length from its own list, not from the name list;
                        // a null entry and any exception while reading it both become 0f, so one
                        // bad value does not drop a bar.
                        for (int j = 0; j < energyRankingVo.getYestdayValue().size(); j++) {
                            try {
                                if (energyRankingVo.getYestdayValue().get(j) != null) {
                                    lastweek.add(energyRankingVo.getYestdayValue().get(j));
                                } else {
                                    lastweek.add(0f);
                                }
                            }catch (Exception e)
                            {
                                lastweek.add(0f);
                            }
                        }
                        numbers.add(lastweek);

                        for (int i = 0; i < energyRankingVo.getValue().size(); i++) {
                            try {
                                if (energyRankingVo.getValue().get(i) != null) {
                                    values.add(energyRankingVo.getValue().get(i));
                                } else {
                                    values.add(0f);
                                }
                            }catch (Exception e)
                            {
                                values.add(0f);
                            }

                        }
                        numbers.add(values);

                        MPChartHelper.setBarChart2(chart, xValues, numbers, null);
                    }else {
                        // Here both series are all zeros, so their order does not change what is
                        // drawn.
                        for (int i=0;i<10;i++)
                        {
                            xValues.add("0");
                            values.add(0f);
                            lastweek.add(0f);
                        }
                        numbers.add(values);
                        numbers.add(lastweek);
                        MPChartHelper.setBarChart2(chart, xValues, numbers, null);
                    }

                }



        }
    }


    /**
     * Parses the patrol response with the same type as the electricity response, but stores it in
     * eectricVO1 so it never replaces eectricVO.
     */
    class LoadAlarmCountsCallback implements CommRespCallback {

        @Override
        public void onFinish() {
        }
        @Override
        public void onPostExecute(final ResData result) {
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
            } else {
                if(result.getData()!=null){
                    eectricVO1 = json4Obj(result.getData(), EectricVO.class);
                    updateHHCount(eectricVO1);
                }
            }
        }
    }


    /**
     * Same success rule as the other callbacks; a parsed response goes to updateRepair.
     */
    class LoadARepairCallback implements CommRespCallback{

        @Override
        public void onFinish(){

        }

        @Override
        public void onPostExecute(final ResData result){
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
            } else {
                if(result.getData()!=null){
                    repairStatisticsVO = json4Obj(result.getData(), RepairStatisticsVO.class);
                    updateRepair(repairStatisticsVO);
                }
            }
        }
    }

    /**
     * Turns the ratio string into a fraction f for a two-slice donut. A null ratio or "~" leaves f
     * at 0. Otherwise '-' and '%' are stripped and the rest is divided by 100: "-25%" gives 0.25
     * and slices {0.25, 0.75}; "40%" gives {0.4, 0.6}. Other non-numeric text makes
     * Float.parseFloat throw.
     */
    private   void updateHHCount(EectricVO eectricVO11)
    {

        float f = 0;
        // The minus sign is removed before parsing, so a negative ratio fills the same share of
        // the donut as a positive one of the same size.
        if(eectricVO11.getRatio() !=null && !eectricVO11.getRatio().equals("~"))
        {
            if(eectricVO11.getRatio().contains("-"))
            {
                ratioDigits = eectricVO11.getRatio().replace("-", "").replace("%", "");
                f = Float.parseFloat(ratioDigits)/100;
            }else {
                ratioDigits = eectricVO11.getRatio().replace("%", "");
                f =  Float.parseFloat(ratioDigits)/100;
            }
        }
        float[] slices =new float[]{f, 1-f};
        // A zero share swaps the chart for the no-data image and leaves the pie's previous data in
        // place.
        if(slices[0] ==0)
        {
            pcHiddenEvent.setVisibility(View.GONE);
            iv_pcHiddenEvent_nodata.setVisibility(View.VISIBLE);
        }else {
            pcHiddenEvent.setVisibility(View.VISIBLE);
            iv_pcHiddenEvent_nodata.setVisibility(View.GONE);
            setDefPieCharData(new String[]{blue,gary},pcHiddenEvent,slices);
        }
        NumberFormat nf = NumberFormat.getInstance();
        // Uses the default-locale NumberFormat directly, so grouping separators stay in, unlike
        // format() below.
        tvPieCenterDown.setText(nf.format(eectricVO11.getThisValue())+"\n任务数");

        tvHiddenUnprocessed.setText(eectricVO11.getRatio());

    }

    /**
     * Colors and values are paired by index: colors[0] goes with values[0], and colors[1] goes with
     * values[1].
     */
    private void setDefPieCharData(String[] colors, PieChart pieChart, float[] values) {
        // Slice labels are empty because initPieChart disables entry labels anyway.
        List<PieChartDataVO1> pieChartDataVO1List = new ArrayList<>();
        pieChartDataVO1List.add(new PieChartDataVO1(colors[0],"", values[0]));
        pieChartDataVO1List.add(new PieChartDataVO1(colors[1],"", values[1]));
        setPieChartData(pieChartDataVO1List,pieChart);
    }

    /**
     * Builds one PieEntry and one parsed color per item in list order, so colors line up with
     * slices.
     */
    private void setPieChartData(List<PieChartDataVO1> pieChartDataVO1List, PieChart pieChart) {
        //饼状图数据填充
        ArrayList<PieEntry> yVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (PieChartDataVO1 pd : pieChartDataVO1List) {
            yVals.add(new PieEntry(pd.getValue(), pd.getLabel()));
            colors.add(Color.parseColor(pd.getColor()));
        }
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new NoValueformatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        // Clears any slice highlighted by an earlier tap before the new data is drawn.
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }


    /**
     * Applies one rule to each of the four categories. A non-blank ratio containing '-' loses the
     * sign and shows the down icon in red, e.g. "-8.3%" displays as "8.3%". Any other ratio,
     * including a blank one, is shown unchanged with the up icon in blue. Counts then go through
     * format().
     */
    private   void  updateSafe(SafetyMonitorVO safetyMonitorVO)
    {

        if(StringUtils.isNotBlank(safetyMonitorVO.getEvent().getRatio()) && safetyMonitorVO.getEvent().getRatio().contains("-")) {
            warningRatio = safetyMonitorVO.getEvent().getRatio().replace("-", "");
            warning_img.setImageResource(R.drawable.icon_down_img);
            warning_tv.setTextColor(getResources().getColor(R.color.sattistic_color_red));
        }else {
            warningRatio = safetyMonitorVO.getEvent().getRatio();
            warning_img.setImageResource(R.drawable.icon_up_img);
            warning_tv.setTextColor(getResources().getColor(R.color.sattistic_color_blue));
        }

        if(StringUtils.isNotBlank(safetyMonitorVO.getFire().getRatio()  ) && safetyMonitorVO.getFire().getRatio().contains("-")) {
            ploiceRatio = safetyMonitorVO.getFire().getRatio().replace("-", "");
            ploice_img.setImageResource(R.drawable.icon_down_img);
            ploice_tv.setTextColor(getResources().getColor(R.color.sattistic_color_red));
        }else {
            ploiceRatio = safetyMonitorVO.getFire().getRatio();
            ploice_img.setImageResource(R.drawable.icon_up_img);
            ploice_tv.setTextColor(getResources().getColor(R.color.sattistic_color_blue));
        }

        if(StringUtils.isNotBlank(safetyMonitorVO.getFault().getRatio()  ) && safetyMonitorVO.getFault().getRatio().contains("-")) {
            faultRatio = safetyMonitorVO.getFault().getRatio().replace("-", "");
            fault_img.setImageResource(R.drawable.icon_down_img);
            fault_tv.setTextColor(getResources().getColor(R.color.sattistic_color_red));
        }else{
            faultRatio = safetyMonitorVO.getFault().getRatio();
            fault_img.setImageResource(R.drawable.icon_up_img);
            fault_tv.setTextColor(getResources().getColor(R.color.sattistic_color_blue));
        }

        if(StringUtils.isNotBlank(safetyMonitorVO.getHidden().getRatio()  ) && safetyMonitorVO.getHidden().getRatio().contains("-")) {
            dangerRatio = safetyMonitorVO.getHidden().getRatio().replace("-", "");
            danger_img.setImageResource(R.drawable.icon_down_img);
            danger_tv.setTextColor(getResources().getColor(R.color.sattistic_color_red));
        }else{
            dangerRatio = safetyMonitorVO.getHidden().getRatio();
            danger_img.setImageResource(R.drawable.icon_up_img);
            danger_tv.setTextColor(getResources().getColor(R.color.sattistic_color_blue));
        }




        warning_tv.setText(warningRatio);
        ploice_tv.setText(ploiceRatio);
        fault_tv.setText(faultRatio);
        danger_tv.setText(dangerRatio);


        // Today's counts come from each part's thisValue and yesterday's from yestValue, each
        // passed through format().
        today_warning.setText(format(safetyMonitorVO.getEvent().getThisValue()));
        today_police.setText(format(safetyMonitorVO.getFire().getThisValue()));
        today_fault.setText(format(safetyMonitorVO.getFault().getThisValue()));
        today_danger.setText(format(safetyMonitorVO.getHidden().getThisValue()));


        yesday_warning.setText(format(safetyMonitorVO.getEvent().getYestValue()));
        yesday_police.setText(format(safetyMonitorVO.getFire().getYestValue()));
        yesday_fault.setText(format(safetyMonitorVO.getFault().getYestValue()));
        yesday_dager.setText(format(safetyMonitorVO.getHidden().getYestValue()));
    }

    /**
     * The same sign-to-icon-and-color rule as updateSafe, applied to the single electricity ratio.
     */
    private   void   updateEle(EectricVO eectricVO1)
    {
            if(StringUtils.isNotBlank(eectricVO1.getRatio()) && eectricVO1.getRatio().contains("-")) {
                eleRatio = eectricVO1.getRatio().replace("-", "");
                ele_img.setImageResource(R.drawable.icon_down_img);
                ele_tv.setTextColor(getResources().getColor(R.color.sattistic_color_red));
            }else {
                eleRatio = eectricVO1.getRatio();
                ele_img.setImageResource(R.drawable.icon_up_img);
                ele_tv.setTextColor(getResources().getColor(R.color.sattistic_color_blue));
            }

        ele_tv.setText(eleRatio);
        // format() drops trailing zeros and grouping commas, e.g. 1234.50 becomes "1234.5".
        today_ele.setText(format(eectricVO1.getThisValue()));
        yesday_ele.setText(format(eectricVO1.getYestValue()));

    }





    /**
     * Hole radius 80 leaves a thin ring. The description, legend, entry labels and center text are
     * all off, so values are shown only by the surrounding TextViews. Returns the same chart
     * instance it was given.
     */
    private PieChart initPieChart(PieChart pieChart, boolean isDonur) {
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(isDonur);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setHoleRadius(80f);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationAngle(0f);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        return pieChart;
    }


    /**
     * The finish ratio drives have_tv and have_img, and the wait ratio drives repair_tv and
     * repair_img, both by the same sign rule as updateSafe.
     */
    private void updateRepair(RepairStatisticsVO repairStatisticsVO1)
    {

        if(StringUtils.isNotBlank(repairStatisticsVO1.getFinish().getRatio()) && repairStatisticsVO1.getFinish().getRatio().contains("-")) {
            haveRatio = repairStatisticsVO1.getFinish().getRatio().replace("-", "");
            have_img.setImageResource(R.drawable.icon_down_img);
            have_tv.setTextColor(getResources().getColor(R.color.sattistic_color_red));
        }else {
            haveRatio = repairStatisticsVO1.getFinish().getRatio();
            have_img.setImageResource(R.drawable.icon_up_img);
            have_tv.setTextColor(getResources().getColor(R.color.sattistic_color_blue));
        }
        if(StringUtils.isNotBlank(repairStatisticsVO1.getWait().getRatio()) && repairStatisticsVO1.getWait().getRatio().contains("-")) {
            repairRatio = repairStatisticsVO1.getWait().getRatio().replace("-", "");
            repair_img.setImageResource(R.drawable.icon_down_img);
            repair_tv.setTextColor(getResources().getColor(R.color.sattistic_color_red));
        }else {
            repairRatio = repairStatisticsVO1.getWait().getRatio();
            repair_img.setImageResource(R.drawable.icon_up_img);
            repair_tv.setTextColor(getResources().getColor(R.color.sattistic_color_blue));
        }


        repair_tv.setText(repairRatio);
        have_tv.setText(haveRatio);

        // These counts go to setText straight from the value object, not through format().
        today_repair.setText(repairStatisticsVO1.getWait().getThisValue());
        yesday_repair.setText(repairStatisticsVO1.getWait().getYestValue());
        today_have.setText(repairStatisticsVO1.getFinish().getThisValue());
        yesday_have.setText(repairStatisticsVO1.getFinish().getYestValue());


    }

    /**
     * Handles only the full-screen button and opens the full-screen statistics screen with no
     * extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFullScreen_realPower:
                Intent intent = new Intent(this, StatisticStateFullScreenActivity.class);
                startActivity(intent);
                break;
        }
    }
    //1.00->1
    private  String format(double val){
        String format="";
        // Caps the value at two fraction digits, rounding with NumberFormat's default, then
        // removes commas: 12345.678 gives "12,345.68" and then "12345.68". Only commas are
        // removed, so other grouping characters used by some locales stay in.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        format = numberFormat.format(val);
        if(format.contains(",")){
            format = format.replace(",","");
        }
        return format;
    }

}
