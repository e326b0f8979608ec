/*
 * Turns a list of frame files into one cropped panorama Bitmap with OpenCV. stitch2 signals the
 * start, and stitchAll stitches the files in one batch or, for more than 12 files in
 * non-exhaustive mode, in overlapping batches whose results are stitched again. crop trims the
 * unfilled border, and the result is written to a JPEG, read back and handed to the callback.
 * stitchOk is false after a split stitch and is reported only when no Bitmap results.
 */
package com.torrodor.panorama;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.galnovio.graphlibray.jni.NativeBase;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.opencv.opencv_core.MatVector;
import org.bytedeco.opencv.opencv_core.Rect;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

import static org.bytedeco.opencv.global.opencv_core.countNonZero;
import static org.bytedeco.opencv.global.opencv_imgcodecs.imread;
import static org.bytedeco.opencv.global.opencv_imgproc.COLOR_BGR2GRAY;
import static org.bytedeco.opencv.global.opencv_imgproc.THRESH_BINARY;
import static org.bytedeco.opencv.global.opencv_imgproc.boundingRect;
import static org.bytedeco.opencv.global.opencv_imgproc.cvtColor;
import static org.bytedeco.opencv.global.opencv_imgproc.threshold;

/**
 * Stitches image files with OpenCV's stitching module. Intermediate and output images go under the
 * external cache in "stitch".
 */
public class Stitcher extends NativeBase {
    /**
     * Set to true by each stitch2 call; stitchAll sets it false when it splits the list.
     */
    private boolean stitchOk;
    private StitchCallback callback;
    private File cacheDir;
    private Activity activity;
    /**
     * Passed as rows and then columns of the preallocated output Mat, which the stitch overwrites.
     */
    private int width;
    private int height;

    public Stitcher(Activity activity, int width, int height) {
        this.stitchOk = true;
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.cacheDir = new File(this.activity.getExternalCacheDir() + File.separator + "stitch");
    }

    public final void setCallback(StitchCallback callback) {
        this.callback = callback;
    }

    /**
     * The Mat at a native address, seen through OpenCV's C++ API without taking it over: writing
     * to it changes the caller's Mat.
     */
    private static org.bytedeco.opencv.opencv_core.Mat at(final long matAddress) {
        return new org.bytedeco.opencv.opencv_core.Mat(new Pointer() {
            {
                address = matAddress;
            }
        });
    }

    /**
     * Stitches the image files into the Mat at matAddress. mode is the OpenCV Stitcher's mode (0
     * panorama, 1 scans). Returns 1 when a panorama was made, 0 otherwise.
     */
    private static int stitch(long matAddress, String[] imagePaths, int mode) {
        MatVector images = new MatVector();
        for (String path : imagePaths) {
            // Every path is loaded whether readable or not; an unreadable file adds an empty Mat.
            images.push_back(imread(path));
        }

        org.bytedeco.opencv.opencv_stitching.Stitcher stitcher = org.bytedeco.opencv.opencv_stitching.Stitcher.create(mode);
        // The result goes straight into the caller's Mat through at().
        int status = stitcher.stitch(images, at(matAddress));
        return status == org.bytedeco.opencv.opencv_stitching.Stitcher.OK ? 1 : 0;
    }

    /**
     * Crops the panorama at matAddress, in place, to a rectangle with no black (unfilled) pixel:
     * from the bounds of the filled pixels, the edge with the most black pixels is dropped, one
     * row or column at a time.
     */
    private static void crop(long matAddress) {
        org.bytedeco.opencv.opencv_core.Mat pano = at(matAddress);
        org.bytedeco.opencv.opencv_core.Mat gray = new org.bytedeco.opencv.opencv_core.Mat();
        cvtColor(pano, gray, COLOR_BGR2GRAY);
        org.bytedeco.opencv.opencv_core.Mat filled = new org.bytedeco.opencv.opencv_core.Mat();
        // Threshold 0 maps every nonzero gray pixel to 255 and pure black to 0.
        threshold(gray, filled, 0, 255, THRESH_BINARY);
        // An all-black image gives a zero-size rectangle, so the loop never runs.
        Rect rect = boundingRect(filled);
        int x = rect.x();
        int y = rect.y();
        int w = rect.width();
        int h = rect.height();

        // Stops once the rectangle is fully filled or a side is down to 1. Ties go to top, then
        // bottom, left and right. Example: w 10 and h 4, with 3 black pixels in the top row and 1
        // in the left column, drops the top row, giving y+1 and h 3.
        while (w > 1 && h > 1 && countNonZero(new org.bytedeco.opencv.opencv_core.Mat(filled, new Rect(x, y, w, h))) < w * h) {
            int top = w - countNonZero(new org.bytedeco.opencv.opencv_core.Mat(filled, new Rect(x, y, w, 1)));
            int bottom = w - countNonZero(new org.bytedeco.opencv.opencv_core.Mat(filled, new Rect(x, y + h - 1, w, 1)));
            int left = h - countNonZero(new org.bytedeco.opencv.opencv_core.Mat(filled, new Rect(x, y, 1, h)));
            int right = h - countNonZero(new org.bytedeco.opencv.opencv_core.Mat(filled, new Rect(x + w - 1, y, 1, h)));
            int most = Math.max(Math.max(top, bottom), Math.max(left, right));
            if (most == top) {
                ++y;
                --h;
            } else if (most == bottom) {
                --h;
            } else if (most == left) {
                ++x;
                --w;
            } else {
                --w;
            }
        }

        // clone gives the crop its own buffer and put reassigns pano to it, so the caller's Mat
        // then holds only the cropped image.
        pano.put(new org.bytedeco.opencv.opencv_core.Mat(pano, new Rect(x, y, w, h)).clone());
    }

    /**
     * Returns the stitched Mat only when the stitch call returns 1. Any other result yields null,
     * so callers must check.
     */
    private Mat stitchBatch(List<File> inputMats) {
        Mat mat = new Mat(this.width, this.height, CvType.CV_8UC3);
        String[] inputArray = new String[inputMats.size()];

        for (int i = 0; i < inputMats.size(); ++i) {
            inputArray[i] = inputMats.get(i).getAbsolutePath();
        }

        if (stitch(mat.getNativeObjAddr(), inputArray, 0) == 1) {
            return mat;
        } else {
            mat.release();
            mat = null;
            return mat;
        }
    }

    private Mat stitchAll(List<File> mats, boolean exhaustive) {
        Mat mat;
        int k = mats.size();
        // Exhaustive mode and lists of 12 or fewer files skip to the single batch below.
        if (!exhaustive && k > 12) {
            this.stitchOk = false;
            // For k = 13: step = 6 + 1 + 1 = 8. The batches are files 0..7 and then 5..12, which
            // gives two intermediate images.
            int step = k / 2 + k % 2 + 1;
            List<File> tempFiles = new ArrayList<>();
            int start = 0;
            int end;

            // stitch overlapping batches into intermediate images, then stitch those
            do {
                List<File> freq = new ArrayList<>();
                end = start + step;
                // The last batch is aligned to end at the last file, so it overlaps the one before
                // it more than step would.
                if (end > k) {
                    freq.addAll(mats.subList(k - step, k));
                } else {
                    freq.addAll(mats.subList(start, end));
                }

                Mat batchResult = this.stitchBatch(freq);
                if (batchResult != null) {
                    String tempFileName = "smart" + tempFiles.size();
                    if (!this.cacheDir.exists()) {
                        this.cacheDir.mkdir();
                    }

                    String tempPath = this.cacheDir.getAbsolutePath() + File.separator + tempFileName + ".jpg";
                    tempFiles.add(new File(tempPath));

                    Imgcodecs.imwrite(tempPath, batchResult);
                    batchResult.release();
                    // A successful batch moves start by step and a failed batch moves it by one;
                    // for example, if files 0..7 fail, files 1..8 are tried next.
                    start += step;
                } else {
                    ++start;
                }
            } while (end < k);

            // The intermediate images go through this same method and are deleted afterwards; 12
            // or fewer form one batch.
            Mat finalResult = this.stitchAll(tempFiles, false);
            for (File file : tempFiles) {
                file.delete();
            }

            return finalResult;
        }

        // A two-file set that fails once is tried a second time below.
        if (k == 2) {
            mat = this.stitchBatch(mats);
            if (mat != null) {
                return mat;
            }
        }

        mat = this.stitchBatch(mats);
        return mat;
    }

    public final void stitch2(List<File> inputFiles, boolean useRawMode) {
        Bitmap previewBmp = null;
        // An empty list triggers no callback at all; with files present, callback must already be
        // set.
        if (!inputFiles.isEmpty()) {
            this.stitchOk = true;
            this.callback.onStitchStart();
            new StringBuilder("Done writing disk. Starting stitching ").append(inputFiles.size()).append(" images");
            // useRawMode is the exhaustive flag: true keeps every file in a single batch.
            Mat stitchedPano = this.stitchAll(inputFiles, useRawMode);
            if (stitchedPano != null) {
                crop(stitchedPano.getNativeObjAddr());
                Date dateObject = new Date();
                // The JPEG is written under a timestamped name, read back into a Bitmap and
                // deleted, so only the Bitmap leaves this method.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.TRADITIONAL_CHINESE);
                if (!this.cacheDir.exists()) {
                    this.cacheDir.mkdir();
                }

                String outputFilePath = cacheDir.getPath() + File.separator + "pano" + dateFormatter.format(dateObject) + ".jpg";
                Imgcodecs.imwrite(outputFilePath, stitchedPano);
                stitchedPano.release();
                File savedFile = new File(outputFilePath);
                // Decoded only when the write left a non-empty file.
                if (savedFile.isFile() && savedFile.length() > 0L) {
                    previewBmp = BitmapFactory.decodeFile(outputFilePath);
                }

                savedFile.delete();
            }

            // After onStitchStart exactly one of onStitchDone or onStitchFinished follows, and
            // onStitchFinished gets stitchOk.
            if (previewBmp != null) {
                this.callback.onStitchDone(previewBmp);
            } else {
                this.callback.onStitchFinished(this.stitchOk);
            }
        }
    }
}
