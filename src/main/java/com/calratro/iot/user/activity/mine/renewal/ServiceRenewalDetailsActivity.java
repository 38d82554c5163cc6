/*
 * Shows one renewal record that is passed in as a Serializable extra under "extra_data": its order
 * time and status at the top, and its device list below. No network call is made. The swipe
 * gesture is disabled, load-more is off, and onRefresh only refills the adapter from the record.
 * The record is also saved under the same key in onSaveInstanceState and read back in
 * onRestoreInstanceState. Restoring happens after onCreate, so initData always reads the record
 * from the launching intent first.
 */
package com.calratro.iot.user.activity.mine.renewal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.mine.renewal.adapter.ServiceRenewalAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.RenewalRecordsVo;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

import java.util.Date;

/**
 * 服务续费-服务续费记录详情
 */
public class ServiceRenewalDetailsActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tvRenewalDate, tvRenewalState;

    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;

    private SwipeRefreshHelper mSwipeRefreshHelper;

    private ServiceRenewalAdapter adapter;

    private RenewalRecordsVo renewalRecords;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (renewalRecords != null) {
            outState.putSerializable("extra_data", renewalRecords);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            renewalRecords = (RenewalRecordsVo) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        setContentView(R.layout.activity_service_renewal_details);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean onBackShown) {
        super.initView(onBackShown);
        tvRenewalDate = (TextView) findViewById(R.id.tvRenewalDate);
        tvRenewalState = (TextView) findViewById(R.id.tvRenewalState);

        swipeLayout = (ImprovedSwipeLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // Turns off pull-to-refresh, because the list only comes from the passed record.
        swipeLayout.setEnabled(false);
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
        // The record's whole list is shown at once, so there is never more to load.
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }

    private void initData() {
        setTitle(R.string.title_min_service_renewal_record);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extra_data")) {
            renewalRecords = (RenewalRecordsVo) intent.getSerializableExtra("extra_data");
        }
        // Without a record the screen closes and returns here, before onRefresh could dereference
        // it.
        if (renewalRecords == null) {
            finish();
            return;
        }
        // Status 0 shows a blank date and "not renewed". Status 1 shows success, and any other
        // value shows failure. In both of those cases the date is shown only when orderTime is
        // positive, and it is read as epoch milliseconds by new Date(long).
        if (renewalRecords.getOrderStatus() == 0) {
            tvRenewalDate.setText("");
            tvRenewalState.setText("未续费");
        } else if (renewalRecords.getOrderStatus() == 1) {
            if (renewalRecords.getOrderTime() > 0) {
                tvRenewalDate.setText(DateUtil.sdf_Time.format(new Date(renewalRecords.getOrderTime())));
            }
            tvRenewalState.setText("续费成功");
        } else {
            if (renewalRecords.getOrderTime() > 0) {
                tvRenewalDate.setText(DateUtil.sdf_Time.format(new Date(renewalRecords.getOrderTime())));
            }
            tvRenewalState.setText("续费失败·");
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Replaces the adapter contents with the record's getListPartRenewal() list; this is the
        // only source of rows.
        adapter.clearAndAppendData(renewalRecords.getListPartRenewal());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Puts the record under the same "extra_data" key that initData and onSaveInstanceState use.
     */
    public static void openSelf(Activity activity, RenewalRecordsVo vo) {
        Intent intent = new Intent(activity, ServiceRenewalDetailsActivity.class);
        intent.putExtra("extra_data", vo);
        activity.startActivity(intent);
    }

}
