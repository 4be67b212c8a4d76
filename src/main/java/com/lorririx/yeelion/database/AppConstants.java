/*
 * Shared constants for the app's preferences: the device-tier enum and the key strings under which
 * values are stored, so code that stores a setting and code that reads it use the same name.
 */
package com.lorririx.yeelion.database;

public class AppConstants {

    /**
     * AppPreferences.setDeviceType stores a tier as its constant name, so renaming a constant
     * orphans values already saved; getDeviceType maps any unrecognized text to normal.
     */
    public enum DeviceType {
        normal, middle, lowend
    }

    /** KEY常量 */
    //初始启动标志
    public final static String KEY_FIRST_START = "first_start";
    //CPU架构
    public final static String KEY_CPU_ARCHITECTURE = "cpu_architecture";
    //X5内核可用
    public static final String KEY_X5_KERNEL_AVAILABLE = "x5_kernal available";
    //版本号
    public final static String KEY_VERSION_CODE = "version_code";
    //设备号
    public final static String KEY_DEVICE_ID = "device_id";
    public final static String KEY_AUTO_PLAY_JS = "auto_play_js";
    public final static String KEY_DOMAIN_UA_JSON = "domain_ua_json";
    public final static String KEY_WEBSITE_CONFIG = "website_configuration";
    public final static String KEY_AUTO_PLAY_JS_TEST = "auto_play_js_test";
    public static final String KEY_COMPRESS_SUCCESS = "isCompressSuccess";
    //用户ID
    public static final String KEY_USER_ID = "user_id";
    //专辑收藏ID
    public static final String KEY_ALBUM_COLLECTION_ONLINE_IDS = "album_collection_online_ids";
    //IMEI+MAC
    public static final String KEY_IMEI_MAC = "imei_mac";
    //推荐状态
    public static final String KEY_RECOMMEND_STATUS = "recommand_status";
    //个人中心是否需要更新
    public static final String KEY_PERSONAL_PAGE_UPDATE = "is_my_personal_page_update";
}
