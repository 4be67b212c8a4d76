/*
 * Static Android helpers that convert between dp, sp and pixels, read device identifiers (Wi-Fi
 * MAC, IMEI, IMSI, Android ID), query and launch installed packages, and map screen width, network
 * state and IMSI prefix to short codes. The methods share no state, and each call reads the system
 * services it needs afresh. Most of them take a Context and return a fallback value instead of
 * throwing when a lookup fails. The telephony and Wi-Fi reads depend on the app holding the
 * matching Android permissions.
 */
package com.lorririx.smart.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lorririx.smart.utils.SystemUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {




    /**
     * dp转像素
     * @param context 上下文
     * @param dp 需转换的dp
     * @return 实际像素
     */
    public static int dpToPx(Context context, float dp) {
        // A null context yields 0 rather than an exception, so callers must treat 0 as "unknown"
        // as well as a real size.
        if (context == null) {
            return 0;
        }

        // Adding 0.5 before the int cast rounds to nearest. For example, 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 像素转dp
     * @param context 上下文
     * @param px 需转换的像素
     * @return 实际dp
     */
    public static int pxToDp(Context context, float px) {
        if (context == null) {
            return 0;
        }

        // Rounds to nearest the same way. For example, 100 px at density 3 gives 33.33 + 0.5 =
        // 33.83, which truncates to 33 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 像素转sp
     * @param context 上下文
     * @param px 需转换的像素
     * @return 实际sp
     */
    public static int pxToSp(Context context, float px) {
        if (context == null) {
            return 0;
        }

        // Uses scaledDensity rather than density, so the user's font-size setting affects the sp
        // result.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * sp转像素
     * @param context 上下文
     * @param sp 需转换的sp
     * @return 实际像素
     */
    public static int spToPx(Context context, float sp) {
        if (context == null) {
            return 0;
        }

        // Inverse of pxToSp, also rounded to nearest via the +0.5 offset.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Returns the connected Wi-Fi MAC in upper case, or an all-zero placeholder when the context,
     * service or address is missing. When the connection info itself cannot be read, it returns
     * null instead.
     */
    public static String getMacAddress(Context context) {
        String mac;
        if (context == null) {
            mac = "00:00:00:00:00:00";
            return mac;
        } else {
            WifiManager wifiManager = null;

            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                mac = "00:00:00:00:00:00";
                return mac;
            } else {
                WifiInfo wifiInfo = null;
                // Any exception from getConnectionInfo is swallowed and leaves wifiInfo null,
                // which leads to the null return below.
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                }
                if (wifiInfo == null) {
                    return null;
                } else {
                    mac = wifiInfo.getMacAddress();
                    if (!TextUtils.isEmpty(mac)){
                        // A fixed locale keeps the upper-casing independent of the device
                        // language.
                        mac = mac.toUpperCase(Locale.ENGLISH);
                    } else {
                        mac = "00:00:00:00:00:00";
                    }
                    Logger.i("ids", "mac is " + mac);
                    return mac;
                }
            }
        }
    }

    /**
     * Same lookup as getMacAddress, but it returns "" instead of the placeholder and keeps the
     * address exactly as the platform reports it, colons and case included. It returns null only
     * when the platform reports a null address.
     */
    private static String getRawMacAddress(Context context) {
        String mac;
        if (context == null) {
            mac = "";
            return mac;
        } else {
            WifiManager wifiManager = null;

            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                mac = "";
                return mac;
            } else {
                WifiInfo wifiInfo = null;
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wifiInfo == null) {
                    mac = "";
                    return mac;
                } else {
                    mac = wifiInfo.getMacAddress();
                    return mac;
                }
            }
        }
    }

    /**
     * Reads the telephony device id and returns "" for null or blank values. A null context throws
     * here, because getSystemService is called on it directly.
     */
    private static String getImei(Context context) {
        TelephonyManager mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        if (imei == null || imei.trim().length() <= 0) {
            return "";
        }
        return imei;
    }

    /**
     * Uses the raw MAC with colons stripped, so "AA:BB:CC:11:22:33" becomes "AABBCC112233". It
     * falls back to the IMEI only when the MAC came back null; an empty MAC stays "" with no
     * fallback.
     */
    public static String getDeviceIdentifier(Context context) {
        String deviceId = getRawMacAddress(context);
        if (deviceId != null) {
            deviceId = deviceId.replace(":", "");
        }
        if (deviceId == null) {
            deviceId = getImei(context);
        }

        return deviceId;
    }

    /**
     * Builds a VIEW intent on a file URI with the APK MIME type. FLAG_ACTIVITY_NEW_TASK lets it be
     * started from a non-Activity context.
     */
    public static Intent getInstallIntent(File downloadFile) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(Uri.fromFile(downloadFile),
                "application/vnd.android.package-archive");
        return it;
    }

    /**
     * Returns 0 when the package is not installed or any lookup error occurs, so 0 cannot be told
     * apart from a real version code of 0.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Null or empty names short-circuit to false. Otherwise the package counts as installed
     * exactly when getPackageInfo succeeds, because NameNotFoundException leaves packageInfo null.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo == null ? false : true;
    }

    /**
     * 启动指定包的启动Activity
     * @param context 上下文
     * @param packageName 包名
     */
    public static void startLauncherActivity(Context context,
                                             String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // A package that is not installed ends the call silently.
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        // Lists the package's MAIN/LAUNCHER activities and starts the first one returned, if any.
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String className = ri.activityInfo.name;
            // The intent names the component explicitly and carries no FLAG_ACTIVITY_NEW_TASK, so
            // the context is expected to be an Activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    /**
     * 启动指定包的应用
     * @param context 上下文
     * @param packageName 包名
     */
    public static void startLaunchIntent(Context context,
                                         String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null for packages that have no launchable entry, and
        // in that case nothing is started.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /*
     * 将字符串编码成Base64格式
     */
    public static String base64Encode(String sourceString) {
        if (sourceString == null) {
            return null;
        }
        // Encodes the bytes in the platform default charset; for example, "hi" becomes "aGk=".
        // Base64.DEFAULT inserts line breaks, which are removed below so the result stays on one
        // line.
        byte[] encodeData = Base64.encodeToString(sourceString.getBytes(),
                Base64.DEFAULT).getBytes();
        String retStr = new String(encodeData);
        retStr = retStr.replace("\n", "");
        return retStr;

    }

    private static String ipToString(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append((i) & 0xff).append('.');
        sb.append((i >> 8) & 0xff).append('.');
        sb.append((i >> 16) & 0xff).append('.');
        sb.append((i >> 24) & 0xff);
        return sb.toString();
    }

    public static String getIpAddress2(Context context) {
        String ipStr = "";
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ipStr = ipToString(wifiInfo.getIpAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipStr;
    }

    /**
     * Picks the first usable id in this order: the IMEI; then the IMSI prefixed with "imsi"; then
     * the Android ID prefixed with "androidId"; and finally a string of 15 zeros. The prefixes
     * keep the three sources distinguishable.
     */
    public static String getDeviceUniqueId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String szImeiId = tm.getDeviceId();
        if (isEmptyOrZeros(szImeiId)) {
            String szImsiId = tm.getSubscriberId();
            if (isEmptyOrZeros(szImsiId)) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (isEmptyOrZeros(androidId)) {
                    szImeiId = "000000000000000";
                } else {
                    szImeiId = "androidId" + androidId;
                }
            } else {
                szImeiId = "imsi" + szImsiId;
            }
        }

        return szImeiId;
    }

    /**
     * Treats null, "" and strings made only of '0' characters (for example "000") as absent,
     * because removing the zeros leaves them empty.
     */
    private static boolean isEmptyOrZeros(String str) {
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.replaceAll("0", ""));
    }

    /**
     * Returns "0" for no network, "1" for Wi-Fi and "2" for any other connected network.
     */
    public static String getNetworkType(Context context) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            return "0";
        }
        if (HttpUtil.isWifi(context)) {
            return "1";
        }
        return "2";
    }

    /**
     * Despite the name, the pairs are joined with commas, for example "a=1,b=2". Values are not
     * encoded, and the order follows the map's key order.
     */
    public static String mapToQueryString(Map<String, String> data) {
        String mapStr = new String( "" );

        for (String key : data.keySet())
        {
            String val = data.get(key);
            mapStr += key + "=" + val + ",";
        }

        // Strips the trailing comma; an empty map returns "".
        if (mapStr.length() > 0)
        {
            mapStr = mapStr.substring(0, mapStr.lastIndexOf(","));
        }

        return mapStr;
    }

    /**
     * Buckets the smaller screen dimension. For example, 360 maps to "480_800" and 800 to
     * "720_1280". Zero or negative widths fall into the first branch and give "320_480".
     */
    public static String getScreenBucket(Context context) {
        int width = SystemUtil.getScreenDisplayMinWidth(context);

        String screenBucket = "";
        if (width <= 320) {
            screenBucket = "320_480";
        } else if (width >= 320 && width <= 640) {
            screenBucket = "480_800";
        } else if (width > 640) {
            screenBucket = "720_1280";
        } else {
            screenBucket = "480_800";
        }

        return screenBucket;
    }

    /**
     * Finer buckets: a width of 0 or less defaults to "720_1280", 600 gives "720_1280", and 1080
     * gives "1080_1920".
     */
    public static String getScreenBucketHigh(Context context) {
        int width = SystemUtil.getScreenDisplayMinWidth(context);

        String screenBucket = "";
        if (width <= 0) {
            screenBucket = "720_1280";
        } else if (width > 0 && width <= 320) {
            screenBucket = "320_480";
        } else if (width > 320 && width <= 480) {
            screenBucket = "480_800";
        } else if (width > 480 && width <= 720) {
            screenBucket = "720_1280";
        } else if (width > 720) {
            screenBucket = "1080_1920";
        } else {
            screenBucket = "720_1280";
        }

        return screenBucket;
    }

    /**
     * Maps IMSI prefixes to operator codes: 46000/46002 give 2, 46001 gives 1 and 46003 gives 3. A
     * null IMSI or any other prefix gives -1.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if (imsi == null) {
            return -1;
        }
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            return 2;
        } else if (imsi.startsWith("46001")) {
            return 1;
        } else if (imsi.startsWith("46003")) {
            return 3;
        }

        return -1;
    }
}
