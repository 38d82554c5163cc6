/*
 * Builds the environmental-protection home screen: a grid of nine fixed menu tiles and a scrolling
 * reminder banner for the first reduction scheme the server returns. loadData appends the tiles. A
 * tap on a tile is dispatched by comparing its title with the same string resources, so the tile
 * list and the click branches must use matching strings. After the views are set up, initData
 * fetches the notice for the logged-in user's organization through one CommRespTask, whose
 * callback colors, fills and shows the banner or hides it. Tapping the banner opens
 * ReductionPlanActivity, and onDestroy cancels the task.
 */
package com.calratro.iot.user.activity.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.abnormalreport.AbnormalReportActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.device.DeviceListActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.handletask.TaskDivisionActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.pollutionsources.PollutionSourcesActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.production.ProductionDeviceActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.reductionplan.ReductionPlanActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.rowmouthdevice.RowMouthListActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.shipin.PorotectionShiPinActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.shishijiance.EnvironmentalShiShiJianCeActivity;
import com.calratro.iot.user.adapter.FunGridAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.IconTitleVo;
import com.calratro.iot.user.vo.ReductionSchemesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.widget.MarqueTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * @info 环保首页
 */
public class EnvironmentalProtectionGridActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Grid adapter, created in initView and filled by loadData; it must exist before loadData
     * runs.
     */
    private FunGridAdapter adapter;
    /**
     * Reminder banner: INVISIBLE until the notice request answers, then VISIBLE with text, or GONE
     * on failure, empty result or a bad date.
     */
    private MarqueTextView mtv_remind;
    private GridView gridView;
    /**
     * Built lazily on the first loadReductonPlan call and reused afterwards; cancelled in
     * onDestroy.
     */
    private CommRespTask queryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index_smart_fire_grid);
        // initView must run before initData, because loadData appends to the adapter created there
        // and the request callback writes to mtv_remind.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        adapter = new FunGridAdapter(this);
        mtv_remind = (MarqueTextView) findViewById(R.id.mtv_remind);
        // INVISIBLE rather than GONE keeps the banner's space in the layout while the request is
        // pending.
        mtv_remind.setVisibility(View.INVISIBLE);
        mtv_remind.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast holds because loadData only appends IconTitleVo items.
                IconTitleVo item = (IconTitleVo) adapterView.getItemAtPosition(position);
                String title = item.getTitle();
                // A tile with no title is ignored instead of failing in the equals chain below.
                if (title == null) {
                    return;
                }
                // Dispatch goes by display text, not by grid position, so the tile order can
                // change freely; a title that matches no branch does nothing, and a new tile needs
                // both an entry in loadData and a branch here.
                if (title.equals(getString(R.string.title_menu_environmental_protection_renwu))) {// 任务分解
                    startActivity(new Intent(EnvironmentalProtectionGridActivity.this, TaskDivisionActivity.class));
                } else if (title.equals(getString(R.string.title_menu_environmental_protection_jiance))) {// 实时检测
                    startActivity(new Intent(EnvironmentalProtectionGridActivity.this, EnvironmentalShiShiJianCeActivity.class));
                } else if (title.equals(getString(R.string.title_menu_environmental_protection_shipin))) {// 监控实时视频
                    Intent intent_view = new Intent(EnvironmentalProtectionGridActivity.this.mContext, PorotectionShiPinActivity.class);
                    startActivity(intent_view);
                } else if (title.equals(getString(R.string.title_menu_environmental_protection_baobei))) {// 异常举报
                    startActivity(new Intent(EnvironmentalProtectionGridActivity.this, AbnormalReportActivity.class));
                } else if (title.equals(getString(R.string.title_menu_environmental_protection_wuranyuan))) {// 污染源展示
                    Intent intent = new Intent(EnvironmentalProtectionGridActivity.this.mContext, PollutionSourcesActivity.class);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.tab_protection_wuranyuan_shengchang))) {// 生产设备
                    // Production devices and pollution-control facilities both open
                    // ProductionDeviceActivity; the "title" extra carries the tile's label, and
                    // that label is the only thing that tells the two apart.
                    Intent shengchan = new Intent(EnvironmentalProtectionGridActivity.this.mContext, ProductionDeviceActivity.class).putExtra("title", getString(R.string.tab_protection_wuranyuan_shengchang));
                    startActivity(shengchan);
                } else if (title.equals(getString(R.string.tab_protection_wuranyuan_zhiwu))) {// 治污设施
                    Intent zhiwu = new Intent(EnvironmentalProtectionGridActivity.this.mContext, ProductionDeviceActivity.class).putExtra("title", getString(R.string.tab_protection_wuranyuan_zhiwu));
                    startActivity(zhiwu);
                } else if (title.equals(getString(R.string.title_menu_environmental_protection_paikouguangli))) {// 排口管理
                    Intent intent = new Intent(EnvironmentalProtectionGridActivity.this.mContext, RowMouthListActivity.class);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.title_menu_environmental_protection_shebeiguanli))) {// 设备管理
                    Intent intent = new Intent(EnvironmentalProtectionGridActivity.this.mContext, DeviceListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The title and the tiles are set synchronously before the network request for the banner
     * starts.
     */
    private void initData() {
        setTitle(R.string.index_menu_environmental_protection);
        loadData();
        loadReductonPlan();
    }

    /**
     * The append order sets the grid order; it does not have to match the click branches, since
     * lookup is by title.
     */
    private void loadData() {
        adapter.appendData(new IconTitleVo(R.drawable.duban, getString(R.string.title_menu_environmental_protection_renwu)));
        adapter.appendData(new IconTitleVo(R.drawable.jiance, getString(R.string.title_menu_environmental_protection_jiance)));
        adapter.appendData(new IconTitleVo(R.drawable.shipin, getString(R.string.title_menu_environmental_protection_shipin)));
        adapter.appendData(new IconTitleVo(R.drawable.wuranyuan, getString(R.string.title_menu_environmental_protection_wuranyuan)));
        adapter.appendData(new IconTitleVo(R.drawable.yichang, getString(R.string.title_menu_environmental_protection_baobei)));
        adapter.appendData(new IconTitleVo(R.drawable.shengchan, getString(R.string.tab_protection_wuranyuan_shengchang)));
        adapter.appendData(new IconTitleVo(R.drawable.zhiwu, getString(R.string.tab_protection_wuranyuan_zhiwu)));
        adapter.appendData(new IconTitleVo(R.drawable.paikou, getString(R.string.title_menu_environmental_protection_paikouguangli)));
        adapter.appendData(new IconTitleVo(R.drawable.shebei, getString(R.string.title_menu_environmental_protection_shebeiguanli)));
    }

    @Override
    public void onClick(View v) {
        // Only the banner's id is handled; other views that reach this listener are ignored.
        switch (v.getId()) {
            case R.id.mtv_remind:
                // 跳转到减排计划
                ReductionPlanActivity.actionStart(mContext, ReductionPlanActivity.class, null);
                break;
        }
    }

    /**
     * 加载临时降排计划
     */
    private void loadReductonPlan() {
        // The callback and task are created once; a later call reuses them and only issues a new
        // request.
        if (queryTask == null) {
            queryTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData result) {
                    // Any response code other than 201 is a failure: the server message is shown
                    // and the banner is removed from the layout.
                    if (result.getCode() != 201) {
                        showSnackToast(result.getMessage());
                        mtv_remind.setVisibility(View.GONE);
                        return;
                    }
                    // Only the first scheme in the list is shown, even when several come back.
                    List<ReductionSchemesVO> resultList = json4Objs(result.getData(), ReductionSchemesVO.class);
                    if (resultList != null && resultList.size() > 0) {
                        ReductionSchemesVO vo = resultList.get(0);
                        try {
                            // Each time is parsed with DateUtil.sdf_DD and reformatted with single
                            // M and d fields, so months and days below ten print without a leading
                            // zero.
                            String beginTime = new SimpleDateFormat("yyyy年M月d号", Locale.CHINA).format(DateUtil.sdf_DD.parse(vo.getBeginTime()));
                            String endTime = new SimpleDateFormat("yyyy年M月d号", Locale.CHINA).format(DateUtil.sdf_DD.parse(vo.getEndTime()));
                            // The background choice depends only on DateUtil.isRange applied to
                            // the raw begin and end strings; the reformatted text is not used for
                            // it.
                            if (DateUtil.isRange(vo.getBeginTime(), vo.getEndTime())) {
                                //红色16进制颜色为#F33C3C
                                mtv_remind.setBackgroundColor(Color.parseColor("#F33C3C"));
                            } else {
                                //黄色16进制颜色为#F4A522
                                mtv_remind.setBackgroundColor(Color.parseColor("#F4A522"));
                            }
                            // The format resource is filled in this order: begin, end, reduction
                            // type, percent; its placeholders must accept these four arguments.
                            String remindText = String.format(Locale.CHINA, getString(R.string.reduction_plan_temporary), beginTime, endTime, vo.getReductionType(), vo.getPercent());
                            // If the formatted text is blank, the banner keeps its earlier
                            // visibility, so on the first load it stays INVISIBLE.
                            if (StringUtils.isNotBlank(remindText)) {
                                mtv_remind.setText(remindText);
                                mtv_remind.setVisibility(View.VISIBLE);
                                // A marquee only scrolls while its view is selected, which is why
                                // setSelected(true) follows.
                                mtv_remind.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                mtv_remind.setSelected(true);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // A begin or end time that sdf_DD cannot parse hides the banner
                            // instead of showing partial text.
                            mtv_remind.setVisibility(View.GONE);
                        }
                    } else {
                        // A null or empty scheme list hides the banner.
                        mtv_remind.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        // If no user or organization id is stored, no request is sent and the banner stays
        // INVISIBLE.
        UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (user != null && user.getOrgId() != null) {
            // The organization id forms the last path segment of the notice URL.
            queryTask.execute(String.format(Locale.CHINA, "http://gateway.example/odaw/reduction_schemes/notice/%1$s", user.getOrgId().toString()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any notice request still in flight when the screen is destroyed.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
    }

}
