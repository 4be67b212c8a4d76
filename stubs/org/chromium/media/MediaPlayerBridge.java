/*
 * Stand-in for the patched browser engine's org.chromium.media.MediaPlayerBridge (obfuscated
 * names): the bridge through which a page's <video> element is played by the app's own player
 * instead of the engine's. The app registers its BridgeCallback (a(BridgeCallback)) and its player
 * (a(PlayerControl)); the engine's calls (setDataSource, start, pause, release, and the position
 * queries) reach them through the static entry points below: start and pause act on the registered
 * player, as the engine's bridge does on its own media player, and are then reported to the app.
 * The engine here is a plain android WebView that never calls them, so a page's video stays in the
 * page unless a caller drives the bridge as the engine would.
 */
package org.chromium.media;

import com.lorririx.smart.play.callback.BridgeCallback;
import com.lorririx.smart.play.player.PlayerControl;

public class MediaPlayerBridge {

    private static volatile BridgeCallback bridgeCallback;
    private static volatile PlayerControl playerControl;

    /** Registers the app's bridge hooks (null unregisters). */
    public static void a(BridgeCallback callback) {
        bridgeCallback = callback;
    }

    /** Registers the player that plays the page's video (null unregisters). */
    public static void a(PlayerControl player) {
        playerControl = player;
    }

    /** The app is going to the background: the page's video is paused, as when the page pauses it. */
    public static void a() {
        pause();
    }

    /** The page's video asks for url: true when the app takes it. */
    public static boolean setDataSource(String url, String httpHeaders, String proxyPath) {
        BridgeCallback callback = bridgeCallback;
        return callback != null && callback.onBridgeSetDataSource(url, httpHeaders, proxyPath);
    }

    /** The page's video plays: the registered player starts (once it can) and the app is told. */
    public static void start() {
        PlayerControl player = playerControl;
        if (player != null && player.isInPlaybackState()) {
            player.start();
        }
        BridgeCallback callback = bridgeCallback;
        if (callback != null) {
            callback.onBridgeStart();
        }
    }

    /** The page's video pauses: so does the registered player, and the app is told. */
    public static void pause() {
        PlayerControl player = playerControl;
        if (player != null && player.isInPlaybackState()) {
            player.pause();
        }
        BridgeCallback callback = bridgeCallback;
        if (callback != null) {
            callback.onBridgePause();
        }
    }

    public static void release() {
        BridgeCallback callback = bridgeCallback;
        if (callback != null) {
            callback.onBridgeRelease();
        }
    }

    public static int getCurrentPosition() {
        PlayerControl player = playerControl;
        return player == null ? 0 : player.getCurrentPosition();
    }

    public static int getDuration() {
        PlayerControl player = playerControl;
        return player == null ? 0 : player.getDuration();
    }

    public static void seekTo(int msec) {
        PlayerControl player = playerControl;
        if (player != null) {
            player.seekTo(msec);
        }
    }
}
