/*
 * Extends the video player so that an interstitial ad can appear when the player closes. When the
 * remote config switch is on, onCreate requests an ad and attaches a VideoAdListener. finish shows
 * a loaded ad instead of closing, and otherwise closes normally. onDestroy drops the listener and
 * the ad reference.
 */
package com.peldador.downloader.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.ads.InterstitialAdLoader;
import app.ad.BaseAdLoader;
import app.ui.home.VideoAdListener;
import app.settings.RemoteConfig;

import com.google.android.gms.ads.InterstitialAd;
import com.sysazo.videoplayer.activity.VideoPlayerActivity;
import com.peldador.downloader.analyze.AnalyticsUtil;

public class VideoActivity extends VideoPlayerActivity {

    public BaseAdLoader adHelper = null;

    /**
     * Static accessor for the loader. It returns null when the remote switch was off.
     */
    public static BaseAdLoader getAdHelper(VideoActivity videoActivity) {
        return videoActivity.adHelper;
    }

    @Override
    public void finish() {
        // When an ad is loaded, it is shown and super.finish is not called, so the activity stays
        // open in that branch.
        if (this.adHelper != null && ((InterstitialAdLoader)this.adHelper).interstitialAd != null && ((InterstitialAdLoader)this.adHelper).interstitialAd.isLoaded()) {
            if (((InterstitialAdLoader)this.adHelper).interstitialAd != null) {
                ((InterstitialAdLoader)this.adHelper).interstitialAd.show();
            }
        } else {
            super.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // With the switch off, adHelper stays null and finish always falls through to
        // super.finish.
        if (RemoteConfig.getInstance().getBoolean("video_play_ad_switch")) {
            AnalyticsUtil.logEvent("video_play_ad", "ad_request");
            this.adHelper = new InterstitialAdLoader();
            this.adHelper.loadAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // The listener is attached right after the load request.
            this.adHelper.adListener = new VideoAdListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The casts rely on InterstitialAdLoader being the only type assigned to adHelper, in
        // onCreate.
        if (this.adHelper != null) {
            this.adHelper.adListener = null;
            ((InterstitialAdLoader)this.adHelper).interstitialAd = null;
        }
    }
}
