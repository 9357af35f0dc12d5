// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (19.x API):
// the callbacks an ad reports to the app. Every method is empty, as in the SDK; the app overrides them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
