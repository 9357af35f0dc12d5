/*
 * A deprecated class whose constructor accepts a date, targeting, a string set, a flag and a
 * location, but stores none of them.
 */
package app.ads.mediation;

import android.location.Location;

import app.ads.AdTargeting;

import java.util.Date;
import java.util.Set;

@Deprecated
public class MediationRequest {

    public MediationRequest(Date date, AdTargeting targeting, Set<String> set, boolean flag, Location location) {
    }
}
