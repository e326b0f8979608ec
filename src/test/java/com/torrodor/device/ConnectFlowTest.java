/*
 * Drives the connect flow from the dock through Robolectric activities, using GimbalStandIn
 * devices that advertise by name. openFromDock walks from MainActivity through DockListActivity to
 * Connect. The tests then run the main looper with idleUntil until Connect finishes or a device
 * changes state, and check the connections, the first packet each device received, the stored
 * addresses and the next activity started. Other tests cover ScanList, the Bluetooth-off prompt
 * and the Guide pages. setUp clears BleSessionHolder's static instance and pauses Choreographer
 * frames, so each test starts with no links and blinking animations only advance with the looper
 * clock.
 */
package com.torrodor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.galnovio.gwhome.MainActivity;
import com.galnovio.wonderfiedock.DockViewIds;
import com.galnovio.wonderfiedock.gui.DockListActivity;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.ble.BleCommands;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.standin.GimbalStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The connect flow from the dock: picking a model opens Connect, which finds the gimbal stand-in
 * by name, connects dock and remote and opens the camera screen; ScanList lists and connects; with
 * Bluetooth off the user is asked to turn it on; the first-run guide.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectFlowTest {

    /**
     * These addresses are given to the dock and the remote, and later expected in the TorroDor
     * preferences under Select_Dock_Address and Select_Remote_Address.
     */
    private static final String DOCK_ADDRESS = "00:11:22:33:44:01";
    private static final String REMOTE_ADDRESS = "00:11:22:33:44:02";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The session holder is a process-wide singleton; each test starts with fresh links.
        Field instance = BleSessionHolder.class.getDeclaredField("instance");
        // The field is private and static, so reflection is used to clear it, and set(null, null)
        // passes no receiver for a static field.
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // Connect's icons blink with an endless animation; with frames tied to the looper clock
        // an idle runs only the frames that fall in the time it covers.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        GimbalStandIn.powerOn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fieBotFromTheDockConnectsDockAndRemoteAndOpensTheCameraScreen() {
        // The device name matters here: a dock named Gimbal-Dock is not connected for the same
        // product, as a later test shows.
        GimbalStandIn dock = GimbalStandIn.dock(context, "FieBot-Dock", DOCK_ADDRESS, 0xFD, 0x20);
        GimbalStandIn remote = GimbalStandIn.remote(context, "FieBot-Rmt", REMOTE_ADDRESS, 0xFD, 0xB1);
        dock.startAdvertising();
        remote.startAdvertising();

        Connect connect = openFromDock("FieBot");
        // The tile is labelled FieBot, but the stored product choice is spelled Fiebot.
        assertEquals("Fiebot", ProductPrefs.getChoiceProduct(connect));
        assertEquals(context.getString(R.string.gw_connect_stat_connecting),
                ((TextView) connect.findViewById(R.id.connectState)).getText().toString());

        // Connect finishes only after opening the next screen, so this waits for the whole connect
        // sequence.
        idleUntil(connect::isFinishing);
        Intent main = shadowOf(connect).getNextStartedActivity();
        assertEquals("com.torrodor.integration.Main", main.getComponent().getClassName());
        assertTrue(dock.isConnected());
        assertTrue(remote.isConnected());
        // Checks the first packet each device received: INIT_PACKET for the dock and
        // DEFERRED_COMMAND for the remote.
        assertTrue(Arrays.equals(BleCommands.INIT_PACKET, dock.received().get(0)));
        assertTrue(Arrays.equals(BleCommands.DEFERRED_COMMAND, remote.received().get(0)));
        SharedPreferences prefs = connect.getSharedPreferences("TorroDor", Context.MODE_PRIVATE);
        assertEquals(DOCK_ADDRESS, prefs.getString("Select_Dock_Address", null));
        assertEquals(REMOTE_ADDRESS, prefs.getString("Select_Remote_Address", null));
        assertEquals(context.getString(R.string.gw_connect_stat_connected),
                ((TextView) connect.findViewById(R.id.connectState)).getText().toString());
        assertEquals("FieBot-Dock", ((TextView) connect.findViewById(R.id.deviceName)).getText().toString());
    }

    @Test
    public void selfieStickFromTheDockConnectsTheStickAloneAndOpensTheStickScreen() {
        GimbalStandIn stick = GimbalStandIn.dock(context, "Stick-Robot", DOCK_ADDRESS, 0xFD, 0x20);
        stick.startAdvertising();

        Connect connect = openFromDock("Selfie Stick");
        // The stick has no remote, so the remote icon is hidden from the start.
        assertEquals(View.GONE, connect.findViewById(R.id.remoteImage).getVisibility());

        idleUntil(connect::isFinishing);
        // The stick product opens a different main screen from FieBot's.
        assertEquals("com.torrodor.stick.Main",
                shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stick.isConnected());
        assertEquals(DOCK_ADDRESS, connect.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
                .getString("Select_Dock_Address", null));
    }

    @Test
    public void aDockWhoseNameDoesNotFitTheProductIsNotConnected() {
        GimbalStandIn gimbal = GimbalStandIn.dock(context, "Gimbal-Dock", DOCK_ADDRESS, 0xFD, 0x20);
        gimbal.startAdvertising();
        // The product is set directly and Connect is opened without the dock list, while the
        // advertised name does not fit Fiebot.
        ProductPrefs.setChoiceProduct(context, "Fiebot");
        Connect connect = Robolectric.buildActivity(Connect.class).setup().get();

        // Runs 5 s of looper time, well past the point where a matching device connected in the
        // earlier tests, and nothing may happen in it.
        idleFor(5000);
        assertFalse(gimbal.isConnected());
        assertTrue(gimbal.received().isEmpty());
        assertFalse(connect.isFinishing());
        assertNull(shadowOf(connect).getNextStartedActivity());
        assertNull(connect.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
                .getString("Select_Dock_Address", null));
        // getStarted stays disabled while nothing is connected.
        assertFalse(connect.findViewById(R.id.getStarted).isEnabled());
    }

    @Test
    public void scanListListsTheDockAndTheRemoteAndConnectsTheTappedDock() {
        GimbalStandIn dock = GimbalStandIn.dock(context, "FieBot-Dock", DOCK_ADDRESS, 0xFD, 0x20);
        GimbalStandIn remote = GimbalStandIn.remote(context, "FieBot-Rmt", REMOTE_ADDRESS, 0xFD, 0xB1);
        ProductPrefs.setChoiceProduct(context, "Fiebot");
        ActivityController<Connect> controller = Robolectric.buildActivity(Connect.class).setup();
        Connect connect = controller.get();

        // Connect's device list button opens ScanList for a result; Connect goes to the back.
        connect.findViewById(R.id.subtitle).performClick();
        Intent open = shadowOf(connect).getNextStartedActivity();
        // Connect is paused and stopped, as it would be behind ScanList.
        controller.pause().stop();
        assertEquals(ScanList.class.getName(), open.getComponent().getClassName());
        ScanList scanList = Robolectric.buildActivity(ScanList.class, open).setup().get();
        // Advertising starts only after ScanList is open, so the devices can only be listed by
        // ScanList's own scan.
        dock.startAdvertising();
        remote.startAdvertising();

        final ListView docks = scanList.findViewById(R.id.dock_list);
        final ListView remotes = scanList.findViewById(R.id.remote_list);
        // Waits until each list has exactly one row, with the dock and the remote in separate
        // lists.
        idleUntil(() -> docks.getAdapter() != null && docks.getAdapter().getCount() == 1
                && remotes.getAdapter() != null && remotes.getAdapter().getCount() == 1);
        assertEquals("FieBot-Dock", rowTitle(docks));
        assertEquals("FieBot-Rmt", rowTitle(remotes));

        // Taps in the first second after opening are ignored.
        final long opened = System.currentTimeMillis();
        // Waits 1.1 s, a margin over the ignored first second.
        idleUntil(() -> System.currentTimeMillis() - opened > 1100);
        docks.performItemClick(docks.getAdapter().getView(0, null, docks), 0, 0);
        idleUntil(dock::isConnected);
        idleUntil(() -> !dock.received().isEmpty());
        // Tapping a dock connects only the dock, and the remote stays unconnected.
        assertFalse(remote.isConnected());
        assertEquals(DOCK_ADDRESS, scanList.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
                .getString("Select_Dock_Address", null));

        // next_button finishes ScanList with RESULT_OK, which Connect receives because it opened
        // ScanList for a result.
        scanList.findViewById(R.id.next_button).performClick();
        assertTrue(scanList.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanList).getResultCode());
    }

    @Test
    public void withBluetoothOffConnectAsksToTurnItOnAndThenScans() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is turned off before Connect starts.
        shadowOf(adapter).setEnabled(false);
        ProductPrefs.setChoiceProduct(context, "Fiebot");
        Connect connect = Robolectric.buildActivity(Connect.class).setup().get();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(context.getString(R.string.BlueToothOPEN), shadowOf(dialog).getMessage().toString());
        // No LE scan is registered while the prompt is showing.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The app asks the adapter to turn on; from API 33 the system does that, as here.
        shadowOf(adapter).setEnabled(true);
        // 3.5 s later the scan starts over.
        final long clicked = android.os.SystemClock.uptimeMillis();
        idleUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The rescan waits at least 3500 ms of SystemClock uptime, which idle moves forward.
        assertTrue(android.os.SystemClock.uptimeMillis() - clicked >= 3500);
        // There is exactly one scan callback, so the scan was not registered twice.
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        assertFalse(connect.isFinishing());
    }

    @Test
    public void theGuideShowsItsPagesAndSkipOpensConnect() {
        ActivityController<Guide> controller = Robolectric.buildActivity(Guide.class).setup();
        Guide guide = controller.get();
        idleFor(100);
        ViewPager pager = guide.findViewById(R.id.pager);
        // There are three pages, and setCurrentItem without smooth scrolling jumps straight to the
        // last one.
        assertEquals(3, pager.getAdapter().getCount());
        ImageView page = pager.findViewById(R.id.guide_image);
        assertEquals(90, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(2, pager.getCurrentItem());

        guide.findViewById(R.id.skipText).performClick();
        // Skip stores FirstSkip as true, then opens Connect and finishes the guide.
        assertTrue(guide.getSharedPreferences("TorroDor", Context.MODE_PRIVATE).getBoolean("FirstSkip", false));
        assertEquals(Connect.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** Launches the app, follows the splash to the dock list, taps the model and opens Connect. */
    private Connect openFromDock(String model) {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 900 ms of looper time lets the splash start the dock list, which is read as the next
        // started activity.
        idleFor(900);
        Intent next = shadowOf(home).getNextStartedActivity();
        DockListActivity dockList = Robolectric.buildActivity(DockListActivity.class, next).setup().get();
        // tile returns the label's parent, which receives the click.
        tile(dockList.findViewById(DockViewIds.dock_groups), model).performClick();
        Intent open = shadowOf(dockList).getNextStartedActivity();
        assertEquals(Connect.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(Connect.class, open).setup().get();
    }

    private static String rowTitle(ListView list) {
        // Builds the first row's view straight from the adapter, without depending on what the
        // ListView has laid out.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.allproj_devicelistitem_description)).getText().toString();
    }

    /** The clickable model tile whose label is the given text. */
    private static View tile(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            // The label's parent is taken as the clickable tile, and the first match in
            // depth-first order wins.
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = tile(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Each call moves the looper clock forward 50 ms, so delayed work keeps advancing while
        // idleUntil polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and its clock) until the condition holds; background threads run on. */
    private static void idleUntil(BooleanSupplier condition) {
        // The 10 s limit is measured with System.currentTimeMillis, not the looper clock, so a
        // flow stuck on other threads still ends in "timed out". Each round idles the looper and
        // then sleeps 5 ms so work on other threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting the wait go on.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
