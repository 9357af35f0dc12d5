// Stand-in for com.google.android.gms.tasks.OnCompleteListener of the Google Play services Tasks API,
// under the obfuscated name (b.e.b.b.f.d_2) that app.settings.RemoteConfig uses; part of the Firebase
// Remote Config stand-in. a = onComplete.
package b.e.b.b.f;

public interface d_2<TResult> {
    void a(i_2<TResult> task);
}
