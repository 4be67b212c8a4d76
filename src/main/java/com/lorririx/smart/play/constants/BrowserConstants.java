/*
 * Holds an action string, two parameter keys, the command numbers play 1, stop 2 and seek 3, and
 * an http prefix.
 */
package com.lorririx.smart.play.constants;

public interface BrowserConstants {
	public final String actionVideo = "com.lorririx.browser.action.video";

	public final String keyCmdType = "cmdType";

	public final String keyParams = "params";

	public final int cmdPlay = 1;

	public final int cmdStop = 2;

	public final int cmdSeek = 3;
	
	public final String httpPrefix = "http://";

}
