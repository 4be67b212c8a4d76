/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkActivity: an activity that readies the runtime
 * through an XWalkActivityDelegate and calls onXWalkReady when it is ready (on the first onResume
 * here); if it cannot be readied, the activity finishes.
 */
package org.xwalk.core;

import android.app.Activity;
import android.os.Bundle;

public abstract class XWalkActivity extends Activity {

    private XWalkActivityDelegate activityDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDelegate = new XWalkActivityDelegate(this, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                onXWalkReady();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityDelegate.onResume();
    }

    protected abstract void onXWalkReady();
}
