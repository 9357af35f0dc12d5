// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK (19.x API):
// the request handed to loadAd. It carries nothing, because the stand-in never asks a server.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code of a request that got no ad (the SDK's ERROR_CODE_NO_FILL). */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
