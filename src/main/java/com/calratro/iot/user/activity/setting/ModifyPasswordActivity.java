/*
 * Lets a signed-in user change their password: three fields are checked, then a background request
 * sends both passwords, and a successful reply logs the user out. The button and the IME action on
 * the current-password field both lead to attemptModifyPassword, which either marks errors or
 * hands the two values to doModify. doModify stores them on a single reused callback whose
 * doInBackground hashes both with SHA-256 and sends a PATCH. onPostExecute clears the cached data,
 * preferences and notifications, closes open activities and starts LoginActivity. onFinish closes
 * the progress dialog that doModify opened.
 */
package com.calratro.iot.user.activity.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.LoginActivity;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.process.common.DelegateRespCallback;
import com.calratro.iot.user.process.common.DelegateRespTask;
import com.calratro.iot.user.start.SystemApplication;
import com.calratro.iot.user.util.ACache;
import com.calratro.iot.user.util.ShaHashUtil;
import com.calratro.iot.user.util.http.OkHttpUtil;
import com.calratro.iot.user.vo.ResData;

import java.util.Locale;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseCompatActivity implements TextView.OnEditorActionListener {

    private EditText etPassword;
    private EditText etNewPassword;
    private EditText etReNewPassword;

    /**
     * Created on first submit and then reused; its password fields are overwritten before each
     * run, so it always carries the latest input.
     */
    private ModifyPasswordTaskCallback modifyPasswordTaskCallback;
    private DelegateRespTask modifyPasswordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题栏样式
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modifypassword);
        initView(true);
        setTitle(R.string.title_activity_modify_password);
    }

    @Override
    protected void initView(boolean isinit) {
        super.initView(isinit);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etReNewPassword = (EditText) findViewById(R.id.etReNewPassword);
        // Only the current-password field gets the IME listener, so pressing the keyboard action
        // in the other two fields does not submit.
        etPassword.setOnEditorActionListener(this);
        findViewById(R.id.btnModifyPassword).setOnClickListener(v -> attemptModifyPassword());
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // An action id of 0 is also accepted, so a plain Enter key event (which reports id 0)
        // submits as well.
        if (id == R.id.imePassword || id == R.id.imeNewPassword || id == R.id.imeReNewPassword || id == 0) {
            attemptModifyPassword();
            return true;
        }
        return false;
    }

    /**
     * Clears old errors first so that only problems in the current input stay marked after this
     * pass.
     */
    private void attemptModifyPassword() {
        etPassword.setError(null);
        etNewPassword.setError(null);
        etReNewPassword.setError(null);

        String password = etPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String reNewPassword = etReNewPassword.getText().toString();


        boolean cancel = false;
        View focusView = null;

        // The mismatch check runs only when both new fields have text; a blank confirmation is
        // reported by the next check instead, which overwrites this error on the same field.
        if (StringUtils.isNotBlank(newPassword) &&
                StringUtils.isNotBlank(reNewPassword) && !newPassword.equals(reNewPassword)) {
            etReNewPassword.setError("两次新密码输入不一致！");
            focusView = etReNewPassword;
            cancel = true;
        }

        // Checks run from the bottom field to the top one so focusView ends on the highest failing
        // field; e.g. with the current and new passwords both blank, focus lands on etPassword.
        if (StringUtils.isBlank(reNewPassword)) {
            etReNewPassword.setError(getString(R.string.error_field_required));
            focusView = etReNewPassword;
            cancel = true;
        }

        if (StringUtils.isBlank(newPassword)) {
            etNewPassword.setError(getString(R.string.error_field_required));
            focusView = etNewPassword;
            cancel = true;
        }

        if (StringUtils.isBlank(password)) {
            etPassword.setError(getString(R.string.error_field_required));
            focusView = etPassword;
            cancel = true;
        }

        // focusView is never null here, because every branch that sets cancel also sets focusView.
        if (cancel) {
            focusView.requestFocus();
        } else {
            doModify(password, newPassword);
        }
    }

    /**
     * The progress dialog opened here is closed by the callback's onFinish.
     */
    private void doModify(String password, String newPassword) {
        updateProgressDialog("正在提交修改...");
        if (modifyPasswordTaskCallback == null) {
            modifyPasswordTaskCallback = new ModifyPasswordTaskCallback();
        }
        modifyPasswordTaskCallback.setPassword(password);
        modifyPasswordTaskCallback.setNewPassword(newPassword);
        // The task is built once around the shared callback and reused on later submits.
        if (modifyPasswordTask == null) {
            modifyPasswordTask = new DelegateRespTask(modifyPasswordTaskCallback);
        }
        modifyPasswordTask.execute();
    }

    class ModifyPasswordTaskCallback implements DelegateRespCallback<ResData> {
        String password;
        String newPassword;

        public void setPassword(String password) {
            this.password = password;
        }

        public void setNewPassword(String newPassword) {
            this.newPassword = newPassword;
        }

        @Override
        public ResData doInBackground() {
            String hashedPassword = ShaHashUtil.sha256Encrypt(password);
            String hashedNewPassword = ShaHashUtil.sha256Encrypt(newPassword);
            // Both SHA-256 hashes go in the URL path, old first and new second; Locale.CHINA does
            // not change how %s places a string.
            String url = String.format(Locale.CHINA, "http://api.example/app/users/renewPsw/%1$s/%2$s", hashedPassword, hashedNewPassword);
            return OkHttpUtil.patchResDataCommon(ModifyPasswordActivity.this, url);
        }

        @Override
        public void onPostExecute(ResData result) {
            // A code of 201 means success; any other code shows the server's message and leaves
            // the user on this screen.
            if (result.getCode() == 201) {
                showSnackToast("密码修改成功，请重新登录！");
                // These steps run in order; if one throws, the rest are skipped, the error is
                // logged and uploaded, and the user stays here.
                try {
                    clearCache();
                    resetToken();
                    clearNotification();
                    // Other activities are shut down before LoginActivity starts, so the user
                    // cannot navigate back into a screen that still has the old session.
                    SystemApplication.getInstance().shutdownActivities();
                    Intent intent = new Intent();
                    intent.setClass(ModifyPasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorLogUpload("doModify", e);
                }
            } else {
                showSnackToast(result.getMessage());
            }
        }

        private void clearCache() {
            BFactoryHelper.getBFactory().getBean(ACache.class).clear();
        }

        private void resetToken() {
            // Clears everything in the preference store, not only the token.
            getPreferUtil().clear();
        }

        @Override
        public void onFinish() {
            closeProgressDialog();
        }
    }

    private void clearNotification() {
        final NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, so cancelAll runs only when a manager was obtained.
        if (nm != null) {
            nm.cancelAll();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so this screen shows no options menu entries.
        return true;
    }

}
