// Stand-in for com.google.android.gms.tasks.Continuation of the Google Play services Tasks API, in the
// package of the obfuscated names app.settings.RemoteConfig uses (b.e.b.b.f); part of the Firebase
// Remote Config stand-in. a = then.
package b.e.b.b.f;

public interface b_2<TResult, TContinuationResult> {
    TContinuationResult a(i_2<TResult> task) throws Exception;
}
