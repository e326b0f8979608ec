/*
 * Runs the encoder the way the recorder does and reads the resulting MP4 back with jcodec. The
 * listener counts down one latch on completion or on error and records any error code. The first
 * test waits on that latch after stop before it opens the file, while the second reads the code
 * right after a failed init. The first test feeds a second of silent audio and 30 synthetic
 * preview frames, then checks frame count, duration, rotation, audio rate and two decoded luma
 * samples of the last frame.
 */
package com.galnovio.media.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovio.media.record.MediaEncoder.ErrorCode;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The video encoder as VideoRecorder drives it: init, a frame per preview, stop. */
@RunWith(RobolectricTestRunner.class)
public class MediaEncoderTest {

    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * volatile, so a code written by whichever thread calls the listener is seen by the test
     * thread.
     */
    private volatile ErrorCode error;

    private final MediaEncoder.OnRecordListener listener = new MediaEncoder.OnRecordListener() {
        @Override
        public void onComplete() {
            done.countDown();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(ErrorCode code, String desc) {
            error = code;
            done.countDown();
        }
    };

    @Test
    public void thirtyPreviewFramesAndSoundMakeAnMp4OfThirtyFrames() throws Exception {
        MediaProfile profile = MediaProfile.getShortMediaProfile();
        int width = profile.getWidth();
        int height = profile.getHeight();
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        MediaEncoder encoder = new MediaEncoder();
        encoder.setOnRecordListener(listener);

        // The arguments in VideoRecorder.startRecording's order; audio source 1 is the microphone.
        int result = encoder.init(profile.getRate(), width, height, profile.getPreset(), 90,
                profile.getSampleRate(), profile.getChannels(), out.getPath(), 1);
        // init returns 1 on success; the second test shows it returns 0 on failure.
        assertEquals(1, result);
        // One second of 16-bit stereo silence in HvAudioRecord's chunks (its 2nd argument is the
        // byte count read).
        byte[] pcm = new byte[4096];
        // 16-bit stereo takes 4 bytes per sample frame, so one second at 44100 Hz is 176,400
        // bytes; integer division gives 43 chunks of 4096, which is 176,128 bytes or about 0.998
        // s, inside the 0.05 s tolerance below.
        for (int i = 0; i < 44100 * 4 / 4096; i++) {
            encoder.encodeAudio(pcm, pcm.length);
        }
        for (int i = 0; i < 30; i++) {
            // NV21 preview frames: a bright bar moving over grey, neutral chroma.
            byte[] frame = new byte[width * height * 3 / 2];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The bar is 39 px wide (|dx| < 20) and centred at 100 + 10i, so frame 0
                    // centres it at 100 and frame 29 at 390.
                    frame[y * width + x] = (byte) (Math.abs(x - i * 10 - 100) < 20 ? 230 : 100);
                }
            }
            // 128 is zero chroma, so every frame is grey.
            java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
            // Timestamps are in ms at the profile's rate, so 30 frames cover 30/rate seconds, the
            // track duration checked below.
            encoder.encodeVideo(frame, i * 1000L / profile.getRate());
        }
        encoder.stop();

        // Waits up to 60 s for onComplete; onError also releases the latch, and the null check
        // below catches that case.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertNull(error);
        SeekableByteChannel in = NIOUtils.readableChannel(out);
        try {
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
            DemuxerTrackMeta meta = demuxer.getVideoTrack().getMeta();
            assertEquals(30, meta.getTotalFrames());
            assertEquals(30.0 / profile.getRate(), meta.getTotalDuration(), 0.01);
            // The 90 passed to init comes back as the track's orientation.
            assertEquals(DemuxerTrackMeta.Orientation.D_90, meta.getOrientation());
            DemuxerTrackMeta audio = demuxer.getAudioTracks().get(0).getMeta();
            assertEquals(44100, audio.getAudioCodecMeta().getSampleRate());
            assertEquals(1.0, audio.getTotalDuration(), 0.05);
        } finally {
            in.close();
        }
        in = NIOUtils.readableChannel(out);
        try {
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            int frames = 0;
            Picture last = null;
            for (Picture p; (p = grab.getNativeFrame()) != null; frames++) {
                last = p;
            }
            assertEquals(30, frames);
            assertEquals(width, last.getWidth());
            // Frame 29's bar is centred at x 390; the decoded luma keeps bar and background.
            byte[] luma = last.getPlaneData(0);
            // The decoded plane holds samples shifted down by 128, hence 230-128 inside the bar at
            // x 390. It expects 100-128 at x 100, which frame 29's bar (371 to 409) no longer
            // covers. Both checks allow a tolerance of 12.
            assertEquals(230 - 128, luma[10 * width + 390], 12);
            assertEquals(100 - 128, luma[10 * width + 100], 12);
        } finally {
            in.close();
        }
    }

    @Test
    public void aFileThatCannotBeMadeIsAnErrorAndNothingStarts() throws Exception {
        MediaEncoder encoder = new MediaEncoder();
        encoder.setOnRecordListener(listener);
        File noDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing/clip.mp4");

        // The "missing" directory is never created, so init fails with 0, and it must report the
        // error before it returns because the code is checked at once without waiting on the
        // latch.
        assertEquals(0, encoder.init(20, 480, 320, "ultrafast", 0, 44100, 2,
                noDir.getPath(), 0));
        assertEquals(ErrorCode.ERROR_FAILED_CREATE_FILE, error);
    }
}
