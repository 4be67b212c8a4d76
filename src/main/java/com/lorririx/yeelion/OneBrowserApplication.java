/*
 * Runs app-wide startup. onCreate publishes the instance for getInstance, sets up image loading
 * and analytics, and stores the CPU vendor from getCpuInfo on every start. On first successful
 * detection it also classifies the device: saveCpuArch feeds the result of detectArmArch, which
 * reads /proc/cpuinfo, into a stored CPU type. It then calls applyPerformanceLevel, which combines
 * that type with getCpuCoreCount and CpuFreq.getMaxCpuFreq into a device class in AppPreferences.
 * When StormUtils.isXiaomiDevice() returns true, onCreate also calls d.a, only in the main
 * process, and c.a in every process.
 */
package com.lorririx.yeelion;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorririx.yeelion.database.AppConstants;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.util.CpuFreq;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.StormUtils;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.c;
import com.xiaomi.mipush.sdk.d;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class OneBrowserApplication extends Application {

    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    private static final String ARM_V5_MARKER = "(v5";
    private static final String ARM_V6_MARKER = "armv6";
    private static final String ARM_V7_MARKER = "armv7";
    private static final String NEON_MARKER = "neon";

    private static OneBrowserApplication instance;

    public static boolean debugEnabled = false;

    private boolean debugMode = true;
    private static final String TAG = "OneBrowserApplication";

    private Handler mainHandler;

    public OneBrowserApplication() {
        super();
        // The no-argument Handler binds to the looper of the constructing thread, which for an
        // Application is the main thread.
        mainHandler = new Handler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run later in onCreate can use getInstance. Before onCreate runs,
        // getInstance returns null.
        instance = this;
        ThumbnailLoader.initImageLoader(this);

        // debugMode is initialized to true and never changed here. So analytics debug mode is
        // switched on, and LogUtils.setLogEnabled receives false, on every start.
        if (debugMode) {
            MobclickAgent.setDebugMode(true);
            LogUtils.setLogEnabled(false);
        }

        // 检测在线配置
        StatUtil.updateOnlineConfig(this);

        // Detection runs only while no CPU type is stored. If detectArmArch returns null, nothing
        // is saved, so the check repeats on the next start.
        if(TextUtils.isEmpty(AppPreferences.getInstance(this).getCpuType())){
            saveCpuArch();
        }

        // Unlike the CPU type, the vendor string is re-read and overwritten on every start.
        // getCpuInfo then reads /proc/cpuinfo a second time for the log line.
        AppPreferences.getInstance(this).putString("cpu_architecture", getCpuInfo());
        LogUtils.logError("xq", "" + getCpuInfo());

        // 注册小米推送
        if(StormUtils.isXiaomiDevice()) {
            if(isMainProcess()) {
                d.a(this, MI_APP_ID, MI_APP_KEY);
            }
            // The callback forwards b(String) and a(String, Throwable) to Log.d under TAG and
            // ignores a(String).
            c.a(this, new com.xiaomi.a.a.c.a_2() {
                @Override
                public void b(String s) {
                    Log.d(TAG, s);
                }
                @Override
                public void a(String s, Throwable throwable) {
                    Log.d(TAG, s, throwable);
                }
                @Override
                public void a(String s) {

                }
            });
        }
    }

    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Matches the entry whose pid is this process and whose name equals the package name,
            // the default process name. A process running under any other name returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public static OneBrowserApplication getInstance() {
        return instance;
    }


    /**
     * 通过读取 /proc/cpuinfo 文件来检测ARM的子架构, 读不到内容时返回 null
     */
    private String detectArmArch() {
        String result = null;
        BufferedReader br = null;

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String line = "";
            String content = "";

            // Lines are joined without separators, which is enough for the substring checks below.
            while ((line = br.readLine()) != null) {
                content += line;
            }

            if (TextUtils.isEmpty(content)) {
                // Returning here still runs the finally block, which closes the reader.
                return result;
            }

            // Locale.US keeps the lowercase conversion independent of the device language.
            String contentLower = content.toLowerCase(Locale.US);

            // 按 CPU 属性中的 (v5, armv6, armv7 标记判断子架构
            if (contentLower.contains(ARM_V5_MARKER)) {
                // Checked first, so text containing "(v5" is classified as v5 even if armv6 or
                // armv7 also appears.
                result = "arm_v5";
            } else if (contentLower.contains(ARM_V6_MARKER)) {
                result = "arm_v6";
            } else if (contentLower.contains(ARM_V7_MARKER)) {
                // "neon" is searched anywhere in the joined file text, not only in the features
                // line.
                if (contentLower.contains(NEON_MARKER)) {
                    result = "arm_v7_neon";
                } else {
                    result = "arm_v7";
                }
            } else {
                // 以上标记都没有时默认为 arm_v7_neon
                result = "arm_v7_neon";
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private void saveCpuArch() {
        String cpuArch = detectArmArch();
        // Null means /proc/cpuinfo was empty or unreadable. In that case neither the type nor the
        // device class is stored.
        if (cpuArch != null) {
            AppPreferences.getInstance(getApplicationContext()).setCpuType(cpuArch);
            applyPerformanceLevel(cpuArch);
        }
    }

    /**
     * 获取cpu信息
     * @return CPU 厂商 ("ARM" 或 "intel"), 识别不出时为空串
     */
    public static String getCpuInfo() {
        String cpuVendor = "";
        String[] cpuInfo = {"", "", ""};  //0-vendor, 1-version or cpu family, 2-extra feature
        String[] arrayOfString;
        try {

            FileInputStream fis = new FileInputStream("/proc/cpuinfo");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader localBufferedReader = new BufferedReader(isr);

            try {
                String str;

                while ((str = localBufferedReader.readLine()) != null) {
                    LogUtils.logVerbose("xq", "line is " + str);
                    arrayOfString = str.split(":");

                    LogUtils.logVerbose("xq", "pair size is " + arrayOfString.length);

                    // A line needs exactly one colon with at least one character after it. split
                    // drops a trailing empty part, so "key:" gives one part and is skipped.
                    if (arrayOfString.length == 2) {
                        String key = arrayOfString[0].trim();
                        String val = arrayOfString[1].trim();

                        if (key.compareTo("Processor") == 0) { //ARM family with "ARMvX" suffix
                            LogUtils.logVerbose("xq", "key is " + key);
                            LogUtils.logVerbose("xq", "val is " + val);
                            String n = "";
                            // Collects the digits directly after "ARMv"; for example, "ARMv7
                            // Processor rev 3 (v7l)" gives "7".
                            for (int i = val.indexOf("ARMv") + "ARMv".length(); i < val.length(); i++) {
                                String c = "" + val.charAt(i);
                                if (c.matches("\\d")) {
                                    n += c;
                                } else {
                                    break;
                                }
                            }
                            cpuVendor = "ARM";
                            cpuInfo[0] = "ARM";
                            cpuInfo[1] = n;
                            LogUtils.logVerbose("xq", "n is " + n);
                        } else if (key.compareToIgnoreCase("Features") == 0) { //ARM additional capabilities
                            if (val.contains("neon")) {
                                cpuInfo[2] = "neon";
                            }
                        } else if (key.compareToIgnoreCase("model name") == 0) { //Intel
                            if (val.contains("Intel")) {
                                cpuInfo[0] = "INTEL";
                                cpuVendor = "intel";
                                cpuInfo[2] = "atom";
                            }
                        } else if (key.compareToIgnoreCase("cpu family") == 0) { //Intel "cpu family"
                            cpuInfo[1] = val;
                        }
                    }
                }
            } finally {
                localBufferedReader.close();
                isr.close();
                fis.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Later matching lines overwrite earlier ones, so the vendor comes from the last Processor
        // line or Intel model name line. With no match, or on an exception, the result is the
        // empty string.
        return cpuVendor;
    }

    private void applyPerformanceLevel(String cpuArch) {
        // 多核且 arm_v7_neon 为 normal; arm_v7 或 arm_v7_neon 且最高主频不低于 1.0 为 middle; 其余为 lowend
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        // For example, four cores with arm_v7_neon give normal. One core with arm_v7_neon gives
        // middle at a maximum frequency of 1.2 and lowend at 0.8. arm_v6 or arm_v5 gives lowend
        // without reading the frequency.
        if ((this.getCpuCoreCount() > 1) && "arm_v7_neon".equalsIgnoreCase(cpuArch)) {
            appPreferences.setDeviceType(AppConstants.DeviceType.normal);
        } else {
            if ("arm_v7".equalsIgnoreCase(cpuArch) || "arm_v7_neon".equalsIgnoreCase(cpuArch)) {
                double cpuFreq = CpuFreq.getMaxCpuFreq();
                if (cpuFreq >= 1.0) {
                    appPreferences.setDeviceType(AppConstants.DeviceType.middle);
                } else {
                    appPreferences.setDeviceType(AppConstants.DeviceType.lowend);
                }
            } else {
                appPreferences.setDeviceType(AppConstants.DeviceType.lowend);
            }
        }
    }

    // CPU 核数目
    private int getCpuCoreCount() {
        class CpuDirFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Pattern.matches needs the whole name to match, so cpu0 to cpu9 count while
                // entries such as cpufreq and cpuidle do not.
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }


        int coreCount = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // listFiles returns null when the directory cannot be read. The resulting exception is
            // caught, and the count stays 1.
            File[] files = dir.listFiles(new CpuDirFilter());

            // 按 /sys/devices/system/cpu/ 下 cpuX 目录的个数计算核数
            coreCount = files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return coreCount;
    }
}
