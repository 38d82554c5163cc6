/*
 * Shows a list of people fetched from the server and lets the user mark them, then hands back the
 * marked entries either as an activity result or as an event bus message. onCreate builds the
 * views and then initData, which reads the selection mode from the intent and starts the first
 * load through onRefresh and loadData. QueryDataCallback fetches one large page, clears every
 * entry's select flag and replaces the adapter data. Item clicks flip select flags on the
 * adapter's own items, and the complete menu action reads those flags back. selectedType decides
 * both how clicks mark entries and how the result is delivered.
 */
package com.calratro.iot.user.activity.index.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.maintain.adapter.PersonnelAdapter;
import com.calratro.iot.user.event.MessagePersonEvent;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.PersonVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.DeviceRepairParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonnelActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private PersonnelAdapter adapter;
    private List<PersonVO> list = new ArrayList<>();
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * The callback and task are created on the first load and then reused, so a load requested
     * while the task is still running is dropped.
     */
    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting a window feature has to happen before setContentView, or Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_personnel);

        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean useDefaultToolBar) {
        super.initView(useDefaultToolBar);

        swipeLayout = (ImprovedSwipeLayout)findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PersonnelAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PersonVO selectedVo = PersonnelActivity.this.adapter.getData().get(position);
                // With selectedType 0 the tapped entry is toggled on its own, so several entries
                // can be marked at once; any other value gives single choice.
                if(selectedType == 0) {
                    if (selectedVo.isSelect()) {
                        selectedVo.setSelect(false);
                    } else {
                        selectedVo.setSelect(true);
                    }
                }else {
                    // Single choice matches by id rather than position: the matching entry is
                    // toggled and every other entry is cleared. For example, if A is marked and B
                    // is tapped, A becomes false and B true; tapping B again leaves nothing
                    // marked.
                    for (int i = 0; i < PersonnelActivity.this.adapter.getData().size(); i++) {
                        if (selectedVo.getId().equals(PersonnelActivity.this.adapter.getData().get(i).getId())) {
                            if (PersonnelActivity.this.adapter.getData().get(i).isSelect()) {
                                PersonnelActivity.this.adapter.getData().get(i).setSelect(false);
                            } else {
                                PersonnelActivity.this.adapter.getData().get(i).setSelect(true);
                            }
                        } else {
                            PersonnelActivity.this.adapter.getData().get(i).setSelect(false);
                        }
                    }
                }
                // The whole list is redrawn because several rows may have changed.
                PersonnelActivity.this.adapter.notifyDataSetChanged();
            }
        });

        // A swipe gesture reported by the helper goes through the same loadData guard as
        // onRefresh.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                loadData();
            }
        });
    }

    private int id;
    /**
     * Defaults to 1 (single choice) when the intent has no extra_type.
     */
    private int selectedType = 1;//类型：单选、多选
    private void initData(){
        Intent intent = getIntent();
        if(intent.hasExtra("extra_code")){
            id = intent.getIntExtra("extra_code",0);
        }
        if(intent.hasExtra("extra_type")){
            selectedType = intent.getIntExtra("extra_type",1);
        }
        setTitle("人员");

        // The first load starts as soon as the screen is built.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if (queryTask != null && !queryTask.isFinished()) {
                return;
            }
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {
        @Override
        public ResData doInBackground() {
            // Without a logged-in user or org id the request is sent without an org filter.
            DeviceRepairParams params =  new DeviceRepairParams();
            GdcPreferUtil prefUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
            UserVO loginUser = prefUtil.getUserVo();
            if (loginUser != null && loginUser.getOrgId() != null) {
                params.setOrgId(loginUser.getOrgId().toString());
            }
            // A single page of 5000 entries is asked for, so the whole list arrives at once and
            // there is no load more here.
            params.setPageSize("5000");
            params.setCurrentPage("1");

            OkHttpUtil okHttpUtil = new OkHttpUtil();
            ResData resData = okHttpUtil.getResDataCommon(PersonnelActivity.this,
                    "http://iot.example/odaw/users/powerSupplyUser",
                    params.toString());
            // 201 is the success code throughout; any other response is returned unchanged so
            // onPostExecute can show its message.
            if(resData.getCode() != 201){
                return resData;
            }
            List<PersonVO> lists = PersonnelActivity.this.json4Objs(resData.getData(), PersonVO.class);
            // The parsed list travels in a fresh ResData with the same code and message, so
            // onPostExecute does not parse the JSON again.
            ResData data = new ResData(resData.getCode(), resData.getMessage());
            data.setTransSparams(lists);
            return  data;
        }

        @Override
        public void onPostExecute(ResData data) {
            if (data.getCode() != 201) {
                PersonnelActivity.this.showSnackToast(data.getMessage());
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            } else {
                List<PersonVO> list = data.getTransSparams();
                // Every fetched entry starts unmarked, so a refresh drops earlier selections.
                if(list != null && list.size() > 0){
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                }
                // A null list keeps the rows already shown, while an empty list clears them.
                if(list != null){
                    adapter.replaceData(list);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after either outcome, so both spinners always stop.
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The loops below read this copy instead of the adapter's list.
        final List<PersonVO> list = new ArrayList<>(adapter.getData());// 拷贝的新集合
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_complete) {
            if(selectedType == 0){
                // With an empty list nothing is sent and the screen stays open, but the menu event
                // is still consumed.
                if (list.size() > 0) {
                    List<PersonVO> personList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        PersonVO vo = list.get(i);
                        if (vo.isSelect()) {
                            personList.add(vo);
                        }
                    }
                    Intent intent = new Intent();
                    // Result code 130 carries every marked entry, and that list can be empty.
                    intent.putExtra("extra_data", (Serializable) personList);
                    setResult(130, intent);
                    finish();
                }
            }else{
                if (list.size() > 0) {
                    String personName = null;//执行人
                    String personId = null;//执行人ID
                    String orgId = null;//商户
                    // Only the last marked entry counts; if none is marked, the event carries
                    // three nulls.
                    for (int i = 0; i < list.size(); i++) {
                        PersonVO personVo = list.get(i);
                        if(personVo.isSelect()) {
                            personName = personVo.getName();
                            personId = personVo.getUserId();
                            orgId = personVo.getOrgId();
                        }
                    }
                    EventBus.getDefault().post(new MessagePersonEvent("PERSONNEL",personName,personId,orgId));
                    finish();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_complete;
    }
}
