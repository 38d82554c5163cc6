/*
 * Deprecated six-digit PIN dialog driven by a custom number keyboard instead of the system
 * keyboard. The keyboard calls setEditTextValue for each digit and removeEditTextValue for
 * backspace. These fill six single-value boxes from left to right and empty them from right to
 * left. When the sixth box fills, the six values are joined and passed to OnInputCompleteListener
 * after a short delay. setErrorPrompt shows or hides a message line, and dismiss wipes every box
 * and the prompt so that the next showing starts empty.
 */
package com.calratro.iot.user.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.CustomNumberKeyboardView;

import java.util.Locale;

@Deprecated
public class PasswordDialog extends BaseDialog implements View.OnClickListener,
    CustomNumberKeyboardView.OnKeyboardClickListener {

    private static PasswordDialog customDialog;
    private TextView tvErrorPrompt;

    private EditText etPwd1;
    private EditText etPwd2;
    private EditText etPwd3;
    private EditText etPwd4;
    private EditText etPwd5;
    private EditText etPwd6;

    private CustomNumberKeyboardView numberKeyboardView;

    /**
     * Created along with the dialog, so the delayed completion callback runs on the looper of the
     * thread that constructed it.
     */
    private Handler handler = new Handler();

    public interface OnInputCompleteListener {
        /**
         * 当输入完6位后回调方法,此时返回一个6位的String字符串
         */
        void inputComplete(String psw);
    }

    private OnInputCompleteListener onInputCompleteListener;

    public PasswordDialog(Context context) {
        super(context);
    }

    public PasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static PasswordDialog createDialog(Context context) {
        return createDialog(context, 0);
    }

    /**
     * A theme of 0 selects the constructor without a theme. The dialog closes with back or its
     * close button, but not with an outside touch.
     */
    public static PasswordDialog createDialog(Context context, int theme) {
        if (theme != 0) {
            customDialog = new PasswordDialog(context, theme);
        } else {
            customDialog = new PasswordDialog(context);
        }
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(true);
        return customDialog;
    }

    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_password_switch, null);
        ImageButton ibtnDialogClose = view.findViewById(R.id.ibtnDialogClose);
        ibtnDialogClose.setOnClickListener(this);
        tvErrorPrompt = view.findViewById(R.id.tvErrorPrompt);
        etPwd1 = view.findViewById(R.id.etPwd1);
        etPwd2 = view.findViewById(R.id.etPwd2);
        etPwd3 = view.findViewById(R.id.etPwd3);
        etPwd4 = view.findViewById(R.id.etPwd4);
        etPwd5 = view.findViewById(R.id.etPwd5);
        etPwd6 = view.findViewById(R.id.etPwd6);
        numberKeyboardView = view.findViewById(R.id.viewKeyboard);
        numberKeyboardView.setOnKeyboardClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnDialogClose) {
            this.dismiss();
        }
    }

    /**
     * 设置输入的值
     */
    @Override
    public void setEditTextValue(CharSequence value) {
        // Fills the first blank box in the order 1 to 6. When all six already hold values, the
        // call falls through every branch and the digit is dropped.
        if (StringUtils.isBlank(etPwd1.getText().toString())) {
            etPwd1.setText(value);
        } else if (StringUtils.isBlank(etPwd2.getText().toString())) {
            etPwd2.setText(value);
        } else if (StringUtils.isBlank(etPwd3.getText().toString())) {
            etPwd3.setText(value);
        } else if (StringUtils.isBlank(etPwd4.getText().toString())) {
            etPwd4.setText(value);
        } else if (StringUtils.isBlank(etPwd5.getText().toString())) {
            etPwd5.setText(value);
        } else if (StringUtils.isBlank(etPwd6.getText().toString())) {
            etPwd6.setText(value);
            // Disabling the keyboard blocks further digits while the completion callback is
            // pending.
            numberKeyboardView.setEnabled(false);

            // After 100 ms the keyboard is re-enabled and the box values are joined in order; for
            // example, digits 1, 2, 3, 4, 5, 6 give "123456". The boxes are not cleared here, so
            // they stay full, and further digits are ignored until dismiss clears them.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    numberKeyboardView.setEnabled(true);
                    if (onInputCompleteListener != null) {
                        onInputCompleteListener.inputComplete(String.format(Locale.CHINA,
                            "%1$s%2$s%3$s%4$s%5$s%6$s",
                            etPwd1.getText().toString(),
                            etPwd2.getText().toString(),
                            etPwd3.getText().toString(),
                            etPwd4.getText().toString(),
                            etPwd5.getText().toString(),
                            etPwd6.getText().toString()));
                    }
                }
            }, 100);
        }
    }

    /**
     * 回退一个值
     */
    @Override
    public void removeEditTextValue() {
        // Empties the last non-blank box, searching from box 6 back to box 1; when every box is
        // blank it does nothing.
        if (StringUtils.isNotBlank(etPwd6.getText().toString())) {
            etPwd6.setText("");
        } else if (StringUtils.isNotBlank(etPwd5.getText().toString())) {
            etPwd5.setText("");
        } else if (StringUtils.isNotBlank(etPwd4.getText().toString())) {
            etPwd4.setText("");
        } else if (StringUtils.isNotBlank(etPwd3.getText().toString())) {
            etPwd3.setText("");
        } else if (StringUtils.isNotBlank(etPwd2.getText().toString())) {
            etPwd2.setText("");
        } else if (StringUtils.isNotBlank(etPwd1.getText().toString())) {
            etPwd1.setText("");
        }

    }

    private void clearEditTextValue() {
        etPwd1.setText("");
        etPwd2.setText("");
        etPwd3.setText("");
        etPwd4.setText("");
        etPwd5.setText("");
        etPwd6.setText("");
        setErrorPrompt("");
    }

    public PasswordDialog setErrorPrompt(String message) {
        if (tvErrorPrompt != null) {
            // A blank message hides the prompt as INVISIBLE rather than GONE, so the prompt keeps
            // its space and the layout does not shift when an error appears.
            if (StringUtils.isBlank(message)) {
                tvErrorPrompt.setText("");
                tvErrorPrompt.setVisibility(View.INVISIBLE);
            } else {
                tvErrorPrompt.setText(message);
                tvErrorPrompt.setVisibility(View.VISIBLE);
            }
        }
        return customDialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // clearEditTextValue runs after the dialog is hidden, and it also hides the error prompt.
        clearEditTextValue();
    }

    public void setOnInputCompleteListener(OnInputCompleteListener onInputCompleteListener) {
        this.onInputCompleteListener = onInputCompleteListener;
    }
}
