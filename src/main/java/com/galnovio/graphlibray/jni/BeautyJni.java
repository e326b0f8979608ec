package com.galnovio.graphlibray.jni;

import android.content.Context;
import android.graphics.Bitmap;

import com.galnovio.graphlibray.effect.Effect;
import com.galnovio.graphlibray.effect.EffectProcessor;
import com.galnovio.graphlibray.util.MatBitmaps;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.photo.Photo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The beauty tools (was native): face detection, skin smoothing and whitening, eye enlarger,
 * slimming, acne removal and the colour adjustments, done on OpenCV. Mats are passed by their
 * native address (Mat.nativeObj) and hold RGBA pixels.
 * <p>
 * Real face landmarks (stasm) can't be had: detectFace finds the face with the Haar cascade (and
 * the eyes with the eye cascades when they are found inside it) and derives the landmark points
 * the tools need from those rectangles. The landmarks are kept for the whole app, as the native
 * library kept them: the committed set and a working copy (featureTmp) that the hand tools edit
 * and commit.
 */
public class BeautyJni extends NativeBase {

	// Landmark points, x and y each: eyes, cheeks, nose tip, chin, face rectangle corners.
	private static final int LEFT_EYE = 0, RIGHT_EYE = 2, LEFT_CHEEK = 4, RIGHT_CHEEK = 6,
			NOSE = 8, CHIN = 10, FACE_LEFT_TOP = 12, FACE_RIGHT_BOTTOM = 14, LANDMARK_SIZE = 16;

	private static final String FACE_MODEL = "face.xml";
	private static final String LEFT_EYE_MODEL = "lefteye.xml";
	private static final String RIGHT_EYE_MODEL = "righteye.xml";

	/** Strength of one tap of the hand enlarger and of the breast tool at 100. */
	private static final float TAP_ENLARGE = 0.3F;
	private static final float BREAST_ENLARGE = 0.5F;

	private static float[] feature;
	private static float[] featureTmp;
	/** 1 while the enlarger screen is open: its taps then also move the landmarks they cover. */
	private static int dealType;

	private Bitmap bitmap;

	/**
	 * Copies the three cascades from res/raw into dir, once.
	 */
	public static void prepareModels(Context context, String dir, int faceModel, int leftEyeModel,
			int rightEyeModel) {
		copyRaw(context, faceModel, new File(dir, FACE_MODEL));
		copyRaw(context, leftEyeModel, new File(dir, LEFT_EYE_MODEL));
		copyRaw(context, rightEyeModel, new File(dir, RIGHT_EYE_MODEL));
	}

	private static void copyRaw(Context context, int resId, File target) {
		if (target.exists()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(resId);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			if (out != null) {
				closeQuietly(out);
				target.delete();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void releaseMat(Mat mat) {
		mat.release();
	}

	/** A Mat over the caller's native Mat; it never frees it (the caller's Mat does). */
	private static Mat borrow(long address) {
		return new Mat(address) {
			@Override
			protected void finalize() {
			}
		};
	}

	/**
	 * The largest face in a grey picture, or null, with the face model in modelDir.
	 */
	static Rect findFace(Mat gray, String modelDir) {
		CascadeClassifier classifier = new CascadeClassifier(new File(modelDir, FACE_MODEL).getPath());
		if (classifier.empty()) {
			return null;
		}
		MatOfRect faces = new MatOfRect();
		int minSide = Math.max(24, Math.min(gray.cols(), gray.rows()) / 8);
		classifier.detectMultiScale(gray, faces, 1.1, 3, 0, new Size(minSide, minSide), new Size());
		Rect best = null;
		for (Rect r : faces.toArray()) {
			if (best == null || r.area() > best.area()) {
				best = r;
			}
		}
		faces.release();
		return best;
	}

	private static Mat toGray(Mat rgba) {
		Mat gray = new Mat();
		Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
		Imgproc.equalizeHist(gray, gray);
		return gray;
	}

	/**
	 * Looks for a face in the RGBA picture; when one is found its landmarks become the committed
	 * set (and the working copy). Returns whether a face was found.
	 */
	public boolean detectFace(long rgbaAddress, String modelDir) {
		Mat gray = toGray(borrow(rgbaAddress));
		Rect face = findFace(gray, modelDir);
		if (face == null) {
			gray.release();
			feature = null;
			featureTmp = null;
			return false;
		}
		float x = face.x, y = face.y, w = face.width, h = face.height;
		float[] points = new float[LANDMARK_SIZE];
		// The subject's right eye is on the picture's left.
		Point leftEye = findEye(gray, new Rect(face.x, face.y, face.width / 2, face.height / 2),
				new File(modelDir, RIGHT_EYE_MODEL).getPath());
		Point rightEye = findEye(gray, new Rect(face.x + face.width / 2, face.y, face.width / 2,
				face.height / 2), new File(modelDir, LEFT_EYE_MODEL).getPath());
		setPoint(points, LEFT_EYE, leftEye != null ? leftEye : new Point(x + 0.3 * w, y + 0.38 * h));
		setPoint(points, RIGHT_EYE, rightEye != null ? rightEye : new Point(x + 0.7 * w, y + 0.38 * h));
		setPoint(points, LEFT_CHEEK, new Point(x + 0.12 * w, y + 0.68 * h));
		setPoint(points, RIGHT_CHEEK, new Point(x + 0.88 * w, y + 0.68 * h));
		setPoint(points, NOSE, new Point(x + 0.5 * w, y + 0.6 * h));
		setPoint(points, CHIN, new Point(x + 0.5 * w, y + h));
		setPoint(points, FACE_LEFT_TOP, new Point(x, y));
		setPoint(points, FACE_RIGHT_BOTTOM, new Point(x + w, y + h));
		gray.release();
		feature = points;
		featureTmp = points.clone();
		return true;
	}

	private static Point findEye(Mat gray, Rect area, String model) {
		CascadeClassifier classifier = new CascadeClassifier(model);
		if (classifier.empty() || area.width < 8 || area.height < 8) {
			return null;
		}
		Mat roi = gray.submat(area);
		MatOfRect eyes = new MatOfRect();
		classifier.detectMultiScale(roi, eyes);
		Rect[] found = eyes.toArray();
		eyes.release();
		if (found.length == 0) {
			return null;
		}
		Rect eye = found[0];
		return new Point(area.x + eye.x + eye.width / 2.0, area.y + eye.y + eye.height / 2.0);
	}

	private static void setPoint(float[] points, int index, Point p) {
		points[index] = (float) p.x;
		points[index + 1] = (float) p.y;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setDealType(int type) {
		dealType = type;
	}

	public float[] getFeatureTmp() {
		return featureTmp;
	}

	public void setFeatureTmp(float[] points) {
		featureTmp = points;
	}

	/** The working landmarks go back to the committed set. */
	public void resetFeatureTmp() {
		featureTmp = feature == null ? null : feature.clone();
	}

	/** The working landmarks become the committed set. */
	public void commitFeatureTmp() {
		feature = featureTmp == null ? null : featureTmp.clone();
	}

	/**
	 * The beauty levels (each 0 to 100) applied to a copy of src: whitening and skin smoothing
	 * on the skin, and, with a face, slimming of the cheeks, eye enlarging and acne removal.
	 */
	public Bitmap beautify(Bitmap src, int whiten, int blur, int slimming, int enlarger, int acne) {
		Mat rgba = MatBitmaps.toMat(src);
		float[] points = feature;
		if (points != null) {
			float faceWidth = points[FACE_RIGHT_BOTTOM] - points[FACE_LEFT_TOP];
			if (acne > 0) {
				removeSpots(rgba, points, acne);
			}
			if (slimming > 0) {
				float shift = faceWidth * 0.08F * slimming / 100F;
				float radius = faceWidth * 0.3F;
				for (int cheek : new int[] {LEFT_CHEEK, RIGHT_CHEEK}) {
					float cx = points[cheek], cy = points[cheek + 1];
					float dx = points[NOSE] - cx, dy = points[NOSE + 1] - cy;
					float len = (float) Math.sqrt(dx * dx + dy * dy);
					warpInPlace(rgba, cx, cy, cx + dx / len * shift, cy + dy / len * shift, radius, 0);
				}
			}
			if (enlarger > 0) {
				float radius = faceWidth * 0.15F;
				for (int eye : new int[] {LEFT_EYE, RIGHT_EYE}) {
					warpInPlace(rgba, points[eye], points[eye + 1], 0, 0, radius,
							0.4F * enlarger / 100F);
				}
			}
		}
		Mat result = new Mat();
		skin(rgba, result, blur, whiten, 0);
		Bitmap bitmap = MatBitmaps.toBitmap(result);
		result.release();
		rgba.release();
		return bitmap;
	}

	/**
	 * Skin smoothing (blur) and whitening (white), each 0 to 100, and a warmer tone (ruddy) on
	 * the skin of the RGBA picture at srcAddress, written to dstAddress.
	 */
	public void beautySkin(long srcAddress, long dstAddress, int blur, int white, int ruddy) {
		skin(borrow(srcAddress), borrow(dstAddress), blur, white, ruddy);
	}

	private static void skin(Mat rgba, Mat dst, int blur, int white, int ruddy) {
		Mat rgb = new Mat();
		Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
		Mat weight = skinWeight(rgb);
		Mat out = rgb.clone();
		if (blur > 0) {
			Mat smooth = new Mat();
			Imgproc.bilateralFilter(rgb, smooth, 9, 20 + blur * 0.8, 5 + blur * 0.1);
			blend(out, smooth, weight, blur / 100.0);
			smooth.release();
		}
		if (white > 0 || ruddy > 0) {
			// Whitening lifts the tones on a log curve, stronger with the level.
			double base = 1 + white * 0.2;
			Mat lut = new Mat(1, 256, CvType.CV_8UC3);
			byte[] table = new byte[256 * 3];
			for (int i = 0; i < 256; i++) {
				double v = white > 0 ? 255 * Math.log(i / 255.0 * (base - 1) + 1) / Math.log(base) : i;
				table[i * 3] = (byte) Math.min(255, Math.round(v + ruddy * 0.3));
				table[i * 3 + 1] = (byte) Math.min(255, Math.round(v));
				table[i * 3 + 2] = (byte) Math.min(255, Math.round(v));
			}
			lut.put(0, 0, table);
			Mat bright = new Mat();
			Core.LUT(out, lut, bright);
			blend(out, bright, weight, 1.0);
			bright.release();
			lut.release();
		}
		List<Mat> channels = new ArrayList<Mat>();
		Core.split(rgba, channels);
		List<Mat> merged = new ArrayList<Mat>();
		Core.split(out, merged);
		merged.add(channels.get(3));
		Core.merge(merged, dst);
		for (Mat m : channels) {
			m.release();
		}
		for (Mat m : merged) {
			m.release();
		}
		weight.release();
		out.release();
		rgb.release();
	}

	/** 0 to 1 per pixel: how much the pixel is skin (YCrCb range, softened). */
	private static Mat skinWeight(Mat rgb) {
		Mat ycrcb = new Mat();
		Imgproc.cvtColor(rgb, ycrcb, Imgproc.COLOR_RGB2YCrCb);
		Mat mask = new Mat();
		Core.inRange(ycrcb, new Scalar(40, 133, 77), new Scalar(255, 173, 127), mask);
		Imgproc.GaussianBlur(mask, mask, new Size(5, 5), 0);
		Mat weight = new Mat();
		mask.convertTo(weight, CvType.CV_32F, 1 / 255.0);
		Imgproc.cvtColor(weight, weight, Imgproc.COLOR_GRAY2RGB);
		mask.release();
		ycrcb.release();
		return weight;
	}

	/** out = out * (1 - w * amount) + layer * w * amount. */
	private static void blend(Mat out, Mat layer, Mat weight, double amount) {
		Mat a = new Mat(), b = new Mat(), w = new Mat(), inv = new Mat();
		out.convertTo(a, CvType.CV_32FC3);
		layer.convertTo(b, CvType.CV_32FC3);
		Core.multiply(weight, new Scalar(amount, amount, amount), w);
		w.convertTo(inv, -1, -1, 1);
		Core.multiply(a, inv, a);
		Core.multiply(b, w, b);
		Core.add(a, b, a);
		a.convertTo(out, CvType.CV_8UC3);
		a.release();
		b.release();
		w.release();
		inv.release();
	}

	/** Dark spots inside the face, darker than their surroundings by a level-dependent step. */
	private static void removeSpots(Mat rgba, float[] points, int level) {
		Rect face = new Rect(new Point(points[FACE_LEFT_TOP], points[FACE_LEFT_TOP + 1]),
				new Point(points[FACE_RIGHT_BOTTOM], points[FACE_RIGHT_BOTTOM + 1]));
		face = intersect(face, rgba);
		if (face.width < 8 || face.height < 8) {
			return;
		}
		Mat rgb = new Mat();
		Imgproc.cvtColor(rgba.submat(face), rgb, Imgproc.COLOR_RGBA2RGB);
		Mat gray = new Mat();
		Imgproc.cvtColor(rgb, gray, Imgproc.COLOR_RGB2GRAY);
		Mat background = new Mat();
		int k = Math.max(3, (face.width / 12) | 1);
		Imgproc.medianBlur(gray, background, k);
		Mat diff = new Mat();
		Core.subtract(background, gray, diff);
		Mat mask = new Mat();
		Imgproc.threshold(diff, mask, 45 - level * 0.3, 255, Imgproc.THRESH_BINARY);
		// Only small blobs are spots: eyes, brows and the mouth are larger.
		keepSmallBlobs(mask, Math.PI * Math.pow(face.width * 0.02, 2));
		Imgproc.dilate(mask, mask, Mat.ones(3, 3, CvType.CV_8U));
		if (Core.countNonZero(mask) > 0) {
			Photo.inpaint(rgb, mask, rgb, 3, Photo.INPAINT_TELEA);
			copyRgbInto(rgb, rgba.submat(face));
		}
		mask.release();
		diff.release();
		background.release();
		gray.release();
		rgb.release();
	}

	private static void keepSmallBlobs(Mat mask, double maxArea) {
		Mat labels = new Mat();
		Mat stats = new Mat();
		Mat centroids = new Mat();
		int count = Imgproc.connectedComponentsWithStats(mask, labels, stats, centroids);
		boolean[] small = new boolean[count];
		for (int i = 1; i < count; i++) {
			small[i] = stats.get(i, Imgproc.CC_STAT_AREA)[0] <= maxArea;
		}
		int[] ids = new int[(int) labels.total()];
		labels.get(0, 0, ids);
		byte[] pixels = new byte[ids.length];
		for (int i = 0; i < ids.length; i++) {
			pixels[i] = small[ids[i]] ? (byte) 255 : 0;
		}
		mask.put(0, 0, pixels);
		centroids.release();
		stats.release();
		labels.release();
	}

	private static Rect intersect(Rect r, Mat image) {
		int x0 = Math.max(0, r.x), y0 = Math.max(0, r.y);
		int x1 = Math.min(image.cols(), r.x + r.width), y1 = Math.min(image.rows(), r.y + r.height);
		return new Rect(x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
	}

	/** RGB pixels into an RGBA region, keeping its alpha. */
	private static void copyRgbInto(Mat rgb, Mat rgbaRegion) {
		List<Mat> target = new ArrayList<Mat>();
		Core.split(rgbaRegion, target);
		List<Mat> source = new ArrayList<Mat>();
		Core.split(rgb, source);
		source.add(target.get(3));
		Mat merged = new Mat();
		Core.merge(source, merged);
		merged.copyTo(rgbaRegion);
		merged.release();
	}

	/**
	 * Removes the spot at (x, y): the disc of the radius is filled in from its surroundings.
	 */
	public void acne(long rgbaAddress, int x, int y, int radius) {
		Mat rgba = borrow(rgbaAddress);
		Mat rgb = new Mat();
		Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
		Mat mask = Mat.zeros(rgb.size(), CvType.CV_8UC1);
		Imgproc.circle(mask, new Point(x, y), Math.max(1, radius), new Scalar(255), -1);
		Photo.inpaint(rgb, mask, rgb, 3, Photo.INPAINT_TELEA);
		copyRgbInto(rgb, rgba);
		mask.release();
		rgb.release();
	}

	/**
	 * Bulges the picture around (x, y) within the radius.
	 */
	public void enlarger(long srcAddress, long dstAddress, int x, int y, int radius) {
		Mat dst = borrow(dstAddress);
		borrow(srcAddress).copyTo(dst);
		warpInPlace(dst, x, y, 0, 0, radius, TAP_ENLARGE);
		if (dealType == 1) {
			moveLandmarks(x, y, 0, 0, radius, TAP_ENLARGE);
		}
	}

	/**
	 * Pushes the picture along the drag from (sx, sy) to (ex, ey) within the radius.
	 */
	public void slimming(long srcAddress, long dstAddress, int sx, int sy, int ex, int ey,
			int radius) {
		Mat dst = borrow(dstAddress);
		borrow(srcAddress).copyTo(dst);
		warpInPlace(dst, sx, sy, ex, ey, radius, 0);
		moveLandmarks(sx, sy, ex, ey, radius, 0);
	}

	/**
	 * Bulges the two circles (a zero radius leaves one out); shape 0 to 100 is the strength.
	 */
	public void breast(long srcAddress, long dstAddress, int x1, int y1, int r1, int x2, int y2,
			int r2, int shape) {
		Mat dst = borrow(dstAddress);
		borrow(srcAddress).copyTo(dst);
		float strength = BREAST_ENLARGE * shape / 100F;
		if (r1 > 0) {
			warpInPlace(dst, x1, y1, 0, 0, r1, strength);
		}
		if (r2 > 0) {
			warpInPlace(dst, x2, y2, 0, 0, r2, strength);
		}
	}

	/**
	 * One local warp of the picture around (cx, cy) within the radius: a bulge when enlarge is
	 * above 0, otherwise a push of the content from (cx, cy) towards (ex, ey).
	 */
	private static void warpInPlace(Mat image, float cx, float cy, float ex, float ey, float radius,
			float enlarge) {
		Rect area = intersect(new Rect((int) Math.floor(cx - radius), (int) Math.floor(cy - radius),
				(int) Math.ceil(radius * 2) + 1, (int) Math.ceil(radius * 2) + 1), image);
		if (area.width == 0 || area.height == 0) {
			return;
		}
		float[] mapX = new float[area.width * area.height];
		float[] mapY = new float[mapX.length];
		for (int j = 0; j < area.height; j++) {
			for (int i = 0; i < area.width; i++) {
				float[] source = sourceOf(area.x + i, area.y + j, cx, cy, ex, ey, radius, enlarge);
				mapX[j * area.width + i] = source[0];
				mapY[j * area.width + i] = source[1];
			}
		}
		Mat mx = new Mat(area.height, area.width, CvType.CV_32FC1);
		Mat my = new Mat(area.height, area.width, CvType.CV_32FC1);
		mx.put(0, 0, mapX);
		my.put(0, 0, mapY);
		Mat source = image.clone();
		Mat warped = new Mat();
		Imgproc.remap(source, warped, mx, my, Imgproc.INTER_LINEAR, Core.BORDER_REPLICATE, new Scalar(0));
		warped.copyTo(image.submat(area));
		warped.release();
		source.release();
		mx.release();
		my.release();
	}

	/** Where the pixel (px, py) takes its colour from, for warpInPlace. */
	private static float[] sourceOf(float px, float py, float cx, float cy, float ex, float ey,
			float radius, float enlarge) {
		float dx = px - cx, dy = py - cy;
		float d2 = dx * dx + dy * dy;
		float r2 = radius * radius;
		if (d2 >= r2) {
			return new float[] {px, py};
		}
		if (enlarge > 0) {
			float t = d2 / r2;
			float factor = 1 - enlarge * (1 - t);
			return new float[] {cx + dx * factor, cy + dy * factor};
		}
		float mx = ex - cx, my = ey - cy;
		float w = (r2 - d2) / (r2 - d2 + mx * mx + my * my);
		w = w * w;
		return new float[] {px - w * mx, py - w * my};
	}

	/** The working landmarks follow a warp: each point goes where its content moved. */
	private static void moveLandmarks(float cx, float cy, float ex, float ey, float radius,
			float enlarge) {
		if (featureTmp == null) {
			return;
		}
		float[] points = featureTmp.clone();
		for (int i = 0; i < points.length; i += 2) {
			float dx = points[i] - cx, dy = points[i + 1] - cy;
			float d2 = dx * dx + dy * dy;
			float r2 = radius * radius;
			if (d2 < r2) {
				if (enlarge > 0) {
					// The content at distance d shows at d / factor.
					float factor = 1 - enlarge * (1 - d2 / r2);
					points[i] = cx + dx / factor;
					points[i + 1] = cy + dy / factor;
				} else {
					float w = (r2 - d2) / r2;
					points[i] += w * w * (ex - cx);
					points[i + 1] += w * w * (ey - cy);
				}
			}
		}
		featureTmp = points;
	}

	/**
	 * The colour adjustments (127 leaves each as it is, 0 to 255) and the filter applied to a copy
	 * of src: brightness shifts, contrast scales around the middle grey, saturation scales and hue
	 * turns the colours.
	 */
	public Bitmap process(Bitmap src, int brightness, int contrast, int saturation, int hue,
			Effect effect) {
		Mat rgba = MatBitmaps.toMat(src);
		if (effect != null) {
			EffectProcessor.applyEffect(rgba, effect);
		}
		List<Mat> channels = new ArrayList<Mat>();
		Core.split(rgba, channels);
		Mat alpha = channels.remove(3);
		Mat rgb = new Mat();
		Core.merge(channels, rgb);
		double gain = contrast / 127.0;
		rgb.convertTo(rgb, -1, gain, 128 * (1 - gain) + (brightness - 127));
		if (saturation != 127 || hue != 127) {
			Mat hsv = new Mat();
			Imgproc.cvtColor(rgb, hsv, Imgproc.COLOR_RGB2HSV_FULL);
			List<Mat> hsvChannels = new ArrayList<Mat>();
			Core.split(hsv, hsvChannels);
			// Hue runs 0 to 255 in the FULL conversion, so the shift wraps around it.
			Mat h = hsvChannels.get(0);
			byte[] hues = new byte[(int) h.total()];
			h.get(0, 0, hues);
			int shift = hue - 127;
			for (int i = 0; i < hues.length; i++) {
				hues[i] = (byte) (((hues[i] & 0xff) + shift + 256) % 256);
			}
			h.put(0, 0, hues);
			hsvChannels.get(1).convertTo(hsvChannels.get(1), -1, saturation / 127.0, 0);
			Core.merge(hsvChannels, hsv);
			Imgproc.cvtColor(hsv, rgb, Imgproc.COLOR_HSV2RGB_FULL);
			for (Mat m : hsvChannels) {
				m.release();
			}
			hsv.release();
		}
		List<Mat> out = new ArrayList<Mat>();
		Core.split(rgb, out);
		out.add(alpha);
		Core.merge(out, rgba);
		Bitmap result = MatBitmaps.toBitmap(rgba);
		for (Mat m : out) {
			m.release();
		}
		for (Mat m : channels) {
			m.release();
		}
		rgb.release();
		rgba.release();
		return result;
	}
}
