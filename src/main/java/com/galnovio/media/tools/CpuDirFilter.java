package com.galnovio.media.tools;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu: cpu0, cpu1, ... (not cpufreq or
 * cpuidle).
 */
final class CpuDirFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}
