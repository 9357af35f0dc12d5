// Stand-in for com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener of the
// Google Mobile Ads SDK (19.x API), reduced to the one internal member the app's mediation glue calls:
// hand over changed ad metadata.
package com.google.android.gms.ads.reward.mediation;

import android.os.Bundle;

public interface MediationRewardedVideoAdListener {
    void zzb(Bundle adMetadata);
}
