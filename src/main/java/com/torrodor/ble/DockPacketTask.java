/*
 * Decodes one 6-byte dock packet into numeric events for the controller's dockStatusListener.
 * Depending on the packet it also updates controller state (connection state, FID and version, ISP
 * flags) or replies to the dock. Matching is one if/else chain tried top to bottom: some branches
 * compare all six bytes, others only the first three, and the first hit wins. A full-packet
 * constant placed below a prefix constant with the same first three bytes would therefore never be
 * reached. Several branches schedule follow-up work on the controller's handler or uiHandler
 * instead of acting at once.
 */
package com.torrodor.ble;

import java.util.Arrays;

/**
 * Dock 封包事件調度任務。
 * <p>依 6-byte 封包內容（完整比對或前 3 bytes 比對）分派事件碼給 Dock 狀態監聽器。
 */
final class DockPacketTask implements Runnable {

    /**
     * Gives access to the controller whose clients, listener, preferences and handlers every
     * branch uses.
     */
    final ReceivedDataAdapter host;
    private final byte[] data;

    DockPacketTask(ReceivedDataAdapter host, byte[] data) {
        this.host = host;
        this.data = data;
    }

    @Override
    public final void run() {
        // Only packets of exactly six bytes are decoded; null or any other length is dropped
        // without an event.
        if (this.data == null || this.data.length <= 0 || this.data.length != 6)
            return;

        // 使用前 3 個 bytes 做命令分類
        byte[] cmd3 = Arrays.copyOf(this.data, 3);

        // On a full match, event 301 is sent only while the dock client exists and is connected;
        // otherwise the packet is just logged.
        if (Arrays.equals(this.data, BleCommands.DOCK_CONNECTED)) {
            BleDockManager.logDebug();
            if (host.controller.dockClient != null && host.controller.dockClient.connected)
                host.controller.dockStatusListener.onEvent(301, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.DOCK_PAIR_PREFIX)) {
            BleDockManager.logDebug();
            // 延遲 1 秒後確認兩端連線狀態，同時立即回覆 Dock
            host.controller.handler.postDelayed(new DockDelayedPacketTask(this, this.data), 1000L);
            BleDockManager.logDebug();
            // The confirm reply goes out at once, before the delayed check runs, so event 300
            // arrives about a second later and only if both links are still up then.
            host.controller.dockClient.writeData(BleCommands.DOCK_PAIR_CONFIRM);
        } else if (Arrays.equals(this.data, BleCommands.DOCK_ISP_REQUEST_ACK)) {
            BleDockManager.logDebug();
            // 記錄此 Dock 進入 ISP 更新
            String dockAddr = host.controller.prefs.getString("Select_Dock_Address", "");
            // The flag key is the prefix plus the selected dock address, so each dock address has
            // its own ISP flag; the ISP_DATA branch reads that key and DOCK_ISP_FINISHED clears
            // it.
            com.torrodor.lib.PrefHelper.putPreference(host.controller.activity, "TorroDor", "dockISPisUpdate" + dockAddr, Boolean.valueOf(true));
            host.controller.dockStatusListener.onEvent(240, this.data);
        } else if (Arrays.equals(this.data, BleCommands.DOCK_ISP_READY)) {
            BleDockManager.logDebug();
            host.controller.dockStatusListener.onEvent(200, this.data);
        } else if (Arrays.equals(this.data, BleCommands.DOCK_WIFI_AP_ON)) {
            // The Wi-Fi AP, flash idle and LED packets here are only logged; matching them ends
            // the chain without raising an event or changing state.
            BleDockManager.logDebug();
        } else if (Arrays.equals(this.data, BleCommands.DOCK_WIFI_AP_OFF)) {
            BleDockManager.logDebug();
        } else if (Arrays.equals(this.data, BleCommands.DOCK_FLASH_IDLE)) {
            BleDockManager.logDebug();
        } else if (Arrays.equals(this.data, BleCommands.DOCK_LED_ON)) {
            BleDockManager.logDebug();
        } else if (Arrays.equals(this.data, BleCommands.DOCK_ISPING)) {
            host.controller.dockStatusListener.onEvent(210, this.data);
        } else if (Arrays.equals(this.data, BleCommands.REMOTE_NO_RESPONSE)) {
            BleDockManager.logDebug();
        } else if (Arrays.equals(this.data, BleCommands.REMOTE_MODE_SLEEP)) {
            BleDockManager.logDebug();
            // connectionState follows the remote mode reported through the dock: 1 for sleep, 2
            // for active, and 0 when the disconnected case matches, which compares the first three
            // bytes only.
            host.controller.connectionState = 1;
        } else if (Arrays.equals(this.data, BleCommands.REMOTE_MODE_ACTIVE)) {
            BleDockManager.logDebug();
            host.controller.connectionState = 2;
        } else if (Arrays.equals(cmd3, BleCommands.REMOTE_DISCONNECTED)) {
            BleDockManager.logDebug();
            host.controller.connectionState = 0;
        } else if (Arrays.equals(cmd3, BleCommands.DOCK_VERSION)) {
            BleDockManager.logDebug();
            // 版本封包：data[3] 為 FID，data[4] 為版本
            host.controller.dockStatusListener.onEvent(260, this.data);
            // Event 260 is sent before these fields change, so a listener that reads dockFid or
            // dockVersion during that call still sees the previous packet's values.
            host.controller.fidByte = this.data[3];
            host.controller.dockFid = String.format("%02X", new Object[] {
                Byte.valueOf(this.data[3])
            });
            String verHex = String.format("%02X", new Object[] {
                Byte.valueOf(this.data[4])
            });
            // Formatting a byte with %02X gives its unsigned two-digit hex, so parsing it back
            // yields 0 to 255; for example, data[4] = 0x0A gives "0A" and a version of 10, and the
            // negative byte 0xC8 gives "C8" and 200.
            host.controller.dockVersion = Integer.parseInt(verHex, 16);
            new StringBuilder("16(Hex):").append(verHex).append("  10(Dec)=").append(host.controller.dockVersion);
            BleDockManager.logDebug();
            new StringBuilder("FID_Dock:").append(host.controller.dockFid);
            BleDockManager.logDebug();
            new StringBuilder("D_Ver:").append(host.controller.dockVersion);
            BleDockManager.logDebug();
            // 將 FID 與版本寫入裝置紀錄
            String deviceInfo = "";
            // The record is built as two newline-terminated lines, FID_Dock and then D_Ver in
            // decimal, before it is appended.
            deviceInfo = new StringBuilder(String.valueOf(deviceInfo)).append("FID_Dock:").append(host.controller.dockFid).append("\n").toString();
            deviceInfo = new StringBuilder(String.valueOf(deviceInfo)).append("D_Ver:").append(host.controller.dockVersion).append("\n").toString();
            com.torrodor.device2.DeviceInfo.appendToDeviceFile(deviceInfo);
            BleDockManager.logDebug();
            // Event 220 fires only for FID "FD" with a version below 16, that is a version byte
            // from 0x00 to 0x0F: 0x0F gives 15 and fires, 0x10 gives 16 and does not.
            if (host.controller.dockFid.equals("FD") && host.controller.dockVersion >= 0 && host.controller.dockVersion < 16) {
                host.controller.dockStatusListener.onEvent(220, this.data);
            }
        } else if (Arrays.equals(cmd3, BleCommands.ISP_DATA)) {
            // Every ISP_DATA packet reaches the firmware updater when one is set, whether or not
            // the ISP flag is on; the flag only decides whether event 250 is raised.
            if (host.controller.dockFirmwareUpdater != null) {
                host.controller.dockFirmwareUpdater.onPacket(this.data);
            }
            String dockAddr = host.controller.prefs.getString("Select_Dock_Address", "");
            boolean isUpdate = host.controller.prefs.getBoolean("dockISPisUpdate" + dockAddr, false);
            if (isUpdate) {
                host.controller.dockStatusListener.onEvent(250, this.data);
            }
        } else if (Arrays.equals(this.data, BleCommands.DOCK_ISP_FINISHED)) {
            BleDockManager.logDebug();
            // 清除此 Dock 的 ISP 更新記錄
            String dockAddr = host.controller.prefs.getString("Select_Dock_Address", "");
            // The flag is cleared first, so ISP_DATA packets that arrive after this no longer
            // raise event 250.
            com.torrodor.lib.PrefHelper.putPreference(host.controller.activity, "TorroDor", "dockISPisUpdate" + dockAddr, Boolean.valueOf(false));
            // fidByte holds data[3] of the last DOCK_VERSION packet, so a version packet must have
            // been seen earlier for this reply to carry the dock's FID.
            host.controller.dockClient.sendFlagged(host.controller.fidByte);
            // After 1500 ms on uiHandler, onComplete is called on the updater if one is still set
            // then.
            host.controller.uiHandler.postDelayed(new DockTimeoutTask(this), 1500L);
        } else if (Arrays.equals(this.data, BleCommands.DOCK_ISP_RECOVER_FIRMWARE)) {
            BleDockManager.logDebug();
            host.controller.dockStatusListener.onEvent(230, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.PIC_STATUS)) {
            host.controller.dockStatusListener.onEvent(1000, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.PIC_PROCESSING)) {
            host.controller.dockStatusListener.onEvent(1010, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.PIC_DOWNLOAD_STATUS)) {
            host.controller.dockStatusListener.onEvent(1020, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.PIC_RECEIVING)) {
            // A zero in data[3] gives event 1030; any other value, negative bytes included, gives
            // 1035.
            if (this.data[3] == 0) {
                host.controller.dockStatusListener.onEvent(1030, this.data);
            } else {
                host.controller.dockStatusListener.onEvent(1035, this.data);
            }
        } else if (Arrays.equals(this.data, BleCommands.PIC_DELETE)) {
            host.controller.dockStatusListener.onEvent(1040, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.IOS_DATA_RESPONSE)) {
            // 依 data[3] 的十六進位字串分派
            String statusHex = String.format("%02X", new Object[] {
                Byte.valueOf(this.data[3])
            });
            // data[3] values 0x00 to 0x07 map in order to events 271 to 278 (0x05 formats as "05"
            // and gives 276); any other value raises nothing.
            if (statusHex.equals("00")) {
                host.controller.dockStatusListener.onEvent(271, this.data);
            } else if (statusHex.equals("01")) {
                host.controller.dockStatusListener.onEvent(272, this.data);
            } else if (statusHex.equals("02")) {
                host.controller.dockStatusListener.onEvent(273, this.data);
            } else if (statusHex.equals("03")) {
                host.controller.dockStatusListener.onEvent(274, this.data);
            } else if (statusHex.equals("04")) {
                host.controller.dockStatusListener.onEvent(275, this.data);
            } else if (statusHex.equals("05")) {
                host.controller.dockStatusListener.onEvent(276, this.data);
            } else if (statusHex.equals("06")) {
                host.controller.dockStatusListener.onEvent(277, this.data);
            } else if (statusHex.equals("07")) {
                host.controller.dockStatusListener.onEvent(278, this.data);
            }
        } else if (Arrays.equals(cmd3, BleCommands.FLASH_RUN_ALONE_STATUS)) {
            // The four flash and emergency status prefixes map to events 261 to 264, each with the
            // full packet attached.
            host.controller.dockStatusListener.onEvent(261, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.FLASH_EMERGENCY_STATUS)) {
            host.controller.dockStatusListener.onEvent(262, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.FLASH_PARAM_CONNECTIONS)) {
            host.controller.dockStatusListener.onEvent(263, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.EMERGENCY_LOCATION_SYSTEM)) {
            host.controller.dockStatusListener.onEvent(264, this.data);
        } else if (Arrays.equals(this.data, BleCommands.BATTERY_FULL)) {
            // Battery and power packets are matched on all six bytes and raise codes in the 400
            // range; the same constants coming from the remote raise different codes in
            // RemotePacketTask.
            host.controller.dockStatusListener.onEvent(400, this.data);
        } else if (Arrays.equals(this.data, BleCommands.BATTERY_CHARGING)) {
            host.controller.dockStatusListener.onEvent(401, this.data);
        } else if (Arrays.equals(this.data, BleCommands.BATTERY_NOT_CHARGING)) {
            host.controller.dockStatusListener.onEvent(404, this.data);
        } else if (Arrays.equals(this.data, BleCommands.LITHIUM_VERY_LOW)) {
            host.controller.dockStatusListener.onEvent(402, this.data);
        } else if (Arrays.equals(this.data, BleCommands.BATTERY_LEVEL)) {
            host.controller.dockStatusListener.onEvent(405, this.data);
        } else if (Arrays.equals(this.data, BleCommands.LITHIUM_LOW)) {
            host.controller.dockStatusListener.onEvent(403, this.data);
        } else if (Arrays.equals(this.data, BleCommands.LITHIUM_NOT_CHARGING)) {
            host.controller.dockStatusListener.onEvent(406, this.data);
        } else if (Arrays.equals(this.data, BleCommands.DOCK_WIFI_ON_OFF)) {
            host.controller.dockStatusListener.onEvent(407, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.YAW_REPLY)) {
            // Yaw and pitch replies (also the two answers to REQUEST_POSITION) go to the running
            // move path and then to the listener as 814 and 815, as in PacketHandler.
            if (host.controller.gimbalController != null) {
                // The gimbal controller sees the reply before the listener gets event 814; with no
                // gimbal controller, only the event is raised.
                host.controller.gimbalController.onYawReceived(this.data);
            }
            host.controller.dockStatusListener.onEvent(814, this.data);
        } else if (Arrays.equals(cmd3, BleCommands.PITCH_REPLY)) {
            if (host.controller.gimbalController != null) {
                host.controller.gimbalController.onPitchReceived(this.data);
            }
            host.controller.dockStatusListener.onEvent(815, this.data);
        } else if (Arrays.equals(this.data, BleCommands.MOVE_ACK)) {
            // The ack of SET_PITCH wakes the move path; the ack of SET_YAW sends the pitch.
            if (host.controller.gimbalController != null) {
                // Every MOVE_ACK makes both calls, the ack first and then sendPitch; with no
                // gimbal controller the ack is ignored and no event is raised.
                host.controller.gimbalController.onAckReceived();
                host.controller.gimbalController.sendPitch();
            }
        }
    }
}
