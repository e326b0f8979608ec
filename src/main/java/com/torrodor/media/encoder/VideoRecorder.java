/*
 * Records video from CameraView preview frames and optional microphone PCM through the
 * MediaEncoder base. The setters must supply a profile, camera view and output path before
 * startRecording. After a successful init, startRecording starts frame statistics and optional
 * audio, registers itself for frames and starts a HandlerThread whose EncodeHandler encodes frames
 * away from the camera callback. stopRecording detaches the sources and joins that thread. It then
 * uses the measured frame rate and getMaxLeaveSize to report poor runs and to lower the stored
 * rate and preset for this profile height.
 */
package com.torrodor.media.encoder;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.torrodor.camera.CameraView;
import com.torrodor.camera.FrameListener;
import com.galnovio.media.record.HvAudioRecord;
import com.galnovio.media.record.HvAudioRecord.OnAudioRecordListener;
import com.galnovio.media.record.MediaEncoder;
import com.galnovio.media.record.MediaEncoder.ErrorCode;
import com.galnovio.media.record.MediaProfile;
import com.galnovio.media.tools.DataCollect;
import com.galnovio.media.tools.ReportUtil;

public final class VideoRecorder extends MediaEncoder
        implements FrameListener, OnAudioRecordListener {

    private int rotation = 0;
    private MediaProfile profile;
    private String outputPath;
    private CameraView cameraView;
    private Context context;
    private HvAudioRecord audioRecord;
    private HandlerThread encodeThread;
    private Handler encodeHandler;
    /**
     * Package-private so EncodeHandler can count frames in dataCollect and timestamp them against
     * startTime, which is in wall-clock milliseconds.
     */
    DataCollect dataCollect;
    long startTime;

    public VideoRecorder(Context context) {
        this.context = context;
    }

    public final void stopRecording() {
        // Detaching the frame listener first stops new frames from being posted before the encoder
        // thread goes away.
        if (cameraView != null) {
            cameraView.setFrameListener((FrameListener) null);
        }

        if (audioRecord != null) {
            audioRecord.stop();
        }

        if (encodeThread != null) {
            // quit discards messages still queued, so frames not yet encoded are dropped. join
            // then waits for the frame being encoded, if any, to finish.
            encodeThread.quit();
            try {
                encodeThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and continues shutting down instead of leaving
                // encodeThread running unnoticed.
                Thread.currentThread().interrupt();
            }
            encodeThread = null;
        }

        if (dataCollect != null) {
            dataCollect.stopCalculate();
            // elapsed is at least 1 ms, so the division cannot be by zero. For example, 750 frames
            // over 30000 ms gives realFps 25.0 and a duration of 30 seconds.
            long elapsed = Math.max(1L, System.currentTimeMillis() - startTime);
            long duration = elapsed / 1000L;
            float realFps = (float) dataCollect.getFps() * 1000F / elapsed;
            int maxLeaveSize = getMaxLeaveSize();

            // A report is sent if any one of these holds: average fps below 25, minimum fps below
            // the profile rate, or a max leave size above 20. The front-camera flag also requires
            // an id other than -1.
            if (realFps < 25.0F || dataCollect.getMin() < profile.getRate() || maxLeaveSize > 20) {
                ReportUtil.sendReport(context,
                        duration,
                        new StringBuilder().append(profile.getWidth()).append("*").append(profile.getHeight()).toString(),
                        realFps,
                        dataCollect.getMax(),
                        dataCollect.getMin(),
                        maxLeaveSize,
                        cameraView != null && cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT && cameraView.getCameraId() != -1,
                        getABI(),
                        rotation,
                        profile.getPreset());
            }

            // The rate is captured before setRate changes it, so the preset check below compares
            // against the rate this recording used.
            int rateByPro = profile.getRate();
            if (realFps < rateByPro) {
                // The rate is clamped to at least 16 and stored one lower. For example, realFps 14
                // with a profile rate of 30 stores 15 for this height, and the profile then
                // reloads its rate from storage.
                if (realFps < 16) {
                    realFps = 16;
                }
                MediaProfile.setFpsByPro(context, profile.getHeight(), (int) (realFps - 1));
                profile.setRate(MediaProfile.getRateByPro(context, profile.getHeight()));
            }

            // The preset is stepped to the next one when max leave size exceeds 20, or when the
            // minimum fps fell more than 4 below the old rate. For example, rate 30 with a minimum
            // of 25 gives 5, which steps it.
            if (maxLeaveSize > 20) {
                MediaProfile.setPresetByProNext(context, profile.getHeight(), profile.getPreset());
                profile.setPreset(MediaProfile.getPresetByPro(context, profile.getHeight()));
            } else if (rateByPro - dataCollect.getMin() > 4) {
                MediaProfile.setPresetByProNext(context, profile.getHeight(), profile.getPreset());
                profile.setPreset(MediaProfile.getPresetByPro(context, profile.getHeight()));
            }
        }

        // References are cleared before the base stop() ends the encoder session.
        encodeHandler = null;
        audioRecord = null;
        stop();
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    public final void setProfile(MediaProfile profile) {
        this.profile = profile;
    }

    public final void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public final void onFrame(byte[] frameData) {
        // Hands the frame to the encoder thread as message 2 instead of encoding on the caller's
        // thread. EncodeHandler ignores the message code.
        encodeHandler.obtainMessage(2, frameData).sendToTarget();
    }

    public final void startRecording(int audioSource) {
        // Missing inputs are reported through the base error callback with the ERROR_UNKONWN
        // ordinal, and nothing is started.
        if (profile == null || cameraView == null || TextUtils.isEmpty(outputPath)) {
            error(ErrorCode.ERROR_UNKONWN.ordinal(), "Missing MediaProfile or CameraView or OutputPath.");
            return;
        }

        if (profile != null) {
            new StringBuilder().append("getChannels:").append(profile.getChannels());
            new StringBuilder().append("getWidth:").append(profile.getWidth());
            new StringBuilder().append("getHeight:").append(profile.getHeight());
            new StringBuilder().append("getPreset:").append(profile.getPreset());
            new StringBuilder().append("getRotate:").append(rotation);
            new StringBuilder().append("getSampleRate:").append(profile.getSampleRate());
        }

        // init receives every encoding parameter from the profile plus the rotation and the audio
        // source. A nonzero result is treated here as a started session.
        int result = init(profile.getRate(),
                profile.getWidth(),
                profile.getHeight(),
                profile.getPreset(),
                rotation,
                profile.getSampleRate(),
                profile.getChannels(),
                outputPath,
                audioSource);

        if (result != 0) {
            startTime = System.currentTimeMillis();
            dataCollect = new DataCollect();
            dataCollect.startCalculate();

            // audio source 1: record from the local microphone
            if (audioSource == 1) {
                // The audio recorder uses the profile sample rate, and its PCM reaches encodeAudio
                // through onRecord.
                audioRecord = new HvAudioRecord(profile.getSampleRate());
                audioRecord.setOnRecordListener(this);
                audioRecord.start();
            }

            cameraView.setFrameListener(this);
            // The encoder runs on its own named thread. encodeHandler is bound to that thread's
            // looper so onFrame can post to it.
            encodeThread = new HandlerThread("video encoder");
            encodeThread.start();
            encodeHandler = new EncodeHandler(this, encodeThread.getLooper());
        }
    }

    @Override
    public final void onRecord(byte[] pcmData, int sampleRate) {
        // Forwards each PCM buffer and its sample rate straight to the base encoder on the audio
        // recorder's callback thread.
        encodeAudio(pcmData, sampleRate);
    }
}
