package com.torrodor.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.galnovio.gw.R;
import com.torrodor.capture.ShutterController;
import com.torrodor.devicecheck.AppInit;
import com.torrodor.devicecheck.SoundPlayer;
import com.torrodor.standin.CameraHardwareStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CameraView in a RelativeLayout of an activity, on Robolectric's camera (cameras 0 back and 1
 * front, camcorder profiles, storage) with the camera-hardware stand-in feeding real JPEGs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHardwareStandIn.class)
public class CameraViewTest {
    Activity activity;
    CameraView view;
    /**
     * One recorder serves as all three listeners, so the callbacks of every kind land in the same
     * ordered log.
     */
    final Events events = new Events();

    /**
     * Records each callback as a short tag in log, which the tests compare by its string form, for
     * example "[opened, zoom]"; pictures keeps every JPEG it is handed.
     */
    static class Events implements CaptureListener, ZoomListener, ErrorListener {
        /**
         * Copy-on-write lists, because recording callbacks can arrive off the main thread while
         * the test reads them.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        final List<byte[]> pictures = new CopyOnWriteArrayList<>();
        /**
         * Volatile, because onVideoSaved sets these from the recording path while waitFor polls
         * them from the test thread.
         */
        volatile String video;
        volatile String thumb;

        @Override public void onCameraOpened() { log.add("opened"); }
        @Override public void onVideoSaved(String v, String t) { video = v; thumb = t; log.add("video"); }
        @Override public void onPictureTaken(byte[] jpeg) { pictures.add(jpeg); log.add("picture"); }
        @Override public void onPreviewJpeg(byte[] jpeg) { log.add("preview"); }
        @Override public void onZoomChanged() { log.add("zoom"); }
        @Override public void onRecordError(String message) { log.add("error " + message); }
    }

    @Before
    public void setUp() {
        // Clears the flash history here so that each test counts only its own torch and off calls.
        CameraHardwareStandIn.addTwoCameras();
        CameraHardwareStandIn.flashHistory.clear();
        // Sets 1000000 blocks with 800000 free and available, enough for the capture and record
        // folders.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets up AppInit's static folders, such as captureDir, recordDir and thumbDir, which the
        // photo and recording tests use as paths.
        AppInit.initialize();
        view = new CameraView(activity);
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        view.setCaptureListener(events);
        view.setZoomListener(events);
        view.setErrorListener(events);
    }

    /**
     * getSupportedMediaProfiles replaces MediaProfile's static short profile, and Robolectric keeps
     * statics from one test class to the next: the process-start value is put back.
     */
    @org.junit.After
    public void restoreShortProfile() throws Exception {
        // Uses reflection, because the constructor is not public; the five arguments rebuild the
        // profile that the process starts with.
        java.lang.reflect.Constructor<com.galnovio.media.record.MediaProfile> make =
                com.galnovio.media.record.MediaProfile.class.getDeclaredConstructor(
                        String.class, int.class, int.class, int.class, String.class);
        make.setAccessible(true);
        java.lang.reflect.Field shortProfile = com.galnovio.media.record.MediaProfile.class.getDeclaredField("shortProfile");
        shortProfile.setAccessible(true);
        shortProfile.set(null, make.newInstance("320P", 480, 320, 17, "veryfast"));
    }

    private void open() {
        // Sets this before surfaceCreated, so that the view opens camera 0 rather than the front
        // one.
        view.defaultBackCamera = true;
        view.surfaceCreated(view.getHolder());
        // Opening reports onCameraOpened through the main looper, so the looper is drained before
        // any test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 600 times, 50 ms apart, so about 30 s of wall clock; each pass also idles
        // the main looper, so posted callbacks can run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last try.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensTheBackCameraAndStartsThePreview() {
        open();
        assertEquals(0, view.getCameraId());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(view.camera).isPreviewing());
        assertSame(view.getHolder(), shadowOf(view.camera).getPreviewDisplay());
        // Exactly one entry: opening produces no other callback.
        assertEquals("[opened]", events.log.toString());
    }

    @Test
    public void takesAPhotoWithGpsExifIntoTheCaptureFolder() throws Exception {
        LocationManager lm = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        open();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0375);
        fix.setLongitude(121.5637);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The network fix copies the GPS fix, so both providers report the same spot, whichever
        // one the view reads.
        Location net = new Location(fix);
        net.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(lm).simulateLocation(net);
        shadowOf(Looper.getMainLooper()).idle();

        view.takePicture();

        assertEquals(1, events.pictures.size());
        // After the shot, the view is ready again and the preview has been restarted.
        assertTrue(view.readyForCapture);
        assertTrue(shadowOf(view.camera).isPreviewing());
        // What the stick screen's SaveImageTask does with the JPEG it is handed.
        String path = AppInit.captureDir + "fiebot_" + System.currentTimeMillis() + ".jpg";
        // The test then reads back the GPS tags and image width that this save wrote into the
        // file.
        view.saveJpegPicture(events.pictures.get(0), path);

        File photo = new File(path);
        assertTrue(photo.length() > 0);
        ExifInterface exif = new ExifInterface(path);
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        assertEquals(25.0375, latLong[0], 0.001);
        assertEquals(121.5637, latLong[1], 0.001);
        assertEquals(800, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
    }

    @Test
    public void switchesToTheFrontCamera() {
        open();
        view.switchCamera();
        assertEquals(1, view.getCameraId());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(view.camera).isPreviewing());
        // Two entries, one for each camera opened: the back camera and then the front one.
        assertEquals("[opened, opened]", events.log.toString());
        view.switchCamera();
        // A second switch returns to the back camera.
        assertEquals(0, view.getCameraId());
    }

    @Test
    public void zoomsIn() {
        open();
        view.zoomIn(false);
        assertEquals(1, view.getCurrentZoom());
        assertEquals(1, view.camera.getParameters().getZoom());
        view.zoomIn(true);
        // zoomIn(true) moves two steps, from 1 to 3; the log below has one "zoom" for each of the
        // three zoom calls.
        assertEquals(3, view.getCurrentZoom());
        view.resetZoom();
        assertEquals(0, view.camera.getParameters().getZoom());
        assertEquals("[opened, zoom, zoom, zoom]", events.log.toString());
    }

    @Test
    public void setsTheFlashAndBlinksTheTorch() {
        open();
        view.setFlashMode(2);
        assertEquals("on", view.camera.getParameters().getFlashMode());
        view.setFlashMode(3);
        assertEquals("off", view.camera.getParameters().getFlashMode());
        // Clears the history here, so that only the blinks from stopTask are counted, not any
        // flash changes made earlier.
        CameraHardwareStandIn.flashHistory.clear();
        view.countLow = 1;
        view.countMid = 1;
        // With both counts at 1, running stopTask directly gives two torch-then-off blinks.
        view.stopTask.run();
        assertEquals("[torch, off, torch, off]", CameraHardwareStandIn.flashHistory.toString());
    }

    @Test
    public void recordsAVideoWithTheSoftwareEncoder() throws Exception {
        open();
        view.startRecording(0);
        assertTrue(view.recording);
        // The media framework's part: the frame the thumbnail is made from.
        File[] started = new File(AppInit.recordDir).listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, started.length);
        String mp4 = started[0].getAbsolutePath();
        Bitmap still = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(mp4);
        ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        // Registers a still at times -1 and 0, both full-size and at the two scaled sizes, so the
        // shadow retriever has a bitmap for whichever of these the thumbnail code asks for.
        for (long t : new long[]{-1L, 0L}) {
            ShadowMediaMetadataRetriever.addFrame(source, t, still);
            ShadowMediaMetadataRetriever.addScaledFrame(source, t, 512, 288, still);
            ShadowMediaMetadataRetriever.addScaledFrame(source, t, 512, 384, still);
        }
        Camera.Size size = view.camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Sends eight frames whose luma is filled with 0, 30, and so on up to 210, 40 ms apart;
        // each frame is cloned, so the next fill cannot change a frame already handed over.
        for (int i = 0; i < 8; i++) {
            java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) (i * 30));
            shadowOf(view.camera).invokePreviewCallback(frame.clone());
            Thread.sleep(40);
        }
        // Gives the encoder time to take in the queued frames before the recording is paused.
        Thread.sleep(300);
        view.pauseRecording();
        // The flag drops at once, but the file and thumbnail paths arrive later through
        // onVideoSaved, hence the wait.
        assertFalse(view.recording);
        waitFor(() -> events.video != null);

        File video = new File(events.video);
        assertTrue(video.getName().endsWith(".mp4"));
        assertTrue(video.getPath().startsWith(AppInit.recordDir));
        assertTrue(video.length() > 0);
        assertTrue(new File(events.thumb).getPath().startsWith(AppInit.thumbDir));
        assertTrue(new File(events.thumb).length() > 0);
    }

    @Test
    public void theShutterCountdownBeepsThenCaptures() throws Exception {
        open();
        SoundPlayer player = new SoundPlayer(activity);
        player.loadSound(2, R.raw.shutter_first);
        ShutterController shutter = new ShutterController(activity, player, view);
        // All three counts are set to 1, keeping the countdown's torch blinks short.
        view.countLow = 1;
        view.countMid = 1;
        view.countHigh = 1;
        CameraHardwareStandIn.flashHistory.clear();
        // Starts the capture at 3, 2 and 1 in turn, so that each step of the countdown beeps.
        for (int count = 3; count >= 1; count--) {
            shutter.startCapture(count);
        }
        // Lets the countdown's timed blinks and sounds run; the picture is then taken directly.
        Thread.sleep(1000);
        view.takePicture();

        assertTrue(CameraHardwareStandIn.flashHistory.toString(),
                CameraHardwareStandIn.flashHistory.containsAll(java.util.Arrays.asList("torch", "off")));
        assertEquals(1, events.pictures.size());
        java.lang.reflect.Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // The sound pool is private, so reflection reaches it to check that the loaded shutter
        // sound was played.
        assertTrue(shadowOf((android.media.SoundPool) pool.get(player)).wasResourcePlayed(R.raw.shutter_first));
    }

    @Test
    public void withNoFreeStorageTheRecordingReportsTheError() {
        // Storage with 1000 blocks and none free, so beginning a recording must fail.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        open();
        view.beginRecording();
        assertFalse(view.recording);
        // The toast shown when storage is full; no recording is started.
        assertEquals("空間不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausingARecordingWithoutACameraDoesNotFail() {
        open();
        // Marks the view as recording without starting a recording, then releases the camera;
        // pauseRecording must still clear the flag without throwing.
        view.recording = true;
        view.releaseCamera();
        view.pauseRecording();
        assertFalse(view.recording);
    }
}
