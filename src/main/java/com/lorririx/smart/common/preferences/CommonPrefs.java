/*
 * Keeps app-wide settings in one SharedPreferences file through a lazily created singleton. The
 * constructor calls load(), which opens the file through getPrefs() and caches the zone, its
 * timestamp and three id strings in fields. Most setters write straight to the file and commit at
 * once. setZone, however, only changes the cached zone and its timestamp, so save() must follow it
 * for the change to outlast the process. The ...ByOtherProcess methods open the same file name
 * inside the com.lorririx.smart package context rather than this app's own.
 */
package com.lorririx.smart.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.lorririx.smart.common.util.Logger;

/**
 * 此类用于存储全局共用的偏好设置
 */
public class CommonPrefs {
	/**
	 * The ...ByOtherProcess methods read this same file name from package com.lorririx.smart, so
	 * renaming it breaks those reads.
	 */
	private static final String prefsFileName = "CommonSharePrefrence";
	private static final String logTag = "CommonPreferences";
	private SharedPreferences prefs;
	private static CommonPrefs instance;
	private Context appContext;

	public static final String mojingBubbleKey = "mojing_bubble";  // 魔镜气泡提示
	public static final String sendDanmuBubbleKey = "send_danmu_bubble"; // 点亮发弹幕功能气泡提示
	public static final String isOnceShowDanmuBubblesKey = "is_once_show_danmu_bubbles"; // 是否已经弹出过弹幕窗
	public static final String showGameCenterUserRedDayKey = "show_game_center_user_red_day"; // 游戏中心的"我"小红点出现某一天
	public static final String showGameCenterClickVersionKey = "show_game_center_click_version"; //游戏中心小红点某个版本点击即隐藏
	public static final String lastShowDownloadPushMessageTimeKey = "last_show_download_push_message_time"; //通知栏推送下载管理通知时间
	public static final String lastShowPushMessageTimeKey = "last_show_push_message_time"; //通知栏推送开始播放通知时间
	public static final String lastGetSortedMapDayKey = "last_get_sorted_map_day";
	public static final String lastShowGuessRedDotVersionKey = "last_show_guess_red_dot_version";
	public static final String topListGroupItemKey = "top_list_group_item";  //麻赛克Item
	public static final String danmakuSwitchKey = "danmaku_switch";   // 弹幕开关
	public static final String userNeedReloginStatusKey = "user_need_relogin_status"; // 用户重新登录的状态编码

	/**
	 * 更新包当有更新 当前版本信息和更新版本信息不一致的时候
	 * 
	 * 提醒更新防止反复多次提醒更新
	 */

	public int dismissApkDialogNum = 0;
	public boolean isClickOkButtonToDownApk = false;

	private CommonPrefs(Context context) {
		appContext = context.getApplicationContext();
		load();
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance whatever
	 * context they pass. The instance keeps the application context, not the passed one.
	 */
	public static CommonPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new CommonPrefs(context);
		}
		return instance;
	}

	/**
	 * Opens the file once and reuses the same object afterwards. From API 11, MODE_MULTI_PROCESS
	 * is added so the platform checks the file for changes made by other processes when it is
	 * opened; older platforms get plain MODE_PRIVATE.
	 */
	private SharedPreferences getPrefs() {
		if (prefs == null) {
			if (Build.VERSION.SDK_INT >= 11) {// Build.VERSION_CODES.HONEYCOMB
				prefs = appContext.getSharedPreferences(prefsFileName,
						Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
			} else {
				prefs = appContext.getSharedPreferences(prefsFileName,
						Context.MODE_PRIVATE);
			}
		}
		return prefs;
	}
	/**
	 * 获取 com.lorririx.smart 包中的共享偏好设置，找不到该包时返回 null
	 */
	private SharedPreferences getOtherProcessPrefs(){
		// Returns null when com.lorririx.smart cannot be found (NameNotFoundException), so every
		// caller must check for null before use.
		SharedPreferences pref = null;
		Context otherAppsContext = null;
		try {
			otherAppsContext = appContext.createPackageContext("com.lorririx.smart",
					Context.CONTEXT_IGNORE_SECURITY);
			pref = otherAppsContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return pref;
	}

	private String collectionIds;
	private String attitudeLikeIds;
	private String attitudeUnLikeIds;
	
	private String zone;
	private Long zoneTime;

	/**
	 * Defaults when keys are absent are zone "1", zoneTime 0 and empty id strings. Calling it
	 * again re-reads the file, which replaces any setZone change not yet written by save().
	 */
	public void load() {
		prefs = getPrefs();
		zone = prefs.getString("gzone", "1");
		zoneTime = prefs.getLong("gzoneTime", 0);
		collectionIds = prefs.getString("collectionIds", "");
		attitudeLikeIds = prefs.getString("attitudeLikeIds", "");
		attitudeUnLikeIds = prefs.getString("attitudeUnLikeIds", "");
	}

	/**
	 * Persists only gzone and gzoneTime, because the id strings are already written by their own
	 * setters. Does nothing if prefs was never opened.
	 */
	public void save() {
		if (prefs != null) {
			Editor e = prefs.edit();
			e.putString("gzone", zone);
			e.putLong("gzoneTime", zoneTime);
			e.commit();
		}
	}

	/**
	 * 获取收藏的id
	 * 1574,1231.....
	 */
	 public String getCollectionIds() {
		return collectionIds;
	}
	/**
	 * 保存收藏的id
	 * 1574,1231.....
	 */
	public void setCollectionIds(String collectionIds) {
		// Updates the cached field and the file together, so getCollectionIds matches storage
		// without another load().
		this.collectionIds = collectionIds;
		Editor e = prefs.edit();
		e.putString("collectionIds", collectionIds);
		e.commit();
	}

	/**
	 * 获得您所在地区
	 */
	public String getZone() {
		Logger.info(logTag, "getZone = " + zone);
		// A zoneTime of 0 means no zone was set, or the zone has been reset, so the default "1" is
		// returned whatever zone holds.
		if (zoneTime == 0) {
			return "1";
		} else {
			long millions = System.currentTimeMillis();
			// Example: a zone set at 10:00 and read at 11:00 the next day gives a leftTime of
			// 90,000,000 ms, which is above 86,400,000, so the zone reverts to "1". The reset
			// changes only the cached fields and reaches the file on the next save().
			Long leftTime = millions - zoneTime;
			// 时间超过一天，重置
			if (leftTime > 24 * 60 * 60 * 1000L) {
				zone = "1";
				zoneTime = 0L;
			}
			return zone;
		}
	}

	/**
	 * The "g" (gzone) parameter of the search requests: the zone as getZone gives it.
	 */
	public String getGParam() {
		return getZone();
	}

	/**
	 * 设置您所在地区
	 */
	public void setZone(String zone1) {
		Logger.info(logTag, "setZone = " + zone1);
		zone = zone1;
		// The timestamp lets getZone expire the choice after one day. Nothing is written to the
		// file until save() runs.
		zoneTime = System.currentTimeMillis();
	}
	
	/**
	 * prefs is already assigned by the constructor's load(), so these direct reads work without
	 * going through getPrefs().
	 */
	public String getGuid() {
		return prefs.getString("guid", "");
    }
    public void setGuid(String guid) {
    	Editor e = this.prefs.edit();
		e.putString("guid", guid);
		e.commit();
    }
    public String getOgid() {
    	return prefs.getString("ogid", "");
    }
    public void setOgid(String ogid) {
		Editor e = this.prefs.edit();
		e.putString("ogid", ogid);
		e.commit();
    }


	public int getDownMode() {
		return prefs.getInt("downMode", 0);
	}

	public void setDownMode(int downMode) {
		Editor e = prefs.edit();
		e.putInt("downMode", downMode);
		e.commit();
	}
	
	/**
	 * Same lookup as getIntPref, but without the null check on prefs.
	 */
	public int getInt2(String key, int defValues) {
		
		return this.prefs.getInt(key, defValues);
	}
	
	public void putInt(String key, int value) {
		Editor e = this.prefs.edit();
		e.putInt(key, value);
		e.commit();
	}

	/**
	 * 保存下载列表数据
	 */
	public void setDownloadAppListByOtherProcess(String downloadAppList) {
	    Logger.debug(logTag, "setdownloadAppListByOtherProcess downloadAppList = " + downloadAppList);
	    SharedPreferences otherPrefs = null;
	    // Writes into com.lorririx.smart's copy of the file. If that package is missing, the value
	    // is dropped without any signal to the caller.
	    otherPrefs = getOtherProcessPrefs();
	    if(otherPrefs != null){
	    	Editor e = otherPrefs.edit();
	    	Logger.debug(logTag, "setdownloadAppListByOtherProcess 22  downloadAppList = " + downloadAppList);
	    	e.putString("downloadAppList", downloadAppList);
	    	e.commit();
	    }
		
	}
	
	
	/**
	 * 获取下载列表
	 */
	public String getDownloadAppListByOtherProcess() {
		SharedPreferences otherPrefs = null;
		otherPrefs = getOtherProcessPrefs();
	    // Returns the four-letter string "null", not a null reference, when the package is
	    // missing, and "" when the key is absent, so callers must tell these two cases apart.
	    if(otherPrefs == null) return "null";
	    return otherPrefs.getString("downloadAppList", "");
	}
	
	public int getDownModeByOtherProcess() {
		// Falls back to 0, the same default getDownMode uses, when the package cannot be found.
		int ret = 0;
		try {
			Context otherAppsContext = appContext.createPackageContext("com.lorririx.smart",
					Context.CONTEXT_IGNORE_SECURITY);
			ret = otherAppsContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS).getInt("downMode", 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean isShort() {
		return getPrefs().getBoolean("isShort", false);
	}

	public void setShort(boolean aShort) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("isShort", aShort);
		editor.commit();
	}

	public int getDismissApkDialogNum() {
		// Reads storage, not the public dismissApkDialogNum field. Only the setter updates that
		// field, so it stays 0 until the setter runs in this process.
		return getPrefs().getInt("mDissmisApkDialogNum", 0);
	}

	public void setDismissApkDialogNum(int dismissApkDialogNum) {
		this.dismissApkDialogNum = dismissApkDialogNum;
		Editor editor = getPrefs().edit();
		editor.putInt("mDissmisApkDialogNum", dismissApkDialogNum);
		editor.commit();
	}

	public boolean isClickOkButtonToDownApk() {
		return getPrefs().getBoolean("mIsClickOkButtonToDownApk", false);
	}

	public void setClickOkButtonToDownApk(boolean isClickOkButtonToDownApk) {
		this.isClickOkButtonToDownApk = isClickOkButtonToDownApk;
		Editor editor = getPrefs().edit();
		editor.putBoolean("mIsClickOkButtonToDownApk", isClickOkButtonToDownApk);
		editor.commit();
	}

	public String getProductCooperateDialogShowDate() {
		return getPrefs().getString("mProductCooperateDialogShowDate", "");
	}

	public void setProductCooperateDialogShowDate(String date) {
		Editor editor = getPrefs().edit();
		editor.putString("mProductCooperateDialogShowDate", date);
		editor.commit();
	}

	// 存储传输侧Peer Name
	public void setTransferPeerName(String peerName) {
		Editor editor = getPrefs().edit();
		editor.putString("mTransferPeerName", peerName);
		editor.commit();
	}

	public String getTransferPeerName() {
		return getPrefs().getString("mTransferPeerName", "");
	}

	public void setBrowserUa(String ua) {
		Editor editor = getPrefs().edit();
		editor.putString("browser_ua", ua);
		editor.commit();
	}

	public String getBrowserUa() {
		return getPrefs().getString("browser_ua", "");
	}

	public String getString2(String key, String defValues) {
		// getPrefs() opens the file only while prefs is null, so these checks end up reusing the
		// instance that load() assigned.
		if(prefs == null){
			prefs = this.getPrefs();
		}
		return this.prefs.getString(key, defValues);
	}
	
	public void putString(String key, String value) {
		if(prefs == null){
			prefs = this.getPrefs();
		}
		Editor e = this.prefs.edit();
		e.putString(key, value);
		e.commit();
	}
	
	public Long getLong(String key, Long defValue) {
		if(prefs == null){
			prefs = this.getPrefs();
		}
		return this.prefs.getLong(key, defValue);
	}
	
	public void putLong(String key, Long value) {
		if(prefs == null){
			prefs = this.getPrefs();
		}
		Editor e = this.prefs.edit();
		e.putLong(key, value);
		e.commit();
	}
	public int getIntPref(String key, int defValues) {
		if(prefs == null){
			prefs = this.getPrefs();
		}
		return this.prefs.getInt(key, defValues);
	}
	
	public void putIntPref(String key, int value) {
		if(prefs == null){
			prefs = this.getPrefs();
		}
		Editor e = this.prefs.edit();
		e.putInt(key, value);
		e.commit();
	}
	
	public String getMergedVersion(String defaultVer){
		if(prefs == null){
			prefs = this.getPrefs();
		}
		return this.prefs.getString("mergedVersion", defaultVer);
	}
	
	public void setMergedVersion(String mergedVer){
		if(prefs == null){
			prefs = this.getPrefs();
		}
		Editor e = this.prefs.edit();
		e.putString("mergedVersion", mergedVer);
		e.commit();
	}
	
	// 获取上一次请求合并后版本信息的日期
	public int getLastRequestMergedVersionDay(){
		if(prefs == null){
			prefs = this.getPrefs();
		}
		// Returns 0 when no day has been recorded yet.
		return prefs.getInt("LastRequestMergedVersionDay", 0);
	}
	// 记录是在哪天请求的合并后版本信息
	public void setLastRequestMergedVersionDay(int day){
		if(prefs == null){
			prefs = this.getPrefs();
		}
		Editor e = prefs.edit();
		e.putInt("LastRequestMergedVersionDay", day);
		e.commit();
	}
	
	// 获取上一次获取用户信息的日期
	public int getLastRequestUserInfoDay(){
		if(prefs == null){
			prefs = this.getPrefs();
		}
		return prefs.getInt("LastRequestUserInfoDay", 0);
	}
	// 记录是在哪天请求的用户信息
	public void setLastRequestUserInfoDay(int day){
		if(prefs == null){
			prefs = this.getPrefs();
		}
		Editor e = prefs.edit();
		e.putInt("LastRequestUserInfoDay", day);
		e.commit();
	}
	
	public int getUserTypeDim(){
		if(prefs == null){
			prefs = this.getPrefs();
		}
		return prefs.getInt("mUserTypeDim", 0);	
	}
	
	public void setUserTypeDim(int userTypeDim){
		if(prefs == null){
			prefs = this.getPrefs();
		}
		Editor e = prefs.edit();
		e.putInt("mUserTypeDim", userTypeDim);
		e.commit();
	}
}
