/*
 * Groups the app's constants into nested interfaces, whose fields are implicitly public, static
 * and final. BasePlayer uses MessageCode through its notify methods and PlayerEventCode.codeInit
 * in doPlay. The same small numbers recur across groups, so an int alone does not tell which table
 * it belongs to.
 */
package com.lorririx.smart.play.constants;

public interface AppConstants {
	final static String firstRunKey = "first_run";

	final static String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	
	interface CpuArch{
		final static String armV7NeonTag = "arm_v7_neon";
	}

	public static final int sdkLevel = 22;
	public static final int noValue = -1;

	static final int defaultFlag = 1;

	/**
	 * BasePlayer.doPlay passes codeInit to onError when the subclass is not prepared.
	 */
	public interface PlayerEventCode {
		public final int codeInit =  10000;
		public final int codePrepared =  10001;
		public final int codeSeekComplete = 10100;
		public final int codeBufferStart = 10101;
		public final int codeBufferEnd = 10102;
		public final int codePause = 10103;
		public final int codeResume = 10200;
		public final int codeVideoSize = 10202;
		public final int codeError = 10203;
		public final int codeComplete = 10204;
		public final int codeStop = 10205;
		public final int codeTimeout = 10314;

	}

	/**
	 * BasePlayer.isActive counts the state values 1 and 3 as active, which here are statePlaying
	 * and stateStopped.
	 */
	public interface StateCode {
		public final int stateIdle =  0;
		public final int statePlaying =  1;
		public final int statePaused = 2;
		public final int stateStopped = 3;
		public final int stateError = 4;
		public final int stateCompleted = 5;
	}

	/**
	 * These values are passed as the message argument of PlayerListener.onMessage.
	 */
	public interface MessageCode {
		public final int msgNetLoadStart = 701;
		public final int msgNetLoadEnd = 702;
		public final int msgNetSpeed = 703;
		public final int msgNetStart = 704;
		public final int msgVideoStart = 711;
		public final int msgVideoEnd = 712;
		public final int msgSeekStart = 713;
		public final int msgSeekEnd = 714;
		public final int msgRenderStart = 803;
		public final int msgDecodeStart = 901;
		/**
		 * notifyOpened sends this with 0, both when play opens a source and from
		 * notifyMediaSwitched.
		 */
		public final int msgDecodeEnd = 902;
		/**
		 * notifyTimeUpdate sends this with the time, and notifyError sends it with the error code
		 * just before onError.
		 */
		public final int msgAudioStart = 903;
		public final int msgProgress = 1000;
		public final int msgProgressEnd = 1001;
		public final int msgTrackChange = 1013;
		public final int msgSubtitle = 1014;
		public final int msgSubtitleEnd = 1015;
		public final int msgSurfaceChange  = 1016;
		/**
		 * enterLoading sends this with 1 and exitLoading with 0.
		 */
		public final int msgSetProgress  = 1021;
		public final int msgSetPosition  = 1022;
	}

	public interface PlaybackKind {
		public final int kindIdle = 0;
		public final int kindStarting = 1;
		public final int kindRunning = 2;
		public final int kindStopped = 3;
	}

	public interface StatusCode {
		public final int statusCancelled = -1;
		public final int statusTimeout = -2;
		public final int statusIdle = 0;
		public final int statusWaiting = 1;
		public final int statusActive = 2;
		public final int statusPaused = 3;
		public final int statusFinished = 4;
		public final int statusSuspended = 5;
		public final int statusRetry = 6;
		public final int statusUnknown = 7;
	}

	public interface DisplayMode {
		public final int modeNormal = 0;
		public final int modeFast = 1;
		public final int modeSlow = 2;
		public final int modeBoost = 3;
		public final int modeLegacy = 4;
		public final int modeCustom = 5;
	}

	public interface TypeCode {
		public final int typeDefault = 0;
		public final int typeVideo = 5;
		public final int typeAudio = 6;
		public final int typeSubtitle = 7;
		public final int typeStream = 8;
		public final int typeLocal = 9;
		public final int typeRemote = 10;
	}

	public interface FlagCode {
		public final int flagBuffer = 4096;
		public final int flagNone = 0;
		public final int flagOne = 1;
		public final int flagTwo = 2;
		public final int flagThree = 3;
		public final int flagFour = 4;
		public final int flagSeven = 7;
	}

	public interface LevelCode {
		public final int levelLow = 0;
		public final int levelMid = 1;
		public final int levelHigh = 2;
	}

	public interface RequestCode {
		public final int requestPlay = 1;
		public final int requestPause = 2;
		public final int requestSettings = 7012;
		public final int requestShare = 7040;
		public final int requestLogin = 7041;
	}
}
