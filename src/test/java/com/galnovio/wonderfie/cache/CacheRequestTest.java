/*
 * Checks that a server list fetched through CacheRequest is kept in the local cache and served
 * from there once the test AppServer has stopped. It also checks that informs polled by
 * checkInform land in CacheStore in arrival order, each stored once. Every test gets a freshly
 * started server in startServer, which stopServer stops afterwards.
 */
package com.galnovio.wonderfie.cache;

import static org.junit.Assert.assertEquals;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.network.GatewayRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Server lists cached in SQLite, and the server's cache informs. */
@RunWith(RobolectricTestRunner.class)
public class CacheRequestTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServers.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Advances the cursor with next() until it returns false and renders each row as "key:name",
     * so rows keyed 7 and 9 give ["7:Serif", "9:Mono"]; the result is consumed by the walk.
     */
    private static List<String> names(CacheResult result) {
        List<String> names = new ArrayList<String>();
        while (result.next()) {
            // toMap is read twice for the same row, once for the key column and once for the name
            // column.
            names.add(result.toMap().get("key") + ":" + result.toMap().get("name"));
        }
        return names;
    }

    @Test
    public void listLoadedFromTheServerIsServedFromTheCacheWhenTheServerIsDown() throws Exception {
        server.defineList("wonderfie", "fontList", "seq", "name", "file");
        // The first number is the row key that names() reads back as "key"; the values after it
        // fill seq, name and file in the order defineList gave them.
        server.putRow("wonderfie", "fontList", 7, 1, "Serif", "serif.ttf");
        server.putRow("wonderfie", "fontList", 9, 2, "Mono", "mono.ttf");

        CacheResult first = CacheRequest.newList(new GatewayRequest("wonderfie", "fontList"), "wonderfie", "fontList").fetch();
        assertEquals(CacheStatus.requestSuccess, first.getStatus());
        assertEquals(2, first.rowCount);

        // With the server gone the same request can only be answered locally, which is why the
        // status is useCache instead of requestSuccess.
        server.stop();
        CacheResult again = CacheRequest.newList(new GatewayRequest("wonderfie", "fontList"), "wonderfie", "fontList").fetch();
        assertEquals(CacheStatus.useCache, again.getStatus());
        List<String> expected = new ArrayList<String>();
        expected.add("7:Serif");
        expected.add("9:Mono");
        // Rows come back from the cache in the order they were put on the server.
        assertEquals(expected, names(again));
    }

    @Test
    public void eachInformIsStoredOnceAndOnlyNewerOnesAreFetched() {
        server.addInform("wftpl", "sceneList", "a");
        new CacheRequest().checkInform();
        server.addInform("wftpl", "magList", "b");
        // The second poll happens after inform "b" is added, yet the expected list holds "a" only
        // once, so an inform seen on an earlier poll is not stored again.
        new CacheRequest().checkInform();

        List<String> stored = new ArrayList<String>();
        for (Map<String, Object> inform : CacheStore.getInstance().getInforms()) {
            stored.add(inform.get("Plugin") + "/" + inform.get("cacheType") + "/" + inform.get("Param"));
        }
        List<String> expected = new ArrayList<String>();
        expected.add("wftpl/sceneList/a");
        expected.add("wftpl/magList/b");
        assertEquals(expected, stored);
    }
}
