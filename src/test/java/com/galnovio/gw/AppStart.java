package com.galnovio.gw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrodor.standin.GimbalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Starts the app the way the launcher does, with Robolectric as the host: resolves the manifest's
 * MAIN/LAUNCHER activity, starts it (the manifest's Application, WFApp, is created first), lets the
 * main looper run past the splash's 800 ms, follows the activities the app starts, and prints the
 * activity in front and the texts on its screen. Run with {@code mvn -B -q test -Dtest=AppStart}.
 * It asserts nothing. A gimbal dock and remote stand-in (stubs-test) are powered on and advertise,
 * so a screen that scans for the gimbal finds and connects them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GimbalStandIn.powerOn(RuntimeEnvironment.getApplication());
        GimbalStandIn.dock(RuntimeEnvironment.getApplication(), "FieBot-Dock", "00:11:22:33:44:01", 0xFD, 0x20)
                .startAdvertising();
        GimbalStandIn.remote(RuntimeEnvironment.getApplication(), "FieBot-Rmt", "00:11:22:33:44:02", 0xFD, 0xB1)
                .startAdvertising();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        String name = launchers.get(0).activityInfo.name;
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher: " + name);
        launch.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));

        Activity front = start(name, launch);
        print(front);
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null) {
                break;
            }
            String nextName = next.getComponent().getClassName();
            System.out.println(front.getClass().getName() + " started " + nextName
                    + (front.isFinishing() ? " and finished" : ""));
            front = start(nextName, next);
            print(front);
        }
        System.out.println("In front: " + front.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(String name, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
        printTexts(activity.getWindow().getDecorView(), "");
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + "\"" + text + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
