/*
 * Bridge callbacks: set a source by url, key and tag, reporting success, then start, pause and
 * release it.
 */
package com.lorririx.smart.play.callback;

public interface BridgeCallback {
	public boolean onBridgeSetDataSource(String url, String key, String tag);
	public void onBridgeStart();
	public void onBridgePause();
	public void onBridgeRelease();
}
