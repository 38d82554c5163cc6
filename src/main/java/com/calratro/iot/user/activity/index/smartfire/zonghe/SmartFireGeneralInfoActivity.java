/*
 * Hosts a collapsing-header overview with a column chart of counts on top and, below it, a pager
 * of three Fragment_Process tabs for the FIRE, WARN and FAULT GeneralInfoType values. onCreate
 * runs initView, which binds the views and installs one AppBarLayout offset listener, then
 * initData, which builds the pager and calls loadData. loadData runs QueryDataCallback through a
 * single DelegateRespTask. The result list feeds setChartViewData, and a failing code also shows a
 * snack message. The offset listener passes every offset on to the registered listeners, then sets
 * the title, back icon and status-bar color by how far the header has collapsed.
 */
package com.calratro.iot.user.activity.index.smartfire.zonghe;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.LinearLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.smartfire.zonghe.fragment.Fragment_Process;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.StatusBarUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.NameValueVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.enums.GeneralInfoType;
import com.calratro.iot.user.vo.params.BaseParams;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * <p>
 * 智慧消防-消防总览
 */
public class SmartFireGeneralInfoActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;

    // 基础部分
    private LinearLayout viewHeader;
    private AppBarLayout appBarLayout;

    private ColumnChartView columnChartView;

    private ViewPager vpager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter viewPagerAdapter;

    /**
     * Created on first registration. Listeners are never removed and duplicates are kept, and each
     * one receives every offset before this activity updates its own bar.
     */
    private List<AppBarLayout.OnOffsetChangedListener> onOffsetChangedListeners;


    // 异步
    /*
     * 网络请求任务
     */
    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index_smartfire_generalinfo_v1);

        initView(true);
        initData();
    }

    public void addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        if(onOffsetChangedListeners == null) {
            onOffsetChangedListeners = new ArrayList<>();
        }
        onOffsetChangedListeners.add(listener);
    }


    @Override
    protected void initView(boolean isCustomActionBar) {

        super.initView(isCustomActionBar);

        viewHeader = findViewById(R.id.viewHeader);
        appBarLayout = findViewById(R.id.appBarLayout);
        // AppBarLayout reports verticalOffset as zero when the header is fully expanded and as a
        // growing negative value while it collapses; the thresholds below rely on this.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(onOffsetChangedListeners != null) {
                    for(AppBarLayout.OnOffsetChangedListener listener : onOffsetChangedListeners) {
                        listener.onOffsetChanged(appBarLayout, verticalOffset);
                    }
                }

                // vOffset 小于0
                int tSize = 0;
                if(getSupportActionBar() != null) {
                    tSize = getSupportActionBar().getHeight();
                }
                // The scroll range is the header height minus the action bar height, the offset at
                // which only the bar is left. Without a support action bar, the whole header
                // counts.
                final int mScrollRange = viewHeader.getHeight() - tSize;
                // 40 dp converted to pixels for the screen density, e.g. 120 px at density 3. It
                // is the margin kept at both ends of the scroll range.
                final int minOffset = DensityUtil.dip2px(SmartFireGeneralInfoActivity.this, 40);
                // Example with minOffset 120 px and a range of 450: an offset of -200 passes both
                // tests (-200 < -120 and 450 - 200 = 250 > 120), so the title and back icon are
                // hidden and the status bar follows the gradient. At -400 only 50 px remain, so
                // the title returns and the status bar takes the content-scrim color. At -50 the
                // title also shows, and the gradient applies.
                if(verticalOffset < -minOffset && mScrollRange + verticalOffset > minOffset) {
                    setTitle("");
                    setNavigationIcon(null);
                    changeStatusBarColor(verticalOffset);
                } else {
                    setTitle(R.string.title_menu_smart_fire_zonghe);
                    setNavigationIcon(ContextCompat.getDrawable(SmartFireGeneralInfoActivity.this, R.drawable.ic_nav_back_white));
                    if(verticalOffset <= -minOffset) {
                        StatusBarUtil.setColor(SmartFireGeneralInfoActivity.this, ContextCompat.getColor(SmartFireGeneralInfoActivity.this, R.color.bg_generalinfo_header_contentscrim), 0);
                    } else {
                        changeStatusBarColor(verticalOffset);
                    }
                }
            }
        });

        columnChartView = findViewById(R.id.columnChartView);
        fragmentManager = getSupportFragmentManager();
        vpager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    // 随着滚动归位，也对顶部标题栏对应变化(背景)
    private void changeStatusBarColor(int verticalOffset) {
        // vOffset 小于0
        int tSize = 0;
        if(getSupportActionBar() != null) {
            tSize = getSupportActionBar().getHeight();
        }
        final int mScrollRange = viewHeader.getHeight() - tSize;
        // The float cast prevents integer division from rounding the result to 0. The fraction
        // runs from 0 when expanded to 1 when collapsed to the bar; e.g. -225 over a range of 450
        // gives 0.5, so the color lies halfway between the gradient start and end.
        float fraction = -(verticalOffset/(float)mScrollRange);
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int evaluate = (int)evaluator.evaluate(fraction,
                ContextCompat.getColor(SmartFireGeneralInfoActivity.this, R.color.bg_generalinfo_header_gradient_start),
                ContextCompat.getColor(SmartFireGeneralInfoActivity.this, R.color.bg_generalinfo_header_gradient_end));
        StatusBarUtil.setColor(SmartFireGeneralInfoActivity.this, evaluate, 0);
    }

    private void initData(){
        setTitle(R.string.title_menu_smart_fire_zonghe);
        // Each tab gets its own Fragment_Process with a bundle from createNavTypeBundle for one
        // GeneralInfoType value, in the tab order FIRE, WARN, FAULT.
        viewPagerAdapter = new FragmentPagerItemAdapter(
                fragmentManager,
                FragmentPagerItems.with(this)
                        .add(R.string.tab_message_center_baojing, Fragment_Process.class, createNavTypeBundle(GeneralInfoType.FIRE.getType()))
                        .add(R.string.tab_message_center_yujing, Fragment_Process.class, createNavTypeBundle(GeneralInfoType.WARN.getType()))
                        .add(R.string.tab_message_center_guzhang, Fragment_Process.class, createNavTypeBundle(GeneralInfoType.FAULT.getType()))
                        .create());
        vpager.setAdapter(viewPagerAdapter);
        tabLayout.setViewPager(vpager);
        // The chart request starts only after the pager is set up. The chart itself is filled
        // later from the callback's result.
        loadData();
    }

    /**
     * Builds one white column with a single subcolumn per entry, in list order. The entry's name
     * becomes its X-axis label at index j, and its value is shown as a label on the bar. The Y
     * range is then fixed instead of fitted automatically.
     */
    public void setChartViewData(List<NameValueVo> transSparams) {

        // 定义分组
        List<AxisValue> axisValues = new ArrayList<>();
        // 定义柱子
        List<Column> columns = new ArrayList<>();

        // Floor for the Y-axis top, so small or all-zero data still draws on a scale of at least
        // 10.
        int maxValue = 10;

        // 分组数
        for(int j=0; j<transSparams.size(); j++){
            NameValueVo item = transSparams.get(j);
            if(item.getValue() > maxValue) {
                maxValue = item.getValue();
            }
            //设置分组的文字和索引值
            axisValues.add(new AxisValue(j).setLabel(item.getName()));
            //设置所有柱子
            List<SubcolumnValue> list = new ArrayList<>();
            //设置柱子的值、颜色
            list.add(new SubcolumnValue(item.getValue(), Color.WHITE));
            Column column = new Column();
            //显示标签，默认在柱子顶部，false 为显示在底部
            column.setHasLabels(true);
            //设置只有选中的时候才显示标签，false 为都显示
            column.setHasLabelsOnlyForSelected(false);
            column.setValues(list);
            //把每个分组的柱子添加的集合里
            columns.add(column);
        }

        ColumnChartData columnChartData  = new ColumnChartData(columns);
        Axis axis = new Axis(axisValues);
        axis.setHasLines(false);//设置是否显示分隔线
        axis.setLineColor(Color.WHITE);//分隔线的颜色
        axis.setTextColor(Color.WHITE);//文字颜色
        axis.setTextSize(12);//字体大小
        axis.setHasTiltedLabels(false); //是否倾斜显示文字
        axis.setHasSeparationLine(true);//显示轴与图表之间的分隔线
        columnChartData.setAxisXBottom(axis);

        Axis axisY = new Axis();
        axisY.setHasLines(true); //显示水平分割线
        axisY.setHasTiltedLabels(false);
        axisY.setTextColor(Color.WHITE);
        axisY.setAutoGenerated(true);
        columnChartData.setAxisYLeft(axisY);

        columnChartData.setValueLabelTextSize(12);
        columnChartData.setValueLabelsTextColor(Color.WHITE);
        columnChartData.setValueLabelBackgroundAuto(false);
        columnChartData.setValueLabelBackgroundEnabled(false);

        columnChartData.setFillRatio(0.4f);//设置柱形图中条柱的宽度比例，范围0～1

        columnChartView.setInteractive(false); //设置软件交互为不可交互
        columnChartView.setColumnChartData(columnChartData);

        // 最大最小显示：
        columnChartView.setViewportCalculationEnabled(false);
        // Starts from the chart's maximum viewport, so its horizontal extent is kept and only
        // bottom and top are overridden.
        Viewport viewport = new Viewport(columnChartView.getMaximumViewport());
        viewport.bottom = 0;
        // The top adds 5 below 20 and maxValue/3.5 otherwise. A max of 7 gives 10 + 5 = 15, and a
        // max of 35 gives 35 + 10 = 45.
        viewport.top = maxValue+(maxValue<20?5:(maxValue/3.5f));
        columnChartView.setMaximumViewport(viewport);
        columnChartView.setCurrentViewport(viewport);
    }

    private void loadData() {

        // While the previous task is still running, this returns without a new request. The check
        // is skipped on the first call, when the callback is being created and no task exists yet.
        // The task object is created once and reused for later calls.
        if(queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if(queryTask != null && !queryTask.isFinished()) {
            // 上一次请求尚未结束
            return;
        }
        if(queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }
    /**
     * Supplies the request and the result handling for queryTask: doInBackground builds the
     * ResData whose transSparams list onPostExecute draws.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {

            BaseParams defaultParams = new BaseParams();
            // The stored user's organization id, when present, is the only parameter set;
            // otherwise the default params are sent unchanged.
            GdcPreferUtil mGdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO  userVo = mGdcPreferUtil.getUserVo();
            if(userVo != null && userVo.getOrgId() != null) {
                defaultParams.setOrgId(userVo.getOrgId().toString());
            }

            ResData resData = OkHttpUtil.getResDataCommon(SmartFireGeneralInfoActivity.this,
                    "http://iot.example/api/alarm_stats/safety_monitor_statics", defaultParams.toString());

            // Any code other than 201 returns the response itself, with a list of three zero
            // entries under the same tab label strings, so the chart still shows three groups.
            if (resData.getCode() != 201) {

                List list = new ArrayList();

                list.add(new NameValueVo(getString(R.string.tab_message_center_baojing), 0));
                list.add(new NameValueVo(getString(R.string.tab_message_center_yujing), 0));
                list.add(new NameValueVo(getString(R.string.tab_message_center_guzhang), 0));

                resData.setTransSparams(list);
                return resData;
            }


            List<NameValueVo> list = json4Objs(resData.getData(), NameValueVo.class);

            // An empty or missing list from a 201 response is padded the same way. A non-empty
            // list is used as it is, whatever its length or order.
            if (list == null || list.size() == 0) {
                if(list == null){
                    list = new ArrayList();
                }

                list.add(new NameValueVo(getString(R.string.tab_message_center_baojing), 0));
                list.add(new NameValueVo(getString(R.string.tab_message_center_yujing), 0));
                list.add(new NameValueVo(getString(R.string.tab_message_center_guzhang), 0));
            }

            // A fresh ResData carries only the code, the message and the list on to onPostExecute.
            ResData result = new ResData(resData.getCode(), resData.getMessage());
            result.setTransSparams(list);
            return result;
        }

        @Override
        public void onPostExecute(ResData result) {

            List<NameValueVo> list = (List<NameValueVo>) result.getTransSparams();

            // The chart is redrawn before the code check, so on failure the zero-valued groups
            // appear together with the message.
            if (list != null) {
                setChartViewData(list);
            }

            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                return;
            }
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops queryTask through cancelTasks when the screen is destroyed; nothing is called if
        // no request was ever started.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
    }
}
