/*
 * Checks that the account and password are not blank, then runs one reusable login task while the
 * button is disabled and a progress dialog shows. On result code 201 it binds push to the account
 * and moves to the main screen, where the services are started. Any other code shows the server's
 * message. The callback's onFinish re-enables the button whatever the outcome, and onDestroy
 * cancels the task.
 */
package com.calratro.iot.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.service.DataSynService;
import com.calratro.iot.user.service.MessageService;
import com.calratro.iot.user.util.IntentUtil;
import com.calratro.iot.user.util.task.LoginAndGetCompanyCallback;
import com.calratro.iot.user.util.task.LoginAndGetCompanyTask;
import com.calratro.iot.user.vo.ResData;

/**
 * Sign-in: the account (pre-filled with the last one used) and its password go through
 * LoginAndGetCompanyTask, which saves them with the user's data; then the main screen opens.
 */
public class LoginActivity extends BaseCompatActivity implements View.OnClickListener {
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private LoginAndGetCompanyTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content; after that the
        // request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initView(true);
    }

    @Override
    protected void initView(boolean init) {
        super.initView(init);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        // Uses the last saved "accName", or an empty field when none is saved.
        etAccount.setText(getPreferUtil().getString("accName", ""));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            login();
        }
    }

    private void login() {
        // Only the account is trimmed; spaces in the password are sent as typed.
        String accName = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (StringUtils.isBlank(accName)) {
            showSnackToast(getString(R.string.login_hint_account));
            return;
        }
        if (StringUtils.isBlank(password)) {
            showSnackToast(getString(R.string.login_hint_password));
            return;
        }
        hideSoftInput(etPassword);
        // Blocks a second submit while the task runs; LoginCallback.onFinish enables the button
        // again.
        btnLogin.setEnabled(false);
        updateProgressDialog(getString(R.string.login_progress));
        // The task is created on the first attempt and reused for each later one.
        if (loginTask == null) {
            loginTask = new LoginAndGetCompanyTask(this, new LoginCallback());
        }
        loginTask.execute(accName, password);
    }

    class LoginCallback implements LoginAndGetCompanyCallback {
        @Override
        public void onPostExecute(ResData result) {
            closeProgressDialog();
            // 201 is the success code, as in the base's buildings query.
            if (result.getCode() == 201) {
                // The trimmed account is the alias; a non-blank alias registers phone push, and
                // the tags argument is not used.
                setAliasAndTags(etAccount.getText().toString().trim(), null);
                toMain();
            } else {
                showSnackToast(result.getMessage());
            }
        }

        @Override
        public void onFinish() {
            btnLogin.setEnabled(true);
        }
    }

    /**
     * Starts the background services, as the splash does after an automatic sign-in, and opens
     * the main screen.
     */
    private void toMain() {
        // Each service is started only when the check by name finds it not already running.
        if (!IntentUtil.isServiceWorked(this, "DataSynService")) {
            startService(new Intent(getApplicationContext(), DataSynService.class));
        }
        if (!IntentUtil.isServiceWorked(this, "MessageService")) {
            startService(new Intent(getApplicationContext(), MessageService.class));
        }
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.zoom_to_center_in, R.anim.zoom_to_center_out);
        // Finishing here stops back navigation from the main screen returning to sign-in.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (loginTask != null) {
            loginTask.cancelTasks();
        }
        super.onDestroy();
    }
}
