/*
 * Forwards ad callbacks from the video screen to analytics. Each is logged as a "video_play_ad"
 * event with its own second argument, such as "ad_click" or "ad_show", and closing an ad logs
 * nothing.
 */
package app.ui.home;

import app.feature.adlistener.AdEventListener;

import com.peldador.downloader.activity.VideoActivity;
import com.peldador.downloader.analyze.AnalyticsUtil;

public class VideoAdListener implements AdEventListener {
    public final VideoActivity activity;

    public VideoAdListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdRequestError() {
        AnalyticsUtil.logEvent("video_play_ad", "ad_request_error");
    }

    @Override
    public void onAdRequestSuccess() {
        AnalyticsUtil.logEvent("video_play_ad", "ad_request_success");
    }

    @Override
    public void onAdClick() {
        AnalyticsUtil.logEvent("video_play_ad", "ad_click");
    }

    @Override
    public void onAdClosed() {
    }

    public void onAdShow() {
        AnalyticsUtil.logEvent("video_play_ad", "ad_show");
    }

}
