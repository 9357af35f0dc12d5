/*
 * A deprecated marker interface that adds nothing to NetworkExtras beyond its own type.
 */
package app.ads.mediation;

import com.google.android.gms.ads.mediation.NetworkExtras;

@Deprecated
public interface MediationNetworkExtras extends NetworkExtras {
}
