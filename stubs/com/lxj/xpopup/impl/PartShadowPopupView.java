// Stand-in for XPopup (com.lxj.xpopup): popup that drops below its anchor, its content on top of a shadow over the rest of the screen.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected void showWindow(PopupWindow window) {
        if (atView == null) {
            super.showWindow(window);
            return;
        }
        int[] location = new int[2];
        atView.getLocationInWindow(location);
        int below = atView.getRootView().getHeight() - location[1] - atView.getHeight();
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(below > 0 ? below : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (hasShadowBg) {
            setBackgroundColor(SHADOW_COLOR);
        }
        // A touch on the part below the content closes the popup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ((LayoutParams) child.getLayoutParams()).gravity = Gravity.TOP;
            child.setClickable(true);
        }
        window.showAsDropDown(atView, 0, 0);
    }
}
