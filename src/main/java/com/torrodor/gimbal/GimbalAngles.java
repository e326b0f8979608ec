/*
 * Helpers for gimbal angles. angleDelta gives the shortest signed turn from the current angle to
 * the target, and both read methods take the 16-bit field at bytes 3 and 4 of a 6-byte reply.
 */
package com.torrodor.gimbal;

import com.torrodor.lib.PrefHelper;

public final class GimbalAngles {

    /**
     * Java's % keeps the dividend's sign. For example, current 350 and target 10 give (10 - 350) %
     * 360 = -340, which is below -180, so 360 is added and the result is 20. A difference of
     * exactly ±180 is kept as it is.
     */
    public static int angleDelta(int currentAngle, int targetAngle) {
        int value = (targetAngle - currentAngle) % 360;
        if (value > 180) {
            value -= 360;
        } else if (value < -180) {
            value += 360;
        }
        return value;
    }

    public static int readYaw(byte[] payload) {
        return decodeAngle(payload);
    }

    public static int readPitch(byte[] payload) {
        return decodeAngle(payload);
    }

    private static int decodeAngle(byte[] payload) {
        // A reply of any other length yields angle 0 instead of an index error.
        if (payload.length != 6) {
            return 0;
        }
        return PrefHelper.readBigEndianShort(new byte[]{payload[3], payload[4]});
    }
}
