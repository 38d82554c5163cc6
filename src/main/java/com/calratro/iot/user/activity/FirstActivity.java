/*
 * Runs the launch screen: it shows branding and a slogan, checks for an app update, then sends the
 * user to login or to the main screen. onCreate builds the views and fills the logo and title from
 * the stored user, then posts a delayed handler message that starts the version check. The check's
 * callback either shows an update dialog or calls pauseAndRedirect. pauseAndRedirect may first
 * show the first-run agreement dialog, then initializes the SDK and either auto-logs in with saved
 * credentials or opens the login screen; a successful login opens the main screen. Separately, a
 * stored user whose agreement flag is unset is asked to accept the terms, and the answer is sent
 * to the server. The handler, async tasks and dialog are held in fields so onDestroy can cancel or
 * dismiss them.
 */
package com.calratro.iot.user.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.comm.dialog.UserServiceAgreementDialog;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.process.update.AppCheckUpdate;
import com.calratro.iot.user.process.update.CheckVersionAsyncTask;
import com.calratro.iot.user.process.update.IcheckVersionCallBack;
import com.calratro.iot.user.service.DataSynService;
import com.calratro.iot.user.service.MessageService;
import com.calratro.iot.user.start.SystemApplication;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.IntentUtil;
import com.calratro.iot.user.util.SharedInfo;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.task.LoginAndGetCompanyCallback;
import com.calratro.iot.user.util.task.LoginAndGetCompanyTask;
import com.calratro.iot.user.vo.AppVersionVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;

import java.text.MessageFormat;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FirstActivity extends BaseCompatActivity {
    /**
     * Message code the handler reacts to. initData sends it after 1000 ms, and
     * GlideRequestListener sends it after a GIF's total frame time, a fixed delay, or at once if
     * the load fails.
     */
    private static final int WHAT_GIF_FINISH = 1;
    /**
     * Starts true and is never reassigned here, so the handler's condition holds and every
     * WHAT_GIF_FINISH message starts a version check.
     */
    private boolean showWord = true;
    private boolean splashAnimation = false;
    private Handler handler;
    /**
     * Controls whether initData makes the company name visible along with the slogan.
     */
    private boolean showCompany = true;
    /**
     * Set when onActivityResult gets request code 10001. It is never reset, so from then on every
     * onStart calls pauseAndRedirect again.
     */
    private boolean installCancleRelogin = false;
    /**
     * Reloaded from SharedInfo on each pauseAndRedirect call and defaults to true when nothing is
     * stored.
     */
    private boolean isFirst = true;
    private View viewSplash;
    private View viewWord;
    private TextView tvLogo;
    private TextView tvCompany;
    private TextView tvTitle;
    private ImageView ivMiddle;// 中
    private ImageView ivWordRang;// 让
    private ImageView ivWordShe;// 设
    private ImageView ivWordBei;// 备
    private ImageView ivWordGuan;// 管
    private ImageView ivWordLi;// 理
    private ImageView ivWordBian;// 变
    private ImageView ivWordDe;// 得
    private ImageView ivWordGeng;// 更
    private ImageView ivWordJian;// 简
    private ImageView ivWordDan;// 单
    private ImageView ivWordGanTanMark;// 感叹号
    private ImageView gifSplash;
    private ImageView gifSplash1;
    private ImageView loginImg;
    private LinearLayout llLogo;
    /**
     * The tasks and the dialog are kept in fields so onDestroy can cancel or dismiss whatever is
     * still active.
     */
    private CheckVersionAsyncTask checkVersionAsyncTask;
    private LoginAndGetCompanyTask loginTask;
    /**
     * Shared by showAgreementDialog, which reuses an existing instance, and pauseAndRedirect,
     * which always replaces it with a new one.
     */
    private UserServiceAgreementDialog userServiceAgreementDialog;
    /**
     * Created on first use and then reused. Each agreeAgreement call overwrites its state and
     * userId before the task runs.
     */
    private UpdateUsersAgreementCallback updateUsersAgreementCallback;
    private DelegateRespTask<ResData> updateUsersAgreementTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // supportRequestWindowFeature has to run before setContentView, because window features
        // cannot be requested once content is set.
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);
        // initView must come first, because initData sets text and visibility on the fields that
        // initView assigns.
        initView();
        initData();
        String accName = getPreferUtil().getString("accName", "");
        String password = getPreferUtil().getString("accPassword", "");
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        // The agreement dialog appears only when a stored user exists, an account name is saved,
        // and the user's agreement flag is blank or "0". For example, a flag of "1" skips the
        // dialog.
        if (null != userVO && StringUtils.isNotBlank(accName)) {
            if (StringUtils.isBlank(userVO.getAgreementFlag()) || "0".equals(userVO.getAgreementFlag())) {
                showAgreementDialog(userVO.getId());
            }
        }
    }

    /**
     * @Description 初始化View
     */
    private void initView() {
        hideNavigationBar();
        // The casts assume the layout types match; a mismatched view type throws
        // ClassCastException at startup.
        gifSplash = (ImageView) findViewById(R.id.gifSplash);
        gifSplash1 = (ImageView) findViewById(R.id.gifSplash1);
        viewSplash = findViewById(R.id.viewSplash);
        viewWord = findViewById(R.id.viewWord);
        tvLogo = (TextView) findViewById(R.id.tvLogo);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        ivMiddle = (ImageView) findViewById(R.id.ivMiddle);
        ivWordRang = (ImageView) findViewById(R.id.ivWordRang);
        ivWordShe = (ImageView) findViewById(R.id.ivWordShe);
        ivWordBei = (ImageView) findViewById(R.id.ivWordBei);
        ivWordGuan = (ImageView) findViewById(R.id.ivWordGuan);
        ivWordLi = (ImageView) findViewById(R.id.ivWordLi);
        ivWordBian = (ImageView) findViewById(R.id.ivWordBian);
        ivWordDe = (ImageView) findViewById(R.id.ivWordDe);
        ivWordGeng = (ImageView) findViewById(R.id.ivWordGeng);
        ivWordJian = (ImageView) findViewById(R.id.ivWordJian);
        ivWordDan = (ImageView) findViewById(R.id.ivWordDan);
        ivWordGanTanMark = (ImageView) findViewById(R.id.ivWordGanTanMark);


        llLogo = (LinearLayout) findViewById(R.id.llLogo);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        loginImg = (ImageView) findViewById(R.id.loginImg);
    }

    /**
     * @Description 初始化数据
     */
    private void initData() {
        // Bound to the main looper, so handleMessage runs on the UI thread and can read view
        // visibility before starting the version check.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_GIF_FINISH) {
                    if (showWord || viewWord.getVisibility() != View.VISIBLE) {
                        // 检查升级
                        checkVersion();
                    }
                }
            }
        };
        // Branding depends on the stored user. With a logo URL, Glide loads it with full disk
        // caching, high priority and fit-center, and the title shows the system name. With no URL
        // or no user, the bundled logo and the app name are used.
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        if (null != userVO) {
            // The company name is set whenever a user exists, even if the logo URL is empty.
            tvCompany.setText(userVO.getOrgName());
            if (!TextUtils.isEmpty(userVO.getAppLogo())) {
                Glide.with(getApplicationContext())
                        .asDrawable()
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.priorityOf(Priority.HIGH))
                        .apply(RequestOptions.fitCenterTransform()).
                        load(userVO.getAppLogo()).into(loginImg);
                tvTitle.setText(userVO.getSystemName());
            } else {
                loginImg.setImageResource(R.drawable.logo_home);
                tvTitle.setText(getString(R.string.app_name));
            }
        } else {
            loginImg.setImageResource(R.drawable.logo_home);
            tvTitle.setText(getString(R.string.app_name));
        }
        {
            // Every slogan view is shown at once rather than faded in word by word.
            // WHAT_GIF_FINISH is then scheduled 1000 ms later, so the version check starts about
            // one second after launch.
            viewWord.setVisibility(View.VISIBLE);
            tvLogo.setVisibility(View.VISIBLE);
            ivMiddle.setVisibility(View.VISIBLE);
            ivWordRang.setVisibility(View.VISIBLE);
            ivWordShe.setVisibility(View.VISIBLE);
            ivWordBei.setVisibility(View.VISIBLE);
            ivWordGuan.setVisibility(View.VISIBLE);
            ivWordLi.setVisibility(View.VISIBLE);
            ivWordBian.setVisibility(View.VISIBLE);
            ivWordDe.setVisibility(View.VISIBLE);
            ivWordGeng.setVisibility(View.VISIBLE);
            ivWordJian.setVisibility(View.VISIBLE);
            ivWordDan.setVisibility(View.VISIBLE);
            ivWordGanTanMark.setVisibility(View.VISIBLE);
            if (showCompany) {
                tvCompany.setVisibility(View.VISIBLE);
            }
            handler.sendEmptyMessageDelayed(WHAT_GIF_FINISH, 1000);
        }
    }

    /**
     * 文字出现动画监听
     */
    class WordAnimationListener implements Animation.AnimationListener {
        /**
         * Resource id of the word whose fade-in just ended. onAnimationEnd uses it to pick the
         * next word.
         */
        private int viewId;

        public WordAnimationListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Each finished word fades in the next one, in the order Rang, She, Bei, Guan, Li,
            // Bian, De, Geng, Jian, Dan, GanTanMark. When the last word ends, the version check
            // runs one second later. An id outside this chain does nothing.
            switch (viewId) {
                case R.id.ivWordRang:
                    ivWordShe.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordShe)));
                    ivWordShe.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordShe:
                    ivWordBei.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordBei)));
                    ivWordBei.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordBei:
                    ivWordGuan.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordGuan)));
                    ivWordGuan.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordGuan:
                    ivWordLi.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordLi)));
                    ivWordLi.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordLi:
                    ivWordBian.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordBian)));
                    ivWordBian.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordBian:
                    ivWordDe.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordDe)));
                    ivWordDe.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordDe:
                    ivWordGeng.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordGeng)));
                    ivWordGeng.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordGeng:
                    ivWordJian.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordJian)));
                    ivWordJian.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordJian:
                    ivWordDan.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordDan)));
                    ivWordDan.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordDan:
                    ivWordGanTanMark.setAnimation(createWordAnim(new WordAnimationListener(R.id.ivWordGanTanMark)));
                    ivWordGanTanMark.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordGanTanMark:
                    // Uses a new Handler on the calling thread's looper rather than the handler
                    // field.
                    new Handler().postDelayed(() -> checkVersion(), 1000);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 文字图标渐变出现动画
     *
     * @return
     */
    @NonNull
    private Animation createWordAnim(Animation.AnimationListener listener) {
        // Each call loads a new fade-in Animation, so every word gets its own listener instance
        // and the chain can tell which word finished.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * @Description 检查升级
     */
    private void checkVersion() {
        // Below API 11, execute() is used. From API 11 on, the task goes to THREAD_POOL_EXECUTOR,
        // so it does not wait behind other AsyncTasks on the default serial executor.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // 检查升级
        checkVersionAsyncTask = new CheckVersionAsyncTask(this, new CheckVersionCallBack());
        if (sdkVersion < 11) {
            checkVersionAsyncTask.execute();
        } else {
            checkVersionAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 升级检测回调处理
     */
    class CheckVersionCallBack implements IcheckVersionCallBack {

        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(AppVersionVO result) {
            // Code 201 means an update is offered: isForce 1 opens the forced dialog and any other
            // value opens the optional one. Every other code, including 101, 10007 and 403, goes
            // straight to pauseAndRedirect.
            if (result.getCode() == 201) {
                if (result.getIsForce() == 1) {
                    showMustUpdateDialog(result);
                } else {
                    showUpdateDialog(result);
                }
            } else if (result.getCode() == 101) {
                pauseAndRedirect();
            } else if (result.getCode() == 10007) {
                pauseAndRedirect();
            } else if (result.getCode() == 403) {
                pauseAndRedirect();
            } else {
                pauseAndRedirect();
            }
        }

        /**
         * 显示强制更新对话框
         *
         * @param vo
         */
        private void showMustUpdateDialog(AppVersionVO vo) {
            // The listener is built with mustUpdate true. A failed or cancelled download therefore
            // shows at most a toast and never redirects, and the only button offered is the update
            // button.
            ViewUtil.showAlert(mContext, true, new OnDownLoadDialogClickListener(true, vo),
                    "版本更新", AppCheckUpdate.getUpdateMsg(vo), "现在更新");
        }

        /**
         * @Description 显示更新内容
         */
        private void showUpdateDialog(AppVersionVO vo) {
            // A stored "app_lastcheck_ver" equal to the offered versionCode means the user chose
            // not to be reminded about this version, so the dialog is skipped. For example, stored
            // 42 and offered 42 redirects at once, while offered 43 shows the dialog.
            if (getPreferUtil().getInt("app_lastcheck_ver", new int[]{0}) == vo.getVersionCode()) {
                pauseAndRedirect();
                return;
            }
            // Update starts the download, no-tip saves the version and redirects, and later simply
            // dismisses and redirects.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogLightTheme);
            builder.setTitle("版本更新");
            builder.setMessage(AppCheckUpdate.getUpdateMsg(vo));
            builder.setPositiveButton("现在更新", new OnDownLoadDialogClickListener(false, vo));
            builder.setNegativeButton("不再提示", new OnNoTipDialogClickListener(vo));
            builder.setNeutralButton("下次再说", (dialog, which) -> {
                dialog.dismiss();
                pauseAndRedirect();
            });
            AlertDialog alertDialog = builder.create();
            // The dialog cannot be dismissed by the back key or an outside touch, so the flow
            // continues only through one of the three buttons.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }

        /**
         * 不再提示按钮处理
         */
        class OnNoTipDialogClickListener implements DialogInterface.OnClickListener {
            AppVersionVO result;

            public OnNoTipDialogClickListener(AppVersionVO result) {
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This saved version code is what makes showUpdateDialog skip the same version on
                // later launches.
                getPreferUtil().saveInt("app_lastcheck_ver", result.getVersionCode());
                dialog.dismiss();
                pauseAndRedirect();
            }
        }

        /**
         * 下载对话框按钮监听处理
         */
        class OnDownLoadDialogClickListener implements DialogInterface.OnClickListener {
            /**
             * Chooses whether download errors or cancellation keep the user on this screen (forced
             * update) or continue the redirect flow (optional update).
             */
            private boolean mustUpdate;
            private AppVersionVO result;

            public OnDownLoadDialogClickListener(boolean mustUpdate, AppVersionVO result) {
                this.mustUpdate = mustUpdate;
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed for any button, but only the positive button starts the
                // download; other buttons return without further action.
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The AppCheckUpdate instance is not stored, so its results reach this screen
                    // only through the callback below.
                    new AppCheckUpdate(FirstActivity.this, result.getDownloadUrl(), result.getSize(),
                            result.getVersionName(), new AppCheckUpdate.CheckUpdateCallback() {
                        @Override
                        public void onBeforeInstall() {
                            // do nothing
                        }

                        @Override
                        public void onFinish() {
                            // After a finished update, the current date is recorded under
                            // "app_lastcheck_time" and all of this app's notifications are
                            // cleared.
                            getPreferUtil().saveString("app_lastcheck_time", DateUtil.getCurrDate());
                            clearNotification();
                        }

                        @Override
                        public void onError() {
                            // On a forced update, an error only shows a toast and the user stays
                            // here. On an optional update, the toast is followed by the normal
                            // redirect.
                            if (mustUpdate) {
                                showSnackToast("下载异常，本次更新失败！");
                            } else {
                                showSnackToast("下载异常，更新失败，请稍候...");
                                pauseAndRedirect();
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling a forced update does nothing, so the forced dialog's
                            // outcome is either a finished update or staying on this screen.
                            if (!mustUpdate) {
                                showSnackToast("本次更新取消，请稍候...");
                                pauseAndRedirect();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 清除通知
     */
    private void clearNotification() {
        // 清除通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, so the check avoids a crash. cancelAll removes every
        // notification this app has posted.
        if (null != notificationManager) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 去主界面
     */
    private void toMain() {
        // Each service is started only if IntentUtil reports it is not already running. Each check
        // has its own try block, so a failure with the first service still lets the second start
        // and navigation go ahead.
        try {
            if (!IntentUtil.isServiceWorked(FirstActivity.this, "DataSynService")) {
                Intent intent = new Intent(getApplicationContext(), DataSynService.class);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!IntentUtil.isServiceWorked(FirstActivity.this, "MessageService")) {
                Intent intent = new Intent(getApplicationContext(), MessageService.class);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens MainActivity with a zoom transition, then finishes so the back key does not return
        // to this screen.
        Intent intent = new Intent();
        intent.setClass(FirstActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_to_center_in, R.anim.zoom_to_center_out);
        FirstActivity.this.finish();
    }

    private void toLogin() {
        // Clears notifications and the push alias, tags and binding before showing login, so a
        // logged-out device stops receiving this account's pushes.
        clearNotification();
        // 清除别名和标记
        setAliasAndTags(null, null);
        // 解绑阿里云推送
        unbind4AliyunPush();
        FirstActivity activity = this;
        // Delayed 500 ms on the handler field. Because onDestroy removes every pending callback on
        // that handler, a destroyed activity will not open the login screen.
        handler.postDelayed(() -> {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.zoom_to_center_in, R.anim.zoom_to_center_out);
            activity.finish();
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the redirect after returning from the activity launched with request code 10001.
        if (installCancleRelogin) {
            pauseAndRedirect();
        }
    }

    /**
     * 跳转（登录或主界面）
     */
    private void pauseAndRedirect() {
        // The stored value is cast to Boolean, so the "isFirst" key must hold a Boolean.
        isFirst = (Boolean) SharedInfo.getInstance().getValue("isFirst", true);
        if (isFirst) {
            // First run: a new agreement dialog replaces the field. Agreeing saves "isFirst"
            // false, initializes the SDK and follows the same credential branch as returning
            // users. Declining keeps "isFirst" true and finishes, so the next launch asks again.
            userServiceAgreementDialog = new UserServiceAgreementDialog(this);
            FirstActivity activity = this;
            userServiceAgreementDialog.setOnDialogClickListener((view) -> {
                userServiceAgreementDialog.dismiss();
                if (view.getId() == R.id.btnOk) {
                    SharedInfo.getInstance().saveValue("isFirst", false);
                    // sdk 初始化
                    SystemApplication.getInstance().sdkINit();
                    String accName = activity.getPreferUtil().getString("accName", "");
                    String password = activity.getPreferUtil().getString("accPassword", "");
                    if (StringUtils.isBlank(accName) || StringUtils.isBlank(password)) {
                        toLogin();
                    } else {
                        autoLogin(accName, password);
                    }
                } else if (view.getId() == R.id.btnCanel) {
                    SharedInfo.getInstance().saveValue("isFirst", true);
                    activity.finish();
                }
            });
            userServiceAgreementDialog.show();
        } else {
            // sdk 初始化
            SystemApplication.getInstance().sdkINit();
            String accName = getPreferUtil().getString("accName", "");
            String password = getPreferUtil().getString("accPassword", "");
            // A blank account name or password goes to login; otherwise the saved pair is used for
            // an automatic login.
            if (StringUtils.isBlank(accName) || StringUtils.isBlank(password)) {
                toLogin();
            } else {
                autoLogin(accName, password);
            }
        }
    }

    private void autoLogin(String accName, String password) {
        // The task is kept in loginTask so onDestroy can cancel it. Its result arrives in
        // LoginCallback.
        loginTask = new LoginAndGetCompanyTask(FirstActivity.this, new LoginCallback());
        loginTask.execute(accName, password);
    }

    /**
     * 登录回调处理
     */
    class LoginCallback implements LoginAndGetCompanyCallback {
        public LoginCallback() {
        }

        @Override
        public void onPostExecute(ResData result) {
            // Code 201 opens the main screen. Any other code shows the server's message and then
            // clears the push state and goes to login.
            if (result.getCode() == 201) {
                toMain();
            } else {
                showSnackToast(result.getMessage());
                toLogin();
            }
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            installCancleRelogin = true;
        } else if (requestCode == 16061) {
            initData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    /**
     * 显示用户服务和隐私条款dialog
     */
    private void showAgreementDialog(String userId) {
        // An existing dialog is reused, but its listener is replaced on every call. OK records "1"
        // for the user; cancel records "0" and finishes the activity.
        if (null == userServiceAgreementDialog) {
            userServiceAgreementDialog = new UserServiceAgreementDialog(this);
        }
        FirstActivity activity = this;
        userServiceAgreementDialog.setOnDialogClickListener((view) -> {
            userServiceAgreementDialog.dismiss();
            if (view.getId() == R.id.btnOk) {
                agreeAgreement("1", userId);
            } else if (view.getId() == R.id.btnCanel) {
                agreeAgreement("0", userId);
                activity.finish();
            }
        });
        userServiceAgreementDialog.show();
    }

    /**
     * 更新用户协议状态
     *
     * @param state
     * @param userId
     */
    private void agreeAgreement(String state, String userId) {
        if (null == updateUsersAgreementCallback) {
            updateUsersAgreementCallback = new UpdateUsersAgreementCallback();
        }
        // State and user id are set before execute, because the background request reads them from
        // the shared callback when it builds the URL.
        updateUsersAgreementCallback.setState(state);
        updateUsersAgreementCallback.setUserId(userId);
        if (null == updateUsersAgreementTask) {
            updateUsersAgreementTask = new DelegateRespTask<>(updateUsersAgreementCallback);
        }
        updateUsersAgreementTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: pending handler messages go first so no delayed version check or login
        // launch runs on a destroyed activity. Then the running tasks are cancelled, a visible
        // dialog is dismissed so its window is released, Glide's memory cache is cleared, and
        // super runs last.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (this.checkVersionAsyncTask != null && checkVersionAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.checkVersionAsyncTask.cancel(true);
        }
        if (null != loginTask) {
            loginTask.cancelTasks();
        }
        if (null != userServiceAgreementDialog && userServiceAgreementDialog.isShowing()) {
            userServiceAgreementDialog.dismiss();
            userServiceAgreementDialog = null;
        }
        if (null != updateUsersAgreementTask && !updateUsersAgreementTask.isFinished()) {
            updateUsersAgreementTask.cancelTasks();
        }
        Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    @Override
    protected boolean checkAlarm() {
        // Overrides the base-class hook with false for this screen.
        return false;
    }

    /**
     * 更新用户协议状态回调
     */
    class UpdateUsersAgreementCallback implements DelegateRespCallback<ResData> {

        String state;
        String userId;

        public UpdateUsersAgreementCallback() {
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public ResData doInBackground() {
            // MessageFormat replaces {0} with userId and {1} with state. For example, userId "u1"
            // and state "1" give a path ending in /agreement/u1/1.
            String url = "http://agreement-server.example/odaw/users/agreement/{0}/{1}";
            return OkHttpUtil.patchResDataCommon(FirstActivity.this, MessageFormat.format(url, userId, state));
        }

        @Override
        public void onPostExecute(ResData resData) {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * GlideRequestListener
     */
    class GlideRequestListener implements RequestListener<Drawable> {
        /**
         * Fallback display time in seconds for non-GIF images. A value of 3 gives a 3000 ms delay,
         * and 0 or less gives 1000 ms.
         */
        private long playSeconds;

        public GlideRequestListener(long playSeconds) {
            this.playSeconds = playSeconds;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // On a failed load, the finish message is sent at once so the launch flow still
            // reaches the version check.
            handler.sendEmptyMessageDelayed(WHAT_GIF_FINISH, 0);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // A GIF is set to play once. Its on-screen time is the sum of its per-frame delays,
            // read by a decoder over the GIF's own buffer; for example, 20 frames at 50 ms each
            // give a 1000 ms delay. The message is sent only for the first resource, so a later
            // resource does not trigger a second check.
            if (resource instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) resource;
                gifDrawable.setLoopCount(1);
                if (isFirstResource) {
                    int duration = 0;
                    StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(getApplicationContext()).getBitmapPool()),
                            new GifHeaderParser().setData(gifDrawable.getBuffer()).parseHeader(), gifDrawable.getBuffer());
                    for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                        duration += decoder.getDelay(i);
                    }
                    handler.sendEmptyMessageDelayed(WHAT_GIF_FINISH, duration);
                }
            } else {
                handler.sendEmptyMessageDelayed(WHAT_GIF_FINISH, playSeconds > 0 ? playSeconds * 1000 : 1000);
            }
            // Returning false lets Glide still place the drawable into the target view.
            return false;
        }
    }
}
