/*
 * Shared base for the app's support-library fragments. It measures the screen and dp paddings in
 * onCreate, and manages one tracked progress dialog and one tracked alert dialog. It also offers
 * JSON helpers that return null on failure, and loads the organisation's building list in the
 * background. Fragment state is written as a Bundle into the fragment's arguments in
 * onSaveInstanceState and onDestroyView, and read back in onActivityCreated. Subclasses add
 * entries through onSaveState and onRestoreState, and receive loaded buildings through
 * buildingsQueryCallback. A visibility flag, updated from several lifecycle callbacks, gates
 * toasts.
 */
package com.calratro.iot.user.fragment.base;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.android.third.widget.snackbar.SnackBar;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.cons.Urls;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.BuildingVO;
import com.calratro.iot.user.vo.ResData;
import com.calratro.iot.user.vo.UserVO;
import com.calratro.iot.user.vo.params.BaseParams;
import com.calratro.iot.user.widget.dialog.CommonTitleCancelDialog;
import com.calratro.iot.user.widget.toast.ToastUtil;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The hosting activity may implement BackHandledInterface to be told which fragment started most
 * recently.
 */
public class BaseFragment extends Fragment {
    /**
     * Runtime simple class name, so log entries from vibrate name the concrete subclass rather
     * than BaseFragment.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * 震动对象
     */
    private static Vibrator vibrator;

    /**
     * Only the most recent progress dialog is held; showProgressDialog closes it before replacing
     * it, and closeProgressDialog keeps the reference after dismissing.
     */
    private ProgressDialog progressDialog;

    /**
     * Set in onCreate only when the activity implements the interface, otherwise null; onStart
     * checks it before use.
     */
    protected BackHandledInterface mBackHandledInterface;
    private SnackBar snackBar;
    private PreferUtil mPreferUtil;

    /**
     * Placeholder metrics kept until onCreate measures the display; on SDK 13 to 16, screenHeight
     * keeps its previous value if the reflective height call fails.
     */
    private int screenWidth = 480;
    private int screenHeight = 800;
    private double density = 1.5;

    /**
     * Pixel sizes for 5, 10 and 15 dp, computed in onCreate and written to the state bundle only
     * when positive.
     */
    private int padding5;
    private int padding10;
    private int padding15;

    public int getPadding5() {
        return padding5;
    }

    public int getPadding10() {
        return padding10;
    }

    public int getPadding15() {
        return padding15;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.t("电易云-页面").d(getClass().getName());
        // Preferences helper from the shared bean factory, handed out through getPreferUtil.
        mPreferUtil = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        // Screen metrics and paddings are read from the attached activity on every creation, then
        // may be overwritten by onRestoreState when onActivityCreated runs later.
        getScreenWidthAndHeight();
        initPadding();

        // The activity is kept as the back handler only if it implements BackHandledInterface;
        // onStart then reports this fragment to it.
        if (!(getActivity() instanceof BackHandledInterface)) {
            mBackHandledInterface = null;
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    private void initPadding() {
        padding5 = ViewUtil.dip2px(getActivity(), 5);
        padding10 = ViewUtil.dip2px(getActivity(), 10);
        padding15 = ViewUtil.dip2px(getActivity(), 15);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 默认震动50毫秒
     */
    protected void vibrate() {
        vibrate(50);
    }

    /**
     * 震动
     *
     * @param sec 震动时长（毫秒）
     */
    protected void vibrate(long sec) {
        try {
            // The Vibrator is static, fetched once and then shared by every BaseFragment instance;
            // if getActivity() is null, the resulting exception is caught and logged through
            // DebugUtil.
            if (vibrator == null) {
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(sec);
        } catch (Exception e) {
            DebugUtil.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 显示进度对话框
     *
     * @param resId
     */
    protected void showProgressDialog(int resId) {
        showProgressDialog(getString(resId), true);
    }

    /**
     * 显示进度对话框
     *
     * @param message
     */
    protected void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * 显示进度对话框
     *
     * @param message    消息内容
     * @param cancelable 是否可以取消
     */
    protected void showProgressDialog(String message, boolean cancelable) {
        // Any showing dialog is dismissed first, so at most one tracked progress dialog is
        // visible.
        closeProgressDialog();
        // The dialog is created indeterminate and cancelable, and the next two lines override
        // that: touching outside never cancels it, and back-press cancelling follows the
        // cancelable argument.
        progressDialog = ProgressDialog.show(getActivity(), "", message, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(cancelable);
    }

    /**
     * 更新进度对话框
     *
     * @param message
     */
    public void updateProgressDialog(String message) {
        // The public one-argument form always allows cancelling.
        updateProgressDialog(message, true);
    }

    /**
     * 更新进度对话框，未显示时则显示
     *
     * @param message    消息内容
     * @param cancelable 是否可以取消
     */
    protected void updateProgressDialog(String message, boolean cancelable) {
        // A showing dialog is updated in place; otherwise, including after the user cancelled it,
        // a new dialog is shown with the message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        } else {
            showProgressDialog(message, cancelable);
        }
    }

    /**
     * 关闭进度对话框
     */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取屏幕宽度和高度
     */
    private void getScreenWidthAndHeight() {
        // Width and density always come from DisplayMetrics, but height depends on SDK level. SDK
        // 13 reads getRealHeight by reflection, 14 to 16 read getRawHeight, and all other levels
        // use dm.heightPixels. For example, SDK 15 fails the == 13 test, passes > 13 and calls
        // getRawHeight.
        int Build_VERSION = Build.VERSION.SDK_INT;

        DisplayMetrics dm = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        display.getMetrics(dm);

        screenWidth = dm.widthPixels;
        density = dm.density;

        if (Build_VERSION >= 13 && Build_VERSION <= 16) {

            if (Build_VERSION == 13) {

                try {
                    Method heightGetter = display.getClass()
                            .getMethod("getRealHeight");
                    screenHeight = (Integer) heightGetter.invoke(display);
                } catch (Exception e) {
                    // A failed reflective call only prints the stack trace, leaving screenHeight
                    // at its prior value.
                    e.printStackTrace();
                }
            } else {
                if (Build_VERSION > 13) {

                    try {
                        Method heightGetter = display.getClass()
                                .getMethod("getRawHeight");
                        screenHeight = (Integer) heightGetter.invoke(display);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            screenHeight = dm.heightPixels;
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param mEditText 输入框
     */
    protected void hideSoftInput(final View mEditText) {
        // Nothing happens for a null view or a fragment not added to its activity; any error from
        // the input manager is only printed.
        if (mEditText != null && isAdded()) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Service.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     *
     *
     * json相关======================================================
     *
     *
     */
    protected <T> T json4Obj(String str, Class<T> clazz) {
        // Blank input and parse failures both return null, so callers must null-check; a failure
        // is also passed to errorLogUpload under the class name joined directly to the method
        // name.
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

    protected <T> List<T> json4Objs(String str, Class<T> clazz) {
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

    /**
     * Variant for generic targets described by a TypeReference; unlike the Class-based forms, a
     * parse failure here is not passed to errorLogUpload.
     */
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

    public void setOnDialogCloseClickListener(View.OnClickListener onDialogCloseClickListener) {
        this.onDialogCloseClickListener = onDialogCloseClickListener;
    }

    View.OnClickListener onDialogCloseClickListener;

    /*
     *
     *
     *
     * 自定义对话框==================================================================
     *
     */

    protected CommonTitleCancelDialog showCustomAlert(String msg) {
        // Overload chain: showCustomAlert(msg) goes to (null, msg), then to (title, msg, null,
        // null), then to the five-argument form with a null cancel text. That ends in the
        // six-argument builder with textColor 0, which leaves the message colour unchanged.
        return showCustomAlert(null, msg);
    }

    protected CommonTitleCancelDialog showCustomAlert(String title, String msg) {
        return showCustomAlert(title, msg, null, null);
    }

    protected CommonTitleCancelDialog showCustomAlert(String title, String msg,
                                                      String confirmText, View.OnClickListener listener) {
        return showCustomAlert(title, msg, null, confirmText, listener);
    }

    protected CommonTitleCancelDialog showCustomAlert(String title, String msg,
                                                      String canelText, String confirmText, View.OnClickListener listener) {
        return showCustomAlert(title, msg, canelText, confirmText, 0, listener);
    }

    /**
     * Forwards with textColor 0 to the seven-argument builder, which takes two separate listeners.
     */
    protected CommonTitleCancelDialog showCustomAlert(String title, String msg,
                                                      String confirmText, View.OnClickListener listener, String cancelText, View.OnClickListener cancelListener) {
        return showCustomAlert(title, msg, confirmText, listener, cancelText, 0, cancelListener);
    }

    protected CommonTitleCancelDialog showCustomAlert(String title, String msg,
                                                      String confirmText, View.OnClickListener listener, String cancelText, int textColor, View.OnClickListener cancelListener) {
        // A new dialog is built for each call. Setters below run only for non-blank text and
        // non-zero colour, so a field left empty keeps the layout's text.
        if (customDialog != null && customDialog.isShowing())
            customDialog.dismiss();
        // This builder creates the dialog with getContext(), the other builder with getActivity().
        customDialog = new CommonTitleCancelDialog(getContext());
        // The cancel listener is only set when given, but the other listener is always set,
        // even to null.
        if (cancelListener != null)
            customDialog.setOnDialogClickListener(cancelListener);
        customDialog.setOnCanelDialogClickListner(listener);
        if (StringUtils.isNotBlank(title))
            customDialog.setDialogTitle(title);
        if (StringUtils.isNotBlank(msg))
            customDialog.setDialogMessage(msg);
        if (StringUtils.isNotBlank(confirmText))
            customDialog.setCancelButtonText(confirmText);
        if (StringUtils.isNotBlank(cancelText))
            customDialog.setConfirmButtonText(cancelText);
        if (textColor != 0)
            customDialog.setDialogMessageTextColor(textColor);
        customDialog.show();
        return customDialog;
    }

    /**
     * Only one listener is accepted here; when it is null, no click listener is set on the dialog
     * at all.
     */
    protected CommonTitleCancelDialog showCustomAlert(String title, String msg,
                                                      String canelText, String confirmText, int textColor, View.OnClickListener listener) {
        // Dismisses whichever dialog either builder left in customDialog before replacing it.
        if (customDialog != null && customDialog.isShowing())
            customDialog.dismiss();
        customDialog = new CommonTitleCancelDialog(getActivity());
        if (listener != null)
            customDialog.setOnDialogClickListener(listener);
        if (StringUtils.isNotBlank(title))
            customDialog.setDialogTitle(title);
        if (StringUtils.isNotBlank(msg))
            customDialog.setDialogMessage(msg);
        if (StringUtils.isNotBlank(canelText))
            customDialog.setCancelButtonText(canelText);
        if (StringUtils.isNotBlank(confirmText))
            customDialog.setConfirmButtonText(confirmText);
        if (textColor != 0)
            customDialog.setDialogMessageTextColor(textColor);
        customDialog.show();
        return customDialog;
    }

    /**
     * Single slot shared by both builders and customDialogDismiss; only the latest dialog can be
     * dismissed through it.
     */
    private CommonTitleCancelDialog customDialog;

    public void customDialogDismiss() {
        if (customDialog != null && customDialog.isShowing())
            customDialog.dismiss();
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

    protected void showSnackToast(String msg) {
        try {
            // A toast is shown only when four checks pass: the fragment is added, the tracked
            // visibility flag is true, the optional argument extra_isvisibletouser is not false
            // (it counts as true when absent), and the message is not blank. Exceptions are
            // printed and swallowed.
            boolean visibleToUser = true;
            if (getArguments() != null &&
                    getArguments().containsKey("extra_isvisibletouser")) {
                visibleToUser = getArguments().getBoolean("extra_isvisibletouser");
            }
            if (isAdded() && isVisibleToUser() && visibleToUser && StringUtils.isNotBlank(msg)) {
                ToastUtil.showToast(getActivity(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null throwable, or blank crash text from DebugUtil.getCrashInfo, is dropped before
     * reaching the string overload.
     */
    protected void errorLogUpload(String TAG, Throwable ex) {
        if (ex == null)
            return;
        String error = DebugUtil.getCrashInfo(ex);
        if (StringUtils.isBlank(error))
            return;
        errorLogUpload(TAG, error);
    }

    /**
     * Empty in this class, so reports from json4Obj and json4Objs go nowhere unless a subclass
     * overrides it.
     */
    protected void errorLogUpload(String TAG, String error) {
    }

    public PreferUtil getPreferUtil() {
        return mPreferUtil;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the host always holds the most recently started fragment built
        // on this base.
        if (null != mBackHandledInterface) mBackHandledInterface.setSelectedFragment(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restoring here, after onCreate has measured the screen and paddings, lets saved paddings
        // replace the freshly computed ones.
        super.onActivityCreated(savedInstanceState);
        // 自动恢复数据
        restoreStateFromArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is copied into the arguments both here and in onDestroyView, so it is kept when
        // only the view is destroyed as well as when the fragment is recreated.
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveStateToArguments();
        // The building request task, if one was ever created, is cancelled along with the view.
        if (getBuildingsQueryTermsTask != null) {
            getBuildingsQueryTermsTask.cancelTasks();
        }
    }

    /**
     * Last bundle built by saveState; kept so a later save without a view can still write it back.
     */
    Bundle savedState;

    private void saveStateToArguments() {
        // Without a view, saveState is skipped and the previous savedState, possibly the one
        // restored from arguments, is written again.
        if (getView() != null) {
            savedState = saveState();
        }
        if (savedState != null) {
            Bundle b = getArguments();
            // Fragments created without arguments get nothing persisted, since there is no bundle
            // to write into.
            if (b != null) {
                b.putBundle(KEY_FRAGMENT_CACHE_DATA, savedState);
            }
        }
    }

    private boolean restoreStateFromArguments() {
        // Reads the bundle stored under KEY_FRAGMENT_CACHE_DATA and hands it to onRestoreState;
        // true means something was restored.
        Bundle b = getArguments();
        if (b == null) return false;
        savedState = b.getBundle(KEY_FRAGMENT_CACHE_DATA);
        if (savedState != null) {
            restoreState();
            return true;
        }
        return false;
    }

    private static final String KEY_FRAGMENT_CACHE_DATA = "key_fragment_cache_data";

    /**
     * 恢复信息
     */
    private void restoreState() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    /**
     * 恢复信息
     *
     * @param savedState
     */
    protected void onRestoreState(Bundle savedState) {
        // Width and density read here are replaced by the call below; the height read here
        // survives only if that call's reflective read on SDK 13 to 16 fails.
        screenWidth = savedState.getInt("screenWidth", 480);
        screenHeight = savedState.getInt("screenHeight", 800);
        density = savedState.getDouble("density", 1.0);
        // The current display is measured again, since the saved values may belong to another orientation.
        getScreenWidthAndHeight();
        // Saved paddings are applied only when present, since onSaveState omits non-positive ones;
        // otherwise the values from initPadding stay.
        if (savedState.containsKey("KEY_PARAM_PADDING5"))
            padding5 = savedState.getInt("KEY_PARAM_PADDING5");
        if (savedState.containsKey("KEY_PARAM_PADDING10"))
            padding10 = savedState.getInt("KEY_PARAM_PADDING10");
        if (savedState.containsKey("KEY_PARAM_PADDING15"))
            padding15 = savedState.getInt("KEY_PARAM_PADDING15");

        // The building list is rebuilt from its saved string with json4Objs, which yields null
        // when the string is blank or cannot be parsed.
        if (savedState.containsKey("buildings"))
            buildings = json4Objs(savedState.getString("buildings"), BuildingVO.class);
    }

    /**
     * 获取保存状态信息
     *
     * @return
     */
    private Bundle saveState() {
        // A fresh Bundle is filled by onSaveState on every call; subclasses overriding onSaveState
        // or onRestoreState must call super to keep the base entries.
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }

    /**
     * 定义保存信息项
     *
     * @param state
     */
    protected void onSaveState(Bundle state) {
        state.putInt("screenWidth", screenWidth);
        state.putInt("screenHeight", screenHeight);
        state.putDouble("density", density);
        if (padding5 > 0)
            state.putInt("KEY_PARAM_PADDING5", padding5);
        if (padding10 > 0)
            state.putInt("KEY_PARAM_PADDING10", padding10);
        if (padding15 > 0)
            state.putInt("KEY_PARAM_PADDING15", padding15);
        // The list is stored as its toString() output and read back by json4Objs in
        // onRestoreState.
        if (buildings != null)
            state.putString("buildings", buildings.toString());

    }

    private final String KEY_PARAM_PADDING5 = "KEY_PARAM_PADDING5";
    private final String KEY_PARAM_PADDING10 = "KEY_PARAM_PADDING10";
    private final String KEY_PARAM_PADDING15 = "KEY_PARAM_PADDING15";

    /**
     * Holds the value from whichever of setUserVisibleHint, onHiddenChanged, onResume or onPause
     * ran last; showSnackToast depends on it.
     */
    private boolean isVisibleToUser;

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Log.e("basefragiot", "setUserVisibleHint-" + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is inverted: a hidden fragment counts as not visible.
        this.isVisibleToUser = !hidden;
        Log.e("basefragiot", "onHiddenChanged-" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume sets the flag true even if setUserVisibleHint had set it false, and pause clears
        // it.
        this.isVisibleToUser = true;
        Log.e("basefragiot", "onResume-");
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isVisibleToUser = false;
        Log.e("basefragiot", "onPause-");
    }

    /**
     * Wraps type under the key extra_data in a new Bundle.
     */
    protected Bundle createNavTypeBundle(int type) {
        Bundle b = new Bundle();
        b.putInt("extra_data", type);
        return b;
    }

    /**
     * Set by a successful building request or by onRestoreState; null before then, or when parsing
     * fails.
     */
    private List<BuildingVO> buildings;

    /**
     * 获取建筑列表
     *
     * @return
     */
    protected List<BuildingVO> getBuildings() {
        return buildings;
    }

    private DelegateRespTask getBuildingsQueryTermsTask;

    protected void getBuildingsQueryTerms() {
        // The task is created once per fragment and reused; every call runs it again through
        // execute().
        if (getBuildingsQueryTermsTask == null) {
            getBuildingsQueryTermsTask = new DelegateRespTask<ResData>(new DelegateRespCallback<ResData>() {
                @Override
                public ResData doInBackground() {
                    // Without a stored user, params stays null and is passed as null to the
                    // request.
                    UserVO userVO = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getUserVo();
                    String params = null;
                    if (userVO != null) {
                        params = new BaseParams(userVO.getOrgId()).toString();
                    }
                    // The last argument is ten times Urls.DEFAULT_MINUTE; both attempts use the
                    // same URL, params and value.
                    ResData resData = OkHttpUtil.getResDataCommon(getActivity(), "https://iot-api.example/odaw/buildings", params, Urls.DEFAULT_MINUTE * 10);
                    // 请求失败时重试一次
                    if (resData.getCode() != 201)
                        resData = OkHttpUtil.getResDataCommon(getActivity(), "https://iot-api.example/odaw/buildings", params, Urls.DEFAULT_MINUTE * 10);
                    // After at most two attempts, the last response is returned whatever its code;
                    // any code other than 201 counts as failure.
                    return resData;
                }

                @Override
                public void onPostExecute(ResData resData) {
                    // On failure, the server message goes through showSnackToast, so it appears
                    // only while the fragment is visible. On success, the list is stored before
                    // buildingsQueryCallback runs, so the callback can also use getBuildings().
                    // The callback runs even when parsing yields null.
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
     * Empty hook; an override receives the parsed list, which may be null.
     */
    protected void buildingsQueryCallback(List<BuildingVO> buildings) {

    }

    /**
     * For a hosting activity; onStart passes each starting fragment to setSelectedFragment.
     */
    public interface BackHandledInterface {
        /* 在Fragment的onStart中调用
        * 把当前的Fragment赋值为selectedFragment
        * */
        void setSelectedFragment(BaseFragment selectedFragment);
    }

    /**
     * Default of false; subclasses can override it, and what a true result means is left to the
     * caller.
     */
    public boolean onBackPressed() {
        return false;
    }
}
