/*
 * Stand-in for the Umeng feedback SDK's agent (obfuscated name com.umeng.fb.b_2): keeps the user's
 * contact information on the device (the "umeng_feedback" preferences: the entries as JSON and the
 * time they were last saved), and the feedback conversation (the user's replies as a JSON array of
 * text and time, oldest first). Nothing is sent anywhere.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.a.f;
import com.umeng.fb.a.g;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class b_2 {

    private static final String PREFS_NAME = "umeng_feedback";
    private static final String KEY_CONTACT = "contact";
    private static final String KEY_CONTACT_UPDATE_AT = "contact_update_at";
    private static final String KEY_CONVERSATION = "conversation";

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

    /** The conversation's replies, oldest first (empty when none has been written). */
    public List<g> c() {
        List<g> replies = new ArrayList<g>();
        try {
            JSONArray json = new JSONArray(prefs.getString(KEY_CONVERSATION, "[]"));
            for (int i = 0; i < json.length(); i++) {
                JSONObject reply = json.getJSONObject(i);
                replies.add(new g(reply.getString("content"), reply.getLong("time")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return replies;
    }

    /** Adds the user's reply to the end of the conversation, written now, and returns it. */
    public g a(String content) {
        g reply = new g(content, System.currentTimeMillis());
        JSONArray json = new JSONArray();
        try {
            for (g earlier : c()) {
                json.put(new JSONObject().put("content", earlier.a()).put("time", earlier.b()));
            }
            json.put(new JSONObject().put("content", reply.a()).put("time", reply.b()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString(KEY_CONVERSATION, json.toString()).apply();
        return reply;
    }
}
