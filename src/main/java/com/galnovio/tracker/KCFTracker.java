package com.galnovio.tracker;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.tracking.TrackerKCF;

/**
 * Follows a box from frame to frame with OpenCV's KCF tracker (kernelized correlation filters).
 * Was a native tracker; OpenCV's own now does the work.
 */
public class KCFTracker {
    static {
        // OpenCV's natives must be loaded before the first Mat or tracker.
        Loader.load(opencv_java.class);
    }

    private TrackerKCF tracker;

    public KCFTracker() {
        tracker = TrackerKCF.create();
    }

    /**
     * Starts following box in frame (BGR, 8 bits a channel); the box is rounded to whole pixels.
     */
    public final void init(Mat frame, RectF box) {
        Rect start = new Rect(Math.round(box.getX()), Math.round(box.getY()),
                Math.round(box.getWidth()), Math.round(box.getHeight()));
        tracker.init(frame, start);
        // OpenCV's KCF learns the target's look in the first update, not in init, and does not
        // search in that update: learning it here, on this frame, lets the next frame's update
        // find the target.
        tracker.update(frame, start);
    }

    /**
     * Finds the box in the next frame and writes it into box; false when the target is lost, and
     * box is then left as it was.
     */
    public final boolean update(Mat frame, RectF box) {
        Rect found = new Rect();
        if (!tracker.update(frame, found)) {
            return false;
        }
        box.setX(found.x);
        box.setY(found.y);
        box.setWidth(found.width);
        box.setHeight(found.height);
        return true;
    }
}
