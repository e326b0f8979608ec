/*
 * Sends an abuse report on another account's public album with a reason made of one space, and
 * checks the failed result's message and that the server stored no report. setUp clears the
 * MemberManager singleton and logs in first, so the report goes out from a fresh member state.
 */
package com.galnovio.wonderfie.book.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The abuse report the report screen sends (album/abuse): the server refuses an empty reason and
 * the refusal comes back as the result's message, which the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumAbuseReporterTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEmptyReasonIsRefused() {
        String album = server.addAlbum("bob@example.com", "Party", "", true,
                Collections.<String, byte[]>singletonMap("p1.jpg", new byte[] {1}));
        // A single space is sent, so the refusal shows that a blank reason counts as empty.
        LoadResult result = AlbumAbuseReporter.reportAbuse(album, " ");
        assertTrue(result.isFailed());
        assertEquals("Please give a reason.", result.getMessage());
        // An empty report list shows the refusal stored nothing.
        assertTrue(server.getAbuseReports().isEmpty());
    }
}
