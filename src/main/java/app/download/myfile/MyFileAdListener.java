/*
 * Native ad callback for the my-files list that holds its fragment; its one method records a
 * failed ad request as an analytics event under the list's ad category.
 */
package app.download.myfile;

import app.ads.NativeAdLoader;

import com.peldador.downloader.activity.peldador.myfile.MyFileListFragment;
import com.peldador.downloader.analyze.AnalyticsUtil;

public class MyFileAdListener implements NativeAdLoader.NativeAdCallback {

    public final MyFileListFragment fragment;

    public MyFileAdListener(MyFileListFragment fragment) {
        this.fragment = fragment;
    }

    public void logAdRequestError() {
        AnalyticsUtil.logEvent("myfile_list_ad", "ad_request_error");
    }
}
