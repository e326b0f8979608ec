/*
 * Plays shutter sound id 2 twice, 450 ms apart, on the thread that runs it;
 * ShutterController.startCapture starts it on a new thread for capture types 2 and 3.
 */
package com.torrodor.capture;

/**
 * 间隔450毫秒播放两次快门声的任务
 */
final class DelayedShutterTask implements Runnable {
    
    // 快门控制器引用
    final ShutterController controller;

    /**
     * 构造方法
     * @param controller 快门控制器
     */
    DelayedShutterTask(ShutterController controller) {
        this.controller = controller;
    }

    /**
     * 执行任务，实现两次间隔快门声效
     */
    @Override
    public final void run() {
        try {
            // 第一次播放快门声
            if (controller.soundPlayer != null && !controller.cableConnected) {
                controller.soundPlayer.playSound(2);
            }
            
            // 等待450毫秒
            Thread.sleep(450L);
            
            // 第二次播放快门声
            if (controller.soundPlayer != null && !controller.cableConnected) {
                controller.soundPlayer.playSound(2);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
