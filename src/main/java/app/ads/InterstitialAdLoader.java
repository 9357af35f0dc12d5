/*
 * Loads an interstitial ad for a given unit id and relays its lifecycle events to the inherited
 * adListener. Each callback casts that listener to VideoAdListener, so it must be one. Load, show,
 * click and error events are forwarded to it. Closing the ad releases the activity's ad helper and
 * finishes the activity. After release() clears the listener, every callback does nothing.
 */
package app.ads;

import android.content.Context;

import app.ad.BaseAdLoader;
import app.feature.adlistener.AdEventListener;
import app.util.AppLog;
import app.ui.home.VideoAdListener;

import app.util.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.peldador.downloader.activity.VideoActivity;

public class InterstitialAdLoader extends BaseAdLoader {
    public InterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, String adId) {
        // Each call creates a fresh InterstitialAd and replaces any earlier one held in the field.
        interstitialAd= new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // The field is read into a local so that a release() setting it to null cannot
                // change the value between the null check and its use. The other callbacks below
                // follow the same pattern.
                AdEventListener adListener= InterstitialAdLoader.this.adListener;
                if(adListener!=null){
                    // Release the activity's interstitial loader and close the screen.
                    VideoAdListener videoAdListener = (VideoAdListener) adListener;
                    if (VideoActivity.getAdHelper(videoAdListener.activity) != null) {
                        VideoActivity.getAdHelper(videoAdListener.activity).release();
                        videoAdListener.activity.adHelper = null;
                    }
                    // The activity finishes whenever a listener is attached, whether or not there
                    // was a helper to release.
                    videoAdListener.activity.finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdEventListener adListener= InterstitialAdLoader.this.adListener;
                if(adListener!=null){
                    ((VideoAdListener) adListener).onAdRequestError();
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is reported to the listener as a click.
                AppLog.logError("GoogleInterstitial  onAdLeftApplication...");
                AdEventListener adListener= InterstitialAdLoader.this.adListener;
                if(adListener!=null){
                    ((VideoAdListener) adListener).onAdClick();
                }
            }

            @Override
            public void onAdLoaded() {
                AdEventListener adListener= InterstitialAdLoader.this.adListener;
                if(adListener!=null){
                    ((VideoAdListener) adListener).onAdRequestSuccess();
                }

            }

            @Override
            public void onAdOpened() {
                AdEventListener adListener= InterstitialAdLoader.this.adListener;
                if(adListener!=null){
                    ((VideoAdListener) adListener).onAdShow();
                }
            }
        });
        interstitialAd.loadAd(AppUtils.newAdRequest());
    }

    @Override
    public void release() {
        adListener=null;
        interstitialAd=null;
    }
}
