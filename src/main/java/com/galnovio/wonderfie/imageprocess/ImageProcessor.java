/*
 * Saves captured photos and applies a skin-beauty filter by passing OpenCV Mats to BeautyJni,
 * saving each result to disk, then scanning the file and notifying PhotoHelper. Callers either
 * hand over a decoded bitmap (process) or raw bytes (saveBytes). Both paths may save the original,
 * reduce the working bitmap to a bound of screen width times beautyScale, and then call beautify.
 * enqueue instead queues file paths in taskQueue for an ImageWorker thread, which decodes them and
 * calls beautify itself. The worker field is shared with that thread, which clears it when the
 * queue drains.
 */
package com.galnovio.wonderfie.imageprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.galnovio.graphlibray.jni.BeautyJni;
import com.galnovio.graphlibray.util.MatBitmaps;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

import org.opencv.core.Mat;

public final class ImageProcessor {
    /**
     * Created on the first getInstance call.
     */
    private static ImageProcessor instance;
    /**
     * Multiplier on screen width that caps the working bitmap before beautify; a 1080-pixel-wide
     * screen gives a cap of 1944.
     */
    private float beautyScale = 1.8f;
    private BeautyJni beautyJni = new BeautyJni();
    /**
     * Bounded to 100 tasks; put in enqueue blocks the caller while the queue is full.
     */
    ArrayBlockingQueue<ImageTask> taskQueue = new ArrayBlockingQueue<>(100);
    /**
     * ImageWorker decodes queued files through this decoder, which is built with ARGB_8888.
     */
    ImageDisplayer bitmapSaver = new ImageDisplayer(Bitmap.Config.ARGB_8888);

    /**
     * Non-null while an ImageWorker thread is running; the worker sets it back to null when it
     * finds the queue empty.
     */
    Thread worker;

    /*
     * Singleton
     */
    private ImageProcessor() {
    }

    public static ImageProcessor getInstance() {
        if (instance == null) {
            instance = new ImageProcessor();
        }
        return instance;
    }

    /**
     * Scale bitmap with minWidthOrHeight
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int minWidthOrHeight) {
        // Dividing by the shorter side makes that side equal to minWidthOrHeight while the other
        // keeps the aspect ratio, and smaller images are enlarged. Example: 3000x4000 with target
        // 1500 gives scale 2.0 and a 1500x2000 result.
        float scale;
        if (bitmap.getWidth() < bitmap.getHeight()) {
            scale = (float) bitmap.getWidth() / minWidthOrHeight;
        } else {
            scale = (float) bitmap.getHeight() / minWidthOrHeight;
        }

        // The false argument turns filtering off for this resize.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() / scale),
                (int) Math.ceil(bitmap.getHeight() / scale), false);
        return bitmap;
    }

    /**
     * Decode bitmap with minWidthOrHeight
     */
    private static Bitmap decodeScaled(File srcFile, BitmapFactory.Options opts, int minWidthOrHeight) throws FileNotFoundException {
        float scale;
        // Uses the same shorter-side rule as scaleBitmap, but works from the bounds already held
        // in opts instead of a decoded bitmap.
        if (opts.outWidth < opts.outHeight) {
            scale = (float) opts.outWidth / minWidthOrHeight;
        } else {
            scale = (float) opts.outHeight / minWidthOrHeight;
        }

        return BitmapFiles.decode(srcFile, (int) Math.ceil(opts.outWidth / scale),
                (int) Math.ceil(opts.outHeight / scale));
    }

    /**
     * Maps 90, 180 and 270 degrees to EXIF orientation codes 6, 3 and 8. Other values leave the
     * tag as it is, the attributes are still saved, and any failure is only printed.
     */
    private static void rotateExif(String path, int orientation) {
        try {
            ExifInterface exif = new ExifInterface(path);
            if (orientation == 90) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
            } else if (orientation == 180) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
            } else if (orientation == 270) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
            }
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Make image beauty, which saves image to disk.
     * 
     * @note throws out of memory error
     */
    final void beautify(ImageTask task) {
        int white = task.getWhiteLevel();
        int blur = task.getBlurLevel();
        // Both levels at zero means no effect is configured, so nothing is converted or saved.
        if (white != 0 || blur != 0) {
            BeautyJni jni = beautyJni;
            Bitmap bitmap = task.getBitmap();
            // The bitmap becomes a source Mat, BeautyJni writes into dstMat through the native
            // pointers, and the result is converted back. Both Mats are released after the copy to
            // free their native buffers.
            Mat srcMat = MatBitmaps.toMat(bitmap);
            Mat dstMat = new Mat();
            jni.beautySkin(srcMat.nativeObj, dstMat.nativeObj, blur, white, 0);
            Bitmap beauty = MatBitmaps.toBitmap(dstMat);
            dstMat.release();
            srcMat.release();
            // getOrCreateBeautyPath names this file with a _1.jpg suffix, separate from a
            // generated _0.jpg original.
            String path = task.getOrCreateBeautyPath();

            try {
                BitmapFiles.save(beauty, path, task.getSaveQuality());
                // -1 means unset and 0 needs no rotation, so only other values are written to
                // EXIF.
                if (task.getOrientation() != -1 && task.getOrientation() != 0) {
                    rotateExif(path, task.getOrientation());
                }
                // The scan and the PhotoHelper notice run only after a successful save; an
                // IOException skips both.
                DensityUtil.scanFiles(WFApp.getInstance(), new String[] {
                        path
                }, true);
                PhotoHelper.notifyPhotoChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Process image with beauty effect. The result is:
     * <ul>
     *   <li>Beauty image is saved to disk when a beauty effect is enabled.</li>
     *   <li>Original image is saved to disk if task.isKeepOriginal()</li>
     *   <li>Reduced image is kept in task's bitmap var</li>
     * </ul>
     * 
     * @note Can only process small images or out of memory
     */
    public final void process(ImageTask task) {
        // The original is saved first, at full size, before the bitmap may be replaced by a
        // smaller copy below.
        if (task.isKeepOriginal()) {
            Bitmap bitmap = task.getBitmap();
            String originPath = task.getOrCreatePath();
            // getMinSizeLimit returns the task's quality field, 100 by default, which is used here
            // as the save quality.
            int quality = task.getMinSizeLimit();

            try {
                BitmapFiles.save(bitmap, originPath, quality);
                DensityUtil.scanFiles(WFApp.getInstance(), new String[] {
                        originPath
                }, true);
                PhotoHelper.notifyPhotoChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (task.isBeautify()) {
            // Screen width comes from the top activity; when there is none, resizing is skipped
            // and beautify runs on the bitmap as given.
            BaseActivity activity = ActivityStack.getInstance().getTopActivity();

            if (activity != null) {
                Bitmap bitmap = task.getBitmap();
                int screenWidth = DeviceUtils.getScreenWidth(activity);
                try {
                    int reserveWidth = task.getMaxSize();
                    // reserveWidth becomes the smaller of maxSize and screenWidth times
                    // beautyScale; for example, maxSize 2400 on a 1080-wide screen gives 1944.
                    if (reserveWidth > screenWidth * beautyScale) {
                        reserveWidth = (int) (screenWidth * beautyScale);
                    }
                    boolean needToCompress = false;
                    // Compresses only when the shorter side exceeds reserveWidth. Square images
                    // are handled by the first test.
                    if (bitmap.getWidth() <= bitmap.getHeight() && bitmap.getWidth() > reserveWidth) {
                        needToCompress = true;
                    } else if (bitmap.getWidth() > bitmap.getHeight()
                            && bitmap.getHeight() > reserveWidth) {
                        needToCompress = true;
                    }
                    if (needToCompress) {
                        // The scaled copy is stored in the task before the old bitmap is recycled,
                        // so the task never holds the recycled one.
                        Bitmap scaledBitmap = scaleBitmap(bitmap, reserveWidth);
                        task.setBitmap(scaledBitmap);
                        bitmap.recycle();
                        System.gc();
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // After an OutOfMemoryError the fallback scales to the plain screen width,
                        // a smaller target; a second failure leaves the task's bitmap unchanged.
                        Bitmap reservedBitmap = scaleBitmap(bitmap, screenWidth);
                        task.setBitmap(reservedBitmap);
                        bitmap.recycle();
                        System.gc();
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                    }
                }
            }

            try {
                // Errors from beautify are only printed, so process returns normally with the
                // reduced bitmap still in the task.
                beautify(task);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Process the bytes with task.
     */
    public final void saveBytes(ImageTask task, byte[] bytes) {
        try {
            // The bytes are written unchanged to the task path, generated if none is set, before
            // any decoding.
            File imageFile = new File(task.getOrCreatePath());
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                fos.write(bytes, 0, bytes.length);
                fos.flush();
            } finally {
                fos.close();
            }

            // Only a kept raw file gets its EXIF rotation and a media scan.
            if (task.isKeepOriginal()) {
                if (task.getOrientation() != -1 && task.getOrientation() != 0) {
                    rotateExif(task.getPath(), task.getOrientation());
                }
                DensityUtil.scanFiles(WFApp.getInstance(), new String[] {
                        task.getPath()
                }, true);
                PhotoHelper.notifyPhotoChanged();
            }

            if (task.isBeautify()) {
                BaseActivity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null) {
                    int screenWidth = DeviceUtils.getScreenWidth(activity);
                    try {
                        // opts supplies outWidth and outHeight for the target computation below.
                        BitmapFactory.Options opts = BitmapFiles.readOptions(imageFile);
                        // Same cap as in process: the smaller of maxSize and screenWidth times
                        // beautyScale.
                        int reserveWidth = task.getMaxSize();
                        if (reserveWidth > screenWidth * beautyScale) {
                            reserveWidth = (int) (screenWidth * beautyScale);
                        }
                        // reserveWidth is lowered to the source's shorter side, so the decode never
                        // targets more than the file holds.
                        if (opts.outWidth <= opts.outHeight && opts.outWidth < reserveWidth) {
                            reserveWidth = opts.outWidth;
                        } else if (opts.outWidth > opts.outHeight
                                && opts.outHeight < reserveWidth) {
                            reserveWidth = opts.outHeight;
                        }
                        // Example: a 4000x3000 file with reserveWidth 1500 gives scale 2.0 and a
                        // 2000x1500 decode.
                        Bitmap reservedBitmap = decodeScaled(imageFile, opts, reserveWidth);
                        task.setBitmap(reservedBitmap);
                        System.gc();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures other than memory errors retry once with the plain screen width
                        // as target; an OutOfMemoryError is not retried and leaves the task's
                        // bitmap unchanged.
                        try {
                            BitmapFactory.Options opts = BitmapFiles.readOptions(imageFile);
                            Bitmap reservedBitmap = decodeScaled(imageFile, opts, screenWidth);
                            task.setBitmap(reservedBitmap);
                            System.gc();
                        } catch (OutOfMemoryError e1) {
                            e1.printStackTrace();
                        } catch (Exception inError) {
                            inError.printStackTrace();
                        }
                    }
                }

                try {
                    // Called even when no new bitmap was decoded; any failure is caught here.
                    beautify(task);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The raw file is removed here once beautification is done.
                if (!task.isKeepOriginal()) {
                    // Runs even when beautify threw, because its errors are caught above.
                    imageFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Push task into queue and start the worker if it is not running.
     */
    public final void enqueue(String originalFilePath, int minWidthOrHeight, int quality) {
        // The second and third arguments become ImageTask's maxSize and minSize, and ImageWorker
        // uses the smaller of the two to pick its decode target.
        ImageTask task = new ImageTask(originalFilePath, minWidthOrHeight, quality);
        try {
            // An interrupt while waiting drops this task, but the worker check below still runs.
            taskQueue.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A thread starts only when no worker is recorded; the worker clears the field itself when
        // it exits.
        if (worker == null) {
            worker = new Thread(new ImageWorker(this));
            worker.start();
        }
    }

}
