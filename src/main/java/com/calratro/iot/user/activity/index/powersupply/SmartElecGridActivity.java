/*
 * Builds the power supply and distribution home screen: a row of device summary tiles, a
 * single-line diagram image and a grid of six function entries. onCreate binds the views and the
 * grid adapter in initView, then initData sets the title, fills the grid and sends one statistics
 * request for the current user's organisation. Taps on tiles and on the diagram go through onClick
 * by view id. Grid taps are routed by matching the item's title text against string resources. The
 * statistics response fills the tile counts in place.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.WebviewActivity;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.inspect.VideoListActivity;
import com.calratro.iot.user.activity.index.maintain.DevicesListActivity;
import com.calratro.iot.user.adapter.FunGridAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.ShaHashUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceStatVo;
import com.calratro.iot.user.vo.IconTitleVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.DevicesNaviType;
import com.calratro.iot.user.vo.params.BaseParams;

import java.text.MessageFormat;

/**
 * 智慧电力网格
 */
public class SmartElecGridActivity extends BaseCompatActivity implements View.OnClickListener {
    // 变压器总数
    private TextView tvTransformerTotal;
    // 变压器in
    private TextView tvTransformerOnline;
    // 变压器off
    private TextView tvTransformerOffline;
    // 回路总数
    private TextView tvCircuitTotal;
    // 回路in
    private TextView tvCircuitOnline;
    // 回路off
    private TextView tvCircuitOffline;
    // 电气室总数
    private TextView tvSwitchroomTotal;
    // 绑定设备总数
    private TextView tvPatrolTotal;
    // 变压器
    private LinearLayout llTransformer;
    // 回路
    private LinearLayout llCircuit;
    // 电气室
    private LinearLayout llSwitchroom;
    // 巡更服务器
    private LinearLayout llPatrol;
    // 单线图
    private ImageView ivDqt;

    /**
     * Filled once by loadData; grid clicks read the tapped IconTitleVo back through this grid's
     * adapter.
     */
    private GridView gridView;
    private FunGridAdapter adapter;
    /**
     * Created on the first devicePreview call and kept, so later calls execute the same task
     * instead of building a new callback.
     */
    private DelegateRespTask delegateRespTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_smart_elec_grid);
        // initView must run first, because loadData in initData appends to the adapter that
        // initView creates, and the response handler writes to the text views it binds.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        tvTransformerTotal = (TextView) findViewById(R.id.tvTransformerTotal);
        tvTransformerOnline = (TextView) findViewById(R.id.tvTransformerOnline);
        tvTransformerOffline = (TextView) findViewById(R.id.tvTransformerOffline);
        tvCircuitTotal = (TextView) findViewById(R.id.tvCircuitTotal);
        tvCircuitOnline = (TextView) findViewById(R.id.tvCircuitOnline);
        tvCircuitOffline = (TextView) findViewById(R.id.tvCircuitOffline);
        tvSwitchroomTotal = (TextView) findViewById(R.id.tvSwitchroomTotal);
        tvPatrolTotal = (TextView) findViewById(R.id.tvPatrolTotal);
        llTransformer = (LinearLayout) findViewById(R.id.llTransformer);
        llTransformer.setOnClickListener(this);
        llCircuit = (LinearLayout) findViewById(R.id.llCircuit);
        llCircuit.setOnClickListener(this);
        llSwitchroom = (LinearLayout) findViewById(R.id.llSwitchroom);
        llSwitchroom.setOnClickListener(this);
        llPatrol = (LinearLayout) findViewById(R.id.llPatrol);
        llPatrol.setOnClickListener(this);
        ivDqt = (ImageView) findViewById(R.id.ivDqt);
        ivDqt.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new FunGridAdapter(this);
        gridView.setAdapter(adapter);

        // Items are told apart only by title text, so each branch must compare against the same
        // string resource that loadData used for that item.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            String title = ((IconTitleVo) parent.getItemAtPosition(position)).getTitle();
            // A null title ends the click with no navigation and no toast.
            if (title == null) return;
            if (title.equals(getString(R.string.title_menu_smart_fire_zonghe))) {//综合信息
                startActivity(new Intent(mContext, ElecGeneralInfoActivity.class));
            } else if (title.equals(getString(R.string.tab_index_fun_jiance_shipin))) {//监测视频
                Intent intent = new Intent(mContext, VideoListActivity.class);
                intent.putExtra("extra_type", "elec");
                startActivity(intent);
            } else if (title.equals(getString(R.string.tab_menu_safe_monitor))) {//监测预警
                startActivity(new Intent(mContext, ElecMonitorActivity.class));
            } else if (title.equals(getString(R.string.title_menu_smart_elec_energy_manage))) {//能效管理
                startActivity(new Intent(mContext, ElecEnergyManageActivity.class));
            } else if (title.equals(getString(R.string.title_menu_smart_fire_yundang))) {//运维监控
                // Maintenance monitoring opens the shared device list with the supply-distribution
                // navigation type and passes the tapped title along.
                DevicesListActivity.openSelf(SmartElecGridActivity.this, DevicesNaviType.SUPPLYDISTRIBUTION, title);
            } else {
                showSnackToast("暂未开通！");
            }
        });
    }

    private void initData() {
        setTitle(R.string.index_menu_powersupply_distribution);
        // 加载菜单
        loadData();
        // Requested once per onCreate; the tiles keep their layout text until a response with code
        // 201 arrives.
        devicePreview();
    }

    @Override
    public void onClick(View v) {
        // Only the five views given this listener in initView reach this method. Each case sets a
        // target class, so the shared startActivity at the end always has a destination.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.llTransformer://变压器
                intent.setClass(this, ElecTransformerActivity.class);
                break;
            case R.id.llCircuit://回路
                intent.setClass(this, ElecCircuitActivity.class);
                break;
            case R.id.llSwitchroom://电气室
                intent.setClass(this, ElecSwitchroomActivity.class);
                break;
            case R.id.llPatrol://巡更服务器
                intent.setClass(this, ElecPatrolActivity.class);
                break;
            case R.id.ivDqt:
            {//单线图
                ShaHashUtil.sha256Encrypt(BFactoryHelper.getBFactory().getBean(PreferUtil.class).getString("accPassword", ""));
                UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                String urlstr = "";
                // Without a stored user the URL is left unset, so the web view gets no
                // organisation id.
                if (userVO != null) {
                    urlstr = "http://tool.vendor.example/#/detail?orgId=" + userVO.getOrgId() + "&type=app";
                }
                intent.setClass(this, WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_url", urlstr);
                bundle.putBoolean("key_hidden_title", false);
                bundle.putString("key_title", getString(R.string.title_menu_smart_fire_zhujiexiantu));
                intent.putExtras(bundle);
            }
                break;
        }
        startActivity(intent);
    }

    private void loadData() {
        // The append order sets grid position. The first of the six entries opens general
        // information and the last opens maintenance monitoring through the click handler.
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_zonghe,
                getString(R.string.title_menu_smart_fire_zonghe)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_elec_video,
                getString(R.string.tab_index_fun_jiance_shipin)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_jiance,
                getString(R.string.tab_menu_safe_monitor)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_elec_energy,
                getString(R.string.title_menu_smart_elec_energy_manage)));
        // This entry has no matching branch in the grid click handler, so tapping it only shows
        // the not-yet-available toast.
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_elec_analysis,
                getString(R.string.title_menu_smart_elec_analysis)));
        adapter.appendData(new IconTitleVo(R.drawable.ic_smart_fire_yundang,
                getString(R.string.title_menu_smart_fire_yundang)));
    }


    /**
     * 设备预览
     *
     */
    private void devicePreview() {
        if (delegateRespTask == null) {
            // doInBackground builds the request and returns the ResData, and onPostExecute
            // receives that result to update the tiles. onFinish does nothing here.
            delegateRespTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {

                @Override
                public ResData doInBackground() {
                    UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                    BaseParams params = new BaseParams();
                    // Without a stored user or org id, the params go out with no org id set.
                    if (userVO != null && userVO.getOrgId() != null) {
                        params.setOrgId(userVO.getOrgId().toString());
                    }
                    return OkHttpUtil.getResDataCommon(SmartElecGridActivity.this,
                            "http://api.vendor.example/odaw/synthetical/statistics",
                            params.toString());
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // Only code 201 updates the tiles; any other code leaves the existing text
                    // unchanged.
                    if (resData.getCode() == 201) {
                        DeviceStatVo deviceStatVo = json4Obj(resData.getData(), DeviceStatVo.class);
                        // A null parse result skips every tile update. A missing transformer or
                        // circuit bean skips only that group, so the other tiles still update.
                        if (deviceStatVo != null) {
                            DeviceStatVo.Bean circuitBean = deviceStatVo.getCircuit();
                            DeviceStatVo.Bean transformerBean = deviceStatVo.getTransformer();
                            if (transformerBean != null) {
                                // The total is not sent by the server: it is the online count plus
                                // the offline count. So onLine 3 and offLine 2 show 5, 在线：3台 and
                                // 离线：2台. MessageFormat formats numbers by locale, so a total of
                                // 1200 shows as 1,200.
                                tvTransformerTotal.setText(MessageFormat.format("{0}", transformerBean.getOnLine() + transformerBean.getOffLine()));
                                tvTransformerOnline.setText(MessageFormat.format("在线：{0}台", transformerBean.getOnLine()));
                                tvTransformerOffline.setText(MessageFormat.format("离线：{0}台", transformerBean.getOffLine()));
                            }
                            if (circuitBean != null) {
                                tvCircuitTotal.setText(MessageFormat.format("{0}", circuitBean.getOnLine() + circuitBean.getOffLine()));
                                tvCircuitOnline.setText(MessageFormat.format("在线：{0}台", circuitBean.getOnLine()));
                                tvCircuitOffline.setText(MessageFormat.format("离线：{0}台", circuitBean.getOffLine()));
                            }
                            // The switch room and patrol tiles show their values directly, with no
                            // sum.
                            tvSwitchroomTotal.setText(MessageFormat.format("{0}", deviceStatVo.getElectricityRoom()));
                            tvPatrolTotal.setText(MessageFormat.format("{0}", deviceStatVo.getBindingDevices()));
                        }
                    }
                }
            });
        }
        delegateRespTask.execute();
    }

}
