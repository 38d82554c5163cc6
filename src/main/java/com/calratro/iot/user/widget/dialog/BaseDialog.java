/*
 * Base for untitled dialogs whose content view and gravity come from a subclass. Each constructor
 * asks the subclass for both before any subclass constructor code runs. show() then stretches the
 * window to match its parent and applies the subclass alpha.
 */
package com.calratro.iot.user.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * @Description : BaseDialog
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, which Android otherwise
        // rejects.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题框
        // Calls the subclass override while the subclass constructor has not run yet, so the
        // override may rely only on its argument, not on subclass state.
        setContentView(createCustomView(context));
        getWindow().getAttributes().gravity = getGravity();
        // A fully transparent window background lets the custom layout draw its own edges.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题框
        setContentView(createCustomView(context));
        getWindow().getAttributes().gravity = getGravity();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    @Override
    public void show() {
        // Layout params are applied after super.show() so they size the window that now exists.
        // Zeroing the decor padding removes the default inset around the content.
        super.show();
        Window window = getWindow();
        if(window!=null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.alpha = getAlpha();
            window.setAttributes(lp);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    protected void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected abstract View createCustomView(Context context);

    protected int getGravity(){
        return Gravity.BOTTOM;
    }

    protected float getAlpha(){
        return 1.0f;
    }
}
