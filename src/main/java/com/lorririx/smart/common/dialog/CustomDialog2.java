/*
 * Abstract dialog with a title, a message, an optional checkbox and two buttons, sized to a share
 * of the screen. Each constructor runs initViews, which sets up the window and looks up all child
 * views, and the setters then fill in texts and visibility. Clicks on the two button layouts reach
 * onClick, which passes them to the subclass's onLeftButtonClick or onRightButtonClick. The
 * checkbox state can be saved to and loaded from a shared preferences file named "dialog" under a
 * key the caller chooses, with defaultChecked used when that key is absent.
 */
package com.lorririx.smart.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorririx.smart.common.R;

/**
 * 带复选钮的Dialog2
 */
public abstract class CustomDialog2 extends Dialog implements View.OnClickListener {
    private LinearLayout leftButtonLayout;
    private LinearLayout rightButtonLayout;
    private TextView leftButtonText;
    private TextView rightButtonText;
    private TextView titleView;
    private TextView messageTitle;
    private ImageView titleImage;
    private LinearLayout checkboxLayout;
    private CheckBox checkBox;
    private TextView checkboxText;
    private View dividerView;
    private Context context;

    public CustomDialog2(Context context) {
        super(context);
        initViews(context);
    }

    public CustomDialog2(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    public CustomDialog2(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    /**
     * Called from every constructor after the superclass has applied the theme, so every view
     * field is set before any setter can run.
     */
    private void initViews(Context context) {

        setCanceledOnTouchOutside(true);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog1);

        // An Activity context supplies its own window manager, and any other context falls back to
        // the system window service.
        WindowManager wm = null;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 70% of the shorter display side, so the dialog keeps the same width in both
        // orientations; a 1080x1920 display gives 1080 * 0.7 = 756 pixels.
        lp.width = (int) (display.getWidth() < display.getHeight() ? display
                .getWidth() * 0.7 : display.getHeight() * 0.7);
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawableResource(R.drawable.round_border);
        // Without an Activity there is no activity window to attach to, so the dialog becomes a
        // system alert window instead.
        if (!(context instanceof Activity)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // Kept for the SharedPreferences calls in saveCheckboxState and loadCheckboxState.
        this.context = context;

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleImage = (ImageView) findViewById(R.id.dialog_title_image);

        messageTitle = (TextView) findViewById(R.id.dialog_message_title);

        checkboxLayout = (LinearLayout) findViewById(R.id.dialog_checkbox_linearlayout);
        checkBox = (CheckBox) findViewById(R.id.dialog_checkbox);
        checkboxText = (TextView) findViewById(R.id.dialog_checkbox_textview);

        leftButtonLayout = (LinearLayout) findViewById(R.id.dialog1_left_btn_linearlayout);
        leftButtonText = (TextView) findViewById(R.id.dialog_left_btn_textview);
        rightButtonLayout = (LinearLayout) findViewById(R.id.dialog1_right_btn_linearlayout);
        rightButtonText = (TextView) findViewById(R.id.dialog_right_btn_textview);
        // The listeners sit on the whole button layouts rather than the text views, which is why
        // onClick compares v against these layout references.
        leftButtonLayout.setOnClickListener(this);
        rightButtonLayout.setOnClickListener(this);
        dividerView = (View) findViewById(R.id.dialog_button_divide);
    }
    
    

    public void setTitleText(int titleId) {
        this.titleView.setText(titleId);
    }

    public void setTitleImage(int resId) {
        this.titleImage.setImageResource(resId);
    }

    public void setCheckboxVisible(boolean isVisible) {
        this.checkboxLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setMessageTitleText(int messageId) {
        messageTitle.setText(messageId);
    }
    
    public void setMessageTitle(String message) {
        messageTitle.setText(message);
    }

    public void setTitleImageVisible(boolean flag) {
        titleImage.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * The divider is hidden together with the right button so that no stray line is left beside
     * the single left button.
     */
    public void hideRightButton() {
        dividerView.setVisibility(View.GONE);
        rightButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Fallback checkbox state that loadCheckboxState uses when the key was never saved, so it only
     * has effect if it is set before that call.
     */
    private boolean defaultChecked;

    public void setCheckboxChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Updates the visible checkbox and then persists the value; commit writes synchronously on the
     * calling thread, so the value is stored by the time this returns.
     */
    public void saveCheckboxState(boolean checked, String key) {
        setCheckboxChecked(checked);
        SharedPreferences sp = context.getSharedPreferences("dialog",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, checked);
        editor.commit();
    }

    public void loadCheckboxState(String key) {
        SharedPreferences sp = context.getSharedPreferences("dialog",
                Context.MODE_PRIVATE);
        setCheckboxChecked(sp.getBoolean(key, defaultChecked));
    }

    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public void setCheckboxText(int resid) {
        checkboxText.setText(resid);
    }

    public void setLeftButtonText(int resid) {
        leftButtonText.setText(resid);
    }

    public void setRightButtonText(int resid) {
        rightButtonText.setText(resid);
    }

    /**
     * Neither callback dismisses the dialog and onClick does nothing else, so a subclass must call
     * dismiss itself when it wants the dialog closed.
     */
    public abstract void onLeftButtonClick();

    public abstract void onRightButtonClick();

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (leftButtonLayout == v) {
            onLeftButtonClick();
        } else if (v == rightButtonLayout) {
            onRightButtonClick();
        }
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
