/*
 * Stand-in for the Umeng feedback SDK's view-id lookup (obfuscated name com.umeng.fb.c.c): answers
 * with the app's view ids by name.
 */
package com.umeng.fb.c;

import android.content.Context;

public class c {

    /** The contact screen's back button. */
    public static int d(Context context) {
        return id(context, "umeng_fb_back");
    }

    /** The contact screen's save button. */
    public static int i(Context context) {
        return id(context, "umeng_fb_save");
    }

    /** The contact text field. */
    public static int j(Context context) {
        return id(context, "umeng_fb_contact_info");
    }

    /** The "last saved" label. */
    public static int k(Context context) {
        return id(context, "umeng_fb_contact_update_at");
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
