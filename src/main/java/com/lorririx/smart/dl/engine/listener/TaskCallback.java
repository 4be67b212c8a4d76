/*
 * Two callbacks: onResult with a code, text and flag, and onFinished.
 */
package com.lorririx.smart.dl.engine.listener;

/**
 * 任务监听
 */
public interface TaskCallback {
	void onResult(int resultCode, String result, boolean isLocal);
	
	void onFinished();
}
