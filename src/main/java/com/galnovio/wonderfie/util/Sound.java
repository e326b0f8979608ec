package com.galnovio.wonderfie.util;

import android.media.MediaActionSound;

/**
 * The platform's sound for the start of a video recording, played when a camera screen starts
 * recording (and when a move path starts).
 */
public final class Sound {
    private static MediaActionSound sound;

    public static void play() {
        if (sound == null) {
            sound = new MediaActionSound();
            sound.load(MediaActionSound.START_VIDEO_RECORDING);
        }
        sound.play(MediaActionSound.START_VIDEO_RECORDING);
    }
}
