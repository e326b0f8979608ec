package com.torrodor.panorama;

import android.hardware.Camera;

import com.torrodor.standin.CameraHardwareStandIn;
import com.torrodor.standin.GimbalStandIn;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Random;

/**
 * What stands in front of the gimbal in the panorama tests: one wide picture the test draws. The
 * camera (the camera-hardware stand-in underneath) sees the part of it the dock's pan points at,
 * degreePixels scene pixels per degree, both in its JPEG pictures and in the NV21 preview frames a
 * test feeds. Its lens is 60 degrees wide. It also remembers the camera the preview frames go to.
 */
@Implements(Camera.class)
public class PanoramaScene extends CameraHardwareStandIn {
    static {
        Loader.load(opencv_java.class);
    }

    public static final int HEIGHT = 720;
    public static Mat scene;
    public static GimbalStandIn dock;
    public static int degreePixels;
    public static Camera previewCamera;

    @RealObject
    private Camera camera;

    /** A grey field with a few hundred coloured shapes, none of them black. */
    public static void drawShapes(int width, long seed) {
        Random random = new Random(seed);
        scene = new Mat(HEIGHT, width, CvType.CV_8UC3, new Scalar(180, 170, 160));
        for (int i = 0; i < width / 4; i++) {
            Scalar colour = new Scalar(30 + random.nextInt(226), 30 + random.nextInt(226), 30 + random.nextInt(226));
            Point at = new Point(random.nextInt(width), random.nextInt(HEIGHT));
            int size = 8 + random.nextInt(40);
            if (random.nextBoolean()) {
                Imgproc.rectangle(scene, at, new Point(at.x + size, at.y + size * 0.7), colour, -1);
            } else {
                Imgproc.circle(scene, at, size / 2, colour, -1);
            }
        }
    }

    /** The same grey everywhere: nothing to stitch on. */
    public static void drawBlank(int width) {
        scene = new Mat(HEIGHT, width, CvType.CV_8UC3, new Scalar(128, 128, 128));
    }

    /** What the camera sees now, at width x height. */
    public static Mat view(int width, int height) {
        int regionWidth = width * HEIGHT / height;
        int x = Math.min(dock.getPan() * degreePixels, scene.cols() - regionWidth);
        Mat out = new Mat();
        Imgproc.resize(scene.submat(new Rect(x, 0, regionWidth, HEIGHT)), out, new Size(width, height));
        return out;
    }

    /** The current view as an NV21 preview frame. */
    public static byte[] previewFrame(int width, int height) {
        Mat i420 = new Mat();
        Imgproc.cvtColor(view(width, height), i420, Imgproc.COLOR_BGR2YUV_I420);
        byte[] planar = new byte[width * height * 3 / 2];
        i420.get(0, 0, planar);
        byte[] nv21 = new byte[planar.length];
        int ySize = width * height;
        int quarter = ySize / 4;
        System.arraycopy(planar, 0, nv21, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            nv21[ySize + 2 * i] = planar[ySize + quarter + i];
            nv21[ySize + 2 * i + 1] = planar[ySize + i];
        }
        return nv21;
    }

    /** The lens: 60 by 47 degrees, the degrees the scene's degreePixels count against. */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters params = super.getParameters();
        if (params.get("horizontal-view-angle") == null) {
            params.set("horizontal-view-angle", "60");
            params.set("vertical-view-angle", "47");
            setParameters(params);
        }
        return params;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, camera);
        }
        MatOfByte bytes = new MatOfByte();
        Imgcodecs.imencode(".jpg", view(size.width, size.height), bytes);
        jpeg.onPictureTaken(bytes.toArray(), camera);
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        previewCamera = camera;
    }
}
