package com.galnovio.media.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.galnovio.media.record.MediaEncoder;
import com.galnovio.media.record.MediaProfile;
import com.galnovio.server.AppServer;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.IniConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The report a slow recording sends to the address the ini's [VideoReport] ReportUrl names. */
@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {

    private AppServer server;

    @Before
    public void pointReportsAtTheStandIn() throws Exception {
        // Port 0 lets the system pick a free port; getPort gives the one actually bound.
        server = AppServer.start(0);
        // Points the setting at this test's port, as the shipped ini points it at 8787.
        Field ini = ConfigManager.class.getDeclaredField("ini");
        // ini is private, so reflection reaches the singleton's parsed config and loads a one-key
        // section over it.
        ini.setAccessible(true);
        ((IniConfig) ini.get(ConfigManager.getInstance())).load(new ByteArrayInputStream(
                ("[VideoReport]\nReportUrl=http://127.0.0.1:" + server.getPort() + "/gwFeedback.php\n").getBytes()));
    }

    @After
    public void rereadTheIni() throws Exception {
        server.stop();
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance drops the config that holds this test's URL, since
        // Robolectric keeps static state from one test to the next.
        instance.set(null, null);
    }

    @Test
    public void aSlowRecordingIsReportedToTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaProfile profile = MediaProfile.getShortMediaProfile();
        MediaEncoder encoder = new MediaEncoder();
        encoder.init(profile.getRate(), profile.getWidth(), profile.getHeight(), profile.getPreset(), 0,
                profile.getSampleRate(), profile.getChannels(),
                new File(context.getFilesDir(), "slow.mp4").getPath(), 0);

        // As VideoRecorder counts and encodes frames: here 10 a second for 1.5 s.
        DataCollect dataCollect = new DataCollect();
        // startTime is taken before the first frame, so each encodeVideo timestamp is the ms since
        // start.
        long startTime = System.currentTimeMillis();
        dataCollect.startCalculate();
        byte[] frame = new byte[profile.getWidth() * profile.getHeight() * 3 / 2];
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            dataCollect.add();
            encoder.encodeVideo(frame, System.currentTimeMillis() - startTime);
        }
        // The extra 500 ms brings the elapsed time to at least 2000 ms, so the whole-second
        // duration below is at least 2 and the fps division is never by zero.
        Thread.sleep(500);
        dataCollect.stopCalculate();

        // VideoRecorder.stopRecording's check and report.
        long duration = (System.currentTimeMillis() - startTime) / 1000L;
        float realFps = (float) dataCollect.getFps() / duration;
        // Frames came about 10 a second, far under 25, and the minimum must also fall below the
        // profile's rate.
        assertTrue(realFps < 25.0F && dataCollect.getMin() < profile.getRate());
        ReportUtil.sendReport(context, duration, profile.getWidth() + "*" + profile.getHeight(), realFps,
                dataCollect.getMax(), dataCollect.getMin(), encoder.getMaxLeaveSize(), false,
                encoder.getABI(), 0, profile.getPreset());
        encoder.stop();

        List<Map<String, String>> reports = server.getFeedbackReports();
        // The report may reach the server after sendReport returns, so the list is polled every
        // 100 ms for up to about 10 s.
        for (int i = 0; i < 100 && reports.isEmpty(); i++) {
            Thread.sleep(100);
            reports = server.getFeedbackReports();
        }
        assertEquals(1, reports.size());
        Map<String, String> report = reports.get(0);
        assertEquals("video", report.get("FbType"));
        assertEquals(Build.MODEL, report.get("model"));
        assertEquals(DeviceUtils.getDeviceCode(), report.get("deviceInfo"));
        String msg = report.get("msg");
        // The resolution is built from the profile as width*height, so this also expects the short
        // profile to be 480 by 320, and the preset check below expects its preset to be veryfast.
        assertTrue(msg, msg.contains("Camera:BackCamera\nResolution:480*320\n"));
        assertTrue(msg, msg.contains("FPS AVG:" + realFps + " Min:" + dataCollect.getMin()));
        // Under the JVM, the encoder's ABI is expected to equal the host's os.arch.
        assertTrue(msg, msg.contains("Preset:veryfast\nNDK ABI:" + System.getProperty("os.arch")));
    }
}
