/*
 * Shows the amount due for a service renewal order, lets the user choose Alipay or WeChat Pay, and
 * then checks with the server whether the order was paid. The order arrives as a SubmitOrderVo
 * extra and is kept across state saves; without it the screen closes at once. Three background
 * tasks share the activity: one totals the cached device prices for display, one asks the server
 * for payment data and runs Alipay off the main thread, and one queries the order status once a
 * payment reports success. WeChat results come back later through a broadcast receiver registered
 * in initData, which also starts the order query; onDestroy cancels the tasks and unregisters the
 * receiver.
 */
package com.calratro.iot.user.activity.mine.renewal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.mine.renewal.adapter.PayWaysAdapter;
import com.calratro.iot.user.alipay.PayResult;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.database.vo.UserCacheVo;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.IconTitleVo;
import com.calratro.iot.user.vo.RenewalDevicesVo;
import com.calratro.iot.user.vo.RenewalOrderQueryVo;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.SubmitOrderVo;
import com.calratro.iot.user.vo.params.PrePayParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class PayWaysActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Action sent once the order query has returned, whatever message it showed, just before the
     * activity closes.
     */
    public static final String B_ACTION_PAY_SUCCESS = "com.calratro.iot.user.wxapi.pay.success";

    private TextView tvMoney;
    private TextView tvMoneyConfirm;
    private ListView listView;
    private PayWaysAdapter adapter;
    private View viewPayConfirm;

    private DelegateRespTask queryTask;
    private QueryDataCallback queryDataCallback;

    private DelegateRespTask submitTask;
    private PayCallback payCallback;

    private DelegateRespTask orderQueryTask;
    private OrderQueryCallback orderQueryCallback;

    /**
     * The order being paid; its order number goes into both the payment request and the order
     * query, so it is saved and restored with the instance state.
     */
    private SubmitOrderVo submitOrderVo;

    private IWXAPI wxApi;
    private WxPayBroadcastReceiver wxPayBroadcastReceiver;

    /**
     * 保存现场
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(submitOrderVo != null) {
            // Uses the same key as the launch intent in openSelf, so both sources are read with
            // one key.
            outState.putSerializable("extra_data", submitOrderVo);
        }
    }

    /**
     * 恢复现场
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so a saved order replaces the one initData read from the intent.
        if(savedInstanceState.containsKey("extra_data")) {
            submitOrderVo = (SubmitOrderVo) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_renewal_payways);

        // initView must run before initData, because loadData appends rows to the adapter created
        // there.
        initView(true);
        initData();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView(boolean isOpenNavi) {
        super.initView(isOpenNavi);

        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvMoneyConfirm = (TextView) findViewById(R.id.tvMoneyConfirm);

        viewPayConfirm = findViewById(R.id.viewPayConfirm);
        viewPayConfirm.setOnClickListener(this);

        adapter = new PayWaysAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as the chosen method; onClick reads it back through
                // getChecked.
                adapter.setChecked(position);
            }
        });
    }

    private void initData() {
        setTitle(R.string.title_min_service_renewal_submit);

        Intent intent = getIntent();
        if(intent.hasExtra("extra_data")) {
            submitOrderVo = (SubmitOrderVo) intent.getSerializableExtra("extra_data");
        }

        // With no order there is nothing to pay, so the activity closes before the receiver is
        // registered; the null check in onDestroy covers this path.
        if(submitOrderVo == null) {
            finish();
            return;
        }

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calratro.iot.user.wxapi.paybywx");
        wxPayBroadcastReceiver = new WxPayBroadcastReceiver();
        // Stays registered until onDestroy, so a WeChat result broadcast while another app is in
        // front still reaches this activity.
        registerReceiver(wxPayBroadcastReceiver, filter);

        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.viewPayConfirm) {
            // Methods are told apart by comparing the row title with the string resources, so the
            // titles appended in loadData must use these same resources.
            IconTitleVo vo = adapter.getChecked();
            if (vo == null) {
                showSnackToast("请选择支付方式！");
            } else if (vo.getTitle().equals(getString(R.string.title_min_service_renewal_payways_alipay))) {
                pay("zfb");
            } else if (vo.getTitle().equals(getString(R.string.title_min_service_renewal_payways_wechatpay))) {
                // 微信支付所需的最低 SDK 版本
                boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
                if(isPaySupported) {
                    pay("wx");
                } else {
                    showSnackToast("当前版本微信不支持支付，请升级！");
                }
            }
        }
    }

    private void loadData() {
        // On the first call only the callback is created; on later calls, a query task that is
        // still running makes this return, so taps cannot start a second query. The task object is
        // created once and reused.
        if (queryDataCallback == null) {
            queryDataCallback = new QueryDataCallback();
        } else if (queryTask != null && !queryTask.isFinished()) {
            return;
        }
        if (queryTask == null) {
            queryTask = new DelegateRespTask(queryDataCallback);
        }
        queryTask.execute();

        // The only place rows are added; their titles are what onClick matches against.
        adapter.appendData(new IconTitleVo(R.drawable.ic_payways_alipay, getString(R.string.title_min_service_renewal_payways_alipay), true));
        adapter.appendData(new IconTitleVo(R.drawable.ic_payways_weixin, getString(R.string.title_min_service_renewal_payways_wechatpay)));
    }

    /**
     * 查询待续费设备数据回调
     */
    class QueryDataCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
            String accName = getPreferUtil().getString("accName", "");
            // 缓存数据
            UserCacheVo cacheVo = cacheDao.getUserCache(accName, UserCacheType.SERVICERENEWAL);
            // 201 is the success code checked everywhere in this activity; when there is no cache,
            // the total stays 0 and the screen shows ¥0.00.
            ResData resData = new ResData(201, "成功");
            if (cacheVo != null) {
                List<RenewalDevicesVo> devVos = json4Objs(cacheVo.getContent(), RenewalDevicesVo.class);
                int totalCount = 0;
                for (RenewalDevicesVo item : devVos) {
                    if (StringUtils.isNotBlank(item.getPrice())) {
                        // Prices are summed as whole numbers and a blank price counts as zero,
                        // e.g. "30", "" and "45" give 75; a price such as "30.5" makes parseInt
                        // throw.
                        totalCount += Integer.parseInt(item.getPrice());
                    }
                }
                resData.setTotalCount(totalCount);
                resData.setTransSparams(devVos);
            }
            return resData;
        }

        @Override
        public void onPostExecute(ResData result) {
            // The integer total is shown with two decimals, e.g. 75 becomes "¥75.00" here and
            // "75.00" on the confirm view.
            tvMoney.setText(String.format("¥%.2f", (float)result.getTotalCount()));
            tvMoneyConfirm.setText(String.format("%.2f", (float)result.getTotalCount()));
        }

        @Override
        public void onFinish() {
        }
    }

    private void pay(String payWayType) {
        if (payCallback == null) {
            payCallback = new PayCallback();
        } else if (submitTask != null && !submitTask.isFinished()) {
            return;
        }
        if (submitTask == null) {
            submitTask = new DelegateRespTask(payCallback);
        }
        // Set before execute so that doInBackground reads the method from this click, either "zfb"
        // or "wx".
        payCallback.setPayWayType(payWayType);
        updateProgressDialog("正在提交···");
        submitTask.execute();
    }

    class PayCallback implements DelegateRespCallback<ResData> {

        String payWayType;

        public void setPayWayType(String payWayType) {
            this.payWayType = payWayType;
        }

        @Override
        public ResData doInBackground() {
            PrePayParams params = new PrePayParams();
            params.setType(payWayType);
            params.setOrderNo(submitOrderVo.getOrderNo());

            OkHttpUtil httpUtil = new OkHttpUtil();
            ResData resData = httpUtil.getResDataCommon(PayWaysActivity.this, "http://service.example/odaw/service_renewal/payment_method", params.toString());

            // For Alipay the returned data is an order string handed to payV2, which blocks until
            // the Alipay flow ends; that is why it runs here in the background. WeChat data is
            // left untouched for onPostExecute.
            if (resData.getCode() == 201 && !StringUtils.isBlank(resData.getData())) {
                if ("zfb".equals(payWayType)) {
                    PayTask alipay = new PayTask(PayWaysActivity.this);
                    final String orderInfo = resData.getData();
                    final Map<String, String> result = alipay.payV2(orderInfo, true);
                    final PayResult payResult = new PayResult(result);
                    resData.setTransParam(payResult);
                }
            }

            return resData;
        }

        @Override
        public void onPostExecute(ResData result) {
            if (result.getCode() != 201) {
                showSnackToast(result.getMessage());
                return;
            }
            if (StringUtils.isBlank(result.getData())) {
                showSnackToast("呼起支付失败！");
                return;
            }

            // A non-null transParam means the Alipay branch ran; WeChat responses never set it.
            if (result.getTransParam() != null) {// 支付宝发起支付并返回支付结果
                PayResult payResult = (PayResult) result.getTransParam();
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" is treated as paid and leads to the server-side order query;
                // any other status ends with a failure message.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 提交订单并支付成功
                    orderQuery();
                } else {
                    // 发起或支付失败
                    showSnackToast("支付失败");
                }
            } else {
                // WeChat data is expected to be a JSON object with the lowercase keys read below;
                // if parsing throws, data stays null and the user sees the failure message.
                JSONObject data = null;
                try {
                    data = JSONObject.parseObject(result.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    showSnackToast("呼起支付失败！");
                    return;
                }
                PayReq req = new PayReq();
                req.appId = data.getString("appid");
                req.partnerId = data.getString("partnerid");
                req.prepayId = data.getString("prepayid");
                req.nonceStr = data.getString("noncestr");
                req.timeStamp = data.getString("timestamp");
                req.packageValue = data.getString("package");
                req.sign = data.getString("sign");
                // sendReq only hands the request to WeChat; the payment outcome arrives later
                // through WxPayBroadcastReceiver.
                Log.d("PayWaysWX", String.valueOf(wxApi.sendReq(req)));
            }
        }

        @Override
        public void onFinish() {
            closeProgressDialog();
        }
    }

    /**
     * 查询订单支付结果
     */
    private void orderQuery() {
        if (orderQueryCallback == null) {
            orderQueryCallback = new OrderQueryCallback();
        } else if (orderQueryTask != null && !orderQueryTask.isFinished()) {
            return;
        }
        if (orderQueryTask == null) {
            orderQueryTask = new DelegateRespTask(orderQueryCallback);
        }
        // Reuses the same progress text as the submit step, so the dialog reads the same while the
        // order is being checked.
        updateProgressDialog("正在提交···");
        orderQueryTask.execute();
    }

    class OrderQueryCallback implements DelegateRespCallback<ResData> {

        @Override
        public ResData doInBackground() {
            final JSONObject params = new JSONObject();
            // Carries the same order number that was sent in the payment request.
            params.put("outTradeNo", submitOrderVo.getOrderNo());

            OkHttpUtil httpUtil = new OkHttpUtil();
            return httpUtil.getResDataCommon(PayWaysActivity.this, "http://service.example/odaw/service_renewal/order_query", params.toString());
        }

        @Override
        public void onPostExecute(ResData result) {
            if (result.getCode() != 201) {
                // This query runs only after the payment app has reported success, so each message
                // starts with success and adds only why the status lookup did not confirm it.
                showSnackToast("支付成功," + result.getMessage());
            } else {
                if (StringUtils.isBlank(result.getData())) {
                    showSnackToast("支付成功,查询结果状态失败");
                } else {
                    RenewalOrderQueryVo queryOrderVo = json4Obj(result.getData(), RenewalOrderQueryVo.class);
                    if (queryOrderVo == null) {
                        showSnackToast("支付成功,查询结果状态失败");
                    } else {
                        // Only a trade state of exactly "SUCCESS" counts as paid; any other state
                        // shows a failure message.
                        if ("SUCCESS".equals(queryOrderVo.getTradeState())) {
                            showSnackToast("支付成功");
                        } else {
                            showSnackToast("支付失败");
                        }
                    }
                }
            }
            // Reached on every branch above, so the broadcast is sent and the activity closes
            // whatever the query returned.
            sendBroadcast(new Intent(B_ACTION_PAY_SUCCESS));
            finish();
        }

        @Override
        public void onFinish() {
            closeProgressDialog();
        }
    }

    /**
     * 入口
     */
    public static void openSelf(Activity activity, SubmitOrderVo submitOrderVo) {
        final Intent intent = new Intent(activity, PayWaysActivity.class);
        intent.putExtra("extra_data", submitOrderVo);
        activity.startActivity(intent);
        // The launching activity finishes itself, so Back from the payment screen does not return
        // to it.
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        // Each task is only created when its feature is first used, hence the null checks before
        // cancelling.
        if (queryTask != null) {
            queryTask.cancelTasks();
        }
        if (submitTask != null) {
            submitTask.cancelTasks();
        }
        if (orderQueryTask != null) {
            orderQueryTask.cancelTasks();
        }
        if (wxPayBroadcastReceiver != null) {
            // 注销广播接收者
            unregisterReceiver(wxPayBroadcastReceiver);
        }
        super.onDestroy();
    }

    private class WxPayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.calratro.iot.user.wxapi.paybywx")) {
                // A missing extra defaults to -1 and ends up in the failure branch; only 0 leads
                // to the order query, and 2 is reported as a cancellation.
                int errCode = intent.getIntExtra("extra_code", -1);
                if (errCode == 0) {
                    orderQuery();
                } else if (errCode == 2) {
                    showSnackToast("支付取消");
                } else {
                    showSnackToast("支付失败");
                }
            }
        }
    }
}
