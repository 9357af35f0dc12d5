/*
 * Declares the playback operations a player exposes: start, pause, seek, prepare, release and
 * mute, plus queries of state, speed, position and buffering.
 */
package app.player.controls;

public interface MediaPlayerControl {

    void start();

    void pause();

    void seekTo(long pos);

    boolean isPlaying();

    boolean isPreparing();

    void prepare();

    void release();

    float getSpeed();

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    void setMuted(boolean mute);

}
