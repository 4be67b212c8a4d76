package com.lorririx.yeelion.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The CPU's highest frequency, as the kernel reports it.
 */
public class CpuFreq {

    private static final String MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /**
     * @return the highest frequency in GHz, or 0 when the kernel does not report it
     */
    public static double getMaxCpuFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader(MAX_FREQ_PATH))) {
            String line = reader.readLine();
            // The file holds kHz.
            return line == null ? 0 : Long.parseLong(line.trim()) / 1000000.0;
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
