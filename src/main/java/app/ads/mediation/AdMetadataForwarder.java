/*
 * When ad metadata changes, reads the metadata Bundle from the object returned by
 * AbstractAdViewAdapter.zzb(adapter) and passes it to zzb on the object returned by zza(adapter).
 * Nothing happens if either lookup returns null.
 */
package app.ads.mediation;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.AdMetadataListener;

public final class AdMetadataForwarder extends AdMetadataListener {
    public final AbstractAdViewAdapter adapter;

    public AdMetadataForwarder(AbstractAdViewAdapter abstractAdViewAdapter) {
        this.adapter = abstractAdViewAdapter;
    }

    @Override 
    public final void onAdMetadataChanged() {
        if (AbstractAdViewAdapter.zzb(this.adapter) != null) {
            if (AbstractAdViewAdapter.zza(this.adapter) != null) {
                Bundle adMetadata = AbstractAdViewAdapter.zzb(this.adapter).getAdMetadata();
                AbstractAdViewAdapter.zza(this.adapter).zzb(adMetadata);
            }
        }
    }
}
