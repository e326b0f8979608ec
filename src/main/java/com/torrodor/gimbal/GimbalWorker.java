/*
 * Moves the gimbal through each target in order while holding owner.monitor, so reply handlers can
 * only notify while it waits. A target with zero seconds is set directly: yaw is written, and the
 * thread waits for the acknowledgement that follows sendPitch. A timed target needs the current
 * pose, which is queried once through yaw then pitch. Then speed commands are sent, chosen by the
 * sign of each delta, and the thread waits up to the target's seconds. After each target the
 * controller records it as current, updates index and informs the listener. A stop ends the loop
 * early, and STOP is written after the loop.
 */
package com.torrodor.gimbal;

import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleController;

import java.util.List;

final class GimbalWorker implements Runnable {
    final GimbalController owner;
    /**
     * A raw list whose items are cast to GimbalTarget.
     */
    private final List targets;

    GimbalWorker(GimbalController controller, List targetList) {
        this.owner = controller;
        this.targets = targetList;
    }

    public final void run() {
        synchronized(this.owner.monitor) {
            int targetCount = this.targets.size();

            for(int i = 0; i < targetCount; ++i) {
                GimbalTarget target = (GimbalTarget)this.targets.get(i);
                this.owner.target = target;
                BleController client;
                byte[] command;
                // Zero seconds means an absolute move to the target's yaw, with pitch sent
                // separately through sendPitch.
                if (target.seconds == 0) {
                    client = this.owner.connection.getDockClient();
                    int yawAngle = target.yaw;
                    // The bytes are written into the shared SET_YAW array itself, high byte at 3
                    // and low at 4, the same layout the angle readers decode.
                    command = BleCommands.SET_YAW;
                    int yawHigh = 255 & yawAngle >> 8;
                    command[3] = (byte)yawHigh;
                    command[4] = (byte)(yawAngle & 255);
                    client.writeData(command);
                    this.owner.pendingSend = true;

                    try {
                        // This wait has no timeout, so it ends only on notify or interrupt. An
                        // interrupt is printed, and the stopped check below decides what happens
                        // next.
                        this.owner.monitor.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    int yawDelta;
                    // current is null before the first target is reached and after reset, so the
                    // pose query runs only then.
                    if (this.owner.current == null) {
                        this.owner.pending = new GimbalTarget();
                        this.owner.connection.getDockClient().writeData(BleCommands.QUERY_YAW);
                        this.owner.awaitingYaw = true;

                        try {
                            this.owner.monitor.wait();
                            // Runs after the pitch reply's notify; the queried pose becomes
                            // current.
                            this.owner.current = this.owner.pending;
                            this.owner.pending = null;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!this.owner.stopped) {
                        // For example, current yaw 350 and target yaw 10 give a delta of 20, so
                        // sendRatioOne(20, seconds) is used. A delta of 0 goes to sendRatioTwo.
                        yawDelta = GimbalAngles.angleDelta(this.owner.current.yaw, target.yaw);
                        int pitchDelta = GimbalAngles.angleDelta(this.owner.current.pitch, target.pitch);
                        if (yawDelta > 0) {
                            this.owner.connection.getDockClient().sendRatioOne(yawDelta, target.seconds);
                        } else {
                            this.owner.connection.getDockClient().sendRatioTwo(yawDelta, target.seconds);
                        }

                        try {
                            // Puts a 60 ms gap between the yaw and pitch commands. On interrupt
                            // the flag is set again, so the pitch command below is skipped.
                            Thread.sleep(60L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }

                        if (!Thread.currentThread().isInterrupted()) {
                            if (pitchDelta > 0) {
                                this.owner.connection.getDockClient().sendRatioThree(pitchDelta, target.seconds);
                            } else {
                                this.owner.connection.getDockClient().sendRatioFour(pitchDelta, target.seconds);
                            }
                        }

                        try {
                            // Waits seconds × 1000 ms, for example 4 seconds becomes 4000 ms. If
                            // the interrupt flag was set again above, this wait throws at once.
                            owner.monitor.wait(target.seconds * 1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Stop is checked after each target, so the stopped target is not recorded and
                // reset clears the pose.
                if (this.owner.stopped) {
                    this.owner.reset();
                    break;
                }

                this.owner.current = target;
                this.owner.index = i;
                if (this.owner.listener != null) {
                    this.owner.listener.onTargetReached(this.owner.index);
                }
            }

            // STOP goes out after the loop, whether it finished or broke on stop.
            BleController client = this.owner.connection.getDockClient();
            byte[] stopCmd = BleCommands.STOP;
            client.writeData(stopCmd);
        }

        // Cleared outside the lock once the run ends, so start can assign a new thread.
        this.owner.worker = null;
    }
}
