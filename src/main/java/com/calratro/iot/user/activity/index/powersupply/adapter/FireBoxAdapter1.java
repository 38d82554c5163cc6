/*
 * Builds one card per device StatisticVO in two layouts chosen by the part type code. For "101" it
 * shows a fixed picture, an arrow, and a three-column grid of current, leakage, voltage,
 * temperature and power points. For "102" it shows an arc picture, a fault icon that appears only
 * under one condition, and a grid of tripping points. For any other code, no picture, arc icon or
 * grid data is set. The two divider views are shown only when the device has control entries, and
 * taps on the card and on three of its child views are passed to the host's item-child click
 * listener.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.StatisticVO;

import java.util.ArrayList;
import java.util.List;

public class FireBoxAdapter1 extends BasePageQuickAdapter<StatisticVO, BaseViewHolder> {
    private List<String> ids = new ArrayList<>();

    public FireBoxAdapter1(int type) {
        super(R.layout.recycler_item_fire_box1);
    }

    protected void convert(BaseViewHolder helper, StatisticVO vo) {
        // The host tells card taps and the three child-view taps apart by these view ids.
        helper.addOnClickListener(R.id.viewItem)
                .addOnClickListener(R.id.llRestart)
                .addOnClickListener(R.id.llRestoration)
                .addOnClickListener(R.id.llZi);


        helper.setText(R.id.tvDoorName, vo.getDeviceName());

        helper.setText(R.id.tvDoorName,vo.getDeviceName());


        ImageView onLine = helper.getView(R.id.ivOline);

        List<StatisticVO.ControlVO> controlVOS = vo.getControl();
        // The dividers are shown only for a non-null, non-empty control list. In this helper,
        // setGone's boolean means visible.
        if (controlVOS != null && vo.getControl().size() > 0) {
            helper.setGone(R.id.linea, true);
            helper.setGone(R.id.line, true);
        } else {
            helper.setGone(R.id.linea, false);
            helper.setGone(R.id.line, false);
        }



        // Any state value other than "1", including null, shows the online icon.
        if ("1".equals(vo.getState())){//离线
            onLine.setImageResource(R.drawable.ic_camera_state_lixian);
        }else {
            onLine.setImageResource(R.drawable.ic_fire_state_zaixian);
        }

        ImageView ivArc = helper.getView(R.id.ivArc);
        ImageView box = helper.getView(R.id.ivPic);

        RecyclerView mRecyclerView = helper.getView(R.id.recyclerView);

        // A new grid adapter and layout manager are made on each bind, so one item's points never
        // appear on another item's card.
        BoxInfoAdapter boxInfoAdapter = new BoxInfoAdapter();
        mRecyclerView.setNestedScrollingEnabled(false);
        //设置 RecyclerView 管理器
        GridLayoutManager manager = new GridLayoutManager(mContext,3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(boxInfoAdapter);

        // For "101", the arrow icon is always visible. The grid order is current, leakage,
        // voltage, temperature, power. Each group is added only when that group is non-null and
        // non-empty.
        if ("101".equals(vo.getPartTypeCode())){
            ivArc.setVisibility(View.VISIBLE);
            ivArc.setImageResource(R.drawable.listitem_arrow_right_gray);
            box.setImageResource(R.drawable.icon_fire_save);

            List<StatisticVO.PointsVO> points = new ArrayList<>();
            if (vo.getElectricCurrent()!=null&&vo.getElectricCurrent().size()>0){
                for (int i = 0; i < vo.getElectricCurrent().size(); i++) {
                    // Only the unit, name and value are copied into each new PointsVO for the
                    // grid.
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getElectricCurrent().get(i).getUnit());
                    pointsVO.setName(vo.getElectricCurrent().get(i).getName());
                    pointsVO.setValue(vo.getElectricCurrent().get(i).getValue());
                    points.add(pointsVO);
                }
            }

            if (vo.getLeakage() != null&&vo.getLeakage().size()>0){
                for (int j = 0; j < vo.getLeakage().size(); j++) {
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getLeakage().get(j).getUnit());
                    pointsVO.setName(vo.getLeakage().get(j).getName());
                    pointsVO.setValue(vo.getLeakage().get(j).getValue());
                    points.add(pointsVO);
                }
            }

            if (vo.getVoltage() != null&&vo.getVoltage().size()>0){
                for (int k = 0; k < vo.getVoltage().size(); k++) {
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getVoltage().get(k).getUnit());
                    pointsVO.setName(vo.getVoltage().get(k).getName());
                    pointsVO.setValue(vo.getVoltage().get(k).getValue());
                    points.add(pointsVO);
                }
            }

            if (vo.getTemperature() != null&&vo.getTemperature().size()>0){
                for (int m = 0; m < vo.getTemperature().size(); m++) {
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getTemperature().get(m).getUnit());
                    pointsVO.setName(vo.getTemperature().get(m).getName());
                    pointsVO.setValue(vo.getTemperature().get(m).getValue());
                    points.add(pointsVO);
                }
            }

            if (vo.getPower() != null&&vo.getPower().size()>0){
                for (int n=0;n<vo.getPower().size();n++){
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getPower().get(n).getUnit());
                    pointsVO.setName(vo.getPower().get(n).getName());
                    pointsVO.setValue(vo.getPower().get(n).getValue());
                    points.add(pointsVO);
                }
            }
            boxInfoAdapter.setNewData(points);
        }else if ("102".equals(vo.getPartTypeCode())){
            box.setImageResource(R.drawable.icon_fire_acr);

            // The fault icon appears only when info20423 is exactly "1". A blank, null or any
            // other value hides ivArc with GONE, so it takes up no space in the layout.
            if (StringUtils.isNotBlank(vo.getInfo20423())&&"1".equals(vo.getInfo20423())){
                ivArc.setVisibility(View.VISIBLE);
                ivArc.setImageResource(R.drawable.icon_guzhangdianhu);
            }else {
                ivArc.setVisibility(View.GONE);
            }

            List<StatisticVO.PointsVO> points = new ArrayList<>();
            // setNewData runs only when there is at least one tripping point; otherwise the new
            // grid adapter keeps no data and the grid shows nothing.
            if (vo.getTripping()!=null&&vo.getTripping().size()>0){
                for (int n=0;n<vo.getTripping().size();n++){
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getTripping().get(n).getUnit());
                    pointsVO.setName(vo.getTripping().get(n).getName());
                    pointsVO.setValue(vo.getTripping().get(n).getValue());
                    points.add(pointsVO);
                }
                boxInfoAdapter.setNewData(points);
            }
        }

    }

}
