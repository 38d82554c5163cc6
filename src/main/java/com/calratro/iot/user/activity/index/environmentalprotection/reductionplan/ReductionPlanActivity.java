/*
 * Shows the emission reduction schemes for the logged-in user's organization in a single list.
 * onCreate builds the list and adapter first, then initData sets the title and starts one request
 * keyed by the user's org id. A response with code 201 is parsed into ReductionSchemesVO items
 * that replace the adapter's rows. The task is created lazily and kept in a field so onDestroy can
 * cancel it. actionStart is a static launcher that opens whatever class it is given.
 */
package com.calratro.iot.user.activity.index.environmentalprotection.reductionplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.environmentalprotection.reductionplan.adapter.ReductionPlanAdapter;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.vo.ReductionSchemesVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;

import java.util.List;
import java.util.Locale;

/**
 * 限排计划
 */

public class ReductionPlanActivity extends BaseCompatActivity {

    private ListView listView;
    private ReductionPlanAdapter adapter;

    /**
     * Starts the class passed in cls, not necessarily this activity; extras are copied only when
     * non-null.
     */
    public static void actionStart(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if(extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reduction_plan);
        // Must run before initData, because the response callback writes into the adapter created
        // in initView.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean needCallToolbar) {
        super.initView(needCallToolbar);
        listView = findViewById(R.id.listView);
        adapter = new ReductionPlanAdapter(mContext);
        listView.setAdapter(adapter);
    }

    private void initData() {
        setTitle(R.string.title_activity_reduction_plan);
        loadReductonPlan();
    }

    private CommRespTask queryTask;

    private void loadReductonPlan() {
        // The task and its callback are built only on the first call; later calls execute the same
        // task object again.
        if(queryTask == null) {
            queryTask = new CommRespTask(mContext, new CommRespCallback() {
                @Override
                public void onPostExecute(ResData response) {
                    // Only code 201 counts as success; any other code shows the server message and
                    // leaves the current rows untouched.
                    if(response.getCode() != 201) {
                        showSnackToast(response.getMessage());
                        return;
                    }
                    List<ReductionSchemesVO> resultList = json4Objs(response.getData(),
                            ReductionSchemesVO.class);
                    // An empty or unparsable result keeps the earlier rows instead of clearing the
                    // list.
                    if(resultList != null && resultList.size() > 0) {
                        adapter.clearAndAppendData(resultList);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        GdcPreferUtil gdcPreferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVo = gdcPreferUtil.getUserVo();
        // With no stored user or org id, no request is sent and the list stays as it is.
        if(userVo == null || userVo.getOrgId() == null)return;
        // The org id fills the single %1$s placeholder as the last path segment.
        queryTask.execute(String.format(Locale.CHINA,
                "http://api.example/odaw/reduction_schemes/notice/%1$s",
                userVo.getOrgId().toString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queryTask is non-null once loadReductonPlan has run, even when it returned early for a
        // missing org id.
        if(queryTask != null) {
            queryTask.cancelTasks();
        }
    }

}
