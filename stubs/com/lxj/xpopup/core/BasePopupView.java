// Stand-in for XPopup (com.lxj.xpopup): base popup, a FrameLayout shown in a PopupWindow at an anchor view or centred.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class BasePopupView extends FrameLayout {

    /** Dims the area around the content while shown. */
    protected static final int SHADOW_COLOR = 0x7F000000;

    protected View atView;
    protected boolean hasShadowBg = true;

    private PopupWindow window;
    private boolean contentReady;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Set by XPopup.Builder before show(). */
    public void setAtView(View atView) {
        this.atView = atView;
    }

    public void setHasShadowBg(boolean hasShadowBg) {
        this.hasShadowBg = hasShadowBg;
    }

    /** Layout of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the content is inflated and before the popup first shows. */
    protected void initPopupContent() {
    }

    protected void onShow() {
    }

    /** Runs after the popup has gone. */
    protected void onDismiss() {
    }

    /** Puts the content into this view; subclasses arrange it. */
    protected void addContent() {
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
    }

    public boolean isShow() {
        return window != null && window.isShowing();
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (!contentReady) {
            addContent();
            initPopupContent();
            contentReady = true;
        }
        window = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BasePopupView.this.onDismiss();
            }
        });
        showWindow(window);
        onShow();
        return this;
    }

    /** Centred over the activity unless a subclass places it at the anchor. */
    protected void showWindow(PopupWindow window) {
        View root = atView != null ? atView.getRootView() : findActivityRoot();
        if (hasShadowBg) {
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundColor(SHADOW_COLOR);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                lp.gravity = Gravity.CENTER;
                getChildAt(i).setClickable(true);
            }
        }
        window.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    private View findActivityRoot() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return ((Activity) context).getWindow().getDecorView();
        }
        throw new IllegalStateException("popup needs an anchor view or an activity context");
    }

    public void dismiss() {
        if (isShow()) {
            window.dismiss();
        }
    }
}
