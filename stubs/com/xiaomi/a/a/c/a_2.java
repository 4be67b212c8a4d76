/*
 * Stand-in for the Xiaomi push SDK's logger interface (obfuscated name com.xiaomi.a.a.c.a_2): the app
 * hands one to com.xiaomi.mipush.sdk.c, which logs through it.
 */
package com.xiaomi.a.a.c;

public interface a_2 {

    void a(String message);

    void a(String message, Throwable throwable);

    void b(String message);
}
