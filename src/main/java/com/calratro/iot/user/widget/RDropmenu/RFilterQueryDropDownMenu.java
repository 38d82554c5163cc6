package com.calratro.iot.user.widget.RDropmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calratro.iot.user.vo.ConditionVo;
import com.hyg.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter bar of the list screens: pick-list menus (buildings, states, ...) followed by one
 * conditions menu whose panel holds the conditions' inputs and a confirm button. Widget 4 is a
 * text box: its map's first value is the hint, and on confirm the condition comes back with the
 * typed text under the same key.
 */
public class RFilterQueryDropDownMenu extends DropDownMenu {

    /** Told the conditions entered when the confirm button of the conditions menu is pressed. */
    public interface OnConditionsMenuSelectListener {
        void onConfirmClick(List<ConditionVo> conditions);
    }

    /** 文本框 */
    public static final int WIDGET_EDITTEXT = 4;

    private final List<OnConditionsMenuSelectListener> conditionsListeners = new ArrayList<>();

    public RFilterQueryDropDownMenu(Context context) {
        super(context);
    }

    public RFilterQueryDropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addConditionsMenuSelectListener(OnConditionsMenuSelectListener listener) {
        conditionsListeners.add(listener);
    }

    /**
     * One pick list titled by its first item, then the conditions menu "搜索".
     */
    public void initViewData(String[] items, List<ConditionVo> conditions) {
        String title = items != null && items.length > 0 ? items[0] : "";
        build(new String[]{title, "搜索"}, conditions, items);
    }

    /**
     * A pick list (skipped when null) then the conditions menu, titled in that order.
     */
    public void initViewData(String[] titles, String[] items, List<ConditionVo> conditions) {
        build(titles, conditions, items);
    }

    /**
     * Two pick lists (each skipped when null) then the conditions menu, titled in that order.
     */
    public void initViewData(String[] titles, String[] items1, String[] items2, List<ConditionVo> conditions) {
        build(titles, conditions, items1, items2);
    }

    private void build(String[] titles, List<ConditionVo> conditions, String[]... lists) {
        clearMenus();
        int t = 0;
        for (String[] items : lists) {
            if (items != null) {
                addDefaultMenu(titleAt(titles, t++, items.length > 0 ? items[0] : ""), items);
            }
        }
        if (conditions != null) {
            addCustomMenu(titleAt(titles, t, "搜索"), conditionsPanel(conditions));
        }
    }

    private String titleAt(String[] titles, int index, String fallback) {
        return titles != null && index < titles.length ? titles[index] : fallback;
    }

    private View conditionsPanel(final List<ConditionVo> conditions) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        panel.setPadding(pad, pad, pad, pad);
        final List<EditText> inputs = new ArrayList<>();
        for (ConditionVo condition : conditions) {
            EditText input = new EditText(getContext());
            input.setSingleLine(true);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            Map<String, String> map = condition.getMap();
            if (map != null && !map.isEmpty()) {
                input.setHint(map.values().iterator().next());
            }
            input.setVisibility(condition.getWidget() == WIDGET_EDITTEXT ? VISIBLE : GONE);
            panel.addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            inputs.add(input);
        }
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ConditionVo> results = new ArrayList<>();
                for (int i = 0; i < conditions.size(); i++) {
                    ConditionVo condition = conditions.get(i);
                    ConditionVo result = new ConditionVo();
                    result.setId(condition.getId());
                    result.setWidget(condition.getWidget());
                    Map<String, String> map = new HashMap<>();
                    String key = condition.getMap() == null || condition.getMap().isEmpty()
                            ? "edittext" : condition.getMap().keySet().iterator().next();
                    map.put(key, inputs.get(i).getText().toString().trim());
                    result.setMap(map);
                    results.add(result);
                }
                closeMenu();
                for (OnConditionsMenuSelectListener listener : conditionsListeners) {
                    listener.onConfirmClick(results);
                }
            }
        });
        panel.addView(confirm, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return panel;
    }
}
