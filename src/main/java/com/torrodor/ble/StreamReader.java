/*
 * Background loop that streams the firmware image from the updater's input stream to the BLE
 * client in 20-byte chunks. Every 100 ms, while the updating flag is set, it reads a chunk and
 * adds the count to bytesSent. It then stamps a sequence byte and an XOR checksum into
 * expectedAck, sends that header through sendExpectedAck, and writes the chunk. All of this state
 * lives on the owning FirmwareUpdater.
 */
package com.torrodor.ble;

import java.io.IOException;

final class StreamReader implements Runnable {
    final FirmwareUpdater owner;

    StreamReader(FirmwareUpdater firmwareUpdater) {
        owner = firmwareUpdater;
    }

    @Override
    public final void run() {
        int checksum = 0;
        try {
            // Runs until bytesSent reaches ispLength, polling every 100 ms; chunks are read and
            // sent only while updating is set.
            while (owner.bytesSent < owner.ispLength) {
                Thread.sleep(100);
                if (owner.updating) {
                    owner.buffer = new byte[20];
                    try {
                        // read can return fewer than 20 bytes, so progress keeps the count
                        // actually read and is passed with the buffer to writeTruncated.
                        owner.progress = owner.ispStream.read(owner.buffer, 0, 20);
                        FirmwareUpdater firmwareUpdater = owner;
                        firmwareUpdater.bytesSent += owner.progress;
                        if (owner.buffer.length > 0 && owner.buffer.length == 20) {
                            // XOR checksum over the 20-byte chunk
                            byte xorResult = owner.buffer[0];
                            // The bytes are folded pairwise, so 0x0F followed by 0x03 gives 0x0C;
                            // the final value goes into expectedAck[5].
                            for (int i = 1; i < owner.buffer.length; i++) {
                                xorResult = (byte) (owner.buffer[i] ^ xorResult);
                            }
                            checksum = xorResult;
                            String xorValue = String.format("%02X", xorResult);
                            new StringBuilder("xorValue:").append(xorValue);
                        } else {
                            checksum = 0;
                        }
                        // The counter is reset once it reaches 256, so the value written into
                        // expectedAck[3] stays within 0 to 255 before it is incremented.
                        if (owner.retryCount + 1 > 256) {
                            owner.retryCount = 0;
                        }
                        owner.expectedAck[3] = (byte) owner.retryCount;
                        firmwareUpdater = owner;
                        firmwareUpdater.retryCount++;
                        owner.expectedAck[5] = (byte) checksum;
                        // The header goes out before its chunk, so the sequence and checksum bytes
                        // above must be set before this call.
                        FirmwareUpdater.sendExpectedAck(owner);
                        owner.bleClient.writeTruncated(owner.buffer, owner.progress);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during the sleep ends streaming before ispLength is reached.
            new StringBuilder("Exception:").append(e);
        }
    }
}
