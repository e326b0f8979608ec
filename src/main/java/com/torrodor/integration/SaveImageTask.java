package com.torrodor.integration;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.imageprocess.ImageProcessor;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;

/**
 * JPEG 儲存背景任務。
 *
 * 將 JPEG 資料存成檔案，載入縮圖後在 UI 執行緒顯示，
 * 再把檔案交給圖片處理佇列。
 */
final class SaveImageTask implements Runnable {
    final Main main;
    private final byte[] jpegData;

    SaveImageTask(Main main, byte[] jpegData) {
        this.main = main;
        this.jpegData = jpegData;
    }

    @Override
    public final void run() {
        String path = StoragePaths.getSaveDir() + File.separator + "fiebot_" + System.currentTimeMillis() + ".jpg";
        // The file is written outside the try, so load or enqueue failures do not undo the save.
        main.cameraController.saveJpeg(jpegData, path);
        try {
            // The thumbnail is decoded at thumbnailSize by thumbnailSize.
            Bitmap bitmap = main.imageLoader.a(path, new com.b.a.b.a.f(main.thumbnailSize, main.thumbnailSize));
            main.runOnUiThread(new ShowThumbnailTask(this, bitmap));
            // If decoding throws, the file stays saved but is never enqueued.
            ImageProcessor.getInstance().enqueue(path, DeviceUtils.getScreenWidth(main), DeviceUtils.getScreenHeight(main));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
