/*
 * Shows a list of points belonging to one module so the user can tick several of them, and returns
 * that list to the caller when the confirm button is pressed. The int extra "key_type" picks the
 * mode. When it is 1, the module comes from the passed TimeFenVO, the picker is locked and the
 * points are fetched at once. Otherwise the module list is first loaded in the background, one
 * module is chosen from it, and then the points are fetched. selectMouduleID links the steps: the
 * picker and the loader set it, and querySecListData reads it both to build the request and to
 * drop responses that are out of date.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.CommPopMenu3;
import com.calratro.iot.user.activity.index.powersupply.adapter.SelectDeviceAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.DensityUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceListVO;
import com.calratro.iot.user.vo.PollutionSourceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.TimeFenVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.AirSwitchDeviceParams;
import com.calratro.iot.user.vo.params.GatewayParams;
import com.calratro.iot.user.widget.v7.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each list row is a TimeFenVO.deviceListData whose select flag is flipped by row taps and by the
 * menu item.
 */
public class SelectDeviceActivity extends BaseCompatActivity {


    private RecyclerView recyclerView;
    private SelectDeviceAdapter adapter;
    private View viewDataNull;
    private Button btnConfirm;
    private List<TimeFenVO> list = new ArrayList<>();
    private List<PollutionSourceVO> pollutionSourceVOS;
    /**
     * Points the caller had already chosen, taken from the "extra_datas" extra. Fetched points
     * with the same point name start out ticked, and the module name of the first entry picks the
     * starting module.
     */
    private List<TimeFenVO.deviceListData> data;
    private List<TimeFenVO> timeFenVOS = new ArrayList<>();
    private CommPopMenu3 popMenu;
    private TextView tvSystemForm;
    private TimeFenVO timeFenVO;
    /**
     * Id of the module whose points are shown. It stays null until a module is chosen, and in that
     * case the point request is sent with a null module id.
     */
    private String selectMouduleID = null;
    private CommRespTask querySecDataTask;
    /**
     * The value of the "key_type" extra. 1 locks the module picker; any other value, including the
     * default 0, loads the module list first.
     */
    private int flag = 0;
    private CommRespTask baseDataTask;
    private QueryGatewaySwitchDataCallback queryGatewaySwitchDataCallback;
    /**
     * Created once and reused for later module list loads.
     */
    private DelegateRespTask queryGatewaySwitchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        // initView must run before initData, because initData writes to tvSystemForm and starts
        // the requests that fill the adapter.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean showBackBtn) {
        super.initView(showBackBtn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewDataNull = findViewById(R.id.viewDataNull);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 1), ContextCompat.getColor(this, R.color.sep_line), false));
        adapter = new SelectDeviceAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The tapped row's flag is toggled in place. The whole list is then redrawn rather
                // than only that row.
                TimeFenVO.deviceListData obj = (TimeFenVO.deviceListData) adapter.getData().get(position);
                if (obj.isSelect()) {
                    obj.setSelect(false);
                } else {
                    obj.setSelect(true);
                }
                adapter.notifyDataSetChanged();
            }
        });

        tvSystemForm = (TextView) findViewById(R.id.tvSystemForm);
        tvSystemForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flag 1 the module is fixed by the caller, so the picker does not open.
                if (flag == 1){
                    return;
                }
                showPop(v);
            }
        });
        btnConfirm = (Button) findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The adapter's whole data list is put in the result, ticked and unticked rows
                // alike, each carrying its own select flag.
                intent.putExtra("extra_data", (Serializable) adapter.getData());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void initData() {
        setTitle("选择设备");
        Intent intent = getIntent();
        // Each extra is optional. With none of them, timeFenVO and data stay null and flag stays
        // 0, which leads to the module list load.
        if (intent != null && intent.hasExtra("extra_data")) {
            timeFenVO = (TimeFenVO) intent.getSerializableExtra("extra_data");
        }
        if (intent != null && intent.hasExtra("key_type")) {
            flag = intent.getIntExtra("key_type", 0);
        }
        if (intent != null && intent.hasExtra("extra_datas")) {
            data = (List<TimeFenVO.deviceListData>) intent.getSerializableExtra("extra_datas");
        }
        // With flag 1 and no TimeFenVO, the module name is left unset and the point query runs
        // with a null module id.
        if (flag == 1) {
            if (timeFenVO != null) {
                tvSystemForm.setText(timeFenVO.getModuleName());
                selectMouduleID = timeFenVO.getModuleId();
            }
            querySecListData();
        } else {
            loadGatewaySwitchData();
        }

    }

    private void showPop(View v) {
        // The popup is built once for each module list. When the loader reloads timeFenVOS it sets
        // popMenu to null, so the next call builds a popup over the new list. The click listener
        // is set again on every show.
        if (popMenu == null) {
            popMenu = new CommPopMenu3(this, timeFenVOS,v);
        }
        popMenu.setOnItemClickListener(new CommPopMenu3.OnItemClickListener() {
            @Override
            public void onItemClick(TimeFenVO obj, int index) {

                tvSystemForm.setText(obj.getName());
                selectMouduleID = obj.getId();
                // A new query for the picked module makes any response still pending for the
                // previous module fail the stale check in querySecListData.
                querySecListData();
            }
        });

        popMenu.show();
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_all;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu action works on every row currently held by the adapter, so it does nothing
        // when the list is empty.
        List<TimeFenVO.deviceListData> data = adapter.getData();
        if (id == R.id.action_all) {
            // The item's title records the state. If the title equals the first literal, every row
            // is ticked and the title switches to the second literal; any other title unticks
            // every row and switches it back.
            if ("全选".equals(item.getTitle())) {
                item.setTitle("取消");
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelect(true);
                }
                adapter.notifyDataSetChanged();
            } else {
                item.setTitle("全选");
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelect(false);
                }
                adapter.notifyDataSetChanged();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void querySecListData() {
        // The module id is captured when the request is sent. Example: pick module A, then B
        // before A's reply arrives; A's reply has moduleId A, which is not equal to B, so it is
        // ignored and B's points are not replaced.
        final String moduleId = selectMouduleID;
        querySecDataTask = new CommRespTask(this, new CommRespCallback() {
            @Override
            public void onPostExecute(ResData backData) {
                // A response for a module that is no longer selected is dropped.
                if (moduleId == null ? selectMouduleID != null : !moduleId.equals(selectMouduleID)) {
                    return;
                }
                // Only code 201 counts as success. On any other code, or blank data, the point
                // list is cleared.
                if (backData.getCode() != 201 || StringUtils.isBlank(backData.getData())) {
                    adapter.setNewData(new ArrayList<TimeFenVO.deviceListData>());
                    return;
                }
                // An empty or null parse result also ends in an empty list, through the else
                // branch below.
                List<DeviceListVO> deviceListVOS = json4Objs(backData.getData(), DeviceListVO.class);
                if (deviceListVOS != null && deviceListVOS.size() > 0) {
                    List<TimeFenVO.deviceListData> list = new ArrayList<>();
                    if (deviceListVOS != null && deviceListVOS.size() > 0) {
                        for (int i = 0; i < deviceListVOS.size(); i++) {
                            TimeFenVO.deviceListData deviceListData = new TimeFenVO.deviceListData();
                            deviceListData.setModuleSid(deviceListVOS.get(i).getModuleSid());
                            deviceListData.setPointName(deviceListVOS.get(i).getPartName());
                            deviceListData.setModuleName(deviceListVOS.get(i).getModuleName());
                            deviceListData.setPointId(deviceListVOS.get(i).getPartId());
                            deviceListData.setPartProductNum(deviceListVOS.get(i).getPartProductNum());
                            deviceListData.setSwitchPointState(deviceListVOS.get(i).getSwitchPointState());
                            // Every point is stamped with the module id held when the request
                            // was sent.
                            deviceListData.setModuleId(moduleId);
                            list.add(deviceListData);
                        }
                        // Mark points that were already chosen before opening this screen
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                for (int j = 0; j < list.size(); j++) {
                                    if (data.get(i).getPointName().equals(list.get(j).getPointName())) {
                                        list.get(j).setSelect(true);
                                    }
                                }

                            }
                        }
                        // The new list replaces all rows, so selections made on a previously shown
                        // module are lost.
                        adapter.setNewData(list);
                    }
                } else {
                    adapter.setNewData(new ArrayList<TimeFenVO.deviceListData>());
                }
            }

            @Override
            public void onFinish() {

            }
        });
        AirSwitchDeviceParams params = new AirSwitchDeviceParams();
        UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // orgId is sent only when a user with an org id is stored. Otherwise the request goes out
        // without it.
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        params.setModuleId(moduleId);
        querySecDataTask.execute("http://server.example/api/air_switch_operation/common/part", params.toString());
    }

    private void loadGatewaySwitchData() {
        // On the first call the callback is created. On later calls a load that is still running
        // makes this call return without starting another.
        if (queryGatewaySwitchDataCallback == null) {
            queryGatewaySwitchDataCallback = new QueryGatewaySwitchDataCallback();
        } else {
            if (queryGatewaySwitchTask != null && !queryGatewaySwitchTask.isFinished()) {
                return;
            }
        }
        if (queryGatewaySwitchTask == null) {
            queryGatewaySwitchTask = new DelegateRespTask(queryGatewaySwitchDataCallback);
        }
        queryGatewaySwitchTask.execute();

    }

    class QueryGatewaySwitchDataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            GatewayParams params = new GatewayParams(1, 5000);
            UserVO user = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            // This runs off the UI thread, so it only builds the request and returns the raw
            // response. All parsing and view updates happen in onPostExecute.
            ResData backData = OkHttpUtil.getResDataCommon(SelectDeviceActivity.this,
                    "http://server.example/api/air_switch_operation/common", params.toString());
            if (backData.getCode() != 201) {
                return backData;
            }
            return backData;
        }

        @Override
        public void onPostExecute(ResData backData) {
            // On failure the server's message is shown and the current module list, label and
            // selection are kept.
            if (backData.getCode() != 201) {
                showSnackToast(backData.getMessage());
                return;
            }
            timeFenVOS = json4Objs(backData.getData(), TimeFenVO.class);
            // Cleared so that showPop builds a fresh popup over the new module list.
            popMenu = null;
            if (timeFenVOS != null && timeFenVOS.size() > 0) {
                // With earlier points, the module whose name equals the first point's module name
                // is chosen. If several match, the last one wins. If none match, the label and
                // selectMouduleID keep their previous values.
                if (data != null && data.size() > 0) {
                    if (StringUtils.isNotBlank(data.get(0).getModuleName())) {
                        for (int i = 0; i < timeFenVOS.size(); i++) {
                            if (data.get(0).getModuleName().equals(timeFenVOS.get(i).getName())) {
                                tvSystemForm.setText(timeFenVOS.get(i).getName());
                                selectMouduleID = timeFenVOS.get(i).getId();
                            }
                        }
                    }
                } else {
                    // With no earlier points, the first module in the list is chosen by default.
                    tvSystemForm.setText(timeFenVOS.get(0).getName());
                    selectMouduleID = timeFenVOS.get(0).getId();
                }
                // Points are queried only when at least one module came back. An empty module list
                // leaves the point list as it was.
                querySecListData();
            }
        }

        @Override
        public void onFinish() {

        }
    }

}
