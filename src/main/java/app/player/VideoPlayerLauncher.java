/*
 * Builds a player configuration with logging off, no listener and audio focus on, then installs it
 * globally through PlayerManager.
 */
package app.player;

import app.player.config.PlayerConfig;
import app.player.config.PlayerManager;

public class VideoPlayerLauncher {

    public static void launch() {
        PlayerConfig.Builder builder = new PlayerConfig.Builder();
        builder.logEnabled = false;
        builder.listener = null;
        builder.audioFocusEnabled = true;
        PlayerManager.setConfig(new PlayerConfig(builder));

    }
}
