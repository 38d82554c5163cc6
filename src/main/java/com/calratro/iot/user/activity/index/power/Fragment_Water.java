/*
 * Shows the shared "not opened" page for the water tab, writing the water tab label into its text
 * view; the layout is inflated unattached, as the fragment returns it as its own root view.
 */
package com.calratro.iot.user.activity.index.power;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.fragment.base.BaseFragment;

/**
 * 能源管理 -- 水：not open yet, the page says so (PowerActivity keeps its tab from opening).
 */
public class Fragment_Water extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_power_unopened, container, false);
        ((TextView) rootView.findViewById(R.id.tvUnopened)).setText(R.string.tab_menu_power_water);
        return rootView;
    }
}
