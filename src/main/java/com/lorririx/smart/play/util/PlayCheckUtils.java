/*
 * Answers device and content questions for playback from stored device facts, the Android API
 * level and system state. The device checks read the cpu type and device level strings from
 * AppPreferences, using the application context when given an Activity. isSiteSupported and
 * getUserAgentFor share a lazily filled static table of per-site bit flags: the first tests a bit
 * chosen by device level, and the second picks a user agent from it. Other helpers look a path up
 * in the MediaStore and classify URL schemes.
 */
package com.lorririx.smart.play.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.play.prefs.PlayPreferences;
import com.lorririx.smart.play.prefs.SettingPrefs;
import com.lorririx.yeelion.database.AppPreferences;

import java.io.File;
import java.net.URI;
import java.util.HashMap;

public final class PlayCheckUtils {

	/**
	 * Each value is a bit set. isSiteSupported tests 0x1, 0x2, 0x4 or 0x8 depending on device
	 * level, and getUserAgentFor uses 0x10 to choose an Apple user agent.
	 */
	private static HashMap<String, Integer> siteFlags = null;

    private static final String IPHONE_USER_AGENT = "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26";
    private static final String IPAD_USER_AGENT = "AppleCoreMedia/1.0.0.9A405 (iPad; U; CPU OS 5_0_1 like Mac OS X; zh_cn)";

  
    /**
     * True for a stored cpu type of either "arm_v7_neon" or "arm_v7". The constant is the receiver
     * of equals, so a null stored value gives false.
     */
    public static boolean isArmV7Device(Context context) {
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        String cpuType = AppPreferences.getInstance(context).getCpuType();
        return "arm_v7_neon".equals(cpuType) || "arm_v7".equals(cpuType);
    }

    /**
     * True only on API 22 or lower, with a device level of normal or middle and a cpu type of
     * exactly "arm_v7_neon".
     */
    public static boolean isLeftEyeSupported(Context context) {


        if (isAboveApi22()) {
            return false;
        }
        
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        
        String diviceType = AppPreferences.getInstance(context).getDeviceType();
        Logger.i("zzz", "PlayCheckUtil isSupportLeftEye diviceType:" + diviceType);
        if (diviceType.equals(PlayPreferences.DeviceLevel.normal + "")
                || diviceType.equals(PlayPreferences.DeviceLevel.middle + "")) {
            String cpuType = AppPreferences.getInstance(context).getCpuType();
            Logger.i("zzz", "PlayCheckUtil isSupportLeftEye cpuType:" + cpuType);

            if (cpuType.equals("arm_v7_neon")) {
                Logger.i("zzz", "PlayCheckUtil isSupportLeftEye true");

                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Makes the same test as isLeftEyeSupported, without the logging, and also returns false when
     * hasLegacySurfaceFlinger is true.
     */
    public static boolean isNormalOrMiddleArmNeon(Context context) {

        if (isAboveApi22() || hasLegacySurfaceFlinger()) {
            return false;
        }
        

        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        
        String diviceType = AppPreferences.getInstance(context).getDeviceType();
        if (diviceType.equals(PlayPreferences.DeviceLevel.normal + "")
                || diviceType.equals(PlayPreferences.DeviceLevel.middle + "")) {
            String cpuType = AppPreferences.getInstance(context).getCpuType();
            if (cpuType.equals("arm_v7_neon")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The DeviceLevel constants are compared with the stored level in their string form.
     */
    public static boolean isNormalOrMiddleDevice(Context cxt) {

        if (cxt instanceof Activity) {
            cxt = cxt.getApplicationContext();
        }
        
        String diviceType = AppPreferences.getInstance(cxt).getDeviceType();
        if (diviceType.equals(PlayPreferences.DeviceLevel.normal + "")
                || diviceType.equals(PlayPreferences.DeviceLevel.middle + "")) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isNormalDevice(Context cxt) {
        
        if (cxt instanceof Activity) {
            cxt = cxt.getApplicationContext();
        }
        

        String diviceType = AppPreferences.getInstance(cxt).getDeviceType();
        return diviceType.equals(PlayPreferences.DeviceLevel.normal + "");
    }

    public static boolean isMiddleDevice(Context cxt) {
        
        if (cxt instanceof Activity) {
            cxt = cxt.getApplicationContext();
        }
        

        String diviceType = AppPreferences.getInstance(cxt).getDeviceType();
        return diviceType.equals(PlayPreferences.DeviceLevel.middle + "");
    }

    /**
     * True from API 23 upward.
     */
    public static boolean isAboveApi22() {
        return android.os.Build.VERSION.SDK_INT > 22;
    }

    /**
     * True on API 22 or lower when hasLegacySurfaceFlinger is false.
     */
    public static boolean isLegacyMidRange() {
        return !isAboveApi22() && !hasLegacySurfaceFlinger();
    }

    /**
     * Only API 8 to 15 can give true, and then only when /system/lib/libsurfaceflinger_client.so
     * is absent. Example: API 10 without the file gives true, while API 16 gives false without
     * checking the file.
     */
    public static boolean hasLegacySurfaceFlinger() {

        if (Build.VERSION.SDK_INT >= 8 && Build.VERSION.SDK_INT <= 15) {
            File f = new File("/system/lib/libsurfaceflinger_client.so");
            int sdk = Build.VERSION.SDK_INT;
            return !f.exists() && sdk >= 8 && sdk < 16;
        } else {
            return false;
        }

    }

    /**
     * Clears and refills the table on each call, so its contents are always these fixed values.
     * Example: "sina" is 24, which is 0x10 plus 0x8.
     */
    private static void initSiteFlags() {
        if (siteFlags == null) {
            siteFlags = new HashMap<String, Integer>();
        }
        siteFlags.clear();

        siteFlags.put("youku", 12);
        siteFlags.put("tudou", 12);

        siteFlags.put("qiyi", 8);
        siteFlags.put("sohu", 8);
        siteFlags.put("letv", 8);
        siteFlags.put("funshion", 8);
        siteFlags.put("cntv", 8);
        siteFlags.put("m1905", 8);
        siteFlags.put("pptv", 8);
        siteFlags.put("pps", 8);
        
        siteFlags.put("sina", 24);
        siteFlags.put("tencent", 8);

        siteFlags.put("netease", 0);
        siteFlags.put("yinyuetai", 0);
        siteFlags.put("56", 8);
        siteFlags.put("xunlei", 8);
        siteFlags.put("wasu", 0);
        siteFlags.put("bf-h5", 15);
        siteFlags.put("imgo", 8);
        siteFlags.put("bf-240", 0);
        siteFlags.put("bf-480", 0);
        siteFlags.put("bf-720", 0);
        siteFlags.put("bf-1080", 0);
        siteFlags.put("default", 8);
    }


    /**
     * Picks one bit by device level: normal tests 0x8; middle tests 0x4 on API 14 and up, else
     * 0x2; any other level tests 0x1. Example: "youku" is 12 (0x8 plus 0x4), so it is supported on
     * normal devices and on middle devices at API 14 or above, but not elsewhere.
     */
    public static boolean isSiteSupported(Context cxt, String site) {

        if (cxt instanceof Activity) {
            cxt = cxt.getApplicationContext();
        }
        

        boolean flag = true;
        String deviceLevel = AppPreferences.getInstance(cxt).getDeviceType();


        int version = Build.VERSION.SDK_INT;
        if (null == siteFlags || siteFlags.size() == 0) {
            initSiteFlags();
        }
        // A site missing from the table, or null, falls back to "default" (8), which is supported
        // only on normal devices.
        Integer total = siteFlags.get(site);
        if (null == total) {
            total = siteFlags.get("default");
        }

        if (deviceLevel.equals(PlayPreferences.DeviceLevel.normal + "")) {
            flag = (total & 0x8) > 0;
        } else if (deviceLevel.equals(PlayPreferences.DeviceLevel.middle + "")) {
            if (version >= 14) {
                flag = (total & 0x4) > 0;
            } else {
                flag = (total & 0x2) > 0;
            }
        } else {
            flag = (total & 0x1) > 0;
        }

        return flag;
    }
    

    /**
     * Any site containing "pptv" in any letter case is mapped to "pptv" first. Unlike
     * isSiteSupported, a site missing from the table gets "" with no default fallback. Of the
     * table's values only "sina" (24) has 0x10; it gets the iPad agent when the SettingPrefs pad
     * flag is set, and the iPhone agent otherwise.
     */
    public static String getUserAgentFor(Context cxt, String site) {
        if ((null == siteFlags) || (siteFlags.size() == 0)) {
            initSiteFlags();
        }
        
        if (!TextUtils.isEmpty(site) && (site.toLowerCase().contains("pptv"))) {
            site = "pptv";
        } 
         

        if (null == siteFlags.get(site)) {
            return "";
        } else if ("imgo".equalsIgnoreCase(site)) {
            return IPAD_USER_AGENT;
        } else if ((siteFlags.get(site) & 0x10) > 0) {
            if (SettingPrefs.getInstance(cxt).getPadDevice()) {
                return IPAD_USER_AGENT;
            }

            return IPHONE_USER_AGENT;
        } else {
            return "";
        }
    }

    /**
     * @return true代表filePath是本地视频或音频，false代表并非本地媒体文件
     */
    public static synchronized boolean hasLocalMedia(Context context, String filePath) {
		// A null path gives false without any query; the method is synchronized on the class.
		if(filePath == null){
			return false;
		}
        ContentResolver resolver = context.getContentResolver();

        Cursor videoCursor = null;
        Cursor audioCursor = null;
        // The audio table is queried only when the video query returns null or no rows. A row must
        // match the DATA column exactly. A SQLException leaves the result false, and the finally
        // block closes whichever cursors are open.
        try {
        	//查询是否为本地视频
        	videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Media.DATA + "=?", new String[] { filePath }, null);
        	//若非本地视频，查询是否为本地音频
        	if (videoCursor == null || videoCursor.getCount() <= 0) {
            		audioCursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Audio.AudioColumns.DATA + "=?", new String[] { filePath }, null);
			}
        	//若为本地音频或视频
            if (videoCursor != null && videoCursor.getCount() > 0 || (audioCursor != null && audioCursor.getCount() > 0)) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
			if (videoCursor != null && !videoCursor.isClosed()) {
				videoCursor.close();
			}
			if (audioCursor != null && !audioCursor.isClosed()) {
				audioCursor.close();
			}
        }
        return false;
    }
    

     
    /**
    * 判断字符串是否为可以打开的网络地址，如http、https、rtsp、storm协议的地址。
    * @param url 地址
    * @return true代表是网络地址，false代表不是网络地址
    */
    public static boolean isHttpUrl(String url) {
		boolean result = false;
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (url.startsWith("http://")) {
			return true;
		}
		URI uri;
		try {
			uri = new URI(url);
		} catch (Exception e) {
			return false;
		}
		if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()) || "rtsp".equals(uri.getScheme())
				|| "storm".equals(uri.getScheme())) {
			return true;
		}
		return result;
    }

    /**
     * True from API 16 upward.
     */
    public static boolean isApi16OrAbove() {
        return Build.VERSION.SDK_INT >= 16;
    }



}
