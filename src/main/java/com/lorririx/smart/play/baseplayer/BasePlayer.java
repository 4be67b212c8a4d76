/*
 * Base class for the app's media players. It holds the playback flags, the data source and its
 * duration value, the SurfaceView and a PlayerListener, and leaves decoding and state to
 * subclasses through abstract methods. A play call runs setupPlay, which checks the URL, clears
 * the flags and pending handler work, stores the source, duration and key, and attaches the
 * SurfaceView to the StormSurface. It then reports the source as opened and runs doPlay. The
 * protected notify methods forward events to the listener, and notifyPrepare and notifyStart also
 * set ready. applyScreenMode sizes the SurfaceView from the video size, the aspect ratio and the
 * surface or screen size; the chosen mode is static, so all players share it.
 */
package com.lorririx.smart.play.baseplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.common.util.ScreenSizeUtil;
import com.lorririx.smart.play.constants.AppConstants.MessageCode;
import com.lorririx.smart.play.constants.AppConstants.PlayerEventCode;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class BasePlayer {
	protected String tag = "UnKownBasePlayer";

	protected SurfaceView surfaceView;

	protected SurfaceHolder surfaceHolder;

	/**
	 * Never assigned in this class, yet initPlayer and stop call removeCallbacksAndMessages(null)
	 * on it, so it must be set before either runs.
	 */
	protected Handler handler;
	
	public BasePlayer(Context context, StormSurface display) {
		this.context = context;
		this.stormSurface = display;
	}
	
	public interface ConditionChecker {
        boolean check();
	}
	
	/**
	 * A value of 0 or less means a ratio of 1; for example, 98304 gives 1.5. doPlay sets it back
	 * to 0 for each new source.
	 */
	protected int aspectRatio;
	private boolean prepared;
	private Context context;
	private boolean playStarted;
	private String dataSource;
	/**
	 * Set from play's duration argument; getDuration, getSeekTarget and getPlayTime all return
	 * this same field.
	 */
	private int duration;
	private boolean ready;
	
	/**
	 * Makes doPlay's body run only once until resetState clears it.
	 */
	private boolean startCalled;
	private boolean unseekable;
	private StormSurface stormSurface;
	protected PlayerListener listener;
	protected ConditionChecker conditionChecker;
	private static String extraPath;
	
	/**
	 * A value of 0 in either field means unknown, and applyScreenMode then uses the full screen
	 * size instead.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	
	private boolean renderStarted;
	
	private boolean renderReady;

	/**
	 * Static and shared by every player; resetScreenMode, which BasePlayerFactory.getInstance
	 * calls, sets it back to 0.
	 */
	private static int screenMode;

	/**
	 * Fails only when there is no context. Otherwise it clears the flags and drops every pending
	 * handler callback and message, so nothing queued for an earlier source runs afterwards.
	 */
	protected boolean initPlayer() {
		Logger.info(tag, "playInit");
		if (context == null) {
			Logger.error(tag, "context = null");
			return false;
		}
		resetState();
		handler.removeCallbacksAndMessages(null);
		return true;
	}

	/**
	 * Clears every flag except renderReady, which keeps its value across sources.
	 */
	protected void resetState() {
		setPrepared(false);
		setReady(false);
		setPlayStarted(false);
		setUnseekable(false);
		setStartCalled(false);
		setRenderStarted(false);
	}

	abstract boolean isSurfaceCreated();

	abstract protected boolean isPlayerPrepared();

	/**
	 * Only state values 1 and 3 count as active; getState is supplied by the subclass.
	 */
	public final boolean isActive() {
		int state = getState();
		return state == 1
				|| state == 3;
	}

	public int getCurrentTrack() {
		return 0;
	}
	
	public abstract boolean prepareUrl(String url);

	public abstract void releasePlayer();

	protected abstract void destroyPlayer();

	public abstract boolean setSubtitleUrl(String url);

	public abstract boolean setSubtitleEnabled(int subtitleIndex);

	public abstract boolean setVideoEnabled(int index);

	public abstract boolean setAudioEnabled(int index);

	public void setAudioTrack(int index) {
	}
	
	public int getAudioTrack() {
		return 0;
	}
	
	public void setVideoTrack(int index) {
	}
	
	public abstract boolean seekTo(int position);

	public abstract void setPlayMode(int playMode);
	
	public abstract int selectTrack(String url);

	/**
	 * @param playSpeed
	 *            手机的尺寸(对角线长度/密度)
	 */
	public abstract void setPlaySpeed(double playSpeed);

	public abstract int getState();

	public abstract boolean isPlaying();

	/**
	 * The key argument becomes the static extraPath. A null or empty URL, or a failed initPlayer,
	 * returns false before any event is sent; otherwise the opened event (msgDecodeEnd with 0)
	 * comes before doPlay.
	 */
	public boolean play(String playUrl, String key, int duration) {
		Logger.debug(tag, "play " + this);
		if (!setupPlay(playUrl, key, duration)) {
			Logger.error(tag, "invalid play params");
			return false;
		}
		notifyOpened();
		doPlay();
		return true;
	}

	private final boolean setupPlay(String playUrl, String extraPath, int duration) {
		if (TextUtils.isEmpty(playUrl)) {
			Logger.error(tag, "path = " + playUrl);
			return false;
		}
		if (!initPlayer()) {
			return false;
		}
		setDataSource(playUrl);
		Logger.debug("dev", "playInit 新播放器设置播放进度 " + duration);
		setDuration(duration);
		// Only a non-empty key replaces the static extraPath, so a later play with an empty key
		// keeps the earlier one.
		if (!TextUtils.isEmpty(extraPath)) {
			BasePlayer.extraPath = extraPath;
		}
		// Both must exist; without a SurfaceView (audio only) nothing is attached.
		if (stormSurface != null && surfaceView != null) {
			stormSurface.setDisplaySurface(surfaceView);
		}
		return true;
	}

	protected abstract boolean isSurfaceAttached();

	/**
	 * The checks run in this order and the first failure returns false: prepared, then surface
	 * attached (only when a created surface exists, so audio-only playback skips it), then ready,
	 * then the listener's veto.
	 */
	protected boolean canStart() {
		if (!getPrepared()) {
			Logger.warn(tag, "not prepared,cannot start now");
			return false;
		}

		if (hasSurface() && !isSurfaceAttached()) {
			Logger.warn(tag, "surface not attached,cannot start now");
			return false;
		}

		if (!isReady()) {
			Logger.warn(tag, "not ready,cannot start now");
			return false;
		}

		if (listener != null && !listener.canStart()) {
			return false;
		}

		return true;
	}

	
	protected abstract void attachSurface();
	
	protected void ensureSurface(int reqDuration) {
		if (surfaceHolder == null) {
        }
	}
	
	public abstract MediaVideoInfo[] getVideoInfos();
	
	public abstract MediaAudioInfo[] getAudioInfos();
	public abstract int getAudioTrackCount();
	public abstract int getVideoTrackCount();

	/**
	 * Clearing ready makes canStart fail until notifyStart or notifyPrepare sets it again.
	 */
	public void onSeekStarted(int seekTo) {
		setReady(false);
	}

	public abstract boolean isBuffering();
	public abstract boolean isTrackSupported(int type);
	
	public void onLayoutChanged(boolean state) {
	}
	
	public abstract boolean isFormatSupported(int type);
	
	/**
	 * Sends msgSetProgress with 1 (exitLoading sends 0) and then reapplies the screen mode.
	 */
	public void enterLoading() {
		notifyEvent(MessageCode.msgSetProgress, 1);	
		refreshScreenMode();
	}
	
	private void refreshScreenMode() {
		// Live sources always get mode 0; when the video size is known, this also overwrites the
		// shared screenMode with 0.
		if (isLive()) {
			applyScreenMode(0);
		} else {
			applyScreenMode(screenMode);
		}
	}
	
	/**
	 * Starts or resumes playback, which is enterLoading's work.
	 */
	public void start() {
		enterLoading();
	}

	public void exitLoading() {
		notifyEvent(MessageCode.msgSetProgress, 0);
	}

	public boolean isLive() {
		return false;
	}
	
	public boolean canPause() {
		return true;
	}
	
	public abstract int getBufferedPercent();
	public abstract int getBitRate();
	public abstract int getFrameRate();
	public abstract int getVolume();
	
	/**
	 * Clears only ready and the handler queue; prepared stays set.
	 */
	public void stop() {
		Logger.debug(tag, "stop " + this);
		setReady(false);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * A seekTime equal to getMaxPosition is accepted, only larger values fail, and no lower bound
	 * is checked.
	 */
	protected boolean canSeek(int seekTime) {
		if (!getPrepared()) {
			Logger.error(tag, "not prepared, cannot seek");
			return false;
		}
		
		if (getUnseekable()) {
			Logger.error(tag, "video is unseekable:" + seekTime);
			return false;
		} 
		
		if (seekTime > getMaxPosition()) {
			Logger.error(tag, "seekTime is too larger:" + seekTime);
			return false;
		}

		return true;
	}
	
	public abstract int getCurrentPosition();

	public abstract int getMaxPosition();

	public final void setReady(boolean isReady) {
		this.ready = isReady;
		Logger.debug(tag, "set isReady = " + isReady);
	}

	public boolean isReady() {
		// Both flags are needed: notifyPrepare sets ready, but isReady stays false until
		// setPrepared(true) has also run.
		return ready && getPrepared();
	}

	protected final void setStartCalled(boolean startCalled) {
		this.startCalled = startCalled;
	}

	private final boolean getStartCalled() {
		return startCalled;
	}

	public final boolean isListenerActive() {
		return listener == null ? false : listener.isLive();
	}

	private final boolean isRemoteSource() {
		return !isListenerActive() && !dataSource.contains("127.0.0.1")
				&& !dataSource.contains(":30010/UTF8/") && isHttpProtocol();
	}

	/**
	 * SoftPlayer overrides this with its own test (whether its core is loaded); SystemPlayer uses
	 * this one.
	 */
	protected boolean isHttpProtocol() {
		// Only the plain http scheme matches, ignoring case; https sources and unparsable ones
		// give false.
		try {
			URL urlObj = new URL(dataSource);
			return urlObj.getProtocol().equalsIgnoreCase("http");
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public final void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	protected PlayerListener getListener() {
		return listener;
	}

	/**
	 * Needs an Activity context and a valid mode, otherwise it returns false. With a 1280x720
	 * video, aspectRatio 0 and a 1000x1000 surface, targetRatio is 1.78 and winRatio is 1.0. Mode
	 * 0 or 1 then gives 1000x562, mode 3 gives 1777x1000, mode 4 caps each side at the video size
	 * to give 1000x720, and other modes such as 2 keep 1000x1000.
	 */
	@SuppressLint("NewApi")
	public final boolean applyScreenMode(int screenMode) {
		if (!(context instanceof Activity)) {
			return false;
		}
		
		if (!isValidScreenMode(screenMode)) {
			return false;
		}
		
		int h = getVideoHeight();
		int w = getVideoWidth();
		if (w == 0 || h == 0) {
			// without a video size the mode is only remembered before preparation
			if (isLive()) {
				return false;
			}
			if (getPrepared()) {
				return false;
			}
			// The mode is remembered while the video size is unknown; refreshScreenMode reads it
			// back once sizing can happen.
			BasePlayer.screenMode = screenMode;
			return true;
		}

		int dw = 0;
		int dh = 0;
		
		if (surfaceHeight == 0 || surfaceWidth == 0) {
			int[] dimen = new int[2];
			ScreenSizeUtil.fillScreenSize((Activity) context, dimen);
			dw = dimen[0];
			dh = dimen[1];
		} else {
			dw = surfaceWidth;
			dh = surfaceHeight;
		}

		double ratio = 1;
		if (aspectRatio > 0) {
			// aspect ratio is kept in 16.16 fixed point
			ratio = aspectRatio / 65536d;
		}
		double targetRatio = ratio * w / h;
		double winRatio = (double) dw / dh;
		// An exact match is shrunk by 0.5%, so the else branches decide. For example, a 1280x720
		// video on a 1280x720 surface comes out as 1273x720 in mode 0 or 1.
		if (targetRatio == winRatio) {
			targetRatio = targetRatio * 0.995;
		}

		switch (screenMode) {
		case 0:
		case 1:
			if (winRatio < targetRatio) {
				dh = (int) (dw / targetRatio);
			} else {
				dw = (int) (dh * targetRatio);
			}
			break;
		case 3:
			if (winRatio < targetRatio) {
				dw = (int) (dh * targetRatio);
			} else {
				dh = (int) (dw / targetRatio);
			}
			break;
		case 4:
			dh = h < dh ? h : dh;
			dw = w < dw ? w : dw;
			break;
		default:
			break;
		}
		Logger.debug(tag, "setScreenMode = " + screenMode + " dw = " + dw + " dh = " + dh);
		
		// surfaceView is not null here, because isValidScreenMode already checked it.
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = dw;
        lp.height = dh;
        surfaceView.setLayoutParams(lp);

		BasePlayer.screenMode = screenMode;
		return true;
	}

	public final int getScreenMode() {
		return screenMode;
	}

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	protected final int getMinScreenMode() {
		return -1;
	}

	/**
	 * Any mode of 0 or more is valid, but only when a SurfaceView exists, since applyScreenMode
	 * sets its layout params.
	 */
	protected final boolean isValidScreenMode(int mode) {
		return mode > getMinScreenMode() && surfaceView != null;
	}

	protected final boolean hasNoSurface() {
		return surfaceView == null;
	}

	protected boolean hasSurface() {
		return surfaceView != null && isSurfaceCreated();
	}

	protected final void resetDisplay() {
		if (stormSurface != null) {
			stormSurface.resetDisplayChild();
		}
	}

	/**
	 * Ignores the call when there is no holder or a side is not positive. The values fix only the
	 * holder's buffer size; the layout comes from refreshScreenMode, which reads the fields set by
	 * setSurfaceWidth and setSurfaceHeight.
	 */
	protected void setSurfaceSize(int surfaceWidth, final int surfaceHeight) {
		if (surfaceHolder == null || surfaceWidth <= 0 || surfaceHeight <= 0) {
			return;
		}

		Logger.debug(tag, "setSurfaceSize,holder:" + surfaceHolder + ",width:" + surfaceWidth + ",height:" + surfaceHeight);
		surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);
		refreshScreenMode();
	}

	protected StormSurface getStormSurface() {
		return stormSurface;
	}

	/**
	 * Runs once per source, because startCalled stays true until resetState. It clears aspectRatio
	 * so the new source starts at ratio 1, and when the subclass reports it is not prepared it
	 * sends codeInit to onError.
	 */
	protected void doPlay() {
		Logger.debug(tag, "doPlay");
		if (getStartCalled()) {
			Logger.info(tag, "startToPlay is already called before");
			return;
		}
		Logger.info(tag, "播放地址为" + dataSource + "起始时间为" + duration);
		aspectRatio = 0;
		setStartCalled(true);
		if (!isPlayerPrepared()) {
			notifyError(PlayerEventCode.codeInit);
		}
	}

	public boolean getPrepared() {
		return prepared;
	}

	protected final void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	protected final Context getContext() {
		return context;
	}

	protected final String getDataSource() {
		return dataSource;
	}

	protected final void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	protected final int getDuration() {
		return duration;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * The position, stored by setDuration, that playback of the current source starts from.
	 */
	protected final int getSeekTarget() {
		return duration;
	}

	protected final int getPlayTime() {
		return duration;
	}

	protected final boolean getPlayStarted() {
		return playStarted;
	}

	protected final void setPlayStarted(boolean playStarted) {
		this.playStarted = playStarted;
	}

	protected final String getExtraPath() {
		return extraPath;
	}

	protected final SurfaceHolder getSurfaceHolder() {
		Logger.debug(tag, "getHolder holder = " + surfaceHolder);
		return surfaceHolder;
	}

	/**
	 * The flags are set before onPrepare, so a listener that checks state from inside the callback
	 * already sees ready.
	 */
	protected void notifyPrepare() {
		setReady(true);
		setRenderStarted(true);
		if (listener != null) {
			Logger.debug(tag, "video prepare");
			listener.onPrepare(this);
		}
	}

	protected void notifyComplete() {
		if (listener != null) {
			Logger.debug(tag, "video complete");
			listener.onComplete(this);
		}
	}

	/**
	 * Does nothing without a listener. Otherwise the error code is first sent as a msgAudioStart
	 * message and then through onError.
	 */
	protected final void notifyError(int errorcode) {
		if (listener != null) {
			notifyTimeUpdate(errorcode);
			listener.onError(this, errorcode);
		}
	}

	/**
	 * When the player is not active and the listener vetoes starting, loading is ended first;
	 * ready is set and onStart is called either way.
	 */
	protected final void notifyStart() {
		if (listener == null) {
			Logger.error(tag, "listener = null");
			return;
		}
		
		if (!isActive()) {
			if (listener != null && !listener.canStart()) {
				exitLoading();
			}
		}
		setReady(true);
		listener.onStart(this);
	}

	/**
	 * arg1 reaches onMessage boxed as an Integer, while notifyMessage passes a String.
	 */
	protected final void notifyEvent(int eventcode, int arg1) {
		if (listener != null) {
			listener.onMessage(this, eventcode, arg1);
		}
	}

	protected final void notifyMessage(int eventcode, String message) {
		if (listener != null) {
			listener.onMessage(this, eventcode, (Object)message);
		}
	}

	protected final void notifyOpened() {
		notifyEvent(MessageCode.msgDecodeEnd, 0);
	}

	/**
	 * The player has moved on to a following source: it is reported as opened, as play does.
	 */
	protected final void notifyMediaSwitched() {
		notifyOpened();
	}

	protected final void notifyTimeUpdate(int currentTime) {
		notifyEvent(MessageCode.msgAudioStart, currentTime);
	}

	/**
	 * Returns an empty string when no listener is set.
	 */
	public final String getInfoString() {
		return listener == null ? "" : listener.getSourceName();
	}

	public final boolean getUnseekable() {
		return unseekable;
	}

	protected final void setUnseekable(boolean unseekable) {
		this.unseekable = unseekable;
	}

	public void setConditionChecker(ConditionChecker checker) {
		this.conditionChecker = checker;
	}
	
	public void onAudioFocusChanged(boolean focus) {
	}

	public static void resetScreenMode() {
		screenMode = 0;		
	}
	
	/**
	 * The value is only stored; no relayout happens until the next applyScreenMode.
	 */
	public void setSurfaceWidth(int width) {
		surfaceWidth = width;
	}
	
	public void setSurfaceHeight(int height) {
		surfaceHeight = height;
	}

	protected boolean getRenderStarted() {
		return renderStarted;
	}

	protected void setRenderStarted(boolean renderStarted) {
		this.renderStarted = renderStarted;
	}

	protected boolean getRenderReady() {
		return renderReady;
	}

	protected void setRenderReady(boolean renderReady) {
		this.renderReady = renderReady;
	}
}
