package com.lorririx.yeelion.util;

import android.content.Context;

import com.lorririx.yeelion.database.AppPreferences;

/**
 * Whether the player's codec libraries are in place.
 */
public class CodecChecker {

    /**
     * True once the libraries have been unpacked successfully (the flag the start-up writes).
     */
    public static boolean isCodecInstalled(Context context) {
        return AppPreferences.getInstance(context).isDecompressSuccess();
    }
}
