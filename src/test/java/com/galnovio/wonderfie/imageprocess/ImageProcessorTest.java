/*
 * Tests ImageProcessor's late-beauty queue with native graphics. shoot writes a face JPEG into the
 * picture folder, and drain enqueues it and spins until the processor clears its worker field.
 * With the "graph_late_beauty" preference on, exactly one new "_1.jpg" copy must appear in the
 * photo folder, brighter at a skin point and nearly unchanged at a background point, and the shot
 * itself is removed. Without setting the preference, the shot stays and no copy is added.
 */
package com.galnovio.wonderfie.imageprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.galnovio.graphlibray.jni.FacePicture;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The late beauty the camera screens ask for on each saved photo: SaveImageTask enqueues the
 * JPEG it wrote, and a worker writes the beautified copy (whitened, smoothed skin) beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessorTest {

    /**
     * Sample points inside the face picture: one on skin and one on the background.
     */
    private static final int SKIN_X = 200, SKIN_Y = 235, BG_X = 15, BG_Y = 340;

    private static String shoot() {
        // As SaveImageTask names it.
        return FacePicture.write(new File(StoragePaths.getPictureDir() + File.separator
                + "fiebot_" + System.currentTimeMillis() + ".jpg"));
    }

    private static File[] beautyCopies() {
        File[] files = new File(StoragePaths.getPhotoDir()).listFiles((dir, name) ->
                name.endsWith("_1.jpg"));
        // listFiles returns null when the folder cannot be listed, which is counted here as zero
        // copies.
        return files == null ? new File[0] : files;
    }

    private static void drain(ImageProcessor processor, String path) throws Exception {
        processor.enqueue(path, 320, 470);
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 s for the worker to finish; a timeout fails the assertion below.
        while (processor.worker != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(null, processor.worker);
    }

    @Test
    public void lateBeautyWritesAWhitenedCopyAndDropsTheShot() throws Exception {
        AppSettings.getPreferences().edit().putBoolean("graph_late_beauty", true).commit();
        String shot = shoot();
        Bitmap original = BitmapFactory.decodeFile(shot);
        int before = beautyCopies().length;
        drain(ImageProcessor.getInstance(), shot);

        File[] copies = beautyCopies();
        assertEquals(before + 1, copies.length);
        // Picks the copy with the latest modification time; on a tie the later entry in the array
        // wins.
        File newest = copies[0];
        for (File copy : copies) {
            if (copy.lastModified() >= newest.lastModified()) {
                newest = copy;
            }
        }
        Bitmap beauty = BitmapFactory.decodeFile(newest.getPath());
        // The skin luma must rise by more than 3, while the background luma may move by 5 at most.
        assertTrue(luma(beauty.getPixel(SKIN_X, SKIN_Y)) > luma(original.getPixel(SKIN_X, SKIN_Y)) + 3);
        assertTrue(Math.abs(luma(beauty.getPixel(BG_X, BG_Y)) - luma(original.getPixel(BG_X, BG_Y))) < 6);
        // Without "keep original" the shot itself goes.
        assertFalse(new File(shot).exists());
    }

    @Test
    public void withLateBeautyOffTheShotStaysAsItIs() throws Exception {
        String shot = shoot();
        int copies = beautyCopies().length;
        drain(ImageProcessor.getInstance(), shot);
        assertEquals(copies, beautyCopies().length);
        assertTrue(new File(shot).exists());
    }

    private static int luma(int c) {
        // Integer weighted luma. Pure white gives (299 + 587 + 114) × 255 / 1000 = 255.
        return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
    }
}
