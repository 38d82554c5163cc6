/*
 * Runs the settings screen: account, organization logo, update badge, cache size, NFC reader
 * choice, privacy page, password and message settings, and logout. onCreate looks up the views,
 * then initData fills them from preferences, and onClick sends each row to its action. Background
 * AsyncTasks measure cache size, delete cached files and check the version; each task field is
 * checked for RUNNING before a new one starts and is cancelled in onDestroy. The external reader
 * path goes from type chooser or reader row, to location permission, to Bluetooth enable, to BLE
 * scan, to device list. Activity results and permission callbacks re-enter that chain, and
 * NFCEvent posts on EventBus tell other subscribers to connect, enable or close the reader.
 */
package com.calratro.iot.user.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.CharacterUtil;
import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.setting.MessageSettingActivity;
import com.calratro.iot.user.activity.setting.ModifyPasswordActivity;
import com.calratro.iot.user.database.CacheDao;
import com.calratro.iot.user.database.vo.UserCacheType;
import com.calratro.iot.user.event.NFCEvent;
import com.calratro.iot.user.process.update.AppCheckUpdate;
import com.calratro.iot.user.process.update.CheckVersionAsyncTask;
import com.calratro.iot.user.process.update.IcheckVersionCallBack;
import com.calratro.iot.user.service.CustomUpdateParser;
import com.calratro.iot.user.start.SystemApplication;
import com.calratro.iot.user.util.ACache;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.util.FileSizeUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.task.GetFolderCacheSizeTask;
import com.calratro.iot.user.util.task.RemoveFileCacheTask;
import com.calratro.iot.user.vo.AppVersionVO;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.widget.dialog.BluetoothListDialog;
import com.tencent.bugly.beta.Beta;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.callback.scan.SingleFilterScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.baseble.utils.BleUtil;
import com.xuexiang.xupdate.XUpdate;

import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能：设置模块
 *
 */
public class SettingsActivity extends BaseCompatActivity implements View.OnClickListener ,
        EasyPermissions.PermissionCallbacks{

    /**
     * Request code for enabling Bluetooth before a scan; onActivityResult continues with
     * requestPositionPermissions only when the result is RESULT_OK.
     */
    private static final int REQCODE_ENABLEBLUETOOTH = 1;
    /**
     * Request code used when a reader MAC is already saved; on RESULT_OK, onActivityResult posts
     * "enableBle" instead of scanning.
     */
    private static final  int REQCODE_ENABLEBLUETOOTH2 = 2; //发起打开蓝牙
    private RelativeLayout viewPrivacy;

    private ImageView ivHeadSculpture;
    private TextView tvCompany;
    private TextView tvAccount;

    private TextView tvCheckUpdate;

    private TextView tvNfcState;
    /* NFC读卡器 */
    private LinearLayout viewNfcCheck;
    private LinearLayout viewNfcDeviceSetting;
    private TextView tvNfcCheckValue;
    private View viewNfcLine;

    private TextView tvCacheSize;
    /**
     * Task references are kept so that a second start can be skipped while one is RUNNING, and so
     * that onDestroy can cancel whatever is still running.
     */
    private GetFolderCacheSizeTask getFolderCacheSizeTask;
    private RemoveFileCacheTask removeFileCacheTask;
    private CheckVersionAsyncTask checkVersionAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after the
        // content is set throws.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        // initView must run first, because initData writes into the view fields that initView
        // looks up; the other order would throw a NullPointerException.
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        ivHeadSculpture = (ImageView) findViewById(R.id.imgHeadSculpture);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvCheckUpdate = (TextView) findViewById(R.id.tvCheckUpdate);

        tvNfcState = findViewById(R.id.tvNfcState);
        tvNfcCheckValue = findViewById(R.id.tvNfcCheckValue);
        viewNfcLine = findViewById(R.id.viewNfcLine);
        viewPrivacy = findViewById(R.id.viewPrivacy);

        /* 设置：修改登录密码、消息设置 */
        findViewById(R.id.tvModifyPassword).setOnClickListener(this);
        findViewById(R.id.viewMessageSetting).setOnClickListener(this);
        findViewById(R.id.viewCheckUpdate).setOnClickListener(this);
        findViewById(R.id.viewClearCache).setOnClickListener(this);

        viewPrivacy.setOnClickListener(this);
        viewNfcCheck = findViewById(R.id.viewNfcCheck);
        viewNfcCheck.setOnClickListener(this);
        viewNfcDeviceSetting = findViewById(R.id.viewNfcDeviceSetting);
        viewNfcDeviceSetting.setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
        tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);
    }

    private void initData() {
        setTitle(R.string.title_activity_setting);
        setCacheValue();

        /* 设置：账号脱敏显示 */
        String accName = getPreferUtil().getString("accName","");
        // The saved account name is masked by CharacterUtil before display; with no saved name the
        // default is passed to the masker.
        tvAccount.setText(MessageFormat.format("账号：{0}",
                CharacterUtil.convertToMasks(accName)));

        initCompanyData();
        initCheckUpdate();

        /* NFC读卡器 */


        if(NfcAdapter.getDefaultAdapter(this) == null){
            viewNfcCheck.setVisibility(View.GONE);
            viewNfcLine.setVisibility(View.GONE);
        }

        // 无内置NFC时，或已选外接读卡器时，显示读卡器设置项
        if(NfcAdapter.getDefaultAdapter(this) == null
                || getPreferUtil().getInt("nfc_checked",2)==1){
            initNfcData();
        }

        // Values of nfc_checked: 1 is the external reader and 0 is built-in NFC. Anything else,
        // including an unset value read with default 3, shows the third option's label.
        if(getPreferUtil().getInt("nfc_checked", 3) ==1){
            tvNfcCheckValue.setText(R.string.nfc_check_extra);
        }else if(getPreferUtil().getInt("nfc_checked", 3) == 0){
            tvNfcCheckValue.setText(R.string.nfc_check_inlay);
        }else{
            tvNfcCheckValue.setText(R.string.nfc_check_sao);
        }
    }

    /**
     * A null user gives an empty organization name and an empty logo path. Glide is still called,
     * with the logo_me placeholder and error drawable configured.
     */
    private void initCompanyData() {
        UserVO userVo = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (tvCompany != null) {
            tvCompany.setText(userVo ==null?"":userVo.getOrgName());
        }

        loadNewImage(userVo ==null?"":userVo.getLogoOssPath());
    }

    /**
     * The cached remote version code is checked first, and the upgrade info from Beta only when
     * the cache is not newer. Example: current 10 and cached 12 shows the badge. Cached unset (0)
     * and upgrade info versionCode 11 also shows it. Null upgrade info with a cache that is not
     * newer hides it.
     */
    private void initCheckUpdate() {
        int currentVersionCode = DeviceUtil.getAppVersionCode(this);
        //如果缓存中最新版本大于当前的版本就显示需要更新。
        if(getPreferUtil().getInt("key_cache_remote_versioncode",0)
                > currentVersionCode){
            tvCheckUpdate.setVisibility(View.VISIBLE);
        }else if(Beta.getUpgradeInfo() != null){
            if(Beta.getUpgradeInfo().versionCode > currentVersionCode){
                tvCheckUpdate.setVisibility(View.VISIBLE);
            }else {
                tvCheckUpdate.setVisibility(View.GONE);
            }
        }else{
            tvCheckUpdate.setVisibility(View.GONE);
        }

    }


    /**
     * Shows the reader row. The text is the "none" label when no MAC is saved, otherwise
     * "name(connected|not connected)\nmac" chosen by nfcble_statu. It is re-run after a device is
     * picked, after the external type is chosen, and on an "update" event.
     */
    private void initNfcData() {
        viewNfcDeviceSetting.setVisibility(View.VISIBLE);
        viewNfcLine.setVisibility(View.VISIBLE);
        String mac = getPreferUtil().getString("nfcble_mac","");
        String name = getPreferUtil().getString("nfcble_name","");
        boolean statu = getPreferUtil().getBoolean("nfcble_statu", false);
        if(StringUtils.isBlank(mac)) {
            tvNfcState.setText("无");
        } else {
            if(statu){
                tvNfcState.setText(MessageFormat.format("{0}(已连接)\n{1}", name, mac));
            }else{
                tvNfcState.setText(MessageFormat.format("{0}(未连接)\n{1}", name, mac));
            }
        }
    }


    /**
     * 设置缓存大小的值
     */
    private void setCacheValue() {
        // Skipping while a measurement runs keeps two tasks from racing to write the same label.
        if(getFolderCacheSizeTask != null &&
                getFolderCacheSizeTask.getStatus() == AsyncTask.Status.RUNNING){
            return;
        }



        // The label first shows the ACache size alone, right away, so it is never blank while the
        // folder scan runs. Sizes under 1024 bytes show "0KB"; for example 800 shows "0KB" and
        // 2048 is formatted by FileSizeUtil.
        long cacheSize = 0;
        try {
            cacheSize = BFactoryHelper.getBFactory().getBean(ACache.class).getCacheSize();
            if(cacheSize < 1024){
                tvCacheSize.setText("0KB");
            } else {
                tvCacheSize.setText(FileSizeUtil.FormetFileSize(cacheSize));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The task reports the folder size and the callback adds the ACache size. If reading
        // ACache throws, total stays 0 and the label shows "0KB" even when the folder size is
        // larger.
        getFolderCacheSizeTask = new GetFolderCacheSizeTask(this,folderSize ->{
            long total_cacheSize = 0;
            try {
                total_cacheSize = (long) (BFactoryHelper.getBFactory().getBean(ACache.class).getCacheSize() + folderSize);
            } catch (Exception e){
                e.printStackTrace();
            }
            if(total_cacheSize < 1024){
                tvCacheSize.setText("0KB");
            } else {
                tvCacheSize.setText(FileSizeUtil.FormetFileSize(total_cacheSize));
            }
        });
        // executeOnExecutor exists only from Honeycomb on. On those versions plain execute runs
        // tasks one at a time, so the thread pool lets this overlap with the removal and version
        // tasks.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            getFolderCacheSizeTask.execute();
        } else {
            getFolderCacheSizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * 功能：修改登录密码、消息设置等点击事件
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        // Each clickable view registered in initView has a case here; unknown ids fall to default
        // and do nothing.
        switch(view.getId()){
            case R.id.tvModifyPassword://跳转修改登录密码页面
                intent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.viewPrivacy:
                // WebviewActivity reads the page address and title from the key_url and key_title
                // extras.
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("key_url", "http://rules.company.example/dyyprivacyPolicy.html");
                intent.putExtra("key_title", "隐私政策");
                startActivity(intent);
                break;
            case R.id.viewCheckUpdate://检查新版本
                // The update check here goes through XUpdate with CustomUpdateParser parsing the
                // server reply; it does not use CheckVersionAsyncTask.
                XUpdate.newBuild(this)
                        .updateUrl("https://app.company.example/base/app_upgrade/latest_version?sid=YOUR_SID")
                        .updateParser(new CustomUpdateParser()).update();
                break;
            case R.id.viewMessageSetting://消息设置
                intent = new Intent(this, MessageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.viewClearCache://清除缓存
                // Only the positive button clears. The follow-up steps run in the removal
                // callback, so setCacheValue re-measures after the files are gone rather than
                // before.
                ViewUtil.showAlertWithCancel(mContext,
                        (dialog,whichButton) ->{
                            if(whichButton ==DialogInterface.BUTTON_POSITIVE){
                                removeFileCache(true,
                                        () ->{
                                            clearCache();
                                            //清空webview缓存
                                            clearCookies(getApplicationContext());
                                            showSnackToast("清除成功");
                                            setCacheValue();
                                        });
                            }
                        }, "您确定要清除本地缓存么？", "本次清除内容包括：\n1、网络数据缓存；\n2、所有图片缓存；\n3、消息中心缓存。", "确定");
                break;
            case R.id.viewNfcCheck:
                // scanEntry must be set before the chain starts, because startScan reads it at the
                // end of the permission and Bluetooth steps to choose its scan mode.
                scanEntry = 2;
                showItemDialog();
                break;
            case R.id.viewNfcDeviceSetting:
                scanEntry = 1;
               requestPositionPermissions();
                break;
            case R.id.btnLogout://退出登录
                appLogout();
                break;
            default:
                break;
        }
    }


    //消除webview缓存数据
    public static void clearCookies(Context context) {
        try {
            @SuppressWarnings("deprecation")
            CookieSyncManager cookieSyncMng = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncMng.sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If a removal is already running this returns without starting a task, so the new callback is
     * never called. Both clear cache and logout depend on that callback for their remaining steps.
     */
    private void removeFileCache(boolean isShowMsg,
                                 RemoveFileCacheTask.RemoveFileCacheCallback callback) {
        if(removeFileCacheTask != null &&
                removeFileCacheTask.getStatus() == AsyncTask.Status.RUNNING){
            return;
        }
        removeFileCacheTask = new RemoveFileCacheTask(this,isShowMsg,callback);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            removeFileCacheTask.execute();
        } else {
            removeFileCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Loads the logo circle-cropped at high priority with full disk caching; logo_me is shown
     * while loading and on failure. Nothing happens if the view was not found.
     */
    private void loadNewImage(String headPortraitPath) {
        if (ivHeadSculpture != null) {
            Glide.with(this).asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.placeholderOf(R.drawable.logo_me))
                    .apply(RequestOptions.errorOf(R.drawable.logo_me))
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.circleCropTransform())
                    .load(headPortraitPath).into(ivHeadSculpture);
        }
    }

    /**
     * 功能：版本更新
     */
    private void checkVersion(){
        // The progress dialog is closed by the callback on both completion and cancellation, so
        // every exit path of the task dismisses it.
        int sdkInt = Build.VERSION.SDK_INT;
        checkVersionAsyncTask = new CheckVersionAsyncTask(this,true,new CheckVersionCallBack());
        if(sdkInt < Build.VERSION_CODES.HONEYCOMB){
            checkVersionAsyncTask.execute();
        }else{
            checkVersionAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * 功能：版本更新回调接口
     */
    class CheckVersionCallBack implements IcheckVersionCallBack {
        @Override
        public void onPostExecute(AppVersionVO result) {
            closeProgressDialog();
            // Code 201 means a newer version: the badge is refreshed, then isForce 1 picks the
            // forced dialog and any other value the optional one. Every other code only shows the
            // server message.
            if(result.getCode() == 201){//有新版本
                initCheckUpdate();
                //强制升级
                if(result.getIsForce() == 1){
                    showMustUpdateDialog(result);
                }else{//非强制升级
                    showUpdateDialog(result);
                }
            }else if (result.getCode() == 101) {//找不到更新信息
                showSnackToast(result.getMessage());
            }else{//出现异常
                showSnackToast(result.getMessage());
            }

        }

        @Override
        public void onCancelled() {
            closeProgressDialog();
        }

        /**
         * 强制升级更新
         * @param result 结果
         */
        private void showMustUpdateDialog(AppVersionVO result) {
            // The forced dialog's listener is built with mustUpdate true, so any outcome of the
            // download or any non-positive press clears the activity stack.
            ViewUtil.showAlert(mContext, true,
                    new OnDownLoadDialogClickListener(true, result), "版本更新",
                    AppCheckUpdate.getUpdateMsg(result), "现在更新");
        }

        /**
         * 升级更新
         * @param result 结果
         */
        private void showUpdateDialog(AppVersionVO result) {
            // The optional dialog cannot be cancelled by back or outside touch, so the user must
            // press "update now" or "not now".
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext,
                    R.style.DialogLightTheme);

            builder.setTitle("版本更新");
            builder.setMessage(AppCheckUpdate.getUpdateMsg(result));
            builder.setPositiveButton("现在更新", new OnDownLoadDialogClickListener(false, result));
            builder.setNeutralButton("暂不更新", (dialog, which) -> dialog.dismiss());
            android.app.AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }

        class OnDownLoadDialogClickListener implements DialogInterface.OnClickListener {
            private boolean mustUpdate;
            private AppVersionVO result;

            public OnDownLoadDialogClickListener(boolean isMustUpdate, AppVersionVO result) {
                this.mustUpdate = isMustUpdate;
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On a positive press the download starts with the URL, size and version name from
                // the result. For a forced update, finish, error and cancel all clear the activity
                // stack, so the app does not stay open on the old version. Only onFinish also
                // clears notifications.
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    new AppCheckUpdate(SettingsActivity.this,
                            result.getDownloadUrl(), result.getSize(),
                            result.getVersionName(), new AppCheckUpdate.CheckUpdateCallback() {
                        @Override
                        public void onBeforeInstall() {
                        }

                        @Override
                        public void onFinish() {
                            if (mustUpdate) {
                                SystemApplication.getInstance().clearActivitiesFromStack();
                            }
                            clearNotification();
                        }

                        @Override
                        public void onError() {
                            if (mustUpdate) {
                                SystemApplication.getInstance().clearActivitiesFromStack();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (mustUpdate) {
                                SystemApplication.getInstance().clearActivitiesFromStack();
                            }
                        }
                    });
                } else if (mustUpdate) {
                    SystemApplication.getInstance().clearActivitiesFromStack();
                }
            }
        }

    }
   class RemoveFileCacheDialogClickListener implements DialogInterface.OnClickListener {
        private RemoveFileCacheTask.RemoveFileCacheCallback callBack;
        public RemoveFileCacheDialogClickListener(RemoveFileCacheTask.RemoveFileCacheCallback callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 功能：退出登录
     */
    private void appLogout() {
        // Logout asks for confirmation; the negative path just dismisses.
        ViewUtil.showAlertWithCancel(mContext,
                (dialog,whichButton)->{
                    if(whichButton ==DialogInterface.BUTTON_POSITIVE){
                        // Disabling the button stops a second tap from starting another logout
                        // while this one runs.
                        findViewById(R.id.btnLogout).setEnabled(false);

                        try {
                            // Order matters. clearCache reads accName to delete the monitoring
                            // caches, so it must run before resetToken wipes preferences. The 500
                            // ms delay then clears preferences, opens LoginActivity and shuts down
                            // the other activities. The try covers only starting the removal; a
                            // failure is printed and uploaded under "appLogout".
                            removeFileCache(false,
                                    () ->{
                                        clearNotification();
                                        clearCache();
                                        //清空webview缓存
                                        clearCookies(getApplicationContext());
                                        setAliasAndTags(null, null);
                                        new Handler().postDelayed(() ->{
                                            resetToken();

                                            Intent loginIntent = new Intent(SettingsActivity.this, LoginActivity.class);
                                            startActivity(loginIntent);
                                            SystemApplication.getInstance().shutdownActivities();

                                        },500);
                                    });
                        } catch (Exception e){
                            e.printStackTrace();
                            errorLogUpload("appLogout", e);
                        }
                    } else {
                        dialog.dismiss();
                    }
                },"确定要注销登录吗？");
    }

    /**
     * 功能：清除本地缓存
     */
    private void clearCache(){
        try {
            //清理数据缓存
            BFactoryHelper.getBFactory().getBean(ACache.class).clear();
        } catch (Exception e){
            e.printStackTrace();
        }
        //清理启动页缓存
        getPreferUtil().deleteForKey("key_cache_splash_img_vo");
        getPreferUtil().deleteForKey("key_cache_splash_img_down_success");
        //清理实时监测的缓存
        CacheDao dao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        String accName = getPreferUtil().getString("accName","");
        try {
            dao.delete(accName, UserCacheType.TAB_SHISHIJIANCE);
            dao.delete(accName, UserCacheType.TAB_SHISHIJIANCE_PRESSURE);
            dao.delete(accName, UserCacheType.TAB_SHISHIJIANCE_ELECTROMECHANICAL);
        } catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * 功能：清空本地保存的偏好设置
     */
    private void resetToken() {
        // Clears every saved preference, including account name, NFC type and the saved reader, so
        // the next launch starts like a fresh login.
        try {
            getPreferUtil().clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void clearNotification() {
        // The system service can be null, so cancelAll is only called when one was returned.
        NotificationManager nm = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling running tasks here means, by AsyncTask rules, their onPostExecute callbacks
        // are not delivered to this destroyed activity; cancel(true) also interrupts the worker
        // thread.
        if(checkVersionAsyncTask != null &&
                checkVersionAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
            checkVersionAsyncTask.cancel(true);
        }
        if(getFolderCacheSizeTask != null &&
                getFolderCacheSizeTask.getStatus() == AsyncTask.Status.RUNNING){
            getFolderCacheSizeTask.cancel(true);
        }
        if(removeFileCacheTask != null &&
                removeFileCacheTask.getStatus() == AsyncTask.Status.RUNNING){
            removeFileCacheTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * NFC蓝牙相关
     */

    private BluetoothListDialog bluetoothListDialog;
    /**
     * Last saved reader MAC, re-read before each scan decision in startScan and in the external
     * reader branch of showItemDialog.
     */
    private String mac;
    /**
     * 1 means the reader row started the scan and 2 means the type chooser did; startScan uses it
     * to pick between the full device list and a single-device scan.
     */
    private int scanEntry = 1;
    /**
     * No BLE support shows a toast and stops. Bluetooth off asks the system with request code 1,
     * and scanning resumes from onActivityResult. Bluetooth on scans now.
     */
    private void enableBluetooth() {
        if (BleUtil.isSupportBle(SettingsActivity.this)) {
            if (!BleUtil.isBleEnable(SettingsActivity.this)) {
                BleUtil.enableBluetooth(SettingsActivity.this, REQCODE_ENABLEBLUETOOTH);
            }else{
                startScan();
            }
        } else {
            showSnackToast("不支持蓝牙！");
        }
    }

    /**
     * One callback instance is kept so the dialog's listeners can pass the same object to stopScan
     * that startScan received.
     */
    private ScanCallback periodScanCallback = new ScanCallback(new IScanCallback() {
        @Override
        public void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            // A null store is ignored. One runnable is reused and given the newest store, then
            // posted to the UI thread because the dialog list may only be changed there.
            if (bluetoothLeDeviceStore == null)
                return;

            if (setDeviceRunnable == null) {
                setDeviceRunnable = new SetDeviceRunnable(bluetoothLeDeviceStore);
            } else {
                setDeviceRunnable.setBluetoothLeDeviceStore(bluetoothLeDeviceStore);
            }
            runOnUiThread(setDeviceRunnable);
        }

        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

        }

        @Override
        public void onScanTimeout() {

        }
    });

    private SetDeviceRunnable setDeviceRunnable;

    /**
     * 扫描蓝牙
     */
    private void startScan() {

        // The dialog is created once and reused; its listeners are set again on every scan. Button
        // click, cancel and dismiss all stop the periodic scan.
        if(bluetoothListDialog == null){
            bluetoothListDialog = new BluetoothListDialog(this);
        }
        bluetoothListDialog.setDialogTitle("请选择NFC终端");
        bluetoothListDialog.setCancelButtonText("取消");
        bluetoothListDialog.setOnDialogClickListener(view -> {
            ViseBle.getInstance().stopScan(periodScanCallback);
        });
        bluetoothListDialog.setOnCancelListener((dialogInterface) -> {
            ViseBle.getInstance().stopScan(periodScanCallback);
        });
        bluetoothListDialog.setOnDismissListener(dialog ->{
            ViseBle.getInstance().stopScan(periodScanCallback);
        });
        bluetoothListDialog.setOnItemClickListener((parent, view, position, id) -> {
            // Picking a device saves its address and name, refreshes the reader row and posts
            // "connectBle". The dismiss then also stops the scan through the dismiss listener.
            BluetoothLeDevice itemAtPosition = (BluetoothLeDevice) parent.getItemAtPosition(position);
            if (itemAtPosition == null)
                return;
            getPreferUtil().saveString("nfcble_mac",itemAtPosition.getAddress());
            getPreferUtil().saveString("nfcble_name",itemAtPosition.getName());
            initNfcData();
            EventBus.getDefault().post(new NFCEvent("connectBle"));

            bluetoothListDialog.dismiss();
        });
        mac = getPreferUtil().getString("nfcble_mac");
        // scanEntry 1 comes from the reader setting row and always shows the full device list. 2
        // comes from the type chooser and, when a MAC is saved, scans only for that device and
        // posts "connectBle" when that scan finishes. A timeout shows an alert instead.
        if (scanEntry == 1) {
            // The dialog is shown only if not already showing, so a repeated scan request does not
            // show it twice.
            if(!bluetoothListDialog.isShowing()){
                bluetoothListDialog.show();
            }
            ViseBle.getInstance().startScan(periodScanCallback);
        } else {
            if (!TextUtils.isEmpty(mac)) {
                ViseBle.getInstance().startScan(new SingleFilterScanCallback(new IScanCallback() {
                    @Override
                    public void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

                    }

                    @Override
                    public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                        EventBus.getDefault().post(new NFCEvent("connectBle"));
                    }

                    @Override
                    public void onScanTimeout() {
                        showCustomAlert("提示", "没有发现NFC终端", "确定", view -> customDialogDismiss());
                    }
                }).setDeviceMac(mac));
            } else {
                if(!bluetoothListDialog.isShowing()){
                    bluetoothListDialog.show();
                }
                ViseBle.getInstance().startScan(periodScanCallback);
            }
        }
    }

    //NFC设置项弹窗
    private void showItemDialog() {
        // The saved type becomes the preselected index: 1 gives 1, 2 gives 2, and 0 or any other
        // value, including unset, gives 0.
        int setting;
        if (getPreferUtil().getInt("nfc_checked",3) == 1) {
            setting = 1;
        } else if (getPreferUtil().getInt("nfc_checked",3) == 2) {
            setting = 2;
        } else {
            setting = 0;
        }

        String[] simpleitemsArray = getResources().getStringArray(
                R.array.nfc_check_types); //通过getResources()
        //调用得到字符串数组
        AlertDialog.Builder simpleAlertBuilder = new AlertDialog.Builder(this);
        simpleAlertBuilder.setTitle(R.string.dialog_title_nfc_type);
        simpleAlertBuilder.setSingleChoiceItems(simpleitemsArray, setting,
                (dialog, which) -> {
                    // Built-in NFC hides the reader row, saves 0 and posts "closeBle". If the
                    // built-in adapter is off, the user is sent to the NFC settings; the adapter
                    // is non-null here because the row is hidden without one.
                    if(which == 0){
                        viewNfcDeviceSetting.setVisibility(View.GONE);
                        viewNfcLine.setVisibility(View.GONE);
                        getPreferUtil().saveInt("nfc_checked", 0);
                        EventBus.getDefault().post(new NFCEvent("closeBle"));
                        tvNfcCheckValue.setText(simpleitemsArray[0]);
                        if(!NfcAdapter.getDefaultAdapter(SettingsActivity.this).isEnabled()){
                            showSnackToast(getString(R.string.toast_msg_nfc_unenable));
                            startNfcSettingsActivity();
                        }
                    }else if(which == 1){
                        // The connected flag is reset to false before the row is refreshed, so it
                        // reads "not connected" until an "update" event refreshes it.
                        getPreferUtil().saveBoolean("nfcble_statu", false);
                        initNfcData();
                        showSnackToast(getString(R.string.toast_msg_open_nfc));
                        getPreferUtil().saveInt("nfc_checked",1);
                        mac = getPreferUtil().getString("nfcble_mac");
                        // With no saved reader, the permission, Bluetooth and scan chain runs.
                        // scanEntry is still 2 from the row click, so startScan sees the empty MAC and
                        // shows the device list.
                        if (TextUtils.isEmpty(mac)) {

                            requestPositionPermissions();

                        } else {
                            // With a saved reader and Bluetooth off, enabling is requested with
                            // code 2, whose OK result posts "enableBle". With Bluetooth on it is
                            // posted at once.
                            if (!BleUtil.isBleEnable(SettingsActivity.this)) {
                                BleUtil.enableBluetooth(SettingsActivity.this, REQCODE_ENABLEBLUETOOTH2);
                            } else {
                                EventBus.getDefault().post(new NFCEvent("enableBle"));
                            }
                        }

                        tvNfcCheckValue.setText(simpleitemsArray[1]);
                    }else if(which == 2){
                        // The third option hides the reader row, saves 2 and posts "closeBle",
                        // like the built-in case but without any NFC adapter check.
                        viewNfcDeviceSetting.setVisibility(View.GONE);
                        viewNfcLine.setVisibility(View.GONE);
                        showSnackToast(SettingsActivity.this.getString(R.string.toast_msg_open_sao));
                        getPreferUtil().saveInt("nfc_checked",2);
                        tvNfcCheckValue.setText(simpleitemsArray[2]);
                        EventBus.getDefault().post(new NFCEvent("closeBle"));
                    }
                    dialog.dismiss();
                });
        simpleAlertBuilder.create().show();
    }

    /** 跳转到系统NFC设置界面*/
    private void startNfcSettingsActivity() {
        // If the NFC settings screen cannot be started, the general settings screen opens instead.
        // Request code 0 has no branch in onActivityResult.
        try {
            startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS),0); // 进入手机NFC设置界面
        } catch (Exception e) {
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS),0); // 进入系统设置界面
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop keep the subscriber live only while the
        // screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Dismissing the list on stop also stops any running scan through the dialog's dismiss
        // listener.
        if(bluetoothListDialog != null && bluetoothListDialog.isShowing()){
            bluetoothListDialog.dismiss();
        }
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The subscription is sticky, so an "update" posted while the screen was stopped is still
     * delivered on the next register. It runs on the main thread, so it may touch views; other
     * tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void updateNfcState(NFCEvent event){
        if(event == null){return;}
        if(StringUtils.isBlank(event.tag)){return;}
        if(event.tag.equals("update")){
            initNfcData();
        }
    }



    /**
     * One instance is reused across scan results. If a newer store is set before a posted run
     * executes, that run shows the newer list.
     */
    class SetDeviceRunnable implements Runnable {

        BluetoothLeDeviceStore bluetoothLeDeviceStore;

        public SetDeviceRunnable(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            this.bluetoothLeDeviceStore = bluetoothLeDeviceStore;
        }

        public void setBluetoothLeDeviceStore(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            this.bluetoothLeDeviceStore = bluetoothLeDeviceStore;
        }

        @Override
        public void run() {
            // Replaces the whole dialog list with every device in the current store, passing the
            // screen height along.
            bluetoothListDialog.setAllList(bluetoothLeDeviceStore.getDeviceList(), getScreenHeight());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 are handled only on RESULT_OK. Code 1 continues the permission and scan
        // chain, code 2 posts "enableBle", and RC_LOCATION returns from the app settings screen
        // with any result and scans only if the location permission is now granted.
        if(resultCode == RESULT_OK || requestCode == RC_LOCATION){
            if (requestCode == REQCODE_ENABLEBLUETOOTH) {
                requestPositionPermissions();
            } else if(requestCode == REQCODE_ENABLEBLUETOOTH2){
                EventBus.getDefault().post(new NFCEvent("enableBle"));
            } else if (requestCode == RC_LOCATION) {
                // RC_LOCATION comes back from the app settings screen opened by AppSettingsDialog;
                // the scan chain resumes only if coarse location was granted there.
                if(EasyPermissions.hasPermissions(SettingsActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)){
                    enableBluetooth();
                }
            }
        }
    }
    /**
     * Shared by the runtime request, the AppSettingsDialog and onActivityResult, so all three
     * paths recognize the location flow.
     */
    private final int RC_LOCATION = 10002;
    public void requestPositionPermissions(){
        String[] perm = {
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Runtime permissions start at API 23; below that the permission is granted at install, so
        // the chain goes straight to enabling Bluetooth.
        if(Build.VERSION.SDK_INT > 22){
            if(EasyPermissions.hasPermissions(this,perm)){
                enableBluetooth();
            } else {
                EasyPermissions.requestPermissions(this,
                        "需要获取模糊定位权限,以保证蓝牙功能正常使用",
                        RC_LOCATION,perm);
            }

        } else {
            enableBluetooth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, SettingsActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Only the location request code continues the chain; a grant for any other code does
        // nothing here.
        if (requestCode==RC_LOCATION) {
            enableBluetooth();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        String title = "权限已经被您拒绝";
        String rationale = "如果不打开此权限，手机可能不会识别紧急报警电话,点击确定去打开权限";
        if (requestCode==RC_LOCATION) {
            title = "模糊定位权限已经被您拒绝";
            rationale = "如果不打开此权限，将无法连接蓝牙读卡器,点击确定去打开权限";
        }
        // Permanent denial of location opens the app settings dialog with RC_LOCATION, so the
        // return reaches onActivityResult. For other codes it only saves
        // is_need_permission_contact as false. A non-permanent denial shows the tip dialog
        // instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            if (requestCode == RC_LOCATION) {
                new AppSettingsDialog.Builder(this)
                        .setTitle(title)
                        .setRationale(rationale)
                        .setRequestCode(requestCode)
                        .build().show();
            } else {
                getPreferUtil().saveBoolean("is_need_permission_contact",false);
            }
        } else {
            showTipDialog(requestCode);
        }
    }

    /**
     * The dialog cannot be cancelled. For location, "取消" asks for the permission again and "拒绝"
     * only dismisses; for other codes both buttons just dismiss.
     */
    private void showTipDialog(int requestCode) {
        String message = "拒绝联系人权限，手机可能不会识别紧急报警电话";
        if (requestCode == RC_LOCATION) {
            message = "拒绝模糊定位权限，将无法连接蓝牙读卡器";
        }
        new AlertDialog.Builder(mContext)
                .setTitle("提醒")
                .setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (requestCode==RC_LOCATION) {
                        requestPositionPermissions();
                    }
                })
                .setPositiveButton("拒绝", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create().show();
    }
}
