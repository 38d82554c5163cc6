/*
 * Shows a screen with one self-check button, whose clicks are routed through onClick to check();
 * callers start it for a result with actionStart.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.airswitch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;

public class LeakSelfChecking extends BaseCompatActivity implements View.OnClickListener {

    // 自检
    private Button btnSelfChecking;
    /**
     * 界面跳转的方法
     * @param context 上下文
     * @param cls 要跳转的界面
     * @param bundle 要传输的对象
     * @param requestCode 请求code
     */
    public static void actionStart(Context context, Class<?> cls,Bundle bundle,int requestCode) {
        // The cast below requires context to be a BaseCompatActivity, so the result returns to
        // that screen.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((BaseCompatActivity) context).startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_checking);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean bindListener) {
        super.initView(bindListener);

        btnSelfChecking = (Button) findViewById(R.id.btnSelfChecking);
        btnSelfChecking.setOnClickListener(this);
    }

    private void initData() {
        // The title reuses the air switch config title string.
        setTitle(R.string.title_activity_air_switch_config);

    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched on view id, and only btnSelfChecking is handled.
        switch(v.getId()) {
            case R.id.btnSelfChecking:
                check();
                break;
        }
    }

    private void check() {

    }
}
