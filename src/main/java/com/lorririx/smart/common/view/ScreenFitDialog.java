/*
 * A Dialog that keeps its Context and can size its window to the screen. setDialogWidth sets the
 * width to 80% of the display's shorter side and the height to wrap its content.
 */
package com.lorririx.smart.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class ScreenFitDialog extends Dialog {

	Context context;

	public ScreenFitDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ScreenFitDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setDialogWidth(Activity activity) {
		Display d = activity.getWindowManager().getDefaultDisplay(); 
		WindowManager.LayoutParams p = getWindow().getAttributes(); 
		p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// The shorter side is used so the dialog fits in either orientation. For example, a
		// 1080x1920 display gives 0.8 × 1080 = 864 pixels.
		p.width = (int) (d.getWidth() < d.getHeight() ? (d.getWidth() * 0.8)
				: (d.getHeight() * 0.8)); 
		// The changed attributes only take effect once they are written back to the window.
		getWindow().setAttributes(p);
	}
}
