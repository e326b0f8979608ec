package com.torrodor.standin;

import android.hardware.Camera;
import android.media.ExifInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stands in for the phone's camera hardware on top of Robolectric's ShadowCamera (which opens
 * cameras, keeps parameters and runs the preview). It adds what a real camera driver does and the
 * shadow does not: it reports zoom (0..30), exposure compensation (-6..6 in thirds of a step) and a 1280x720 preview
 * size, and takePicture calls the
 * shutter, raw (no data) and JPEG callbacks with a real JPEG of the parameters' picture size that
 * carries the GPS position set in the parameters as EXIF tags. It also keeps the flash modes set,
 * in order, so a torch blink can be seen.
 */
@Implements(Camera.class)
public class CameraHardwareStandIn extends ShadowCamera {
    /** Every flash mode the app has set, in order (what a torch LED would have shown). */
    public static final List<String> flashHistory = new CopyOnWriteArrayList<>();

    @RealObject
    private Camera camera;

    /** The phone's two cameras (back 0, front 1) with the camcorder profiles of each. */
    public static void addTwoCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        int[][] sizes = {{0, 176, 144}, {4, 720, 480}, {5, 1280, 720}, {6, 1920, 1080}};
        for (int cam = 0; cam < 2; cam++) {
            for (int[] q : sizes) {
                ShadowCamcorderProfile.addProfile(cam, q[0], ShadowCamcorderProfile.createProfile(
                        30, 2, 2, 2000000, 30, q[1], q[2], 3, 96000, 2, 48000, q[0]));
            }
        }
    }
    private boolean described;

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters params) {
        String flash = params.getFlashMode();
        if (flash != null && (flashHistory.isEmpty() || !flash.equals(flashHistory.get(flashHistory.size() - 1)))) {
            flashHistory.add(flash);
        }
        super.setParameters(params);
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters params = super.getParameters();
        if (!described) {
            described = true;
            params.set("zoom-supported", "true");
            params.set("max-zoom", "30");
            params.set("zoom", "0");
            StringBuilder ratios = new StringBuilder("100");
            for (int i = 1; i <= 30; i++) {
                ratios.append(',').append(100 + i * 10);
            }
            params.set("zoom-ratios", ratios.toString());
            params.set("preview-size-values", "320x240,640x480,1280x720");
            params.set("flash-mode-values", "auto,on,off,torch");
            params.set("max-exposure-compensation", "6");
            params.set("min-exposure-compensation", "-6");
            params.set("exposure-compensation-step", "0.333333");
            super.setParameters(params);
        }
        // A real camera hands out a fresh copy each time.
        Camera.Parameters copy = Camera.getEmptyParameters();
        copy.unflatten(super.getParameters().flatten());
        return copy;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        Camera.Parameters params = getParameters();
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, camera);
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(makeJpeg(params), camera);
        }
    }

    private static byte[] makeJpeg(Camera.Parameters params) {
        Camera.Size size = params.getPictureSize();
        try {
            BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x3366cc));
            g.fillRect(0, 0, size.width, size.height);
            g.dispose();
            File file = File.createTempFile("shot", ".jpg");
            ImageIO.write(image, "jpg", file);
            String lat = params.get("gps-latitude");
            String lng = params.get("gps-longitude");
            if (lat != null && lng != null) {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                double la = Double.parseDouble(lat);
                double lo = Double.parseDouble(lng);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, rational(la));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, la >= 0 ? "N" : "S");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, rational(lo));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lo >= 0 ? "E" : "W");
                String method = params.get("gps-processing-method");
                if (method != null) {
                    exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, method);
                }
                exif.saveAttributes();
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            file.delete();
            return bytes;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String rational(double coordinate) {
        double v = Math.abs(coordinate);
        int d = (int) v;
        v = (v - d) * 60;
        int m = (int) v;
        long s = Math.round((v - m) * 60 * 10000);
        return d + "/1," + m + "/1," + s + "/10000";
    }
}
