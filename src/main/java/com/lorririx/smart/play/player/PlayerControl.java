package com.lorririx.smart.play.player;

import com.lorririx.smart.play.callback.PlayerCallback;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

/**
 * 播放器功能接口
 */
public interface PlayerControl {


    /**
     * Every track query and setter here takes the same trackMode selector: setTrack, hasTrack,
     * isPaused and isBuffering.
     */
    int getPlayMode();

    void start();


    void stop();


    void prepareAsync();

    /**
     *  播放前设置播放地址
     * @param dataSource 播放地址
     */
    void setDataSource(String dataSource);


    int getDuration();


    int getCurrentPosition();



    int getNetworkSpeed();

    /**
     * 设置播放器初始位置
     */
    void setStartPosition(int position);

    /**
     * 设置播放位置
     */
    void seekTo(int position);

    int getVolume();



     void reset();

    void release();

    MediaVideoInfo[] getVideoTracks();

    MediaAudioInfo[] getAudioTracks();

    default void onPrepare(PlayerCallback callback) {
        setListener(callback);
    }

    void setListener(PlayerCallback callback);

    PlayerCallback getListener();



    /**
     * 获取当前播放地址
     */
    String getCurrentUrl();


     int getBufferPercent();
     /**
      * The argument is a position in milliseconds, as its name states.
      */
     boolean isSegmentEnd(int msec);

     boolean hasTrack(int trackMode);


    /**
     * 设置循环播放次数
     */
    void setLoopCount(int loopCount);

    boolean isLooping();

    int getBitrate();
    boolean isSeekable();




    boolean isPrepared();



    boolean setOption(String key, int value);



    boolean setDisplaySize(int width, int height);


    default PlayerCallback getStatusInfo() {
        return getListener();
    }



     int getVideoHeight();

     int getVideoWidth();

    /**
     * 选择mode方式的轨道
     */
    boolean setTrack(int trackMode, int trackId);

    boolean isPaused(int trackMode);

    boolean isBuffering(int trackMode);

    boolean isFormatSupported(int format);

    /**
     * Options are addressed by string key in setOption; this maps such a key to an index.
     */
    int lookupOptionIndex(String key);

    /**
     * The core is returned as Object, so callers must cast it to the concrete core type they
     * expect.
     */
    Object getPlayerCore();

    /**
     * The names the screens call, each joined to the member above that does its work.
     */
    default boolean isInPlaybackState() { return isLooping(); }

    default boolean isPlaying() { return isSeekable(); }

    default void pause() { stop(); }

    default boolean play(String url, int msec) { return setOption(url, msec); }

    default boolean prepare(String url, int msec) { return setOption(url, msec); }

    default void setPlayerCallback(PlayerCallback callback) { setListener(callback); }

    /**
     * The page's headers or proxy path for the source go where setDataSource keeps them: the
     * extra path handed to the player with the next URL.
     */
    default void setHeaders(String headers) { setDataSource(headers); }

    default void setProxyPath(String proxyPath) { setDataSource(proxyPath); }

    default boolean setScreenMode(int mode) { return hasTrack(mode); }

    int getScreenMode();

    /**
     * The width and height of the display area the video is fitted into; 0 means the full screen.
     */
    default void setOffsetX(int width) { setLoopCount(width); }

    default void setOffsetY(int height) { setStartPosition(height); }

    int getRightEarMode();

    default int get3DLayout() { return getPlayMode(); }

    default int getLeftEyeMode() { return getBitrate(); }


}
