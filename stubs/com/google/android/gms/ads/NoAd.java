// Part of the Google Mobile Ads stand-in (no SDK class of this name): the one answer every load
// gets here, "no ad", delivered to the listener the app gave on the main looper, as the SDK
// delivers its callbacks.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

final class NoAd {
    private NoAd() {
    }

    static void report(final AdListener listener, String adUnitId) {
        Log.i("Ads", "no ad for " + adUnitId + " (Google Mobile Ads stand-in)");
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }
}
