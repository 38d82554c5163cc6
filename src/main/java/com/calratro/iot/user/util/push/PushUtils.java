/*
 * Registers and unregisters the device with the vendor push service that matches the phone's ROM:
 * Xiaomi, Huawei, vivo or OPPO. registPhonePush and unRegistPhonePush test the ROM in a fixed
 * order and call one vendor-specific init or teardown method, and other ROMs get no channel. The
 * Xiaomi and vivo paths bind the device to the stored account name, and Xiaomi also to a tag from
 * getPushTag. Unregistering reads the same stored values again to undo those bindings.
 */
package com.calratro.iot.user.util.push;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.RomUtil;
import com.calratro.iot.user.vo.UserVO;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 推送通道 工具类
 */
public class PushUtils {

    /**
     * Lazily created by getInstance; the preferences bean is looked up once in the constructor, so
     * the bean factory must be ready before the first call.
     */
    private static PushUtils instance;
    private String TAG = "push";
    private PreferUtil mPreferUtil;

    private PushUtils() {
        mPreferUtil = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked check keeps two threads from each building one.
     */
    public static PushUtils getInstance() {
        if (instance == null) {
            synchronized (PushUtils.class) {
                if (instance == null) {
                    instance = new PushUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 注册手机推送通道
     *
     * @param context
     */
    public void registPhonePush(Context context) {
        // Only the first matching ROM check runs, so a device matching more than one still
        // registers with a single service.
        if (RomUtil.isMiui()) {
            initMiPush(context);
        } else if (RomUtil.isEmui()) {
            initHMSPush(context);
        } else if (RomUtil.isVivo()) {
            initVivoPush(context);
        } else if (RomUtil.isOppo()) {
            initOppoPush(context);
        }
    }

    /**
     * 去注册手机推送通道
     *
     * @param context
     */
    public void unRegistPhonePush(Context context) {
        // Uses the same check order as registPhonePush, so teardown targets the same vendor that
        // registration chose.
        if (RomUtil.isMiui()) {
            unRegisterMiPush(context);
        } else if (RomUtil.isEmui()) {
            deleteHmsToken(context);
        } else if (RomUtil.isVivo()) {
            unRegistVivoPush(context);
        } else if (RomUtil.isOppo()) {
            unRegistOppoPush();
        }
    }

    /**
     * 初始化 小米 推送 服务，仅在主进程中注册
     *
     * @param context
     */
    public void initMiPush(Context context) {
        // Skipped outside the main process, so the app's secondary processes do not register
        // again.
        if (shouldInit(context)) {
            MiPushClient.registerPush(context, "MI_APP_ID", "MI_APP_KEY");
            // The alias is the stored account name, or an empty string when none is saved; the
            // user account is set only when the tag is not blank.
            String tag = getPushTag();
            // 设置当前用户账号
            MiPushClient.setAlias(context, mPreferUtil.getString("accName", ""),
                    null);
            // 设置当前用户的推送用户账号
            if (StringUtils.isNotBlank(tag)) {
                MiPushClient.setUserAccount(context, tag, null);
            }
        }
    }

    /**
     * 注册华为消息推送服务
     */
    public void initHMSPush(final Context mContext) {
        // The token request runs on a new thread so the caller is not blocked; the token is only
        // logged here, and an ApiException is logged and dropped.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The app id is read from the AppGallery Connect configuration bundled with
                    // the app.
                    String appId = AGConnectServicesConfig.fromContext(mContext).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(mContext).getToken(appId, "HCM");
                    Log.i(TAG, "get token:" + token);
                } catch (ApiException e) {
                    Log.e(TAG, "get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * 注册vivo消息推送服务
     *
     * @param context
     */
    public void initVivoPush(Context context) {
        // The client is initialized before push is turned on and the alias is bound; the state
        // callback only logs the result code.
        String accName = mPreferUtil.getString("accName", "");
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                Log.e(TAG, "PushClient:" + i);
            }
        });
        PushClient.getInstance(context).bindAlias(accName, null);
    }

    /**
     * 注册oppo消息推送服务
     *
     * @param context
     */
    public void initOppoPush(Context context) {
        // Registration is attempted only when the OPPO push service reports support; every result
        // callback is empty, so outcomes are not observed.
        if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.register(context.getApplicationContext(), "MI_APP_KEY", "MI_APP_ID",
                    new ICallBackResultService() {
                        @Override
                        public void onRegister(int i, String s) {

                        }

                        @Override
                        public void onUnRegister(int i) {

                        }

                        @Override
                        public void onSetPushTime(int i, String s) {

                        }

                        @Override
                        public void onGetPushStatus(int i, int i1) {

                        }

                        @Override
                        public void onGetNotificationStatus(int i, int i1) {

                        }
                    });

        }
    }


    /**
     * 去注册 小米推送
     *
     * @param context
     */
    public void unRegisterMiPush(Context context) {
        // Reverses initMiPush: the alias and user account are unset before the device is
        // unregistered; the tag is recomputed from the current user rather than kept from
        // registration.
        String accName = mPreferUtil.getString("accName", "");
        String tag = getPushTag();
        MiPushClient.unsetAlias(context, accName, null);
        MiPushClient.unsetUserAccount(context, tag, null);
        MiPushClient.unregisterPush(context);
    }

    /**
     * 删除华为push的token
     */
    private void deleteHmsToken(final Context mContext) {
        // Deletes the HCM token off the calling thread, and an ApiException is swallowed, so a
        // failed deletion leaves no trace.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(mContext).getString("client/app_id");
                    HmsInstanceId.getInstance(mContext).deleteToken(appId, "HCM");
                } catch (ApiException ignored) {
                }
            }
        }.start();

    }

    /**
     * 去注册 vivo 推送
     *
     * @param context
     */
    private void unRegistVivoPush(Context context) {
        // Only the alias binding made in initVivoPush is removed; turnOffPush is not called.
        String accName = mPreferUtil.getString("accName", "");
        PushClient.getInstance(context).unBindAlias(accName, null);
    }


    /**
     * 去注册 oppo 推送
     *
     */
    private void unRegistOppoPush() {
        HeytapPushManager.unRegister();
    }

    /**
     * 获取 推送tag
     */
    protected String getPushTag() {
        // Prefers the user's stored push tag, then falls back to c_1_ plus the organisation id
        // (org id 42 gives c_1_42), else returns an empty string.
        GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
        UserVO userVO = preferUtil.getUserVo();
        String tag = "";
        if (StringUtils.isNotBlank(userVO.getPushTag())) {
            tag = userVO.getPushTag();
        } else if (userVO.getOrgId() != null) {
            tag = "c_1_" + userVO.getOrgId().toString();
        }
        return tag;
    }

    /**
     * True only when a running process has this pid and also the application's main process name,
     * so a secondary process fails the name check.
     */
    private boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        // Also reached when the current pid is absent from the running-process list.
        return false;
    }
}
