package com.torrodor.integration;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.util.StoragePaths;
import com.nostra13.universalimageloader.core.assist.ImageSize;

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
        String path = StoragePaths.getPhotoDir() + File.separator + "fiebot_" + System.currentTimeMillis() + ".jpg";
        // The file is written outside the try, so a failed thumbnail does not undo the save.
        main.cameraView.saveJpegPicture(jpegData, path);
        try {
            // The thumbnail is decoded at sidePanelWidth by sidePanelWidth.
            Bitmap bitmap = main.imageLoader.decodeBitmapWithOptions(path, new ImageSize(main.sidePanelWidth, main.sidePanelWidth));
            main.runOnUiThread(new ShowThumbnailTask(this, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
