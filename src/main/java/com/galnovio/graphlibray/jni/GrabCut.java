package com.galnovio.graphlibray.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.galnovio.graphlibray.util.MatBitmaps;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cut-out behind GrabCutView, done with OpenCV's Imgproc.grabCut. The user's strokes come as
 * an ARGB bitmap: green pixels are sure foreground, blue ones sure background; a red closed loop
 * (applyMask) marks the region, inside probable foreground, outside background. The labels of
 * the last cut (the GC_* values, image sized) are kept between cuts.
 */
public class GrabCut extends NativeBase {

	private static final int ITERATIONS = 3;

	private Mat image;
	private Mat mask;
	private Mat bgdModel = new Mat();
	private Mat fgdModel = new Mat();

	/**
	 * The picture to cut; any earlier labels are dropped.
	 */
	public void setImage(Bitmap bitmap) {
		Mat rgba = MatBitmaps.toMat(bitmap);
		release(image);
		image = new Mat();
		Imgproc.cvtColor(rgba, image, Imgproc.COLOR_RGBA2BGR);
		rgba.release();
		reset();
	}

	/**
	 * Cuts again with the strokes of strokeBitmap (mode is the tool that drew the last stroke: 0
	 * keep, 1 remove). Returns a copy of the strokes, or null when the cut fails; the labels then
	 * stay as they were.
	 */
	public Bitmap grabCut(Bitmap strokeBitmap, int mode) {
		if (image == null || strokeBitmap == null) {
			return null;
		}
		Mat labels = startLabels(strokeBitmap);
		if (!cut(labels, ITERATIONS)) {
			labels.release();
			return null;
		}
		release(mask);
		mask = labels;
		return strokeBitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Cuts from the strokes alone, as on a fresh picture (a restored session without its dash).
	 */
	public void process(Bitmap strokeBitmap, int iterations) {
		reset();
		Mat labels = startLabels(strokeBitmap);
		if (cut(labels, iterations)) {
			mask = labels;
		} else {
			labels.release();
		}
	}

	/**
	 * Cuts again from the current labels with the strokes put over them (after applyMask).
	 */
	public void refine(Bitmap strokeBitmap, int iterations) {
		Mat labels = startLabels(strokeBitmap);
		if (cut(labels, iterations)) {
			release(mask);
			mask = labels;
		} else {
			labels.release();
		}
	}

	/**
	 * Fills the red closed loop drawn in loopBitmap (5 px larger on each side than strokeBitmap,
	 * the loop drawn 5 px in) as the region: inside becomes probable foreground, outside
	 * background.
	 */
	public void applyMask(Bitmap strokeBitmap, Bitmap loopBitmap) {
		if (image == null) {
			return;
		}
		Mat loop = colourMask(loopBitmap, Color.RED);
		List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
		Imgproc.findContours(loop, contours, new Mat(), Imgproc.RETR_EXTERNAL,
				Imgproc.CHAIN_APPROX_NONE);
		loop.release();
		if (contours.isEmpty()) {
			return;
		}
		Mat region = Mat.zeros(loopBitmap.getHeight(), loopBitmap.getWidth(), CvType.CV_8UC1);
		Imgproc.fillPoly(region, contours, new Scalar(255));
		Mat inner = region.submat(new Rect(5, 5, strokeBitmap.getWidth(), strokeBitmap.getHeight()));
		Mat scaled = toImageSize(inner);
		if (mask == null) {
			mask = new Mat(image.size(), CvType.CV_8UC1);
		}
		mask.setTo(new Scalar(Imgproc.GC_BGD));
		mask.setTo(new Scalar(Imgproc.GC_PR_FGD), scaled);
		scaled.release();
		region.release();
	}

	/**
	 * The dashed outline of the current cut, as a transparent bitmap of strokeBitmap's size; null
	 * for a null bitmap.
	 */
	public Bitmap createResult(Bitmap strokeBitmap) {
		if (strokeBitmap == null) {
			return null;
		}
		return createDash(strokeBitmap);
	}

	public Bitmap createDash(Bitmap strokeBitmap) {
		int w = strokeBitmap.getWidth();
		int h = strokeBitmap.getHeight();
		Bitmap dash = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (mask == null) {
			return dash;
		}
		Mat fg = foreground(mask);
		Mat small = new Mat();
		Imgproc.resize(fg, small, new Size(w, h), 0, 0, Imgproc.INTER_NEAREST);
		List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
		Imgproc.findContours(small, contours, new Mat(), Imgproc.RETR_LIST,
				Imgproc.CHAIN_APPROX_NONE);
		int[] pixels = new int[w * h];
		for (MatOfPoint contour : contours) {
			org.opencv.core.Point[] points = contour.toArray();
			// Runs of 5 white then 5 black points make the dash.
			for (int i = 0; i < points.length; i++) {
				int x = (int) points[i].x;
				int y = (int) points[i].y;
				pixels[y * w + x] = (i / 5) % 2 == 0 ? Color.WHITE : Color.BLACK;
			}
		}
		dash.setPixels(pixels, 0, w, 0, 0, w, h);
		fg.release();
		small.release();
		return dash;
	}

	/**
	 * The labels of the current cut (GC_BGD, GC_FGD, GC_PR_BGD, GC_PR_FGD; image sized), or null
	 * before the first cut.
	 */
	public Mat getMask() {
		return mask;
	}

	/**
	 * Takes back labels saved from getMask; a missing or unreadable file drops the labels.
	 */
	public void loadMask(String path) {
		Mat loaded = Imgcodecs.imread(path, Imgcodecs.IMREAD_GRAYSCALE);
		reset();
		if (!loaded.empty()) {
			mask = loaded;
		}
	}

	/**
	 * Forgets the cut; the picture stays.
	 */
	public void reset() {
		release(mask);
		mask = null;
		bgdModel.release();
		fgdModel.release();
		bgdModel = new Mat();
		fgdModel = new Mat();
	}

	public void hvRelease() {
		reset();
		release(image);
		image = null;
	}

	/**
	 * The cut-out: the picture with the background transparent. The strokes of strokeBitmap win
	 * over the cut (green kept, blue dropped). When sourcePath names a readable picture, that
	 * picture is cut at its own size, else source. Null before the first cut.
	 */
	public Bitmap cutOut(Bitmap source, Bitmap strokeBitmap, int viewWidth, int viewHeight,
			String sourcePath) {
		if (mask == null) {
			return null;
		}
		Bitmap picture = null;
		if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
			picture = BitmapFactory.decodeFile(sourcePath);
		}
		if (picture == null) {
			picture = source;
		}
		Mat fg = foreground(mask);
		Mat keep = toImageSize(colourMask(strokeBitmap, Color.GREEN));
		Mat drop = toImageSize(colourMask(strokeBitmap, Color.BLUE));
		fg.setTo(new Scalar(255), keep);
		fg.setTo(new Scalar(0), drop);
		int w = picture.getWidth();
		int h = picture.getHeight();
		Mat alpha = new Mat();
		Imgproc.resize(fg, alpha, new Size(w, h), 0, 0, Imgproc.INTER_NEAREST);
		byte[] a = new byte[w * h];
		alpha.get(0, 0, a);
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			if (a[i] == 0) {
				pixels[i] = Color.TRANSPARENT;
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		fg.release();
		keep.release();
		drop.release();
		alpha.release();
		return result;
	}

	/**
	 * Labels to start a cut from: the current ones (else probable background, or probable
	 * foreground when no pixel is marked to keep), with the strokes as sure labels on top.
	 */
	private Mat startLabels(Bitmap strokeBitmap) {
		Mat keep = toImageSize(colourMask(strokeBitmap, Color.GREEN));
		Mat drop = toImageSize(colourMask(strokeBitmap, Color.BLUE));
		Mat labels;
		if (mask != null) {
			labels = mask.clone();
		} else {
			int rest = Core.countNonZero(keep) > 0 ? Imgproc.GC_PR_BGD : Imgproc.GC_PR_FGD;
			labels = new Mat(image.size(), CvType.CV_8UC1, new Scalar(rest));
		}
		labels.setTo(new Scalar(Imgproc.GC_FGD), keep);
		labels.setTo(new Scalar(Imgproc.GC_BGD), drop);
		keep.release();
		drop.release();
		return labels;
	}

	private boolean cut(Mat labels, int iterations) {
		try {
			Imgproc.grabCut(image, labels, new Rect(), bgdModel, fgdModel, iterations,
					Imgproc.GC_INIT_WITH_MASK);
			return true;
		} catch (RuntimeException e) {
			// OpenCV refuses a mask without both foreground and background samples.
			e.printStackTrace();
			return false;
		}
	}

	/** 255 where the labels say (probable) foreground, else 0. */
	private static Mat foreground(Mat labels) {
		Mat fg = new Mat();
		// GC_FGD is 1 and GC_PR_FGD 3: the odd labels.
		Mat one = new Mat(labels.size(), CvType.CV_8UC1, new Scalar(1));
		Core.bitwise_and(labels, one, fg);
		one.release();
		Core.multiply(fg, new Scalar(255), fg);
		return fg;
	}

	/** 255 where the bitmap has a pixel (antialiased edges too) of the given colour, else 0. */
	private static Mat colourMask(Bitmap bitmap, int colour) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] out = new byte[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			if (Color.alpha(p) > 0 && dominant(p) == colour) {
				out[i] = (byte) 255;
			}
		}
		Mat m = new Mat(h, w, CvType.CV_8UC1);
		m.put(0, 0, out);
		return m;
	}

	private static int dominant(int p) {
		int r = Color.red(p);
		int g = Color.green(p);
		int b = Color.blue(p);
		if (r > 127 && g < 128 && b < 128) {
			return Color.RED;
		}
		if (g > 127 && r < 128 && b < 128) {
			return Color.GREEN;
		}
		if (b > 127 && r < 128 && g < 128) {
			return Color.BLUE;
		}
		return 0;
	}

	/** Stretches a stroke-sized 0/255 mask to the picture's size. */
	private Mat toImageSize(Mat m) {
		if (m.cols() == image.cols() && m.rows() == image.rows()) {
			return m;
		}
		Mat scaled = new Mat();
		Imgproc.resize(m, scaled, image.size(), 0, 0, Imgproc.INTER_NEAREST);
		m.release();
		return scaled;
	}

	private static void release(Mat m) {
		if (m != null) {
			m.release();
		}
	}
}
