/*
 * Drives BrowserActivity through Robolectric from its launching intent. Each test opens the
 * activity, plays a page load with load(), then checks tabs, dialogs, downloads and the tab's
 * stack of pages. A loopback socket server started per test answers every request with a 4096-byte
 * video/mp4 body; the video probe, the resource proxy and the download all read it. The tab
 * manager is a static singleton, so setUp and tearDown clear it, and the activity's lifecycle is
 * finished after each test. Helpers idle the main looper so posted work and animations run before
 * the assertions.
 */
package com.sysazo.browser.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import app.download.DownloadDevice;
import app.download.tab.TabManager;
import app.download.tab.WebTab;
import app.web.bridge.VideoSpiderScripts;
import app.settings.AppSettings;
import app.web.bridge.WebJsBridge;

import com.peldador.downloader.R;
import com.peldador.downloader.bean.DownloadVideoItem;
import com.peldador.downloader.constant.EJsConstants;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.webcore.MixedWebView;
import com.peldador.downloader.webcore.TWebView;
import com.peldador.downloader.widget.FindInPageToolBar;
import com.peldador.downloader.widget.NightModeView;
import com.peldador.downloader.widget.dialog.AMenuDialog;
import com.peldador.downloader.widget.dialog.CustomDialog;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadService;
import com.sysazo.utils.SPUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab browser from its host. Robolectric's WebView runs no page: the tests play the renderer by
 * calling the clients' callbacks on the page views the web core made, and the page's script by
 * calling the bridge registered as "phoenix".
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * Only passed to callbacks; nothing here listens on port 8000, so tests that need a real fetch
     * build their URLs from base instead.
     */
    static final String PAGE = "http://127.0.0.1:8000/songs.html";
    static final String LINK = "http://127.0.0.1:8000/lyrics.html";

    Application app;
    ActivityController<BrowserActivity> controller;
    /**
     * Listens on a free loopback port and is closed in tearDown, which also ends its serving
     * thread.
     */
    ServerSocket server;
    /**
     * Scheme, host and bound port of the server with no trailing slash, so paths such as
     * "/media/duet.mp4" are appended directly.
     */
    String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Dropping the singleton makes the activity build a fresh tab manager instead of reusing
        // tabs left by an earlier test.
        TabManager.instance = null;
        // a video file to probe: its headers give the found video a type and a length
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            // Serves one connection at a time until the socket closes; accept then throws, the
            // catch swallows it, and the loop condition ends the thread.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line;
                    // Reads header lines up to the blank line that ends the request head; any
                    // request body is ignored.
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // request head
                    }
                    OutputStream out = socket.getOutputStream();
                    // Every path gets the same reply: 200, video/mp4 and exactly 4096 zero bytes,
                    // with Connection: close so the client reads to the end of the socket.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: 4096\r\n"
                            + "Connection: close\r\n\r\n").getBytes());
                    out.write(new byte[4096]);
                    out.flush();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // As a daemon the thread never keeps the JVM from exiting.
        serving.setDaemon(true);
        serving.start();
        base = "http://127.0.0.1:" + server.getLocalPort();
    }

    @After
    public void tearDown() {
        try {
            // Closing first makes the blocked accept fail, which ends the serving thread.
            server.close();
        } catch (Exception e) {
            // already closed
        }
        if (controller != null) {
            // Finishes the lifecycle that setup() started, so each test ends with its activity
            // destroyed.
            controller.pause().stop().destroy();
        }
        TabManager.instance = null;
    }

    BrowserActivity open(Intent intent) {
        // setup() runs create, start, resume and the first layout; idle(0) then runs whatever
        // these posted to the main looper.
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        idle(0);
        return controller.get();
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs each task due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static TWebView pageOf(WebTab tab) {
        // The tab's current page is the top of its history stack, which changes as pages are
        // stacked or closed.
        return (TWebView) tab.webView.historyList.getCurrentPage();
    }

    /**
     * Robolectric's shadow keeps the clients the web core set on each page view, so tests can call
     * them as the renderer would.
     */
    static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    static WebChromeClient chrome(WebView view) {
        return shadowOf(view).getWebChromeClient();
    }

    /** The renderer: the start page reports its history, then the page stacked for url starts and gets its title. */
    static TWebView load(WebTab tab, String url, String title) {
        TWebView start = pageOf(tab);
        // After this report the tab holds two pages, the start page and the one for url; later
        // tests count history sizes from 2.
        client(start).doUpdateVisitedHistory(start, BrowserActivity.START_PAGE, false);
        // Read again because the report above stacked a new current page, which receives the
        // remaining callbacks.
        TWebView page = pageOf(tab);
        client(page).onPageStarted(page, url, null);
        client(page).doUpdateVisitedHistory(page, url, false);
        chrome(page).onReceivedTitle(page, title);
        return page;
    }

    static CustomDialog dialogOf(BrowserActivity activity) {
        idle(0);
        // Idling first lets a pending fragment transaction commit, so a dialog just requested can
        // be found under the activity's class name as its tag.
        return (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(BrowserActivity.class.getName());
    }

    BrowserActivity openPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).setClass(app, BrowserActivity.class);
        return open(intent);
    }

    @Test
    public void linkOpensInATabWithTitleAndProgress() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).setPackage(app.getPackageName());
        // Resolving through the package manager checks that the manifest routes a viewed http link
        // to this activity, not only that the class can be started.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(BrowserActivity.class.getName(), resolved.activityInfo.name);
        BrowserActivity activity = open(intent.setClassName(app, resolved.activityInfo.name));

        WebTab tab = activity.tabManager.getCurrentTab();
        assertEquals(1, activity.tabManager.getCount());
        assertSame(tab.webView, activity.webContainer.getChildAt(0));
        assertTrue(tab.webView.isEnabled());

        TWebView page = load(tab, PAGE, "Songbook");
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        // After 400 ms of looper time the tab's progress has moved past 0, and the bar shows that
        // same value.
        idle(400);
        assertTrue(tab.webView.getLastProgress() > 0);
        assertEquals(tab.webView.getLastProgress(), activity.progressBar.progress);
        assertEquals("Songbook", activity.titleView.getText().toString());

        chrome(page).onProgressChanged(page, 100);
        // 1100 ms of looper time lets the reported 100 become the tab's last progress.
        idle(1100);
        assertEquals(100, tab.webView.getLastProgress());
    }

    @Test
    public void noLinkOpensTheStartPageAndATextFileOpensInANewTab() {
        BrowserActivity activity = open(new Intent(app, BrowserActivity.class));
        assertEquals(BrowserActivity.START_PAGE, activity.tabManager.getCurrentTab().webView.getUrl());
        assertEquals("New tab", activity.getTitle().toString());

        Intent file = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Download/notes.txt"), "text/plain")
                .setPackage(app.getPackageName());
        assertEquals(BrowserActivity.class.getName(), app.getPackageManager().resolveActivity(file, 0).activityInfo.name);
        // A second VIEW intent to the running activity goes through onNewIntent and opens a second
        // tab, which becomes the one shown in the container.
        controller.newIntent(file);
        assertEquals(2, activity.tabManager.getCount());
        assertSame(activity.tabManager.getCurrentTab().webView, activity.webContainer.getChildAt(0));
        assertEquals("file:///sdcard/Download/notes.txt", activity.tabManager.getCurrentTab().webView.getUrl());
    }

    @Test
    public void tappedLinkStacksANewPage() {
        WebTab tab = openPage().tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");
        // The hit test reports an anchor under the touch, as the renderer would for a tapped link.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK));
        long now = SystemClock.uptimeMillis();
        // A down and an up at one spot, 50 ms apart, make the navigation that follows count as a
        // user's tap.
        tab.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        tab.webView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));

        // True means the client took the navigation itself: it stacked a third page and loaded the
        // link there instead of navigating the current page.
        assertTrue(client(page).shouldOverrideUrlLoading(page, LINK));
        TWebView next = pageOf(tab);
        assertEquals(3, tab.webView.historyList.getSize());
        assertEquals(LINK, shadowOf(next).getLastLoadedUrl());
        assertEquals(LINK, tab.webView.getUrl());
    }

    @Test
    public void intentLinkOpensOnlyWhatTakesLinks() {
        BrowserActivity activity = openPage();
        TWebView page = load(activity.tabManager.getCurrentTab(), PAGE, "Songbook");

        // An intent: URL waits for the user to confirm in the dialog; the started intent must
        // carry CATEGORY_BROWSABLE, which limits it to activities that accept links.
        assertTrue(client(page).shouldOverrideUrlLoading(page, "intent://127.0.0.1:8000/lyrics.html#Intent;scheme=http;end"));
        dialogOf(activity).positiveButton.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void adRequestGetsAnEmptyAnswer() throws Exception {
        WebTab tab = openPage().tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");

        // A request to a known ad host gets a response with an empty body rather than null, so the
        // page receives nothing; each block adds one to the counter kept in SPUtils.
        WebResourceResponse blocked = client(page).shouldInterceptRequest(page, "https://ads.doubleclick.net/pagead/show.js");
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
        assertEquals(1, SPUtils.getInt("settings_ad_block_num", 0));
        // Null for an ordinary resource lets the WebView fetch it itself.
        assertNull(client(page).shouldInterceptRequest(page, "http://127.0.0.1:8000/style.css"));
    }

    @Test
    public void phoenixUrlIsServedFromTheAppAssets() throws Exception {
        WebTab tab = openPage().tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");

        // The app answers its own phoenix: scheme with a JavaScript body, and that body contains
        // the requested URL.
        WebResourceResponse served = client(page).shouldInterceptRequest(page, "phoenix://empty.js");
        assertEquals("text/javascript", served.getMimeType());
        assertTrue(new String(readAll(served.getData())).contains("phoenix://empty.js"));
    }

    @Test
    public void cachedResourceIsFetchedFromTheRequestsOwnOriginOnly() throws Exception {
        TWebView page = load(openPage().tabManager.getCurrentTab(), base + "/songs.html", "Songbook");
        // Requests to this path carry their real target, URL-encoded, as the query value.
        String proxied = base + "/lib.js?QRAHFYhjkjAASC6j=";

        WebResourceResponse own = client(page).shouldInterceptRequest(page, proxied + Uri.encode(base + "/lib.mp4"));
        // The target has the page's host and port, so it is fetched and the server's 4096 bytes
        // come through.
        assertEquals(4096, readAll(own.getData()).length);
        String otherHost = base.replace("127.0.0.1", "localhost") + "/lib.mp4";
        assertEquals(0, readAll(client(page).shouldInterceptRequest(page, proxied + Uri.encode(otherHost)).getData()).length);
    }

    static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies until read returns -1 at the end of the stream; a zero-length read cannot happen
        // with a non-empty buffer.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void videosAreFoundByResourceAndBySpiderScript() throws Exception {
        WebTab tab = openPage().tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");

        // A loaded resource with a video path is taken up as a found video at once, on the calling
        // thread.
        client(page).onLoadResource(page, base + "/media/duet.mp4");
        assertEquals(1, tab.videoItems.size());

        WebJsBridge bridge = (WebJsBridge) shadowOf(page).getJavascriptInterface("phoenix");
        // The spider script reports videos as a JSON array of objects with a url and a title.
        bridge.OnVideoFound("[{\"url\":\"" + base + "/media/solo.mp4\",\"title\":\"solo\"}]");
        DownloadVideoItem found = null;
        // Length and type come from probing the URL on another thread, so this waits up to 100 ×
        // 50 ms, about 5 s, for the first item to gain a length; the assertions then expect the
        // spider's video at the head of the list.
        for (int i = 0; i < 100 && (found == null || found.getLength() == 0); i++) {
            Thread.sleep(50);
            found = tab.videoItems.isEmpty() ? null : tab.videoItems.get(0);
        }
        assertEquals(base + "/media/solo.mp4", found.getUrl());
        assertEquals(4096, found.getLength());
        assertEquals("video/mp4", found.getType());

        // a finished page gets the spider script
        VideoSpiderScripts.clearStartPage(VideoSpiderScripts.LoadState.FINISH, tab.webView, PAGE);
        // Finishing a load injects the script built for that page's URL through
        // evaluateJavascript.
        assertEquals(EJsConstants.getInjectString(PAGE), shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void bridgeKeepsSavedValuesToTheirHostAndRunsOnlyThePageActionsItOffers() {
        WebTab tab = openPage().tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");
        WebJsBridge bridge = (WebJsBridge) shadowOf(page).getJavascriptInterface("phoenix");

        bridge.setValue("autofill", "ann;secret");
        assertEquals("ann;secret", bridge.getValue("autofill"));
        client(page).doUpdateVisitedHistory(page, "http://localhost:8000/songs.html", false);
        assertEquals("", bridge.getValue("autofill"));

        // Of these two actions only reload runs; clearHistory is ignored, as the checks after
        // idling show.
        bridge.onEvent("reload");
        bridge.onEvent("clearHistory");
        idle(0);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertFalse(shadowOf(page).wasClearHistoryCalled());
    }

    @Test
    public void longPressMenuOpensLinkInNewAndBackgroundTab() {
        BrowserActivity activity = openPage();
        WebTab tab = activity.tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK));

        // Returning false leaves the long press to the view's other handling; the link's URL
        // arrives later through the handler message.
        assertFalse(tab.webView.onLongClick(page));
        // the renderer answers requestFocusNodeHref with the link under the finger
        Message href = tab.webView.handler.obtainMessage();
        href.getData().putString("url", LINK);
        href.sendToTarget();
        idle(0);
        // Opening in the background adds a tab but leaves the current tab shown.
        clickMenu(app.getString(R.string.wb_open_background));
        assertEquals(2, activity.tabManager.getCount());
        assertSame(tab, activity.tabManager.getCurrentTab());

        href = tab.webView.handler.obtainMessage();
        href.getData().putString("url", LINK);
        href.sendToTarget();
        idle(0);
        // Opening in a new window puts the tab right after the current one, at index 0 + 1 = 1,
        // and switches to it, so its page fills the container.
        clickMenu(app.getString(R.string.wb_open_new_window));
        idle(0);
        assertEquals(3, activity.tabManager.getCount());
        WebTab opened = activity.tabManager.getCurrentTab();
        assertEquals(1, activity.tabManager.currentIndex);
        assertEquals(LINK, opened.webView.getUrl());
        assertSame(opened.webView, activity.webContainer.getChildAt(0));
        assertTrue(opened.webView.isEnabled());
    }

    static void clickMenu(String item) {
        // Takes the newest popup window's list and clicks the row whose text equals item; the test
        // fails if no row matches.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> items = ((AMenuDialog.MenuAdapter) list.getAdapter()).data;
        for (int i = 0; i < items.size(); i++) {
            if (item.equals(items.get(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void tabsControlListsTheTabsAndSelectsOne() {
        BrowserActivity activity = openPage();
        WebTab first = activity.tabManager.getCurrentTab();
        load(first, PAGE, "Songbook");
        // Adding a tab leaves the tab list hidden.
        activity.tabManager.addTab(LINK);
        idle(0);
        assertTrue(activity.tabListFragment.isHidden());

        // The tabs button shows the list once its 300 ms of animation have run, with one row per
        // tab.
        activity.findViewById(R.id.browser_tabs).performClick();
        idle(300);
        assertFalse(activity.tabListFragment.isHidden());
        assertEquals(2, activity.tabListFragment.adapter.getItemCount());
        assertEquals(2, activity.tabListFragment.rv_tab_list.getChildCount());

        // Tapping the first row selects that tab, puts its web view back in the container,
        // restores its title and hides the list.
        activity.tabListFragment.rv_tab_list.getChildAt(0).performClick();
        idle(300);
        assertSame(first, activity.tabManager.getCurrentTab());
        assertSame(first.webView, activity.webContainer.getChildAt(0));
        assertEquals("Songbook", activity.titleView.getText().toString());
        assertTrue(activity.tabListFragment.isHidden());
    }

    @Test
    public void newTabsMoveTheSavedStateOfLaterUnloadedTabs() throws Exception {
        TabManager tabs = openPage().tabManager;
        tabs.addTab(LINK);
        tabs.addTab(LINK);
        // Tab 0 becomes current; tabs 1 and 2 are then unloaded, and each keeps only a one-byte
        // cache file holding its index.
        tabs.restoreTab(0);
        for (int i = 1; i <= 2; i++) {
            tabs.tabs.get(i).destroy();
            Files.write(tabs.getCacheFile(i).toPath(), new byte[]{(byte) i});
        }
        // Saved titles, one per tab, in tab order.
        SPUtils.put("restore_title", "[\"t0\",\"t1\",\"t2\"]");

        // insertTab and addTab both place the new tab right after the current tab 0, so the titles
        // become [t0, PAGE, t1, t2] and then [t0, LINK, PAGE, t1, t2].
        tabs.insertTab(PAGE);
        tabs.addTab(LINK);
        assertEquals(new JSONArray(Arrays.asList("t0", LINK, PAGE, "t1", "t2")).toString(), SPUtils.getString("restore_title"));
        // Each insertion moves every later cache file up by one: file 1 goes to 2 and then 3, file
        // 2 goes to 3 and then 4, and slots 1 and 2 end up with no file.
        assertFalse(tabs.getCacheFile(1).exists() || tabs.getCacheFile(2).exists());
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(tabs.getCacheFile(3).toPath()));
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(tabs.getCacheFile(4).toPath()));
    }

    @Test
    public void downloadOfferedByAPageLandsInTheDownloads() throws Exception {
        // Registers 2^20 blocks for the download directory, with 2^19 of them free and available,
        // so that path reports free space under Robolectric.
        ShadowStatFs.registerStats(AppSettings.getDownloadPath(), 1 << 20, 1 << 19, 1 << 19);
        DownloadDevice.network(app, ConnectivityManager.TYPE_WIFI);
        DownloadService service = DownloadDevice.bindService(app);
        // Storage permissions are granted up front, so writing the file needs no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        TWebView page = load(openPage().tabManager.getCurrentTab(), PAGE, "Songbook");
        String url = base + "/get?id=7";
        // The page offers the file with a Content-Disposition header naming duet.mp4; the bytes
        // come from the local server.
        shadowOf(page).getDownloadListener().onDownloadStart(url, "Mozilla/5.0",
                "attachment; filename=\"duet.mp4\"", "video/mp4", 4096);

        // Waits for the download of this URL to finish; null means it never completed.
        DownloadBean done = DownloadDevice.await(app, service,
                () -> service.database.queryDownloads(new DownloadQuery(), false), url, 200);
        assertNotNull("the page's download did not complete", done);
        File file = new File(Uri.parse(done.getLocalUri()).getPath());
        // The file takes its name from the Content-Disposition header and holds all 4096 bytes
        // served.
        assertEquals("duet.mp4", file.getName());
        assertEquals(4096, file.length());
    }

    @Test
    public void httpAuthPromptSignsIn() {
        BrowserActivity activity = openPage();
        TWebView page = load(activity.tabManager.getCurrentTab(), PAGE, "Songbook");
        RecordingAuthHandler handler = new RecordingAuthHandler();

        client(page).onReceivedHttpAuthRequest(page, handler, "127.0.0.1", "members");
        CustomDialog dialog = dialogOf(activity);
        ((EditText) dialog.customView.findViewById(R.id.username)).setText("ann");
        ((EditText) dialog.customView.findViewById(R.id.password)).setText("secret");
        // Confirming passes the typed name and password to the handler, exactly once.
        dialog.positiveButton.performClick();
        idle(0);

        assertEquals(Arrays.asList("proceed ann secret"), handler.calls);
    }

    @Test
    public void httpAuthPromptCancelsOnce() {
        BrowserActivity activity = openPage();
        TWebView page = load(activity.tabManager.getCurrentTab(), PAGE, "Songbook");
        RecordingAuthHandler handler = new RecordingAuthHandler();

        client(page).onReceivedHttpAuthRequest(page, handler, "127.0.0.1", "members");
        // Cancelling reports cancel once and nothing else.
        dialogOf(activity).negativeButton.performClick();
        idle(0);

        assertEquals(Arrays.asList("cancel"), handler.calls);
    }

    /**
     * Records each answer the browser gives, in order, so a test can check both the answer and how
     * often it was given.
     */
    public static class RecordingAuthHandler extends HttpAuthHandler {
        final List<String> calls = new ArrayList<>();

        /**
         * False tells the client that stored credentials may not be reused for this host, so it
         * has to ask the user.
         */
        @Override
        public boolean useHttpAuthUsernamePassword() {
            return false;
        }

        @Override
        public void proceed(String username, String password) {
            calls.add("proceed " + username + " " + password);
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    }

    @Test
    public void sslPromptDecidesOncePerHost() {
        BrowserActivity activity = openPage();
        TWebView page = load(activity.tabManager.getCurrentTab(), PAGE, "Songbook");
        RecordingSslHandler first = new RecordingSslHandler();
        RecordingSslHandler second = new RecordingSslHandler();
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1:8443/a");

        client(page).onReceivedSslError(page, first, error);
        dialogOf(activity).positiveButton.performClick();
        idle(0);
        // The second error comes from the same host and port on another path; it proceeds without
        // a new dialog because the first answer holds for that host.
        client(page).onReceivedSslError(page, second, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1:8443/b"));

        assertEquals(Arrays.asList("proceed"), first.calls);
        assertEquals(Arrays.asList("proceed"), second.calls);
    }

    public static class RecordingSslHandler extends SslErrorHandler {
        final List<String> calls = new ArrayList<>();

        @Override
        public void proceed() {
            calls.add("proceed");
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    }

    @Test
    public void geolocationPromptAllows() {
        BrowserActivity activity = openPage();
        TWebView page = load(activity.tabManager.getCurrentTab(), PAGE, "Songbook");
        // The app already holds location, so allowing in the dialog answers the page without a
        // system permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> answers = new ArrayList<>();

        chrome(page).onGeolocationPermissionsShowPrompt("http://127.0.0.1:8000",
                (origin, allow, retain) -> answers.add(origin + " " + allow));
        dialogOf(activity).positiveButton.performClick();

        assertEquals(Arrays.asList("http://127.0.0.1:8000 true"), answers);
    }

    @Test
    public void fileChooserOpensThePickerThePageAsksFor() {
        BrowserActivity activity = openPage();
        TWebView page = load(activity.tabManager.getCurrentTab(), PAGE, "Songbook");

        // True tells the WebView that the app has taken over the chooser and will call the value
        // callback itself.
        assertTrue(chrome(page).onShowFileChooser(page, value -> { }, new ImageChooser()));
        // the picked file goes back through FileChooserParams.parseResult, which needs the
        // device's WebView provider: Robolectric has none, so the test ends at the picker
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
    }

    public static class ImageChooser extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            // The test expects the started picker to carry exactly this action and type.
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        }
    }

    @Test
    public void windowOpenAndCloseStackAndDropAPage() {
        WebTab tab = openPage().tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");
        // The transport is how WebView hands the new page back to the page that asked for a
        // window.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        List<Object> delivered = new ArrayList<>();
        // The message's target records msg.obj, so the test sees when the transport is delivered.
        Message resultMsg = Message.obtain(new Handler(Looper.getMainLooper(), msg -> delivered.add(msg.obj)), 1, transport);

        // True means the window was made: the popup is stacked as a third page, and the transport
        // message goes out once the looper runs.
        assertTrue(chrome(page).onCreateWindow(page, false, true, resultMsg));
        idle(0);
        TWebView popup = pageOf(tab);
        assertSame(popup, transport.getWebView());
        assertEquals(Arrays.asList(transport), delivered);
        assertEquals(3, tab.webView.historyList.getSize());

        // Closing the popup removes it, leaving the opener current and two pages in the history.
        chrome(popup).onCloseWindow(popup);
        assertSame(page, pageOf(tab));
        assertEquals(2, tab.webView.historyList.getSize());
    }

    @Test
    public void windowOpenedDuringASlideSlidesOnAndHidesTheOlderPages() {
        WebTab tab = openPage().tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");
        chrome(page).onCreateWindow(page, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 1, page.new WebViewTransport()));
        TWebView popup = pageOf(tab);
        // A second window opens while the first is still sliding in.
        chrome(popup).onCreateWindow(popup, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 1, popup.new WebViewTransport()));

        // The newest page starts to the right and slides in; after 300 ms it rests at x 0 and the
        // pages under it are GONE.
        assertTrue(pageOf(tab).getX() > 0);
        idle(300);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(0, pageOf(tab).getX(), 0);
    }

    @Test
    public void firstPageOfARestoredTabClosesToTheNextOne() {
        Bundle state = new Bundle();
        // These keys describe two saved pages with index 0 current; each page's own bundle sits
        // under its position as a string.
        state.putInt("save_state_index", 0);
        state.putInt("save_state_size", 2);
        state.putBundle("0", new Bundle());
        state.putBundle("1", new Bundle());
        MixedWebView webView = new MixedWebView(openPage(), state);
        TWebView first = (TWebView) webView.historyList.getCurrentPage();
        View second = (View) webView.historyList.getPages().get(1);

        // Closing the first page while another follows it makes that next page current and puts it
        // at child index 0.
        chrome(first).onCloseWindow(first);
        assertSame(second, webView.historyList.getCurrentPage());
        assertSame(second, webView.getChildAt(0));
    }

    @Test
    public void fullScreenVideoShowsAndHides() {
        BrowserActivity activity = openPage();
        WebTab tab = activity.tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");
        View video = new View(activity);
        List<String> hidden = new ArrayList<>();

        // Showing the custom view attaches it, hides the tab's pages and forces landscape.
        chrome(page).onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden.add("hidden");
            }
        });
        assertNotNull(video.getParent());
        assertEquals(View.GONE, tab.webView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Hiding calls the callback once, shows the pages again and frees the orientation.
        chrome(page).onHideCustomView();
        assertEquals(Arrays.asList("hidden"), hidden);
        assertEquals(View.VISIBLE, tab.webView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void findControlOpensTheBarOverTheCurrentPage() {
        BrowserActivity activity = openPage();
        WebTab tab = activity.tabManager.getCurrentTab();
        TWebView page = load(tab, PAGE, "Songbook");
        activity.findViewById(R.id.browser_find).performClick();
        idle(300);
        // The find bar is added as the header's second child, bound to the tab's web view, with
        // focus in its input field.
        FindInPageToolBar bar = (FindInPageToolBar) activity.header.getChildAt(1);
        assertSame(tab.webView, bar.webView);
        assertTrue(bar.searchInput.isFocused());

        bar.searchInput.setText("chorus");
        // the page reports its matches to the find listener that typing gave it
        WebView.FindListener pageListener = ReflectionHelpers.getField(page, "mFindListener");
        // Match index 0 of 3 shows as "1/3", because the active match is counted from 1.
        pageListener.onFindResultReceived(0, 3, true);
        assertEquals("1/3", bar.matchCountView.getText().toString());

        // Closing removes the bar from the header.
        bar.closeButton.performClick();
        assertNull(bar.getParent());
    }

    @Test
    public void nightModeViewSwitchesTheSetting() {
        BrowserActivity activity = openPage();
        NightModeView view = new NightModeView(activity, null);
        ((ViewGroup) activity.rootView).addView(view);

        // The switch runs on looper time: the setting has changed by 900 ms, and the view has
        // hidden itself by 1300 ms.
        view.nightMode();
        idle(900);
        assertTrue(AppSettings.isNightMode());
        idle(400);
        assertEquals(View.GONE, view.getVisibility());

        // Back in day mode the setting clears once 1300 ms have passed.
        view.sunMode();
        idle(1300);
        assertFalse(AppSettings.isNightMode());
    }

    @Test
    public void tabListIgnoresAPositionPastTheLastTab() {
        BrowserActivity activity = openPage();
        EventUtil.post(5002);
        idle(300);

        // With a single tab, position 1 is past the end; both callbacks must leave the one tab,
        // its list row and the current index unchanged.
        activity.tabListFragment.onError(1);
        activity.tabListFragment.onComplete(1);
        idle(300);

        assertEquals(1, activity.tabListFragment.adapter.getItemCount());
        assertEquals(1, activity.tabManager.getCount());
        assertEquals(0, activity.tabManager.currentIndex);
    }
}
