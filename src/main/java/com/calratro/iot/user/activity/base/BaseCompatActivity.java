package com.calratro.iot.user.activity.base;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.start.SystemApplication;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.cons.Urls;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.util.push.PushUtils;
import com.calratro.iot.user.vo.BuildingVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.BaseParams;
import com.calratro.iot.user.widget.dialog.CommonTitleCancelDialog;
import com.calratro.iot.user.widget.toast.ToastUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

/**
 * Base of the app's screens, the activity twin of fragment.base.BaseFragment: it keeps the
 * context, the preferences, one progress dialog and one alert dialog per screen, the optional
 * toolbar (id toolbar) with its back navigation and options menu, and registers the screen with
 * SystemApplication so that logout and forced updates can close every screen.
 */
public class BaseCompatActivity extends AppCompatActivity {
    protected Context mContext;
    protected Toolbar toolbar;
    private PreferUtil mPreferUtil;
    private ProgressDialog progressDialog;
    private CommonTitleCancelDialog customDialog;
    private List<BuildingVO> buildings;
    private DelegateRespTask<ResData> getBuildingsQueryTermsTask;

    private int screenWidth = 480;
    private int screenHeight = 800;
    private double density = 1.5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPreferUtil = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        SystemApplication.getInstance().addActivity(this);
    }

    /**
     * Called by subclasses once their content view is set. The flag means what each subclass
     * makes of it; the base binds the layout's toolbar, if it has one, with back navigation.
     */
    protected void initView(boolean flag) {
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
            }
            toolbar.setNavigationOnClickListener(v -> onNavigationBack());
            listenToolbarDoubleClick();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Back arrow of the toolbar or action bar.
     */
    protected void onNavigationBack() {
        finish();
    }

    protected void hideToolBar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Menu resource of the screen's options menu; 0 shows none.
     */
    protected int getOptionsMenuResId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getOptionsMenuResId() != 0) {
            getMenuInflater().inflate(getOptionsMenuResId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onNavigationBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Screens that must not show alarm popups (the splash) return false.
     */
    protected boolean checkAlarm() {
        return true;
    }

    protected void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void showSnackToast(String msg) {
        if (StringUtils.isNotBlank(msg) && !isFinishing()) {
            ToastUtil.showToast(this, msg);
        }
    }

    protected void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    protected void showProgressDialog(String message, boolean cancelable) {
        closeProgressDialog();
        progressDialog = ProgressDialog.show(this, "", message, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(cancelable);
    }

    public void updateProgressDialog(String message) {
        updateProgressDialog(message, true);
    }

    protected void updateProgressDialog(String message, boolean cancelable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        } else {
            showProgressDialog(message, cancelable);
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public <T> T json4Obj(String str, Class<T> clazz) {
        if (StringUtils.isBlank(str))
            return null;
        try {
            return JSONObject.parseObject(str, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            errorLogUpload(getClass().getName() + "json4Obj", e);
            return null;
        }
    }

    public <T> List<T> json4Objs(String str, Class<T> clazz) {
        if (StringUtils.isBlank(str))
            return null;
        try {
            return JSONArray.parseArray(str, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            errorLogUpload(getClass().getName() + "json4Objs", e);
            return null;
        }
    }

    protected <T> T json4Obj(String str, TypeReference<T> typeRef) {
        if (StringUtils.isBlank(str))
            return null;
        try {
            return JSON.parseObject(str, typeRef);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void errorLogUpload(String tag, Throwable ex) {
        OkHttpUtil.errorLogUpload(tag, ex);
    }

    protected void errorLogUpload(String tag, String error) {
        OkHttpUtil.errorLogUpload(tag, error);
    }

    public PreferUtil getPreferUtil() {
        return mPreferUtil;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public double getDensity() {
        return density;
    }

    /**
     * Stores the type under "extra_navtype", the key the tab fragments read.
     */
    protected Bundle createNavTypeBundle(int type) {
        Bundle b = new Bundle();
        b.putInt("extra_navtype", type);
        return b;
    }

    protected CommonTitleCancelDialog showCustomAlert(String title, String msg, String confirmText,
                                                      View.OnClickListener listener) {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        customDialog = new CommonTitleCancelDialog(this);
        customDialog.setOnDialogClickListener(listener);
        if (StringUtils.isNotBlank(title))
            customDialog.setDialogTitle(title);
        if (StringUtils.isNotBlank(msg))
            customDialog.setDialogMessage(msg);
        if (StringUtils.isNotBlank(confirmText))
            customDialog.setConfirmButtonText(confirmText);
        customDialog.show();
        return customDialog;
    }

    public void customDialogDismiss() {
        if (customDialog != null && customDialog.isShowing())
            customDialog.dismiss();
    }

    /**
     * Binds (alias = login name) or, with a null alias, unbinds this phone from the push
     * services.
     */
    protected void setAliasAndTags(String alias, Set<String> tags) {
        if (StringUtils.isBlank(alias)) {
            PushUtils.getInstance().unRegistPhonePush(getApplicationContext());
        } else {
            PushUtils.getInstance().registPhonePush(getApplicationContext());
        }
    }

    /**
     * The cloud push account is the phone push's alias, so unbinding it is the same step.
     */
    protected void unbind4AliyunPush() {
        PushUtils.getInstance().unRegistPhonePush(getApplicationContext());
    }

    /**
     * Address of the device portal page ("设备说"/"设备邦") for an action (login, logout) and a
     * portal type, signed in as the current account.
     */
    public String getDeviceSayUrl(String action, String type) {
        UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
        String loginName = getPreferUtil().getString("accName", "");
        return MessageFormat.format("{0}?act={1}&type={2}&loginName={3}&orgId={4}", Urls.APP_DEVICES_URL,
                action, type, loginName, userVO == null ? "" : String.valueOf(userVO.getOrgId()));
    }

    protected List<BuildingVO> getBuildings() {
        return buildings;
    }

    protected void getBuildingsQueryTerms() {
        if (getBuildingsQueryTermsTask == null) {
            getBuildingsQueryTermsTask = new DelegateRespTask<>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                    String params = userVO == null ? null : new BaseParams(userVO.getOrgId()).toString();
                    ResData resData = OkHttpUtil.getResDataCommon(mContext, "https://iot-api.example/odaw/buildings", params, Urls.DEFAULT_MINUTE * 10);
                    if (resData.getCode() != 201)
                        resData = OkHttpUtil.getResDataCommon(mContext, "https://iot-api.example/odaw/buildings", params, Urls.DEFAULT_MINUTE * 10);
                    return resData;
                }

                @Override
                public void onPostExecute(ResData resData) {
                    if (resData.getCode() != 201) {
                        showSnackToast(resData.getMessage());
                    } else {
                        buildings = json4Objs(resData.getData(), BuildingVO.class);
                        buildingsQueryCallback(buildings);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        getBuildingsQueryTermsTask.execute();
    }

    /**
     * Hook called on the main thread after a successful buildings query.
     */
    protected void buildingsQueryCallback(List<BuildingVO> buildings) {
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        customDialogDismiss();
        if (getBuildingsQueryTermsTask != null) {
            getBuildingsQueryTermsTask.cancelTasks();
        }
        SystemApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private long lastToolbarClickTime;

    /**
     * Two taps on the toolbar within 300 ms call onToolbarDoubleClick.
     */
    private void listenToolbarDoubleClick() {
        toolbar.setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            if (now - lastToolbarClickTime < 300) {
                lastToolbarClickTime = 0;
                onToolbarDoubleClick();
            } else {
                lastToolbarClickTime = now;
            }
        });
    }

    /**
     * Double tap on the toolbar; screens with long content scroll it back to the top.
     */
    protected void onToolbarDoubleClick() {
    }

    private boolean front;

    @Override
    protected void onResume() {
        super.onResume();
        front = true;
    }

    @Override
    protected void onPause() {
        front = false;
        super.onPause();
    }

    /**
     * Whether this screen is in the foreground (between onResume and onPause).
     */
    public boolean isFront() {
        return front;
    }

    /**
     * The bound toolbar (id toolbar), null when the layout has none; anchor of the toolbar popups.
     */
    protected Toolbar getToolBar() {
        return toolbar;
    }

    /**
     * The alert dialog with both buttons named: the cancel button runs cancelListener, the
     * confirm button confirmListener.
     */
    protected CommonTitleCancelDialog showCustomAlert(String title, String msg, String cancelText,
                                                      View.OnClickListener cancelListener, String confirmText,
                                                      View.OnClickListener confirmListener) {
        CommonTitleCancelDialog dialog = showCustomAlert(title, msg, confirmText, confirmListener);
        dialog.setOnCanelDialogClickListner(cancelListener);
        if (StringUtils.isNotBlank(cancelText))
            dialog.setCancelButtonText(cancelText);
        return dialog;
    }

    private boolean editMenuVisible = true;

    /**
     * Hides the items of the screen's options menu (getOptionsMenuResId) until showEditMenu.
     */
    protected void hiddenEditMenu() {
        editMenuVisible = false;
        invalidateOptionsMenu();
    }

    protected void showEditMenu() {
        editMenuVisible = true;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(editMenuVisible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets the toolbar's navigation icon; null removes it. Does nothing without a toolbar.
     */
    protected void setNavigationIcon(Drawable icon) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }
}
