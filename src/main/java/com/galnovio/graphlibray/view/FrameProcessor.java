/*
 * Background loop that wakes on each notify of the view's frameLock. If the current one of two
 * frame buffers holds data it analyses it, then flips to the other buffer.
 */
package com.galnovio.graphlibray.view;

final class FrameProcessor implements Runnable {
  final CameraView view;

  FrameProcessor(CameraView view) {
    this.view = view;
  }

  @Override
  public final void run() {
    while (true) {
      synchronized (view.frameLock) {
        try {
          view.frameLock.wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      // Checked right after waking, so a notify sent at shutdown exits without analysing a frame.
      if (view.stopped) {
        break;
      }

      if (!view.frameBuffers[view.bufferIndex].isEmpty()) {
        view.analyseFrame(view.frameBuffers[view.bufferIndex]);
      }
      // switch to the other of the two frame buffers
      view.bufferIndex = 1 - view.bufferIndex;

      if (view.stopped) {
        break;
      }
    }
  }
}
