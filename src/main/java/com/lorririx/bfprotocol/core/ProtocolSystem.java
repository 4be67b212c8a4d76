package com.lorririx.bfprotocol.core;

import android.content.Context;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.core.SystemCore;
import com.lorririx.smart.play.prefs.PlayPreferences;

/**
 * The process-wide native context that the player's libraries share, set up once through
 * SystemCore. A SystemCore that could not load its libraries is replaced on the next call, so an
 * install that finishes later is picked up.
 */
public class ProtocolSystem {
	private static final String TAG = "ProtocolSystem";
	private static ProtocolSystem instance;
	private Context context;
	private SystemCore systemCore;
	private boolean contextInited;

	private ProtocolSystem(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ProtocolSystem getInstance(Context context) {
		if (instance == null) {
			instance = new ProtocolSystem(context);
		}
		return instance;
	}

	/**
	 * True once the native context is set up; false while the libraries are not installed or the
	 * native init fails.
	 */
	public synchronized boolean contextInit() {
		if (contextInited) {
			return true;
		}
		if (systemCore == null || !systemCore.isLoaded()) {
			systemCore = new SystemCore(context);
			if (!systemCore.isLoaded()) {
				return false;
			}
		}
		String libPath = PlayPreferences.getInstance(context).getLibPath();
		int ret = systemCore.ContextInit("{\"LIBPATH\":\"" + libPath + "\"}");
		Logger.d(TAG, "ContextInit ret = " + ret);
		contextInited = ret == 0;
		return contextInited;
	}
}
