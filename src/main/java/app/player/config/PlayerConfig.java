package app.player.config;

import com.sysazo.videoplayer.player.VideoView;

/**
 * Settings every VideoView reads from PlayerManager.
 */
public class PlayerConfig {

    /**
     * Logs every play state change.
     */
    public final boolean enabled;

    /**
     * Told of the play state changes of every VideoView; may be null.
     */
    public final VideoView.OnStateChangeListener listener;

    /**
     * Takes the audio focus while playing and pauses when another app takes it.
     */
    public final boolean active;

    public PlayerConfig(Builder builder, Object unused) {
        this.enabled = builder.enabled;
        this.listener = builder.listener;
        this.active = builder.active;
    }

    public static class Builder {

        public boolean enabled = false;

        public VideoView.OnStateChangeListener listener = null;

        public boolean active = true;
    }
}
