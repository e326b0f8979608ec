package com.torrodor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.torrodor.ble.BleCommands;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the BLE gimbal hardware: a dock (pan/tilt head) or a remote, as a peripheral that
 * advertises under a dock or remote name and serves GATT service 0000ffe0 with ffe1 (write) and
 * ffe2 (notify, with its CCCD 2902). It speaks the frames of com.torrodor.ble.BleCommands: it
 * answers the connect handshake with its ack, keeps a pan/tilt position that the pan steps,
 * direction keys, absolute moves (SET_YAW/SET_PITCH, acked) and timed moves (RATIO_*) change,
 * reports that position (QUERY_YAW, QUERY_PITCH, REQUEST_POSITION), answers version queries,
 * pairs a remote with a dock, and echoes firmware chunk headers whose chunk checks out. Once it
 * holds a whole image (as many bytes as the app's shipped PTR360D.bin, PTR360R.bin for a remote) it
 * reports the update done (DOCK_ISP_FINISHED, REMOTE_ISP_FINISHED); the app's answer to that
 * (05 AF 9F 00 FID 00) restarts it on the new firmware, UPDATED_DOCK_VERSION or
 * UPDATED_REMOTE_VERSION, which it then reports. In
 * panorama mode (from ENTER_PANORAMA, RESTART_PANORAMA, PANORAMA_MODE or CAPTURE_START until
 * CAPTURE_END or STOP_COMMAND) a dock reports each pan step done (the frame of event 210) once
 * the step has had STEP_MILLIS to turn.
 * <p>
 * It runs inside Robolectric: the radio is Robolectric's Bluetooth shadows (adapter LE scan
 * callbacks, the device's GATT connection interceptor, the GATT shadow's discoverable services).
 * The device sees the app's writes through the GATT callback it puts in front of the app's, and
 * its notifications and link changes reach the app's callback on the main looper, as the system's
 * would. Test scope only (it needs the shadows), so it lives in the test source root stubs-test.
 */
public final class GimbalStandIn {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Status a real stack reports when the peripheral goes out of range (GATT_CONN_TIMEOUT). */
    public static final int LINK_LOST = 8;

    /** The versions of the shipped firmware images, which a device runs once updated. */
    public static final int UPDATED_DOCK_VERSION = 0x10;
    public static final int UPDATED_REMOTE_VERSION = 0xB0;

    /** How long a dock takes for one pan step in panorama mode before it reports it done. */
    public static final long STEP_MILLIS = 200;

    private final boolean remote;
    private final String name;
    private final BluetoothDevice device;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final int fid;
    private volatile int version;

    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private volatile boolean linkUp;
    private volatile boolean notifying;

    private int pan;
    private int tilt;
    private Motion panMotion;
    private Motion tiltMotion;
    private byte[] ispHeader;
    private int ispBytes;
    private boolean panoramaMode;

    /**
     * Turns the phone's Bluetooth on for the app: LE feature, adapter enabled, connect and scan
     * permissions granted.
     */
    public static void powerOn(Application application) {
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(adapter(application)).setEnabled(true);
    }

    /** A dock (names in BleDockManager.dockDeviceNames) at the given address. */
    public static GimbalStandIn dock(Context context, String name, String address, int fid, int version) {
        return new GimbalStandIn(context, false, name, address, fid, version);
    }

    /** A remote (names in BleDockManager.remoteDeviceNames) at the given address. */
    public static GimbalStandIn remote(Context context, String name, String address, int fid, int version) {
        return new GimbalStandIn(context, true, name, address, fid, version);
    }

    private static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private GimbalStandIn(Context context, boolean remote, String name, String address, int fid, int version) {
        this.remote = remote;
        this.name = name;
        this.fid = fid;
        this.version = version;
        this.device = adapter(context).getRemoteDevice(address);
        shadowOf(this.device).setName(name);
        shadowOf(this.device).setGattConnectionInterceptor(this::accept);
        this.context = context;
    }

    private final Context context;

    /** Sends one advertisement to every LE scan running on the phone. */
    public void advertise() {
        byte[] record = advertisingRecord();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter(context)).getLeScanCallbacks())) {
            callback.onLeScan(device, -55, record);
        }
    }

    /**
     * Keeps advertising every 500 ms on the main looper, as a powered device in range does, until
     * stopAdvertising.
     */
    public void startAdvertising() {
        advertising = true;
        air.post(new Runnable() {
            @Override
            public void run() {
                if (advertising) {
                    advertise();
                    air.postDelayed(this, 500);
                }
            }
        });
    }

    public void stopAdvertising() {
        advertising = false;
    }

    private volatile boolean advertising;

    private byte[] advertisingRecord() {
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[nameBytes.length + 2];
        record[0] = (byte) (nameBytes.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
        return record;
    }

    /** A new GATT client: serve the service and bring the link up. */
    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyChar);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(notifyChar);

        this.gatt = newGatt;
        this.notify = notifyChar;
        this.notifying = false;
        this.app = shadowOf(newGatt).getGattCallback();
        shadowOf(newGatt).setGattCallback(new Link());
        // The link comes up a moment later, on the main looper.
        air.post(newGatt::connect);
    }

    /** The peripheral goes out of range: the app hears a disconnect with LINK_LOST. */
    public void goOutOfRange() {
        if (!linkUp) {
            return;
        }
        linkUp = false;
        notifying = false;
        final BluetoothGatt lost = gatt;
        final BluetoothGattCallback callback = app;
        air.post(() -> callback.onConnectionStateChange(lost, LINK_LOST, BluetoothProfile.STATE_DISCONNECTED));
    }

    /**
     * Pairs this remote with a dock: the remote reports REMOTE_PAIR and the dock its pair frame
     * (DOCK_PAIR_PREFIX), each over its own link.
     */
    public void pairWith(GimbalStandIn dock) {
        notifyApp(BleCommands.REMOTE_PAIR.clone());
        byte[] dockPair = frame(BleCommands.DOCK_PAIR_PREFIX[2], 0, 0, 1);
        dock.notifyApp(dockPair);
    }

    /** Sends one frame to the app over ffe2, if the app has enabled notifications. */
    public void notifyApp(final byte[] frame) {
        air.post(() -> {
            if (linkUp && notifying) {
                notify.setValue(frame);
                app.onCharacteristicChanged(gatt, notify);
            }
        });
    }

    /** The device starts on firmware of this version and reports it, as it does after a restart. */
    public void announceVersion(int newVersion) {
        version = newVersion;
        notifyApp(frame(remote ? BleCommands.REMOTE_VERSION[2] : BleCommands.DOCK_VERSION[2], fid, version, 0));
    }

    private int imageSize() {
        try (InputStream image = context.getAssets().open(remote ? "PTR360R.bin" : "PTR360D.bin")) {
            return image.available();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void reportStepDone() {
        if (!remote && panoramaMode) {
            final byte[] done = BleCommands.DOCK_ISPING.clone();
            air.postDelayed(() -> notifyApp(done), STEP_MILLIS);
        }
    }

    public synchronized int getPan() {
        return position(pan, panMotion);
    }

    public synchronized int getTilt() {
        return position(tilt, tiltMotion);
    }

    public boolean isConnected() {
        return linkUp;
    }

    public boolean isRemote() {
        return remote;
    }

    /** Every frame the app wrote, in order. */
    public List<byte[]> received() {
        return received;
    }

    /** The func bytes (index 2) of the frames the app wrote, in order. */
    public List<Integer> receivedFuncs() {
        List<Integer> funcs = new ArrayList<>();
        for (byte[] frame : received) {
            funcs.add(frame.length > 2 ? frame[2] & 0xFF : -1);
        }
        return funcs;
    }

    private static byte[] frame(int func, int b3, int b4, int b5) {
        return new byte[] {0x05, (byte) 0xAF, (byte) func, (byte) b3, (byte) b4, (byte) b5};
    }

    private static int angle(byte high, byte low) {
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    private static int wrap(int degrees) {
        return Math.floorMod(degrees, 360);
    }

    /** A timed move of one axis: angle degrees (signed) over seconds, from started on. */
    private static final class Motion {
        final int angle;
        final int seconds;
        final long started = System.nanoTime();

        Motion(int angle, int seconds) {
            this.angle = angle;
            this.seconds = seconds;
        }

        int travelled() {
            if (seconds <= 0) {
                return angle;
            }
            double part = Math.min(1.0, (System.nanoTime() - started) / 1e9 / seconds);
            return (int) Math.round(angle * part);
        }
    }

    private static int position(int base, Motion motion) {
        return motion == null ? base : wrap(base + motion.travelled());
    }

    private void settle() {
        pan = position(pan, panMotion);
        tilt = position(tilt, tiltMotion);
        panMotion = null;
        tiltMotion = null;
    }

    /** One write from the app on ffe1. */
    private synchronized void onWrite(byte[] data) {
        received.add(data);
        if (ispHeader != null) {
            // The chunk that follows a header: echo the header when its XOR matches.
            byte xor = 0;
            for (byte b : data) {
                xor ^= b;
            }
            byte[] echo = ispHeader.clone();
            if (xor != ispHeader[5]) {
                echo[4] = (byte) 0xFF;
            } else {
                ispBytes += data.length;
            }
            ispHeader = null;
            notifyApp(echo);
            if (ispBytes == imageSize()) {
                ispBytes = 0;
                notifyApp((remote ? BleCommands.REMOTE_ISP_FINISHED : BleCommands.DOCK_ISP_FINISHED).clone());
            }
            return;
        }
        if (data.length != 6 || data[0] != 0x05 || data[1] != (byte) 0xAF) {
            return;
        }
        int func = data[2] & 0xFF;
        if (Arrays.equals(data, BleCommands.INIT_PACKET) && !remote) {
            notifyApp(BleCommands.dockConnectAck.clone());
        } else if (Arrays.equals(data, BleCommands.DEFERRED_COMMAND) && remote) {
            notifyApp(BleCommands.remoteConnectAck.clone());
        } else if (Arrays.equals(data, BleCommands.dockVersionRequest) && !remote) {
            notifyApp(frame(BleCommands.DOCK_VERSION[2], fid, version, 0));
        } else if (Arrays.equals(data, BleCommands.REMOTE_VERSION_QUERY) && remote) {
            notifyApp(frame(BleCommands.REMOTE_VERSION[2], fid, version, 0));
        } else if (func == (BleCommands.ISP_DATA[2] & 0xFF)) {
            ispHeader = data.clone();
        } else if (func == (BleCommands.DOCK_ISP_FINISHED[2] & 0xFF) && (data[4] & 0xFF) == fid) {
            announceVersion(remote ? UPDATED_REMOTE_VERSION : UPDATED_DOCK_VERSION);
        } else if (func == BleCommands.PAN_STEP) {
            settle();
            pan = wrap(pan + (data[5] & 0xFF));
            reportStepDone();
        } else if (func == BleCommands.PAN_STEP_BACK) {
            settle();
            pan = wrap(pan - Math.abs(data[5]));
            reportStepDone();
        } else if (func >= BleCommands.ENTER_PANORAMA && func <= BleCommands.CAPTURE_START) {
            panoramaMode = true;
        } else if (func == BleCommands.CAPTURE_END || Arrays.equals(data, BleCommands.STOP_COMMAND)) {
            panoramaMode = false;
        } else if (func == BleCommands.KEY_LEFT) {
            settle();
            pan = wrap(pan - (data[5] & 0xFF));
        } else if (func == BleCommands.KEY_RIGHT) {
            settle();
            pan = wrap(pan + (data[5] & 0xFF));
        } else if (func == BleCommands.KEY_UP) {
            settle();
            tilt = wrap(tilt + (data[5] & 0xFF));
        } else if (func == BleCommands.KEY_DOWN) {
            settle();
            tilt = wrap(tilt - (data[5] & 0xFF));
        } else if (func == (BleCommands.SET_YAW[2] & 0xFF)) {
            settle();
            pan = wrap(angle(data[3], data[4]));
            notifyApp(BleCommands.MOVE_ACK.clone());
        } else if (func == (BleCommands.SET_PITCH[2] & 0xFF)) {
            settle();
            tilt = wrap(angle(data[3], data[4]));
            notifyApp(BleCommands.MOVE_ACK.clone());
        } else if (Arrays.equals(data, BleCommands.QUERY_YAW)) {
            int p = getPan();
            notifyApp(frame(BleCommands.YAW_REPLY[2], p >> 8, p, 0));
        } else if (Arrays.equals(data, BleCommands.QUERY_PITCH)) {
            int t = getTilt();
            notifyApp(frame(BleCommands.PITCH_REPLY[2], t >> 8, t, 0));
        } else if (Arrays.equals(data, BleCommands.REQUEST_POSITION)) {
            int p = getPan();
            int t = getTilt();
            notifyApp(frame(BleCommands.YAW_REPLY[2], p >> 8, p, 0));
            notifyApp(frame(BleCommands.PITCH_REPLY[2], t >> 8, t, 0));
        } else if (func >= (BleCommands.RATIO_ONE[2] & 0xFF) && func <= (BleCommands.RATIO_FOUR[2] & 0xFF)) {
            int degrees = data[3] & 0xFF;
            int seconds = data[4] & 0xFF;
            if (func == (BleCommands.RATIO_ONE[2] & 0xFF) || func == (BleCommands.RATIO_TWO[2] & 0xFF)) {
                pan = position(pan, panMotion);
                panMotion = new Motion(func == (BleCommands.RATIO_ONE[2] & 0xFF) ? degrees : -degrees, seconds);
            } else {
                tilt = position(tilt, tiltMotion);
                tiltMotion = new Motion(func == (BleCommands.RATIO_THREE[2] & 0xFF) ? degrees : -degrees, seconds);
            }
        } else if (Arrays.equals(data, BleCommands.STOP)) {
            settle();
        }
    }

    /**
     * Sits in front of the app's GATT callback: passes everything on, hands the app's writes to
     * the device, and drops the shadow's disconnect callbacks once the link is already down, as a
     * real stack reports a lost link only once.
     */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                linkUp = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (!linkUp) {
                    return;
                }
                linkUp = false;
                notifying = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())
                    && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying = true;
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            if (linkUp && WRITE.equals(characteristic.getUuid())) {
                onWrite(value);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(g, characteristic);
        }
    }
}
