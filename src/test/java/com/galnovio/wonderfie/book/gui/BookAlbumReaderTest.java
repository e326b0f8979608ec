package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.FollowChecker;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.network.HostActivity;
import com.galnovio.wonderfie.view.CustomGridRefreshLayout;
import com.galnovio.wonderfie.view.OnLoadMoreListener;
import com.galnovio.wonderfiebook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The social side of the books: the explore screen (as the shelf's explore item opens it), the
 * explore detail with its like button, the like list, the follow feed, a user's profile and album.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAlbumReaderTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        // the database outlives a test; the follows, feeds and counts start empty as on a fresh install
        for (String table : new String[] {"myfollow_mstr", "bookfollow_mstr", "becache_mstr",
                "userbook_mstr", "userbooklike_mstr", "bookcounter_mstr"}) {
            com.galnovio.wonderfie.activities.DatabaseHelper.getInstance().getDatabase()
                    .execSQL("drop table if exists " + table);
        }
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        // the avatars are loaded from an address nothing answers on
        server.setPhoto("ann@example.com", "http://127.0.0.1:1/ann.png");
        server.setPhoto("bob@example.com", "http://127.0.0.1:1/bob.png");
        AppSettings.getPreferences().edit().putInt("album_view_type", 1)
                .putBoolean("sync_wifi_only", false).commit();
        assertFalse(MemberApi.login("ann@example.com", "secret1").isLoaded());
        MemberManager.getInstance().onLoginSuccess();
        Robolectric.buildActivity(HostActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String album(String owner, String name, boolean isPublic) {
        return server.addAlbum(owner, name, "", isPublic,
                Collections.singletonMap("p1.jpg", new byte[] {1, 2, 3}));
    }

    @Test
    public void aBookTappedInTheAlbumOpensTheReader() throws Exception {
        final String nbr = album("ann@example.com", "Mine", true);
        assertTrue(com.galnovio.wonderfie.book.session.BookSyncManager.getInstance().syncAll());
        // the login's own sync may still be running: the album is stored once it ends
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new BookDao().existsByNbr(nbr);
            }
        });
        Intent intent = new Intent().putExtra("user", User.currentUser());
        UserAlbumActivity albumScreen = Robolectric.buildActivity(UserAlbumActivity.class, intent).setup().get();
        final GridView books = waitForView(albumScreen, R.id.grid_view, GridView.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(books) == 1;
            }
        });
        books.performItemClick(books.getChildAt(0), 0, 0);
        Intent next = shadowOf(albumScreen).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(nbr, next.getStringExtra("album_nbr"));
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, next).setup().get();
        final TextView title = (TextView) reader.findViewById(R.id.book_title);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Mine".equals(title.getText().toString());
            }
        });
    }

    // ---------- helpers ----------

    private static int count(GridView grid) {
        // the grid's adapter also holds the load-more footer
        ListAdapter adapter = grid.getAdapter();
        int books = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Book) books++;
        }
        return books;
    }

    private static GridView grid(final FragmentActivity activity, final int page) throws Exception {
        final ViewPager pager = waitForView(activity, R.id.explore_view_pager, ViewPager.class);
        final GridView[] found = new GridView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
                View root = fragment.getView();
                if (root == null) return false;
                found[0] = (GridView) (root.findViewById(R.id.explore_grid_view) != null
                        ? root.findViewById(R.id.explore_grid_view) : root.findViewById(R.id.follow_grid_view));
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The grid's end was reached: the refresh layout calls its load-more listener. */
    private static void loadMore(GridView grid) throws Exception {
        CustomGridRefreshLayout layout = (CustomGridRefreshLayout) grid.getParent();
        Field listener = CustomGridRefreshLayout.class.getDeclaredField("loadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(layout)).onLoadMore();
    }

    private static Activity open(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static <T extends View> T waitForView(final Activity activity, final int id, Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        });
        return type.cast(activity.findViewById(id));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
