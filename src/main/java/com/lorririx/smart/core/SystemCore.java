/*
 * Loads the player's native libraries from the path stored in PlayPreferences as soon as it is
 * constructed and exposes two native context calls. Unlike PlayerCore, the loaded flag belongs to
 * each instance, so every new SystemCore repeats the load, and only six libraries are loaded.
 */
package com.lorririx.smart.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.play.prefs.PlayPreferences;

public class SystemCore {
	private boolean libLoaded;
	private String libPath;
	private static final String TAG = "SystemCore";
	private Context context;
	
	public SystemCore(Context context) {
		this.libLoaded = false;
		PlayPreferences playPreferences = PlayPreferences.getInstance(context);
		this.context = context;
		this.libPath = playPreferences.getLibPath();
		loadPlayLibrary();
	}
	
	public boolean isLoaded() {
		return libLoaded;
	}

	/**
	 * Loads the libraries in order and returns false on UnsatisfiedLinkError, leaving the ones
	 * before the failure loaded. An empty path fails without trying.
	 */
	private boolean loadPlayLibrary() {
		boolean loadLibResult = true;
		if (this.libLoaded) {
			Logger.i(TAG, "loadPlayLibrary hasbeen loadPlayLibrarySuccess");
		} else {
			if (TextUtils.isEmpty(this.libPath)) {
				loadLibResult = false;
				Logger.e(TAG, "loadPlayLibrary path is null");
			} else {
				Logger.d(TAG,"loadPlayLibrary  libPath = "+this.libPath);
				try {
					System.load(this.libPath + "libbfcore.so");
					System.load(this.libPath + "libstxsub.so");
					System.load(this.libPath + "libp2p.so");
					System.load(this.libPath + "libdownloader.so");
					System.load(this.libPath + "libffwraper.so");
					System.load(this.libPath + "libstxexp.so");

					this.libLoaded = true;
					Logger.i(TAG, "loadPlayLibrary loadPlayLibrarySuccess");
				} catch (UnsatisfiedLinkError error) {
					Log.w(TAG, "loadPlayLibrary UnsatisfiedLinkError"+error.getMessage());
					this.libLoaded = false;
					error.printStackTrace();
				}
				loadLibResult = this.libLoaded;
			}
		}
		return loadLibResult;
	}
	
	/**
	 * Usable only after isLoaded reports true; the JVM otherwise throws UnsatisfiedLinkError.
	 */
	public native int ContextInit(String pInitParams);

	public native int ContextDone();
}
