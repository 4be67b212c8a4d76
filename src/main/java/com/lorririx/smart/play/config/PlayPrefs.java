/*
 * Keeps playback settings in one SharedPreferences file named PlayPrefs, through a single lazily
 * created instance bound to the application context. The library path and device level are loaded
 * into fields at construction and written back only by save. Every other setting is read from
 * storage on each get and committed on each set, and the cpu getters also copy the stored value
 * into their fields. One method reads the quality flag from the file of the same name in another
 * installed package.
 */
package com.lorririx.smart.play.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.smart.common.util.Logger;

public class PlayPrefs {

	private static final String PREFS_NAME = "PlayPrefs";
	private SharedPreferences prefs;

	private String libPath;
	private String cpuName;
	private int cpuFreq;
	private String deviceType;
	public int mode = 0;

	public String cpuType;

	private Context context;

	// 单例
	private static PlayPrefs instance;

	/**
	 * The first call fixes the context; later calls return the same object whatever context they
	 * pass.
	 */
	public static PlayPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new PlayPrefs(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached preferences, opening them only while the field is null: multi-process
	 * mode from API 11 on, world-writeable mode below that.
	 */
	private SharedPreferences getPrefs() {
		if (this.prefs == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
			} else {
				prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_WORLD_WRITEABLE);
			}
		}
		return this.prefs;
	}

	private PlayPrefs(Context context) {
		this.context = context.getApplicationContext();
		load();
	}

	/**
	 * When no path was stored, derives one from the package name, e.g. package a.b gives
	 * /data/data/a.b/libs/.
	 */
	private void initLibPath() {
		if (TextUtils.isEmpty(libPath)) {
			String appPath = "/data/data/" + context.getApplicationContext().getPackageName();
			libPath = appPath + "/libs/";
		}
	}

	/**
	 * A missing device level defaults to lowend and a missing path to the derived default; the
	 * keys must match those written by save.
	 */
	private void load() {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		libPath = prefs.getString("libPath", "");
		deviceType = prefs.getString("diviceType", "" + DeviceLevel.lowend);
		initLibPath();
	}

	/**
	 * setLibPath and setDeviceType change only the fields, so their values are lost unless this
	 * runs afterwards.
	 */
	public void save() {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("libPath", libPath);
			editor.putString("diviceType", deviceType);

			editor.commit();
		}
	}

	public String getLibPath() {
		return libPath;
	}

	public void setLibPath(String libPath) {
		this.libPath = libPath;
	}

	/**
	 * omx解码参数
	 */
	public String getOmxParams() {
		return getPrefs().getString("omxParams", "");
	}

	/**
	 * Accepts only text wrapped in braces and stores what lies between the first { and the first
	 * }, trimmed: "{ a=1 }" is stored as "a=1", while "a=1" is logged and ignored.
	 */
	public void setOmxParams(String params) {
		if (TextUtils.isEmpty(params) || !params.startsWith("{") || !params.endsWith("}")) {
			Logger.error("omxAutoTest", "omxParams is invalid = " + params);
			return;
		}
		String bracket = params.substring(params.indexOf("{") + 1, params.indexOf("}"));
		
		SharedPreferences.Editor mEditor = getPrefs().edit();
		mEditor.putString("omxParams", bracket.trim());
		mEditor.commit();
	}

	public boolean isVideoQuality() {
		return getPrefs().getBoolean("isVideoQuality", true);
	}

	public void setVideoQuality(boolean isVideoQuality) {
		SharedPreferences.Editor mEditor = getPrefs().edit();
		mEditor.putBoolean("isVideoQuality", isVideoQuality);
		mEditor.commit();
	}

	/**
	 * 从主程序中获取画质参数
	 * 
	 * @return isVideoQuality
	 */
	public boolean getVideoQualityFromMainApp() {
		// Stays false when the other package is not installed, but becomes true when it is
		// installed and has never stored the flag.
		boolean isVideoQuality = false;
		try {
			Context otherContext = context.createPackageContext("com.lorririx.smart", Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences setting = otherContext.getSharedPreferences(PREFS_NAME, Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE
					| Context.MODE_MULTI_PROCESS);
			isVideoQuality = setting.getBoolean("isVideoQuality", true);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return isVideoQuality;
	}

	/**
	 * 获取解码模式
	 */
	public int getDecodeMode() {
		return getPrefs().getInt("decodeMode", 0);
	}

	/**
	 * 设置解码模式
	 */
	public void setDecodeMode(int decodeMode) {
		SharedPreferences.Editor mEditor = getPrefs().edit();
		mEditor.putInt("decodeMode", decodeMode);
		mEditor.commit();
	}

	public void set3DColorMode(int colorMode) {
		SharedPreferences.Editor mEditor = getPrefs().edit();
		mEditor.putInt("3DColorMode", colorMode);
		mEditor.commit();
	}

	public int get3DColorMode() {
		return getPrefs().getInt("3DColorMode", 5);
	}

	public void setRightEar(int index) {
		SharedPreferences.Editor mEditor = getPrefs().edit();
		mEditor.putInt("RightEar", index);
		mEditor.commit();
	}

	public int getRightEar() {
		return getPrefs().getInt("RightEar", -1);
	}

	public static enum DeviceLevel {
		normal, middle, lowend
	}

	public void setDeviceType(DeviceLevel deviceLevel) {
		deviceType = "" + deviceLevel;
	}

	/**
	 * Normalizes the stored string: lowend and middle pass through, and anything else, such as an
	 * empty or unknown value, reads as normal.
	 */
	public String getDeviceType() {
		String type = "" + DeviceLevel.normal;
		if (deviceType.equals("" + DeviceLevel.lowend)) {
			type = "" + DeviceLevel.lowend;
		} else if (deviceType.equals("" + DeviceLevel.middle)) {
			type = "" + DeviceLevel.middle;
		}
		return type;
	}

	/**
	 * The "mtype" parameter of the search requests: the device level as getDeviceType gives it.
	 */
	public String getMtype() {
		return getDeviceType();
	}

	/**
	 * These read the prefs field directly, which load set at construction; an unset mode comes
	 * back as null.
	 */
	public String getM3u8Mode() {
		return prefs.getString("m3u8Mode", null);
	}

	public void setM3u8Mode(String m3u8Mode) {
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putString("m3u8Mode", m3u8Mode);
		mEditor.commit();
	}

	/**
	 * Each cpu getter rereads storage and caches the result in its field, so the field is current
	 * only after a get or a set.
	 */
	public String getCpuName() {
		this.cpuName = prefs.getString("cpuName", "");
		return cpuName;
	}

	public void setCpuName(String cpuName) {
		SharedPreferences.Editor mEditor = prefs.edit();
		this.cpuName = cpuName;
		mEditor.putString("cpuName", cpuName);
		mEditor.commit();
	}

	public int getCpuFreq() {
		this.cpuFreq = prefs.getInt("cpuFreq", 0);
		return cpuFreq;
	}

	public void setCpuFreq(int cpuFreq) {
		SharedPreferences.Editor mEditor = prefs.edit();
		this.cpuFreq = cpuFreq;
		mEditor.putInt("cpuFreq", cpuFreq);
		mEditor.commit();
	}

	public String getCpuType() {
		this.cpuType = prefs.getString("cpuType", "");
		return cpuType;
	}

	public void setCpuType(String cpuType) {
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putString("cpuType", cpuType);
		this.cpuType = cpuType;
		mEditor.commit();
	}
}
