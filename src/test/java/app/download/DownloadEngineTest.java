/*
 * Each test starts an HTTP server on a free loopback port whose serve method picks an answer by
 * path prefix, then sets the app context, the free space and a Wi-Fi network, binds a fresh
 * DownloadService and collects every status change the client reports into reported. A test adds a
 * request through DownloadUtil or DownloadClient, waits through await until reported holds that
 * url with the wanted status, then checks the written file, notification, toast, analytics log or
 * the exact list of requests the server saw. The server and the download threads fill requests and
 * reported, so both are copy-on-write lists.
 */
package app.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import app.download.manager.ResumeTask;
import app.settings.AppSettings;
import shared.core.ContextHolder;

import com.peldador.downloader.R;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.utils.DownloadUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;
import com.sysazo.downloader.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import static app.download.DownloadDevice.network;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download engine against a local HTTP server: DownloadUtil -> DownloadClient -> DownloadService ->
 * runners -> database, notification and listeners. The test plays the device: it creates the
 * service, hands its binder to the app and delivers the service starts the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the engine alone; the test does AppApplication's part
public class DownloadEngineTest {
    /**
     * 300 KiB, so at 8192 bytes per write it is served in 38 writes (37 full, one half).
     */
    static final byte[] FILE = new byte[300 * 1024];
    /**
     * Picked in serve by the digit that follows "/hls/seg" in the path.
     */
    static final byte[][] SEGMENTS = {"segment-0;".getBytes(), "segment-1;".getBytes(), "segment-2;".getBytes()};

    static {
        // A fixed seed makes every run serve the same bytes.
        new Random(7).nextBytes(FILE);
    }

    Application app;
    DownloadService service;
    HttpServer server;
    String base;
    /**
     * One line per request in arrival order: path, then Range, Cookie and Referer when sent;
     * several tests compare the whole list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final List<DownloadBean> reported = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // A cached pool lets a slow answer still being written run beside the next request, such
        // as the ranged one after a resume.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        app = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().context = app;
        // Half of the 1 << 20 blocks are registered as free and available under the download path,
        // so the engine finds room for these files.
        ShadowStatFs.registerStats(AppSettings.getDownloadPath(), 1 << 20, 1 << 19, 1 << 19);
        network(app, ConnectivityManager.TYPE_WIFI);
        // the service, and what AppApplication does at start (here without the rest of the app)
        service = DownloadDevice.bindService(app);
        // Registered after bindService, because that resets DownloadClient.instance and a listener
        // added earlier would belong to the old client.
        DownloadClient.getInstance().registerListener(new DownloadListenerAdapter() {
            @Override
            public void onDownloadStatusChanged(DownloadBean bean) {
                reported.add(bean);
            }
        });
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for exchanges still open.
        server.stop(0);
    }

    /**
     * /files/NAME: the file, in ranges; /norange/NAME: ignores Range; /slow/NAME: in ranges, slowly;
     * /cut/NAME: in ranges, but the first answer ends after half of its length; /away/PATH: moved to
     * PATH on the host "localhost"; /to/PATH: moved to PATH (a relative Location).
     */
    void serve(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String referer = exchange.getRequestHeaders().getFirst("Referer");
        requests.add(path + (range == null ? "" : " " + range) + (cookie == null ? "" : " " + cookie)
                + (referer == null ? "" : " " + referer));
        byte[] body;
        if (path.startsWith("/away/") || path.startsWith("/to/")) {
            // Keeps everything from the second slash: "/away/to/files/song.mp4" moves to
            // "/to/files/song.mp4".
            String moved = path.substring(path.indexOf('/', 1));
            exchange.getResponseHeaders().set("Location",
                    (path.startsWith("/away/") ? "http://localhost:" + server.getAddress().getPort() : "") + moved);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (path.startsWith("/error/")) {
            // Characters 7 to 9 are the status: "/error/500/song.mp4" answers 500 with no body.
            exchange.sendResponseHeaders(Integer.parseInt(path.substring(7, 10)), -1);
            exchange.close();
            return;
        } else if (path.equals("/hls/index.m3u8")) {
            // The blank line before the third entry must be skipped for all three segments to be
            // joined.
            body = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\nseg0.ts\n#EXTINF:2,\nseg1.ts\n\n#EXTINF:2,\nseg2.ts\n#EXT-X-ENDLIST".getBytes();
        } else if (path.equals("/hls/master.m3u8")) {
            body = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nsub/index.m3u8\n".getBytes();
        } else if (path.equals("/hls/sub/index.m3u8")) {
            // "../seg0.ts" resolves back to /hls/seg0.ts, and "/to/hls/seg1.ts" is redirected by
            // this server to /hls/seg1.ts.
            body = "#EXTM3U\n#EXTINF:2,\n../seg0.ts\n#EXTINF:2,\n/to/hls/seg1.ts\n".getBytes();
        } else if (path.equals("/norange/two.m3u8")) {
            // Both entries name the same file on the path that ignores Range, so the joined result
            // is FILE twice.
            body = "#EXTM3U\n#EXTINF:2,\nsong.mp4\n#EXTINF:2,\nsong.mp4\n".getBytes();
        } else if (path.equals("/hls/cut.m3u8")) {
            body = "#EXTM3U\n#EXTINF:2,\nseg0.ts\n#EXTINF:2,\ncut.ts\n".getBytes();
        } else if (path.equals("/hls/cut.ts")) {
            // the connection breaks in the middle of a chunked body
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(FILE, 0, 1000);
            exchange.getResponseBody().flush();
            throw new java.io.IOException("connection cut");
        } else if (path.startsWith("/hls/seg")) {
            // "/hls/seg1.ts" has '1' at index 8 and serves SEGMENTS[1].
            body = SEGMENTS[path.charAt(8) - '0'];
        } else {
            // Every other path, /files/, /slow/, /cut/ and /norange/ alike, serves FILE.
            body = FILE;
        }
        // Only the request without a Range is cut, so the ranged retry is served in full: 153600
        // of the 307200 bytes go out, then the retry asks for bytes=153600-307199.
        if (path.startsWith("/cut/") && range == null) {
            // the connection ends after half of the announced length
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body, 0, body.length / 2);
            exchange.getResponseBody().flush();
            throw new java.io.IOException("connection cut");
        }
        int start = 0;
        int end = body.length - 1;
        // A /norange/ path always answers 200 with the whole body, whatever Range was asked.
        if (range != null && !path.startsWith("/norange/")) {
            // The limit -1 keeps a trailing empty part, so "bytes=100-" splits into "100" and ""
            // and the range runs to the last byte.
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            start = Integer.parseInt(bounds[0]);
            end = bounds[1].isEmpty() ? end : Integer.parseInt(bounds[1]);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            exchange.sendResponseHeaders(206, end - start + 1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            // Each 8192-byte piece is flushed on its own, so a paused client has already received
            // part of the file.
            for (int i = start; i <= end; i += 8192) {
                out.write(body, i, Math.min(8192, end + 1 - i));
                out.flush();
                // At 40 ms per piece the 38 writes of FILE take about 1.5 s, long enough for a
                // pause to land in the middle.
                if (path.startsWith("/slow/") || path.startsWith("/norange/")) {
                    Thread.sleep(40);
                }
            }
        } catch (Exception e) {
            // the client went away (paused or deleted)
        }
        // Runs after the catch as well, so a client that left does not leave the exchange open.
        exchange.close();
    }

    /** Plays the device until the app's listener hears that the download reached the status. */
    DownloadBean await(String url, int status) throws Exception {
        // Only beans heard by the registered listener count, not database rows.
        DownloadBean bean = DownloadDevice.await(app, service, () -> reported, url, status);
        // On a timeout the message lists the requests the server saw.
        assertNotNull("no status " + status + " for " + url + ", requests " + requests, bean);
        return bean;
    }

    /** Starts the download, pauses it after it ran for the milliseconds, resumes it; the bean reported as paused. */
    DownloadBean pauseAndResume(String url, long ms) throws Exception {
        DownloadUtil.addRequest(app, url, null, "video/mp4", null);
        DownloadBean running = await(url, 192);
        Thread.sleep(ms);
        DownloadClient.getInstance().pauseDownload(new int[]{running.getId()});
        DownloadBean paused = await(url, 193);
        // The resume is queued on the client's executor instead of running on the test thread.
        DownloadClient.getInstance().executor.execute(new ResumeTask(DownloadClient.getInstance(), new int[]{running.getId()}));
        return paused;
    }

    static File fileOf(DownloadBean bean) {
        // The local uri is a file URI; its path names the written file.
        return new File(Uri.parse(bean.getLocalUri()).getPath());
    }

    @Test
    public void downloadCompletesWithTheServedBytes() throws Exception {
        String url = base + "/files/song.mp4";
        DownloadUtil.addRequest(app, url, null, "video/mp4", null);

        DownloadBean done = await(url, 200);

        assertArrayEquals(FILE, Files.readAllBytes(fileOf(done).toPath()));
        assertEquals("song.mp4", fileOf(done).getName());
        assertEquals(FILE.length, done.getTotalBytes());
        assertEquals("fetched once, though UpdateThread passes many times", Arrays.asList("/files/song.mp4"), requests);
        // The notification is looked up by the download's id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(done.getId());
        assertEquals("Download complete", shadowOf(notification).getContentText());
        assertNull("no mobile-data warning on Wi-Fi", ShadowToast.getLatestToast());
    }

    @Test
    public void hlsJoinsItsSegments() throws Exception {
        String url = base + "/hls/index.m3u8";
        DownloadUtil.addRequest(app, url, null, "application/x-mpegURL", null);

        DownloadBean done = await(url, 200);

        // The output takes the playlist's base name with an .mp4 extension.
        assertEquals("index.mp4", fileOf(done).getName());
        assertEquals("segment-0;segment-1;segment-2;",
                new String(Files.readAllBytes(fileOf(done).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void pauseThenResumeFinishes() throws Exception {
        String url = base + "/slow/song.mp4";
        DownloadBean paused = pauseAndResume(url, 400);
        DownloadBean done = await(url, 200);

        // Strictly between zero and the full length, so the resume has to continue mid-file.
        assertTrue("kept " + paused.getCurrentBytes(), paused.getCurrentBytes() > 0 && paused.getCurrentBytes() < FILE.length);
        assertArrayEquals(FILE, Files.readAllBytes(fileOf(done).toPath()));
        // The last request must start at the kept bytes: a pause at 100000 gives
        // "bytes=100000-307199".
        assertEquals("/slow/song.mp4 bytes=" + paused.getCurrentBytes() + "-" + (FILE.length - 1), requests.get(requests.size() - 1));
    }

    @Test
    public void deleteRemovesRowAndFile() throws Exception {
        String url = base + "/slow/clip.mp4";
        DownloadUtil.addRequest(app, url, null, "video/mp4", null);
        DownloadBean running = await(url, 192);
        // The ".0" part file exists while the download runs; the delete must remove it and the
        // final file.
        File part = new File(fileOf(running).getPath() + ".0");
        assertTrue(part.exists());

        DownloadClient.getInstance().removeDownloads(new int[]{running.getId()});
        // Up to 100 checks 50 ms apart, about 5 s, for the part file to go.
        for (int i = 0; i < 100 && part.exists(); i++) {
            Thread.sleep(50);
        }

        assertFalse(part.exists());
        assertFalse(fileOf(running).exists());
        assertTrue(service.database.queryDownloads(new DownloadQuery().byId(running.getId()), false).isEmpty());
    }

    // ---- the paths the jobs rest on

    @Test
    public void serverErrorFailsTheDownload() throws Exception {
        AnalyticsUtil.init(app);
        // A 500 and a 400 answer must end in the same awaited status and error code.
        for (String code : new String[]{"500", "400"}) {
            String url = base + "/error/" + code + "/song.mp4";
            DownloadUtil.addRequest(app, url, null, "video/mp4", null);

            DownloadBean failed = await(url, 400);

            assertFalse(fileOf(failed).exists());
            assertEquals(6, failed.getErrorCode());
            // The thread reports the failed status before it sends the event.
            boolean logged = false;
            // Up to 100 checks, 50 ms apart.
            for (int i = 0; i < 100 && !logged; i++, Thread.sleep(50)) {
                logged = ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                        .anyMatch(item -> item.msg.equals("download_error download_error_url=" + url));
            }
            assertTrue(logged);
        }
    }

    @Test
    public void connectionCutShortIsTakenUpAgainWithARange() throws Exception {
        String url = base + "/cut/song.mp4";
        DownloadUtil.addRequest(app, url, null, "video/mp4", null);

        DownloadBean done = await(url, 200);

        assertArrayEquals(FILE, Files.readAllBytes(fileOf(done).toPath()));
        // Exactly two requests: the whole file, then a range from the half that arrived.
        assertEquals(Arrays.asList("/cut/song.mp4", "/cut/song.mp4 bytes=" + FILE.length / 2 + "-" + (FILE.length - 1)),
                requests);
    }

    @Test
    public void brokenHlsSegmentFailsRatherThanWaitingForTheScreen() throws Exception {
        String url = base + "/hls/cut.m3u8";
        DownloadUtil.addRequest(app, url, null, "application/x-mpegURL", null);

        DownloadBean failed = await(url, 400);

        assertEquals(6, failed.getErrorCode());
    }

    @Test
    public void waitsForTheNetworkAndGoesOnWhenItReturns() throws Exception {
        // -1 leaves no active network; the download is expected to wait with status 195 instead of
        // failing.
        network(app, -1);
        String url = base + "/files/song.mp4";
        DownloadUtil.addRequest(app, url, null, "video/mp4", null);
        await(url, 195);

        network(app, ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast tells the engine that the network is back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DownloadBean done = await(url, 200);

        assertArrayEquals(FILE, Files.readAllBytes(fileOf(done).toPath()));
    }

    @Test
    public void mobileDataDownloadWarns() throws Exception {
        network(app, ConnectivityManager.TYPE_MOBILE);
        String url = base + "/files/song.mp4";
        DownloadUtil.addRequest(app, url, null, "video/mp4", null);

        DownloadBean done = await(url, 200);

        assertEquals(FILE.length, fileOf(done).length());
        // The toast uses a custom view, so its text is read from R.id.toast_text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Downloading over mobile data", toast.getText().toString());
    }

    @Test
    public void resumeFromAServerThatIgnoresRangesStartsOver() throws Exception {
        String url = base + "/norange/song.mp4";
        // The resumed request gets a 200 with the whole body; the file still has to equal FILE, so
        // those bytes must not be appended after the kept part.
        pauseAndResume(url, 400);
        DownloadBean done = await(url, 200);

        assertArrayEquals(FILE, Files.readAllBytes(fileOf(done).toPath()));
    }

    @Test
    public void dataUrlIsDecodedIntoTheFile() throws Exception {
        String url = "data:text/plain;base64,SGVsbG8sIHdvcmxk";
        DownloadUtil.addRequest(app, url, null, "text/plain", null);

        DownloadBean done = await(url, 200);

        assertEquals("Hello, world", new String(Files.readAllBytes(fileOf(done).toPath()), StandardCharsets.UTF_8));
        // A data URL is decoded locally and sends nothing to the server.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void hlsResumedFromAServerThatIgnoresRangesTakesTheSegmentFromItsStart() throws Exception {
        String url = base + "/norange/two.m3u8";
        // 2000 ms is longer than the roughly 1.5 s one entry takes to serve at 40 ms per piece.
        DownloadBean paused = pauseAndResume(url, 2000);
        DownloadBean done = await(url, 200);

        assertTrue("kept " + paused.getCurrentBytes(), paused.getCurrentBytes() > 0);
        // Expected content: FILE followed by FILE again.
        byte[] both = Arrays.copyOf(FILE, 2 * FILE.length);
        System.arraycopy(FILE, 0, both, FILE.length, FILE.length);
        assertArrayEquals(both, Files.readAllBytes(fileOf(done).toPath()));
    }

    @Test
    public void nestedPlaylistInAnotherFolderWithAMovedSegment() throws Exception {
        String url = base + "/hls/master.m3u8";
        DownloadUtil.addRequest(app, url, null, "application/x-mpegURL", null);

        DownloadBean done = await(url, 200);

        assertEquals("segment-0;segment-1;", new String(Files.readAllBytes(fileOf(done).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void redirectsAreFollowedAndThePageCookieStaysWithItsHost() throws Exception {
        String url = base + "/away/to/files/song.mp4";
        DownloadRequest request = new DownloadRequest(url);
        request.cookie = "sid=25";
        request.referer = "http://127.0.0.1/page";
        request.setFilePath(DownloadHelper.getUniqueFilePath("moved.mp4"));
        request.setMimeType("video/mp4");
        request.setDownloadListener(DownloadUtil.getGlobalDownloadListener(app));
        DownloadClient.getInstance().addRequest(request);

        DownloadBean done = await(url, 200);

        assertArrayEquals(FILE, Files.readAllBytes(fileOf(done).toPath()));
        assertEquals(Arrays.asList("/away/to/files/song.mp4 sid=25 http://127.0.0.1/page", "/to/files/song.mp4",
                "/files/song.mp4"), requests);
    }

    @Test
    public void requestsWithoutATypeAreProbedOnceAndDownloaded() throws Exception {
        // A data URL with percent escapes instead of base64, and an http URL with neither an
        // extension nor a mime type.
        String text = "data:text/plain,Hello%2C%20world";
        String untyped = base + "/files/clip";
        for (String url : new String[]{text, untyped}) {
            DownloadRequest request = new DownloadRequest(url);
            request.setDownloadListener(DownloadUtil.getGlobalDownloadListener(app));
            DownloadClient.getInstance().addRequest(request);
        }

        assertEquals("Hello, world", new String(Files.readAllBytes(fileOf(await(text, 200)).toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(FILE, Files.readAllBytes(fileOf(await(untyped, 200)).toPath()));
        // The http URL is fetched twice, once to probe its type and once to download it; the data
        // URL sends no request.
        assertEquals(Arrays.asList("/files/clip", "/files/clip"), requests);
    }

    @Test
    public void aNameWithAPercentSignFromThePageIsKept() throws Exception {
        String url = base + "/files/song.mp4";
        // The second argument carries a content-disposition value whose filename holds a percent
        // sign, which has to reach the file name unchanged.
        DownloadUtil.addRequest(app, url, "attachment; filename=\"100% song.mp4\"", "video/mp4", null);

        assertEquals("100% song.mp4", fileOf(await(url, 200)).getName());
    }
}
