/*
 * Plays a sound resource once through a new MediaPlayer that releases itself when playback
 * completes. Nothing plays when MediaPlayer.create returns null because the resource cannot be
 * prepared.
 */
package com.galnovio.graphlibray.view;

import android.media.MediaPlayer;

final class SoundPlayer implements Runnable {
  final CameraView view;

  private final int resId;

  SoundPlayer(CameraView view, int resId) {
    this.view = view;
    this.resId = resId;
  }

  @Override public final void run() {
    MediaPlayer mDicePlayer = MediaPlayer.create(view.getContext(), resId);
    if (mDicePlayer != null) {
      mDicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(MediaPlayer mp) {
          mp.release();
        }
      });
      mDicePlayer.start();
    }
  }
}
