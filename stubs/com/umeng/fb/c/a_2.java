/*
 * Stand-in for the Umeng feedback SDK's animation lookup (obfuscated name com.umeng.fb.c.a_2):
 * answers with the app's animation id by name, 0 (no animation) when the app has none by that name.
 */
package com.umeng.fb.c;

import android.content.Context;

public class a_2 {

    /** The animation of the screen shown again when a feedback screen closes. */
    public static int a(Context context) {
        return anim(context, "umeng_fb_slide_in_from_left");
    }

    /** The animation of the closing feedback screen. */
    public static int d(Context context) {
        return anim(context, "umeng_fb_slide_out_from_right");
    }

    private static int anim(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}
