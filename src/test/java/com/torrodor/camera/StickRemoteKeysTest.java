/*
 * Checks the timing and events of CameraGestureController's four face-key handlers under
 * Robolectric. setUp builds the controller on new StickFaceView and StickFaceSurfaceView overlays
 * and registers a listener that writes each callback into events as text. The tests call handle501
 * to handle504, step the main looper's clock with waitMillis to see when the modes change, and
 * compare the whole event list at the end.
 */
package com.torrodor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torrodor.ble.BleDockManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The selfie stick's remote face keys 501-504 on the stick screen's gesture controller: each
 * press puts both stick face overlays into face mode 1-4 (single, couple, multi, gesture) 700 ms
 * later; the key stays held until it is pressed again or another one replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickRemoteKeysTest {
    private StickFaceView faceView;
    private StickFaceSurfaceView surfaceView;
    private CameraGestureController remote;
    /**
     * Callbacks in the order they arrive: onKeyAction is logged as "press N" and onKey as "release
     * N"; no "event" entry appears in the expected lists.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        faceView = new StickFaceView(activity);
        surfaceView = new StickFaceSurfaceView(activity);
        remote = new CameraGestureController(new BleDockManager(activity), new CameraView(activity), faceView, surfaceView);
        remote.setListener(new CameraEventListener() {
            @Override public void onEvent() { events.add("event"); }
            @Override public void onKey(int key) { events.add("release " + key); }
            @Override public void onKeyAction(int key, int action) { events.add("press " + key); }
        });
    }

    /**
     * Moves the main looper's clock forward by the given time and runs only the delayed tasks that
     * fall due in it, so the 700 ms delay can be observed in steps.
     */
    private void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void eachFaceKeySwitchesBothOverlaysToItsFaceMode() {
        int[] keys = {501, 502, 503, 504};
        for (int i = 0; i < keys.length; i++) {
            switch (keys[i]) {
                case 501: remote.handle501(); break;
                case 502: remote.handle502(); break;
                case 503: remote.handle503(); break;
                default: remote.handle504(); break;
            }
            waitMillis(600);
            // 600 ms after a press the new mode is not applied yet, so the overlay still holds the
            // previous key's mode: -1 before any key, otherwise i, because key i-1 set mode i. For
            // example, at i = 2 (key 503) it still reads 2.
            assertEquals("not before 700 ms", i == 0 ? -1 : i, faceView.mode);
            waitMillis(100);
            // By 700 ms key i has set mode i + 1 on both overlays, so 503 gives 3.
            assertEquals(i + 1, faceView.mode);
            assertEquals(i + 1, surfaceView.mode);
            assertTrue(remote.hasPendingKey());
        }
        // Each new key released the one before it.
        assertEquals("[press 501, release 501, press 502, release 502, press 503, release 503, press 504]",
                events.toString());
    }

    @Test
    public void pressingTheHeldKeyAgainReleasesItAndKeepsTheMode() {
        remote.handle502();
        waitMillis(700);
        assertEquals(2, faceView.mode);

        // A second press of the held key logs only its release, and after the full delay no
        // pending key remains and mode 2 stays.
        remote.handle502();
        waitMillis(700);

        assertFalse(remote.hasPendingKey());
        assertEquals(2, faceView.mode);
        assertEquals("[press 502, release 502]", events.toString());
    }
}
