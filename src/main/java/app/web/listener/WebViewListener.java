package app.web.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

public interface WebViewListener {

    void onReceivedTitle(String pageTitle);

    void onPageFinished(String currentUrl);

    void onReceivedIcon(Bitmap icon);

    void onFormResubmit(String url);

    void onPageCommitted(BrowserView webBrowserView, String text1, String text2);

    void onPageError(String failingUrl);

    void onProgressChanged(int value);

    void onHistoryChanged();

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    WebResourceResponse shouldInterceptRequest(String url);

    boolean shouldOverrideUrl(String url);

    void onWindowClose(BrowserView webView, Object img);

    boolean shouldOpenInNewTab(String url);

    void onReceivedSslError(Object handler, SslError error);

    void onShowCustomView(View view, Object callback);

    void onShowFileChooser(ValueCallback<?> filePathCallback, String acceptType, WebChromeClient.FileChooserParams fileChooserParams);

    void onHideCustomView();

    void onFullscreenChanged(boolean enable);

    void onLoadStart();

    void onWebViewReady(BrowserView webBrowserView);

    void onSearchRequest(String url);

    void onUrlLoading(String url);
}
