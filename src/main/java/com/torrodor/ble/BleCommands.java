package com.torrodor.ble;

/**
 * The one table of the gimbal protocol, shared by the app and the gimbal stand-in. Every frame on
 * the GATT characteristics ffe1 (written by the app) and ffe2 (notified by the device) is six
 * bytes: 05 AF func b3 b4 b5. The 3-byte arrays are prefixes (05 AF func) that the dispatchers
 * match against the head of a frame whose last three bytes carry data. The single bytes are func
 * codes for BleController.sendSimple and sendWithValue, which build the frame themselves.
 * <p>
 * Angles are 16-bit big-endian in b3 and b4. Several senders write into these arrays in place, so
 * a sender's array keeps the last values it sent.
 */
public final class BleCommands {

	private static byte[] frame(int func, int b3, int b4, int b5) {
		return new byte[] { 0x05, (byte) 0xAF, (byte) func, (byte) b3, (byte) b4, (byte) b5 };
	}

	private static byte[] prefix(int func) {
		return new byte[] { 0x05, (byte) 0xAF, (byte) func };
	}

	// Link handshake. After service discovery the app writes INIT_PACKET to a dock and
	// DEFERRED_COMMAND to a remote; the device answers with its connect ack.
	public static final byte[] INIT_PACKET = frame(0x01, 0, 0, 0);
	public static final byte[] dockConnectAck = frame(0x01, 0, 0, 1);
	public static final byte[] DEFERRED_COMMAND = frame(0x02, 0, 0, 0);
	public static final byte[] remoteConnectAck = frame(0x02, 0, 0, 1);
	public static final byte[] dockDisconnectAck = prefix(0x03);
	// The dock reports that its remote is linked (event 301).
	public static final byte[] DOCK_CONNECTED = frame(0x04, 0, 0, 1);
	public static final byte[] dockCommand = frame(0x05, 0, 0, 0);
	public static final byte[] dockStop = frame(0x06, 0, 0, 0);
	public static final byte[] dockInfoRequest = frame(0x07, 0, 0, 0);
	public static final byte[] dockVersionRequest = frame(0x08, 0, 0, 0);
	// Answer to dockVersionRequest: FID in b3, version in b4.
	public static final byte[] DOCK_VERSION = prefix(0x08);
	public static final byte[] dockAck = frame(0x09, 0, 0, 0);
	public static final byte[] remoteCommand = frame(0x0A, 0, 0, 0);
	public static final byte[] remoteAck = frame(0x0B, 0, 0, 0);
	public static final byte[] remoteStatusRequest = frame(0x0C, 0, 0, 0);

	// Pairing of a remote with a dock.
	public static final byte[] DOCK_PAIR_PREFIX = prefix(0x10);
	public static final byte[] DOCK_PAIR_CONFIRM = frame(0x10, 0, 0, 2);
	public static final byte[] REMOTE_PAIR = frame(0x11, 0, 0, 1);
	public static final byte[] REMOTE_PAIR_CONFIRM = frame(0x11, 0, 0, 2);
	public static final byte[] REMOTE_VERSION_QUERY = frame(0x12, 0, 0, 0);
	// Answer to REMOTE_VERSION_QUERY: FID in b3, version in b4.
	public static final byte[] REMOTE_VERSION = prefix(0x12);
	// A remote's version choice (b5), which the app forwards to the dock in DOCK_VERSION_SELECT.
	public static final byte[] REMOTE_VERSION_SELECT = prefix(0x13);
	public static final byte[] DOCK_VERSION_SELECT = frame(0x13, 0, 0, 0);
	public static final byte[] REMOTE_DISCONNECTED = prefix(0x14);
	public static final byte[] REMOTE_MODE_SLEEP = frame(0x15, 0, 0, 1);
	public static final byte[] REMOTE_MODE_ACTIVE = frame(0x15, 0, 0, 2);
	public static final byte[] REMOTE_NO_RESPONSE = frame(0x16, 0, 0, 0);
	// The capture mode the dock shows and keys for (b5: 1 photo, 2 video).
	public static final byte[] DOCK_MODE_PHOTO = frame(0x17, 0, 0, 1);
	public static final byte[] DOCK_MODE_VIDEO = frame(0x17, 0, 0, 2);

	// Pan steps (b5 is the step in degrees; 0x23 steps the other way) and the direction keys,
	// which move by b5 degrees per frame.
	public static final byte PAN_STEP = 0x21;
	public static final byte PAN_STEP_BACK = 0x23;
	public static final byte KEY_LEFT = 0x25;
	public static final byte KEY_UP = 0x26;
	public static final byte KEY_RIGHT = 0x27;
	public static final byte KEY_DOWN = 0x28;

	// Gimbal positioning. SET_YAW and SET_PITCH carry an absolute angle and are answered by
	// MOVE_ACK. QUERY_YAW and QUERY_PITCH are answered by a frame with the same head and the angle
	// in b3 b4; REQUEST_POSITION is answered by both. RATIO_ONE to RATIO_FOUR turn yaw forward,
	// yaw back, pitch forward and pitch back by b3 degrees over b4 seconds (as a fraction when the
	// terms do not fit a byte). STOP ends every move.
	public static final byte[] SET_YAW = frame(0x40, 0, 0, 0);
	public static final byte[] SET_PITCH = frame(0x41, 0, 0, 0);
	public static final byte[] QUERY_YAW = frame(0x42, 0, 0, 0);
	public static final byte[] YAW_REPLY = prefix(0x42);
	public static final byte[] QUERY_PITCH = frame(0x43, 0, 0, 0);
	public static final byte[] PITCH_REPLY = prefix(0x43);
	public static final byte[] REQUEST_POSITION = frame(0x44, 0, 0, 0);
	public static final byte[] RATIO_ONE = frame(0x45, 0, 0, 0);
	public static final byte[] RATIO_TWO = frame(0x46, 0, 0, 0);
	public static final byte[] RATIO_THREE = frame(0x47, 0, 0, 0);
	public static final byte[] RATIO_FOUR = frame(0x48, 0, 0, 0);
	public static final byte[] FINISH_SEQUENCE = frame(0x49, 0, 0, 0);
	public static final byte[] STOP_COMMAND = frame(0x4D, 0, 0, 0);
	public static final byte[] STOP = frame(0x4E, 0, 0, 0);
	public static final byte[] MOVE_ACK = frame(0x4F, 0, 0, 1);

	// Level and axis frames; their senders fill b3 to b5.
	public static final byte[] LEVEL = frame(0x60, 0x0A, 0, 0);
	public static final byte[] AXIS = frame(0x61, 0, 0, 0);
	public static final byte[] AXIS_VECTOR = frame(0x62, 0, 0, 0);
	public static final byte[] STATUS_REQUEST = frame(0x63, 0, 0, 0);
	public static final byte[] STATUS_TWO = frame(0x64, 0, 0, 0);
	public static final byte[] STATUS_THREE = frame(0x65, 0, 0, 0);
	public static final byte[] STATUS_FOUR = frame(0x66, 0, 0, 0);
	public static final byte[] STATUS_FIVE = frame(0x67, 0, 0, 0);
	public static final byte[] STATUS_SIX = frame(0x68, 0, 0, 0);

	// Func codes sent alone (sendSimple) by the camera, panorama and stick screens.
	public static final byte INIT = 0x70;
	public static final byte ENTER_PANORAMA = 0x71;
	public static final byte RESTART_PANORAMA = 0x72;
	public static final byte PANORAMA_MODE = 0x73;
	public static final byte CAPTURE_START = 0x74;
	public static final byte CAPTURE_END = 0x75;
	public static final byte CAPTURE = 0x76;
	public static final byte C = 0x77;
	public static final byte HANDSHAKE = 0x78;
	public static final byte GIMBAL_HANDSHAKE = 0x79;
	public static final byte DUAL_FACE = 0x7A;
	public static final byte ZOOM_IN = 0x7B;
	public static final byte ZOOM_OUT = 0x7C;
	public static final byte ALIGN_FRONT = 0x7D;
	public static final byte ALIGN_BACK = 0x7E;
	public static final byte[] CANCEL = frame(0x7F, 0, 0, 0);

	// Remote buttons and radio (events 60, 61, 70-78).
	public static final byte[] REMOTE_POWER_UP = frame(0x80, 0, 0, 1);
	public static final byte[] REMOTE_POWER_DOWN = frame(0x80, 0, 0, 2);
	public static final byte[] REMOTE_BLIND_ON = frame(0x81, 0, 0, 1);
	public static final byte[] REMOTE_WATER_PUMP_ON = frame(0x82, 0, 0, 1);
	public static final byte[] REMOTE_FERTILIZE_PUMP_ON = frame(0x83, 0, 0, 1);
	public static final byte[] REMOTE_BUTTON_PRESSED_OFF = frame(0x84, 0, 0, 0);
	public static final byte[] REMOTE_BUTTON_PRESSED_ON1 = frame(0x84, 0, 0, 1);
	public static final byte[] REMOTE_BUTTON_PRESSED_ON2 = frame(0x84, 0, 0, 2);
	public static final byte[] REMOTE_NO_SHADOW_GYRO = frame(0x85, 0, 0, 1);
	public static final byte[] REMOTE_RADIO_LOAD = frame(0x86, 0, 0, 1);
	public static final byte[] REMOTE_RADIO_NOISE = frame(0x86, 0, 0, 2);

	// Firmware update (ISP). ISP_DATA heads the chunk header 05 AF 91 seq 00 xor, which the
	// device echoes once the chunk that follows it checks out; sendFlagged writes 05 AF 9F 00 FID 00
	// when the device reports the update finished.
	public static final byte[] ISP_DATA = prefix(0x91);
	public static final byte[] DOCK_ISP_REQUEST_ACK = frame(0x92, 0, 0, 1);
	public static final byte[] REMOTE_ISP_REQUEST_ACK = frame(0x92, 0, 0, 2);
	public static final byte[] DOCK_ISP_READY = frame(0x93, 0, 0, 1);
	public static final byte[] DOCK_ISPING = frame(0x94, 0, 0, 1);
	public static final byte[] DOCK_ISP_RECOVER_FIRMWARE = frame(0x95, 0, 0, 1);
	public static final byte[] REMOTE_ISP_ERROR = frame(0x96, 0, 0, 2);
	public static final byte[] DOCK_ISP_FINISHED = frame(0x9F, 0, 0, 1);
	public static final byte[] REMOTE_ISP_FINISHED = frame(0x9F, 0, 0, 2);

	// Stick events 800-813 (PacketHandler).
	public static final byte[] packet800 = frame(0xA0, 0, 0, 0);
	public static final byte[] prefix801 = prefix(0xA1);
	public static final byte[] reply801 = frame(0xA1, 0, 0, 2);
	public static final byte[] packet802 = frame(0xA2, 0, 0, 0);
	public static final byte[] prefixVersion = prefix(0xA3);
	public static final byte[] packet804 = frame(0xA4, 0, 0, 0);
	public static final byte[] packet805 = frame(0xA5, 0, 0, 0);
	public static final byte[] packet806 = frame(0xA6, 0, 0, 0);
	public static final byte[] packet807 = frame(0xA7, 0, 0, 0);
	public static final byte[] packet808 = frame(0xA8, 0, 0, 0);
	public static final byte[] packet809 = frame(0xA9, 0, 0, 0);
	public static final byte[] packet810 = frame(0xAA, 0, 0, 0);
	public static final byte[] packet811 = frame(0xAB, 0, 0, 0);
	public static final byte[] prefixStatus = prefix(0xAC);

	// Dock states (DockPacketTask).
	public static final byte[] DOCK_WIFI_AP_OFF = frame(0xB0, 0, 0, 0);
	public static final byte[] DOCK_WIFI_AP_ON = frame(0xB0, 0, 0, 1);
	public static final byte[] DOCK_WIFI_ON_OFF = frame(0xB0, 0, 0, 2);
	public static final byte[] DOCK_FLASH_IDLE = frame(0xB1, 0, 0, 0);
	public static final byte[] DOCK_LED_ON = frame(0xB2, 0, 0, 1);
	public static final byte[] PIC_STATUS = prefix(0xB3);
	public static final byte[] PIC_PROCESSING = prefix(0xB4);
	public static final byte[] PIC_DOWNLOAD_STATUS = prefix(0xB5);
	public static final byte[] PIC_RECEIVING = prefix(0xB6);
	public static final byte[] PIC_DELETE = frame(0xB7, 0, 0, 0);
	public static final byte[] IOS_DATA_RESPONSE = prefix(0xB8);
	public static final byte[] FLASH_RUN_ALONE_STATUS = prefix(0xB9);
	public static final byte[] FLASH_EMERGENCY_STATUS = prefix(0xBA);
	public static final byte[] FLASH_PARAM_CONNECTIONS = prefix(0xBB);
	public static final byte[] EMERGENCY_LOCATION_SYSTEM = prefix(0xBC);

	// Battery reports, from a dock (events 400-406) or a remote (10-50).
	public static final byte[] BATTERY_FULL = frame(0xC0, 0, 0, 1);
	public static final byte[] BATTERY_CHARGING = frame(0xC0, 0, 0, 2);
	public static final byte[] BATTERY_NOT_CHARGING = frame(0xC0, 0, 0, 3);
	public static final byte[] BATTERY_LEVEL = frame(0xC0, 0, 0, 4);
	public static final byte[] LITHIUM_VERY_LOW = frame(0xC1, 0, 0, 1);
	public static final byte[] LITHIUM_LOW = frame(0xC1, 0, 0, 2);
	public static final byte[] LITHIUM_NOT_CHARGING = frame(0xC1, 0, 0, 3);
}
