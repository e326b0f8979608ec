/*
 * Exercises the shared activity base through two test screens: app broadcasts reach a screen only
 * for the actions it registered and only until it is destroyed, the title hooks fill the action
 * bar, a custom bar view gets layout params, and openActivity acts on an ActivityState. Broadcast
 * delivery is checked only after idling the main looper. ActivityStack is global, so closeScreens
 * finishes both screen classes after each test to keep one test's screens out of the next one's
 * stack checks.
 */
package com.galnovio.wonderfie.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.gui.ArticleDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @After
    public void closeScreens() {
        // Screens built in one test would otherwise still be on the stack when the next test asks
        // containsActivity.
        ActivityStack.finishByClass(MessageScreen.class);
        ActivityStack.finishByClass(CustomBarScreen.class);
    }

    @Test
    public void registeredActionReachesOnBroadcastAndLoginReachesOnLoginUntilDestroyed() {
        ActivityController<MessageScreen> controller = Robolectric.buildActivity(MessageScreen.class).setup();
        MessageScreen screen = controller.get();

        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.msg", null);
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.login", null);
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.logout", null);
        // The three broadcasts are only seen once the main looper runs, and the assertions after
        // this line show the result. The msg action is recorded in received, login increments
        // logins, and logout reaches neither.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("com.galnovio.wonderfie.action.book.msg"), screen.received);
        assertEquals(1, screen.logins);

        // After destroy, the same msg broadcast no longer arrives: received stays at one entry and
        // the screen has left ActivityStack.
        controller.pause().stop().destroy();
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.msg", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.received.size());
        assertFalse(ActivityStack.containsActivity(MessageScreen.class));
    }

    @Test
    public void titleHooksFillTheActionBarAndItsUpArrowActsAsBack() {
        MessageScreen screen = Robolectric.buildActivity(MessageScreen.class).setup().get();
        ActionBar bar = screen.getActionBar();

        assertEquals("Messages", screen.getTitle().toString());
        assertEquals("Inbox", bar.getSubtitle().toString());
        // Only the DISPLAY_HOME_AS_UP bit is tested, so other display flags may be set as well.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The home item returns true and finishes the screen, the same outcome as back.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void viewSetInInitActionBarHasLayoutParamsAndShowsAlone() {
        ActionBar bar = Robolectric.buildActivity(CustomBarScreen.class).setup().get().getActionBar();

        assertEquals(480, bar.getCustomView().getLayoutParams().width);
        // Equality with DISPLAY_SHOW_CUSTOM alone shows that every other display flag, title and
        // home included, is cleared.
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions());
    }

    @Test
    public void launchWithStateStartsForResultAndClosesTheScreensItNames() {
        MessageScreen below = Robolectric.buildActivity(MessageScreen.class).setup().get();
        CustomBarScreen top = Robolectric.buildActivity(CustomBarScreen.class).setup().get();

        ActivityState forResult = new ActivityState();
        forResult.setRequestCode(14117);
        // A request code makes openActivity start the target for result with that code (14117
        // here) and leaves the caller open.
        top.openActivity(forResult, ArticleDetailActivity.class);
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(14117, started.requestCode);
        assertEquals(ArticleDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertFalse(top.isFinishing());

        ActivityState back = new ActivityState();
        Bundle extras = new Bundle();
        extras.putString("userId", "42");
        back.setExtras(extras);
        back.setClassName(MessageScreen.class);
        // Extras plus a class name put the extras on the started intent and finish the calling
        // screen, while the MessageScreen below stays open.
        top.openActivity(back, ArticleDetailActivity.class);
        Intent intent = shadowOf(top).getNextStartedActivity();
        assertEquals("42", intent.getStringExtra("userId"));
        assertTrue(top.isFinishing());
        assertFalse(below.isFinishing());

        ActivityState done = new ActivityState();
        done.markFinished();
        // A state marked finished finishes the caller itself, which also removes MessageScreen
        // from ActivityStack.
        below.openActivity(done, ArticleDetailActivity.class);
        assertTrue(below.isFinishing());
        assertFalse(ActivityStack.containsActivity(MessageScreen.class));
    }
}
