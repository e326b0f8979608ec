/*
 * Covers the social screens against the test server: the explore tabs and grid, the explore
 * detail's like button, the like lists, the follow feed and a user's profile. setUp resets the
 * database, drops six cached tables and clears the member singleton. It seeds two accounts whose
 * photo addresses cannot connect, logs the first account in and builds a HostActivity. Each test
 * seeds categories, albums, likes and follows on the server, then reaches screens the way the app
 * does: openExplore taps the shelf's explore action, and open follows the next started intent.
 * count checks grid contents and skips any adapter item that is not a Book. waitFor, waitForView
 * and grid poll with main-looper idling until a condition holds or 15 seconds pass.
 */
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
import android.view.ViewGroup;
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
import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The social side of the books: the explore screen (as the shelf's explore item opens it), the
 * explore detail with its like button, the like list, the follow feed, a user's profile and album.
 */
@RunWith(RobolectricTestRunner.class)
public class BookExploreScreensTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        // the database outlives a test; the follows, feeds and counts start empty as on a fresh install
        for (String table : new String[] {"myfollow_mstr", "bookfollow_mstr", "becache_mstr",
                "userbook_mstr", "userbooklike_mstr", "bookcounter_mstr"}) {
            // "drop table if exists" does nothing when a table is absent, so this works on a fresh
            // database too.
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
        // The login happens before the host screen is built; every screen the tests open runs as
        // this account.
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
        Robolectric.buildActivity(HostActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String album(String owner, String name, boolean isPublic) {
        // Each album has one three-byte page and an empty description; isPublic decides whether
        // other users may see it.
        return server.addAlbum(owner, name, "", isPublic,
                Collections.singletonMap("p1.jpg", new byte[] {1, 2, 3}));
    }

    @Test
    public void exploreListsPublicBooksAndPagesOnScroll() throws Exception {
        // addExploreCategory returns the id that albums are added under. The test expects Travel,
        // added with true, to show its tab mark, and Food, added with false, not to.
        int travel = server.addExploreCategory("Travel", true);
        server.addExploreCategory("Food", false);
        // The private album is put in the category as well, but the totals below leave no room for
        // it in the grid.
        server.addExploreAlbum(travel, album("bob@example.com", "Hidden", false));
        // Adds SYNC_PAGE + 3 public trips. The assertions below work out to SYNC_PAGE = 20: 23
        // trips, a first page of 20 with "Trip 22", the newest, first, and then all 23 with "Trip
        // 0" at position 22.
        for (int i = 0; i < AppServer.SYNC_PAGE + 3; i++) {
            server.addExploreAlbum(travel, album("bob@example.com", "Trip " + i, true));
        }
        BookExplore2Activity explore = openExplore();
        final LinearLayout tabs = waitForView(explore, R.id.explore_tab_strip, LinearLayout.class);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Travel", ((TextView) tabs.getChildAt(0).findViewById(R.id.explore_item_text)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.explore_tab_mark).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(1).findViewById(R.id.explore_tab_mark).getVisibility());

        final GridView grid = grid(explore, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(grid) == AppServer.SYNC_PAGE;
            }
        });
        assertEquals("Trip 22", ((Book) grid.getAdapter().getItem(0)).getName());
        // Reaching the grid's end is simulated by calling the refresh layout's load-more listener.
        loadMore(grid);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(grid) == AppServer.SYNC_PAGE + 3;
            }
        });
        assertEquals("Trip 0", ((Book) grid.getAdapter().getItem(AppServer.SYNC_PAGE + 2)).getName());
    }

    @Test
    public void aBookOpenedFromExploreIsLikedAndUnliked() throws Exception {
        int travel = server.addExploreCategory("Travel", false);
        final String nbr = album("bob@example.com", "Trip", true);
        server.addExploreAlbum(travel, nbr);
        BookExplore2Activity explore = openExplore();
        waitForView(explore, R.id.explore_tab_strip, LinearLayout.class);
        final GridView grid = grid(explore, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(grid) == 1;
            }
        });
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        final BookExploreDetailActivity detail = (BookExploreDetailActivity) open(explore, BookExploreDetailActivity.class);
        final TextView title = waitForView(detail, R.id.book_title, TextView.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Trip".equals(title.getText().toString());
            }
        });
        final TextView likes = (TextView) detail.findViewById(R.id.tv_like_count);
        // The counter starts at "0" because no account has liked the album yet.
        assertEquals("0", likes.getText().toString());

        detail.findViewById(R.id.iv_like).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the server's like record and the on-screen counter are awaited, since the
                // counter can change before the request completes or after it.
                return server.getLikedAlbums("ann@example.com").contains(nbr) && "1".equals(likes.getText().toString());
            }
        });
        // The like list is built with no intent; it lists the logged-in account's liked books.
        BookLikeListActivity likeList = Robolectric.buildActivity(BookLikeListActivity.class).setup().get();
        final GridView likeGrid = (GridView) likeList.findViewById(R.id.explore_grid_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(likeGrid) == 1;
            }
        });
        assertEquals(nbr, ((Book) likeGrid.getAdapter().getItem(0)).getNbr());

        // A second tap on the same button removes the like, and the counter goes back to "0".
        detail.findViewById(R.id.iv_like).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getLikedAlbums("ann@example.com").isEmpty() && "0".equals(likes.getText().toString());
            }
        });
    }

    @Test
    public void theFollowFeedShowsBooksOfFollowedUsers() throws Exception {
        server.addExploreCategory("Travel", false);
        server.addAccount("cid@example.com", "secret3", "Cid");
        // The logged-in account follows the second account only; the third account's public album
        // must not reach the feed.
        server.addFollow("ann@example.com", "bob@example.com");
        album("bob@example.com", "Bob's trip", true);
        album("bob@example.com", "Bob's secret", false);
        album("cid@example.com", "Cid's trip", true);
        // syncPages must report success before the explore screen opens, so the following tab has
        // data to show.
        assertTrue(FollowChecker.syncPages());

        BookExplore2Activity explore = openExplore();
        LinearLayout tabs = waitForView(explore, R.id.explore_tab_strip, LinearLayout.class);
        // The two tabs are the follow feed, placed first, and the one Travel category.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Following", ((TextView) tabs.getChildAt(0).findViewById(R.id.explore_item_text)).getText().toString());
        final GridView grid = grid(explore, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(grid) == 1;
            }
        });
        // Only the followed account's public album appears; its private album is left out.
        assertEquals("Bob's trip", ((Book) grid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aProfileListsTheUsersPublicBooksAndLikes() throws Exception {
        String trip = album("bob@example.com", "Trip", true);
        album("bob@example.com", "Secret", false);
        String liked = album("ann@example.com", "Ann's", true);
        // The profiled account likes an album of the logged-in account, so that album fills the
        // profile's like list.
        server.addLike("bob@example.com", liked);
        User bob = new User();
        // The User is built by hand from the server's user number and name; the profile needs no
        // other fields.
        bob.setUid(server.getUserNbr("bob@example.com"));
        bob.setName("Bob");
        Intent intent = new Intent().putExtra("user", bob);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // The title is read without waiting because it comes from the intent's user, not from the
        // server.
        assertEquals("Bob", ((TextView) profile.findViewById(R.id.user_title)).getText().toString());
        final GridView books = waitForView(profile, R.id.grid_view, GridView.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(books) == 1;
            }
        });
        assertEquals(trip, ((Book) books.getAdapter().getItem(0)).getNbr());

        // The "loved" menu entry opens the user's like list, which open() then builds.
        profile.findViewById(R.id.user_menu_loved).performClick();
        Activity likes = open(profile, UserBookLikeListActivity.class);
        final GridView likeGrid = (GridView) likes.findViewById(R.id.user_like_grid);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(likeGrid) == 1;
            }
        });
        assertEquals(liked, ((Book) likeGrid.getAdapter().getItem(0)).getNbr());
    }

    // ---------- helpers ----------

    /** Opens the shelf as the photo list's menu does and taps its explore action item. */
    private static BookExplore2Activity openExplore() {
        // An explicit component on the application context makes the intent resolve to the shelf
        // screen.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), BookListMainActivity.class.getName());
        BookListMainActivity shelf = Robolectric.buildActivity(BookListMainActivity.class, intent).setup().get();
        // The first child of the title actions container is the explore item; its label is checked
        // before it is tapped.
        TextView item = (TextView) ((ViewGroup) shelf.findViewById(BasicIds.layout_title_actions)).getChildAt(0);
        assertEquals(shelf.getString(R.string.wf_book_explore), item.getText().toString());
        item.performClick();
        return (BookExplore2Activity) open(shelf, BookExplore2Activity.class);
    }

    private static int count(GridView grid) {
        // the grid's adapter also holds the load-more footer
        ListAdapter adapter = grid.getAdapter();
        int books = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Book) books++;
        }
        return books;
    }

    /**
     * Waits for the given pager page's fragment to have a view, then returns its grid. Explore
     * pages use explore_grid_view and the follow feed uses follow_grid_view.
     */
    private static GridView grid(final FragmentActivity activity, final int page) throws Exception {
        final ViewPager pager = waitForView(activity, R.id.explore_view_pager, ViewPager.class);
        final GridView[] found = new GridView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pager's adapter is asked for the fragment at this position; its view stays
                // null until the fragment has been created.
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
        // The grid's direct parent is taken to be the refresh layout; its private listener is read
        // by reflection.
        CustomGridRefreshLayout layout = (CustomGridRefreshLayout) grid.getParent();
        Field listener = CustomGridRefreshLayout.class.getDeclaredField("loadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(layout)).onLoadMore();
    }

    private static Activity open(Activity from, Class<? extends Activity> type) {
        // Asserts that an intent was started and that it targets the expected class before
        // building that activity from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Waits until the view exists, then casts it to the requested type.
     */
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
            // Moves the main looper's clock 250 ms forward, so delayed messages such as the grids'
            // reloads run between checks.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
