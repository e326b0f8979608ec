/*
 * Moves the dock's gimbal through a list of targets on a worker thread and turns the dock's
 * replies into wake-ups for that thread. start launches GimbalWorker, which writes commands
 * through the manager's dock client and waits on monitor. The dock manager feeds replies to
 * onYawReceived, onPitchReceived and onAckReceived, which record angles and notify the worker. A
 * zero-second target is set in two steps: the worker writes yaw and sets pendingSend, then
 * sendPitch writes pitch when it is next called and arms awaitingAck. stop sets stopped,
 * interrupts the worker and clears the target state.
 */
package com.torrodor.gimbal;

import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleController;
import com.torrodor.ble.BleDockManager;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class GimbalController {
    private boolean awaitingAck;
    private boolean awaitingPitch;
    boolean awaitingYaw;
    BleDockManager connection;
    GimbalTarget current;
    /**
     * Stays -1 until the first target is reached; reset returns it to -1.
     */
    int index = -1;
    TargetListener listener;
    /**
     * The worker holds this while it runs and waits on it. The reply handlers synchronize on it so
     * that their notify is legal and wakes that wait.
     */
    Object monitor = new Object();
    final Lock mutex = new ReentrantLock();
    /**
     * Set by the worker after it writes yaw, and consumed once by sendPitch, so a second sendPitch
     * call does nothing.
     */
    boolean pendingSend;
    /**
     * The pose being filled by the yaw and pitch queries while current is still unknown.
     */
    GimbalTarget pending;
    boolean stopped;
    GimbalTarget target;
    Thread worker;

    public GimbalController(BleDockManager connection) {
        this.connection = connection;
        // The dock's replies reach this controller through the manager.
        connection.setGimbalController(this);
    }

    final void reset() {
        this.current = null;
        this.target = null;
        this.pending = null;
        this.index = -1;
    }

    /**
     * Writes the pitch into bytes 3 (high) and 4 (low) of the shared SET_PITCH array itself. For
     * example, pitch 300 (0x12C) gives 1 and 44.
     */
    public final void sendPitch() {
        if (this.pendingSend) {
            this.pendingSend = false;
            BleController client = this.connection.getDockClient();
            int pitchAngle = this.target.pitch;
            byte[] buffer = BleCommands.SET_PITCH;
            int highByte = 255 & pitchAngle >> 8;
            buffer[3] = (byte) highByte;
            buffer[4] = (byte) (pitchAngle & 255);
            client.writeData(buffer);
            // The acknowledgement that follows lets onAckReceived wake the worker waiting on this
            // target.
            this.awaitingAck = true;
        }
    }

    public final void setListener(TargetListener listener) {
        this.listener = listener;
    }

    public final void start(List<GimbalTarget> targets) {
        this.stopped = false;
        this.worker = new Thread(new GimbalWorker(this, targets));
        this.worker.start();
    }

    /**
     * Only a reply to the worker's yaw query is used. It then asks for pitch, so the pose is
     * filled in yaw-then-pitch order.
     */
    public final void onYawReceived(byte[] data) {
        if (this.awaitingYaw && this.pending != null) {
            this.awaitingYaw = false;
            this.pending.yaw = GimbalAngles.readYaw(data);
            this.connection.getDockClient().writeData(BleCommands.QUERY_PITCH);
            this.awaitingPitch = true;
        }
    }

    public final void onAckReceived() {
        if (this.awaitingAck) {
            Object lock = this.monitor;
            // The worker gave up monitor inside wait(), so this lock is free and notify wakes it.
            synchronized (lock) {
                this.awaitingAck = false;
                this.monitor.notify();
            }
        }
    }

    /**
     * The pitch reply completes the pending pose and is the signal that ends the worker's untimed
     * wait.
     */
    public final void onPitchReceived(byte[] data) {
        if (this.awaitingPitch && this.pending != null) {
            Object lock = this.monitor;
            synchronized (lock) {
                this.awaitingPitch = false;
                this.pending.pitch = GimbalAngles.readPitch(data);
                this.monitor.notify();
            }
        }
    }

    /**
     * The interrupt breaks the worker out of wait or sleep, and the worker then sees stopped.
     */
    public final void stop() {
        this.stopped = true;
        if (this.worker != null) {
            this.worker.interrupt();
            this.worker = null;
        }

        this.reset();
    }
}
