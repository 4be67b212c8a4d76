/*
 * Base class for a two-button confirmation dialog. Subclasses implement clickCancel and clickOk,
 * and onClick calls the one matching the button pressed. The base class does not dismiss the
 * dialog on these clicks. The message view is filled from the constructor text or later through
 * setTitle.
 */
package com.lorririx.yeelion.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorririx.yeelion.R;

public abstract class CustomDialog extends Dialog implements View.OnClickListener {

    private TextView title;
    private TextView cancel;
    private TextView ok;
    private String alertInfoTxt;

    public CustomDialog(Context context, String alertInfoTxt) {
        super(context);
        this.alertInfoTxt = alertInfoTxt;
        init(context);
    }

    public CustomDialog(Context context) {
        super(context);
        init(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public CustomDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.setCanceledOnTouchOutside(true);
        // The no-title feature must be requested before setContentView, which fixes the order of
        // these two calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alertdialog_delete_confirm);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // With a non-Activity context, the dialog window is given the system alert type.
        if (!(context instanceof Activity)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        cancel = (TextView) findViewById(R.id.dialog_cancel);
        ok = (TextView) findViewById(R.id.dialog_ok);
        title = (TextView) findViewById(R.id.dialog_msg);

        // Only the constructor that takes alertInfoTxt sets it before init runs. Texts of three or
        // more characters replace the layout's message, so "Hi" leaves the default text in place.
        if (alertInfoTxt != null && alertInfoTxt.length() > 2) {
            ((TextView) findViewById(R.id.dialog_msg)).setText(alertInfoTxt + "");
        }

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    /**
     * Overloads Dialog's setTitle with a String parameter and writes into the message view, since
     * the window title is turned off.
     */
    public void setTitle(String str) {
        if (title != null) {
            title.setText(str);
        }
    }

    public abstract void clickCancel();

    public abstract void clickOk();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_cancel) {
            clickCancel();
        } else if (v.getId() == R.id.dialog_ok) {
            clickOk();
        }
    }
}
