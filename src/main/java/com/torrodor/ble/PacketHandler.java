/*
 * Runs on the UI thread for each dock notification and routes six-byte packets to dockDataListener
 * with event codes from 800 to 815, testing some by full match and some by their first three
 * bytes, in order, so the first match wins. It replies to 801-prefixed packets and records the
 * dock's firmware id and version from version replies. It also forwards yaw, pitch and move acks
 * to the GimbalController when one is set. Packets of any other length, or that match nothing, are
 * dropped.
 */
package com.torrodor.ble;

import com.torrodor.device2.DeviceInfo;

import java.util.Arrays;

final class PacketHandler implements Runnable {
	final UiDataRelay owner;
	private final byte[] packet;

	PacketHandler(UiDataRelay ownerRef, byte[] packetBytes) {
		this.owner = ownerRef;
		this.packet = packetBytes;
	}

	public final void run() {
		if (this.packet != null && this.packet.length > 0 && this.packet.length == 6) {
			// These first three bytes are compared for the prefix-matched packets.
			byte[] prefix = Arrays.copyOf(this.packet, 3);
			if (Arrays.equals(this.packet, BleCommands.packet800)) {
				BleDockManager.logDebug();
				// Only event 800 is gated on the dock being connected; the other events are
				// delivered without that check.
				if (this.owner.manager.dockClient != null
						&& this.owner.manager.dockClient.connected) {
					this.owner.manager.dockDataListener.onEvent(800,
							this.packet);
				}
			} else if (Arrays.equals(prefix, BleCommands.prefix801)) {
				BleDockManager.logDebug();
				// The reply is written at once, but the listener hears 801 only one second later
				// through DelayedPacketTask.
				this.owner.manager.handler.postDelayed(
						new DelayedPacketTask(this, this.packet), 1000L);
				BleDockManager.logDebug();
				this.owner.manager.dockClient
						.writeData(BleCommands.reply801);
			} else if (Arrays.equals(this.packet,
					BleCommands.packet802)) {
				this.owner.manager.dockDataListener.onEvent(802,
						this.packet);
			} else if (Arrays.equals(prefix,
					BleCommands.prefixVersion)) {
				BleDockManager.logDebug();
				this.owner.manager.dockDataListener.onEvent(803,
						this.packet);
				// Byte 3 is the firmware id and byte 4 the version. %02X prints a negative byte as
				// unsigned, so 0x9C gives "9C" and dockVersion 156, not -100; 0x1A gives 26.
				this.owner.manager.fidByte = this.packet[3];
				this.owner.manager.dockFid = String.format("%02X",
						this.packet[3]);
				String dockVersionHex = String.format("%02X",
						this.packet[4]);
				this.owner.manager.dockVersion = Integer.parseInt(
						dockVersionHex, 16);
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("16(Hex):").append(dockVersionHex)
						.append("  ").append("10(Dec)=")
						.append(this.owner.manager.dockVersion);
				BleDockManager.logDebug();
				stringBuilder.append("FID_Dock:")
						.append(this.owner.manager.dockFid);
				BleDockManager.logDebug();
				stringBuilder.append("D_Ver:")
						.append(this.owner.manager.dockVersion);
				BleDockManager.logDebug();
				StringBuilder stringBuilder2 = new StringBuilder();
				stringBuilder2.append("");
				stringBuilder2.append("FID_Dock:")
						.append(this.owner.manager.dockFid);
				stringBuilder2.append("\n");
				stringBuilder2.toString();
				// This DeviceInfo is the imported com.torrodor.device2 class, not the ble one
				// BleDockManager uses. It appends "FID_Dock:" and "D_Ver:" lines to that file.
				DeviceInfo
				.appendToDeviceFile(stringBuilder2.append("D_Ver:")
								.append(this.owner.manager.dockVersion)
								.append("\n").toString());
				BleDockManager.logDebug();
			} else if (Arrays.equals(this.packet,
					BleCommands.packet804)) {
				this.owner.manager.dockDataListener.onEvent(804,
						this.packet);
			} else if (Arrays.equals(this.packet,
					BleCommands.packet805)) {
				this.owner.manager.dockDataListener.onEvent(805,
						this.packet);
			} else if (Arrays.equals(this.packet,
					BleCommands.packet808)) {
				this.owner.manager.dockDataListener.onEvent(808,
						this.packet);
			} else if (Arrays.equals(this.packet,
					BleCommands.packet806)) {
				this.owner.manager.dockDataListener.onEvent(806,
						this.packet);
			} else if (Arrays.equals(this.packet,
					BleCommands.packet809)) {
				this.owner.manager.dockDataListener.onEvent(809,
						this.packet);
			} else if (Arrays.equals(this.packet,
					BleCommands.packet807)) {
				this.owner.manager.dockDataListener.onEvent(807,
						this.packet);
			} else if (Arrays.equals(this.packet,
					BleCommands.packet810)) {
				this.owner.manager.dockDataListener.onEvent(810,
						this.packet);
			} else if (Arrays.equals(this.packet,
					BleCommands.packet811)) {
				this.owner.manager.dockDataListener.onEvent(811,
						this.packet);
			} else if (Arrays.equals(prefix, BleCommands.YAW_REPLY)) {
				// Yaw and pitch replies (also the two answers to REQUEST_POSITION) go to the
				// running move path and then to the listener as 814 and 815.
				if (this.owner.manager.gimbalController != null) {
					this.owner.manager.gimbalController.onYawReceived(this.packet);
				}
				this.owner.manager.dockDataListener.onEvent(814, this.packet);
			} else if (Arrays.equals(prefix, BleCommands.PITCH_REPLY)) {
				if (this.owner.manager.gimbalController != null) {
					this.owner.manager.gimbalController.onPitchReceived(this.packet);
				}
				this.owner.manager.dockDataListener.onEvent(815, this.packet);
			} else if (Arrays.equals(this.packet, BleCommands.MOVE_ACK)) {
				// The ack of SET_PITCH wakes the move path; the ack of SET_YAW sends the pitch.
				if (this.owner.manager.gimbalController != null) {
					this.owner.manager.gimbalController.onAckReceived();
					// onAckReceived always runs before sendPitch, and no event code is sent to the
					// listener for this packet.
					this.owner.manager.gimbalController.sendPitch();
				}
			} else if (Arrays.equals(prefix,
					BleCommands.prefixStatus)) {
				// Byte 3 chooses the event: "00" gives 812, "01" gives 813, and any other value
				// gives no event.
				String statusHex = String.format("%02X", this.packet[3]);
				if (statusHex.equals("00")) {
					this.owner.manager.dockDataListener.onEvent(812,
							this.packet);
				} else if (statusHex.equals("01")) {
					this.owner.manager.dockDataListener.onEvent(813,
							this.packet);
				}
			}
		}

	}
}
