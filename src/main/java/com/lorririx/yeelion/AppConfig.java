/*
 * Holds a single compile-time debug flag, fixed to true.
 */
package com.lorririx.yeelion;

public final class AppConfig {

    public final static boolean DEBUG = true;


}
