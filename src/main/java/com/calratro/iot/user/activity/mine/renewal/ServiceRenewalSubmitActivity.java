/*
 * Shows the devices picked for service renewal from a locally cached list and sums their prices.
 * It then submits them as an order and opens the payment screen. The user cannot pull to refresh
 * or load more; the list is loaded by QueryDataCallback, which reads the SERVICERENEWAL cache
 * entry for the stored account name, totals the prices, and fills the adapter and the money text.
 * Pressing pay runs submitOrder, which reads the same cache again, builds order params from the
 * ids and the total, posts them, and on success opens PayWaysActivity with the parsed order. Both
 * tasks are created once, reused, and cancelled in onDestroy.
 */
package com.calratro.iot.user.activity.mine.renewal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.mine.renewal.adapter.ServiceRenewalAdapter;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.database.vo.UserCacheVo;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.RenewalDevicesVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SubmitOrderVo;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.SubmitOrderParams;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 提交订单
 *
 */
public class ServiceRenewalSubmitActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView tvMoney;
    private Button btnPay;

    private ImprovedSwipeLayout swipeLayout;
    private View viewDataNull;
    private ListView listView;
    private ServiceRenewalAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private QueryDataCallback queryDataCallback;
    private DelegateRespTask queryTask;
    private DelegateRespTask submitOrderTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_renewal_submit);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isContentView){
        super.initView(isContentView);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // Disabling the layout turns off the pull gesture, so the list is loaded only by refreshes
        // started in code.
        swipeLayout.setEnabled(false);
        viewDataNull = findViewById(R.id.viewDataNull);
        adapter = new ServiceRenewalAdapter(this, true);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeLayout);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        // Load-more stays off because the whole list comes from one cache entry at once.
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }

    private void initData(){
        setTitle(R.string.title_min_service_renewal_submit);
        swipeLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnPay){
            submitOrder();
        }
    }

    class QueryDataCallback implements DelegateRespCallback<ResData> {

        public QueryDataCallback(){}

        @Override
        public ResData doInBackground() {
            // The cache entry is keyed by the account name saved in preferences, falling back to
            // an empty name, together with the SERVICERENEWAL type.
            UserCacheVo userCacheVo = BFactoryHelper.getBFactory().getBean(CacheDao.class).getUserCache(
                    getPreferUtil().getString("accName", ""), UserCacheType.SERVICERENEWAL
            );
            // The result always reports 201. When there is no cache entry it carries no list, and
            // onPostExecute then shows the empty view.
            ResData data = new ResData(201, "成功");
            if(userCacheVo != null){
                List<RenewalDevicesVo> list = json4Objs(userCacheVo.getContent(), RenewalDevicesVo.class);
                int price = 0;
                // Blank prices are skipped and the others are parsed as whole numbers. For
                // example, prices "30", "" and "50" give a total of 80.
                for(RenewalDevicesVo vo : list){
                    if(StringUtils.isNotBlank(vo.getPrice())){
                        price += Integer.parseInt(vo.getPrice());
                    }
                }
                data.setTotalCount(price);
                data.setTransSparams(list);
            }
            return data;
        }

        @Override
        public void onPostExecute(ResData data) {
            List<RenewalDevicesVo> list = data.getTransSparams();
            // The money text is set only when the list has items; on an empty result it keeps
            // whatever text it had before.
            if(list != null && list.size() > 0){
                viewDataNull.setVisibility(View.GONE);
                adapter.clearAndAppendData(list);
                tvMoney.setText(String.valueOf(data.getTotalCount()));
            }else{
                adapter.clearDatas();
                viewDataNull.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            mSwipeRefreshHelper.refreshComplete();
        }
    }

    /**
     * Same guard as in the records screen: a load is dropped while the previous query task is
     * unfinished.
     */
    private void loadData(){
        if(queryDataCallback == null){
            queryDataCallback = new QueryDataCallback();
        }else{
            if(queryTask != null && !queryTask.isFinished()){
                return;
            }
        }
        if(queryTask == null){
            queryTask = new DelegateRespTask<>(queryDataCallback);
        }
        queryTask.execute();
    }

    private void submitOrder(){
        // The progress dialog opens before the task runs and is closed in onFinish.
        updateProgressDialog("正在提交···");
        if(submitOrderTask == null){
            // The anonymous callback is created on the first press and rerun on later presses.
            // Each run rereads the cache, so the ids and total sent reflect the cache at submit
            // time, not the rows on screen.
            submitOrderTask = new DelegateRespTask<>(
                    new DelegateRespCallback<ResData>() {
                        @Override
                        public ResData doInBackground() {
                            SubmitOrderParams params = new SubmitOrderParams();
                            UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                            if(userVO != null && userVO.getOrgId() != null){
                                params.setOrgId(userVO.getOrgId().toString());
                            }
                            UserCacheVo cacheVo = BFactoryHelper.getBFactory().getBean(CacheDao.class).getUserCache(
                                    getPreferUtil().getString("accName", ""), UserCacheType.SERVICERENEWAL
                            );
                            List<RenewalDevicesVo> list = json4Objs(cacheVo.getContent(), RenewalDevicesVo.class);
                            int price = 0;
                            // The total is built with the same blank-skipping rule as the
                            // displayed amount; ids are collected only from devices whose id is
                            // not blank.
                            for(RenewalDevicesVo vo : list){
                                if(StringUtils.isNotBlank(vo.getPrice())){
                                    price += Integer.parseInt(vo.getPrice());
                                }
                                if(StringUtils.isNotBlank(vo.getId())){
                                    params.addIds(vo.getId());
                                }
                            }
                            params.setPrices(price);
                            OkHttpUtil okHttpUtil = new OkHttpUtil();
                            return okHttpUtil.getResDataCommon(ServiceRenewalSubmitActivity.this,
                                    "http://iot-service.example/app/service_renewal/submit_order", params.toString());
                        }

                        @Override
                        public void onPostExecute(ResData data) {
                            // A non-201 code shows the server message. A 201 whose data cannot be
                            // parsed into an order shows a generic failure. Only a parsed order
                            // opens the payment screen.
                            if (data.getCode() != 201) {
                                showSnackToast(data.getMessage());
                                return;
                            }
                            SubmitOrderVo vo = json4Obj(data.getData(), SubmitOrderVo.class);
                            if (vo == null) {
                                showSnackToast("提交账单失败！");
                                return;
                            }
                            //跳转到支付界面
                            PayWaysActivity.openSelf(ServiceRenewalSubmitActivity.this, vo);
                        }

                        @Override
                        public void onFinish() {
                            closeProgressDialog();
                        }
                    }
            );
        }
        submitOrderTask.execute();
    }

    public static void openSelf(Activity context){
        context.startActivity(new Intent(context, ServiceRenewalSubmitActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Cancels both the list query and any order submission before the activity is torn down.
        if(queryTask != null){
            queryTask.cancelTasks();
        }
        if(submitOrderTask != null){
            submitOrderTask.cancelTasks();
        }
        super.onDestroy();
    }
}
