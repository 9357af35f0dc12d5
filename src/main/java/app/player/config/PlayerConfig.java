package app.player.config;

import com.sysazo.videoplayer.player.VideoView;

/**
 * Settings every VideoView reads from PlayerManager.
 */
public class PlayerConfig {

    /**
     * Logs every play state change.
     */
    public final boolean logEnabled;

    /**
     * Told of the play state changes of every VideoView; may be null.
     */
    public final VideoView.OnStateChangeListener listener;

    /**
     * Takes the audio focus while playing and pauses when another app takes it.
     */
    public final boolean audioFocusEnabled;

    public PlayerConfig(Builder builder) {
        this.logEnabled = builder.logEnabled;
        this.listener = builder.listener;
        this.audioFocusEnabled = builder.audioFocusEnabled;
    }

    public static class Builder {

        public boolean logEnabled = false;

        public VideoView.OnStateChangeListener listener = null;

        public boolean audioFocusEnabled = true;
    }
}
