// Stand-in for the in-house com.android.third library: unit conversion and alert dialogs.
package com.android.third.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * View helpers. The dialogs report their buttons to the listener as
 * {@link DialogInterface#BUTTON_POSITIVE} / {@link DialogInterface#BUTTON_NEGATIVE}.
 */
public final class ViewUtil {

    private static final String TEXT_OK = "确定";
    private static final String TEXT_CANCEL = "取消";

    private ViewUtil() {
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shows a dialog with one (positive) button.
     *
     * @param force true: the dialog cannot be cancelled by back or by touching outside, only
     *              the button closes it
     */
    public static AlertDialog showAlert(Context context, boolean force, DialogInterface.OnClickListener listener,
                                        String title, String message, String buttonText) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .setCancelable(!force)
                .create();
        dialog.setCanceledOnTouchOutside(!force);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a dialog with a positive button labelled {@code okText} and a cancel button.
     */
    public static AlertDialog showAlertWithCancel(Context context, DialogInterface.OnClickListener listener,
                                                  String title, String message, String okText) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, listener)
                .setNegativeButton(TEXT_CANCEL, listener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Shows {@code message} with an OK and a cancel button and no title.
     */
    public static AlertDialog showAlertWithCancel(Context context, DialogInterface.OnClickListener listener,
                                                  String message) {
        return showAlertWithCancel(context, listener, null, message, TEXT_OK);
    }
}
