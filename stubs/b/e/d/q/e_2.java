// Stand-in for the setConfigSettingsAsync task body of com.google.firebase.remoteconfig.FirebaseRemoteConfig,
// under the obfuscated name (b.e.d.q.e_2) that app.settings.RemoteConfig uses; part of the Firebase
// Remote Config stand-in: it stores the settings in the config's metadata.
package b.e.d.q;

import java.util.concurrent.Callable;

public class e_2 implements Callable<Void> {
    private final f_2 remoteConfig;
    private final l settings;

    public e_2(f_2 remoteConfig, l settings) {
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public Void call() {
        remoteConfig.h.a.edit().putBoolean("is_developer_mode_enabled", settings.developerModeEnabled).commit();
        return null;
    }
}
