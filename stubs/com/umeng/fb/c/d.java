/*
 * Stand-in for the Umeng feedback SDK's layout lookup (obfuscated name com.umeng.fb.c.d): answers
 * with the app's layout id by name; the feedback screens' ids are looked up in com.umeng.fb.c.c.
 */
package com.umeng.fb.c;

import android.content.Context;

public class d {

    /** The contact screen's layout. */
    public static int a(Context context) {
        return context.getResources().getIdentifier("umeng_fb_activity_contact", "layout",
                context.getPackageName());
    }
}
