/*
 * Wraps Android's MediaPlayer behind the BasePlayer contract: one active player, plus an optional
 * second player chained for gapless hand-off. Control starts in isPlayerPrepared, which sets the
 * source, display and listeners and calls prepareAsync. From there the MediaPlayer callbacks take
 * over: onPrepared and onVideoSizeChanged together decide when to seek to a saved target or report
 * prepared, and onSeekComplete, or its handler timeout, reports start. The surface callback, the
 * listeners and the posted timeout tasks share hasError, which once set turns most operations into
 * no-ops until resetState clears it. stop releases both players, synchronously normally, or by
 * nulling the fields first after an error.
 */
package com.lorririx.smart.play.baseplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.play.util.PlayCheckUtils;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

import java.util.HashMap;

/**
 * Registers itself as every listener on the active player, but only as the prepared listener on
 * the queued next player, so onPrepared tells the two apart by identity.
 */
public class SystemPlayer extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Created lazily by createMediaPlayer and set to null whenever isBuffering releases it, so
     * accessors check getPrepared, which also requires a non-null instance, before touching it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Second player built by setSubtitleUrl and chained with setNextMediaPlayer; onCompletion
     * promotes it to mediaPlayer.
     */
    private MediaPlayer nextMediaPlayer;
    /**
     * Source for nextMediaPlayer; cleared by resetState and when onCompletion promotes the next
     * player.
     */
    private String nextUrl;
    /**
     * Size last reported by onVideoSizeChanged; getVideoWidth and getVideoHeight prefer these over
     * the player's values when positive.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set when a positive size arrives, or any size when there is no surface; onPrepared waits for
     * it, and onVideoSizeTimeout checks it.
     */
    private boolean videoSizeReceived;
    /**
     * Sticky flag set by onError or by the position check in getCurrentPosition; it gates nearly
     * every method and routes stop to stopAsync.
     */
    private boolean hasError;
    /**
     * Set when surfaceDestroyed tears the player down on APIs below 14; the next surfaceCreated
     * calls doPlay, and enterLoading clears it while sending event 704.
     */
    private boolean resumeOnSurface;
    /**
     * Set by MEDIA_INFO_BUFFERING_START and cleared by BUFFERING_END or by isPlaying once the
     * player is seen playing again.
     */
    private boolean buffering;
    /**
     * Kept so the cancel methods can remove the pending runnable from the handler.
     */
    Runnable seekTimeoutTask;
    Runnable videoSizeTimeoutTask;
    /**
     * While true, getCurrentPosition treats a position beyond a positive duration as an error;
     * resetState sets it back to true.
     */
    private boolean checkDuration = true;

    /**
     * Delays in milliseconds for postDelayed: an HTTP seek not confirmed within 1000 ms is treated
     * as complete, and a prepared player with no video size after 2000 ms reports error 10102.
     */
    static final int SEEK_TIMEOUT = 1000;
    static final int VIDEO_SIZE_TIMEOUT = 2000;
    /**
     * Registered on the holder by setSurfaceView and removed by destroyPlayer.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        /**
         * {@inheritDoc}
         * 
         * @see SurfaceHolder.Callback#surfaceCreated (SurfaceHolder)
         */
        @Override
        public void surfaceCreated(SurfaceHolder hodler) {
            Logger.debug(tag, "surfaceCreated SystemPlayer hodler = " + hodler.toString());
            Surface surface = hodler.getSurface();
            Logger.debug(tag, "surfaceCreated SystemPlayer surface = " + surface);
            if (null != surface) {
                // Only a valid surface marks rendering ready; a null or invalid one leaves the
                // player state untouched.
                boolean invalidSurface = surface.isValid() ? false : true;
                Logger.debug(tag, "surfaceCreated SystemPlayer invalidSurface = " + invalidSurface);
                if (!invalidSurface) {
                    setRenderReady(true);
                    // Either restarts a player that surfaceDestroyed tore down on an old API, or,
                    // if rendering had already started, resumes the existing player through
                    // enterLoading.
                    if (resumeOnSurface) {
                        doPlay();
                    } else if (getRenderStarted()) {
                        enterLoading();
                    }
                }
            }
        }

        /**
         * {@inheritDoc}
         * 
         * @see SurfaceHolder.Callback#surfaceChanged (SurfaceHolder, int, int,
         *      int)
         */
        @Override
        public void surfaceChanged(SurfaceHolder hodler, int format, int w, int h) {
            Logger.debug(tag, "surfaceChanged SystemPlayer hodler = " + hodler.toString());
        }

        /**
         * {@inheritDoc}
         * 
         * @see SurfaceHolder.Callback#surfaceDestroyed (SurfaceHolder)
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder hodler) {
            Logger.debug(tag, "surfaceDestroyed SystemPlayer hodler = " + hodler.toString());
            // Render-ready is cleared and the display detached (attachSurface sets it to null), so
            // the player stops drawing to the dying surface.
            setRenderReady(false);
            attachSurface();
            // On APIs below 14 the position is stored with setDuration before stop releases the
            // player. super.resetState then resets only the base state, bypassing this class's
            // override. Event 703 is sent, and resumeOnSurface makes the next surfaceCreated call
            // doPlay.
            if (null != mediaPlayer && isLegacyApi()) {
                int position = getCurrentPosition();
                setDuration(position);
                stop();
                SystemPlayer.super.resetState();
                notifyEvent(703, 1);
                resumeOnSurface = true;
            }
        }
    };

    public SystemPlayer(Context context, StormSurface view) {
        super(context, view);
        tag = "SystemPlayer";
        Logger.debug(tag, "SystemPlayer 构建函数");
        // new Handler() binds to the calling thread's Looper, so both timeout tasks run on the
        // thread that built this player.
        handler = new Handler();
        if (view != null) {
            // With a null view no surface callback is registered, so render-ready is never set by
            // this class.
            setSurfaceView(view.getSysSurface());
            getSurfaceHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * final, since the constructor calls it; it stores the view and holder and hooks
     * surfaceCallback onto the holder.
     */
    protected final void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        Logger.debug(tag, "SystemPlayer setSurfaceView = " + surfaceView.getId());
    }
    
    @Override
    public boolean getPrepared() {
        // The base prepared flag alone is not enough, because isBuffering may have released the
        // instance after the flag was set.
        return mediaPlayer != null && super.getPrepared();
    }

    private void createMediaPlayer() {
        // Reuses an existing instance; every caller resets it before setting a new source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }
    
    /**
     * Removes the pending task and nulls the field, so a second cancel is a no-op.
     */
    private void cancelSeekTimeout() {
        if (seekTimeoutTask != null) {
            handler.removeCallbacks(seekTimeoutTask);
            seekTimeoutTask = null;
        }
    }
    
    /**
     * Same pattern as cancelSeekTimeout; called from onVideoSizeChanged and stop.
     */
    private void cancelVideoSizeTimeout() {
        if (videoSizeTimeoutTask != null) {
            handler.removeCallbacks(videoSizeTimeoutTask);
            videoSizeTimeoutTask = null;
        }
    }
    
    /**
     * Arms the 2000 ms wait for onVideoSizeChanged after onPrepared; the task only reports an
     * error if the size is still missing when it runs.
     */
    private void scheduleVideoSizeTimeout() {
        videoSizeTimeoutTask = new Runnable() {
            @Override
            public void run() {
                onVideoSizeTimeout();
            }
        };
        handler.postDelayed(videoSizeTimeoutTask, VIDEO_SIZE_TIMEOUT);
    }
    
    /**
     * Replaces any earlier pending timeout; when it fires it calls onSeekComplete as if the player
     * had reported it.
     */
    private void scheduleSeekTimeout() {
        cancelSeekTimeout();
        seekTimeoutTask = new Runnable() {
            @Override
            public void run() {
                onSeekComplete(mediaPlayer);
            }
        };
        handler.postDelayed(seekTimeoutTask, SEEK_TIMEOUT);
    }
    
    @Override
    protected final void resetState() {
        super.resetState();
        nextUrl = null;
        videoWidth = 0;
        videoHeight = 0;
        hasError = false;
        videoSizeReceived = false;
        buffering = false;
        checkDuration = true;
    }

    private boolean isLegacyApi() {
        // API 14 is Ice Cream Sandwich; below it the surface teardown path stops the player, and
        // the User-Agent header overload is not used.
        return Build.VERSION.SDK_INT < 14;
    }
    
    @SuppressLint("NewApi")
    private void setPlayerDataSource(MediaPlayer player, String url) throws Exception {
        if (hasError || player == null) {
            return;
        }
        if (isLegacyApi()) {
            player.setDataSource(url);
        } else if (TextUtils.isEmpty(getExtraPath())) {
            player.setDataSource(url);
        } else {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", getExtraPath());
            Uri uri = Uri.parse(url);
            player.setDataSource(getContext(), uri, headers);
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Checks whether the url can be set as data source.
     * 
     * @param newUrl
     *            new url
     * @return true: the new url is supported false: the new url is not supported
     */
    @Override
    public synchronized boolean prepareUrl(String newUrl) {
        boolean result = true;
        try {
            createMediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(newUrl);

        } catch (Exception e) {
            Logger.error(tag, "error: " + e.getMessage(), e);
            Logger.error(tag, "not supported:" + newUrl);
            result = false;
            mediaPlayer.reset();
        }
        return result;
    }

    private void attachListeners(MediaPlayer player) {
        // Skipped after an error, so onCompletion promotes a next player without listeners in that
        // state.
        if (hasError || player == null) {
            return;
        }

        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnInfoListener(this);
    }
    
    @Override
    public boolean isPlayerPrepared() {
        boolean result = false;
        if (!hasError) {
            try {
                createMediaPlayer();
                Logger.debug(tag, "startToPlay mMediaPlayer = " + mediaPlayer);
                mediaPlayer.reset();
                setPlayerDataSource(mediaPlayer, getDataSource());

                // Result ignored: if rendering is not ready or there is no player, preparation
                // goes ahead without a display.
                isSurfaceAttached();
                attachListeners(mediaPlayer);
                mediaPlayer.prepareAsync();
                result =true;
            } catch (Exception ex) {
                Logger.error(tag, "error: " + ex.getMessage(), ex);
                isBuffering();
            }
        }
        return result;
    }

    @Override
    public final void destroyPlayer() {

        if (null != surfaceHolder) {
            surfaceHolder.removeCallback(surfaceCallback);
        }

    }

    @Override
    public void releasePlayer() {

    }

    @Override
    public void enterLoading() {
        if (hasError) {
            return;
        }
        Logger.debug(tag, "start");
        if (canStart()) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                Logger.warning(tag, "Exception when start:" + mediaPlayer);
            }
            if (resumeOnSurface) {
                resumeOnSurface = false;
                notifyEvent(704, 0);
            }

            Logger.debug(tag, "start End");
            super.enterLoading();
        }
    }

    @Override
    public boolean isPlaying() {
        boolean result = false;
        if (!hasError && getPrepared()) {
            try {
                if (mediaPlayer.isPlaying()) {
                    if (buffering) {
                        buffering = false;
                        if (Build.MODEL.endsWith("GT-I9000") || !PlayCheckUtils.isArmV7Device(getContext())) {   
                            notifyEvent(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                Logger.warning(tag, "Exception when isPlaying:" + mediaPlayer);
            }
        }
        return result;                
    }
    
    @Override
    public boolean isReady() {
        return hasError? false: super.isReady();
    }

    @Override
    public void onSeekStarted(int milliSeconds) {
        
        if (hasError) {
            return;
        }
        if (!canSeek(milliSeconds)) {
            refreshScreenMode();
            return;
        }
        super.onSeekStarted(milliSeconds);
        Logger.debug(tag, "seekto " + milliSeconds);
        try {
            mediaPlayer.seekTo(milliSeconds);
            if (isHttpProtocol()) {
                scheduleSeekTimeout();
            }
        } catch (Exception e) {
            Logger.warning(tag, "Exception when seekTo:" + mediaPlayer);
            notifyOpened();
        }
    }

    @Override
    public void exitLoading() {
        if (hasError) {
            return;
        }
        Logger.debug(tag, "pause");
        if (isPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                Logger.warning(tag, "Exception when pause:" + mediaPlayer);
            }
            Logger.debug(tag, "pause End");
            super.exitLoading();
        }
    }

    @Override
    public void stop() {
        Logger.debug(tag, "stop " + this);
        super.stop();
        cancelSeekTimeout();
        cancelVideoSizeTimeout();
        if (mediaPlayer != null || nextMediaPlayer != null) {
            if (hasError) {
                stopAsync();
            } else {
                stopSync();
            }
        }
        Logger.debug(tag, "stop end" + this);
    }

    public void stopAsync() {
        // Fields are nulled before releasing, so anything running during release sees no player.
        // Order: release next, unlink it from the source (API 16+), release the source; stop() is
        // never called on the player.
        MediaPlayer sourceMp = mediaPlayer;
        MediaPlayer nextMp = nextMediaPlayer;
        mediaPlayer = null;
        nextMediaPlayer = null;
        Logger.debug(tag, "stopAsync start");
        releaseQuietly(nextMp);
        linkNextPlayer(sourceMp, null);
        releaseQuietly(sourceMp);
        Logger.debug(tag, "stopAsync end");
    }
    
    public void stopSync() {
        // The next player goes first, so linkNextPlayer can still unlink it from a non-null
        // mediaPlayer.
        Logger.debug(tag, "stopSync start");
        stopNextPlayer();
        stopMediaPlayer();
        Logger.debug(tag, "stopSync end");
    }
    
    private void releaseQuietly(MediaPlayer player) {
        // Release exceptions are logged and swallowed so teardown continues with the other player.
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                Logger.warning(tag, "Exception when release:" + player);
            }
        }
    }
    
    private void stopMediaPlayer() {
        // Stops only a playing player, then isBuffering detaches the display, releases the
        // instance and nulls the field.
        if (mediaPlayer != null) {
            Logger.debug(tag, "stop mMediaPlayer = " + mediaPlayer);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    Logger.warning(tag, "Exception when stop:" + mediaPlayer);
                }
            }
            isBuffering();
            Logger.debug(tag, "stop mMediaPlayer end");
        }
    }

    private void stopNextPlayer() {
        // Release next, unlink it from the active player, then null the field; the unlink only
        // happens on API 16+ with a non-null active player.
        if (nextMediaPlayer != null) {
            Logger.debug(tag, "stop mMediaPlayerNext = " + nextMediaPlayer);
            releaseQuietly(nextMediaPlayer);
            linkNextPlayer(mediaPlayer, null);
            nextMediaPlayer = null;
            Logger.debug(tag, "stop mMediaPlayerNext end");
        }
    }
    
   @Override
    public boolean isFormatSupported(int flag) {
        return false;
    }

    @Override
    public int getBufferedPercent() {
        return 0;
    }

    @Override
    public boolean setAudioEnabled(int audioFlag) {
        return false;
    }

    @Override
    public int getBitRate() {
        return 0;
    }

    @Override
    public int getFrameRate() {
        return 0;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public boolean seekTo(int frameNo) {
        return false;
    }

    @Override
    public void setPlayMode(int playMode) {
    }

    @Override
    public int getAudioTrackCount() {
        // Fixed value 4096, while getVideoTrackCount returns -1.
        return 4096;
    }

    @Override
    public int getVideoTrackCount() {
        return -1;
    }

    @Override
    public int selectTrack(String url) {
        return -1;
    }

    @Override
    public boolean isTrackSupported(int selectedTrack) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (nextMediaPlayer != null && !TextUtils.isEmpty(nextUrl)) {
            stopMediaPlayer();
            mediaPlayer = nextMediaPlayer;
            attachListeners(mediaPlayer);
            isSurfaceAttached();
            setDataSource(nextUrl);
            setDuration(0);
            nextUrl = null;
            nextMediaPlayer = null;
            notifyMediaSwitched();
        }
        notifyComplete();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (player == nextMediaPlayer) {
            Logger.info(tag, "mMediaPlayerNext onPrepared:" + player);
            return;
        }

        Logger.debug(tag, "onPrepared");
        setPrepared(true);
        if (hasNoSurface()) {
            seekToTargetOrNotify();
        } else if (!videoSizeReceived) {
            scheduleVideoSizeTimeout();
        } else {
            seekToTargetOrNotify();
        }
    }
    
    @Override
    public void onSeekComplete(MediaPlayer player) {
        if (hasError) {
            return;
        }
        cancelSeekTimeout();
        refreshScreenMode();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        Logger.debug(tag, "onVideoSizeChanged:" + width + "," + height);
        cancelVideoSizeTimeout();
        if (hasNoSurface() || (width > 0 && height > 0)) {
            videoSizeReceived = true;
            if (videoWidth != width || videoHeight != height) {
                videoWidth = width;
                videoHeight = height;
                if (getPrepared()) {
                    seekToTargetOrNotify();
                }
            }
        } else {
            notifyError(10101);
        }
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        hasError = true;
        String message = "onError what = " + what + ",extra = " + extra + ":";
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            message += "MEDIA_ERROR_SERVER_DIED";
        } else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            message += "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            switch (extra) {
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                message += "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                message += "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                message += "MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                message += "MEDIA_ERROR_UNSUPPORTED";
                break;
            default:
                message += "Media error unkown.";
                break;

            }
        }
        Logger.warning(tag, message);
        notifyError(10100);
        return true;
    }

    @Override
    public int getCurrentPosition() {
        if (!hasError && getPrepared()) {
            int position = mediaPlayer.getCurrentPosition();
            if (checkDuration) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0 && position > duration ) {
                    hasError = true;
                    notifyError(10100);
                    position = 0;
                }
            }   
            return position;
        }
        return -1;
    }
    
    @Override
    public int getMaxPosition() {
        return (!hasError && getPrepared()) ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getVideoWidth() {
        if (videoWidth > 0) {
            return videoWidth;
        }
        return (getPrepared() && !hasError) ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        if (videoHeight > 0) {
            return videoHeight;
        }
        return (getPrepared() && !hasError) ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public MediaVideoInfo[] getVideoInfos() {
        return null;
    }

    @Override
    public MediaAudioInfo[] getAudioInfos() {
        return null;
    }

    @Override
    public boolean setVideoEnabled(int videoFlag) {
        return false;
    }

    @Override
    public void setPlaySpeed(double speed) {
    }

    @Override
    public boolean setSubtitleEnabled(int subtitleFlag) {
        return false;
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public boolean isBuffering() {

        if (null == mediaPlayer) {
            return false;
        }
        
        attachSurface();
        releaseQuietly(mediaPlayer);
        mediaPlayer = null;
        Logger.debug(tag, "released, MediaPlayer = " + mediaPlayer);
        return true;
    }

    @Override
    protected void attachSurface() {
        if (getPlayStarted() && mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            setPlayStarted(false);
        }
    }
    
    @Override
    boolean isSurfaceCreated() {
        return (getVideoWidth() != 0 && getVideoHeight() != 0);
    }
    
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        String message = "onInfo what = " + what + ",extra = " + extra + ":";
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            message += "MEDIA_INFO_BAD_INTERLEAVING";
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            message += "MEDIA_INFO_BUFFERING_START";
            buffering = true;
            notifyEvent(MediaPlayer.MEDIA_INFO_BUFFERING_START, extra);
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            message += "MEDIA_INFO_BUFFERING_END";
            buffering = false;
            notifyEvent(MediaPlayer.MEDIA_INFO_BUFFERING_END, extra);
            break;
        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            message += "MEDIA_INFO_METADATA_UPDATE";
            break;
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            message += "MEDIA_INFO_NOT_SEEKABLE";
            setUnseekable(true);
            break;
        case MediaPlayer.MEDIA_INFO_UNKNOWN:
            message += "MEDIA_INFO_UNKNOWN";
            break;

        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            message += "MEDIA_INFO_VIDEO_TRACK_LAGGING";
            break;
        default:
            message += "Unkown OnInfo";
            break;
        }
        Logger.info(tag, message);
        return true;
    }
    
    private void onVideoSizeTimeout() {
        // stop and onVideoSizeChanged cancel this task; it still re-checks both conditions because
        // it runs later on the handler.
        if (getPrepared() && !videoSizeReceived) {
            notifyError(10102);
        }
    }
    
    @SuppressLint("NewApi")
    private void linkNextPlayer(MediaPlayer source, MediaPlayer next) {
        if (Build.VERSION.SDK_INT >= 16 && source != null) {
            try {
                source.setNextMediaPlayer(next);
            } catch (Exception e) {
                Logger.warning(tag, "Exception when setNextMediaPlayer:" + mediaPlayer);
            }
        }
    }

    @Override
    public boolean setSubtitleUrl(String url) {
        if (hasError) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 16 || Build.BRAND.equalsIgnoreCase("onda")) {
            return false;
        }

        nextUrl = url;
        if (!getPrepared()) {
            return false;
        }
        
        stopNextPlayer();

        if (TextUtils.isEmpty(url)) {
            return true;
        }
      
        try {
            nextMediaPlayer = new MediaPlayer();
            nextMediaPlayer.reset();         
            setPlayerDataSource(nextMediaPlayer, url);
            // API 19+ prepares synchronously here; older levels prepare asynchronously. A failure
            // releases the half-built player and returns false.
            if (Build.VERSION.SDK_INT >= 19) {
                nextMediaPlayer.prepare();
            } else {
                nextMediaPlayer.prepareAsync();
            }
            nextMediaPlayer.setOnPreparedListener(this);
            linkNextPlayer(mediaPlayer, nextMediaPlayer);
        } catch (Exception e) {
            e.printStackTrace();
            releaseQuietly(nextMediaPlayer);
            nextMediaPlayer = null;
            return false;
        }
        return true;
    }

    @Override
    @TargetApi(14)
    protected boolean isSurfaceAttached() {
        boolean result = true;
        if (!getPlayStarted()) {
            if (!getRenderReady()) {
                result = false;
            } else if (mediaPlayer == null) {
                result = false;
            } else {
                Logger.debug(tag, "attatchSurface holder = " + getSurfaceHolder());
                mediaPlayer.setDisplay(getSurfaceHolder());
                setPlayStarted(true);
            }
        }
        return result;
    }
    
    // Seeks to the saved start position if there is one, otherwise reports the player as prepared.
    protected void seekToTargetOrNotify() {
        if (getSeekTarget() > 0) {
            onSeekStarted(getSeekTarget());
        } else {
            notifyPrepare();
        }
    }

    /**
     * Called when a seek completes or times out, and directly when canSeek refuses a seek.
     */
    protected void refreshScreenMode() {
        Logger.debug(tag, "onPlayerSeekToComplete");
        // Reports the seek complete when there is no pending seek target or rendering has started;
        // otherwise reports prepared.
        if (getSeekTarget() <= 0 || getRenderStarted()) {
            notifyStart();
        } else {
            notifyPrepare();
        }
    }
}
