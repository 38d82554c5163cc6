// Stand-in for the hyg DropDownMenu library (com.hyg.dropdownmenu): a bar of menu tabs, each opening a panel (a pick list or any view) below it.
package com.hyg.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropDownMenu extends LinearLayout {

    /** Told which entry of a pick-list menu was chosen. */
    public interface OnDefultMenuSelectListener {
        void onSelectDefaultMenu(int menuPosition, int itemPosition, String itemData);
    }

    /** Told when a menu panel opens or closes. */
    public interface OnDefultMenuToggleListener {
        void menuToggle(boolean isExpanded);
    }

    private static final int MASK_COLOR = 0x88000000;
    private static final int TAB_COLOR = 0xFF333333;
    private static final int TAB_SELECTED_COLOR = 0xFF1E88E5;

    private final LinearLayout tabBar;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> panels = new ArrayList<>();
    private final List<OnDefultMenuSelectListener> selectListeners = new ArrayList<>();
    private final List<OnDefultMenuToggleListener> toggleListeners = new ArrayList<>();
    private PopupWindow window;
    private int openPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void addMenuSelectListener(OnDefultMenuSelectListener listener) {
        selectListeners.add(listener);
    }

    public void addMenuToggleListener(OnDefultMenuToggleListener listener) {
        toggleListeners.add(listener);
    }

    /** Drops every tab and its panel. */
    public void clearMenus() {
        closeMenu();
        tabBar.removeAllViews();
        tabs.clear();
        panels.clear();
    }

    /** Adds a tab whose panel lists the items; picking one names the tab after it and tells the select listeners. */
    public void addDefaultMenu(String title, final String[] items) {
        final int menuPosition = tabs.size();
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                items == null ? new ArrayList<String>() : Arrays.asList(items)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setTabText(menuPosition, items[position]);
                closeMenu();
                for (OnDefultMenuSelectListener listener : selectListeners) {
                    listener.onSelectDefaultMenu(menuPosition, position, items[position]);
                }
            }
        });
        addCustomMenu(title, list);
    }

    /** Adds a tab whose panel is the given view. */
    public void addCustomMenu(String title, View panel) {
        final int position = tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(TAB_COLOR);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(position);
            }
        });
        tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
        panels.add(panel);
    }

    public void setTabText(int position, String text) {
        tabs.get(position).setText(text);
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /** Opens the panel of that tab, or closes it when it is the one open. */
    public void selectMenu(int position) {
        if (position < 0 || position >= panels.size()) {
            return;
        }
        if (openPosition == position && isShowing()) {
            closeMenu();
            return;
        }
        dismissWindow();
        openPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == position ? TAB_SELECTED_COLOR : TAB_COLOR);
        }
        FrameLayout holder = new FrameLayout(getContext());
        holder.setBackgroundColor(MASK_COLOR);
        holder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        View panel = panels.get(position);
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panel.setClickable(true);
        holder.addView(panel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        int[] location = new int[2];
        tabBar.getLocationInWindow(location);
        int below = getRootView().getHeight() - location[1] - tabBar.getHeight();
        window = new PopupWindow(holder, ViewGroup.LayoutParams.MATCH_PARENT,
                below > 0 ? below : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (openPosition != -1) {
                    openPosition = -1;
                    for (TextView tab : tabs) {
                        tab.setTextColor(TAB_COLOR);
                    }
                    notifyToggle(false);
                }
            }
        });
        window.showAsDropDown(tabBar, 0, 0);
        notifyToggle(true);
    }

    public void closeMenu() {
        if (isShowing()) {
            window.dismiss();
        }
    }

    /** Switching tabs: the old panel goes without telling the toggle listeners it closed. */
    private void dismissWindow() {
        if (isShowing()) {
            openPosition = -1;
            window.dismiss();
        }
    }

    private void notifyToggle(boolean expanded) {
        for (OnDefultMenuToggleListener listener : toggleListeners) {
            listener.menuToggle(expanded);
        }
    }
}
