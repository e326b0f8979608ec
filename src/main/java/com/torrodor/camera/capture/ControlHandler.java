/*
 * Drives a timed sequence of dock commands through Android messages. Message 1 starts it, and
 * delayed runnables posted on a second Handler send messages 2, 4 and 5 back to move it along.
 * Message 0 ends it: it sends one more BleCommands.C, notifies the listener, cancels the poll
 * timer and drops everything still queued. Messages 1, 2 and 4 also need a connected dock client,
 * and both counters return to 0 on messages 0 and 1.
 */
package com.torrodor.camera.capture;

import android.os.Handler;
import android.os.Message;

import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleDockManager;
import com.torrodor.camera.CameraView;

import java.util.Timer;

public final class ControlHandler extends Handler {
   /**
    * repeatCount counts message 2 passes in the current round, and RepeatCheckTask compares it
    * with 4; cycleCount counts message 5 rounds.
    */
   int repeatCount = 0, cycleCount = 0;
   Timer pollTimer;
   /**
    * Separate Handler that holds the delayed tasks; it uses the looper of the thread that builds
    * this object.
    */
   private android.os.Handler handler = new android.os.Handler();
   /**
    * Gates every step of handleMessage; only the counter reset in message 1 runs without it.
    */
   boolean active = false;
   BleDockManager remote;
   CameraView cameraView;
   ControlListener listener;

   /**
    * Fixed-rate timer with no initial delay and a one-second period, running CountdownTask on the
    * timer's own thread; message 0 cancels it.
    */
   public final void startPollTimer() {
      // 開始定時去檢查
      this.pollTimer = new Timer();
      this.pollTimer.scheduleAtFixedRate(new CountdownTask(this), 0, 1000);
   }

   public final void setRemote(BleDockManager remote) {
      this.remote = remote;
   }

   public final void setCameraView(CameraView cameraView) {
      this.cameraView = cameraView;
   }

   public final void setListener(ControlListener listener) {
      this.listener = listener;
   }

   /**
    * A recording still running when the search sequence starts is stopped and saved, whichever
    * recorder makes it.
    */
   final void abortRecordingIfActive() {
      // Normal recording is checked first, so if both report true only stopRecording runs.
      if (this.cameraView.isNormalRecording()) {
         this.cameraView.stopRecording();
      } else if (this.cameraView.isSoftwareRecording()) {
         this.cameraView.pauseRecording();
      }
   }

   @Override
   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
         if (active) {
            this.repeatCount = this.cycleCount = 0;
            this.remote.getDockClient().sendSimple(BleCommands.C);
            if (this.listener != null) {
               this.listener.onControl();
               this.listener.onControlState(false);
            }
            if (this.pollTimer != null) {
               this.pollTimer.cancel();
               this.pollTimer = null;
            }
            // Tasks sit on the inner handler and messages on this one, so both queues are cleared;
            // then no scheduled task fires and no queued message is handled after the end.
            this.handler.removeCallbacksAndMessages(null);
            this.removeCallbacksAndMessages(null);
         }
      } else if (msg.what == 1) {
         this.repeatCount = this.cycleCount = 0;
         if (active && this.remote.getDockClient() != null && this.remote.getDockClient().connected) {
            // Camera id 1 sends code 37 and any other id sends 39, each with values 0 and 2.
            if (this.cameraView.getCameraId() == 1) {
               this.remote.getDockClient().sendWithTwoValues((byte) 37, 0, 2);
            } else {
               this.remote.getDockClient().sendWithTwoValues((byte) 39, 0, 2);
            }
            // One second later KeyHoldTask sends BleCommands.C and then message 2.
            this.handler.postDelayed(new KeyHoldTask(this), 1000);
         }
      } else if (msg.what == 2) {
         if (active && this.remote.getDockClient() != null && this.remote.getDockClient().connected) {
            this.repeatCount++;
            // The press goes out after 100 ms and the release after 8.4 s; the release sends
            // BleCommands.C and message 4, which waits one more second before ModeSwitchTask runs.
            this.handler.postDelayed(new KeyPressTask(this), 100);
            this.handler.postDelayed(new KeyReleaseTask(this), 8400);
         }
      } else if (msg.what == 3) {
         if (active) {
            // A second later RepeatCheckTask sends message 2 while repeatCount is below 4,
            // otherwise message 5; for example, after four passes through message 2 the count is
            // 4, so message 5 starts a new round.
            this.handler.postDelayed(new RepeatCheckTask(this), 1000);
         }
      } else if (msg.what == 4) {
         if (active && this.remote.getDockClient() != null && this.remote.getDockClient().connected == true) {
            this.handler.postDelayed(new ModeSwitchTask(this), 1000);
         }
      } else if (msg.what == 5) {
         if (active) {
            // Each round resets repeatCount and increments cycleCount, which has no upper bound
            // here.
            this.repeatCount = 0;
            this.cycleCount++;
            this.remote.getDockClient().sendSimple(BleCommands.C);

            this.sendMessage(this.obtainMessage(2));
         }
      }
   }
}
