/*
 * Starts the launcher MainActivity, lets its splash delay run on the main looper, and follows the
 * Intent it starts into DockListActivity. That activity's list is checked against the "dock"
 * config read through ConfigStore. Other tests click model tiles and recreate the activity to see
 * what stays under My docks. They also delete a pinned model through its long-press menu, and
 * check which activity a tile starts and what ProductPrefs stores. The private helpers find tiles
 * by their visible label and flatten a view tree into its texts, in depth-first order.
 */
package com.galnovio.wonderfiedock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.gwhome.HomeViewIds;
import com.galnovio.gwhome.MainActivity;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.ConfigStore;
import com.galnovio.wonderfiedock.DockViewIds;
import com.torrodor.devicecheck.ProductPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher shows its splash, then opens the dock list, where a model is picked,
 * pinned into "My docks", removed from it, and launched.
 */
@RunWith(RobolectricTestRunner.class)
public class DockStartTest {

    /**
     * Holds the launcher controller that each test builds first.
     */
    private ActivityController<MainActivity> home;

    /** Launches the app and follows its redirect to the dock list. */
    private ActivityController<DockListActivity> launchToDockList() {
        // setup() brings the launcher up to resumed; the main looper clock is then advanced 900 ms
        // so the delayed move to the dock list runs.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // getNextStartedActivity takes the Intent off the shadow's queue, and it must name
        // DockListActivity.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DockListActivity.class.getName(), next.getComponent().getClassName());
        // The dock list is built from the very Intent the launcher sent, so any extras it carries
        // reach the activity.
        return Robolectric.buildActivity(DockListActivity.class, next).setup();
    }

    @Test
    public void launchShowsSplashThenDockListWithEveryGroupAndModelOfTheConfig() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Before the delay the splash image has a drawable and the launcher is still running.
        ImageView splash = home.get().findViewById(HomeViewIds.loadingImageViewId);
        assertNotNull(splash.getDrawable());
        assertFalse(home.get().isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // After 900 ms the launcher is finishing, having started the dock list.
        assertTrue(home.get().isFinishing());
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        DockListActivity dock = Robolectric.buildActivity(DockListActivity.class, next).setup().get();

        // The groups container flattened in depth-first order gives each group's name followed by
        // its models' names.
        List<String> texts = texts(dock.findViewById(DockViewIds.dock_groups));
        // The expected texts are built the same way from the config: each group's name, then every
        // model in its "dock" array, each name resolved as a string resource through text().
        JSONArray groups = new JSONArray(ConfigStore.getConfig("dock"));
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            expected.add(text(group.getString("name")));
            JSONArray models = group.getJSONArray("dock");
            for (int j = 0; j < models.length(); j++) {
                expected.add(text(models.getJSONObject(j).getString("name")));
            }
        }
        // More than three entries rules out two nearly empty lists matching.
        assertTrue(expected.size() > 3);
        assertEquals(expected, texts);
        assertEquals("1.0", ((TextView) dock.findViewById(DockViewIds.dock_version)).getText().toString());
        // With nothing pinned, the My docks section is hidden.
        assertEquals(View.GONE, dock.findViewById(DockViewIds.myDocksLayout).getVisibility());
    }

    @Test
    public void tappedModelIsInMyDocksAfterRecreateAndArrowTogglesGroups() {
        ActivityController<DockListActivity> controller = launchToDockList();
        // Clicking a model tile pins it; recreate() then shows whether the pin outlives the
        // activity.
        tile(controller.get().findViewById(DockViewIds.dock_groups), "Gimbal D1").performClick();

        DockListActivity dock = controller.recreate().get();
        assertEquals(View.VISIBLE, dock.findViewById(DockViewIds.myDocksLayout).getVisibility());
        assertEquals(list("Gimbal D1"), texts(dock.findViewById(DockViewIds.dock_my_docks)));
        // with a pinned model the groups start collapsed; the arrow opens them
        View groups = dock.findViewById(DockViewIds.dock_groups);
        assertEquals(View.GONE, groups.getVisibility());
        dock.findViewById(DockViewIds.dock_arrow).performClick();
        assertEquals(View.VISIBLE, groups.getVisibility());
    }

    @Test
    public void longPressOnMyDockDeletesIt() {
        ActivityController<DockListActivity> controller = launchToDockList();
        tile(controller.get().findViewById(DockViewIds.dock_groups), "Genie").performClick();
        DockListActivity dock = controller.recreate().get();

        // performLongClick returns true only when a listener handled it; here that listener opens
        // a dialog whose first item is Delete.
        assertTrue(tile(dock.findViewById(DockViewIds.dock_my_docks), "Genie").performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0));
        // Choosing Delete removes the only pinned model.
        shadowOf(menu).clickOnItem(0);

        // list() with no arguments is the empty list: My docks is emptied and hidden, and the
        // groups show again.
        assertEquals(list(), texts(dock.findViewById(DockViewIds.dock_my_docks)));
        assertEquals(View.GONE, dock.findViewById(DockViewIds.myDocksLayout).getVisibility());
        assertEquals(View.VISIBLE, dock.findViewById(DockViewIds.dock_groups).getVisibility());
        // A further recreate shows the deletion was stored, not just applied to the current views.
        assertEquals(View.GONE,
                controller.recreate().get().findViewById(DockViewIds.myDocksLayout).getVisibility());
    }

    @Test
    public void fiebotModelOpensConnectWithItsProductAndShutterOpensShutterMain() {
        DockListActivity dock = launchToDockList().get();
        View groups = dock.findViewById(DockViewIds.dock_groups);

        // This model tile starts the Connect activity and records its product choice in
        // ProductPrefs.
        tile(groups, "FieBot 2L").performClick();
        Intent connect = shadowOf(dock).getNextStartedActivity();
        assertEquals("com.torrodor.device.Connect", connect.getComponent().getClassName());
        assertEquals("Fiebot2L", ProductPrefs.getChoiceProduct(dock));

        // The shutter tile starts the shutter Main activity and leaves the stored product choice
        // as it was.
        tile(groups, "Bluetooth Shutter").performClick();
        Intent shutter = shadowOf(dock).getNextStartedActivity();
        assertEquals("com.torrodor.shutter.Main", shutter.getComponent().getClassName());
        assertEquals("Fiebot2L", ProductPrefs.getChoiceProduct(dock));
        // No third start is queued, so each click started exactly one activity.
        assertNull(shadowOf(dock).getNextStartedActivity());
    }

    private static String text(String resourceName) {
        // Resolves a string resource by its name; the id > 0 check fails with that name as its
        // message when the resource is missing.
        int id = WFApp.getInstance().getResourceId("string", resourceName);
        assertTrue(resourceName, id > 0);
        return WFApp.getInstance().getString(id);
    }

    /** The clickable model tile whose label is the given text. */
    private static View tile(View root, String label) {
        // A match returns the TextView's parent, the clickable tile, not the label itself.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        // Children are searched in order and the first match wins; a tree with no such label gives
        // null.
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

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Pre-order: a view's own text comes before the texts of its children.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Turns the varargs into a mutable list for comparison with the result of texts().
     */
    private static List<String> list(String... items) {
        List<String> list = new ArrayList<String>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }
}
