/*
 * Same shape as DownloadListener2, plus onItemChanged, which also passes a DownloadRange; each
 * callback names the DownloadEngine it concerns.
 */
package com.lorririx.smart.dl.engine.listener;

import com.lorririx.smart.dl.engine.DownloadEngine;
import com.lorririx.smart.dl.domain.DownloadRange;

/**
 * 队列中的文件状态监听。针对每个文件项均可以进行监听
 */
public interface DownloadObserver {
	
	/**
	 * 有条目被添加到对列
	 */
	public void onItemAdded(DownloadEngine engine);
	
	/**
	 * 从对列删移除条目
	 */
	public void onItemRemoved(DownloadEngine engine);

	/**
	 * 文件项改变
	 */
	public void onItemChanged(DownloadRange dr, DownloadEngine engine);

	public void onItemUpdate(int downLoadState, DownloadEngine engine);
}
