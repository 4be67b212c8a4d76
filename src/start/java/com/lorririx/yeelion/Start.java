package com.lorririx.yeelion;

import com.lorririx.yeelion.database.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command: the app as Robolectric starts it from the manifest, through
 * OneBrowserApplication, printing what each step shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        OneBrowserApplication app = (OneBrowserApplication) RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(app);
        System.out.println("== " + app.getClass().getSimpleName() + " started");
        System.out.println("CPU type:    " + prefs.getCpuType());
        System.out.println("device tier: " + prefs.getDeviceType());
        System.out.println("CPU vendor:  " + prefs.readString("cpu_architecture"));
    }
}
