/*
 * Callbacks through which a BasePlayer reports prepare, start, completion, messages and errors,
 * and asks the host whether starting is allowed.
 */
package com.lorririx.smart.play.baseplayer;

/**
 * Listener for base player events.
 */
public interface PlayerListener {

	public void onPrepare(BasePlayer player);

	public void onStart(BasePlayer player);

	public void onComplete(BasePlayer player);

	public void onMessage(BasePlayer player, int message, Object data);

	public void onError(BasePlayer player, int what);

	public void onVideoSizeChanged(int width, int height, int sar_num,
			int sar_den, int bufferFlag, int pixelFormat, int colorIndex);

	public String getSourceName();

	public boolean isLive();
	
	/**
	 * Returning false fails BasePlayer.canStart and makes notifyStart end loading.
	 */
	public boolean canStart();
	
	public boolean isPaused();
}
