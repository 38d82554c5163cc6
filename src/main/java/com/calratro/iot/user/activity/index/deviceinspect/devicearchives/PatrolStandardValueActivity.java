/*
 * Shows the inspection values of one patrol record as a single, unpaged list that reloads on
 * pull-to-refresh. The record arrives as a serializable intent extra under "extra_data" and is
 * saved in and restored from the instance state under the same key. onCreate builds the views and
 * then calls initData, which reads the record and starts the first refresh. Each refresh goes
 * through loadData into one reused DelegateRespTask and its QueryDataCallback. The callback
 * fetches and parses the values in doInBackground, fills the adapter or the empty view in
 * onPostExecute, and ends the refresh animation in onFinish.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter.PatrolStandardValueListAdapter;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.PatrolRecordVO;
import com.calratro.iot.user.vo.PatrolStandardValueVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;
import java.util.Locale;

/**
 * @ClassName: PatrolStandardValueActivity
 * @Description: 巡检内容
 */
public class PatrolStandardValueActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The record whose values are listed; doInBackground needs it to be set before any load,
     * because its id forms the request path.
     */
    private PatrolRecordVO patrolRecordVo;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;
    private PatrolStandardValueListAdapter adapter;
    private ListView listView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The record is written only when present, so a null record adds no key and
        // onRestoreInstanceState then leaves the field as it is.
        if(patrolRecordVo!=null){
            outState.putSerializable("extra_data", patrolRecordVo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("extra_data")){
            patrolRecordVo = (PatrolRecordVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divnull_h10);
        // initView must run before initData, because initData starts a refresh that relies on the
        // swipe layout, the adapter and the list being set up.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean useDefaultTbar) {
        super.initView(useDefaultTbar);
        //UI组件初始化
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter=new PatrolStandardValueListAdapter(this);
        listView=findViewById(R.id.listView);
        listView.setAdapter(adapter);
        mSwipeRefreshHelper=new SwipeRefreshHelper(swipeLayout);
        // Routes the helper's refresh event to onRefresh, so the swipe gesture and the helper both
        // end up in the same loadData path.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(
                new SwipeRefreshHelper.OnSwipeRefreshListener(){
                    @Override
                    public void onfresh() {
                        onRefresh();
                    }
                }
        );
    }

    private void initData(){
        setTitle("巡检内容");
        Intent intent=getIntent();
        patrolRecordVo= (PatrolRecordVO) intent.getSerializableExtra("extra_data");
        // Called last in onCreate, after the record has been read, because the load it leads to
        // formats the record's id into the URL.
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        // The callback is created once and reused; after that, a call made while the previous task
        // is still unfinished is dropped, so overlapping refreshes never run at the same time.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }

        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);

        }

        queryTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }
    /**
     * 数据加载回调
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        public QueryDataCallback(){

        }

        @Override
        public ResData doInBackground() {
            // The record id is put into the path with Locale.CHINA formatting, so the request for
            // id 42 ends in "/values/42".
            ResData result = new OkHttpUtil().getResDataCommon(PatrolStandardValueActivity.this, String.format(Locale.CHINA, "http://service.example/odaw/patrol_records/values/%1$s", patrolRecordVo.getId()));
            // Any code other than 201 counts as a failure, and the raw result is returned so that
            // onPostExecute can show its message.
            if (result.getCode() != 201) {
                return result;
            }
            // The parsed list travels to onPostExecute in a new ResData through transSparams, so
            // onPostExecute only has to cast it.
            List<PatrolStandardValueVO> items = json4Objs(result.getData(), PatrolStandardValueVO.class);
            ResData resData = new ResData(result.getCode(), result.getMessage());
            resData.setTransSparams(items);
            return resData;
        }

        @Override
        public void onPostExecute(ResData result) {
            // On failure the list is emptied, but the empty-data view keeps whatever visibility it
            // had before.
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                adapter.clearDatas();
                return;
            }
            List<PatrolStandardValueVO> items = (List<PatrolStandardValueVO>) result.getTransSparams();
            // A null or empty list hides every row and shows the empty-data view; any items
            // replace the whole adapter content.
            if (items!=null&&items.size()>0) {
                viewDataNull.setVisibility(View.GONE);
                adapter.clearAndAppendData(items);
            }else{
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onFinish() {
            // Runs whether the load failed or succeeded, so the refresh spinner always stops.
            mSwipeRefreshHelper.refreshComplete();
        }
    }

}
