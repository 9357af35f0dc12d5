// Stand-in for com.google.firebase.remoteconfig.internal.ConfigContainer, under the obfuscated name
// (b.e.d.q.q.f_2) that app.settings.RemoteConfig uses; part of the Firebase Remote Config stand-in:
// a set of config values and when they were fetched.
package b.e.d.q.q;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class f_2 {
    public final Map<String, String> configs;
    public final long fetchTime;

    public f_2(Map<String, String> configs, long fetchTime) {
        this.configs = Collections.unmodifiableMap(new HashMap<>(configs));
        this.fetchTime = fetchTime;
    }
}
