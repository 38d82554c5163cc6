package com.calratro.iot.user.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;

/**
 * The main screen's tabs as a person sees them: a tab button by its title, the view of the tab
 * that is showing (each tab's fragment has its own lists and buttons, often with the same ids).
 */
public final class MainTabs {

    private MainTabs() {
    }

    public static View tab(MainActivity main, String title) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rgTabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    public static View shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab is showing");
    }
}
