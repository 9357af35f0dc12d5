// Stand-in for the fetch success continuation of com.google.firebase.remoteconfig.FirebaseRemoteConfig,
// under the obfuscated name (b.e.d.q.d_2.a) that app.settings.RemoteConfig uses; part of the Firebase
// Remote Config stand-in: a finished fetch becomes a Task<Void>.
package b.e.d.q;

import b.e.b.b.f.h_2;
import b.e.b.b.f.i_2;

public class d_2 {
    public static final h_2<Object, Void> a = new h_2<Object, Void>() {
        @Override
        public i_2<Void> a(Object fetchResponse) {
            return i_2.forResult(null);
        }
    };
}
