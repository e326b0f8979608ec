/*
 * Runs BleDockManager under Robolectric against two GimbalStandIn devices, one made as the dock
 * and one as the remote. The tests cover scanning, connecting and its handshake frames, moves and
 * position reports, a GimbalController replaying targets, remote pairing, a lost link, and
 * dropping a dock that is picked again. Each test first clears the BleSessionHolder singleton,
 * then creates the manager and both devices. Callbacks can come from background threads, so
 * results go into synchronized lists and the helpers poll through idleUntil. Assertions read both
 * the manager's state and the frames each GimbalStandIn recorded.
 */
package com.torrodor.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.gimbal.GimbalAngles;
import com.torrodor.gimbal.GimbalController;
import com.torrodor.gimbal.GimbalTarget;
import com.torrodor.standin.GimbalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The gimbal BLE core against the gimbal stand-in: scan, connect and handshake, moves and the
 * reported position, a recorded move path, pairing a remote, a lost link.
 */
@RunWith(RobolectricTestRunner.class)
public class GimbalLinkTest {

    /**
     * Used both to create the devices and to find them by label in scan results.
     */
    private static final String DOCK_ADDRESS = "00:11:22:33:44:01";
    private static final String REMOTE_ADDRESS = "00:11:22:33:44:02";

    private Activity activity;
    private BleDockManager manager;
    private GimbalStandIn dock;
    private GimbalStandIn remote;

    @Before
    public void setUp() throws Exception {
        // The session holder is a process-wide singleton; each test starts with fresh controllers.
        Field instance = BleSessionHolder.class.getDeclaredField("instance");
        // The field is static, so it is cleared with a null target object.
        instance.setAccessible(true);
        instance.set(null, null);

        GimbalStandIn.powerOn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new BleDockManager(activity);
        // Besides name and address, each device takes two values; the dock's 0xFD comes back as
        // dockFidHex "FD" and the remote's 0xB1 as remoteVersion in the pairing test.
        dock = GimbalStandIn.dock(activity, "FieBot-Dock", DOCK_ADDRESS, 0xFD, 0x20);
        remote = GimbalStandIn.remote(activity, "FieBot-Rmt", REMOTE_ADDRESS, 0xFD, 0xB1);
    }

    @After
    public void tearDown() {
        // Stops any scan a test left running.
        manager.stopScan();
    }

    @Test
    public void scanFindsTheDockAndTheRemoteByName() {
        // Synchronized because scan results may be reported off the main thread.
        final List<String> docks = Collections.synchronizedList(new ArrayList<String>());
        final List<String> remotes = Collections.synchronizedList(new ArrayList<String>());
        manager.startScan(new ScanListener() {
            @Override
            public void onDevicesFound(List<DeviceInfo> dockDevices, List<DeviceInfo> remoteDevices) {
                // Each list is copied before iterating, so the loop never walks the list object
                // the manager passed in.
                for (DeviceInfo info : new ArrayList<>(dockDevices)) {
                    docks.add(info.getId() + " " + info.getVersion() + " " + info.getLabel());
                }
                for (DeviceInfo info : new ArrayList<>(remoteDevices)) {
                    remotes.add(info.getId() + " " + info.getVersion() + " " + info.getLabel());
                }
            }

            @Override
            public void onScanStateChanged(boolean scanning) {
            }
        });
        // Both devices advertise only after the scan listener is registered.
        dock.advertise();
        remote.advertise();

        // Reports can repeat, so only the latest entry of each list is checked: id 1 for the dock
        // and 2 for the remote, then getVersion and getLabel as they come.
        idleUntil(() -> !docks.isEmpty() && !remotes.isEmpty());
        assertEquals("1 FieBot-Dock " + DOCK_ADDRESS, docks.get(docks.size() - 1));
        assertEquals("2 FieBot-Rmt " + REMOTE_ADDRESS, remotes.get(remotes.size() - 1));
    }

    @Test
    public void connectingRunsTheHandshakeUntilReady() {
        final List<byte[]> dockBytes = new ArrayList<>();
        final List<byte[]> remoteBytes = new ArrayList<>();
        final List<Boolean> results = new ArrayList<>();
        DeviceInfo dockInfo = scanFor(DOCK_ADDRESS);
        DeviceInfo remoteInfo = scanFor(REMOTE_ADDRESS);
        // The listeners are set before connecting, so the first acknowledgement bytes are
        // captured.
        manager.getDockClient().setPrimaryListener(dockBytes::add);
        manager.getRemoteClient().setSecondaryListener(remoteBytes::add);

        // Both connects run at once; the results are gathered in completion order and both must be
        // true.
        manager.connectDock(dockInfo, results::add);
        manager.connectRemote(remoteInfo, results::add);
        // Ready means the dock handshake is done (isReady) and the remote client's ready flag is
        // set.
        idleUntil(() -> manager.isReady() && manager.getRemoteClient().ready);

        assertEquals(Arrays.asList(true, true), results);
        assertTrue(manager.isDockConnected());
        assertTrue(manager.isRemoteConnected());
        // The first frame each device receives opens its handshake: INIT_PACKET for the dock,
        // DEFERRED_COMMAND for the remote; the first bytes back through each listener are the
        // matching ack arrays.
        assertArrayEquals(BleCommands.INIT_PACKET, dock.received().get(0));
        assertArrayEquals(BleCommands.DEFERRED_COMMAND, remote.received().get(0));
        assertArrayEquals(BleCommands.dockConnectAck, dockBytes.get(0));
        assertArrayEquals(BleCommands.remoteConnectAck, remoteBytes.get(0));
        // A successful dock connect stores its address under Select_Dock_Address in the app's
        // private preferences.
        assertEquals(DOCK_ADDRESS, activity.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
                .getString("Select_Dock_Address", ""));
    }

    @Test
    public void movesTurnTheDockAndItsReportedPositionReachesTheMovePath() {
        final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
        // Only the type of each dock data event is recorded.
        manager.setDockDataListener((type, payload) -> events.add(type));
        connectDock();
        BleController client = manager.getDockClient();

        // moveRight and moveUp each step 10, as the recorded-path test also shows, and PAN_STEP
        // with 15 adds 15: pan 25, tilt 10.
        client.moveRight();
        client.sendWithValue(BleCommands.PAN_STEP, 15);
        client.moveUp();
        idle();
        assertEquals(25, dock.getPan());
        assertEquals(10, dock.getTilt());

        // A timed target: the path first asks where the dock is, then turns by the difference.
        GimbalTarget target = new GimbalTarget();
        target.setPan(40);
        target.setTilt(20);
        target.setDelay(1);
        final List<Integer> reached = Collections.synchronizedList(new ArrayList<Integer>());
        GimbalController path = new GimbalController(manager);
        path.setListener(reached::add);
        path.start(Collections.singletonList(target));
        // The wait covers both the reached index and a 0x4E frame at the device, so the checks run
        // only after that frame too has arrived.
        idleUntil(() -> reached.size() == 1 && dock.receivedFuncs().contains(0x4E));

        // The two dock data event types seen, in the order they came.
        assertEquals(Arrays.asList(814, 815), events);
        // Frames are found by the function byte at index 2; byte 3 holds the turn, 40 - 25 = 15
        // and 20 - 10 = 10.
        byte[] yawTurn = frameWithFunc(0x45);
        byte[] pitchTurn = frameWithFunc(0x47);
        assertEquals(15, yawTurn[3]);
        assertEquals(10, pitchTurn[3]);
        // The dock ends on the target.
        assertEquals(40, dock.getPan());
        assertEquals(20, dock.getTilt());
    }

    @Test
    public void aRecordedMovePathReplaysItsKeyPointsInOrder() {
        final List<byte[]> replies = Collections.synchronizedList(new ArrayList<byte[]>());
        // Keeps the payload of each dock data reply.
        manager.setDockDataListener((type, payload) -> replies.add(payload));
        connectDock();
        BleController client = manager.getDockClient();

        // Key points come from the position the dock reports.
        List<GimbalTarget> points = new ArrayList<>();
        // At 10 per key the pairs move the dock to (10,10), then (30,10), then (20,0).
        int[][] keys = {{BleCommands.KEY_RIGHT, BleCommands.KEY_UP}, {BleCommands.KEY_RIGHT, BleCommands.KEY_RIGHT},
                {BleCommands.KEY_LEFT, BleCommands.KEY_DOWN}};
        for (int[] pair : keys) {
            client.sendSimple((byte) pair[0]);
            client.sendSimple((byte) pair[1]);
            // Cleared before each request, so the two replies waited for answer this position
            // request.
            replies.clear();
            client.writeData(BleCommands.REQUEST_POSITION);
            idleUntil(() -> replies.size() == 2);
            GimbalTarget point = new GimbalTarget();
            // The first reply is read as yaw, the second as pitch.
            point.setPan(GimbalAngles.readYaw(replies.get(0)));
            point.setTilt(GimbalAngles.readPitch(replies.get(1)));
            // The first point has delay 0, the later ones 1.
            point.setDelay(points.isEmpty() ? 0 : 1);
            points.add(point);
        }
        assertEquals(20, dock.getPan());
        assertEquals(0, dock.getTilt());
        // Moves the dock off the last recorded point, so the replay has to turn it back.
        client.moveLeft();
        client.moveLeft();
        client.moveDown();
        idle();

        final List<Integer> reached = Collections.synchronizedList(new ArrayList<Integer>());
        final List<String> positions = Collections.synchronizedList(new ArrayList<String>());
        GimbalController path = new GimbalController(manager);
        // Records each reached index with the dock's position at that moment.
        path.setListener(index -> {
            reached.add(index);
            positions.add(dock.getPan() + "," + dock.getTilt());
        });
        path.start(points);
        idleUntil(() -> reached.size() == 3 && dock.receivedFuncs().contains(0x4E));

        // Every point is reached once, in list order.
        assertEquals(Arrays.asList(0, 1, 2), reached);
        // The first point is an absolute move (acked), the next two timed turns.
        assertEquals("10,10", positions.get(0));
        assertEquals("30,10", positions.get(1));
        // The dock ends on the last point, (20,0).
        assertEquals(20, dock.getPan());
        assertEquals(0, dock.getTilt());
        List<Integer> funcs = dock.receivedFuncs();
        // Order check: the first 0x40 frame comes before the first 0x41, the first 0x45 after
        // that, and the last 0x4E after the last 0x45.
        int setYaw = funcs.indexOf(0x40);
        assertTrue(setYaw >= 0 && funcs.indexOf(0x41) > setYaw
                && funcs.indexOf(0x45) > funcs.indexOf(0x41) && funcs.lastIndexOf(0x4E) > funcs.lastIndexOf(0x45));
    }

    @Test
    public void pairingARemoteAnswersWithItsVersion() {
        final List<Integer> dockEvents = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Integer> remoteEvents = Collections.synchronizedList(new ArrayList<Integer>());
        // Dock status types and remote data types are kept in separate lists.
        manager.setDockStatusListener((type, payload) -> dockEvents.add(type));
        manager.setRemoteDataListener((type, payload) -> remoteEvents.add(type));
        connectDock();
        // A null callback: this connect's result is not needed.
        manager.connectRemote(scanFor(REMOTE_ADDRESS), null);
        idleUntil(() -> manager.getRemoteClient().ready);

        remote.pairWith(dock);
        // Waits for both the remote version and dock status event 300.
        idleUntil(() -> manager.remoteVersion != 0 && dockEvents.contains(300));

        // Remote data event types in the order received.
        assertEquals(Arrays.asList(92, 100, 92), remoteEvents);
        // 0xB1 and "FD" trace back to the values given when the remote and dock were created in
        // setUp.
        assertEquals(0xB1, manager.remoteVersion);
        assertEquals("FD", manager.dockFidHex);
        // Each device received its confirm frame somewhere among its frames.
        assertTrue(remote.received().stream().anyMatch(f -> Arrays.equals(f, BleCommands.REMOTE_PAIR_CONFIRM)));
        assertTrue(dock.received().stream().anyMatch(f -> Arrays.equals(f, BleCommands.DOCK_PAIR_CONFIRM)));
    }

    @Test
    public void aLostLinkIsReported() {
        final List<Integer> statuses = new ArrayList<>();
        manager.setDockCallback(statuses::add);
        // An empty data listener is set; incoming data is not checked here.
        manager.setDockDataListener((type, payload) -> { });
        connectDock();

        dock.goOutOfRange();
        idle();

        // Exactly one status arrives, LINK_LOST.
        assertEquals(Collections.singletonList(GimbalStandIn.LINK_LOST), statuses);
        assertFalse(manager.isDockConnected());
        assertFalse(manager.isReady());
        // After the loss, writeData returns false.
        assertFalse(manager.getDockClient().writeData(BleCommands.QUERY_YAW));
    }

    @Test
    public void pickingTheConnectedDockAgainDropsItAndForgetsIt() {
        final List<Boolean> results = new ArrayList<>();
        manager.setDockDataListener((type, payload) -> { });
        DeviceInfo dockInfo = scanFor(DOCK_ADDRESS);
        manager.connectDock(dockInfo, results::add);
        idleUntil(manager::isReady);

        // Connecting the already connected dock again disconnects it; the second result is false.
        manager.connectDock(dockInfo, results::add);
        idle();

        assertEquals(Arrays.asList(true, false), results);
        assertFalse(manager.isDockConnected());
        assertFalse(dock.isConnected());
        // With default null, reading "" shows the stored address was set to empty rather than
        // removed.
        assertEquals("", activity.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
                .getString("Select_Dock_Address", null));
    }

    private void connectDock() {
        // No result callback; readiness is polled instead.
        manager.connectDock(scanFor(DOCK_ADDRESS), null);
        idleUntil(manager::isReady);
    }

    /** Scans until the stand-in with this address is listed, and returns its entry. */
    private DeviceInfo scanFor(String address) {
        final DeviceInfo[] found = new DeviceInfo[1];
        manager.startScan(new ScanListener() {
            @Override
            public void onDevicesFound(List<DeviceInfo> dockDevices, List<DeviceInfo> remoteDevices) {
                // Both lists are copied and combined; null entries are skipped and a match is made
                // on getLabel.
                List<DeviceInfo> all = new ArrayList<>(dockDevices);
                all.addAll(new ArrayList<>(remoteDevices));
                for (DeviceInfo info : all) {
                    if (info != null && address.equals(info.getLabel())) {
                        found[0] = info;
                    }
                }
            }

            @Override
            public void onScanStateChanged(boolean scanning) {
            }
        });
        // Both devices advertise on every call, so either address can be found.
        dock.advertise();
        remote.advertise();
        idleUntil(() -> found[0] != null);
        // The scan is stopped once the entry is found, before it is returned.
        manager.stopScan();
        return found[0];
    }

    private byte[] frameWithFunc(int func) {
        for (byte[] frame : dock.received()) {
            // The function byte sits at index 2 and is masked to compare as 0 to 255; the first
            // matching frame is returned.
            if ((frame[2] & 0xFF) == func) {
                return frame;
            }
        }
        // fail throws, so the return after it is never reached.
        fail("no frame 0x" + Integer.toHexString(func));
        return null;
    }

    private static void idle() {
        // Advances the main looper's clock 50 ms, running every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (and its clock) until the condition holds; background threads run on. */
    private static void idleUntil(BooleanSupplier condition) {
        // The deadline is 10 s of real time; each round runs 50 ms of looper time, checks, then
        // sleeps 5 ms so background threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
        // Reached only if the condition never held before the deadline.
        fail("timed out");
    }
}
