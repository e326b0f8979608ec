/*
 * Scans for and connects one dock and one remote, each through a BleController taken from
 * BleSessionHolder, with the dock on the primary binding and the remote on the secondary. The
 * constructor binds both clients and runs initBluetooth. startScan resets the device lists, seeds
 * scannedDevices with saved devices whose clients are already connected, starts an LE scan and
 * starts a DeviceScanTask thread. connectDock and connectRemote go through connectSaved, which
 * connects, switches or drops a client and keeps its address under a "TorroDor" preference key.
 * The retry and check Runnables run on the shared handler and read and write this object's package
 * fields, and cancelPendingTasks removes them.
 */
package com.torrodor.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.gimbal.GimbalController;
import com.torrodor.lib.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates one dock and one remote, each through its own BleController from BleSessionHolder.
 * The chosen addresses persist in the "TorroDor" preferences under "Select_Dock_Address" and
 * "Select_Remote_Address".
 */
public final class BleDockManager {
	public static boolean isEnabled = false;
	/**
	 * Static, so every instance shares it; each call to initBluetooth overwrites it with that
	 * call's feature check.
	 */
	public static boolean bleSupported = false;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter adapter;
	public static final String[] dockDeviceNames = {"FieBot-Dock","FieBot-Dock2L","Genie-Dock","GenieIR-Dock",
		"Genie-AFu2","A-Fu","Gimbal-Dock", "Gimbal-Dock2","SwiftCam-Live","RK-S8","Gimbal-D1","Genie-Dock2",
		"X Selfie-Dock","Picbot-Dock","FM360-Dock","Stick-Robot","Stick-RobotS"};
	public static final String[] remoteDeviceNames = {"FieBot-Rmt","Genie-Rmt","Gimbal-Remote"};
	ScanListener scanListener;
	/**
	 * Created only by initBluetooth when BLE is supported, so it stays null otherwise. startScan
	 * clears and seeds it, isScanned searches it, and ConnectCheckTask matches the saved addresses
	 * against it.
	 */
	ArrayList<BluetoothDevice> scannedDevices;
	public int connectionState = 0;
	Activity activity;
	SharedPreferences prefs;
	boolean scanning;
	Handler uiHandler;
	BleStateListener stateListener;
	/**
	 * Both lists are cleared on each startScan; containsDevice looks entries up by label, which
	 * holds the device address.
	 */
	public List<DeviceInfo> dockDevices;
	public List<DeviceInfo> remoteDevices;
	BleController remoteClient;
	BleController dockClient;
	/**
	 * startScan sets each address to the saved one only when that client is connected, and to ""
	 * otherwise; createDeviceInfo uses them to mark list entries as connected.
	 */
	String dockAddress = "",remoteAddress = "";
	public int dockVersion=0, remoteVersion=0;
	FirmwareUpdater remoteFirmwareUpdater;
	FirmwareUpdater dockFirmwareUpdater;
	/**
	 * ConnectCheckTask fills these from the saved addresses, and DockRetryTask and RemoteRetryTask
	 * connect to them.
	 */
	BluetoothDevice dockDevice = null;
	BluetoothDevice remoteDevice = null;
	DataCallback dockDataListener;
	DataCallback remoteDataListener;
	DataCallback dockStatusListener;
	/**
	 * ConnectCheckTask sets these when a saved device's address appears in scannedDevices; the
	 * retry tasks connect only while they are true.
	 */
	boolean dockFound = false;
	boolean remoteFound = false;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the constructor
	 * must run on a thread that has one, such as the main thread.
	 */
	Handler handler = new Handler();

	/**
	 * PacketHandler fills fidByte and dockFid from byte 3 of the version reply, with dockFid as
	 * two upper-case hex digits (0x0A gives "0A").
	 */
	public byte fidByte;
	public String dockFid;
	public String dockFidHex;
	public byte dockVersionByte;

	/**
	 * A single instance, so stopLeScan is given the same callback object that startLeScan
	 * registered.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new ScanCallbackAdapter(this);

	/**
	 * Each task is held in one field, so the postDelayed calls in the tasks and removeCallbacks in
	 * cancelPendingTasks refer to the same instance.
	 */
	private Runnable scanTimeoutTask = new PeriodicScanStartTask(this);

	Runnable ispRetryTask = new PeriodicScanStopTask(this);

	Runnable connectCheckTask = new ConnectCheckTask(this);

	Runnable dockConnectTask = new DockRetryTask(this);

	Runnable remoteConnectTask = new RemoteRetryTask(this);

	Runnable scanRestartTask = new ScanRestartTask(this);

	Runnable statusTask = new StatusTask(this);

	/**
	 * The running move path, if any; PacketHandler and DockPacketTask hand it the yaw, pitch and
	 * ack replies.
	 */
	GimbalController gimbalController;

	/**
	 * Looks up the adapter at once (initBluetooth); without BLE, adapter and scannedDevices stay
	 * null, so scanning, connecting and isScanned must not run.
	 */
	public BleDockManager(final Activity activity) {
		this.activity = activity;
		// The same preferences file that PrefHelper.putPreference writes under "TorroDor", so
		// later reads see the saved addresses.
		this.prefs = this.activity.getSharedPreferences("TorroDor", Context.MODE_PRIVATE);

		this.uiHandler = new Handler();
		this.dockDevices = new ArrayList<>();
		this.remoteDevices = new ArrayList<>();

		BleSessionHolder sessionHolder = BleSessionHolder.getInstance();
		// Both controllers must exist before any setter runs; setDockDataListener,
		// setDockStatusListener and setRemoteDataListener use them without a null check.
		this.dockClient = sessionHolder.bindPrimary(activity);
		this.remoteClient = sessionHolder.bindSecondary(activity);
		// Runs last, so the adapter and scannedDevices are set only after the clients are bound.
		initBluetooth();

	}

	// Builds a list entry for a scanned device; type "1" is a dock, anything else a remote
	DeviceInfo createDeviceInfo(final BluetoothDevice device, final String type) {
		DeviceInfo info = new DeviceInfo();
		info.id = type;
		// label holds the address and version holds the advertised name; connectSaved later reads
		// label as the address to connect.
		info.label = device.getAddress();
		info.version = device.getName();
		if (type.equals("1")) {
			// An empty dockAddress means no dock was connected when the scan started, so no dock
			// entry is marked; for example, with dockAddress "", connected stays false.
			if (this.dockAddress.length() > 0 && device.getAddress().equals(this.dockAddress)) {
				info.connected = true;
			}
		} else if (this.remoteAddress.length() > 0 && device.getAddress().equals(this.remoteAddress)) {
			info.connected = true;
		}
		return info;
	}

	/**
	 * Decides from the address saved under preferenceKey. Choosing the saved device while its
	 * client is connected disconnects and closes it, clears the key and reports false. Choosing it
	 * while disconnected reconnects without rewriting the key. Choosing a different device while
	 * connected drops the old link and connects the new one 100 ms later. With nothing saved, or
	 * with the client disconnected, it connects and saves the new address.
	 */
	private void connectSaved(final DeviceInfo device, final BooleanCallback callback, final BleController client, final String preferenceKey, final String connectionId) {
		final String selectedAddress = device.label;
		final String currentAddress = this.prefs.getString(preferenceKey, "");

		if (currentAddress.length() > 0) {
			if (selectedAddress.equals(currentAddress)) {

				if (client.connected) {
					client.setDeviceName("");
					client.disconnect();
					client.close();
					PrefHelper.putPreference(this.activity, "TorroDor", preferenceKey, "");
					notifyResult(callback, false);
				} else {
					this.connectDevice(selectedAddress, callback, false, preferenceKey, client, connectionId );
				}
			} else if (client.connected) {
				client.setDeviceName("");
				client.disconnect();
				client.close();
				PrefHelper.putPreference(this.activity, "TorroDor", preferenceKey, "");
				// The new address is connected 100 ms later on the UI handler, after the old link
				// on the same controller has been closed and its key cleared.
				this.uiHandler.postDelayed(new ConnectTask(this, selectedAddress, callback, preferenceKey, client, connectionId ), 100L);
			} else {
				this.connectDevice(selectedAddress, callback, true, preferenceKey, client, connectionId );
			}
		} else {
			this.connectDevice(selectedAddress, callback, true, preferenceKey, client, connectionId );
		}
	}

	/**
	 * Always stores the address under preferenceKey, unlike the reconnect path in connectSaved.
	 */
	void connectAndRemember(final String address, final BooleanCallback callback, final String preferenceKey, final BleController client, final String connectionId) {
		this.connectDevice(address, callback, true, preferenceKey, client, connectionId);
	}

	private static void notifyResult(final BooleanCallback callback, final boolean value) {
		if (callback != null) {
			callback.onResult(value);
		}
	}

	/**
	 * Reports true as soon as connect has been called, so true means a connect was started, not
	 * that the link is up. deviceName carries the connection id "1" or "2", which BleGattCallback
	 * uses to choose between dock and remote handling.
	 */
	final void connectDevice(final String address, final BooleanCallback callback, final boolean updatePreference, final String preferenceKey, final BleController client, final String deviceName) {
		final BleController bleController = client;
		// The scan is stopped before connecting, and scanListener is told that scanning is off.
		this.stopScan();
		// getRemoteDevice throws IllegalArgumentException for a malformed address, so the caller
		// must pass a valid one.
		BluetoothDevice device = this.adapter.getRemoteDevice(address);
			bleController.connect(device, deviceName);
			// The name is stored only when the system knows one for this address.
			if (device != null && device.getName() != null) {
				bleController.setDeviceName(device.getName());
			}
		if (updatePreference) {
			PrefHelper.putPreference(this.activity, "TorroDor", preferenceKey, address);
		}

		notifyResult(callback, true);
	}

	/**
	 * Compares by address in a linear pass; scannedDevices must be non-null, which holds only when
	 * BLE is supported.
	 */
	boolean isScanned(final BluetoothDevice device) {
		int size = this.scannedDevices.size();
		String address = device.getAddress();
		for (int i = 0; i < size; i++) {
			if (address.equals(this.scannedDevices.get(i).getAddress())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches the device address against each entry's label.
	 */
	static boolean containsDevice(final List<DeviceInfo> list, final BluetoothDevice device) {
		int size = list.size();
		String address = device.getAddress();
		for (int i = 0; i < size; i++) {
			if (address.equals(list.get(i).label)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * statusTask runs at once, and scanRestartTask restarts the scan 1 s later; retryRemoteScan
	 * does the same.
	 */
	void retryDockScan() {
		this.handler.post(this.statusTask);
		this.handler.postDelayed(this.scanRestartTask, 1000L);
	}

	void retryRemoteScan() {
		this.handler.post(this.statusTask);
		this.handler.postDelayed(this.scanRestartTask, 1000L);
	}

	// Intentionally empty
	static void logDebug() {}

	public final void setDockCallback(final StatusCallback callback) {
		if (this.dockClient != null) {
			// setDockDisconnectCallback also goes through setStateListener on this client.
			this.dockClient.setStateListener(new ConnectStepOneRelay(this, callback));
		}
	}

	public final void setDockPacketCallback(final DoneCallback callback) {
		if (dockClient != null)
			dockClient.setProgressListener(callback);
	}

	public final void connectDock(final DeviceInfo device, final BooleanCallback callback) {
		this.connectSaved(device, callback, this.dockClient, "Select_Dock_Address", "1");
	}

	public final void setDockDataListener(final DataCallback listener) {
		this.dockDataListener = listener;
		// Dock bytes reach PacketHandler through this relay, and PacketHandler calls
		// dockDataListener without a null check, so it must be set before dock packets arrive.
		// setDockStatusListener also calls setPrimaryListener on this client.
		this.dockClient.setPrimaryListener(new UiDataRelay(this));
	}

	/**
	 * Needs BLE support, because scannedDevices and adapter are used without a null check.
	 * listener may be null.
	 */
	public final void startScan(final ScanListener listener) {
		this.scanListener = listener;
		this.scannedDevices.clear();
		this.dockDevices.clear();
		this.remoteDevices.clear();
		this.dockAddress = "";
		this.remoteAddress = "";

		// Seeding scannedDevices with the connected saved dock makes it count as found in
		// ConnectCheckTask even without a new advertisement; the remote below gets the same
		// treatment.
		String savedDockAddress = this.prefs.getString("Select_Dock_Address", "");
		if (savedDockAddress.length() > 0 && this.dockClient.connected) {
			savedDockAddress = this.prefs.getString("Select_Dock_Address", "");
			BluetoothDevice dockBtDevice = this.adapter.getRemoteDevice(savedDockAddress);
			this.scannedDevices.add(dockBtDevice);
			this.dockAddress = savedDockAddress;
		}

		String savedRemoteAddress = this.prefs.getString("Select_Remote_Address", "");
		if (savedRemoteAddress.length() > 0 && this.remoteClient.connected) {
			savedRemoteAddress = this.prefs.getString("Select_Remote_Address", "");
			BluetoothDevice remoteBtDevice = this.adapter.getRemoteDevice(savedRemoteAddress);
			this.scannedDevices.add(remoteBtDevice);
			this.remoteAddress = savedRemoteAddress;
		}

		this.scanning = true;
		if (listener != null) {
			listener.onScanStateChanged(this.scanning);
		}

		this.adapter.startLeScan(this.scanCallback);
		// The scan thread receives the same listener, which may be null.
		new Thread(new DeviceScanTask(this, listener)).start();
	}

	public final void updateRemoteFirmware(final FirmwareUpdateListener listener) {
		// Each call opens a new updater on the asset "PTR360R.bin".
		this.remoteFirmwareUpdater = new FirmwareUpdater(activity, this.remoteClient, "PTR360R.bin");
		// On a bad reply, FirmwareUpdater stores true under "remoteISPError" and writes "" under
		// "Select_Remote_Address", which clears the saved remote.
		this.remoteFirmwareUpdater.setErrorKeys("remoteISPError", "Select_Remote_Address");
		this.remoteFirmwareUpdater.setListener(listener);
		this.remoteFirmwareUpdater.startUpdate();
	}

	/**
	 * Uses the adapter without a null check, unlike stopScan, so BLE must be supported.
	 */
	public final void setScanning(final boolean enabled) {
		if (enabled) {
			this.scanning = true;
			this.adapter.startLeScan(this.scanCallback);
		} else {
			this.scanning = false;
			this.adapter.stopLeScan(this.scanCallback);
		}

		if (this.scanListener != null)
			this.scanListener.onScanStateChanged(this.scanning);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public final boolean initBluetooth() {
		if (!this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			bleSupported = false;
		} else {
			bleSupported = true;
		}

		if (bleSupported) {
			this.bluetoothManager = (BluetoothManager) this.activity
					.getSystemService(Context.BLUETOOTH_SERVICE);
			// getAdapter can return null on hardware without Bluetooth; isBluetoothReady checks
			// for that.
			this.adapter = this.bluetoothManager.getAdapter();
			this.scannedDevices = new ArrayList<>();
		}

		return bleSupported;
	}

	public final void setDockDisconnectCallback(final StatusCallback callback) {
		if (this.dockClient != null) {
			this.dockClient.setStateListener(new ConnectStepTwoRelay(this, callback));
		}
	}

	public final void setRemotePacketCallback(final DoneCallback callback) {
		if (this.remoteClient != null) {
			this.remoteClient.setProgressListener(callback);
		}
	}

	public final void connectRemote(final DeviceInfo device, final BooleanCallback callback) {
		this.connectSaved(device, callback, this.remoteClient, "Select_Remote_Address", "2");
	}

	public final void setDockStatusListener(final DataCallback listener) {
		this.dockStatusListener = listener;
		this.dockClient.setPrimaryListener(new ReceivedDataAdapter(this));
	}

	public final void updateDockFirmware(final FirmwareUpdateListener listener) {
		this.dockFirmwareUpdater = new FirmwareUpdater(activity, this.dockClient, "PTR360D.bin");
		// On a bad reply, FirmwareUpdater stores true under "dockISPError" and writes "" under
		// "Select_Dock_Address".
		this.dockFirmwareUpdater.setErrorKeys("dockISPError", "Select_Dock_Address");
		this.dockFirmwareUpdater.setListener(listener);
		this.dockFirmwareUpdater.startUpdate();
	}

	public final boolean isBluetoothReady() {
		return bleSupported && this.adapter != null;
	}

	public final void setRemoteConnectCallback(final StatusCallback callback) {
		if (this.remoteClient != null) {
			this.remoteClient.setStateListener(new ConnectStepThreeRelay(this, callback));
		}
	}

	public final void setRemoteDataListener(final DataCallback listener) {
		this.remoteDataListener = listener;
		this.remoteClient.setSecondaryListener(new BluetoothPacketRelay(this));
	}

	public final boolean isDockConnected() {
		return this.dockClient != null ? this.dockClient.connected : false;
	}

	/**
	 * True once the dock has answered the connect handshake.
	 */
	public final boolean isReady() {
		return this.dockClient != null && this.dockClient.ready;
	}

	public final void setGimbalController(GimbalController controller) {
		this.gimbalController = controller;
	}

	public final boolean isRemoteConnected() {
		return this.remoteClient != null ? this.remoteClient.connected : false;
	}

	public final BleController getDockClient() {
		return this.dockClient;
	}

	public final BleController getRemoteClient() {
		return this.remoteClient;
	}

	/**
	 * Switches the dock between photo and video mode.
	 */
	public final ModeSwitch getModeSwitch() {
		return new ModeSwitch(this.dockClient);
	}

	public final BluetoothAdapter getAdapter() {
		// Returns null when BLE is unsupported or the system has no adapter.
		return this.adapter == null ? null : this.adapter;
	}

	public final ArrayList<BluetoothDevice> getScannedDevices() {
		return this.scannedDevices;
	}

	/**
	 * Does nothing when there is no adapter, so scanning and the listener state are left as they
	 * are.
	 */
	public final void stopScan() {
		if (this.adapter != null) {
			this.scanning = false;
			if (this.scanListener != null) {
				this.scanListener.onScanStateChanged(this.scanning);
			}

			this.adapter.stopLeScan(this.scanCallback);
		}
	}

	/**
	 * Stops scanning, then writes dockCommand followed by dockStop to a connected dock, and sends
	 * the remote ack to a connected remote.
	 */
	public final void resetConnections() {
		this.stopScan();

		if (this.dockClient != null && this.dockClient.connected) {
			this.dockClient.writeData(BleCommands.dockCommand);

			this.dockClient.writeData(BleCommands.dockStop);
		}

		if (this.remoteClient != null && this.remoteClient.connected) {
			this.sendRemoteAck();
		}

	}

	/**
	 * closeClients only closes and pauseClients only disconnects, while disconnectDock and
	 * disconnectRemote do both in that order.
	 */
	public final void closeClients() {
		if (this.dockClient != null) {
			this.dockClient.close();
		}

		if (this.remoteClient != null) {
			this.remoteClient.close();
		}

	}

	public final void pauseClients() {
		if (this.dockClient != null) {
			this.dockClient.disconnect();
		}

		if (this.remoteClient != null) {
			this.remoteClient.disconnect();
		}

	}

	public final void disconnectDock() {
		if (this.dockClient != null) {
			this.dockClient.disconnect();
			this.dockClient.close();
		}

	}

	 public final void disconnectRemote() {
	        if (this.remoteClient != null) {
	        	this.remoteClient.disconnect();
	        	
	        	remoteClient.close();
	        }

	    }
	public final void requestDockStatus() {
		if (this.dockClient != null && this.dockClient.connected) {
			this.dockClient.writeData(BleCommands.dockStop);
		}

	}

	/**
	 * These writes check only that the client exists, unlike requestDockStatus and
	 * sendRemoteStatus, which also require a connection.
	 */
	public final void requestDockInfo() {
		if (this.dockClient != null) {
			this.dockClient.writeData(BleCommands.dockInfoRequest);
		}

	}

	public final void requestDockVersion() {
		if (this.dockClient != null) {
			this.dockClient.writeData(BleCommands.dockVersionRequest);
		}

	}

	public final void sendDockCommand() {
		if (this.dockClient != null) {
			this.dockClient.writeData(BleCommands.dockCommand);
		}

	}

	public final void sendRemoteCommand() {
		if (this.remoteClient != null) {
			this.remoteClient.writeData(BleCommands.remoteCommand);
		}

	}

	public final void sendDockAck() {
		if (this.dockClient != null) {
			this.dockClient.writeData(BleCommands.dockAck);
		}

	}

	public final void sendRemoteAck() {
		if (this.remoteClient != null) {
			this.remoteClient.writeData(BleCommands.remoteAck);
		}

	}

	public final void sendRemoteStatus() {
		if (this.remoteClient != null && this.remoteClient.connected) {
			this.remoteClient.writeData(BleCommands.remoteStatusRequest);
		}

	}

	/**
	 * Removes only the seven handler tasks; the LE scan and any DeviceScanTask thread keep
	 * running.
	 */
	public final void cancelPendingTasks() {
		this.handler.removeCallbacks(this.scanTimeoutTask);
		this.handler.removeCallbacks(this.ispRetryTask);
		this.handler.removeCallbacks(this.connectCheckTask);
		this.handler.removeCallbacks(this.remoteConnectTask);
		this.handler.removeCallbacks(this.dockConnectTask);
		this.handler.removeCallbacks(this.scanRestartTask);
		this.handler.removeCallbacks(this.statusTask);
	}
}
