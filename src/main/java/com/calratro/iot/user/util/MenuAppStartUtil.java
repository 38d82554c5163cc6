/*
 * Routes a menu code to the screen it opens. actionSwitch matches the code against fixed strings.
 * Most cases start an activity class through actionStart, device-category codes open
 * SupplyDistributionGridActivity with a DevicesNaviType and a title from resources, and a few
 * codes only show a toast. Codes that match no case do nothing.
 */
package com.calratro.iot.user.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.EnvironmentalProtectionGridActivity;
import com.calratro.iot.user.activity.index.PowerActivity;
import com.calratro.iot.user.activity.index.SupplyDistributionGridActivity;
import com.calratro.iot.user.activity.index.appmenu.MenuManageActivity;
import com.calratro.iot.user.activity.index.powersupply.SmartElecGridActivity;
import com.calratro.iot.user.activity.index.smartfire.SmartFireGridActivity;
import com.calratro.iot.user.vo.enums.DevicesNaviType;

/**
 * 说明：跳转工具
 */

public class MenuAppStartUtil {

    /**
     * A null context returns at once, but a null menuCode throws NullPointerException in the
     * String switch.
     */
    public static void actionSwitch(Context context, String menuCode) {
        if (context == null) {
            return;
        }
        switch (menuCode) {
            case "all":
                actionStart(context, MenuManageActivity.class);
                break;
            case "menu_zhxf":
                actionStart(context, SmartFireGridActivity.class);//智慧消防
                break;
            case "menu_nygl":
                // Both "menu_nygl" and "menu_nygl_dian" land on PowerActivity.
                actionStart(context,PowerActivity.class);//能源管理电水气
                break;
            case "menu_zhyd":
                // This case and every openSelf case cast context to Activity. They throw
                // ClassCastException when given a context that is not an Activity.
                context.startActivity(new Intent((Activity) context, SmartElecGridActivity.class));//智慧用电
                break;

            case "menu_hbyd":
                actionStart(context,EnvironmentalProtectionGridActivity.class); //环保用电
                break;



            case "menu_nygl_dian":
                actionStart(context,PowerActivity.class);//能源管理电
                break;

            case "menu_nygl_shui":
                // These codes show a short toast instead of opening a screen.
                ToastUtils.showShortToast("");
                break;

            case "menu_nygl_qi":
                ToastUtils.showShortToast("");
                break;

            case "menu_nygl_re":
                ToastUtils.showShortToast("");
                break;


            //工程运维
            case "menu_gcbz_gzbz":
                ToastUtils.showShortToast("");
                break;


            //设备设施
            case "menu_tysb_jps": //给水排水
                // Passes the device category as a DevicesNaviType, together with a title string
                // read from resources, into the shared grid screen.
                SupplyDistributionGridActivity.openSelf((Activity) context, DevicesNaviType.WATER,context.getString(R.string.index_menu_water_system));
                break;
            case "menu_tysb_kt":   //空调
                SupplyDistributionGridActivity.openSelf((Activity) context, DevicesNaviType.HAVC,context.getString(R.string.index_menu_havc_system));
                break;
            case "menu_tysb_dt": //电梯
                SupplyDistributionGridActivity.openSelf((Activity) context, DevicesNaviType.ELEVATORMONITOR,context.getString(R.string.index_menu_elevator_monitor));
                break;
            case "menu_tysb_zm":   //照明
                SupplyDistributionGridActivity.openSelf((Activity) context, DevicesNaviType.LIGHT,context.getString(R.string.index_menu_light));
                break;


            //特种设备
            case "menu_tzsb_cyl": //承压类
                // The special-equipment codes and the heavy-equipment code below follow the same
                // openSelf route, each with its own nav type and title.
                SupplyDistributionGridActivity.openSelf((Activity) context, DevicesNaviType.PRESSURE_BEARING,context.getString(R.string.index_menu_device_pressure));
                break;
            case "menu_tzsb_jdl":   //机电类
                SupplyDistributionGridActivity.openSelf((Activity) context, DevicesNaviType.ELECTROMECHANICAL,context.getString(R.string.index_menu_device_electromechanical));
                break;
            //重型设备
            case "menu_zysb_zysb":
                SupplyDistributionGridActivity.openSelf((Activity) context, DevicesNaviType.DEVICEOTHER,context.getString(R.string.index_menu_device_other));
                break;

        }
    }

    /**
     * Starts the activity with a plain explicit Intent built from the given context.
     */
    private static void actionStart(Context context, Class<?> c) {
        context.startActivity(new Intent(context, c));
    }
}
