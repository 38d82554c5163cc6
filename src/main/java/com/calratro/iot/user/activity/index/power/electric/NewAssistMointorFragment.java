/*
 * Shows the device tabs of one switch room. The room comes from the fragment arguments.
 * DelegateRespTask runs DefenceCallback: doInBackground asks the dynamic-control tag endpoint
 * which device kinds the room has. onPostExecute builds one ViewPager page per enabled kind. Each
 * page's fragment gets the room and a tag string through createBundle.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DefeneParams;
import com.calratro.iot.user.vo.DynamicVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SwitchroomVO;

/**
 * 能源监控
 * 配电箱
 */
public class NewAssistMointorFragment extends BaseFragment {
    private View rootView;
    /**
     * The child fragment manager keeps the pager's fragments nested inside this fragment.
     */
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter adapter;
    private SwitchroomVO switchroomVO;
    private DelegateRespTask defenceRespTask;
    private DefenceCallback defenceCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_power_net, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        fragmentManager = getChildFragmentManager();
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
    }

    private void initData() {
        // The "extra_data" argument must hold a SwitchroomVO; the background request reads its org
        // id and id.
        switchroomVO = (SwitchroomVO) getArguments().getSerializable("extra_data");
        loadData();
    }

    /**
     * Each tab's fragment finds the room under "extra_data" and its tag under "key_type".
     */
    protected Bundle createBundle(SwitchroomVO entity,String switchroomTag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", entity);
        bundle.putSerializable("key_type",switchroomTag);
        return bundle;
    }

    private void loadData() {
        // Later calls return while a previous request is unfinished, so only one request runs at a
        // time.
        if (defenceCallback == null) {
            defenceCallback = new DefenceCallback();
        } else if (defenceRespTask != null && !defenceRespTask.isFinished()) {
            return;
        }
        if (defenceRespTask == null) {
            defenceRespTask = new DelegateRespTask(defenceCallback);
        }
        defenceRespTask.execute();
    }

    class DefenceCallback implements DelegateRespCallback<ResData> {

        public DefenceCallback() {
        }

        @Override
        public ResData doInBackground() {
            // The tag query is keyed by the room's org id and the room id.
            DefeneParams defeneParams = new DefeneParams();
            defeneParams.setOrgId(switchroomVO.getOrgId());
            defeneParams.setImportId(switchroomVO.getId());
            return OkHttpUtil.getResDataCommon(getContext(), "http://iot-server.example/odaw/dynamic_control/tag", defeneParams.toString());
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() == 201) {
                DynamicVO dynamicVO = json4Obj(resData.getData(), DynamicVO.class);
                FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
                // Tabs are added in a fixed order, fan/pump, UPS, air conditioning, with tags "1",
                // "2" and "3", each only if its flag is set. UPS uses ElecAssistMonitorFragment1
                // and the others ElecAssistMonitorFragment. With no flag set the pager gets no
                // pages.
                if (dynamicVO.isFanWater()) {
                    creator.add("风机水泵", ElecAssistMonitorFragment.class,createBundle(switchroomVO,"1"));
                }
                if (dynamicVO.isUps()) {
                    creator.add("ups电源", ElecAssistMonitorFragment1.class,createBundle(switchroomVO,"2"));
                }
                if (dynamicVO.isAirConditionControl()){
                    creator.add("空调", ElecAssistMonitorFragment.class,createBundle(switchroomVO,"3"));
                }
                adapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
                // The adapter goes on the pager before the tab layout is bound, so the tabs are
                // built from these pages.
                viewPager.setAdapter(adapter);
                tabLayout.setViewPager(viewPager);
            } else {
                showSnackToast(resData.getMessage());
            }
        }

        @Override
        public void onFinish() {

        }
    }


}
