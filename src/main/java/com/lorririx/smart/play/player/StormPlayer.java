/*
 * Wraps a swappable BasePlayer behind PlayerControl and relays its events to a PlayerCallback.
 * setOption stops the current source and plays a url from a given offset; BasePlayerFactory builds
 * the base player, and isFormatSupported can replace it with one for another decode mode,
 * replaying from the saved position and reporting bitrate and mode changes. The prepared flag, the
 * pending 703 value, the current url and the last position and duration are static, so every
 * instance shares them until reset2 clears them. Errors on normal or middle devices first try a
 * switch to decode mode 2 before reaching the listener, and 3D and eye modes on an active base
 * player also switch to mode 2.
 */
package com.lorririx.smart.play.player;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.core.PlayerCore;
import com.lorririx.smart.play.baseplayer.BasePlayer;
import com.lorririx.smart.play.baseplayer.BasePlayerFactory;
import com.lorririx.smart.play.baseplayer.PlayerListener;
import com.lorririx.smart.play.callback.PlayerCallback;
import com.lorririx.smart.play.prefs.PlayPreferences;
import com.lorririx.smart.play.util.PlayCheckUtils;
import com.lorririx.smart.play.util.PlayerErrorMessages;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

public class StormPlayer implements PlayerListener, PlayerControl {

	public static final int TIMEOUT = 60000;

	protected String tag = "AcmePlayer";

	/**
	 * Shared by every instance: the prepare flag, the last 703 value awaiting replay, the current
	 * url, and the last known position and duration.
	 */
	private static boolean prepared;
	private static int lastBufferValue;
	private static Object playObject;
	private static int savedPosition;
	private static int savedDuration;

	private BasePlayerFactory basePlayerFactory;
	private BasePlayer basePlayer;
	protected PlayerCallback listener;
	private Context context;
	private StormSurface surface;
	private boolean isAlive;
	private int startPosition;
	protected int extraInt;
	protected long startTime, elapsedTime;
	protected String sourceUrl;

	/**
	 * Returned by getCurrentUrl and passed as the second argument to the base player's play;
	 * setDataSource replaces it only with a non-empty value.
	 */
	private String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

	protected int flags;

	private int pendingPosition;
	private int leftVolume;
	private int rightVolume;

	/**
	 * If the factory or the base player cannot be obtained, basePlayer stays null, and the public
	 * methods then log and return a neutral value.
	 */
	public StormPlayer(Context context, StormSurface stormSurface, int decodeMode) {
		this.context = context.getApplicationContext();
		this.surface = stormSurface;
		basePlayerFactory = BasePlayerFactory.getInstance(context, stormSurface);
		if (basePlayerFactory == null) {
			Logger.error(tag, "fail to get basePlayerFactory");
			return;
		}
		basePlayer = basePlayerFactory.createPlayer(decodeMode);
		if (basePlayer == null) {
			Logger.error(tag, "fail to createBasePlayer");
			return;
		}
		basePlayer.setListener(this);
	}

	protected boolean initBasePlayer() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}
		pendingPosition = 0;
		basePlayer.setListener(this);
		return true;
	}

	@Override
	public boolean setOption(String url, int msec) {
		if (url == null) {
			return false;
		}
		// The codec-library check is skipped only while the base player's state is 1.
		if (getPlayerType() != 1 && !isCodecAvailable()) {
			return false;
		}
		// Stops any current playback first. If the start fails, error 10314 goes through
		// handleError, which may switch to decode mode 2 instead of telling the listener, yet this
		// still returns false.
		reset();
		boolean start = startPlayback(url, msec);
		if (!start) {
			handleError(10314);
			return false;
		} else {
			return true;
		}
	}

	protected boolean startPlayback(String url, int msec) {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}

		// prepareSource sends info 901 and clears the prepare and buffer state before the new url
		// is stored; the url, start position and alive flag are all set before the empty check.
		prepareSource(url);
		playObject = url;

		setStartPosition2(msec);
		setSavedPosition(msec);
		isAlive = true;

		if (TextUtils.isEmpty(url)) {
			Logger.error(tag, "playObject is empty string");
			return false;
		}
		if (!initBasePlayer()) {
			return false;
		}

		// play receives the url, the user-agent string and the start offset in milliseconds.
		return getBasePlayer().play(url, getCurrentUrl(), msec);
	}

	@Override
	public Object getPlayerCore() {
		// The url last given to startPlayback, shared across instances.
		return playObject;
	}

	@Override
	public void setDataSource(String userAgent) {
		if (!TextUtils.isEmpty(userAgent)) {
			this.userAgent = userAgent;
		}
	}

	@Override
	public final String getCurrentUrl() {
		return userAgent;
	}

	/**
	 * The duration in milliseconds, as getBufferPercent gives it.
	 */
	@Override
	public final int getDuration() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return 0;
		}
		return getBufferPercent();
	}

	/**
	 * The base player's kind: 1 system, 2 soft, 3 soft with the system decoder; 0 without one.
	 */
	private int getPlayerType() {
		return basePlayer == null ? 0 : basePlayer.getState();
	}

	/**
	 * Resumes loading of the current source; it needs a started source (isLooping) and a ready
	 * base player, and otherwise only logs. handlePrepared calls it for a repeated prepare.
	 */
	@Override
	public void prepareAsync() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return;
		}
		if (!isLooping()) {
			if (playObject == null) {
				Logger.warn(tag, "Cannot start when never played before");
			} else {
				Logger.error(tag, "Cannot start when Player is Stopped");
			}
			return;
		}

		if (!basePlayer.isReady()) {
			Logger.warn(tag, "Cannot start when isReady is false");
			return;
		}

		basePlayer.enterLoading();
	}

	@Override
	public boolean isPrepared() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}
		return basePlayer.isReady();
	}

	@Override
	public final boolean isSeekable() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}
		return basePlayer.isPlaying();
	}

	@Override
	public boolean isLooping() {
		// True from startPlayback until reset; stop leaves it set, so prepareAsync can resume
		// after a stop.
		return isAlive && playObject != null;
	}

	@Override
	public void stop() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return;
		}
		// Position and duration are saved before the base player stops loading.
		saveState();
		basePlayer.exitLoading();
	}

	@Override
	public void reset() {
		Logger.debug(tag, "stop start, isAlive = " + isAlive);
		// Stops the base player only once per start; a second reset does nothing.
		if (isAlive) {
			stopBase();
			isAlive = false;
		}
		Logger.debug(tag, "stop end");
	}

	protected void stopBase() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return;
		}
		saveState();
		basePlayer.stop();
	}

	@Override
	public void seekTo(int msec) {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return;
		}
		// Rejects targets beyond the known duration; while the duration is still 0, every positive
		// target is refused, e.g. seekTo(5000) logs and returns.
		if (msec > getBufferPercent()) {
			Logger.error(tag, "seek time is larger than duration:" + msec);
			return;
		}
		basePlayer.onSeekStarted(msec);
		// The target becomes the saved position, so getCurrentPosition reports it until a ready,
		// playing base player returns a positive position.
		setSavedPosition(msec);
	}

	@Override
	public int getCurrentPosition() {
		// Falls back to the shared saved position; only a positive live value from a ready,
		// playing base player replaces it, e.g. saved 12000 with a live 0 still returns 12000.
		int savedPosition = getSavedPosition();
		if (basePlayer != null && basePlayer.isReady() && basePlayer.isPlaying()) {
			int msec = basePlayer.getCurrentPosition();
			if (msec > 0) {
				pendingPosition = 0;
				setSavedPosition(msec);
				savedPosition = msec;
			}
		}
		return savedPosition;
	}

	@Override
	public int getBufferPercent() {
		// Same scheme for the duration: the base player's maximum position when it is ready and
		// positive, otherwise the last saved value.
		int savedDuration = getSavedDuration();
		if (basePlayer != null && basePlayer.isReady()) {
			int msec = basePlayer.getMaxPosition();
			if (msec > 0) {
				savedDuration = msec;
				setSavedDuration(msec);
			}
		}
		return savedDuration;
	}

	protected int getResumePosition() {
		// An unseekable source restarts from 0 after a player switch.
		if (basePlayer != null && basePlayer.getUnseekable()) {
			return 0;
		}
		return getCurrentPosition();
	}

	@Override
	public final boolean hasTrack(int index) {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}
		return basePlayer.applyScreenMode(index);
	}

	@Override
	public int getVideoHeight() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return -1;
		}
		return basePlayer.getVideoHeight();
	}

	@Override
	public int getScreenMode() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return -1;
		}
		return basePlayer.getScreenMode();
	}

	protected boolean rebuildBasePlayer(int mode) {
		if (getBasePlayerFactory() == null) {
			return false;
		}
		// Position and old state are read from the old base player before switchPlayer replaces
		// it; the new one replays the stored url from that position after info 703/803 reports the
		// previous state.
		int savedPosition = getResumePosition();
		int savedCacheValue = getBasePlayer().getState();

		BasePlayer newPlayer = getBasePlayerFactory().switchPlayer(getBasePlayer(), mode);
		if (newPlayer != null) {
			setBasePlayer(newPlayer);
			getBasePlayer().setListener(this);
			notifyModeChanged(savedCacheValue);
			return getBasePlayer().play((String) playObject, getCurrentUrl(), savedPosition);
		}
		return false;
	}

	private PlayerControl getCurrentPlayer() {
		return PlayerFactory.getPlayer();
	}

	@Override
	public final boolean isFormatSupported(int decodeMode) {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}

		// Modes other than 1 need API 22 or lower and an installed codec library.
		if (decodeMode != 1) {
			if (Build.VERSION.SDK_INT > 22) {
				Logger.error(tag, "SDK_INT above 22 support sysdecode only,cannot switch baseplayer");
				return false;
			}
			if (!isCodecAvailable()) {
				return false;
			}
		}

		// Bitrate and play mode are captured before the switch and compared with those of the
		// factory's current player afterwards; each change is reported as info 1000 or 1001
		// carrying the old value.
		saveState();
		int oldMode = getPlayMode();
		int oldBitrate = getBitrate();
		if (!rebuildBasePlayer(decodeMode)) {
			return false;
		}

		PlayerControl playerControl = getCurrentPlayer();
		if (playerControl == null) {
			return false;
		}

		int newBitrate = playerControl.getBitrate();
		if (oldBitrate != newBitrate) {
			dispatchInfo(playerControl, 1000, oldBitrate);
		}

		if (oldMode != playerControl.getPlayMode()) {
			dispatchInfo(playerControl, 1001, oldMode);
		}
		return true;
	}

	@Override
	public final void setListener(PlayerCallback listener) {
		this.listener = listener;
	}

	@Override
	public PlayerCallback getListener() {
		return listener;
	}

	@Override
	public final int getVolume() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return 0;
		}
		return basePlayer.getVideoWidth();
	}

	@Override
	public final int getNetworkSpeed() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return 0;
		}
		return basePlayer.getVideoHeight();
	}

	@Override
	public final MediaVideoInfo[] getVideoTracks() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return null;
		}

		return basePlayer.getVideoInfos();
	}

	@Override
	public final MediaAudioInfo[] getAudioTracks() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return null;
		}

		return basePlayer.getAudioInfos();
	}

	@Override
	public void start() {
		if (basePlayer != null) {
			basePlayer.start();
		}
	}

	@Override
	public void release() {
		Logger.debug(tag, "release start");
		// Stops playback, then releases the base player factory; getBasePlayerFactory fetches a
		// fresh one if a later call needs it.
		reset();

		if (basePlayerFactory != null) {
			basePlayerFactory.release();
			basePlayerFactory = null;
		}

		Logger.debug(tag, "release end");
	}

	@Override
	public final boolean isPaused(int mode) {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}

		// An inactive base player takes the mode directly; with an active one, 0 or below succeeds
		// without change, while a positive mode sets the left-eye state and needs a switch to
		// decode mode 2.
		if (!basePlayer.isActive()) {
			PlayerCore.resetX3d();
			return basePlayer.isFormatSupported(mode);

		} else if (mode <= 0) {
			return true;
		}

		PlayerCore.resetX3d();
		PlayerCore.setLeftEyeState(mode, 0);
		if (isFormatSupported(2)) {
			return true;
		}

		Logger.error(tag, "fail to switch to softPlayer for leftEyeMode");
		return false;
	}

	@Override
	public final int getBitrate() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return -1;
		}
		return basePlayer.getBufferedPercent();
	}

	@Override
	public final boolean isBuffering(int index) {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}

		// Same pattern: with an active base player, a positive index records last mode -2 and
		// switches to decode mode 2.
		if (!basePlayer.isActive()) {
			return basePlayer.setAudioEnabled(index);

		} else if (index <= 0) {
			return true;
		}

		PlayPreferences.getInstance(context).setLastMode(-2);
		if (isFormatSupported(2)) {
			return true;
		}

		Logger.error(tag, "fail to switch to softPlayer for rightEarMode");
		return false;
	}

	@Override
	public final int getVideoWidth() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return -1;
		}
		return basePlayer.getVideoWidth();
	}

	@Override
	public final int getRightEarMode() {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return -1;
		}
		return basePlayer.getBitRate();
	}

	@Override
	public final int lookupOptionIndex(String optName) {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return -1;
		}
		return basePlayer.selectTrack(optName);
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public String getSourceName() {
		return "";
	}

	@Override
	public void onPrepare(BasePlayer player) {
		handlePrepared();
	}

	@Override
	public void onComplete(BasePlayer player) {
		notifyCompletion();
	}

	@Override
	public void onError(BasePlayer player, int what) {
		handleError(what);
	}

	@Override
	public void onMessage(BasePlayer player, int what, Object extra) {
		notifyInfo(what, extra);
	}

	/**
	 * The base player's start event reaches the listener as onSeekToComplete.
	 */
	@Override
	public void onStart(BasePlayer player) {
		notifySeekComplete();
	}

	protected void notifyPrepared() {
		if (listener != null) {
			listener.onPrepared(this);
		}
	}

	/**
	 * Only the first prepare after resetState reaches the listener. A later one, while the shared
	 * flag is still set (as when rebuildBasePlayer replays without clearing it), resumes loading
	 * through prepareAsync instead. Either way, a pending 703 value is then replayed.
	 */
	protected void handlePrepared() {
		if (!prepared) {
			prepared = true;
			Logger.debug(tag, "onPrepared");
			notifyPrepared();
		} else {
			Logger.debug(tag, "repeated onPrepared");
			prepareAsync();
		}

		sendBufferValue();
	}

	private final void sendBufferValue() {
		// 0 means nothing is pending, so a recorded 0 is never replayed as 704.
		if (lastBufferValue != 0) {
			notifyInfo(704, lastBufferValue);
			lastBufferValue = 0;
		}
	}

	protected final void notifyCompletion() {
		Logger.debug(tag, "onCompletion");
		if (listener == null) {
			Logger.error(tag, "listener = null");
			return;
		}
		listener.onCompletion(this);
	}

	private void reportError(int wh) {
		// Stops the base player, saving position and duration, before the listener hears of the
		// error.
		stopBase();
		if (listener == null) {
			Logger.error(tag, "listener = null");
			return;
		}
		listener.onError(this, wh);
	}

	protected void handleError(int wh) {
		Logger.error(tag, "onError:" + PlayerErrorMessages.getErrorName(wh));

		int mode = getPlayerType();
		// On normal or middle devices not already in decode mode 2, a successful switch to mode 2
		// swallows the error; a failed switch (for instance above API 22), or any other device,
		// reports it.
		if (PlayCheckUtils.isNormalOrMiddleDevice(context) && mode != 2 && isFormatSupported(2)) {
			Logger.debug(tag, "switchBasePlayer to soft");
		} else {
			reportError(wh);
		}
	}

	protected final void notifyModeChanged(int prevMode) {
		// dispatchInfo records the 703 with value 803, so the listener gets 704 with 803 after the
		// next prepare; 803 then carries the previous state.
		notifyInfo(703, 803);
		notifyInfo(803, prevMode);
	}

	protected void notifyInfo(int what, Object extra) {
		dispatchInfo(this, what, extra);
	}

	private void dispatchInfo(PlayerControl player, int what, Object extra) {
		// Without a listener the event is dropped, and a 703 is not recorded either.
		if (listener == null) {
			Logger.error(tag, "listener = null");
			return;
		}
		switch (what) {
		case 703:
			// 记下该值，准备完成后以 704 再次通知
			if (extra instanceof Integer) {
				lastBufferValue = (Integer) extra;
			}
			break;
		default:
			break;
		}
		listener.onInfo(player, what, extra);
	}

	protected final void notifySeekComplete() {
		if (listener == null) {
			Logger.error(tag, "listener = null");
			return;
		}
		listener.onSeekToComplete(this);
	}

	protected int getStartPosition() {
		return startPosition;
	}

	protected final void setStartPosition2(int startPosition) {
		this.startPosition = startPosition;
	}

	protected final BasePlayer getBasePlayer() {
		return this.basePlayer;
	}

	protected final void setBasePlayer(BasePlayer basePlayer) {
		this.basePlayer = basePlayer;
	}

	protected final BasePlayerFactory getBasePlayerFactory() {
		if (basePlayerFactory == null) {
			basePlayerFactory = BasePlayerFactory.getInstance(context, surface);
		}
		return this.basePlayerFactory;
	}

	protected final PlayerCallback getCallback() {
		return this.listener;
	}

	protected final Context getContext() {
		return context;
	}

	protected final void setSavedPosition(int savedPosition) {
		// Negative values are ignored and the previous position is kept, e.g. -1 leaves 12000 in
		// place.
		if (savedPosition >= 0) {
			StormPlayer.savedPosition = savedPosition;
		}
	}

	protected final int getSavedPosition() {
		return StormPlayer.savedPosition;
	}

	protected final void setSavedDuration(int savedDuration) {
		if (savedDuration >= 0) {
			StormPlayer.savedDuration = savedDuration;
		}
	}

	protected final int getSavedDuration() {
		return StormPlayer.savedDuration;
	}

	protected final void saveState() {
		// Duration first, then position, each refreshed from the base player when it can give a
		// live value.
		setSavedDuration(getBufferPercent());
		setSavedPosition(getCurrentPosition());
	}

	@Override
	public boolean canStart() {
		// Needs the shared prepared flag and a listener that agrees; with no listener it refuses.
		if (!prepared) {
			Logger.warn(tag, "not prepared,cannot start now");
			return false;
		}

		if (listener != null) {
			return listener.canStart();
		}

		return false;
	}

	/**
	 * Clears every shared static; PlayerFactory.getInstance calls it before creating a factory, so
	 * a new factory starts without the previous url, position or pending 703 value.
	 */
	public static void reset2() {
		lastBufferValue = 0;
		playObject = null;
		savedDuration = 0;
		savedPosition = 0;
		prepared = false;
	}

	@Override
	public boolean setDisplaySize(int layoutMode, int leftEye) {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}

		// An inactive base player handles 3D itself: after the left-eye reset and the display mode
		// are applied, layout 4096 turns it off, and any other layout must be accepted by the base
		// player's seekTo before it is turned on.
		if (!basePlayer.isActive()) {
			PlayerCore.resetLeftEyeState();
			basePlayer.setSubtitleEnabled(leftEye);
			Logger.debug(tag, "set3DMode layoutMode = " + layoutMode + ", displayMode = " + leftEye);

			if (layoutMode == 4096) {
				Logger.debug(tag, "set3DMode 关闭3D");
				basePlayer.setVideoEnabled(0);
				return true;
			}
			if (!basePlayer.seekTo(layoutMode)) {
				return false;
			}
			Logger.debug(tag, "set3DMode 开启红蓝模式, displayMode = " + leftEye);
			basePlayer.setVideoEnabled(1);
			return true;
		}

		// The type is read before the switch. With an active base player, 4096 needs no change;
		// other layouts configure PlayerCore with open state 2 and switch to decode mode 2,
		// reporting 1001 with the old play mode when the prior type was 3.
		int mode = getPlayerType();
		if (layoutMode == 4096) {
			return true;
		}

		PlayerCore.resetLeftEyeState();
		PlayerCore.setX3dLayoutMode(layoutMode);
		PlayerCore.setX3dOpenState(2, 0);
		PlayerCore.setX3dDisplayMode(leftEye);
		int oldMode = getPlayMode();
		Logger.error(tag, "old3DMode:" + oldMode);
		if (isFormatSupported(2)) {
			if (mode == 3) {
				dispatchInfo(getCurrentPlayer(), 1001, oldMode);
			}
			return true;
		}

		Logger.error(tag, "fail to switch to softPlayer for 3D");
		return false;
	}

	/**
	 * Same flow as setDisplaySize, except that PlayerCore gets open state 0 and no extra 1001
	 * report is sent.
	 */
	@Override
	public boolean setTrack(int layoutMode, int displayMode) {
		if (basePlayer == null) {
			Logger.error(tag, "mBasePlayer = null");
			return false;
		}

		if (!basePlayer.isActive()) {
			PlayerCore.resetLeftEyeState();
			basePlayer.setSubtitleEnabled(displayMode);
			Logger.debug(tag, "set3DMode layoutMode = " + layoutMode + ", displayMode = " + displayMode);

			if (layoutMode == 4096) {
				Logger.debug(tag, "set3DMode 关闭3D");
				basePlayer.setVideoEnabled(0);
				return true;
			}
			if (!basePlayer.seekTo(layoutMode)) {
				return false;
			}
			Logger.debug(tag, "set3DMode 开启红蓝模式, displayMode = " + displayMode);
			basePlayer.setVideoEnabled(1);
			return true;
		}

		if (layoutMode == 4096) {
			return true;
		}

		PlayerCore.resetLeftEyeState();
		PlayerCore.setX3dLayoutMode(layoutMode);
		PlayerCore.setX3dOpenState(0, 0);
		PlayerCore.setX3dDisplayMode(displayMode);
		if (isFormatSupported(2)) {
			return true;
		}

		Logger.error(tag, "fail to switch to softPlayer for 3D");
		return false;
	}

	@Override
	public int getPlayMode() {
		if (basePlayer == null) {
			return 0;
		}
		// Gives 0 when there is no base player or its frame rate is 0; otherwise 2 when the base
		// player's getVolume value is 9 (e.g. frame rate 25 and value 9 give 2), else 1.
		int locationByte = basePlayer.getVolume();
		int framerate = basePlayer.getFrameRate();
		if (framerate == 0) {
			return 0;
		}
		if (locationByte == 9) {
			return 2;
		}
		return 1;
	}

	private boolean isCodecAvailable() {
		// Without a listener the library is assumed present.
		if (listener != null && !listener.isCodecLibraryInstalled()) {
			Logger.error(tag, "CodecLibrary not installed");
			return false;
		}
		return true;
	}

	/**
	 * The stored value goes to the base player's surface width; setStartPosition likewise feeds
	 * the surface height.
	 */
	@Override
	public void setLoopCount(int left) {
		this.leftVolume = left;
		if (basePlayer != null) {
			basePlayer.setSurfaceWidth(leftVolume);
		}
	}

	@Override
	public void setStartPosition(int right) {
		this.rightVolume = right;
		if (basePlayer != null) {
			basePlayer.setSurfaceHeight(rightVolume);
		}
	}

	protected void prepareSource(Object source) {
		resetState(source);
	}

	protected void resetState(Object source) {
		// Info 901 goes out before the flags clear; the saved position is left for startPlayback
		// to set.
		notifyInfo(901, 0);
		prepared = false;
		lastBufferValue = 0;
		setSavedDuration(0);
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public boolean isSegmentEnd(int index) {
		if (getBasePlayer() == null)
			return false;
		return getBasePlayer().isTrackSupported(index);
	}

	/**
	 * Forwards the raw frame size and clip rectangle unchanged to onRawVideoDataUpdate.
	 */
	@Override
	public void onVideoSizeChanged(int width, int height, int screencapClipLeft, int screencapClipTop, int screencapClipRight, int screencapClipBottom, int screencapSize) {
		if(listener!= null){
			listener.onRawVideoDataUpdate(width, height, screencapClipLeft, screencapClipTop, screencapClipRight, screencapClipBottom, screencapSize);
		}
	}

}
