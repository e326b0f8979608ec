/*
 * Checks the singleton GwAppLauncher against a bare Activity. When apps answer the brand action in
 * the shadow package manager, launch shows a dialog list with a fixed "Selfie" row first, followed
 * by the apps in the order they were registered, and tapping a row starts that app. When no app
 * answers, launch fetches URLs on another thread: with no server running it shows the
 * network-error toast, and once the server supplies brand URLs it starts an ACTION_VIEW for the
 * third URL given.
 */
package com.galnovio.wonderfie.gwbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launching a brand app: a chooser of the apps that answer com.torrodor.MAIN, else the brand url. */
@RunWith(RobolectricTestRunner.class)
public class GwAppLauncherTest {

    @Test
    public void chooserListsBrandEntryThenInstalledAppsAndStartsThePickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "com.torrodor.gimbal", "Gimbal app");
        install(activity, "com.torrodor.stick", "Stick app");

        GwAppLauncher.getInstance().launch(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(android.R.id.list);
        // The list holds one row more than the two installed apps.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Selfie", label(list, 0));
        assertEquals("Gimbal app", label(list, 1));
        assertEquals("Stick app", label(list, 2));

        // Position 2 is the second installed app. The started intent carries the brand action, is
        // limited to that package, and the dialog is dismissed.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torrodor.MAIN", started.getAction());
        assertEquals("com.torrodor.stick", started.getPackage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAppsItShowsTheNetworkErrorThenTheBrandPageOnceTheServerNamesOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GwAppLauncher.getInstance().launch(activity);

        // the urls are fetched on a thread; the answer comes back on the main looper
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Polls up to 100 times, 100 ms apart, idling the main looper each time so the answer
            // can be delivered.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(com.galnovio.gw.R.string.wf_basic_network_error),
                ShadowToast.getTextOfLatestToast());

        // The server is started only after the first launch, so that launch finds nothing to fetch
        // from.
        AppServer server = TestServers.start();
        try {
            server.setBrandUrls("http://s.brand.test/", "http://t.brand.test/", "http://brand.test/");
            GwAppLauncher.getInstance().launch(activity);

            Intent started = null;
            // Uses the same polling as above, until an intent has been started.
            for (int i = 0; i < 100 && started == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(started);
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("http://brand.test/", started.getDataString());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running.
            server.stop();
        }
    }

    /**
     * Registers an activity as answering the brand action. Its name is derived from the package
     * name, and nonLocalizedLabel is the text the chooser shows.
     */
    private static void install(Activity activity, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent("com.torrodor.MAIN"), info);
    }

    private static String label(ListView list, int position) {
        // Builds the row view for the position and reads its text1 label.
        TextView text = list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1);
        return text.getText().toString();
    }
}
