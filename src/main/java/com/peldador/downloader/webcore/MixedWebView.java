/*
 * Presents a stack of page views held in TWebHisList as one BrowserView: most calls go to the
 * current page, and page callbacks come back here to be filtered and passed on to webViewListener.
 * Loading a url or following a tapped link may open a new page view up to a cap, so going back can
 * return to the previous view. Progress is simulated by MessageHandler ticks and completed by real
 * progress, an image load, a stop or an error. Requests pass through shouldInterceptRequest for
 * proxied caching, bundled assets and ad blocking. Pages are created only after the core is
 * attached and the first history update is seen; earlier loads are only recorded.
 */
package com.peldador.downloader.webcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import app.util.AppUtils;
import app.download.DownloadHelper;
import app.webview.AdFilter;
import app.webview.ResourceInfo;
import app.webview.ViewRefreshTask;
import app.adblock.AdBlocker;
import app.settings.AppSettings;
import app.settings.RemoteConfig;
import app.redirect.RedirectRules;
import app.util.AppLog;
import app.util.ResourceCompat;
import app.web.bridge.AssetResourceLoader;
import app.web.bridge.VideoSpiderScripts;
import app.web.model.HistoryItem;
import app.web.model.HitResult;
import app.web.listener.BrowserView;
import app.web.listener.WebCoreCallback;
import app.web.listener.WebCoreFactory;
import app.web.listener.WebViewListener;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.R;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.constant.EJsConstants;
import com.peldador.downloader.utils.CommonUtil;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.utils.FileUploadUtil;
import com.peldador.downloader.utils.UrlUtil;
import com.peldador.downloader.widget.AdBlockToast;
import com.peldador.downloader.widget.SlideLayout;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MixedWebView extends FrameLayout implements BrowserView, WebViewListener, View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Codes MessageHandler dispatches on; any other code is treated as a long-press href reply.
     */
    static final int MESSAGE_PROGRESS_AUTO   = 1001;
    static final int MESSAGE_URL_RELOAD   = 1002;
    static final int MESSAGE_PAGE_RELOAD  = 1003;
    static final int MESSAGE_PROGRESS_COMPLETE = 1004;

    /**
     * Preference key holding the number of ads blocked on the current page; each new load resets
     * it to 0, and onPageFinished shows and resets it.
     */
    private static final String COUNT_KEY = "settings_ad_block_webpage_num";

    /**
     * One thread shared by every instance, so connection disconnects run off the calling thread
     * and in submission order.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Instantiated reflectively by createWebView, so it needs a public constructor taking a
     * Context and must be both a View and a BrowserView.
     */
    public final Class          webViewClass = TWebView.class;
    public final WebCoreFactory factory      = new TWebView.DefaultWebCoreFactory();
    /**
     * Page stack; init always sets it, and most methods below use it without a null check.
     */
    public TWebHisList historyList;

    /**
     * Set by onDestroy; afterwards attachCore, loadUrl for non-script urls and MessageHandler do
     * nothing.
     */
    public boolean destroyed = false;
    /**
     * Coordinates of the current gesture's down event, -1 when none is in progress; the swipe
     * check on up needs both set.
     */
    public int     touchDownY     = -1;
    public int     touchDownX     = -1;
    /**
     * Time of the last up or cancel; shouldOverrideUrl treats a navigation within 1000 ms of it as
     * tap-driven.
     */
    public long    lastTouchTime;
    public String currentUrl    = null;
    public String originUrl     = null; // user original input url

    public String          pageTitle       = null;
    public WebViewListener webViewListener = null;
    public boolean         paused          = false;

    public View    homeView             = null;

    /**
     * Ranges 0 to 100, where 100 means no load in progress; isLoadingPage and completeProgress
     * both read it that way.
     */
    public int     lastProgress      = 0;
    public int     lastTouchX        = 0;
    public int     lastTouchY        = 0;
    /**
     * Set by MessageHandler for each long-press menu: 1 with image entries, 0 otherwise.
     */
    public int     menuType;
    public boolean noImage           = false;
    /**
     * Page settings are kept here so that pages created later get them too.
     */
    public int     textZoom          = 100;
    public String  userAgent         = null;
    /**
     * False from the start of each load until the page reports a history update, download or
     * error; canGoForward, reload and ad blocking all check it.
     */
    public boolean hasNavigated      = false;
    public SlideLayout slideLayout       = null;
    public Bundle  savedState        = null;
    /**
     * True after a history change and false from each touch down; gates the swipe events in
     * dispatchTouchEvent.
     */
    public boolean slideEnabled      = false;
    public boolean keyboardShown     = false;
    /**
     * Lets one downward swipe post its event without slideEnabled; that event clears it and an
     * upward swipe sets it again.
     */
    public boolean swipeReady        = true;
    /**
     * Content passed to loadDataWithBaseURL before the first history update; only the latest call
     * is kept, and doUpdateVisitedHistory replays it.
     */
    public ResourceInfo pendingData       = null;

    /**
     * Fixed once per gesture when a move first exceeds the touch slop: 1 up, 2 down, 3 left, 4
     * right; -1 means the gesture is still a tap.
     */
    public int     gestureDirection  = -1;

    /**
     * Static, so once the first instance attaches, later instances attach synchronously in init
     * instead of waiting on the factory.
     */
    public static boolean sCoreAttached = false;
    /**
     * Set when a non-start page becomes visible; until then onLoadResource does not complete
     * progress.
     */
    public boolean        pageStarted   = false;
    /**
     * When set, it is loaded instead of currentUrl and its title is ignored; loadUrl clears it.
     */
    public String         interceptedUrl = null;
    /**
     * Reset on each load and set by onReceivedIcon; getFavicon returns null until then.
     */
    public boolean        faviconReceived = false;
    /**
     * False until the first history update or a restore; before that, loadUrl only records the url
     * and loadDataWithBaseURL queues its data.
     */
    public boolean        initialLoadDone = false;

    /**
     * Request urls already judged to be ads on this page; cleared on every new load so the memo
     * never outlives a page.
     */
    public final CopyOnWriteArrayList<String> blockedUrls = new CopyOnWriteArrayList<>();
    /**
     * Connections opened by the caching proxy in shouldInterceptRequest, kept so a new load or a
     * stop can disconnect them.
     */
    public final List<HttpURLConnection>      connections = new CopyOnWriteArrayList<>();
    public       int         orientation = -1;
    /**
     * Bound to the main looper, so its messages run on the UI thread whatever thread posts them.
     */
    public final Handler     handler     = new MessageHandler(this, Looper.getMainLooper());
    /**
     * Reused by each onGlobalLayout pass; visibleHeight is the height last given to the page while
     * the keyboard was up.
     */
    public final Rect        visibleFrame = new Rect();
    public       int         visibleHeight = 0;

    public MixedWebView(Context context) {
        super(context);
        init();
    }

    public MixedWebView(Context context, Bundle stateInfo) {
        super(context);
        // An empty or null bundle is ignored, so attachCore starts fresh instead of restoring.
        if (stateInfo != null && stateInfo.size() > 0) {
            savedState = stateInfo;
        }
        init();
    }

    public MixedWebView(Context context, AttributeSet attrs) {
        super(context);
        init();
    }

    public static void setCoreReady(MixedWebView webView, boolean isXWalk) {
        webView.attachCore();
    }

    /**
     * Carries the web view that waits for its core, so the factory can attach the core to it.
     */
    public static class CoreCallback implements WebCoreCallback {
        public final MixedWebView webView;

        public CoreCallback(MixedWebView webView) {
            this.webView = webView;
        }
    }

    /**
     * Cap on stacked page views; once it is reached, loads reuse the current page instead of
     * adding one.
     */
    private int getWebViewMaxCount() {
        if (CommonUtil.isPreInstallVersion()) {
            return 1;
        }

        return 6;
    }

    @Override
    public HistoryItem getHistoryItem(int index) {
        try {

            // An index outside the page list throws inside get and is answered with null.
            if(historyList != null && historyList.getPages().get(index) != null){
                return historyList.getPages().get(index).getHistoryItem(historyList.getPages().get(index).getHistoryIndex());
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void evaluateJavascript(final String script) {
        if(historyList.getCurrentPage() != null) {
            historyList.getCurrentPage().evaluateJavascript(script);
        }
    }

    @Override
    public boolean canGoForward() {
        if(historyList.getCurrentPage() == null){
            return false;
        }

        // Forward stays off until the current load has reached its first history update.
        return hasNavigated && historyList.canGoForward();
    }

    @Override
    public void clearMatches() {
        try {
            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().clearMatches();
            }
        } catch (Exception ex) {
            Log.i("mixedwebview", "web clear match error");
            AppLog.logError(ex);
        }
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        if(historyList.getCurrentPage() != null) {
            return historyList.getCurrentPage().copyBackForwardList();
        }
        return null;
    }

    @Override
    public void onLoadCanceled(String url) {

        try {
            if(webViewListener != null) {
                webViewListener.onLoadCanceled(currentUrl);
            }

            completeProgress();
        }catch (Exception ex){
            Log.i("mixedwebview", "web page cancel error");
            AppLog.logError(ex);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {

            // Each down on a page without a load error disables the slide layout for the gesture,
            // and onHistoryChanged enables it again. The layout is found once by searching the
            // activity.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                if(!hasLoadError()) {
                    slideEnabled = false;

                    if(slideLayout == null) {
                        Activity activity = AppUtils.getActivity(MixedWebView.this);
                        slideLayout = AppUtils.findView(activity, SlideLayout.class);
                    }

                    if(slideLayout != null) {
                        slideLayout.setEnabled(false);
                    }
                }
            }

            // A disabled view forgets the gesture and returns false without passing the event to
            // the pages.
            if (!isEnabled()) {
                touchDownY = -1;
                touchDownX = -1;
                return false;
            }

            // Kept in view coordinates for the menu dialog position and the ad removal script.
            lastTouchX = (int) event.getX();
            lastTouchY = (int) event.getY();

            if(historyList.getCurrentPage() != null) {
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AppLog.logInfo("console, ACTION_DOWN");
                        touchDownY = (int) event.getY();
                        touchDownX = (int) event.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float mDeltaX = event.getX() - touchDownX;
                        float mDeltaY = event.getY() - touchDownY;
                        float absDeltaX = Math.abs(mDeltaX);
                        float absDeltaY = Math.abs(mDeltaY);

                        // Example: slop 16, dx -30 and dy 10 give |dx| > |dy| with dx negative, so
                        // the direction is 3, and later moves keep it.
                        if (gestureDirection == -1) {
                            if (absDeltaX > touchSlop || absDeltaY > touchSlop) {
                                if (absDeltaX > absDeltaY) {
                                    if (mDeltaX > 0) {
                                        gestureDirection = 4;// right
                                    } else {
                                        gestureDirection = 3;
                                    }

                                } else {
                                    if (mDeltaY > 0) {
                                        gestureDirection = 2;// bottom
                                    } else {
                                        gestureDirection = 1;
                                    }
                                }

                            } else {
                                gestureDirection = -1;
                            }
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mDeltaX = event.getX() - touchDownX;
                        mDeltaY = event.getY() - touchDownY;

                        if (touchDownY >= 0 && touchDownX >= 0) {
                            // A vertical swipe needs |dy| - |dx| above the slop, e.g. dy -80, dx
                            // 10 and slop 16 give 70. An upward swipe posts 4016 only when
                            // slideEnabled.
                            if (Math.abs(mDeltaY) - Math.abs(mDeltaX) > touchSlop) {
                                if (event.getY() - touchDownY < touchSlop) {
                                    if (slideEnabled) {
                                        swipeReady = true;
                                        // slid up
                                        EventUtil.post(4016);
                                    }
                                } else {
                                    // slid down
                                    if (slideEnabled || swipeReady) {
                                        // A downward swipe posts 4015 once; after that it needs
                                        // slideEnabled until an upward swipe restores swipeReady.
                                        swipeReady = false;
                                        EventUtil.post(4015);
                                    }
                                }
                            }
                        }

                        // A tap on a finished page, with no direction fixed, runs the spider
                        // script for the current url.
                        if(lastProgress == 100) {
                            if(gestureDirection == -1) {
                                final String script = VideoSpiderScripts.getInstance().getSpiderJs(getUrl());
                                evaluateJavascript(script);
                            }
                        }

                        // Cleared on up and cancel so the next gesture starts from nothing.
                        touchDownY = -1;
                        touchDownX = -1;
                        gestureDirection = -1;
                        lastTouchTime = System.currentTimeMillis();
                        Log.i("mixedwebview","last touch time =" + lastTouchTime);
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            AppLog.logError(e);
        }

        // The event always reaches the pages, even if the tracking above threw.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        try{

            if(url.equals(getUrl())){
                return null;
            }

            // With ad blocking off nothing is intercepted at all, including the proxy, the assets
            // and the listener below.
            if(!AppSettings.isAdBlockEnabled()){
                return null;
            }

            // Requests whose url contains that host are always left to the page.
            if(url.contains("youtube.com")){
                return null;
            }

            // Proxy path: a request carrying the marker query parameter names, in that parameter's
            // encoded value, a resource to serve from the web_cache directory or fetch afresh.
            if(url.contains("QRAHFYhjkjAASC6j") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                try {
                    // Query pairs are split on & and then on =, and only pairs with exactly two
                    // parts are kept, so a value that itself holds an = is skipped. With no match
                    // the loop ends and the empty response below is returned.
                    String[] data = url.substring(url.indexOf("?") + 1).split("&");
                    if (data != null && data.length > 0) {
                        for (String dataItem : data) {
                            String[] dataItems = dataItem.split("=");
                            if (dataItems.length == 2 && "QRAHFYhjkjAASC6j".equals(dataItems[0])) {
                                String resourceUrl = UrlUtil.decode(dataItems[1]);
                                // only a resource of the request's own origin is fetched and served in its place
                                if (!sameOrigin(new URL(url), new URL(resourceUrl))) {
                                    // Breaking out of the loop returns the empty text/plain
                                    // response below, not the page's own request.
                                    break;
                                }
                                byte[] fileData = null;

                                // A request with hjcache=0 deletes any cached copy first and is
                                // not saved afterwards, so it always reaches the network.
                                if (url.contains("hjcache=0")) {
                                    File parent = AppUtils.getCacheDir(new String[]{"web_cache"});
                                    if (!parent.exists()) {
                                        parent.mkdirs();
                                    }

                                    new File(parent, AppUtils.cacheFileName(resourceUrl)).delete();
                                }

                                try {
                                    File cacheFile = AppUtils.getCacheDir(new String[]{"web_cache"});
                                    if (!cacheFile.exists()) {
                                        cacheFile.mkdirs();
                                    }

                                    cacheFile = new File(cacheFile, AppUtils.cacheFileName(resourceUrl));
                                    if (cacheFile.exists()) {
                                        fileData = AppUtils.readBytes(cacheFile);
                                    }
                                } catch (Exception e) {
                                    AppLog.logError(e);
                                }

                                if(fileData == null) {
                                    HttpURLConnection connection = AppUtils.openConnection(resourceUrl);
                                    // Registered before reading, so a load started meanwhile can
                                    // disconnect it.
                                    connections.add(connection);

                                    InputStream inputStream = connection.getInputStream();
                                    // nor one that a redirect took elsewhere
                                    if (!sameOrigin(new URL(url), connection.getURL())) {
                                        // This also ends with the empty response, and the
                                        // connection stays in connections until the next cancel.
                                        break;
                                    }
                                    byte[] responseBytes = AppUtils.readBytes(inputStream);

                                    // save to cache
                                    if (!AppUtils.isEmptyArray(responseBytes) && !url.contains("hjcache=0")) {
                                        // An empty body is neither cached nor an error; it is
                                        // served as an empty stream.
                                        AdFilter.saveWebCache(resourceUrl, responseBytes);
                                    }
                                    // Every proxied response is labelled UTF-8 whatever its type,
                                    // and its mime type comes from the resource url, not from the
                                    // response headers.
                                    return new WebResourceResponse(DownloadHelper.getMimeType(resourceUrl), "UTF-8", new ByteArrayInputStream(responseBytes == null ? "".getBytes() : responseBytes));
                                }
                                else {
                                    return new WebResourceResponse(DownloadHelper.getMimeType(resourceUrl), "UTF-8", new ByteArrayInputStream(fileData == null ? "".getBytes() : fileData));
                                }
                            }
                        }

                        // Reached when no pair matched or an origin check failed.
                        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
                    }
                } catch (Exception e) {
                    // Any failure in the proxy falls through to the asset, listener and ad checks
                    // below.
                    AppLog.logError(e);
                }

            }

            InputStream is = AssetResourceLoader.getInstance().openAsset(url);
            if (is != null) {
                return new WebResourceResponse(AssetResourceLoader.getInstance().getMimeType(url), "UTF-8", is);
            }

            if(webViewListener != null){
                // The listener may answer any request; null leaves it to ad blocking.
                WebResourceResponse webResourceResponse = webViewListener.shouldInterceptRequest(url);
                if(webResourceResponse != null){
                    return webResourceResponse;
                }
            }

            if (!AppSettings.isAdBlockEnabled()) {
                return null;
            }

            try{
                // no ad filtering on the start page or on Google pages
                if ("file:///android_asset/start.html".equals(currentUrl) || (currentUrl != null && currentUrl.contains(".google."))) {
                    // Returns null for these pages, so none of their requests are blocked.
                    return null;
                }

                // Only subrequests after the page's first history update are filtered; before it,
                // every request passes.
                if (!url.equals(currentUrl) && hasNavigated) {
                    if (blockedUrls.contains(url)) {
                        Log.i("mixedwebview", "blocked yet");
                        return AdBlocker.blockRequest();
                    }
                    boolean inAppWhiteList = false;
                    // Whitelist patterns must fully match the page url, not the request url, so a
                    // listed page gets no blocking at all. An invalid pattern throws and is caught
                    // below, which also lets the request through.
                    if(!AppUtils.isEmptyArray(RemoteConfig.getInstance().adBlockWhiteList)) {
                        for (String whiteUrl : RemoteConfig.getInstance().adBlockWhiteList) {
                            if(whiteUrl == null) {
                                continue;
                            }
                            Pattern urlPattern = Pattern.compile(whiteUrl);
                            Matcher matcher = urlPattern.matcher(currentUrl);
                            if (matcher.matches()) {
                                inAppWhiteList = true;
                                break;
                            }
                        }
                    }

                    // A hit is remembered, so repeated requests on this page skip AdFilter.
                    if(!inAppWhiteList && AdFilter.isAdUrl(url)) {
                        Log.i("mixedwebview", "block ad, url=" + url);
                        blockedUrls.add(url);
                        return AdBlocker.blockRequest();
                    }
                    else{
                        return null;
                    }

                } else {
                    Log.i("mixedwebview", "top page, ignore ad block");
                }
            }catch (Exception ex){
                AppLog.logError(ex);
            }
        } catch (Exception ex) {
            Log.i("mixedwebview", "web intercept request error");
            AppLog.logError(ex);
        }

        return null;
    }

    @Override
    public void onLoadResource(String url) {
        try {
            URL urlInfo = new URL(url);
            // An image request after the page became visible completes progress. getPath leaves
            // out the query, so /a.jpg?x=1 counts, while .jpeg or upper-case .JPG does not.
            if(lastProgress != 100 && pageStarted && (urlInfo.getPath().endsWith(".jpg") || urlInfo.getPath().endsWith(".png")
                    || urlInfo.getPath().endsWith(".gif") || urlInfo.getPath().endsWith(".webp"))) {
                handler.sendEmptyMessage(MESSAGE_PROGRESS_COMPLETE);
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public void findAllAsync(String search) {
        try {
            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().findAllAsync(search);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web find all error");
            AppLog.logError(e);
        }
    }

    @Override
    public void findNext(boolean forward) {
        try {
            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().findNext(forward);
            }
        } catch (Exception ex) {
            Log.i("mixedwebview", "web find next error");
            AppLog.logError(ex);
        }
    }

    @Override
    public Bitmap getFavicon() {
        // The icon is only returned after onReceivedIcon for the current load.
        if(historyList.getCurrentPage() != null && faviconReceived) {
            return historyList.getCurrentPage().getFavicon();
        }
        return null;
    }

    @Override
    public int getHistoryCount() {
        if(historyList != null) {
            return historyList.getSize();
        }
        return 0;
    }

    @Override
    public int getHistoryIndex() {
        if(historyList != null) {
            return historyList.getIndex();
        }

        return 0;
    }

    @Override
    public HitResult getHitResult() {
        if(historyList.getCurrentPage() != null) {
            return historyList.getCurrentPage().getHitResult();
        }
        return null;
    }

    public int getLastProgress() {
        return lastProgress;
    }

    public int getLastTouchX() {
        return lastTouchX;
    }

    public int getLastTouchY() {
        return lastTouchY;
    }

    public String getOriginUrl(){
        return originUrl;
    }

    @Override
    public WebSettings getSettings() {
        if(historyList.getCurrentPage() != null) {
            return historyList.getCurrentPage().getSettings();
        }

        return null;
    }

    @Override
    public String getTitle() {
        return pageTitle;
    }

    @Override
    public String getUrl() {
        String url = currentUrl;
        if (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    public BrowserView createWebView() {
        // Returns null if the reflective construction fails, and callers then skip adding a page.
        BrowserView mixWebView = null;

        try {
            Constructor ctor = webViewClass.getConstructor(new Class[]{Context.class});
            mixWebView = (BrowserView) ctor.newInstance(new Object[]{this.getContext()});
            mixWebView.setWebViewListener(this);
            ((View)mixWebView).setBackgroundColor(ResourceCompat.getColor(R.color.PrimaryWhite));
            ((View)mixWebView).setOnLongClickListener(this);
        } catch (Exception ex) {
            AppLog.logError(ex);
            mixWebView = null;
        }

        if(mixWebView != null) {
            // Each new page gets the stored agent, but only when it is non-empty, plus the image
            // and zoom settings.
            if(!TextUtils.isEmpty(userAgent)) {
                mixWebView.setUserAgent(userAgent);
            }

            mixWebView.setNoImage(noImage);
            mixWebView.setTextZoom(textZoom);
            mixWebView.setWebViewListener(this);
        }


        return mixWebView;
    }

    public final void completeProgress() {
        // Runs once per load: at 100 it returns at once, so the listener sees a single finish.
        // Removing the ticks stops MessageHandler from rescheduling them.
        if(lastProgress < 100) {
            lastProgress = 100;
            handler.removeMessages(MESSAGE_PROGRESS_AUTO);

            if (webViewListener != null) {
                webViewListener.onProgressChanged(lastProgress);
                webViewListener.onPageFinished(currentUrl);
            }
        }
    }

    public final void init() {
        touchDownY = -1;
        touchDownX = -1;
        // Created before any core attach, since attachCore adds the first page to it.
        historyList = new TWebHisList(this);

        if(homeView == null) {
            homeView = View.inflate(getContext(), R.layout.fragment_browser_home, null);
            // The refresh button on the home or error view reloads the page.
            homeView.findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
        }

        // Only the first attach goes through the factory, with a callback carrying this view;
        // after that attachCore runs at once.
        if (!sCoreAttached) {
            WebCoreFactory factory = this.factory;
            Context context = this.getContext();
            WebCoreCallback listener = new CoreCallback(this);
            ((TWebView.DefaultWebCoreFactory)factory).initCore(context, listener);
        }
        else {
            attachCore();
        }
    }

    public final void attachCore() {
        if(destroyed) {
            return;
        }

        sCoreAttached = true;
        // Progress 100 marks the view idle, so the first loadUrl is not treated as interrupting a
        // load.
        lastProgress = 100;
        Log.i("mixedwebview", "attachCore and load home url");
        // A saved state rebuilds the page stack; otherwise a first page shows the start page.
        if(savedState != null){
            restorePage(savedState);
        }
        else{
            BrowserView webview = createWebView();
            if(webview != null) {
                final String startUrl = "file:///android_asset/start.html";
                webview.loadUrl(startUrl);
                historyList.addPage(webview);
            }

            if (!TextUtils.isEmpty(currentUrl)) {
                // Before the first history update this only records currentUrl, and
                // doUpdateVisitedHistory loads it when that update arrives.
                loadUrl(currentUrl);
            }
            else {
                currentUrl = "file:///android_asset/start.html";
            }

            handler.post(new ViewRefreshTask(this));
        }
    }

    public boolean isLoadingPage() {
        // The start page never counts as loading, even at progress 0.
        return lastProgress < 100 && !TextUtils.isEmpty(currentUrl) && !"file:///android_asset/start.html".equals(currentUrl);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Before the first history update only the latest data is kept for replay; after it, every
        // call stacks a new page with no cap check.
        if(!initialLoadDone) {
            pendingData = new ResourceInfo(baseUrl, data, mimeType, encoding, historyUrl);
        }
        else {
            BrowserView webview = createWebView();
            if (webview != null) {
                currentUrl = baseUrl;
                webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
                historyList.addPage(webview);
                EventUtil.post(4001);
            }
        }
    }

    @Override
    public void loadUrl(String pageUrl) {
        if(pageUrl == null){
            return;
        }

        try {
            // Script urls run in the current page without touching load state, and they are
            // checked before destroyed.
            if(pageUrl.startsWith("javascript")){
                if(historyList.getCurrentPage() != null) {
                    historyList.getCurrentPage().loadUrl(pageUrl);
                }
                return;
            }

            if (destroyed) {
                return;
            }

            // Disconnects the proxy fetches of the page being left.
            cancelPendingConnections();

            currentUrl = pageUrl;
            originUrl =  pageUrl;
            // try stop loading firstly
            if(isLoadingPage()) {
                stopLoading();
                handler.removeMessages(MESSAGE_URL_RELOAD);
                handler.removeMessages(MESSAGE_PAGE_RELOAD);
                handler.removeMessages(MESSAGE_PROGRESS_COMPLETE);
                handler.sendEmptyMessageDelayed(MESSAGE_URL_RELOAD, 100);
                return;
            }

            // A new page starts with zero blocked ads and an empty memo.
            SPUtils.put(COUNT_KEY, 0);
            blockedUrls.clear();
            Log.i("mixedwebview", "start load url=" + pageUrl);

            // Pages are created only after the core is attached and the first history update is
            // seen; until then the url waits in currentUrl.
            if(sCoreAttached && initialLoadDone) {
                prepareUrl(pageUrl);
                interceptedUrl = null;

                if (interceptedUrl != null) {
                    Log.i("mixedwebview", currentUrl + " intercepted");
                }

                // Below the cap a new page is stacked and the old one stays for back; at the cap
                // the current page loads the url in place.
                if(historyList.getPages().size() < getWebViewMaxCount()){
                    BrowserView webview = createWebView();
                    if(webview != null) {
                        webview.loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                        historyList.addPage(webview);
                    }
                }
                else{
                    historyList.getCurrentPage().loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                }
            }

            // Flags are reset for the new load, and the page's callbacks set them again.
            pageStarted = false;

            hasNavigated = false;
            faviconReceived = false;
            startProgress();

            setHomeVisible(false);

            AnalyticsUtil.visitWebsiteEvent(UrlUtil.getHost(pageUrl));
        } catch (Exception e) {
            Log.i("mixedwebview", "web load url error");
            AppLog.logError(e);
        }
    }

    public final void startProgress() {
        // Restarts progress at 0; after 200 ms ticks begin unless real progress has already passed
        // 90. Removing first keeps a single tick chain.
        lastProgress      = 0;

        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (lastProgress < 90) {
                    handler.removeMessages(MESSAGE_PROGRESS_AUTO);
                    handler.sendEmptyMessage(MESSAGE_PROGRESS_AUTO);
                }
            }
        }, 10 * 20);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void applyPageStyle() {
        // Called from doUpdateVisitedHistory and onPageFinished, so it runs again on every history
        // update and on each finish of a page other than the start page.
        AppSettings.setNightMode(getContext(), AppSettings.isNightMode());

        if(historyList.getCurrentPage() != null) {
            ((View) historyList.getCurrentPage()).setBackgroundColor(ResourceCompat.getColor(R.color.PrimaryWhite));
        }

        // hide the login banner
        if(historyList.getCurrentPage() != null) {
            historyList.getCurrentPage().evaluateJavascript("(function(){document.querySelector('#login_top_banner').style.display='none'})();");
        }

        if(homeView != null) {
            homeView.findViewById(R.id.layout_start).setBackgroundColor(ResourceCompat.getColor(R.color.PrimaryWhite));
        }
    }

    @Override
    public void onDestroy() {
        // Connections are closed first, then the pages, then the flag that makes attachCore,
        // loadUrl and MessageHandler ignore later calls.
        cancelPendingConnections();
        if(historyList != null) {
            historyList.clear();
        }
        destroyed = true;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Log.i("mixedwebview", "onDownloadStart");
            // A download ends the load.
            completeProgress();
            hasNavigated = true;

            // A page with no history entries, such as one stacked just to follow the link, is
            // dropped, and currentUrl falls back to the page now on top. Without a current page
            // the call throws and is logged.
            if(historyList.getCurrentPage().getHistoryCount() == 0) {
                historyList.removePage(historyList.getCurrentPage());
                currentUrl = historyList.getCurrentPage().getUrl();
            }

            if(webViewListener != null) {
                webViewListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web download start error");
            AppLog.logError(e);
        }
    }

    @Override
    public final void onInitFinished(boolean restored) {
        if (webViewListener != null) {
            webViewListener.onInitFinished(restored);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Skipped while paused or while the activity is finishing.
        if(paused || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())){
            return;
        }

        getWindowVisibleDisplayFrame(visibleFrame);
        // The frame is still measured, but the start page is never resized.
        if("file:///android_asset/start.html".equals(currentUrl)){
            return;
        }

        if(historyList.getCurrentPage() == null || getHeight() == 0) {
            return;
        }

        View webView = (View)historyList.getCurrentPage();
        if(webView.getLayoutParams() == null){
            return;
        }

        // orientation is -1 until the first configuration change; while the resources report a
        // different orientation than the one last recorded, layouts are skipped.
        if(orientation != -1 && getContext().getResources().getConfiguration().orientation != orientation) {
            return;
        }

        // Example: screen height 2000 and visible bottom 1200 give 800, above 400, so the page is
        // shrunk to the visible bottom in full screen or to the frame height otherwise.
        int heightDiff = Math.abs(AppUtils.getScreenHeight() - visibleFrame.bottom);
        if (heightDiff > (AppUtils.getScreenHeight() / 5)) { // more than a fifth of the screen hidden: keyboard showing
            visibleHeight = AppSettings.isFullScreen() ? visibleFrame.bottom : visibleFrame.height();

            if(visibleHeight != webView.getLayoutParams().height) {
                webView.getLayoutParams().height = visibleHeight;
                webView.requestLayout();
            }

            keyboardShown = true;
        } else {
            // -1 is MATCH_PARENT, which restores full height once the keyboard is gone.
            if(-1 != webView.getLayoutParams().height) {
                webView.getLayoutParams().height = -1;
                webView.requestLayout();
            }

            // Re-runs the slide layout check that was skipped while the keyboard showed.
            if(keyboardShown){
                keyboardShown = false;
                onHistoryChanged();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            // Asks the page for the pressed node's href, and the reply goes to MessageHandler's
            // default branch to build the menu. On the two named hosts it always asks, and the
            // menu may then be empty and not shown. A null currentUrl throws and is logged.
            if (AdFilter.isRedirectLink(getHitResult()) || AdFilter.isExternalLaunch(getHitResult()) ||
                    new URL(currentUrl).getHost().contains("facebook.com") || new URL(currentUrl).getHost().contains("instagram.com")) {
                requestFocusNodeHref(handler.obtainMessage());
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }

        // Not consumed, so the long click continues to the view's default handling.
        return false;
    }

    @Override
    public void onPause() {
        try {
            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().onPause();
            }
            // onGlobalLayout checks this flag.
            paused = true;
        } catch (Exception ex) {
            Log.i("mixedwebview", "web on pause error");
            AppLog.logError(ex);
        }
    }

    @Override
    public void onResume() {
        try {
            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().onResume();
            }

            paused = false;
        } catch (Exception ex) {
            Log.i("mixedwebview", "web on resume error");
            AppLog.logError(ex);
        }
    }

    @Override
    public void reload() {
        try {
            cancelPendingConnections();

            // The same stop-and-retry as loadUrl, through MESSAGE_PAGE_RELOAD.
            if(isLoadingPage()) {
                stopLoading();
                handler.removeMessages(MESSAGE_URL_RELOAD);
                handler.removeMessages(MESSAGE_PAGE_RELOAD);
                handler.removeMessages(MESSAGE_PROGRESS_COMPLETE);
                handler.sendEmptyMessageDelayed(MESSAGE_PAGE_RELOAD, 100);
                return;
            }

            pageStarted = false;
            if(historyList.getCurrentPage() != null) {
                // After a history update on a real page, the page reloads itself; before one, e.g.
                // after a load that never committed, currentUrl is loaded again.
                if (hasNavigated && !"file:///android_asset/start.html".equals(historyList.getCurrentPage().getUrl())) {
                    Log.i("mixedwebview", "not updated, start reload, url=" + historyList.getCurrentPage().getUrl());
                    historyList.getCurrentPage().reload();
                } else {
                    Log.i("mixedwebview", "updated, start reload, url=" + currentUrl);
                    historyList.getCurrentPage().loadUrl(currentUrl);
                }
            }

            setHomeVisible(false);
            startProgress();
        } catch (Exception ex) {
            Log.i("mixedwebview", "web reload error");
            AppLog.logError(ex);
        }
    }

    @Override
    public void requestFocusNodeHref(Message message) {
        if(historyList.getCurrentPage() != null) {
            historyList.getCurrentPage().requestFocusNodeHref(message);
        }
    }

    @Override
    public void setFindListener(WebView.FindListener find) {
        if(historyList.getCurrentPage() == null){
            return;
        }
        historyList.getCurrentPage().setFindListener(find);
    }

    @Override
    public void setNoImage(boolean isNoImage) {
        noImage = isNoImage;

        // Stored for later pages and applied to every page already in the stack.
        if(!AppUtils.isEmpty(historyList.getPages())) {
            for(BrowserView page : historyList.getPages()){
                page.setNoImage(noImage);
            }
        }
    }

    public void setSlideEnable(boolean slideEnable) {
        if(slideLayout != null) {
            slideLayout.setEnabled(slideEnable);
        }
    }

    @Override
    public void setTextZoom(int textZoom) {
        this.textZoom = textZoom;
        if(!AppUtils.isEmpty(historyList.getPages())) {
            for(BrowserView page : historyList.getPages()){
                page.setTextZoom(this.textZoom);
            }
        }
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        if(!AppUtils.isEmpty(historyList.getPages())) {
            for(BrowserView page : historyList.getPages()){
                page.setUserAgent(this.userAgent);
            }
        }
    }

    @Override
    public final void setWebViewListener(WebViewListener listener) {
        this.webViewListener = listener;
    }

    @Override
    public void setWindow(boolean isPrivate) {
        if(historyList.getCurrentPage() != null) {
            historyList.getCurrentPage().setWindow(isPrivate);
        }
    }

    @Override
    public void stopLoading() {
        try {

            cancelPendingConnections();

            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().stopLoading();

                // A page stacked for a load that never reached history is dropped when another
                // page remains, and currentUrl falls back to that page.
                if(historyList.getCurrentPage().getHistoryCount() == 0) {
                    if(historyList.getPages().size() > 1) {
                        historyList.removePage(historyList.getCurrentPage());
                        currentUrl = historyList.getCurrentPage().getUrl();
                    }
                }
            }

            // Setting 0 makes completeProgress run inside onLoadCanceled, so every stop reports
            // progress 100 and a page finish to the listener.
            lastProgress      = 0;
            onLoadCanceled(currentUrl);
        } catch (Exception ex) {
            Log.i("mixedwebview", "web stop loading error");
            AppLog.logError(ex);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        try {
            // ignore start page
            if("proj://home".equals(title) || "file:///android_asset/start.html".equals(currentUrl) || "file:///android_asset/start.html".equals(historyList.getCurrentPage().getUrl())){
                // The start page clears the title.
                pageTitle = "";
                return;
            }

            // A null title throws here and is logged.
            if(title.startsWith("data:")){
                return;
            }

            // ignore the title while the current page is the intercepted page
            if (interceptedUrl != null && interceptedUrl.equals(historyList.getCurrentPage().getUrl())) {
                Log.i("mixedwebview", "ignore intercepted title");
                return;
            }

            // currentUrl is synced from the page except while the page shows the start page.
            pageTitle = title;
            if(!"file:///android_asset/start.html".equals(historyList.getCurrentPage().getUrl())) {
                currentUrl = historyList.getCurrentPage().getUrl();
            }

            Log.i("mixedwebview", "onReceivedTitle title=" + pageTitle + ", url=" + currentUrl);

            if(webViewListener != null) {
                webViewListener.onReceivedTitle(title);
            }

            // The title is passed on twice: on its own and inside a commit with the url.
            if(webViewListener != null) {
                webViewListener.onPageCommitted(this, currentUrl, pageTitle);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web receive title error");
            AppLog.logError(e);
        }
    }

    @Override
    public void clearFormData(Context context) {
        try {
            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().clearFormData(context);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear form data error");
            AppLog.logError(e);
        }
    }

    @Override
    public void onPageStarted(String url) {
        try {
            // Start page loads are never reported.
            if("file:///android_asset/start.html".equals(url)){
                return;
            }

            if (webViewListener != null) {
                webViewListener.onPageStarted(url);
            }

        } catch (Exception ex) {
            Log.i("mixedwebview", "web page start error");
            AppLog.logError(ex);
        }
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
        try {
            // Set before the filter below, so it is true even when the start page sends the icon.
            faviconReceived = true;
            if("proj://home".equals(historyList.getCurrentPage().getTitle()) || "file:///android_asset/start.html".equals(currentUrl) || "file:///android_asset/start.html".equals(historyList.getCurrentPage().getUrl())){
                return;
            }

            if (webViewListener != null) {
                webViewListener.onReceivedIcon(icon);
            }

            if(webViewListener != null) {
                // Also sent as a commit carrying the current url and title.
                webViewListener.onPageCommitted(this, currentUrl, pageTitle);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web receive icon error");
            AppLog.logError(e);
        }
    }

    @Override
    public void clearHistory() {
        try {
            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().clearHistory();
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear cache error");
            AppLog.logError(e);
        }
    }

    @Override
    public boolean hasLoadError() {

        if( historyList.getCurrentPage() != null) {
            return historyList.getCurrentPage().hasLoadError();
        }

        return false;
    }

    @Override
    public void onPageFinished(String url) {
        try {
            if ("file:///android_asset/start.html".equals(url)) {
                return;
            }

            if (webViewListener != null) {
                webViewListener.onPageFinished(url);
            }

            // The blocked-ad count is shown once and then reset, whether or not tips let the toast
            // show.
            int count = SPUtils.getInt(COUNT_KEY, 0);
            if (count > 0) {
                if (AppSettings.isAdBlockTipsEnabled()) {
                    AdBlockToast.showToast(getContext(), count);
                }

                SPUtils.put(COUNT_KEY, 0);
            }

            applyPageStyle();

        } catch (Exception ex) {
            Log.i("mixedwebview", "web page finish error");
            AppLog.logError(ex);
        }
    }

    public void clearAllData() {
        // Only the current page is cleared; the other pages in the stack keep their data.
        if(historyList.getCurrentPage() != null) {
            historyList.getCurrentPage().clearPasswords(getContext());
            historyList.getCurrentPage().clearPasswords(getContext());
            historyList.getCurrentPage().clearFormData(getContext());
            historyList.getCurrentPage().clearHistory();
        }
    }

    @Override
    public boolean doUpdateVisitedHistory(String url){
        try {
            // The first update marks the view ready and runs the deferred load: queued data first,
            // otherwise currentUrl unless it is empty or the start page. The flag is set before
            // the replay, so loadDataWithBaseURL takes its page-creating branch instead of
            // queueing again.
            if(!initialLoadDone) {
                initialLoadDone = true;
                if(pendingData != null) {
                    loadDataWithBaseURL(pendingData.type, pendingData.url, pendingData.title, pendingData.mimeType, pendingData.referer);
                    pendingData = null;
                }
                else if(!TextUtils.isEmpty(currentUrl) && !"file:///android_asset/start.html".equals(currentUrl)) {
                    if(historyList.getPages().size() < getWebViewMaxCount()){
                        BrowserView webview = createWebView();
                        if(webview != null){
                            webview.loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                            historyList.addPage(webview);
                        }
                    }
                    else {
                        historyList.getCurrentPage().loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                    }

                    startProgress();
                }
            }

            hasNavigated = true;
            if (url != null && url.startsWith("http") && !url.equals(currentUrl) && !url.equals(interceptedUrl)) {
                currentUrl = url;
            }

            applyPageStyle();

            if(webViewListener != null) {
                webViewListener.doUpdateVisitedHistory(url);
            }
            // False only when something above threw.
            return true;
        }catch (Exception e){
            Log.i("mixedwebview", "update history error");
            AppLog.logError(e);
        }
        return false;
    }

    @Override
    public void onShowFileChooser(ValueCallback<?> uploads, String acceptType, WebChromeClient.FileChooserParams fileChooserParams) {
        try {

            // The context must be an Activity; otherwise the cast throws and the listener is not
            // told.
            FileUploadUtil.openFileChooser((Activity) getContext(), uploads, acceptType, fileChooserParams);

            if(webViewListener != null) {
                webViewListener.onShowFileChooser(uploads, acceptType, fileChooserParams);
            }
        } catch (Exception ex) {
            Log.i("mixedwebview", "web show file chooser error");
            AppLog.logError(ex);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url){
        try {

                // start page, no redirect
                if("file:///android_asset/start.html".equals(url)){
                    return false;
                }

                // The listener can claim any url first.
                if((webViewListener != null && webViewListener.shouldOverrideUrl(url))){
                    return true;
                }

                Uri uri = Uri.parse(url);
                String protocol = uri.getScheme();
                // A url with no scheme is treated as web, and startsWith also admits schemes such
                // as https.
                if (protocol == null || protocol.startsWith("http") || protocol.startsWith("file") || protocol.startsWith("content")) {
                    if(url.startsWith("https://play.google.com/store/apps/")){
                        String marketUrl = url.replaceAll("https://play.google.com/store/apps/", "market://");

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                            intent.setPackage("com.android.vending");
                            getContext().startActivity(intent);
                            completeProgress();

                            HistoryItem historyItem = getHistoryItem(getHistoryIndex());
                            if (historyItem != null && "file:///android_asset/start.html".equals(historyItem.url)) {
                                EventUtil.post(5001);
                            }

                            return true;
                        } catch (Exception ex) {
                            AppLog.logError(ex);
                        }
                    }
                    // Any other web url starts a new load, so load state, ad count and memo are
                    // reset here.
                    pageStarted = false;
                    hasNavigated = false;
                    currentUrl = url;
                    startProgress();

                    SPUtils.put(COUNT_KEY, 0);
                    blockedUrls.clear();
                    Log.i("mixedwebview", "last1 touch time =" + lastTouchTime);
                    HitResult hitResult = getHitResult();
                    Log.i("mixedwebview", "last touch type=" + hitResult.type);
                    // Only hit result types 1, 6, 7 or 8 count as a link press.
                    boolean canHit = hitResult.type == 1 || hitResult.type == 8 || hitResult.type == 7 || hitResult.type == 6;
                    // A navigation within 1000 ms of the last touch-up opens on a new page when
                    // below the cap, and clearing lastTouchTime makes a following redirect load in
                    // place. Example: touch-up at t and override at t+300 give a new page, while a
                    // redirect at t+350 stays in that page.
                    if (canHit && System.currentTimeMillis() - lastTouchTime < 1000) {
                        lastTouchTime = 0;

                        if (historyList.getPages().size() < getWebViewMaxCount()) {
                            BrowserView webview = createWebView();
                            if (webview != null) {
                                webview.loadUrl(currentUrl);
                                historyList.addPage(webview);

                                return true;
                            }
                            else {
                                Log.i("mixedwebview", "exceed max multi webview count, load by self");
                                // Creation failed, so the page loads the url itself.
                                return false;
                            }
                        }
                    }

                    // false lets the page load the url itself.
                    return false;
                } else {
                    PackageManager mPacketManager = getContext().getPackageManager();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // as any browser does: a page may only open what other apps offer to links
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector keeps the url from naming its target
                    // directly.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    List<ResolveInfo> resolves = mPacketManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    // The page will not load this url, so progress is finished first.
                    completeProgress();
                    if (resolves != null && resolves.size() > 0) {
                        // With several handlers the system is left to choose; with exactly one, a
                        // dialog names the app and launches it on OK.
                        if (resolves.size() > 1) {
                            getContext().startActivity(intent);
                            return true;
                        }

                        try {
                            new CustomDialog.Builder(getContext())
                                    .setMessage(ResourceCompat.getString(R.string.wb_leave_app) + ": "
                                            + resolves.get(0).activityInfo.applicationInfo.loadLabel(getContext().getPackageManager()))
                                    .setPositiveButton(R.string.wb_ok, new CustomDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClick(CustomDialog customDialog) {
                                            customDialog.dismiss();
                                            try {
                                                getContext().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.wb_cancel, new CustomDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClick(CustomDialog customDialog) {
                                            customDialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        } catch (Exception e) {
                            AppLog.logError(e);
                        }

                        return true;
                    }

                    if (!TextUtils.isEmpty(intent.getPackage())) {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
                        return true;
                    }

                    // On a file page the page may try the url itself; elsewhere the unknown scheme
                    // is swallowed.
                    if(getUrl().startsWith("file")){
                        return false;
                    }
                    Log.i("mixedwebview", "scheme error");

                    return true;
                }

        }catch (Exception ex){
            Log.i("mixedwebview", "web override url error");
            AppLog.logError(ex);
        }
        // After any exception, such as an unparseable intent url, the page loads the url itself.
        return false;
    }

    /** True when both urls have the same scheme, host and port. */
    static boolean sameOrigin(URL first, URL second) {
        // Compares the authority text as written, so a.com and a.com:443 differ, and so do urls
        // with and without user info.
        return first.getProtocol().equals(second.getProtocol()) && TextUtils.equals(first.getAuthority(), second.getAuthority());
    }

    public final String prepareUrl (String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return null;
            }

            String path = uri.getPath();
            if (path != null && TextUtils.isEmpty(uri.getQuery())) {
                if (path.trim().equals("") || path.trim().equals("/")) {
                    if (uri.getHost() == null) {
                        return null;
                    }

                    String scheme = uri.getScheme();
                    if (!TextUtils.isEmpty(scheme)) {
                        scheme += "://";
                    }

                    File cacheInfo = new File(RedirectRules.CACHE_FILE);
                    if (cacheInfo.exists() && cacheInfo.length() > 0) {
                        return null;
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logError(ex);
        }

        return null;
    }

    @Override
    public void onCreateWindow(BrowserView view, Object obj) {
        // A new page opens only when one already exists, and the listener is told either way.
        if(historyList != null && historyList.getCurrentPage() != null) {
            historyList.openWindow(createWebView(), obj);
        }

        if (webViewListener != null) {
            webViewListener.onCreateWindow(view, obj);
        }
    }

    @Override
    public void handleSslError(Object handler, boolean proceed) {

        try {
            if(historyList.getCurrentPage() != null){
                historyList.getCurrentPage().handleSslError(handler, proceed);
            }

            // A refused certificate means the page will not load, so progress is finished.
            if(!proceed){
                completeProgress();
            }

        }catch (Exception e ){
            Log.i("mixedwebview", "handle ssl error");
            AppLog.logError(e);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Real progress of 100 completes progress 1 s later, and any other value cancels that,
        // e.g. 100 and then 40 on a redirect. Intermediate values never change lastProgress; the
        // ticks drive it.
        if(newProgress == 100 && lastProgress != 100) {
            handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS_COMPLETE, 1* 1000);
        }
        else {
            handler.removeMessages(MESSAGE_PROGRESS_COMPLETE);
        }
    }

    @Override
    public void onPageCommitVisible(String url) {
        if (!"file:///android_asset/start.html".equals(url)) {
            // Lets onLoadResource finish progress on image loads from now on.
            pageStarted = true;
            if (webViewListener != null) {
                webViewListener.onPageCommitVisible(url);
            }
        }
    }

    @Override
    public void onHistoryChanged() {
        if(historyList.getCurrentPage() == null) {
            return;
        }

        // Marks the page as settled for the swipe events in dispatchTouchEvent.
        slideEnabled = true;

        if(!"file:///android_asset/start.html".equals(currentUrl)) {

            if(slideLayout == null) {
                Activity activity = AppUtils.getActivity(MixedWebView.this);
                slideLayout = AppUtils.findView(activity, SlideLayout.class);
            }

            // The slide layout is enabled only with the keyboard hidden and the page unable to
            // scroll horizontally either way, so horizontally scrolling pages keep it off.
            if(!keyboardShown && !ViewCompat.canScrollHorizontally((View) historyList.getCurrentPage(), 1) && !ViewCompat.canScrollHorizontally((View) historyList.getCurrentPage(), -1)) {
                if(slideLayout != null) {
                    slideLayout.setEnabled(true);
                    slideLayout.setCanGoBack(true);
                    slideLayout.setCanGoForward(canGoForward());
                }
            }
        }

        if(webViewListener != null) {
            webViewListener.onHistoryChanged();
        }
    }

    @Override
    public void onReceivedError() {
        try {
            Log.i("mixedwebview", "web receive error");
            // Set so that reload lets the failed page reload itself.
            hasNavigated = true;

            if(webViewListener != null) {
                webViewListener.onReceivedError();
            }

            // The error script and the home view with its refresh button appear 100 ms later,
            // while the failed page is hidden at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(EJsConstants.ERROR_JS_SRC);
                    setHomeVisible(true);
                }
            }, 100);

            if (historyList.getCurrentPage() != null) {
                ((View) historyList.getCurrentPage()).setVisibility(GONE);
            }

            completeProgress();
            onHistoryChanged();
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public void onShowCustomView(View view, Object callback) {
        try {
            if (webViewListener != null) {
                webViewListener.onShowCustomView(view, callback);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web show custom view error");
            AppLog.logError(e);
        }
    }

    @Override
    public void onHideCustomView() {
        try{
            if (webViewListener != null) {
                webViewListener.onHideCustomView();
            }
        }catch (Exception e){
            Log.i("mixedwebview", "web hide custom view error");
            AppLog.logError(e);
        }
    }

    @Override
    public void onReceivedSslError(Object handler, SslError sslError) {
        try{
            if (webViewListener != null) {
                webViewListener.onReceivedSslError(handler, sslError);
            }
        }catch (Exception e){
            Log.i("mixedwebview", "web receive ssl error failed");
            AppLog.logError(e);
        }
    }

    @Override
    public void sendNewWindow(BrowserView browserView, Object param) {

    }

    @Override
    public void onPageCommitted(BrowserView browserView, String url, String title) {

    }

    @Override
    public void clearCookies(Context context) {
        try {
            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().clearCookies(context);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear cookie error");
            AppLog.logError(e);
        }
    }

    @Override
    public void clearPasswords(Context context) {
        try {
            if(historyList.getCurrentPage() != null) {
                historyList.getCurrentPage().clearPasswords(context);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear password error");
            AppLog.logError(e);
        }
    }

    @Override
    public void onCloseWindow(BrowserView browserView) {
        if(historyList != null){
            historyList.removePage(browserView);
        }

        if(webViewListener != null) {
            webViewListener.onCloseWindow(browserView);
        }
    }

    public final void setHomeVisible(boolean visible) {
        if (visible) {
            // Added only once; the parent check keeps a second addView from throwing.
            if (homeView.getParent() == null) {

                addView(homeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            if (historyList.getCurrentPage() != null) {
                ((View)historyList.getCurrentPage()).setVisibility(GONE);
            }
        }
        else {
            if (homeView.getParent() != null) {
                removeView(homeView);
            }

            if (historyList.getCurrentPage() != null) {
                ((View)historyList.getCurrentPage()).setVisibility(VISIBLE);
            }
        }
    }

    public final void cancelPendingConnections() {
        // Disconnects run on EXECUTOR, not on the caller's thread, and the copy-on-write list lets
        // the loop read a snapshot while new connections are added.
        if(connections.size() > 0) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    for (HttpURLConnection connection : connections) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    connections.clear();
                }
            });
        }
    }

    @Override
    public void restorePage(Bundle stateInfo) {
        try {
            if(historyList != null){
                // A non-empty state rebuilds the stack, syncs url and title and restarts progress.
                // initialLoadDone is set on the next main-loop turn, so loads in between are still
                // deferred. An empty state changes nothing.
                if(stateInfo != null && stateInfo.size() > 0) {
                    historyList.restoreState(stateInfo);
                    currentUrl = historyList.getCurrentPage().getUrl();
                    pageTitle = historyList.getCurrentPage().getTitle();
                    lastProgress = 0;
                    startProgress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onInitFinished(true);
                            initialLoadDone = true;
                        }
                    });
                }
                return;
            }
        }
        catch (Exception ex) {
            if (4 >= AppLog.logLevel) {
                AppLog.logMessage("mixedwebview" + ex);
            }
        }

        // Reached when there is no page list or restoring threw, and the state is kept in
        // savedState.
        savedState = stateInfo;
    }
}
