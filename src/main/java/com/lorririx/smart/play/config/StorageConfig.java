package com.lorririx.smart.play.config;

import android.content.Context;

import com.lorririx.smart.play.prefs.PlayPreferences;

/**
 * Where the player's native libraries are installed: the play preferences, whose lib path
 * LibraryLoader stores after an install (ending in a separator).
 */
public class StorageConfig {

    public static PlayPreferences getInstance(Context context) {
        return PlayPreferences.getInstance(context);
    }
}
