// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings and its Builder, under
// the obfuscated names (b.e.d.q.l, b.e.d.q.l.b_2) that app.settings.RemoteConfig uses; part of the
// Firebase Remote Config stand-in. The second constructor argument stands for the SDK's synthetic
// accessor parameter and is unused.
package b.e.d.q;

public class l {
    final boolean developerModeEnabled;

    public l(b_2 builder, Object unused) {
        this.developerModeEnabled = builder.developerModeEnabled;
    }

    public static class b_2 {
        boolean developerModeEnabled = false;
    }
}
