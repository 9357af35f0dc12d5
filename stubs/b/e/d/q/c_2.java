// Stand-in for the activate continuation of com.google.firebase.remoteconfig.FirebaseRemoteConfig,
// under the obfuscated name (b.e.d.q.c_2) that app.settings.RemoteConfig uses; part of the Firebase
// Remote Config stand-in: it makes the fetched configs the active ones when they are newer, and
// answers whether it did.
package b.e.d.q;

import b.e.b.b.f.b_2;
import b.e.b.b.f.i_2;

public class c_2 implements b_2<Object, i_2<Boolean>> {
    private final f_2 remoteConfig;
    private final i_2<b.e.d.q.q.f_2> fetchedTask;
    private final i_2<b.e.d.q.q.f_2> activatedTask;

    public c_2(f_2 remoteConfig, i_2<b.e.d.q.q.f_2> fetchedTask, i_2<b.e.d.q.q.f_2> activatedTask) {
        this.remoteConfig = remoteConfig;
        this.fetchedTask = fetchedTask;
        this.activatedTask = activatedTask;
    }

    @Override
    public i_2<Boolean> a(i_2<Object> allComplete) {
        if (!fetchedTask.d() || fetchedTask.getResult() == null) {
            return i_2.forResult(false);
        }
        b.e.d.q.q.f_2 fetched = fetchedTask.getResult();
        b.e.d.q.q.f_2 activated = activatedTask.d() ? activatedTask.getResult() : null;
        if (activated != null && fetched.fetchTime <= activated.fetchTime) {
            return i_2.forResult(false);
        }
        remoteConfig.d.put(fetched);
        remoteConfig.c.put(null);
        return i_2.forResult(true);
    }
}
