/*
 * Shows the live detail page for one transformer. The header comes from the object passed in the
 * intent. Each pull-to-refresh sends a status request and one batch of seven latest-reading
 * requests. The batch results fill six three-column value grids, a paged contact-temperature pager
 * and up to three switch-status rows. The grid adapters and the measuring-point selection list are
 * created once and then reused across refreshes, and the selection list is forwarded to the
 * contact-temperature chart. onCreate must run initView before initData, because initData and the
 * load callbacks write into the views and adapters that initView creates.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.user.activity.index.powersupply.adapter.MonitorCircuisTempAdapter;
import com.calratro.iot.user.activity.index.powersupply.fragment.CircuitsTempFragment2;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.CommsRespCallback;
import com.calratro.iot.user.process.common.CommsRespTask;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatusInformationVO;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.PageIndicator;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：电力监测-变压器-详情
 */
public class ElecMonitorTransformerTempActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Pull-to-refresh container. This class is its refresh listener, so every pull ends in
     * onRefresh, and the batch callback's onFinish turns its spinner off.
     */
    private ImprovedSwipeLayout swipeLayout;
    //名称
    private TextView tvName;
    //状态
    private TextView tvState;
    //变比
    private TextView tvTransformationRatio;
    //额定容量
    private TextView tvRatedCapacity;

    /**
     * Dot icon switched between grey and green by the status response in loadState.
     */
    private ImageView ivState;

    // 有功功率 无功功率 综合功率
    private RecyclerView rvPower;
    //相电压 线电压
    private RecyclerView rvElectricity;
    //室内温度 室外温度
    private RecyclerView rvIronCoreTemp;
    //接点温度
    private RecyclerView rvContactTemp;
    //电流
    private RecyclerView rvQuantity;
    //湿度
    private RecyclerView rvHumidity;

    /**
     * Section containers. llTemp is shown only when contact-temperature data arrives. llHumidity
     * and llState are first set by part type code in initData, then shown or hidden again from
     * each batch response.
     */
    private LinearLayout llTemp ,llHumidity,llState ;

    /**
     * Pages of contact-temperature fragments, six measuring points per page, rebuilt on every
     * batch response that carries contact-temperature data.
     */
    private ViewPager vpTemp;
    /**
     * Dot indicator kept in step with vpTemp through the page change listener; it is hidden when
     * there is only one page.
     */
    private PageIndicator pageIndicatorTemp;

    //空开状态
    private ImageView iv1,iv2 ;
    /**
     * tv1 and tv2 show the raw switch value only when it is not one of the three recognised codes.
     * tvStateCount shows the third status entry, and tvName1 to tvName3 hold the entry names.
     */
    private TextView tv1,tv2,tvStateCount,tvName1,tvName2,tvName3;
    /**
     * One row per status entry, in response order. ll1 and ll2 are clickable and open history
     * screens.
     */
    private LinearLayout ll1 , ll2 ,ll3;

    /**
     * Transformer read from the "extra_data" extra. It stays null when the extra is absent, and
     * every use below checks for that, but it is still forwarded to other screens as it is.
     */
    private ElecTransformerVO elecTransformerVO;

    /**
     * Created lazily in loadState and reused for every refresh.
     */
    private CommRespTask loadStateTask;
    /**
     * Created lazily in loadDatas and reused for every refresh; its callback routes each result by
     * its index in the request array.
     */
    private CommsRespTask commsRespTask;
    /**
     * Starts with an empty fragment list and gets its pages through setmList when
     * contact-temperature data arrives.
     */
    private MonitorCircuisTempAdapter pagerAdapter;

    /**
     * Each of the six adapters belongs to one grid and is given a new list with setNewData for its
     * slot of the batch response.
     */
    private ElecMonitorValueAdapter powerAdapter;
    private ElecMonitorValueAdapter elecTrictyAdapter ;
    private ElecMonitorValueAdapter ironCreTempAdapter;
    private ElecMonitorValueAdapter contactAdapter ;
    private ElecMonitorValueAdapter quantityAdapter;
    private ElecMonitorValueAdapter humidityAdapter;

    /**
     * Measuring points selected on the contact-temperature pages. It is emptied whenever those
     * pages are rebuilt, and sent as "extra_deviceid" when the contact-temperature chart is
     * opened.
     */
    private List<MeasurePointVO> selectList = new ArrayList<>();

    //添加选择的测点列表
    public void addItem(MeasurePointVO vo){
        // Duplicates are not filtered, so adding the same point twice counts it twice in
        // getSelectedSize.
        selectList.add(vo);
    }
    //添加选择的测点列表
    public void addItems(List<MeasurePointVO> vos){
        selectList.addAll(vos);
    }
    //删除选择的测点列表
    public void removeItem(MeasurePointVO vo){
        // Removes only the first matching entry, as decided by the point's equals.
        selectList.remove(vo);
    }
    //当前已选择个数
    public int getSelectedSize(){
        return selectList.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_transformer_temp);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isBackEnabled) {
        // The base class handles the back option before this method looks up the views.
        super.initView(isBackEnabled);
        tvName = (TextView) findViewById(R.id.tvName);
        tvState = (TextView) findViewById(R.id.tvState);
        tvTransformationRatio = (TextView) findViewById(R.id.tvTransformationRatio);
        tvRatedCapacity = (TextView) findViewById(R.id.tvRatedCapacity);
        ivState = (ImageView) findViewById(R.id.ivState);
        findViewById(R.id.ivPowerGraph).setOnClickListener(this);
        findViewById(R.id.ivElectricityGraph).setOnClickListener(this);
        findViewById(R.id.ivIronCreTempGraph).setOnClickListener(this);
        findViewById(R.id.ivContactTempGraph).setOnClickListener(this);
        findViewById(R.id.ivQuantityGraph).setOnClickListener(this);
        llHumidity = (LinearLayout) findViewById(R.id.llHumidity);
        llState = (LinearLayout) findViewById(R.id.llState);

        // The whole humidity section acts as a button that opens the humidity chart, unlike the
        // other sections, which use a chart icon.
        llHumidity.setOnClickListener(this);
        rvPower = (RecyclerView) findViewById(R.id.rvPower);
        rvElectricity = (RecyclerView) findViewById(R.id.rvElectricity);
        rvIronCoreTemp = (RecyclerView) findViewById(R.id.rvIronCoreTemp);
        rvContactTemp = (RecyclerView) findViewById(R.id.rvContactTemp);
        rvQuantity = (RecyclerView) findViewById(R.id.rvQuantity);
        rvHumidity = (RecyclerView) findViewById(R.id.rvHumidity);
        llTemp = (LinearLayout) findViewById(R.id.llTemp);
        tvStateCount = (TextView) findViewById(R.id.tvStateCount);
        tvName1 = (TextView) findViewById(R.id.tvName1);
        tvName2 = (TextView) findViewById(R.id.tvName2);
        tvName3 = (TextView) findViewById(R.id.tvName3);
        iv1 = (ImageView)findViewById(R.id.iv1);
        iv2 = (ImageView)findViewById(R.id.iv2);
        tv1 = (TextView)findViewById(R.id.tv1);
        tv2 = (TextView)findViewById(R.id.tv2);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);

        // Only the first two status rows are clickable; ll3 shows a value but opens nothing.
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        //下拉刷新设置
        swipeLayout.setOnRefreshListener(this);
        //进度条的颜色变化，在初始化的时候需要设置。
        swipeLayout.setColorSchemeResources(R.color.blue,R.color.nred,R.color.green);
        vpTemp = (ViewPager) findViewById(R.id.vpTemp);
        pageIndicatorTemp = (PageIndicator) findViewById(R.id.pageIndicatorTemp);

        pagerAdapter = new MonitorCircuisTempAdapter(getSupportFragmentManager(), new ArrayList<Fragment>());

        vpTemp.setAdapter(pagerAdapter);
        // onPageScrolled passes the fractional offset so the indicator moves smoothly with the
        // finger, and onPageSelected snaps it to the chosen page with offset 0.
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

        // Grid setup has to come after the RecyclerView lookups above, because it attaches layout
        // managers and adapters to them.
        initRecyclerView();

    }

    private void initRecyclerView() {
        // Every grid has three columns, so for example five power readings take two rows of three
        // and two.
        GridLayoutManager gridLayoutManager  = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvPower.setLayoutManager(gridLayoutManager);
        rvElectricity.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvIronCoreTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvContactTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvQuantity.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvHumidity.setLayoutManager(new GridLayoutManager(mContext, 3));

        // Every grid gets its own adapter instance built with the same argument, so one grid's
        // data never appears in another.
        powerAdapter = new ElecMonitorValueAdapter(0);
        elecTrictyAdapter = new ElecMonitorValueAdapter(0);
        ironCreTempAdapter = new ElecMonitorValueAdapter(0);
        humidityAdapter = new ElecMonitorValueAdapter(0);
        contactAdapter = new ElecMonitorValueAdapter(0);
        quantityAdapter = new ElecMonitorValueAdapter(0);

        rvPower.setAdapter(powerAdapter);
        rvElectricity.setAdapter(elecTrictyAdapter);
        rvIronCoreTemp.setAdapter(ironCreTempAdapter);
        rvContactTemp.setAdapter(contactAdapter);
        rvQuantity.setAdapter(quantityAdapter);
        rvHumidity.setAdapter(humidityAdapter);

    }

    private void initData(){
        setTitle(R.string.tab_menu_smart_elec_monitor_transformer);
        Intent intent = getIntent();
        // Without the extra, the header keeps its layout defaults and requests are sent with no
        // device id set.
        if (intent.hasExtra("extra_data")) {
            elecTransformerVO = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (elecTransformerVO != null) {
            tvName.setText(elecTransformerVO.getName());
            tvTransformationRatio.setText(MessageFormat.format("电压变比：{0}", elecTransformerVO.getVoltageVariation()));
            tvRatedCapacity.setText(MessageFormat.format("额定容量：{0} kVA", elecTransformerVO.getRatedCapacity()));
            // Humidity and switch-status sections start visible only for part type code "114". The
            // batch response in loadDatas later shows or hides them again depending on whether it
            // carries data.
            if("114".equals(elecTransformerVO.getPartTypeCode())){
                llHumidity.setVisibility(View.VISIBLE);
                llState.setVisibility(View.VISIBLE);
            }else{
                llHumidity.setVisibility(View.GONE);
                llState.setVisibility(View.GONE);
            }

        }

        // No request is made directly here; loading happens in onRefresh, which this class
        // registered as the swipe layout's listener.
        swipeLayout.autoRefresh();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The temperature chart gets "dry" by default, or "oil" when the transformer's device type
        // sid equals the constant checked below.
        String flag = "dry" ;
        Intent intent = new Intent();
        if(elecTransformerVO != null && "36543211".equals(elecTransformerVO.getDeviceTypeSid())){
            flag = "oil" ;
        }
        // Every chart branch forwards the transformer plus a type string for the target screen,
        // and uses the zoom_exit animation as this screen leaves.
        if (id == R.id.ivPowerGraph) {
            intent.setClass(mContext,ElecMonitorPowerFullScreenActivity.class);
            intent.putExtra("extra_data",elecTransformerVO);
            startActivity(intent);
            overridePendingTransition(0, R.anim.zoom_exit);
        } else if (id == R.id.ivElectricityGraph) {
            intent.setClass(mContext,ElecMonitorTransformerFullScreenActivity.class);
            intent.putExtra("extra_data",elecTransformerVO);
            intent.putExtra("extra_type", "dl");
            startActivity(intent);
            overridePendingTransition(0, R.anim.zoom_exit);
        } else if (id == R.id.ivIronCreTempGraph) {
            intent.setClass(mContext,ElecMonitorTempFullScreenActivity.class);
            intent.putExtra("extra_data",elecTransformerVO);
            intent.putExtra("extra_type",flag);
            startActivity(intent);
            overridePendingTransition(0, R.anim.zoom_exit);
        } else if (id == R.id.ivContactTempGraph) {
            // Only the contact-temperature chart also gets the current selection list, wrapped in
            // a Bundle as a Serializable.
            intent.setClass(mContext,ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data",elecTransformerVO);
            intent.putExtra("extra_type","jdwd");
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_deviceid",(Serializable)selectList);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(0, R.anim.zoom_exit);
        }else if (id == R.id.ivQuantityGraph) {
            intent.setClass(mContext,ElecMonitorTransformerFullScreenActivity.class);
            intent.putExtra("extra_data",elecTransformerVO);
            intent.putExtra("extra_type", "dd");
            startActivity(intent);
            overridePendingTransition(0, R.anim.zoom_exit);
        } else if(id == R.id.llHumidity){
            intent.setClass(mContext,ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data",elecTransformerVO);
            intent.putExtra("extra_type","sd");
            startActivity(intent);
            overridePendingTransition(0, R.anim.zoom_exit);
        } else if (id == R.id.ll1){
            Intent intent1 = new Intent();
            intent1.setClass(this, ElecMonitorHistoryActivity.class);
            intent1.putExtra("extra_data", elecTransformerVO);
            intent1.putExtra("extra_type", "fan");
            startActivity(intent1);
        } else if (id == R.id.ll2){
            Intent intent1 = new Intent();
            intent1.setClass(this, ElecMonitorHistoryActivity.class);
            intent1.putExtra("extra_data", elecTransformerVO);
            intent1.putExtra("extra_type", "trip");
            startActivity(intent1);
        }
    }

    @Override
    public void onRefresh() {
        // Status and readings are requested independently; only the batch request's onFinish stops
        // the refresh spinner.
        loadState();
        loadDatas();
    }


    private void loadDatas(){
        if (commsRespTask == null) {
            commsRespTask = new CommsRespTask(mContext, new CommsRespCallback() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onFinish() {
                    // Runs once the whole batch has finished, so the spinner stays until all seven
                    // requests are done.
                    swipeLayout.setRefreshing(false);
                }

                @Override
                public void inBackground(ResData result) {

                }

                @Override
                public void onPostExecute(ResData[] result) {
                    // Result index i matches the position of the request in urls, so the two
                    // arrays below must stay in the same order. A null entry leaves that section
                    // exactly as the previous refresh left it.
                    if (result != null) {
                        for (int i=0; i<result.length; i++) {
                            ResData resData = result[i];
                            if (resData != null) {
                                // Every slot is parsed as a list of measuring points, including
                                // the switch-status slot.
                                List<MeasurePointVO> list = json4Objs(resData.getData(), MeasurePointVO.class);
                                if (i == 0) {//有功功率 无功功率 综合功率
                                    powerAdapter.setNewData(list);
                                } else if (i == 1){//相电压 线电压
                                    elecTrictyAdapter.setNewData(list);
                                } else if (i == 2){
                                    ironCreTempAdapter.setNewData(list);
                                    if(elecTransformerVO == null){
                                    }else if("36543210".equals(elecTransformerVO.getDeviceTypeSid())){
                                    }else if("36543211".equals(elecTransformerVO.getDeviceTypeSid())){//油浸
                                    }
                                } else if (i == 3) {//接点温度
                                    // An empty or missing contact-temperature list hides the whole
                                    // section; the old pages in vpTemp stay in the adapter.
                                    if(list!=null&&list.size()>0){
                                        llTemp.setVisibility(View.VISIBLE);
                                        // 每页6个测点
                                        int pageCount = list.size()/6 +(list.size()%6==0?0:1);
                                        if(pageCount<2){
                                            pageIndicatorTemp.setVisibility(View.GONE);
                                        }else{
                                            pageIndicatorTemp.setVisibility(View.VISIBLE);
                                            pageIndicatorTemp.setCount(pageCount,20);
                                        }

                                        List<Fragment> fragments = new ArrayList<Fragment>();
                                        for(int j=0;j<pageCount;j++){
                                            CircuitsTempFragment2 fragment = new CircuitsTempFragment2();
                                            Bundle bundle = new Bundle();
                                            // Each fragment receives its page as a JSON string
                                            // together with its zero-based position, so page j
                                            // holds points j*6 to j*6+5.
                                            bundle.putString("extra_data", JSONObject.toJSONString(startPage(list, j+1, 6)));
                                            bundle.putInt("extra_position", j);
                                            fragment.setArguments(bundle);
                                            fragments.add(fragment);
                                        }
                                        //先清除 不然切换的时候都加
                                        selectList.clear();
                                        pagerAdapter.setmList(fragments);
                                    } else {
                                        llTemp.setVisibility(View.GONE);
                                    }
                                } else if (i == 4) {//电流
                                    quantityAdapter.setNewData(list);
                                } else if (i == 5) {//湿度
                                    // Here data presence decides humidity visibility, overriding
                                    // the part-type choice made in initData.
                                    if(list!=null&&list.size()>0){
                                        llHumidity.setVisibility(View.VISIBLE);
                                    }else{
                                        llHumidity.setVisibility(View.GONE);
                                    }
                                    humidityAdapter.setNewData(list);
                                }

                                else if (i == 6) {//空开状态
                                    if(list!=null&&list.size()>0){
                                        llState.setVisibility(View.VISIBLE);

                                        // Only the first three status entries are used, in order:
                                        // switch one, switch two, then a count. Any further
                                        // entries are ignored.
                                        for(int j=0 ; j<list.size() ; j++){
                                            if(j == 0){
                                                if(StringUtils.isNotBlank(list.get(j).getValue())){
                                                    ll1.setVisibility(View.VISIBLE);
                                                    // Values "0" and "0.0", "1" and "1.0", and "2" and
                                                    // "2.0" each pick one of three drawables, so both
                                                    // integer and decimal forms map alike. Any other
                                                    // non-blank value is written as text instead, and
                                                    // the icon keeps its previous background.
                                                    if("0".equals(list.get(j).getValue())||"0.0".equals(list.get(j).getValue())){
                                                        iv1.setBackgroundResource(R.drawable.tingzhi);
                                                    }else if("1".equals(list.get(j).getValue())||"1.0".equals(list.get(j).getValue())){
                                                        iv1.setBackgroundResource(R.drawable.icon_assist_yunxing);
                                                    }else if("2".equals(list.get(j).getValue())||"2.0".equals(list.get(j).getValue())){
                                                        iv1.setBackgroundResource(R.drawable.guzhang);
                                                    }else {
                                                        tv1.setText(list.get(j).getValue());
                                                    }
                                                }else{
                                                    // A blank value hides the whole row. A blank name
                                                    // keeps the previous name text.
                                                    ll1.setVisibility(View.GONE);
                                                }
                                                if(StringUtils.isNotBlank(list.get(j).getName())){
                                                    tvName1.setText(list.get(j).getName());
                                                }

                                            }else if(j == 1){
                                                if(StringUtils.isNotBlank(list.get(j).getValue())){
                                                    ll2.setVisibility(View.VISIBLE);
                                                    if("0".equals(list.get(j).getValue())||"0.0".equals(list.get(j).getValue())){
                                                        iv2.setBackgroundResource(R.drawable.tingzhi);
                                                    }else if("1".equals(list.get(j).getValue())||"1.0".equals(list.get(j).getValue())){
                                                        iv2.setBackgroundResource(R.drawable.icon_assist_yunxing);
                                                    }else if("2".equals(list.get(j).getValue())||"2.0".equals(list.get(j).getValue())){
                                                        iv2.setBackgroundResource(R.drawable.guzhang);
                                                    }else {
                                                        tv2.setText(list.get(j).getValue());
                                                    }
                                                }else{
                                                    ll2.setVisibility(View.GONE);
                                                }
                                                if(StringUtils.isNotBlank(list.get(j).getName())){
                                                    tvName2.setText(list.get(j).getName());
                                                }

                                            }else if(j == 2){
                                                if(StringUtils.isNotBlank(list.get(j).getValue())){
                                                    ll3.setVisibility(View.VISIBLE);
                                                    // The third entry is shown as text only, with no
                                                    // icon mapping.
                                                    tvStateCount.setText(list.get(j).getValue());
                                                }else{
                                                    ll3.setVisibility(View.GONE);
                                                }
                                                if(StringUtils.isNotBlank(list.get(j).getName())){
                                                    tvName3.setText(list.get(j).getName());
                                                }

                                            }
                                        }

                                    }else{
                                        // An empty status list hides the section but leaves the
                                        // old row contents in place.
                                        llState.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                }
            });
        }

        ElecParams params = new ElecParams();
        // A second parameter object is needed because only the contact-temperature request carries
        // type "byq"; both carry the same device id.
        ElecParams byqParams = new ElecParams();
        if (elecTransformerVO != null) {
            params.setDeviceId(elecTransformerVO.getId());
            byqParams.setDeviceId(elecTransformerVO.getId());
        }
        byqParams.setType("byq");
        String[] urls = new String[]{
                "http://iot.example/api/transformers/latest_power",
                "http://iot.example/api/transformers/latest_electricVoltage",
                "http://iot.example/api/transformers/latest_ambientTemperature",
                "http://iot.example/api/transformers/latest_junctionTemperature",
                "http://iot.example/api/transformers/latest_electricity",
                "http://iot.example/api/transformers/humidity_latest",
                "http://iot.example/api/transformers/state_latest"

        };
        // Parameters line up with urls by position; the fourth entry is the "byq" one for the
        // contact-temperature endpoint.
        String[] params2D = new String[]{
                params.toString(),
                params.toString(),
                params.toString(),
                byqParams.toString(),
                params.toString(),
                params.toString(),
                params.toString()
        };
        // Sends all seven requests through the single reused task; results come back in
        // onPostExecute above as one array.
        commsRespTask.execute(urls, params2D);
    }

    /**
     * 获取设备实时状态
     */
    private void loadState() {
        if (loadStateTask == null) {
            loadStateTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData result) {
                    // Only response code 201 updates the header. Any other code leaves the name
                    // and status as they were.
                    if (result.getCode()==201) {
                        StatusInformationVO statusInformationVO = json4Obj(result.getData(),StatusInformationVO.class);
                        if (statusInformationVO != null) {
                            String state = statusInformationVO.getState();
                            // The device name from the status response replaces the name taken
                            // from the intent extra.
                            tvName.setText(statusInformationVO.getDeviceName());
                            if(StringUtils.isNotBlank(state)){
                                // Any non-blank state other than the exact offline string is shown
                                // as online with a green dot. A blank state keeps the previous
                                // text and icon.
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
        // Without a transformer the request still goes out, with no device id set.
        ElecParams params = new ElecParams();
        if (elecTransformerVO != null) {
            params.setDeviceId(elecTransformerVO.getId());
        }
        loadStateTask.execute("http://iot.example/api/circuit/status_information", params.toString());
    }

    /**
     * Returns page pageNum (starting at 1) of pageSize items. For example, with 14 items and size
     * 6: page 1 is 0 to 6, page 2 is 6 to 12, and the last page, 3, is 12 to 14. An empty or null
     * list gives an empty list.
     */
    public List<MeasurePointVO> startPage(List<MeasurePointVO> list,Integer pageNum, Integer pageSize){
        if(list == null || list.size() == 0){
            return new ArrayList<>(0);
        }
        Integer count = list.size();
        Integer pageTotal = 0;
        // Ceiling division gives the page count, which is needed to tell when the last, possibly
        // short, page is reached.
        pageTotal = count%pageSize == 0 ? count/pageSize : count/pageSize +1;
        int fromIndex=0;   //开始索引
        int toIndex=0; //结束索引

        // Compared with equals because both are Integer objects. pageNum must lie between 1 and
        // pageTotal, or subList throws IndexOutOfBoundsException.
        if(!pageNum.equals(pageTotal)){
            //不是最后一页
            fromIndex = (pageNum-1) * pageSize;
            toIndex = fromIndex + pageSize ;
        }else{
            fromIndex = (pageNum-1) * pageSize;
            toIndex = count;
        }

        // subList returns a view backed by the caller's list. The caller here turns it into JSON
        // at once, so later changes to the source do not reach the fragments.
        return list.subList(fromIndex, toIndex);
    }

    @Override
    protected void onDestroy() {
        // Both tasks may never have been created if no refresh happened, so each is checked for
        // null before cancelling its requests.
        if (commsRespTask != null) {
            commsRespTask.cancelTasks();
        }
        if (loadStateTask != null) {
            loadStateTask.cancelTasks();
        }
        super.onDestroy();
    }


}
