package com.torrodor.capture;

import android.content.Context;

import com.torrodor.camera.CameraView;
import com.torrodor.devicecheck.SoundPlayer;
import com.torrodor.lib.PrefsStore;

/**
 * 快门控制器，负责拍摄过程中的快门音效播放
 */
public final class ShutterController {
    
    // 上下文信息
    private Context context;
    
    // 快门声音播放器
    SoundPlayer soundPlayer;
    
    // 摄像头视图
    private CameraView cameraView;
    
    // 为true时不播放快门声
    volatile boolean cableConnected;
    
    // 间隔450毫秒播放两次快门声的任务
    public volatile Runnable doubleShotTask = new DelayedShutterTask(this);
    
    // 播放一次快门声的任务
    public volatile Runnable singleShotTask = new ShutterTask(this);

    /**
     * 构造方法
     * @param ctx 上下文
     * @param player 声音播放器
     * @param camera 摄像头视图
     */
    public ShutterController(Context ctx, SoundPlayer player, CameraView camera) {
        context = ctx;
        soundPlayer = player;
        cameraView = camera;
    }

    /**
     * 播放快门声，相机ID为0时同时启动相机任务
     * @param type 拍摄类型
     */
    public final void startCapture(int type) {
        // The flag is re-read on every call and shared with the worker tasks, which check it when
        // they run; while it is true, no shutter sound is played on any path.
        cableConnected = PrefsStore.getShutterSound(context);
        
        // Camera id 0 plays the sound on a new background thread; any other id plays it inline on
        // the caller's thread and starts no camera task.
        if (cameraView.getCameraId() == 0) {
            // Types above 3 get one beep and one torch pulse (restartTask), types 2 to 3 two beeps and
            // two torch flashes (stopTask), types up to 1 one beep and focusTask. The sound thread
            // and the camera thread run with no ordering between them.
            if (type > 3) {
                Thread thread = new Thread(singleShotTask);
                thread.start();
                Thread thread2 = new Thread(cameraView.restartTask);
                thread2.start();
            } else if (type <= 1) {
                Thread thread = new Thread(singleShotTask);
                thread.start();
                Thread thread2 = new Thread(cameraView.focusTask);
                thread2.start();
            } else {
                Thread thread = new Thread(doubleShotTask);
                thread.start();
                Thread thread3 = new Thread(cameraView.stopTask);
                thread3.start();
            }
        } else if (soundPlayer != null && !cableConnected) {
            // 直接播放快门声
            soundPlayer.playSound(2);
        }
    }

    /**
     * 只播放快门声，不启动相机任务
     * @param type 拍摄类型
     */
    public final void captureSilently(int type) {
        // Every type value takes the same path here; only the camera id decides between a
        // background thread and an inline play.
        cableConnected = PrefsStore.getShutterSound(context);
        
        if (cameraView.getCameraId() == 0) {
            if (type > 3) {
                Thread thread = new Thread(singleShotTask);
                thread.start();
            } else if (type <= 1) {
                Thread thread = new Thread(singleShotTask);
                thread.start();
            } else {
                Thread thread = new Thread(singleShotTask);
                thread.start();
            }
        } else if (soundPlayer != null && !cableConnected) {
            // 直接播放快门声
            soundPlayer.playSound(2);
        }
    }
}
