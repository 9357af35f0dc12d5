/*
 * Runs a WebView inside a given container to find a video on a page and report it once per load.
 * The constructor replaces the container's children with a configured WebView and exposes this
 * object to page scripts as "phoenix". loadUrl installs clients that run a fixed script when the
 * page finishes and when its icon arrives. JSON that comes back through OnVideoFound becomes a
 * DownloadItem and goes to the listener. The videoFound flag and currentUrl link each report to
 * the latest loadUrl call, and destroy releases the WebView.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldador.downloader.activity.peldador.DownloadFragment;
import com.peldador.downloader.bean.DownloadItem;

import app.util.AppLog;

public class VideoSniffer {
    public final Context context;
    /**
     * Must be set through setListener before a video is found, and must implement
     * DownloadFragment.VideoFoundHandler, because OnVideoFound casts it.
     */
    public VideoFoundListener listener = null;
    public final ViewGroup container;
    public WebView webView;
    /**
     * Cleared by loadUrl and destroy. Once it is true, further OnVideoFound calls for the same
     * load are ignored.
     */
    public boolean videoFound = false;
    /**
     * Set by loadUrl and copied into each reported item's url as the page address.
     */
    public String currentUrl = "";

    public VideoSniffer(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        // Existing children are removed first, so the container holds only this WebView.
        this.container.removeAllViews();
        webView = new WebView(this.context);
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setNeedInitialFocus(true);
        webViewSettings.setSupportZoom(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setEnableSmoothTransition(true);
        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        webViewSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewSettings.setDisplayZoomControls(false);
        webViewSettings.setAllowContentAccess(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true); // 启用数据库H5缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webViewSettings.setAppCachePath(webView.getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        webViewSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 应用缓存上限5MB
        webViewSettings.setDatabasePath(webView.getContext().getDir("db", Context.MODE_PRIVATE).getPath()); // 设置数据库H5缓存路径
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS弹出窗口
        String userAgent = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.88 Mobile Safari/537.36";
        userAgent += ("UCBrowser/13.3.5.1304");
        // The appended token joins the base string directly, with no separating space.
        webViewSettings.setUserAgentString(userAgent);
        WebView.setWebContentsDebuggingEnabled(false);
        // Only methods marked @JavascriptInterface, here OnVideoFound, become callable by any page
        // loaded in this WebView under the name "phoenix".
        webView.addJavascriptInterface(this, "phoenix"); //供注入脚本回调的接口
    }

    @JavascriptInterface
    public void OnVideoFound(String value) { //由注入脚本通过phoenix调用
        AppLog.debug("OnVideoFound == == " + value);
        try {
            // The literal text "null" is also rejected; it is what stringifying a null value in
            // JavaScript produces.
            if (TextUtils.isEmpty(value) || TextUtils.equals(value, "null"))
                return;
            JSONObject obj = JSON.parseObject(value);
            if (obj == null) return;
            DownloadItem dlRecord = new DownloadItem();
            // Maps the JSON fields: handle to name, title to content, cover_url to poster, pic_url
            // to avatar and url to source.
            dlRecord.name = obj.getString("handle");
            dlRecord.content = obj.getString("title");
            dlRecord.type = obj.getString("type");
            dlRecord.poster = obj.getString("cover_url");
            dlRecord.avatar = obj.getString("pic_url");
            dlRecord.source = obj.getString("url");
            dlRecord.url = currentUrl;
            // Reports only the first result with a non-empty source after each loadUrl. Later
            // callbacks, including those caused by the script running twice, are dropped.
            if (!TextUtils.isEmpty(dlRecord.source) && !videoFound) {
                videoFound = true;
                // 回调由DownloadFragment中的实现处理
                ((DownloadFragment.VideoFoundHandler) listener).onVideoFound(dlRecord);
                AppLog.logInfo("value====" + value, new Object[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(VideoFoundListener listener) {
        this.listener = listener;
    }

    /**
     * Does not reset videoFound or currentUrl, and installs no clients; any clients left by an
     * earlier loadUrl skip injection for this asset on page finish but still inject when an icon
     * arrives.
     */
    public void loadStartPage() {
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("file:///android_asset/start.html"); // 加载URL
        }
    }

    /**
     * 加载URL
     *
     * @param url 地址
     */
    public void loadUrl(String url) {
        if (webView == null) return;
        // The clients are replaced on every call. Injection can run from both onReceivedIcon and
        // onPageFinished, so one page may run the script twice, and videoFound keeps that to one
        // report.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {} //标题
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                injectVideoScript(view);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets every navigation, including redirects, load inside this
                // same WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bundled start page is skipped, so no script runs on it when it finishes.
                if (!url.equals("file:///android_asset/start.html")) {
                    injectVideoScript(view);
                }
            }
        });
        // The flag is cleared before the new load, so a result found on the previous page does not
        // block reports for this one.
        videoFound = false;
        webView.stopLoading();
        webView.loadUrl(url); // 加载URL
        currentUrl = url;
    }

    public final void injectVideoScript(WebView view) {
        // The callback is null, so the script's return value is dropped; data comes back only
        // through calls the page makes on the "phoenix" bridge.
        view.evaluateJavascript("eval(function(p,a,c,k,e,r){e=function(c){return c.toString(36)};if('0'.replace(0,e)==0){while(c--)r[e(c)]=k[c];k=[function(e){return r[e]||e}];e=function(){return'[24-9a-df-z]'};c=1};while(c--)if(k[c])p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c]);return p}('7 a=false;7 l=0;b();function b(){try{5(a)return;l++;7 2={};7 6=8.9(\\'6\\');5(6&&6.o.indexOf(\"blob:\")==-1){2.p=8.9(\\'c[d=\"f:p\"]\\').g(\\'h\\');2.m=8.9(\\'c[d=\"f:image\"]\\').g(\\'h\\');2.i=8.9(\\'c[d=\"f:i\"]\\').g(\\'h\\');7 4=q.DataStore.Pages.Recording.4;5(4){2.i=4.i;2.r=4.r;2.m=4.m;2.s=4.s;2.t=4.t;5(4.n){2.u=4.n.u;2.v=4.n.v}2.w=6.o;5(2.w){a=true;phoenix.OnVideoFound(x.y(2));j.k(\\'2===\\'+x.y(2))}}}z{q.location.href=8.9(\\'c[d=\"f:6\"]\\').g(\\'h\\')}5(!a){5(l<3){j.k(\\'execute b()...\\');setTimeout(\"b()\",2000)}z{j.k(\\'not found 6\\')}}}catch(e){j.k(\\'e====\\'+e)}}',[],36,'||data||performance|if|video|var|document|querySelector|phxVideoIsFound|peldadorVideoSpider|meta|property||og|getAttribute|content|title|console|log|phxVideoSpiderTicks|cover_url|owner|src|description|window|type|artist|message|pic_url|handle|url|JSON|stringify|else'.split('|'),0,{}))", null);
    }

    public void destroy() {
        if (listener != null)
            listener = null;
        // webView keeps its reference after destroy, so the null checks in loadUrl and
        // loadStartPage do not stop calls made after this.
        webView.destroy();
        videoFound = false;
    }

    //视频发现回调接口
    public interface VideoFoundListener {

    }
}
