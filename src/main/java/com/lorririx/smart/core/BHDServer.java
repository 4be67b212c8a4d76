/*
 * Wraps a native HTTP server loaded from the app's library directory and run on the loopback
 * address at port 8561. getInstance creates one shared instance under a static lock and retries
 * loading the native library on every call until a load succeeds. startServer and isServerRunning
 * require that load, and startServer records whether native start returned zero. toServerUrl uses
 * that recorded state to route request paths through the local server.
 */
package com.lorririx.smart.core;

import android.content.Context;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.play.config.StorageConfig;

public class BHDServer implements LocalServer{
    private static final String TAG = "BHDServer";
	
    private boolean libraryLoaded = false;
    private boolean serverStarted;  //server是否启动
    private static Object LOCK = new Object();
	/**
	 * Shared instance; the Context given on the first getInstance call is kept for the whole
	 * process.
	 */
	private static LocalServer instance;
    private Context context;
    private String libDir;

	private BHDServer(Context context){
		this.context=context;
        libDir = StorageConfig.getInstance(context).getLibPath();
	}

	public native int start(String cfgPath, String host, String port);
	public native int stop();

    public static LocalServer getInstance(Context context) {
		synchronized (LOCK) { 
			if (instance == null) {
				instance = new BHDServer(context);
			}
			((BHDServer)instance).loadLibrary();
			return instance;
		}
    }

    /**
     * 启动bhdserver
     */
    @Override
    public boolean startServer(){
        if (!isLibraryLoaded()) {
            return false;
        }
    	// The config file lives in the app's own data directory, found through the package name.
    	String cfgPath="/data/data/"+context.getPackageName()+"/bhd_server_config.cgi";
        String host = "127.0.0.1";
        String port = "8561";
        int ret = start(cfgPath,host,port);
        Logger.debug(TAG, "startBHDServer ret = "+ret);
        // Native start returns 0 on success; any other value leaves the server marked stopped.
        serverStarted = (ret == 0)? true:false;
        return serverStarted;
    }

    /**
     * 停止bhdserver
     */
    @Override
    public boolean stopServer(){
        // Native stop runs whenever the library is loaded, even if start never succeeded; the
        // method always reports true.
        if (serverStarted || isLibraryLoaded()) { // 没有加载或者启动不删除
            stop();
            serverStarted = false;
        }
        return true;
    }

    @Override
    public String toServerUrl(String url) {
        if (isServerRunning()) {
            String host = "127.0.0.1";
            String port = "8561";
            return "http://" + host + ":" + port + url;
        } else {
            return url;
        }
    }

    @Override
    public boolean isServerRunning() {
        if (!isLibraryLoaded()) {
            return false;
        }
        return serverStarted;
    }

    private boolean isLibraryLoaded() {
        return libraryLoaded;
    }

	private void loadLibrary() {
        if (!libraryLoaded) {
            try {
                // The file name is appended with no separator added, so the library path must
                // already end with one.
                System.load(libDir + "libbhdserver.so");
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                libraryLoaded = false;
                e.printStackTrace();
            }
        }
	}
}
