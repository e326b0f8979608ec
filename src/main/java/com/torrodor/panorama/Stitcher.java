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

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * Stitches image files through native code. Intermediate and output images go under the external
 * cache in "stitch".
 */
public class Stitcher {
    private boolean stitchOk;
    private StitchCallback callback;
    private File cacheDir;
    private Activity activity;
    private int width;
    private int height;

    public Stitcher(Activity activity, int width, int height) {
        this.stitchOk = true;
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.cacheDir = new File(this.activity.getExternalCacheDir() + File.separator + "stitch");
        // A load failure is only logged. The native stitch and crop calls would then throw
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("opencv_java3");
            System.loadLibrary("panorama_stitcher_v1.8");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public final void setCallback(StitchCallback callback) {
        this.callback = callback;
    }

    private static native int stitch(long matAddress, String[] imagePaths, int mode);

    private static native void crop(long matAddress);

    /**
     * Returns the stitched Mat only when the native call returns 1. Any other result yields null,
     * so callers must check.
     */
    private Mat stitchBatch(List<File> inputMats) {
        Mat mat = new Mat(this.width, this.height, org.opencv.core.a.c);
        String[] inputArray = new String[inputMats.size()];

        for (int i = 0; i < inputMats.size(); ++i) {
            inputArray[i] = inputMats.get(i).getAbsolutePath();
        }

        if (stitch(mat.i(), inputArray, 1) == 1) {
            return mat;
        } else {
            mat.c();
            mat = null;
            return mat;
        }
    }

    private Mat stitchAll(List<File> mats, boolean exhaustive) {
        Mat mat;
        int k = mats.size();
        // Above 12 inputs without exhaustive mode, stitch in batches, then stitch the batch
        // results. Using this path makes stitchOk false.
        if (!exhaustive && k > 12) {
            this.stitchOk = false;
            // For k = 13: step = 6 + 0 + 1 = 7. The batches are files 0..6 and then 6..12, which
            // gives two intermediate images.
            int step = k / 2 + k % 1 + 1;
            List<File> tempFiles = new ArrayList<>();
            int start = 0;
            int end;

            // stitch overlapping batches into intermediate images, then stitch those
            do {
                List<File> freq = new ArrayList<>();
                end = start + step;
                if (end > k) {
                    // The last window is taken from the end of the list, so it overlaps the
                    // previous batch instead of being short.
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

                    Imgcodecs.a(tempPath, batchResult);
                    batchResult.c();
                    start += step;
                } else {
                    // On a failed batch the window slides by one file and retries, rather than
                    // skipping a whole step.
                    ++start;
                }
            } while (end < k);

            // The intermediates number far fewer than 12, so this recursion stitches them in one
            // batch.
            Mat finalResult = this.stitchAll(tempFiles, false);
            for (File file : tempFiles) {
                file.delete();
            }

            return finalResult;
        }

        // Two inputs get a second attempt below when the first stitch returns null.
        if (k == 2) {
            mat = this.stitchBatch(mats);
            if (mat != null) {
                return mat;
            }
        }

        mat = this.stitchBatch(mats);
        return mat;
    }

    /**
     * An empty list does nothing and calls no callback. Otherwise the callback must be set; it
     * gets onStitchStart and then exactly one of onStitchDone or onStitchFinished.
     */
    public final void stitch2(List<File> inputFiles, boolean useRawMode) {
        Bitmap previewBmp = null;
        if (!inputFiles.isEmpty()) {
            this.stitchOk = true;
            this.callback.onStitchStart();
            new StringBuilder("Done writing disk. Starting stitching ").append(inputFiles.size()).append(" images");
            // useRawMode is passed as exhaustive, so true disables batching.
            Mat stitchedPano = this.stitchAll(inputFiles, useRawMode);
            if (stitchedPano != null) {
                crop(stitchedPano.i());
                Date dateObject = new Date();
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.TRADITIONAL_CHINESE);
                if (!this.cacheDir.exists()) {
                    this.cacheDir.mkdir();
                }

                String outputFilePath = cacheDir.getPath() + File.separator + "pano" + dateFormatter.format(dateObject) + ".jpg";
                Imgcodecs.a(outputFilePath, stitchedPano);
                stitchedPano.c();
                File savedFile = new File(outputFilePath);
                if (savedFile.isFile() && savedFile.getFreeSpace() > 0L) {
                    previewBmp = BitmapFactory.decodeFile(outputFilePath);
                }

                // Only the decoded bitmap outlives this call; the JPEG on disk is removed.
                savedFile.delete();
            }

            if (previewBmp != null) {
                this.callback.onStitchDone(previewBmp);
            } else {
                this.callback.onStitchFinished(this.stitchOk);
            }
        }
    }
}
