/*
 * Lists the devices of the user's organization and lets the user tick which ones to subscribe to
 * for push, then posts the ticked set back. onCreate builds the views and starts two independent
 * background queries. The device query fills the adapter and keeps the full list in deviceVOS for
 * local filtering. The target query turns the user's current push targets into the adapter's list
 * of selected id strings. Row taps, select-all and search all read and write that one id list,
 * which search does not reset, and Save converts it to integers and posts it with the user and org
 * ids.
 */
package com.calratro.iot.user.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.setting.adapter.PushSubscriptionAdapter;
import com.calratro.iot.user.process.common.CommPostRespTask;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.DeviceVO;
import com.calratro.iot.user.vo.PushTargetVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.PushParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送订阅 -> 推送配置
 */
public class PushSubscriptionActivity extends BaseCompatActivity implements View.OnClickListener {

    private EditText edtSearch;
    private Button btSearch;
    /**
     * Select-all checkbox icon inside llItem; selectedAll and searchData set its checked or blank
     * state.
     */
    private ImageView image;
    private LinearLayout llItem;
    private RecyclerView recyclerView;
    private PushSubscriptionAdapter adapter;
    private Button btnSave;

    private QueryDataCallback queryDataCallback;
    /**
     * Reused on every loadData call; if a run is still going it is cancelled before execute is
     * called again.
     */
    private DelegateRespTask queryTask;
    /**
     * Full, unfiltered result of the last successful device query; stays null until then, so
     * searchData does nothing before the list arrives.
     */
    private List<DeviceVO> deviceVOS = null;

    private QueryTargetDataCallback queryTargetDataCallback;
    private DelegateRespTask queryTargetTask;

    /**
     * Created on the first save and reused for every later save.
     */
    private CommPostRespTask submitPostRespTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is needed.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_push_subscription);
        // Views and the adapter must exist before initData, because both query callbacks write
        // into the adapter.
        initView(true);
        initData();
    }

    private void initData() {
        // The two queries finish in no fixed order; devices and selected ids go into separate
        // adapter fields, so either may arrive first.
        loadData();

        //订阅数据用id标识,并展示
        loadTargetData();
    }

    private void loadTargetData() {
        if (queryTargetDataCallback == null) {
            queryTargetDataCallback = new QueryTargetDataCallback();
        }
        if (queryTargetTask != null && !queryTargetTask.isFinished()) {
            queryTargetTask.cancelTasks();
        }
        if (queryTargetTask == null) {
            queryTargetTask = new DelegateRespTask<>(queryTargetDataCallback);
        }
        queryTargetTask.execute();
    }

    private void loadData() {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        }
        if (queryTask != null && !queryTask.isFinished()) {
            queryTask.cancelTasks();
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    @Override
    protected void initView(boolean isFirstInit) {
        super.initView(isFirstInit);
        setTitle("推送配置");
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        btSearch = (Button) findViewById(R.id.btSearch);
        btSearch.setOnClickListener(this);
        image = (ImageView) findViewById(com.lxj.xpopup.R.id.image);
        llItem = (LinearLayout) findViewById(R.id.llItem);
        llItem.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //设置布局管理器 线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(PushSubscriptionActivity.this));
        //适配器
        adapter = new PushSubscriptionAdapter();
        //设置adapter
        recyclerView.setAdapter(adapter);
        //关键点 子项监听事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the rows now shown, which may be a search-filtered subset, not
                // deviceVOS.
                DeviceVO deviceVO = (DeviceVO) PushSubscriptionActivity.this.adapter.getData().get(position);
                if (null == deviceVO) {
                    return;
                }
                // The list is null until the target query has delivered; a fresh list is started
                // then and handed back below.
                List<String> targetIds = PushSubscriptionActivity.this.adapter.getTargetIds();
                if (null == targetIds) {
                    targetIds = new ArrayList<>();
                }
                // Toggle: with ids ["3","7"], tapping device 7 leaves ["3"], and tapping device 5
                // gives ["3","5"].
                if (targetIds.contains(deviceVO.getId())) {
                    targetIds.remove(deviceVO.getId());
                } else {
                    targetIds.add(deviceVO.getId());
                }
                PushSubscriptionActivity.this.adapter.setTargetIds(targetIds);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The silent-push item comes from the menu named in getOptionsMenuResId.
        if (id == R.id.action_silent) {
            Intent intent = new Intent(this, PushSilentActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is dismissed on every click before the action runs.
        hideSoftKey(v);
        int id = v.getId();
        switch (id) {
            case R.id.btnSave: //保存
                pushTarget();
                break;
            case R.id.btSearch: //查询
                searchData();
                break;
            case R.id.llItem: //全选
                selectedAll();
                break;
            default:
                break;
        }
    }

    /**
     * Only the rows now shown count, so with a filter on, ids of hidden devices stay untouched.
     * Example: rows 1 and 2 shown, ids ["2","9"]; row 1 is missing, so "1" is added giving
     * ["2","9","1"] and the icon is checked. A second press finds both rows present and removes
     * them, leaving ["9"]. With no rows, the flag stays true, the icon goes blank and nothing is
     * removed.
     */
    private void selectedAll() {
        List<DeviceVO> data = adapter.getData();
        List<String> targetIds = adapter.getTargetIds();
        boolean selectedAll = true; //是否全选
        for (int i = 0; i < data.size(); i++) {
            // Ids are compared as strings, in the same form the target query stores them.
            if (!targetIds.contains("" + data.get(i).getId())) {
                selectedAll = false;
                break;
            }
        }
        if (selectedAll) { //已经全选了
            image.setImageResource(R.drawable.ic_check_box_outline_blank_black_20dp);
            for (int i = 0; i < data.size(); i++) {
                targetIds.remove("" + data.get(i).getId());
            }
        } else {
            image.setImageResource(R.drawable.ic_check_box_black_20dp);
            for (int i = 0; i < data.size(); i++) {
                if (!targetIds.contains("" + data.get(i).getId())) {
                    targetIds.add("" + data.get(i).getId());
                }
            }
        }
        // The id list was changed in place without setTargetIds, so the adapter is told to redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * Filters the cached full list by case-sensitive substring match on the device name; an empty
     * or blank query restores the full list.
     */
    private void searchData() {
        if (deviceVOS == null) {
            return;
        }
        String name = edtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            adapter.replaceData(deviceVOS);
        } else {
            List<DeviceVO> deviceVOList = new ArrayList<>();
            for (int position = 0; position < deviceVOS.size(); position++) {
                if (deviceVOS.get(position).getName().contains(name)) {
                    deviceVOList.add(deviceVOS.get(position));
                }
            }
            adapter.replaceData(deviceVOList);
        }

        // Recomputes the select-all icon for the new set of shown rows, checked when every shown
        // id is selected; an empty result also counts as all selected.
        List<DeviceVO> data = adapter.getData();
        List<String> targetIds = adapter.getTargetIds();
        boolean selectedAll = true; //是否全选
        for (int i = 0; i < data.size(); i++) {
            if (!targetIds.contains("" + data.get(i).getId())) {
                selectedAll = false;
                break;
            }
        }
        if (selectedAll) { //已经全选了
            image.setImageResource(R.drawable.ic_check_box_black_20dp);
        } else {
            image.setImageResource(R.drawable.ic_check_box_outline_blank_black_20dp);
        }
    }

    private void pushTarget() {
        if (submitPostRespTask == null) {
            submitPostRespTask = new CommPostRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    // Only code 201 counts as success, the same code the two queries check.
                    if (resData.getCode() != 201) {
                        showSnackToast("保存失败！");
                        return;
                    }
                    showSnackToast("成功保存！");
                }

                @Override
                public void onFinish() {
                    closeProgressDialog();
                }
            });
        }
        // The dialog is closed in onFinish of the callback above.
        updateProgressDialog("正在提交···", false);
        PushParams params = new PushParams();

        // User id and org id are each set only when present on the stored user.
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (userVO != null) {
            if (userVO.getId() != null) {
                params.setUserId(userVO.getId().toString());
            }
            if (userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
        }
        // Data type 1 matches the one the target query asks for, so save and load address the same
        // kind of target.
        params.setDataType(1);

        List<String> stringList = adapter.getTargetIds();
        List<Integer> integerList = new ArrayList<>();
        // An id that does not parse as an int is skipped and not sent.
        for (int i = 0; i < stringList.size(); i++) {
            try {
                integerList.add(Integer.parseInt(stringList.get(i)));
            } catch (Exception e) {
            }
        }
        params.setTargetIds(integerList);
        // The parameters go as their toString form to the push-target endpoint that
        // QueryTargetDataCallback also reads.
        submitPostRespTask.execute("http://odaw.example/odaw/push_config/push_target", params.toString());
    }

    private void hideSoftKey(View v) {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected int getOptionsMenuResId() {
        // The menu that holds the action_silent item handled in onOptionsItemSelected.
        return R.menu.menu_silent;
    }

    /**
     * 查询设备数据的结果回调
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {
        public QueryDataCallback() {
        }

        /**
         * Sends only the org id. On code 201 the data is parsed into DeviceVOs and a new ResData
         * carries code, message and the parsed list in transSparams; any other code is returned as
         * is so onPostExecute can show its message.
         */
        @Override
        public ResData doInBackground() {
            PushParams params = new PushParams();
            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getOrgId() != null) {
                params.setOrgId(userVO.getOrgId().toString());
            }
            ResData resData = new OkHttpUtil().getResDataCommon(PushSubscriptionActivity.this, "http://odaw.example/odaw/devices", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            List<DeviceVO> deviceVOS = json4Objs(resData.getData(), DeviceVO.class);
            resData = new ResData(resData.getCode(), resData.getMessage());
            resData.setTransSparams(deviceVOS);
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }

            // Assigns the outer field, not the local in doInBackground; it is set before the null
            // check, so a null list leaves searchData returning early.
            deviceVOS = (List<DeviceVO>) resData.getTransSparams();
            if (null == deviceVOS) {
                return;
            }
            adapter.replaceData(deviceVOS);
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * 查询推送目标的结果回调
     */
    class QueryTargetDataCallback implements DelegateRespCallback<ResData> {
        public QueryTargetDataCallback() {
        }

        @Override
        public ResData doInBackground() {
            // The target query sends the user id and data type 1, not the org id.
            PushParams params = new PushParams();

            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
            if (userVO != null && userVO.getId() != null) {
                params.setUserId(userVO.getId().toString());
            }
            params.setDataType(1);

            ResData resData = new OkHttpUtil().getResDataCommon(PushSubscriptionActivity.this, "http://odaw.example/odaw/push_config/push_target", params.toString());
            if (resData.getCode() != 201) {
                return resData;
            }
            // As in the device query, the parsed list travels to onPostExecute in transSparams.
            List<PushTargetVo> pushTargetVoList = json4Objs(resData.getData(), PushTargetVo.class);
            resData = new ResData(resData.getCode(), resData.getMessage());
            resData.setTransSparams(pushTargetVoList);
            return resData;
        }

        @Override
        public void onPostExecute(ResData resData) {
            if (resData.getCode() != 201) {
                showSnackToast(resData.getMessage());
                return;
            }

            List<PushTargetVo> pushTargerVos
                    = (List<PushTargetVo>) resData.getTransSparams();
            List<String> stringList = new ArrayList<>();
            if (null != pushTargerVos) {
                for (int i = 0; i < pushTargerVos.size(); i++) {
                    // Ids are kept as strings so the toggle, select-all and search checks can
                    // match them by contains.
                    stringList.add("" + pushTargerVos.get(i).getId());
                }
            }

            // This replaces any selection the user made before the query returned; a null target
            // list yields an empty selection.
            adapter.setTargetIds(stringList);
        }

        @Override
        public void onFinish() {

        }
    }
}
