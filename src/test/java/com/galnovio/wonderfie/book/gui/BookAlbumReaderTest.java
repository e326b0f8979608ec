/*
 * Follows one account from login to its album grid, into the reader, and on to the profile. The
 * test starts the server with one public album, sets the view and sync preferences, builds a
 * HostActivity and logs in. It then polls the local BookDao until the login sync has stored the
 * album. Next it opens UserAlbumActivity for the current user, waits for a Book in the grid and
 * taps it. From there it follows each started intent into BookActivity and then
 * MemberProfileActivity, checking the album number extra, the title, a 120 dp avatar filled with
 * the wallpaper's color, and the profile name. waitFor drives the main looper between checks until
 * a condition holds or 30 seconds pass.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.gui.MemberProfileActivity;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.network.HostActivity;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiebook.R;
import com.torrodor.standin.WallpaperStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A member's album (as the profile's works entry opens it): a book of the member's own, stored on
 * the shelf by the login's sync, opens in the reader when tapped. The member registered without a
 * photo, so the reader shows the device's wallpaper (the wallpaper stand-in) as her avatar, and
 * tapping it opens her profile.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAlbumReaderTest {

    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBookTappedInTheAlbumOpensTheReader() throws Exception {
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        final String nbr = server.addAlbum("ann@example.com", "Mine", "", true,
                Collections.singletonMap("p1.jpg", new byte[] {1, 2, 3}));
        // commit() writes the preferences synchronously, so they are in place before any activity
        // or the sync reads them.
        AppSettings.getPreferences().edit().putInt("album_view_type", 1)
                .putBoolean("sync_wifi_only", false).commit();
        // A host screen is built before logging in, so one is already in front when the login sync
        // starts.
        Robolectric.buildActivity(HostActivity.class).setup();
        // the login's sync (BookTrigger, LoginSyncTask) stores the member's album on the shelf
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
        // The sync runs off the main thread, so the album's arrival in the local database has to
        // be polled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new BookDao().existsByNbr(nbr);
            }
        });

        Intent intent = new Intent().putExtra("user", User.currentUser());
        final UserAlbumActivity albumScreen = Robolectric.buildActivity(UserAlbumActivity.class, intent).setup().get();
        // A one-element array lets the anonymous Callable hand the grid back out, because it can
        // only capture final locals.
        final GridView[] books = new GridView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                books[0] = (GridView) albumScreen.findViewById(R.id.grid_view);
                // the grid's adapter also holds the load-more footer
                ListAdapter adapter = books[0] == null ? null : books[0].getAdapter();
                // Position 0 must hold a Book; while the list is still loading, the adapter may
                // hold only the footer.
                return adapter != null && adapter.getCount() > 0 && adapter.getItem(0) instanceof Book;
            }
        });
        // Taps the first cell, at position 0 with id 0, the way a touch on the grid would.
        books[0].performItemClick(books[0].getChildAt(0), 0, 0);
        // getNextStartedActivity takes the intent that the tap started off the shadow's queue; the
        // test then builds that activity itself.
        Intent next = shadowOf(albumScreen).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), next.getComponent().getClassName());
        // The reader is told which album to open by its server number in the "album_nbr" extra.
        assertEquals(nbr, next.getStringExtra("album_nbr"));
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, next).setup().get();
        final TextView title = (TextView) reader.findViewById(R.id.book_title);
        // The title is filled in only after the reader has loaded the book, so it is polled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Mine".equals(title.getText().toString());
            }
        });
        // Ann has no photo: the bottom panel shows the wallpaper scaled to 120 dp
        Bitmap avatar = ((BitmapDrawable) ((ImageView) reader.findViewById(R.id.iv_user_photo)).getDrawable()).getBitmap();
        // Both sides must equal 120 dp in pixels for this device; at a density of 2, for example,
        // that would be 240 pixels.
        assertEquals(DensityUtil.dipToPx(reader, 120), avatar.getWidth());
        assertEquals(DensityUtil.dipToPx(reader, 120), avatar.getHeight());
        // Only the center pixel is compared, which is enough to tell the wallpaper from any other
        // image.
        assertEquals(WallpaperStandIn.COLOR, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));

        // tapping her own avatar opens her profile
        reader.findViewById(R.id.iv_user_photo).performClick();
        next = shadowOf(reader).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(MemberProfileActivity.class, next).setup().get();
        // The name view's id comes from the member module's R class, not the book module's.
        assertEquals("Ann", ((TextView) profile.findViewById(com.galnovio.wonderfiemember.R.id.nameTxt)).getText().toString());
    }

    /**
     * Polls a condition for up to 30 seconds, running queued main-thread work before each check.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling first lets a condition that is already true return without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            // idleFor also moves the paused looper's clock forward by 250 ms, so messages posted
            // with a delay get to run.
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        }
    }
}
