/*
 * Builds one card per device StatisticVO with the device name, an online icon, an air-switch state
 * icon, a model-specific picture, an automatic or manual label, and a nested three-column grid of
 * measurement points drawn by BoxInfoAdapter. The model string decides two things: which picture
 * is shown, and which point groups go into the grid and in what order. The models handled are 1p,
 * 1PN, 1PNL, 3p, 3PN and 3PNL, and matching is exact and case-sensitive. Clicks on the card, tvPei
 * and ivAir are sent to the host's item-child click listener instead of being handled here. The
 * grid adapter and its layout manager are created again on every bind, so no grid state passes
 * from one item to the next.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.StatisticVO;

import java.util.ArrayList;
import java.util.List;

public class FireBoxAdapter extends BasePageQuickAdapter<StatisticVO, BaseViewHolder> {
    private List<String> ids = new ArrayList<>();

    public FireBoxAdapter(int type) {
        super(R.layout.recycler_item_fire_box);
    }

    protected void convert(BaseViewHolder helper, StatisticVO vo) {
        // Registering these child views lets the screen that owns the adapter tell card taps,
        // tvPei taps and ivAir taps apart by view id.
        helper.addOnClickListener(R.id.viewItem)
                .addOnClickListener(R.id.tvPei)
                .addOnClickListener(R.id.ivAir);

        helper.setText(R.id.tvDoorName, vo.getDeviceName());

        helper.setText(R.id.tvDoorName,vo.getDeviceName());


        // The three image views are looked up once here, because both the state branches and the
        // model branches below set their images.
        ImageView onLine = helper.getView(R.id.ivOline);
        ImageView ivAir = helper.getView(R.id.ivAir);
        ImageView box = helper.getView(R.id.ivPic);


        if ("1".equals(vo.getState())){//离线
            onLine.setImageResource(R.drawable.ic_camera_state_lixian);
        }else {
            onLine.setImageResource(R.drawable.ic_fire_state_zaixian);
        }

        // An airState of exactly "1" selects the stop icon and the "_off" picture for the model.
        // Any other value, including null, selects the start icon and the "_on" picture. If the
        // model matches none of the six strings, ivPic gets no image in this bind.
        if ("1".equals(vo.getAirState())){
            ivAir.setImageResource(R.drawable.icon_state_monitor_stop);
            if ("1p".equals(vo.getModel())){
                box.setImageResource(R.drawable.one_p_off);
            }else if ("1PN".equals(vo.getModel())){
                box.setImageResource(R.drawable.one_pn_off);
            }else if ("1PNL".equals(vo.getModel())){
                box.setImageResource(R.drawable.one_pnl_off);
            }else if ("3p".equals(vo.getModel())){
                box.setImageResource(R.drawable.three_p_off);
            }else if ("3PN".equals(vo.getModel())){
                box.setImageResource(R.drawable.three_pn_off);
            }else if ("3PNL".equals(vo.getModel())){
                box.setImageResource(R.drawable.three_pnl_off);
            }
        }else {
            ivAir.setImageResource(R.drawable.icon_state_monitor_start);

            if ("1p".equals(vo.getModel())){
                box.setImageResource(R.drawable.one_p_on);
            }else if ("1PN".equals(vo.getModel())){
                box.setImageResource(R.drawable.one_pn_on);
            }else if ("1PNL".equals(vo.getModel())){
                box.setImageResource(R.drawable.one_pnl_on);
            }else if ("3p".equals(vo.getModel())){
                box.setImageResource(R.drawable.three_p_on);
            }else if ("3PN".equals(vo.getModel())){
                box.setImageResource(R.drawable.three_pn_on);
            }else if ("3PNL".equals(vo.getModel())){
                box.setImageResource(R.drawable.three_pnl_on);
            }
        }
        // In this helper the boolean passed to setGone means visible, so true shows tvDong and
        // false removes it from the layout. A non-blank automatic value of "1" shows the first
        // label and any other non-blank value shows the second; blank or null hides the label.
        if (StringUtils.isNotBlank(vo.getAutomatic())){
            helper.setGone(R.id.tvDong,true);
            if ("1".equals(vo.getAutomatic())){
                helper.setText(R.id.tvDong,"手动");
            }else {
                helper.setText(R.id.tvDong,"自动");
            }
        }else {
            helper.setGone(R.id.tvDong,false);
        }




        RecyclerView mRecyclerView = helper.getView(R.id.recyclerView);
        // Turning off nested scrolling keeps the inner grid from scrolling by itself inside the
        // outer list, so scroll gestures go to the outer list.
        mRecyclerView.setNestedScrollingEnabled(false);


        BoxInfoAdapter boxInfoAdapter = new BoxInfoAdapter();
        //设置 RecyclerView 管理器
        GridLayoutManager manager = new GridLayoutManager(mContext,3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(boxInfoAdapter);

        // Points from every group are flattened into one list, in a fixed order per model family.
        // Each group is added only when it is non-null and non-empty.
        List<StatisticVO.PointsVO> points = new ArrayList<>();
        // Single-phase models add their groups in this order: current, leakage, voltage,
        // temperature, power.
        if ("1p".equals(vo.getModel()) || "1PN".equals(vo.getModel()) || "1PNL".equals(vo.getModel())){
            if (vo.getElectricCurrent()!=null&&vo.getElectricCurrent().size()>0){
                for (int i = 0; i < vo.getElectricCurrent().size(); i++) {
                    // Each source point is copied into a new PointsVO that carries only its unit,
                    // name and value, and the grid is filled from these copies.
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
            // setNewData replaces the grid's whole list in one step, after all groups have been
            // collected.
            boxInfoAdapter.setNewData(points);
        }else if ("3p".equals(vo.getModel()) || "3PN".equals(vo.getModel()) || "3PNL".equals(vo.getModel())){
            if (vo.getElectricCurrent() != null&&vo.getElectricCurrent().size()>0){
                for (int i = 0; i < vo.getElectricCurrent().size(); i++) {
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getElectricCurrent().get(i).getUnit());
                    pointsVO.setName(vo.getElectricCurrent().get(i).getName());
                    pointsVO.setValue(vo.getElectricCurrent().get(i).getValue());
                    points.add(pointsVO);
                }
            }

            if (vo.getTemperature() != null&&vo.getTemperature().size()>0){
                for (int i = 0; i < vo.getTemperature().size(); i++) {
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getTemperature().get(i).getUnit());
                    pointsVO.setName(vo.getTemperature().get(i).getName());
                    pointsVO.setValue(vo.getTemperature().get(i).getValue());
                    points.add(pointsVO);
                }
            }

            if (vo.getLeakage()!=null&&vo.getLeakage().size()>0){
                for (int i = 0; i < vo.getLeakage().size(); i++) {
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getLeakage().get(i).getUnit());
                    pointsVO.setName(vo.getLeakage().get(i).getName());
                    pointsVO.setValue(vo.getLeakage().get(i).getValue());
                    points.add(pointsVO);
                }
            }
            if (vo.getPower()!=null&&vo.getPower().size()>0){
                for (int i = 0; i < vo.getPower().size(); i++) {
                    StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                    pointsVO.setUnit(vo.getPower().get(i).getUnit());
                    pointsVO.setName(vo.getPower().get(i).getName());
                    pointsVO.setValue(vo.getPower().get(i).getValue());
                    points.add(pointsVO);
                }
            }
            // Called only in the three-phase branch, so a grid built here holds only that branch's
            // points.
            boxInfoAdapter.setNewData(points);
        }

    }

}
