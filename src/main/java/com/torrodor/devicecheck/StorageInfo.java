/*
 * Reports free space on external storage in bytes, or -1 when storage isn't mounted or reading it
 * throws.
 */
package com.torrodor.devicecheck;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

/**
 * 存储信息工具类，用于获取可用存储空间
 */
public final class StorageInfo {

    /**
     * 获取外部存储的可用空间
     * @return 可用存储空间（字节），失败时为-1
     */
    public static long getAvailableStorage() {
        // -1 remains the result on every failure path, since only the mounted branch assigns a
        // value.
        long availableSpace = -1L;
        try {
            // 检查外部存储是否已挂载
            if ("mounted".equals(Environment.getExternalStorageState())) {
                // 获取外部存储目录
                File externalStorage = Environment.getExternalStorageDirectory();
                // 创建存储目录信息
                StatFs statFs = new StatFs(externalStorage.getPath());
                // 获取块大小
                long blockSize = statFs.getBlockSizeLong();
                // 获取可用块数
                long availableBlocks = statFs.getAvailableBlocksLong();
                // 计算可用空间
                availableSpace = availableBlocks * blockSize;
            } else {
                // 外部存储未挂载，记录错误信息
                Log.e("Camkit", "Fail to access external storage not MEDIA_MOUNTED");
            }
        } catch (Exception e) {
            // 捕获异常并记录错误信息
            Log.e("Camkit", "Fail to access external storage", e);
        }
        // Example: 1,000,000 available blocks of 4096 bytes each returns 4,096,000,000. Both
        // factors are long, so the product doesn't overflow the way an int would.
        return availableSpace;
    }
}
