/*
 * A Robolectric test follows a like and a comment from the app server into the book message list.
 * setUp clears the local database and the MemberManager singleton, starts a test server with two
 * accounts and Ann's album, and records Bob's like and comment. It then starts the app as Ann and
 * waits until her album is stored by its number. The single test finishes the dock list and sends
 * the push broadcast. It then opens the posted notification's intent in the message center, picks
 * that center's first row, and checks the list's rows, the book it opens and where Back leads. The
 * fields server, summer and dockList are filled in setUp and read by the test.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.gwhome.MainActivity;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.apn.gui.ApnListActivity;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.BookMsgCache;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfiebook.ViewResIds;
import com.galnovio.wonderfiedock.DockViewIds;
import com.galnovio.wonderfiedock.gui.DockListActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The book message list, opened by the push message center: the likes and comments others left
 * on the member's albums, fetched from the app server; a message opens its book, and Back returns to
 * the home screen, the dock list.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMsgListActivityTest {

    private AppServer server;
    /**
     * Album number returned by addAlbum; it is the AlbumNbr parameter of Bob's requests, the key
     * the sync wait looks up, and the album_nbr extra expected when a message opens its book.
     */
    private String summer;
    private DockListActivity dockList;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        // The private static instance field is set to null by reflection, so getInstance builds a
        // fresh MemberManager instead of reusing one left over from an earlier test; this happens
        // before any login.
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        summer = server.addAlbum("ann@example.com", "Summer", "", true,
                Collections.<String, byte[]>singletonMap("p1.jpg", new byte[] {1, 2, 3}));

        // Bob likes and comments on Ann's album
        assertFalse(MemberApi.login("bob@example.com", "secret2").isFailed());
        // These requests follow Bob's login, so the server records the like and comment as his;
        // isFailed being false means each parsed response reported success.
        GatewayRequest like = new GatewayRequest("album", "addLike");
        like.addParam("AlbumNbr", summer);
        assertFalse(ResponseHandler.parseResponse(like).isFailed());
        GatewayRequest comment = new GatewayRequest("album", "addComment");
        comment.addParam("AlbumNbr", summer);
        comment.addParam("Comment", "Lovely light");
        assertFalse(ResponseHandler.parseResponse(comment).isFailed());

        // Ann opens the app (the launcher's start makes the member tables) and logs in: the login's
        // sync stores her album
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // Advancing the main looper by 900 ms runs the launcher's delayed work; if it had not yet
        // started the dock list, getNextStartedActivity would return null and building the dock
        // list would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent dock = shadowOf(launcher.get()).getNextStartedActivity();
        dockList = Robolectric.buildActivity(DockListActivity.class, dock).setup().get();
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
        // Polls until the sync that onLoginSuccess triggered has stored Ann's album, so the
        // message list can name its book.
        ShelfTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new BookDao().findByNbr(summer) != null;
            }
        });
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next setUp start a fresh one.
        server.stop();
    }

    /**
     * Casts whatever view has that id to TextView; a missing id gives a NullPointerException, and
     * a view of another kind gives a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aPushMessageLeadsToTheMessagesOfTheMembersAlbumsWhichOpenTheirBookAndBackToTheDockList() throws Exception {
        // Ann leaves the app: Back closes the dock list, the home screen
        dockList.onBackPressed();
        // The dock list is now finishing, so Back from the message list later has to start a new
        // one.
        assertTrue(dockList.isFinishing());
        // the push service hands the message on as this broadcast; its notification opens the
        // message center, whose album message opens the list
        Intent push = new Intent(WFApp.getInstance().getPackageName() + ".rabbitmq.intent.RECEIVE");
        push.putExtra("alert", "Bob commented on your album");
        push.putExtra("T", "wfAlbum");
        WFApp.getInstance().sendBroadcast(push);
        // Idling lets the receiver handle the broadcast and post its notification before
        // NotificationManager is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) WFApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; the shadow of its content PendingIntent gives the
        // intent it wraps, which is passed on to start the message center.
        Intent notified = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ApnListActivity center = Robolectric.buildActivity(ApnListActivity.class, notified).setup().get();
        // Lets the center fill its list before the first row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView messages = (ListView) center.findViewById(com.galnovio.wonderfieapn.R.id.listAccount);
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        Intent intent = shadowOf(center).getNextStartedActivity();
        final BookMsgListActivity screen = Robolectric.buildActivity(BookMsgListActivity.class, intent).setup().get();
        // Waits for both of Bob's messages and for the pull-to-refresh spinner to stop, so the
        // list is final before rows are read.
        ShelfTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.books.size() == 2 && !screen.refreshLayout.isRefreshing();
            }
        });
        ListView list = (ListView) screen.findViewById(ViewResIds.list_view);
        // newest first: the comment, then the like
        View comment = list.getAdapter().getView(0, null, list);
        assertEquals(screen.getString(com.galnovio.wonderfiebook.R.string.wf_book_msg_comment), text(comment, ViewResIds.tv_type));
        assertEquals("Lovely light", text(comment, ViewResIds.tv_content));
        assertEquals("Summer", text(comment, ViewResIds.tv_book_title));
        View like = list.getAdapter().getView(1, null, list);
        assertEquals(screen.getString(com.galnovio.wonderfiebook.R.string.wf_book_msg_like), text(like, ViewResIds.tv_type));
        // Opening the list has cleared the unread flag for book messages.
        assertFalse(BookMsgCache.hasUnreadMsg());

        // Clicking position 0, the comment, must start BookActivity with the album's number.
        list.performItemClick(comment, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(summer, open.getStringExtra("album_nbr"));

        // Back from the messages opens the home screen, which is no longer open
        screen.onBackPressed();
        // Back does not just finish here; it starts DockListActivity, whose intent is read and
        // then built to check its dock_groups view is shown.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(DockListActivity.class.getName(), home.getComponent().getClassName());
        DockListActivity back = Robolectric.buildActivity(DockListActivity.class, home).setup().get();
        assertEquals(View.VISIBLE, back.findViewById(DockViewIds.dock_groups).getVisibility());
    }
}
