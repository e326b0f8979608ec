package com.galnovio.graphlibray.jni;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;

/**
 * A face the tests draw (OpenCV's face cascade finds it): skin oval, hair, brows, eyes with
 * pupils at (112,168) and (188,168), nose, mouth, on a blue background, with a dark spot on the
 * left cheek.
 */
public final class FacePicture {

    public static final int W = 300;
    public static final int H = 360;
    public static final int SPOT_X = 100, SPOT_Y = 230;

    private FacePicture() {
    }

    /** Writes the picture (PNG or JPEG by the file's extension) and returns its path. */
    public static String write(File file) {
        new NativeBase();
        Mat m = new Mat(H, W, CvType.CV_8UC3, new Scalar(120, 90, 60));
        Imgproc.ellipse(m, new Point(150, 180), new Size(95, 125), 0, 0, 360,
                new Scalar(150, 180, 225), -1);
        Imgproc.ellipse(m, new Point(150, 95), new Size(100, 55), 0, 180, 360,
                new Scalar(30, 30, 40), -1);
        for (int x : new int[] {112, 188}) {
            Imgproc.ellipse(m, new Point(x, 148), new Size(24, 6), 0, 180, 360,
                    new Scalar(40, 50, 60), 5);
            Imgproc.ellipse(m, new Point(x, 168), new Size(20, 10), 0, 0, 360,
                    new Scalar(240, 240, 240), -1);
            Imgproc.circle(m, new Point(x, 168), 8, new Scalar(30, 30, 30), -1);
        }
        Imgproc.ellipse(m, new Point(150, 215), new Size(14, 8), 0, 0, 360,
                new Scalar(120, 150, 200), -1);
        Imgproc.line(m, new Point(140, 185), new Point(136, 212), new Scalar(120, 150, 195), 3);
        Imgproc.ellipse(m, new Point(150, 252), new Size(30, 10), 0, 0, 180,
                new Scalar(70, 70, 160), 6);
        Imgproc.GaussianBlur(m, m, new Size(7, 7), 0);
        Imgproc.circle(m, new Point(SPOT_X, SPOT_Y), 4, new Scalar(40, 60, 90), -1);
        file.getParentFile().mkdirs();
        Imgcodecs.imwrite(file.getPath(), m);
        m.release();
        return file.getPath();
    }
}
