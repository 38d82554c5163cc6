/*
 * Shows a fixed empty-data page for monitoring tabs; it keeps no state and loads nothing.
 */
package com.calratro.iot.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.fragment.base.BaseFragment;

/**
 * 暂无数据：实时监测中尚未接入数据的页签（气体灭火、消防水炮、消火栓等）显示的空页
 */
public class Fragment_NoDataShow extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_no_data_show, container, false);
    }
}
