package com.galnovio.wonderfie.book.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.LocalBookCache;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.HostActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shelf's delete of the selected books (task 2014101102 of BookActionHandler2, which
 * MyBookListFragment.deleteBooks sends): preset books are only hidden, the member's own books go
 * from the server and from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfDeleteTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        assertFalse(MemberApi.login("ann@example.com", "secret1").isLoaded());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deletingAPresetAndAnOwnBookHidesThePresetAndTellsTheServer() throws Exception {
        String nbr = server.addAlbum("ann@example.com", "Summer", "", false,
                Collections.<String, byte[]>singletonMap("p1.jpg", new byte[] {1, 2, 3}));
        BookDao dao = new BookDao();
        int seq = dao.insertSyncedBook("Summer", Arrays.asList("http://127.0.0.1/p1.jpg"), "{}", "[]", 0,
                nbr, "", "", "0", "", 1000L, "", false);
        MyBook preset = LocalBookCache.getUndeletedBooks().get(0);
        int presetCount = LocalBookCache.getUndeletedBooks().size();

        List<MyBook> selected = Arrays.asList(preset, dao.findBySeq(seq));
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertFalse(new BookActionHandler2(activity).execute(2014101102, new LoadRequest(selected)).isLoaded());

        assertTrue(server.getAlbums("ann@example.com").isEmpty());
        assertNull(dao.findBySeq(seq));
        List<MyBook> presets = LocalBookCache.getUndeletedBooks();
        assertEquals(presetCount - 1, presets.size());
        for (MyBook b : presets) {
            assertFalse(b.getSeq() == preset.getSeq());
        }
    }
}
