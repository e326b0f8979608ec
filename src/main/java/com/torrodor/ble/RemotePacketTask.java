/*
 * Decodes one 6-byte remote packet, delivered on the UI thread by BluetoothPacketRelay, into
 * numeric events for manager.remoteDataListener. Depending on the packet it also replies to the
 * remote, updates manager fields or forwards a byte to the dock. Branches are tried top to bottom
 * and the first match wins; most compare all six bytes, but the version, ISP data and
 * version-select branches compare only the first three. The pair and ISP-finished branches also
 * schedule follow-up tasks with fixed delays.
 */
package com.torrodor.ble;

import java.util.Arrays;

/**
 * Remote 封包事件調度任務。
 * <p>依 6-byte 封包內容（完整比對或前 3 bytes 比對）分派事件碼給 Remote 資料監聽器。
 */
final class RemotePacketTask implements Runnable {

    /**
     * The manager is reached through this relay, both here and in the delayed tasks that hold this
     * object.
     */
    final BluetoothPacketRelay relay;
    private final byte[] data;

    RemotePacketTask(BluetoothPacketRelay relay, byte[] data) {
        this.relay = relay;
        this.data = data;
    }

    @Override
    public final void run() {
        // Packets that are null or not exactly six bytes long are ignored.
        if (this.data == null || this.data.length <= 0 || this.data.length != 6)
            return;

        // 使用前 3 個 bytes 做命令分類
        byte[] cmd3 = Arrays.copyOf(this.data, 3);

        if (Arrays.equals(this.data, BleCommands.REMOTE_PAIR)) {
            BleDockManager.logDebug();
            // Pairing starts a timed sequence: the confirm is written and event 92 raised now,
            // event 100 follows after about 1 s on manager.handler, and event 92 again plus a
            // version query after about 3 s on uiHandler. Both delays are counted from this point
            // but run on different handlers.
            relay.manager.remoteClient.writeData(BleCommands.REMOTE_PAIR_CONFIRM);
            relay.manager.remoteDataListener.onEvent(92, this.data);

            // 延遲 3 秒再次回報並送出版本查詢
            relay.manager.uiHandler.postDelayed(new RemoteDelayedResendTask(this, this.data), 3000L);
            // 延遲 1 秒回報事件 100
            relay.manager.handler.postDelayed(new RemoteDelayedPacketTask(this, this.data), 1000L);
        } else if (Arrays.equals(this.data, BleCommands.REMOTE_ISP_REQUEST_ACK)) {
            BleDockManager.logDebug();
            // 記錄此 Remote 進入 ISP 更新
            String addr = relay.manager.prefs.getString("Select_Remote_Address", "");
            // The ISP flag key is the prefix plus the selected remote address; the ISP_DATA branch
            // reads that key and REMOTE_ISP_FINISHED clears it.
            com.torrodor.lib.PrefHelper.putPreference(relay.manager.activity, "TorroDor", "remoteISPisUpdate" + addr, Boolean.valueOf(true));
            relay.manager.remoteDataListener.onEvent(101, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_POWER_UP)) {
            BleDockManager.logDebug();
            // Power, blind, pump, button and gyro packets map one-to-one, in the order listed, to
            // events 70 to 78.
            relay.manager.remoteDataListener.onEvent(70, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_POWER_DOWN)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(71, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_BLIND_ON)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(72, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_WATER_PUMP_ON)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(73, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_FERTILIZE_PUMP_ON)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(74, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_BUTTON_PRESSED_OFF)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(75, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_BUTTON_PRESSED_ON1)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(76, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_BUTTON_PRESSED_ON2)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(77, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_NO_SHADOW_GYRO)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(78, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.BATTERY_FULL)) {
            BleDockManager.logDebug();
            // These battery constants are the same ones the dock dispatcher matches, but here they
            // raise 10, 20, 40, 30, 41, 31 and 50 instead of the dock's 400-range codes.
            relay.manager.remoteDataListener.onEvent(10, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.BATTERY_CHARGING)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(20, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.BATTERY_NOT_CHARGING)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(40, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.LITHIUM_VERY_LOW)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(30, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.BATTERY_LEVEL)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(41, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.LITHIUM_LOW)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(31, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.LITHIUM_NOT_CHARGING)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(50, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_RADIO_LOAD)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(60, this.data);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_RADIO_NOISE)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(61, this.data);
        }
        // 版本封包：data[3] 為 FID，data[4] 為版本
        else if (Arrays.equals(cmd3, BleCommands.REMOTE_VERSION)) {
            BleDockManager.logDebug();
            // data[3] is stored both as a raw byte in dockVersionByte and as two-digit hex in
            // dockFidHex; REMOTE_ISP_FINISHED later sends the raw byte back.
            relay.manager.dockVersionByte = this.data[3];
            relay.manager.dockFidHex = String.format("%02X", new Object[] {
                Byte.valueOf(this.data[3])
            });
            String verHex = String.format("%02X", new Object[] {
                Byte.valueOf(this.data[4])
            });
            // The hex round trip yields an unsigned value from 0 to 255; for example, data[4] =
            // 0xAF gives "AF" and 175.
            relay.manager.remoteVersion = Integer.parseInt(verHex, 16);
            new StringBuilder("16(Hex):").append(verHex).append("  10(Dec)=").append(relay.manager.remoteVersion);
            BleDockManager.logDebug();
            new StringBuilder("FID_Remo:").append(relay.manager.dockFidHex);
            BleDockManager.logDebug();
            new StringBuilder("R_Ver:").append(relay.manager.remoteVersion);

            BleDockManager.logDebug();
            // Event 90 needs FID "FD" and a version under 176, that is a version byte from 0x00 to
            // 0xAF: 0xAF (175) fires and 0xB0 (176) does not. A packet that fails the check only
            // updates the fields.
            if (relay.manager.dockFidHex.equals("FD") && relay.manager.remoteVersion >= 0 && relay.manager.remoteVersion < 176) {
                relay.manager.remoteDataListener.onEvent(90, this.data);
            }
            BleDockManager.logDebug();
        }
        // ISP 韌體資料
        else if (Arrays.equals(cmd3, BleCommands.ISP_DATA)) {
            if (relay.manager.remoteFirmwareUpdater != null) {
                // Each ISP_DATA packet goes to the remote updater when one is set, whatever the
                // flag says; the flag only decides whether event 102 is also raised.
                relay.manager.remoteFirmwareUpdater.onPacket(this.data);
            }
            String addr = relay.manager.prefs.getString("Select_Remote_Address", "");
            boolean isUpdate = relay.manager.prefs.getBoolean("remoteISPisUpdate" + addr, false);
            if (isUpdate) {
                relay.manager.remoteDataListener.onEvent(102, this.data);
            }
        }
        // ISP 完成：清除更新記錄
        else if (Arrays.equals(this.data, BleCommands.REMOTE_ISP_FINISHED)) {
            BleDockManager.logDebug();
            String addr = relay.manager.prefs.getString("Select_Remote_Address", "");
            // The flag is cleared before anything else, so ISP data arriving afterwards no longer
            // raises event 102.
            com.torrodor.lib.PrefHelper.putPreference(relay.manager.activity, "TorroDor", "remoteISPisUpdate" + addr, Boolean.valueOf(false));
            // The byte sent is data[3] of the last REMOTE_VERSION packet, so a version packet must
            // have arrived before this for the byte to hold the remote's FID.
            relay.manager.remoteClient.sendFlagged(relay.manager.dockVersionByte);
            // After 1500 ms on uiHandler, onComplete is called on the remote updater if it is still
            // set.
            relay.manager.uiHandler.postDelayed(new RemoteTimeoutTask(this), 1500L);
        }
        else if (Arrays.equals(this.data, BleCommands.REMOTE_ISP_ERROR)) {
            BleDockManager.logDebug();
            relay.manager.remoteDataListener.onEvent(91, this.data);
        }
        // 將 Remote 選定的版本位元組（data[5]）轉送給 Dock
        else if (Arrays.equals(cmd3, BleCommands.REMOTE_VERSION_SELECT)) {
            String selVer = String.format("%02X", new Object[] {
                Byte.valueOf(this.data[5])
            });
            BleDockManager.logDebug();

            // The selected byte is forwarded only while the dock client exists and is connected;
            // otherwise it is dropped, and nothing stores it for later.
            if (relay.manager.dockClient != null && relay.manager.dockClient.connected) {
                // Byte 5 of the shared DOCK_VERSION_SELECT array is overwritten in place, so the
                // array keeps the last selected byte for any later send.
                BleCommands.DOCK_VERSION_SELECT[5] = this.data[5];
                relay.manager.dockClient.writeData(BleCommands.DOCK_VERSION_SELECT);
            }
        }
    }
}
