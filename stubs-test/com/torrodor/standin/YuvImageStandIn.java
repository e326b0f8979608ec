/*
 * Encodes a rectangle of an NV21 YuvImage to JPEG with OpenCV: the raw buffer becomes a
 * one-channel Mat, is converted to BGR, cropped, encoded at the given quality and written to the
 * stream.
 */
package com.torrodor.standin;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the platform's YUV-to-JPEG encoder behind android.graphics.YuvImage (native code
 * in the device's graphics runtime, which Robolectric does not have): compressToJpeg encodes an
 * NV21 image's rectangle with OpenCV. Tests use it through @Config(shadows = YuvImageStandIn.class).
 */
@Implements(YuvImage.class)
public class YuvImageStandIn {
    static {
        // Loads OpenCV's native library once, before any Mat can be built.
        Loader.load(opencv_java.class);
    }

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        if (image.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // NV21 holds a full Y plane, then a half-height interleaved VU plane, so 640x480 becomes
        // 720 rows of 640 bytes.
        Mat yuv = new Mat(height * 3 / 2, width, CvType.CV_8UC1);
        byte[] data = image.getYuvData();
        // copyOf makes the array exactly the Mat's size, trimming a longer buffer or zero-padding
        // a shorter one.
        yuv.put(0, 0, java.util.Arrays.copyOf(data, width * height * 3 / 2));
        Mat bgr = new Mat();
        Imgproc.cvtColor(yuv, bgr, Imgproc.COLOR_YUV2BGR_NV21);
        MatOfByte jpeg = new MatOfByte();
        // submat takes rows top to bottom and columns left to right, ends exclusive.
        Imgcodecs.imencode(".jpg", bgr.submat(rectangle.top, rectangle.bottom, rectangle.left, rectangle.right),
                jpeg, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, quality));
        try {
            stream.write(jpeg.toArray());
        } catch (IOException e) {
            // A failed write reports false.
            return false;
        }
        return true;
    }
}
