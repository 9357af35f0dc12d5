/*
 * One browser tab: a web view created at construction, a few saved-state fields, and a listener
 * that applySettings installs to turn web view callbacks into app events. Most page events are
 * posted only when isCurrent finds this tab current in the tab manager, so background tabs stay
 * quiet. SSL errors are batched behind one dialog, and the user's choice is reused for the same
 * host until the next page starts. destroy rejects waiting SSL errors and releases the view,
 * leaving webView null.
 */
package app.download.tab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import app.settings.AppSettings;
import app.settings.RemoteConfig;
import app.web.bridge.VideoSpiderScripts;
import app.web.listener.BrowserView;
import app.web.listener.WebViewListener;
import shared.core.ContextHolder;
import app.util.ResourceCompat;
import app.util.DisplayUtil;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.AppApplication;
import com.peldador.downloader.R;
import com.peldador.downloader.bean.DownloadVideoItem;
import com.peldador.downloader.bean.FixWebViewTitle;
import com.peldador.downloader.utils.DownloadUtil;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.utils.ImageUtil;
import com.peldador.downloader.utils.PermissionUtil;
import com.peldador.downloader.webcore.MixedWebView;
import com.peldador.downloader.widget.XToast;
import com.peldador.downloader.widget.dialog.CustomDialog;
import com.peldador.downloader.widget.video.CustomViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebTab {

    /**
     * One pool shared by all tabs for writing history entries off the calling thread.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public final Context context;

    public MixedWebView webView;
    public boolean historySaved = false;
    public byte[] snapshot;
    public CustomViewController customViewController = null;
    /**
     * Title that getTitle shows while the tab has no web view.
     */
    public String fallbackTitle = null;
    /**
     * SSL error handlers waiting for the open dialog's answer; a non-empty list means a dialog is
     * already showing.
     */
    public final List pendingSslErrors = new ArrayList<>();
    // 0: ask the user, 1: proceed, 2: cancel
    public int sslDecision = 0;
    /**
     * Host of the error that opened the last dialog; the stored decision applies only to errors
     * from this host.
     */
    public String sslDecisionHost = null;

    /**
     * A copy-on-write list, so any iteration sees a fixed snapshot even while it is cleared;
     * emptied on each visited-history update.
     */
    public final List<DownloadVideoItem> videoItems = new CopyOnWriteArrayList<>();

    public WebTab(Context context, String url) {
        this.context = context;
        this.webView = new MixedWebView(this.context);
        // An empty url or the bundled start page leaves the new view blank instead of loading.
        if (!TextUtils.isEmpty(url) && !"file:///android_asset/start.html".equals(url)) {
            this.webView.loadUrl(url);
        }
        applySettings();
    }

    /**
     * Called by the constructor and by TabManager.restoreTab for a rebuilt view; it reads image
     * mode, text zoom and user agent choice from settings on each call.
     */
    public final void applySettings() {
        // Requires a non-null webView, since this line dereferences it before the null checks
        // below.
        webView.setEnabled(false);

        // 0: show images, 1: no images, 2: no images on mobile networks
        int picMode = AppSettings.getPicMode();
        if (webView != null) {
            if (picMode == 0) {
                webView.setNoImage(false);
            } else if (picMode == 1) {
                webView.setNoImage(true);
            } else if (picMode == 2) {
                ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.getInstance().context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info;
                if (connectivityManager == null) {
                    info = null;
                } else {
                    info = connectivityManager.getActiveNetworkInfo();
                }
                // Type 0 is ConnectivityManager.TYPE_MOBILE, so images are off only on a mobile
                // connection; no active network gives -1 and keeps images on.
                webView.setNoImage((info == null ? -1 : info.getType()) == 0);
            }
        }

        int fontSelected = SPUtils.getInt("settings_font_selected", 2);
        if (webView != null) {
            int[] zoomLevels = AppSettings.zoomLevels;
            // An out-of-range stored index is reset to the default 2, which is saved and
            // announced; e.g. with five zoom levels a stored 7 falls back to zoomLevels[2].
            if (fontSelected >= zoomLevels.length) {
                SPUtils.put("settings_font_selected", 2);
                EventUtil.post(5009);
                webView.setTextZoom(AppSettings.zoomLevels[2]);
            } else {
                webView.setTextZoom(zoomLevels[fontSelected]);
            }
        }

        boolean desktopUserAgent = SPUtils.getBoolean("settings_ua_selected_v1", false);
        if (webView != null) {
            if (!desktopUserAgent) {
                try {
                    // Mobile mode uses the system default agent with every "wv" removed; if no
                    // WebView provider can supply it, the app shows a toast and exits.
                    webView.setUserAgent(WebSettings.getDefaultUserAgent(AppApplication.getAppContext()).replaceAll("wv", ""));
                } catch (Exception e) {
                    XToast.showToast("No available WebView exists, force stop");
                    System.exit(0);
                }
            } else {
                // Desktop mode sends a fixed desktop Chrome user agent string.
                webView.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.91 Safari/537.36");
            }
        }

        // Each call replaces the listener, so applySettings can run again on a rebuilt view.
        webView.setWebViewListener(new WebViewListener() {
            @Override
            public void onCloseWindow(BrowserView view) {

            }

            @Override
            public void onPageCommitted(BrowserView view, String url, String title) {
                // lastUrl and lastTime change only when the committed url differs from the saved
                // one, so reloads keep the first visit time.
                if (!SPUtils.getString("lastUrl", "").equals(url)) {
                    SPUtils.put("lastUrl", url);
                    SPUtils.put("lastTime", System.currentTimeMillis());
                }
                // No history is written in incognito mode or for a page with no title.
                if (AppSettings.isIncognito() || TextUtils.isEmpty(title)) {
                    return;
                }
                // Url, title and favicon come from the back-forward list's current entry rather
                // than the arguments, and the history write is queued on the shared executor.
                WebHistoryItem item = view.copyBackForwardList().getCurrentItem();
                if (item != null) {
                    url = item.getUrl();
                    String titleData = item.getTitle();
                    Bitmap icon = item.getFavicon();
                    byte[] iconData = ImageUtil.getBytesFromBitmap(icon);

                    executor.execute(new HistoryThreadRunnable(url, titleData, iconData));
                }
                // Skipped for incognito or untitled pages because of the early return above.
                VideoSpiderScripts.clearStartPage(VideoSpiderScripts.LoadState.VISITEDHISTORY, webView, url);
            }

            @Override
            public void onLoadResource(String url) {

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(String url) {
                return null;
            }

            @Override
            public boolean doUpdateVisitedHistory(String url) {
                if (videoItems != null) {
                    // A new history entry drops the video items found on the previous page before
                    // the event is posted.
                    videoItems.clear();
                }
                EventUtil.post(4022);
                return false;
            }

            @Override
            public void onReceivedSslError(final Object handler, SslError error) {
                String errorHost = sslErrorHost(error);
                // A decision already taken for this host is applied at once with no dialog; a null
                // host never matches, so it always goes through the queue.
                if (sslDecision != 0 && errorHost != null && errorHost.equals(sslDecisionHost)) {
                    if (webView != null) {
                        webView.handleSslError(
                                handler,
                                sslDecision == 1
                        );
                    }
                    return;
                }
                // Only an error arriving at an empty queue opens the non-cancelable dialog and
                // records its host; errors arriving while it is open are queued and answered
                // together. Example: the user accepts on a.com and decision 1 is kept, so a
                // further a.com error proceeds at once, while a b.com error opens a new dialog.
                if (pendingSslErrors.size() == 0) {
                    sslDecision = 0;
                    sslDecisionHost = errorHost;
                    new CustomDialog.Builder(context)
                            .setTitle(R.string.invalid_certificate)
                            .setMessage(R.string.invalid_certificate_confirm)
                            .setCancelable(false)
                            .setPositiveButton(R.string.action_OK, new CustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(CustomDialog customDialog) {
                                    customDialog.forceDismiss();
                                    // Every queued handler gets the same answer; then the choice
                                    // is stored for the host and the queue emptied.
                                    for (Object sslError : pendingSslErrors) {
                                        if (webView != null) {
                                            webView.handleSslError(sslError, true);
                                        }
                                    }
                                    sslDecision = 1;
                                    pendingSslErrors.clear();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new CustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(CustomDialog customDialog) {
                                    customDialog.forceDismiss();
                                    for (Object sslError : pendingSslErrors) {
                                        if (webView != null) {
                                            webView.handleSslError(sslError, false);
                                        }
                                    }
                                    sslDecision = 2;
                                    pendingSslErrors.clear();
                                }
                            })
                            .create()
                            .show();
                }
                // The handler that opened the dialog is queued too, so the buttons answer it along
                // with the rest.
                pendingSslErrors.add(handler);
            }

            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                        final String mimeType, long contentLength) {
                // The context must be an Activity. Storage permission is asked first, and a denial
                // does nothing.
                PermissionUtil.requestPermission((Activity) context, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionUtil.PermissionListener() {
                            @Override
                            public void onGranted() {
                                // The tab may have been destroyed while the permission prompt was
                                // open, so a null view ends the callback.
                                if (webView == null) {
                                    return;
                                }
                                // Only the current tab adds the download request, tagged with the
                                // page's origin url; a background tab still posts the events
                                // below.
                                if (isCurrent(WebTab.this)) {
                                    DownloadUtil.addRequest(context, url, contentDisposition, mimeType,
                                            webView.getOriginUrl());
                                }

                                if (url != null && !url.equals(webView.getUrl())) {
                                    EventUtil.post(4001);
                                }
                                EventUtil.post(4010);
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
            }

            @Override
            public void onShowFileChooser(ValueCallback<?> valueCallback, String acceptType,
                                          WebChromeClient.FileChooserParams fileChooserParams) {
                // File chooser requests from background tabs post nothing.
                if (isCurrent(WebTab.this)) {
                    EventUtil.post(4013);
                    EventUtil.post(8002);
                }
            }

            @Override
            public void onShowCustomView(View view, Object customViewCallback) {
                // The controller is created on first use and reused for later custom views; this
                // cast also needs an Activity context.
                if (customViewController == null) {
                    customViewController = new CustomViewController((Activity) context);
                }
                customViewController.onShowCustomView(webView, view, customViewCallback);
            }

            @Override
            public void onReceivedError() {
                if (isCurrent(WebTab.this)) {
                    EventUtil.post(4012);
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                if (isCurrent(WebTab.this)) {
                    EventUtil.post(4009, progress);
                }
            }

            @Override
            public void onHideCustomView() {
                if (customViewController != null) {
                    customViewController.onHideCustomView();
                }
            }

            @Override
            public void onPageCommitVisible(String url) {
                EventUtil.post(4023);
            }

            @Override
            public void onReceivedIcon(Bitmap bitmap) {
                if (isCurrent(WebTab.this)) {
                    EventUtil.post(4007, bitmap);
                }
            }

            @Override
            public void onHistoryChanged() {

            }

            @Override
            public void onInitFinished(boolean restored) {
                if (restored) {
                    // A restored view posts an extra event only if this tab is the current
                    // one.
                    if (WebTab.this.equals(TabManager.getInstance(context).getCurrentTab())) {
                        EventUtil.post(4001);
                    }
                }
                EventUtil.post(4002);
            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                if (WebTab.isCurrent(WebTab.this)) {
                    EventUtil.post(4008, url);
                }
                return false;
            }

            @Override
            public void onCreateWindow(BrowserView view, Object resultMsg) {
            }

            @Override
            public void onReceivedTitle(String title) {
                if (WebTab.isCurrent(WebTab.this)) {
                    EventUtil.post(4006, title);
                }
            }

            @Override
            public void onLoadCanceled(String url) {
                if (WebTab.isCurrent(WebTab.this)) {
                    EventUtil.post(4010, url);
                }
            }

            @Override
            public void onPageStarted(String url) {
                // Every page start forgets the SSL choice, even in a background tab, so the next
                // error goes back through the dialog path.
                sslDecision = 0;
                if (WebTab.isCurrent(WebTab.this)) {
                    EventUtil.post(4005, url);
                    EventUtil.post(8002);
                    VideoSpiderScripts.clearStartPage(VideoSpiderScripts.LoadState.START, webView, url);
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (WebTab.isCurrent(WebTab.this)) {
                    EventUtil.post(4011, url);
                    VideoSpiderScripts.clearStartPage(VideoSpiderScripts.LoadState.FINISH, webView, url);
                }
            }

        });
    }

    public void destroy() {
        // Queued SSL errors are rejected while the view still exists, and the listener is detached
        // before onDestroy so the view no longer calls into this tab.
        snapshot = null;
        for (Object sslError : pendingSslErrors) {
            if (webView != null) {
                webView.handleSslError(sslError, false);
            }
        }
        pendingSslErrors.clear();
        if (webView != null) {
            webView.setWebViewListener(null);
            webView.onDestroy();
            webView = null;
        }
    }

    public String getTitle() {
        // Falls back in order: the saved fallbackTitle or the new-tab label when unloaded, the
        // new-tab label for the start page, the page title unless empty or the home marker, the
        // file label when there is no url, the first remote-config pattern that matches the url,
        // and finally the url itself.
        if (webView == null) {
            if (!TextUtils.isEmpty(fallbackTitle)) {
                return fallbackTitle;
            }
            return ResourceCompat.getString(R.string.action_new_tab);
        }
        if ("file:///android_asset/start.html".equals(webView.getUrl())) {
            return context.getResources().getString(R.string.action_new_tab);
        }
        if (!TextUtils.isEmpty(webView.getTitle()) && !"proj://home".equals(webView.getTitle())) {
            return webView.getTitle();
        }
        if (TextUtils.isEmpty(webView.getUrl())) {
            return ResourceCompat.getString(R.string.title_file);
        }

        String url = webView.getUrl();
        FixWebViewTitle[] titles = RemoteConfig.getInstance().fixWebViewTitles;
        if (!TextUtils.isEmpty(url) && !DisplayUtil.isArrayEmpty(titles)) {
            for (FixWebViewTitle item : titles) {
                // Patterns are compiled on every call, and matches() needs the whole url to fit,
                // not just a part.
                Pattern mPattern = Pattern.compile(item.getUrl());
                Matcher mMatcher = mPattern.matcher(url);
                if (mMatcher.matches()) {
                    return item.getTitle();
                }
            }
        }
        return webView.getUrl();
    }

    public static class HistoryThreadRunnable implements Runnable {
        public HistoryThreadRunnable(String url, String title, byte[] icon) {
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    private static String sslErrorHost(SslError error) {
        // Null when the error or its url is missing; the parsed host can itself be null.
        if (error == null || error.getUrl() == null) {
            return null;
        }
        return Uri.parse(error.getUrl()).getHost();
    }

    public static boolean isCurrent(WebTab tab) {
        // Compares by identity with the manager's current tab; the context matters only if this
        // call creates the manager.
        return TabManager.getInstance(tab.context).getCurrentTab() == tab;
    }
}
