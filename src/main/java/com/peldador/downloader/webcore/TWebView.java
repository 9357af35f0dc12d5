/*
 * Configures a WebView for browsing (JavaScript, zoom, storage, cookies, a script bridge
 * registered as phoenix and a default header map) and routes page, download, resource and chrome
 * events to one WebViewListener, skipping each call while the listener is null. It also checks
 * loaded resource URLs for video file suffixes and reports matches to the bridge. The flags
 * pageStarted, pageFinished and loadError are set by the client callbacks and read by
 * isPageLoading, hasLoadError and onDestroy. On some sites requestFocusNodeHref first runs a page
 * script that stores a background image URL, which getHitResult then substitutes. onDestroy must
 * come last, since it detaches everything and destroys the view.
 */
package com.peldador.downloader.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

import app.settings.AppSettings;
import app.util.AppLog;
import app.util.ResourceCompat;
import app.web.bridge.VideoSpiderScripts;
import app.web.bridge.WebJsBridge;
import app.web.listener.BrowserView;
import app.web.listener.WebCoreCallback;
import app.web.listener.WebCoreFactory;
import app.web.listener.WebViewListener;
import app.web.model.HistoryItem;
import app.web.model.HitResult;

import com.peldador.downloader.R;
import com.peldador.downloader.utils.CommonUtil;
import com.peldador.downloader.utils.UrlUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 强化版 WebView
 */
public class TWebView extends WebView implements BrowserView {
    /**
     * Receives all forwarded events; every call site checks it for null, and onDestroy clears it
     * so late callbacks go nowhere.
     */
    public WebViewListener listener = null;

    /**
     * Set true by onPageStarted and never reset here.
     */
    public boolean pageStarted = false;        // 页面开始加载
    /**
     * Reset to false on each page start and set true on finish; isPageLoading and onReceivedError
     * read it.
     */
    public boolean pageFinished = false;       // 页面加载完成
    /**
     * Cleared by loadUrl and reload, set by onReceivedError; read through hasLoadError.
     */
    public boolean loadError = false;          // 页面加载失败

    /**
     * Image URL filled in by the script in requestFocusNodeHref and read by getHitResult; null
     * means no substitution.
     */
    public String spiderImageUrl = null;

    // 自定义请求头键值对
    public final Map<String, String> requestHeaders = new HashMap<String, String>();

    /**
     * Script bridge exposed to pages as phoenix; also receives found video URLs and the current
     * host.
     */
    public WebJsBridge videoDetector;

    public TWebView(Context context) {
        this(context, null);
    }

    public TWebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.webViewStyle);
    }

    /**
     * Applies every setting, bridge and client once, so all three constructors produce the same
     * configured view.
     */
    public TWebView(final Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);

        setOverScrollMode(OVER_SCROLL_NEVER);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMinimumFontSize(1);
        webSettings.setMinimumLogicalFontSize(1);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        // Multiple windows, and so onCreateWindow, are switched off when
        // CommonUtil.isPreInstallVersion() is true.
        webSettings.setSupportMultipleWindows(!CommonUtil.isPreInstallVersion());
        webSettings.setEnableSmoothTransition(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // 5 * 1024 * 1024 gives a cap of 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getContext().getDir("db", Context.MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        WebView.setWebContentsDebuggingEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 设置Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are set per WebView, so this applies only to this instance.
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

        videoDetector = new WebJsBridge(this);
        // onDestroy removes the interface by this same name, so the two strings must match.
        addJavascriptInterface(videoDetector, "phoenix");

        setHorizontalScrollBarEnabled(false);

        // 开启关闭DNT
        if (AppSettings.isDoNotTrack()) {
            // The header map is sent with every loadUrl call, so this adds DNT: 1 to each page
            // request made that way.
            requestHeaders.put("DNT", "1");
        } else {
            requestHeaders.remove("DNT");
        }

        // 内置下载监听
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are never started here; the listener gets the raw URL, agent,
                // disposition, MIME type and length.
                if (listener != null) {
                    listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            }
        });

        // 内置 WebViewClient
        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
                if (videoDetector != null) {
                    // Keeps the bridge's host in step with the page after each history update,
                    // including same-page navigations.
                    videoDetector.host = UrlUtil.getHost(url);
                }

                if (listener != null) {
                    // The current back-forward entry is preferred over the url argument, which is
                    // used only when that entry or its URL is null.
                    WebHistoryItem webHistoryItem = copyBackForwardList().getCurrentItem();
                    if (webHistoryItem != null && webHistoryItem.getUrl() != null) {
                        listener.doUpdateVisitedHistory(webHistoryItem.getUrl());
                    } else {
                        listener.doUpdateVisitedHistory(url);
                    }
                    // On SDK M and below, onPageCommitVisible is also reported from here.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        if (listener != null) {
                            listener.onPageCommitVisible(url);
                        }
                    }
                }
            }

            @Override
            public void onFormResubmission(WebView webView, Message message, Message message1) {
                super.onFormResubmission(webView, message, message1);
            }

            @Override
            public void onPageCommitVisible(WebView webView, String url) {
                super.onPageCommitVisible(webView, url);
                if (listener != null) {
                    listener.onPageCommitVisible(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
                // Without a listener this returns false, so WebView loads every URL itself.
                return listener != null && listener.shouldOverrideUrl(urlString);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                if (listener != null) {
                    WebResourceResponse webResourceResponse = listener.shouldInterceptRequest(url);
                    if (webResourceResponse != null) {
                        // A non-null response from the listener replaces the network load of that
                        // resource.
                        return webResourceResponse;
                    }
                }
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);

                pageStarted = true;
                // A new start clears the finish flag, so isPageLoading turns true until
                // onPageFinished.
                pageFinished = false;

                if (listener != null) {
                    listener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                pageFinished = true;

                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);

                if (listener != null) {
                    listener.onLoadResource(url);
                }

                // The skip test uses the page URL, not the resource URL, so it applies to every
                // resource on a listed site.
                String webUrl = getUrl();

                boolean mediaUrl = false;

                try {
                    String[] skipHosts = {"facebook.com", "xnxx", "xvideos", "pornhub", "youporn.", "redtube.", "spankbang."};

                    String host = UrlUtil.getDomainForUrl(webUrl);
                    for (String skipHost : skipHosts) {
                        // Substring match on the domain, so any domain containing a listed entry
                        // anywhere is skipped.
                        if (host.contains(skipHost)) {
                            mediaUrl = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // If the domain lookup throws, mediaUrl stays false and detection runs as
                    // normal.
                    e.printStackTrace();
                }

                if (!mediaUrl && videoDetector != null) {
                    // Each suffix is tested separately, so a path matching two entries reports the
                    // video twice.
                    for (String suffix: WebJsBridge.VIDEO_EXTENSIONS) {
                        try {
                            // Only the path is compared, so a query string such as ?t=1 after the
                            // file name does not stop a match.
                            String path = new URL(url).getPath();
                            if (path.endsWith(suffix)) {
                                videoDetector.OnVideoFound(url, webView.getTitle());
                            }
                        } catch (Exception e) {
                            AppLog.logError(e);
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errCode, String description, String failingUrl) {
                super.onReceivedError(webView, errCode, description, failingUrl);

                loadError = true;

                // Errors after onPageFinished, such as failed subresources, still set loadError
                // but are not reported.
                if (!pageFinished && listener != null) {
                    listener.onReceivedError();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, final HttpAuthHandler handler, final String host, final String realm) {
                final String[] usernamePassword;

                String username = null;
                String password = null;

                // 仅在已保存的凭据可用时，从缓存中读取用户名密码
                if (handler.useHttpAuthUsernamePassword() && webView != null) {
                    usernamePassword = webView.getHttpAuthUsernamePassword(host, realm);
                    // Anything other than a two-element array is treated as no saved credentials.
                    if (usernamePassword != null && usernamePassword.length == 2) {
                        username = usernamePassword[0];
                        password = usernamePassword[1];
                    }
                }

                // With both saved values present the request is answered silently and no dialog
                // opens.
                if (username != null && password != null) {
                    handler.proceed(username, password);
                } else {
                    final View dialogView = ResourceCompat.inflate(
                            R.layout.dialog_http_auth
                    );
                    // Reached only when at least one value is missing, so this pre-fills whichever
                    // one was found.
                    if (username != null) {
                        ((EditText) dialogView.findViewById(R.id.username))
                                .setText(username);
                    }
                    if (password != null) {
                        ((EditText) dialogView.findViewById(R.id.password))
                                .setText(password);
                    }

                    // The enter_http_auth string is a format pattern that takes the host as its
                    // argument.
                    String title = String.format(
                            context.getResources().getString(R.string.enter_http_auth),
                            host
                    );

                    CustomDialog.Builder httpAuthDialog = new CustomDialog.Builder(context);
                    httpAuthDialog.setNegativeButton(R.string.action_cancel, null);
                    httpAuthDialog.setTitle(title);
                    httpAuthDialog.setMessage("");
                    httpAuthDialog.setView(dialogView);

                    CustomDialog builder = httpAuthDialog.create();

                    httpAuthDialog.setPositiveButton(R.string.dialog_login, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            // Login answers the handler itself, so closing must not cancel it.
                            dialog.setDismissListener(null);
                            dialog.forceDismiss();

                            String username = ((EditText) dialogView.findViewById(R.id.username))
                                    .getText().toString();
                            String password = ((EditText) dialogView.findViewById(R.id.password))
                                    .getText().toString();

                            // Stores the typed credentials for this host and realm, so a later
                            // request can be answered without the dialog.
                            setHttpAuthUsernamePassword(host, realm, username, password);
                            handler.proceed(username, password);
                        }
                    });
                    httpAuthDialog.setNegativeButton(R.string.action_cancel, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.forceDismiss();
                        }
                    });
                    // Closing the dialog without Login cancels the pending request, so the page
                    // does not wait forever.
                    builder.setDismissListener(new CustomDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            handler.cancel();
                        }
                    });
                    builder.show();

                    // Focus goes to the username field so typing can start at once.
                    dialogView.findViewById(R.id.username).requestFocus();
                }

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (listener != null) {
                    // The listener must later answer the handler, typically through
                    // handleSslError.
                    listener.onReceivedSslError(sslErrorHandler, sslError);
                }
            }
        });

        setWebChromeClient(new ChromeClient(this));
    }

    @Override
    public void evaluateJavascript(String script){
        // Runs the script without collecting a result.
        super.evaluateJavascript(script, null);
    }

    @Override
    public void setWebViewListener(WebViewListener webViewListener) {
        this.listener = webViewListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // pauseTimers and resumeTimers act on all WebViews in the process, not just this one.
        resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTimers();
    }

    @Override
    public int computeVerticalScrollExtent() {
        // Runs on every scroll extent computation, so onHistoryChanged may be called many times
        // per frame and should stay cheap.
        if (listener != null) {
            listener.onHistoryChanged();
        }
        return super.computeVerticalScrollExtent();
    }

    public void clearCacheData() {
        // Clears the HTTP cache including disk files, then icons and web storage for all origins.
        super.clearCache(true);
        WebIconDatabase.getInstance().removeAllIcons();
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    public int getHistoryCount() {
        // Each history call takes a fresh copy of the back-forward list, so counts reflect the
        // moment of the call.
        return this.copyBackForwardList().getSize();
    }

    @Override
    public int getHistoryIndex() {
        return this.copyBackForwardList().getCurrentIndex();
    }

    @Override
    public HistoryItem getHistoryItem(int nIndex) {
        WebHistoryItem item = this.copyBackForwardList().getItemAtIndex(nIndex);
        // An index outside the list gives a null item, and this method then returns null.
        if (item != null) {
            return new HistoryItem(item.getUrl(),
                    item.getTitle(),
                    item.getOriginalUrl(),
                    null);
        }
        return null;
    }

    @Override
    public HitResult getHitResult() {
        // Any exception from the hit test is swallowed and treated like no result.
        WebView.HitTestResult result = null;
        try {
            result = this.getHitTestResult();
        } catch (Exception e) {
        }

        if (result == null) {
            // Type 0 with no extra is the same result as an unknown hit.
            return new HitResult(0, null);
        }

        int resultType;

        int type = result.getType();
        // Maps WebView hit types to HitResult codes, e.g. IMAGE_TYPE to 5 and
        // SRC_IMAGE_ANCHOR_TYPE to 8; unlisted types become 0.
        switch (type) {
            case HitTestResult.UNKNOWN_TYPE:
                resultType = 0;
                break;
            case HitTestResult.ANCHOR_TYPE:
                resultType = 1;
                break;
            case HitTestResult.IMAGE_TYPE:
                resultType = 5;
                break;
            case HitTestResult.IMAGE_ANCHOR_TYPE:
                resultType = 6;
                break;
            case HitTestResult.EDIT_TEXT_TYPE:
                resultType = 9;
                break;
            case HitTestResult.EMAIL_TYPE:
                resultType = 4;
                break;
            case HitTestResult.PHONE_TYPE:
                resultType = 2;
                break;
            case HitTestResult.GEO_TYPE:
                resultType = 3;
                break;
            case HitTestResult.SRC_ANCHOR_TYPE:
                resultType = 7;
                break;
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                resultType = 8;
                break;
            default:
                resultType = 0;
                break;
        }

        // new result
        HitResult hitResult = new HitResult(resultType, result.getExtra());
        try {
            String weburl = getUrl();

            // 在支持的站点上，用脚本取到的背景图替换命中结果
            if (URLUtil.isValidUrl(weburl) && VideoSpiderScripts.isSocialDomain(weburl)) {
                AppLog.logInfo("custom web image url=" + spiderImageUrl);
                if (spiderImageUrl != null) {
                    // A linked element (7) becomes an image link (8) and an unknown hit (0)
                    // becomes an image (5), both carrying the script's image URL.
                    if (resultType == 7) {
                        AppLog.logInfo("get spider image, reset the hit result");
                        hitResult = new HitResult(8, spiderImageUrl);
                    } else if (resultType == 0) {
                        AppLog.logInfo("get spider image, reset the hit result");
                        hitResult = new HitResult(5, spiderImageUrl);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }

        return hitResult;
    }

    @Override
    public void sendNewWindow(BrowserView browserView, Object msg) {
        if (browserView == null || msg == null) {
            return;
        }
        // msg must be the resultMsg given to onCreateWindow, whose obj is a WebViewTransport;
        // setting the view then sending it opens the new window.
        Message message = (Message) msg;
        WebViewTransport transport = (WebViewTransport) message.obj;
        transport.setWebView((WebView) browserView);
        message.sendToTarget();
    }

    @Override
    public void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later removal runs asynchronously with no completion callback.
            cookieManager.removeAllCookies(null);
        } else {
            // Older versions need the sync manager created before cookies can be removed.
            CookieSyncManager.createInstance(context);
            cookieManager.removeAllCookie();
        }
    }

    @Override
    public void clearPasswords(Context context) {
        // Clears both saved form passwords and saved HTTP auth credentials, database-wide.
        WebViewDatabase.getInstance(context).clearUsernamePassword();
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
    }

    public boolean isPageLoading() {
        // True only between onPageStarted and the matching onPageFinished.
        return (pageStarted && !pageFinished);
    }

    @Override
    public boolean hasLoadError() {
        return loadError;
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return super.canGoForward();
    }

    /**
     * Returns the live map, so entries a caller adds or removes change later loadUrl requests.
     */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public WebSettings getSettings() {
        return super.getSettings();
    }

    /**
     * 加载 URL，带自定义请求头
     */
    @Override
    public void loadUrl(String url) {
        try {
            // Reset before every load so an error from the previous page does not carry over.
            loadError = false;

            if (requestHeaders.size() > 0) {
                // The headers are sent only with this top-level request, not with resources the
                // page loads.
                super.loadUrl(url, requestHeaders);
                return;
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }

        // Also reached when the header load throws, so the URL still loads without headers.
        super.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Stops an in-progress load before the clients are removed.
        if (isPageLoading()) {
            stopLoading();
        }

        // Dropped first so callbacks arriving during teardown reach no listener.
        listener = null;
        getSettings().setJavaScriptEnabled(false);
        removeJavascriptInterface("phoenix");
        clearHistory();
        setWebChromeClient(null);
        setWebViewClient(null);
        setOnLongClickListener(null);

        if (videoDetector != null) {
            videoDetector.detachView();
            videoDetector = null;
        }

        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        super.destroy();
    }

    @Override
    public void reload() {
        super.reload();
        // Cleared after the reload call, unlike loadUrl, which clears it before loading.
        loadError = false;
    }

    @Override
    public void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    @Override
    public void requestFocusNodeHref(final Message msg) {
        // On supported sites the script runs first so spiderImageUrl is set before the focus node
        // message is answered.
        if (VideoSpiderScripts.isSocialDomain(getUrl())) {
            VideoSpiderScripts.getInstance();
            evaluateJavascript("if(typeof __phx_get_div_bg_img__!='undefined'){__phx_get_div_bg_img__()}",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        try {
                            String theUrl = s.substring(1, s.length() - 1);
                            if (theUrl.startsWith("http")) {
                                setSpiderImageUrl(TWebView.this, theUrl);
                            } else {
                                setSpiderImageUrl(TWebView.this, null);
                            }
                        } catch (Exception e) {
                            // A result too short to strip throws here; the error is logged and the
                            // message is still answered below.
                            AppLog.logError(e);
                        }
                        // Called inside the callback so that msg is answered only after the script
                        // result has been stored.
                        TWebView.super.requestFocusNodeHref(msg);
                    }
                });
        } else {
            super.requestFocusNodeHref(msg);
        }
    }

    @Override
    public void handleSslError(Object handler, boolean proceed) {
        SslErrorHandler sslErrorHandler = (SslErrorHandler) handler;
        // Answers a handler given out by onReceivedSslError; the Object must be that
        // SslErrorHandler.
        if (proceed) {
            sslErrorHandler.proceed();
        } else {
            sslErrorHandler.cancel();
        }
    }

    @Override
    public void setNoImage(boolean noImage) {
        // True blocks automatic image loading; false restores it.
        getSettings().setLoadsImagesAutomatically(!noImage);
    }

    @Override
    public void setTextZoom(int textZoom) {
        getSettings().setTextZoom(textZoom);
    }

    @Override
    public void setUserAgent(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void setWindow(boolean isWindow) {
        // nothing, but required.
    }

    @Override
    public void restorePage(Bundle bundle) {
        restoreState(bundle);
    }

    /**
     * Static helper that writes the field on the given view and returns the same URL.
     */
    private static String setSpiderImageUrl(TWebView view, String url) {
        view.spiderImageUrl = url;

        return url;
    }

    public static class DefaultWebCoreFactory implements WebCoreFactory {
        /**
         * A non-null callback must be a MixedWebView.CoreCallback, whose view is then marked ready
         * at once with no loading step.
         */
        public void initCore(Context context, WebCoreCallback callback) {
            if (callback != null) {
                MixedWebView.setCoreReady(((MixedWebView.CoreCallback) callback).webView, true);
            }
        }
    }

}
