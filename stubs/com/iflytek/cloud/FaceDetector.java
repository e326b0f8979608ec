/*
 * Stand-in for the iFlytek MSC SDK's face detector (com.iflytek.cloud.FaceDetector, a closed
 * native SDK). It hands on to OpenCV's Haar cascade (org.bytedeco opencv) and answers in the
 * SDK's JSON shape: {"ret":0,"face":[{"position":{"left":..,"top":..,"right":..,"bottom":..}}]}.
 */
package com.iflytek.cloud;

import android.content.Context;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.objdetect.CascadeClassifier;

import java.io.File;

public final class FaceDetector {
    private final CascadeClassifier classifier;

    private FaceDetector(CascadeClassifier classifier) {
        this.classifier = classifier;
    }

    /**
     * Returns null when the detector cannot be loaded, as the SDK does.
     */
    public static FaceDetector createDetector(Context context, String params) {
        try {
            Loader.load(opencv_java.class);
            File xml = Loader.cacheResource(opencv_java.class, "/org/bytedeco/opencv/" + Loader.getPlatform()
                    + "/share/opencv4/haarcascades/haarcascade_frontalface_default.xml");
            CascadeClassifier classifier = new CascadeClassifier(xml.getAbsolutePath());
            return classifier.empty() ? null : new FaceDetector(classifier);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Finds faces in the luminance plane of an NV21 frame. direction 0..3 is the number of quarter
     * turns (clockwise) the frame is turned before detection; positions are given in the frame's
     * own coordinates.
     */
    public String trackNV21(byte[] data, int width, int height, int isAlign, int direction) {
        Mat gray = new Mat(height, width, CvType.CV_8UC1);
        gray.put(0, 0, data, 0, width * height);
        Mat turned = gray;
        int turns = ((direction % 4) + 4) % 4;
        if (turns != 0) {
            turned = new Mat();
            Core.rotate(gray, turned, turns == 1 ? Core.ROTATE_90_CLOCKWISE
                    : turns == 2 ? Core.ROTATE_180 : Core.ROTATE_90_COUNTERCLOCKWISE);
        }
        MatOfRect found = new MatOfRect();
        classifier.detectMultiScale(turned, found);

        StringBuilder json = new StringBuilder("{\"ret\":0,\"face\":[");
        Rect[] rects = found.toArray();
        for (int i = 0; i < rects.length; i++) {
            Rect r = rects[i];
            int left = r.x, top = r.y, right = r.x + r.width, bottom = r.y + r.height;
            int l, t, rr, b;
            if (turns == 1) {
                // turned(x, y) = frame(y, height - 1 - x)
                l = top; rr = bottom; t = height - right; b = height - left;
            } else if (turns == 2) {
                l = width - right; rr = width - left; t = height - bottom; b = height - top;
            } else if (turns == 3) {
                l = width - bottom; rr = width - top; t = left; b = right;
            } else {
                l = left; t = top; rr = right; b = bottom;
            }
            if (i > 0) {
                json.append(',');
            }
            json.append("{\"position\":{\"left\":").append(l).append(",\"top\":").append(t)
                    .append(",\"right\":").append(rr).append(",\"bottom\":").append(b).append("}}");
        }
        return json.append("]}").toString();
    }
}
