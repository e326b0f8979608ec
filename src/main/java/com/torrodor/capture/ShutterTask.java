/*
 * Plays shutter sound id 2 once, unless the controller has no SoundPlayer or its cableConnected
 * flag is set.
 */
package com.torrodor.capture;

/**
 * 播放一次快门声的任务
 */
final class ShutterTask implements Runnable {
    
    // 快门控制器引用
    final ShutterController controller;

    /**
     * 构造方法
     * @param controller 快门控制器
     */
    ShutterTask(ShutterController controller) {
        this.controller = controller;
    }

    /**
     * 执行快门任务，播放快门声效
     */
    @Override
    public final void run() {
        // 播放快门声
        if (controller.soundPlayer != null && !controller.cableConnected) {
            controller.soundPlayer.playSound(2);
        }
    }
}
