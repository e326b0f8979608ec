/*
 * Connection screen that shows the state of two BLE links, a primary device link and an optional
 * remote link, through blinking or solid icons and status text, then moves on to a main camera
 * screen. initialize binds both links from a shared holder, creates a scanner and wires one click
 * listener to the icons and texts. onResume restarts scanning, redraws the icons and attaches new
 * data and state listeners to each link; onPause stops scanning. Deferred work goes through a
 * single Handler, which onStop and onNewIntent clear. The paused flag makes openMainScreen do
 * nothing unless the screen is in the foreground.
 */
package com.torrodor.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.app.BleDeviceScanner;
import com.torrodor.ble.BleController;
import com.torrodor.callback.FallbackAction;
import com.torrodor.callback.UpgradeLoader;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.lib.BaseDeviceActivity;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.activities.VersionChecker;
import com.galnovio.wonderfie.util.ConfigManager;

/**
 * Device connection screen.
 * Shows the connection state of the device and remote links with blinking icons.
 */
@TargetApi(18)
public class Connect extends BaseDeviceActivity {

    // --- BLE controllers ---
    BleController deviceLink;   // primary channel: dock / genie / gimbal
    /**
     * When this is null or disconnected the remote icon blinks, and models outside the single-link
     * list in postWhenConnected wait on it before continuing.
     */
    BleController remoteLink;   // secondary channel: remote controller

    // --- Session manager for BLE scanning ---
    BleDeviceScanner sessionManager;

    // --- UI references ---
    private View connectButton;
    /**
     * Both icons are set to null in onDestroy, and most methods check for null before touching
     * them.
     */
    ImageView deviceIcon;
    ImageView remoteIcon;
    private TextView deviceNameText;
    private TextView connectStatusText;

    // --- State ---
    private boolean paused = false;
    BluetoothDevice pairedDevice;
    BluetoothDevice bluetoothDevice;
    SharedPreferences prefs;
    private TextView titleText;
    TextView subtitleText;
    private TextView noticeText;

    // --- Handlers ---
    Handler handler = new Handler();

    // --- Intent extras ---
    String fromTag = null;
    /**
     * Read from ProductPrefs in initialize; it selects the icon set, which links must be connected
     * and which main screen opens. It is compared with equals, so it must be non-null before
     * postWhenConnected or openMainScreen runs.
     */
    String deviceModel = null;

    // --- Scanning ---
    boolean scanning = false;

    /**
     * Created at the end of initialize and run with scanCallback in startLoader; set to null in
     * onDestroy.
     */
    UpgradeLoader connector;

    // --- Animation runnables ---
    Runnable iconAnimTask = new DockSelectRunnable(this);
    /**
     * Both animation tasks are posted 100 ms ahead by postIconAnimation and postRemoteAnimation,
     * and cancelPendingCallbacks drops them with everything else queued on handler.
     */
    Runnable remoteAnimTask = new RemoteSelectRunnable(this);

    // --- Callback ---
    FallbackAction scanCallback = new ConnectCallback(this);

    /**
     * Posts the connected task once the links required by the product model are connected.
     */
    static void postWhenConnected(Connect connect) {
        String model = connect.deviceModel;
        BleController device = connect.deviceLink;
        BleController remote = connect.remoteLink;
        boolean notReady;
        // Models in this list need only the device link; any other model also needs the remote
        // link. For example, an unlisted model with the device connected but remoteLink null gives
        // notReady true, so nothing is posted.
        if (model.equals("Selfie-Stick") || model.equals("Stick-Agan")
                || model.equals("A-Fu") || model.equals("A-Fu")
                || model.equals("GenieIR") || model.equals("GenieRF") || model.equals("Gimbal_NoRemote")
                || model.equals("Fiebot2L")) {
            notReady = device == null || !device.connected;
        } else {
            notReady = device == null || !device.connected || remote == null || !remote.connected;
        }
        if (!notReady) {
            // Posting through handler rather than running at once lets cancelPendingCallbacks drop
            // the connected step if the screen stops or gets a new intent within the 100 ms.
            connect.handler.postDelayed(new ConnectRunnable(connect), 100L);
        }
    }

    /**
     * Start blinking animation on a view to indicate "waiting for connection".
     */
    private static void startBlink(View target) {
        if (target != null) {
            // The alpha goes from 0 to 1 over 2000 ms after a 100 ms offset and repeats forever.
            // fillAfter keeps the last frame applied between repeats.
            AnimationSet set = new AnimationSet(true);

            AlphaAnimation fade = new AlphaAnimation(0, 1);
            fade.setDuration(2000L);
            fade.setStartOffset(100L);
            fade.setRepeatCount(Animation.INFINITE);
            set.addAnimation(fade);

            set.setFillBefore(false);
            set.setFillAfter(true);
            target.startAnimation(set);
            // While it blinks, the view is disabled; stopBlink is the only place here that enables
            // it again.
            target.setEnabled(false);
        }
    }

    /**
     * Stop blinking animation and enable the view (shows "connected" state).
     */
    static void stopBlink(View target) {
        if (target != null) {
            // clearAnimation is needed to end the infinitely repeating set that startBlink
            // started.
            target.clearAnimation();
            target.setEnabled(true);
        }
    }

    @Override
    protected final void initialize() {
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while waiting for the links to connect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.gw_activity_connect);

        // "TorroDor" is the same preferences file that Guide writes its FirstSkip flag to.
        prefs = getSharedPreferences("TorroDor", Context.MODE_PRIVATE);
        // When the intent has no "From" extra this stays null, and onBackPressed then disconnects
        // both links before finishing.
        fromTag = getIntent().getStringExtra("From");
        deviceModel = ProductPrefs.getChoiceProduct(this);

        deviceIcon = (ImageView) findViewById(R.id.deviceImage);
        remoteIcon = (ImageView) findViewById(R.id.remoteImage);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        titleText = (TextView) findViewById(R.id.title);
        noticeText = (TextView) findViewById(R.id.notice);

        // Models with no remote control hide the remote icon entirely.
        if (!DeviceMatcher.hasRemoteControl(deviceModel) && remoteIcon != null) {
            remoteIcon.setVisibility(View.GONE);
        }

        // The subtitle starts hidden and the title shown. Both still get the shared click listener
        // below.
        if (subtitleText != null) {
            subtitleText.setVisibility(View.GONE);
        }

        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
        }

        deviceNameText = (TextView) findViewById(R.id.deviceName);
        connectStatusText = (TextView) findViewById(R.id.connectState);
        connectButton = findViewById(R.id.getStarted);

        // Set default device icon based on product type
        if (deviceIcon != null) {
            // The product checks run in a fixed order: isStickProduct, isFiebot, isGimbalD1,
            // isGimbalFamily, then a default. A model that passes more than one check takes the
            // first match, for example isGimbalD1 before isGimbalFamily. refreshIcons and
            // toggleDeviceAnimation repeat this order, so a change here must be made there as
            // well.
            if (ProductPrefs.isStickProduct(deviceModel)) {
                deviceIcon.setImageResource(R.drawable.allproj_magicwand_device);
            } else if (ProductPrefs.isFiebot(deviceModel)) {
                deviceIcon.setImageResource(R.drawable.allproj_device_dock);
            } else if (ProductPrefs.isGimbalD1(deviceModel)) {
                deviceIcon.setImageResource(R.drawable.allproj_device_gimbal_biaxial);
            } else if (ProductPrefs.isGimbalFamily(deviceModel)) {
                deviceIcon.setImageResource(R.drawable.allproj_device_gimbal);
            } else {
                deviceIcon.setImageResource(R.drawable.allproj_device_genie);
            }
        }

        // deviceLink is still null here because the links are bound further down, so the texts
        // show the connecting state and the button starts disabled.
        refreshStatus();

        // One listener instance serves the icons and every text view that exists.
        OnClickListener clickHandler = new ConnectClickListener(this);
        deviceIcon.setOnClickListener(clickHandler);

        if (remoteIcon != null) {
            remoteIcon.setOnClickListener(clickHandler);
        }

        if (subtitleText != null) {
            subtitleText.setOnClickListener(clickHandler);
        }

        if (titleText != null) {
            titleText.setOnClickListener(clickHandler);
        }

        if (noticeText != null) {
            noticeText.setOnClickListener(clickHandler);
        }

        // Bind to BLE controllers from the shared holder
        BleSessionHolder holder = BleSessionHolder.getInstance();
        // The holder is given this activity when it hands out the links. The rest of the class
        // treats a null link the same as a disconnected one.
        deviceLink = holder.bindPrimary(this);
        remoteLink = holder.bindSecondary(this);

        // Stops any scanner already held before it is replaced by one tied to the current model.
        if (sessionManager != null) {
            sessionManager.stopScan();
        }

        sessionManager = new BleDeviceScanner(this, deviceModel);
        // ConnectStateListener receives the scanner's events for this screen.
        sessionManager.setListener(new ConnectStateListener(this));

        VersionChecker.getInstance();
        // The version check runs only when VersionChecker enables it and the
        // "Gw"/"connectCheckVersion" config value is the string "true". Calling equals on the
        // literal also covers a missing (null) value.
        if (VersionChecker.isVersionCheckEnabled()
                && "true".equals(ConfigManager.getInstance().getString("Gw", "connectCheckVersion"))) {
            VersionChecker.getInstance().startCheck(this);
        }

        connector = new UpgradeLoader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // paused is still true from onPause when the scan list returns, and this runs before
        // onResume. Without this reset, openMainScreen would return without navigating. Request
        // code 100 is the one used by openScanList.
        paused = false;
        if (requestCode == 100 && resultCode == RESULT_OK) {
            openMainScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // The links are dropped only when the screen was not opened with a "From" extra; otherwise
        // they stay connected for the caller.
        if (fromTag == null) {
            disconnectLinks();
        }
        finish();
    }

    /**
     * Refresh icon states based on connection status.
     * Connected icons are solid; disconnected ones blink.
     */
    final void refreshIcons() {
        // The status text is refreshed first. Then each icon is decided on its own: a missing or
        // disconnected link gets the idle drawable plus blinking, and a connected link gets the
        // "_connect" drawable with blinking stopped.
        refreshStatus();

        if (deviceLink == null || !deviceLink.connected) {
            if (deviceIcon != null) {
                if (ProductPrefs.isStickProduct(deviceModel)) {
                    deviceIcon.setImageResource(R.drawable.allproj_magicwand_device);
                } else if (ProductPrefs.isFiebot(deviceModel)) {
                    deviceIcon.setImageResource(R.drawable.allproj_device_dock);
                } else if (ProductPrefs.isGimbalD1(deviceModel)) {
                    deviceIcon.setImageResource(R.drawable.allproj_device_gimbal_biaxial);
                } else if (ProductPrefs.isGimbalFamily(deviceModel)) {
                    deviceIcon.setImageResource(R.drawable.allproj_device_gimbal);
                } else {
                    deviceIcon.setImageResource(R.drawable.allproj_device_genie);
                }
            }
            startBlink(deviceIcon);
        } else {
            if (deviceIcon != null) {
                if (ProductPrefs.isStickProduct(deviceModel)) {
                    deviceIcon.setImageResource(R.drawable.allproj_magicwand_device_connect);
                } else if (ProductPrefs.isFiebot(deviceModel)) {
                    deviceIcon.setImageResource(R.drawable.allproj_device_dock_connect);
                } else if (ProductPrefs.isGimbalD1(deviceModel)) {
                    deviceIcon.setImageResource(R.drawable.allproj_device_gimbal_biaxial_connect);
                } else if (ProductPrefs.isGimbalFamily(deviceModel)) {
                    deviceIcon.setImageResource(R.drawable.allproj_device_gimbal_connect);
                } else {
                    deviceIcon.setImageResource(R.drawable.allproj_device_genie_connect);
                }
            }
            stopBlink(deviceIcon);
        }

        // The remote icon is handled even when initialize hid it with GONE; the blink then runs on
        // an invisible view.
        if (remoteLink == null || !remoteLink.connected) {
            if (remoteIcon != null) {
                remoteIcon.setImageResource(R.drawable.allproj_device_remote);
            }
            startBlink(remoteIcon);
        } else {
            if (remoteIcon != null) {
                remoteIcon.setImageResource(R.drawable.allproj_device_remote_connect);
            }
            stopBlink(remoteIcon);
        }
    }

    /**
     * Update device name and connection status text.
     */
    final void refreshStatus() {
        if (deviceNameText != null) {
            // The name stays empty unless the link is connected and reports a non-null name.
            if (deviceLink == null || !deviceLink.connected || deviceLink.getDeviceName() == null) {
                deviceNameText.setText("");
            } else {
                deviceNameText.setText(deviceLink.getDeviceName());
            }
        }

        if (connectStatusText != null) {
            // The status text and the start button follow only the device link; the remote link's
            // state does not change them.
            if (deviceLink == null || !deviceLink.connected) {
                connectStatusText.setText(R.string.gw_connect_stat_connecting);
            } else {
                connectStatusText.setText(R.string.gw_connect_stat_connected);
            }
        }

        if (connectButton != null) {
            if (deviceLink == null || !deviceLink.connected) {
                connectButton.setEnabled(false);
            } else {
                connectButton.setEnabled(true);
            }
        }
    }

    /**
     * Disconnect and close both BLE controllers.
     */
    final void disconnectLinks() {
        // Only links that are connected are disconnected, closed and set to null. A link that
        // exists but is not connected keeps its reference and is left open.
        if (deviceLink != null && deviceLink.connected) {
            deviceLink.disconnect();
            deviceLink.close();
            deviceLink = null;
        }

        if (remoteLink != null && remoteLink.connected) {
            remoteLink.disconnect();
            remoteLink.close();
            remoteLink = null;
        }
    }

    /**
     * Navigate to the main camera screen.
     * Routes to stick Main or integration Main depending on the product model.
     */
    final void openMainScreen() {
        // Does nothing while paused, so a connected callback that arrives after onPause does not
        // start another screen.
        if (!paused) {
            boolean isIntegrationModel = deviceModel.equals("Fiebot")
                    || deviceModel.equals("Fiebot2L")
                    || deviceModel.equals("Gimbal")
                    || deviceModel.equals("Gimbal_NoRemote")
                    || deviceModel.equals("Gimbal-D1")
                    || deviceModel.equals("Genie_Ading")
                    || deviceModel.equals("Genie_QinAiPai")
                    || deviceModel.equals("Genie_FollowMe")
                    || deviceModel.equals("GenieIR")
                    || deviceModel.equals("GenieRF")
                    || deviceModel.equals("SR04")
                    || deviceModel.equals("A-Fu")
                    || deviceModel.equals("A-Fu");

            Intent intent;
            // Only the two stick model strings, which are not in the integration list, reach the
            // stick Main. Every other value, including a model that appears in neither list, opens
            // the integration Main.
            if (isIntegrationModel || !deviceModel.equals("Selfie-Stick") && !deviceModel.equals("Stick-Agan")) {
                intent = new Intent().setClassName(this, "com.torrodor.integration.Main");
            } else {
                intent = new Intent().setClassName(this, "com.torrodor.stick.Main");
            }

            // REORDER_TO_FRONT brings an existing instance of the target forward instead of
            // stacking a new one. The zero transition removes the switch animation, and finish
            // takes this screen off the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Ends the connecting animation: the animated icon of either link stops where it is.
     */
    final void stopConnecting() {
        // Each icon is stopped on the frame it is showing; an icon whose drawable is static is
        // left alone.
        stopAnimation(deviceIcon);
        stopAnimation(remoteIcon);
    }

    private static void stopAnimation(ImageView icon) {
        // The instanceof check covers icons showing a static drawable, and getDrawable returning
        // null also fails the check.
        if (icon != null && icon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) icon.getDrawable()).stop();
        }
    }

    static void postIconAnimation(Connect connect) {
        // iconAnimTask is queued on the shared handler, so cancelPendingCallbacks can remove it
        // before it runs.
        connect.handler.postDelayed(connect.iconAnimTask, 100L);
    }

    private void cancelPendingCallbacks() {
        // A null token removes every pending runnable and message on this handler: the animation
        // tasks and any queued ConnectRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    static void postRemoteAnimation(Connect connect) {
        connect.handler.postDelayed(connect.remoteAnimTask, 100L);
    }

    /**
     * Shows the product's animated icon and starts or stops its animation.
     */
    static void toggleDeviceAnimation(Connect connect) {
        // The drawable is cast to AnimationDrawable, so each resource chosen here must be an
        // animation list. Each call flips whatever running state the drawable is in. The product
        // branches use the same order as initialize.
        if (connect.deviceIcon != null) {
            if (ProductPrefs.isStickProduct(connect.deviceModel)) {
                connect.deviceIcon.setImageResource(R.drawable.allproj_magicwand_anim_device);
            } else if (ProductPrefs.isFiebot(connect.deviceModel)) {
                connect.deviceIcon.setImageResource(R.drawable.allproj_anim_dock);
            } else if (ProductPrefs.isGimbalD1(connect.deviceModel)) {
                connect.deviceIcon.setImageResource(R.drawable.allproj_anim_gimbal_biaxial);
            } else if (ProductPrefs.isGimbalFamily(connect.deviceModel)) {
                connect.deviceIcon.setImageResource(R.drawable.allproj_anim_gimbal);
            } else {
                connect.deviceIcon.setImageResource(R.drawable.allproj_anim_genie);
            }
            AnimationDrawable animation = (AnimationDrawable) connect.deviceIcon.getDrawable();
            if (animation.isRunning()) {
                animation.stop();
            } else {
                animation.start();
            }
        }
    }

    /**
     * Shows the animated remote icon and starts or stops its animation.
     */
    static void toggleRemoteAnimation(Connect connect) {
        if (connect.remoteIcon != null) {
            connect.remoteIcon.setImageResource(R.drawable.allproj_anim_remote);
            // The cast requires allproj_anim_remote to be an animation drawable; the call starts
            // it if stopped and stops it if running.
            AnimationDrawable animation = (AnimationDrawable) connect.remoteIcon.getDrawable();
            if (animation.isRunning()) {
                animation.stop();
            } else {
                animation.start();
            }
        }
    }

    static void openScanList(Connect connect) {
        // Request code 100 matches the check in onActivityResult, which opens the main screen when
        // the scan list returns RESULT_OK.
        connect.startActivityForResult(new Intent(connect, ScanList.class), 100);
    }

    /**
     * Stops scanning and starts the loader once the device link is connected.
     */
    static void startLoader(Connect connect) {
        // The scanning flag lets this run once until resetScanning clears it. deviceLink is
        // dereferenced without a null check, so callers must have a bound link.
        if (connect.deviceLink.connected && !connect.scanning) {
            // The flag is set before scanning stops and the loader starts, so a second call while
            // the loader is running returns at the check above.
            connect.scanning = true;
            connect.sessionManager.stopScan();
            connect.connector.runFallback(connect.scanCallback);
        }
    }

    static boolean resetScanning(Connect connect) {
        // Clears the flag so the next startLoader call can run again; the return value is always
        // false.
        connect.scanning = false;
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logClassName();
        // After this, handler is null, so the static post helpers and cancelPendingCallbacks must
        // not run once the activity is destroyed.
        deviceIcon = null;
        remoteIcon = null;
        titleText = null;
        subtitleText = null;
        noticeText = null;
        handler = null;
        connector = null;
        // An empty View replaces the layout so the old view tree is no longer attached to this
        // activity.
        setContentView(new View(this));
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logClassName();
        // A new intent drops any queued animation or connected step that was posted for the
        // earlier one.
        cancelPendingCallbacks();
    }

    @Override
    protected void onPause() {
        // paused is set before anything else so openMainScreen is ignored from this point until
        // onResume or onActivityResult clears it.
        paused = true;
        super.onPause();
        logClassName();
        sessionManager.stopScan();
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
        // The scanner's device list is cleared before each scan, so every resume starts from an
        // empty list.
        sessionManager.clearDevices();
        sessionManager.startScan();
        refreshIcons();

        // New listener objects are attached on every resume, and only to links that exist.
        if (deviceLink != null) {
            deviceLink.setPrimaryListener(new DockDataListener(this));
            deviceLink.setStateListener(new DockEventListener(this));
        }

        if (remoteLink != null) {
            remoteLink.setSecondaryListener(new RemoteDataListener(this));
            remoteLink.setStateListener(new RemoteEventListener(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        logClassName();
        // Pending posts are cleared when the screen is no longer visible, so no animation or
        // navigation step fires afterwards.
        cancelPendingCallbacks();
    }
}
