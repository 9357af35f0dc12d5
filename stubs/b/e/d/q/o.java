// Stand-in for com.google.firebase.remoteconfig.RemoteConfigComponent, under the obfuscated name
// (b.e.d.q.o) that app.settings.RemoteConfig uses; part of the Firebase Remote Config stand-in.
// a = get (the default instance).
package b.e.d.q;

import android.content.Context;

public class o {
    private final Context context;
    private f_2 defaultInstance;

    public o(Context context) {
        this.context = context;
    }

    public synchronized f_2 a() {
        if (defaultInstance == null) {
            defaultInstance = new f_2(context);
        }
        return defaultInstance;
    }
}
