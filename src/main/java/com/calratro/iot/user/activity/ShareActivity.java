/*
 * Shows the app name and the installed version name. The share button opens the system chooser
 * with a plain-text ACTION_SEND carrying the app name as the subject and a recommendation as the
 * text.
 */
package com.calratro.iot.user.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;

/**
 * 分享：显示应用名称和版本，“分享给好友”用系统分享发送应用名称。
 */
public class ShareActivity extends BaseCompatActivity implements View.OnClickListener {

    private TextView tvAppName;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isBack) {
        super.initView(isBack);
        tvAppName = (TextView) findViewById(R.id.tvAppName);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    private void initData() {
        setTitle("分享");
        tvAppName.setText(R.string.app_name);
        try {
            // Reads the app's own package; if that throws, the version view keeps the text its
            // layout gave it.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText("版本：" + info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "推荐使用“" + getString(R.string.app_name) + "”");
            // The chooser is offered on every share instead of going straight to one app.
            startActivity(Intent.createChooser(intent, "分享给好友"));
        }
    }
}
