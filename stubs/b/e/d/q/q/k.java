// Stand-in for com.google.firebase.remoteconfig.internal.ConfigFetchHandler, under the obfuscated names
// (b.e.d.q.q.k, fields c = executor, f = fetched configs, h = metadata, static a = fetch if the cache
// expired) that app.settings.RemoteConfig uses; part of the Firebase Remote Config stand-in. There is
// no server here: a fetch completes successfully with nothing new.
package b.e.d.q.q;

import android.util.Log;

import b.e.b.b.f.i_2;

import java.util.concurrent.Executor;

public class k {
    public final Executor c;
    public final e_2 f;
    public final m h;

    public k(Executor executor, e_2 fetchedConfigs, m metadata) {
        this.c = executor;
        this.f = fetchedConfigs;
        this.h = metadata;
    }

    public static i_2<Void> a(k handler, long minimumFetchIntervalSeconds, i_2<?> cachedFetchedConfigs) {
        Log.i("FirebaseRemoteConfig", "fetch: no remote config service here, nothing new (interval "
                + minimumFetchIntervalSeconds + " s)");
        return i_2.forResult(null);
    }
}
