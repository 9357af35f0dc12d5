package com.peldador.downloader.activity.peldador;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.download.AppConfig;
import app.download.DownloadDispatcher;
import app.settings.AppSettings;

import com.alibaba.fastjson.JSON;
import com.peldador.downloader.R;
import com.peldador.downloader.activity.HomeActivity;
import com.peldador.downloader.bean.DownloadItem;
import com.sun.net.httpserver.HttpServer;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
        new Random(3).nextBytes(FILE);
    }

    Application app;
    DownloadService service;
    HttpServer server;
    String base;
    DownloadFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, FILE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FILE);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(AppSettings.getDownloadPath(), 1 << 20, 1 << 19, 1 << 19);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        DownloadDispatcher.instance = null;
        AppConfig.instance = null;
        Intent intent = new Intent(app, DownloadService.class);
        service = Robolectric.buildService(DownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadService.class), service.onBind(intent));
        DownloadConfig config = new DownloadConfig();
        config.downloadPath = AppSettings.getDownloadPath();
        AppConfig.init(app, config);

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = activity.downloadFragment;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    DownloadBean await(String url, int status) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(started, 0, i);
            }
            for (DownloadBean bean : service.database.queryDownloads(new DownloadQuery(), false)) {
                if (bean.getUri().equals(url) && bean.getStatus() == status) {
                    return bean;
                }
            }
            Thread.sleep(50);
        }
        fail("no status " + status + " for " + url);
        return null;
    }

    @Test
    public void foundRecordingIsDownloadedWithItsItem() throws Exception {
        String page = "https://www.smule.com/recording/a-song/123";
        String media = base + "/media/song.mp4";
        fragment.parseUrl("Listen to my song " + page + " on the app");
        assertEquals(page, fragment.et_url.getText().toString());
        assertEquals(page, shadowOf(fragment.sniffer.webView).getLastLoadedUrl());

        final String report = "{\"handle\":\"singer1\",\"title\":\"A song\",\"type\":\"video\","
                + "\"cover_url\":\"" + base + "/cover.png\",\"pic_url\":\"" + base + "/avatar.png\",\"url\":\"" + media + "\"}";
        Thread bridge = new Thread(() -> fragment.sniffer.OnVideoFound(report), "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.ll_video_info.getVisibility());
        assertEquals("singer1", fragment.tv_name.getText().toString());

        fragment.getView().findViewById(R.id.btn_download).performClick();
        DownloadBean done = await(media, 200);

        DownloadItem stored = JSON.parseObject(done.getExtra(), DownloadItem.class);
        assertEquals(page, stored.url);
        assertEquals("singer1", stored.name);
        assertEquals("A song", stored.content);
        assertArrayEquals(FILE, Files.readAllBytes(new File(Uri.parse(done.getLocalUri()).getPath()).toPath()));
    }

    @Test
    public void onlyTextWithALinkIsLoaded() {
        assertTrue(fragment.isValidUrl("https://www.smule.com/recording/a-song/123"));
        assertTrue(fragment.isValidUrl("Listen: http://example.com/r/1?x=2 #sing"));
        assertFalse(fragment.isValidUrl("no link in here"));
        assertFalse(fragment.isValidUrl("ftp://example.com/file"));
        assertFalse(fragment.isValidUrl(""));
        assertFalse(fragment.isValidUrl(null));

        fragment.parseUrl("no link in here");
        fragment.parseUrl("");
        assertNull(shadowOf(fragment.sniffer.webView).getLastLoadedUrl());
    }
}
