/*
 * Analytics callback for download-screen ad requests: it keeps the fragment it was built with and
 * logs one event when a request succeeds.
 */
package app.download.ad;

import adkit.AdRequestListener;

import com.peldador.downloader.activity.peldador.DownloadFragment;
import com.peldador.downloader.analyze.AnalyticsUtil;

public class DownloadAdListener implements AdRequestListener {

    public final DownloadFragment fragment;

    public DownloadAdListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    public void logAdRequestSuccess() {
        AnalyticsUtil.logEvent("download_ad", "ad_request_success");
    }
}
