/*
 * Static helpers that open and close screens with paired slide animations, plus small checks on
 * the installed package, the network, the web kernel and the CPU type. Each launch helper builds
 * an explicit Intent, copies optional extras, starts the target, optionally finishes the caller,
 * and then applies the transition on the caller.
 */
package com.lorririx.yeelion.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorririx.smart.play.util.LibraryLoader;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppPreferences;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Activity管理类
 */
public class ActivityUtils {

    /**
     * Push the activity with left in out animation
     *
     * @param activity
     * @param cls
     * @param extra
     * @param finishSelf
     */
    public static void startActivityWithLeftAnim(Activity activity, Class cls, Bundle extra, boolean finishSelf) {
        Intent intent = new Intent(activity, cls);
        // A null Bundle is skipped, so callers with no extras can pass null.
        if (extra != null) {
            intent.putExtras(extra);
        }
        activity.startActivity(intent);
        if (finishSelf) {
            activity.finish();
        }
        // overridePendingTransition applies to the transition just requested by startActivity or
        // finish, so it comes after both; the left-in/left-out pair gives the forward direction.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Push the activity with right in out animation
     *
     * @param activity
     * @param cls
     * @param extra
     * @param finishSelf
     */
    public static void startActivityWithRightAnim(Activity activity, Class cls, Bundle extra, boolean finishSelf) {
        Intent intent = new Intent(activity, cls);
        if (extra != null) {
            intent.putExtras(extra);
        }
        activity.startActivity(intent);
        if (finishSelf) {
            activity.finish();
        }
        // The right-in/right-out pair mirrors the left variant and gives the backward direction.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public static void startActivityForResultWithAnim(Activity activity, Class cls,
                                                      int requestCode, Bundle extra, boolean finishSelf) {
        Intent intent = new Intent(activity, cls);
        if (extra != null) {
            intent.putExtras(extra);
        }
        // The result returns to this activity with requestCode; the left animation is the same one
        // startActivityWithLeftAnim uses.
        activity.startActivityForResult(intent, requestCode);
        if (finishSelf) {
            activity.finish();
        }
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Finishes current activity with right animation
     * 
     * @param activity
     */
    public static void finishWithRightAnim(Activity activity) {
        activity.finish();
        // Applied after finish so the closing screen slides out the same way
        // startActivityWithRightAnim does.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public static String getVersionName(Activity activity) {        
        // Falls back to an empty string when the package lookup throws; the exception is printed
        // and not rethrown.
        String versionName="";        
        try {           
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;        
        } catch (Exception e) {                        
            e.printStackTrace();        
        }       
        return versionName;    
    }

    public static int getVersionCode(Activity activity) {
        // Returns 0 when the package lookup throws.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isStormPackageInstalled(Context context) {
        // Counts as installed only when LibraryLoader reports a library directory whose path
        // contains "com.lorririx.smart"; a null path means not installed.
        String libraryPath = LibraryLoader.getLibraryDir(context);

        if ((libraryPath != null)
                && libraryPath.contains("com.lorririx.smart")) {
            return true;
        }

        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }

    /**
     * Whether the X5 web kernel is loaded and ready, so that pages can open in its WebView.
     */
    public static boolean isX5KernelAvailable(Activity activity) {
        return QbSdk.isTbsCoreInited();
    }

    public static boolean isNonNeonCpu(Context context) {
        // The CPU type comes from a value saved in AppPreferences; this method does not probe the
        // hardware.
        AppPreferences appPrefs = AppPreferences.getInstance(context);
        String cpuType = appPrefs.getCpuType();
        Logger.logError("dbg", "cpuType is " + cpuType);

        // Any value other than exactly "arm_v7_neon", null included, counts as non-NEON; for
        // example "arm_v7" returns true.
        return (cpuType == null || !"arm_v7_neon".equals(cpuType));
    }
}
