/*
 * Keeps playback and download settings in a SharedPreferences file through a lazily created
 * singleton. load() caches several values in fields: the copy-files and package-exist flags, the
 * play-hint flag, the video order, energySaveTime and the ad limit time. Among these, the
 * copy-files, package-exist, play-hint, video-order and ad-limit setters change memory only, so
 * save() must run afterwards to persist them. The remaining settings are read from and committed
 * to the file on every call. The ...ByOtherProcess methods read the same file name from the
 * com.lorririx.smart package context.
 */
package com.lorririx.smart.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.lorririx.smart.common.util.Logger;

/**
 * 此类用于存储播放相关的偏好设置
 */
public class PlayPrefs {
	/**
	 * The ...ByOtherProcess methods read this same file name from package com.lorririx.smart;
	 * renaming it breaks those reads.
	 */
	private static final String prefsFileName = "PlayPrefs";
	private SharedPreferences prefs;
	private static PlayPrefs instance;
	private Context appContext;

	private boolean isCopyFiles = false; // 是否已复制文件
	private boolean isPackageExist; // 包是否已存在
	private boolean hasShowedPlayNotify; //是否显示过播放提示
	private String videoOrder ;
	private long energySaveTime;
	private String adLimitTime;

	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	private PlayPrefs(Context context) {
		appContext = context.getApplicationContext();
		load();
	}

	public static PlayPrefs getInstance(Context context) {
		if (instance == null) {
			// The passed context is turned into the application context before construction, and
			// only the first call's context is ever used.
			instance = new PlayPrefs(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * The constructor's load() already assigns prefs with mode 0 (MODE_PRIVATE), so this normally
	 * returns that instance. Its API-level branch is only reached while prefs is still null.
	 */
	private SharedPreferences getPrefs() {
		if (prefs == null) {
			if (Build.VERSION.SDK_INT >= 11) {
				prefs = appContext.getSharedPreferences(prefsFileName,
						Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
			} else {
				prefs = appContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
			}
		}
		return prefs;
	}

	/**
	 * Runs once from the constructor. Defaults when keys are absent: all flags false, videoOrder
	 * "id desc", energySaveTime 0 and adLimitTime "8".
	 */
	private void load() {
		prefs = appContext.getSharedPreferences(prefsFileName, 0);
		isCopyFiles = prefs.getBoolean("isCopyFiles", false);
		isPackageExist = prefs.getBoolean("isPackageExist", false);
		hasShowedPlayNotify = prefs.getBoolean("hasShowedPlayNotify", false);
		videoOrder = prefs.getString("videoOrder", "id desc");
		energySaveTime = prefs.getLong("energySaveTime", 0);
		adLimitTime = prefs.getString("adLimitTime", "8");
	}

	/**
	 * Writes every cached field in one commit. Changes made through memory-only setters such as
	 * setVideoOrder or setCopyFiles are lost when the process ends unless this runs first.
	 */
	public void save() {
		if (prefs != null) {
			Editor e = prefs.edit();
			e.putBoolean("isCopyFiles", isCopyFiles);
			e.putBoolean("isPackageExist", isPackageExist);
			e.putBoolean("hasShowedPlayNotify", hasShowedPlayNotify);
			e.putString("videoOrder", videoOrder);
			// Writes the energySaveTime field read in load(); setEnergySaveTime() writes storage
			// directly and also updates this field.
			e.putLong("energySaveTime", energySaveTime);
			e.putString("adLimitTime", adLimitTime);
			e.commit();
		}
	}

	public boolean isCopyFiles() {
		return isCopyFiles;
	}

	public void setCopyFiles(boolean isCopyFiles) {
		// Changes memory only; the value reaches the file through save().
		this.isCopyFiles = isCopyFiles;
	}

	public boolean isPackageExist() {
		return isPackageExist;
	}

	public void setPackageExist(boolean isPackageExist) {
		this.isPackageExist = isPackageExist;
	}

	public String getAdLimitTime() {
		return adLimitTime;
	}

	public void setAdLimitTime(String adLimitTime) {
		this.adLimitTime = adLimitTime;
	}

	public int getBlackWhiteList(){
		// -1 is the default returned when no value has been stored.
		return getPrefs().getInt("blackWhiteList", -1);
	}
	public void setBlackWhiteList(int  isInWhileList){
		Logger.debug("omxAutoTest", "setIsInWhileList:" + isInWhileList);
		Editor editor = getPrefs().edit();
		editor.putInt("blackWhiteList", isInWhileList);
		editor.commit();
	}

	/**
	 * @return 硬解自动测试的版本
	 */
	public int getAutoTestVersion(){
		int autoTestVersion = getPrefs().getInt("autoTestVersion", 0);
		Logger.error("omxAutoTest", "getAutoTestVersion:" + autoTestVersion);
		return autoTestVersion;
	}

	/**
	 * 自动测试的版本
	 */
	public void setAutoTestVersion(int autoTestVersion){
		Logger.error("omxAutoTest", "setAutoTestVersion:" + autoTestVersion);
		Editor editor = getPrefs().edit();
		editor.putInt("autoTestVersion", autoTestVersion);
		editor.commit();
	}

	/**
	 * 魔镜版本，设置模式
	 */
	public void setLeftEyeMode(int leftEyeMode) {
		Editor editor = getPrefs().edit();
		editor.putInt("leftEyeMode", leftEyeMode);
		editor.commit();
	}

	/**
	 * 魔镜版本，读取模式
	 */
	public int getLeftEyeMode() {
		// Defaults to MODE_ONE when the mode was never set.
		return getPrefs().getInt("leftEyeMode", MODE_ONE);
	}

	/**
	 * 魔镜版本，是否使用过左眼
	 */
	public boolean isLeftEyeUsed() {
		// Reads prefs directly rather than through getPrefs(); it is non-null once the
		// constructor's load() has run.
		return prefs.getBoolean("leftEyeIsUsed", false);
	}

	public void setLeftEyeUsed(boolean isUsed) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("leftEyeIsUsed", isUsed);
		editor.commit();
	}
	
	
	/**
	 * 设置视频旋转模式
	 */
	public void setVideoRotation(int rotation) {
		Editor editor = getPrefs().edit();
		editor.putInt("videoRotation", rotation);
		editor.commit();
	}
	
	/**
	 * 获取视频旋转模式
	 */
	public int getVideoRotation() {
		return getPrefs().getInt("videoRotation", 0);
	}	
	
	
	public int getKeySensitivity() {
		return getPrefs().getInt("key_sensitivity", 1);
	}

	public void setKeySensitivity(int sensitivity) {
		Editor editor = getPrefs().edit();
		editor.putInt("key_sensitivity", sensitivity);
		editor.commit();
	}
	
	
	public boolean isFirstVideo() {
		return getPrefs().getBoolean("isFirstVideo", false);
	}
	
	public void setFirstVideo(boolean is) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("isFirstVideo", is);
		editor.commit();
	}
	
	public void setBrightness(float brightness) {
		Editor editor = getPrefs().edit();
		editor.putFloat("brightness", brightness);
		editor.commit();
	}
	
	public float getBrightness() {
		// -1 is returned when no brightness has been saved.
		return getPrefs().getFloat("brightness", -1);
	}
	
	/**
	 * 是否显示过播放提示
	 */
	public boolean hasShowedPlayNotify(){
		return hasShowedPlayNotify;
	}
	public void setHasShowedPlayNotify(boolean hasShowedPlayNotify){
		this.hasShowedPlayNotify = hasShowedPlayNotify;
	}
	
	/**
	 * 视频排序规则
	 */
	public String getVideoOrder(){
		return videoOrder;
	}
	
	public void setVideoOrder(String videoOrder){
		this.videoOrder = videoOrder;
	}
	
	public String getSiteConfigData(){
	    return getPrefs().getString("mSiteConfigData", "");
	}
	   
	public void setSiteConfigData(String siteConfigData){
	    Editor editor = getPrefs().edit();
	    editor.putString("mSiteConfigData", siteConfigData);
	    editor.commit();
	}
	
	public long getEnergySaveTime(){
	    // Reads the file rather than the energySaveTime field, so it reflects a value written by
	    // either setEnergySaveTime or save().
	    return getPrefs().getLong("energySaveTime", 0);
	}
	
	public void setEnergySaveTime(long energySaveTime){
	    this.energySaveTime = energySaveTime;
	    Editor editor = getPrefs().edit();
	    editor.putLong("energySaveTime", energySaveTime);
	    editor.commit();
	}
	
	/** 下载队列的最大数 */
	public int getDlMaxCount(){
		// Defaults to 3 when unset; getDlMaxCountByOtherProcess uses the same default.
		return getPrefs().getInt("DlMaxCount", 3);
	}
	
	public void setDlMaxCount(int dlMaxCount){
		Editor editor = getPrefs().edit();
		editor.putInt("DlMaxCount", dlMaxCount);
		editor.commit();
	}

	public boolean isVideoQuality() {
		return getPrefs().getBoolean("isVideoQuality", true);
	}
	
	public void setVideoQuality(boolean videoquality) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("isVideoQuality", videoquality);
		editor.commit();
	}

	public boolean isVideoQualityByOtherProcess() {
		// ret starts false, so a missing com.lorririx.smart package yields false. An absent key in
		// an existing package yields true, matching the default of isVideoQuality.
		boolean ret = false;
		try {
			Context otherAppsContext = appContext.createPackageContext("com.lorririx.smart",
					Context.CONTEXT_IGNORE_SECURITY);
			ret = otherAppsContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS).getBoolean("isVideoQuality", true);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取解码模式
	 */
	public int getDecodeMode(){
		if(prefs == null){
			prefs = getPrefs();
		}
		return prefs.getInt("decodeMode", 0);
	}

	/**
	 * 设置解码模式
	 */
	public void setDecodeMode(int mode){
		if(prefs == null){
			prefs = getPrefs();
		}
		Editor editor = prefs.edit();
		editor.putInt("decodeMode", mode);
		editor.commit();
	}
	
	/**
	 * 从 com.lorririx.smart 包的偏好设置中读取下载最大数量
	 */
	public int getDlMaxCountByOtherProcess() {
		// Starts at 3 so the result matches getDlMaxCount's default whether the package or the key
		// is missing.
		int count = 3;
		try {
			Context otherAppsContext = appContext.createPackageContext("com.lorririx.smart",
					Context.CONTEXT_IGNORE_SECURITY);
			count = otherAppsContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS)
					.getInt("DlMaxCount", 3);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 设置3D模式
	 */
	public void set3DColorMode(int colorMode){
		Editor e = getPrefs().edit();
		e.putInt("3DColorMode", colorMode); 
		e.commit();
	}
	/**
	 * 获取3D模式
	 */
	public int get3DColorMode(){
		// Defaults to 5 when no mode has been saved.
		return getPrefs().getInt("3DColorMode", 5);
	}
	
	/**
	 * 设置主页面栏目的更新时间
	 */
	public void setHomeColumnsDate(int newDate){
	    Editor editor = getPrefs().edit();
        editor.putInt("HomeColumnsDate", newDate); 
        editor.commit();
	}
	/**
	 * 获取主页面栏目的更新时间
	 */
	public int getHomeColumnsDate(){
	    // Returns 0 when no date has been stored.
	    return getPrefs().getInt("HomeColumnsDate", 0);
	}
	
	/**
	 * 硬解自动测试
	 */
	public void setOmxAutoTest(boolean isTest){
	    Editor editor = getPrefs().edit();
        editor.putBoolean("OmxAutoTest", isTest); 
        editor.commit();
	}
	/**
	 * 是否硬解自动测试
	 */
	public boolean isOmxAutoTest(){
	    return getPrefs().getBoolean("OmxAutoTest", false);
	}
	
	/**
	 * 读取弹幕相关的字符串设置
	 */
	public String getBarrageString(String key,String defValues) {
		if(prefs == null){
			// When prefs is still null, the file is opened with mode 0, as load() does, rather
			// than through getPrefs().
			prefs = appContext.getSharedPreferences(prefsFileName, 0);
		}
		String value =  this.prefs.getString(key, defValues);
		Logger.debug("barrage", "will show barrage get vaule is "+value);
		return value;
	}
	
	public void putBarrageString(String key,String vaule) {
		if(prefs == null){
			prefs = appContext.getSharedPreferences(prefsFileName, 0);
		}
		Logger.debug("barrage", "will show barrage get vaule is "+vaule);
		// commit() writes synchronously, so the value is stored before this method returns.
		Editor e = this.prefs.edit();
		e.putString(key, vaule);
		e.commit();
	}
}
