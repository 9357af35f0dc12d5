/*
 * Runnable that calls onInitFinished(false) on the MixedWebView passed in, each time it runs.
 */
package app.webview;

import com.peldador.downloader.webcore.MixedWebView;

public class ViewRefreshTask implements Runnable {
    public final MixedWebView webView;

    public ViewRefreshTask(MixedWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.onInitFinished(false);
    }
}
