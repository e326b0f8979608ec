/*
 * Captures one camera preview frame as a key-point snapshot. The YUV frame is compressed to JPEG,
 * saved to a temp file through cameraView, and its path is stored in the PhotoItem. The item is
 * then passed to Main.addMovePoint, and the add-point button and progress are restored.
 */
package com.torrodor.integration;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.galnovio.wonderfie.WFApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 相機預覽幀截取回呼。
 *
 * 將一幀 YUV 預覽畫面轉為 JPEG 存成暫存檔，記錄到關鍵點項目，
 * 再交由 Main 處理並重新啟用新增點按鈕。
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {
    private final Main main;
    private final PhotoItem item;

    PreviewFrameCallback(Main main, PhotoItem item) {
        this.main = main;
        this.item = item;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Without pointList the frame is skipped, yet the point is still added with whatever path
        // it already had.
        if (main.pointList != null) {
            Camera.Parameters parameters = camera.getParameters();
            int format = parameters.getPreviewFormat();
            // YuvImage accepts only NV21 and YUY2; any other preview format skips the snapshot.
            if (format == ImageFormat.NV21 || format == ImageFormat.YUY2) {
                int width = parameters.getPreviewSize().width;
                int height = parameters.getPreviewSize().height;
                YuvImage yuvImage = new YuvImage(data, format, width, height, null);
                Rect rect = new Rect(0, 0, width, height);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 over the full preview rectangle.
                yuvImage.compressToJpeg(rect, 100, baos);
                byte[] jpegBytes = baos.toByteArray();
                try {
                    // The empty suffix gives a file with no extension in the external cache
                    // directory.
                    File tempFile = File.createTempFile("345", "", main.getExternalCacheDir());
                    String path = tempFile.getAbsolutePath();
                    main.cameraView.saveJpegPicture(jpegBytes, path);
                    // path is set only after saveJpegPicture returns. On IOException it keeps its earlier
                    // value.
                    item.path = path;
                } catch (IOException e) {
                    // 忽略暫存檔建立錯誤
                }
            }
        }

        // These steps run whether or not a snapshot was saved, so the add-point button is
        // re-enabled and the progress dismissed in every case.
        Main.addMovePoint(main, item);
        main.addPointFooter.setEnabled(true);
        WFApp.getInstance().dismissProgress();
    }
}
