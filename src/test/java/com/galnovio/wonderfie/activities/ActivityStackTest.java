/*
 * Checks ActivityStack's bookkeeping of open screens using four Robolectric activities of two
 * classes, stacked in the order they are built. The test trims the stack by an unknown name and
 * then by class, and queries its top and contents. The @After method finishes both classes, so no
 * screen is left listed for later tests.
 */
package com.galnovio.wonderfie.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galnovio.wonderfie.gui.CustomBarScreen;
import com.galnovio.wonderfie.gui.MessageScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @After
    public void closeScreens() {
        // ActivityStack is reached only through static calls, so its list outlives one test.
        // Finishing both classes here keeps these screens out of the next test.
        ActivityStack.finishByClass(MessageScreen.class);
        ActivityStack.finishByClass(CustomBarScreen.class);
    }

    @Test
    public void finishActivitiesAboveKeepsTheTopmostScreenOfTheClassAndWhatIsBelowIt() {
        MessageScreen first = Robolectric.buildActivity(MessageScreen.class).setup().get();
        CustomBarScreen second = Robolectric.buildActivity(CustomBarScreen.class).setup().get();
        MessageScreen third = Robolectric.buildActivity(MessageScreen.class).setup().get();
        CustomBarScreen fourth = Robolectric.buildActivity(CustomBarScreen.class).setup().get();

        // An unknown class name matches nothing, so the stack is left as it was and the top screen
        // keeps running.
        ActivityStack.finishActivitiesAbove("com.galnovio.wonderfie.gui.NoSuchScreen");
        assertFalse(fourth.isFinishing());

        // Only screens above the topmost MessageScreen (third) are finished. The older first
        // MessageScreen and everything below third stay open.
        ActivityStack.finishActivitiesAbove(MessageScreen.class);
        assertTrue(fourth.isFinishing());
        assertFalse(first.isFinishing() || second.isFinishing() || third.isFinishing());
        assertSame(third, ActivityStack.getTopActivity());
        assertTrue(ActivityStack.containsActivity(CustomBarScreen.class));
        assertFalse(ActivityStack.containsActivity("com.galnovio.wonderfie.gui.BaseActivity"));
    }
}
