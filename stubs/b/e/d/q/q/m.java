// Stand-in for com.google.firebase.remoteconfig.internal.ConfigMetadataClient, under the obfuscated
// name (b.e.d.q.q.m, field a = its SharedPreferences) that app.settings.RemoteConfig reads; part of the
// Firebase Remote Config stand-in.
package b.e.d.q.q;

import android.content.SharedPreferences;

public class m {
    public final SharedPreferences a;

    public m(SharedPreferences preferences) {
        this.a = preferences;
    }
}
