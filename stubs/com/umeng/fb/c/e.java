/*
 * Stand-in for the Umeng feedback SDK's string lookup (obfuscated name com.umeng.fb.c.e): answers
 * with the app's string id by name.
 */
package com.umeng.fb.c;

import android.content.Context;

public class e {

    /** The prefix of the contact screen's "last saved" label. */
    public static int a(Context context) {
        return context.getResources().getIdentifier("umeng_fb_contact_update_at", "string",
                context.getPackageName());
    }
}
