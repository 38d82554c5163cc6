/*
 * Shows the remote configuration options of one fire-fighting device as editable rows and talks to
 * four endpoints through one shared CommRespTask: a query builds the rows, a read asks for values
 * in batch, an issue sends the edited rows and a refresh pulls current values into the rows.
 * loadData builds the request for a type, and QueryDataCallback handles the response by the same
 * type, stored just before each request. The lists datas and remoteViewVos share indexes, so row
 * i's option, edit box and check mark belong together. A five-second timer repeats the refresh
 * while the auto-refresh box is checked, and onDestroy stops it and cancels the task.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.CommRespCallback;
import com.calratro.iot.user.process.common.CommRespTask;
import com.calratro.iot.user.vo.ConfigOptionVO;
import com.calratro.iot.user.vo.FireFightingDeviceVO;
import com.calratro.iot.user.vo.RemoteViewVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RemoteConfigActivity extends BaseCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Comes from the intent's extra_data or from saved state; query and read skip its fields when
     * it is null, but refresh reads it without a check.
     */
    private FireFightingDeviceVO deviceVO;
    private QueryDataCallback queryDataCallback;
    private CommRespTask queryTask;
    /**
     * Options from the last successful query; index i matches remoteViewVos index i and the i-th
     * row in llRemote.
     */
    private List<ConfigOptionVO> datas = new ArrayList<>();
    private List<RemoteViewVo> remoteViewVos = new ArrayList<>();
    /**
     * True while refresh results are written into the edit boxes, so MyTextWatcher does not mark
     * those rows as edited.
     */
    private boolean isSetData = false;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    EditText etSearch;
    private View viewDataNull;
    private LinearLayout llRemote;
    private Disposable disposable;
    private ImprovedSwipeLayout swipeLayout;
    CheckBox ckbAutoRefresh;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != deviceVO) {
            outState.putSerializable("extra_data", deviceVO);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores under the same key the intent uses; this runs after onCreate, so the first
        // query in initData has already been sent with whatever the intent supplied.
        if (null != savedInstanceState
                && savedInstanceState.containsKey("extra_data")) {
            deviceVO = (FireFightingDeviceVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    /**
     * The context is cast to BaseCompatActivity to start for a result, so it must be one; a null
     * bundle just adds no extras.
     */
    public static void actionStart(Context context, Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, clz);
        if(null != bundle) {
            intent.putExtras(bundle);
        }
        ((BaseCompatActivity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_config);
        initView(true);
        initData();
    }

    private void initData() {
        setTitle(R.string.title_activity_air_switch_config);
        Intent intent=getIntent();
        if(intent.hasExtra("extra_data")){
            deviceVO = (FireFightingDeviceVO) intent.getSerializableExtra("extra_data");
        }
        // The first query runs at once, and QueryDataCallback.onFinish later stops this spinner.
        swipeLayout.setRefreshing(true);
        onRefresh();
        // Ticks right away and then every 5 seconds, delivered on the main thread; each tick
        // refreshes values only while the checkbox is checked, and loadData drops a tick that
        // comes while another request is still running.
        disposable = Flowable.interval(0,5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong){
                        if (ckbAutoRefresh.isChecked()){
                            loadData(3);
                        }

                    }
                });
    }

    @Override
    protected void initView(boolean delayLoadData) {
        super.initView(delayLoadData);
        ckbAutoRefresh= (CheckBox) findViewById(R.id.ckbAutoRefresh);
        etSearch= (EditText) findViewById(R.id.etSearch);
        swipeLayout= (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        findViewById(R.id.btnRefresh).setOnClickListener(this);
        findViewById(R.id.btnRead).setOnClickListener(this);
        findViewById(R.id.btnIssued).setOnClickListener(this);
        etSearch.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        viewDataNull = findViewById(R.id.viewDataNull);
        llRemote= (LinearLayout) findViewById(R.id.llRemote);
        // Both the layout's pull gesture and the helper's listener lead to onRefresh, which
        // re-runs the query.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRefresh:
                loadData(3);
                break;
            case R.id.btnRead:
                swipeLayout.autoRefresh();
                loadData(2);
                break;
            case R.id.btnIssued:
                swipeLayout.autoRefresh();
                loadData(1);
                break;
            // Runs the same query as pull-to-refresh, with the search box text as the name filter.
            case R.id.btnSearch:
                swipeLayout.autoRefresh();
                loadData(0);
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    /**
     * @param type 0 查询, 1 下发, 2 读取, 3 刷新
     */
    private void loadData(int type) {
        if(null == queryDataCallback) {
            queryDataCallback = new QueryDataCallback();
        } else {
            if(null != queryTask && !queryTask.isFinished()) {
                return;
            }
        }
        queryDataCallback.setLoadDataType(type);
        if(null == queryTask) {
            queryTask = new CommRespTask(this, queryDataCallback);
        }
        if(type==0){
            Map<String, Object> paramMap = new HashMap<>();
            if (null != deviceVO) {
                paramMap.put("productNum", deviceVO.getProductNum());
            }

            // The trimmed search text is always sent as name, empty when the box is blank.
            paramMap.put("name",etSearch.getText().toString().trim());
            this.queryTask.execute("http://api.example/odaw/config_options", new Gson().toJson(paramMap));
        }else if (type == 1) {
            //下发
            Map<String, Object> paramMap = new HashMap<>();
            if (null != deviceVO) {
                paramMap.put("sid",deviceVO.getSid());
                paramMap.put("productNum", deviceVO.getProductNum());
            }
            String identifyCode=null;
            String identifyName=null;
            String value=null;
            // Only rows whose check mark is visible, meaning rows edited since the last refresh or
            // issue, are sent. Codes, names and values are joined with underscores in row order:
            // rows 0 and 2 marked with codes A and C and values 5 and 7 give identifyCode A_C and
            // value 5_7. Values are joined on a null test rather than a blank test, so an empty
            // first value still takes a slot, giving _7 for values empty and 7.
            for (int i = 0; i < remoteViewVos.size(); i++) {
                RemoteViewVo remoteViewVo=remoteViewVos.get(i);
                if (remoteViewVo.getImageView().getVisibility()==View.VISIBLE){
                    if (StringUtils.isBlank(identifyCode)){
                        identifyCode= datas.get(i).getIdentifyCode();
                    }else {
                        identifyCode+="_"+datas.get(i).getIdentifyCode();
                    }
                    if (StringUtils.isBlank(identifyName)){
                        identifyName= datas.get(i).getIdentifyName();
                    }else {
                        identifyName+="_"+datas.get(i).getIdentifyName();
                    }
                    String uiValue=remoteViewVo.getEditText().getText().toString();
                    if (value == null){
                        value=uiValue;
                    }else {
                        value+="_"+uiValue;
                    }
                }
            }
            paramMap.put("identifyName", identifyName);
            paramMap.put("identifyCode", identifyCode);
            paramMap.put("value", value);
            this.queryTask.execute("http://api.example/odaw/config_options/issued", new Gson().toJson(paramMap));
        }else if (type == 2){
            //读取
            Map<String, Object> paramMap = new HashMap<>();
            if (null != deviceVO) {
                paramMap.put("productNum", deviceVO.getProductNum());
                paramMap.put("sid", deviceVO.getSid());
                // The type field batch, like productNum and sid, is sent only when a device is
                // known.
                paramMap.put("type", "batch");
            }
            this.queryTask.execute("http://api.example/odaw/config_options/read", new Gson().toJson(paramMap));
        }else if (type==3){
            //刷新
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("productNum", deviceVO.getProductNum());
            paramMap.put("sid", deviceVO.getSid());

            String identifyCode=null;
            String identifyName=null;
            // Unlike issue, refresh names every option, joined with commas: codes A, B and C give
            // A,B,C. The response is read as a list of values in this same order.
            for (int i = 0; i < datas.size(); i++) {
                if (StringUtils.isBlank(identifyCode)){
                    identifyCode=datas.get(i).getIdentifyCode();
                }else {
                    identifyCode+=","+datas.get(i).getIdentifyCode();
                }
                if (StringUtils.isBlank(identifyName)){
                    identifyName=datas.get(i).getIdentifyName();
                }else {
                    identifyName+=","+datas.get(i).getIdentifyName();
                }
            }
            paramMap.put("identifyCodes", identifyCode);
            paramMap.put("identifyNames", identifyName);
            this.queryTask.execute("http://api.example/odaw/config_options/refresh", new Gson().toJson(paramMap));
        }
    }

    class QueryDataCallback implements CommRespCallback {
        int loadDataType;

        public QueryDataCallback() {
        }

        public void setLoadDataType(int loadDataType) {
            this.loadDataType = loadDataType;
        }

        @Override
        public void onPostExecute(ResData data) {
            // Only code 201 counts as success; any other code shows its message, and a failed
            // query also empties the rows, while a failed read, issue or refresh leaves them as
            // they are.
            if (data.getCode() != 201) {
                showSnackToast(data.getMessage());
                if (loadDataType == 0){
                    datas.clear();
                    remoteViewVos.clear();
                    llRemote.removeAllViews();
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                return;
            }
            if (loadDataType == 0){
                // Replaces the option list and rebuilds every row from scratch, binding each row's
                // watcher to its index i.
                datas = json4Objs(data.getData(), ConfigOptionVO.class);
                llRemote.removeAllViews();
                remoteViewVos.clear();
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        View view=LayoutInflater.from(RemoteConfigActivity.this).inflate(R.layout.recycle_item_remote_config,null);
                        TextView tvDzName=(TextView) view.findViewById(R.id.tv_dz_name);
                        TextView tvRemark=(TextView) view.findViewById(R.id.tv_remark);
                        tvDzName.setText(datas.get(i).getName());
                        tvRemark.setText(datas.get(i).getRemark());
                        EditText etValue=(EditText) view.findViewById(R.id.etValue);
                        ImageView imageView=(ImageView) view.findViewById(R.id.iv_check);
                        etValue.addTextChangedListener(new MyTextWatcher(i));
                        RemoteViewVo remoteViewVo=new RemoteViewVo(etValue,imageView);
                        remoteViewVos.add(remoteViewVo);
                        llRemote.addView(view);
                    }
                }
                mSwipeRefreshHelper.setLoadMoreEnable(false);
            }else if (loadDataType == 3){
                List<String> dzList = new Gson().fromJson(data.getData(), new TypeToken<List<String>>() {
                }.getType());
                // Values are applied only when the server returns exactly one per row; a count
                // mismatch leaves every row unchanged. Check marks are cleared because the rows
                // now hold device values, and focus moves to the container, out of the edit boxes.
                if (dzList != null&&remoteViewVos!=null&&dzList.size()==remoteViewVos.size()) {
                    isSetData=true;
                    for (int i = 0; i < dzList.size(); i++) {
                        remoteViewVos.get(i).getEditText().setText(dzList.get(i));
                        remoteViewVos.get(i).getImageView().setVisibility(View.INVISIBLE);
                    }
                    isSetData=false;
                    llRemote.setFocusable(true);
                    llRemote.setFocusableInTouchMode(true);
                    llRemote.requestFocus();
                }
            }else if (loadDataType==1){
                // After a successful issue every mark is cleared, so the next issue sends only
                // rows edited after this one.
                for (RemoteViewVo remoteViewVo:remoteViewVos) {
                    remoteViewVo.getImageView().setVisibility(View.INVISIBLE);
                }
                llRemote.setFocusable(true);
                llRemote.setFocusableInTouchMode(true);
                llRemote.requestFocus();
            }
        }

        /**
         * Runs for every response, including reads, which have no success branch in onPostExecute;
         * it ends both the refresh and load-more indicators.
         */
        @Override
        public void onFinish() {
            mSwipeRefreshHelper.refreshComplete();
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the timer stops ticks from calling loadData on a destroyed activity; then any
        // running request is cancelled.
        if(null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if(null != queryTask) {
            queryTask.cancelTasks();
        }
        super.onDestroy();
    }



    /**
     * Marks its row as edited so that the next issue includes it.
     */
    class MyTextWatcher implements TextWatcher {

        private int position;

        private MyTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (isSetData)return;
            // Only non-empty text sets the mark; clearing the box later does not hide it, so the
            // row stays selected for issue.
            if  (!TextUtils.isEmpty(s.toString())){
                remoteViewVos.get(position).getImageView().setVisibility(View.VISIBLE);
            }
        }

    }


}
