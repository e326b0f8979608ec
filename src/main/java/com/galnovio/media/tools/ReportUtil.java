/*
 * Assembles a plain-text recording report and hands it to ReportSender on a new thread. sendReport
 * is the entry point: it returns at once when getReportUrl yields an empty value. Otherwise it
 * calls buildDeviceInfo for the app, Build, CPU and memory lines, then appends the recording's
 * camera, resolution, rotation, duration, FPS and encoder details, and starts the sender. Most
 * helpers catch their own errors and return a default, so an unreadable file usually just yields a
 * placeholder value in its line.
 */
package com.galnovio.media.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.galnovio.wonderfie.util.ConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class ReportUtil {

    /**
     * Where reports are posted: the ini's [VideoReport] ReportUrl (src/main/assets/config.ini);
     * empty or missing means reports are off.
     */
    static String getReportUrl() {
        return ConfigManager.getInstance().getValue("VideoReport", "ReportUrl");
    }

    /**
     * Returns 0 when the package manager cannot find this app's own package.
     */
    private static int getVersionCode(Context ctx) {
        int versionCode = 0;
        PackageManager pManager = ctx.getPackageManager();
        try {
            PackageInfo pInfo = pManager.getPackageInfo(ctx.getPackageName(),
                    0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /*
     * @method 功能说明：读取文件内容，获得单个数值
     */
    private static int readIntFromFile(String f) {
        // Reads only the first line and parses it as an int. Any failure is printed and gives 0,
        // so callers cannot tell 0 from an error: a missing file, an empty file (a null line) or
        // non-numeric text.
        int res = 0;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f)),
                    1000);
            String line = br.readLine();
            br.close();
            res = Integer.parseInt(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /*
     * @method 功能说明：读取全部的文件内容
     */
    private static String readStream(InputStream is) {
        // Every line, including the last, is followed by a newline. On an IOException the lines
        // read so far are still returned.
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    private static String readCpuInfo() {
        // Stays "Unknown" only if the cat process cannot be started. Once it runs, whatever
        // readStream collects is used, and the process is destroyed afterwards either way.
        String result = "Unknown";
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStream is = p.getInputStream();
            result = readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return result;
    }

    private static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager
                .getApplicationLabel(applicationInfo);
    }

    /**
     * -1 means not yet counted. Only a positive count is reused, so a scan that finds zero entries
     * is repeated on the next call.
     */
    private static int cachedCpuCount = -1;

    private static int getCpuCoreCount() {
        if (cachedCpuCount > 0) {
            return cachedCpuCount;
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            // If listFiles returns null, reading length throws and the catch falls back to the
            // JVM's processor count.
            cachedCpuCount = files.length;
        } catch (Exception e) {
            cachedCpuCount = Runtime.getRuntime().availableProcessors();
        }
        return cachedCpuCount;
    }

    private static StringBuffer buildDeviceInfo(Context context) {
        StringBuffer buffer = new StringBuffer();
        try {
            // A failure anywhere in this block silently drops the remaining app lines; the Build,
            // CPU and memory sections still follow.
            buffer.append("Product:RecordDemo\n");
            buffer.append("appname:" + getAppName(context) + "\n");
            buffer.append("SDKVersion:" + getVersionCode(context) + "\n");
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pinfo != null) {
                String versionName = pinfo.versionName == null ? "null"
                        : pinfo.versionName;
                String versionCode = pinfo.versionCode + "";
                buffer.append("versionName:" + versionName + "\n");
                buffer.append("versionCode:" + versionCode + "\n");
            }
        } catch (Exception e) {
        }

        // Reflects over every declared field of Build and writes name:value. A field whose value
        // is null, or that cannot be read statically, throws and is skipped by the continue.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                buffer.append(field.getName()).append(":")
                        .append(field.get(null).toString()).append("\n");
            } catch (Exception e) {
                continue;
            }
        }
        buffer.append("CPU INFO:\n");
        buffer.append(readCpuInfo());
        buffer.append("CPU CORE NUM:").append(getCpuCoreCount()).append("\n");
        // Both frequencies come from cpu0 only and are 0 when the sysfs file cannot be read or
        // parsed.
        buffer.append("CPU MIN FREQ:").append(takeMinCpuFreq()).append("\n");
        buffer.append("CPU MAX FREQ:")
                .append(readIntFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))
                .append("\n");

        // totalMem and availMem are byte counts, turned into human-readable sizes by
        // Formatter.formatFileSize.
        buffer.append("\n\nMemory Info:\n");
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outMemInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outMemInfo);
        long total = outMemInfo.totalMem;
        long avail = outMemInfo.availMem;
        String totalStr = Formatter.formatFileSize(context, total);
        String availStr = Formatter.formatFileSize(context, avail);
        buffer.append("TotalMemory:").append(totalStr).append("\n");
        buffer.append("AvailMemory:").append(availStr).append("\n");
        return buffer;
    }

    public static void sendReport(Context context, long recTime,
                                  String resolution, float fpsAvg,
                                  int fpsMax, int fpsMin, int maxLeaveSize, boolean frontCamera,
                                  String ndkabi, int rotate, String preset) {
        // Nothing is built or sent unless a report URL is configured.
        if (TextUtils.isEmpty(getReportUrl())) {
            return;
        }
        StringBuffer buffer = buildDeviceInfo(context);
        buffer.append("\n\n\n");
        buffer.append("Camera:").append(frontCamera ? "FrontCamera" : "BackCamera");
        buffer.append("\nResolution:").append(resolution)
                .append("\n");
        buffer.append("Rotate:").append(rotate);
        buffer.append("\nTime:");
        StringBuffer timestamp = new StringBuffer();
        // recTime is treated as seconds and shown as MM:SS with zero padding. For example, 125
        // gives minute 2 and second 5, written 02:05. Minutes of 100 or more print all their
        // digits.
        int minute = (int) (recTime / 60);
        int second = (int) (recTime % 60);
        if (minute >= 10) {
            timestamp.append(minute);
        } else {
            timestamp.append("0").append(minute);
        }
        timestamp.append(":");
        if (second >= 10) {
            timestamp.append(second);
        } else {
            timestamp.append("0").append(second);
        }
        buffer.append(timestamp.toString()).append("\n");
        buffer.append("FPS AVG:").append(fpsAvg)
                .append(" Min:").append(fpsMin)
                .append(" Max:").append(fpsMax);
        buffer.append("\nMax Leave Size:").append(maxLeaveSize).append("\n");
        buffer.append("Preset:").append(preset).append("\n");
        buffer.append("NDK ABI:").append(ndkabi).append("\n");
        // The upload runs on a fresh thread, so this method returns without waiting on the
        // network.
        new Thread(new ReportSender(context, buffer)).start();
    }

    public static int takeMinCpuFreq() {
        // Reads cpu0's minimum frequency from sysfs; the result is 0 when the file is missing or
        // unparsable.
        return readIntFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }
}
