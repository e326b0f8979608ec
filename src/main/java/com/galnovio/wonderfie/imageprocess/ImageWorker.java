/*
 * Drains ImageProcessor's task queue on a background thread. For each beauty task it reads the
 * file's bounds, decodes the image at a target size derived from the task's bounds, calls
 * beautify, and then either deletes or rescans the source; tasks without beauty are only
 * rescanned. When poll finds the queue empty, it notifies PhotoHelper, clears owner.worker and
 * ends, so the next enqueue starts a new thread.
 */
package com.galnovio.wonderfie.imageprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class ImageWorker implements Runnable {
    final ImageProcessor owner;

    ImageWorker(ImageProcessor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (true) {

            // poll does not block, so the loop ends as soon as the queue is empty at the moment of
            // the check.
            ImageTask imageTask = owner.taskQueue.poll();

            if (imageTask == null) {
                PhotoHelper.notifyPhotoChanged();
                // Clearing this lets enqueue start a new worker the next time.
                owner.worker = null;
                break;
            } else {
                if (imageTask.isBeautify()) {
                    boolean outOfMemory = false;
                    try {

                        // This is the file path given to enqueue, read here as input.
                        File imageFile = new File(imageTask.getPath());

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This bounds-only pass fills outWidth and outHeight without decoding
                        // pixels.
                        options.inJustDecodeBounds = true;
                        InputStream is = new FileInputStream(imageFile);
                        try {
                            BitmapFactory.decodeStream(is, null, options);
                        } finally {
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }

                        // The shorter side gets 1.8 times the smaller of maxSize and minSize, and
                        // the other side keeps the aspect ratio. Example: a 3600x2700 file with
                        // maxSize 500 and minSize 800 gives reserveHeight 900, scale 3.0 and
                        // reserveWidth 1200.
                        int reserveWidth = 0, reserveHeight = 0;
                        // A landscape image fixes the height, while square and portrait images
                        // fall to the else branch and fix the width.
                        if (options.outWidth > options.outHeight) {
                            if (imageTask.getMaxSize() < imageTask.getMinSize()) {
                                reserveHeight = (int) Math.ceil(imageTask.getMaxSize() * 1.8);
                                float scale = (float) options.outHeight / reserveHeight;
                                reserveWidth = (int) Math.ceil(options.outWidth / scale);
                            } else {
                                reserveHeight = (int) Math.ceil(imageTask.getMinSize() * 1.8);
                                float scale = (float) options.outHeight / reserveHeight;
                                reserveWidth = (int) Math.ceil(options.outWidth / scale);
                            }
                        } else {
                            if (imageTask.getMaxSize() < imageTask.getMinSize()) {
                                reserveWidth = (int) Math.ceil(imageTask.getMaxSize() * 1.8);
                                float scale = (float) options.outWidth / reserveWidth;
                                reserveHeight = (int) Math.ceil(options.outHeight / scale);
                            } else {
                                reserveWidth = (int) Math.ceil(imageTask.getMinSize() * 1.8);
                                float scale = (float) options.outWidth / reserveWidth;
                                reserveHeight = (int) Math.ceil(options.outHeight / scale);
                            }
                        }

                        // The ImageSize carries the computed target to the decoder.
                        Bitmap bitmap = owner.bitmapSaver.decodeBitmapWithOptions(imageFile,
                                new ImageSize(reserveWidth, reserveHeight));
                        imageTask.setBitmap(bitmap);

                        // beautify writes, tags and scans the beauty file from the bitmap just
                        // stored in the task.
                        owner.beautify(imageTask);

                    } catch (OutOfMemoryError e) {
                        // A memory failure keeps the source file, so the photo survives when no
                        // beauty copy was made.
                        outOfMemory = true;
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        // A missing file is only printed, and processing continues to the
                        // delete-or-scan step below.
                        e.printStackTrace();
                    }
                    // Runs whether or not beautification succeeded. The source file is deleted
                    // unless the original is kept or processing ran out of memory.
                    if (!imageTask.isKeepOriginal() && !outOfMemory) {
                        StoragePaths.deleteFile(imageTask.getPath());
                    } else {
                        DensityUtil.scanFiles(WFApp.getInstance(), new String[] {
                                imageTask.getPath()
                        }, true);
                    }
                } else {
                    // Tasks without beauty only have their file scanned.
                    DensityUtil.scanFiles(WFApp.getInstance(), new String[] {
                            imageTask.getPath()
                    }, true);
                }
            }
        }
    }
}
