/*
 * Exercises BookExploreHandler's load ids against a local AppServer. One id returns the explore
 * categories, another a category's public books as pages in a map with list and hasNext, and a
 * third a single book with a flag for whether it came from the server. setUp clears the
 * MemberManager singleton, creates two accounts, logs in as the first and builds a HostActivity
 * for the handler. Every album belongs to the second account, so the logged-in one reaches them
 * only through explore; the kept first page is read back through ExpBookLoader and dropped through
 * InformChecker.
 */
package com.galnovio.wonderfie.book.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.InformChecker;
import com.galnovio.wonderfie.book.cache.ExpBookLoader;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookExpCg;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.HostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The explore side's server loads as the explore screens ask BookExploreHandler for them: the
 * categories, a category's public books page by page, and one explore book with its local copy.
 */
@RunWith(RobolectricTestRunner.class)
public class BookExploreHandlerTest {

    private AppServer server;
    private BookExploreHandler handler;

    @Before
    public void setUp() throws Exception {
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        handler = new BookExploreHandler(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds a one-page album owned by the second account and returns its album number.
     */
    private String album(String name, boolean isPublic) {
        return server.addAlbum("bob@example.com", name, "", isPublic,
                Collections.singletonMap("p1.jpg", new byte[] {1, 2, 3}));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> books(int expNbr, boolean reset, boolean handRefresh) {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("ExpNbr", expNbr);
        p.put("reset", reset);
        p.put("handRefresh", handRefresh);
        LoadResult result = handler.execute(2016022002, new LoadRequest(p));
        assertFalse(result.getMessage(), result.isFailed());
        return (Map<String, Object>) result.getData();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoriesAndTheirPublicBooksLoadPageByPage() {
        int travel = server.addExploreCategory("Travel", true);
        server.addExploreCategory("Food", false);
        // SYNC_PAGE + 5 public albums give one full page and a 5-item second page; the private
        // Secret album must appear on neither, and the page sizes prove it does not.
        for (int i = 0; i < AppServer.SYNC_PAGE + 5; i++) {
            server.addExploreAlbum(travel, album("Trip " + i, true));
        }
        server.addExploreAlbum(travel, album("Secret", false));

        LoadResult result = handler.execute(2016022001, new LoadRequest());
        List<BookExpCg> categories = (List<BookExpCg>) result.getData();
        assertEquals(2, categories.size());
        // Categories come back in insertion order, with addExploreCategory's boolean read back as
        // isFavorited.
        assertEquals("Travel", categories.get(0).getExpName());
        assertTrue(categories.get(0).isFavorited());
        assertFalse(categories.get(1).isFavorited());

        Map<String, Object> first = books(travel, true, false);
        List<Book> page = (List<Book>) first.get("list");
        assertEquals(AppServer.SYNC_PAGE, page.size());
        // The list is newest first: the highest index, SYNC_PAGE + 4, is Trip 24, so these asserts
        // hold with SYNC_PAGE at 20.
        assertEquals("Trip 24", page.get(0).getName());
        // Each book carries its owner, here the second account's display name.
        assertEquals("Bob", page.get(0).getUser().getName());
        assertEquals(Boolean.TRUE, first.get("hasNext"));
        // the first page is kept for the next opening of the screen
        assertEquals(AppServer.SYNC_PAGE, new ExpBookLoader(travel).load().size());

        Map<String, Object> second = books(travel, false, false);
        List<Book> rest = (List<Book>) second.get("list");
        assertEquals(5, rest.size());
        // Trip 0, the oldest, closes the second page at index 4, and hasNext turns false.
        assertEquals("Trip 0", rest.get(4).getName());
        assertEquals(Boolean.FALSE, second.get("hasNext"));

        // a pull to refresh starts at the first page again
        assertEquals("Trip 24", ((List<Book>) books(travel, true, true).get("list")).get(0).getName());
    }

    @Test
    public void theExploreInformDropsTheKeptPages() {
        int travel = server.addExploreCategory("Travel", false);
        server.addExploreAlbum(travel, album("Trip", true));
        books(travel, true, false);

        Map<String, Object> other = new HashMap<String, Object>();
        other.put("Plugin", "album");
        other.put("cacheType", "other");
        // An inform for the same plugin with a different cacheType leaves the kept page in place.
        new InformChecker().inform(other);
        assertNotNull(new ExpBookLoader(travel).load());

        Map<String, Object> inform = new HashMap<String, Object>();
        inform.put("Plugin", "album");
        inform.put("cacheType", "explore");
        // cacheType explore clears it, so load returns null.
        new InformChecker().inform(inform);
        assertNull(new ExpBookLoader(travel).load());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oneBookIsFetchedOnceAndThenReadFromItsCopy() {
        String nbr = album("Trip", true);
        Bundle params = new Bundle();
        params.putString("magNbr", nbr);
        LoadResult result = handler.execute(2015082101, new LoadRequest(params));
        Map<String, Object> data = (Map<String, Object>) result.getData();
        // fromServer is set only when the book was fetched over the network.
        assertEquals(Boolean.TRUE, data.get("fromServer"));
        assertEquals("Trip", ((Book) data.get("explore")).getName());

        // With the server stopped, the second load can only come from the local copy saved by the
        // first: it lacks the fromServer key but still has the book's one page image.
        server.stop();
        result = handler.execute(2015082101, new LoadRequest(params));
        data = (Map<String, Object>) result.getData();
        assertFalse(data.containsKey("fromServer"));
        assertEquals("Trip", ((Book) data.get("explore")).getName());
        assertEquals(1, ((Book) data.get("explore")).getImages().length());
    }

    @Test
    public void anUnknownOrPrivateBookGivesTheNetworkError() {
        Bundle params = new Bundle();
        params.putString("magNbr", album("Secret", false));
        LoadResult result = handler.execute(2015082101, new LoadRequest(params));
        assertTrue(result.isFailed());
        assertNull(((Map<?, ?>) result.getData()).get("explore"));
    }
}
