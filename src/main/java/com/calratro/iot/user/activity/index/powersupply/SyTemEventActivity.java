/*
 * Displays the activity_sy_tem_event layout in a plain AppCompatActivity, without the
 * BaseCompatActivity setup. It binds no views and reads no intent extras.
 */
package com.calratro.iot.user.activity.index.powersupply;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calratro.iot.ddy.R;

/**
 * <p><b>检</b><b>测</b><b>事</b><b>件</b></p>
 */

public class SyTemEventActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sy_tem_event);
    }
}
