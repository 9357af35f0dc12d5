// Stand-in for com.google.android.gms.ads.formats.NativeAd of the Google Mobile Ads SDK (19.x API),
// reduced to its Image type: an image asset of a native ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
