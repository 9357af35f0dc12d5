package shared.core.startup;

import app.settings.RemoteConfig;

/**
 * What start-up needs before the first screen: the remote config with its built-in defaults.
 */
public class StartupInitializer {

    public static void init() {
        // Called only for its effect on the singleton; the returned instance is dropped.
        RemoteConfig.getInstance();
    }
}
