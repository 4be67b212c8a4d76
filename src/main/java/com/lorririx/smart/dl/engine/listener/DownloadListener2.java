/*
 * Engine-level callbacks for queue additions, removals and int state updates, each passing the
 * DownloadEngine concerned.
 */
package com.lorririx.smart.dl.engine.listener;

import com.lorririx.smart.dl.engine.DownloadEngine;

/**
 * 监听队列项状态改变
 */

public interface DownloadListener2 {
	
	public void onItemAdded(DownloadEngine engine);
	
	public void onItemRemoved(DownloadEngine engine);

	public void onItemUpdate(int downLoadState, DownloadEngine engine);
}
