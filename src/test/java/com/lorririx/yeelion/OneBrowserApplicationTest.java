package com.lorririx.yeelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.lorririx.yeelion.database.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(AppTestRunner.class)
public class OneBrowserApplicationTest {

    @Test
    public void startStoresWhatThisMachinesCpuInfoGives() throws Exception {
        OneBrowserApplication app = (OneBrowserApplication) RuntimeEnvironment.getApplication();
        assertSame(app, OneBrowserApplication.getInstance());

        String expectedVendor = "";
        List<String> lines = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        for (String line : lines) {
            String[] pair = line.split(":");
            if (pair.length != 2) {
                continue;
            }
            if (pair[0].trim().equals("Processor")) {
                expectedVendor = "ARM";
            } else if (pair[0].trim().equalsIgnoreCase("model name") && pair[1].contains("Intel")) {
                expectedVendor = "intel";
            }
        }
        String content = String.join("", lines).toLowerCase();
        String expectedType = content.contains("(v5") ? "arm_v5" : content.contains("armv6") ? "arm_v6"
                : content.contains("armv7") && !content.contains("neon") ? "arm_v7" : "arm_v7_neon";

        AppPreferences prefs = AppPreferences.getInstance(app);
        assertEquals(expectedVendor, prefs.readString("cpu_architecture"));
        assertEquals(expectedType, prefs.getCpuType());
        int cores = TestSupport.cpuCoreDirs();
        String expectedTier = cores > 1 && expectedType.equals("arm_v7_neon") ? "normal"
                : expectedType.startsWith("arm_v7") ? (com.lorririx.yeelion.util.CpuFreq.getMaxCpuFreq() >= 1.0 ? "middle" : "lowend")
                : "lowend";
        assertEquals(expectedTier, prefs.getDeviceType());
    }

    @Test
    public void aStoredCpuTypeIsKeptOnTheNextStart() {
        OneBrowserApplication app = (OneBrowserApplication) RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(app).setCpuType("arm_v6");
        AppPreferences.getInstance(app).putString("diviceType", "middle");

        TestSupport.resetSingletons();
        app.onCreate();

        AppPreferences prefs = AppPreferences.getInstance(app);
        assertEquals("arm_v6", prefs.getCpuType());
        assertEquals("middle", prefs.getDeviceType());
    }
}
