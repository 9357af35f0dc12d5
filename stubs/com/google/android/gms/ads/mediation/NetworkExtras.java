// Stand-in for com.google.android.gms.ads.mediation.NetworkExtras of the Google Mobile Ads SDK:
// marker for an ad network's extra request parameters.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
