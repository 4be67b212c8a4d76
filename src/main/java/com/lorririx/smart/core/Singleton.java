/*
 * Creates one shared instance on first use and checks the field again under the class lock, so
 * concurrent first calls construct only one.
 */
package com.lorririx.smart.core;

public class Singleton {
    protected static Singleton instance = null;

    public static Singleton getInstance() {
        if (instance == null) {
            synchronized (Singleton.class) {
                if (instance == null) {
                    instance = new Singleton();
                }
            }
        }
        return instance;
    }
}
