// Stand-in for com.google.firebase.remoteconfig.internal.ConfigCacheClient, the store of one set of
// configs, under the obfuscated name (b.e.d.q.q.e_2) whose get (b) app.settings.RemoteConfig calls;
// part of the Firebase Remote Config stand-in. It keeps its set in memory.
package b.e.d.q.q;

import b.e.b.b.f.i_2;

public class e_2 {
    private f_2 container;

    public synchronized i_2<f_2> b() {
        return i_2.forResult(container);
    }

    public synchronized f_2 get() {
        return container;
    }

    public synchronized void put(f_2 container) {
        this.container = container;
    }
}
