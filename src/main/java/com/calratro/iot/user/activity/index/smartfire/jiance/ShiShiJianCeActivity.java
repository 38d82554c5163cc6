/*
 * Shows a tabbed pager of monitoring pages for one device category (smart fire, pressure-bearing
 * or electromechanical, taken from the launch intent) and lets the user choose and reorder which
 * tabs appear. initData builds the full tab set for the category and loads the user's saved
 * selection from CacheDao, keyed by the account name from preferences. When that selection is
 * absent or empty, it seeds the cache with the full set, then hands the selection to initAdapter,
 * which maps each tab's string id to a fragment page. The edit panel shows the saved selection in
 * a draggable grid and every available tab in a RecyclerView: tapping a grid item removes it and
 * tapping an option appends it. Complete rebuilds the pager in grid order and writes the list back
 * to the cache under useType, while icon rotations and alpha fades drive the panel's visibility
 * and lock the icons during a fade.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.adapter.AllOptionAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.adapter.DynamicGridAdapter;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.FragmentJianCeAir;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.Fragment_DevicesList;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.Fragment_MPRecycleCardView;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.Fragment_RealTimeMonitor;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.Fragment_SimpleSpray;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.Fragment_SsjcHuoZai;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.Fragment_VideoList;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.database.vo.UserCacheVo;
import com.calratro.iot.user.fragment.Fragment_NoDataShow;
import com.calratro.iot.user.vo.TabVo;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.MeasureType;
import com.calratro.iot.user.vo.enums.RealTimeMonitorType;
import com.calratro.iot.user.widget.dynamicgrid.DynamicGridView;

import java.util.ArrayList;
import java.util.List;

public class ShiShiJianCeActivity extends BaseCompatActivity implements View.OnClickListener {
    private SmartTabLayout tabLayout;
    private ViewPager vpager;
    private FragmentManager fragmentManager;
    //viewPager适配器
    private FragmentPagerItemAdapter viewPagerAdapter;

    //编辑选项
    private View viewTablayoutEdit;
    private Button btnEditViewComplete;
    private ImageView ivEditViewOpen;
    private ImageView ivEditViewClose;
    private DynamicGridView dynamicGridView;
    private DynamicGridAdapter dynamicGridAdapter;
    private RecyclerView recyclerView;
    private AllOptionAdapter optionAdapter;

    /**
     * Device category that selects both the default tab set and the cache key; stays SMARTFIRE
     * unless the intent extra or restored state supplies another type.
     */
    private DevicesNaviType gridNaviType = DevicesNaviType.SMARTFIRE;
    /**
     * Cache key that the Complete button writes to; initData derives it from gridNaviType, and it
     * stays null when the type matches none of the three branches there.
     */
    private UserCacheType useType;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gridNaviType != null) {
            // Saved under the same key the launch intent uses, so restoring reads it back the same
            // way initData reads the extra.
            outState.putInt("extra_navtype", gridNaviType.getType());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so after onCreate has already run initData; the
        // restored type only affects later reads such as setGridData, while initData takes the
        // type from the intent again.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_navtype")) {
            gridNaviType = DevicesNaviType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or the framework throws once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index_jiance);
        // initView must come first because initData fills vpager and optionAdapter, which are
        // created there.
        initView(true);
        initData();
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView(boolean hasMenu) {
        super.initView(hasMenu);
        // Kept for initAdapter, which builds the pager adapter on this manager.
        fragmentManager = getSupportFragmentManager();
        vpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);
        viewTablayoutEdit = findViewById(R.id.viewTablayoutEdit);
        btnEditViewComplete = (Button) findViewById(R.id.btnEditViewComplete);
        btnEditViewComplete.setOnClickListener(this);
        ivEditViewOpen = (ImageView) findViewById(R.id.ivEditViewOpen);
        ivEditViewOpen.setOnClickListener(this);
        ivEditViewClose = (ImageView) findViewById(R.id.ivEditViewClose);
        ivEditViewClose.setOnClickListener(this);

        dynamicGridView = (DynamicGridView) findViewById(R.id.dynamicGrid);
        dynamicGridAdapter = new DynamicGridAdapter(this, 3);
        dynamicGridView.setAdapter(dynamicGridAdapter);
        dynamicGridView.setWobbleInEditMode(false);
        // Long-press starts drag editing at the pressed item and swaps the close icon for the
        // Complete button, so the new order is only applied once Complete is tapped.
        dynamicGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dynamicGridView.startEditMode(position);
                ivEditViewClose.setVisibility(View.GONE);
                btnEditViewComplete.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // Tapping a grid item removes that tab from the selection. Example: grid [A, B, C], tap
        // position 1, B is removed, the adapter is reset with [A, C] and the option grid is told
        // what remains selected.
        dynamicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TabVo tabVo = (TabVo) parent.getItemAtPosition(position);
                // Guards against a position with no TabVo, such as a tap outside the items.
                if (tabVo == null) return;
                ivEditViewClose.setVisibility(View.GONE);
                btnEditViewComplete.setVisibility(View.VISIBLE);
                List<Object> objects = dynamicGridAdapter.getItems();
                // Removes from the list that getItems returns; the copy made next is what the
                // adapter is reset with after clear.
                objects.remove(position);
                List<Object> objectsNew = new ArrayList<>();
                objectsNew.addAll(objects);
                dynamicGridAdapter.clear();
                dynamicGridAdapter.set(objectsNew);
                optionAdapter.setSelectedTab(objects);
            }
        });
        // Each drop ends the drag session; the Complete button stays visible so the order can
        // still be saved.
        dynamicGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                dynamicGridView.stopEditMode();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns listing every tab of the category, selected or not.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // 设置adapter
        optionAdapter = new AllOptionAdapter();
        recyclerView.setAdapter(optionAdapter);
        // Appends the tapped option to the end of the grid unless a tab with the same id is
        // already there. Example: grid [A, B, C]; tapping D copies A, B and C, finds no match and
        // sets [A, B, C, D]; tapping B copies A, hits B, sets alreadyAdded and leaves the grid
        // unchanged.
        optionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TabVo tabVo = optionAdapter.getData().get(position);
                if (tabVo == null) return;
                List<Object> objects = dynamicGridAdapter.getItems();

                List<Object> objectsNew = new ArrayList<>();
                boolean alreadyAdded = false;
                for (int i = 0; i < objects.size(); i++) {
                    TabVo gridTabVo = (TabVo) objects.get(i);
                    if (tabVo.getId() == gridTabVo.getId()) {
                        alreadyAdded = true;
                        break;
                    }
                    // The copy is complete only when the loop runs to the end, which is exactly
                    // the case in which it is used.
                    objectsNew.add(gridTabVo);
                }
                if (!alreadyAdded) {
                    ivEditViewClose.setVisibility(View.GONE);
                    btnEditViewComplete.setVisibility(View.VISIBLE);

                    objectsNew.add(tabVo);
                    dynamicGridAdapter.clear();
                    dynamicGridAdapter.set(objectsNew);
                    // Marks selection from the adapter's new items, so the option grid reflects
                    // the tab just appended.
                    optionAdapter.setSelectedTab(dynamicGridAdapter.getItems());
                }
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //设置标题
        Intent intent = getIntent();
        // Without a key_title extra the default title resource is shown; openSelf leaves the extra
        // out when the title is blank.
        if (intent.hasExtra("key_title")) {
            setTitle(intent.getStringExtra("key_title"));
        } else {
            setTitle(R.string.title_menu_smart_fire_jiance);
        }
        if (intent.hasExtra("extra_navtype")) {
            // The SMARTFIRE default only applies if the extra exists but holds no int, since
            // hasExtra was already checked.
            gridNaviType = DevicesNaviType.getType(intent.getIntExtra("extra_navtype", DevicesNaviType.SMARTFIRE.getType()));
        }

        // Chooses the cache key Complete will write to; for any other type useType keeps its
        // previous value.
        if (gridNaviType == DevicesNaviType.PRESSURE_BEARING) {
            useType = UserCacheType.TAB_SHISHIJIANCE_PRESSURE;
        } else if (gridNaviType == DevicesNaviType.ELECTROMECHANICAL) {
            useType = UserCacheType.TAB_SHISHIJIANCE_ELECTROMECHANICAL;
        } else if (gridNaviType == DevicesNaviType.SMARTFIRE) {
            useType = UserCacheType.TAB_SHISHIJIANCE;
        }

        // The cached selection is stored per account name and per category key, so each user keeps
        // a separate tab order for each category.
        final String username = getPreferUtil().getString("accName", "");
        final CacheDao dao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        List<TabVo> tabVoList = new ArrayList<>();
        List<TabVo> tabAllList = new ArrayList<TabVo>();
        // Each of the three branches follows one pattern: build the full tab set, then use the
        // cached selection or, when no row exists or it parses to null or empty, seed the cache
        // with the full set so setGridData later finds a row. The full sets have 4 tabs for
        // pressure-bearing, 5 for electromechanical and 18 for smart fire.
        if (gridNaviType == DevicesNaviType.PRESSURE_BEARING) {
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_guolu));
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_rongqi));
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_guandao));//压力承载设备远程监控 --> 管道
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_guandao_yuanjian));//压力承载设备远程监控 --> 管道元件

            UserCacheVo vo = dao.getUserCache(username, UserCacheType.TAB_SHISHIJIANCE_PRESSURE);
            if (vo != null) {
                tabVoList = json4Objs(vo.getContent(), TabVo.class);
                // A stored but empty list is treated like a missing one, so the pager never starts
                // with zero pages for these three categories.
                if (tabVoList == null || tabVoList.size() < 1) {
                    tabVoList = new ArrayList<>();
                    tabVoList.addAll(tabAllList);
                    dao.insertOrUpdate(username, UserCacheType.TAB_SHISHIJIANCE_PRESSURE, JSON.toJSONString(tabVoList));
                }
            } else {
                tabVoList = new ArrayList<>();
                tabVoList.addAll(tabAllList);
                dao.insertOrUpdate(username, UserCacheType.TAB_SHISHIJIANCE_PRESSURE, JSON.toJSONString(tabVoList));
            }
        } else if (gridNaviType == DevicesNaviType.ELECTROMECHANICAL) {
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_dianti));
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_qizhong));
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_suodao));//机电远程监控 --> 索道
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_youle));//机电远程监控 --> 游乐
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_jidongcheliang));//机电远程监控 --> 机动车辆

            UserCacheVo vo = dao.getUserCache(username, UserCacheType.TAB_SHISHIJIANCE_ELECTROMECHANICAL);
            if (vo != null) {
                tabVoList = json4Objs(vo.getContent(), TabVo.class);
                // Same fallback as the pressure-bearing branch, under the electromechanical key.
                if (tabVoList == null || tabVoList.size() < 1) {
                    tabVoList = new ArrayList<>();
                    tabVoList.addAll(tabAllList);
                    dao.insertOrUpdate(username, UserCacheType.TAB_SHISHIJIANCE_ELECTROMECHANICAL, JSON.toJSONString(tabVoList));
                }
            } else {
                tabVoList = new ArrayList<>();
                tabVoList.addAll(tabAllList);
                dao.insertOrUpdate(username, UserCacheType.TAB_SHISHIJIANCE_ELECTROMECHANICAL, JSON.toJSONString(tabVoList));
            }
        } else if (gridNaviType == DevicesNaviType.SMARTFIRE) {
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_huozai));//火灾报警监测子系统
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_dianqi));//电气火灾监测子系统
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_shuiyuan));//消防水源监视
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_dianyuan));//消防电源监视
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_xuncha));//消防人员巡查

            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_yangan));//独立式感烟火灾探测报警器（烟感）
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_keranqiti));//可燃气体
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_qitimiehuo));//气体灭火系统
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_shuipao));//消防水泡
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_xishuiwu));//喷淋泵系统洗手间无线点位信号器
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_fanghuomen));//防火门
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_xiaofangshuan));//消防水栓
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_gongyeqiti));//工业气体
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_fengji));//通风机
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_shuibeng));//水泵
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_air_switch));//断路器(智慧消防下的断路器)
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_menjin));//通道门禁
            tabAllList.add(new TabVo(R.string.tab_index_fun_jiance_penlin));//喷淋系统

            UserCacheVo vo = dao.getUserCache(username, UserCacheType.TAB_SHISHIJIANCE);
            if (vo != null) {
                tabVoList = json4Objs(vo.getContent(), TabVo.class);
                // Same fallback again, under the smart fire key.
                if (tabVoList == null || tabVoList.size() < 1) {
                    tabVoList = new ArrayList<>();
                    tabVoList.addAll(tabAllList);
                    dao.insertOrUpdate(username, UserCacheType.TAB_SHISHIJIANCE, JSON.toJSONString(tabVoList));
                }
            } else {
                tabVoList = new ArrayList<>();
                tabVoList.addAll(tabAllList);
                dao.insertOrUpdate(username, UserCacheType.TAB_SHISHIJIANCE, JSON.toJSONString(tabVoList));
            }
        }
        Log.d(getClass().getSimpleName() + "tab", ">>>>>>" + JSONArray.toJSONString(tabVoList));
        // Pages come from the saved selection, while the option grid below always lists every tab
        // of the category.
        initAdapter(tabVoList);

        // Replaces the option list with the full set; which ones appear selected is set later by
        // setGridData when the panel opens.
        optionAdapter.replaceData(tabAllList);
    }

    /**
     * Builds one pager page per tab, in list order, using the tab's string resource id as the
     * title and picking the fragment class by that id. Several monitoring ids share
     * Fragment_RealTimeMonitor and differ only in the type bundle from createNavTypeBundle, while
     * ids without a live page get Fragment_NoDataShow.
     */
    private void initAdapter(List<TabVo> tabVoList) {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        for (TabVo tabVo : tabVoList) {
            switch (tabVo.getId()) {
                case R.string.tab_index_fun_jiance_huozai:
                    creator.add(tabVo.getId(), Fragment_SsjcHuoZai.class);
                    break;
                case R.string.tab_index_fun_jiance_dianqi:
                    // The bundle carries a RealTimeMonitorType value, which tells the shared
                    // fragment which kind of monitoring to show.
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.ELECTRICALFIRE.getType()));
                    break;
                case R.string.tab_index_fun_jiance_qitimiehuo:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_dianyuan:
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.FIREPOWER.getType()));
                    break;
                case R.string.tab_index_fun_jiance_keranqiti:
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.FLAMMABLE_GAS.getType()));
                    break;
                case R.string.tab_index_fun_jiance_yangan:
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.DULISMOKE.getType()));
                    break;
                case R.string.tab_index_fun_jiance_menjin:
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.ACCESS_CONTROL.getType()));
                    break;
                case R.string.tab_index_fun_jiance_shuibeng:
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.PUMP.getType()));
                    break;
                case R.string.tab_index_fun_jiance_fengji:
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.FAN.getType()));
                    break;
                // This id, and those for yongdian, kongzhi and shipin, appear in none of
                // initData's default sets, so they only match tab ids that come from the cached
                // list.
                case R.string.tab_index_fun_jiance_smoke_detector:
                    creator.add(tabVo.getId(), FragmentJianCeAir.class, createNavTypeBundle(RealTimeMonitorType.SMOKE.getType()));
                    break;
                case R.string.tab_index_fun_jiance_air_switch:
                    creator.add(tabVo.getId(), FragmentJianCeAir.class, createNavTypeBundle(RealTimeMonitorType.AIR_SWITCH.getType()));
                    break;
                case R.string.tab_index_fun_jiance_yongdian:
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.SUPPLYPOWER.getType()));
                    break;
                case R.string.tab_index_fun_jiance_kongzhi:
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.CONTROL.getType()));
                    break;
                case R.string.tab_index_fun_jiance_gongyeqiti:
                    creator.add(tabVo.getId(), Fragment_RealTimeMonitor.class, createNavTypeBundle(RealTimeMonitorType.INDUSTRIALGASES.getType()));
                    break;
                case R.string.tab_index_fun_jiance_shuipao:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_shuiyuan:
                    // This page takes a MeasureType value rather than a RealTimeMonitorType one,
                    // through the same bundle helper.
                    creator.add(tabVo.getId(), Fragment_MPRecycleCardView.class, createNavTypeBundle(MeasureType.WATERSOURCE.getType()));
                    break;
                case R.string.tab_index_fun_jiance_xiaofangshuan:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_fanghuomen:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_xishuiwu:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_shipin:
                    creator.add(tabVo.getId(), Fragment_VideoList.class);
                    break;
                case R.string.tab_index_fun_jiance_penlin:
                    creator.add(tabVo.getId(), Fragment_SimpleSpray.class);
                    break;
                case R.string.tab_index_fun_jiance_xuncha:
                    creator.add(tabVo.getId(), Fragment_DevicesList.class);
                    break;
                case R.string.tab_index_fun_jiance_guolu:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_qizhong:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_dianti:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_youle:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_jidongcheliang:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_suodao:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_rongqi:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_guandao:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                case R.string.tab_index_fun_jiance_guandao_yuanjian:
                    creator.add(tabVo.getId(), Fragment_NoDataShow.class);
                    break;
                default:
                    // An unmatched id shows a snack message and adds no page, so the pager can end
                    // up with fewer pages than the list has tabs.
                    showSnackToast("暂未开通！");
                    break;
            }
        }
        // The first call creates and attaches the adapter; later calls from Complete only swap its
        // items and keep the same adapter on the ViewPager.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new FragmentPagerItemAdapter(
                    fragmentManager, creator.create());
            vpager.setAdapter(viewPagerAdapter);
        } else {
            viewPagerAdapter.setFragmentPagerItems(creator.create());
        }
        // Rebinds the tab strip so its titles follow the new item list, and then the pager returns
        // to the first page.
        tabLayout.setViewPager(vpager);
        vpager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivEditViewOpen:
                // Rotates the icons, fades the panel in over 600 ms and reloads the saved
                // selection, so grid changes left without Complete are replaced by the cached list
                // on the next open.
                _openAction();
                setShowAnimation(viewTablayoutEdit, 600);
                setGridData();
                break;
            case R.id.ivEditViewClose:
                // The icons rotate back in 400 ms while the panel fades out over 600 ms.
                _closeAction(400);
                setHideAnimation(viewTablayoutEdit, 600);
                break;
            case R.id.btnEditViewComplete:
                // Edit mode ends and the close icon returns before the check below, so an empty
                // grid still leaves edit mode but changes neither the pager nor the cache.
                btnEditViewComplete.setVisibility(View.GONE);
                dynamicGridView.stopEditMode();
                ivEditViewClose.setVisibility(View.VISIBLE);
                List<Object> objects = dynamicGridAdapter.getItems();
                if (objects == null || objects.size() == 0) {
                    showSnackToast("编辑失败！，至少选择一个显示项");
                    return;
                }

                // The grid adapter holds plain Objects; only TabVo items are ever put in it here,
                // so each cast matches.
                List<TabVo> tabVoList = new ArrayList<>();
                for (Object obj : objects) {
                    tabVoList.add((TabVo) obj);
                }
                initAdapter(tabVoList);

                final String username = getPreferUtil().getString("accName", "");
                CacheDao dao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
                String json = JSON.toJSONString(tabVoList);
                // Saves the new order under the key chosen in initData; initData has already made
                // sure a row exists for each of the three category keys.
                dao.update(username, useType, json);
                break;
        }
    }

    /**
     * Loads the saved selection for the current category into the draggable grid; when no cache
     * row exists the grid gets an empty list.
     */
    private void setGridData() {
        final String username = getPreferUtil().getString("accName", "");
        final CacheDao dao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        List<TabVo> tabVoList = new ArrayList<>();
        if (gridNaviType == DevicesNaviType.PRESSURE_BEARING) {
            UserCacheVo vo = dao.getUserCache(username, UserCacheType.TAB_SHISHIJIANCE_PRESSURE);
            if (vo != null) {
                tabVoList = json4Objs(vo.getContent(), TabVo.class);
            }
        } else if (gridNaviType == DevicesNaviType.ELECTROMECHANICAL) {
            UserCacheVo vo = dao.getUserCache(username, UserCacheType.TAB_SHISHIJIANCE_ELECTROMECHANICAL);
            if (vo != null) {
                tabVoList = json4Objs(vo.getContent(), TabVo.class);
            }
        } else if (gridNaviType == DevicesNaviType.SMARTFIRE) {
            UserCacheVo vo = dao.getUserCache(username, UserCacheType.TAB_SHISHIJIANCE);
            if (vo != null) {
                tabVoList = json4Objs(vo.getContent(), TabVo.class);
            }
        }
        dynamicGridAdapter.set(tabVoList);

        // Marks the saved tabs as selected in the option grid when the panel opens; taps
        // afterwards update that through setSelectedTab.
        optionAdapter.setSelectedTabStart(tabVoList);
    }


    private void _openAction() {
        // Both icons turn from 0 to 225 degrees in 300 ms. _closeAction turns them back over
        // duration ms.
        ObjectAnimator closeAni = ObjectAnimator.ofFloat(ivEditViewClose, "rotation", 0.0F, 225.0F);
        closeAni.setDuration(300);
        closeAni.start();

        ObjectAnimator openAni = ObjectAnimator.ofFloat(ivEditViewOpen, "rotation", 0.0F, 225.0F);
        // Makes the panel visible when the 300 ms rotation ends, while setShowAnimation, started
        // in the same click, already makes it visible at the start of its fade.
        openAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewTablayoutEdit.setVisibility(View.VISIBLE);
            }
        });
        openAni.setDuration(300);
        openAni.start();
    }

    public void _closeAction(long duration) {
        // Mirrors _openAction with the roles swapped: ivEditViewOpen is turned back here,
        // ivEditViewClose below.
        ObjectAnimator closeAni = ObjectAnimator.ofFloat(ivEditViewOpen, "rotation", 225.0F, 0.0F);
        closeAni.setDuration(duration);
        closeAni.start();

        ObjectAnimator openAni = ObjectAnimator.ofFloat(ivEditViewClose, "rotation", 225.0F, 0.0F);
        // The panel is set GONE when this rotation ends, after duration ms. With 100 or 400 here,
        // that lands before the 600 ms fade from setHideAnimation finishes.
        openAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewTablayoutEdit.setVisibility(View.GONE);
            }
        });
        openAni.setDuration(duration);
        openAni.start();
    }

    /**
     * Slides the view down by y pixels from its layout position over duration ms; a negative y
     * moves it up.
     */
    private void _closeAnimation(View view, int duration, int y) {
        ObjectAnimator ani = ObjectAnimator.ofFloat(view, "translationY", 0f, y);
        ani.setDuration(duration);
        ani.start();
    }

    /**
     * ys are translationY keyframes played in order over duration ms; with a single value the
     * animation starts from the view's current translation.
     */
    private void _startAnimation(View view, int duration, float[] ys) {
        ObjectAnimator ani = ObjectAnimator.ofFloat(view, "translationY", ys);
        ani.setDuration(duration);
        ani.start();
    }

    /**
     * Held so that starting a new fade of the same kind first cancels the one still running.
     */
    AlphaAnimation mShowAnimation;
    AlphaAnimation mHideAnimation;

    public void setHideAnimation(View view, int duration) {
        // A null view or a negative duration leaves the view and both animations untouched.
        if (view == null || duration < 0) {
            return;
        }
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        // The listener sets GONE only when the fade ends, so the panel stays on screen while it
        // fades out.
        mHideAnimation.setAnimationListener(new AnimationListener(view, View.GONE));
        view.startAnimation(mHideAnimation);
    }

    public void setShowAnimation(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setAnimationListener(new AnimationListener(view, View.VISIBLE));
        view.startAnimation(mShowAnimation);
    }

    /**
     * Applies a target visibility at the edge of a fade where the view remains seen: VISIBLE at
     * the start of a fade-in and GONE at the end of a fade-out. It also disables both edit icons
     * while any fade runs.
     */
    class AnimationListener implements Animation.AnimationListener {
        View view;
        int visibility;

        public AnimationListener(View view, int visibility) {
            this.view = view;
            this.visibility = visibility;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (visibility == View.VISIBLE) {
                view.setVisibility(this.visibility);
            }
            // Disables both icons so that repeated taps cannot start overlapping open and close
            // sequences during a fade.
            ivEditViewOpen.setEnabled(false);
            ivEditViewClose.setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (visibility == View.GONE) {
                view.setVisibility(this.visibility);
            }
            // Re-enables both icons only once the fade has ended, whichever direction it ran.
            ivEditViewOpen.setEnabled(true);
            ivEditViewClose.setEnabled(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves drag editing and closes the panel if it is showing, then on a later
        // press only closes the panel; the activity finishes only when neither is open.
        if (dynamicGridView.isEditMode()) {
            dynamicGridView.stopEditMode();
            if (viewTablayoutEdit.getVisibility() == View.VISIBLE) {
                // Uses a 100 ms icon rotation here, shorter than the 400 ms that the close icon
                // uses.
                _closeAction(100);
                setHideAnimation(viewTablayoutEdit, 600);
            }
        } else if (viewTablayoutEdit.getVisibility() == View.VISIBLE) {
            _closeAction(100);
            setHideAnimation(viewTablayoutEdit, 600);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts this screen for one category. navType must be non-null because its type is read, and
     * a blank title is left out so that initData falls back to the default title.
     */
    public static void openSelf(Activity activity, DevicesNaviType navType, String title) {
        Intent intent = new Intent(activity, ShiShiJianCeActivity.class);
        intent.putExtra("extra_navtype", navType.getType());
        if (StringUtils.isNotBlank(title)) {
            intent.putExtra("key_title", title);
        }
        activity.startActivity(intent);
    }
}
