/*
 * Binds one device card per GatewayListVO in a paged list of device cards. For each card, convert
 * works through five steps. It sets which views show, and picks the status icon and card
 * background, from the state string. It chooses a picture from the type sid or the category.
 * Finally it fills a nested three-column grid with the device's measured points. The points are
 * read from the RealValue groups and flattened, in a fixed order per category, into
 * StatisticVO.PointsVO items. Each bind builds its own inner adapter and layout manager, so no
 * grid data is shared between rows.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.GatewayListVO;
import com.calratro.iot.user.vo.RealValueBean;
import com.calratro.iot.user.vo.StatisticVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息适配器，显示设备状态及实时测量值
 */

public class InformationAdapter extends BasePageQuickAdapter<GatewayListVO, BaseViewHolder> {


    private List<String> ids = new ArrayList<>();

    /**
     * Hands the card layout to the base adapter; every row built from it is later filled in by
     * convert.
     */
    public InformationAdapter(int index) {
        super(R.layout.recycler_item_fire_information);
    }

    /**
     * Called by the base adapter for each row as it is shown. Row views are recycled, so any view
     * this method leaves untouched keeps the look of the device last bound to that row.
     */
    @Override
    protected void convert(BaseViewHolder helper, GatewayListVO vo) {
        // Routes taps on viewItem to the base adapter's child-click handling instead of handling
        // them here.
        helper.addOnClickListener(R.id.viewItem);
        helper.setText(R.id.tvDoorName, vo.getDeviceName());
        ImageView ivOline = helper.getView(R.id.ivOline);
        ImageView ivPic = helper.getView(R.id.ivPic);
        ImageView ivNo = helper.getView(R.id.ivNo);
        LinearLayout ll = helper.getView(R.id.ll);
        LinearLayout ll1 = helper.getView(R.id.ll1);
        LinearLayout llMore = helper.getView(R.id.llMore);

        // A non-blank state shows the status icon, ll1 and llMore and hides ivNo; a null or blank
        // state does the reverse. Both branches set all four views, so a recycled row never keeps
        // the other set.
        if (StringUtils.isNotBlank(vo.getState())) {
            ll1.setVisibility(View.VISIBLE);
            ivOline.setVisibility(View.VISIBLE);
            ivNo.setVisibility(View.GONE);
            llMore.setVisibility(View.VISIBLE);

        } else {
            ll1.setVisibility(View.GONE);
            ivOline.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
            ivNo.setVisibility(View.VISIBLE);
        }


        // Only state "1" selects the lixian icon; every other value, "4" included, selects the
        // zaixian icon. When the state is blank the icon is still set but stays hidden by the step
        // above.
        if ("1".equals(vo.getState())) {
            ivOline.setImageResource(R.drawable.ic_camera_state_lixian);
        } else {
            ivOline.setImageResource(R.drawable.ic_fire_state_zaixian);
        }


        // States "0" and "5" share the blue card, and a null or blank state gets blue as well. A
        // non-blank value outside "0" to "5" matches no branch and sets nothing, so the card keeps
        // whatever background its previous bind left.
        if (StringUtils.isNotBlank(vo.getState())) {
            if ("1".equals(vo.getState()) || "4".equals(vo.getState())) { //离线
                ll.setBackgroundResource(R.drawable.bg_item_infor_offline);
            } else if ("0".equals(vo.getState()) || "5".equals(vo.getState())) {
                ll.setBackgroundResource(R.drawable.bg_item_infor_blue);
            } else if ("2".equals(vo.getState())) {//报警
                ll.setBackgroundResource(R.drawable.bg_item_infor_bao);
            } else if ("3".equals(vo.getState())) {//预警
                ll.setBackgroundResource(R.drawable.bg_item_infor_yu);
            }
        } else {
            ll.setBackgroundResource(R.drawable.bg_item_infor_blue);
        }


        // The type sid is tested before the category and wins over it: a device whose sid is one
        // of the three listed gets that icon even when its category is "high". When neither sid
        // nor category matches, ivPic is not set and shows the image from the row's previous bind.
        if ("36543218".equals(vo.getDeviceTypeSid())) {//温控
            ivPic.setImageResource(R.drawable.icon_wen_kong);
        } else if ("36543221".equals(vo.getDeviceTypeSid())) {
            ivPic.setImageResource(R.drawable.icon_zhi_liu);
        } else if ("36543210".equals(vo.getDeviceTypeSid())) {
            ivPic.setImageResource(R.drawable.icon_ganbian);
        } else if ("high".equals(vo.getDeviceCategory())) {//高压设备
            ivPic.setImageResource(R.drawable.icon_infor_gaoyashebei);
        } else if ("tran".equals(vo.getDeviceCategory())) {//变压器
            ivPic.setImageResource(R.drawable.icon_infor_bianyaqi);
        } else if ("low".equals(vo.getDeviceCategory())) {//低压设备
            ivPic.setImageResource(R.drawable.icon_indor_diyashebei);
        }


        // A fresh BoxInfoAdapter and a vertical three-column GridLayoutManager are attached on
        // every bind. They replace the ones from the row's previous device, so that device's
        // points cannot appear in this card.
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        BoxInfoAdapter adapter = new BoxInfoAdapter();
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);


        // The list is filled only when realValue is present and the category is "high", "tran" or
        // "low". In any other case setNewData is never called and the new inner adapter receives
        // no data.
        List<StatisticVO.PointsVO> list = new ArrayList<>();
        if (vo.getRealValue() != null) {

            // For "high" the groups are appended in the order current, power, voltage, DC voltage,
            // temperature, humidity. For example, two current entries and one temperature entry
            // give a list of three, current first, which fills exactly the first grid row.
            if ("high".equals(vo.getDeviceCategory())) {//高压设备
                // A null or empty group is skipped, so a missing group only shortens the list and
                // never throws here.
                if (vo.getRealValue().getElectricCurrent() != null && vo.getRealValue().getElectricCurrent().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getElectricCurrent().size(); i++) {
                        // Unit, name and value are copied as they are; nothing is formatted or
                        // converted, so the grid shows the values as received.
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getElectricCurrent().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getElectricCurrent().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getElectricCurrent().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                // Power cells follow the last current cell directly. With two current entries, the
                // first power value lands in the third column of the first row.
                if (vo.getRealValue().getPower() != null && vo.getRealValue().getPower().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getPower().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getPower().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getPower().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getPower().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getVoltage() != null && vo.getRealValue().getVoltage().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getVoltage().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getVoltage().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getVoltage().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getVoltage().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                // The DC voltage group is read through getDCvoltage and sits between voltage and
                // temperature in every category.
                if (vo.getRealValue().getDCvoltage() != null && vo.getRealValue().getDCvoltage().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getDCvoltage().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getDCvoltage().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getDCvoltage().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getDCvoltage().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getTemperature() != null && vo.getRealValue().getTemperature().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getTemperature().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getTemperature().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getTemperature().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getTemperature().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                // The humidity group is read only in the "high" branch; the other categories never
                // show it even if present.
                if (vo.getRealValue().getHumidityBean() != null && vo.getRealValue().getHumidityBean().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getHumidityBean().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getHumidityBean().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getHumidityBean().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getHumidityBean().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                // The list is handed over only after every group has been appended. An empty list
                // is still set when all groups are missing, leaving the grid with no cells.
                adapter.setNewData(list);
            } else if ("tran".equals(vo.getDeviceCategory())) {//变压器
                if (vo.getRealValue().getElectricCurrent() != null && vo.getRealValue().getElectricCurrent().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getElectricCurrent().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getElectricCurrent().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getElectricCurrent().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getElectricCurrent().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getPower() != null && vo.getRealValue().getPower().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getPower().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getPower().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getPower().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getPower().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getVoltage() != null && vo.getRealValue().getVoltage().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getVoltage().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getVoltage().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getVoltage().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getVoltage().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getDCvoltage() != null && vo.getRealValue().getDCvoltage().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getDCvoltage().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getDCvoltage().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getDCvoltage().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getDCvoltage().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getTemperature() != null && vo.getRealValue().getTemperature().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getTemperature().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getTemperature().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getTemperature().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getTemperature().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                adapter.setNewData(list);
            } else if ("low".equals(vo.getDeviceCategory())) {//低压设备
                if (vo.getRealValue().getElectricCurrent() != null && vo.getRealValue().getElectricCurrent().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getElectricCurrent().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getElectricCurrent().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getElectricCurrent().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getElectricCurrent().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getPower() != null && vo.getRealValue().getPower().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getPower().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getPower().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getPower().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getPower().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getVoltage() != null && vo.getRealValue().getVoltage().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getVoltage().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getVoltage().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getVoltage().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getVoltage().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getDCvoltage() != null && vo.getRealValue().getDCvoltage().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getDCvoltage().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getDCvoltage().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getDCvoltage().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getDCvoltage().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                if (vo.getRealValue().getTemperature() != null && vo.getRealValue().getTemperature().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getTemperature().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getTemperature().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getTemperature().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getTemperature().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                // Leakage entries go after temperature. With one temperature and one leakage entry
                // following three current cells, the second row holds temperature then leakage.
                if (vo.getRealValue().getLeakage() != null && vo.getRealValue().getLeakage().size() > 0) {
                    for (int i = 0; i < vo.getRealValue().getLeakage().size(); i++) {
                        StatisticVO.PointsVO pointsVO = new StatisticVO.PointsVO();
                        pointsVO.setUnit(vo.getRealValue().getLeakage().get(i).getUnit());
                        pointsVO.setName(vo.getRealValue().getLeakage().get(i).getName());
                        pointsVO.setValue(vo.getRealValue().getLeakage().get(i).getValue());
                        list.add(pointsVO);
                    }
                }
                // As in the other branches, the data is set once, after all six groups have been
                // gathered.
                adapter.setNewData(list);
            }

        }


    }
}
