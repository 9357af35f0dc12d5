/*
 * Drives a download from shared text to a file on disk through the home screen's download page.
 * setUp starts a local HTTP server on a free port that answers every path with the same 64 KiB
 * body. It then reports storage and a Wi-Fi network, binds the download service and builds
 * HomeActivity; tearDown stops the server and takes the activity through destroy. The first test
 * extracts the link, plays the page's report, presses download and waits for the finished row. The
 * second checks which inputs count as a link and that the rest load nothing.
 */
package com.peldador.downloader.activity.peldador;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.download.DownloadDevice;
import app.settings.AppSettings;

import com.alibaba.fastjson.JSON;
import com.peldador.downloader.R;
import com.peldador.downloader.activity.HomeActivity;
import com.peldador.downloader.bean.DownloadItem;
import com.sun.net.httpserver.HttpServer;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download page on the home screen: a shared text with a link, the page's report of the
 * recording (played here on the bridge thread), the download button, and the file with the found
 * item in its row. The test plays the device: local server, network, storage and the bound service.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
    static final byte[] FILE = new byte[64 * 1024];

    static {
        // Seed 3 fixes the random bytes, so the same 65,536-byte body is served on every run and
        // compared in full at the end.
        new Random(3).nextBytes(FILE);
    }

    Application app;
    DownloadService service;
    HttpServer server;
    String base;
    DownloadFragment fragment;
    ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so the media, cover and avatar URLs in the report
        // all get FILE.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, FILE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FILE);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        app = RuntimeEnvironment.getApplication();
        // Gives the download folder 1<<20 = 1,048,576 blocks, with 1<<19 = 524,288 of them free
        // and available, for any storage check made before the download.
        ShadowStatFs.registerStats(AppSettings.getDownloadPath(), 1 << 20, 1 << 19, 1 << 19);
        DownloadDevice.network(app, ConnectivityManager.TYPE_WIFI);
        service = DownloadDevice.bindService(app);

        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        // Runs work the activity posted during setup before the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = activity.downloadFragment;
    }

    @After
    public void tearDown() {
        server.stop(0);
        controller.pause().stop().destroy();
    }

    @Test
    public void foundRecordingIsDownloadedWithItsItem() throws Exception {
        String page = "https://www.smule.com/recording/a-song/123";
        String media = base + "/media/song.mp4";
        // Only the link is pulled out of the text: the URL box shows it and the sniffer's WebView
        // loaded it.
        fragment.parseUrl("Listen to my song " + page + " on the app");
        assertEquals(page, fragment.et_url.getText().toString());
        assertEquals(page, shadowOf(fragment.sniffer.webView).getLastLoadedUrl());

        final String report = "{\"handle\":\"singer1\",\"title\":\"A song\",\"type\":\"video\","
                + "\"cover_url\":\"" + base + "/cover.png\",\"pic_url\":\"" + base + "/avatar.png\",\"url\":\"" + media + "\"}";
        // The report arrives off the main thread, on a thread named like a WebView's JavaScript
        // bridge; joining it and then idling the main looper runs whatever it posted to the UI
        // before the row is checked.
        Thread bridge = new Thread(() -> fragment.sniffer.OnVideoFound(report), "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.ll_video_info.getVisibility());
        assertEquals("singer1", fragment.tv_name.getText().toString());

        fragment.getView().findViewById(R.id.btn_download).performClick();
        // Polls the service's database for the row with the media URL and status 200; the assert
        // below reads a null result as that status never coming.
        DownloadBean done = DownloadDevice.await(app, service,
                () -> service.database.queryDownloads(new DownloadQuery(), false), media, 200);
        assertNotNull("no status 200 for " + media, done);

        // The row's extra is the found item as JSON, holding the page URL rather than the media
        // URL, and the local URI's path must hold exactly the served bytes.
        DownloadItem stored = JSON.parseObject(done.getExtra(), DownloadItem.class);
        assertEquals(page, stored.url);
        assertEquals("singer1", stored.name);
        assertEquals("A song", stored.content);
        assertArrayEquals(FILE, Files.readAllBytes(new File(Uri.parse(done.getLocalUri()).getPath()).toPath()));
    }

    @Test
    public void onlyTextWithALinkIsLoaded() {
        // Links count anywhere in the text but only with http or https; ftp, text without a link,
        // empty and null are all rejected.
        assertTrue(fragment.isValidUrl("https://www.smule.com/recording/a-song/123"));
        assertTrue(fragment.isValidUrl("Listen: http://example.com/r/1?x=2 #sing"));
        assertFalse(fragment.isValidUrl("no link in here"));
        assertFalse(fragment.isValidUrl("ftp://example.com/file"));
        assertFalse(fragment.isValidUrl(""));
        assertFalse(fragment.isValidUrl(null));

        fragment.parseUrl("no link in here");
        fragment.parseUrl("");
        // Neither input loaded anything into the sniffer's WebView.
        assertNull(shadowOf(fragment.sniffer.webView).getLastLoadedUrl());
    }
}
