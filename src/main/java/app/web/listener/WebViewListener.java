/*
 * Defines the callbacks through which a browser view reports page events: load start, commit,
 * finish, cancel and errors, progress, title and icon, history updates, downloads, new and closed
 * windows, full-screen custom views, file choosers and SSL errors. Three return values:
 * shouldInterceptRequest may supply a response for a url, and shouldOverrideUrl and
 * doUpdateVisitedHistory return booleans.
 */
package app.web.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

public interface WebViewListener {

    void onPageCommitVisible(String url);

    void onLoadResource(String url);

    void onReceivedIcon(Bitmap icon);

    void onPageFinished(String url);

    void onPageCommitted(BrowserView webBrowserView, String url, String title);

    void onReceivedTitle(String title);

    void onProgressChanged(int value);

    void onHistoryChanged();

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    WebResourceResponse shouldInterceptRequest(String url);

    boolean shouldOverrideUrl(String url);

    void onCreateWindow(BrowserView webView, Object resultMsg);

    boolean doUpdateVisitedHistory(String url);

    void onReceivedSslError(Object handler, SslError error);

    void onShowCustomView(View view, Object callback);

    void onShowFileChooser(ValueCallback<?> filePathCallback, String acceptType, WebChromeClient.FileChooserParams fileChooserParams);

    void onReceivedError();

    void onInitFinished(boolean restored);

    void onHideCustomView();

    void onCloseWindow(BrowserView webView);

    void onPageStarted(String url);

    void onLoadCanceled(String url);
}
