package com.lorririx.smart.play.baseplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorririx.bfprotocol.core.ProtocolSystem;
import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.core.PlayerCore;
import com.lorririx.smart.play.prefs.PlayPreferences;
import com.lorririx.smart.play.soft.PlayerInterface;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

import java.io.File;
import java.util.Locale;

public class SoftPlayer extends BasePlayer {
    private PlayerCore playerCore;
    private Context context2;
    /**
     * True between a successful initCoreContext and a successful releaseCoreContext; it stops the
     * core context from being initialised or released twice and decides whether the 3D setters
     * talk to the core or only record state.
     */
    private boolean contextInited;
    /**
     * Set only when muteMusic actually muted the music stream, so unmuteMusic never unmutes a
     * stream this player did not mute.
     */
    private boolean musicMuted;
    /**
     * Pending delayed unmute posted by scheduleUnmute; kept so a new mute or a reset can cancel it
     * before it runs.
     */
    private Runnable unmuteRunnable;
    /**
     * True while a seek that was started from a paused state is running, meaning the core was
     * started only to seek and must be paused again when the seek ends.
     */
    private boolean seekPending;
    /**
     * True from the moment SeekTo is issued until getStartCalled runs; the handling of messages 2,
     * 3 and 273 uses it to recognise the end of a seek.
     */
    private boolean seeking;
    /**
     * Written by setPlaySpeed and handed to the core as its buffer percent in initPlayerCore, so a
     * new value only reaches a core configured afterwards.
     */
    private double volume;
    /**
     * Last size reported by the software surface callback; zeroed when the surface is destroyed,
     * so surfaceSizeMatches fails for a video stream until the surface reports again.
     */
    private int surfaceWidth2;
    private int surfaceHeight2;
    /**
     * Last mode accepted by setAudioEnabled and returned by getBitRate; applyRightEarMode builds a
     * preset only for 0 to 5.
     */
    private int rightEarMode;
    /**
     * Makes a normal completion notify only once per session; resetState clears it.
     */
    private boolean playCompleted;
    private PlayPreferences earSettings;
    /**
     * Set by onLayoutChanged and read back by isLive; it makes every completion message notify,
     * sets ISPLAYAD and becomes the core's skip extra info flag.
     */
    private boolean adMode;
    /**
     * Set by onAudioFocusChanged and read back by canPause; buildAdParam forces it to true
     * whenever adMode is off.
     */
    private boolean adDisplayed;
    private String subtitleText;
    /**
     * DECODER_SOFT renders through the software surface, DECODER_SYSTEM through the codec surface;
     * getVideoTrackCount and getState both derive from it.
     */
    private int decoderType = DECODER_SOFT;
    /**
     * Returned by getCurrentTrack and written into ISHLSPIECEPLAY.
     */
    private int hlsPiecePlay = 0;
    /**
     * Returned by getAudioTrack in seconds and written into HLSINTERVALTIME in milliseconds.
     */
    private int hlsIntervalSeconds = 0;
    public static final int DECODER_SOFT = 0;
    public static final int DECODER_SYSTEM = 1;
    public static final int RESULT_FAILURE = -1;
    public static final int MODE_TWO = 2;
    public static final int EYE_MODE_NONE = 0;
    public static final int EYE_MODE_LEFT = 1;
    public static final int EYE_MODE_RIGHT = 2;
    public static final int EYE_MODE_UNSET = -1;
    public static final int ACTION_OFF = 0;
    public static final int ACTION_ON = 1;
    public static final int MUTE_OFF = 0;
    public static final int MUTE_ON = 1;
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    /**
     * Segment notifications (message 273) carry one of these flags added to the segment index; for
     * example a value of 65539 is the start flag plus index 3.
     */
    public static final int SEG_START_FLAG = 65536;
    public static final int SEG_END_FLAG = 1048576;
    public static final int SEG_EXTRA_FLAG = 16777216;
    public static final int CODE_571 = 571;
    /**
     * mapStateToCode compares the decoder type against STATE_INITIALIZED, whose value equals
     * DECODER_SYSTEM.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    /**
     * These values match the case labels handled in onSoftDecodeNotify.
     */
    public static final int MSG_PREPARED = 2;
    public static final int MSG_PLAY_SUCCESS = 3;
    public static final int MSG_PLAY_RESULT = 4;
    public static final int MSG_COMPLETE = 5;
    public static final int MSG_NET_BUFFER = 6;
    public static final int MSG_PLAYER_ERROR = 7;
    public static final int MSG_8 = 8;
    public static final int MSG_9 = 9;
    public static final int MSG_PRE_COMPLETE = 10;
    public static final int MSG_11 = 11;
    public static final int MSG_OPEN_URL = 13;
    public static final int MSG_RIGHT_EAR_SUCCESS = 14;
    public static final int MSG_NET_LOAD = 16;
    public static final int MSG_17 = 17;
    public static final int MSG_BUFFER = 18;
    public static final int MSG_DECODER_TYPE = 32;
    public static final int MSG_SEGMENT = 273;
    public static final int MSG_512 = 512;
    AudioManager audioManager;
    /**
     * surfaceCallback holds whichever of the two callbacks bindSurface registered last.
     */
    private SurfaceHolder.Callback softSurfaceCallback;
    private SurfaceHolder.Callback hardSurfaceCallback;
    private SurfaceHolder.Callback surfaceCallback;
    
    /**
     * The handler comes from Handler's no-argument constructor, so the player must be built on a
     * thread with a Looper, and all core notifications are later handled on that thread. The
     * software surface is bound first because decoderType starts as DECODER_SOFT; without a
     * StormSurface nothing is bound here.
     */
    public SoftPlayer(final Context context2, final StormSurface stormSurface) {
        super(context2, stormSurface);
        this.audioManager = null;
        this.softSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(final SurfaceHolder surfaceHolder, final int n, final int n2, final int n3) {
                Logger.debug(SoftPlayer.this.tag, "surfaceChanged Softplayer");
                // Only a real size change counts; when the new size matches the video size and
                // attaching the surface succeeds, the deferred prepared report is sent.
                if (n2 != SoftPlayer.this.surfaceWidth2 || n3 != SoftPlayer.this.surfaceHeight2) {
                    SoftPlayer.this.surfaceWidth2 = n2;
                    SoftPlayer.this.surfaceHeight2 = n3;
                    if (SoftPlayer.this.surfaceSizeMatches() && SoftPlayer.this.isSurfaceAttached()) {
                        SoftPlayer.this.reportPrepared();
                    }
                }
            }
            
            @Override
            public void surfaceCreated(final SurfaceHolder surfaceHolder) {
                final Surface surface = surfaceHolder.getSurface();
                if (surface != null) {
                    final boolean b = !surface.isValid();
                    if (!b) {
                        Logger.debug(SoftPlayer.this.tag, "surfaceCreated Softplayer");
                        // Marks the render target ready; isSurfaceAttached refuses to attach
                        // before this.
                        SoftPlayer.this.setRenderReady(true);
                    }
                }
            }
            
            @Override
            public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
                Logger.debug(SoftPlayer.this.tag, "surfaceDestroyed Softplayer");
                SoftPlayer.this.setRenderReady(false);
                // attachSurface here detaches the core from the surface being destroyed, and only
                // if it was attached with a known video size.
                SoftPlayer.this.attachSurface();
                // Zeroing the size forces a fresh surfaceChanged before the next attach can
                // happen.
                SoftPlayer.this.surfaceWidth2 = 0;
                SoftPlayer.this.surfaceHeight2 = 0;
            }
        };
        // Used with DECODER_SYSTEM: the core decodes into the codec surface, which is handed over
        // on creation and withdrawn with null on destruction; size changes need no action.
        this.hardSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(final SurfaceHolder surfaceHolder, final int n, final int n2, final int n3) {
                Logger.debug(SoftPlayer.this.tag, "surfaceChanged 硬解+");
            }
            
            @Override
            public void surfaceCreated(final SurfaceHolder surfaceHolder) {
                final Surface surface = surfaceHolder.getSurface();
                if (surface != null) {
                    final boolean b = !surface.isValid();
                    if (!b) {
                        Logger.debug(SoftPlayer.this.tag, "surfaceCreated 硬解+");
                        if (SoftPlayer.this.playerCore != null) {
                            SoftPlayer.this.playerCore.setCodecSurface(SoftPlayer.this.getSurface2(), true);
                        }
                    }
                }
            }
            
            @Override
            public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
                Logger.debug(SoftPlayer.this.tag, "surfaceDestroyed 硬解+");
                if (SoftPlayer.this.playerCore != null) {
                    SoftPlayer.this.playerCore.setCodecSurface(null, true);
                }
            }
        };
        this.tag = "SoftPlayer";
        Logger.debug(this.tag, "---SoftPlayer---");
        this.context2 = context2;
        this.handler = new MessageHandler();
        this.earSettings = PlayPreferences.getInstance(context2);
        if (stormSurface != null) {
            this.bindSurface(stormSurface.getSoftSurface(), this.softSurfaceCallback);
            this.getSurfaceHolder().setType(0);
        }
    }
    
    /**
     * Makes the given view the current render target and registers the callback on its holder;
     * getSurfaceHolder and getSurface2 then refer to this view. Callbacks added to an earlier
     * holder stay registered.
     */
    protected final void bindSurface(final SurfaceView surfaceView, final SurfaceHolder.Callback surfaceCallback) {
        this.surfaceView = surfaceView;
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceCallback = surfaceCallback;
        this.surfaceHolder.addCallback(this.surfaceCallback);
    }
    
    /**
     * Prepared only while the core exists with its library loaded, so every method guarded by
     * getPrepared may use playerCore; once stop clears playerCore this reports false even if the
     * base flag is still set.
     */
    @Override
    public boolean getPrepared() {
        return this.isHttpProtocol() && super.getPrepared();
    }
    
    /**
     * Cancels a pending delayed unmute and unmutes right away, then clears the seek flags, so no
     * mute or paused-seek state carries into the next session.
     */
    @Override
    protected void resetState() {
        super.resetState();
        this.playCompleted = false;
        if (this.unmuteRunnable != null) {
            this.handler.removeCallbacks(this.unmuteRunnable);
        }
        this.unmuteMusic();
        this.musicMuted = false;
        this.unmuteRunnable = null;
        this.seekPending = false;
        this.seeking = false;
    }
    
    /**
     * True only once initPlayerCore has obtained the core and its native library is loaded;
     * onSoftDecodeNotify ignores every message while it is false.
     */
    @Override
    protected boolean isHttpProtocol() {
        return this.playerCore != null && this.playerCore.isLibLoaded();
    }
    
    /**
     * Starts the core only when the base class allows starting, then lets the base class record
     * the change.
     */
    @Override
    public void enterLoading() {
        Logger.debug(this.tag, "start");
        if (super.canStart()) {
            Logger.debug(this.tag, "start play");
            this.playerCore.Play();
            Logger.debug(this.tag, "start End");
            super.enterLoading();
        }
    }
    
    /**
     * Pausing during a seek ends the seek at once through getStartCalled, which also re-pauses and
     * schedules the unmute if the seek began paused.
     */
    @Override
    public void exitLoading() {
        Logger.debug(this.tag, "pause");
        if (this.getPrepared()) {
            this.playerCore.Pause();
            if (this.seeking) {
                Logger.debug(this.tag, "pause duration seek");
                this.getStartCalled();
            }
            Logger.debug(this.tag, "pause End");
            super.exitLoading();
        }
    }
    
    /**
     * After the base stop, isBuffering does the actual teardown: detach, context release and
     * dropping the core.
     */
    @Override
    public void stop() {
        Logger.debug(this.tag, "stop playerCore = " + this.playerCore + "," + this);
        super.stop();
        this.isBuffering();
        Logger.debug(this.tag, "stop end," + this);
    }
    
    @Override
    public boolean isPlaying() {
        return this.getPrepared() && this.playerCore.IsPlaying();
    }
    
    /**
     * Accepts any URL without work; the source is read later by buildVideoParam.
     */
    @Override
    public boolean prepareUrl(final String s) {
        return true;
    }
    
    /**
     * Starts a session: the core is initialised with its callback and then prepared with the ad
     * and video JSON strings. True only means Prepare returned 0; the prepared state itself
     * arrives later as message 2.
     */
    @Override
    protected boolean isPlayerPrepared() {
        boolean b = false;
        if (!this.initPlayerCore()) {
            Logger.error(this.tag, "initSoftPlayer Failed");
            return b;
        }
        Logger.debug(this.tag, "startToPlay playerCore = " + this.playerCore);
        if (this.playerCore.Prepare(this.buildAdParam(), this.buildVideoParam()) != 0) {
            Logger.error(this.tag, "StxPlayerPrepare Failed");
            return b;
        }
        b = true;
        return b;
    }
    
    /**
     * Ends a seek: clears seeking and, when the seek was started from a pause, pauses the core
     * again and unmutes half a second later; notifyStart is sent in every case, including when no
     * seek was running.
     */
    protected void getStartCalled() {
        this.seeking = false;
        if (this.seekPending) {
            if (this.playerCore != null) {
                this.playerCore.Pause();
            }
            this.scheduleUnmute();
            this.seekPending = false;
        }
        this.notifyStart();
    }
    
    /**
     * A refused seek still ends through getStartCalled so listeners get their start notification.
     */
    @Override
    public void onSeekStarted(final int n) {
        if (!this.canSeek(n)) {
            this.getStartCalled();
            return;
        }
        super.onSeekStarted(n);
        Logger.debug(this.tag, "seekto " + n);
        if (this.playerCore != null) {
            if (!this.isPlaying()) {
                // Briefly play muted so the core can seek, then pause again once the seek is done
                this.seekPending = true;
                this.muteMusic();
                this.playerCore.Play();
                // The 100 ms delay gives the core time to start; if it still is not playing the
                // seek is dropped and ended, otherwise seeking is set so the next seek-end
                // notification finishes it.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(SoftPlayer.this.tag, "Pause Seek:" + n);
                        if (!SoftPlayer.this.isPlaying()) {
                            SoftPlayer.this.getStartCalled();
                        }
                        else {
                            SoftPlayer.this.seeking = true;
                            final int seekTo = SoftPlayer.this.playerCore.SeekTo(n);
                            Logger.debug(SoftPlayer.this.tag, "seek result:" + seekTo);
                        }
                    }
                }, 100L);
            }
            else {
                // While playing, seekPending is cleared so the end of this seek does not pause the
                // core.
                Logger.debug(this.tag, "Playing Seek:" + n);
                this.seekPending = false;
                this.seeking = true;
                this.playerCore.SeekTo(n);
            }
        }
    }
    
    /**
     * -1 marks a position or duration asked for before preparation.
     */
    @Override
    public int getCurrentPosition() {
        if (!this.getPrepared()) {
            return -1;
        }
        return this.playerCore.GetCurrentPosition();
    }
    
    @Override
    public int getMaxPosition() {
        if (!this.getPrepared()) {
            return -1;
        }
        return this.playerCore.GetDuration();
    }
    
    /**
     * Width and height come from the core's video info and are 0 when not prepared, when the
     * stream has no video or when no info is available; surfaceSizeMatches and isSurfaceCreated
     * rely on that 0.
     */
    @Override
    public synchronized int getVideoWidth() {
        int width = 0;
        if (this.getPrepared() && this.playerCore.hasVideo) {
            final MediaVideoInfo videoInfo = this.playerCore.getVideoInfo();
            if (videoInfo != null) {
                width = videoInfo.getWidth();
            }
        }
        return width;
    }
    
    @Override
    public int getVideoHeight() {
        int height = 0;
        if (this.getPrepared() && this.playerCore.hasVideo) {
            final MediaVideoInfo videoInfo = this.playerCore.getVideoInfo();
            if (videoInfo != null) {
                height = videoInfo.getHeight();
            }
        }
        return height;
    }
    
    /**
     * Both track info getters return null before preparation.
     */
    @Override
    public MediaVideoInfo[] getVideoInfos() {
        if (!this.getPrepared()) {
            return null;
        }
        return this.playerCore.GetMediaVideoInfo();
    }
    
    @Override
    public MediaAudioInfo[] getAudioInfos() {
        if (!this.getPrepared()) {
            return null;
        }
        return this.playerCore.GetMediaAudioInfo();
    }
    
    /**
     * Only stores the value; initPlayerCore later passes this field to setBufferPercent.
     */
    @Override
    public void setPlaySpeed(final double volume) {
        this.volume = volume;
    }
    
    /**
     * Applies a left-eye mode through the core and mirrors it into PlayerCore's static state;
     * event 1000 carries the mode read before the change through getBufferedPercent.
     */
    @Override
    public boolean isFormatSupported(final int mode) {
        if (!this.canSetMode(mode)) {
            return false;
        }
        final int bufferedPercent = this.getBufferedPercent();
        if (!this.playerCore.SetLeftEyeMode(mode)) {
            Logger.error(this.tag, "fail to set lefteyemode:" + mode);
            return false;
        }
        PlayerCore.setLeftEyeState(mode, mode);
        Logger.debug(this.tag, "succeed to set lefteyemode:" + mode);
        this.notifyEvent(1000, bufferedPercent);
        return true;
    }
    
    /**
     * Returns 0 for a prepared stream without usable video size, otherwise the left-eye mode
     * stored statically in PlayerCore, which also answers before preparation.
     */
    @Override
    public int getBufferedPercent() {
        if (this.getPrepared() && !this.isSurfaceCreated()) {
            return 0;
        }
        return PlayerCore.getLeftEyeMode();
    }
    
    /**
     * A stored last mode of -2 is replaced once: mode 1 is requested and 1 is saved regardless of
     * the result, so later soft-decoder notifications do nothing here.
     */
    private void refreshScreenMode() {
        if (-2 == this.earSettings.getLastMode()) {
            this.setAudioEnabled(1);
            this.earSettings.setLastMode(1);
        }
    }
    
    /**
     * Rejects modes that fail canSetMode; an accepted mode is stored first, then sent to the core.
     */
    @Override
    public boolean setAudioEnabled(final int rightEarMode) {
        if (!this.canSetMode(rightEarMode)) {
            return false;
        }
        this.rightEarMode = rightEarMode;
        this.applyRightEarMode(rightEarMode);
        return true;
    }
    
    /**
     * Returns 0 for a prepared stream without usable video size, otherwise the stored mode.
     */
    @Override
    public int getBitRate() {
        if (this.getPrepared() && !this.isSurfaceCreated()) {
            return 0;
        }
        return this.rightEarMode;
    }
    
    /**
     * Each mode from 1 to 5 selects a fixed preset of the five values and mode 0 sends all of them
     * as 0; any other mode leaves the string null and null is passed to SetRightEar. The core's
     * result is only logged.
     */
    private void applyRightEarMode(final int n) {
        String buildRightEarJson = null;
        switch (n) {
            case 0: {
                buildRightEarJson = this.buildRightEarJson(0, 0, 0, 0, 0);
                break;
            }
            case 1: {
                buildRightEarJson = this.buildRightEarJson(1, 25, 8, 15, 5);
                break;
            }
            case 2: {
                buildRightEarJson = this.buildRightEarJson(1, 25, 8, 18, 5);
                break;
            }
            case 3: {
                buildRightEarJson = this.buildRightEarJson(1, 25, 4, 18, 9);
                break;
            }
            case 4: {
                buildRightEarJson = this.buildRightEarJson(1, 35, 2, 18, 9);
                break;
            }
            case 5: {
                buildRightEarJson = this.buildRightEarJson(1, 15, 8, 18, 2);
                break;
            }
            default: {}
        }
        final int setRightEar = this.playerCore.SetRightEar(buildRightEarJson);
        Logger.debug(this.tag, "SoftPlayer setRightEarParam----isSetRightEarSuccess:" + setRightEar + "---iMode---" + buildRightEarJson);
    }
    
    /**
     * Each number is written as a JSON string; for example (1, 25, 8, 15, 5) gives
     * {"BENABLED":"1","FBASSGAIN":"25","FCLARITYVALUE":"8","FSMARTVOLUMERATIO":"15","FEXPECTEDVOLUME":"5"}.
     */
    private String buildRightEarJson(final int n, final int n2, final int n3, final int n4, final int n5) {
        return "{\"BENABLED\":\"" + n + "\",\"FBASSGAIN\":\"" + n2 + "\",\"FCLARITYVALUE\":\"" + n3 + "\",\"FSMARTVOLUMERATIO\":\"" + n4 + "\",\"FEXPECTEDVOLUME\":\"" + n5 + "\"}";
    }
    
    /**
     * Does nothing when the type is unchanged; otherwise records the type and rebinds to the
     * matching surface. The new type reaches the core only through setDecoderType in the next
     * initPlayerCore, and types other than 0 and 1 are stored but bind no surface.
     */
    public void switchDecoder(final int n) {
        if (n != this.decoderType) {
            Logger.debug(this.tag, "switchSurfaceView decoderType = " + n);
            this.setPlayMode(n);
            if (n == 0) {
                if (this.getStormSurface() != null) {
                    this.bindSurface(this.getStormSurface().getSoftSurface(), this.softSurfaceCallback);
                }
            }
            else if (n == 1 && this.getStormSurface() != null) {
                this.bindSurface(this.getStormSurface().getSysPlushSurface(), this.hardSurfaceCallback);
            }
        }
    }
    
    @Override
    public void setPlayMode(final int n) {
        this.decoderType = n;
        Logger.debug(this.tag, "setDecoderType decoderType = " + n);
    }
    
    /**
     * Returns the decoder type; getState maps it to a state code.
     */
    @Override
    public int getVideoTrackCount() {
        return this.decoderType;
    }
    
    /**
     * Passes the string to the core's thumbnail call and returns its result, or -1 for an empty
     * string or an unprepared player.
     */
    @Override
    public int selectTrack(final String s) {
        if (!TextUtils.isEmpty(s) && this.getPrepared()) {
            return this.playerCore.GetThumbNail(s);
        }
        return -1;
    }
    
    /**
     * ProtocolSystem's contextInit runs on every call, before any check. Repeated calls after a
     * successful init return true without touching the core again. The codec engine gets the
     * holder's current surface, or null when no holder is bound, together with a new
     * PlayerCallback that feeds notifications into the handler.
     */
    private boolean initCoreContext() {
        boolean b = false;
        ProtocolSystem.getInstance(this.context2).contextInit();
        Logger.debug(this.tag, "coreContextInit start " + this);
        if (!this.isHttpProtocol()) {
            return b;
        }
        if (this.contextInited) {
            Logger.debug(this.tag, "coreContextInited = true, cann't init again");
            b = true;
            return b;
        }
        if (!this.playerCore.initPlayer()) {
            Logger.error(this.tag, "playerCore.contextInit failed");
            return b;
        }
        Surface surface = null;
        if (this.getSurfaceHolder() != null) {
            surface = this.getSurfaceHolder().getSurface();
        }
        this.playerCore.initCodecEngine(new PlayerCallback(), surface);
        this.contextInited = true;
        Logger.debug(this.tag, "coreContextInit end " + this);
        b = true;
        return b;
    }
    
    /**
     * Looks the AudioManager up once and caches it; false means muting is skipped.
     */
    private boolean ensureAudioManager() {
        if (this.getContext() == null) {
            return false;
        }
        if (this.audioManager == null) {
            this.audioManager = (AudioManager)this.getContext().getSystemService("audio");
            if (this.audioManager == null) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Uses audioManager without a null check, so it may only run after ensureAudioManager
     * succeeded; unmuteMusic meets this because musicMuted is set only after that check.
     */
    private void setMusicMute(final boolean streamMute) {
        this.audioManager.setStreamMute(3, streamMute);
        Logger.info(this.tag, "MusicMute = " + streamMute);
    }
    
    /**
     * Cancels any pending delayed unmute first so it cannot undo this mute; the stream is muted
     * only when its volume is above 0, and musicMuted records that this player did it.
     */
    private void muteMusic() {
        if (this.unmuteRunnable != null) {
            this.handler.removeCallbacks(this.unmuteRunnable);
            this.unmuteRunnable = null;
        }
        if (this.ensureAudioManager() && this.audioManager.getStreamVolume(3) > 0) {
            this.musicMuted = true;
            this.setMusicMute(true);
        }
    }
    
    private void unmuteMusic() {
        if (this.musicMuted) {
            this.musicMuted = false;
            this.setMusicMute(false);
        }
    }
    
    /**
     * Replaces any earlier pending unmute with one that runs 500 ms later and clears its own
     * reference when done.
     */
    private void scheduleUnmute() {
        if (this.unmuteRunnable != null) {
            this.handler.removeCallbacks(this.unmuteRunnable);
        }
        this.unmuteRunnable = new Runnable() {
            @Override
            public void run() {
                SoftPlayer.this.unmuteMusic();
                SoftPlayer.this.unmuteRunnable = null;
            }
        };
        this.handler.postDelayed(this.unmuteRunnable, 500L);
    }
    
    /**
     * Returns -1 when the core library is not loaded and 0 when there is no context to release;
     * otherwise the music stream is muted around PlayerDone and its code is returned.
     * contextInited is cleared only when PlayerDone returns 0, so a failed release leaves the
     * context marked initialised.
     */
    private int releaseCoreContext() {
        int playerDone = 0;
        Logger.debug(this.tag, "ContextDone start " + this);
        if (!this.isHttpProtocol()) {
            playerDone = -1;
            return playerDone;
        }
        if (!this.contextInited) {
            Logger.debug(this.tag, "coreContextInited = false, cann't coreContextDone");
            return playerDone;
        }
        this.muteMusic();
        playerDone = this.playerCore.PlayerDone();
        this.unmuteMusic();
        if (playerDone == 0) {
            this.contextInited = false;
        }
        else {
            Logger.error(this.tag, "playerCore.ContextDone failed, ret = " + playerDone);
        }
        Logger.debug(this.tag, "ContextDone End " + this);
        return playerDone;
    }
    
    /**
     * Gets the core singleton on first use and stops if its library is not loaded; on every call
     * it then pushes adMode, decoderType and the stored volume value into the core before
     * initialising the context. An UnsatisfiedLinkError is printed and reported as false.
     */
    private boolean initPlayerCore() {
        boolean b = false;
        try {
            if (this.playerCore == null) {
                this.playerCore = PlayerCore.getInstance(this.getContext());
                if (!this.playerCore.isLibLoaded()) {
                    return b;
                }
            }
            this.playerCore.setSkipExtraInfo(this.adMode);
            this.playerCore.setDecoderType(this.decoderType);
            this.playerCore.setBufferPercent(this.volume);
            if (this.initCoreContext()) {
                b = true;
                return b;
            }
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            unsatisfiedLinkError.printStackTrace();
        }
        return b;
    }
    
    /**
     * True while the core is not loaded; once it is, true only if the stream has video with a
     * nonzero width and height.
     */
    @Override
    boolean isSurfaceCreated() {
        boolean b = true;
        if (this.isHttpProtocol()) {
            if (!this.playerCore.hasVideo) {
                b = false;
            }
            else if (this.getVideoWidth() == 0 || this.getVideoHeight() == 0) {
                b = false;
            }
        }
        return b;
    }
    
    /**
     * Runs on the handler's thread for each core notification; n is the message id and n2 its
     * value.
     */
    private void onSoftDecodeNotify(final int n, final int n2) {
        Logger.debug(this.tag, "softDecodeNotify, MsgId=" + n + ",MsgValue=" + n2);
        if (!this.isHttpProtocol()) {
            return;
        }
        switch (n) {
            case 2: {
                // The first message 2 completes preparation when the core loads stream info or no
                // surface is present, after which onPrepareReady and isRemoteSource attach and
                // report. A message 2 after preparation lifts the mute and ends a running seek.
                if (!this.getPrepared()) {
                    if (this.playerCore.loadStreamInfo() || this.hasNoSurface()) {
                        Logger.info(this.tag, "SoftPlayer prepare succeed");
                        this.setPrepared(true);
                        this.onPrepareReady();
                        this.isRemoteSource();
                        return;
                    }
                    Logger.error(this.tag, "SoftPlayer prepare failed");
                    this.notifyError(10202);
                    return;
                }
                else {
                    this.unmuteMusic();
                    if (this.seeking) {
                        Logger.info(this.tag, "SoftPlayer seekcomplete");
                        this.getStartCalled();
                        return;
                    }
                    return;
                }
            }
            // A play success during a seek ends the seek.
            case 3: {
                if (this.seeking) {
                    this.getStartCalled();
                    return;
                }
                Logger.debug(this.tag, "SoftPlayer softDecodeNotify PLAY_SUCCESS");
                break;
            }
            case 4: {
                // Value 0 marks the stream unseekable and ends any seek, value 2 only raises event
                // 713, value -1 ends the seek; other values are ignored.
                if (n2 == 0) {
                    this.setUnseekable(true);
                    this.getStartCalled();
                    this.notifyEvent(1015, 0);
                    return;
                }
                if (2 == n2) {
                    this.notifyEvent(713, 0);
                    return;
                }
                if (-1 == n2) {
                    this.getStartCalled();
                    return;
                }
                break;
            }
            case 5:
            case 10: {
                // With adMode every completion is forwarded; otherwise only the first, until
                // resetState clears playCompleted.
                if (this.adMode) {
                    Logger.info(this.tag, "SoftPlayer preAdcomplete");
                    this.notifyComplete();
                    return;
                }
                if (!this.playCompleted) {
                    Logger.info(this.tag, "SoftPlayer complete");
                    this.playCompleted = true;
                    this.notifyComplete();
                    return;
                }
                break;
            }
            case 6: {
                // Value 1 marks the stream as having no video and re-runs onPrepareReady; value 2
                // raises event 1014 and also error 10205 when there is no surface.
                if (1 == n2) {
                    if (this.isHttpProtocol()) {
                        this.playerCore.hasVideo = false;
                        this.onPrepareReady();
                    }
                }
                else if (2 == n2) {
                    this.notifyEvent(1014, 0);
                    if (this.hasNoSurface()) {
                        this.notifyError(10205);
                        return;
                    }
                    return;
                }
                break;
            }
            case 7: {
                Logger.error(this.tag, "PlayerCoreErrorNotify");
                this.notifyError(10200);
                break;
            }
            case 16: {
                if (n2 == 0) {
                    Logger.error(this.tag, "SoftPlayer net load failed");
                    this.notifyError(10203);
                    return;
                }
                if (1 == n2) {
                    Logger.info(this.tag, "SoftPlayer net load succeed");
                    return;
                }
                break;
            }
            case 18: {
                if (n2 == 0) {
                    Logger.info(this.tag, "SoftPlayer buffer end");
                    this.notifyEvent(702, 0);
                    return;
                }
                if (1 == n2) {
                    Logger.info(this.tag, "SoftPlayer buffer start");
                    this.notifyEvent(701, 0);
                    return;
                }
                break;
            }
            case 13: {
                // Value 0 lets the core open the source with the same two JSON strings used by
                // Prepare; any other value, or a nonzero OpenURL result, reports error 10000.
                if (n2 == 0) {
                    if (this.playerCore.OpenURL(this.buildAdParam(), this.buildVideoParam()) != 0) {
                        Logger.error(this.tag, "OpenURL Failed");
                        this.notifyError(10000);
                    }
                }
                else {
                    Logger.error(this.tag, "PREPARE_Before Failed");
                    this.notifyError(10000);
                }
                break;
            }
            case 32: {
                // Value 0 reports software decoding and gives refreshScreenMode its chance to
                // apply the stored audio mode.
                if (n2 == 0) {
                    Logger.info(this.tag, "SoftPlayer dec soft");
                    this.refreshScreenMode();
                    return;
                }
                if (1 == n2) {
                    Logger.info(this.tag, "SoftPlayer dec hw");
                }
                break;
            }
            case 273: {
                // The value carries a segment flag in its high bits and the segment index below it
                if ((0x10000 & n2) != 0x0) {
                    // Flags are tested in the order start, end, extra, so a value with several set
                    // is handled by the first; the subtraction removes only that flag, e.g. 65539
                    // gives index 3 for event 711.
                    final int n3 = n2 - 65536;
                    this.notifyEvent(711, n3);
                    Logger.info(this.tag, "NotifyAnotherSeg:" + n3);
                    return;
                }
                // For an end flag, e.g. 1048578 gives index 2 and event 712; with decoderType 1
                // getState returns 3 and the codec surface is handed to the core again, and a
                // running seek ends here.
                if ((0x100000 & n2) != 0x0) {
                    final int n4 = n2 - 1048576;
                    this.notifyEvent(712, n4);
                    Logger.info(this.tag, "NotifyAnotherSegEnd:" + n4);
                    if (this.getState() == 3) {
                        this.playerCore.setCodecSurface(this.getSurface2(), false);
                    }
                    if (this.seeking) {
                        Logger.info(this.tag, "SoftPlayer seekcomplete");
                        this.getStartCalled();
                        return;
                    }
                    return;
                }
                else {
                    // The extra flag, e.g. 16777221, raises event 714 with index 5.
                    if ((0x1000000 & n2) != 0x0) {
                        this.notifyEvent(714, n2 - 16777216);
                        return;
                    }
                    return;
                }
            }
            case 14: {
                // Reports the currently stored audio mode with event 1022.
                Logger.debug(this.tag, "SoftPlayer softDecodeNotify RIGHTEAR SUCCESS=" + this.getBitRate());
                this.notifyEvent(1022, this.getBitRate());
            }
        }
    }
    
    /**
     * Ignores calls before preparation or with a non-positive size. When width, height and aspect
     * equal what is known, only aspectRatio is stored; the aspect is compared with the video info
     * while aspectRatio is 0 and with aspectRatio afterwards. Otherwise the info takes the new
     * size and setSurfaceSize is posted to the handler's thread. Example: info 1280x720 and
     * aspectRatio 0, a call (1280, 720, a) with a equal to the info's aspect only stores a, while
     * (1920, 1080, a) updates the info and posts the resize.
     */
    public void C2JChangeSurfaceSize(final int n, final int n2, final int n3) {
        if (this.getPrepared() && n > 0 && n2 > 0) {
            final MediaVideoInfo videoInfo = this.playerCore.getVideoInfo();
            if (videoInfo != null) {
                Logger.debug(this.tag, "C2JChangeSurfaceSize width:" + n + ", height:" + n2 + ", aspect:" + n3 + " mAspect = " + this.aspectRatio);
                if (this.aspectRatio == 0) {
                    if (n == videoInfo.getWidth() && n2 == videoInfo.getHeight() && videoInfo.getAspect() == n3) {
                        this.aspectRatio = n3;
                        return;
                    }
                }
                else if (n == videoInfo.getWidth() && n2 == videoInfo.getHeight() && this.aspectRatio == n3) {
                    this.aspectRatio = n3;
                    return;
                }
                this.aspectRatio = n3;
                Logger.debug(this.tag, "C2JChangeSurfaceSize call");
                videoInfo.setWidth(n);
                videoInfo.setHeight(n2);
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SoftPlayer.this.setSurfaceSize(n, n2);
                    }
                });
            }
        }
    }
    
    /**
     * Detaches rather than attaches: only a surface attached while playStarted, on a core with a
     * known video size, is released, and playStarted is cleared so it is not detached twice.
     */
    @Override
    protected void attachSurface() {
        if (this.getPlayStarted() && this.isHttpProtocol() && this.playerCore.hasVideo && this.playerCore.GetVideoWidth() > 0 && this.playerCore.GetVideoHeight() > 0) {
            Logger.debug(this.tag, "detatchSurface");
            this.playerCore.detachSurface();
            this.setPlayStarted(false);
            Logger.debug(this.tag, "detatchSurface End");
        }
    }
    
    /**
     * Returns 3 for decoderType 1 and 2 for any other type.
     */
    @Override
    public int getState() {
        return this.mapStateToCode(this.getVideoTrackCount());
    }
    
    private int mapStateToCode(final int n) {
        int n2 = 2;
        switch (n) {
            case STATE_INITIALIZED: {
                n2 = 3;
                break;
            }
            default: {
                n2 = 2;
                break;
            }
        }
        return n2;
    }
    
    /**
     * Tears the session down whenever the core library is loaded: detach, release the context,
     * then drop the core so getPrepared turns false; it returns true in every case.
     */
    @Override
    public boolean isBuffering() {
        if (this.isHttpProtocol()) {
            this.attachSurface();
            this.releaseCoreContext();
            this.playerCore = null;
        }
        return true;
    }
    
    /**
     * Subtitle URLs are always refused.
     */
    @Override
    public boolean setSubtitleUrl(final String s) {
        return false;
    }
    
    /**
     * A mode is accepted only if it is a valid screen mode, the player is prepared and the stream
     * has video.
     */
    private boolean canSetMode(final int n) {
        if (!isValidScreenMode(n) || !this.getPrepared()) {
            return false;
        }
        if (!this.playerCore.hasVideo) {
            return false;
        }
        return true;
    }
    
    /**
     * Before the core context exists the mode is only recorded statically in PlayerCore, skipping
     * validation; afterwards it must pass canSetMode and the core's Set3DStatus. Event 1001
     * carries the layout value read before the change through getAudioTrackCount.
     */
    @Override
    public boolean setVideoEnabled(final int n) {
        if (!this.contextInited || this.canSetMode(n)) {
            final int audioTrackCount = this.getAudioTrackCount();
            if (this.contextInited && !this.playerCore.Set3DStatus(n)) {
                Logger.error(this.tag, "fail to set3DStatus:" + n);
                return false;
            }
            PlayerCore.setX3dOpenState(n, n);
            this.notifyEvent(1001, audioTrackCount);
            Logger.debug(this.tag, "succeed to set3DStatus:" + n);
            return true;
        }
        return false;
    }
    
    /**
     * Returns 0 for a prepared stream without usable video size, otherwise PlayerCore's static
     * open state.
     */
    @Override
    public int getFrameRate() {
        if (this.getPrepared() && !this.isSurfaceCreated()) {
            return 0;
        }
        return PlayerCore.getX3dOpen();
    }
    
    /**
     * Needs a core object even before the context exists and calls Set3DDisplayMode then too; the
     * result only decides failure once the context is initialised.
     */
    @Override
    public boolean setSubtitleEnabled(final int n) {
        if (this.contextInited && !this.canSetMode(n)) {
            return false;
        }
        if (this.playerCore == null) {
            return false;
        }
        final boolean set3DDisplayMode = this.playerCore.Set3DDisplayMode(n);
        if (this.contextInited && !set3DDisplayMode) {
            Logger.error(this.tag, "fail to set Set3DColorMode:" + n);
            return false;
        }
        PlayerCore.setX3dDisplayMode(n);
        Logger.debug(this.tag, "succeed to Set3DColorMode:" + n);
        return true;
    }
    
    @Override
    public int getVolume() {
        return PlayerCore.getX3dDisplayMode();
    }
    
    /**
     * Sets the 3D layout, not a position, following the same pattern as setVideoEnabled with
     * Set3DLayoutMode; the log prints the layout read before the change.
     */
    @Override
    public boolean seekTo(final int n) {
        if (!this.contextInited || this.canSetMode(n)) {
            final int audioTrackCount = this.getAudioTrackCount();
            if (this.contextInited && !this.playerCore.Set3DLayoutMode(n)) {
                Logger.error(this.tag, "fail to set set3DLayoutMode:" + n);
                return false;
            }
            PlayerCore.setX3dLayoutMode(n);
            this.notifyEvent(1001, audioTrackCount);
            Logger.debug(this.tag, "succeed to set3DLayoutMode:" + audioTrackCount);
            return true;
        }
        return false;
    }
    
    /**
     * Returns 4096 whenever getFrameRate gives 0, that is when the open state is 0 or a prepared
     * stream lacks video size; otherwise the stored layout mode.
     */
    @Override
    public int getAudioTrackCount() {
        if (this.getFrameRate() == 0) {
            return 4096;
        }
        return PlayerCore.getX3dLayoutMode();
    }
    
    /**
     * When a surface exists but the stream has no usable video size, the display is reset and
     * event 1013 is raised; case 6 value 1 reaches this after clearing hasVideo.
     */
    private void onPrepareReady() {
        if (!this.hasNoSurface() && !this.isSurfaceCreated()) {
            this.resetDisplay();
            this.notifyEvent(1013, 0);
        }
    }
    
    /**
     * Stores the flag that isLive returns and that buildAdParam, initPlayerCore and completion
     * handling read.
     */
    @Override
    public void onLayoutChanged(final boolean adMode) {
        this.adMode = adMode;
    }
    
    @Override
    public void onAudioFocusChanged(final boolean adDisplayed) {
        this.adDisplayed = adDisplayed;
    }
    
    @Override
    public boolean isLive() {
        return this.adMode;
    }
    
    @Override
    public boolean canPause() {
        return this.adDisplayed;
    }
    
    @Override
    public int getCurrentTrack() {
        return this.hlsPiecePlay;
    }
    
    @Override
    public void setAudioTrack(final int hlsPiecePlay) {
        this.hlsPiecePlay = hlsPiecePlay;
    }
    
    @Override
    public int getAudioTrack() {
        return this.hlsIntervalSeconds;
    }
    
    @Override
    public void setVideoTrack(final int hlsIntervalSeconds) {
        this.hlsIntervalSeconds = hlsIntervalSeconds;
    }
    
    /**
     * Returns 1 if the external storage directory exists and is writable, else 0, for
     * ISCANWRITEAD.
     */
    private int canWriteExternal() {
        final File externalStorageDirectory = Environment.getExternalStorageDirectory();
        return (externalStorageDirectory != null && externalStorageDirectory.canWrite()) ? 1 : 0;
    }
    
    /**
     * A source already starting with { is passed as given; anything else is wrapped, e.g. a.mp4
     * becomes {"VIDEOURL":"a.mp4","ADURL":"","ADSAVEURL":""}.
     */
    private String buildVideoParam() {
        String dataSource = this.getDataSource();
        if (!dataSource.startsWith("{")) {
            dataSource = "{\"VIDEOURL\":\"" + this.getDataSource() + "\",\"ADURL\":\"" + "" + "\",\"ADSAVEURL\":\"" + "" + "\"}";
        }
        Logger.debug(this.tag, dataSource);
        return dataSource;
    }
    
    /**
     * Builds the first JSON argument of Prepare and OpenURL. When adMode is off it first sets
     * adDisplayed, so ISPALYVIDEO is then 1; ISPLAYAD mirrors adMode. Two site identifiers are
     * rewritten before SITE is written, the second matched case-insensitively. HLSINTERVALTIME is
     * in milliseconds, e.g. an interval of 5 seconds gives 5000.
     */
    private String buildAdParam() {
        int n = 0;
        if (!this.isLive()) {
            this.onAudioFocusChanged(true);
        }
        String s = this.getInfoString();
        if ("IMGO".equals(s)) {
            s = "mangguo";
        }
        if (s != null && s.toLowerCase(Locale.CHINA).contains("pptv")) {
            s = "PPTV";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("{\"PLAYTIME\":\"").append(this.getPlayTime()).append("\",\"UA\":\"").append(this.getExtraPath()).append("\",\"SITE\":\"").append(s).append("\",\"ISPALYVIDEO\":\"").append(this.canPause() ? 1 : 0).append("\",\"ISPLAYAD\":\"");
        if (this.isLive()) {
            n = 1;
        }
        sb.append(n).append("\",\"ISCANWRITEAD\":\"").append(this.canWriteExternal()).append("\",\"ISHLSPIECEPLAY\":\"").append(this.getCurrentTrack()).append("\",\"HLSINTERVALTIME\":\"").append(this.getAudioTrack() * 1000).append("\",\"ISXLIVE\":\"").append(this.isXLive()).append("\"}");
        Logger.debug(this.tag, sb.toString());
        return sb.toString();
    }
    
    /**
     * 1 when a listener exists and reports itself paused, else 0, for ISXLIVE.
     */
    private int isXLive() {
        return (this.getListener() != null && this.getListener().isPaused()) ? 1 : 0;
    }
    
    /**
     * Not prepared gives false; with decoderType 1 it is true at once, as the codec surface is
     * handled by hardSurfaceCallback. For software decoding the surface must be ready and sized
     * like the video before the core attaches it; the result becomes playStarted, which
     * attachSurface checks before detaching.
     */
    @Override
    protected boolean isSurfaceAttached() {
        boolean b = false;
        if (!this.getPrepared()) {
            return b;
        }
        if (this.decoderType == 1) {
            b = true;
            return b;
        }
        if (!this.getRenderReady() || !this.surfaceSizeMatches()) {
            return b;
        }
        final int videoWidth = this.getVideoWidth();
        final int videoHeight = this.getVideoHeight();
        b = this.playerCore.attachSurface(this, this.getSurface2(), videoWidth, videoHeight);
        this.setPlayStarted(b);
        Logger.debug(this.tag, "AttachSurface,w=" + videoWidth + ",h=" + videoHeight + " ret=" + b);
        return b;
    }
    
    /**
     * Sends the prepared notification the first time; if rendering had already started it resumes
     * playback through enterLoading instead.
     */
    private void reportPrepared() {
        if (!this.getPrepared()) {
            return;
        }
        Logger.debug(this.tag, "hasReportPrepare:" + this.getRenderStarted());
        if (this.getRenderStarted()) {
            this.enterLoading();
        }
        else {
            this.notifyPrepare();
        }
    }
    
    /**
     * When both adMode and adDisplayed are set, the started, prepared and render flags are cleared
     * before the base completion.
     */
    @Override
    protected void notifyComplete() {
        if (this.isLive() && this.canPause()) {
            this.setPlayStarted(false);
            this.setPrepared(false);
            this.setRenderStarted(false);
        }
        super.notifyComplete();
    }
    
    /**
     * Runs once preparation succeeds. With a software surface sized unlike the video it requests
     * the video size and returns, leaving the report to surfaceChanged; otherwise it tries to
     * attach and reports prepared whatever the attach result. With the system decoder or without a
     * surface it reports directly.
     */
    protected void isRemoteSource() {
        Logger.info(this.tag, "onPlayerPrepared");
        this.playerCore.SubContextInit(this);
        if (this.hasSurface() && this.decoderType == 0) {
            if (!this.surfaceSizeMatches()) {
                this.setSurfaceSize(this.getVideoWidth(), this.getVideoHeight());
                return;
            }
            this.isSurfaceAttached();
        }
        this.reportPrepared();
    }
    
    /**
     * Both sides are 0 before any surface size arrives and for streams without video, so it then
     * reports a match.
     */
    private boolean surfaceSizeMatches() {
        return this.getVideoWidth() == this.surfaceWidth2 && this.getVideoHeight() == this.surfaceHeight2;
    }
    
    /**
     * Forwards the value to Set3DGlassesStatus; false without a core.
     */
    @Override
    public boolean isTrackSupported(final int n) {
        if (this.playerCore == null) {
            return false;
        }
        return this.playerCore.Set3DGlassesStatus(n);
    }
    
    /**
     * Passes the seven values unchanged to the listener's onVideoSizeChanged when a listener is
     * set.
     */
    private void forwardRawData(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        if (this.listener != null) {
            this.listener.onVideoSizeChanged(n, n2, n3, n4, n5, n6, n7);
        }
    }
    
    /**
     * Resets PlayerCore's static display mode to the saved color mode and its open state to (1,
     * 0).
     */
    @Override
    public void releasePlayer() {
        PlayerCore.setX3dDisplayMode(PlayPreferences.getInstance(this.getContext()).getColorMode());
        PlayerCore.setX3dOpenState(1, 0);
    }
    
    /**
     * Both overloads pass the third argument to postSubtitle as the type.
     */
    public void C2JSubTitle(final byte[] array, final int n, final int n2) {
        this.postSubtitle(array, null, n2);
    }
    
    public void C2JSubTitle(final String s, final int n, final int n2) {
        this.postSubtitle(null, s, n2);
    }
    
    // Type 1 delivers GBK-encoded bytes, type 0 a ready string
    private void postSubtitle(final byte[] array, final String s, final int n) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (1 == n) {
                        new String(array, "GBK");
                    }
                    else if (n == 0) {
                        final String text = s;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Removes the callbacks of both surfaces, as switchDecoder may have bound either.
     */
    @Override
    public final void destroyPlayer() {
        if (this.getStormSurface() != null) {
            this.getStormSurface().getSoftSurface().getHolder().removeCallback(this.softSurfaceCallback);
            this.getStormSurface().getSysPlushSurface().getHolder().removeCallback(this.hardSurfaceCallback);
        }
    }
    
    /**
     * Surface of the holder bound last by bindSurface.
     */
    private Surface getSurface2() {
        return this.getSurfaceHolder().getSurface();
    }
    
    // Delivers native player notifications to the owning player on the handler's thread
    private static class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(final Message message) {
            final NotifyPayload notifyPayload = (NotifyPayload)message.obj;
            notifyPayload.owner.onSoftDecodeNotify(notifyPayload.what, notifyPayload.arg);
        }
    }
    
    /**
     * Carries the target player with the message so the static handler holds no outer reference.
     */
    private static class NotifyPayload
    {
        final SoftPlayer owner;
        final int what;
        final int arg;
        
        NotifyPayload(final SoftPlayer owner, final int what, final int arg) {
            this.owner = owner;
            this.what = what;
            this.arg = arg;
        }
    }
    
    /**
     * Moves every core callback onto the handler's thread: PlayerNotify uses the message id as
     * Message.what, ErrorNotify drops the text and sends message 7, which onSoftDecodeNotify turns
     * into error 10200, and NotifyRawData posts its values to forwardRawData.
     */
    class PlayerCallback implements PlayerInterface
    {
        @Override
        public void PlayerNotify(final int n, final int n2) {
            SoftPlayer.this.handler.obtainMessage(n, new NotifyPayload(SoftPlayer.this, n, n2)).sendToTarget();
        }
        
        @Override
        public void ErrorNotify(final String s) {
            final Message obtainMessage = SoftPlayer.this.handler.obtainMessage();
            obtainMessage.what = 7;
            obtainMessage.obj = new NotifyPayload(SoftPlayer.this, 7, 0);
            obtainMessage.sendToTarget();
        }
        
        @Override
        public void NotifyRawData(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
            if (SoftPlayer.this.handler != null) {
                SoftPlayer.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SoftPlayer.this.forwardRawData(n, n2, n3, n4, n5, n6, n7);
                    }
                });
            }
        }
    }
}
