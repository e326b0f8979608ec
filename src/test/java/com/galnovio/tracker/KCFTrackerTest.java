package com.galnovio.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;

/** The box a finger draws on ResView, followed over the next frames. */
@RunWith(RobolectricTestRunner.class)
public class KCFTrackerTest {

    @Test
    public void followsAPatchMovingAcrossTheFramesUntilItIsLost() {
        KCFTracker tracker = new KCFTracker();
        // Colour frames of a noisy background and a checkered 40x40 patch that moves 4 px right
        // and 2 px down a frame.
        Mat background = new Mat(240, 320, CvType.CV_8UC1);
        Core.randn(background, 100, 20);
        Mat patch = new Mat(40, 40, CvType.CV_8UC1);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                patch.put(y, x, ((x / 8 + y / 8) % 2) == 0 ? 250 : 10);
            }
        }

        RectF box = new RectF();
        box.setX(60);
        box.setY(50);
        box.setWidth(40);
        box.setHeight(40);
        tracker.init(frame(background, patch, 60, 50), box);
        for (int i = 1; i <= 20; i++) {
            assertTrue("lost at frame " + i, tracker.update(frame(background, patch, 60 + 4 * i, 50 + 2 * i), box));
        }

        assertEquals(140, box.getX(), 3);
        assertEquals(90, box.getY(), 3);
        assertEquals(40, box.getWidth(), 4);

        // The patch jumps far out of the search window: the target is lost and the box stays.
        float lastX = box.getX();
        assertFalse(tracker.update(frame(background, patch, 260, 10), box));
        assertEquals(lastX, box.getX(), 0);
    }

    private static Mat frame(Mat background, Mat patch, int x, int y) {
        Mat frame = background.clone();
        patch.copyTo(frame.submat(new Rect(x, y, patch.cols(), patch.rows())));
        Mat bgr = new Mat();
        Imgproc.cvtColor(frame, bgr, Imgproc.COLOR_GRAY2BGR);
        return bgr;
    }
}
