/*
 * Drives one BLE link to a device through a single GATT service. connect opens the link by
 * address. The send methods either build a six-byte frame that starts 0x05, 0xAF, func code, or
 * fill bytes 3 to 5 of a frame from BleCommands, and writeData pushes the result through the write
 * characteristic. Incoming packets go through the static dispatch methods, which set ready on a
 * connect acknowledgement and pass every packet to the primary or secondary listener.
 * scheduleInitPacket and scheduleDeferredCommand first notify the progress listener, then switch
 * to the UI thread and write 500 ms later.
 */
package com.torrodor.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class BleController {

	/**
	 * Static, so it is shared by every controller: the latest attach call decides which activity
	 * opens connections, runs UI-thread tasks and shows toasts.
	 */
	static Activity activity;

	/**
	 * The 16-bit UUIDs 0xFFE0, 0xFFE1 and 0xFFE2, written in full on the Bluetooth base UUID.
	 */
	static final java.util.UUID SERVICE = UUID
			.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

	static final java.util.UUID CHAR = UUID
			.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

	static final java.util.UUID CHAR_WRITE = UUID
			.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

	/**
	 * Passed to connectGatt, so this link's GATT events arrive through a callback bound to this
	 * controller.
	 */
	private final BluetoothGattCallback gattCallback = new BleGattCallback(this);

	public boolean connected = false;

	/**
	 * True once the device has answered the connect handshake (dockConnectAck or
	 * remoteConnectAck); a lost link clears it.
	 */
	public boolean ready = false;

	/**
	 * Whether the dock takes the dual-face gesture code (FaceView sends DUAL_FACE while two
	 * faces are framed). Nothing turns it on yet.
	 */
	public boolean gestureEnabled = false;

	/**
	 * Both handlers use the Looper of the thread that constructs the controller, because Handler()
	 * takes the current thread's Looper; the delayed writes run on that thread.
	 */
	Handler writeHandler = new Handler();

	Handler deferredHandler = new Handler();

	BytesCallback primaryListener;

	StatusCallback stateListener;

	DoneCallback progressListener = null;

	SharedPreferences pref;

	/**
	 * Address of the last device passed to connect. It starts empty, and neither disconnect nor
	 * close clears it.
	 */
	String address = "";

	int pendingCount = 0;

	BluetoothGattService service;

	BluetoothGattCharacteristic writeCharacteristic;

	BluetoothGattCharacteristic notification;

	BluetoothGattDescriptor descriptor;

	List<BluetoothGattDescriptor> clientDescriptorList;

	String connectedDeviceName;

	BluetoothGatt gatt;

	/**
	 * Set by setDeviceName and returned by getDeviceName; it is separate from connectedDeviceName,
	 * which connect sets.
	 */
	private String tag = "";

	PacketListener secondaryListener;

	/**
	 * Arrays.equals compares the whole packet, so a packet that only begins with dockConnectAck
	 * does not set ready. Every packet still goes to primaryListener.
	 */
	static void dispatchPrimaryData(BleController controller,
			BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		if (Arrays.equals(value, BleCommands.dockConnectAck)) {
			controller.ready = true;
		}
		controller.primaryListener.onBytes(value);
	}

	/**
	 * Same as the primary path, but it checks remoteConnectAck and hands the packet to
	 * secondaryListener.
	 */
	static void dispatchSecondaryData(BleController controller,
			BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		if (Arrays.equals(value, BleCommands.remoteConnectAck)) {
			controller.ready = true;
		}
		controller.secondaryListener.onPacket(value);
	}

	/**
	 * onDone fires before the delay. The init packet goes out about 500 ms later from
	 * writeHandler, through DelayedWriteStarter and then DelayedWriteRunner.
	 */
	static void scheduleInitPacket(BleController controller) {
		if (controller.progressListener != null) {
			controller.progressListener.onDone();
		}
		activity.runOnUiThread(new DelayedWriteStarter(controller));
	}

	/**
	 * Same sequence as scheduleInitPacket, but it writes BleCommands.DEFERRED_COMMAND through
	 * deferredHandler and writeData.
	 */
	static void scheduleDeferredCommand(BleController controller) {
		if (controller.progressListener != null) {
			controller.progressListener.onDone();
		}
		activity.runOnUiThread(new DelayedCommandStarter(controller));
	}

	// No-op.
	static void traceGattEvent() {
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Needed before connect, which passes the static activity to connectGatt; this also loads the
	 * private TorroDor preferences into pref.
	 */
	public void attach(Activity activity) {
		BleController.activity = activity;
		pref = BleController.activity.getSharedPreferences("TorroDor",
				Context.MODE_PRIVATE);
	}

	/**
	 * Acts only when the address differs from the stored one: it drops any old link, then connects
	 * with autoConnect false. A repeat call for the same address does nothing, even after
	 * disconnect.
	 */
	public void connect(BluetoothDevice device, String name) {
		if (!this.address.equals(device.getAddress())) {
			disconnect();
			close();
			this.address = device.getAddress();
			connectedDeviceName = name;
			gatt = device.connectGatt(BleController.activity, false,
					gattCallback);
		}
	}

	public void setPrimaryListener(BytesCallback primaryListener) {
		this.primaryListener = primaryListener;
	}

	public void setStateListener(StatusCallback listener) {
		this.stateListener = listener;
	}

	public void setProgressListener(DoneCallback listener) {
		this.progressListener = listener;
	}

	public BleController() {

	}

	public void setSecondaryListener(PacketListener secondaryListener) {
		this.secondaryListener = secondaryListener;
	}

	public void setDeviceName(String tag) {
		this.tag = tag;
	}

	/**
	 * Frame is 0x05, 0xAF, command, 0x0A, 0, 0x0A; byte 4 stays 0 from array creation. Returns
	 * false when there is no link.
	 */
	public boolean sendSimple(byte command) {
		byte[] cmds = new byte[6];
		cmds[0] = 0x05;
		cmds[1] = (byte) 0xAF;
		cmds[2] = command;
		cmds[3] = 0x0a;
		cmds[5] = 0x0a;
		return writeData(cmds);
	}

	// The direction keys and the camera keys go out as single func codes.
	public boolean moveUp() {
		return sendSimple(BleCommands.KEY_UP);
	}

	public boolean moveDown() {
		return sendSimple(BleCommands.KEY_DOWN);
	}

	public boolean moveLeft() {
		return sendSimple(BleCommands.KEY_LEFT);
	}

	public boolean moveRight() {
		return sendSimple(BleCommands.KEY_RIGHT);
	}

	public boolean zoomIn() {
		return sendSimple(BleCommands.ZOOM_IN);
	}

	public boolean zoomOut() {
		return sendSimple(BleCommands.ZOOM_OUT);
	}

	public boolean alignFrontCamera() {
		return sendSimple(BleCommands.ALIGN_FRONT);
	}

	public boolean alignBackCamera() {
		return sendSimple(BleCommands.ALIGN_BACK);
	}

	/**
	 * Like sendSimple, but the last byte carries the low 8 bits of value, so 300 goes out as 44
	 * and -1 as 0xFF.
	 */
	public boolean sendWithValue(byte command, int value) {
		byte[] cmds = new byte[6];
		cmds[0] = 0x05;
		cmds[1] = (byte) 0xAF;
		cmds[2] = command;
		cmds[3] = 0x0A;
		cmds[5] = (byte) value;
		return writeData(cmds);
	}

	/**
	 * Frame is 0x05, 0xAF, func, type, value, 1, with type and value cut to their low bytes.
	 * sendAltTwoValues differs only in its last byte, which is 2.
	 */
	public boolean sendWithTwoValues(byte func, int type, int value) {
		byte[] cmds = new byte[6];
		cmds[0] = 0x05;
		cmds[1] = (byte) 0xAF;
		cmds[2] = func;
		cmds[3] = (byte) type;
		cmds[4] = (byte) value;
		cmds[5] = 1;
		return writeData(cmds);
	}

	/**
	 * Puts the low byte of level into byte 5 of the BleCommands.LEVEL frame, then sends it.
	 */
	public boolean sendLevel(int level) {
		byte[] command = BleCommands.LEVEL;
		command[5] = (byte) level;
		return this.writeData(command);
	}

	/**
	 * Sets byte 3 to axis, byte 4 to 0 and byte 5 to direction in the BleCommands.AXIS frame.
	 */
	public boolean sendAxisCommand(int axis, int direction) {
		byte[] command = BleCommands.AXIS;
		command[3] = (byte) axis;
		command[4] = 0x00;
		command[5] = (byte) direction;
		return this.writeData(command);
	}

	/**
	 * Synchronized, so two writeData calls cannot interleave setValue and writeCharacteristic.
	 * Returns false without a characteristic or gatt; otherwise returns
	 * BluetoothGatt.writeCharacteristic's result, which is true when the write was started.
	 */
	public synchronized boolean writeData(byte[] cmds) {
		if (this.writeCharacteristic == null || this.gatt == null) {
			return false;
		}
		this.writeCharacteristic.setValue(cmds);
		return gatt.writeCharacteristic(this.writeCharacteristic);
	}

	/**
	 * Sends the first size bytes of cmds. A size of 0 sends an empty array, and a size beyond
	 * cmds.length throws ArrayIndexOutOfBoundsException.
	 */
	public boolean writeTruncated(byte[] cmds, int size) {
		byte[] cmdData = new byte[size];
		for (int i = 0; i < size; i++) {
			cmdData[i] = cmds[i];
		}
		return writeData(cmdData);
	}

	public String getDeviceName() {
		return this.tag;
	}

	/**
	 * Frame is 0x05, 0xAF, 0x9F, 0, opt, 0: the func code is fixed and opt goes in byte 4.
	 */
	public boolean sendFlagged(byte opt) {
		byte cmds[] = new byte[6];
		cmds[0] = 0x05;
		cmds[1] = (byte) 0xAF;
		cmds[2] = (byte) 0x9F;
		cmds[4] = opt;
		cmds[5] = 0;
		return writeData(cmds);
	}

	public boolean sendAltTwoValues(byte func, int type, int value) {
		byte[] cmds = new byte[6];
		cmds[0] = 0x05;
		cmds[1] = (byte) 0xAF;
		cmds[2] = func;
		cmds[3] = (byte) type;
		cmds[4] = (byte) value;
		cmds[5] = 2;
		return writeData(cmds);
	}

	/**
	 * Byte 3 holds vertical, byte 4 is zero and byte 5 holds horizontal, each cut to its low byte.
	 */
	public boolean sendAxisVector(int vertical, int horizontal) {
		byte[] command = BleCommands.AXIS_VECTOR;
		command[3] = (byte) vertical;
		command[4] = 0x00;
		command[5] = (byte) horizontal;
		return writeData(command);
	}

	/**
	 * Writes BleCommands.INIT_PACKET as it is, checks only gatt, and ignores whether the write
	 * started; DelayedWriteRunner calls this.
	 */
	public void sendInitPacket() {
		if (this.gatt != null) {
			byte[] command = BleCommands.INIT_PACKET;
			this.writeCharacteristic.setValue(command);
			this.gatt.writeCharacteristic(this.writeCharacteristic);
		}
	}

	/**
	 * encodeRatio fills bytes 3 and 4, and byte 5 keeps what RATIO_ONE holds. The other sendRatio
	 * methods do the same with their own frames.
	 */
	public boolean sendRatioOne(int left, int right) {
		byte[] command = BleCommands.RATIO_ONE;
		byte[] ratios = encodeRatio(left, right);
		command[3] = ratios[0];
		command[4] = ratios[1];
		return this.writeData(command);
	}

	/**
	 * Trailing bytes are 1, 0, 2, as in sendStatusThree; sendStatusTwo and sendStatusFour use 0,
	 * 2, 2, and sendStatusFive and sendStatusSix use 0, 2, 1.
	 */
	public boolean sendStatusRequest() {
		byte[] request = BleCommands.STATUS_REQUEST;
		request[3] = 0x01;
		request[4] = 0;
		request[5] = 2;
		return this.writeData(request);
	}

	public boolean sendRatioTwo(int left, int right) {
		byte[] command = BleCommands.RATIO_TWO;
		byte[] ratios = encodeRatio(left, right);
		command[3] = ratios[0];
		command[4] = ratios[1];
		return this.writeData(command);
	}

	public boolean sendStatusTwo() {
		byte[] request = BleCommands.STATUS_TWO;
		request[3] = 0;
		request[4] = 2;
		request[5] = 2;
		return this.writeData(request);
	}

	public boolean sendRatioThree(int left, int right) {
		byte[] command = BleCommands.RATIO_THREE;
		byte[] ratios = encodeRatio(left, right);
		command[3] = ratios[0];
		command[4] = ratios[1];
		return this.writeData(command);
	}

	public boolean sendStatusThree() {
		byte[] request = BleCommands.STATUS_THREE;
		request[3] = 0x01;
		request[4] = 0;
		request[5] = 2;
		return this.writeData(request);
	}

	public boolean sendRatioFour(int left, int right) {
		byte[] command = BleCommands.RATIO_FOUR;
		byte[] ratios = encodeRatio(left, right);
		command[3] = ratios[0];
		command[4] = ratios[1];
		return this.writeData(command);
	}

	public boolean sendStatusFour() {
		byte[] request = BleCommands.STATUS_FOUR;
		request[3] = 0;
		request[4] = 2;
		request[5] = 2;
		return this.writeData(request);
	}

	public boolean sendStatusFive() {
		byte[] request = BleCommands.STATUS_FIVE;
		request[3] = 0;
		request[4] = 2;
		request[5] = 1;
		return this.writeData(request);
	}

	public boolean sendStatusSix() {
		byte[] command = BleCommands.STATUS_SIX;
		command[3] = 0;
		command[4] = 2;
		command[5] = 1;
		return this.writeData(command);
	}

	// Values that do not fit in a byte are replaced by the closest fraction
	// whose terms both lie between 1 and 254.
	private static byte[] encodeRatio(int left, int right) {
		byte[] rv = new byte[2];
		// Only left takes its absolute value. When left is 0, or both terms are at most 255, they
		// are sent directly, so (100, 3) gives 100 and 3.
		int p = Math.abs(left);
		if (p == 0 || (p <= 0xFF && right <= 0xFF)) {
			rv[0] = (byte) p;
			rv[1] = (byte) right;
			return rv;
		}

		float lastDiscrete = Float.MAX_VALUE;
		float target = (float) p / (float) right;
		byte numerator = 0;
		byte denominator = 0;
		// Tries every i/j from 1 to 254. Strict < keeps the first pair on ties, and an exact match
		// returns at once. With (300, 100) the target is 3.0: i=1 and i=2 reach only 1 and 2, then
		// 3/1 matches and 3, 1 is returned. With (1000, 3) nothing beats 254/1.
		for (int i = 1; i < 0xFF; i++) {
			for (int j = 1; j < 0xFF; j++) {
				float tmp = (float) i / (float) j;
				float discrete = Math.abs(tmp - target);
				if (discrete < lastDiscrete) {
					lastDiscrete = discrete;
					// Values above 127 wrap to negative bytes, but the bits sent are still those
					// of i; 200 goes out as 0xC8.
					numerator = (byte) i;
					denominator = (byte) j;
					if (discrete == 0) {
						rv[0] = numerator;
						rv[1] = denominator;
						return rv;
					}
				}
			}
		}

		rv[0] = numerator;
		rv[1] = denominator;
		return rv;
	}

	/**
	 * Clears connected only when a gatt exists, and address stays as it was.
	 */
	public void disconnect() {
		if (this.gatt != null) {
			this.gatt.disconnect();
			this.connected = false;
		}
	}

	/**
	 * Releases the GATT client and nulls gatt, after which writeData returns false.
	 */
	public void close() {
		if (this.gatt != null) {
			this.gatt.close();
			this.gatt = null;
		}
	}
}
