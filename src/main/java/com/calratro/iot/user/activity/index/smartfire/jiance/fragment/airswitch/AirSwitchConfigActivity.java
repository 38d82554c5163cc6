/*
 * Lists the configuration items of one breaker as JSON objects and lets the user edit them one at
 * a time. Every query and every edit starts from createParams, which fills product number and sid
 * from the device passed in "extra_data". onRefresh runs one reused task against the config
 * address and fills the list or shows the empty view. Tapping a row opens InputActivity with that
 * item's type, value and name, and a RESULT_OK coming back triggers a new refresh.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.params.AirConfigParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 断路器配置：列出一个断路器（"extra_data" 为 FireFightingDeviceVO，按产品编号和 sid 查询
 * control/config）的各项配置（名称 name、类型 type、值 value）；点一项在 InputActivity 中修改，
 * 改好后重新加载。
 */
public class AirSwitchConfigActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code shared by the call in the item click listener and the check in
     * onActivityResult.
     */
    private static final int REQCODE_INPUT = 1;

    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ConfigAdapter adapter;
    private FireFightingDeviceVO deviceVO;
    /**
     * Built on the first refresh and reused; later refreshes are dropped while it runs.
     */
    private CommRespTask queryTask;

    /**
     * 界面跳转的方法
     * @param context 上下文（须为页面）
     * @param cls 要跳转的界面
     * @param bundle 要传输的对象
     * @param requestCode 请求code
     */
    public static void actionStart(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        // The context is cast to Activity to start for a result; a null bundle adds no extras.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh1);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean flag) {
        super.initView(flag);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new ConfigAdapter(this);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = (JSONObject) parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                // The edit parameters carry the device keys plus this item's type and value, with
                // a null value sent as an empty string; the item name becomes the input screen's
                // title.
                AirConfigParams params = createParams();
                params.setType(item.getString("type"));
                params.setValue(item.getString("value") == null ? "" : item.getString("value"));
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_data", params);
                bundle.putString("key_title", item.getString("name"));
                InputActivity.actionStart(AirSwitchConfigActivity.this, InputActivity.class, bundle, REQCODE_INPUT);
            }
        });
    }

    /**
     * Without "extra_data" deviceVO stays null and requests carry no product number or sid.
     */
    private void initData() {
        setTitle(R.string.title_activity_air_switch_config);
        if (getIntent().hasExtra("extra_data")) {
            deviceVO = (FireFightingDeviceVO) getIntent().getSerializableExtra("extra_data");
        }
        swipeLayout.autoRefresh();
    }

    /**
     * Returns a new object on each call, so values set for an edit never leak into the next query.
     */
    private AirConfigParams createParams() {
        AirConfigParams params = new AirConfigParams();
        if (deviceVO != null) {
            params.setProductNum(deviceVO.getProductNum());
            params.setSid(deviceVO.getSid());
        }
        return params;
    }

    /**
     * On failure the message is shown and the current rows stay; on success a non-empty list
     * replaces the rows, and an empty one clears them and shows the empty view.
     */
    @Override
    public void onRefresh() {
        if (queryTask == null) {
            queryTask = new CommRespTask(this, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                        return;
                    }
                    List<JSONObject> list = json4Objs(resData.getData(), JSONObject.class);
                    if (list != null && list.size() > 0) {
                        adapter.clearAndAppendData(list);
                        viewDataNull.setVisibility(View.GONE);
                    } else {
                        adapter.clearDatas();
                        viewDataNull.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFinish() {
                    swipeLayout.setRefreshing(false);
                }
            });
        } else if (!queryTask.isFinished()) {
            // A refresh requested while the query is still running is ignored.
            return;
        }
        queryTask.execute("http://odaw.example/odaw/control/config", createParams().toString());
    }

    /**
     * Only a confirmed edit reloads; a cancelled input screen leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_INPUT && resultCode == RESULT_OK) {
            swipeLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }

    /**
     * 一行一项配置：名称和当前值
     */
    static class ConfigAdapter extends BaseListAdapter<JSONObject> {

        ConfigAdapter(Context context) {
            super(context);
        }

        /**
         * The row view is reused when given, but its two text views are looked up again for every
         * bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_title_value, parent, false);
            }
            JSONObject item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getString("name"));
            ((TextView) convertView.findViewById(R.id.tvValue)).setText(item.getString("value"));
            return convertView;
        }
    }
}
