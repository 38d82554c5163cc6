/*
 * Shows a monitored site as tabs that the server picks. The site comes from the "extra_data"
 * intent extra, and an optional type from "key_type". A query task posts the site id and the
 * user's org id to the tab endpoint. On success, the callback maps each returned tab value to a
 * fragment class with its arguments and installs a fresh pager adapter. Sticky MessageEvents
 * tagged "key_cache_notice_hasnew" replace type, importantPartType and the selected page, then
 * repeat the query.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.power.electric.NewAssistMointorFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.FireElectricityFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewDefendFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewGasFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewMonitorBoxFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewMonitorBoxFragment2;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewMonitorFirFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewSwitchroomFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewSystemFragment;
import com.calratro.iot.user.activity.index.powersupply.fragment.newtab.NewVideoFragment;
import com.calratro.iot.user.event.MessageEvent;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ActionTabVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.ElecParams;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电力-场所监测
 */

public class ElecMonitorActionActivity extends BaseCompatActivity {
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private SwitchroomVO switchroomVO;
    /**
     * Created once on the first load and reused for every later query.
     */
    private DelegateRespTask<ResData> queryTask;
    private QueryDataCallback queryDataCallback;
    private String type;
    /**
     * Sent by events. A value of "65" here, or in the site's own importantPartType, makes the box
     * tab use NewMonitorBoxFragment instead of NewMonitorBoxFragment2.
     */
    private String importantPartType = "0";

    /**
     * Only events change this. Each successful load selects this page index.
     */
    private int pos = 0; //当前页面



    public ViewPager getViewPager() {
        return viewPager;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_action);
        this.initView(true);
        this.initData();

    }

    /**
     * Only finds the views here. The tabs cannot be built until the query returns.
     */
    @Override
    protected void initView(boolean init) {
        super.initView(init);

        this.fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);


    }

    /**
     * When a sticky event is delivered during register, loadData runs from the handler first. The
     * call below then finds that task still running and returns.
     */
    private void initData() {

        setTitle("场所监测");
        Intent intent = getIntent();

        // switchroomVO is set only when the intent carries "extra_data".
        if (intent.hasExtra("extra_data")) {
            switchroomVO = (SwitchroomVO) getIntent().getSerializableExtra("extra_data");
        }
        type = intent.getStringExtra("key_type");
        // The subscription is sticky, so the latest matching event already posted is delivered at
        // once here, after the extras are read, and replaces the type.
        EventBus.getDefault().register(this);

        loadData();

    }

    /**
     * Starts at most one query at a time. The first call creates the callback and skips the busy
     * check. Later calls return early while queryTask has not finished, so a second request during
     * a running one is dropped, not queued.
     */
    private void loadData() {

        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }


    /**
     * Most tabs receive only the site under "extra_data".
     */
    protected Bundle createBundle(SwitchroomVO switchroomVO) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", switchroomVO);
        return bundle;
    }

    /**
     * Adds a string under "key_type" next to the site, for fragments that need a mode or type.
     */
    protected Bundle createBundle(SwitchroomVO switchroomVO, String type) {//传值Type
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", switchroomVO);
        bundle.putString("key_type", type);
        return bundle;
    }


    /**
     * The list is stored as Serializable, so it must be a Serializable implementation such as
     * ArrayList, or the cast throws.
     */
    protected Bundle createBundle1(SwitchroomVO switchroomVO, List<ActionTabVO> actionTabVOList) {
        Bundle bundle = new Bundle();


        bundle.putSerializable("extra_data", switchroomVO);
        bundle.putSerializable("extra_datas", (Serializable) actionTabVOList);
        return bundle;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it may call loadData and touch views directly. Events with any
     * other tag are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(MessageEvent messageEvent) {

        if (messageEvent.tag.equals("key_cache_notice_hasnew")) {
            type = messageEvent.getDate();
            importantPartType = messageEvent.time;
            pos = messageEvent.position;
            loadData();

        }
    }

    /**
     * Builds the request in doInBackground and turns the reply into tabs in onPostExecute.
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            ElecParams params = new ElecParams();
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            // The org id is sent only when a user is stored and has one. Otherwise the request
            // carries just the part id.
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            params.setImpPartId(switchroomVO.getId());
            return OkHttpUtil.getResDataCommon(ElecMonitorActionActivity.this, "http://monitor.example/api/place_monitor/tab", params.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            // Only code 201 counts as success. Any other code shows the server's message and
            // leaves the current tabs in place.
            if (resData.getCode() == 201) {


                List actionTabVOList = json4Objs(resData.getData(), ActionTabVO.class);
                FragmentPagerItems.Creator creator = FragmentPagerItems.with(ElecMonitorActionActivity.this);

                // An empty or unparseable list adds no pages and keeps the previous adapter.
                if (actionTabVOList != null && actionTabVOList.size() > 0) {
                    // Tabs follow the server's order. Each value is checked against every known
                    // key, and unknown values add no page. Indices therefore count only the pages
                    // that were added: for [baseInfo, unknown, camera], pos 1 opens the camera
                    // tab.
                    for (int i = 0; i < actionTabVOList.size(); i++) {
                        if ("baseInfo".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            // The system tab also gets the whole tab list, under "extra_datas".
                            creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), NewSystemFragment.class, createBundle1(switchroomVO, actionTabVOList));
                        }

                        if ("auxiliary".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), NewAssistMointorFragment.class, createBundle(switchroomVO));
                        }

                        if ("security".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), NewDefendFragment.class, createBundle(switchroomVO));
                        }

                        if ("firceontrol".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), NewMonitorFirFragment.class, createBundle(switchroomVO));
                        }

                        if ("environment".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), NewSwitchroomFragment.class, createBundle(switchroomVO));
                        }

                        if ("36543210".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            // If the site's importantPartType is blank, this tab is skipped
                            // entirely, even when the event supplied "65".
                            if (StringUtils.isNotBlank(switchroomVO.getImportantPartType())) {
                                if ("65".equals(switchroomVO.getImportantPartType()) || ("65".equals(importantPartType))) {
                                    creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), NewMonitorBoxFragment.class, createBundle(switchroomVO, type));

                                } else {
                                    creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), NewMonitorBoxFragment2.class, createBundle(switchroomVO, type));
                                }

                            }

                        }

                        if ("gas".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), NewGasFragment.class, createBundle(switchroomVO));

                        }

                        if ("camera".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), NewVideoFragment.class, createBundle(switchroomVO));

                        }

                        // Both this case and the next use FireElectricityFragment. The "key_type"
                        // argument, "hz" or "dy", tells them apart.
                        if ("electricalfire".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), FireElectricityFragment.class, createBundle(switchroomVO,"hz"));

                        }

                        if ("firesupply".equals(((ActionTabVO) actionTabVOList.get(i)).getValue())) {
                            creator.add(((ActionTabVO) actionTabVOList.get(i)).getName(), FireElectricityFragment.class, createBundle(switchroomVO,"dy"));

                        }
                    }

                    // Each successful load replaces the pager's adapter with a new one, rebuilding
                    // all pages.
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
                    viewPager.setAdapter(adapter);
                    tabLayout.setViewPager(viewPager);
                    // ViewPager clamps pos to the new page count, so a stale index past the end
                    // selects the last page.
                    viewPager.setCurrentItem(pos);
                }

            } else {
                showSnackToast(resData.getMessage());
            }
        }

        @Override
        public void onFinish() {

        }
    }
}
