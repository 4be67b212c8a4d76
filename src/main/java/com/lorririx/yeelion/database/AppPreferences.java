/*
 * Wraps one private SharedPreferences file in a single shared instance that stores settings such
 * as first-run state, device tier, CPU type, network mode, update-check counters and browser
 * values. Every setter goes through a synchronized put method that opens a fresh editor and
 * commits it at once, so each write is on disk before the call returns. The plain read methods
 * fall back to empty string, false or 0 when a key is absent. A few string settings also keep an
 * in-memory copy that is loaded from the file while empty and overwritten by its setter.
 */
package com.lorririx.yeelion.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorririx.yeelion.R;

public class AppPreferences {

	/**
	 * Value stored under the first-run key after first run processing. Change
	 * it to force the first-run setup to happen again.
	 */
	public static final int FIRST_RUN_VERSION = 9;

	/**
	 * Name of the SharedPreferences file
	 */
	private static final String PREFS_NAME = "Nimo";

	/**
	 * Flag set once the application has been run for the first time
	 */
	private static final String KEY_FIRST_RUN_VERSION = "isFirstRun"
			+ FIRST_RUN_VERSION;


	/**
	 * Flag set once the application has been decompressed for the first time
	 */
	private static final String KEY_DECOMPRESS_SUCCESS = "isDecompressSuccess";
	private static final String BROWSER_PREFS_NAME = "StormBrowserPrefs";
	/**
	 * A separate flag from the versioned one above: isFirstRun reports true until markFirstRun
	 * stores 1 under this key, since a missing int reads as 0.
	 */
	private static final String KEY_FIRST_RUN_FLAG = "firstRun";

	private static AppPreferences instance = null;

	private SharedPreferences prefs;

	private SharedPreferences.Editor editor;

	private Context appContext;

	private String cachedDeviceType;

	private String cachedCpuType;

	/**
	 * Uses the application context, so the long-lived instance holds no reference to the caller's
	 * own context; the preferences file is opened once here.
	 */
	private AppPreferences(Context context) {
		appContext = context.getApplicationContext();
		prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Creates the instance on the first call only; later calls ignore their context argument and
	 * return the same object.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	public void setDecompressSuccess(boolean flag) {
		putBoolean(KEY_DECOMPRESS_SUCCESS, flag);
	}

	public boolean isDecompressSuccess() {
		return readBoolean(KEY_DECOMPRESS_SUCCESS);
	}

	public void markFirstRun() {
		putInt(KEY_FIRST_RUN_FLAG, 1);
	}

	public boolean isFirstRun() {
		return readInt(KEY_FIRST_RUN_FLAG) != 1;
	}

	/**
	 * Replaces the shared editor field with a new one and returns this; each put method calls it
	 * before writing.
	 */
	public AppPreferences beginEdit() {
		editor = prefs.edit();
		return this;
	}

	/**
	 * Synchronized because all puts share the single editor field; commit blocks until the value
	 * is written.
	 */
	public synchronized void putString(String key, String value) {
		beginEdit();
		editor.putString(key, value);
		commitEdits();
	}

	public synchronized void putBoolean(String key, boolean value) {
		beginEdit();
		editor.putBoolean(key, value);
		commitEdits();
	}

	public synchronized void putFloat(String key, float value) {
		beginEdit();
		editor.putFloat(key, value);
		commitEdits();
	}

	public synchronized void putInt(String key, int value) {
		beginEdit();
		editor.putInt(key, value);
		commitEdits();
	}

	public synchronized void putLong(String key, long value) {
		beginEdit();
		editor.putLong(key, value);
		commitEdits();
	}

	public String readString(String key) {
		return prefs.getString(key, "");
	}

	public String readStringOr(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public boolean readBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public boolean readBooleanOr(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public long readLong(String key) {
		return prefs.getLong(key, 0);
	}

	public int readInt(String key) {
		return prefs.getInt(key, 0);
	}

	public float readFloat(String key) {
		return prefs.getFloat(key, 0.0f);
	}

	private void commitEdits() {
		editor.commit();
	}

	/**
	 * Always rereads the stored value, so the cached field is overwritten on every call.
	 */
	public String getCpuType() {
		cachedCpuType = readString("cpuType");
		return cachedCpuType;
	}

	public void setCpuType(String cpuType) {
		this.cachedCpuType = cpuType;
		putString("cpuType", cachedCpuType);
	}

	private static final String KEY_DEVICE_TYPE = "diviceType";
	public void setDeviceType(AppConstants.DeviceType type) {
		cachedDeviceType = "" + type;
		putString(KEY_DEVICE_TYPE, cachedDeviceType);
	}

	/**
	 * Normalizes the stored text: lowend and middle come back as themselves, and anything else,
	 * including an empty or never-set value, comes back as normal. If nothing is stored the cache
	 * stays empty and the file is read again next time.
	 */
	public String getDeviceType() {
		if (TextUtils.isEmpty(cachedDeviceType))
			cachedDeviceType = readString(KEY_DEVICE_TYPE);
		return cachedDeviceType.equals("" + AppConstants.DeviceType.lowend) ? ""
				+ AppConstants.DeviceType.lowend
				: cachedDeviceType.equals("" + AppConstants.DeviceType.middle) ? ""
						+ AppConstants.DeviceType.middle : "" + AppConstants.DeviceType.normal;
	}

	private static final String KEY_APP_FIRST_RUN_TIME = "firstRunTime";
	private static final String KEY_APP_UPDATE_DAY = "checkUpdateDay";
	private static final String KEY_APP_UPDATE_VERSION = "update_version";
	private static final String KEY_APP_UPDATE_COUNT = "checkUpdateCount";

	/**
	 * Marks first-run setup done for the current FIRST_RUN_VERSION, records the first-run moment
	 * in epoch milliseconds and resets the update-check counter to 0.
	 */
	public void initFirstRunState() {
		putInt(KEY_FIRST_RUN_VERSION, FIRST_RUN_VERSION);
		putLong(KEY_APP_FIRST_RUN_TIME, System.currentTimeMillis());
		putInt(KEY_APP_UPDATE_COUNT, 0);
	}

	public boolean needsFirstRunSetup() {
		return readInt(KEY_FIRST_RUN_VERSION) != FIRST_RUN_VERSION;
	}

	private static final String KEY_NET_MODE = "netMode";
	private static final String KEY_MANUAL_CHANGE_NET_MODE = "ManualChangeNetMode";

	public int getNetMode() {
		return readInt(KEY_NET_MODE);
	}

	/**
	 * Mode 0 also sets the manual-change flag to true; any other mode sets it to false.
	 */
	public void setNetMode(int mode) {
		putInt(KEY_NET_MODE, mode);
		if (mode == 0) {
		    putBoolean(KEY_MANUAL_CHANGE_NET_MODE, true);
		} else {
		    putBoolean(KEY_MANUAL_CHANGE_NET_MODE, false);
		}
	}

	public long getFirstRunTime() {
		return readLong(KEY_APP_FIRST_RUN_TIME);
	}

	public void setCheckUpdateDay(int day) {
		putInt(KEY_APP_UPDATE_DAY, day);
	}

	public int getCheckUpdateDay() {
		return readInt(KEY_APP_UPDATE_DAY);
	}

	public void setUpdateVersion(int version) {
		putInt(KEY_APP_UPDATE_VERSION, version);
	}
	
	public int getUpdateVersion() {
		return readInt(KEY_APP_UPDATE_VERSION);
	}

	public void setCheckUpdateCount(int count) {
		putInt(KEY_APP_UPDATE_COUNT, count);
	}

	public int getCheckUpdateCount() {
		return readInt(KEY_APP_UPDATE_COUNT);
	}

	private static final String KEY_BROWSER_USER_AGEN = "browser_ua";
	private static String cachedUserAgent = null;
	private static String cachedSpare = null;
	private static String cachedPlayerSwitch = null;
	private static String cachedUrlParams = null;

	public void setBrowserUserAgent(String userAgent) {
		cachedUserAgent = userAgent;
		putString(KEY_BROWSER_USER_AGEN, userAgent);
	}

	/**
	 * Falls back to the default_ua string resource when no value is stored; a stored empty string
	 * stays empty and is reread on each call.
	 */
	public String getBrowserUserAgent() {
		if (TextUtils.isEmpty(cachedUserAgent))
			cachedUserAgent = readStringOr(KEY_BROWSER_USER_AGEN,
					appContext.getString(R.string.default_ua));
		return cachedUserAgent;
	}

	

	private static final String KEY_PLAYER_SWITCH = "playerswitch";

	public void setPlayerSwitch(String playerSwitch) {
		cachedPlayerSwitch = playerSwitch;
		putString(KEY_PLAYER_SWITCH, playerSwitch);
	}

	/**
	 * An empty result is never cached, so the file is read on every call until a non-empty value
	 * is stored or set.
	 */
	public String getPlayerSwitch() {
		if (TextUtils.isEmpty(cachedPlayerSwitch)) {
			cachedPlayerSwitch = readStringOr(KEY_PLAYER_SWITCH, "");
		}
		return cachedPlayerSwitch;
	}

	private static final String KEY_URLPARAMS = "url_para";

	public void setUrlParams(String urlParams) {
		cachedUrlParams = urlParams;
		putString(KEY_URLPARAMS, urlParams);
	}

	public String getUrlParams() {
		if (TextUtils.isEmpty(cachedUrlParams)) {
			cachedUrlParams = readStringOr(KEY_URLPARAMS, "");
		}
		return cachedUrlParams;
	}

	private static final String KEY_IS_PADDEVICE = "isPadDevice";

	public boolean isPadDevice() {
		return readBoolean(KEY_IS_PADDEVICE);
	}

	public void setPadDevice(boolean isPadDevice) {
		putBoolean(KEY_IS_PADDEVICE, isPadDevice);
	}

}
