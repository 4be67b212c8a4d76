/*
 * Dialog that can resize its window to a width based on the activity's display.
 */
package com.lorririx.yeelion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

@SuppressWarnings("unused")
public class WidthFitDialog extends Dialog {
    Context context;

    public WidthFitDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void resizeToScreen(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 80% of the shorter display side, truncated by the int cast, so a 1080 by
        // 1920 display gives 864 in either orientation; the height follows the content.
        params.width = (int) (display.getWidth() < display.getHeight() ? display.getWidth() * 0.8 : display.getHeight() * 0.8);
        // The changed attributes take effect only once they are written back to the window.
        getWindow().setAttributes(params);
    }

    public WidthFitDialog(Context context) {
        super(context);
        this.context = context;
    }
}
