/*
 * Drives the abuse-report screen under Robolectric against the in-process test server. setUp seeds
 * two accounts and one public album owned by the second, then logs in the first, so every report
 * should carry the first account's user number. Each test opens the screen with the album number
 * as the "AlbumNbr" extra and submits through the menu item. It then checks the reports the server
 * recorded, whether the screen is finishing, and the latest toast.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfiebook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The abuse report the explore detail's menu opens (an intent with AlbumNbr): the checked reason,
 * or the typed one for "other", goes to the server with the album.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAbuseActivityTest {

    private AppServer server;
    private String nbr;

    @Before
    public void setUp() throws Exception {
        // Nulling the static "instance" field by reflection makes getInstance build a new manager,
        // so a login from an earlier test in the same JVM does not carry over.
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        // The album belongs to the second account, not the one that reports it; it has one
        // one-byte page and an empty description.
        nbr = server.addAlbum("bob@example.com", "Trip", "", true,
                Collections.singletonMap("p1.jpg", new byte[] {1}));
        // The login has to succeed before onLoginSuccess runs, or the report would go out without
        // a logged-in user.
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BookAbuseActivity open() {
        // setup() runs the activity through create, start and resume, so its views and menu exist
        // before the test touches them.
        return Robolectric.buildActivity(BookAbuseActivity.class,
                new Intent().putExtra("AlbumNbr", nbr)).setup().get();
    }

    private void send(BookAbuseActivity screen) throws Exception {
        // The submit item is passed straight to onOptionsItemSelected, as if it had been tapped in
        // the action bar.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.wf_book_abuse_submit_menu_item));
        long end = System.currentTimeMillis() + 15000;
        // Polling ends on either outcome: a sent report finishes the screen, and a failed one only
        // shows a toast. Any toast already recorded ends the loop at once, which is why the second
        // test resets the toasts first.
        while (!screen.isFinishing() && ShadowToast.getTextOfLatestToast() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling the main looper runs the callbacks that the background request posts, such as
            // finish() and the toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCheckedReasonIsReportedAndTheScreenCloses() throws Exception {
        BookAbuseActivity screen = open();
        // No reason is checked here, so what gets sent is the radio button the screen checks on
        // its own.
        send(screen);
        List<Map<String, String>> reports = server.getAbuseReports();
        assertEquals(1, reports.size());
        assertEquals(nbr, reports.get(0).get("AlbumNbr"));
        assertEquals("Pornographic content", reports.get(0).get("Reason"));
        assertEquals(server.getUserNbr("ann@example.com"), reports.get(0).get("UserNbr"));
        assertTrue(screen.isFinishing());
        assertEquals("Thank you, your report was sent.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherSendsTheTypedTextOrItsLabelWhenEmpty() throws Exception {
        BookAbuseActivity screen = open();
        ((RadioGroup) screen.findViewById(R.id.wf_book_abuse_radio_group)).check(R.id.wf_book_abuse_other_reason_radio_btn);
        EditText text = (EditText) screen.findViewById(R.id.wf_book_abuse_editText);
        // Checking "other" reveals the text field, which stays hidden for the fixed reasons.
        assertEquals(android.view.View.VISIBLE, text.getVisibility());
        text.setText("Spam");
        send(screen);

        BookAbuseActivity second = open();
        ((RadioGroup) second.findViewById(R.id.wf_book_abuse_radio_group)).check(R.id.wf_book_abuse_other_reason_radio_btn);
        // The first send left its thank-you toast; without this reset, send(second) would stop
        // polling before the second report went out.
        ShadowToast.reset();
        send(second);
        assertEquals("Spam", server.getAbuseReports().get(0).get("Reason"));
        // Reports are stored in the order they were sent: the typed text first, then the "Other"
        // label that is used when the field is left empty.
        assertEquals("Other", server.getAbuseReports().get(1).get("Reason"));
    }

    @Test
    public void aRefusedReportKeepsTheScreenOpen() throws Exception {
        // With the server stopped before the screen opens, the report request fails. The screen
        // shows the generic network error and does not finish.
        server.stop();
        BookAbuseActivity screen = open();
        send(screen);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.wf_basic_network_error), ShadowToast.getTextOfLatestToast());
    }
}
