/*
 * Gathers the string names of analytics events in one place. Each constant's value is the literal
 * name a caller would pass to an event-tracking call such as CountUtil.trackEvent.
 */
package com.lorririx.yeelion;

public final class StatEvents {

    // 第三方浏览器进入
 	public static final String EVENT_START_APP = "start_app";

 	
 	public static final String EVENT_UA = "ua";

 	// 视频全屏播放次数
 	public static final String EVENT_FULLSCREEN_PLAY = "fullscreenplay";

 	// 添加wap网站
 	public static final String EVENT_ADD_CODE = "addcode";

 	// 切换视频播放器
 	public static final String EVENT_PLAYER_SWITCH = "playerswitch";

 	// 第三方浏览器进入视频播放数量
 	public static final String EVENT_PLAY_BY_APP = "play_by_app";

 	// 网页播放视频量
 	public static final String EVENT_PLAY_BY_WEB = "play_by_web";

}
