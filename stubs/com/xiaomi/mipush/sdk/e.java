/*
 * Stand-in for the Xiaomi push SDK's command result (obfuscated name com.xiaomi.mipush.sdk.e): the
 * outcome of a command (such as "register") that the push service hands to a PushMessageReceiver;
 * a() is the command.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class e implements Serializable {

    private final String command;

    public e(String command) {
        this.command = command;
    }

    /** The command this result is for. */
    public String a() {
        return command;
    }
}
