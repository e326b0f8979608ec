package com.torrodor.gimbal;

/**
 * One key point of a move path: pan (yaw) and tilt (pitch) in degrees, and the seconds the move to
 * it takes; 0 seconds means an absolute move.
 */
public final class GimbalTarget {
    int yaw;
    int pitch;
    int seconds;

    public final void setPan(int pan) {
        this.yaw = pan;
    }

    public final void setTilt(int tilt) {
        this.pitch = tilt;
    }

    public final void setDelay(int seconds) {
        this.seconds = seconds;
    }
}
