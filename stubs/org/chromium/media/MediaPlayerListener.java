/*
 * Stand-in for the patched browser engine's org.chromium.media.MediaPlayerListener (obfuscated
 * names): takes what the app's player reports for the page's <video> element (video size,
 * prepared, seek complete, error, playback complete) and hands it to the page's element. The
 * engine here is a plain android WebView with no such element, so the reports are kept as the
 * element's state, which the engine side reads below.
 */
package org.chromium.media;

public class MediaPlayerListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_SEEK_COMPLETE = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_COMPLETED = 4;

    private static int videoWidth;
    private static int videoHeight;
    private static int state = STATE_IDLE;

    /** The video's size. */
    public static synchronized void a(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** The player is prepared. */
    public static synchronized void b() {
        state = STATE_PREPARED;
    }

    /** A seek has completed. */
    public static synchronized void c() {
        state = STATE_SEEK_COMPLETE;
    }

    /** The player failed. */
    public static synchronized void d() {
        state = STATE_ERROR;
    }

    /** Playback reached the end. */
    public static synchronized void e() {
        state = STATE_COMPLETED;
    }

    public static synchronized int getVideoWidth() {
        return videoWidth;
    }

    public static synchronized int getVideoHeight() {
        return videoHeight;
    }

    public static synchronized int getState() {
        return state;
    }
}
