/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): the
 * mosaic frame processor. The library aligned each preview frame into a mosaic as the dock turned;
 * this one keeps each new preview frame the camera holder has while capture runs and, when the
 * mosaic is asked for, hands them to the app's Java stitcher (com.torrodor.panorama.Stitcher, on
 * OpenCV, loaded through the app's NativeBase) in the camera's activity's cache. The finished
 * mosaic is NV21 followed by its width and height as two big-endian ints, as the library gave it.
 */
package com.android.camera.panorama;

import android.graphics.Bitmap;

import com.galnovio.graphlibray.jni.NativeBase;
import com.torrodor.panorama.StitchCallback;
import com.torrodor.panorama.Stitcher;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class e extends NativeBase implements StitchCallback {
    /** The library's mosaic holds at most this many frames; the listener hears "full" then. */
    static final int MAX_FRAMES = 100;

    private final int width;
    private final int height;
    private final List<byte[]> frames = new ArrayList<>();
    private long lastFrame;
    private f listener;
    private byte[] mosaic;
    private Bitmap stitched;
    private volatile boolean cancelled;
    private volatile int progress;

    /** bufferSize is the size of one preview frame buffer the library allocated; frames are copied here as they come. */
    public e(int width, int height, int bufferSize) {
        this.width = width;
        this.height = height;
    }

    /** Initialises the mosaic (after the frame processor is built or the activity resumes). */
    public synchronized void a() {
        c();
        lastFrame = c.a().frameNumber;
    }

    public void a(f listener) {
        this.listener = listener;
    }

    /** The progress of the mosaic being made, 0..100; true asks it to stop. */
    public int a(boolean cancel) {
        if (cancel) {
            cancelled = true;
        }
        return progress;
    }

    /** Frees the frames (the activity is paused). */
    public synchronized void b() {
        frames.clear();
        mosaic = null;
    }

    /**
     * Makes the mosaic of the frames kept so far: 0 when there is one, -1 when they do not stitch,
     * -2 when it was cancelled. highRes makes no difference here.
     */
    public int b(boolean highRes) {
        List<byte[]> shots;
        synchronized (this) {
            if (mosaic != null) {
                return 0;
            }
            shots = new ArrayList<>(frames);
        }
        progress = 0;
        File dir = new File(c.a().activity.getExternalCacheDir(), "mosaic");
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < shots.size(); i++) {
            Mat yuv = new Mat(height * 3 / 2, width, CvType.CV_8UC1);
            yuv.put(0, 0, shots.get(i));
            Mat bgr = new Mat();
            Imgproc.cvtColor(yuv, bgr, Imgproc.COLOR_YUV2BGR_NV21);
            File file = new File(dir, "frame" + i + ".jpg");
            Imgcodecs.imwrite(file.getAbsolutePath(), bgr);
            files.add(file);
        }
        progress = 50;
        stitched = null;
        Stitcher stitcher = new Stitcher(c.a().activity, width, height);
        stitcher.setCallback(this);
        stitcher.stitch2(files, false);
        for (File file : files) {
            file.delete();
        }
        progress = 100;
        if (cancelled) {
            return -2;
        }
        if (stitched == null) {
            return -1;
        }
        byte[] nv21 = toNv21(stitched);
        synchronized (this) {
            mosaic = nv21;
        }
        return 0;
    }

    /** Starts a new mosaic. */
    public synchronized void c() {
        frames.clear();
        mosaic = null;
        cancelled = false;
        progress = 0;
    }

    /** The finished mosaic: NV21, then width and height as big-endian ints. */
    public synchronized byte[] d() {
        return mosaic;
    }

    /** Takes the camera's newest preview frame into the mosaic and reports progress. */
    public void e() {
        boolean full;
        synchronized (this) {
            c holder = c.a();
            byte[] frame = holder.takeFrame(lastFrame);
            if (frame == null || frames.size() >= MAX_FRAMES) {
                return;
            }
            lastFrame = holder.frameNumber;
            frames.add(frame.clone());
            full = frames.size() >= MAX_FRAMES;
        }
        if (listener != null) {
            listener.a(full);
        }
    }

    @Override
    public void onStitchStart() {
    }

    @Override
    public void onStitchDone(Bitmap bitmap) {
        stitched = bitmap;
    }

    @Override
    public void onStitchFinished(boolean stitchOk) {
        stitched = null;
    }

    private static byte[] toNv21(Bitmap bitmap) {
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2 + 8];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = argb[y * w + x];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uv + (y / 2) * w + x] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv + (y / 2) * w + x + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        int t = w * h * 3 / 2;
        out[t] = (byte) (w >>> 24);
        out[t + 1] = (byte) (w >>> 16);
        out[t + 2] = (byte) (w >>> 8);
        out[t + 3] = (byte) w;
        out[t + 4] = (byte) (h >>> 24);
        out[t + 5] = (byte) (h >>> 16);
        out[t + 6] = (byte) (h >>> 8);
        out[t + 7] = (byte) h;
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
