/*
 * Shows one UPS device from a UpsVO passed in "extra_data", in one of two layouts chosen by the
 * "key_type" extra. Type "2" converts the VO's point value into a PowerBean with json4Obj, shows
 * the supply mode and work mode badges, and fills four three-column grids with current, voltage,
 * load rate and battery temperature lists. Type "1", the default, hides those panels and shows the
 * VO's point values in a two-column temperature grid. Any other type changes no visibility.
 * startPage cuts a list into fixed-size pages.
 */
package com.calratro.iot.user.activity.index.power.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.power.electric.adapter.UbsInfoAdapter;
import com.calratro.iot.user.activity.index.power.electric.adapter.UbsInfoAdapter1;
import com.calratro.iot.user.vo.BatteryBean;
import com.calratro.iot.user.vo.PowerBean;
import com.calratro.iot.user.vo.UpsVO;

import java.util.ArrayList;
import java.util.List;

/**
 * UPS 界面
 */
public class AssistMonitorUbsActivity extends BaseCompatActivity {


    /**
     * ll holds the power panels, ll1 and ll2 the mode badges and llTemp the temperature grid;
     * initData toggles them by type.
     */
    private LinearLayout ll,ll1,ll2,llTemp;
    private RecyclerView rvPower;
    private RecyclerView rvElectricity;
    private RecyclerView rvIronCoreTemp;
    private RecyclerView rvQuantity;
    private RecyclerView rvTemp;
    /**
     * mAdapter1 to mAdapter4 feed the four power grids in setData; mAdapter5 feeds the temperature
     * grid.
     */
    private UbsInfoAdapter mAdapter1;
    private UbsInfoAdapter mAdapter2;
    private UbsInfoAdapter mAdapter3;
    private UbsInfoAdapter mAdapter4;
    private UbsInfoAdapter1 mAdapter5;
    private TextView tv1,tv2,tvName;
    private UpsVO mUpsVO;
    private PowerBean mPowerBean;
    /**
     * Stays "1" when the Intent has no "key_type" extra.
     */
    private String type = "1";
    /**
     * Holds the point values of type "1"; the same reference is handed to mAdapter5.
     */
    private List<BatteryBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist_monitor_ubs);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean statusBarTintEnable) {
        super.initView(statusBarTintEnable);

        tv1 =  (TextView) findViewById(R.id.tv1);
        tv2 =  (TextView) findViewById(R.id.tv2);
        rvPower =  (RecyclerView) findViewById(R.id.rvPower);
        rvElectricity =  (RecyclerView) findViewById(R.id.rvElectricity);
        rvIronCoreTemp =  (RecyclerView) findViewById(R.id.rvIronCoreTemp);
        rvQuantity =  (RecyclerView) findViewById(R.id.rvQuantity);
        rvTemp =  (RecyclerView) findViewById(R.id.rvTemp);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3);
        gridLayoutManager1.setOrientation(OrientationHelper.VERTICAL);

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        gridLayoutManager2.setOrientation(OrientationHelper.VERTICAL);

        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 3);
        gridLayoutManager3.setOrientation(OrientationHelper.VERTICAL);

        // The temperature grid uses two columns, while the four power grids use three.
        GridLayoutManager gridLayoutManager4 = new GridLayoutManager(this, 2);
        gridLayoutManager4.setOrientation(OrientationHelper.VERTICAL);

        mAdapter1 = new UbsInfoAdapter();
        mAdapter2 = new UbsInfoAdapter();
        mAdapter3 = new UbsInfoAdapter();
        mAdapter4 = new UbsInfoAdapter();
        mAdapter5 = new UbsInfoAdapter1();

        rvPower.setNestedScrollingEnabled(false);
        rvElectricity.setNestedScrollingEnabled(false);
        rvIronCoreTemp.setNestedScrollingEnabled(false);
        rvQuantity.setNestedScrollingEnabled(false);
        rvTemp.setNestedScrollingEnabled(false);


        rvPower.setLayoutManager(gridLayoutManager);
        rvElectricity.setLayoutManager(gridLayoutManager1);
        rvIronCoreTemp.setLayoutManager(gridLayoutManager2);
        rvQuantity.setLayoutManager(gridLayoutManager3);
        rvTemp.setLayoutManager(gridLayoutManager4);

        rvPower.setAdapter(mAdapter1);
        rvElectricity.setAdapter(mAdapter2);
        rvIronCoreTemp.setAdapter(mAdapter3);
        rvQuantity.setAdapter(mAdapter4);
        rvTemp.setAdapter(mAdapter5);

        tvName = (TextView) findViewById(R.id.tvName);

        ll = (LinearLayout) findViewById(R.id.ll);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        llTemp = (LinearLayout) findViewById(R.id.llTemp);

    }

    private void initData(){
        setTitle("动力控制");
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")){
            mUpsVO = (UpsVO) intent.getSerializableExtra("extra_data");
        }

        if (intent.hasExtra("key_type")){
            type = intent.getStringExtra("key_type");
        }

        if (mUpsVO != null){
            tvName.setText("设备:" + mUpsVO.getDeviceName());
        }

        // Type "2" shows the power panels and hides the temperature grid, type "1" does the
        // reverse, and any other value leaves the layout's visibility untouched.
        if ("2".equals(type)){
            ll.setVisibility(View.VISIBLE);

            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.VISIBLE);
            llTemp.setVisibility(View.GONE);
            // 工作状态
            mPowerBean = json4Obj(mUpsVO.getPointValue(), PowerBean.class);
            setData();
        }else {
            if ("1".equals(type)) {
                ll.setVisibility(View.GONE);

                llTemp.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);

                list = mUpsVO.getPointValues();
                mAdapter5.setNewData(list);
            }
        }
    }


    private void setData(){
        // Values are compared as both "0" and "0.0" so a code sent in integer or decimal form
        // matches; for example "1.0" shows battery supply on the red badge. Any other value hides
        // the badge, and a missing mode leaves it as initData set it.
        if (mPowerBean != null && mPowerBean.getPowerSupplyMode() != null){
            if ("0".equals(mPowerBean.getPowerSupplyMode().getValue()) || "0.0".equals(mPowerBean.getPowerSupplyMode().getValue())){
                tv1.setText("市电供电");
                ll1.setBackgroundResource(R.drawable.bg_ubs_yellow);
            }else if ("1".equals(mPowerBean.getPowerSupplyMode().getValue()) || "1.0".equals(mPowerBean.getPowerSupplyMode().getValue())
                    ){
                ll1.setBackgroundResource(R.drawable.bg_ubs_red);
                tv1.setText("电池供电");
            }else {
                ll1.setVisibility(View.GONE);
            }
        }


        // Work mode follows the same rule: 0 is normal, 1 is bypass and 2 is battery inverter
        // supply, each with its own background, and other values hide ll2.
        if (mPowerBean != null && mPowerBean.getWorkPattern() != null){
            if ("0".equals(mPowerBean.getWorkPattern().getValue()) || "0.0".equals(mPowerBean.getWorkPattern().getValue())){
                tv2.setText("正常模式");
                ll2.setBackgroundResource(R.drawable.bg_ubs_bule);
            }else if ("1".equals(mPowerBean.getWorkPattern().getValue()) || "1.0".equals(mPowerBean.getWorkPattern().getValue())
                    ){
                tv2.setText("旁路模式");
                ll2.setBackgroundResource(R.drawable.bg_ubs_yellow);
            }else if ("2".equals(mPowerBean.getWorkPattern().getValue()) || "2.0".equals(mPowerBean.getWorkPattern().getValue())
                    ){
                tv2.setText("电池逆变供电");
                ll2.setBackgroundResource(R.drawable.bg_ubs_red);
            }else {
                ll2.setVisibility(View.GONE);
            }
        }

        // Grids are filled only when conversion produced a bean; the two badge blocks above
        // already check for null themselves.
        if (mPowerBean == null) {
            return;
        }
        // 电流
        mAdapter1.setNewData(mPowerBean.getElectricityList());
        // 电压
        mAdapter2.setNewData(mPowerBean.getVoltageList());
        // 负载率
        mAdapter3.setNewData(mPowerBean.getLoadRateList());
        // 电池温度
        mAdapter4.setNewData(mPowerBean.getBatteryTempList());

    }



    /**
     * Returns page pageNum, counted from 1, of pageSize items as a subList view of list, or a new
     * empty list when list is null or empty. pageNum must lie between 1 and the page count, and
     * pageSize must be positive because it is used as a divisor.
     */
    public List<BatteryBean> startPage(List<BatteryBean> list, Integer pageNum, Integer pageSize) {
        if (list == null || list.size() == 0) {
            return new ArrayList<>(0);
        }
        Integer count = list.size();//记录总数
        Integer pageCount = 0;//页数
        // Rounds the page count up: 7 items with pageSize 3 give 7 / 3 + 1 = 3 pages, while 6
        // items give exactly 2.
        if (count % pageSize == 0) {
            pageCount = count / pageSize;
        } else {
            pageCount = count / pageSize + 1;
        }
        int fromIndex = 0;//开始索引
        int toIndex = 0;//结束索引
        // Every page but the last spans a full pageSize, and the last is cut at count; with 7
        // items and size 3, page 1 is [0, 3) and page 3 is [6, 7). Integer.equals compares the
        // values here, not the object identities.
        if (!pageNum.equals(pageCount)) {
            fromIndex = (pageNum - 1) * pageSize;
            toIndex = fromIndex + pageSize;
        } else {
            fromIndex = (pageNum - 1) * pageSize;
            toIndex = count;
        }
        return list.subList(fromIndex, toIndex);//分割数据
    }


}
