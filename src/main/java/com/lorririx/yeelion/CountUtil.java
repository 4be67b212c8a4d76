/*
 * Static pass-throughs to MobclickAgent for events with or without a label, reads and refreshes of
 * online configuration values, and session resume and pause records. Each call needs a Context,
 * and the class keeps no state of its own.
 */
package com.lorririx.yeelion;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟sdk统计集成的工具类
 */
public class CountUtil {

    private static final String TAG = "CountUtil";
    
    public static void trackEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }
    
    public static void trackEventWithLabel(Context context, String event, String id) {
        MobclickAgent.onEvent(context, event, id);  
    }
    
    /**
     * > 获取在线数据
     */
    public static String getOnlineConfig(Context context, String key) {
        // Returns the value MobclickAgent holds for the key at call time, which may predate a
        // refreshOnlineConfig request.
        return MobclickAgent.getConfigParams(context, key);
    }
    
    /**
     * 尝试从服务器重新获取一遍数据
     */
    public static void refreshOnlineConfig(Context context) {
        MobclickAgent.updateOnlineConfig(context);
    }
    
    // 使用直接调用的方式上报数据
    public static void recordResume(Context context) {
        MobclickAgent.onResume(context);
    }
    
    public static void recordPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
