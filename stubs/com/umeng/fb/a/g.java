/*
 * Stand-in for the Umeng feedback SDK's reply (obfuscated name com.umeng.fb.a.g): one message of
 * the feedback conversation, its text and when it was written. com.umeng.fb.b_2 stores them.
 */
package com.umeng.fb.a;

public class g {

    private final String content;
    private final long time;

    public g(String content, long time) {
        this.content = content;
        this.time = time;
    }

    /** The text of the reply. */
    public String a() {
        return content;
    }

    /** When the reply was written (milliseconds). */
    public long b() {
        return time;
    }
}
