/*
 * Checks whether a service of this app is among the running services reported by ActivityManager,
 * matching by simple or full class name.
 */
package com.calratro.iot.user.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 组件状态工具类
 */
public class IntentUtil {

    /**
     * 判断本应用的某个服务是否正在运行
     *
     * @param context     上下文
     * @param serviceName 服务类的简单类名（如 "MessageService"）或完整类名
     * @return 正在运行为true
     */
    public static boolean isServiceWorked(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for as many entries as the system will return.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Services from other packages are skipped even when their class names match.
            if (info.service == null || !context.getPackageName().equals(info.service.getPackageName())) {
                continue;
            }
            String className = info.service.getClassName();
            // The dotted suffix keeps a simple name from matching a longer one. MessageService
            // matches com.x.MessageService but not com.x.MyMessageService.
            if (className.equals(serviceName) || className.endsWith("." + serviceName)) {
                return true;
            }
        }
        return false;
    }
}
