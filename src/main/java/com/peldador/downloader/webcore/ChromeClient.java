/*
 * Forwards WebView chrome events (window open and close, progress, title, icon, full-screen views
 * and file choosers) to the owning TWebView's listener, doing nothing when no listener is set, and
 * logs console messages. Geolocation prompts start a runtime location permission request whose
 * PermissionCallback either refuses the origin or shows a confirmation dialog. The public dialog
 * field holds that open dialog, so only one shows at a time, and the Allow and Deny listeners
 * reset it to null when it closes.
 */
package com.peldador.downloader.webcore;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util.AppUtils;

import app.util.AppLog;

import com.peldador.downloader.utils.PermissionUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;

public class ChromeClient extends WebChromeClient {

    /**
     * The listener is read on every event rather than cached, so a listener set after construction
     * still receives events.
     */
    final TWebView webView;

    /**
     * Currently shown geolocation dialog, or null; PermissionCallback checks it before showing
     * another.
     */
    public CustomDialog dialog = null;

    public ChromeClient(TWebView webView) {
        super();

        this.webView = webView;
    }

    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
        if (this.webView.listener != null) {
            this.webView.listener.onCloseWindow(this.webView);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        AppLog.logInfo("console msg=" + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (this.webView.listener != null) {
            this.webView.listener.onCreateWindow(this.webView, resultMsg);
        }

        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(
            String origin,
            GeolocationPermissions.Callback callback
    ) {
        // The view's context is cast to Activity, so this WebView must sit in an Activity for the
        // permission request to work.
        PermissionUtil.requestPermission(
                (Activity) webView.getContext(),
                new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                new PermissionCallback(this, origin, callback)
        );
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (webView.listener != null) {
            this.webView.listener.onHideCustomView();
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        // Confirming at once means leaving a page never shows a stay-or-leave prompt to the user.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);

        if (this.webView.listener != null) {
            this.webView.listener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);

        if (this.webView.listener != null) {
            this.webView.listener.onReceivedIcon(icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (this.webView.listener != null) {
            this.webView.listener.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        if (webView.listener != null) {
            webView.listener.onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        // Fallback when no type is given, or on SDK levels without FileChooserParams.
        String acceptType = "*/*";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] types = fileChooserParams.getAcceptTypes();
            if (!AppUtils.isEmptyArray(types)) {
                acceptType = types[0];
            }
        }

        if (this.webView.listener != null) {
            this.webView.listener.onShowFileChooser(filePathCallback, acceptType, fileChooserParams);
        }

        // True tells WebView that filePathCallback will be answered later, here by the listener.
        return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceId) {
        super.onConsoleMessage(message, lineNumber, sourceId);
        AppLog.logInfo("console msg=" + message);
    }
}
