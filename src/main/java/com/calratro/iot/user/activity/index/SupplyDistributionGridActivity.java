/*
 * Shows a grid of feature tiles for one device category and routes each tap to the matching
 * screen. onCreate builds the grid and its click handler in initView, then initData reads the
 * title and category from the launching Intent, and loadData fills the adapter with the tile set
 * for that category. The click handler matches the tapped tile's title text against string
 * resources, and it also reads the stored category to decide whether a tile opens a screen or only
 * shows a "not opened" snackbar. The static openSelf methods build the Intent that carries the
 * category and optional title.
 */
package com.calratro.iot.user.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.inspect.VideoListActivity;
import com.calratro.iot.user.activity.index.maintain.DevicesListActivity;
import com.calratro.iot.user.activity.index.monitor.LoadMonitorActivity;
import com.calratro.iot.user.activity.index.monitor.TransformerMeasureActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecGeneralInfoActivity;
import com.calratro.iot.user.activity.index.powersupply.ElectricalParametersActivity;
import com.calratro.iot.user.activity.index.smartfire.commonsenses.CommonSensesListActivity;
import com.calratro.iot.user.activity.index.smartfire.firecodes.FireCodesListActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.ShiShiJianCeActivity;
import com.calratro.iot.user.activity.index.smartfire.runningenvironment.RunningEnvironmentActivity;
import com.calratro.iot.user.activity.index.supplydistribution.RealTimeMonitorActivity;
import com.calratro.iot.user.adapter.FunGridAdapter;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.ShaHashUtil;
import com.calratro.iot.user.vo.IconTitleVo;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.ElecMonitorType;
import com.calratro.iot.user.vo.enums.RealTimeMonitorType;

/**
 * Holds no data of its own beyond the adapter, the grid and the category, which together decide
 * both the tiles shown and where each tap leads.
 */
public class SupplyDistributionGridActivity extends BaseCompatActivity {
    /**
     * Created fresh in every initView call, so loadData must run after initView or it would append
     * to a null or stale adapter.
     */
    private FunGridAdapter adapter;
    private GridView gridView;
    /**
     * Stays null when the launching Intent has no "extra_navtype"; loadData then appends nothing
     * and the grid is empty, and every tap falls to the final snackbar unless the title is the
     * run-archive or real-time-monitor entry.
     */
    private DevicesNaviType gridNaviType;

    /**
     * Saves the category as its integer code under the same key the Intent uses; a null category
     * is not written, so restore leaves the field untouched.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gridNaviType != null) {
            outState.putInt("extra_navtype", gridNaviType.getType());
        }
    }

    /**
     * Android calls this after onCreate, so loadData has already built the tiles from the Intent;
     * the restored value only changes how later taps are routed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_navtype")) {
            gridNaviType = DevicesNaviType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_index_smart_fire_grid);
        // Passes true to the base initView; the adapter must exist before initData, because
        // loadData appends to it straight away.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        adapter = new FunGridAdapter(this);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        // The listener is a lambda, so "this" inside it still means the activity, which is why
        // some branches pass this and others mContext.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Tiles are identified only by their display title, so two resources with the same
            // text would always take the first matching branch below.
            String gridTag = ((IconTitleVo) parent.getItemAtPosition(position)).getTitle();
            // A tile with no title is ignored silently, with no snackbar.
            if (gridTag == null) {
                return;
            }
            // 非供配电类型只开放“运行档案”和“实时监测”
            if (gridNaviType == DevicesNaviType.SUPPLYDISTRIBUTION
                    || gridTag.equals(getString(R.string.title_menu_smart_fire_yundang))
                    || gridTag.equals(getString(R.string.tab_menu_safe_monitor))
            ) {
                if (gridTag.equals(getString(R.string.title_menu_smart_fire_zonghe))) { // 综合信息
                    startActivity(new Intent(mContext, ElecGeneralInfoActivity.class));
                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_yinhuan))) { // 隐患记录
                    showSnackToast("暂未开通！");
                } else if (gridTag.equals(getString(R.string.tab_index_fun_jiance_shipin))) { // 监测视频
                    startActivity(new Intent(mContext, VideoListActivity.class));
                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_fenxi))) { // 智能分析
                    startActivity(new Intent(mContext, SmartFireFenxiActivity.class));
                } else if (gridTag.equals(getString(R.string.tab_menu_safe_monitor))) { // 实时监测
                    // The real-time-monitor tile goes to RealTimeMonitorActivity for the supply
                    // category and to ShiShiJianCeActivity for the two other categories named
                    // here; any other category shows the snackbar.
                    if (gridNaviType == DevicesNaviType.SUPPLYDISTRIBUTION) {
                        RealTimeMonitorActivity.openSelf(SupplyDistributionGridActivity.this, RealTimeMonitorType.SUPPLYPOWER);
                    } else if (gridNaviType == DevicesNaviType.PRESSURE_BEARING) {
                        ShiShiJianCeActivity.openSelf(SupplyDistributionGridActivity.this, gridNaviType, getString(R.string.tab_menu_safe_monitor));
                    } else if (gridNaviType == DevicesNaviType.ELECTROMECHANICAL) {
                        ShiShiJianCeActivity.openSelf(SupplyDistributionGridActivity.this, gridNaviType, getString(R.string.tab_menu_safe_monitor));
                    } else {
                        showSnackToast("暂未开通！");
                    }

                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_yundang))) { // 运行档案
                    // Forwards the current category and the tile title, so the list screen is
                    // scoped to the same device type.
                    DevicesListActivity.openSelf(SupplyDistributionGridActivity.this, gridNaviType, gridTag);
                } else if (gridTag.equals(getString(R.string.title_menu_supply_distribution_dongtai))) { // 法规动态
                    // This branch, and the knowledge, environment, load and transformer branches,
                    // pass the tile title under "key_title" so the next screen can show the same
                    // heading.
                    Intent intent = new Intent(mContext, FireCodesListActivity.class);
                    intent.putExtra("key_title", gridTag);
                    startActivity(intent);
                } else if (gridTag.equals(getString(R.string.title_menu_supply_distribution_zhishi))) { // 常识科普
                    Intent intent1 = new Intent(mContext, CommonSensesListActivity.class);
                    intent1.putExtra("key_title", gridTag);
                    startActivity(intent1);
                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_huanjing))) { // 运行环境
                    Intent intent = new Intent(mContext, RunningEnvironmentActivity.class);
                    intent.putExtra("key_title", gridTag);
                    startActivity(intent);
                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_zhujiexiantu))) { // 主接线图
                    // Reads the stored account password, with an empty string as the default when
                    // none is saved.
                    String accPassword = BFactoryHelper.getBFactory().getBean(PreferUtil.class).getString("accPassword", "");
                    ShaHashUtil.sha256Encrypt(accPassword);
                    // The diagram address is built only when a user object is stored, by putting
                    // the user's orgId into the query string; with no user, the web view gets an
                    // empty URL.
                    UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                    String complete = "";
                    if (userVo != null) {
                        complete = String.format("http://diagram.example/#/detail?orgId=%s&type=app", userVo.getOrgId());
                    }
                    Intent intent = new Intent(this, WebviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_url", complete);
                    // Sends false for the hidden-title flag and the diagram tile's own text as the
                    // heading, instead of the tapped title.
                    bundle.putBoolean("key_hidden_title", false);
                    bundle.putString("key_title", getString(R.string.title_menu_smart_fire_zhujiexiantu));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_dianqi))) { // 电气安全
                    // The electrical-safety and electrical-parameters tiles open the same
                    // activity; only the ElecMonitorType argument differs.
                    ElectricalParametersActivity.openSelf(SupplyDistributionGridActivity.this, ElecMonitorType.ELEC_SAFETY);
                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_diancan))) { // 电参数
                    ElectricalParametersActivity.openSelf(SupplyDistributionGridActivity.this, ElecMonitorType.ELEC_PARAMETERS);
                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_fuhejiance))) { // 负荷监测
                    Intent intent = new Intent(mContext, LoadMonitorActivity.class);
                    intent.putExtra("key_title", gridTag);
                    startActivity(intent);
                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_bianyaqijiance))) { // 变压器监测
                    Intent intent = new Intent(mContext, TransformerMeasureActivity.class);
                    intent.putExtra("key_title", gridTag);
                    startActivity(intent);
                } else if (gridTag.equals(getString(R.string.title_menu_smart_fire_changsuo))) { // 场所管理
                    Intent intent = new Intent(mContext, IndexPlaceActivity.class);
                    intent.putExtra("key_title", gridTag);
                    startActivity(intent);
                } else {
                    showSnackToast("暂未开通！");
                }
            } else {
                showSnackToast("暂未开通！");
            }
        });
    }

    /**
     * Runs once from onCreate after initView; it sets the title first, then the category, and
     * loadData depends on that category.
     */
    private void initData() {
        Intent intent = getIntent();
        // 页面标题
        if (intent.hasExtra("key_title")) {
            setTitle(intent.getStringExtra("key_title"));
        } else {
            // Used when the caller gave no title, for example when openSelf was called with a
            // blank title.
            setTitle(R.string.index_menu_powersupply_distribution);
        }
        // The fallback passed to getIntExtra is never reached, because hasExtra has already
        // confirmed the key is present.
        if (intent.hasExtra("extra_navtype")) {
            gridNaviType = DevicesNaviType.getType(intent.getIntExtra("extra_navtype", DevicesNaviType.SUPPLYDISTRIBUTION.getType()));
        }
        loadData();
    }

    // 按设备类型给定不同的菜单
    private void loadData() {
        // The three categories in this first condition share one tile set, but in the click gate
        // only SUPPLYDISTRIBUTION lets these titles through. None of these nine tiles is run
        // archive or real-time monitoring, so for PRESSURE_BEARING and ELECTROMECHANICAL each tap
        // ends in the snackbar.
        if (gridNaviType == DevicesNaviType.SUPPLYDISTRIBUTION
                || gridNaviType == DevicesNaviType.PRESSURE_BEARING
                || gridNaviType == DevicesNaviType.ELECTROMECHANICAL
        ) {
            // Each appendData call adds one tile in grid order; only the title string is matched
            // on tap, while the drawable is for display only.
            adapter.appendData(new IconTitleVo(R.drawable.zonghexinxi, getString(R.string.title_menu_smart_fire_zonghe)));
            adapter.appendData(new IconTitleVo(R.drawable.zonghexinxi, getString(R.string.title_menu_smart_fire_dianqi)));
            adapter.appendData(new IconTitleVo(R.drawable.zonghexinxi, getString(R.string.title_menu_smart_fire_diancan)));
            adapter.appendData(new IconTitleVo(R.drawable.zonghexinxi, getString(R.string.title_menu_smart_fire_fuhejiance)));
            adapter.appendData(new IconTitleVo(R.drawable.zonghexinxi, getString(R.string.title_menu_smart_fire_bianyaqijiance)));
            adapter.appendData(new IconTitleVo(R.drawable.zhujiexiantu, getString(R.string.title_menu_smart_fire_zhujiexiantu)));
            adapter.appendData(new IconTitleVo(R.drawable.yunxinghuanjing, getString(R.string.title_menu_smart_fire_huanjing)));
            adapter.appendData(new IconTitleVo(R.drawable.shipingjiankong, getString(R.string.tab_index_fun_jiance_shipin)));
            adapter.appendData(new IconTitleVo(R.drawable.shipingjiankong, getString(R.string.title_menu_smart_fire_changsuo)));
        } else if (gridNaviType == DevicesNaviType.WATER) {
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zonghe, getString(R.string.title_menu_smart_fire_zonghe)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_fenxi, getString(R.string.title_menu_smart_fire_fenxi)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_chagang, getString(R.string.tab_index_fun_jiance_shipin)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_jiance, getString(R.string.tab_menu_safe_monitor)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_yundang, getString(R.string.title_menu_smart_fire_yundang)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_dongtai, getString(R.string.title_menu_supply_distribution_dongtai)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zhishi, getString(R.string.title_menu_supply_distribution_zhishi)));

        } else if (gridNaviType == DevicesNaviType.HAVC) {
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_fenxi, getString(R.string.title_menu_smart_fire_fenxi)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_jiance, getString(R.string.tab_menu_safe_monitor)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_yundang, getString(R.string.title_menu_smart_fire_yundang)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_dongtai, getString(R.string.title_menu_supply_distribution_dongtai)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zhishi, getString(R.string.title_menu_supply_distribution_zhishi)));

        } else if (gridNaviType == DevicesNaviType.ELEVATORMONITOR) {
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_jiance, getString(R.string.tab_menu_safe_monitor)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_yinhuan, getString(R.string.title_menu_smart_fire_yinhuan)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_chagang, getString(R.string.tab_index_fun_jiance_shipin)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_yundang, getString(R.string.title_menu_smart_fire_yundang)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_fenxi, getString(R.string.title_menu_smart_fire_fenxi)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_dongtai, getString(R.string.title_menu_supply_distribution_dongtai)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zhishi, getString(R.string.title_menu_supply_distribution_zhishi)));

        } else if (gridNaviType == DevicesNaviType.LIGHT) {
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zonghe, getString(R.string.title_menu_smart_fire_zonghe)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_jiance, getString(R.string.tab_menu_safe_monitor)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_yundang, getString(R.string.title_menu_smart_fire_yundang)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_fenxi, getString(R.string.title_menu_smart_fire_fenxi)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_dongtai, getString(R.string.title_menu_supply_distribution_dongtai)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zhishi, getString(R.string.title_menu_supply_distribution_zhishi)));

        } else if (gridNaviType == DevicesNaviType.DEVICEOTHER) {
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_chagang, getString(R.string.tab_index_fun_jiance_shipin)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_fenxi, getString(R.string.title_menu_smart_fire_fenxi)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_jiance, getString(R.string.tab_menu_safe_monitor)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_dongtai, getString(R.string.title_menu_supply_distribution_dongtai)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zhishi, getString(R.string.title_menu_supply_distribution_zhishi)));
            adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_yundang, getString(R.string.title_menu_smart_fire_yundang)));
        }
    }

    /**
     * Opens the grid with no title, so initData falls back to the default supply-distribution
     * title.
     */
    public static void openSelf(Activity activity, DevicesNaviType gridNaviType) {
        openSelf(activity, gridNaviType, null);
    }

    /**
     * gridNaviType must not be null, because its integer code is read right away. A null, empty or
     * blank title is left out of the Intent, so the default title applies.
     */
    public static void openSelf(Activity activity, DevicesNaviType gridNaviType, String title) {
        Intent intent = new Intent(activity, SupplyDistributionGridActivity.class);
        intent.putExtra("extra_navtype", gridNaviType.getType());
        if (StringUtils.isNotBlank(title)) {
            intent.putExtra("key_title", title);
        }
        activity.startActivity(intent);
    }

    /**
     * Only passes on to the base class; there is no listener or other resource here to release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
