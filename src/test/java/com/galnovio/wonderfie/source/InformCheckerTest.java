/*
 * Checks that a cache inform queued on the test server makes the app's start-up refresh a cached
 * template list. setUp clears the DatabaseHelper and CacheStore singletons by reflection and
 * starts a server whose font list has one row. The test caches that list, adds a second row and an
 * inform, then launches MainActivity. It then polls the main looper through waitFor until the
 * cached list holds both rows.
 */
package com.galnovio.wonderfie.source;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnovio.gwhome.MainActivity;
import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.cache.CacheStore;
import com.galnovio.wonderfie.source.font.Font;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.TemplateQuery;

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
 * The server's cache informs reach the template lists at the app's start: the home screen's
 * CacheCleanTask runs CacheRequest.checkInform, which hands each inform to source.InformChecker.
 */
@RunWith(RobolectricTestRunner.class)
public class InformCheckerTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared so this test opens its own database and cache instead of reusing instances left
        // by an earlier test in the same JVM.
        reset(DatabaseHelper.class, "instance");
        reset(CacheStore.class, "instance");
        server = TestServers.start();
        server.defineList("wonderfie", "fontList", "seq", "name", "icon", "file", "fsize", "byIndex");
        server.putRow("wonderfie", "fontList", 11, 11, "Hand", "", server.fileUrl("hand.ttf"), 10, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anInformFromTheServerRefreshesTheNamedCachedListAtStart() throws Exception {
        // the font list as the picker cached it
        final TemplateQuery fonts = new TemplateQuery(Font.op, Font.plugin, 5);
        fonts.deleteFromActivity(null);
        // Fixes the starting point: only Hand is cached before the server's list changes.
        assertEquals(Collections.singletonList("Hand"), names(fonts.queryOrdered(Font.kSeq)));

        // In the final assertion, Brush with seq 12 is expected ahead of Hand with seq 11 under
        // queryOrdered(Font.kSeq).
        server.putRow("wonderfie", "fontList", 12, 12, "Brush", "", server.fileUrl("brush.ttf"), 10, 2);
        server.addInform("wonderfie", "fontList", "");
        // setup() runs create, start and resume, and the refresh may finish after it returns, so
        // the row count is polled rather than read once.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fonts.queryOrdered(Font.kSeq).size() == 2;
            }
        });
        assertEquals(java.util.Arrays.asList("Brush", "Hand"), names(fonts.queryOrdered(Font.kSeq)));
    }

    // ---------- helpers ----------

    private static List<String> names(List<TemplateObject> templates) {
        List<String> names = new java.util.ArrayList<String>();
        for (TemplateObject t : templates) {
            names.add(t.getName());
        }
        return names;
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 30 s, idling the main looper each pass so posted callbacks
        // run; a condition still false at the deadline fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
