// Stand-in for com.google.android.gms.tasks.SuccessContinuation of the Google Play services Tasks API,
// in the package of the obfuscated names app.settings.RemoteConfig uses (b.e.b.b.f); part of the
// Firebase Remote Config stand-in. a = then.
package b.e.b.b.f;

public interface h_2<TResult, TContinuationResult> {
    i_2<TContinuationResult> a(TResult result) throws Exception;
}
