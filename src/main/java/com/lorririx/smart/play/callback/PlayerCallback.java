/*
 * Receives a PlayerControl's events (prepared, error, completion, seek done, generic info, raw
 * frame size and clip) and answers two questions the player asks before acting: whether it may
 * start, and whether the codec library is installed.
 */
package com.lorririx.smart.play.callback;

import com.lorririx.smart.play.player.PlayerControl;

public interface PlayerCallback {
	/**
	 * 播放准备好
	 */
	public void onPrepared(PlayerControl mediaPlayer);

	/**
	 * 播放出错
	 */
	public void onError(PlayerControl mediaPlayer, int err);

	/**
	 * 播放完成
	 */
	public void onCompletion(PlayerControl mediaPlayer);

	/**
	 * 跳转播放完成
	 */
	public void onSeekToComplete(PlayerControl mediaPlayer);

	/**
	 * 其他事件
	 */
	public void onInfo(PlayerControl mediaPlayer, int arg, Object obj);

	/**
	 * 播放前check
	 */
	public boolean canStart();
	
	/**
	 * 裸视频数据更新
	 */
	public void onRawVideoDataUpdate(int width, int height, int screencapClipLeft, int screencapClipTop, int screencapClipRight, int screencapClipBottom, int screencapSize);
	
	/**
	 * 检测codec库是否安装
	 */
	public boolean isCodecLibraryInstalled();
}
