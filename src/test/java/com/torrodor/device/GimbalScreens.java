package com.torrodor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.standin.CameraHardwareStandIn;
import com.torrodor.standin.GimbalStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The camera screens' shared set-up: a phone with Bluetooth, two cameras, storage and an
 * accelerometer, and the screen that Connect starts for the chosen product once it has connected
 * the advertising gimbal stand-ins.
 */
public final class GimbalScreens {

    private GimbalScreens() {
    }

    /** Bluetooth on (no session yet), the cameras, free storage and an accelerometer. */
    public static void preparePhone(Context context) throws Exception {
        Field instance = BleSessionHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        GimbalStandIn.powerOn((android.app.Application) context);
        CameraHardwareStandIn.addTwoCameras();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
        // The screens turn their controls by the accelerometer's orientation and close without one.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Connect for the product, and the screen it starts (set up, not yet given a surface). */
    public static <T extends Activity> T open(Context context, String product, Class<T> screen) {
        ProductPrefs.setChoiceProduct(context, product);
        Connect connect = Robolectric.buildActivity(Connect.class).setup().get();
        idleUntil(connect::isFinishing);
        Intent open = shadowOf(connect).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    /** Lets the main looper's clock run in 50 ms steps until the condition holds (30 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
