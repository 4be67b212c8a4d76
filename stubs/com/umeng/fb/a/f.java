/*
 * Stand-in for the Umeng feedback SDK's user information (obfuscated name com.umeng.fb.a.f): the
 * contact entries the user gives (d() reads them, a(Map) sets them). com.umeng.fb.b_2 stores it.
 */
package com.umeng.fb.a;

import java.util.Map;

public class f {

    private Map<String, String> contact;

    public f() {
    }

    /** The contact entries, or null when none are set. */
    public Map<String, String> d() {
        return contact;
    }

    public void a(Map<String, String> contact) {
        this.contact = contact;
    }
}
