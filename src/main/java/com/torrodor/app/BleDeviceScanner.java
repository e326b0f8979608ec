/*
 * Finds Bluetooth LE devices for one product name and sorts them into two maps keyed by address:
 * primary docks and secondary remotes. startScan creates a Handler, so it must run on a thread
 * with a Looper. It checks BLE support and adapter state, and either posts a task that reports the
 * problem or starts the LE scan. onLeScan fills the maps from scan results. restartScan adds
 * devices already connected through BleSessionHolder, reports both maps to the listener, and posts
 * a ScanRestartRunner 3 seconds later for as long as adapter is set. stopScan nulls adapter, which
 * ends that cycle.
 */
package com.torrodor.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.ble.BleController;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.lib.PrefHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scans BLE devices and collects dock/secondary matches.
 */
public final class BleDeviceScanner implements BluetoothAdapter.LeScanCallback {
    /**
     * Null when not scanning; restartScan posts nothing further once it is null.
     */
    BluetoothAdapter adapter;
    // primary dock candidates keyed by address to avoid duplicate scan hits
    Map<String, BluetoothDevice> primaryDevices = new ConcurrentHashMap<String, BluetoothDevice>();
    // companion/remote devices
    Map<String, BluetoothDevice> secondaryDevices = new ConcurrentHashMap<String, BluetoothDevice>();
    // product name the scan matches against
    String deviceName;
    /**
     * Created anew by each startScan call. restartScan posts on it, so startScan must have run
     * first.
     */
    Handler handler;

    /**
     * May be null; each report checks it before calling it.
     */
    BluetoothScanListener listener;
    /**
     * Keeps a second startLeScan from starting while one is running. stopScan resets it.
     */
    private boolean scanning = false;
    Activity activity;

    public BleDeviceScanner(Activity activity, String deviceName) {
        this.activity = activity;
        this.deviceName = deviceName;
    }

    // adds already connected devices, reports both buckets and schedules the next round
    static void restartScan(BleDeviceScanner scanner) {
        // A null adapter means the scanner is stopped, so nothing is reported and nothing further
        // is posted.
        if (scanner.adapter != null) {
            if (scanner.listener != null) {
                // A dock that is already connected is added from its stored address, so it is
                // listed even without a scan hit. containsKey keeps an entry the scan already
                // stored.
                BleController dock = BleSessionHolder.getInstance().bindPrimary(scanner.activity);
                if (dock != null && dock.connected) {
                    String address = PrefHelper.getSelectedDockAddress(scanner.activity);
                    if (!TextUtils.isEmpty(address) && !scanner.primaryDevices.containsKey(address)) {
                        BluetoothDevice remoteDevice = scanner.adapter.getRemoteDevice(address);
                        if (DeviceMatcher.matchesProduct(scanner.deviceName, remoteDevice)) {
                            scanner.primaryDevices.put(address, remoteDevice);
                        }
                    }
                }
                // Secondary devices are only gathered for supported products, the same rule that
                // onLeScan applies.
                if (DeviceMatcher.isSupportedProduct(scanner.deviceName)) {
                    BleController remote = BleSessionHolder.getInstance().bindSecondary(scanner.activity);
                    if (remote != null && remote.connected) {
                        String address = PrefHelper.getSelectedRemoteAddress(scanner.activity);
                        if (!TextUtils.isEmpty(address) && !scanner.secondaryDevices.containsKey(address)) {
                            BluetoothDevice remoteDevice = scanner.adapter.getRemoteDevice(address);
                            if (DeviceMatcher.matchesRemote(scanner.deviceName, remoteDevice)) {
                                scanner.secondaryDevices.put(address, remoteDevice);
                            }
                        }
                    }
                }
                // The live maps are passed rather than copies, so the listener sees later scan
                // hits and removals.
                scanner.listener.onDevicesChanged(scanner.primaryDevices, scanner.secondaryDevices);
            }
            // The repost sits outside the listener check, so the cycle keeps running even when no
            // listener is set.
            scanner.handler.postDelayed(new ScanRestartRunner(scanner), 3000L);
        }
    }

    public final void clearDevices() {
        // reset both device buckets
        this.primaryDevices.clear();
        this.secondaryDevices.clear();
    }

    /**
     * Removes the device from both maps by its address.
     */
    public final void forgetDevice(BluetoothDevice device) {
        this.forgetAddress(device.getAddress());
    }

    public final void setListener(BluetoothScanListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the address from both maps because the bucket is not tracked. An unknown address
     * changes nothing.
     */
    public final void forgetAddress(String address) {
        this.primaryDevices.remove(address);
        this.secondaryDevices.remove(address);
    }

    public final void startScan() {
        this.handler = new Handler();
        // Without the BLE feature, the listener hears onStateChanged(false, false) and no adapter
        // is fetched.
        if (!this.activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            handler.post(new BleUnsupportedTask(this));
        } else {
            BluetoothManager manager = (BluetoothManager) this.activity.getSystemService(
                    Context.BLUETOOTH_SERVICE);
            this.adapter = manager.getAdapter();
            if (this.adapter == null) {
                handler.post(new BleAdapterMissingTask(this));
            } else if (!this.adapter.isEnabled()) {
                handler.post(new BleDisabledTask(this));
            } else {
                // FinishScanRunner is posted on every successful check, even when the scan is
                // already running.
                handler.post(new FinishScanRunner(this));
                // A repeated call while scanning skips startLeScan and the 1-second ScanTickRunner
                // post.
                if (!this.scanning) {
                    this.scanning = true;
                    adapter.startLeScan(this);
                    handler.postDelayed(new ScanTickRunner(this), 1000L);
                    return;
                }
            }
        }
    }

    /**
     * Starts over once Bluetooth has been turned on: the found devices are dropped and the scan
     * starts again, as on resume.
     */
    public final void reset() {
        // stopScan must come first, because startScan skips startLeScan while scanning is still
        // true.
        stopScan();
        clearDevices();
        startScan();
    }

    public final void stopScan() {
        this.scanning = false;
        if (this.adapter != null) {
            this.adapter.stopLeScan(this);
            // Clearing adapter also ends the restartScan cycle.
            this.adapter = null;
        }
    }

    /**
     * Called for each scan result. A product match goes to the primary map; otherwise a remote
     * match goes to the secondary map, never both. Repeat hits replace the entry under the same
     * address.
     */
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device != null) {
            if (DeviceMatcher.matchesProduct(this.deviceName, device)) {
                this.primaryDevices.put(device.getAddress(), device);
            } else if (DeviceMatcher.isSupportedProduct(this.deviceName)
                    && DeviceMatcher.matchesRemote(this.deviceName, device)) {
                this.secondaryDevices.put(device.getAddress(), device);
            }
        }
    }
}
