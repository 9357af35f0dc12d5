// Stand-in for com.google.ads.mediation.AbstractAdViewAdapter of the Google Mobile Ads SDK (19.x API),
// reduced to the two internal accessors the app's mediation glue calls: the adapter's rewarded ad and
// its listener. Nothing here creates an adapter, so both stay null.
package com.google.ads.mediation;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

public abstract class AbstractAdViewAdapter {
    private InterstitialAd rewardedAd;
    private MediationRewardedVideoAdListener rewardedListener;

    public static InterstitialAd zzb(AbstractAdViewAdapter adapter) {
        return adapter.rewardedAd;
    }

    public static MediationRewardedVideoAdListener zza(AbstractAdViewAdapter adapter) {
        return adapter.rewardedListener;
    }
}
