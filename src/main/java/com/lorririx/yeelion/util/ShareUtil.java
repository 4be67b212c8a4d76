package com.lorririx.yeelion.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares a text with an image through the apps that accept ACTION_SEND.
 */
public class ShareUtil {

    /**
     * Opens the chooser titled title; the chosen app gets title as subject, content as text and
     * the image file at imagePath.
     */
    public static void share(Activity activity, String title, String imagePath, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
