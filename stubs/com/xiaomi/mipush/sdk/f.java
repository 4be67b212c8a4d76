/*
 * Stand-in for the Xiaomi push SDK's message (obfuscated name com.xiaomi.mipush.sdk.f): a message the
 * push service hands to a PushMessageReceiver; d() is its content.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class f implements Serializable {

    private final String content;

    public f(String content) {
        this.content = content;
    }

    /** The message's content. */
    public String d() {
        return content;
    }
}
