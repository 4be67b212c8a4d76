/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkActivityDelegate: readies the runtime for an activity
 * and runs the completion command when it is ready, or the cancel command when it cannot be. Here
 * the runtime is the android WebView inside the app (embedded, never shared), so it is ready on the
 * first onResume and the completion command runs then, once.
 */
package org.xwalk.core;

import android.app.Activity;

public class XWalkActivityDelegate {

    private final Runnable completeCommand;
    private boolean xwalkReady;

    /** The runtime is always there, so cancelCommand never runs. */
    public XWalkActivityDelegate(Activity activity, Runnable cancelCommand, Runnable completeCommand) {
        this.completeCommand = completeCommand;
    }

    public boolean isXWalkReady() {
        return xwalkReady;
    }

    public boolean isSharedMode() {
        return false;
    }

    public void onResume() {
        if (xwalkReady) {
            return;
        }
        xwalkReady = true;
        if (completeCommand != null) {
            completeCommand.run();
        }
    }
}
