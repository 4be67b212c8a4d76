/*
 * Thin wrappers over Toast.makeText that show a message at once, from either text or a string
 * resource id, for a short or long duration; one variant centres the toast.
 */
package com.lorririx.yeelion.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast message show util
 */
public class ToastUtils {
    
    public static void showShortToast(Context context, CharSequence charSequence) {
        Toast.makeText(context, charSequence, Toast.LENGTH_SHORT).show();
    }
    
    public static void showShortToastRes(Context context, int id) {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }
    
    public static void showCenteredToast(Context context, int id) {
        Toast toast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    public static void showLongToast(Context context, CharSequence charSequence) {
        Toast.makeText(context, charSequence, Toast.LENGTH_LONG).show();
    }
    
    public static void showLongToastRes(Context context, int id) {
        Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }
}
