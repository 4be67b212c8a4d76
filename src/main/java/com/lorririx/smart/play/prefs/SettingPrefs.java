/*
 * Caches five device values from a separate preferences file behind a lazy singleton; loadPrefs
 * reads all of them and savePrefs commits all of them together. Only setCpuType saves at once. The
 * frequency and pad setters change only the cache until the next savePrefs, and cpuName and
 * beforePatchOpen just carry their stored values back.
 */
package com.lorririx.smart.play.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPrefs {
	private static final String PREFS_NAME = "SettingPrefrence";
	private static SettingPrefs instance = null;
	private SharedPreferences prefs;
	private boolean padDevice;
	private String cpuName;
	private int cpuFreq;
	private Context appContext;
	private boolean beforePatchOpen;
	
	public static SettingPrefs getInstance(Context context){
		if (instance == null) {
			instance = new SettingPrefs(context);
		}
		
		return instance;
	}
	
	private String cpuType;

	private SettingPrefs(Context context) {
		this.appContext = context.getApplicationContext();
		
		loadPrefs();
	}

	/**
	 * Because this is public, calling it again reloads from the file and discards unsaved changes.
	 */
	public void loadPrefs() {
		prefs = appContext.getSharedPreferences(PREFS_NAME, 0);
		cpuName = prefs.getString("cpuName", "");
		cpuType = prefs.getString("cpuType", "");
		cpuFreq = prefs.getInt("cpuFreq", 0);
		padDevice = prefs.getBoolean("isPadDevice", false);
		beforePatchOpen = prefs.getBoolean("isBeforeThePatchOpen", false);
	}
	
	public void savePrefs() {
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("cpuName", cpuName);
			edit.putString("cpuType", cpuType);
			edit.putInt("cpuFreq", cpuFreq);
			edit.putBoolean("isPadDevice", padDevice);
			edit.putBoolean("isBeforeThePatchOpen", beforePatchOpen);
			edit.commit();
		}
	}

	public String getCpuType() {
		return cpuType;
	}

	/**
	 * Since savePrefs writes every cached field, this also stores any unsaved frequency or pad
	 * change.
	 */
	public void setCpuType(String cpuStr) {
		cpuType = cpuStr;
		savePrefs();
	}

	
	public int getCpuFreq() {
		return cpuFreq;
	}

	public void setCpuFreq(int cpuFreq) {
		this.cpuFreq = cpuFreq;
	}

	public boolean getPadDevice() {
		return padDevice;
	}
	
	public void setPadDevice(boolean padDevice) {
		this.padDevice = padDevice;
	}
	
	
}
