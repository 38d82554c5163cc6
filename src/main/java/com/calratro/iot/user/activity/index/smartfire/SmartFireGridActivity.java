/*
 * Builds the smart fire home screen, which has a fixed grid of feature tiles and a two-column list
 * of device overview cards filled from a server statistics request. onCreate sets the layout and
 * calls initView to create both adapters and wire their click handlers. It then calls initData,
 * which fills the tile grid locally and starts the background request whose result replaces the
 * card list. Tile clicks are routed by comparing the tapped title with string resources. Card
 * clicks are routed by the card's type code or by the id of the tapped child view. The adapters
 * created in initView are shared state that loadData and the request callback both depend on.
 */
package com.calratro.iot.user.activity.index.smartfire;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.ImportantPartActivity;
import com.calratro.iot.user.activity.index.SmartFireFenxiActivity;
import com.calratro.iot.user.activity.index.deviceinspect.DeviceLedgerActivity;
import com.calratro.iot.user.activity.index.inspect.VideoListActivity;
import com.calratro.iot.user.activity.index.smartfire.commonsenses.CommonSensesListActivity;
import com.calratro.iot.user.activity.index.smartfire.firecodes.FireCodesListActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.ShiShiJianCeActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.CameraOverviewActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.CommOverviewActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.FireHostOverviewActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.PatrolOverviewActivity;
import com.calratro.iot.user.activity.index.smartfire.overview.adapter.FireOverviewMenuAdapter;
import com.calratro.iot.user.activity.index.smartfire.rectification.RectificationNoticesListActivity;
import com.calratro.iot.user.activity.index.smartfire.zonghe.SmartFireGeneralInfoActivity;
import com.calratro.iot.user.adapter.FunGridAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceStatVo;
import com.calratro.iot.user.vo.FireOverviewMenuVO;
import com.calratro.iot.user.vo.IconTitleVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.enums.FireOverviewType;
import com.calratro.iot.user.vo.params.BaseParams;
import com.calratro.iot.user.widget.WholeGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: N宫格
 */
public class SmartFireGridActivity extends BaseCompatActivity {

    /**
     * Two-column card list whose contents come only from the device statistics response.
     */
    private RecyclerView recyclerView;
    /**
     * Feature tile adapter; loadData appends its items and the grid click handler reads them back
     * by position.
     */
    private FunGridAdapter adapter;
    /**
     * Card adapter; the statistics callback replaces its whole data set on each successful
     * response.
     */
    private FireOverviewMenuAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index_smart_fire_grid1);
        // initView must run before initData, because loadData and the request callback use the
        // adapter fields that initView creates.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isInitBackBtn) {
        super.initView(isInitBackBtn);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts with no items, so no cards show until devicePreview's response has been parsed.
        menuAdapter = new FireOverviewMenuAdapter(null);
        recyclerView.setAdapter(menuAdapter);

        adapter = new FunGridAdapter(this);
        WholeGridView gridView = (WholeGridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        // Routing depends on the tile's visible text matching one of the string resources below,
        // not on its position in the grid.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            IconTitleVo vo = ((IconTitleVo)parent.getItemAtPosition(position));
            String title = vo.getTitle();
            // A tile with a null title is ignored without any feedback.
            if(title == null) return;
            if (title.equals(getString(R.string.title_menu_smart_fire_zonghe))) {
                Intent intent = new Intent(mContext, SmartFireGeneralInfoActivity.class);
                startActivity(intent);
            } else if(title.equals(getString(R.string.title_menu_smart_fire_yinhuan))) { // 隐患整改
                Intent intent = new Intent(mContext, RectificationNoticesListActivity.class);
                startActivity(intent);
            } else if (title.equals(getString(R.string.title_menu_smart_fire_jiankong))) { //视频监控
                Intent intent = new Intent(mContext, VideoListActivity.class);
                startActivity(intent);
            } else if (title.equals(getString(R.string.title_menu_smart_fire_fenxi))) { // 智能分析
                Intent intent = new Intent(mContext, SmartFireFenxiActivity.class);
                startActivity(intent);
            } else if (title.equals(getString(R.string.title_menu_smart_fire_jiance))) { // 实时监测
                // This screen and the ledger screen open through their own static openSelf helpers
                // with the SMARTFIRE navigation type, not through a plain Intent.
                ShiShiJianCeActivity.openSelf(this, DevicesNaviType.SMARTFIRE, getString(R.string.title_menu_smart_fire_jiance));
            } else if (title.equals(getString(R.string.title_menu_smart_fire_buwei))) { // 重点部位
                Intent intent = new Intent(mContext, ImportantPartActivity.class);
                startActivity(intent);
            } else if (title.equals(getString(R.string.title_menu_smart_fire_yundang))) { // 设施运档
                DeviceLedgerActivity.openSelf(this, DevicesNaviType.SMARTFIRE);
            } else if (title.equals(getString(R.string.title_menu_smart_fire_dongtai))) { // 消防动态
                Intent intent = new Intent(mContext, FireCodesListActivity.class);
                // Passes the tapped title text on to the list screen under "key_title"; the safety
                // knowledge branch below does the same.
                intent.putExtra("key_title", title);
                startActivity(intent);
            } else if (title.equals(getString(R.string.title_menu_smart_fire_zhishi))) { // 安全知识
                Intent intent = new Intent(mContext, CommonSensesListActivity.class);
                intent.putExtra("key_title", title);
                startActivity(intent);
            } else {
                // Any title not matched above ends here, such as a tile appended in loadData
                // without a branch in this chain.
                showSnackToast("暂未开通！");
            }
        });
        // Handles taps on child views inside a card; the child view's id decides whether the
        // card's type code is consulted at all.
        menuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // One of the branches below sets the target class; extras are added only for the
                // overview types that share CommOverviewActivity.
                Intent intent = new Intent();
                // For the llView child the target comes from the card's type code. For example
                // "zhyd" opens CommOverviewActivity with extra_type set to ELEC's int value, while
                // "ksh" opens CameraOverviewActivity with no extra. Four codes share
                // CommOverviewActivity and differ only in extra_type.
                if (view.getId() == R.id.llView) {
                    FireOverviewMenuVO vo = (FireOverviewMenuVO)adapter.getItem(position);
                    if (vo != null) {
                        String type = vo.getType();
                        if ("zhyd".equals(type)) { // 智慧用电
                            intent.putExtra("extra_type", FireOverviewType.ELEC.getTypeInt());
                            intent.setClass(SmartFireGridActivity.this, CommOverviewActivity.class);
                        } else if ("xfys".equals(type)) { // 消防用水
                            intent.putExtra("extra_type", FireOverviewType.WATER.getTypeInt());
                            intent.setClass(SmartFireGridActivity.this, CommOverviewActivity.class);
                        } else if ("ksh".equals(type)) { // 可视化
                            intent.setClass(SmartFireGridActivity.this, CameraOverviewActivity.class);
                        } else if ("xfzj".equals(type)) {
                            intent.putExtra("extra_type", FireOverviewType.DETECTOR.getTypeInt());
                            intent.setClass(SmartFireGridActivity.this, CommOverviewActivity.class);
                        } else if ("znkk".equals(type)) { // 智能开关
                            intent.putExtra("extra_type", FireOverviewType.AIR_SWITCH.getTypeInt());
                            intent.setClass(SmartFireGridActivity.this, CommOverviewActivity.class);
                        } else if ("nfc".equals(type)) { // 消防巡查
                            intent.setClass(SmartFireGridActivity.this, PatrolOverviewActivity.class);
                        } else if ("xfhost".equals(type)) { // 消防联网概况
                            intent.setClass(SmartFireGridActivity.this, FireHostOverviewActivity.class);
                        }
                    }
                } else if (view.getId() == R.id.llFireHost) { // 消防主机
                    intent.setClass(SmartFireGridActivity.this, FireHostOverviewActivity.class);
                } else if (view.getId() == R.id.llNFC) {
                    intent.setClass(SmartFireGridActivity.this, PatrolOverviewActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // The title is set first; then the tiles are filled synchronously before the
        // network-backed cards are requested.
        setTitle(R.string.index_menu_smart_fire);
        loadData();
        devicePreview();
    }

    /**
     * Created lazily on the first devicePreview call and reused afterwards; execute is called
     * again on every devicePreview call.
     */
    private DelegateRespTask delegateRespTask;
    /**
     * 各种设备的统计信息
     */
    private void devicePreview() {
        if(delegateRespTask == null) {
            delegateRespTask = new DelegateRespTask<ResData>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    // Reads the cached user from the preferences bean to scope the statistics to
                    // that user's organisation.
                    GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
                    UserVO vo = preferUtil.getUserVo();
                    BaseParams params = new BaseParams();
                    // The organisation id is sent only when both the user and its orgId exist;
                    // otherwise the request goes out without one.
                    if(vo != null && vo.getOrgId() != null) {
                        params.setOrgId(vo.getOrgId().toString());
                    }
                    String url = "http://iot-service.example/odaw/homes/device_stat";
                    // The parameters are serialised with toString and posted to the device
                    // statistics endpoint. The raw ResData is handed to onPostExecute.
                    return OkHttpUtil.getResDataCommon(SmartFireGridActivity.this, url, params.toString());
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // Only response code 201 is treated as success; any other code leaves the
                    // current cards unchanged.
                    if (resData.getCode() == 201) {
                        // If the data cannot be parsed into a DeviceStatVo, the card list is also
                        // left unchanged.
                        DeviceStatVo statVo = json4Obj(resData.getData(), DeviceStatVo.class);
                        if(statVo != null) {
                            DeviceStatVo.Bean xfhost = statVo.getXfhost();
                            DeviceStatVo.Bean xfys = statVo.getXfys();
                            DeviceStatVo.Bean zhyd = statVo.getZhyd();
                            DeviceStatVo.Bean znkk = statVo.getZnkk();
                            DeviceStatVo.Bean xfzj = statVo.getXfzj();
                            DeviceStatVo.Bean ksh = statVo.getKsh();
                            DeviceStatVo.Bean nfc = statVo.getNfc();
                            // Cards are added in a fixed order: xfhost, xfys, zhyd, znkk, xfzj,
                            // ksh, nfc. A category appears only when present with a total above
                            // zero. For example, xfhost total 3, zhyd total 0 and nfc total 5
                            // yield two cards: xfhost, then nfc. xfhost and nfc are built with 4
                            // and the rest with 1.
                            List<FireOverviewMenuVO> menuVOList = new ArrayList<>();
                            if (xfhost != null && xfhost.getTotal() > 0) { // 消防联网
                                menuVOList.add(new FireOverviewMenuVO(4, xfhost));
                            }
                            if (xfys != null && xfys.getTotal() > 0) {
                                menuVOList.add(new FireOverviewMenuVO(1, xfys));
                            }
                            if (zhyd != null && zhyd.getTotal() > 0) {
                                menuVOList.add(new FireOverviewMenuVO(1, zhyd));
                            }
                            if (znkk != null && znkk.getTotal() > 0) {
                                menuVOList.add(new FireOverviewMenuVO(1, znkk));
                            }
                            if (xfzj != null && xfzj.getTotal() > 0) {
                                menuVOList.add(new FireOverviewMenuVO(1, xfzj));
                            }
                            if (ksh != null && ksh.getTotal() > 0) {
                                menuVOList.add(new FireOverviewMenuVO(1, ksh));
                            }
                            if (nfc != null && nfc.getTotal() > 0) {
                                menuVOList.add(new FireOverviewMenuVO(4, nfc));
                            }
                            // Replaces the whole list; if no category has a positive total, the
                            // list becomes empty and any earlier cards disappear.
                            menuAdapter.setNewData(menuVOList);
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        delegateRespTask.execute();
    }

    /**
     * Appends eight tiles in display order. Each title comes from the same string resources the
     * grid click handler compares against, so renaming one without the other sends that tile to
     * the "not yet open" snackbar.
     */
    private void loadData(){
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zonghe, getString(R.string.title_menu_smart_fire_zonghe)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_yinhuan, getString(R.string.title_menu_smart_fire_yinhuan)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_chagang, getString(R.string.title_menu_smart_fire_jiankong)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_jiance, getString(R.string.title_menu_smart_fire_jiance)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_buwei, getString(R.string.title_menu_smart_fire_buwei)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_yundang, getString(R.string.title_menu_smart_fire_yundang)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_dongtai, getString(R.string.title_menu_smart_fire_dongtai)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zhishi, getString(R.string.title_menu_smart_fire_zhishi)));
    }
}
