/*
 * Runs a dock alignment step. startDockTimer schedules DockTimerTask, which sends message 1 on its
 * second tick. With a connected dock client, message 1 calls alignFrontCamera for camera id 1 at
 * connection state 2, or alignBackCamera for id 0 at state 1, and then posts DockDelayTask for 2.5
 * s later. Message 0 cancels the timer, drops pending work and calls onDock.
 */
package com.torrodor.camera.capture;

import android.os.Handler;
import android.os.Message;

import com.torrodor.ble.BleDockManager;
import com.torrodor.camera.CameraView;

import java.util.Timer;

public final class DockHandler extends Handler {
   DockListener listener;
   Timer dockTimer;
   private BleDockManager remote;
   private CameraView cameraView;

   public final void startDockTimer() {
      // 開始定時去檢查
      this.dockTimer = new Timer();
      this.dockTimer.scheduleAtFixedRate(new DockTimerTask(this), 0, 1000);
   }

   public final void setRemote(BleDockManager remote) {
      this.remote = remote;
   }

   public final void setCameraView(CameraView cameraView) {
      this.cameraView = cameraView;
   }

   public final void setListener(DockListener listener) {
      this.listener = listener;
   }

   @Override
   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
         if (this.dockTimer != null) {
            this.dockTimer.cancel();
            this.dockTimer = null;
         }
         // Removes a DockDelayTask that is still pending, so no onDockCountdown(true) arrives
         // after onDock.
         this.removeCallbacksAndMessages(null);
         if (this.listener != null) {
            this.listener.onDock();
         }
      } else if (msg.what == 1 && this.remote.getDockClient() != null && this.remote.getDockClient().connected == true) {
         if (this.cameraView.getCameraId() == 1 && this.remote.connectionState == 2) {
            if (this.listener != null) {
               this.listener.onDockCountdown(false);
            }
            this.remote.getDockClient().alignFrontCamera();
         } else if (this.cameraView.getCameraId() == 0 && this.remote.connectionState == 1) {
            if (this.listener != null) {
               this.listener.onDockCountdown(false);
            }
            this.remote.getDockClient().alignBackCamera();
         }
         // Posted whenever the client is connected, even when neither alignment branch matched, so
         // onDockCountdown(true) can arrive without an earlier false.
         this.postDelayed(new DockDelayTask(this), 2500);
      }
   }
}
