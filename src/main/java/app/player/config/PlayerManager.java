package app.player.config;

/**
 * Holds the one PlayerConfig of the app; the defaults apply until setConfig is called.
 */
public class PlayerManager {

    public static PlayerConfig config;

    public static void setConfig(PlayerConfig playerConfig) {
        config = playerConfig;
    }

    public static PlayerConfig getConfig() {
        if (config == null) {
            config = new PlayerConfig(new PlayerConfig.Builder());
        }
        return config;
    }
}
