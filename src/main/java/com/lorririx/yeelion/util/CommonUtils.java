package com.lorririx.yeelion.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import com.lorririx.smart.common.util.DeviceInfo;
import com.lorririx.smart.common.util.FileUtil;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.utils.SystemUtil;
import com.lorririx.yeelion.domain.Album;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: app and device facts, URL tests, server replies, id lists.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageVersionCode(context, context.getPackageName());
    }

    /**
     * The version code of an installed package, 0 when it is not installed.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        return DeviceInfo.getVersionCode(context, packageName);
    }

    public static String getDeviceUniqueId(Context context) {
        return DeviceInfo.getDeviceUniqueId(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.getNetworkLevel(context) != 0;
    }

    public static int dpToPx(Context context, float dp) {
        return DeviceInfo.dpToPx(context, dp);
    }

    /**
     * The shorter side of the screen in pixels.
     */
    public static int getMinScreenSize(Context context) {
        return SystemUtil.getScreenDisplayMinWidth(context);
    }

    public static String getStringById(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Whether the text is a web address, with or without its scheme: "www.example.com/a" and
     * "http://example.com" are, "some words" is not.
     */
    public static boolean isWebUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * Same test as isWebUrl.
     */
    public static boolean isUrl(String text) {
        return isWebUrl(text);
    }

    /**
     * Whether the URL names an audio file, judged by its extension's MIME type ("a.mp3" is).
     */
    public static boolean isAudioFile(Context context, String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.length() == 0) {
            return false;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return mimeType != null && mimeType.startsWith("audio/");
    }

    /**
     * The date and time of a millisecond timestamp, as "2015-06-01 18:30".
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * count different numbers drawn at random from min..max (both included), for example two of
     * 0..9. count must not exceed max - min + 1.
     */
    public static int[] randomIntArray(int min, int max, int count) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            numbers.add(i);
        }
        Collections.shuffle(numbers);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = numbers.get(i);
        }
        return result;
    }

    /**
     * The error text of a server reply {"status":..,"msg":..}: null when status is 0 (success),
     * else msg; "error" when the reply is not such JSON.
     */
    public static String parseErrorMsg(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("status") == 0) {
                return null;
            }
            return json.optString("msg", "error");
        } catch (JSONException e) {
            Logger.logError(TAG, "parseErrorMsg: " + e.getMessage());
            return "error";
        }
    }

    /**
     * The albums' ids joined by commas, as "12,34,56".
     */
    public static String joinAlbumIds(ArrayList<Album> albums) {
        List<Long> ids = new ArrayList<Long>();
        for (Album album : albums) {
            ids.add(album.getAid());
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Whether a comma-separated list such as "12,34" holds the item "34".
     */
    public static boolean containsItem(String list, String item) {
        return splitItems(list).contains(item);
    }

    /**
     * The list with every occurrence of the item taken out: ("12,34,56", "34") gives "12,56".
     */
    public static String removeItem(String list, String item) {
        List<String> items = splitItems(list);
        items.removeAll(Collections.singleton(item));
        return TextUtils.join(",", items);
    }

    /**
     * The list with the item added at its end: ("12", "34") gives "12,34"; ("", "34") gives "34".
     */
    public static String appendItem(String list, String item) {
        List<String> items = splitItems(list);
        items.add(item);
        return TextUtils.join(",", items);
    }

    private static List<String> splitItems(String list) {
        List<String> items = new ArrayList<String>();
        if (list != null && list.length() > 0) {
            items.addAll(Arrays.asList(list.split(",")));
        }
        return items;
    }

    /**
     * An APK download for the download service: saved in the app's external files folder, shown
     * under the given title, and installed when done if autoInstall is set.
     */
    public static DownloadItem createDownloadItem(Context context, String url, String title, boolean autoInstall) {
        DownloadItem item = new DownloadItem(1);
        item.setUrl(url);
        item.setTitle(title);
        item.setAppName(title);
        item.setSavePath(FileUtil.getAppExternalFilesDir(context));
        item.setFileType(1);
        item.setAutoInstall(autoInstall);
        item.setApkInstallType(autoInstall ? 1 : 0);
        return item;
    }
}
