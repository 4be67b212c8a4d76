/*
 * Stand-in for the Umeng feedback SDK's agent (obfuscated name com.umeng.fb.b_2): keeps the user's
 * contact information on the device (the "umeng_feedback" preferences: the entries as JSON and the
 * time they were last saved). Nothing is sent anywhere.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.a.f;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class b_2 {

    private static final String PREFS_NAME = "umeng_feedback";
    private static final String KEY_CONTACT = "contact";
    private static final String KEY_CONTACT_UPDATE_AT = "contact_update_at";

    private final SharedPreferences prefs;

    public b_2(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored user information, or null when none has been saved. */
    public f d() {
        String stored = prefs.getString(KEY_CONTACT, null);
        if (stored == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(stored);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                contact.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        f info = new f();
        info.a(contact);
        return info;
    }

    /** When the user information was last saved (milliseconds), 0 when never. */
    public long e() {
        return prefs.getLong(KEY_CONTACT_UPDATE_AT, 0);
    }

    /** Saves the user information. */
    public void a(f info) {
        Map<String, String> contact = info.d();
        JSONObject json = new JSONObject(contact == null ? new HashMap<String, String>() : contact);
        prefs.edit().putString(KEY_CONTACT, json.toString())
                .putLong(KEY_CONTACT_UPDATE_AT, System.currentTimeMillis()).apply();
    }
}
