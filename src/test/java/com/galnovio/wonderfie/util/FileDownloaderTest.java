/*
 * Checks FileDownloader against a JDK HttpServer on a free local port, which serves a 100 KB body
 * at one path and a 404 at another. Each test starts a download with two lists as handlers, one
 * for success and one for failure, then runs the main looper until the awaited list gets a
 * message. A success must carry the URL, land in the cache file named after the URL's MD5 hex with
 * exactly the served bytes, and leave no .det file. A failure must carry the URL and leave no
 * cache file.
 */
package com.galnovio.wonderfie.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The app's file cache downloads over HTTP into the file named after the URL's MD5. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private HttpServer server;
    /**
     * 102400 bytes where byte i is i cut to 8 bits, so the pattern repeats every 256 bytes.
     */
    private final byte[] body = new byte[100 * 1024];

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; url reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.jpg", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.jpg", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Returns quietly after 10 seconds instead of throwing; the size checks that follow then fail
     * if no message came.
     */
    private static void waitFor(List<Message> messages) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadLandsInTheCacheFileAndReportsSuccess() throws Exception {
        FileDownloader downloader = new FileDownloader(StoragePaths.getCacheDir());
        String url = url("/img.jpg");
        List<Message> success = new ArrayList<>();
        List<Message> failure = new ArrayList<>();
        downloader.download(url, success::add, failure::add);
        waitFor(success);

        assertEquals(1, success.size());
        assertEquals(url, success.get(0).obj);
        assertTrue(failure.isEmpty());
        File file = new File(StoragePaths.getCacheDir() + DensityUtil.md5Hex(url.getBytes()));
        // cachePathFor must name the same file that the download wrote.
        assertEquals(file.getPath(), downloader.cachePathFor(url));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // Once the download is finished, no .det file may remain beside the cache file.
        assertFalse(new File(file.getPath() + ".det").exists());
    }

    @Test
    public void failingUrlReportsFailureAndLeavesNoFile() throws Exception {
        FileDownloader downloader = new FileDownloader(StoragePaths.getCacheDir());
        String url = url("/missing.jpg");
        List<Message> success = new ArrayList<>();
        List<Message> failure = new ArrayList<>();
        downloader.download(url, success::add, failure::add);
        waitFor(failure);

        assertEquals(1, failure.size());
        assertEquals(url, failure.get(0).obj);
        assertTrue(success.isEmpty());
        // The path is still derived for the failed URL, but nothing may exist there.
        assertFalse(new File(downloader.cachePathFor(url)).exists());
    }
}
