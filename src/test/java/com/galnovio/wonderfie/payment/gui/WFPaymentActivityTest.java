/*
 * Buys cloud storage from the member profile: the payment screen lists plans fetched from a local
 * server, orders the checked plan there and asks billing through NonConnectedCancelListener, whose
 * static fields the test sets and reads. setUp clears three singletons and the listener's fields,
 * starts the server, registers an account at 2 GB and logs it in, so each test starts signed in. A
 * null purchase field makes billing answer unpaid and a purchase JSON makes it answer paid. Both
 * tests wait for the two plan rows before clicking.
 */
package com.galnovio.wonderfie.payment.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.cache.CacheStore;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.gui.MemberProfileActivity;
import com.galnovio.wonderfie.payment.billing.google.NonConnectedCancelListener;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiepayment.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Buying storage from the profile: plans from the app-server stand-in, billing through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WFPaymentActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Nulling each singleton's instance field drops login, database and cache state left by
        // earlier tests in the same JVM.
        reset(MemberManager.class);
        reset(DatabaseHelper.class);
        reset(CacheStore.class);
        NonConnectedCancelListener.purchase = null;
        NonConnectedCancelListener.requested.clear();
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        server.setPhoto("ann@example.com", "http://127.0.0.1:1/ann.png");
        // The account starts at 2 GB, the figure the unpaid test expects to stay and the paid test
        // expects to grow to 50.
        server.setStorage("ann@example.com", 5000000L, 2, "");
        // Login goes to the server on this thread and must succeed; onLoginSuccess then puts the
        // manager into the logged-in state the profile screen needs.
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
    }

    @After
    public void tearDown() {
        // The purchase field is static, so it is cleared after the paid test as well as before
        // each test.
        NonConnectedCancelListener.purchase = null;
        server.stop();
    }

    @Test
    public void choosingAPlanGoesToBillingWhichAnswersUnpaidAndTheStorageStays() throws Exception {
        final WFPaymentActivity payment = openFromProfile();
        final ListView list = (ListView) payment.findViewById(R.id.list);
        // Plans arrive from the server asynchronously; two rows mean both are in the list.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, payment.findViewById(R.id.layout).getVisibility());
        assertEquals("50 GB for 12 months, USD 4.99", row(list, 0).getText().toString());
        assertEquals("200 GB for 12 months, USD 14.99", row(list, 1).getText().toString());

        // buying before choosing a plan asks for one
        shadowOf(payment).clickMenuItem(R.id.action_payment);
        // The toast plus an empty order list show no order is made until a plan is checked.
        assertEquals("Please choose a plan.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getOrders().isEmpty());

        // Position and id 1 check the second row, the 200 GB plan; idling lets the checked state
        // reach the row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(list, 1).isChecked());
        // With a plan checked, the menu action orders it on the server and then asks billing.
        shadowOf(payment).clickMenuItem(R.id.action_payment);

        // the order is made, billing answers unpaid, the server refuses to finish it
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog shown = ShadowDialog.getLatestDialog();
                View message = shown == null ? null : shown.findViewById(BasicViewIds.contentView);
                return message instanceof TextView && shown.isShowing()
                        && "The payment was not completed.".equals(((TextView) message).getText().toString());
            }
        });
        // The last product id billing was asked for is the checked plan's.
        assertEquals("storage_200gb_12m", NonConnectedCancelListener.requested.get(NonConnectedCancelListener.requested.size() - 1));
        List<Map<String, Object>> orders = server.getOrders();
        assertEquals(1, orders.size());
        // Paid "0": billing answered unpaid, so the server left the order open and the storage
        // unchanged.
        assertEquals("0", orders.get(0).get("Paid"));
        assertEquals(2, server.getStorageGb("ann@example.com"));
        Dialog dialog = ShadowDialog.getLatestDialog();

        // the retry dialog can be left: Cancel closes it and the screen stays
        dialog.findViewById(BasicViewIds.primaryButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(payment.isFinishing());
        assertEquals(2, server.getStorageGb("ann@example.com"));
    }

    @Test
    public void aPaidPurchaseFinishesTheOrderAndGrowsTheSpace() throws Exception {
        final WFPaymentActivity payment = openFromProfile();
        final ListView list = (ListView) payment.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // Row 0 is the 50 GB plan, matching the productId in the purchase JSON below.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // the test's own call makes billing answer paid
        NonConnectedCancelListener.purchase =
                "{\"orderId\":\"GPA.1\",\"productId\":\"storage_50gb_12m\",\"purchaseToken\":\"tok1\"}";
        shadowOf(payment).clickMenuItem(R.id.action_payment);

        // The payment screen finishes only once the server has finished a paid order.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return payment.isFinishing();
            }
        });
        assertEquals(50, server.getStorageGb("ann@example.com"));
        assertEquals("1", server.getOrders().get(0).get("Paid"));
        assertEquals("Your cloud space is bought.", ShadowToast.getTextOfLatestToast());
        Intent purchased = null;
        // Keeps the last broadcast with the purchased action; its purchase_result extra carries
        // the server's reply with the new StorageGb.
        for (Intent sent : shadowOf(WFApp.getInstance()).getBroadcastIntents()) {
            if ("com.galnovio.wonderfie.action.space.purchased".equals(sent.getAction())) {
                purchased = sent;
            }
        }
        assertNotNull(purchased);
        assertTrue(purchased.getStringExtra("purchase_result").contains("\"StorageGb\":50"));
    }

    // ---------- helpers ----------

    /** Opens the profile and taps its storage box, then starts the screen that asks for. */
    private static WFPaymentActivity openFromProfile() {
        MemberProfileActivity profile = Robolectric.buildActivity(MemberProfileActivity.class).setup().get();
        // The storage box lives in the member module's R, hence the full class name.
        profile.findViewById(com.galnovio.wonderfiemember.R.id.layout_space).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(WFPaymentActivity.class.getName(), next.getComponent().getClassName());
        // The payment screen is built from the intent the profile started, so it receives the same
        // extras.
        return Robolectric.buildActivity(WFPaymentActivity.class, next).setup().get();
    }

    private static CheckedTextView row(ListView list, int position) {
        return (CheckedTextView) list.getChildAt(position);
    }

    private static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds; each moves the main looper's clock 50 ms, so delayed messages run too,
        // then sleeps 50 ms for worker threads, about ten seconds in all.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
