/*
 * Keeps player settings in one SharedPreferences file behind a lazily created singleton bound to
 * the application context. The constructor reads libPath and the device level, and fills libPath
 * from LibraryLoader when none is stored. libPath and the device level stay in memory until
 * savePrefs runs. Decode mode, color mode, the m3u8 value and cpuType are committed by their
 * setters, while lastMode and pendingMode are never written to the file.
 */
package com.lorririx.smart.play.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.smart.play.util.LibraryLoader;

@SuppressLint("SdCardPath")
public class PlayPreferences {
	private static final String PREFS_NAME = "PlayPrefs";


	private static PlayPreferences instance = null;

	private String libPath;
	public String cpuType;
    
	private String deviceType;
	private int lastMode;
    public int pendingMode = 0;

	private SharedPreferences prefs;
    private Context appContext;

	public static PlayPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new PlayPreferences(context.getApplicationContext());
		}

		return instance;
	}

	private PlayPreferences(Context context) {
		this.appContext = context.getApplicationContext();
		loadPrefs();
	}

	/**
	 * The constructor's loadPrefs has already assigned prefs, so this normally returns that same
	 * instance.
	 */
	@SuppressLint("WorldWriteableFiles")
	private SharedPreferences getPrefs() {
		if (prefs == null) {
			if (Build.VERSION.SDK_INT >= 11) {
				prefs = appContext.getSharedPreferences(PREFS_NAME,
						Context.MODE_MULTI_PROCESS);
			} else {
				prefs = appContext.getSharedPreferences(PREFS_NAME,
						Context.MODE_WORLD_WRITEABLE);
			}
		}
		return prefs;
	}
	
	/**
	 * Fills an empty path from LibraryLoader; the value is stored only by a later savePrefs.
	 */
	private void ensureLibPath() {
		if (TextUtils.isEmpty(libPath)) {
			appContext.getApplicationContext().getPackageName();
			this.libPath = LibraryLoader.getLibraryDir(this.appContext);
		}
	}

	private void loadPrefs() {
		prefs = appContext.getSharedPreferences(PREFS_NAME, 0);
		libPath = prefs.getString("libPath", "");
		// A missing key defaults to lowend. This key string must match the one in savePrefs
		// exactly, or stored values are lost.
		deviceType = prefs.getString("diviceType", ""+DeviceLevel.lowend);
		ensureLibPath();
	}

	public static enum DeviceLevel {
		normal, middle, lowend;
	}

	/**
	 * Writes only libPath and the device level, synchronously through commit, and does nothing
	 * when prefs is null.
	 */
	public void savePrefs() {
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("libPath", libPath);
			edit.putString("diviceType", deviceType);
			edit.commit();
		}
	}

	public String getLibPath() {
		return libPath;
	}

	public void setLibPath(String string) {
		libPath = string;
	}

	public int getDecodeMode() {
		int setDecModef = getPrefs().getInt("decodeMode", 0);
		return setDecModef;
	}

	public void setDecodeMode(int mode) {
		
		SharedPreferences.Editor edit = getPrefs().edit();
		edit.putInt("decodeMode", mode);
		edit.commit();
	}

	public void setColorMode(int mode) {

		SharedPreferences.Editor edit = getPrefs().edit();
		edit.putInt("3DColorMode", mode);
		edit.commit();
	}

	public int getColorMode() {
		
		return getPrefs().getInt("3DColorMode", 5);
	}

	/**
	 * The level stays in memory only until savePrefs is called.
	 */
	public void setDeviceLevel(DeviceLevel level) {
		this.deviceType = "" + level;
	}
	

	/**
	 * 
	 * 设备性能等级 {DeviceLevel#normal 性能较好设备} {DeviceLevel#middle 性能一般设备}
	 * {DeviceLevel#lowend 性能较低设备}
	 * */
	public String getDeviceLevel() {
		// Any stored string other than lowend or middle, including an empty one, reads as normal.
		if (deviceType.equals(""+DeviceLevel.lowend)) {
			return ""+DeviceLevel.lowend;
		}
		if (deviceType.equals(""+DeviceLevel.middle)) {
			return ""+DeviceLevel.middle;
		}
		
		
		return ""+DeviceLevel.normal;
	}

	public String getM3u8Mode() {
		return prefs.getString("m3u8Mode", null);
	}

	public void setM3u8Mode(String m3u8) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("m3u8Mode", m3u8);
		edit.commit();
	}

	public void setLastMode(int lastMode) {
		this.lastMode = lastMode;
	}

	public int getLastMode() {
		return lastMode;
	}

	/**
	 * Rereads the stored value into the public cpuType field; the result is empty when it was
	 * never set.
	 */
	public String loadCpuType() {
		cpuType = prefs.getString("cpuType", "");
		return cpuType;
	}

	public void setCpuType(String type) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("cpuType", type);
		this.cpuType = type;
		edit.commit();
	}
}
