/*
 * Shows live monitoring for one circuit device passed in through the intent, and lets the user
 * operate its switch points. A refresh sends three requests: device status, real-time readings and
 * control values. Readings fill six grid adapters, and temperature points are split into pages of
 * six, one fragment each. Control values fill two drop-down menus and choose the point `kz` that
 * the shut and divide buttons act on. Each button asks for a password in a dialog and then posts a
 * switch command; on success the control values are reloaded.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommPopMenu;
import com.calratro.iot.user.activity.index.powersupply.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.user.activity.index.powersupply.adapter.MonitorCircuisTempAdapter;
import com.calratro.iot.user.activity.index.powersupply.fragment.CircuitsTempFragment;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.ControlValueVO;
import com.calratro.iot.user.vo.ElecMonitorCircuitsRealTimeDataVO;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.vo.MeasurePointVO;
import com.calratro.iot.user.vo.PopMenuVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.StatusInformationVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.ElecParams;
import com.calratro.iot.user.vo.params.SwitchControlParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.calratro.iot.user.widget.PageIndicator;
import com.calratro.iot.user.widget.dialog.MonitorControlPasswordDialog;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 回路监测
 *
 */
public class ElecMonitorCircuitsActivity extends BaseCompatActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Pull-to-refresh container; its listener is this activity, so each pull runs onRefresh.
     * loadData's onFinish is where the spinner is stopped.
     */
    private ImprovedSwipeLayout swipeLayout;

    /**
     * Each task is created on first use and reused by later refreshes, so its callback is bound
     * once.
     */
    private CommRespTask commRespTask;
    /**
     * Loads the switch and control points that fill both drop-down menus.
     */
    private CommRespTask loadControlStateTask;
    /**
     * Loads the device name and online state.
     */
    private CommRespTask loadStateTask;
    /**
     * Posts switch commands; it is checked for an unfinished run before a new submit.
     */
    private CommRespTask switchTask;

    //----变压器信息----//
    private ElecTransformerVO elecTransformerVO;
    /**
     * One page per fragment, each fragment holding up to six temperature points; loadData replaces
     * the pages on every successful load.
     */
    private ViewPager vpTemp;
    private PageIndicator pageIndicatorTemp;
    /**
     * Which of these rows are visible depends on the device type checked in initData.
     */
    private LinearLayout llLeakElec,llHumidity,llControl;
    private TextView tvName,tvState;     //变压器名称、状态
    /**
     * Tapping any of these chart icons opens a full-screen chart of that measure.
     */
    private ImageView ivPowerGraph,     //功率
                      ivState,          //状态
                      ivVoltageGraph,   //电压
                      ivElectricityGraph,   //电流
                      ivTempGraph,      //温度
                      ivHumidity,       //湿度
                      ivLeakElecGraph,  //漏电流
                      ivQuantityGraph;  //电量
    /**
     * Each grid is paired with the adapter of the same measure below; the quantity list is a
     * single column.
     */
    private RecyclerView rvPower,
                         rvVoltage,
                         rvElectricity,
                         rvHumidity,
                         rvLeakElec,
                         rvQuantity;
    /**
     * Each adapter gets a new data list from the matching getter of the real-time response.
     */
    private ElecMonitorValueAdapter powerAdapter,
                                    voltageAdapter,
                                    elecTrictyAdapter,
                                    humidityAdapter,
                                    leakElecAdapter,
                                    quantityAdapter;

    /**
     * Starts with an empty fragment list and is given a new list on each successful real-time
     * load.
     */
    private MonitorCircuisTempAdapter pagerAdapter;

    /**
     * Created once and reused; each showing gets a new listener bound to the chosen point and
     * value.
     */
    private MonitorControlPasswordDialog pwDialog;
    /**
     * Created on the first switch command and shared by all later ones; its type and point value
     * are reset before each submit.
     */
    private SwitchCommonRespCallback switchCommonCallback;

    /**
     * Close or open icon for the point selected in the power-switch menu.
     */
    private ImageView ivSwitchState;
    /**
     * tvSwitchPoint1 and tvSwitchPoint2 swap visibility depending on whether any control menu
     * entries were loaded.
     */
    private TextView tvSwitchPointName,tvSwitchPoint1,tvSwitchPoint2;
    /**
     * Only one of these two buttons is shown at a time, chosen by the point type code of the
     * selected control point.
     */
    private Button btnShut,btnDivide;

    /**
     * Each menu is built on its first click from the list field it is bound to; later clicks reuse
     * the same menu object.
     */
    private CommPopMenu popMenu,popMenu2;//系统下拉菜单
    /**
     * Set when an item is picked in the power-switch menu.
     */
    private PopMenuVO selectedMenuVO;//系统下拉菜单中，已经选中的菜单项

    /**
     * Cleared on every successful real-time load, because the fragments it came from are replaced;
     * passed to the temperature chart screen.
     */
    private List<MeasurePointVO> selectList = new ArrayList<>();//已选择的温度

    /**
     * 增加所选项
     * @param item
     */
    public void addItem(MeasurePointVO item) {
        // Duplicates are kept; nothing stops the same point from being added twice.
        selectList.add(item);
    }

    /**
     * 增加所选项
     * @param item
     */
    public void addItems(List<MeasurePointVO> item) {
        // Appends all entries in order.
        selectList.addAll(item);
    }

    /**
     * 移除所选项
     * @param item
     */
    public void removeItem(MeasurePointVO item) {
        // ArrayList.remove(Object) drops only the first entry equal to item.
        selectList.remove(item);
    }

    /**
     * 获取所选项目数
     */
    public int getSelectedSize() {
        // Count includes any duplicates.
        return selectList.size();
    }


    /**
     * initView must run before initData, because initData writes into the views and starts the
     * first refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_elec_monitor_circuits);

        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        // Base setup runs first, so the base class part is ready before this class finds its own
        // views.
        super.initView(flag);

        // Three colours are set for the refresh spinner.
        swipeLayout = super.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        // These three row containers are shown or hidden later by device type.
        llLeakElec = findViewById(R.id.llLeakElec);
        llHumidity = findViewById(R.id.llHumidity);
        llControl = findViewById(R.id.llControl);

        tvName = (TextView) findViewById(R.id.tvName);
        tvState = (TextView) findViewById(R.id.tvState);
        ivPowerGraph = (ImageView) findViewById(R.id.ivPowerGraph);
        ivState = (ImageView) findViewById(R.id.ivState);
        ivVoltageGraph = (ImageView) findViewById(R.id.ivVoltageGraph);
        ivElectricityGraph = (ImageView) findViewById(R.id.ivElectricityGraph);
        ivTempGraph = (ImageView) findViewById(R.id.ivTempGraph);
        ivHumidity = (ImageView) findViewById(R.id.ivHumidity);
        ivLeakElecGraph = (ImageView) findViewById(R.id.ivLeakElecGraph);
        ivQuantityGraph = (ImageView) findViewById(R.id.ivQuantityGraph);

        rvPower = (RecyclerView) findViewById(R.id.rvPower);
        rvVoltage = (RecyclerView) findViewById(R.id.rvVoltage);
        rvElectricity = (RecyclerView) findViewById(R.id.rvElectricity);
        rvHumidity = (RecyclerView) findViewById(R.id.rvHumidity);
        rvLeakElec = (RecyclerView) findViewById(R.id.rvLeakElec);
        rvQuantity = (RecyclerView) findViewById(R.id.rvQuantity);

        ivSwitchState = (ImageView) findViewById(R.id.ivSwitchState);

        ivSwitchState = (ImageView) findViewById(R.id.ivSwitchState);
        tvSwitchPointName = (TextView) findViewById(R.id.tvSwitchPointName);
        tvSwitchPoint1 = (TextView) findViewById(R.id.tvSwitchPoint1);
        tvSwitchPoint2 = (TextView) findViewById(R.id.tvSwitchPoint2);
        // Tapping the point-name label opens the power-switch menu, and tapping the second point
        // label opens the control-point menu; tvSwitchPoint1 has no listener.
        tvSwitchPointName.setOnClickListener(this);
        tvSwitchPoint2.setOnClickListener(this);

        btnShut = (Button) findViewById(R.id.btnShut);
        btnShut.setOnClickListener(this);
        btnDivide = (Button) findViewById(R.id.btnDivide);
        btnDivide.setOnClickListener(this);

        vpTemp = (ViewPager) findViewById(R.id.vpTemp);
        pageIndicatorTemp = (PageIndicator) findViewById(R.id.pageIndicatorTemp);
        // Starts with no pages; loadData calls setmList once temperature data arrives.
        pagerAdapter = new MonitorCircuisTempAdapter(getSupportFragmentManager(), new ArrayList<>());
        vpTemp.setAdapter(pagerAdapter);

        // The chart icons are all routed through onClick by view id.
        ivPowerGraph.setOnClickListener(this);
        ivVoltageGraph.setOnClickListener(this);
        ivElectricityGraph.setOnClickListener(this);
        ivTempGraph.setOnClickListener(this);
        ivHumidity.setOnClickListener(this);
        ivLeakElecGraph.setOnClickListener(this);
        ivQuantityGraph.setOnClickListener(this);

        // Adapters must exist before any response callback calls setNewData on them.
        initRecyclerView();

        // The indicator follows the swipe offset while scrolling and snaps to a whole page once
        // one is selected.
        vpTemp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The fractional offset lets the indicator move smoothly between pages.
                pageIndicatorTemp.setCurrent(position, positionOffset);
            }
            @Override
            public void onPageSelected(int position) {
                pageIndicatorTemp.setCurrent(position, 0f);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置电表、温湿度状态的RecyclerView
     */
    private void initRecyclerView() {
        // Five measures use three-column grids; quantity uses a vertical list.
        rvPower.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvVoltage.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvElectricity.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvHumidity.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvLeakElec.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvQuantity.setLayoutManager(new LinearLayoutManager(mContext));

        // Every measure gets its own adapter instance, all built with the same argument.
        powerAdapter = new ElecMonitorValueAdapter(0);
        voltageAdapter = new ElecMonitorValueAdapter(0);
        elecTrictyAdapter = new ElecMonitorValueAdapter(0);
        humidityAdapter = new ElecMonitorValueAdapter(0);
        leakElecAdapter = new ElecMonitorValueAdapter(0);
        quantityAdapter = new ElecMonitorValueAdapter(0);

        // Each RecyclerView is paired with its own adapter.
        rvPower.setAdapter(powerAdapter);
        rvVoltage.setAdapter(voltageAdapter);
        rvElectricity.setAdapter(elecTrictyAdapter);
        rvHumidity.setAdapter(humidityAdapter);
        rvLeakElec.setAdapter(leakElecAdapter);
        rvQuantity.setAdapter(quantityAdapter);
    }

    /**
     * Reads the device from the intent, sets the header and visible rows, and then starts loading.
     */
    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_circuit);
        Intent intent = getIntent();
        // With no extra, elecTransformerVO stays null, so requests go out without a device id and
        // loadControlState returns without sending.
        if (intent.hasExtra("extra_data")) {
            this.elecTransformerVO = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (this.elecTransformerVO != null) {
            tvName.setText(this.elecTransformerVO.getName());
            // Type sids are compared as strings against the device's getDeviceTypeSid.
            List<String>  feederTypeSids = Arrays.asList("36543204", "36543205","36543206");
            List<String>  incomingTypeSids = Arrays.asList("36543201", "36543202","36543203");
            // Feeder types show the leakage and control rows and hide humidity. Incoming types
            // hide leakage and show humidity, and leave the control row as it is in the layout.
            // Any other type changes none of the three rows.
            if(feederTypeSids.contains(elecTransformerVO.getDeviceTypeSid())){
                llLeakElec.setVisibility(View.VISIBLE);
                llControl.setVisibility(View.VISIBLE);
                llHumidity.setVisibility(View.GONE);
            }else if(incomingTypeSids.contains(elecTransformerVO.getDeviceTypeSid())){
                llLeakElec.setVisibility(View.GONE);
                llHumidity.setVisibility(View.VISIBLE);
            }
        }
        // Called last, so every view and adapter exists before a response can arrive.
        swipeLayout.autoRefresh();
    }

    /**
     * Each chart icon opens a full-screen chart of the same device. Power and voltage have their
     * own screens, and the rest share one screen told apart by extra_type.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.ivPowerGraph){
            Intent intent = new Intent();
            intent.setClass(mContext, ElecMonitorPowerFullScreenActivity.class);
            intent.putExtra("extra_data",this.elecTransformerVO);
            // key_type tells the shared full-screen screens that the data comes from a circuit and
            // not a transformer.
            intent.putExtra("key_type","circuits");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
        } else if (id == R.id.ivVoltageGraph) {
            Intent intent = new Intent();
            intent.setClass(mContext, ElecMonitorTransformerFullScreenActivity.class);
            intent.putExtra("extra_data",this.elecTransformerVO);
            intent.putExtra("key_type","circuits");
            intent.putExtra("extra_type","dy");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
        } else if (id == R.id.ivElectricityGraph) {
            // The shared graph screen is told which measure to chart by the extra_type code.
            Intent intent = new Intent(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", this.elecTransformerVO);
            intent.putExtra("extra_type", "dl");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
        } else if (id == R.id.ivTempGraph) {
            Intent intent = new Intent(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", this.elecTransformerVO);
            intent.putExtra("extra_type", "gtwd");
            Bundle bundle=new Bundle();
            // The selected temperature points go along with the intent. ArrayList is Serializable,
            // so the cast works.
            bundle.putSerializable("extra_deviceid",(Serializable)selectList);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
        } else if (id == R.id.ivHumidity) {
            Intent intent = new Intent(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", this.elecTransformerVO);
            intent.putExtra("extra_type", "sd");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
        } else if (id == R.id.ivLeakElecGraph) {
            Intent intent = new Intent(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", this.elecTransformerVO);
            intent.putExtra("extra_type", "ld");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
        } else if (id == R.id.ivQuantityGraph) {
            Intent intent = new Intent(mContext, ElecMonitorCircuitsGraphFullScreenActivity.class);
            intent.putExtra("extra_data", this.elecTransformerVO);
            intent.putExtra("extra_type", "ddl");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
        }else if (id == R.id.tvSwitchPointName) {
            // Opens the power-switch menu anchored at the tapped label.
            showPop(v);
        } else if (id == R.id.btnShut) {
            currentClick = 2;
            // Shut sends point value "0" and divide sends "1", both for the current kz point.
            showPwDialog(kz,"0");
        } else if (id == R.id.btnDivide) {
            showPwDialog(kz,"1");
        }else if(id == R.id.tvSwitchPoint2){
            showPop2(v);
        }
    }

    /**
     * 控制值
     */
    private int selectIndex = 0;
    private boolean swichState = false;
    /**
     * Entries of the power-switch menu, rebuilt from the kg list on each control-value load.
     */
    private List<PopMenuVO> popMenuVoS = new ArrayList<>();
    /**
     * Entries of the control-point menu, built from kzList; a menu position is used directly as an
     * index into kzList.
     */
    private List<PopMenuVO> popMenuVoS2 = new ArrayList<>();
    /**
     * Replaced by the response list on each control-value load, and so may become null if the
     * response has none.
     */
    private List<MeasurePointVO> kzList = new ArrayList<>();
    /**
     * The point that the shut and divide buttons send commands for. It is set during loading or by
     * a pick in the second menu, and stays null until then.
     */
    private MeasurePointVO kz;
    private int currentClick = 1;
    /**
     * 电源开关下拉菜单
     */
    private void showPop(View v) {
        // The menu is built once with the anchor view from the first click, but the listener is
        // set again on every show.
        if (popMenu == null) {
            popMenu = new CommPopMenu(mContext, popMenuVoS, v);
        }
        popMenu.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO menu, int position) {
                selectIndex = position;
                selectedMenuVO = menu;
                tvSwitchPointName.setText(selectedMenuVO.getName());
                // A menu item's id holds the point value, so "1" shows the close icon and anything
                // else shows the open icon.
                if ("1".equals(selectedMenuVO.getId())) {
                    ivSwitchState.setImageResource(R.drawable.ic_switch_state_close);
                } else {
                    ivSwitchState.setImageResource(R.drawable.ic_switch_state_open);
                }
            }
        });
        popMenu.showUp();
    }
    /**
     * 所有开关下拉菜单
     */
    private void showPop2(View v) {
        // Built once, like the first menu, and bound to popMenuVoS2.
        if (popMenu2 == null) {
            popMenu2 = new CommPopMenu(mContext, popMenuVoS2, v);
        }
        popMenu2.setOnItemClickListener(new CommPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO menu, int position) {
                selectIndex = position;
                //选中哪个kz
                kz = kzList.get(selectIndex);
                Log.d("AAA",""+position);
                Log.d("AAA",kz.getId());
                tvSwitchPoint2.setText(menu.getName());
                // Type code 20301 shows only the divide button and 20302 shows only the shut
                // button; any other code leaves both buttons as they were.
                if("20301".equals(menu.getPointTypeCode())){
                    btnShut.setVisibility(View.GONE);
                    btnDivide.setVisibility(View.VISIBLE);
                }else if ("20302".equals(menu.getPointTypeCode())) {
                    btnShut.setVisibility(View.VISIBLE);
                    btnDivide.setVisibility(View.GONE);
                }
            }
        });
        popMenu2.showUp();
    }

    /**
     * The three requests run independently, so their results can arrive in any order.
     */
    @Override
    public void onRefresh(){

        //获取设备状态信息
        loadState();
        //获取实时监测数据
        loadData();
        //获取控制值信息
        loadControlState();
    }

    /**
     * Fetches real-time readings, fills the six adapters and rebuilds the temperature pages.
     */
    private void loadData() {
        if (commRespTask == null) {
            commRespTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // 201 is the only code treated as success; any other code shows the server
                    // message.
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    } else {
                        // If the payload does not parse, nothing is updated, but onFinish still
                        // stops the spinner.
                        ElecMonitorCircuitsRealTimeDataVO dto = json4Obj(resData.getData(), ElecMonitorCircuitsRealTimeDataVO.class);
                        if (dto != null) {
                            powerAdapter.setNewData(dto.getPower());
                            voltageAdapter.setNewData(dto.getVoltage());
                            elecTrictyAdapter.setNewData(dto.getElectricCurrent());
                            humidityAdapter.setNewData(dto.getHumidity());
                            leakElecAdapter.setNewData(dto.getLeakage());
                            quantityAdapter.setNewData(dto.getElectricityReading());

                            List<MeasurePointVO> tempList = dto.getTemperature();
                            // With no temperature list, the old pages and the current selection
                            // stay as they were.
                            if(tempList!=null) {
                                int ptsize=tempList.size();
                                // Rounds up to whole pages of six, so 14 points give 14/6 = 2 plus
                                // 1 for the remainder, which is 3 pages; 0 points give 0 pages.
                                int pageCount = ptsize / 6 + (ptsize % 6 == 0 ? 0 : 1);
                                // With zero or one page, the indicator is hidden.
                                if (pageCount<2) {
                                    pageIndicatorTemp.setVisibility(View.GONE);
                                }else {
                                    pageIndicatorTemp.setVisibility(View.VISIBLE);
                                    pageIndicatorTemp.setCount(pageCount, 20);
                                }
                                List<Fragment> fragments = new ArrayList<>();
                                for (int i = 0; i < pageCount; i++) {
                                    CircuitsTempFragment fragment = new CircuitsTempFragment();
                                    Bundle bundle = new Bundle();
                                    // Each fragment gets its six-point slice as a JSON string and
                                    // its page index; page i+1 is requested because startPage
                                    // counts from 1.
                                    bundle.putString("extra_data", JSONObject.toJSONString(startPage(tempList, i + 1, 6)));
                                    bundle.putInt("extra_position",i);
                                    fragment.setArguments(bundle);
                                    fragments.add(fragment);
                                }
                                // Cleared before the pages are swapped, because the new fragments
                                // start with nothing selected.
                                selectList.clear();
                                pagerAdapter.setmList(fragments);
                            }
                        }
                    }
                }
                @Override
                public void onFinish() {
                    // Runs after a success or a failure, so the spinner always stops.
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        ElecParams params = new ElecParams();

        if (this.elecTransformerVO != null) {
            // Without a device the request is still sent, with no id.
            params.setDeviceId(this.elecTransformerVO.getId());
        }
        commRespTask.execute("https://server.example/api/circuit/realTime_data", params.toString());
    }


    /**
     * 获取控制值信息
     */
    private void loadControlState() {
        // Fetches the switch and control points, fills both menus and sets the default kz and
        // button state.
        if (loadControlStateTask == null) {
            loadControlStateTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    } else {
                        ControlValueVO obj = json4Obj(resData.getData(), ControlValueVO.class);
                        if (obj != null) {
                            if (kzList != null) {
                                // Clears the old list before the field is pointed at the new
                                // response list.
                                kzList.clear();
                            }
                            List<MeasurePointVO> kg = obj.getKg();
                            kzList = obj.getKz();
                            popMenuVoS.clear();
                            // The first non-null kg entry shows its name and icon and is marked as
                            // selected in the menu, and later entries are unselected. A null entry
                            // at index 0 leaves the label unchanged.
                            if(kg!=null&&kg.size()>0){
                                for (int i = 0; i <kg.size(); i++) {
                                    MeasurePointVO e=kg.get(i);
                                    if(e!=null){
                                        if(i==0){
                                            popMenuVoS.add(new PopMenuVO(e.getName(), e.getPointValue(),true));
                                            tvSwitchPointName.setText(e.getName());
                                            if("1".equals(e.getPointValue())){
                                                ivSwitchState.setImageResource(R.drawable.ic_switch_state_close);
                                            }else {
                                                ivSwitchState.setImageResource(R.drawable.ic_switch_state_open);
                                            }
                                        }else{
                                            popMenuVoS.add(new PopMenuVO(e.getName(), e.getPointValue(),false));
                                        }
                                    }
                                }
                            }
                            // When the kz list is null or empty, popMenuVoS2, kz and the label
                            // visibility are left as they were from the last load.
                            if(kzList!=null&&kzList.size()>0){
                                popMenuVoS2.clear();
                                for (int i = 0; i <kzList.size(); i++) {
                                    // A 20301 point becomes the selected default, sets kz and
                                    // shows only divide; 20302 points are added unselected. If
                                    // several 20301 points exist, the last one wins.
                                    if("20301".equals(kzList.get(i).getPointTypeCode())){
                                        popMenuVoS2.add(new PopMenuVO(kzList.get(i).getPointTypeName(), kzList.get(i).getPointValue(),true,kzList.get(i).getPointTypeCode()));
                                        tvSwitchPoint2.setText(kzList.get(i).getPointTypeName());
                                        kz= kzList.get(i);
                                        Log.d("SSSs",kz.getId());
                                        btnShut.setVisibility(View.GONE);
                                        btnDivide.setVisibility(View.VISIBLE);
                                    }else if("20302".equals(kzList.get(i).getPointTypeCode())){
                                        popMenuVoS2.add(new PopMenuVO(kzList.get(i).getPointTypeName(), kzList.get(i).getPointValue(),false,kzList.get(i).getPointTypeCode()));
                                    }else if("20300".equals(kzList.get(i).getPointTypeCode())){
                                        // For a 20300 entry, kz is set to the list's first element
                                        // and the entry is removed; i-- keeps the loop from
                                        // skipping the element that moves into its slot.
                                        kz=kzList.get(0);
                                        kzList.remove(i--);
                                    }
                                }
                                // tvSwitchPoint2 holds the menu when there are entries; otherwise
                                // tvSwitchPoint1 is shown in its place.
                                if(popMenuVoS2.size()>0){
                                    tvSwitchPoint1.setVisibility(View.GONE);
                                    tvSwitchPoint2.setVisibility(View.VISIBLE);
                                }else {
                                    tvSwitchPoint1.setVisibility(View.VISIBLE);
                                    tvSwitchPoint2.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                @Override
                public void onFinish() {

                }
            });
        }
        // The task is still created first, but without a device no request is sent.
        if (elecTransformerVO == null) {
            return;
        }
        loadControlStateTask.execute(MessageFormat.format("https://server.example/api/network_monitor/controlValue/{0}", elecTransformerVO.getId()));
    }

    /**
     * 获取设备状态信息
     */
    private void loadState() {
        // Fetches the device name and online state for the header.
        if (loadStateTask == null) {
            loadStateTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Failures are ignored here with no message, unlike the other loads.
                    if (resData.getCode() == 201) {
                        StatusInformationVO obj = json4Obj(resData.getData(), StatusInformationVO.class);
                        if(obj!=null){
                            String state = obj.getState();
                            tvName.setText(obj.getDeviceName());
                            if (StringUtils.isNotBlank(state)) {
                                // Only the exact offline text shows as offline with a grey dot;
                                // any other non-blank state shows online with a green dot. A blank
                                // state leaves the header as it was.
                                tvState.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
                                ivState.setImageResource(TextUtils.equals(state, "离线") ?
                                        R.drawable.bg_point_grey : R.drawable.bg_point_green);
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
        if (this.elecTransformerVO != null) {
            params.setDeviceId(this.elecTransformerVO.getId());
        }
        loadStateTask.execute("https://server.example/api/circuit/status_information", params.toString());
    }

    /**
     * A dialog that is already showing is dismissed and shown again, so only one listener is ever
     * active, and it is bound to this item and value.
     */
    private void showPwDialog(MeasurePointVO item,String pointValue) {
        if (pwDialog == null) {
            pwDialog = new MonitorControlPasswordDialog(mContext);
        } else if (pwDialog.isShowing()) {
            pwDialog.dismiss();
        }
        pwDialog.setOnViewClickListener(new ViewClickListener(item,pointValue));
        pwDialog.show();
    }

    /**
     * Holds the point and value from the moment the dialog opened, so a later change to kz does
     * not change a command already in progress.
     */
    class ViewClickListener implements MonitorControlPasswordDialog.OnViewClickListener {
        MeasurePointVO item;
        String pointValue;
        /**
         * This constructor leaves pointValue null.
         */
        public ViewClickListener(MeasurePointVO item) {
            this.item = item;
        }
        public ViewClickListener(MeasurePointVO item,String pointValue) {
            this.item = item;
            this.pointValue = pointValue;
        }

        @Override
        public void onClick(View v, String password) {
            // A blank password only shows a toast, and the dialog stays open for another try.
            if (StringUtils.isBlank(password)) {
                showSnackToast("请输入密码");
            } else {
                // Sends operation type "5", which the callback checks to decide whether to show
                // result toasts.
                switchControlled(item, password, "5", pointValue);
            }
        }
    }

    /**
     * 对点击的开关量开关进行控制
     */
    private void switchControlled(MeasurePointVO item, String password, String optType,String pointValue) {
        // On the first call only the callback is created. After that, a new submit is dropped
        // while the previous switch task is unfinished.
        if (switchCommonCallback == null) {
            switchCommonCallback = new SwitchCommonRespCallback();
        } else if (switchTask != null && !switchTask.isFinished()) {
            return;
        }
        // The shared callback is reconfigured before execute, so it reports for this command.
        switchCommonCallback.setType(optType);
        switchCommonCallback.setPointValue(pointValue);
        if (switchTask == null) {
            switchTask = new CommRespTask(mContext, switchCommonCallback);
        }
        updateProgressDialog("正在提交···");
        SwitchControlParams params = new SwitchControlParams();
        // Org id comes from the stored user and is left unset if there is no user or no org.
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVo != null && userVo.getOrgId() != null) {
            params.setOrgId(userVo.getOrgId().toString());
        }
        // A null item sends the command with no point id.
        if (item != null) {
            params.setPointId(item.getId());
        }
        // Point value and password are sent whether or not they are set.
        params.setPointValue(pointValue);
        params.setPassWord(password);
        params.setType(optType);
        switchTask.execute("https://server.example/api/network_monitor/switch_control", params.toString());
    }

    /**
     * 开关量控制回调方法
     */
    class SwitchCommonRespCallback implements CommRespCallback {
        /**
         * Defaults to "5", which is also the only type that triggers toasts.
         */
        String type = "5";
        String pointValue;
        public SwitchCommonRespCallback() {
        }

        public void setPointValue(String pointValue) {
            this.pointValue = pointValue;
        }

        public void setType(String type) {
            this.type = type;
        }
        @Override
        public void onPostExecute(ResData resData) {
            // Result toasts show only for type "5"; on success the control values are reloaded so
            // the menus and switch icon reflect the new state.
            if (resData.getCode() != 201) {
                if ("5".equals(type)) {
                    showSnackToast("您的操作已失败。");
                }
            } else {
                if ("5".equals(type)) {
                    showSnackToast("您的操作已成功。请等待数据更新");
                }
                loadControlState();
            }
        }
        @Override
        public void onFinish() {
            // Runs after success or failure: it closes the password dialog and the progress
            // dialog.
            if (pwDialog != null) {
                pwDialog.dismiss();
            }
            closeProgressDialog();
        }
    }

    /**
     * Returns one page of the list, counting pages from 1. For 14 items and page size 6, pages 1
     * and 2 return 0–6 and 6–12, and page 3 is the last page and returns 12–14. An empty or null
     * list gives a new empty list; otherwise the result is a subList view of the input.
     */
    public List<MeasurePointVO> startPage(List<MeasurePointVO> lists, Integer pageNum, Integer pageSize) {
        if (lists == null || lists.size() == 0) {
            return new ArrayList<MeasurePointVO>(0);
        }
        Integer count = lists.size(); //记录总数
        Integer pageCount = 0; //页数
        Integer fromIndex = 0; //开始索引
        Integer toIndex = 0; //结束索引
        // Rounds the page count up, the same way loadData computes it.
        if (count % pageSize == 0) {
            pageCount = count / pageSize;
        } else {
            pageCount = count / pageSize + 1;
        }
        // Pages before the last are a full pageSize; the last page ends at count so that it is not
        // cut past the end.
        if (!pageNum.equals(pageCount)) {
            fromIndex = (pageNum - 1) * pageSize;
            toIndex = fromIndex + pageSize;
        } else {
            fromIndex = (pageNum - 1) * pageSize;
            toIndex = count;
        }
        return lists.subList(fromIndex, toIndex);
    }

    @Override
    protected void onDestroy() {
        // Cancels the three load tasks before the base class tears down, so no callback runs into
        // destroyed views; switchTask is not included here.
        if(commRespTask!=null){
            commRespTask.cancelTasks();
        }
        if(loadControlStateTask!=null){
            loadControlStateTask.cancelTasks();
        }
        if(loadStateTask!=null){
            loadStateTask.cancelTasks();
        }
        super.onDestroy();
    }
}
