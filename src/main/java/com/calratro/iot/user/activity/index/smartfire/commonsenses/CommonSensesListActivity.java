/*
 * Fire safety knowledge list that reuses the fire-codes screen and changes only the default title
 * and the list address.
 */
package com.calratro.iot.user.activity.index.smartfire.commonsenses;

import android.os.Bundle;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.firecodes.FireCodesListActivity;

/**
 * 防火常识（安全知识）列表：与防火规范同样的条目（名称、发布日期、发布单位、内容），
 * 数据来自 common_senses。打开者可用 "key_title" 传入标题。
 */
public class CommonSensesListActivity extends FireCodesListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set the fire-codes default title, so this override comes
        // after it and only when no title was passed.
        if (!getIntent().hasExtra("key_title")) {
            setTitle(R.string.title_activity_common_senses);
        }
    }

    @Override
    protected String getListUrl() {
        return "http://server.example/app/common_senses";
    }
}
