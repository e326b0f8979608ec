/*
 * Writes captured JPEG bytes to a timestamped file in the picture directory. It then decodes a
 * squareSize thumbnail for the gallery button on the UI thread and queues the file on
 * ImageProcessor, sized to the screen.
 */
package com.torrodor.stick;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.imageprocess.ImageProcessor;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.StoragePaths;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

final class SaveImageTask implements Runnable {
    final Main main;
    final byte[] data;
    final boolean showPreview;

    SaveImageTask(Main main, byte[] data, boolean showPreview) {
        this.main = main;
        this.data = data;
        this.showPreview = showPreview;
    }

    @Override
    public final void run() {
        String outputPath = StoragePaths.getPictureDir() + File.separator + "fiebot_" + System.currentTimeMillis() + ".jpg";
        main.cameraView.saveJpegPicture(data, outputPath);
        // Only decoding, posting and enqueueing are inside the try. A failure there is only
        // printed, and the steps after it are skipped.
        try {
            Bitmap bitmap = main.imageLoader.decodeBitmapWithOptions(outputPath, new ImageSize(main.squareSize, main.squareSize));
            main.runOnUiThread(new ShowPreviewRunnable(this, bitmap));
            ImageProcessor.getInstance().enqueue(outputPath, DeviceUtils.getScreenWidth(main), DeviceUtils.getScreenHeight(main));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
