// Stand-in for com.google.android.gms.ads.InterstitialAd of the Google Mobile Ads SDK (19.x API):
// a full-screen ad. A load always answers "no ad" through the listener; nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * May be set again; the SDK throws on a second set.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoAd.report(adListener, adUnitId);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public Bundle getAdMetadata() {
        return new Bundle();
    }
}
