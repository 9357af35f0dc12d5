// Stand-in for com.google.android.gms.ads.reward.AdMetadataListener of the Google Mobile Ads SDK
// (19.x API): told when an ad's metadata changes. No ad here has metadata.
package com.google.android.gms.ads.reward;

public abstract class AdMetadataListener {
    public void onAdMetadataChanged() {
    }
}
