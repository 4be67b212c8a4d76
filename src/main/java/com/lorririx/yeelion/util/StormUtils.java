package com.lorririx.yeelion.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.util.Xml;
import android.view.inputmethod.InputMethodManager;

import com.lorririx.smart.utils.SystemUtil;
import com.lorririx.yeelion.update.UpdateInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Device and app helpers shared by the screens.
 */
public class StormUtils {

    public static boolean isXiaomiDevice() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The shorter side of the screen in pixels.
     */
    public static int getScreenShortSide(Context context) {
        return SystemUtil.getScreenDisplayMinWidth(context);
    }

    /**
     * Closes the soft keyboard of the activity's window.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True for a non-empty text of digits only, such as "12"; false for null, "" and "12a".
     */
    public static boolean isDigitsOnly(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static int getVersionCode(Context context) {
        return CommonUtils.getVersionCode(context);
    }

    /**
     * The distribution channel named by the manifest's UMENG_CHANNEL meta-data, null without one.
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the update file: an &lt;update&gt; element per published build, whose child elements name
     * the UpdateInfo fields (version, minVersion, maxVersion, toVersion, type, url, v5aUrl, v6aUrl,
     * v7aUrl, descTitle, descHeader), with channel holding the comma-separated channels and one desc
     * element per line of the description.
     */
    public static ArrayList<UpdateInfo> parseUpdateXml(InputStream in) throws XmlPullParserException, IOException {
        ArrayList<UpdateInfo> updates = new ArrayList<UpdateInfo>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        UpdateInfo info = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("update".equals(tag)) {
                info = new UpdateInfo();
                info.setDescContentList(new ArrayList<String>());
                updates.add(info);
            } else if (info != null) {
                String text = parser.nextText().trim();
                if ("version".equals(tag)) {
                    info.setVersion(Integer.parseInt(text));
                } else if ("minVersion".equals(tag)) {
                    info.setMinVersion(Integer.parseInt(text));
                } else if ("maxVersion".equals(tag)) {
                    info.setMaxVersion(Integer.parseInt(text));
                } else if ("toVersion".equals(tag)) {
                    info.setToVersion(Integer.parseInt(text));
                } else if ("type".equals(tag)) {
                    info.setType(Integer.parseInt(text));
                } else if ("channel".equals(tag)) {
                    info.setChannelArray(text.split("\\s*,\\s*"));
                } else if ("descTitle".equals(tag)) {
                    info.setDescTitle(text);
                } else if ("descHeader".equals(tag)) {
                    info.setDescHeader(text);
                } else if ("desc".equals(tag)) {
                    info.getDescContentList().add(text);
                } else if ("url".equals(tag)) {
                    info.setUrl(text);
                } else if ("v5aUrl".equals(tag)) {
                    info.setV5aUrl(text);
                } else if ("v6aUrl".equals(tag)) {
                    info.setV6aUrl(text);
                } else if ("v7aUrl".equals(tag)) {
                    info.setV7aUrl(text);
                }
            }
        }
        return updates;
    }
}
